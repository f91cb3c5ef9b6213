package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils.RomaticConstants;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves the stored packs to WhatsApp, with the paths and columns of WhatsApp's third-party
 * sticker contract: metadata of all packs or of one, the sticker list of a pack, and the files
 * in filesDir/&lt;identifier&gt;/.
 */
public class StickerContentProvider extends ContentProvider {

    /**
     * Path names that form part of the contract; the matcher and getType both use them.
     */
    static final String METADATA = "metadata";
    static final String STICKERS = "stickers";
    static final String STICKERS_ASSET = "stickers_asset";

    /**
     * Match codes returned by the UriMatcher.
     */
    private static final int METADATA_ALL = 1;
    private static final int METADATA_SINGLE = 2;
    private static final int STICKERS_OF_PACK = 3;
    private static final int STICKER_FILE = 4;

    /**
     * Column order must match the row order built in metadataCursor.
     */
    private static final String[] METADATA_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy",
            "sticker_pack_license_agreement", "image_data_version", "whatsapp_will_not_cache_stickers",
            "animated_sticker_pack"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        // The authority comes from WhitelistCheck so provider and callers use the same one.
        String authority = WhitelistCheck.RomaticSTICKER_APP_AUTHORITY;
        matcher.addURI(authority, METADATA, METADATA_ALL);
        // "*" matches exactly one segment, here the pack identifier.
        matcher.addURI(authority, METADATA + "/*", METADATA_SINGLE);
        matcher.addURI(authority, STICKERS + "/*", STICKERS_OF_PACK);
        // Two segments: the pack identifier, then the file name.
        matcher.addURI(authority, STICKERS_ASSET + "/*/*", STICKER_FILE);
        return true;
    }

    /**
     * The provider starts before the Application, so it opens the storage itself when needed.
     */
    private List<StickerPack> storedPacks() {
        // Builds Hawk once, on the first read that finds it not built.
        if (!Hawk.isBuilt()) {
            Hawk.init(getContext()).build();
        }
        // Read fresh on every call; no packs are cached here.
        return Hawk.get(RomaticConstants.HAWK_KEY_STICKER_PACKS, new ArrayList<StickerPack>());
    }

    /**
     * Linear search by identifier; null when no pack matches.
     */
    private StickerPack storedPack(String identifier) {
        for (StickerPack pack : storedPacks()) {
            if (pack.getIdentifier().equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case METADATA_ALL:
                return metadataCursor(storedPacks());
            case METADATA_SINGLE: {
                StickerPack pack = storedPack(uri.getLastPathSegment());
                // An unknown identifier gives an empty cursor, not an error.
                return metadataCursor(pack == null ? Collections.<StickerPack>emptyList() : Collections.singletonList(pack));
            }
            case STICKERS_OF_PACK: {
                MatrixCursor cursor = new MatrixCursor(STICKER_COLUMNS);
                StickerPack pack = storedPack(uri.getLastPathSegment());
                if (pack != null) {
                    for (Sticker sticker : pack.getStickers()) {
                        // Emojis are joined with commas; an empty list gives an empty string.
                        cursor.addRow(new Object[]{sticker.getImageFileName(), TextUtils.join(",", sticker.getEmojis())});
                    }
                }
                return cursor;
            }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private Cursor metadataCursor(List<StickerPack> packs) {
        MatrixCursor cursor = new MatrixCursor(METADATA_COLUMNS);
        for (StickerPack pack : packs) {
            cursor.addRow(new Object[]{pack.getIdentifier(), pack.getName(), pack.getPublisher(),
                    pack.getTrayImageFile(), "", "", "", "", "", "", "1", 0, 0});
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Segments are stickers_asset, the identifier and the file name.
        List<String> segments = uri.getPathSegments();
        // Every URI except a sticker file is refused with FileNotFoundException.
        if (matcher.match(uri) != STICKER_FILE) {
            throw new FileNotFoundException("Not a sticker file: " + uri);
        }
        // For example stickers_asset/abc/tray.png opens filesDir/abc/tray.png.
        File file = new File(new File(getContext().getFilesDir(), segments.get(1)), segments.get(2));
        // Opening a missing file throws FileNotFoundException; the unknown length lets the reader
        // take the whole file.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        String authority = WhitelistCheck.RomaticSTICKER_APP_AUTHORITY;
        switch (matcher.match(uri)) {
            case METADATA_ALL:
                return "vnd.android.cursor.dir/vnd." + authority + "." + METADATA;
            case METADATA_SINGLE:
                return "vnd.android.cursor.item/vnd." + authority + "." + METADATA;
            case STICKERS_OF_PACK:
                return "vnd.android.cursor.dir/vnd." + authority + "." + STICKERS;
            case STICKER_FILE:
                // Only .png names get image/png; everything else, such as the creator's .webp
                // stickers, is image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only; insert, delete and update all throw.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
