/*
 * Gives the flip handling inherited from AbstractFlipEvent a direction value of 1.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.view;

public class FlipHorizontallyEvent extends AbstractFlipEvent {

    @Override
    protected int getFlipDirection() {
        // horizontal flip
        return 1;
    }
}
