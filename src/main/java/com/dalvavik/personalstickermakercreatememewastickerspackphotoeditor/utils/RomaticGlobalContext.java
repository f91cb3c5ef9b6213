/*
 * Holds one process-wide Context. Only the first initialize call creates the instance, and later
 * calls leave it unchanged. getInstance returns null until initialize has run.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils;

import android.content.Context;

public class RomaticGlobalContext {

    private Context context;
    private static RomaticGlobalContext mInstance;

    private RomaticGlobalContext(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    public static void initialize(Context context) {
        if (mInstance == null) {
            mInstance = new RomaticGlobalContext(context);
        }
    }

    public static RomaticGlobalContext getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return context;
    }

}
