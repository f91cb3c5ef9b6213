/*
 * Holds one bitmap sticker placed on a canvas by its center point, a rotation angle in degrees and
 * a uniform scale, and draws it with an optional red border and corner control buttons. Touch
 * tests rotate the touch point back by the sticker's angle around its center and then compare it
 * with unrotated boxes around the image or a button. isTouch records lastTouchX/lastTouchY and
 * startAngle, which positionX, positionY and setAngle(x, y) then use as the reference for deltas;
 * the button tests seed touchAngle for setRAngle. draw caches the canvas size that positionX and
 * positionY clamp the center to, so until draw has run both limits are 0.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

public class Image implements Cloneable {
    public float height;
    public float width;
    public float displacementX = 0,displacementY = 0;
    /**
     * Rotation in degrees, applied around the center by Canvas.rotate in draw and undone in each
     * touch test.
     */
    public float angle =0;
    float centerX, centerY;
    Boolean stickerTouch=false;
    int opacity;
    float left,top;
    /**
     * Chooses how draw paints the bitmap: 2 applies opacity to paint, 4 uses paint unchanged, any
     * other value draws without a paint.
     */
    int action = -1;
    double halfRatio = 0.5;
    Bitmap image;
    float pivotX, pivotY;
    Boolean shape=false;
    Paint paint;
    /**
     * Canvas size recorded by the latest draw call; used as the upper clamp limits for dragging.
     */
    float canvasWidthHolder;
    float canvasHeightHolder;
    Boolean istouch=false;
    /**
     * Static, so every instance shares the delete and rotate bitmaps, decoded once by the first
     * constructor call that finds them null.
     */
    private static Bitmap imagecopy,deleteimage,rotateimage;
    /**
     * lastTouchX/lastTouchY hold the previous touch point, so each drag step moves the center only
     * by the change since that point.
     */
    float touchScale = 1,lastTouchX=0,lastTouchY=0;
    /**
     * Direction from the touch point to the center, stored by isTouch and updated by setAngle(x,
     * y).
     */
    float startAngle;
    Context context;
    /**
     * Same role as startAngle, but seeded by the button touch tests and consumed by setRAngle.
     */
    double touchAngle=0,ratio = 0.5;
    float scale = 1;
    Paint borderPaint;
    Boolean stickerDraw=false;
    boolean showEditButton;
    Bitmap editImage;
    boolean flag = false;

    /**
     * Direction in degrees from the center to the point, in the range -180 to 180.
     */
    private float rotateangle1(float x, float y, float centerX, float centerY) {
        return (float) Math.toDegrees(Math.atan2(y-centerY,x-centerX));
    }

    /**
     * Object.clone makes a shallow copy: primitive fields are copied, while the bitmap, paints and
     * context are shared with the copy.
     */
    @Override
    public Image clone() throws CloneNotSupportedException {
        return (Image) super.clone();
    }

    /**
     * Direction from the point toward the center, which is 180 degrees from rotateangle1; for
     * center (0,0) and point (10,0) it gives 180. Only differences of this value are used, so the
     * offset cancels.
     */
    private float rotationAngle(float centerX, float centerY, float x,
                                float y) {
        return (float) Math.toDegrees(Math.atan2(centerY - y, centerX - x));
    }

    /**
     * Difference in degrees between the directions of two segments; it is not wrapped, so it can
     * fall anywhere between -360 and 360.
     */
    private double computeanglebet(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        return Math.toDegrees(Math.atan2(y4-y3, x4-x3) - Math.atan2(y2-y1, x2-x1));
    }

    /**
     * Half the diagonal of the width/height fields; for 200 by 100 it is sqrt(100² + 50²), about
     * 111.8.
     */
    protected double halfDiagonal(){
        return Math.sqrt(Math.pow(getHeight()*0.5F, 2) + Math.pow(getWidth()*0.5F, 2));
    }

    protected double distanceFromCenter(float x, float y){
        return Math.sqrt(Math.pow((x - getCenterX()), 2) + Math.pow(y - getCenterY(), 2));
    }

    /**
     * Stores only the context; image, paint and borderPaint stay null until they are set.
     */
    public Image(Context context){this.context = context;}
    /**
     * width and height start as the bitmap's pixel size; all three button bitmaps are decoded from
     * the same drawable resource.
     */
    public Image(Bitmap image, float centerX, float centerY, Context context){
        this.image = image;
        this.centerX = centerX;
        this.centerY = centerY;
        width = image.getWidth();
        height = image.getHeight();
        if(deleteimage == null) deleteimage = BitmapFactory.decodeResource(context.getResources(), R.drawable.back);
        if(rotateimage == null) rotateimage = BitmapFactory.decodeResource(context.getResources(), R.drawable.back);
        // editImage is an instance field, so every instance created this way decodes its own copy.
        if(editImage == null) editImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.back);
        paint = new Paint();
        borderPaint = new Paint();
        borderPaint.setColor(Color.RED);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is drawn after the canvas is scaled, so its visible thickness grows with the
        // scale.
        borderPaint.setStrokeWidth(10);
        borderPaint.setAntiAlias(true);
        this.context = context;
    }

    /**
     * Top edge of the scaled image, truncated to int; for centerY 300, bitmap height 100 and scale
     * 2 it gives 200.
     */
    int topOffset(){ return (int) ( centerY- ( image.getHeight() * 0.5 * scale) ); }
    int leftOffset(){
        return (int) ( centerX- ( image.getWidth() * 0.5 * scale) );
    }
    // draws the image and, while it is touched, its border and control buttons
    void draw(Canvas canvas){
        canvasWidthHolder = canvas.getWidth();
        canvasHeightHolder = canvas.getHeight();
        // Rotating and then scaling around the center lets the bitmap be drawn at its unscaled
        // left/top while appearing scaled and turned about the center.
        canvas.save();
        canvas.rotate(angle, centerX, centerY);
        canvas.scale(scale, scale, centerX, centerY);
        // left and top are unscaled positions in the local frame; they are stored so getx and gety
        // return them.
        float left = centerX - image.getWidth() * 0.5F;
        setLeft(left);
        float top = centerY - image.getHeight() * 0.5F;
        setTop(top);
        // The alpha set here stays on paint, so later draws with action 4 reuse the last opacity.
        if(action == 2){
            if (image != null) {
                paint.setAlpha(opacity);
                canvas.drawBitmap(image, left, top, paint);
            }
        }
        else if(action == 4){
            if (image != null) {
                canvas.drawBitmap(image, left, top, paint);
            }
        }
        else{
            if (image != null) {
                canvas.drawBitmap(image, left, top, null);
            }
        }
        canvas.restore();
        // The border is drawn from the width/height fields in the scaled frame, so it outlines the
        // bitmap while those fields still match its size.
        if(stickerDraw && getIstouch()){
            canvas.save();
            canvas.rotate(angle, centerX, centerY);
            canvas.scale(scale, scale, centerX, centerY);
            canvas.drawRect( getCenterX() - (getWidth()/2), getCenterY() - (getHeight()/2),
                    getCenterX() + (getWidth()/2), getCenterY()+(getHeight()/2), borderPaint);
            canvas.restore();
        }
        // Buttons are rotated but not scaled, so their positions use width times scale while their
        // own size stays fixed: rotate at the bottom-right corner, delete at the top-left, edit at
        // the top-right, each centered on its corner.
        if(stickerTouch && getIstouch()) {
            canvas.save();
            canvas.rotate(angle, centerX, centerY);
            canvas.drawBitmap(rotateimage, getCenterX() + (getWidth() * getScaleFactor()) / 2 - rotateimage.getWidth()/2, getCenterY() + (getHeight() * getScaleFactor()) / 2 - rotateimage.getHeight()/2, null);
            canvas.drawBitmap(deleteimage, getCenterX() - (getWidth() * getScaleFactor()) / 2 - deleteimage.getWidth()/2, getCenterY() - (getHeight() * getScaleFactor()) / 2 - deleteimage.getHeight()/2, null);
            if (showEditButton)   //edit text button
            {
                canvas.drawBitmap(editImage, getCenterX() + (getWidth() * getScaleFactor()) / 2 - editImage.getWidth() / 2, getCenterY() - (getHeight() * getScaleFactor()) / 2 - editImage.getHeight() / 2, null);
            }
            canvas.restore();
        }
    }

    public float getAngle() {
        return angle;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getDisplacementX() {
        return displacementX;
    }

    public float getDisplacementY() {
        return displacementY;
    }

    public float getHeight() {
        return height;
    }

    public Bitmap getImage() {
        return image;
    }

    public Boolean getIstouch() {
        return istouch;
    }

    public float getScaleFactor() {
        return scale;
    }

    public float getWidth() {
        return width;
    }

    public float getx() {
        return left;
    }

    public float gety() {
        return top;
    }

    public boolean isTextEditButtonTouch(float x, float y) {
        // cos and sin of the negated angle undo the rotation applied in draw.
        double cos = Math.cos(-angle * Math.PI / 180.0D);
        double sin = Math.sin(-angle * Math.PI / 180.0D);
        // Box of the edit bitmap centered on the top-right corner of the scaled image, matching
        // where draw places it.
        double firstx = getCenterX() + (getWidth() * getScaleFactor()) * 0.5 - editImage.getWidth() * 0.5F;
        double lastx = getCenterX() + (getWidth() * getScaleFactor()) * 0.5 + editImage.getWidth() * 0.5F;
        double firsty = getCenterY() - (getHeight() * getScaleFactor()) * 0.5 - editImage.getHeight() * 0.5F;
        double lasty = getCenterY() - (getHeight() * getScaleFactor()) * 0.5 + editImage.getHeight() * 0.5F;
        // touch point rotated back into the image's unrotated frame
        double xNew = getCenterX() + (x - getCenterX()) * cos - (y - getCenterY()) * sin;
        double yNew = getCenterY() + (x - getCenterX()) * sin + (y - getCenterY()) * cos;
        // On a hit, touchAngle is seeded so that the first setRAngle step is measured from this
        // touch.
        if (firstx <= xNew && xNew <= lastx && firsty <= yNew && yNew <= lasty) {

            touchAngle = rotationAngle(getCenterX(), getCenterY(), x, y);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Besides answering the hit test, a hit stores the touch point and startAngle that positionX,
     * positionY and setAngle(x, y) rely on, so isTouch must succeed before a drag or rotation.
     */
    public boolean isTouch(float x, float y)
    {
        double cos = Math.cos(-this.angle * Math.PI / 180.0D);
        double sin = Math.sin(-this.angle * Math.PI / 180.0D);
        double firstx;
        double lastx;
        double firsty;
        double lasty;
        double xNew,yNew;

        if(stickerTouch)
        {
            // area including the delete and rotate buttons
            firstx = centerX - ( (width * scale )/2 ) - (deleteimage.getWidth()/2);
            firsty = getCenterY() - ( (height * getScaleFactor()) /2 ) - (deleteimage.getHeight()/2);
            lastx = centerX + ( (width * scale ) / 2) + (rotateimage.getWidth()/2);
            lasty = centerY + ( (height * scale) / 2) + (rotateimage.getHeight()/2);
            xNew = this.centerX + (x - this.centerX) * cos - (y - this.centerY) * sin;
            yNew = this.centerY + (x - this.centerX) * sin + (y - this.centerY) * cos;

            if((firstx <= xNew) && (xNew <= lastx) && (firsty <= yNew) && (yNew <= lasty))
            {
                lastTouchX = x;
                lastTouchY = y;
                startAngle = rotationAngle(centerX, centerY, x, y);
                return true;
            }
            else
            {
                // Second try against the bitmap's scaled bounds; the outer box used the
                // width/height fields, which differ from the bitmap size after setWidth or
                // setHeight.
                firstx = centerX - ((image.getWidth() * scale) / 2 );
                lastx = centerX + ((image.getWidth() * scale) / 2 );
                firsty = centerY - ((image.getHeight() * scale) / 2 );
                lasty = centerY + ((image.getHeight()* scale) / 2);
                xNew = this.centerX + (x - this.centerX) * cos - (y - this.centerY) * sin;
                yNew = this.centerY + (x - this.centerX) * sin + (y - this.centerY) * cos;

                if((firstx <= xNew) && (xNew <= lastx) && (firsty <= yNew) && (yNew <= lasty))
                {
                    lastTouchX = x;
                    lastTouchY = y;
                    startAngle = rotationAngle(centerX, centerY, x, y);
                    return true;
                }
            }

        }
        else {
            firstx = centerX - ((image.getWidth() * scale) / 2);
            lastx = centerX + ((image.getWidth() * scale) / 2);
            firsty = centerY - ((image.getHeight() * scale) / 2);
            lasty = centerY + ((image.getHeight() * scale) / 2);
            xNew = this.centerX + (x - this.centerX) * cos - (y - this.centerY) * sin;
            yNew = this.centerY + (x - this.centerX) * sin + (y - this.centerY) * cos;

            if ((firstx <= xNew) && (xNew <= lastx) && (firsty <= yNew) && (yNew <= lasty)) {
                lastTouchX = x;
                lastTouchY = y;
                startAngle = rotationAngle(centerX, centerY, x, y);
                return true;
            } else {
                return false;
            }
        }
        // Reached only when stickerTouch is true and neither box holds the point.
        return false;
    }

    /**
     * Box of the delete bitmap centered on the top-left corner of the scaled image.
     */
    public boolean isdeletebtntouch(float x, float y) {
        double cos = Math.cos(-angle * Math.PI / 180.0D);
        double sin = Math.sin(-angle * Math.PI / 180.0D);
        double firstx = getCenterX() - (getWidth() * getScaleFactor()) * 0.5  - deleteimage.getWidth() * 0.5F;
        double lastx = getCenterX() - (getWidth() * getScaleFactor()) * 0.5 + (deleteimage.getWidth() * 0.5F);
        double firsty = getCenterY() - (getHeight() * getScaleFactor()) * 0.5 - (deleteimage.getHeight() * 0.5F);
        double lasty = getCenterY() - (getHeight() * getScaleFactor()) * 0.5 + (deleteimage.getHeight() * 0.5F);
        double xNew = getCenterX() + (x - getCenterX()) * cos - (y - getCenterY()) * sin;
        double yNew = getCenterY() + (x - getCenterX()) * sin + (y - getCenterY()) * cos;
        if (firstx <= xNew && xNew <= lastx && firsty <= yNew && yNew <= lasty) {

            touchAngle = rotationAngle(getCenterX(), getCenterY(), x, y);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Box around the bottom-right corner; its left and top extents come from the delete bitmap
     * size, its right and bottom from the rotate bitmap size.
     */
    public boolean isrotatebuttontouch(float x, float y) {
        double cos = Math.cos(-angle * Math.PI / 180.0D);
        double sin = Math.sin(-angle * Math.PI / 180.0D);
        double firstx = getCenterX() + (getWidth() * getScaleFactor()) * 0.5  - deleteimage.getWidth() * 0.5F;
        double lastx = getCenterX() + (getWidth() * getScaleFactor()) * 0.5 + (rotateimage.getWidth() * 0.5F);
        double firsty = getCenterY() + (getHeight() * getScaleFactor()) * 0.5 - (deleteimage.getHeight() * 0.5F);
        double lasty = getCenterY() + (getHeight() * getScaleFactor()) * 0.5 + (rotateimage.getHeight() * 0.5F);
        double xNew = getCenterX() + (x - getCenterX()) * cos - (y - getCenterY()) * sin;
        double yNew = getCenterY() + (x - getCenterX()) * sin + (y - getCenterY()) * cos;
        if (firstx <= xNew && xNew <= lastx && firsty <= yNew && yNew <= lasty) {

            touchAngle = rotationAngle(getCenterX(), getCenterY(), x, y);
            return true;
        } else {
            return false;
        }
    }
    public void setShape(boolean shape) {
        this.shape = shape;
    }

    /**
     * Moves the center by the horizontal change since the last touch: lastTouchX 100 and x 130
     * give displacementX -30, so centerX grows by 30.
     */
    public void positionX(MotionEvent event) {
        float x = event.getX();
        displacementX = (lastTouchX - x);
        centerX = centerX - displacementX;
        // Keeps the center within 0 to the cached canvas width: a value past the width snaps to
        // the width, a negative one to 0.
        if(!(centerX >= 0f && centerX <= canvasWidthHolder )){
            if(centerX > 0f)
            {
                centerX = canvasWidthHolder;
            }
            else {
                centerX = 0f;
            }
        }
        /**
         * Remember some things for the next time
         */
        lastTouchX = x;
    }

    /**
     * Vertical counterpart of positionX, clamped to 0 to the cached canvas height.
     */
    public void positionY(MotionEvent event) {
        float y = event.getY();
        displacementY = (lastTouchY - y);
        centerY = centerY - displacementY;
        if(!(centerY >= 0f && centerY <= canvasHeightHolder )){
            if(centerY > 0f)
            {
                centerY = canvasHeightHolder;
            }
            else {
                centerY = 0f;
            }
        }
        lastTouchY = y;
    }



    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Adds a relative step only when it lies within ±20 degrees; 15 is applied, while 25 is
     * ignored and leaves the angle unchanged.
     */
    public void setAngle(float angle) {
        if ((angle <= 20.0F) && (angle >= -20.0F)) {
            this.angle += angle;
        }
    }

    /**
     * Each call adds only the change in direction since the previous touch and then moves
     * startAngle forward. When the direction crosses ±180 the step is near ±360, which leaves the
     * drawn orientation unchanged but shifts angle by a full turn.
     */
    public void setAngle(float x, float y) {
        float touchDirection = rotationAngle(centerX , centerY , x, y);
        float step = touchDirection - startAngle;

        startAngle = touchDirection;
        angle += step;

    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setDisplacementX(float displacementX) {
        this.displacementX = displacementX;
    }

    public void setDisplacementY(float displacementY) {
        this.displacementY = displacementY;
    }

    /**
     * Multiplies the current height by the argument instead of replacing it: height 100 and
     * setHeight(2) give 200.
     */
    public void setHeight(float height)
    {
        this.height *= height;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setIstouch(Boolean istouch) {
        this.istouch = istouch;
    }
    public void setLeft(float left) {
        this.left = left;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * Same stepwise rotation as setAngle(x, y), but measured from touchAngle as seeded by a button
     * touch test.
     */
    public void setRAngle(float x, float y)
    {
        double touchDirection = Math.toDegrees(Math.atan2(centerY - y, centerX - x));
        float step = (float)(touchDirection - touchAngle);

        touchAngle = touchDirection;
        angle += step;
    }

    /**
     * Sets an absolute scale equal to the touch distance from the center divided by the half
     * diagonal; for a 200 by 100 sticker a touch about 223.6 away gives scale 2. The new scale is
     * returned.
     */
    public float setScale(float x, float y)
    {
        return (scale = (float) (distanceFromCenter(x, y) / halfDiagonal()));
    }

    public void setScaleFactor(float scaleFactor) {
        this.scale = scaleFactor;
    }

    public void setStickerTouch(Boolean stickerTouch) {
        this.stickerTouch = stickerTouch;
    }
    public void setStickerdraw(boolean stickerdraw) {
        this.stickerDraw = stickerdraw;
    }

    public void setTop(float top) {
        this.top = top;
    }
    /**
     * Stores the argument multiplied by the current scale, so the result depends on the scale at
     * the time of the call.
     */
    public void setWidth(float width)
    {
        this.width = width * scale;
    }

    /**
     * Paint alpha from 0 to 255; draw applies it only when action is 2.
     */
    public void setopacity(int opacity) {
        this.opacity = opacity;
    }


}
