package lib.keyboard.core;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;

import com.parkingwang.keyboard.view.InputView;

import lib.keyboard.core.listener.TypeSwitchListener;

/**
 * Stand-in for the parkingwang vehicle keyboard's PopupKeyboard, under the name
 * (lib.keyboard.core.KeyboardHelper) its caller uses: the plate is typed into the InputView
 * stand-in (a text field); each change is reported to the key listener, complete at 7 characters
 * (8 while the new-energy type is locked by the type button).
 */
public class KeyboardHelper {

    private final Config config = new Config();
    private final SecurityConfig securityConfig = new SecurityConfig();
    private boolean lockNewEnergy;

    public KeyboardHelper(Context context) {
    }

    public void attach(InputView view, Dialog dialog) {
        view.addTextChangedListener(new TextWatcher() {
            private int before;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int b, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                KeyboardListener listener = config.keyListener;
                if (listener == null) {
                    return;
                }
                String number = s.toString();
                if (number.length() < before) {
                    listener.onPlateDelete(number, number.isEmpty());
                } else {
                    listener.onPlateInput(number, number.length() >= (lockNewEnergy ? 8 : 7));
                }
            }
        });
    }

    public Config getConfig() {
        return config;
    }

    public SecurityConfig getSecurityConfig() {
        return securityConfig;
    }

    /** fits the window to the keyboard; the system keyboard resizes it here */
    public void adjustWindow(Window window) {
    }

    public final class Config {

        private KeyboardListener keyListener;

        public Config setAutoSwitch(boolean enable) {
            return this;
        }

        public Config setTypeListener(TypeSwitchListener listener) {
            if (listener.getButton() != null) {
                listener.getButton().setOnClickListener(v -> {
                    lockNewEnergy = !lockNewEnergy;
                    listener.onTypeChanged(lockNewEnergy);
                });
            }
            return this;
        }

        public Config setKeyListener(KeyboardListener listener) {
            keyListener = listener;
            return this;
        }
    }

    /** the keyboard's guard against screen capture of the typed plate */
    public static final class SecurityConfig {

        public void setEnabled(boolean enable) {
        }
    }
}
