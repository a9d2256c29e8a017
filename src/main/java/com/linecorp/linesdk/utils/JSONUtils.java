/*
 * Helpers that copy values into org.json objects and read them back, skipping null inputs so
 * optional fields are left out of the output.
 */
package com.linecorp.linesdk.utils;

import com.linecorp.linesdk.message.Jsonable;
import com.linecorp.linesdk.message.Stringable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {


    /**
     * A null value adds no key. A Jsonable becomes a nested object and a Stringable becomes its
     * lower-cased name, so IMAGE is written as "image".
     */
    public static <T> void put(JSONObject jsonObject, String name, T value) throws JSONException {
        if (value == null) {
            return;
        }

        if (value instanceof Jsonable) {
            jsonObject.put(name, ((Jsonable) value).toJsonObject());
        } else if (value instanceof Stringable) {
            // Locale.ROOT keeps the case mapping the same whatever the device locale is.
            jsonObject.put(name, ((Stringable) value).name().toLowerCase(Locale.ROOT));
        } else {
            jsonObject.put(name, value);
        }
    }

    /**
     * A null list adds no key, but an empty list writes []. Jsonable elements are nested as
     * objects; other elements are put as they are.
     */
    public static <T> void putArray(JSONObject json, String name, List<T> list) throws JSONException {
        if (list == null) {
            return;
        }

        JSONArray array = new JSONArray();
        for (T element : list) {
            if (element instanceof Jsonable) {
                array.put(((Jsonable) element).toJsonObject());
            } else {
                array.put(element);
            }
        }

        json.put(name, array);
    }

    public static List<String> toStringList(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }

        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }

        return list;
    }
}
