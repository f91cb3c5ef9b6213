/*
 * Sets up process-wide services once per process before any activity runs: the global context, the
 * image loader used for artwork, Hawk storage for packs, remote config values and the app-open
 * manager. Activities rely on Hawk and ImageLoader being ready; the content provider builds Hawk
 * itself because it can start earlier.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import android.app.Application;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.openclosead.AppOpenManager;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils.RomaticGlobalContext;
import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils.RomaticGlobalReferenceEngine;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.hawk.Hawk;

public class RomaticStickerApplication extends Application {

    /**
     * Built in onCreate, so it is null before the Application starts.
     */
    private DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        RomaticGlobalContext.initialize(this);
        // Must run before any ImageLoader call, such as the synchronous artwork load in the
        // creator.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
        // Packs are stored under one Hawk key; every screen reads and writes that list.
        Hawk.init(this).build();
        RomaticGlobalReferenceEngine.updateConfig(FirebaseRemoteConfig.getInstance());
        new AppOpenManager(this);
    }

    /**
     * The options every artwork thumbnail is shown with.
     */
    public DisplayImageOptions getOptions() {
        return options;
    }
}
