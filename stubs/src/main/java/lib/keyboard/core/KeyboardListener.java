package lib.keyboard.core;

/**
 * Stand-in for the parkingwang vehicle keyboard's input listener, under the name
 * (lib.keyboard.core.KeyboardListener) its caller uses: hears each change of the plate number.
 */
public interface KeyboardListener {

    void onPlateInput(String number, boolean completed);

    void onPlateDelete(String number, boolean deleteNew);
}
