package com.belvilor.smartpark.ui.module.chat.group;

import com.belvilor.newsteel.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.chat.message.HistoryMessage;
import e.g.a.d.a.f_2;

import java.util.List;

/**
 * 群聊列表
 */

public class GroupListAdapter extends f_2<HistoryMessage, BaseViewHolder> {

    /**
     * Every row uses adapter_group_list_item_info, the same layout GroupInfoListAdapter uses, so
     * both fill tv_group_name.
     */
    public GroupListAdapter(List<HistoryMessage> data) {
        super(R.layout.adapter_group_list_item_info, data);
    }

    @Override
    protected void a(BaseViewHolder helper, HistoryMessage item) {

        helper.setText(R.id.tv_group_name, item.getConversationName());
    }
}
