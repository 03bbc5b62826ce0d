/*
 * Gives the OSS SDK temporary credentials by posting a TokenRequest and copying the returned
 * StsToken into an OSSFederationToken. getFederationToken builds an empty token, sends the request
 * marked synchronous, and returns the token. The load listener fills that token only when
 * errorCode is 0 and a bean arrived; otherwise the empty token goes back to the SDK.
 */
package app.oss;

import app.file.LogUtils;
import app.request.BeanRequest;
import e.c.b.d.message.BaseMessage;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

import java.io.IOException;

import org.json.JSONObject;

public class FederationTokenFetcher extends OSSFederationCredentialProvider {
    private static final String messageKey = "MSG_OSS_FEDERATION_TOKEN";

    @Override
    public OSSFederationToken getFederationToken() {
        LogUtils.debugThreadEvent();

        // Final so the anonymous listener can fill it in place; it stays empty with a zero
        // expiration when the request fails.
        final OSSFederationToken token = new OSSFederationToken("", "", "", 0L);

        TokenRequest request = new TokenRequest();
        request.setListener(new BeanRequest.LoadListener<StsToken>() {
            @Override
            public void onLoaded(int errorCode, StsToken bean) {
                LogUtils.debug("errorCode: " + errorCode);

                if (errorCode == 0 && bean != null) {
                    bean.applyTo(token);
                }
            }
        });
        request.postBean(new BaseMessage());

        return token;
    }

    private class TokenRequest extends BeanRequest<StsToken> {

        public TokenRequest() {
            super(messageKey, StsToken.class, false);
            setSync(true);
        }

        protected void handleFailure(int i, IOException ex, JSONObject json) {
            throw new AbstractMethodError();
        }
    }

}
