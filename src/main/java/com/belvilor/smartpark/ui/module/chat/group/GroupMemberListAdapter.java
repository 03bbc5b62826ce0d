package com.belvilor.smartpark.ui.module.chat.group;

import com.belvilor.newsteel.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.belvilor.towerlibrary.protocol.user3.UserInfo;
import e.g.a.d.a.f_2;

import java.util.List;

public class GroupMemberListAdapter extends f_2<UserInfo, BaseViewHolder> {

    public GroupMemberListAdapter(List<UserInfo> data) {
        super(R.layout.item_group_members, data);
    }

    @Override
    protected void a(BaseViewHolder helper, UserInfo item) {
        helper.setText(R.id.item_group_members_tv_name,item.getUserName());
    }
}
