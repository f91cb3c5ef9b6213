/*
 * Treats null and the empty string alike; a string of spaces is not empty.
 */
package com.dalvavik.personalstickermakercreatememewastickerspackphotoeditor.utils;

public class Utils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
