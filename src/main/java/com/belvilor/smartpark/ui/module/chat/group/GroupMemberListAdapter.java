/*
 * Lists group members as UserInfo items: BaseQuickAdapter inflates item_group_members for each
 * row, and convert writes the member's user name into that row's name text view.
 */
package com.belvilor.smartpark.ui.module.chat.group;

import com.belvilor.newsteel.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.belvilor.towerlibrary.protocol.user3.UserInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class GroupMemberListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    public GroupMemberListAdapter(List<UserInfo> data) {
        super(R.layout.item_group_members, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        helper.setText(R.id.item_group_members_tv_name,item.getUserName());
    }
}
