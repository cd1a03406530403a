/*
 * Callback base giving onStart an empty default; subclasses override it.
 */
package com.galtalio.qg.qgzw.http;

import org.xutils.common.Callback;

/*请求发出前HttpUtil会先调用onStart*/
public abstract class HttpStringResponse implements Callback.CommonCallback<String> {

    public void onStart() {
    }
}
