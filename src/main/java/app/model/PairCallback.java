/*
 * Callback that receives one pair of strings: a name and a value.
 */
package app.model;

public interface PairCallback {
    void onResult(String name,String value);
}
