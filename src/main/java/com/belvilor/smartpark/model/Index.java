/*
 * Mutable holder for a single int index that can be read and replaced after construction.
 */
package com.belvilor.smartpark.model;

public class Index {

    private int index;

    public Index(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
