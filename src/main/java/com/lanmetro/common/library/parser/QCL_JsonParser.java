package com.lanmetro.common.library.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads values from a JSON reply by key, at any depth (the first match, depth first). */
public class QCL_JsonParser {

    private final Object root;

    public QCL_JsonParser(String json) {
        Object parsed = null;
        try {
            String s = json == null ? "" : json.trim();
            parsed = s.startsWith("[") ? new JSONArray(s) : new JSONObject(s);
        } catch (JSONException e) {
            parsed = null;
        }
        root = parsed;
    }

    private static Object find(Object node, String key) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            if (o.has(key)) return o.opt(key);
            for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
                Object found = find(o.opt(it.next()), key);
                if (found != null) return found;
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                Object found = find(a.opt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    public boolean hasTagValue(String key) {
        return find(root, key) != null;
    }

    /** The value as text ("" when missing or null). */
    public String getTagValue(String key) {
        Object v = find(root, key);
        return v == null || v == JSONObject.NULL ? "" : v.toString();
    }

    /** The value as a number (-1 when missing or not a number). */
    public int getTagIntegerValue(String key) {
        try {
            return Integer.parseInt(getTagValue(key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
