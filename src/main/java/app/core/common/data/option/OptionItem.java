package app.core.common.data.option;

import app.base.common.model.entry.KeyValueItem;

/**
 * One choice of a dropdown: its key and the text shown.
 */
public interface OptionItem extends KeyValueItem {
}
