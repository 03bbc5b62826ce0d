/*
 * Holds one list row: a checked flag, a package name, a label, detail and description texts and an
 * icon. Rows are ordered by their label, ignoring case.
 */
package app.model;

import android.graphics.drawable.Drawable;

import java.util.Locale;

public class AppEntry implements Comparable<AppEntry> {

    public boolean checked = false;
    public String packageName = "";
    public String label = "";
    public String detail = "";
    public CharSequence description = "";
    public Drawable icon = null;

    @Override
    public int compareTo(AppEntry another) {
        return label.toLowerCase(Locale.CHINA).compareTo(another.label.toLowerCase(Locale.CHINA));
    }
}
