package com.belvilor.smartpark.socket;

/**
 * Plain holder for one socket message as fastjson fills it: type, data, content and a numeric
 * code, which ResponseHandler treats as success only when it is 0.
 */
public class SocketMessage {
    private String type;
    private String data;
  private   String content;
    private int code;


    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
