/*
 * Keeps a string-keyed map of values that can be filled from an Android Bundle, a JSON object,
 * Base64-encoded JSON, Properties or another bundle, and written back out as JSON or Base64 JSON.
 * Values parsed from JSON are stored as strings, so getInt parses text when the stored value is
 * not a Number. Subclasses can hook in through afterInput, which runs at the end of fromJSON, and
 * beforeOutput, which runs at the start of toJSON. fromBase64String and toBase64String are inverse
 * paths through those two JSON methods.
 */
package com.garvira.sportal.entry;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import app.device.JsonUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

@SuppressWarnings({"unchecked","unused"})
public class SPLiteBundle implements Serializable {
    private static final long serialVersionUID = -3626767150347754818L;
    // Values keep whatever type was put in: Bundle values as-is, ints as Integer, JSON input as
    // String, JSONObject as given.
    protected Map<String,Object> mData = new HashMap<>();

    public SPLiteBundle() { this(null); }

    // Copies every Bundle entry without conversion.
    public SPLiteBundle(Bundle bundle) {
        if(bundle != null) {
            for(String key : bundle.keySet()) {
                mData.put(key, bundle.get(key));
            }
        }
    }

    protected void afterInput() {}
    protected void beforeOutput() {}

    public void clear() {
        mData.clear();
    }

    // Replaces all contents: clears the map, decodes NO_WRAP Base64 and parses the JSON text via
    // JsonUtils before handing it to fromJSON.
    public void fromBase64String(String data) {
        clear();
        JSONObject j = JsonUtils.parseJsonObject(new String(Base64.decode(data, Base64.NO_WRAP)));
        fromJSON(j);
    }

    public void fromJSON(JSONObject j) {
        mData.clear();
        // Each value is stored as its toString form, so a nested object becomes its JSON text and
        // a number becomes digits.
        Iterator i = j.keys();
        while(i.hasNext()) {
            String k = (String)i.next();
            Object v = j.opt(k);
            mData.put(k, v==null ? "" : v.toString());
        }
        afterInput();
    }

    public int getInt(String key) { return getInt(key,0); }
    // A Number is truncated with intValue; text is trimmed and parsed, so " 42 " gives 42 while
    // "4.2" or "abc" gives defaultValue.
    public int getInt(String key, int defaultValue) {
        Object v = mData.get(key);
        if(v == null) return defaultValue;
        else if(v instanceof Number) return ((Number)v).intValue();
        else {
            try {
                return Integer.parseInt(v.toString().trim());
            } catch (Exception ignored) {
                return defaultValue;
            }
        }
    }

    public String getStr(String key) { return getStr(key, ""); }
    public String getStr(String key, String defaultValue) {
        Object v = mData.get(key);
        return v == null ? defaultValue : v.toString();
    }
    public Set<String> keySet() { return mData.keySet(); }
    public SPLiteBundle put(String key, int value) {
        mData.put(key, value);
        return this;
    }
    public SPLiteBundle put(String key, String value) {
        // A null value is stored as an empty string, so getStr never returns the default for that
        // key.
        mData.put(key, value==null ? "" : value);
        return this;
    }
    public SPLiteBundle put(String key, JSONObject value) {
        // Calls with an empty key or a null object are ignored.
        if(!TextUtils.isEmpty(key) && value != null) {
            mData.put(key, value);
        }
        return this;
    }

    // Copies every entry of bd into this map; on duplicate keys the values from bd overwrite
    // existing ones.
    public void put(SPLiteBundle bd) {
        if(bd != null && bd.mData != null) {
            Map<String,Object> mp = bd.mData;
            for(String k : mp.keySet()) {
                mData.put(k, bd.mData.get(k));
            }
        }
    }



    // Stores each entry as strings; an entry whose key or value cannot be turned into a string is
    // skipped by the catch.
    public void putProperties(Properties props) {
        if(props != null) {
            for(Object obj : props.keySet()) {
                try {
                    put(obj.toString(), props.get(obj).toString());
                } catch (Exception ignored) {}
            }
        }
    }

    public void remove(String key) {
        mData.remove(key);
    }

    // Serialises through toJSON, so beforeOutput runs, and encodes the JSON text's bytes in the
    // platform default charset as NO_WRAP Base64.
    public String toBase64String() {
        return Base64.encodeToString(toJSON(null).toString().getBytes(), Base64.NO_WRAP);
    }

    // Writes into j when given, otherwise into a fresh object; existing keys in j with the same
    // name are overwritten.
    public JSONObject toJSON(JSONObject j) {
        if(j == null) j = new JSONObject();
        beforeOutput();
        for(String k : mData.keySet()) {
            JsonUtils.putValue(j, k, mData.get(k));
        }
        return j;
    }

    @Override
    public String toString() {
        return mData.toString();
    }
};
