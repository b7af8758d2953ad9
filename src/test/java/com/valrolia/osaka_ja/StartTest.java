/*
 * Tests startup. The Application and Parse are ready before a test runs, the translate tab shows
 * first and the phrase tab after switching. The app-open ad appears when the app comes to the
 * foreground and is reloaded after it is dismissed. The floating button opens the privacy policy
 * screen.
 */
package com.valrolia.osaka_ja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.parse.ParseTestHooks;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsTranslateTabThenPhraseTab() {
        // The app's Application is the one Robolectric created, and its onCreate has already
        // initialized Parse.
        assertSame(RuntimeEnvironment.getApplication(), StarterApplication.getInstance());
        assertTrue(ParseTestHooks.isInitialized());

        MainActivity activity = launch();
        FragmentTabHost tabHost = activity.findViewById(android.R.id.tabhost);
        assertEquals(0, tabHost.getCurrentTab());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("translate") instanceof TranslateFragment);
        assertTrue(activity.findViewById(R.id.translate).isShown());

        tabHost.setCurrentTab(1);
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("phrases") instanceof PhraseListFragment);
        assertTrue(activity.findViewById(R.id.listView1).isShown());
    }

    @Test
    public void appOpenAdShowsOnForegroundAndIsReplacedAfterDismissal() {
        // Runs ProcessLifecycleOwner's initializer, so that process foreground and background
        // events reach the AppOpenManager.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        idle(); // the ad loaded at start
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        try {
            AlertDialog first = latestDialog();
            // The app-open ad is shown as a dialog when the activity comes forward.
            assertTrue(first.isShowing());

            // Dismissed, the ad is dropped: with its reload failing, the next foreground shows none and asks again
            InterstitialAd.loadFailure = "No fill";
            first.dismiss();
            idle();
            InterstitialAd.loadFailure = null;
            toBackgroundAndBack(controller);
            // assertSame proves that no new dialog was created on this foreground.
            assertSame(first, latestDialog());

            // The ad asked for then shows on the next foreground
            toBackgroundAndBack(controller);
            assertNotSame(first, latestDialog());
            assertTrue(latestDialog().isShowing());
        } finally {
            // Stopping and destroying in finally, then advancing the looper a second, lets the
            // delayed stop event run before the next test.
            controller.pause().stop().destroy();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private static void toBackgroundAndBack(ActivityController<MainActivity> controller) {
        // Pausing and then stopping sends the process to the background; restarting and resuming
        // brings it back to the foreground.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // ON_STOP comes 700 ms after the last pause
        controller.restart().resume();
        idle();
    }

    @Test
    public void fabOpensPrivacyPolicy() {
        MainActivity activity = launch();
        activity.findViewById(R.id.fab).performClick();
        // The click starts PrivacyPolicy. Building that activity from the same intent shows the
        // policy text as the content's only child.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicy.class.getName(), started.getComponent().getClassName());

        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, started).setup().get();
        ViewGroup content = policy.findViewById(android.R.id.content);
        assertEquals(policy.getString(R.string.privacy_policy), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
