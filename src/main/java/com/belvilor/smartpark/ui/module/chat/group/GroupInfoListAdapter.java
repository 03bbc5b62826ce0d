/*
 * Lists user groups: BaseQuickAdapter inflates the group row layout for each UserGroup and calls
 * convert to fill that row.
 */
package com.belvilor.smartpark.ui.module.chat.group;

import com.belvilor.newsteel.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.belvilor.towerlibrary.protocol.usergroup.UserGroup;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 群聊列表
 */

public class GroupInfoListAdapter extends BaseQuickAdapter<UserGroup, BaseViewHolder> {

    public GroupInfoListAdapter(List<UserGroup> data) {
        super(R.layout.adapter_group_list_item_info, data);
    }

    /**
     * Only the group name is written here; GroupListAdapter fills the same row layout with a
     * conversation name instead.
     */
    @Override
    protected void convert(BaseViewHolder helper, UserGroup item) {

        helper.setText(R.id.tv_group_name, item.getUserGroupName());
    }
}
