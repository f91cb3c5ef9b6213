/*
 * Keeps values in static fields that any screen can read or overwrite, so the last writer wins and
 * the values last as long as the process. The size helpers read the system display metrics and
 * need no Context.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What the screens hand one another: the photo being edited, a tool's result, the last sticker
 * Uri read and the page the pack details open on.
 */
public class Utils_1 {

    public static Bitmap photo;
    public static Bitmap cropPhoto;
    public static Bitmap stickerBitmap;
    public static Uri viewUri;
    public static int go;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
