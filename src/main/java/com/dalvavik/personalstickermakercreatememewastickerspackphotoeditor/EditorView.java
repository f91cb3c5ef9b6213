package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

// View on which cutouts are drawn
public class EditorView extends View implements View.OnTouchListener {

    // Listener notified when a stroke is finished
    public interface IDrawingFinishedListener {
        void handle(Bitmap bitmap);
    }

    // Listener to be notified after stroke is completed
    public IDrawingFinishedListener drawingFinishedListener;

    // Image onto which masks are drawn
    public Bitmap sourceBitmap;

    // Local canvas onto which finished strokes are drawn
    public Canvas canvas;

    // Paths of all strokes, is used to generate combined
    // mask from separately drawn paths
    private ArrayList<Path> strokePaths =
            new ArrayList<Path>();

    // Context of the view
    private Context context;

    // Current stroke path
    public Path path;

    // Paint used to render the strokes
    public Paint paint;

    // Pointer count on the screen
    private int pointerCount = 0;

    // Customary variables for storing coordinates..
    // They are used for various UI operations
    private float downX = -1, downY = -1;
    private float secondX = -1, secondY = -1;
    private PointF midPoint, pinchMidPoint;
    private float pointerDistance = 0;
    private Matrix imageMatrix, savedMatrix;
    private int touchMode = 0;
    private float offsetX = 0, offsetY = 0;
    private int defaultLimit = 10;
    private int touchSlop = 0;
    private float lastX, lastY;

    // Just standard view constructor
    public EditorView(Context context, AttributeSet attrs) {
        super(context,attrs);

        // Initialize context
        this.context = context;

        // Register touch callbacks
        this.setOnTouchListener(this);

        // Initialize canvas painter
        paint  = new Paint();

        // Initialize paint settings
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(this.context.getResources().getColor(R.color.path));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6);

        // Initialize main objects
        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        canvas = new Canvas();
        path = new Path();
        // The path being drawn is always the last entry of strokePaths. This lets onDraw and the
        // mask render show the stroke while it grows.
        strokePaths.add(path);

        // Initialize helper variables
        midPoint = new PointF();
        pinchMidPoint = new PointF();

        // Get the touch slop of the device
        touchSlop = ViewConfiguration.get(context)
                .getScaledTouchSlop();
    }

    // Compute distance between fingers
    private float getPointerDistance(MotionEvent event) {

        float deltaX, deltaY;

        // Get X and Y distance between pointers
        deltaX = event.getX(0) - event.getX(1);
        deltaY = event.getY(0) - event.getY(1);

        // Return geometric distance
        return (float)Math.sqrt(
                deltaX * deltaX + deltaY * deltaY);
    }

    // Start stroke at specified coordinates with simple line move call
    private void startStroke(float x, float y) {

        // Reset the path
        path.reset();

        // Move path start to specified coordinates
        path.moveTo(x, y);

        // Set current X and Y values
        lastX = x; lastY = y;
    }

    // Compute midpoint of the first two pointers
    private void computeMidPoint(PointF point, MotionEvent event) {
        // Example: pointers at (100, 200) and (300, 400) give the midpoint (200, 300).
        point.set((event.getX(0) + event.getX(1)) /2,
                (event.getY(0) + event.getY(1)) / 2);
    }

    // Continue stroke with a quadratic curve
    private void continueStroke(float x, float y) {

        float deltaX, deltaY;

        // Calculate path point jump
        deltaX = Math.abs(lastX - x);
        deltaY = Math.abs(lastY - y);

        // Check if the move is above threshold
        if(deltaX >= 0 || deltaY >= 0) {

            // Add curve segment towards specified position
            this.path.quadTo(x, y, (lastX + x) / 2,
                    (lastY + y) / 2);

            // Update current coordinates
            lastX = x; lastY = y;
        }
    }

    // Internal helper for cropping: trims transparent columns and rows
    // on all four sides
    private Bitmap cropToContent(Bitmap srcBitmap) {

        int startX, startY;
        int endX, endY;

        // Build pixel array
        int[] pixels = new int[srcBitmap.
                getWidth() * srcBitmap.getHeight()];
        srcBitmap.getPixels(pixels, 0,
                srcBitmap.getWidth(), 0, 0,
                srcBitmap.getWidth(), srcBitmap.getHeight());

        // Prepare starting scan positions
        startX = 0; startY = 0;
        endX = srcBitmap.getWidth() - 1;
        endY = srcBitmap.getHeight() - 1;

        // Scan from left
        for (int rows = 0; rows < srcBitmap.getWidth();
             rows++)
            for (int cols = 0; cols < srcBitmap.
                    getHeight(); cols++)
                if (pixels[cols * srcBitmap.getWidth() + rows] != Color.TRANSPARENT) {
                    // In these scans, rows is the x index and cols the y index. Setting both loop
                    // variables past their bounds ends both loops at the first non-transparent
                    // pixel.
                    startX = rows;
                    rows = srcBitmap.getWidth();
                    cols = srcBitmap.getHeight();
                }

        // Scan from top
        for (int cols = 0; cols < srcBitmap.getHeight();
             cols++)
            for (int rows = 0; rows < srcBitmap.getWidth();
                 rows++)
                if (pixels[cols * srcBitmap.getWidth() + rows]
                        != Color.TRANSPARENT) {
                    startY = cols;
                    rows = srcBitmap.getWidth();
                    cols = srcBitmap.getHeight();
                }

        // Scan from right
        for (int rows = srcBitmap.getWidth() - 1; rows >= 0;
             rows--)
            for (int cols = srcBitmap.getHeight() - 1; cols >= 0;
                 cols--)
                if (pixels[cols * srcBitmap.getWidth() + rows]
                        != Color.TRANSPARENT) {
                    endX = rows;
                    rows = -1;
                    cols = 0;
                }

        // Scan from bottom
        for (int cols = srcBitmap.getHeight() - 1;
             cols >= 0; cols--)
            for (int rows = srcBitmap.getWidth() - 1;
                 rows >= 0; rows--)
                if (pixels[cols * srcBitmap.getWidth() + rows]
                        != Color.TRANSPARENT) {
                    // A fully transparent bitmap matches no pixel in any scan. In that case endX
                    // and endY stay at the last column and row and nothing is trimmed.
                    endY = cols;
                    cols = -1;
                    rows = 0;
                }

        // Return cropped bitmap
        return Bitmap.createBitmap(srcBitmap, startX, startY,
                endX - startX + 1, endY - startY + 1);
    }

    // Place bitmap centered in a square of the given size
    private Bitmap fitToSquare(Bitmap srcBitmap, int targetDim) {

        Bitmap imageBitmap;
        Bitmap outBitmap;
        Canvas painter;

        // Prepare bitmap of the required dimensions for painting
        outBitmap = Bitmap.createBitmap(targetDim,
                targetDim, Bitmap.Config.ARGB_8888);

        // Assign canvas to the specified bitmap
        painter = new Canvas(outBitmap);

        // Use provided bitmap as working bitmap
        imageBitmap = srcBitmap;

        // Resize input bitmap to fit in square
        if(imageBitmap.getWidth() > targetDim)
            imageBitmap = scaleToWidth(imageBitmap,
                    targetDim);
        if(imageBitmap.getHeight() > targetDim)
            imageBitmap = scaleToHeight(imageBitmap,
                    targetDim);

        // Place source bitmap in the middle of the image
        painter.drawBitmap(imageBitmap,
                (targetDim - imageBitmap.getWidth()) / 2,
                (targetDim - imageBitmap.getHeight()) / 2,
                null);

        // Return pointer to resulting bitmap
        return outBitmap;
    }

    // Clear current stroke
    private void clearCurrentPath() {

        // Clear all points on current path
        this.path.reset();

        // Clear last x and y coordinates
        lastX = -1; lastY = -1;
    }

    // Finish current stroke and start new one
    private void finishStroke() {

        // Stroke current path on the internal canvas
        this.path.lineTo(lastX, lastY);
        this.canvas.drawPath(path, paint);

        // Reset current path and add new one to commit
        // pool
        this.path = new Path();
        // The finished path stays in the list, and the fresh path becomes the new last entry.
        strokePaths.add(this.path);

        // Invoke completion callback
        if(this.drawingFinishedListener != null)
            drawingFinishedListener.handle(renderMaskedBitmap());
    }

    // Scale input bitmap to specified width
    public Bitmap scaleToWidth(Bitmap image, int maxWidth) {

        int newHeight;

        // Calculate height keeping the aspect ratio
        float aspectRatio = (float)image.getHeight() /
                image.getWidth();
        // Example: 400x300 scaled to width 200 gives a ratio of 0.75, so the height is 150.
        newHeight = Math.round(aspectRatio * maxWidth);

        // Return scaled bitmap
        return Bitmap.createScaledBitmap(image, maxWidth,
                newHeight, true);
    }

    // Creates thumbnail for current bitmap
    public Bitmap toThumbnail(Bitmap srcBitmap) {

        // Fit bitmap into a square of predefined size
        return fitToSquare(srcBitmap, 96);
    }

    // Scale bitmap to fit specified height
    public Bitmap scaleToHeight(Bitmap image, int maxHeight) {

        int newWidth;

        // Calculate scaling factor
        float aspectRatio = (float)image.getWidth() /
                image.getHeight();
        // Example: 300x600 scaled to height 200 gives a ratio of 0.5, so the width is 100.
        newWidth = Math.round(aspectRatio * maxHeight);

        // Return scaled bitmap
        return Bitmap.createScaledBitmap(image, newWidth,
                maxHeight, true);
    }

    // Perform bitmap preview compositing
    protected void onDraw(Canvas canvas){

        if(sourceBitmap != null) {

            // Draw base image with current transformation
            canvas.drawBitmap(sourceBitmap, imageMatrix,
                    paint);

            // Render all the strokes
            for (Path stroke : strokePaths)
                canvas.drawPath(stroke, paint);
        }
    }

    // Perform resize of current bitmap to fit current
    // dimensions
    @Override
    protected void onSizeChanged(int w, int h, int oldw,
                                 int oldh){

        // Invoke the default handler
        super.onSizeChanged(w, h, oldw, oldh);

        // Scale the bitmap
        if(sourceBitmap != null)
            sourceBitmap = scaleToWidth(sourceBitmap, w);
    }

    // Perform rotation of provided bitmap if it's not null
    public void rotate() {

        Matrix transformMatrix;

        // Check if we have a valid bitmap
        if(sourceBitmap != null) {

            // Rotate bitmap by 90 degrees
            transformMatrix = new Matrix();
            transformMatrix.postRotate(90);
            // A 90 degree rotation swaps width and height. The strokes and imageMatrix are left
            // unchanged.
            sourceBitmap = Bitmap.createBitmap(sourceBitmap,
                    0, 0, sourceBitmap.getWidth(),
                    sourceBitmap.getHeight(), transformMatrix,
                    true);

            // Update current visual representation
            invalidate();

        }

    }

    // Return bitmap with only masked part kept
    public Bitmap renderMaskedBitmap() {

        Bitmap image;

        // Return if null bitmap
        if(sourceBitmap == null)
            return null;

        // Create bitmap for image
        image = Bitmap.createBitmap(this.getWidth(),
                this.getHeight(),
                Bitmap.Config.ARGB_8888);

        // Create canvas and paint
        Canvas canvas = new Canvas(image);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);

        // Draw all the strokes onto the bitmap
        for(Path path : strokePaths)
            canvas.drawPath(path, paint);

        // Keep only the image pixels covered by the strokes,
        // drawn with the transformation matrix
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.SRC_IN));
        // Drawing with imageMatrix lines the image up with the strokes as they were seen on
        // screen.
        canvas.drawBitmap(sourceBitmap, imageMatrix, paint);

        // Return the image
        return buildStickerBitmap(image);
    }

    // Reset all strokes
    public void reset() {

        strokePaths.clear();
        // After clear the list holds exactly the current path object, so drawing continues into
        // it.
        strokePaths.add(path);
        invalidate();
    }

    // Processing for touch events
    public boolean onTouch(View v, MotionEvent event) {

        int actionCode;
        float spread;
        float x, y;

        // Get event coordinates
        x = event.getX(); y = event.getY();

        // Get the action code
        actionCode = (event.getAction() & MotionEvent.ACTION_MASK);

        // Switch on action code
        switch (actionCode) {

            // Down pressed
            // Second down pressed
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                // Increase the touch pointer number
                pointerCount++;

                // Begin stroke under initial pointer
                if(pointerCount == 1 && (downX == -1) && (downY == -1)) {

                    this.startStroke(x, y);
                    this.touchMode = 1;
                    downX = x; downY = y;

                    Log.d("ExampleApp", "Draw touch detected");
                }

                // Initialize movement with both pointers
                if(pointerCount == 2) {

                    // Clear current stroke and switch to
                    // image positioning
                    this.clearCurrentPath();
                    this.touchMode = 2;

                    secondX = event.getX(1);
                    secondY = event.getY(1);

                    // Unless sensitivity threshold is crossed
                    // do not perform any action
                    pointerDistance = this.getPointerDistance(event);
                    if(pointerDistance > defaultLimit) {

                        // Save initial image transformation
                        savedMatrix.set(imageMatrix);

                        // Calculate mid-point
                        this.computeMidPoint(pinchMidPoint,
                                event);
                    }
                }
                break;

            // Pointer was moved on the screen
            case MotionEvent.ACTION_MOVE:

                // Scale the image when in two-pointer mode
                if(this.touchMode == 2) {

                    PointF mid = new PointF();
                    this.computeMidPoint(mid, event);

                    // Check if the move is above sensitivity
                    // threshold
                    spread = this.getPointerDistance(event);
                    if(spread > defaultLimit) {

                        // Calculate scaling factor
                        float changeFactor = spread /
                                pointerDistance;

                        // Restore original matrix
                        imageMatrix.set(savedMatrix);

                        // Perform scaling
                        imageMatrix.postScale(changeFactor,
                                changeFactor, pinchMidPoint.x,
                                pinchMidPoint.y);
                        this.invalidate();

                        // Returning here keeps a pinch move from also extending the stroke below.
                        return true;
                    }
                }

                // Continue stroke on current pointer position while drawing
                if(this.touchMode == 1)
                    this.continueStroke(x, y);
                this.invalidate();
                break;

            // Up used
            // Second up used
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:

                // Decrease pointer count
                pointerCount--;

                // Clear commit point to allow new coordinates
                // to fire
                downX = -1; downY = -1;

                // Finish the stroke if needed or
                // clear pinch position
                if(this.touchMode == 1)
                    finishStroke();
                else if(this.touchMode == 2) {
                    secondX = -1;
                    secondY = -1;
                }

                // Clear movement mode
                this.touchMode = 0;

                // Refresh current image
                this.invalidate();
                break;
        }

        // Invalidate the UI component
        this.invalidate();

        // Return default flag
        return true;
    }

    // Set current bitmap
    public void setBitmap(Bitmap srcBitmap) {
        sourceBitmap = srcBitmap;
    }

    // Set listener
    public void setListener(IDrawingFinishedListener listener) {
        drawingFinishedListener = listener;
    }

    // Convert current image to usable sticker
    public Bitmap buildStickerBitmap(Bitmap sourceBitmap) {

        Bitmap copyBitmap;
        Paint paint;
        Canvas tmpCanvas;

        // Create a bitmap with stroke drawn at edges
        copyBitmap = Bitmap.createBitmap(this.getWidth(),
                this.getHeight(), Bitmap.Config.ARGB_8888);
        tmpCanvas = new Canvas(copyBitmap);

        // Set paint attributes
        paint = new Paint();
        paint.setColor(context.getResources()
                .getColor(R.color.text));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(20);

        // Stroke each of the path on the canvas
        for(Path path : this.strokePaths)
            tmpCanvas.drawPath(path, paint);

        // Place result on the image with outline enabled
        tmpCanvas.drawBitmap(sourceBitmap, 0, 0, paint);

        // Crop, resize and give result to user
        return fitToSquare(cropToContent(copyBitmap),
                512);
    }
}
