/*
 * Stand-in for SimpleCropView's CropImageView, which no registry here serves: an ImageView that
 * crops the largest centred square of the bitmap it shows; in circle mode the outside of the
 * circle inside that square is left transparent.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * Has two modes only, while the library's enum also has free and fixed-ratio modes.
     */
    public enum CropMode { SQUARE, CIRCLE }

    private CropMode cropMode = CropMode.SQUARE;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
    }

    public Bitmap getCroppedBitmap() {
        Bitmap source = ((BitmapDrawable) getDrawable()).getBitmap();
        int side = Math.min(source.getWidth(), source.getHeight());
        // Always takes the centred square, while the library crops the frame the user has set.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        if (cropMode == CropMode.SQUARE) {
            return square;
        }
        Bitmap circle = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(square, 0, 0, paint);
        return circle;
    }
}
