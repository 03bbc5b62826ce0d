package app.base.common.model.entry;

/**
 * An entry with a key to identify it and a value to show.
 */
public interface KeyValueItem {

    String getKey();

    String getValue();
}
