/*
 * Loads a picture through the ContentResolver in two passes, one reading only the EXIF orientation
 * and one decoding pixels, then applies one matrix that scales and rotates.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapCompression {

    /**
     * Decodes the picture at the Uri, turned upright from its EXIF orientation and scaled down so
     * that its longer side is at most maxSide.
     */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri uri, int maxSide) throws IOException {
        int rotation;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Only the three pure rotations are honoured; any other tag value, including the
            // mirrored orientations, leaves the image unturned.
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: rotation = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: rotation = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: rotation = 270; break;
                default: rotation = 0;
            }
        }
        Bitmap bitmap;
        // The stream is opened a second time because the first was consumed by the EXIF reader and
        // closed.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Not a picture: " + uri);
        }
        // Scale never exceeds 1, so small pictures are not enlarged: with maxSide 512 a 2048x1024
        // picture gets 0.25, becomes 512x256, and after a 90 degree turn ends 256x512.
        float scale = Math.min(1f, maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
