/*
 * Runs a fixed sequence of checks on a pack and stops at the first failure, so the user sees one
 * message at a time. findProblem returns that message or null. verifyStickerPackValidity shows any
 * message in a long toast and turns the result into a boolean.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.models;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

/**
 * Checks a pack against WhatsApp's rules for third-party packs. A broken rule is shown to the
 * user and reported as false.
 */
public class StickerPackValidator {

    private static final int MAX_TEXT_LENGTH = 128;
    private static final int MIN_STICKERS = 3;
    private static final int MAX_STICKERS = 30;

    public static boolean verifyStickerPackValidity(Context context, StickerPack pack) {
        String problem = findProblem(context, pack);
        if (problem != null) {
            Toast.makeText(context, problem, Toast.LENGTH_LONG).show();
        }
        return problem == null;
    }

    /**
     * Order matters: text fields first, then sticker count, then files in the folder named by the
     * identifier under filesDir. A pack with two stickers therefore reports "A pack needs 3 to 30
     * stickers; this one has 2" even when its files are missing too.
     */
    static String findProblem(Context context, StickerPack pack) {
        if (!isPresent(pack.getIdentifier()) || !isPresent(pack.getName()) || !isPresent(pack.getPublisher())) {
            return "The pack needs an identifier, a name and a publisher of at most " + MAX_TEXT_LENGTH + " characters";
        }
        int count = pack.getStickers().size();
        if (count < MIN_STICKERS || count > MAX_STICKERS) {
            return "A pack needs " + MIN_STICKERS + " to " + MAX_STICKERS + " stickers; this one has " + count;
        }
        File folder = new File(context.getFilesDir(), pack.getIdentifier());
        if (!isPresent(pack.getTrayImageFile()) || !new File(folder, pack.getTrayImageFile()).isFile()) {
            return "The pack has no tray icon";
        }
        for (Sticker sticker : pack.getStickers()) {
            if (!new File(folder, sticker.getImageFileName()).isFile()) {
                return "Sticker file missing: " + sticker.getImageFileName();
            }
        }
        return null;
    }

    private static boolean isPresent(String text) {
        // Null, empty or whitespace-only text fails; the length limit counts the untrimmed text,
        // so 129 characters fail even if some are spaces.
        return text != null && !text.trim().isEmpty() && text.length() <= MAX_TEXT_LENGTH;
    }
}
