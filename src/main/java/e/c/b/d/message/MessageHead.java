/*
 * Holds the protocol version, the direction and the message type of a message, and maps them to
 * and from the JSON keys version, direction and msgType. Built for sending, a head defaults to
 * version 2.0 and direction request. Built from JSON, it takes all three values from the object.
 */
package e.c.b.d.message;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.base.data.json.JsonEntity;
import app.file.LogUtils;

/**
 * Description: 消息头类，包含协议版本、消息方向、消息类型等信息
 */
public class MessageHead extends JsonEntity
{
    private String version = "2.0";
    private String direction;
    private String msgType;

    public MessageHead()
    {
        this.direction = "request";
    }

    public MessageHead(String msgType)
    {
        this();
        this.msgType = msgType;
    }

    /**
     * Does not chain to this(), so the request default is not set here and parseFrom alone decides
     * the values. With a null object, direction stays null while version keeps its field default
     * of 2.0.
     */
    public MessageHead(JSONObject head)
    {
        parseFrom(head);
    }

    public void setDirection(String direction)
    {
        this.direction = direction;
    }

    public void setMsgType(String msgType)
    {
        this.msgType = msgType;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getDirection()
    {
        return this.direction;
    }

    public String getMsgType()
    {
        return this.msgType;
    }

    public String getVersion()
    {
        return this.version;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);
        if (json != null)
        {
            // optString gives an empty string for a missing key, so parsing a head that has no
            // version replaces the 2.0 default with an empty string.
            setVersion(json.optString("version"));
            setDirection(json.optString("direction"));
            setMsgType(json.optString("msgType"));
        }
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            // putOpt drops null values, so a head whose msgType was never set is written without
            // that key.
            json.putOpt("version", version);
            json.putOpt("direction", direction);
            json.putOpt("msgType", msgType);
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }
        return json;
    }
}
