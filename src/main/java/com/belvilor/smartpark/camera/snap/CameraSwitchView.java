/*
 * Lets the user pick one camera from a list that opens inside this frame. Clicking the chooser row
 * hides it and shows a scrolling list of the cameras added so far. Clicking a row calls
 * setChosenCamera, which removes the list, shows the chooser again and updates the shown name. It
 * notifies the listener only when the choice changed. Register the listener before addCameras,
 * since addCameras makes the first choice and reports it only then.
 */
package com.belvilor.smartpark.camera.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.towerlibrary.protocol.management.Camera2;

import java.util.ArrayList;
import java.util.List;

public class CameraSwitchView extends FrameLayout {
    private View chooseCameraView;
    private ScrollView cameraListScroll;

    /**
     * Holds every camera passed to addCameras, in arrival order; index 0 becomes the default
     * choice.
     */
    private List<Camera2> cameras = new ArrayList<>();
    private Camera2 chosenCamera;
    private CameraSelectListener cameraSelectListener;

    public CameraSwitchView(Context context) {
        this(context, null);
    }

    public CameraSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this frame, so the layout must contain the chooser row and the name text
        // looked up later.
        inflate(context, R.layout.view_camera_switch, this);

        chooseCameraView = findViewById(R.id.layout_choose_camera);
        chooseCameraView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCameraList();
            }
        });
    }

    private void showCameraList() {
        chooseCameraView.setVisibility(GONE);
        LinearLayout cameraListLayout;
        // Rows are built only on the first opening, from the cameras held at that moment; later
        // openings reuse the same rows.
        if (cameraListScroll == null) {
            // The list is built once and reused on later openings
            cameraListLayout = new LinearLayout(getContext());
            cameraListLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.bottomMargin = 1;
            for (Camera2 camera : cameras) {
                View itemView = inflate(getContext(), R.layout.item_text, null);
                // Each row is at least as tall as this view is at that moment, so rows match the
                // collapsed chooser height.
                itemView.setMinimumHeight(getHeight());
                itemView.findViewById(R.id.check_box).setVisibility(VISIBLE);
                TextView textView = itemView.findViewById(R.id.name);
                textView.setText(camera.getName());
                // The tag carries the camera itself, which the click listener and the selection
                // loop read back.
                itemView.setTag(camera);
                itemView.setOnClickListener(cameraClickListener);
                cameraListLayout.addView(itemView, lp);
            }

            cameraListScroll = new ScrollView(getContext());
            cameraListScroll.addView(cameraListLayout, new LayoutParams(-1, -2));
        } else {
            cameraListLayout = (LinearLayout) cameraListScroll.getChildAt(0);
        }
        for (int i = 0; i < cameraListLayout.getChildCount(); i++) {
            View itemView = cameraListLayout.getChildAt(i);
            // Marks only the row whose tag is the same object as the chosen camera, compared by
            // reference.
            itemView.setSelected(itemView.getTag() == chosenCamera);
        }
        // setChosenCamera detaches the list whenever it closes, so the list is attached again only
        // when it has no parent.
        if (cameraListScroll.getParent() == null) {
            addView(cameraListScroll, new LayoutParams(-1, -2));
        }
    }

    private OnClickListener cameraClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setChosenCamera((Camera2) v.getTag());
        }
    };

    public void addCameras(List<Camera2> newCameras) {
        // When sizeOf reports zero, the whole switcher is hidden and nothing is stored.
        if (CommonUtils.sizeOf(newCameras) == 0) {
            setVisibility(GONE);
            return;
        }

        cameras.addAll(newCameras);
        // Keeps an existing choice, so only the first non-empty call picks cameras.get(0).
        // Example: addCameras([A, B]) chooses A and notifies; a later addCameras([C]) calls
        // setChosenCamera(A), which just closes the list.
        setChosenCamera(chosenCamera == null ? cameras.get(0) : chosenCamera);
    }

    public Camera2 getChosenCamera() {
        return chosenCamera;
    }

    public void setCameraSelectListener(CameraSelectListener cameraSelectListener) {
        this.cameraSelectListener = cameraSelectListener;
    }

    public void setChosenCamera(Camera2 chosenCamera) {
        // Closing runs even when the same camera is picked again, so tapping the current row still
        // collapses the list.
        removeView(cameraListScroll);
        chooseCameraView.setVisibility(VISIBLE);
        // Reference equality: re-picking the current camera skips the name update and the
        // listener.
        if (this.chosenCamera == chosenCamera) {
            return;
        }

        this.chosenCamera = chosenCamera;
        TextView cameraNameText = findViewById(R.id.attence_camera_name);
        cameraNameText.setText(chosenCamera.getName());
        if (cameraSelectListener != null) {
            cameraSelectListener.onCameraSelected(chosenCamera);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        chooseCameraView.setEnabled(enabled);

        // Rows exist only after the list was first opened; before that, only the chooser row is
        // toggled.
        if (cameraListScroll != null && cameraListScroll.getChildAt(0) != null) {
            ViewGroup cameraListLayout = (ViewGroup) cameraListScroll.getChildAt(0);
            for (int i = 0; i < cameraListLayout.getChildCount(); i++) {
                View itemView = cameraListLayout.getChildAt(i);
                itemView.setEnabled(enabled);
            }
        }
    }

    public interface CameraSelectListener {
        void onCameraSelected(Camera2 camera);
    }
}
