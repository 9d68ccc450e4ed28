/*
 * Null-or-blank text test: for example both "  " and null give true.
 */
package com.caldanor.baoji.base.utils;

public class StringUtils {
    /**
     * True when the text is null or blank, that is when there is nothing to show.
     */
    public static boolean isValidate(String text) {
        return text == null || text.trim().isEmpty();
    }
}
