/*
 * Shows a list of PayloadBean devices, one row per device with its name and round time, through
 * the base list adapter. Each row holder passes the item_select_camera layout to the base holder,
 * and onBindView fills it from the item at its position.
 */
package app.view.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.BaseListAdapter;
import com.belvilor.http.protocol.device.PayloadBean;

import app.view.R;

public final class CameraRoundAdapter extends BaseListAdapter<PayloadBean> {


    public CameraRoundAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CameraRoundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CameraRoundViewHolder();
    }

    private final class CameraRoundViewHolder extends BaseAdapter.ViewHolder {

        private TextView nameText;

        private TextView timeText;


        private CameraRoundViewHolder() {
            super(R.layout.item_select_camera);
            nameText = (TextView) findViewById(R.id.tv_camera_name);
            timeText = (TextView) findViewById(R.id.tv_camera_time);
        }

        @Override
        public void onBindView(final int position) {
            PayloadBean payloadBean = CameraRoundAdapter.this.getItem(position);
            nameText.setText(payloadBean.getDeviceName());

            // String.valueOf turns the round time into text. If getRoundTime returned an int,
            // passing it straight to setText would pick the resource-id overload instead.
            timeText.setText(String.valueOf(payloadBean.getRoundTime()));
        }
    }
}
