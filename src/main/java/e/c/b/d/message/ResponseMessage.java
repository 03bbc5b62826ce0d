/*
 * Parses a server response into a MessageHead taken from MsgHead and a ResultInfo taken from
 * Result, mirroring the envelope layout used for sending. The body is never read from the JSON; it
 * is set only through setBody.
 */
package e.c.b.d.message;

import org.json.JSONObject;

import app.sdk.base.data.json.JsonEntity;
import core.common.net.json.bean.JsonUtils;

/**
 * Description: 响应消息类，对应发送Messages，包括头、结果、消息体
 */
public class ResponseMessage extends JsonEntity
{
    private MessageHead head;

    private ResultInfo result;

    private JsonUtils body;

    public ResponseMessage()
    {
        this.head = new MessageHead();
        this.result = new ResultInfo();
    }

    /**
     * this() runs first, so head and result exist before parseFrom fills them.
     */
    public ResponseMessage(JSONObject response)
    {
        this();
        parseFrom(response);
    }

    public boolean hasMsgType(String msgType)
    {
        // Returns false for a null type or a null head, so a missing type never matches.
        return msgType != null && head != null && msgType.equals(head.getMsgType());
    }

    public void setHead(MessageHead head)
    {
        this.head = head;
    }

    public JsonUtils getBody()
    {
        return this.body;
    }

    public MessageHead getHead()
    {
        return this.head;
    }

    public ResultInfo getResult()
    {
        return this.result;
    }

    @Override
    public void parseFrom(JSONObject json)
    {
        super.parseFrom(json);
        if (json != null)
        {
            // optJSONObject returns null for a missing or non-object key. Each part's parseFrom
            // then skips its fields and keeps its defaults, for example resultCode stays -1.
            head.parseFrom(json.optJSONObject("MsgHead"));
            result.parseFrom(json.optJSONObject("Result"));
        }
    }

    public void setResult(ResultInfo result)
    {
        this.result = result;
    }

    public void setBody(JsonUtils body)
    {
        this.body = body;
    }
}
