/*
 * Plain mutable holder for a path, a label and an integer type, used as the row data that
 * FilterPopup gives its list adapter and passes back to its select listener.
 */
package com.belvilor.smartpark.ui.module.workorder.model;

public class AttachmentItem {
    private String path;
    private String label;
    private int type;

    /**
     * All three values are stored as given, with no checks, so path and label may be null.
     */
    public AttachmentItem(String path, String label, int type) {
        this.path = path;
        this.label = label;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
