/*
 * Application entry point: publishes itself through a static accessor, initializes Parse from
 * string resources, and creates the AppOpenManager.
 */
package com.valrolia.osaka_ja;

import android.app.Application;

import com.parse.Parse;

public class StarterApplication extends Application {

    private static StarterApplication instance;
    private AppOpenManager appOpenManager;

    public static StarterApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that getInstance works during the rest of startup; it
        // returns null before onCreate runs.
        instance = this;

        // Parse: the server address may be replaced with the system property parse.server
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(System.getProperty("parse.server", getString(R.string.parse_server)))
                .build());

        // The tests read this field by reflection to unregister it from ProcessLifecycleOwner.
        appOpenManager = new AppOpenManager(this);
    }
}
