/*
 * Lists conversations from HistoryMessage items, reusing the group-list row layout;
 * BaseQuickAdapter's convert callback writes each conversation's name into the row's group name
 * text view.
 */
package com.belvilor.smartpark.ui.module.chat.group;

import com.belvilor.newsteel.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.chat.message.HistoryMessage;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * 群聊列表
 */

public class GroupListAdapter extends BaseQuickAdapter<HistoryMessage, BaseViewHolder> {

    public GroupListAdapter(List<HistoryMessage> data) {
        super(R.layout.adapter_group_list_item_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryMessage item) {

        helper.setText(R.id.tv_group_name, item.getConversationName());
    }
}
