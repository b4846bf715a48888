/*
 * Stand-in for the base framework: the form a text is stored in for searching: trimmed, lower case,
 * without accents.
 */
package com.alsalor.core.util;

import java.text.Normalizer;
import java.util.Locale;

public class SearchUtil {

    public static String toStore(String text) {
        if (text == null) {
            return null;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }
}
