/*
 * A plain mutable holder for one chat record, read and written through getter and setter pairs
 * with no checks; its fields match same-named columns of the chat table in MessageDbContract,
 * which has many more columns than this class carries.
 */
package app.chat.message;

/**
 * 聊天记录
 */
public class ChatMessage2 {

    private int id;
    private String userId;

    private String msg;

    private String imgUrl;

    private String audioUrl;


    public void setId(int id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
