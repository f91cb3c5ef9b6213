/*
 * Holds one artwork's thumbnail and full-size asset paths plus a group number, all fixed at
 * construction.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models;

/**
 * One artwork: its thumbnail and full-size asset paths, and the group it belongs to.
 */
public class ArtworkBean {

    private final String thumb;
    private final String original;
    /**
     * Set at construction; there is no getter for it.
     */
    private final int group;

    public ArtworkBean(String thumb, String original, int group) {
        this.thumb = thumb;
        this.original = original;
        this.group = group;
    }

    public String getThumb() {
        return thumb;
    }

    public String getOriginal() {
        return original;
    }
}
