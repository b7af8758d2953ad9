/*
 * Keeps at most one app-open ad loaded and shows it each time the whole process comes back to the
 * foreground. The constructor registers the instance for activity callbacks, which track the
 * activity the ad is shown over. It also registers as a process lifecycle observer, whose ON_START
 * runs showAdIfAvailable. A loaded ad can be used for four hours after loadTime. Once it is
 * dismissed, the reference is cleared and a new load starts, so loading and showing alternate. The
 * constructor skips the first load when the "is_purchased" preference is true.
 */
package com.valrolia.osaka_ja;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

/**
 * Prefetches App Open Ads.
 */
public class AppOpenManager
    implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

  /**
   * Static, so every instance shares it. It is set only once the ad is actually on screen and
   * cleared on dismissal, which stops a later ON_START from showing a second ad over the first.
   */
  private static boolean isShowingAd = false;

  /**
   * The single prefetched ad; null means nothing has loaded yet or the last ad was dismissed.
   */
  private AppOpenAd appOpenAd = null;
  private AppOpenAd.AppOpenAdLoadCallback loadCallback;
  private final StarterApplication application;
  /**
   * Updated by onActivityStarted and onActivityResumed and cleared in onActivityDestroyed;
   * showAdIfAvailable presents the ad over this activity.
   */
  private Activity currentActivity;
  /**
   * Epoch milliseconds of the last successful load. It stays 0 until the first success, which
   * gives wasLoadedWithin a very large age.
   */
  private long loadTime = 0;

  /**
   * Constructor
   */
  public AppOpenManager(StarterApplication myApplication) {
    this.application = myApplication;

    // The activity callbacks supply currentActivity, and the process observer below supplies the
    // foreground trigger that shows the ad.
    this.application.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    // Only load ad if not purchased
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(myApplication);
    // The default of false means a first run with no stored flag still loads an ad.
    if (!sharedPreferences.getBoolean("is_purchased", false)) {
      this.loadAd();
    }
  }

  /**
   * Request an ad
   */
  public void loadAd() {
    // Do not load ad if there is an unused ad.
    if (isAdAvailable()) {
      // A stale ad, older than four hours, does not count as available, so it falls through and
      // gets replaced.
      return;
    }

    loadCallback =
        new AppOpenAd.AppOpenAdLoadCallback() {
          /**
           * Called when an app open ad has loaded.
           *
           * @param ad the loaded app open ad.
           */
          @Override
          public void onAdLoaded(AppOpenAd ad) {
            // Only a successful load stores an ad and resets the age; a failed load leaves
            // appOpenAd and loadTime as they were.
            AppOpenManager.this.appOpenAd = ad;
            AppOpenManager.this.loadTime = (new Date()).getTime();
          }

          /**
           * Called when an app open ad has failed to load.
           *
           * @param loadAdError the error.
           */
          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
          }
        };
    String LAUNCH_ID = StarterApplication.getInstance().getString(R.string.launchID);
    AdRequest request = createAdRequest();
    AppOpenAd.load(
        this.application, LAUNCH_ID, request,
        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
   }

  /** Utility method to create an ad request */
  private AdRequest createAdRequest() {
    return new AdRequest.Builder().build();
  }

  /** Utility method to check if ad was loaded less than n hours ago.*/
  private boolean wasLoadedWithin(long numHours) {
    // Example: loaded three hours ago gives 10,800,000 ms, which is below 3,600,000 × 4 =
    // 14,400,000, so the result is true; at exactly four hours the strict comparison returns
    // false.
    long dateDifference = (new Date()).getTime() - this.loadTime;
    long numMilliSecondsPerHour = 3600000;
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }

  /** Check if ad exists and can be shown.*/
  public boolean isAdAvailable() {
    // Both conditions must hold: an ad is held, and it is younger than four hours.
    return appOpenAd != null && wasLoadedWithin(4);
  }

  /**
   * Shows the ad if one isn't already showing.
   */
  public void showAdIfAvailable() {
    // Only show ad if there is not already an app open ad currently showing
    // and an ad is available.
    if (!isShowingAd && isAdAvailable()) {
      Log.d("AppOpenManager", "Will show ad.");

      FullScreenContentCallback fullScreenContentCallback =
          new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
              // Set the reference to null so isAdAvailable() returns false.
              AppOpenManager.this.appOpenAd = null;
              AppOpenManager.isShowingAd = false;
              // Prefetches the next ad right away so one is ready for the next foreground.
              loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {}

            @Override
            public void onAdShowedFullScreenContent() {
              // The flag is raised only when the SDK reports the ad as shown, not when show() is
              // called.
              isShowingAd = true;
            }
          };
      appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
      appOpenAd.show(currentActivity);
    } else {
      Log.d("AppOpenManager", "Can not show ad.");
      // This branch also runs while an ad is already showing; loadAd then returns early if the
      // held ad is still fresh.
      loadAd();
    }
  }

  /** LifecycleObserver methods */
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  public void onAppBackgrounded() {}

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onAppForegrounded() {}

  /**
   * ON_START reaches both this method and onAppForegrounded; only this one does any work.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    showAdIfAvailable();
    Log.d("AppOpenManager", "onStart");
  }

  /** ActivityLifecycleCallback methods */
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {
    // Set on start and again on resume, so the ad targets the activity most recently brought
    // forward.
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Cleared when any activity is destroyed, whether or not it was the current one.
    currentActivity = null;
  }
}
