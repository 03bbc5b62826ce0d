/*
 * Response bean whose ret and retMsg carry the result status while jsonBody holds the parsed
 * payload; success() is true only for ret 0.
 */
package net.valnelor.service;

import app.lib.json.core.bean.JsonBody;
import core.common.net.json.bean.JsonUtils;

import org.json.JSONObject;

public class ApiResponse extends JsonUtils {
    /**
     * -1 marks a ret that no JSON has set; JsonRequester then derives ret from the response code.
     */
    private int ret = -1;
    private String retMsg = "请求失败";
    protected final JsonBody jsonBody = new JsonBody();

    public JsonBody getJsonBody() { return jsonBody; }

    public int getRet() { return ret; }

    public String getRetMsg() { return retMsg; }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);
        jsonBody.parseFrom(json);
    }
    public void setRet(int ret) { this.ret = ret; }

    public void setRetMsg(String retMsg) { this.retMsg = retMsg; }

    /**
     * Copies only ret and retMsg into a plain ApiResponse, leaving out the body and any subclass
     * fields.
     */
    public ApiResponse simple() {
        ApiResponse newResp = new ApiResponse();
        newResp.ret = this.ret;
        newResp.retMsg = this.retMsg;
        return newResp;
    }

    public boolean success() { return this.ret == 0; }

    @Override
    public JSONObject toJson() { return super.toJson(); }
}
