/*
 * Holds dispatch parameters as a JSONObject parsed from a uri's json= part. Getters delegate to
 * org.json and throw JSONException for a missing key, but when nothing was parsed they return -1,
 * "" or an empty array instead. putInt creates the object on demand.
 */
package com.obvavia.cornhole.dispatch;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UriParams {
    JSONObject json;

    /**
     * Starts with an empty object, so getters throw for every key instead of returning fallbacks.
     */
    public UriParams() {
        json = new JSONObject();
    }

    public UriParams(String uri) {
        // Everything after the first "json=" is parsed. For ".../7?json={"id":3}" the offset is
        // indexOf + 5 (the length of "json="), giving {"id":3}. A uri without "json=" or a parse
        // failure leaves json null.
        if (uri.indexOf("json=") < 0) return;
        String paramsString = uri.substring(uri.indexOf("json=") + 5);
        try {
            json = new JSONObject(paramsString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getInt(String key) throws JSONException {
        return json != null ? json.getInt(key) : -1;
    }

    public Long getLong(String key) throws JSONException {
        return json != null ? json.getLong(key) : -1;
    }

    public String getString(String key) throws JSONException {
        return json != null ? json.getString(key) : "";
    }

    public int[] getIntArray(String key) throws JSONException {
        // The value is read as text and parsed as a JSON array, e.g. "[3,7]" gives {3, 7}.
        JSONArray tagArray = new JSONArray(json != null ? json.getString(key) : "[]");
        int[] tagIds = new int[tagArray.length()];
        for (int i = 0; i < tagArray.length(); i++) {
            try {
                // An entry that is not an int is logged and left 0.
                tagIds[i] = Integer.parseInt(tagArray.getString(i));
            } catch (NumberFormatException e) {
                Log.e("Dispatch", "Expecting an array of ints from URI");
            }
        }
        return tagIds;
    }

    public void putInt(String key, int value) {
        try {
            if (json == null) json = new JSONObject();
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
