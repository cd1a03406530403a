/*
 * Shows a short toast through the application context, so callers need no activity.
 */
package com.galtalio.qg.qgzw.utils;

import android.widget.Toast;

import com.galtalio.qg.qgzw.bases.BaseApplication;

public class ToastUtil {
    public static void toastShort(String message) {
        Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
