/*
 * Extends the base message with the fields of one history entry: conversation id, name and numeric
 * type, a message count and a new-message count, last message text and time, sender id and name,
 * and desc and temp strings. All accessors store and return values unchecked, so nulls and any
 * numbers pass through. The three setters at the end forward to setType, setLastMsg and
 * setLastTime, so either name writes the same field. toString lists every inherited field and
 * every field of this class under the label HistoryMessageBean.
 */
package app.chat.message;

import androidx.annotation.NonNull;

public class HistoryMessage extends BaseMessage {

    /**
     * 会话ID
     */
    private String conversationId;
    /**
     * 会话名称
     */
    private String conversationName;

    /**
     * 会话类型
     */
    private int type;


    /**
     * 会话的消息条数
     */
    private int count;

    /**
     * 最后一条消息为新消息的数量
     */
    private int newMsgCount;
    /**
     * 最后一条消息
     */

    private String lastMsg;
    /**
     * 最后一条消息发送时间
     */
    private String lastTime;

    /**
     * 消息发送者用户id
     */
    private String senderId;

    /**
     * 消息发送者用户昵称
     */
    private String senderName;

    /**
     * 描述，可以添加其他信息
     */
    private String desc;

    /**
     * 会话扩展信息
     */
    private String temp;

    /**
     * 设置会话id
     */
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }


    /**
     * 设置会话名称
     */
    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }
    /**
     * 设置会话类型
     */
    public void setType(int type) {
        // Separate from the inherited msgType; this value describes the conversation, not a single
        // message.
        this.type = type;
    }


    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * count and newMsgCount are set separately; nothing keeps the new count at or below the total.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }


    public String getConversationId() {
        return conversationId;
    }

    public String getConversationName() {
        return conversationName;
    }


    public int getCount() {
        return count;
    }


    public String getDesc() {
        return desc;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public String getLastTime() {
        return lastTime;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    /**
     * These sender fields belong to this class alone; ChatMessage has its own fields of the same
     * names, and neither class extends the other.
     */
    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }


    public String getTemp() {
        return temp;
    }

    public int getType() {
        return type;
    }


    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }


    @Override
    @NonNull
    public String toString() {
        // Unlike ChatMessage.toString, this dump also includes desc and temp, and prints null
        // fields as the word null.
        return "HistoryMessageBean {id = " + getId() + "," +
                "userId = " + getUserId() + "," +
                "msgType = " + getMsgType() + "," +
                "msg = " + getMsg() + "," +
                "imgUrl = " + getImgUrl() + "," +
                "audioUrl = " + getAudioUrl() + "," +
                "audioDuration = " + getAudioDuration() + "," +
                "videoUrl = " + getVideoUrl() + "," +
                "videoDuration = " + getVideoDuration() + "," +
                "sendTime = " + getSendTime() + "," +
                "conversationId = " + getConversationId() + "," +
                "conversationName = " + getConversationName() + "," +
                "type = " + getType() + "," +
                "count = " + getCount() + "," +
                "newMsgCount = " + getNewMsgCount() + "," +
                "lastMsg = " + getLastMsg() + "," +
                "lastTime = " + getLastTime() + "," +
                "senderId = " + getSenderId() + "," +
                "senderName = " + getSenderName() + "," +
                "desc = " + getDesc() + "," +
                "temp = " + getTemp() + "}";
    }

    /** The conversation kind, stored as type: 1 one-to-one, 2 group. */
    public void setConversationType(int type) {
        // The 1 and 2 meanings are not checked; any int is stored.
        setType(type);
    }

    /** The preview of the last message, stored as lastMsg. */
    public void setLastMessage(String lastMessage) {
        // lastMsg is separate from the inherited msg, so the preview and the message text can
        // differ.
        setLastMsg(lastMessage);
    }

    /** The shown time of the last message, stored as lastTime. */
    public void setTimeText(String timeText) {
        // Stored as text, so the caller formats the time before passing it in.
        setLastTime(timeText);
    }
}
