/*
 * Holds one search field's title and hint resource ids and the value the user typed, and writes
 * them to and reads them from a Parcel so a list of conditions can pass between screens; CREATOR
 * rebuilds each one through the Parcel constructor.
 */
package com.belvilor.towerlibrary.protocol.vehicle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One condition of the information search: its title and hint (string resources) and the value
 * the user typed. Parcelable, so the conditions travel to the result screen.
 */
public class SearchCondition implements Parcelable {

    private final int title;
    private final int hint;
    private String value;

    public SearchCondition(int title, int hint) {
        this.title = title;
        this.hint = hint;
    }

    /**
     * Reads the fields in the order writeToParcel writes them (title, hint, value); changing one
     * side without the other mixes up the fields.
     */
    protected SearchCondition(Parcel in) {
        title = in.readInt();
        hint = in.readInt();
        value = in.readString();
    }

    public int getTitle() {
        return title;
    }

    public int getHint() {
        return hint;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(title);
        dest.writeInt(hint);
        // value may still be null here; writeString and readString carry null through.
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild conditions from a Parcel and to allocate arrays of them.
     */
    public static final Creator<SearchCondition> CREATOR = new Creator<SearchCondition>() {
        @Override
        public SearchCondition createFromParcel(Parcel in) {
            return new SearchCondition(in);
        }

        @Override
        public SearchCondition[] newArray(int size) {
            return new SearchCondition[size];
        }
    };
}
