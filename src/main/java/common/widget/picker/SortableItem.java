package common.widget.picker;

/**
 * An entry that a list sorts and indexes by its name.
 */
public interface SortableItem {

    String getName();
}
