package net.valnelor.content;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.file.LogUtils;
import app.lib.json.core.bean.JsonBean;
import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Utility class to store and restore a list of {@link Content} objects. */
public class ContentStateStore {
    /**
     * The two arrays are parallel: entry i of KEY_CLASSES names the class used to rebuild entry i
     * of KEY_RESULTS.
     */
    private static final String KEY_RESULTS = "state_res";
    private static final String KEY_CLASSES = "state_cls";

    /**
     * Given a list of content, writes them to the given {@link Bundle} such
     * that the list can be reconstructed with
     * {@link ContentStateStore#restoreState(Bundle)}
     *
     * @param content The content to write
     * @param toBundle The bundle to write to, not null
     */
    public static void saveState(@NonNull List<Content> content,
                                 @NonNull Bundle toBundle) {
        LogUtils.getCallerInfo();
        int size = CollectionUtils.size(content);
        // An empty list writes nothing, so arrays already in the bundle stay in place.
        if (size > 0) {
            String[] json = new String[size];
            String[] classes = new String[size];
            for(int i = 0; i < size; i++) {
                JsonBean bean = content.get(i);
                json[i] = bean.toJson().toString();
                // The runtime class name, so restoreState can rebuild the same concrete type.
                classes[i] = bean.getClass().getName();
            }
            toBundle.putStringArray(KEY_RESULTS, json);
            toBundle.putStringArray(KEY_CLASSES, classes);
        }
    }

    /**
     * Reconstructs the list of content previously written to the given
     * bundle, if possible, with
     * {@link ContentStateStore#saveState(List, Bundle)}.
     *
     * @param fromBundle The bundle to restore from, may be null
     * @return Can be empty, not null
     */
    @NonNull
    public static List<Content> restoreState(@Nullable Bundle fromBundle) {
        LogUtils.getCallerInfo();
        if(fromBundle == null)
            return new ArrayList<>();
        else {
            String[] json = fromBundle.getStringArray(KEY_RESULTS);
            String[] classes = fromBundle.getStringArray(KEY_CLASSES);
            // Missing, empty or mismatched arrays give an empty list rather than a misaligned one.
            if ((json == null) || (json.length <= 0) || (classes == null) ||
                    (classes.length <= 0) || (json.length != classes.length))
                return new ArrayList<>();
            else {
                List<Content> content = new ArrayList<>(json.length);
                for(int i = 0; i < json.length; i++) {
                    Content c = CollectionUtils.createInstance(
                            classes[i], Content.class);
                    // Entries whose class cannot be created or whose JSON fails to parse are
                    // skipped, so the result may be shorter than what was saved.
                    if (c != null) {
                        try {
                            c.parseFrom(new JSONObject(json[i]));
                            content.add(c);
                        } catch (JSONException e) {
                            LogUtils.logException(e);
                        }
                    }
                }
                return content;
            }
        }
    }
}
