/*
 * Drives the BelvilorSdk facade and WorkOrderManager against a PlatformServer started fresh for
 * each test. login() repeats the app's three-step login, and every later call relies on the access
 * token it leaves in the SerialGenerator singleton. Replies arrive on another thread, so each test
 * records them in a Result or Orders and polls until a field is set. The server's state is read
 * directly to confirm that tokens, sessions and work-order rows match what the client reports.
 */
package com.belvilor.towerlibrary;

import static com.belvilor.smartpark.AppHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.belvilor.smartpark.AppHost;
import com.belvilor.towerlibrary.protocol.auth2.CaptchaResponse;
import com.belvilor.towerlibrary.protocol.login.history.LoginHistoryResponse;
import com.belvilor.towerlibrary.protocol.user2.LoginResponse;
import com.belvilor.towerlibrary.protocol.workorder.manager.WorkOrderManager;
import com.belvilor.towerlibrary.protocol.workorder.model.ChildStateListResponse;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetConstants;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetDetail;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetProgress;

import net.valnelor.service.ApiResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import platform.server.PlatformServer;
import sdk.common.service.http.SerialGenerator;

/**
 * The platform API facade and the work-order manager against the server
 * stand-in: the login sequence, a paged list, a state change and failures reaching the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BelvilorSdkTest {

    /**
     * One key links the captcha request, the OA login and the Digest login, and it is how the
     * server's captcha answer is looked up.
     */
    private static final String NONCE = "new03-sdk-test";
    private PlatformServer server;
    /**
     * The SDK is a singleton shared by every test, so setUp re-points it at each new server.
     */
    private final BelvilorSdk sdk = BelvilorSdk.getInstance();

    /** Keeps what one callback got. */
    static class Result<T> implements ResultCallback<T> {
        /**
         * This stays null until the callback runs, which is what await() waits for.
         */
        Boolean success;
        int code;
        T value;
        boolean onMainThread;

        @Override
        public void onResult(boolean success, int code, T value) {
            this.success = success;
            this.code = code;
            this.value = value;
            // Records whether the reply was delivered on the main looper's thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * Fails the test if no callback arrives within AppHost.await's polling.
         */
        Result<T> await() {
            assertTrue("no reply", AppHost.await(() -> success != null));
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        // Clears any tokens an earlier test left in the singleton, so each test starts logged out.
        SerialGenerator.getInstance().setTokens(null, null);
        // as MyApplication.onCreate does with the client_request_ip and client_new_request_port settings
        sdk.init(RuntimeEnvironment.getApplication(), server.host(), server.port());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** LoginActivity's order: captcha, OA login, then the Digest login with the captcha. */
    private Result<LoginResponse> login(String user, String password) {
        sdk.updateUserAuth(user, password);
        Result<CaptchaResponse> captcha = new Result<>();
        // The captcha comes back as a PNG data URL, which is checked before the OA step.
        sdk.captcha("/api/user/login", NONCE, captcha);
        assertTrue(captcha.await().value.getData().startsWith("data:image/png;base64,"));
        Result<LoginResponse> oa = new Result<>();
        sdk.LoginByOA(NONCE, user, password, oa);
        // A refused OA login ends the sequence, so the caller sees OA's failure code and message.
        if (!oa.await().success) {
            return oa;
        }
        Result<LoginResponse> login = new Result<>();
        // The captcha answer is read from the server's own state, since the client cannot read the
        // image.
        sdk.userLogin("cid-1", NONCE, server.state().captchas.get(NONCE), login);
        return login.await();
    }

    @Test
    public void loginSequenceOpensASessionAndLaterCallsUseItsToken() {
        Result<LoginResponse> login = login("admin", "Admin@123");
        assertTrue(login.success);
        assertTrue(login.onMainThread);
        assertEquals("1", login.value.getUserInfo().getUserId());
        assertEquals(1, login.value.getUserInfo().getOrganizationId());
        // The returned token must match the session the server opened, and it is the token later
        // calls send.
        assertEquals(server.state().byUser("1").accessToken, login.value.getAccessToken());
        assertEquals(login.value.getAccessToken(), SerialGenerator.getInstance().getAccessToken());

    }

    @Test
    public void anExpiredTokenIsRenewedAndTheCallRepeated() {
        String first = login("admin", "Admin@123").value.getAccessToken();
        // Any call made after this point first meets a rejected token.
        server.state().expireAccessTokens();
        Result<LoginHistoryResponse> history = new Result<>();
        sdk.getLoginHistoryList(1, 10, history);
        assertTrue(history.await().success);
        // getLoginHistoryList still succeeded, so the SDK renewed the token and repeated the call
        // without the caller seeing the failure.
        String renewed = SerialGenerator.getInstance().getAccessToken();
        assertNotEquals(first, renewed);
        assertEquals(server.state().byUser("1").accessToken, renewed);

        // TokenManager's explicit renewal
        Result<com.belvilor.towerlibrary.protocol.auth2.AccessTokenResponse> again = new Result<>();
        // Each explicit refresh issues a new token, so this one must differ from the one just
        // renewed.
        sdk.refreshToken(again);
        assertTrue(again.await().success);
        assertNotEquals(renewed, SerialGenerator.getInstance().getAccessToken());
        assertEquals(server.state().byUser("1").accessToken, SerialGenerator.getInstance().getAccessToken());
    }

    @Test
    public void loginHistoryIsPagedNewestFirst() {
        login("admin", "Admin@123");
        Result<LoginHistoryResponse> first = new Result<>();
        // With a page size of 1, the total of 2 counts both recorded logins while only one row is
        // returned.
        sdk.getLoginHistoryList(1, 1, first);
        assertTrue(first.await().success);
        assertEquals(1, first.value.getLoginHistoryList().size());
        assertEquals(2, first.value.getPageInfo().getTotalNum());

        Result<LoginHistoryResponse> second = new Result<>();
        sdk.getLoginHistoryList(2, 1, second);
        // Page 2 holds the older of the two logins, since the list is ordered newest first.
        assertEquals("2026-12-14 08:00:00", second.await().value.getLoginHistoryList().get(0).getLoginTime());
    }

    /** Keeps what the work-order manager reported. */
    static class Orders implements WorkOrderManager.WorkOrderCallback {
        /**
         * Only list errors are added here, as their codes.
         */
        final List<Object> events = new ArrayList<>();
        /**
         * This stays null until the first page is loaded, and the work-order test waits on it.
         */
        Boolean hasNext;
        Integer stateResult;
        WorkSheetProgress progress;
        ChildStateListResponse states;

        @Override
        public void onListLoaded(boolean hasNextPage) {
            hasNext = hasNextPage;
        }

        @Override
        public void onListError(int errorCode, ApiResponse resp) {
            events.add(errorCode);
        }

        /**
         * The detail and submit replies are not used by these tests.
         */
        @Override
        public void onDetailResult(boolean success, int errorCode, WorkSheetDetail detail) {
        }

        @Override
        public void onSubmitResult(boolean success, int errorCode, ApiResponse apiResponse) {
        }

        @Override
        public void onStateResult(boolean success, int errorCode, ApiResponse apiResponse) {
            stateResult = errorCode;
        }

        @Override
        public void onProgressResult(boolean success, int errorCode, WorkSheetProgress apiResponse) {
            progress = apiResponse;
        }

        @Override
        public void onStatusListResult(boolean success, int errorCode, ChildStateListResponse apiResponse) {
            states = apiResponse;
        }
    }

    @Test
    public void theHandlerMovesAChildWorkOrderToANewState() {
        login("guard", "Guard@123");
        Orders orders = new Orders();
        WorkOrderManager manager = new WorkOrderManager(RuntimeEnvironment.getApplication(), WorkSheetConstants.CHILD_WORK_SHEET, orders);
        // Fetches the first page of the guard's child work orders; a null second argument is
        // passed as given.
        manager.loadPage(1, null);
        assertTrue(await(() -> orders.hasNext != null));
        // false means the single order fits on one page.
        assertFalse(orders.hasNext);
        assertEquals("w-1", manager.getWorkOrders().get(0).getChildWorkSheetId());
        assertEquals(Integer.valueOf(1), manager.getWorkOrders().get(0).getState());

        // Moves w-1 from state 1 to state 2; the result reaches onStateResult.
        manager.updateState("w-1", 2);
        assertTrue(await(() -> orders.stateResult != null));
        // An error code of 0 marks success, and the server row is then checked for state 2.
        assertEquals(0, (int) orders.stateResult);
        assertEquals(2, server.state().find("workOrders", "workSheetId", "w-1").get("state").getAsInt());

        // The status list is fetched after the update, so its only entry must already show state
        // 2.
        manager.fetchStatusList();
        assertTrue(await(() -> orders.states != null));
        assertEquals(1, orders.states.getChildStates().size());
        assertEquals(Integer.valueOf(2), orders.states.getChildStates().get(0).getState());

        manager.fetchProgress("w-1");
        assertTrue(await(() -> orders.progress != null));
        assertEquals(1, orders.progress.getProgressInfoList().size());
    }

    @Test
    public void aRefusedLoginReachesTheCallbackWithTheServerCode() {
        Result<LoginResponse> login = login("admin", "wrong");
        assertFalse(login.success);
        // The server's own refusal code and message reach the callback unchanged, through
        // login()'s early return after the OA step.
        assertEquals(200001, login.code);
        assertEquals("wrong user name or password", login.value.getRetMsg());
        // A refused login must not leave a session on the server.
        assertTrue(server.state().sessions.isEmpty());
    }

    @Test
    public void anUnreachableServerReachesTheStringCallbackAsAFailure() {
        int closedPort;
        // Port 0 makes the system pick a free port, and try-with-resources closes it again, so
        // nothing is listening there.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Only the port changes; the next setUp calls init again, so later tests are unaffected.
        sdk.init(RuntimeEnvironment.getApplication(), server.host(), closedPort);
        Result<String> url = new Result<>();
        sdk.getCameraLiveUrl("cam-2011", 1, url);
        assertFalse(url.await().success);
        // A transport failure still comes with a nonzero code and a non-null string.
        assertTrue(url.code != 0);
        assertNotNull(url.value);
    }

    @Test
    public void aCancelledCallReportsNothing() {
        login("admin", "Admin@123");
        Result<LoginHistoryResponse> history = new Result<>();
        // getLoginHistoryList returns the handle that cancelRequester takes, so this request is
        // cancelled as soon as it is sent.
        sdk.cancelRequester(sdk.getLoginHistoryList(1, 10, history));
        Result<LoginHistoryResponse> after = new Result<>();
        sdk.getLoginHistoryList(1, 10, after);
        // Waiting for a second, uncancelled call to answer gives the cancelled one time to have
        // reported if it were going to.
        after.await();
        // A null success means the cancelled call's callback never ran.
        assertNull(history.success);
    }
}
