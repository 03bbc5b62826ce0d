/*
 * Request body asking for menus of one access type: the ClientQueryRequest JSON plus a "type"
 * number.
 */
package com.belvilor.towerlibrary.protocol.menu;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单请求
 *
 */

public class MenuTypeRequest extends ClientQueryRequest {

    /**
     * 菜单访问类型
     */
    private int type = 22;

    public MenuTypeRequest(String clientNonce) {
        super(clientNonce);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();

        try {
            // "type" always appears in the body because an int is never null. Without a call to
            // setType it carries the default 22.
            object.putOpt("type", getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

}
