/*
 * Runs an interactive cut-out editor over an Image: the user traces a free-hand outline, or moves
 * and resizes a circle or rectangle, and the outline becomes a soft-edged cut of the bitmap.
 * onTouch updates the outline (path, or the fields of shape), pans with two fingers, feeds pinches
 * to a ScaleGestureDetector, and invalidates. onDraw then renders the image and the outline
 * through the off-screen overlayBitmap. While tracing, it also draws a masked preview window of
 * the area under the finger. applyCropMask builds cropBitmap from the current outline, and
 * saveBitmap passes it to the background TrimBitmap task, which cuts it to its content bounds and
 * asks the user to confirm. setImage has to run before any draw or touch, because it creates
 * image, overlayBitmap and overlayCanvas, which those paths read.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class CustomEditView extends View implements View.OnTouchListener {
    /**
     * Smallest move, in image pixels on either axis, that adds a new curve segment to the traced
     * path; smaller moves are dropped, so finger jitter adds no segments.
     */
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * Last point of the free-hand path in image coordinates: the preview window is centred here,
     * and the next curve uses it as its control point. ACTION_UP overwrites it with raw view
     * coordinates unless selectMode is on.
     */
    float imageTouchX, imageTouchY;
    Paint strokePaint;
    Paint clearPaint;
    /**
     * View coordinates of the previous event while a shape is dragged, so each move applies only
     * the delta since the last one; releaseX/Y record where the finger lifted.
     */
    float lastTouchX, lastTouchY, releaseX, releaseY;
    /**
     * Reference point for two-finger panning, set on a single-finger ACTION_DOWN and advanced
     * after every two-pointer move.
     */
    float touchX, touchY;
    /**
     * Set when a finger lifts and cleared when a new path starts; drawMagnifier returns early
     * while it is set.
     */
    boolean released;
    Canvas overlayCanvas, maskCanvas;
    Context context;
    Image image;
    int viewWidth, viewHeight;
    /**
     * overlayBitmap matches the source image in size and holds the stroke or shape outline;
     * cropBitmap holds the masked cut; eyeMask fixes the size and shape of the preview window, and
     * magnifierSource and magnifierBuffer are its scratch buffers.
     */
    Bitmap sourceBitmap, overlayBitmap, cropBitmap, eyeMask, eyeBoundaryBitmap, eyeMarkerBitmap, trimmedBitmap, magnifierBuffer, magnifierSource;
    /**
     * One of the CutEditorActvity tool constants; onTouch and onDraw branch on it, buttonsel sets
     * it, and the very first touch forces it to SMARTCUTPATH.
     */
    int mode;
    BlurMaskFilter blurFilter;
    Path path;
    Paint fillPaint, maskPaint;
    Rect sourceRect;
    Rect destRect;
    ScaleGestureDetector scaleDetector;
    Picture picture;
    Canvas pictureCanvas;
    Canvas magnifierSourceCanvas, magnifierCanvas;
    /**
     * showingCrop makes the next onDraw show cropBitmap for a single frame; shiftMagnifier asks
     * drawMagnifier to move the preview window to the other side.
     */
    boolean showingCrop, shiftMagnifier;
    Paint cropPaint;
    Dialog confirmDialog;
    Shape shape;
    boolean bitmapTouched = false;
    boolean circleShape = false;
    boolean circleTouched = false;
    boolean shapeMoved = true;
    /**
     * While true, every onDraw refits the image to the view width; the first ACTION_DOWN clears
     * it, so later pinch zoom is not overwritten by the refit.
     */
    boolean needsScaleUpdate = true;
    boolean rectModified = true;
    boolean firstTouch = true;
    /**
     * View position of the preview window; X toggles between 0 and viewWidth minus the mask width,
     * and Y is reset to 0 on every press.
     */
    float magnifierOffsetX = 0, magnifierOffsetY = 0;
    float currentX, currentY;
    /**
     * normalDot and tintedDot load the same drawable; the second is tinted green, and is used for
     * the handles while a shape is resized, with the plain one used while it is moved.
     */
    Drawable normalDot;
    Drawable tintedDot;
    boolean rectBoundaryTouched = false;
    boolean rectTouched = false;
    /**
     * Display density; it scales the blur radius, the stroke width and the rectangle insets, so
     * they keep the same physical size on every screen.
     */
    float density = 1;
    float strokeScale = 1;
    /**
     * When true, single-finger drags move the image instead of tracing a path.
     */
    boolean selectMode;
    /**
     * Untrimmed cut kept by saveBitmap until the user confirms, at which point it is saved
     * alongside the trimmed one.
     */
    Bitmap pendingBitmap;

    /**
     * Getting width and height of crop view
     **/
    public CustomEditView(Context context, int viewWidth, int viewHeight) {
        super(context);
        this.setDrawingCacheEnabled(true);
        this.context = context;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        // Pixels per density-independent unit, e.g. 2 on a screen with twice the baseline pixel
        // density.
        this.density = context.getResources().getDisplayMetrics().density;

        normalDot = context.getResources().getDrawable(R.drawable.white_dots);
        tintedDot = context.getResources().getDrawable(R.drawable.white_dots);
        // SRC_IN keeps the drawable's alpha but replaces its colour, so the shape of the dot stays
        // and only its colour turns green.
        tintedDot.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);

        // The detector receives every event first in onTouch and changes zoom through
        // ScaleListener.
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        setOnTouchListener(this);

        cropPaint = new Paint();
        cropPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#9ccc65"));
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        // strokeScale is still 1 here, so the first width is 30; onDraw and onScale later replace
        // it.
        strokePaint.setStrokeWidth(30 / strokeScale);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Alpha 0x96 is 150 of 255, so the stroke is drawn semi-transparent over the image.
        strokePaint.setAlpha(0x96);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        // The decoded mask fixes the size of both preview buffers and of the image window copied
        // into them.
        eyeMask = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask_eye);
        eyeBoundaryBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.preview_eyeboundry);
        eyeMarkerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.markers_eye);

        // magnifierSource receives the raw image window and magnifierBuffer the masked result that
        // is drawn on screen; both have exactly the mask's size.
        magnifierBuffer = Bitmap.createBitmap(eyeMask.getWidth(), eyeMask.getHeight(), Bitmap.Config.ARGB_8888);
        magnifierSource = Bitmap.createBitmap(eyeMask.getWidth(), eyeMask.getHeight(), Bitmap.Config.ARGB_8888);
        magnifierSourceCanvas = new Canvas(magnifierSource);
        magnifierCanvas = new Canvas(magnifierBuffer);

        sourceRect = new Rect();
        destRect = new Rect();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLACK);

        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // SRC_IN keeps source pixels only where the destination already has alpha, so drawing
        // magnifierSource over the mask clips it to the mask's shape.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        picture = new Picture();
        pictureCanvas = picture.beginRecording(eyeMask.getWidth(), eyeMask.getHeight());
    }

    /**
     * Shape draws itself onto the cleared overlay in image coordinates, and the overlay is drawn
     * with the same scale about the same pivot as the image, so the two line up. The handle dots
     * are then drawn on the view canvas, with positions multiplied by image.scale.
     */
    private void drawShape(Canvas canvas) {

        // The overlay is cleared every frame so that an earlier shape position leaves no trail.
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        shape.draw(overlayCanvas, strokePaint, mode, image);


        canvas.save();
        canvas.scale(image.scale, image.scale, image.pivotX, image.pivotY);
        canvas.drawBitmap(overlayBitmap, image.getx(), image.gety(), null);
        canvas.restore();


        // Radius in view pixels; the circle's single handle sits on its rightmost point.
        float radius = shape.radius * image.scale;

        if (shape.circleTouched || shape.bitmapTouched) {
            // Centres the handle bitmap on the right edge: with centerX 200, scale 0.5, radius 100
            // and a 40-pixel-wide dot, x = 100 + 50 - 20 = 130.
            canvas.drawBitmap(shape.bitmap, shape.centerX * image.scale + radius - shape.bitmap.getWidth() / 2, shape.centerY * image.scale - shape.bitmap.getHeight() / 2, null);
        }
        if (shape.rectTouched || rectBoundaryTouched) {
            // Four handles, at the midpoints of the top, left, right and bottom edges, each
            // centred on its point.
            canvas.drawBitmap(shape.bitmap, shape.rectCenterX * image.scale - shape.bitmap.getWidth() / 2, shape.top * image.scale - shape.bitmap.getHeight() / 2, null);
            canvas.drawBitmap(shape.bitmap, shape.left * image.scale - shape.bitmap.getWidth() / 2, shape.rectCenterY * image.scale - shape.bitmap.getHeight() / 2, null);
            canvas.drawBitmap(shape.bitmap, shape.right * image.scale - shape.bitmap.getWidth() / 2, shape.rectCenterY * image.scale - shape.bitmap.getHeight() / 2, null);
            canvas.drawBitmap(shape.bitmap, shape.rectCenterX * image.scale - shape.bitmap.getWidth() / 2, shape.bottom * image.scale - shape.bitmap.getHeight() / 2, null);
        }
    }


    /**
     * Redraws the whole traced path on the cleared overlay, then draws the overlay with the
     * image's scale and pivot, so that path points in image pixels land on the matching image
     * pixels.
     */
    private void drawpathimg(Canvas canvas) {

        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        overlayCanvas.drawPath(path, strokePaint);

        canvas.save();
        canvas.scale(image.scale, image.scale, image.pivotX, image.pivotY);
        canvas.drawBitmap(overlayBitmap, image.getx(), image.gety(), null);
        canvas.restore();

    }

    private void trim(Bitmap bitmap) {

        // The bitmap is handed to both the constructor and execute, but doInBackground reads only
        // the field set by the constructor.
        new TrimBitmap(bitmap).execute(bitmap);
    }

    /**
     * Builds cropBitmap at the size of the image's bitmap. The outline is filled with a blurred
     * mask filter, and then image.image is drawn with SRC_IN, so only pixels under the outline
     * remain, with an edge that fades out. Returns false when there is no path to use or the
     * source is unknown, and true otherwise.
     */
    boolean applyCropMask(int source) {
        Log.d("Selected", source + " ");

        // A new blank cropBitmap is made on every call, even when the method then returns false.
        cropBitmap = Bitmap.createBitmap(image.getImage().getWidth(), image.getImage().getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(cropBitmap);

        // Zero is treated as the free-hand path tool.
        if (source == 0) source = CutEditorActvity.SMARTCUTPATH;

        if (source == CutEditorActvity.SMARTCUTPATH) {
            if (path == null || path.isEmpty()) {
                Toast.makeText(context, "First Select Portion to crop", Toast.LENGTH_LONG).show();
                return false;
            } else {
                // Only the path branch sets this, so the one-frame crop preview in onDraw appears
                // only for traced cuts.
                showingCrop = true;

            }

            // The blur radius is 7 dp; at density 2 it is 14 pixels, which softens the edge of the
            // cut.
            blurFilter = new BlurMaskFilter(7.0f * density, BlurMaskFilter.Blur.NORMAL);

            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setMaskFilter(blurFilter);
            // The default FILL style fills the area the path encloses, closing it implicitly, so a
            // stroke with an open end still yields a filled region.
            maskCanvas.drawPath(path, paint);


            Paint maskPaint = new Paint();
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskPaint.setMaskFilter(blurFilter);
            // SRC_IN keeps image pixels only where the blurred path left alpha, so the image takes
            // on the path's soft edge.
            maskCanvas.drawBitmap(image.image, 0, 0, maskPaint);


        } else if (source == CutEditorActvity.CIRCLE) {


            blurFilter = new BlurMaskFilter(7.0f * density, BlurMaskFilter.Blur.NORMAL);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setMaskFilter(blurFilter);


            if (shape != null) {
                // The circle is drawn in image coordinates. With no shape, nothing is drawn, so
                // SRC_IN below leaves cropBitmap fully transparent while the method still returns
                // true.
                maskCanvas.drawCircle(shape.centerX, shape.centerY, shape.radius, paint);
            }


            Paint maskPaint = new Paint();
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskPaint.setMaskFilter(blurFilter);


            maskCanvas.drawBitmap(image.image, 0, 0, maskPaint);

        } else if (source == CutEditorActvity.RECTANGLE) {

            blurFilter = new BlurMaskFilter(7.0f * density, BlurMaskFilter.Blur.NORMAL);


            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setMaskFilter(blurFilter);


            if (maskCanvas != null) {
                if (shape != null) {
                    // Edges come from shape's getters and are used as image coordinates, with the
                    // same blur as the other branches.
                    maskCanvas.drawRect(shape.getLeft(), shape.getTop(), shape.getRight(), shape.getBottom(), paint);
                }
            }


            Paint maskPaint = new Paint();
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskPaint.setMaskFilter(blurFilter);


            maskCanvas.drawBitmap(image.image, 0, 0, maskPaint);


        } else return false;

        return true;
    }


    /**
     * Builds a preview window of eyeMask's size around imageTouchX/Y. The image and overlay pixels
     * under the point are copied, clipped to the mask's shape, and framed by the boundary and a
     * centred marker. The result is drawn at the current offset. Nothing is drawn once the finger
     * has lifted.
     */
    void drawMagnifier(Canvas canvas) {
        if (released) return;
        if (eyeMask == null || eyeBoundaryBitmap == null) return;

        // Both buffers are cleared so that an earlier frame does not show through areas that are
        // clipped this time.
        magnifierSourceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        magnifierCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // fillPaint has no transfer mode, so this just lays down the mask's alpha for the SRC_IN
        // draw below to keep.
        magnifierCanvas.drawBitmap(eyeMask, 0, 0, fillPaint);

        // These paddings clip the window to the bitmap's bounds: sourceRect is pulled inside the
        // bitmap, and destRect shrinks by the same amount, leaving the cut-off part transparent.
        int paddingX = 0, paddingY = 0, paddingRight = 0, paddingBottom = 0;

        if ((int) (imageTouchX - eyeMask.getWidth() / 2.0f) < 0) {
            // With a 200-pixel mask and imageTouchX of 30, the window would start at -70, so
            // paddingX is 70, sourceRect.left becomes 0 and destRect.left becomes 70.
            paddingX = (int) (eyeMask.getWidth() / 2.0f - imageTouchX);
        }
        if ((int) (imageTouchY - eyeMask.getHeight() / 2.0f) < 0) {
            paddingY = (int) (eyeMask.getHeight() / 2.0f - imageTouchY);
        }

        if (imageTouchX + eyeMask.getWidth() * 0.5f > image.getImage().getWidth()) {
            // With a 1000-pixel image, a 200-pixel mask and imageTouchX of 950, the window would
            // end at 1050, so paddingRight is 50, making sourceRect.right 1000 and destRect.right
            // 150.
            paddingRight = (int) (imageTouchX + eyeMask.getWidth() * 0.5f) - image.getImage().getWidth();
        }

        if (imageTouchY + eyeMask.getHeight() * 0.5f > image.getImage().getHeight()) {
            paddingBottom = (int) (imageTouchY + eyeMask.getHeight() * 0.5f) - image.getImage().getHeight();
        }

        sourceRect.left = (int) (imageTouchX - eyeMask.getWidth() * 0.5f + paddingX);
        sourceRect.right = (int) (imageTouchX + eyeMask.getWidth() * 0.5f - paddingRight);
        sourceRect.top = (int) (imageTouchY - eyeMask.getHeight() * 0.5f + paddingY);
        sourceRect.bottom = (int) (imageTouchY + eyeMask.getHeight() * 0.5f - paddingBottom);

        destRect.left = paddingX;
        destRect.right = eyeMask.getWidth() - paddingRight;
        destRect.top = paddingY;
        destRect.bottom = eyeMask.getHeight() - paddingBottom;

        magnifierSourceCanvas.drawBitmap(image.getImage(), sourceRect, destRect, null);
        // The overlay is copied after the image, so the traced stroke shows in the preview on top
        // of the picture.
        magnifierSourceCanvas.drawBitmap(overlayBitmap, sourceRect, destRect, null);
        magnifierCanvas.drawBitmap(magnifierSource, 0, 0, maskPaint);
        magnifierCanvas.drawBitmap(eyeBoundaryBitmap, 0, 0, null);

        // The marker is centred within the boundary bitmap, over the spot that matches the touch
        // point.
        magnifierCanvas.drawBitmap(eyeMarkerBitmap, (eyeBoundaryBitmap.getWidth() - eyeMarkerBitmap.getWidth()) / 2.0f, (eyeBoundaryBitmap.getHeight() - eyeMarkerBitmap.getHeight()) / 2.0f, null);
        // Requests a shift when the point lies inside the window's horizontal span starting at
        // magnifierOffsetX, and between magnifierOffsetY and the window's height.
        if ((imageTouchX > magnifierOffsetX && imageTouchX < magnifierOffsetX + (sourceRect.right - sourceRect.left) && imageTouchY > magnifierOffsetY && imageTouchY < (sourceRect.bottom - sourceRect.top))) {
            shiftMagnifier = true;
        }

        // move the magnifier to the other side when the touch point lies under it
        if (shiftMagnifier) {
            // The window alternates between the left edge and the right edge of the view.
            if (magnifierOffsetX == 0) magnifierOffsetX = viewWidth - eyeMask.getWidth();
            else magnifierOffsetX = 0;
            shiftMagnifier = false;
        }

        canvas.drawBitmap(magnifierBuffer, magnifierOffsetX, magnifierOffsetY, null);

        System.gc();

    }

    /**
     * Selects the tool used by onTouch and onDraw; it does not invalidate, so the display follows
     * on the next redraw.
     */
    public void buttonsel(int mode) {
        this.mode = mode;

    }

    void applyCroppedBitmap(Bitmap b) {
        // Zoom and centre are read before the Image is replaced, so the new bitmap appears where
        // the old one was, at the same zoom.
        float scaleFactor = image.getScaleFactor();
        float x = image.getCenterX();
        float y = image.getCenterY();

        image = new Image(b, b.getWidth() * 0.5f, b.getHeight() * 0.5f, context);
        image.setScaleFactor(scaleFactor);
        image.setCenterX(x);
        image.setCenterY(y);

        // The synthetic press goes through onTouch. It runs the same ACTION_DOWN resets as a real
        // touch, including reloading image.image from the activity.
        dispatchTouchEvent(MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 1));
        invalidate();
    }

    /**
     * Clearing the path stops onDraw from drawing the stroke and the preview window.
     */
    public void drawpath() {
        path = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The normal view is drawn unless a crop preview is pending; the two branches are
        // exclusive within one frame.
        if (!showingCrop) {

            if (needsScaleUpdate) {
                try {

                    // Fits the image to the view width, e.g. view 1080 and bitmap 2160 give scale
                    // 0.5. The stroke width becomes 30 / 0.5 * density = 60 * density image
                    // pixels, which appears as 30 * density on screen.
                    image.scale = (float) viewWidth / image.image.getWidth();
                    image.pivotX = image.getWidth() * 0.5f * image.getScaleFactor();
                    image.pivotY = image.getHeight() * 0.5f * image.getScaleFactor();
                    strokePaint.setStrokeWidth(30 / image.scale * density);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            image.draw(canvas);
            // The shape tools draw their outline; only the SMARTCUTPATH tool draws a traced path.
            if (mode == CutEditorActvity.RECTANGLE || mode == CutEditorActvity.CIRCLE) {
                drawShape(canvas);
            }
            if (path != null && mode == CutEditorActvity.SMARTCUTPATH) {
                drawpathimg(canvas);

            }

        }

        if (showingCrop) {

            // The path crop is drawn with the image's scale and pivot, like the overlay; the shape
            // crops are drawn without that scaling.
            if (mode == CutEditorActvity.SMARTCUTPATH) {
                canvas.save();
                canvas.scale(image.scale, image.scale, image.pivotX, image.pivotY);
                canvas.drawBitmap(cropBitmap, image.getx(), image.gety(), cropPaint);
                canvas.restore();
            } else if (mode == CutEditorActvity.CIRCLE || mode == CutEditorActvity.RECTANGLE) {
                canvas.drawBitmap(cropBitmap, image.getx(), image.gety(), cropPaint);
            }
            // Clearing the flag limits the crop preview to this single frame; the next invalidate
            // goes back to the normal view.
            showingCrop = false;


        }
        // The preview window is drawn only while tracing in path mode; failures inside it are
        // printed, and the rest of the frame is kept.
        if (path != null && mode == CutEditorActvity.SMARTCUTPATH) {
            try {
                canvas.save();
                drawMagnifier(canvas);
                canvas.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Touch Event for crop image
     **/

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to the pinch detector first, so zoom keeps updating even when the
        // switch below ignores the event.
        scaleDetector.onTouchEvent(event);


        // The first touch ever made on the view forces the path tool, overriding a tool chosen
        // before it.
        if (firstTouch) mode = CutEditorActvity.SMARTCUTPATH;
        firstTouch = false;

        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = event.getX();
                    touchY = event.getY();

                    needsScaleUpdate = false;
                    shiftMagnifier = false;
                    // Places the preview window on the side of the view away from the last path
                    // point, comparing that point with half the view width.
                    if (imageTouchX > viewWidth * 0.5f) magnifierOffsetX = 0;
                    else magnifierOffsetX = viewWidth - eyeMask.getWidth();
                    magnifierOffsetY = 0;
                    // Each press reloads the bitmap from the hosting activity, which therefore has
                    // to be a CutEditorActvity, or the cast throws.
                    image.image = ((CutEditorActvity) context).getImageBitmap();


                    if (mode == CutEditorActvity.CIRCLE) {
                        float x = event.getX();
                        float y = event.getY();
                        // circleTouched decides whether ACTION_MOVE acts on the circle, and
                        // bitmapTouched decides between resizing from the handle and moving the
                        // whole circle.
                        circleTouched = shape.istouchcircle(x, y, image);
                        if (circleTouched) {
                            bitmapTouched = shape.isbitmaptouch(x, y);
                        }

                        lastTouchX = x;
                        lastTouchY = y;
                        return true;
                    } else if (mode == CutEditorActvity.RECTANGLE) {
                        // Touch state from the last press is cleared, then tested again at the new
                        // point.
                        shape.rectTouched = false;
                        rectTouched = false;
                        invalidate();
                        float x = event.getX();
                        float y = event.getY();
                        rectTouched = shape.isrecttouch(x, y);
                        if (rectTouched) {
                            rectBoundaryTouched = shape.isrectboundarytouch(x, y);
                        }

                        lastTouchX = x;
                        lastTouchY = y;
                        return true;
                    } else if (!selectMode && (mode == CutEditorActvity.SMARTCUTPATH || mode == CutEditorActvity.ACTION_ADDER)) {
                        released = false;
                        path = new Path();
                        path.reset();

                        // View x of the image's left edge: e.g. centre 540, width 1000 and
                        // scaleFactor 0.8 give 540 - 400 = 140, so a touch at 340 maps to (340 -
                        // 140) / 0.8 = 250.
                        float startX = image.getCenterX() - 0.5f * image.getWidth() * image.getScaleFactor();
                        float startY = image.getCenterY() - 0.5f * image.getHeight() * image.getScaleFactor();

                        float cropX = (event.getX() - startX) / image.getScaleFactor();
                        float cropY = (event.getY() - startY) / image.getScaleFactor();

                        path.moveTo(cropX, cropY);
                        // moveTo alone leaves Path.isEmpty() true, so this zero-length line keeps
                        // a bare tap from being rejected by applyCropMask.
                        path.lineTo(cropX, cropY);
                        imageTouchX = cropX;
                        imageTouchY = cropY;


                        return true;
                    } else {
                        // A press outside the image discards the path, and returning false leaves
                        // the event unconsumed.
                        if (!image.isTouch(event.getX(), event.getY())) {
                            path = null;
                        }
                        return false;
                    }

                case MotionEvent.ACTION_UP:


                    // In select mode the lift sets the image's final position; otherwise
                    // imageTouchX/Y take the raw view coordinates of the lift.
                    if (selectMode) {
                        image.positionX(event);
                        image.positionY(event);
                    } else {
                        imageTouchX = event.getX();
                        imageTouchY = event.getY();
                    }

                    released = true;
                    releaseX = event.getX();
                    releaseY = event.getY();

                    // Drag state is reset on lift, so the next move does nothing until a new press
                    // hits a shape again.
                    circleTouched = false;
                    bitmapTouched = false;
                    if (shape != null) {

                            shape.rightEdgeTouched = false;
                            shape.topEdgeTouched = false;

                            shape.leftEdgeTouched = false;
                            shape.bottomEdgeTouched = false;

                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == CutEditorActvity.CIRCLE) {
                        if (circleTouched) {

                            float xc = event.getX();
                            float yc = event.getY();
                            // Handle drag: only horizontal motion is passed to shape.scaling, as
                            // the old and new x.
                            if (bitmapTouched) {
                                shape.bitmap = ((BitmapDrawable) tintedDot).getBitmap();
                                shape.scaling(lastTouchX, xc);
                                shapeMoved = false;


                                lastTouchX = xc;

                            } else {
                                shape.bitmap = ((BitmapDrawable) normalDot).getBitmap();
                                // Body drag: the centre moves by the finger's delta and is clamped
                                // to the image's bounds, e.g. centre 990 plus dx 20 in a 1000-wide
                                // image gives 1000.
                                float dx = xc - lastTouchX;
                                float dy = yc - lastTouchY;

                                shape.centerX = (shape.getCenterx() + dx);
                                shape.centerY = (shape.getCentery() + dy);
                                if (shape.centerX >= image.getWidth()) {
                                    shape.centerX = image.getWidth();
                                } else if (shape.centerX < 0) {
                                    shape.centerX = 0;
                                }
                                if (shape.centerY >= image.getHeight()) {
                                    shape.centerY = image.getHeight();
                                } else if (shape.centerY < 0) {
                                    shape.centerY = 0;
                                }

                                lastTouchX = xc;
                                lastTouchY = yc;
                                shapeMoved = false;
                            }
                            invalidate();

                            return true;
                        }
                    } else if (mode == CutEditorActvity.RECTANGLE) {
                        if (shape.rectTouched) {
                            if (rectBoundaryTouched) {

                                // A side handle (left or right, with neither top nor bottom set)
                                // resizes horizontally.
                                if (!shape.topEdgeTouched && !shape.bottomEdgeTouched && (shape.rightEdgeTouched || shape.leftEdgeTouched)) {
                                    shape.bitmap = ((BitmapDrawable) tintedDot).getBitmap();
                                    float xc = event.getX();
                                    float yc = event.getY();
                                    shape.scalex(lastTouchX, xc);
                                    rectModified = false;
                                    lastTouchX = xc;
                                }

                                shape.bitmap = ((BitmapDrawable) tintedDot).getBitmap();
                                float xc = event.getX();
                                float yc = event.getY();
                                // Runs on every boundary drag, after any horizontal resize, with
                                // the new y passed first and the old y second.
                                shape.scaley(yc, lastTouchY);
                                rectModified = false;

                                lastTouchY = yc;

                            } else {
                                // Body drag: the rectangle's centre follows the finger's delta,
                                // clamped to the image's bounds like the circle's.
                                shape.bitmap = ((BitmapDrawable) normalDot).getBitmap();
                                float xc = event.getX();
                                float yc = event.getY();
                                float dx = xc - lastTouchX;
                                float dy = yc - lastTouchY;

                                shape.rectCenterX = (shape.getRectCenterX() + dx);
                                shape.rectCenterY = (shape.getRectCenterY() + dy);

                                if (shape.rectCenterX >= image.getWidth()) {
                                    shape.rectCenterX = image.getWidth();
                                } else if (shape.rectCenterX < 0) {
                                    shape.rectCenterX = 0;
                                }
                                if (shape.rectCenterY >= image.getHeight()) {
                                    shape.rectCenterY = image.getHeight();
                                } else if (shape.rectCenterY < 0) {
                                    shape.rectCenterY = 0;
                                }
                                lastTouchX = xc;
                                lastTouchY = yc;


                                rectModified = false;

                            }

                            invalidate();

                            return true;
                        }
                        // A move that did not start on the rectangle is left unconsumed.
                        return false;
                    } else {

                        if (!selectMode && path != null && (mode == CutEditorActvity.SMARTCUTPATH || mode == CutEditorActvity.ACTION_ADDER)) {

                            float startX = image.getCenterX() - 0.5f * image.getWidth() * image.getScaleFactor();
                            float startY = image.getCenterY() - 0.5f * image.getHeight() * image.getScaleFactor();

                            float cropX = (event.getX() - startX) / image.getScaleFactor();
                            float cropY = (event.getY() - startY) / image.getScaleFactor();

                            // Distance from the last path point in image pixels, tested against
                            // TOUCH_TOLERANCE.
                            float x = Math.abs(cropX - imageTouchX);
                            float y = Math.abs(cropY - imageTouchY);

                            if (x >= TOUCH_TOLERANCE || y >= TOUCH_TOLERANCE) {
                                // The previous point becomes the control point and the midpoint
                                // becomes the end point, which smooths the curve. E.g. previous
                                // (100,100) and new (110,104) add a curve ending at (105,102).
                                path.quadTo(imageTouchX, imageTouchY, (cropX + imageTouchX) / 2, (cropY + imageTouchY) / 2);
                                imageTouchX = cropX;
                                imageTouchY = cropY;
                            }
                        } else {

                            // With selectMode on, or with no path, single-finger drags move the
                            // image.
                            image.positionX(event);
                            image.positionY(event);
                        }
                    }
                    invalidate();
                    return true;
            }
        }

        // Two-finger moves pan the image by the delta of the first pointer since touchX/Y, which
        // is then advanced so each move adds only its own step.
        if (event.getPointerCount() == 2) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    currentX = event.getX();
                    currentY = event.getY();

                    float dx = currentX - touchX;
                    float dy = currentY - touchY;
                    Log.d("Center", "image.getCenterX " + image.getCenterX() + " CenterY " + image.getCenterY() + " Dx " + dx + " Dy " + dy + " px " + touchX + " py " + touchY);
                    image.setCenterX(image.getCenterX() + dx);
                    image.setCenterY(image.getCenterY() + dy);

                    touchX = currentX;
                    touchY = currentY;

                    invalidate();

                    break;
            }
        }
        // Unhandled events, two-finger pans and lifts all return false.
        return false;

    }

    /**
     * Needs applyCropMask to have filled cropBitmap first. The untrimmed cut is kept for saving,
     * and the result arrives later through TrimBitmap's dialog, so true only means the task was
     * started.
     */
    public boolean saveBitmap() {
        pendingBitmap = cropBitmap;
        trim(cropBitmap);

        return true;
    }

    /**
     * onPreExecute shows a spinner on the UI thread, doInBackground finds the bounding box of
     * non-zero pixels and copies it, and onPostExecute removes the spinner and, on success, opens
     * a confirm dialog with the trimmed preview.
     */
    class TrimBitmap extends AsyncTask<Bitmap, Void, Boolean> {
        Bitmap bitmap;
        Dialog progressDialog;
        ProgressBar progressBar;

        public TrimBitmap(Bitmap b) {
            bitmap = b;
        }

        @Override
        protected Boolean doInBackground(Bitmap... params) {

            int imgHeight = bitmap.getHeight();
            int imgWidth = bitmap.getWidth();

            {
                // The first-content scans start from past the far edge, so row and column 0 can
                // be found.
                int smallX = imgWidth;
                int largeX = 0;
                int smallY = imgHeight;
                int largeY = 0;

                // crop from top
                for (int i = 0; i < imgHeight; i++) {
                    for (int j = 0; j < imgWidth; j++) {
                        if (bitmap.getPixel(j, i) != 0) {
                            smallY = i;
                            break;
                        }
                    }
                    if (smallY != imgHeight)
                        break;
                }
                // crop from bottom
                for (int i = imgHeight - 1; i >= 0; i--) {
                    for (int j = 0; j < imgWidth; j++) {
                        if (bitmap.getPixel(j, i) != 0) {
                            largeY = i;
                            break;
                        }
                    }
                    if (largeY != 0)
                        break;
                }

                // crop from left
                for (int i = 0; i < imgWidth; i++) {
                    for (int j = 0; j < imgHeight; j++) {
                        if (bitmap.getPixel(i, j) != 0) {
                            smallX = i;
                            break;
                        }
                    }
                    if (smallX != imgWidth)
                        break;
                }

                // crop from right
                for (int i = imgWidth - 1; i >= 0; i--) {
                    for (int j = 0; j < imgHeight; j++) {
                        if (bitmap.getPixel(i, j) != 0) {
                            largeX = i;
                            break;
                        }
                    }
                    if (largeX != 0) break;
                }

        /*---CROP THE BITMAP AFTER CAPTURING CROPPING COORDINATE--*/

                int width = largeX - smallX + 1;
                int height = largeY - smallY + 1;

                // A mask with no content gives a width of zero or less. Returning false skips the
                // confirm dialog in onPostExecute.
                if (width <= 0)
                    return false;


                // Copies only the bounding box into a new bitmap, held in the outer view's field
                // for the dialog and the save.
                trimmedBitmap = Bitmap.createBitmap(bitmap, smallX, smallY, width, height, null, false);

            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // The spinner is always dismissed; on a false result nothing else happens.
            progressDialog.dismiss();

            if (result) {
                confirmDialog = new Dialog(context);
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                confirmDialog.setContentView(R.layout.custom_dialog);
                LinearLayout yes = confirmDialog.findViewById(R.id.yes);
                LinearLayout no = confirmDialog.findViewById(R.id.no);
                TextView alertText = confirmDialog.findViewById(R.id.alertText);

                alertText.setText("Do you want to crop this image ?");

                ImageView customImage = confirmDialog.findViewById(R.id.customImage);
                customImage.setImageBitmap(trimmedBitmap);

                confirmDialog.setCanceledOnTouchOutside(false);
                // Both buttons close the dialog and reload the activity's bitmap into the view;
                // only the yes button saves.
                yes.setOnClickListener(new ConfirmCropListener());
                no.setOnClickListener(new CancelCropListener());
                confirmDialog.show();
                // The path is cleared once the dialog opens, so the stroke and preview window
                // disappear behind it.
                path = null;
                invalidate();
            }

        }


        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner dialog is built and shown on the UI thread before the scan starts, and
            // onPostExecute dismisses it.
            progressDialog = new Dialog(context);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressBar = new ProgressBar(context);
            progressDialog.addContentView(new ProgressBar(context), new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

            progressDialog.show();
        }

        /**
         * Rejecting the crop just reloads the activity's bitmap through applyCroppedBitmap and
         * drops the path.
         */
        class CancelCropListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

                applyCroppedBitmap(((CutEditorActvity) context).getImageBitmap());
                path = null;
            }
        }


        /**
         * Accepting hands the trimmed bitmap to the activity and saves both the full-size cut (tag
         * 1) and the trimmed one (tag 2), then reloads the activity's bitmap into the view.
         */
        class ConfirmCropListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

                ((CutEditorActvity) context).setCroppedImagesBitmaptrimmed(trimmedBitmap);
                ((CutEditorActvity) context).save(pendingBitmap, 1);
                ((CutEditorActvity) context).save(trimmedBitmap, 2);

                applyCroppedBitmap(((CutEditorActvity) context).getImageBitmap());
                path = null;
            }
        }
    }


    void setImage(Bitmap bitmap) {
        // sourceBitmap is always replaced, but a null bitmap leaves image and the overlay as they
        // were.
        sourceBitmap = bitmap;

        if (bitmap != null) {
            image = new Image(bitmap, bitmap.getWidth() * 0.5f, bitmap.getHeight() * 0.5f, context);
            image.scale = viewWidth / bitmap.getWidth();

            // The overlay has the bitmap's exact size, so outlines drawn in image pixels line up
            // with the image when both are scaled the same way.
            overlayBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlayBitmap);
        }

        invalidate();
    }

    /**
     * Replaces shape with a rectangle centred on the image and redraws.
     */
    public void setRectangle() {
        rectModified = true;
        float l = image.getWidth() - 100.0f * density;
        float b = image.getHeight() - 400.0f * density;

        if (rectModified) {

            if (image.getWidth() >= 500 && image.getHeight() >= 500) {
                if (image.getHeight() > viewHeight) {

                    shape = new Shape(context, image.getWidth() / 2f, image.getHeight() / 2f, image.getWidth() - 100f, viewHeight - 250, image);

                } else {

                    shape = new Shape(context, image.getWidth() / 2f, image.getHeight() / 2f, l, b, image);
                }
            }

            // The shape built here replaces any built in the branch above; its last two arguments
            // are the image's size less 20 dp, e.g. 1000 at density 2 gives 960.
            l = image.getWidth() - 20.0f * density;
            b = image.getHeight() - 20.0f * density;
            shape = new Shape(context, image.getWidth() / 2f, image.getHeight() / 2f, l, b, image);

        }
        invalidate();
    }

    protected void setSelect(boolean selection) {
        this.selectMode = selection;
    }


    public void setcircle() {
        shapeMoved = true;
        circleShape = true;

        // The radius is half the smaller side less 20 pixels, e.g. an 800 by 600 image gives 280,
        // so the circle starts inside the image.
        if (image.getWidth() <= image.getHeight()) {
            shape = new Shape(context, image.getWidth() / 2f, image.getHeight() / 2f, image.getWidth() / 2f - 20, false, image);
        } else {
            shape = new Shape(context, image.getWidth() / 2f, image.getHeight() / 2f, image.getHeight() / 2f - 20, false, image);
        }
        image.setShape(true);
        invalidate();
    }


    /**
     * Pinch handling: each scale step multiplies the image's scale factor and sets the stroke
     * width in inverse proportion.
     */
    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The width is computed from the new factor before it is stored, e.g. going from
            // factor 1 to 2 halves it, from 30 * density to 15 * density.
            strokePaint.setStrokeWidth(30 / (image.getScaleFactor() * detector.getScaleFactor()) * density);
            image.setScaleFactor(image.getScaleFactor() * detector.getScaleFactor());
            invalidate();

            return true;
        }

    }
}
