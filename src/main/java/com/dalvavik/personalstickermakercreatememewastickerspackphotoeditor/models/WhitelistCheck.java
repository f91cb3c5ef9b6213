/*
 * Asks each installed WhatsApp variant whether it holds a pack identifier, and combines the
 * answers. isWhitelisted learns which packages are present from Utility.appInstalledOrNot, then
 * calls isWhitelistedIn once per installed package. isWhitelistedIn derives the provider authority
 * from the package name, checks that the provider resolves, and queries it with this app's
 * authority and the pack identifier.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils.Utility;

/**
 * Asks the installed WhatsApp apps, through their whitelist-check provider, whether they already
 * hold a pack.
 */
public class WhitelistCheck {

    /**
     * Shared by the whitelist query and by StickerPackLoader's sticker Uris, so both name the same
     * provider authority.
     */
    public static final String RomaticSTICKER_APP_AUTHORITY = "com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.stickercontentprovider";

    private static final String CONSUMER_WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    private static final String SMB_WHATSAPP_PACKAGE_NAME = "com.whatsapp.w4b";
    private static final String CONTENT_PROVIDER = ".provider.sticker_whitelist_check";
    private static final String QUERY_PATH = "is_whitelisted";
    private static final String AUTHORITY_QUERY_PARAM = "authority";
    private static final String IDENTIFIER_QUERY_PARAM = "identifier";
    private static final String QUERY_RESULT_COLUMN_NAME = "result";

    /**
     * True when WhatsApp is installed and every installed WhatsApp app holds the pack.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        boolean consumerInstalled = Utility.appInstalledOrNot(context, CONSUMER_WHATSAPP_PACKAGE_NAME);
        boolean smbInstalled = Utility.appInstalledOrNot(context, SMB_WHATSAPP_PACKAGE_NAME);
        if (!consumerInstalled && !smbInstalled) {
            return false;
        }
        // A package that is not installed counts as agreeing: with only the consumer app present,
        // the second term is true and the result rests on the consumer app's answer alone.
        return (!consumerInstalled || isWhitelistedIn(context, identifier, CONSUMER_WHATSAPP_PACKAGE_NAME))
                && (!smbInstalled || isWhitelistedIn(context, identifier, SMB_WHATSAPP_PACKAGE_NAME));
    }

    private static boolean isWhitelistedIn(Context context, String identifier, String whatsappPackageName) {
        String authority = whatsappPackageName + CONTENT_PROVIDER;
        // Without a resolvable provider the package can't be asked, and the pack counts as not
        // held there.
        if (context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA) == null) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme("content").authority(authority).appendPath(QUERY_PATH)
                .appendQueryParameter(AUTHORITY_QUERY_PARAM, RomaticSTICKER_APP_AUTHORITY)
                .appendQueryParameter(IDENTIFIER_QUERY_PARAM, identifier).build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null or empty cursor means no; otherwise the first row's result column must be
            // exactly 1, and a cursor lacking that column makes getColumnIndexOrThrow throw.
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(QUERY_RESULT_COLUMN_NAME)) == 1;
        }
    }
}
