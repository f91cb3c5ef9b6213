/*
 * Loads and shows a full-screen app-open ad each time the whole process returns to the foreground.
 * The constructor reads the ad config from the "MyPref" preferences, then registers for activity
 * callbacks, which track the activity the ad is shown in, and for process lifecycle events. The
 * lifecycle events route ON_START to showAdIfAvailable. That method shows a cached ad loaded under
 * an hour ago, or else calls fetchAd. When an ad is dismissed, the cached ad is cleared and the
 * next one is fetched. Loading happens only while the config's second field is "0".
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.openclosead;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.RomaticStickerApplication;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String AD_UNIT_ID = "";
    private static final String LOG_TAG = "AppOpenManager";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final RomaticStickerApplication myApplication;
    /**
     * Static, so the guard against overlapping shows is shared by every instance in the process.
     */
    private static boolean isShowingAd = false;
    /**
     * Set when an ad finishes loading; stays 0 until then, so the age check is meaningful only
     * once appOpenAd is non-null.
     */
    private long loadTime = 0;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    String[] adConfig = new String[0];
    private Activity currentActivity;


    public AppOpenManager(RomaticStickerApplication myApplication) {
        this.myApplication = myApplication;
        preferences = myApplication.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Must run before anything calls fetchAd, which reads adConfig[1]; on the initial empty
        // array that index would throw.
        OpenCloseAd();
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Example: numHours 1 gives a limit of 3,600,000 ms, so an ad loaded 59 minutes ago (3,540,000
     * ms) counts as fresh and one loaded 61 minutes ago does not.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return dateDifference < (numMilliSecondsPerHour * numHours);
    }

    // Stored config is "<ad unit id>,<flag>"; the ad is loaded only when the flag is "0"
    public void OpenCloseAd() {
        // fetchAd reads index 1, so the stored value needs at least one comma.
        adConfig = preferences.getString("Admob_OpenClose", "ca-app-pub-3940256099942544/3419835294,0").split(",");
    }

    public void fetchAd() {

        // A fresh cached ad stops a new load; an ad over an hour old falls through and is
        // replaced.
        if (isAdAvailable()) {
            return;
        }

        // A new callback is built for each fetch; onAdLoaded stores the ad and stamps loadTime,
        // which the freshness check uses.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }

                };

        AdRequest adRequest = getAdRequest();

        // Any flag other than "0" skips the load, leaving appOpenAd null, so showAdIfAvailable
        // never shows anything.
        if (adConfig[1].equals("0")) {

            AppOpenAd.load(
                    myApplication, adConfig[0], adRequest,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // currentActivity is the activity that show() uses, so it is updated on both start and
        // resume.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {


    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    /**
     * Process-wide ON_START fires once when the app as a whole comes to the foreground, not for
     * every activity switch.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d(LOG_TAG, "onStart");
    }

    public void showAdIfAvailable() {

        // While an ad is on screen, the cached ad is still non-null and fresh, so the else
        // branch's fetchAd returns at once.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Clearing the ad and then fetching preloads a replacement for the
                            // next foreground event.
                            appOpenAd = null;
                            isShowingAd = false;
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The flag is raised only once the SDK reports that the ad is actually
                            // on screen.
                            isShowingAd = true;
                        }

                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();
        }
    }
}
