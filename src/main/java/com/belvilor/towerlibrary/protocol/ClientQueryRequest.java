/*
 * A request message that adds clientNonce, cuType (default 3) and, when positive, queryType to the
 * JSON built by its superclass.
 */
package com.belvilor.towerlibrary.protocol;

import net.valnelor.service.ErrorMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端查询请求
 */
public class ClientQueryRequest extends ErrorMessage {

    // 客户端Nonce
    private String clientNonce;
    // 默认为3
    private int cuType = 3;
    // 查询类型，大于0时才上送
    private int queryType = 0;


    /**
     * The message given here is what AppProtocol later passes to SerialGenerator.send.
     */
    public ClientQueryRequest(String message) {
        super(message);
    }

    public void setClientNonce(String clientNonce) {
        this.clientNonce = clientNonce;
    }

    public void setCuType(int cuType) {
        this.cuType = cuType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public String getClientNonce() {
        return this.clientNonce;
    }

    public int getCuType() {
        return this.cuType;
    }

    public int getQueryType() {
        return this.queryType;
    }

    @Override
    public JSONObject toJson() {
        JSONObject obj = super.toJson();
        try {
            // putOpt skips null, so clientNonce is left out until it is set.
            obj.putOpt("clientNonce", getClientNonce());
            obj.putOpt("cuType", getCuType());
            // queryType 为0时不上送
            if (queryType > 0) {
                obj.putOpt("queryType", getQueryType());
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return obj;
    }


}
