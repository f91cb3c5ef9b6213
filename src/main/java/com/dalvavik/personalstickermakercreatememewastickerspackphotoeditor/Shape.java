/*
 * Keeps the cut editor's circle or rectangle selection in image pixels and answers hit tests for
 * touches given in view pixels. Each hit test divides the touch by image.scale and allows a margin
 * of half the handle bitmap's width, also in image pixels. The hit tests set the touched flags
 * that scalex and scaley read, so one must run for a drag before its moves are applied. The
 * rectangle's edges are always recomputed from centre and half sizes before they are read or
 * drawn.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The circle or rectangle selection of the cut editor. It lives in image pixels; touches come in
 * view pixels and are divided by the image's scale, as CustomEditView places the handles. The
 * rectangle is kept as its centre and half sizes, and its edges follow them.
 */
public class Shape {
    /**
     * Smallest radius or half side in image pixels; a requested width of 8 still gives a half
     * width of 10.
     */
    private static final float MIN_HALF_SIZE = 10;

    /**
     * Circle geometry in image pixels.
     */
    float centerX, centerY, radius;
    /**
     * The rectangle's primary state; the edge fields below are derived from it.
     */
    float rectCenterX, rectCenterY, halfWidth, halfHeight;
    /**
     * Derived by updateEdges and never set otherwise.
     */
    float left, top, right, bottom;
    /**
     * The handle image; its width sets how far from a shape a touch still counts.
     */
    Bitmap bitmap;
    /**
     * Set by the hit tests and read by the resize methods.
     */
    boolean circleTouched, bitmapTouched, rectTouched;
    boolean rightEdgeTouched, topEdgeTouched, leftEdgeTouched, bottomEdgeTouched;
    /**
     * Supplies the scale between view pixels and image pixels.
     */
    private final Image image;

    /**
     * A rectangle of the given size around the centre.
     */
    public Shape(Context context, float centerX, float centerY, float width, float height, Image image) {
        this.rectCenterX = centerX;
        this.rectCenterY = centerY;
        this.halfWidth = Math.max(MIN_HALF_SIZE, width / 2);
        this.halfHeight = Math.max(MIN_HALF_SIZE, height / 2);
        this.image = image;
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.white_dots);
        updateEdges();
    }

    /**
     * A circle; touched tells whether its handle shows from the start.
     */
    public Shape(Context context, float centerX, float centerY, float radius, boolean touched, Image image) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = Math.max(MIN_HALF_SIZE, radius);
        this.circleTouched = touched;
        this.image = image;
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.white_dots);
    }

    private void updateEdges() {
        left = rectCenterX - halfWidth;
        right = rectCenterX + halfWidth;
        top = rectCenterY - halfHeight;
        bottom = rectCenterY + halfHeight;
    }

    private float handleReach() {
        // For example a 48-pixel-wide handle at scale 2 reaches 12 image pixels.
        return bitmap.getWidth() / 2f / image.scale;
    }

    /**
     * Mode 2 draws the circle, mode 3 the rectangle, on the image-sized overlay.
     */
    void draw(Canvas canvas, Paint paint, int mode, Image image) {
        // Any other mode draws nothing.
        if (mode == 2) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        } else if (mode == 3) {
            updateEdges();
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * True inside the circle or on its handle.
     */
    boolean istouchcircle(float x, float y, Image image) {
        // For example a touch at (200, 100) at scale 2 is tested at (100, 50) against the centre.
        float distance = (float) Math.hypot(x / image.scale - centerX, y / image.scale - centerY);
        circleTouched = distance <= radius + handleReach();
        return circleTouched;
    }

    /**
     * True on the circle's handle, on its right edge.
     */
    boolean isbitmaptouch(float x, float y) {
        // The handle sits at the circle's rightmost point, level with the centre.
        bitmapTouched = Math.hypot(x / image.scale - (centerX + radius), y / image.scale - centerY) <= handleReach();
        return bitmapTouched;
    }

    /**
     * True inside the rectangle or on one of its edge handles.
     */
    boolean isrecttouch(float x, float y) {
        updateEdges();
        float imageX = x / image.scale, imageY = y / image.scale, reach = handleReach();
        // The rectangle grown by the handle reach on every side.
        rectTouched = imageX >= left - reach && imageX <= right + reach && imageY >= top - reach && imageY <= bottom + reach;
        return rectTouched;
    }

    /**
     * Marks the edges the touch is near; true when it is near any.
     */
    boolean isrectboundarytouch(float x, float y) {
        updateEdges();
        float imageX = x / image.scale, imageY = y / image.scale, reach = handleReach();
        // Each flag is set separately, so near a corner two edges are marked at once.
        leftEdgeTouched = Math.abs(imageX - left) <= reach;
        rightEdgeTouched = Math.abs(imageX - right) <= reach;
        topEdgeTouched = Math.abs(imageY - top) <= reach;
        bottomEdgeTouched = Math.abs(imageY - bottom) <= reach;
        return leftEdgeTouched || rightEdgeTouched || topEdgeTouched || bottomEdgeTouched;
    }

    /**
     * Grows the circle's radius by the handle's move from lastX to x.
     */
    void scaling(float lastX, float x) {
        // For example radius 50 and a 20-pixel drag at scale 2 give radius 60; shrinking stops at
        // the minimum.
        radius = Math.max(MIN_HALF_SIZE, radius + (x - lastX) / image.scale);
    }

    /**
     * Moves the grabbed left or right edge by the move from lastX to x.
     */
    void scalex(float lastX, float x) {
        float move = (x - lastX) / image.scale;
        // When both side flags are set, the right edge wins.
        if (rightEdgeTouched) {
            resize(move, true);
        } else if (leftEdgeTouched) {
            resize(-move, true);
        }
    }

    /**
     * Moves the grabbed top or bottom edge by the move from lastY to y.
     */
    void scaley(float y, float lastY) {
        // The move is y minus lastY, matching this method's parameter order.
        float move = (y - lastY) / image.scale;
        if (bottomEdgeTouched) {
            resize(move, false);
        } else if (topEdgeTouched) {
            resize(-move, false);
        }
    }

    /**
     * Grows one side by growth while the opposite edge stays where it is.
     */
    private void resize(float growth, boolean horizontal) {
        float half = horizontal ? halfWidth : halfHeight;
        // The half size grows by half the edge's move, since the centre shifts by the other half.
        float newHalf = Math.max(MIN_HALF_SIZE, half + growth / 2);
        boolean growsForward = horizontal ? rightEdgeTouched : bottomEdgeTouched;
        if (horizontal) {
            halfWidth = newHalf;
            // Keeps the opposite edge still: centre 100 and half 50 give edges 50 and 150;
            // dragging the right edge by 20 gives half 60 and centre 110, so edges 50 and 170.
            rectCenterX += growsForward ? newHalf - half : half - newHalf;
        } else {
            halfHeight = newHalf;
            rectCenterY += growsForward ? newHalf - half : half - newHalf;
        }
        updateEdges();
    }

    float getCenterx() {
        return centerX;
    }

    float getCentery() {
        return centerY;
    }

    float getRectCenterX() {
        return rectCenterX;
    }

    float getRectCenterY() {
        return rectCenterY;
    }

    /**
     * Recomputed on each read so the edges match the latest centre and half sizes.
     */
    float getLeft() {
        updateEdges();
        return left;
    }

    float getTop() {
        updateEdges();
        return top;
    }

    float getRight() {
        updateEdges();
        return right;
    }

    float getBottom() {
        updateEdges();
        return bottom;
    }
}
