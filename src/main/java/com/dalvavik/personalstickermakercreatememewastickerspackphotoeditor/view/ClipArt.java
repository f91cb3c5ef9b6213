/*
 * Implements an image sticker that sits in a RelativeLayout parent and can be dragged, rotated and
 * resized, with delete, rotate and scale buttons and a border inflated from a layout resource.
 * Dragging the body moves the whole view. The rotate and scale buttons each drive their own touch
 * listener. Gesture state (anchor point, centre, starting rotation, starting size and margins)
 * lives in fields of the outer view and is reloaded on each gesture's ACTION_DOWN. Position and
 * size are stored as margins, width and height on a shared layoutParams object, which the
 * listeners edit and then reapply. The frozen flag blocks editing, and enableAll and disableAll
 * show or hide the controls.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.R;

public class ClipArt extends RelativeLayout {

    Bitmap bitmap;
    Context context;
    /**
     * anchorX and anchorY mean something different in each gesture: while dragging they are the
     * finger's offset from the view's top-left margin, while rotating they are the starting vector
     * from the centre with y pointing up, and while scaling they are the raw down point. centerX
     * and centerY are the view's centre in parent coordinates and are set only by rotation.
     */
    int centerX, centerY, anchorX, anchorY;
    LayoutParams layoutParams;
    RelativeLayout parentLayout, root;

    public LayoutInflater mInflater;
    ImageView clipArtView, borderView;

    ImageButton deleteButton, rotateButton, scaleButton;

    /**
     * When true, drag, rotate, scale and delete make no change, though touching the body still
     * shows the controls.
     */
    boolean frozen = false;
    /**
     * The initial fields hold the size and margins captured at the start of a scale gesture.
     * idCounter is the offset that setImageId adds to the root's id next.
     */
    int idCounter, initialHeight, initialLeftMargin, initialTopMargin, initialWidth;

    float scale = 1;
    float startRotation;

    public interface DoubleTapListener {
        void onDoubleTap();
    }

    public ClipArt(Context context) {
        super(context);
        this.context = context;
        this.root = this;
        this.anchorX = 0;
        this.anchorY = 0;
        this.centerX = 0;
        this.centerY = 0;
        this.mInflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.mInflater.inflate(R.layout.clipart, this, true);
        this.deleteButton = findViewById(R.id.del);
        this.rotateButton = findViewById(R.id.rotate);
        this.scaleButton = findViewById(R.id.sacle);
        this.borderView = findViewById(R.id.image);
        // The default size is 250x250 px. The drag listener edits this same params object and
        // reapplies it, so it has to remain the view's layout params.
        this.layoutParams = new LayoutParams(250, 250);
        this.root.setLayoutParams(this.layoutParams);
        this.clipArtView = findViewById(R.id.clipart);
        this.clipArtView.setImageResource(R.drawable.ic_launcher);
        // Tag 0 stands for no colour applied; setColor overwrites it with the chosen colour.
        this.clipArtView.setTag(Integer.valueOf(0));
        // Touches on the body drag the view, and each button gets its own listener. All of these
        // listeners write to this view's shared fields.
        setOnTouchListener(new MoveTouchListener(this));
        this.scaleButton.setOnTouchListener(new ScaleTouchListener(this));
        this.rotateButton.setOnTouchListener(new RotateTouchListener(this));
        this.deleteButton.setOnClickListener(new DeleteClickListener(this));
    }

    public void disableAll() {
        this.deleteButton.setVisibility(INVISIBLE);
        this.rotateButton.setVisibility(INVISIBLE);
        this.scaleButton.setVisibility(INVISIBLE);
        this.borderView.setVisibility(INVISIBLE);
    }

    public ImageView getImageView() {
        return this.clipArtView;
    }

    /**
     * Returns the image view's alpha, which runs from 0 (transparent) to 1 (opaque).
     */
    public float getOpacity() {
        return this.clipArtView.getAlpha();
    }

    /**
     * Clears the bitmap field and then fires whatever long-click listener is registered on this
     * view.
     */
    public void resetImage() {
        this.bitmap = null;
        this.root.performLongClick();
    }

    /**
     * Turns the image grey and then tints it. Each of red, green and blue becomes 0.33 × (r+g+b)
     * plus the matching channel of color, clamped to 0..255, while alpha passes through unchanged.
     * For a pixel (90,120,150) and pure red, red becomes 118.8+255, clamped to 255, and green and
     * blue both become 118.8.
     */
    public void setColor(int color) {
        this.clipArtView.getDrawable().setColorFilter(null);
        this.clipArtView.getDrawable().setColorFilter(new ColorMatrixColorFilter(new float[]{
                0.33F, 0.33F, 0.33F, 0, Color.red(color), 0.33F, 0.33F, 0.33F, 0, Color.green(color),
                0.33F, 0.33F, 0.33F, 0, Color.blue(color), 0, 0, 0,
                1, 0
        }));
        // Stores the colour in the tag so it can be read back from the image view.
        this.clipArtView.setTag(Integer.valueOf(color));
        // Fires the view's long-click listener, if one is registered.
        this.root.performLongClick();
    }

    public void setFreeze(boolean freeze) {
        this.frozen = freeze;
    }

    /**
     * Sets the image view's id to the root's id plus idCounter, then increments the counter. With
     * a root id of 5, successive calls give 5, 6, 7 and so on.
     */
    public void setImageId() {
        ImageView imageView = this.clipArtView;
        imageView.setId(root.getId() + this.idCounter);
        this.idCounter = (1 + this.idCounter);
    }

    public void setImageView(Drawable drawable) {
        if (this.clipArtView != null)
            this.clipArtView.setImageDrawable(drawable);
    }

    /**
     * Puts the view at a random margin, keeping 400 px clear of the far edges. It needs a measured
     * RelativeLayout parent. For a parent 1000 px tall the top margin falls in 0..599, and a
     * parent under 400 px gives a negative range.
     */
    public void setLocation() {
        this.parentLayout = ((RelativeLayout) getParent());
        LayoutParams params = ((LayoutParams) this.root.getLayoutParams());
        params.topMargin =
                (int) (Math.random() * (this.parentLayout.getHeight() - 400));
        params.leftMargin =
                (int) (Math.random() * (this.parentLayout.getWidth() - 400));
        this.root.setLayoutParams(params);
    }

    public void enableAll() {
        deleteButton.setVisibility(VISIBLE);
        rotateButton.setVisibility(VISIBLE);
        scaleButton.setVisibility(VISIBLE);
        borderView.setVisibility(VISIBLE);
    }

    class DeleteClickListener implements OnClickListener {
        final ClipArt clipArt;

        DeleteClickListener(ClipArt clipArt) {
            this.clipArt = clipArt;
        }

        @Override
        public void onClick(View view) {
            // Unless frozen, fires the parent's click listener and then detaches this view. The
            // parent has to be a RelativeLayout for the cast to succeed.
            if (!this.clipArt.frozen) {
                this.clipArt.parentLayout = ((RelativeLayout) this.clipArt.getParent());
                this.clipArt.parentLayout.performClick();
                this.clipArt.parentLayout.removeView(this.clipArt.root);
            }
        }
    }

    /**
     * Drags the view by rewriting its left and top margins. The finger keeps the same offset from
     * the view's corner that it had on touch-down.
     */
    class MoveTouchListener implements OnTouchListener {
        /**
         * Gets only the down events passed to it below. Its double-tap callback reports the event
         * as unhandled.
         */
        final GestureDetector gestureDetector =
                new GestureDetector(ClipArt.this.context, new GestureListener(this));
        final ClipArt clipArt;

        MoveTouchListener(ClipArt clipArt) {
            this.clipArt = clipArt;
        }

        class GestureListener extends GestureDetector.SimpleOnGestureListener {

            final MoveTouchListener touchListener;

            GestureListener(MoveTouchListener touchListener) {
                this.touchListener = touchListener;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return false;
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Any touch on the body shows the controls, even while frozen. Returning true in that
            // case still consumes the touch.
            enableAll();
            if (ClipArt.this.frozen) {
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.clipArt.root.invalidate();
                    gestureDetector.onTouchEvent(event);
                    this.clipArt.root.bringToFront();
                    this.clipArt.root.performClick();
                    // Records the finger's offset from the margins in raw screen pixels. Moves
                    // reuse this offset, so a drag has to begin with this down event.
                    this.clipArt.anchorX =
                            ((int) (event.getRawX() - this.clipArt.layoutParams.leftMargin));
                    this.clipArt.anchorY =
                            ((int) (event.getRawY() - this.clipArt.layoutParams.topMargin));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // For example, a view 300 px wide in a 1080 px parent accepts left margins
                    // strictly between -200 and 980, which keeps at least a third of it visible.
                    // Once past a limit, that axis simply stops updating.
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    this.clipArt.parentLayout =
                            ((RelativeLayout) this.clipArt.getParent());
                    // Each axis only moves while the view stays partly inside the parent
                    if ((x - this.clipArt.anchorX >
                            -(2 * this.clipArt.root.getWidth() / 3)) &&
                            (x - clipArt.anchorX <
                                    this.clipArt.parentLayout.getWidth() -
                                            this.clipArt.root.getWidth() / 3))
                        this.clipArt.layoutParams.leftMargin = (x - this.clipArt.anchorX);
                    if ((y - this.clipArt.anchorY >
                            -(2 * this.clipArt.root.getHeight() / 3)) &&
                            (y - clipArt.anchorY <
                                    this.clipArt.parentLayout.getHeight() -
                                            this.clipArt.root.getHeight() / 3))
                        this.clipArt.layoutParams.topMargin = (y - this.clipArt.anchorY);
                    // The very large negative right and bottom margins let the view extend past
                    // the parent's far edges without RelativeLayout shrinking it to fit.
                    this.clipArt.layoutParams.rightMargin = -9999999;
                    this.clipArt.layoutParams.bottomMargin = -9999999;
                    this.clipArt.root.setLayoutParams(this.clipArt.layoutParams);
                    break;
            }
            // Returning true consumes the down event, so the move events of the same gesture keep
            // arriving here.
            return true;
        }
    }

    class RotateTouchListener implements OnTouchListener {
        final ClipArt clipArt;

        RotateTouchListener(ClipArt clipArt) {
            this.clipArt = clipArt;
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onTouch(View view, MotionEvent event) {
            if (this.clipArt.frozen) {
                return clipArt.frozen;
            }
            // Reloads the shared layoutParams field from the view, because drags and resizes may
            // have changed its margins.
            layoutParams =
                    ((RelativeLayout.LayoutParams) this.clipArt.root.getLayoutParams());
            this.clipArt.parentLayout =
                    ((RelativeLayout) this.clipArt.getParent());
            int[] location = new int[2];
            parentLayout.getLocationOnScreen(location);
            // Converts the touch point to coordinates relative to the parent's top-left corner,
            // the same space the margins use.
            int x = (int) event.getRawX() - location[0];
            int y = (int) event.getRawY() - location[1];

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.clipArt.root.invalidate();
                    this.clipArt.startRotation =
                            this.clipArt.root.getRotation();
                    // Computes the centre from the margins plus half the size. The view rotates
                    // about its centre, so this point stays put.
                    this.clipArt.centerX =
                            (layoutParams.leftMargin + this.clipArt.getWidth() / 2);
                    this.clipArt.centerY =
                            (layoutParams.topMargin + this.clipArt.getHeight() / 2);
                    this.clipArt.anchorX = (x - this.clipArt.centerX);
                    // Flips the y difference so angles follow the counter-clockwise maths
                    // convention.
                    this.clipArt.anchorY = (this.clipArt.centerY - y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Subtracting the current angle from the starting angle turns a
                    // counter-clockwise change into the clockwise degrees that setRotation
                    // expects. For example, starting right of the centre (0°) and moving to
                    // directly below it (-90°) gives 90, a quarter turn clockwise. The int cast
                    // drops fractional degrees.
                    int angle = (int) (
                            Math.toDegrees(Math.atan2(clipArt.anchorY, clipArt.anchorX)) -
                                    Math.toDegrees(Math.atan2(
                                            this.clipArt.centerY - y, x - this.clipArt.centerX)));
                    // Moves negative differences into the range 0..359 before they are added to
                    // the starting rotation.
                    if (angle < 0)
                        angle += 360;
                    // The modulo keeps the result below 360, so a start of 300 plus 90 becomes 30.
                    this.clipArt.root.setRotation((this.clipArt.startRotation + angle) % 360.0F);
                    break;
            }
            return true;
        }
    }

    class ScaleTouchListener implements OnTouchListener {
        final ClipArt clipArt;

        ScaleTouchListener(ClipArt clipArt) {
            this.clipArt = clipArt;
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onTouch(View view, MotionEvent event) {
            if (this.clipArt.frozen) {
                return clipArt.frozen;
            }
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            layoutParams =
                    ((RelativeLayout.LayoutParams) this.clipArt.root.getLayoutParams());

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.clipArt.root.invalidate();
                    // Captures the raw down point and the starting size and margins. Every move is
                    // measured against these values, not against the previous move.
                    this.clipArt.anchorX = x;
                    this.clipArt.anchorY = y;
                    this.clipArt.initialWidth = this.clipArt.root.getWidth();
                    this.clipArt.initialHeight = this.clipArt.root.getHeight();
                    this.clipArt.root.getLocationOnScreen(new int[2]);
                    this.clipArt.initialLeftMargin =
                            this.clipArt.layoutParams.leftMargin;
                    this.clipArt.initialTopMargin =
                            this.clipArt.layoutParams.topMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Splits the drag from the down point into the view's own axes by subtracting
                    // the view's rotation from the drag direction. This way, dragging along a
                    // rotated edge resizes that edge.
                    float angle = (float) Math.toDegrees(
                            Math.atan2(y - this.clipArt.anchorY, x - this.clipArt.anchorX));
                    if (angle < 0.0F)
                        angle += 360.0F;
                    int dx = (int) (
                            Math.sqrt(
                                    (x - this.clipArt.anchorX) * (x - this.clipArt.anchorX) +
                                            (y - this.clipArt.anchorY) * (y - this.clipArt.anchorY)) *
                                    Math.cos(Math.toRadians(angle - this.clipArt.root.getRotation())));
                    int dy = (int) (
                            Math.sqrt(
                                    (x - this.clipArt.anchorX) * (x - this.clipArt.anchorX) + ((y - this.clipArt.anchorY) *
                                            (y - this.clipArt.anchorY))) *
                                    Math.sin(Math.toRadians(angle - this.clipArt.root.getRotation())));
                    // Width and height grow by twice the projected drag, and the margins shift
                    // back by one drag, so the centre stays still. For example, an unrotated
                    // 250x250 view at margins 100,100 dragged 40 px right becomes 330 wide with a
                    // left margin of 60. At rotation 90 the same drag gives dy = -40, so the
                    // height drops to 170 and the top margin rises to 140.
                    int newWidth = dx * 2 + this.clipArt.initialWidth;
                    int newHeight = dy * 2 + this.clipArt.initialHeight;
                    // An axis updates only while its new size is above 150 px; otherwise it keeps
                    // its last applied size and margin.
                    if (newWidth > 150) {
                        this.clipArt.layoutParams.width = newWidth;
                        this.clipArt.layoutParams.leftMargin =
                                (this.clipArt.initialLeftMargin - dx);
                    }
                    if (newHeight > 150) {
                        this.clipArt.layoutParams.height = newHeight;
                        this.clipArt.layoutParams.topMargin =
                                (this.clipArt.initialTopMargin - dy);
                    }
                    this.clipArt.root.setLayoutParams(this.clipArt.layoutParams);
                    // Fires the view's long-click listener on every resize step.
                    root.performLongClick();
                    break;
            }
            return true;
        }
    }
}
