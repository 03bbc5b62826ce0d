package common.widget.picker;

/**
 * An entry of a picker list: the key it is picked by, the value shown, and its avatar.
 */
public interface PickerItem {

    String getKey();

    String getValue();

    String getAvatar();

    int getSex();
}
