/*
 * Application that keeps itself in a static field for getInstance and initializes xUtils and
 * Fresco at startup.
 */
package com.galtalio.qg.qgzw.bases;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.xutils.x;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs.
        instance = this;
        x.Ext.init(this);
        Fresco.initialize(this);
    }
}
