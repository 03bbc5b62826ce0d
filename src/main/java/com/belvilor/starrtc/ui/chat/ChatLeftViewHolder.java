/*
 * RecyclerView holder for a left-side message row. The constructor inflates the left layout
 * without attaching it and caches the avatar, text and name views. bind copies a message's text
 * and sender name into those views and leaves the avatar as the layout defines it.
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
 * Chat列表 Left 消息ViewHolder
 *
 */
public class ChatLeftViewHolder extends RecyclerView.ViewHolder {

    private CircleImageView avatarView;
    private TextView messageView;
    private TextView nameView;

    public ChatLeftViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        super(inflater.inflate(LayoutIds.item_star_rtc_txt_left, parent, false));
        this.avatarView = (CircleImageView) itemView.findViewById(
                ViewIds.item_star_rtc_txt_left_civ_avatar);
        this.messageView = (TextView) itemView.findViewById(ViewIds.item_star_rtc_txt_left_tv_message);
        this.nameView = (TextView) itemView.findViewById(ViewIds.item_star_rtc_txt_left_tv_name);
    }

    /**
     * Both text fields are overwritten on every bind, so a reused holder shows no leftover text.
     * The message must be non-null.
     */
    public void bind( ChatMessage message) {
            messageView.setText(message.getMsg());
            nameView.setText( message.getSenderName());
    }
}
