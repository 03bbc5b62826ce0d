/*
 * Binds NodeBean tree nodes into the item_device layout and shows only the name and icon. The
 * detail button is hidden on every bind. Organization nodes of type "1" get the organization icon,
 * and other nodes get an icon picked by sub-type. For both kinds, status 1 sets the icon's
 * selected state.
 */
package app.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.BaseListAdapter;
import com.belvilor.http.protocol.device.NodeBean;

import app.view.R;

public class NodeAdapter extends BaseListAdapter<NodeBean> {

    public NodeAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public NodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NodeViewHolder();
    }

    private final class NodeViewHolder extends BaseAdapter.ViewHolder {

        private TextView nameText;

        private ImageView leftImage;

        private ImageView detailButton;

        private NodeViewHolder() {
            super(R.layout.item_device);
            nameText = (TextView) findViewById(R.id.tv_name);
            leftImage = (ImageView) findViewById(R.id.image_left);
            detailButton = (ImageView) findViewById(R.id.btn_detail);
        }

        @Override
        public void onBindView(int position) {
            // Hidden before anything else, so no path below can leave it visible.
            detailButton.setVisibility(View.GONE);
            NodeBean nodeBean = NodeAdapter.this.getItem(position);
            String type = nodeBean.getType();
            // An empty label clears the text left over from the reused view.
            nameText.setText(nodeBean.getLabel());
            // With an empty or null type, only the label is bound and the icon keeps its earlier
            // image.
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("1")) {
                    leftImage.setImageResource(R.drawable.ic_organization);
                    leftImage.setSelected(nodeBean.getStatus() == 1);
                } else {
                    int subType = nodeBean.getSubType();
                    int resourceId;
                    // Sub-types 3 and 2 get their own icons; any other value uses the fixed-camera
                    // icon.
                    switch (subType) {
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
                    leftImage.setSelected(nodeBean.getStatus() == 1);
                    leftImage.setImageResource(resourceId);
                }
            }
        }
    }
}
