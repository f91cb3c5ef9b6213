/*
 * Tracks which child box is current: a newly added box becomes current at once, and each box's
 * click listener reassigns it later. Flip and delete act only on that box, and icon buttons reach
 * it through the listeners iconTouchListener builds.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The creator's canvas: holds the sticker boxes (ClipArt, ClipArtText) and knows the current one.
 * A box selects itself by performing its click when touched; a click on the canvas itself hides
 * every box's handles.
 */
public class StickerView extends RelativeLayout {

    private View currentSticker;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> disableAll());
    }

    public void addSticker(View box) {
        addView(box);
        // Replaces any click listener the box already had.
        box.setOnClickListener(v -> currentSticker = v);
        currentSticker = box;
    }

    public View getCurrentSticker() {
        return currentSticker;
    }

    public void disableAll() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only ClipArt and ClipArtText children are told to hide their handles; other children
            // are skipped.
            if (child instanceof ClipArt) {
                ((ClipArt) child).disableAll();
            } else if (child instanceof ClipArtText) {
                ((ClipArtText) child).disableAll();
            }
        }
    }

    public void removeCurrentSticker() {
        if (currentSticker != null) {
            removeView(currentSticker);
            // Afterwards flips and deletes do nothing until another box is added or touched.
            currentSticker = null;
        }
    }

    /**
     * Direction 1 mirrors the current box left to right, any other value top to bottom.
     */
    public void flipCurrentSticker(int direction) {
        if (currentSticker == null) {
            return;
        }
        if (direction == 1) {
            // Negating the current scale toggles the mirror while keeping its size: 1 becomes -1,
            // and a second flip brings back 1.
            currentSticker.setScaleX(-currentSticker.getScaleX());
        } else {
            currentSticker.setScaleY(-currentSticker.getScaleY());
        }
    }

    /**
     * Routes an icon button's touches to its event, with this canvas.
     */
    public OnTouchListener iconTouchListener(final StickerIconEvent iconEvent) {
        return (v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    iconEvent.onActionDown(this, event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    iconEvent.onActionMove(this, event);
                    break;
                case MotionEvent.ACTION_UP:
                    iconEvent.onActionUp(this, event);
                    break;
            }
            // Returning true for every action, handled or not, keeps the gesture with the icon so
            // it goes on to receive move and up.
            return true;
        };
    }
}
