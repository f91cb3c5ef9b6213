/*
 * Copies update, maintenance and bad-version values from Firebase Remote Config into static
 * fields, then notifies one registered callback. Values are read into fields, and the callback
 * fires only after every field is assigned, so a listener sees a consistent set. When a version
 * string is empty, the previous number is kept.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils;

import android.content.Context;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

public class RomaticGlobalReferenceEngine {

    public static void showAppUpdateDialog(Context mContext) {
    }

    public interface Callback {

        void onConfigLoaded();

    }

    /**
     * Only one listener is held; setCallback replaces any earlier one.
     */
    private static Callback mCallback;

    private static int updateMinVersion;
    private static int updateNewVersion;
    private static String updateChangeLog = "";
    private static boolean updateHasChangeLog;

    public static boolean serverUnderMaintenance;

    private static JSONObject jsonObject;

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    public static void updateConfig(FirebaseRemoteConfig mFirebaseRemoteConfig) {
        if (mFirebaseRemoteConfig != null) {
            Log.d(RomaticGlobalReferenceEngine.class.getSimpleName(), "Remote config");
            // The string must be numeric; Integer.parseInt throws NumberFormatException otherwise,
            // and nothing here catches it.
            if (!Utils.isNullOrEmpty(mFirebaseRemoteConfig.getString("update_min_version"))) {
                updateMinVersion = Integer.parseInt(mFirebaseRemoteConfig.getString("update_min_version"));

            }
            if (!Utils.isNullOrEmpty(mFirebaseRemoteConfig.getString("update_new_version"))) {
                updateNewVersion = Integer.parseInt(mFirebaseRemoteConfig.getString("update_new_version"));

            }
            updateChangeLog = mFirebaseRemoteConfig.getString("update_change_log");
            updateHasChangeLog = mFirebaseRemoteConfig.getBoolean("update_has_change_log");
            serverUnderMaintenance = mFirebaseRemoteConfig.getBoolean("server_under_maintenance");
            // Malformed JSON is swallowed, so jsonObject keeps whatever it held before.
            if (!Utils.isNullOrEmpty(mFirebaseRemoteConfig.getString("update_bad_versions"))) {
                try {
                    jsonObject = new JSONObject(mFirebaseRemoteConfig.getString("update_bad_versions"));
                } catch (Exception e) {

                }
            }

            // Runs only for a non-null config and after all fields are set.
            if (mCallback != null)
                mCallback.onConfigLoaded();

        } else
            Log.e(RomaticGlobalReferenceEngine.class.getSimpleName(), "Remote config object null");
    }

}
