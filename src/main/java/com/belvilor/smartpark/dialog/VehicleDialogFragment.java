/*
 * Dialog fragment for entering a license plate with a custom on-screen keyboard, returning the
 * number through PlateNumberListener when OK is tapped. onCreateView inflates the layout, and
 * onViewCreated clears the window background, attaches a KeyboardHelper to the plate InputView and
 * the dialog, and turns on automatic type switching with a lock button whose text color shows the
 * lock state. Key input and deletion readjust the dialog window through the helper; the OK button
 * dismisses and hands the current number to the listener.
 */
package com.belvilor.smartpark.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belvilor.newsteel.R;
import com.parkingwang.keyboard.view.InputView;

import lib.keyboard.core.KeyboardHelper;
import lib.keyboard.core.KeyboardListener;
import lib.keyboard.core.listener.TypeSwitchListener;

/**
 * 输入车牌对话框
 */
public class VehicleDialogFragment extends DialogFragment {

    /**
     * May stay null; OK then only dismisses.
     */
    private PlateNumberListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_vehicle, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        // A transparent window background lets only the inflated layout show, without the default
        // dialog background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final InputView inputView = (InputView) view.findViewById(R.id.input_view);
        final Button lockTypeButton = (Button) view.findViewById(R.id.lock_type);
        final KeyboardHelper keyboard = new KeyboardHelper(getContext());
        keyboard.attach(inputView, getDialog());
        keyboard.getSecurityConfig().setEnabled(false);
        keyboard.getConfig().setAutoSwitch(true).
                setTypeListener(new TypeSwitchListener(lockTypeButton) {
                    @Override
                    public void onTypeChanged(boolean lock) {
                        // super keeps the TypeSwitchListener's own handling of the button; this
                        // override only adds the color, green when locked and black otherwise.
                        super.onTypeChanged(lock);
                        if (lock) {
                            lockTypeButton.setTextColor(getResources().getColor(android.R.color.holo_green_light));
                        } else {
                            lockTypeButton.setTextColor(getResources().getColor(android.R.color.black));
                        }
                    }
                });

        keyboard.getConfig().setKeyListener(new KeyboardListener() {
            @Override
            public void onPlateInput(String number, boolean completed) {
                // The window is readjusted after every input, but after a deletion only when
                // deleteNew is true.
                keyboard.adjustWindow(getDialog().getWindow());
            }

            @Override
            public void onPlateDelete(String number, boolean deleteNew) {
                if (deleteNew) {
                    keyboard.adjustWindow(getDialog().getWindow());
                }
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // dismissAllowingStateLoss does not throw if OK is tapped after the host saved its
                // state; the number is read afterwards from the still-referenced InputView.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onNumber(inputView.getNumber());
                }
            }
        });
    }

    public void showIn(FragmentManager manager) {
        // Shows with the fragment's current tag, which is null unless one was set earlier.
        super.show(manager, getTag());
    }

    public void setListener(PlateNumberListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the plate string held by the InputView when OK is tapped, whether or not it is
     * complete.
     */
    public interface PlateNumberListener {
        void onNumber(String number);
    }
}
