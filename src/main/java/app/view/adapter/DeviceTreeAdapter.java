/*
 * Binds organization and device tree nodes into item_device rows. Organization nodes of type "1"
 * show the organization icon and, when they carry a payload, an online/total count. Device nodes
 * show an icon chosen by type, a selected state from their status, an optional detail button, and
 * a highlight when their id matches the selected device id. Both flags are plain fields read on
 * each bind, so a change shows only after rows are bound again.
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

import app.view.R;

public final class DeviceTreeAdapter extends BaseListAdapter<NodeListBean> {

    // 是否显示详情按钮
    private boolean showDetail = true;

    // 当前选中的设备Id
    private String selectedDeviceId;

    public DeviceTreeAdapter(Context context) {
        super(context);
    }

    public void setSelectedDeviceId(String selectedDeviceId) {
        this.selectedDeviceId = selectedDeviceId;
    }


    /**
     * Applies to every device row alike, unlike the per-device rule in DeviceSelectAdapter.
     */
    public void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder();
    }

    private final class DeviceViewHolder extends BaseAdapter.ViewHolder {

        private TextView nameText;

        private ImageView leftImage;

        private ImageView detailButton;

        private RelativeLayout background;

        private TextView numberText;

        private DeviceViewHolder() {
            super(R.layout.item_device);
            nameText = (TextView) findViewById(R.id.tv_name);
            leftImage = (ImageView) findViewById(R.id.image_left);
            detailButton = (ImageView) findViewById(R.id.btn_detail);
            background = (RelativeLayout) findViewById(R.id.rl_bg);
            numberText = (TextView) findViewById(R.id.tv_number);
        }

        @Override
        public void onBindView(final int position) {
            NodeListBean nodeListBean = DeviceTreeAdapter.this.getItem(position);
            String type = nodeListBean.getType();
            PayloadBean payloadBean = nodeListBean.getPayload();
            // An empty label clears the text left over from the reused view.
            nameText.setText(nodeListBean.getLabel());
            // Nodes with an empty or null type get only their label bound.
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("1")) {
                    leftImage.setImageResource(R.drawable.ic_organization);
                    detailButton.setVisibility(View.GONE);
                    background.setBackgroundColor(DeviceTreeAdapter.this.getResources().getColor(R.color.bg_color));
                    if (payloadBean != null) {
                        // Example: 3 online out of 10 total gives "(3/10)".
                        numberText.setText("(" + payloadBean.getOnlineCount() + "/" + payloadBean.getTotalCount() + ")");
                    }
                    // Hiding the count when there is no payload keeps an earlier row's count from
                    // showing on this recycled view.
                    numberText.setVisibility(payloadBean != null ? View.VISIBLE : View.GONE);
                } else {
                    // Device rows never show a count.
                    numberText.setVisibility(View.GONE);
                    detailButton.setVisibility(showDetail ? View.VISIBLE : View.GONE);
                    if (payloadBean != null) {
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
                        // Status 1 selects the icon, and any other value clears it.
                        leftImage.setSelected(payloadBean.getStatus() == 1);
                    }
                    // TextUtils.equals matches two nulls, so with no selected id a device whose id
                    // is null is highlighted too. A row without a payload always gets the plain
                    // background.
                    if (payloadBean != null && TextUtils.equals(selectedDeviceId, payloadBean.getDeviceId())) {
                        background.setBackgroundColor(DeviceTreeAdapter.this.getResources().getColor(R.color.colorButtonPressed));
                    } else {
                        background.setBackgroundColor(DeviceTreeAdapter.this.getResources().getColor(R.color.bg_color));
                    }
                }
            }
        }
    }
}
