/*
 * Renders chat messages in a RecyclerView and puts each message on the left or the right depending
 * on whether its sender matches a stored keyword. setMessages fills the list and getItemViewType
 * picks side 1 or 2. onCreateViewHolder inflates the matching layout, and onBindViewHolder writes
 * the sender name and text, then calls the bindContent hook. The keyword must be set before rows
 * are bound, because a row's side is only chosen when its view type is requested.
 */
package com.belvilor.smartpark.ui.module.chat.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;

import app.chat.message.ChatMessage;
import app.util.ValueUtils;
import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组聊天展示adapter
 */
public class ChatAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The adapter owns this list; setMessages copies the caller's elements into it and does not
     * keep the caller's list.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    /**
     * Compared against both the sender id and the sender name; a match on either one puts the
     * message on the right.
     */
    private String keyword;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    private void bindMessage(ChatViewHolder holder, int index) {

        ChatMessage message = messages.get(index);
        holder.messageView.setText(message.getContent());
        holder.nameView.setText(message.getSenderName());
    }

    /**
     * Empty hook that runs after bindMessage for the same row, so a subclass can override it to
     * bind extra content.
     */
    protected void bindContent(ChatViewHolder holder, int index) {

    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages.clear();
        if (!CollectionUtils.isEmpty(messages)) {
            this.messages.addAll(messages);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {

        ChatMessage message = messages.get(position);
        // A message is on the left only when neither its sender id nor its sender name equals
        // keyword; e.g. if keyword holds a user's id, that user's messages get type 2.
        boolean isLeft =
            !ValueUtils.isEqual(message.getSenderId(), keyword) && !ValueUtils.isEqual(
                message.getSenderName(), keyword);
        // 1: 他人消息（左侧），2: 本人消息（右侧）
        return isLeft ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }

        ChatViewHolder chatViewHolder = (ChatViewHolder) holder;
        bindMessage(chatViewHolder, position);
        bindContent(chatViewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        // Any view type other than 1 gets the right-hand layout.
        if (viewType == 1) {
            itemView = LayoutInflater.from(context)
                .inflate(R.layout.adapter_group_chat_left, parent, false);
        } else {
            itemView = LayoutInflater.from(context)
                .inflate(R.layout.adapter_group_chat_right, parent, false);
        }
        return new ChatViewHolder(itemView);
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their side until they are
     * rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView messageView;

        public ChatViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_adapter_chat_name);
            messageView = itemView.findViewById(R.id.tv_adapter_chat_message);
        }
    }
}
