/*
 * Carries STS credentials parsed from JSON and copies them into an OSSFederationToken through
 * applyTo.
 */
package app.oss;

import core.common.net.json.bean.JsonUtils;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

import org.json.JSONObject;

public class StsToken extends JsonUtils {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private long expirationMillis;

    public void applyTo(OSSFederationToken token) {
        token.setTempAk(accessKeyId);
        token.setTempSk(accessKeySecret);
        token.setSecurityToken(securityToken);
        token.setExpiration(expirationMillis);
    }

    @Override
    public void parseFrom(JSONObject json) {
        super.parseFrom(json);

        // A null json leaves every field at null or 0.
        if (json != null) {
            accessKeyId = json.optString("accessKeyId");
            accessKeySecret = json.optString("accessKeySecret");
            securityToken = json.optString("securityToken");
            // SDK 传入该值是秒
            expirationMillis = json.optLong("expiration") / 1000L;
        }
    }
}
