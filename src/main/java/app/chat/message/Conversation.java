/*
 * Holds one entry of a conversation list: unread and total message counts, title, avatar, last
 * message text and time, sender and a description. Each string field starts as an empty string and
 * each count at zero, so a fresh object returns empty values, not null, until a setter is given
 * null. Setters store values as given with no range check, so a negative count is kept.
 */
package app.chat.message;

public class Conversation {
    /**
     * 未读信息数
     */
    private int unreadCount = 0;


    /**
     * 标题
     */
    private String title = "";

    /**
     * 头像
     */
    private String avatar = "";

    /**
     * 会话内的消息条数
     */
    private int messageCount = 0;

    /**
     * 最后一条消息
     */
    private String lastMsg = "";

    /**
     * 最后一条消息发送时间
     */
    private String lastTime = "";

    private String sender = "";


    private String desc = "";

    /**
     * unreadCount and messageCount are independent; nothing keeps unread at or below the total.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }


    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }


    public String getSender() {
        return sender;
    }


    public int getUnreadCount() {
        return unreadCount;
    }


    public String getLastMsg() {
        return lastMsg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMessageCount() {
        return messageCount;
    }


    public String getTitle() {
        return title;
    }


    public String getAvatar() {
        return avatar;
    }


    public String getDesc() {
        return desc;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    /**
     * lastTime is kept as text, so any time formatting is left to the caller.
     */
    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getLastTime() {
        return lastTime;
    }


    /**
     * 设置会话头像url
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 设置会话描述
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

}
