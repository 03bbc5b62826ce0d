package com.belvilor.smartpark.ui.module.chat.group;

import com.belvilor.newsteel.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.belvilor.towerlibrary.protocol.usergroup.UserGroup;
import e.g.a.d.a.f_2;

import java.util.List;

/**
 * 群聊列表
 */

public class GroupInfoListAdapter extends f_2<UserGroup, BaseViewHolder> {

    public GroupInfoListAdapter(List<UserGroup> data) {
        super(R.layout.adapter_group_list_item_info, data);
    }

    @Override
    protected void a(BaseViewHolder helper, UserGroup item) {

        helper.setText(R.id.tv_group_name, item.getUserGroupName());
    }
}
