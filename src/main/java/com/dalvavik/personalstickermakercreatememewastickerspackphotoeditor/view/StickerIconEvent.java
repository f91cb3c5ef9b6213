/*
 * Each method gets the canvas and the event for one masked action; StickerView.iconTouchListener
 * calls them and handles no other action.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view;

import android.view.MotionEvent;

/**
 * What an icon button of the sticker canvas does with the touches it gets.
 */
public interface StickerIconEvent {

    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
