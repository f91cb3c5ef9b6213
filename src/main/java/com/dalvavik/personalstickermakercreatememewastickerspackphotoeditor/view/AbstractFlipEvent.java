/*
 * Ignores the down and move of a touch and flips only on release, so one press flips once however
 * far the finger drags. Subclasses only return the direction, where 1 means left to right.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view;

import android.view.MotionEvent;

/**
 * Mirrors the current sticker box on release, in the direction the subclass gives.
 */
public abstract class AbstractFlipEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker(getFlipDirection());
    }

    protected abstract int getFlipDirection();
}
