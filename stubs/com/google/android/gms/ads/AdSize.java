/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this app
 * calls. An ad service is not rebuilt, so every ad load reports failure.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public final int width;

    private AdSize(int width) {
        this.width = width;
    }

    /**
     * Keeps only the width, unlike the SDK, which also works out a height.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
