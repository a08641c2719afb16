package com.melbevik.guanli;

import android.app.Application;

import org.xutils.x;

/**
 * Sets up xUtils before the first request of any screen.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
