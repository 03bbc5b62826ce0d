/*
 * Wraps an outgoing message as a JSON object with a MsgHead part built from MessageHead and a
 * MsgBody part built from the body's toJson. The constructors chain, so a new envelope starts with
 * a head of version 2.0 and direction request, then optionally gets a message type and a body.
 */
package e.c.b.d.message;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.base.data.json.JsonEntity;
import core.common.net.json.bean.JsonUtils;
import app.file.LogUtils;

/**
 * Description: 发送消息包体<p>
 *     包括：MessageHead和MessageBody两部分
 */
public class MessageEnvelope extends JsonEntity
{
    private MessageHead header;

    private JsonUtils body;

    public MessageEnvelope()
    {
        this.header = new MessageHead();
    }

    /**
     * Sets the type on the default head rather than building a new one, so direction and version
     * keep their defaults.
     */
    public MessageEnvelope(String msgType)
    {
        this();
        header.setMsgType(msgType);
    }

    public MessageEnvelope(String msgType, JsonUtils body)
    {
        this(msgType);
        setBody(body);
    }

    public void setHeader(MessageHead header)
    {
        this.header = header;
    }

    public JsonUtils getBody()
    {
        return body;
    }

    public MessageHead getHeader()
    {
        return header;
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        try
        {
            // Either part is left out when it is null, for example after setHeader(null) or when
            // no body was given.
            if (header != null)
            {
                json.putOpt("MsgHead", header.toJson());
            }
            if (body != null)
            {
                json.putOpt("MsgBody", body.toJson());
            }
        }
        catch (JSONException e)
        {
            LogUtils.logException(e);
        }
        return json;
    }

    public void setBody(JsonUtils body)
    {
        this.body = body;
    }
}
