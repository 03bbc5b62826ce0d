package core.common.net.json.bean;

import android.text.TextUtils;

import app.file.LogUtils;
import app.lib.json.core.bean.JsonBean;
import app.sdk.base.data.json.JsonConvertible;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the JSON beans, and the helpers they use. A subclass overrides parseFrom(JSONObject)
 * and toJson(), each calling super first; the base itself reads and writes nothing.
 */
public class JsonUtils implements JsonBean {

    /** Reads nothing; null is accepted, since subclasses pass their input on unchecked. */
    @Override
    public void parseFrom(JSONObject json) {
    }

    /** Parses the text as a JSON object; empty or bad text is logged and leaves this unchanged. */
    public void parseFrom(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            parseFrom(new JSONObject(text));
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
    }

    /** A new object, which subclasses fill. */
    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }

    /** The JSON text, which parseFrom(String) reads back. */
    @Override
    public String toString() {
        return toJson().toString();
    }

    /** The value as text, "" when the object or the value is missing or null. */
    public static String obtString(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key);
    }

    /**
     * One new bean per object of the array, in order; elements that are not objects are skipped.
     * A null array gives an empty list.
     */
    public static <T extends JsonBean> List<T> parseJsonList(Class<T> clazz, JSONArray array) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            try {
                T bean = clazz.newInstance();
                bean.parseFrom(item);
                list.add(bean);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return list;
    }

    /** As parseJsonList(Class, JSONArray) on the text; empty or bad text gives an empty list. */
    public static <T extends JsonBean> List<T> parseJsonList(Class<T> clazz, String text) {
        JSONArray array = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                array = new JSONArray(text);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }
        return parseJsonList(clazz, array);
    }

    /** The toJson() of each element, in order; null elements are skipped, a null list is empty. */
    public static JSONArray getJSONArrayFrom(Collection<? extends JsonConvertible> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (JsonConvertible item : list) {
                if (item != null) {
                    array.put(item.toJson());
                }
            }
        }
        return array;
    }

    /** The same array as getJSONArrayFrom, so that optJSONArray and obtString both read it back. */
    public static JSONArray getJSONStringFrom(Collection<? extends JsonConvertible> list) {
        return getJSONArrayFrom(list);
    }

    /** The strings as an array; a null list is empty. */
    public static JSONArray getJSONArrayFromList(Collection<String> list) {
        return buildJSONArray(null, list);
    }

    /**
     * The strings as an array: plain strings when name is empty, else objects {name: value}.
     */
    public static JSONArray buildJSONArray(String name, Collection<String> list) {
        JSONArray array = new JSONArray();
        if (list == null) {
            return array;
        }
        for (String value : list) {
            if (TextUtils.isEmpty(name)) {
                array.put(value);
            } else {
                JSONObject item = new JSONObject();
                try {
                    item.put(name, value);
                } catch (JSONException e) {
                    LogUtils.logException(e);
                }
                array.put(item);
            }
        }
        return array;
    }

    /**
     * The strings of an array built by buildJSONArray with the same name: an object element gives
     * its value under name, any other element its text. A null array gives an empty list.
     */
    public static List<String> parseStringJsonArr(String name, JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && !TextUtils.isEmpty(name)) {
                list.add(item.optString(name));
            } else if (!array.isNull(i)) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /** A new list with the same elements; a null list gives an empty one. */
    public static <T> List<T> listOf(Collection<? extends T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }
}
