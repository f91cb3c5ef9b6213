/*
 * Shows a short "Hello World!" toast, using the sticker view's context, when a touch on its icon
 * is released; the down and move events do nothing.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view;

import android.view.MotionEvent;
import android.widget.Toast;

public class HelloIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        Toast.makeText(stickerView.getContext(), "Hello World!", Toast.LENGTH_SHORT).show();
    }
}
