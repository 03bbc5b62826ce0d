/*
 * Binds OrganizationNode items to rows of the item_tree_department layout. Each row shows the
 * department's name and, for leaf departments only, a selection button whose icon follows the
 * node's selected flag.
 */
package com.belvilor.smartpark.department;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.basemodule.base.BaseDataAdapter;
import com.belvilor.basemodule.base.BaseRecyclerViewAdapter;
import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.organization.OrganizationNode;

/**
 * <br/>类描述:          部门
 */
public class DepartmentTreeAdapter extends BaseDataAdapter<OrganizationNode> {

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public DepartmentTreeAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public DepartmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DepartmentViewHolder();
    }

    /**
     * Holds the name text and detail button, looked up once from the row layout.
     */
    private final class DepartmentViewHolder extends BaseRecyclerViewAdapter.ViewHolder {
        private TextView nameText;
        private ImageView leftImage;
        private ImageView detailButton;

        private DepartmentViewHolder() {
            super(R.layout.item_tree_department);
            nameText = (TextView) findViewById(R.id.tv_name);
            leftImage = (ImageView) findViewById(R.id.image_left);
            detailButton = (ImageView) findViewById(R.id.btn_detail);
        }

        @Override
        public void onBindView(int position) {
            OrganizationNode data = getItem(position);
            // 有子部门时隐藏选择按钮
            if (data.getChildren() != null && data.getChildren().size() != 0) {
                detailButton.setVisibility(View.GONE);
            } else {
                detailButton.setVisibility(View.VISIBLE);
            }
            // The icon is set even for hidden buttons, keeping it current if the row is reused.
            if (data.isSelected()) {
                detailButton.setImageResource(R.drawable.icon_tree_department_select);
            } else {
                detailButton.setImageResource(R.drawable.icon_tree_department_unselect);
            }
            nameText.setText(data.getOrganizationName());
        }
    }
}
