/*
 * Mutable pair of one string key and one string value; either may be null, and each setter
 * replaces what the constructor received.
 */
package com.belvilor.towerlibrary.protocol.keyvalue;

/**
 * 键值对信息
 *
 */
public class KeyValue {

    private String key;
    private String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
