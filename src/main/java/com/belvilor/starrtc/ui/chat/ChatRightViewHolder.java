/*
 * RecyclerView holder for a right-side message row. The constructor inflates the right layout
 * without attaching it and caches the avatar and text views. bind sets only the message text.
 */
package com.belvilor.starrtc.ui.chat;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.chat.core.R.LayoutIds;
import app.chat.core.R.ViewIds;
import app.chat.message.ChatMessage;

/**
 * Chat列表 Right 消息ViewHolder
 *
 */
public class ChatRightViewHolder extends RecyclerView.ViewHolder {

    private CircleImageView avatarView;
    private TextView messageView;

    public ChatRightViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        super(inflater.inflate(LayoutIds.item_star_rtc_txt_right, parent, false));
        this.avatarView = (CircleImageView) itemView.findViewById(
                ViewIds.item_star_rtc_txt_right_civ_avatar);
        this.messageView = (TextView) itemView.findViewById(ViewIds.item_star_rtc_txt_right_tv_message);
    }

    /**
     * Unlike the left holder, no sender name is shown here, and the avatar stays as the layout
     * defines it. The message must be non-null.
     */
    public void bind( ChatMessage message) {
        messageView.setText(message.getMsg());
    }
}
