/*
 * Builds the content Uri for one pack file, shaped content, authority, then STICKERS_ASSET,
 * identifier and stickerName, each added as its own encoded path segment.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models;

import android.net.Uri;

public class StickerPackLoader {

    /**
     * The Uri under which StickerContentProvider serves a sticker file of a pack.
     */
    public static Uri getStickerAssetUri(String identifier, String stickerName) {
        return new Uri.Builder().scheme("content").authority(WhitelistCheck.RomaticSTICKER_APP_AUTHORITY)
                .appendPath(StickerContentProvider.STICKERS_ASSET).appendPath(identifier).appendPath(stickerName).build();
    }
}
