/*
 * Static helpers shared across the app. They check whether a package is installed, build the
 * artwork asset list, map a 0–255 value into a range, and produce timestamps. They also find or
 * create a public pictures folder, convert between dp and px, and read or write a purchase flag in
 * the "purchase" preferences.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models.ArtworkBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Utility {

    public static final String FEEDBACK_MAIL = "feedback@example.com";
    public static final String DEVELOPER = "Sample Studio";
    public static final String INSTAGRAM = "com.instagram.android";

    public static final String IMAGE_PATH = "image_path";
    public static final String IMAGE_ROTATION = "image_rotation";
    public static final String IMAGE_WIDTH = "image_width";
    public static final String IMAGE_HEIGHT = "image_height";
    public static final int ACTIVITY_ADD_TEMPLATE = 10003;

    /**
     * Returns true only when PackageManager finds the package, for example INSTAGRAM; a
     * NameNotFoundException means it is absent.
     */
    public static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);

            return true;
        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
    }

    /**
     * Builds 62 beans from paired small and big asset paths. Indices 0–23 (24 items) get 3 as the
     * third argument, 24–44 (21 items) get 2, and 45–61 (17 items) get 1.
     */
    public static ArrayList<ArtworkBean> getArtworkList() {
        ArrayList<ArtworkBean> items = new ArrayList<>();

        for (int i = 0; i <= 23; i++) {
            ArtworkBean bean = new ArtworkBean("artwork/small/shape_sm_" + i + ".png", "artwork/big/shape_" + i + ".png", 3);
            items.add(bean);
        }
        for (int i = 24; i <= 44; i++) {
            ArtworkBean bean = new ArtworkBean("artwork/small/shape_sm_" + i + ".png", "artwork/big/shape_" + i + ".png", 2);
            items.add(bean);
        }
        for (int i = 45; i <= 61; i++) {
            ArtworkBean bean = new ArtworkBean("artwork/small/shape_sm_" + i + ".png", "artwork/big/shape_" + i + ".png", 1);
            items.add(bean);
        }
        return items;
    }

    /**
     * Maps 0–255 linearly onto start..end. Example: percentage 128, start 0, end 10 gives 10 × 128
     * / 255 ≈ 5.02. The float difference keeps the division from truncating.
     */
    public static float range(int percentage, float start, float end) {
        return (end - start) * percentage / 255.0f + start;
    }

    public static long getCurrentMilliSecond() {

        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis();

    }

    /**
     * Uses a 12-hour clock (hh) with an AM/PM marker (aa) in the default locale, and also echoes
     * the time to standard output.
     */
    public static String getDate() {

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.getDefault());
        return df.format(c.getTime());
    }

    /**
     * Returns the absolute path of a fixed subfolder under public Pictures, creating it if it is
     * missing. The mkdirs result is only logged, so the path is returned even if creation failed.
     * Any exception yields null.
     */
    public static String getShareDirectory(Context context) {

        try {
            File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/9 Cut Insta Grid/Albums");
            if (mediaStorageDir != null) {
                if (!mediaStorageDir.exists()) {
                    Log.d("_TAG_", "Making external file directory : " + mediaStorageDir.getAbsolutePath());

                    Log.d("_TAG_", "External directory : " + mediaStorageDir.getAbsolutePath() + " is " + mediaStorageDir.mkdirs());
                }

            }
            return mediaStorageDir.getAbsolutePath();


        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Scales by display density. Example: 16 dp at density 2.0 gives 32.0 px.
     */
    public static float convertDp2Px(Context context, int dp) {
        Resources r = context.getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    private static final String PREF_ADS = "purchase";
    private static final String PREF_NOTIFICATION = "is_notify";
    private static final String PREF_AD_KEY = "is_purchased";
    public static final String SKU_PURCHASE = "remove_ads";


    /**
     * Returns false when the flag has never been written.
     */
    public static boolean isPro(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(PREF_ADS, 0);
        return mPrefs.getBoolean(PREF_AD_KEY, false);

    }

    /**
     * apply() writes in the background, but isPro sees the new value right away through the same
     * preferences object.
     */
    public static void setPro(Context context, boolean isPurchased) {
        SharedPreferences mPrefs = context.getSharedPreferences(PREF_ADS, 0);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(PREF_AD_KEY, isPurchased).apply();

    }

    /**
     * Divides by densityDpi/160 and truncates. Example: 100 px at 480 dpi gives 100 / 3 = 33.3,
     * returned as 33.
     */
    public static int pxToDP(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int dp = (int) (px / (displayMetrics.densityDpi / 160f));
        return dp;
    }


}
