/*
 * Shows one camera as a grid tile: its name, with a type icon drawn above it. setCamera stores the
 * Camera2 and redraws the tile. A tap anywhere on the tile goes to the select listener, while a
 * tap on the detail button goes to the detail listener. Each listener receives the camera held at
 * the moment of the click.
 */
package com.belvilor.smartpark.ui.module.device;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.management.Camera2;

/**
 * 摄像机宫格视图
 */
public class CameraGridView extends RelativeLayout {

    private Camera2 camera;

    private TextView nameView;

    private CameraSelectListener detailListener;

    private OnCameraDevSelectListener selectListener;

    public CameraGridView(Context context) {
        this(context, null);
    }

    public Camera2 getCameraDev() {
        return camera;
    }

    public void setOnCameraDevDetailListener(CameraSelectListener detailListener) {
        this.detailListener = detailListener;
    }

    public void setOnCameraDevSelectListener(OnCameraDevSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public CameraGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores the camera before redrawing because updateView reads the field. Passing null clears
     * the field but leaves the previous name and icon on screen.
     */
    public void setCamera(Camera2 camera) {
        this.camera = camera;
        updateView();
    }

    public CameraGridView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        // Inflates the tile layout into this view, so tv_name and btn_detail are found among its
        // own children. Both click handlers read the camera through getCameraDev when clicked, so
        // a click before setCamera passes null to the listener.
        LayoutInflater.from(context).inflate(R.layout.view_grid_camera, this);
        nameView = (TextView)findViewById(R.id.tv_name);

        findViewById(R.id.btn_detail).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (detailListener != null) {
                    detailListener.onCameraSelected(getCameraDev());
                }
            }
        });
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onCameraSelected(getCameraDev());
                }
            }
        });
    }

    /**
     * Returns early on a null camera, so whatever an earlier camera put in the name view stays in
     * place.
     */
    private void updateView() {
        if (camera == null) {
            return;
        }

        nameView.setText(camera.getName());

        Drawable topDrawable = getResources().getDrawable(DeviceUtils.getCameraIcon(camera));
        // 必须设置参数，指定上下左右边界，否则不显示
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());

        nameView.setCompoundDrawables(null, topDrawable, null, null);
    }

    public interface OnCameraDevSelectListener {

        /**
         * camera选中了
         *
         * @param camera camera设备对象
         */
        void onCameraSelected(Camera2 camera);
    }
}
