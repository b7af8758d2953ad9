/*
 * Base class of the app tests. The local translation API and Parse server start once per JVM and
 * stay up. System properties, set before the first Application starts, point the app at them.
 * After each test, state that outlives a Robolectric Application is undone: the AppOpenManager
 * observer, Parse, the shared Parse data, the ad load failure switch and the consumed purchase
 * tokens. The static helpers launch screens and drive the main looper.
 */
package com.valrolia.osaka_ja;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.parse.ParseTestHooks;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.StandInServers;

/** Runs the app under Robolectric with the stand-in servers of stubs/ on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static HttpServer translationApi;
    static HttpServer parseServer;
    static JSONObject parseData;

    /** Before the first test's Application starts: the servers, and the settings that point the app at them. */
    @BeforeClass
    public static void startServers() throws Exception {
        // @BeforeClass runs once for each test class, and this null check keeps the servers from
        // starting twice.
        if (translationApi == null) {
            translationApi = StandInServers.startTranslationApi(0);
            parseData = StandInServers.storedParseData();
            parseServer = StandInServers.startParse(0, parseData);
            // Servers started on port 0 report their real port here. The Parse address ends in
            // /parse/, while the translation address has no path.
            System.setProperty("translate.api", "http://127.0.0.1:" + translationApi.getAddress().getPort());
            System.setProperty("parse.server", "http://127.0.0.1:" + parseServer.getAddress().getPort() + "/parse/");
        }
    }

    @After
    public void resetApp() throws Exception {
        // ProcessLifecycleOwner outlives the test: drop this Application's AppOpenManager from it
        Field manager = StarterApplication.class.getDeclaredField("appOpenManager");
        manager.setAccessible(true);
        // Reached by reflection because the field is private. Without this, the old observer would
        // stay registered on the process lifecycle during later tests.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver((AppOpenManager) manager.get(StarterApplication.getInstance()));
        ParseTestHooks.reset();
        JSONObject stored = StandInServers.storedParseData();
        // Restored in place rather than replaced: the Parse server holds this same object, so a
        // test that removes functions or classes would otherwise affect the tests after it.
        parseData.put("classes", stored.getJSONObject("classes")).put("functions", stored.getJSONObject("functions"));
        InterstitialAd.loadFailure = null;
        BillingClient.consumedTokens.clear();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(StarterApplication.getInstance());
    }

    static MainActivity launch() {
        // setup drives create, start, resume and visible; idle then runs the work these steps
        // posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the app's network answers come from other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms, idling before each check, and fails after 10 seconds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
