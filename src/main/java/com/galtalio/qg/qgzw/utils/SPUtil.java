/*
 * Reads and writes strings in the private preferences file qgzw, fetched through the application
 * instance on each call, so BaseApplication.onCreate must run first.
 */
package com.galtalio.qg.qgzw.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtalio.qg.qgzw.bases.BaseApplication;

public class SPUtil {
    private static final SPUtil instance = new SPUtil();

    public static SPUtil getInstance() {
        return instance;
    }

    private static SharedPreferences preferences() {
        return BaseApplication.getInstance().getSharedPreferences("qgzw", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        preferences().edit().putString(key, value).apply();
    }
}
