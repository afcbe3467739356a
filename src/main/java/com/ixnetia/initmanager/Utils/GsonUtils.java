/*
 * Parses a JSON object string with Gson and returns one key's value as a string. It returns null
 * when the key is missing or JSON null.
 */
package com.ixnetia.initmanager.Utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class GsonUtils {

    //取 json 对象中某个键的值，没有该键时为 null
    public static String getValue(String json, String key) {
        JsonElement value = JsonParser.parseString(json).getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
