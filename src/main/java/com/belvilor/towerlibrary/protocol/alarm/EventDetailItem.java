package com.belvilor.towerlibrary.protocol.alarm;

/**
 * One row of the event detail form: type 1 title, 2 text, 3 choice, 4 input.
 */
public class EventDetailItem {

    private int type;
    private int titleRes;
    private String content;
    private String hint;
    private boolean visible = true;
    private boolean required;
    private int inputType = -1;

    public int getType() {
        return type;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHint() {
        return hint;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isRequired() {
        return required;
    }

    /** -1 when the row takes plain text. */
    public int getInputType() {
        return inputType;
    }
}
