/*
 * Sets SoLoader's test mode before the base onCreate runs, so the order of these two calls
 * matters.
 */
package com.galtalio.qg.qgzw.bases;

import com.facebook.soloader.SoLoader;

/*Robolectric用此类代替BaseApplication：无native库时Fresco需SoLoader测试模式*/
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
