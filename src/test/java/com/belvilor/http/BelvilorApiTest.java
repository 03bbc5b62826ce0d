/*
 * Runs BelvilorApi calls against a PlatformServer through the ApiSession rule. The rule logs no
 * one in, so each test logs in itself with login. tree sends getDeviceTree for a parent id and
 * returns the Reply that holds either the value or the error. The tests compare client results
 * with the server's own state: its sessions, the access token it holds for a user, and its
 * captchas.
 */
package com.belvilor.http;

import static com.belvilor.http.ApiSession.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belvilor.http.ApiSession.Reply;
import com.belvilor.http.authentication.HttpAuthenticationType;
import com.belvilor.http.authentication.HttpConfig;
import com.belvilor.http.protocol.Login.UserLogin;
import com.belvilor.http.protocol.Loginout.UserLoginOutApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.device.DeviceTree;
import com.belvilor.http.protocol.device.NodeListBean;
import com.belvilor.http.util.HttpStringUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ext.lib.core.exception.HttpCodeException;

/**
 * The platform HTTP API and the session rules under it through BelvilorApi, against
 * the platform server stand-in: captcha, Digest login, device tree, logout, Bearer token renewal.
 */
@RunWith(RobolectricTestRunner.class)
public class BelvilorApiTest {

    /**
     * ApiSession starts a fresh server and empties the stored tokens before each test.
     */
    @Rule
    public final ApiSession session = new ApiSession();

    /**
     * A null parent id asks for the top level of the tree.
     */
    private Reply<DeviceTree> tree(String parentId) {
        return send(new Reply<DeviceTree>() {}, r -> BelvilorApi.getInstance().getDeviceTree(session.owner, parentId, null, r));
    }

    @Test
    public void loginWithTheRightPasswordOpensASession() {
        UserLogin reply = session.login("admin", "Admin@123", true);
        assertTrue(reply.isSuccess());
        assertEquals("admin", reply.getUserInfo().getLoginName());
        assertEquals(1, reply.getUserInfo().getOrganizationId());
        // The token in the reply is the one the client keeps and the one the server holds for user
        // 1.
        assertEquals(reply.getAccessToken(), HttpStringUtil.getAccessToken());
        assertEquals(reply.getAccessToken(), session.server.state().byUser("1").accessToken);
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() {
        // A password one character off is refused with 200001, and no session is opened.
        UserLogin reply = session.login("admin", "Admin@124", true);
        assertFalse(reply.isSuccess());
        assertEquals("200001", reply.getResultCode());
        assertTrue(session.server.state().sessions.isEmpty());
        // The access token stays empty, as ApiSession left it.
        assertEquals("", HttpStringUtil.getAccessToken());
    }

    @Test
    public void loginWithAWrongCaptchaIsRefused() {
        UserLogin reply = session.login("admin", "Admin@123", false);
        // A wrong captcha gets 100006, the same code that the node outside the department gets
        // below.
        assertEquals("100006", reply.getResultCode());
        assertTrue(session.server.state().sessions.isEmpty());
    }

    @Test
    public void deviceTreeListsTheChildrenOfANode() {
        session.login("guard", "Guard@123", true);
        List<NodeListBean> root = tree(null).value.getNodeList();
        assertEquals(1, root.size());
        assertEquals("东区", root.get(0).getLabel());
        // The single top node carries a total count of 2 and an online count of 1.
        assertEquals(2, root.get(0).getPayload().getTotalCount());
        assertEquals(1, root.get(0).getPayload().getOnlineCount());

        DeviceTree children = tree(root.get(0).getId()).value;
        assertEquals(0, children.getCode());
        assertEquals(2, children.getNodeList().size());
        // The first child is of type 2 and carries a device id in its payload.
        assertEquals("2", children.getNodeList().get(0).getType());
        assertEquals("cam-2011", children.getNodeList().get(0).getPayload().getDeviceId());
        // the west district is outside the guard's department
        assertEquals(100006, tree("3").value.getCode());
    }

    @Test
    public void afterLogoutCallsAreRefused() {
        session.login("admin", "Admin@123", true);
        BaseBean out = send(new Reply<BaseBean>() {}, r -> BelvilorApi.getInstance().userLoginOut(session.owner, new UserLoginOutApi(), r)).value;
        assertTrue(out.isSuccess());
        assertTrue(session.server.state().sessions.isEmpty());
        // After logout the tree call still gets a reply, with code 100003.
        assertEquals(100003, tree(null).value.getCode());
    }

    @Test
    public void anExpiredBearerTokenIsRenewedAndTheCallRepeated() {
        String first = session.login("admin", "Admin@123", true).getAccessToken();
        // MODE_THREE changes the client's authentication after login, and expiring the server's
        // access tokens then forces a renewal on the next call.
        BelvilorApi.getInstance().updateConfig(new HttpConfig.Builder().httpAuthentication(HttpAuthenticationType.MODE_THREE).build());
        session.server.state().expireAccessTokens();

        DeviceTree reply = tree(null).value;
        assertEquals(0, reply.getCode());
        // The call succeeds with code 0, and the client's token has changed to the one the server
        // now holds for user 1.
        assertNotEquals(first, HttpStringUtil.getAccessToken());
        assertEquals(HttpStringUtil.getAccessToken(), session.server.state().byUser("1").accessToken);
    }

    @Test
    public void aRefusedRenewalEndsTheSession() {
        session.login("admin", "Admin@123", true);
        BelvilorApi.getInstance().updateConfig(new HttpConfig.Builder().httpAuthentication(HttpAuthenticationType.MODE_THREE).build());
        session.server.state().expireAccessTokens();
        // A refresh token that does not match the server's makes the renewal fail.
        HttpStringUtil.setRefreshToken("not-a-token");

        // Here the reply ends in onFail rather than a value: an HttpCodeException with 100003, the
        // same code a call after logout gets.
        Exception error = tree(null).error;
        assertNotNull(error);
        assertTrue(error instanceof HttpCodeException);
        assertEquals(100003, ((HttpCodeException) error).getCode());
    }
}
