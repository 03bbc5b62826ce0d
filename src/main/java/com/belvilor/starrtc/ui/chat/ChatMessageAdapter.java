/*
 * ListView adapter that keeps its own copy of the chat messages and builds one row per message.
 * getItemViewType compares each sender's id or name with the keyword and returns 2 for a
 * right-side row or 1 for a left-side row. getView inflates the matching layout, then shows an
 * image, a voice-duration bar or plain text depending on the message type. Image and voice parts
 * forward clicks to an optional OnMessageClickListener. setMessages replaces the list and
 * refreshes it, while setKeyword only affects rows drawn afterwards.
 */
package com.belvilor.starrtc.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import app.chat.core.R.LayoutIds;
import app.chat.core.R.ViewIds;
import app.chat.message.ChatMessage;
import app.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息ListView Adapter
 *
 */
public class ChatMessageAdapter extends BaseAdapter {
    private Context            context;
    private LayoutInflater     inflater;
    private List<ChatMessage> messages;
    /**
     * Compared with each message's sender id and sender name to choose the right-side layout.
     * Setting it does not refresh the list by itself.
     */
    private String             keyword;

    /**
     * Optional listener: every click handler checks it for null before calling it.
     */
    private OnMessageClickListener listener;

    public interface OnMessageClickListener{

        /**
         * 发生消息点击时回调
         * @param message 消息对象
         */
        void onMessageClick(ChatMessage message);
    }

    /**
     * Groups one row's views. A new one is filled for each getView call and is never stored on the
     * row, so it only serves as a local grouping.
     */
    private class MessageViewHolder {

        private CircleImageView avatarView;
        private TextView        messageView;
        private TextView        nameView;
        private ImageView albumView;
        private LinearLayout voiceLayout;
        private TextView  voiceTimeView;
    }

    public ChatMessageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The adapter owns this list. setMessages copies entries into it, so later changes to the
        // caller's list are not seen here.
        this.messages = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return ValueUtils.sizeOf(messages);
    }

    @Override
    public Object getItem(int position) {
        // The position must be between 0 and getCount()-1, or List.get throws
        // IndexOutOfBoundsException.
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id shifts when messages are inserted before
        // it.
        return position;
    }

    /**
     * Example: with keyword "u1", a message whose sender id is u1 returns 2 and lands on the
     * right. A message from sender id u2 named Bob returns 1 and lands on the left.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessage message = messages.get(position);

        // 消息发送人id/name等于keyword，则显示在右侧
        if (ValueUtils.isEqual(message.getSenderId(), keyword)
                || ValueUtils.isEqual(message.getSenderName(), keyword)) {
            return 2;
        }
        else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatMessage message = (ChatMessage) getItem(position);

        View         v;
        MessageViewHolder holder;

        // convertView is ignored and a fresh row is inflated on every call, so no row carries over
        // visibility or listeners from another message.
        if (getItemViewType(position) == 2) {

            // Inflating with a null root means the layout's root layout_* attributes get no params
            // from the ListView.
            v = inflater.inflate(LayoutIds.item_star_rtc_txt_right, null);

            holder = new MessageViewHolder();
            holder.avatarView = (CircleImageView) v.findViewById(
                    ViewIds.item_star_rtc_txt_right_civ_avatar);
            holder.messageView = (TextView) v.findViewById(
                    ViewIds.item_star_rtc_txt_right_tv_message);
            holder.nameView = (TextView) v.findViewById(ViewIds.item_star_rtc_txt_right_tv_name);
            holder.albumView = (ImageView)v.findViewById(ViewIds.item_star_rtc_txt_right_iv_album);

            holder.voiceLayout = (LinearLayout) v.findViewById(ViewIds.ll_voice_right_layout);
            holder.voiceTimeView = (TextView) v.findViewById(ViewIds.tv_voice_right_content);


            // For types 4 and 2, the image view is shown and Glide loads the message text as the
            // image source. Type 3 shows the voice bar, and any other type falls back to plain
            // text.
            if ( message.getMsgType() == 4 ||  message.getMsgType() == 2) {
                holder.albumView.setVisibility(View.VISIBLE);
                holder.messageView.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                Glide.with ( context ).load( message.getMsg() ).into( holder.albumView );
            } else if( message.getMsgType() == 3){
                holder.albumView.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.VISIBLE);
                holder.messageView.setVisibility(View.GONE);
                // The figure shown is getAudioDuration() divided by 1000, followed by a
                // double-prime mark.
                holder.voiceTimeView.setText(  message.getAudioDuration()/1000 + "″");
            }else {
                holder.albumView.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.VISIBLE);
                holder.messageView.setText( message.getMsg() );
            }

            // Both listeners are attached even to the hidden part. A GONE view receives no taps,
            // so only the visible image or voice part reports a click, and the text view reports
            // none.
            holder.albumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMessageClick(message);
                    }
                }
            });

            holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMessageClick(message);
                    }
                }
            });

        }
        else {

            // The left branch repeats the right-row logic with left-side ids and also fills the
            // sender name. The right branch leaves its name view as the layout defines it.
            v = inflater.inflate(LayoutIds.item_star_rtc_txt_left, null);

            holder = new MessageViewHolder();
            holder.avatarView = (CircleImageView) v.findViewById(
                    ViewIds.item_star_rtc_txt_left_civ_avatar);
            holder.messageView = (TextView) v.findViewById(ViewIds.item_star_rtc_txt_left_tv_message);
            holder.nameView = (TextView) v.findViewById(ViewIds.item_star_rtc_txt_left_tv_name);
            holder.albumView = (ImageView) v.findViewById(ViewIds.item_star_rtc_txt_left_iv_album);

            holder.voiceLayout = (LinearLayout) v.findViewById(ViewIds.ll_voice_left_layout);
            holder.voiceTimeView = (TextView) v.findViewById(ViewIds.tv_voice_left_content);

            holder.nameView.setText( message.getSenderName() );

            if ( message.getMsgType() == 4 ||  message.getMsgType() == 2) {
                holder.albumView.setVisibility(View.VISIBLE);
                holder.messageView.setVisibility( View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);

                Glide.with ( context ).load( message.getMsg() ).into( holder.albumView );
            } else if( message.getMsgType() == 3){
                holder.albumView.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.VISIBLE);
                holder.messageView.setVisibility(View.GONE);
                holder.voiceTimeView.setText(  message.getAudioDuration()/1000 + "″");
            }else {
                holder.albumView.setVisibility(View.GONE);
                holder.voiceLayout.setVisibility(View.GONE);
                holder.messageView.setVisibility(View.VISIBLE);
                holder.messageView.setText( message.getMsg() );
            }

            holder.albumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMessageClick(message);
                    }
                }
            });

            holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMessageClick(message);
                    }
                }
            });

        }




        return v;
    }

    /**
     * A list that ValueUtils.isListEmpty reports as empty is ignored and the current rows stay.
     * Otherwise the contents are replaced and the list redraws.
     */
    public void setMessages(List<ChatMessage> messages) {
        if (!ValueUtils.isListEmpty(messages)) {
            this.messages.clear();
            this.messages.addAll(messages);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Existing rows only move sides after a later notifyDataSetChanged, such as the one
     * setMessages triggers.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    /**
     * Pass null to stop click callbacks. Only the image and voice parts of a row ever report
     * clicks.
     */
    public void setOnMessageClickListener( OnMessageClickListener listener){

        this.listener = listener;
    }
}
