/*
 * Lists tree nodes for picking devices: organization nodes of type "1", and device nodes that
 * carry a PayloadBean. Beside the node list it keeps a list of chosen devices. addDevice toggles
 * that list by device id, and onBindView checks it through containsDevice so the detail button
 * shows only on chosen devices. A selected device id set by the caller highlights the matching
 * row. None of the setters redraws rows by itself.
 */
package app.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.BaseListAdapter;
import com.belvilor.http.protocol.device.NodeListBean;
import com.belvilor.http.protocol.device.PayloadBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.view.R;

public final class DeviceSelectAdapter extends BaseListAdapter<NodeListBean> {

    // 是否显示详情按钮
    private boolean showDetail = true;

    // 设备列表
    private List<PayloadBean> devices;

    // 当前选中的设备
    private String selectedDeviceId;

    public DeviceSelectAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the caller's list itself, not a copy, so addDevice and removeDevice change that same
     * list.
     */
    public void setDevices(List<PayloadBean> devices) {
        this.devices = devices;
    }

    public List<PayloadBean> getDevices() {
        return devices;
    }

    // 已存在则移除，否则添加
    public void addDevice(PayloadBean bean) {
        if (devices == null) {
            devices = new ArrayList<>();
        }
        // removeDevice doubles as the membership test: a hit removes the device and a miss adds
        // it. Example: with [A, B], adding B leaves [A], and then adding C gives [A, C].
        if (!removeDevice(bean)) {
            devices.add(bean);
        }
    }

    @NonNull
    @Override
    public DeviceSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceSelectViewHolder();
    }

    /**
     * Removes only the first entry whose device id equals the bean's, and returns whether one was
     * found. Expects devices to be non-null and each entry's id to be non-null.
     */
    public boolean removeDevice(PayloadBean bean) {
        Iterator<PayloadBean> deviceIterator = devices.iterator();
        while (deviceIterator.hasNext()) {
            PayloadBean payloadBean = deviceIterator.next();
            if (payloadBean.getDeviceId().equals(bean.getDeviceId())) {
                deviceIterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty list means no device is chosen. TextUtils.equals also counts two null ids as
     * equal.
     */
    private boolean containsDevice(String deviceId) {
        if (devices == null || devices.size() <= 0) {
            return false;
        }
        for (int i = 0; i < devices.size(); i++) {
            if (TextUtils.equals(devices.get(i).getDeviceId(), deviceId)) {
                return true;
            }
        }
        return false;
    }

    public void setSelectedDeviceId(String selectedDeviceId) {
        this.selectedDeviceId = selectedDeviceId;
    }


    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    private final class DeviceSelectViewHolder extends BaseAdapter.ViewHolder {

        private TextView nameText;

        private ImageView leftImage;

        private ImageView detailButton;

        private RelativeLayout background;

        private DeviceSelectViewHolder() {
            super(R.layout.item_device_select);
            nameText = (TextView) findViewById(R.id.tv_name);
            leftImage = (ImageView) findViewById(R.id.image_left);
            detailButton = (ImageView) findViewById(R.id.btn_detail);
            background = (RelativeLayout) findViewById(R.id.rl_bg);
        }

        @Override
        public void onBindView(final int position) {
            NodeListBean nodeListBean = DeviceSelectAdapter.this.getItem(position);
            String type = nodeListBean.getType();
            PayloadBean payloadBean = nodeListBean.getPayload();
            nameText.setText(nodeListBean.getLabel());
            // With an empty or null type, only the label is bound.
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("1")) {
                    leftImage.setImageResource(R.drawable.ic_organization);
                    detailButton.setVisibility(View.GONE);
                    background.setBackgroundColor(DeviceSelectAdapter.this.getResources().getColor(R.color.bg_color));
                } else {
                    if (payloadBean != null) {
                        // The detail button follows membership in the chosen list.
                        detailButton.setVisibility(containsDevice(payloadBean.getDeviceId()) ? View.VISIBLE : View.GONE);
                        int deviceType = payloadBean.getDeviceType();
                        int resourceId;
                        // Types 3 and 2 get their own icons; any other value uses the fixed-camera
                        // icon.
                        switch (deviceType) {
                            case 3:
                                resourceId = R.drawable.pu_ballhead;
                                break;
                            case 2:
                                resourceId = R.drawable.pu_ptz;
                                break;
                            default:
                                resourceId = R.drawable.pu_fixed;
                                break;
                        }
                        leftImage.setImageResource(resourceId);
                        // Status 1 sets the icon's selected state, and any other value clears it.
                        leftImage.setSelected(payloadBean.getStatus() == 1);
                    }
                    // A device row without a payload still gets the plain background here.
                    if (payloadBean != null && TextUtils.equals(selectedDeviceId, payloadBean.getDeviceId())) {
                        background.setBackgroundColor(DeviceSelectAdapter.this.getResources().getColor(R.color.colorButtonPressed));
                    } else {
                        background.setBackgroundColor(DeviceSelectAdapter.this.getResources().getColor(R.color.bg_color));
                    }
                }
            }
        }
    }
}
