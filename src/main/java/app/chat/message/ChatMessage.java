/*
 * Extends the base message with a numeric kind, sender and receiver ids and names, and free tag,
 * extra, desc and temp strings, all kept in plain fields with unchecked accessors. Its type field
 * is separate from the inherited msgType, so the two can hold different values. toString builds a
 * one-line dump of the base fields plus type and the sender and receiver fields, leaving out tag,
 * extra, desc and temp.
 */
package app.chat.message;

import androidx.annotation.NonNull;

public class ChatMessage extends BaseMessage {

    /**
     * Separate from BaseMessage's msgType; setting one leaves the other unchanged.
     */
    private int type;
    /**
     * 消息发送者用户id
     */
    private String senderId;

    /**
     * 消息发送者用户昵称
     */
    private String senderName;

    /**
     * 消息接收者用户id
     */
    private String receiverId;

    /**
     * 消息接收者用户昵称
     */
    private String receiverName;


    /**
     * tag, extra, desc and temp are plain strings with no format imposed by this class.
     */
    private String tag;

    private String extra;

    private String desc;

    private String temp;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getTag() {
        return tag;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    @Override
    @NonNull
    public String toString() {
        // The label reads ChatMessageBean, and a null field appears as the word null through
        // string concatenation.
        return "ChatMessageBean {id = " + getId() + "," +
                "userId = " + getUserId() + "," +
                "msgType = " + getMsgType() + "," +
                "msg = " + getMsg() + "," +
                "imgUrl = " + getImgUrl() + "," +
                "audioUrl = " + getAudioUrl() + "," +
                "audioDuration = " + getAudioDuration() + "," +
                "videoUrl = " + getVideoUrl() + "," +
                "videoDuration = " + getVideoDuration() + "," +
                "sendTime = " + getSendTime() + "," +
                "type = " + getType() + "," +
                "senderId = " + getSenderId() + "," +
                "senderName = " + getSenderName() + "," +
                "receiverId = " + getReceiverId() + "," +
                "receiverName = " + getReceiverName() + "}";
    }
}
