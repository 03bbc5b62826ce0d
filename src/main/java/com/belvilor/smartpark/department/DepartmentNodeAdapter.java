/*
 * Binds OrganizationTreeNode items to rows of the item_tree_department layout, showing each node's
 * name and a selected or unselected icon on its detail button.
 */
package com.belvilor.smartpark.department;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.basemodule.base.BaseDataAdapter;
import com.belvilor.basemodule.base.BaseRecyclerViewAdapter;
import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.organization.OrganizationTreeNode;

/**
 * <br/>类描述:          部门或者设备节点
 */
public class DepartmentNodeAdapter extends BaseDataAdapter<OrganizationTreeNode> {

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public DepartmentNodeAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public DepartmentNodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DepartmentNodeViewHolder();
    }

    /**
     * Passes the layout id to the base ViewHolder and looks up its views once here;
     * onCreateViewHolder uses neither the parent nor the view type.
     */
    private final class DepartmentNodeViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        private TextView nameText;
        private ImageView leftImage;
        private ImageView detailButton;

        private DepartmentNodeViewHolder() {
            super(R.layout.item_tree_department);
            nameText = (TextView) findViewById(R.id.tv_name);
            leftImage = (ImageView) findViewById(R.id.image_left);
            detailButton = (ImageView) findViewById(R.id.btn_detail);
        }

        @Override
        public void onBindView(int position) {
            OrganizationTreeNode data = getItem(position);
            // The icon follows the node's selected flag on every bind, so a reused row never keeps
            // a previous item's icon.
            if (data.isSelected()) {
                detailButton.setImageResource(R.drawable.icon_tree_department_select);
            } else {
                detailButton.setImageResource(R.drawable.icon_tree_department_unselect);
            }
            // With no payload or a null name, the text is left as it was.
            if (data.getPayload() != null && data.getPayload().getName() != null) {
                nameText.setText(data.getPayload().getName());
            }
        }
    }
}
