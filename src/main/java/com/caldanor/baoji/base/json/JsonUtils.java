/*
 * Shares one Gson instance for all parsing. getObject returns null for malformed or mismatched
 * JSON instead of throwing, so callers must check for null.
 */
package com.caldanor.baoji.base.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Parses json into the given type; null when the text is not JSON of that shape.
     */
    public static <T> T getObject(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
