/*
 * Holds one background image URL, set once at construction and read back unchanged.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models;

/**
 * One background image, by the URL Picasso loads it from.
 */
public class StickerData {

    private final String url;

    public StickerData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
