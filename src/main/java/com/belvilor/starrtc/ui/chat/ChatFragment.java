/*
 * Builds the chat screen and forwards its user actions to hooks. initView finds the message list,
 * text input, send, album, voice-toggle and hold-to-talk views, wires their listeners, and gives
 * the list a ChatMessageAdapter. Each user action calls an empty hook method that subclasses
 * override. prepareData stores the host activity that the back button uses. setTitle and
 * setMessages rely on the views and adapter that initView creates, so they only work after
 * initView has run.
 */
package com.belvilor.starrtc.ui.chat;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.starrtc.base.BaseFragment;
import com.belvilor.starrtc.base.HostActivity;

import app.chat.core.R.LayoutIds;
import app.chat.core.R.ViewIds;
import app.util.ValueUtils;

import java.util.List;
import app.chat.message.ChatMessage;

/**
 * 聊天 Fragment
 *
 */
public class ChatFragment extends BaseFragment {

    /**
     * Filled in prepareData. The back button's click handler dereferences it, so prepareData must
     * have run before that button is tapped.
     */
    protected HostActivity activity;

    protected EditText inputEdit;

    private TextView            titleView;
    private ListView            listView;
    private ChatMessageAdapter  adapter;

    private TextView   sendButton;

    private TextView voiceButton;
    private LinearLayout textLayout;
    private ImageView albumButton;
    private ImageView changeVoiceButton;

    /**
     * Raw screen y when the voice button is pressed. During moves it is compared with
     * touchCurrentY to detect an upward slide that cancels recording.
     */
    private float touchStartY = 0.0f;  // 按下时的y值
    private float touchCurrentY = 0.0f;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(View view) {
        listView = view.findViewById(ViewIds.fragment_star_rtc_chat_list);
        inputEdit = view.findViewById(ViewIds.view_star_rtc_chat_input_et_input);
        sendButton = view.findViewById(ViewIds.view_star_rtc_chat_input_bt_send);

        albumButton = view.findViewById(ViewIds.iv_album);
        changeVoiceButton = view.findViewById(ViewIds.iv_change_voice);
        voiceButton = view.findViewById(ViewIds.tv_speak_voice);
        textLayout = view.findViewById(ViewIds.ll_text_layout);

        view.findViewById(ViewIds.fragment_star_rtc_chat_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        titleView = view.findViewById(ViewIds.fragment_star_rtc_chat_tv_title);

        // listView自动滚动到底部
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        // getActivity() supplies the Context that the adapter uses for inflating rows and for
        // Glide image loading.
        adapter = new ChatMessageAdapter(getActivity());
        listView.setAdapter(adapter);

        // The screen starts in text-input mode. The voice toggle below swaps these two
        // visibilities.
        textLayout.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.GONE);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputEdit.getText().toString();
                // Text that ValueUtils.isStringEmpty reports as empty skips onSendText, but the
                // field is cleared afterwards in both cases.
                if (!ValueUtils.isStringEmpty(content)) {
                    onSendText(content);
                }
                inputEdit.setText("");
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlbumClick();
            }
        });

        changeVoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is decided only by textLayout's visibility: visible means text mode,
                // and anything else is treated as voice mode.
                if (textLayout.getVisibility() == View.VISIBLE){
                    // 输入文本状态 切换为语音状态
                    textLayout.setVisibility(View.GONE);
                    voiceButton.setVisibility(View.VISIBLE);
                }else {
                    // 语音状态 切换为文本状态
                    textLayout.setVisibility(View.VISIBLE);
                    voiceButton.setVisibility(View.GONE);
                }
            }
        });

        // Pressing starts recording and releasing ends it, while a system cancel or sliding up
        // more than 50 raw pixels cancels it. Returning true consumes the gesture, so the later
        // move and up events keep arriving here.
        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = event.getRawY();
                        voiceButton.setText("松开保存,上移取消");
                        onRecordStart(); // 开始录音
                        break;
                    case MotionEvent.ACTION_UP:
                        onRecordEnd();// 结束录音
                        voiceButton.setText("按住说话");
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        onCancelRecord(); // 取消录音
                        voiceButton.setText("按住说话");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchCurrentY = event.getRawY();
                        // Example: pressing at y=800 and moving to y=740 gives 60, which is
                        // greater than 50, so recording is cancelled. Each further move past the
                        // threshold calls onCancelRecord again, and the final ACTION_UP still
                        // calls onRecordEnd.
                        if ((touchStartY - touchCurrentY) > 50.0f){
                            onCancelRecord(); // 取消录音
                            voiceButton.setText("按住说话");
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * These hooks are empty here. Subclasses override them to react to the send, album and record
     * gestures wired in initView.
     */
    public void onSendText(String content) {
    }

    public void onAlbumClick() {
    }

    public void onRecordStart(){
    }
    public void onRecordEnd(){
    }
    public void onCancelRecord(){
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.fragment_star_rtc_chat;
    }

    @Override
    public void prepareData() {
        // The back button later calls onBackPressed on this getBaseActivity() result.
        activity = getBaseActivity();
    }

    public ChatMessageAdapter getAdapter() {
        return adapter;
    }

    public void setTitle( String title){
        titleView.setText( title );
    }

    public ListView getListView() {
        return listView;
    }

    public TextView getVoiceButton() {
        return voiceButton;
    }

    /**
     * This passes through to the adapter, which ignores an empty list, so it cannot be used to
     * clear the rows.
     */
    public void setMessages( List<ChatMessage> messages){
        adapter.setMessages( messages );
    }
}
