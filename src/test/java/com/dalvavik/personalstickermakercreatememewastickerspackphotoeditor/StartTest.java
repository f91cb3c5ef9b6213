/*
 * Checks how the app starts. The manifest's Application class must be the one running, and the
 * list must open empty. Coming to the foreground must ask for an app-open ad unless a stored
 * preference turns that off. Remote config values must reach the static fields and the callback of
 * RomaticGlobalReferenceEngine. AppOpenAd.loadRequests is a static counter, so the ad test
 * compares values taken before and after each step rather than fixed numbers. The config test
 * writes into one process-wide instance and puts neutral values back in a finally block.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.openclosead.AppOpenManager;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils.RomaticGlobalReferenceEngine;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsThroughTheApplicationOnAnEmptyList() {
        // Robolectric creates the Application named in the manifest, so this shows the launcher
        // runs with the app's own Application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof RomaticStickerApplication);
        RomaticStickerListActivity activity = Robolectric.buildActivity(RomaticStickerListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.packList);
        // With nothing stored, the adapter holds no packs.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void appOpenAdIsAskedForAtEachForegroundUnlessSwitchedOff() {
        // Android creates the manifest's providers at process start, Robolectric only when one is
        // first asked for: ask for lifecycle-process's, which ties the process lifecycle in.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(
                "com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.lifecycle-process");
        // The counter is static and may already have grown before this test, so only its increases
        // are checked.
        int before = AppOpenAd.loadRequests;
        ActivityController<RomaticStickerListActivity> first = Robolectric.buildActivity(RomaticStickerListActivity.class).setup();
        // Idling delivers the foreground events and any load work they posted before the counter
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        int afterFirst = AppOpenAd.loadRequests;
        assertTrue(afterFirst > before);

        // The stand-in's load failed, so no ad is held and the next foreground asks again.
        first.pause().stop();
        // Stopping the only activity sends the app to the background; the process lifecycle sends
        // its stop event after a delay, so a second of looper time passes before the next start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A new activity brings the app back to the foreground, which should trigger another load.
        Robolectric.buildActivity(RomaticStickerListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        int afterSecond = AppOpenAd.loadRequests;
        assertTrue(afterSecond > afterFirst);

        RomaticStickerApplication application = (RomaticStickerApplication) RuntimeEnvironment.getApplication();
        // Stores "x,1" under Admob_OpenClose in MyPref, and the check below expects that value to
        // turn the ad off; commit writes at once, so the value is there before onStart.
        application.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("Admob_OpenClose", "x,1").commit();
        // Calls onStart directly on a new manager, so this step tests only how the manager reads
        // the preference.
        new AppOpenManager(application).onStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(afterSecond, AppOpenAd.loadRequests);
    }

    @Test
    public void remoteConfigValuesAreStoredAndTheCallbackTold() {
        // FirebaseRemoteConfig here is one shared instance, and setDefaultsAsync fills it at once,
        // so updateConfig can read the values in the same call.
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        Map<String, Object> values = new HashMap<>();
        values.put("server_under_maintenance", true);
        values.put("update_min_version", "3");
        config.setDefaultsAsync(values);
        // A one-element array lets the lambda record a result, because a captured local must be
        // effectively final.
        boolean[] told = {false};
        // The callback reads serverUnderMaintenance at the moment it is told, so a true result
        // shows the field was set before the callback ran.
        RomaticGlobalReferenceEngine.setCallback(() -> told[0] = RomaticGlobalReferenceEngine.serverUnderMaintenance);
        try {
            RomaticGlobalReferenceEngine.updateConfig(config);
            assertTrue(told[0]);
        } finally {
            values.put("server_under_maintenance", false);
            values.put("update_min_version", "");
            config.setDefaultsAsync(values);
            RomaticGlobalReferenceEngine.setCallback(null);
            RomaticGlobalReferenceEngine.updateConfig(config);
        }
        // Running the update again with false turns the flag off, so updateConfig clears it as
        // well as setting it.
        assertFalse(RomaticGlobalReferenceEngine.serverUnderMaintenance);
    }
}
