/*
 * Implements a text sticker that can be dragged, rotated and resized inside a RelativeLayout
 * parent. It has delete, rotate and scale buttons and a border inflated from a layout resource,
 * with a text view as its content. The body's touch listener moves the view by editing the left
 * and top margins of a shared layoutParams object. The rotate listener turns the view about its
 * centre, and the scale listener changes its width, height and margins. Each gesture reloads its
 * anchor fields on ACTION_DOWN. Setters pass text, colour, typeface, gravity and px size to the
 * text view, and they do nothing when there is no text view.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.R;

public class ClipArtText extends RelativeLayout {

    Bitmap bitmap;
    Context context;
    /**
     * The anchor fields are reused by each gesture: as the grab offset from the margins while
     * moving, as the starting vector from the centre (y upward) while rotating, and as the raw
     * down point while resizing. The centre fields are written only by rotation.
     */
    int centerX, centerY, anchorX, anchorY;
    LayoutParams layoutParams;
    RelativeLayout parentLayout, root;

    public LayoutInflater mInflater;
    ImageView borderView;
    TextView textView;

    ImageButton deleteButton, rotateButton, scaleButton;

    /**
     * When set, moving, rotating, resizing and deleting are all ignored, although a touch on the
     * body still reveals the controls.
     */
    boolean frozen = false;
    /**
     * These fields capture the size and margins when a resize starts. idCounter is the next offset
     * that setImageId adds to the root id.
     */
    int idCounter, initialHeight, initialLeftMargin, initialTopMargin, initialWidth;

    float scale = 1;
    float startRotation;

    public interface DoubleTapListener {
        void onDoubleTap();
    }

    public ClipArtText(Context context) {
        super(context);
        this.context = context;
        this.root = this;
        this.anchorX = 0;
        this.anchorY = 0;
        this.centerX = 0;
        this.centerY = 0;
        this.mInflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.mInflater.inflate(R.layout.clipart_text, this, true);
        this.deleteButton = findViewById(R.id.del);
        this.rotateButton = findViewById(R.id.rotate);
        this.scaleButton = findViewById(R.id.sacle);
        this.borderView = findViewById(R.id.image);
        // The starting size is 250x250 px. Moves modify this exact params object and set it again,
        // so it must remain the one the view uses.
        this.layoutParams = new LayoutParams(250, 250);
        this.root.setLayoutParams(this.layoutParams);
        this.textView = findViewById(R.id.clipart);
        // The starting text size of 18 is in sp. getSeekProgress returns px, which is 18 scaled by
        // the display density and the font scale.
        this.textView.setTextSize(18);
        this.textView.setTag(Integer.valueOf(0));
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

    /**
     * Returns the text size in px, truncated to an int. This matches the px unit that setTextSize
     * takes, so the value round-trips. The fallback is 18 when there is no text view.
     */
    public int getSeekProgress() {
        if (this.textView == null)
            return 18;
        return (int) this.textView.getTextSize();
    }

    /**
     * Returns an empty string when there is no text view.
     */
    public String getText() {
        if (this.textView == null)
            return "";
        return this.textView.getText().toString();
    }

    /**
     * Drops the bitmap field and then fires any long-click listener set on this view.
     */
    public void resetImage() {
        this.bitmap = null;
        this.root.performLongClick();
    }

    /**
     * Takes Gravity constants such as Gravity.CENTER, which position the text inside its view.
     */
    public void setAlignment(int gravity) {
        if (this.textView != null)
            this.textView.setGravity(gravity);
    }

    public void setColor(int color) {
    }

    public void setFreeze(boolean freeze) {
        this.frozen = freeze;
    }

    /**
     * Uses the root id plus idCounter as the text view's id, then counts up. With a root id of 10,
     * calls yield 10, 11, 12.
     */
    public void setImageId() {
        this.textView.setId(this.root.getId() + this.idCounter);
        this.idCounter = (1 + this.idCounter);
    }

    /**
     * Chooses random margins that leave 400 px before the far edges. This must run once the view
     * is attached to a RelativeLayout that has been measured. For a parent 1920 px wide the left
     * margin lies in 0..1519, and a parent narrower than 400 px gives negative values.
     */
    public void setLocation() {
        this.parentLayout = ((RelativeLayout) getParent());
        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) this.root.getLayoutParams());
        params.topMargin =
                (int) (Math.random() * (this.parentLayout.getHeight() - 400));
        params.leftMargin =
                (int) (Math.random() * (this.parentLayout.getWidth() - 400));
        this.root.setLayoutParams(params);
    }

    /**
     * Auto-sizing is turned off, so sizes set through setTextSize stay fixed.
     */
    public void setRemoveAutoSize(int value) {
        if (this.textView != null)
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
    }

    public void setText(String text) {
        if (this.textView != null)
            this.textView.setText(text);
    }

    public void setTextColour(int color) {
        if (this.textView != null)
            this.textView.setTextColor(color);
    }

    public void setTextFont(Typeface typeface) {
        if (this.textView != null)
            this.textView.setTypeface(typeface);
    }

    /**
     * The size is taken as raw px, not sp.
     */
    public void setTextSize(int size) {
        if (this.textView != null)
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void enableAll() {
        deleteButton.setVisibility(VISIBLE);
        rotateButton.setVisibility(VISIBLE);
        scaleButton.setVisibility(VISIBLE);
        borderView.setVisibility(VISIBLE);
    }

    class DeleteClickListener implements OnClickListener {
        final ClipArtText clipArtText;

        DeleteClickListener(ClipArtText clipArtText) {
            this.clipArtText = clipArtText;
        }

        @Override
        public void onClick(View view) {
            // Only when not frozen, triggers the parent's click listener first and then removes
            // this view. The parent must be a RelativeLayout.
            if (!this.clipArtText.frozen) {
                this.clipArtText.parentLayout = ((RelativeLayout) this.clipArtText.getParent());
                this.clipArtText.parentLayout.performClick();
                this.clipArtText.parentLayout.removeView(this.clipArtText.root);
            }
        }
    }

    /**
     * Moves the view by setting its left and top margins from the raw finger position minus the
     * offset stored on touch-down.
     */
    class MoveTouchListener implements OnTouchListener {
        /**
         * Only ever fed down events from onTouch. Its double-tap handler returns false.
         */
        final GestureDetector gestureDetector =
                new GestureDetector(ClipArtText.this.context, new GestureListener(this));
        final ClipArtText clipArtText;

        MoveTouchListener(ClipArtText clipArtText) {
            this.clipArtText = clipArtText;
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
            // Shows the controls on any touch, including while frozen. The frozen branch still
            // returns true, which consumes the event.
            enableAll();
            if (ClipArtText.this.frozen) {
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.clipArtText.root.invalidate();
                    gestureDetector.onTouchEvent(event);
                    this.clipArtText.root.bringToFront();
                    this.clipArtText.root.performClick();
                    // Offset between the raw finger position and the margins. Each move subtracts
                    // it, so every drag depends on its own down event having run.
                    this.clipArtText.anchorX =
                            ((int) (event.getRawX() - this.clipArtText.layoutParams.leftMargin));
                    this.clipArtText.anchorY =
                            ((int) (event.getRawY() - this.clipArtText.layoutParams.topMargin));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // For example, a view 150 px tall in a 1920 px tall parent accepts top margins
                    // strictly between -100 and 1870. Outside that range the vertical position
                    // stays where it was.
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    this.clipArtText.parentLayout =
                            ((RelativeLayout) this.clipArtText.getParent());
                    // Each axis only moves while the view stays partly inside the parent
                    if ((x - this.clipArtText.anchorX >
                            -(2 * this.clipArtText.root.getWidth() / 3)) &&
                            (x - this.clipArtText.anchorX <
                                    this.clipArtText.parentLayout.getWidth() -
                                            this.clipArtText.root.getWidth() / 3))
                        this.clipArtText.layoutParams.leftMargin =
                                (x - this.clipArtText.anchorX);
                    if ((y - this.clipArtText.anchorY >
                            -(2 * this.clipArtText.root.getHeight() / 3)) &&
                            (y - this.clipArtText.anchorY <
                                    this.clipArtText.parentLayout.getHeight() -
                                            this.clipArtText.root.getHeight() / 3))
                        this.clipArtText.layoutParams.topMargin =
                                (y - this.clipArtText.anchorY);
                    // Hugely negative right and bottom margins keep RelativeLayout from squeezing
                    // the view when it is pushed past the parent's right or bottom edge.
                    this.clipArtText.layoutParams.rightMargin = -9999999;
                    this.clipArtText.layoutParams.bottomMargin = -9999999;
                    this.clipArtText.root.setLayoutParams(this.clipArtText.layoutParams);
                    break;
            }
            // Returning true consumes the gesture, so the move events keep coming to this
            // listener.
            return true;
        }
    }

    class RotateTouchListener implements OnTouchListener {
        final ClipArtText clipArtText;

        RotateTouchListener(ClipArtText clipArtText) {
            this.clipArtText = clipArtText;
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onTouch(View view, MotionEvent event) {
            if (this.clipArtText.frozen) {
                return clipArtText.frozen;
            }
            // Re-reads the layout params into the shared field, because moves and resizes may have
            // altered the margins.
            layoutParams =
                    ((LayoutParams) this.clipArtText.root.getLayoutParams());
            this.clipArtText.parentLayout =
                    ((RelativeLayout) this.clipArtText.getParent());
            int[] location = new int[2];
            parentLayout.getLocationOnScreen(location);
            // Converts the finger position to coordinates relative to the parent, the same space
            // as the margins.
            int x = (int) event.getRawX() - location[0];
            int y = (int) event.getRawY() - location[1];

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.clipArtText.root.invalidate();
                    this.clipArtText.startRotation =
                            this.clipArtText.root.getRotation();
                    // The centre is the margin plus half the size. Rotation pivots on the view's
                    // centre, so this point does not move during the turn.
                    this.clipArtText.centerX =
                            (layoutParams.leftMargin + this.clipArtText.getWidth() / 2);
                    this.clipArtText.centerY =
                            (layoutParams.topMargin + this.clipArtText.getHeight() / 2);
                    this.clipArtText.anchorX =
                            (x - this.clipArtText.centerX);
                    // The y term is inverted so the angle grows counter-clockwise, as in standard
                    // maths.
                    this.clipArtText.anchorY =
                            (this.clipArtText.centerY - y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The starting angle minus the current angle gives clockwise degrees for
                    // setRotation. For example, a finger starting directly above the centre (90°)
                    // and moved to its right (0°) yields 90, a clockwise quarter turn. Fractions
                    // are truncated by the int cast.
                    int angle = (int) (
                            Math.toDegrees(Math.atan2(clipArtText.anchorY, clipArtText.anchorX)) -
                                    Math.toDegrees(Math.atan2(
                                            this.clipArtText.centerY - y, x - this.clipArtText.centerX)));

                    // Wraps negative differences into the range 0..359.
                    if (angle < 0)
                        angle += 360;

                    // The int angle is promoted to float along with the starting rotation, so 350
                    // plus 20 wraps to 10.
                    this.clipArtText.root.setRotation((this.clipArtText.startRotation + angle) % 360);
                    break;
            }
            return true;
        }
    }

    class ScaleTouchListener implements OnTouchListener {
        final ClipArtText clipArtText;

        ScaleTouchListener(ClipArtText clipArtText) {
            this.clipArtText = clipArtText;
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onTouch(View view, MotionEvent event) {
            if (this.clipArtText.frozen) {
                return clipArtText.frozen;
            }
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            layoutParams =
                    ((LayoutParams) this.clipArtText.root.getLayoutParams());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.clipArtText.root.invalidate();
                    // Records the raw down point and the starting size and margins. Each move is
                    // computed from these, not from the last move.
                    this.clipArtText.anchorX = x;
                    this.clipArtText.anchorY = y;

                    this.clipArtText.initialWidth = this.clipArtText.root.getWidth();
                    this.clipArtText.initialHeight = this.clipArtText.root.getHeight();
                    this.clipArtText.root.getLocationOnScreen(new int[2]);

                    this.clipArtText.initialLeftMargin =
                            this.clipArtText.layoutParams.leftMargin;
                    this.clipArtText.initialTopMargin =
                            this.clipArtText.layoutParams.topMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Projects the drag onto the view's rotated axes: its length is multiplied by
                    // the cosine and sine of the drag direction minus the current rotation.
                    float angle = (float) Math.toDegrees(
                            Math.atan2(y - this.clipArtText.anchorY, x - this.clipArtText.anchorX));

                    if (angle < 0.0F)
                        angle += 360.0F;

                    int dx = (int) (
                            Math.sqrt(
                                    (x - this.clipArtText.anchorX) * (x - this.clipArtText.anchorX) +
                                            (y - this.clipArtText.anchorY) * (y - this.clipArtText.anchorY)) *
                                    Math.cos(Math.toRadians(angle - this.clipArtText.root.getRotation())));

                    int dy = (int) (
                            Math.sqrt(
                                    (x - this.clipArtText.anchorX) * (x - this.clipArtText.anchorX) + ((y - this.clipArtText.anchorY) *
                                            (y - this.clipArtText.anchorY))) *
                                    Math.sin(Math.toRadians(angle - this.clipArtText.root.getRotation())));

                    // Each dimension grows by twice its projected drag, and its margin moves back
                    // by one drag, so the centre holds still. For example, an unrotated 200x200
                    // view at margins 50,80 dragged 60 px straight down becomes 320 tall with a
                    // top margin of 20, and its width stays 200.
                    int newWidth = dx * 2 + this.clipArtText.initialWidth;
                    int newHeight = dy * 2 + this.clipArtText.initialHeight;
                    // A dimension is applied only while its new size exceeds 150 px. Otherwise
                    // that axis keeps its previous size and margin.
                    if (newWidth > 150) {
                        this.clipArtText.layoutParams.width = newWidth;
                        this.clipArtText.layoutParams.leftMargin =
                                (this.clipArtText.initialLeftMargin - dx);
                    }
                    if (newHeight > 150) {
                        this.clipArtText.layoutParams.height = newHeight;
                        this.clipArtText.layoutParams.topMargin =
                                (this.clipArtText.initialTopMargin - dy);
                    }
                    this.clipArtText.root.setLayoutParams(this.clipArtText.layoutParams);
                    // Triggers the view's long-click listener after each resize step.
                    clipArtText.root.performLongClick();
                    break;
            }
            return true;
        }
    }
}
