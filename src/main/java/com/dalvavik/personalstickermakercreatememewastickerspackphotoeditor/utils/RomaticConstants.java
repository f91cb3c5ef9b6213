/*
 * Shared string keys for stored sticker packs and intent extras, plus two forms of the app's store
 * listing link.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils;

public class RomaticConstants {

    /**
     * Key under which sticker pack data is stored.
     */
    public static final String HAWK_KEY_STICKER_PACKS = "KEY_STICKER_PACKS";

    /**
     * The market: scheme opens the listing in the store app, and the https form opens the same
     * listing in a browser.
     */
    public static final String RATE_US_LINK = "market://details?id=com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor";
    public static final String RATE_US_LINK_2 = "https://play.google.com/store/apps/details?id=com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor";
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";
}
