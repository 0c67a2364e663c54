/*
 * Starts the analytics SDK with the application object once the app process creates it, after the
 * base onCreate has run.
 */
package org.cocos2dx.plugin;

import android.app.Application;

import com.veldavik.sdk.Analytics;

public class SwayApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.onAppCreate(this);
    }
}
