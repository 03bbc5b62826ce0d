package lib.keyboard.core.listener;

import android.widget.Button;

/**
 * Stand-in for the parkingwang vehicle keyboard's lock-type button proxy, under the name
 * (lib.keyboard.core.listener.TypeSwitchListener) its caller uses: the button switches between
 * ordinary (7 characters) and new-energy (8 characters, "locked") plates.
 */
public class TypeSwitchListener {

    private final Button button;

    public TypeSwitchListener(Button button) {
        this.button = button;
    }

    public Button getButton() {
        return button;
    }

    /** the base behaviour marks the button selected while the new-energy type is locked */
    public void onTypeChanged(boolean lock) {
        if (button != null) {
            button.setSelected(lock);
        }
    }
}
