/*
 * Holds the data shared by every chat message as plain mutable fields: an id, the owning user, a
 * numeric message type, the text, image, audio and video URLs with their lengths, and the send
 * time. Each getter and setter reads or writes one field with no checks, so null strings and any
 * numbers are stored as given. Three alias pairs, content, time and duration, work on the same
 * fields as msg, sendTime and audioDuration, so a write through either name is seen through both.
 */
package app.chat.message;

public class BaseMessage{
    /**
     * 消息id
     */
    private int id;

    /**
     * 会话用户id
     */
    private String userId;

    /**
     * 消息类型
     */
    private int msgType;

    /**
     * Text body; getContent and setContent use this same field.
     */
    private String msg;

    private String imgUrl;

    private String audioUrl;

    /**
     * Voice length; getDuration and setDuration use this same field.
     */
    private long audioDuration;

    private String videoUrl;

    /**
     * Video length; unlike audio, no alias accessor reaches it.
     */
    private long videoDuration;

    /**
     * 发送时间
     */
    private long sendTime;

    /**
     * 设置id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 获取id
     */
    public int getId() {
        return id;
    }

    /**
     * 设置会话用户id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 获取会话用户id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 设置消息类型
     */
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    /**
     * 获取消息类型
     */
    public int getMsgType() {
        return msgType;
    }


    /**
     * 设置消息内容
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 获取消息内容
     */
    public String getMsg() {
        return msg;
    }

    /**
     * 设置发送时间
     */
    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    /**
     * 获取发送时间
     */
    public long getSendTime() {
        return sendTime;
    }

    /**
     * 获取图片url
     */
    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * 设置图片url
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * 获取音频时长
     */
    public long getAudioDuration() {
        return audioDuration;
    }

    /**
     * 设置音频时长
     */
    public void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    /**
     * 获取音频url
     */
    public String getAudioUrl() {
        return audioUrl;
    }

    /**
     * 设置音频url
     */
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * 获取视频时长
     */
    public long getVideoDuration() {
        return videoDuration;
    }

    /**
     * 设置视频时长
     */
    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * 获取视频url
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * 设置视频url
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /** The text of the message, stored as msg. */
    public String getContent() {
        return msg;
    }

    /**
     * Writes the same field as setMsg, so whichever of the two runs last decides the value.
     */
    public void setContent(String content) {
        this.msg = content;
    }

    /** When the message was sent, in milliseconds, stored as sendTime. */
    public long getTime() {
        return sendTime;
    }

    /**
     * Same field as setSendTime; any long is stored, the millisecond unit is not checked.
     */
    public void setTime(long time) {
        this.sendTime = time;
    }

    /** Length of a voice message, stored as audioDuration. */
    public long getDuration() {
        return audioDuration;
    }

    /**
     * Changes only audioDuration; a video length must go through setVideoDuration.
     */
    public void setDuration(long duration) {
        this.audioDuration = duration;
    }
}
