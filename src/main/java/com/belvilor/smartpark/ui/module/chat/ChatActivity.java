/*
 * Shows one group conversation, sends text to it through the StarRTC group manager and mirrors
 * each sent message into the local message database. onCreate resolves the conversation from a
 * history record id passed in the intent and clears its unread count. It then builds the views,
 * loads the stored messages and registers with GroupManager for incoming messages. The adapter is
 * refilled from MessageDao, never appended to, at start-up, after a successful send and on each
 * received message. The history record in historyBean is shared by the start-up lookup, the
 * receiver name of saved messages and saveHistory, which rewrites it as the conversation's latest
 * entry.
 */
package com.belvilor.smartpark.ui.module.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.im.GroupManager;
import com.belvilor.smartpark.message.model.MessageContent;
import com.belvilor.smartpark.ui.module.chat.group.ChatAdapter;
import com.belvilor.smartpark.ui.module.intercom.cache.ContactCache;
import com.belvilor.smartpark.utils.DateUtils;
import com.starrtc.starrtcsdk.api.XHClient;
import com.starrtc.starrtcsdk.apiInterface.IXHGroupManagerListener;
import com.starrtc.starrtcsdk.apiInterface.IXHResultCallback;
import com.starrtc.starrtcsdk.core.im.message.XHIMMessage;

import app.file.LogUtils;
import app.ui.image.ToastUtils;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;
import app.chat.message.ChatMessage;
import app.chat.message.HistoryMessage;
import app.chat.message.MessageDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers as an IXHGroupManagerListener, but only onReceivedMessage acts; group deletion, member
 * updates and being kicked are ignored.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, IXHGroupManagerListener {

    public static final String EXTRA_CHAT_NAME = "chat_name";
    /**
     * Must carry the positive int id of a stored HistoryMessage row, as ChatListActivity sends it,
     * not a group id.
     */
    public static final String EXTRA_CHAT_ID = "chat_id";

    /**
     * Set in setupAdapter; used as the adapter keyword and as the sender id of every saved message
     * and history update.
     */
    private String currentUserId;
    private String groupId = null;

    private ImageView refreshButton;

    private RecyclerView recyclerView;
    private EditText inputEditText;
    private TextView sendButton;

    private ChatAdapter messageAdapter;
    /**
     * Replaced in onCreate by the stored record before anything reads it.
     */
    private HistoryMessage historyBean = new HistoryMessage();
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayouts(R.layout.activity_chat, R.layout.activity_main_title_layout);
        context = this;

        setBackBtnVisible(false);
        setTitleText(getIntent().getStringExtra(EXTRA_CHAT_NAME));

        // The id defaults to 0 when the extra is missing; any id of 0 or less aborts creation with
        // an exception, so callers must pass a stored record's id.
        final int id = getIntent().getIntExtra(EXTRA_CHAT_ID, 0);
        if (id <= 0) {
            throw new NullPointerException("ChatActivity get groupId failed");
        }

        // 群id,需要从历史会话中根据群id取得群组id
        historyBean = MessageDao.getInstance().getHistoryMessage(id);
        // Opening the conversation marks it read: the unread count is zeroed and written back at
        // once.
        historyBean.setNewMsgCount(0);
        MessageDao.getInstance().updateHistoryMessage(historyBean);
        // The group id comes from the history record's conversation id. sendMessage drops every
        // send while it is null.
        groupId = historyBean.getConversationId();
        LogUtils.error("morgan", " historyMessageBean : " + historyBean.toString());

        initView();
        setupAdapter();
        bindListeners();
    }

    /**
     * 初始化界面
     */
    private void initView() {

        this.refreshButton = findViewById(R.id.iv_refresh);
        this.recyclerView = findViewById(R.id.rv_group_chat_recycler);
        this.inputEditText = findViewById(R.id.et_group_chat_input);
        this.sendButton = findViewById(R.id.tv_group_chat_send);
    }

    /**
     * 初始适配适配器
     */
    private void setupAdapter() {

        // The sender id comes from AppConfig's recordUsageAgreement(), while local rows are owned
        // and queried by AppConfig getId(), so the two ids play different roles.
        currentUserId = AppConfig.getSharedInstance().recordUsageAgreement();

        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_group_chat));

        messageAdapter = new ChatAdapter(context);

        // The adapter is keyed with the same user id that saveMessage stores as senderId on
        // outgoing messages.
        messageAdapter.setKeyword(currentUserId);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(messageAdapter);

        // Stored messages load only when a group id exists; the query uses the local owner id and
        // the group as receiver, which matches the rows saveMessage writes.
        if (!StringUtils.isEmpty(groupId)) {
            List<ChatMessage> messages =
                    MessageDao.getInstance().queryChatMessagesByReceiver(AppConfig.getSharedInstance().getId(), groupId);

            if (!CollectionUtils.isEmpty(messages)) {
                messageAdapter.setMessages(messages);
                // Scrolls toward the end of the list so the newest message is in view.
                recyclerView.smoothScrollToPosition(messages.size());
            }
        }
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {

        sendButton.setOnClickListener(this);

        refreshButton.setOnClickListener(this);

        GroupManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with addListener in bindListeners; without it GroupManager would keep calling back
        // into this activity after it is destroyed.
        GroupManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_group_chat_send:
                sendInputText();
                break;

            case R.id.iv_refresh:

                // The refresh icon opens the user selection screen hosted by PlaceHolderActivity.
                PlaceHolderActivity.startFragment(UserSelectFragment.class);
                break;

            default:
                break;
        }
    }

    /**
     * 发送文本
     */
    private void sendInputText() {

        // Input is trimmed, so text made only of spaces is never sent.
        String content = inputEditText.getText().toString().trim();

        if (!StringUtils.isEmpty(content)) {
            // Typed text is sent as message type 1 with a duration of 0.
            sendMessage(content, 1, 0L);
        }
    }

    /**
     * 刷新消息
     */
    private void refreshMessages() {

        // Runs on the UI thread so the adapter and RecyclerView are touched only from there,
        // whichever thread the SDK callback arrives on.
        runOnUiThread(() -> {

            final List<ChatMessage> messages =
                    MessageDao.getInstance().queryChatMessagesByReceiver(AppConfig.getSharedInstance().getId(), groupId);
            if (!CollectionUtils.isEmpty(messages)) {
                messageAdapter.setMessages(messages);
                recyclerView.smoothScrollToPosition(messages.size());
            }
        });
    }

    @Override
    public void onGroupDeleted(String s) {
    }

    @Override
    public void onMembersUpdeted(String s, int i) {
    }

    @Override
    public void onSelfKicked(String s) {
    }

    @Override
    public void onReceivedMessage(XHIMMessage xhimMessage) {
        // Any received message triggers a reload of this conversation from the database; the
        // message itself and its group are not checked.
        refreshMessages();
    }

    /**
     * 发送消息
     */
    private void sendMessage(final String text, final int messageType, final long duration) {

        // Without a group id the send is dropped silently, with no toast.
        if (groupId == null) {
            return;
        }

        MessageContent messageBean = new MessageContent();
        messageBean.setMsgType(messageType);
        messageBean.setContent(text);
        messageBean.setDuration(duration);

        // Nothing is stored locally until the SDK reports success, so a failed send leaves no row
        // and keeps the typed text in the box.
        XHClient.getInstance().getGroupManager()
                .sendMessage(groupId, new ArrayList<>(), text, new IXHResultCallback() {

                    @Override
                    public void success(Object data) {
                        LogUtils.error("success : " + data);

                        // The message row and history update are written before refreshMessages so
                        // the reload already contains the new message; the input is cleared only
                        // after that.
                        saveMessage(text, messageType, duration);
                        saveHistory(text, messageType, duration);
                        refreshMessages();

                        inputEditText.setText("");
                    }

                    @Override
                    public void failed(String errStr) {
                        LogUtils.error("error : " + errStr);

                        // On failure only a toast is shown; the input keeps its text for another
                        // try.
                        ToastUtils.showResource(context, R.string.group_chat_send_message_failure);
                    }
                });
    }

    /**
     * 保存消息
     */
    private void saveMessage(String content, int messageType, long duration) {

        // Builds the local copy of an outgoing message, stamped with the current time in
        // milliseconds.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setUserId(AppConfig.getSharedInstance().getId());
        chatMessage.setMsgType(messageType);
        chatMessage.setContent(content);
        chatMessage.setDuration(duration);

        chatMessage.setTime(System.currentTimeMillis());
        // Uses the same type value 2 that ChatListActivity passes to queryHistoryMessages for its
        // group list.
        chatMessage.setType(2);
        chatMessage.setSenderId(currentUserId);
        chatMessage.setSenderName(ContactCache.getInstance().getDisplayName(currentUserId));
        chatMessage.setReceiverId(groupId);
        // The receiver name is the conversation name stored on the history record loaded in
        // onCreate.
        chatMessage.setReceiverName(historyBean.getConversationName());

        //保存消息记录
        MessageDao.getInstance().insertChatMessage(chatMessage);
    }

    /**
     * 最近会话表
     */
    private void saveHistory(String content, int messageType, long duration) {

        // With no record, one is inserted and then reread by owner id, type 2 and group so
        // historyBean holds the stored row; otherwise the loaded record is updated in place.
        if (historyBean == null) {
            historyBean = new HistoryMessage();

            historyBean.setUserId(AppConfig.getSharedInstance().getId());
            historyBean.setMsgType(messageType);
            historyBean.setContent(content);
            historyBean.setTime(System.currentTimeMillis());

            historyBean.setConversationId(groupId);
            historyBean.setConversationName(historyBean.getConversationName());
            historyBean.setConversationType(2);
            historyBean.setNewMsgCount(0);

            historyBean.setSenderId(currentUserId);
            historyBean.setDuration(duration);
            historyBean.setSenderName(ContactCache.getInstance().getDisplayName(currentUserId));

            // The preview line is the sender id, " : " and the content; sender u1 sending hello
            // gives "u1 : hello".
            historyBean
                    .setLastMessage(historyBean.getSenderId() + " : " + historyBean.getContent());
            historyBean.setTimeText(DateUtils.formatTime(historyBean.getTime()));
            // 插入
            MessageDao.getInstance().insertHistoryMessage(historyBean);

            historyBean = MessageDao.getInstance()
                    .getHistoryMessageByConversation(AppConfig.getSharedInstance().getId(),
                            2, groupId);
        } else {
            // 更新
            historyBean.setMsgType(messageType);
            historyBean.setContent(content);
            historyBean.setDuration(duration);
            // 当前时间戳
            historyBean.setTime(System.currentTimeMillis());
            // The user's own message is not counted as unread, so the count stays at zero.
            historyBean.setNewMsgCount(0);

            historyBean.setSenderId(currentUserId);
            historyBean
                    .setSenderName(ContactCache.getInstance().getDisplayName(currentUserId));
            // 会话消息内容变更
            historyBean
                    .setLastMessage(historyBean.getSenderId() + " : " + historyBean.getContent());
            historyBean.setTimeText(DateUtils.formatTime(historyBean.getTime()));

            // 更新
            MessageDao.getInstance().updateHistoryMessage(historyBean);
        }
    }
}
