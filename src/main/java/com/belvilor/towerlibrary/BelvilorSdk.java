/*
 * Singleton client for the platform's JSON API. Every public call builds a request bean and goes
 * through request(ErrorMessage, Class, ResultCallback). That method fills in the stored client
 * nonce when a ClientQueryRequest lacks one, registers a JsonRequester under a fresh numeric id,
 * and hands the reply to the callback as a success flag, a code and the parsed bean. The private
 * overload adds a pair of Extractors, so a call can turn the reply into a plain value, such as a
 * URL, the server message or a list, or update session state such as tokens and userId before the
 * callback runs. clientNonce and userId are shared state: the login calls write them and later
 * requests read them.
 */
package com.belvilor.towerlibrary;

import android.content.Context;

import com.belvilor.towerlibrary.protocol.ApiPaths;
import com.belvilor.towerlibrary.core.TowerLibrary;
import com.belvilor.towerlibrary.protocol.ClientQueryRequest;
import com.belvilor.towerlibrary.protocol.ParamRequest;
import com.belvilor.towerlibrary.protocol.UploadResponse;
import com.belvilor.towerlibrary.protocol.agreement.history.AgreementHistoryRequest;
import com.belvilor.towerlibrary.protocol.agreement.history.AgreementHistoryResponse;
import com.belvilor.towerlibrary.protocol.agreement.timelist.AgreementTimeListRequest;
import com.belvilor.towerlibrary.protocol.alarm.AlarmConfigListResponse;
import com.belvilor.towerlibrary.protocol.alarm.AlarmConfigResponse;
import com.belvilor.towerlibrary.protocol.alarm.AlarmDetailRequest;
import com.belvilor.towerlibrary.protocol.alarm.AlarmDetailResponse;
import com.belvilor.towerlibrary.protocol.alarm.AlarmDetailResponse2;
import com.belvilor.towerlibrary.protocol.alarm.AlarmGroupResponse2;
import com.belvilor.towerlibrary.protocol.alarm.AlarmIdRequest;
import com.belvilor.towerlibrary.protocol.alarm.AlarmListResponse2;
import com.belvilor.towerlibrary.protocol.alarm.AlarmQueryRequest;
import com.belvilor.towerlibrary.protocol.alarm.AlarmStatusDealRequest;
import com.belvilor.towerlibrary.protocol.alarm.TrafficAlarmPageRequest;
import com.belvilor.towerlibrary.protocol.alarm.config.AlarmConfigQuery;
import com.belvilor.towerlibrary.protocol.alarm.config.AlarmGroupList;
import com.belvilor.towerlibrary.protocol.alarm.config.AlarmLevelConfig;
import com.belvilor.towerlibrary.protocol.alarm.config.AlarmTypeList;
import com.belvilor.towerlibrary.protocol.alarm.confirm.AlarmConfirm;
import com.belvilor.towerlibrary.protocol.alarm.confirm.AlarmConfirmBatchRequest;
import com.belvilor.towerlibrary.protocol.alarm.confirm.AlarmConfirmRequest;
import com.belvilor.towerlibrary.protocol.alarm.dispose.AlarmBrief;
import com.belvilor.towerlibrary.protocol.alarm.dispose.AlarmCheckRecord;
import com.belvilor.towerlibrary.protocol.alarm.dispose.AlarmDisposeRecord;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmListResult;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmSearchInfo;
import com.belvilor.towerlibrary.protocol.alarm.upload.AlarmSnapRecord;
import com.belvilor.towerlibrary.protocol.alarm.upload.AlarmUploadRequest;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmHandleDetail;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmHandleRequest;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmListRequest;
import com.belvilor.towerlibrary.protocol.alarmreport.AlarmReport;
import com.belvilor.towerlibrary.protocol.alarmreport.AlarmReportRequest;
import com.belvilor.towerlibrary.protocol.analysis.AlgorithmAccessPage;
import com.belvilor.towerlibrary.protocol.analysis.CarSearchRequest;
import com.belvilor.towerlibrary.protocol.analysis.FaceListResponse;
import com.belvilor.towerlibrary.protocol.analysis.FaceSearchRequest;
import com.belvilor.towerlibrary.protocol.analysis.VehicleCaptureListResponse;
import com.belvilor.towerlibrary.protocol.asset.batch.AssetIdListRequest;
import com.belvilor.towerlibrary.protocol.asset.detail.AssetByIdRequest;
import com.belvilor.towerlibrary.protocol.asset.detail.AssetDetailResponse;
import com.belvilor.towerlibrary.protocol.asset.list.AssetListResponse;
import com.belvilor.towerlibrary.protocol.asset.status.AssetStatusRequest;
import com.belvilor.towerlibrary.protocol.attendance.clock.ClockInQuery;
import com.belvilor.towerlibrary.protocol.attendance.clock.ClockInRecord;
import com.belvilor.towerlibrary.protocol.attendance.stats.AttendanceStatistics;
import com.belvilor.towerlibrary.protocol.attendance.stats.DateRangeQuery;
import com.belvilor.towerlibrary.protocol.auth.ChangePhoneRequest;
import com.belvilor.towerlibrary.protocol.auth.OperationResponse;
import com.belvilor.towerlibrary.protocol.auth.ResetPasswordRequest;
import com.belvilor.towerlibrary.protocol.auth.ResultResponse;
import com.belvilor.towerlibrary.protocol.auth.SmsSendRequest;
import com.belvilor.towerlibrary.protocol.auth.UserPhoneRequest;
import com.belvilor.towerlibrary.protocol.auth.VerifyCodeRequest;
import com.belvilor.towerlibrary.protocol.auth.login.LoginRequest;
import com.belvilor.towerlibrary.protocol.auth2.AccessTokenResponse;
import com.belvilor.towerlibrary.protocol.auth2.ApiRequest;
import com.belvilor.towerlibrary.protocol.auth2.CaptchaResponse;
import com.belvilor.towerlibrary.protocol.car.CarDetailRequest;
import com.belvilor.towerlibrary.protocol.car.CarInfo;
import com.belvilor.towerlibrary.protocol.car.CarSearchResponse;
import com.belvilor.towerlibrary.protocol.code.CodeListResponse;
import com.belvilor.towerlibrary.protocol.code.CodeRequest;
import com.belvilor.towerlibrary.protocol.control.CameraCommandRequest;
import com.belvilor.towerlibrary.protocol.devicealarm.AlarmUploadInfo;
import com.belvilor.towerlibrary.protocol.devicealarm.DeviceInfoList;
import com.belvilor.towerlibrary.protocol.devicealarm.DeviceTypeRequest;
import com.belvilor.towerlibrary.protocol.face.FaceFilter;
import com.belvilor.towerlibrary.protocol.face.FaceFilterRequest;
import com.belvilor.towerlibrary.protocol.face.PersonSearchResponse;
import com.belvilor.towerlibrary.protocol.live.CameraUrlRequest;
import com.belvilor.towerlibrary.protocol.live.LiveInfo;
import com.belvilor.towerlibrary.protocol.live.LiveListRequest;
import com.belvilor.towerlibrary.protocol.live.LiveListResponse;
import com.belvilor.towerlibrary.protocol.live.LivePlayInfo;
import com.belvilor.towerlibrary.protocol.live.LivePushInfo;
import com.belvilor.towerlibrary.protocol.live.LiveStopRequest;
import com.belvilor.towerlibrary.protocol.live.LiveUpdateRequest;
import com.belvilor.towerlibrary.protocol.live.UrlResponse;
import com.belvilor.towerlibrary.protocol.login.history.LoginHistoryRequest;
import com.belvilor.towerlibrary.protocol.login.history.LoginHistoryResponse;
import com.belvilor.towerlibrary.protocol.management.Camera2;
import com.belvilor.towerlibrary.protocol.management.CameraQueryRequest;
import com.belvilor.towerlibrary.protocol.management.DeviceListResponse;
import com.belvilor.towerlibrary.protocol.management.snapshot.SnapInfo;
import com.belvilor.towerlibrary.protocol.management.snapshot.SnapRequest;
import com.belvilor.towerlibrary.protocol.notice.NoticeDetailResponse;
import com.belvilor.towerlibrary.protocol.notice.NoticeIdList;
import com.belvilor.towerlibrary.protocol.notice.NoticeListResponse;
import com.belvilor.towerlibrary.protocol.notice.NoticeQuery;
import com.belvilor.towerlibrary.protocol.notice.NoticeReadState;
import com.belvilor.towerlibrary.protocol.organization.OrganizationQuery;
import com.belvilor.towerlibrary.protocol.organization.OrganizationTree;
import com.belvilor.towerlibrary.protocol.organization.OrganizationTreeResponse;
import com.belvilor.towerlibrary.protocol.patrol.punch.PatrolPunch;
import com.belvilor.towerlibrary.protocol.patrol.record.PatrolPlanQuery;
import com.belvilor.towerlibrary.protocol.patrol.record.PatrolRecord;
import com.belvilor.towerlibrary.protocol.patrol.record2.PatrolPointRequest;
import com.belvilor.towerlibrary.protocol.patrol.task.PatrolTaskInfo;
import com.belvilor.towerlibrary.protocol.patrol.task.PatrolTaskListResponse;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.snap.search.SearchCondition;
import com.belvilor.towerlibrary.protocol.snap.search.SearchRequest;
import com.belvilor.towerlibrary.protocol.snap.search.SnapSearchResult;
import com.belvilor.towerlibrary.protocol.sos.SosAlarmRef;
import com.belvilor.towerlibrary.protocol.sos.SosAlarmRemark;
import com.belvilor.towerlibrary.protocol.sos.SosLocation;
import com.belvilor.towerlibrary.protocol.usage.UsageDetail;
import com.belvilor.towerlibrary.protocol.usage.UsageListRequest;
import com.belvilor.towerlibrary.protocol.user.AlarmCountResponse;
import com.belvilor.towerlibrary.protocol.user.UserIdRequest;
import com.belvilor.towerlibrary.protocol.user.UserInfoResponse;
import com.belvilor.towerlibrary.protocol.user2.LoginResponse;
import com.belvilor.towerlibrary.protocol.user3.UserInfoList;
import com.belvilor.towerlibrary.protocol.usergroup.UserGroupList;
import com.belvilor.towerlibrary.protocol.vehicle.PersonQuery;
import com.belvilor.towerlibrary.protocol.vehicle.VehicleListResult;
import com.belvilor.towerlibrary.protocol.vod.RecordItem;
import com.belvilor.towerlibrary.protocol.vod.RecordListResponse;
import com.belvilor.towerlibrary.protocol.vod.RecordQueryRequest;
import com.belvilor.towerlibrary.protocol.vod.SearchInfo2;
import com.belvilor.towerlibrary.protocol.vod.UrlInfo;
import com.belvilor.towerlibrary.protocol.vod.VodRequest;
import com.belvilor.towerlibrary.protocol.workorder.model.ChildStateListResponse;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetDetail;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetList;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetProgress;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetRequest;

import net.valnelor.service.ApiResponse;
import net.valnelor.service.ErrorMessage;
import net.valnelor.service.JsonRequester;
import sdk.common.service.http.SerialGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The platform API: each call builds its request bean, POSTs it through JsonRequester (paths in
 * {@link ApiPaths}), parses the reply into its response bean and hands it to the ResultCallback on
 * the main thread, failures included. Calls return an id for {@link #cancelRequester(String)}.
 */
public class BelvilorSdk {

    /** Turns a parsed reply into the value the callback gets (and may act on it first). */
    private interface Extractor<T, R> {
        /**
         * Gets the parsed reply and returns what the ResultCallback receives, which may be a
         * different type or null.
         */
        R get(T response);
    }

    /** The server's message, which a String callback gets on failure. */
    private static final Extractor<ApiResponse, String> MESSAGE = new Extractor<ApiResponse, String>() {
        @Override
        public String get(ApiResponse response) {
            // Used for both outcomes by requestText and for the failure side of the URL and
            // snapshot calls, so a String callback gets either the wanted value or this retMsg.
            return response.getRetMsg();
        }
    };

    /**
     * Eager singleton, created when the class loads. The constructor is private, so getInstance is
     * the only way to reach it.
     */
    private static final BelvilorSdk instance = new BelvilorSdk();

    /**
     * Requesters in flight, keyed by the id returned to the caller. An entry is removed when its
     * reply arrives or when cancelRequester runs for that id. A ConcurrentHashMap lets adding,
     * removing on reply and cancelling happen without further locking.
     */
    private final Map<String, JsonRequester<?>> requesters = new ConcurrentHashMap<>();
    /**
     * Source of request ids. incrementAndGet yields "1", "2", "3" and so on as strings, and it
     * wraps to negative values after Integer.MAX_VALUE.
     */
    private final AtomicInteger nextId = new AtomicInteger();
    /**
     * Written by captcha, LoginByOA and userLogin. request copies it into any ClientQueryRequest
     * whose own nonce is null, and getSnapList sets it on its bean directly. It is null until one
     * of those calls runs.
     */
    private String clientNonce;
    /**
     * Taken from the login reply in userLogin and sent by setUserAlias. It is null until a login
     * succeeds.
     */
    private String userId;

    private BelvilorSdk() {
    }

    public static BelvilorSdk getInstance() {
        return instance;
    }

    /** Points the SDK at host:port (https on 10002) and sets up the JSON transport. */
    public void init(Context context, String host, Integer port) {
        // Must run before any request is sent. The host and port are handed to SerialGenerator
        // first, and then TowerLibrary is initialised.
        SerialGenerator.getInstance().init(host, port);
        TowerLibrary.init();
    }

    /** The credentials that answer a Digest challenge. */
    public void updateUserAuth(String userName, String password) {
        // Only hands the pair to SerialGenerator; no request is sent here.
        SerialGenerator.getInstance().setCredentials(userName, password);
    }

    /** Drops the call's callback; a reply still in flight reaches nobody. */
    public void cancelRequester(String requestId) {
        // A null id, such as from a caller that never stored one, is ignored.
        if (requestId == null) {
            return;
        }
        // Uses remove rather than get, so a second cancel, or a cancel after the reply has already
        // removed the entry, finds nothing and does nothing.
        JsonRequester<?> requester = requesters.remove(requestId);
        if (requester != null) {
            requester.stop();
        }
    }

    /** Sends any request bean and parses the reply into responseClass. */
    public <T extends ApiResponse> String request(ErrorMessage request, Class<T> responseClass, final ResultCallback<T> callback) {
        // Fills the session nonce only into a ClientQueryRequest that has none, so a nonce the
        // caller set on the bean, as UseAgent does, is kept.
        if (request instanceof ClientQueryRequest && ((ClientQueryRequest) request).getClientNonce() == null) {
            ((ClientQueryRequest) request).setClientNonce(clientNonce);
        }
        // The id is made and the requester registered before send, so even a reply that arrives at
        // once finds its entry to remove.
        final String id = String.valueOf(nextId.incrementAndGet());
        JsonRequester<T> requester = new JsonRequester<>(responseClass);
        requesters.put(id, requester);
        requester.send(request, new JsonRequester.ResultCallback<T>() {
            @Override
            public void onResult(T response) {
                // The entry is dropped before the callback runs, so the id is released even if the
                // callback throws.
                requesters.remove(id);
                // callback may be null for fire-and-forget calls; the reply is still parsed and
                // its entry removed.
                if (callback != null) {
                    // success and code come from the parsed bean itself. For example, a reply the
                    // server marks as failed reaches the callback as (false, its ret code, the
                    // bean), not as an exception.
                    callback.onResult(response.success(), response.getRet(), response);
                }
            }
        });
        return id;
    }

    /**
     * The callback gets onSuccess's value of the reply on success and onFailure's on failure (null
     * when there is none); the extractor runs even when there is no callback.
     */
    private <T extends ApiResponse, R> String request(ErrorMessage request, Class<T> responseClass,
                                                      final Extractor<? super T, ? extends R> onSuccess,
                                                      final Extractor<? super T, ? extends R> onFailure, final ResultCallback<R> callback) {
        // Wraps the caller's callback in one typed on the reply class. It picks the extractor by
        // the success flag and passes on the same code unchanged.
        return request(request, responseClass, new ResultCallback<T>() {
            @Override
            public void onResult(boolean success, int code, T response) {
                // Example: getCameraLiveUrl passes a URL extractor and MESSAGE, so success gives
                // (true, code, url) and failure gives (false, code, retMsg). queryPhoneLiveList
                // passes null for failure, so its callback then gets (false, code, null).
                Extractor<? super T, ? extends R> extractor = success ? onSuccess : onFailure;
                R result = extractor == null ? null : extractor.get(response);
                // The extractor has already run at this point, so side effects such as storing
                // tokens in userLogin happen even when the callback is null.
                if (callback != null) {
                    callback.onResult(success, code, result);
                }
            }
        });
    }

    /** The whole reply, for a callback that takes the reply class. */
    private static <T> Extractor<T, T> reply() {
        // Identity extractor. The token calls use it for failure, so a failed reply reaches the
        // callback unchanged and nothing is written to SerialGenerator.
        return new Extractor<T, T>() {
            @Override
            public T get(T response) {
                return response;
            }
        };
    }

    private String requestText(ErrorMessage request, ResultCallback<String> callback) {
        // Both outcomes give retMsg, so the String callback gets the server's message whether or
        // not the call worked, and only the success flag tells the two apart.
        return request(request, ApiResponse.class, MESSAGE, MESSAGE, callback);
    }

    private static PageInfo2 page(int pageNum, int pageSize) {
        // pageNum and pageSize are passed as given. Several calls fix them, for example page(1,
        // 1000) for the extended alarm list and page(1, 100) for the algorithm and traffic lists.
        return new PageInfo2(pageNum, pageSize);
    }

    // ---- session and user ----

    public String captcha(String api, String nonce, ResultCallback<CaptchaResponse> callback) {
        // Stores the nonce for the session before sending, so this request and the
        // ClientQueryRequests that follow it carry the same nonce.
        clientNonce = nonce;
        ApiRequest request = new ApiRequest(ApiPaths.captchaUrl);
        request.setApiName(api);
        return request(request, CaptchaResponse.class, callback);
    }

    public String LoginByOA(String nonce, String loginId, String password, ResultCallback<LoginResponse> callback) {
        // Same nonce handling as captcha. The reply goes to the callback unchanged, and no tokens
        // or userId are stored here.
        clientNonce = nonce;
        LoginRequest request = new LoginRequest(ApiPaths.oaLoginUrl);
        request.setLoginId(loginId);
        request.setPassword(password);
        return request(request, LoginResponse.class, callback);
    }

    /** Logs in (the server learns the user through the Digest challenge) and keeps the tokens. */
    public String userLogin(String cid, String nonce, String captcha, final ResultCallback<LoginResponse> callback) {
        // The nonce is stored before the request is built, so request fills it into this bean if
        // the bean is a ClientQueryRequest without one.
        clientNonce = nonce;
        ParamRequest request = new ParamRequest(ApiPaths.userLoginUrl).put("cid", cid).put("captcha", captcha);
        // On success the extractor stores both tokens and the userId before the callback runs. On
        // failure reply() passes the bean through, so the earlier tokens and userId are left as
        // they were.
        return request(request, LoginResponse.class, new Extractor<LoginResponse, LoginResponse>() {
            @Override
            public LoginResponse get(LoginResponse response) {
                SerialGenerator.getInstance().setTokens(response.getAccessToken(), response.getRefreshToken());
                // getUserInfo() is used without a check, so a successful login reply must carry
                // userInfo.
                userId = response.getUserInfo().getUserId();
                return response;
            }
        }, reply(), callback);
    }

    public String UseAgent(String nonce, int useAgent, String userId, ResultCallback<ApiResponse> callback) {
        ParamRequest request = new ParamRequest(ApiPaths.userModUrl).put("useAgent", useAgent).put("userId", userId);
        // The nonce is set on the bean itself, so request keeps it instead of the session nonce.
        // The userId parameter is sent here, not the stored field.
        request.setClientNonce(nonce);
        return request(request, ApiResponse.class, callback);
    }

    public String refreshToken(final ResultCallback<AccessTokenResponse> callback) {
        // Posts to SerialGenerator.TOKEN_PATH with no parameters. On success only the access token
        // is passed on, with null as the refresh token. On failure the bean reaches the callback
        // untouched.
        return request(new ParamRequest(SerialGenerator.TOKEN_PATH), AccessTokenResponse.class, new Extractor<AccessTokenResponse, AccessTokenResponse>() {
            @Override
            public AccessTokenResponse get(AccessTokenResponse response) {
                SerialGenerator.getInstance().setTokens(response.getAccessToken(), null);
                return response;
            }
        }, reply(), callback);
    }

    public String userLogout(String cid, String sessionId, final ResultCallback<ApiResponse> callback) {
        ParamRequest request = new ParamRequest(ApiPaths.userLogoutUrl).put("cid", cid).put("sessionId", sessionId);
        // Used for both outcomes, so the tokens are cleared even when the server rejects the
        // logout. clientNonce and userId keep their values.
        Extractor<ApiResponse, ApiResponse> signOut = new Extractor<ApiResponse, ApiResponse>() {
            @Override
            public ApiResponse get(ApiResponse response) {
                SerialGenerator.getInstance().setTokens(null, null);
                return response;
            }
        };
        return request(request, ApiResponse.class, signOut, signOut, callback);
    }

    public String sendHeartBeat(String account, String userId, int type, String clientVersion, ResultCallback<String> callback) {
        // All four values go into one parameter bean. Through requestText, the callback gets
        // retMsg on success and on failure alike.
        return requestText(new ParamRequest(ApiPaths.heartbeatUrl).put("account", account).put("userId", userId)
                .put("heartBeatType", type).put("clientVersion", clientVersion), callback);
    }

    public String getUserPermission(CodeRequest request, ResultCallback<CodeListResponse> callback) {
        return request(request, CodeListResponse.class, callback);
    }

    public String getUserInfo(String userId, ResultCallback<UserInfoResponse> callback) {
        UserIdRequest request = new UserIdRequest(ApiPaths.userInfoUrl);
        request.setUserId(userId);
        return request(request, UserInfoResponse.class, callback);
    }

    public String setUserAlias(String alias, ResultCallback<ApiResponse> callback) {
        // Sends the userId stored at login, not a parameter, so before userLogin succeeds the
        // userId sent is null.
        return request(new ParamRequest(ApiPaths.userModUrl).put("accountAlias", alias).put("userId", userId),
                ApiResponse.class, callback);
    }

    public String userChangePassword(String oldPassword, String newPassword, ResultCallback<String> callback) {
        // Same body as UserChangePasswordNew; only the path differs, managementPasswdUrl here
        // against passwdModUrl there.
        return requestText(new ParamRequest(ApiPaths.managementPasswdUrl).put("oldPasswd", oldPassword)
                .put("newPasswd", newPassword), callback);
    }

    public String UserChangePasswordNew(String oldPassword, String newPassword, ResultCallback<String> callback) {
        return requestText(new ParamRequest(ApiPaths.passwdModUrl).put("oldPasswd", oldPassword)
                .put("newPasswd", newPassword), callback);
    }

    public String resetPassword(String token, String loginName, String password, ResultCallback<ResultResponse> callback) {
        // The token, login name and new password all go through the bean's constructor together
        // with the path.
        return request(new ResetPasswordRequest(ApiPaths.passwdResetUrl, token, loginName, password), ResultResponse.class, callback);
    }

    public String msgVerifySend(String phone, ResultCallback<ResultResponse> callback) {
        SmsSendRequest request = new SmsSendRequest(ApiPaths.messageVerifySendUrl);
        request.setPhone(phone);
        return request(request, ResultResponse.class, callback);
    }

    public String msgSendJudge(String phone, String messageCode, ResultCallback<com.belvilor.towerlibrary.protocol.auth.LoginResponse> callback) {
        // The short form passes a null userId to the four-argument form.
        return msgSendJudge(phone, messageCode, null, callback);
    }

    public String msgSendJudge(String phone, String messageCode, String userId,
                               ResultCallback<com.belvilor.towerlibrary.protocol.auth.LoginResponse> callback) {
        VerifyCodeRequest request = new VerifyCodeRequest(ApiPaths.messageSendJudgeUrl);
        request.setPhone(phone);
        request.setMessageCode(messageCode);
        // userId may be null, as the two-argument form passes it.
        request.setUserId(userId);
        return request(request, com.belvilor.towerlibrary.protocol.auth.LoginResponse.class, callback);
    }

    public String sendMessageVerifyNewphone(String phone, ResultCallback<ApiResponse> callback) {
        ChangePhoneRequest request = new ChangePhoneRequest(ApiPaths.newPhoneVerifySendUrl);
        // Only the new number is sent; which user it belongs to is not part of this bean.
        request.setNewPhone(phone);
        return request(request, ApiResponse.class, callback);
    }

    public String resetPhone(String userId, String phone, ResultCallback<OperationResponse> callback) {
        UserPhoneRequest request = new UserPhoneRequest(ApiPaths.userPhoneModUrl);
        request.setUserId(userId);
        request.setPhone(phone);
        return request(request, OperationResponse.class, callback);
    }

    public String getLoginHistoryList(int pageNum, int pageSize, ResultCallback<LoginHistoryResponse> callback) {
        LoginHistoryRequest request = new LoginHistoryRequest(ApiPaths.loginHistoryListUrl);
        // Page values are set on the bean itself rather than through a PageInfo2 object.
        request.setPageNum(pageNum);
        request.setPageSize(pageSize);
        return request(request, LoginHistoryResponse.class, callback);
    }

    public String getUsageAgreementList(int pageNum, int pageSize, ResultCallback<AgreementHistoryResponse> callback) {
        AgreementHistoryRequest request = new AgreementHistoryRequest(ApiPaths.usageAgreementListUrl);
        request.setPageNum(pageNum);
        request.setPageSize(pageSize);
        return request(request, AgreementHistoryResponse.class, callback);
    }

    public String reportUsageAgreement(List<String> agreeTimes, ResultCallback<ApiResponse> callback) {
        AgreementTimeListRequest request = new AgreementTimeListRequest(ApiPaths.reportUsageAgreementUrl);
        // The list is set as given, so an empty list sends an empty agreeTimeList.
        request.setAgreeTimeList(agreeTimes);
        return request(request, ApiResponse.class, callback);
    }

    public String reportUsage(List<UsageDetail> details, ResultCallback<ApiResponse> callback) {
        UsageListRequest request = new UsageListRequest(ApiPaths.reportUsageUrl);
        request.setReportInfoList(details);
        return request(request, ApiResponse.class, callback);
    }

    public String getAppAboutUs(String appKey, ResultCallback<ApiResponse> callback) {
        return request(new ParamRequest(ApiPaths.aboutInfoUrl).put("appKey", appKey), ApiResponse.class, callback);
    }

    public String countIndividualTasks(ResultCallback<AlarmCountResponse> callback) {
        return request(new ParamRequest(ApiPaths.alarmCountTasksUrl), AlarmCountResponse.class, callback);
    }

    public String getAppImUsers(ResultCallback<UserInfoList> callback) {
        return request(new ParamRequest(ApiPaths.chatUserInfoUrl), UserInfoList.class, callback);
    }

    public String getAppImGroup(ResultCallback<UserGroupList> callback) {
        return request(new ParamRequest(ApiPaths.chatGroupInfoUrl), UserGroupList.class, callback);
    }

    /** One level of the organisation tree under orgId (the root when orgId is empty). */
    public String getTreeDepartment(String orgId, ResultCallback<OrganizationTreeResponse> callback) {
        OrganizationQuery request = new OrganizationQuery(ApiPaths.organizationTreeUrl);
        // Null or empty orgId sends no parentId. Otherwise it must be decimal text, or
        // Integer.valueOf throws NumberFormatException on the calling thread before anything is
        // sent. For example, "12" sets parentId 12.
        if (orgId != null && !orgId.isEmpty()) {
            request.setParentId(Integer.valueOf(orgId));
        }
        return request(request, OrganizationTreeResponse.class, callback);
    }

    public String getNewTreeDepartment(ResultCallback<OrganizationTree> callback) {
        return request(new ParamRequest(ApiPaths.organizationAllTreeUrl), OrganizationTree.class, callback);
    }

    public String getUploadUrl(ResultCallback<UploadResponse> callback) {
        return request(new ParamRequest(ApiPaths.mediaUploadUrlUrl), UploadResponse.class, callback);
    }

    public String getFileUrl(String fileId, ResultCallback<UrlResponse> callback) {
        return request(new ParamRequest(ApiPaths.mediaDownloadUrlUrl).put("fileId", fileId), UrlResponse.class, callback);
    }

    // ---- video ----

    public String getDeviceList(ResultCallback<DeviceListResponse> callback) {
        return request(new CameraQueryRequest(ApiPaths.devListUrl), DeviceListResponse.class, callback);
    }

    public String getCameraLiveUrl(String cameraId, int streamType, ResultCallback<String> callback) {
        // Defaults agentType to 1.
        return getCameraLiveUrl(cameraId, streamType, 1, callback);
    }

    public String getCameraLiveUrl(String cameraId, int streamType, int agentType, ResultCallback<String> callback) {
        CameraUrlRequest request = new CameraUrlRequest(ApiPaths.mediaLiveUrl);
        request.setCameraId(cameraId);
        request.setStreamType(streamType);
        // urlType is fixed at 1 for live URLs, while the record URL call takes it as a parameter.
        request.setUrlType(1);
        request.setAgentType(agentType);
        // Success yields just the URL string, and failure yields the server message through
        // MESSAGE.
        return request(request, UrlResponse.class, new Extractor<UrlResponse, String>() {
            @Override
            public String get(UrlResponse response) {
                return response.getUrl();
            }
        }, MESSAGE, callback);
    }

    public String getCameraRecordList(String cameraId, SearchInfo2 searchInfo, int pageNum, int pageSize,
                                      ResultCallback<RecordListResponse> callback) {
        Camera2 camera = new Camera2();
        camera.setCameraId(cameraId);
        RecordQueryRequest request = new RecordQueryRequest(ApiPaths.recordListUrl);
        // The record query takes a camera list, so the one id is wrapped in a single-element list.
        request.setCameraList(Collections.singletonList(camera));
        request.setSearchInfo(searchInfo);
        request.setPageInfo(page(pageNum, pageSize));
        return request(request, RecordListResponse.class, callback);
    }

    public String getCameraRecordUrl(String cameraId, int streamType, RecordItem record, int urlType, int agentType,
                                     String vodType, ResultCallback<String> callback) {
        VodRequest request = new VodRequest(ApiPaths.recordUrlUrl);
        request.setCameraId(cameraId);
        request.setStreamType(streamType);
        request.setVodInfo(record);
        request.setUrlType(urlType);
        request.setAgentType(agentType);
        request.setVodType(vodType);
        // Same value handling as the live URL: the URL on success, retMsg on failure.
        return request(request, UrlInfo.class, new Extractor<UrlInfo, String>() {
            @Override
            public String get(UrlInfo response) {
                return response.getUrl();
            }
        }, MESSAGE, callback);
    }

    public String controlCameraPtz(String cameraId, String opCode, String param1, String param2, ResultCallback<ApiResponse> callback) {
        CameraCommandRequest request = new CameraCommandRequest(ApiPaths.ptzControlUrl);
        request.setCameraId(cameraId);
        request.setOpCode(opCode);
        request.setParam1(param1);
        request.setParam2(param2);
        // opCode and both params are passed through as strings without any checks.
        return request(request, ApiResponse.class, callback);
    }

    public String getDevSnap(SnapInfo snapInfo, ResultCallback<ApiResponse> callback) {
        SnapRequest request = new SnapRequest(ApiPaths.devSnapUrl);
        request.setSnapInfo(snapInfo);
        return request(request, ApiResponse.class, callback);
    }

    public String getSnapList(SearchCondition condition, ResultCallback<SnapSearchResult> callback) {
        SearchRequest request = new SearchRequest(ApiPaths.snapListUrl);
        request.setCondition(condition);
        // The nonce is set on the bean directly, and an unset session nonce sends null.
        request.setClientNonce(clientNonce);
        return request(request, SnapSearchResult.class, callback);
    }

    public String startPhoneLive(String title, int visible, ResultCallback<LivePushInfo> callback) {
        LiveUpdateRequest request = new LiveUpdateRequest(ApiPaths.phoneLiveStartUrl);
        request.setLiveTitle(title);
        request.setLiveVisible(visible);
        // visible is passed on as the int the caller gives.
        return request(request, LivePushInfo.class, callback);
    }

    public String restartPhoneLive(String liveId, ResultCallback<LivePushInfo> callback) {
        LiveStopRequest request = new LiveStopRequest(ApiPaths.phoneLiveRestartUrl);
        request.setLiveId(liveId);
        return request(request, LivePushInfo.class, callback);
    }

    public String queryPhoneLiveDetail(String liveId, ResultCallback<LivePlayInfo> callback) {
        LiveStopRequest request = new LiveStopRequest(ApiPaths.phoneLiveDetailUrl);
        request.setLiveId(liveId);
        return request(request, LivePlayInfo.class, callback);
    }

    public String queryPhoneLiveList(int pageNum, ResultCallback<List<LiveInfo>> callback) {
        LiveListRequest request = new LiveListRequest(ApiPaths.phoneLiveListUrl);
        // The page size is fixed at 20; only pageNum comes from the caller.
        request.setPageInfo(page(pageNum, 20));
        // Success gives just the live list. The null failure extractor means a failed call reaches
        // the callback as (false, code, null).
        return request(request, LiveListResponse.class, new Extractor<LiveListResponse, List<LiveInfo>>() {
            @Override
            public List<LiveInfo> get(LiveListResponse response) {
                return response.getLiveList();
            }
        }, null, callback);
    }

    // ---- alarms ----

    public String getAlarmExList(AlarmQueryRequest query, ResultCallback<AlarmListResponse2> callback) {
        // The query and a single fixed page of up to 1000 entries go in as named parameters.
        return request(new ParamRequest(ApiPaths.alarmListExUrl).put("searchInfo", query).put("pageInfo", page(1, 1000)),
                AlarmListResponse2.class, callback);
    }

    public String getAlarmSnap(String alarmId, String alarmTime, int alarmGroupType, ResultCallback<String> callback) {
        AlarmUploadRequest request = new AlarmUploadRequest(ApiPaths.alarmSnapGetUrl);
        request.setAlarmId(alarmId);
        request.setAlarmTime(alarmTime);
        // The group type is sent as decimal text; for example, 3 becomes "3".
        request.setAlarmGroupType(String.valueOf(alarmGroupType));
        return request(request, AlarmSnapRecord.class, new Extractor<AlarmSnapRecord, String>() {
            @Override
            public String get(AlarmSnapRecord response) {
                return response.getSnapUrl();
            }
        }, MESSAGE, callback);
    }

    public String getAlarmGroups(ResultCallback<AlarmGroupResponse2> callback) {
        // The one-argument form uses type 1.
        return getAlarmGroups(1, callback);
    }

    public String getAlarmGroups(int type, ResultCallback<AlarmGroupResponse2> callback) {
        return request(new ParamRequest(ApiPaths.alarmGroupListUrl).put("type", type), AlarmGroupResponse2.class, callback);
    }

    public String getAlarmGroupType(ResultCallback<AlarmGroupList> callback) {
        return request(new ParamRequest(ApiPaths.alarmGroupInfoUrl), AlarmGroupList.class, callback);
    }

    public String getAlarmType(PageInfo2 pageInfo, AlarmLevelConfig config, ResultCallback<AlarmTypeList> callback) {
        AlarmConfigQuery request = new AlarmConfigQuery(ApiPaths.alarmTypeListUrl);
        request.setPageInfo(pageInfo);
        request.setSearchInfo(config);
        return request(request, AlarmTypeList.class, callback);
    }

    /** Alarm configs of one kind (2 levels, 4 processes, 6 traffic levels). */
    public String getAlarmProcessAndLevel(int queryType, ResultCallback<AlarmConfigResponse> callback) {
        ParamRequest request = new ParamRequest(ApiPaths.alarmConfigGetUrl);
        // queryType goes on the bean through its own setter rather than through put.
        request.setQueryType(queryType);
        return request(request, AlarmConfigResponse.class, callback);
    }

    /** The levels: traffic levels when violation is true. */
    public String getAlarmProcessAndLevel(boolean violation, ResultCallback<AlarmConfigResponse> callback) {
        // false maps to query type 2 and true maps to 6.
        return getAlarmProcessAndLevel(violation ? 6 : 2, callback);
    }

    public String getAlarmList(PageInfo2 pageInfo, AlarmSearchInfo condition, ResultCallback<AlarmListResult> callback) {
        return alarmList(ApiPaths.alarmCenterListUrl, pageInfo, condition, callback);
    }

    public String getTrafficList(PageInfo2 pageInfo, AlarmSearchInfo condition, ResultCallback<AlarmListResult> callback) {
        return alarmList(ApiPaths.trafficAlarmListUrl, pageInfo, condition, callback);
    }

    /**
     * Shared by getAlarmList and getTrafficList, which differ only in the path.
     */
    private String alarmList(String path, PageInfo2 pageInfo, AlarmSearchInfo condition, ResultCallback<AlarmListResult> callback) {
        com.belvilor.towerlibrary.protocol.alarm.query.AlarmQueryRequest request =
                new com.belvilor.towerlibrary.protocol.alarm.query.AlarmQueryRequest(path);
        request.setPageInfo(pageInfo);
        request.setSearchInfo(condition);
        return request(request, AlarmListResult.class, callback);
    }

    public String getTrafficAlarmTypes(ResultCallback<AlarmConfigResponse> callback) {
        return request(new ParamRequest(ApiPaths.trafficAlarmTypesUrl), AlarmConfigResponse.class, callback);
    }

    public String getTrafficAlarmConfList(int carType, String infringe, ResultCallback<AlarmConfigListResponse> callback) {
        TrafficAlarmPageRequest request = new TrafficAlarmPageRequest(ApiPaths.trafficAlarmConfListUrl);
        request.setCarType(carType);
        request.setInfringe(infringe);
        // A single page of up to 100 configs is requested.
        request.setPageInfo(page(1, 100));
        return request(request, AlarmConfigListResponse.class, callback);
    }

    public String getNewAlarmDetailResponse(int id, ResultCallback<AlarmDetailResponse> callback) {
        AlarmIdRequest request = new AlarmIdRequest(ApiPaths.alarmStatusDetailsUrl);
        request.setId(id);
        return request(request, AlarmDetailResponse.class, callback);
    }

    public String getNewReportDetailResponse(int id, ResultCallback<AlarmDetailResponse2> callback) {
        AlarmIdRequest request = new AlarmIdRequest(ApiPaths.manualAlarmAddInfoUrl);
        request.setId(id);
        return request(request, AlarmDetailResponse2.class, callback);
    }

    public String reviewAlarm(AlarmStatusDealRequest request, ResultCallback<ApiResponse> callback) {
        return request(request, ApiResponse.class, callback);
    }

    public String deleteAlarmItem(String alarmId, ResultCallback<ApiResponse> callback) {
        AlarmDetailRequest request = new AlarmDetailRequest(ApiPaths.alarmStatusRemoveUrl);
        request.setId(alarmId);
        return request(request, ApiResponse.class, callback);
    }

    public String getAlarmInfoDetail(AlarmBrief brief, ResultCallback<AlarmDisposeRecord> callback) {
        // The bean is sent as the caller built it, so its own path decides the endpoint; the same
        // holds for dealAlarmInfo and the work order calls.
        return request(brief, AlarmDisposeRecord.class, callback);
    }

    public String dealAlarmInfo(AlarmCheckRecord record, ResultCallback<ApiResponse> callback) {
        return request(record, ApiResponse.class, callback);
    }

    public String getAlarmCheck(AlarmConfirm record, ResultCallback<ApiResponse> callback) {
        // getAlarmCheck returns the reply bean, while getAlarmConfirm below gives only retMsg
        // through requestText.
        AlarmConfirmRequest request = new AlarmConfirmRequest(ApiPaths.alarmCheckUrl);
        request.setRecord(record);
        return request(request, ApiResponse.class, callback);
    }

    public String getAlarmConfirm(AlarmConfirm record, ResultCallback<String> callback) {
        AlarmConfirmBatchRequest request = new AlarmConfirmBatchRequest(ApiPaths.alarmConfirmUrl);
        request.setRecord(record);
        return requestText(request, callback);
    }

    public String addDeviceAlarmInfoNewSteel(AlarmUploadInfo info, ResultCallback<ApiResponse> callback) {
        // Same upload as addDeviceAlarmInfo, but to the manual alarm path.
        return uploadAlarm(ApiPaths.manualAlarmAddUrl, info, callback);
    }

    public String addDeviceAlarmInfo(AlarmUploadInfo info, ResultCallback<ApiResponse> callback) {
        return uploadAlarm(ApiPaths.addDeviceAlarmUrl, info, callback);
    }

    /**
     * Shared by both upload calls; only the path differs.
     */
    private String uploadAlarm(String path, AlarmUploadInfo info, ResultCallback<ApiResponse> callback) {
        com.belvilor.towerlibrary.protocol.devicealarm.AlarmUploadRequest request =
                new com.belvilor.towerlibrary.protocol.devicealarm.AlarmUploadRequest(path);
        request.setAlarmInfo(info);
        return request(request, ApiResponse.class, callback);
    }

    public String addMapAlarmInfo(AlarmReport report, ResultCallback<ApiResponse> callback) {
        AlarmReportRequest request = new AlarmReportRequest(ApiPaths.addMapAlarmUrl);
        request.setReport(report);
        return request(request, ApiResponse.class, callback);
    }

    public String getAlarmDevList(List<Integer> deviceTypes, ResultCallback<DeviceInfoList> callback) {
        DeviceTypeRequest request = new DeviceTypeRequest(ApiPaths.alarmDevsGetUrl);
        // The device type list is set as given.
        request.setDeviceTypes(deviceTypes);
        return request(request, DeviceInfoList.class, callback);
    }

    public String getAlarmReportList(PageInfo2 pageInfo, String endTime, String startTime, String areaCode, String alarmType,
                                     ResultCallback<AlarmListResult> callback) {
        // The filters and page go in as named parameters and are passed through as given.
        return request(new ParamRequest(ApiPaths.sendAlarmListUrl).put("pageInfo", pageInfo).put("endTime", endTime)
                .put("startTime", startTime).put("areaCode", areaCode).put("alarmType", alarmType), AlarmListResult.class, callback);
    }

    public String getParkAlarmList(int status, int alarmLevel, PageInfo2 pageInfo,
                                   ResultCallback<com.belvilor.towerlibrary.protocol.alarm2.AlarmListResponse2> callback) {
        AlarmListRequest request = new AlarmListRequest(ApiPaths.appAlarmListUrl);
        // status and level are plain ints set as given.
        request.setStatus(status);
        request.setAlarmLevel(alarmLevel);
        request.setPageInfo(pageInfo);
        return request(request, com.belvilor.towerlibrary.protocol.alarm2.AlarmListResponse2.class, callback);
    }

    public String handleAlarm(AlarmHandleDetail detail, ResultCallback<ApiResponse> callback) {
        AlarmHandleRequest request = new AlarmHandleRequest(ApiPaths.appAlarmHandleUrl);
        request.setDetail(detail);
        return request(request, ApiResponse.class, callback);
    }

    public String openSosAlarm(String longitude, String latitude, String location, ResultCallback<SosAlarmRef> callback) {
        // The coordinates and location text are strings passed through unconverted.
        SosLocation request = new SosLocation(ApiPaths.sosOpenUrl);
        request.setLongitude(longitude);
        request.setLatitude(latitude);
        request.setLocation(location);
        return request(request, SosAlarmRef.class, callback);
    }

    public String closeSosAlarm(String sosAlarmId, String remark, ResultCallback<ApiResponse> callback) {
        // The id is the one the caller holds from openSosAlarm's reply.
        SosAlarmRemark request = new SosAlarmRemark(ApiPaths.sosCloseUrl);
        request.setSosAlarmId(sosAlarmId);
        request.setRemark(remark);
        return request(request, ApiResponse.class, callback);
    }

    // ---- patrol and analysis ----

    public String getTaskIssuedList(String name, int state, PageInfo2 pageInfo, ResultCallback<PatrolTaskListResponse> callback) {
        PatrolTaskInfo request = new PatrolTaskInfo(ApiPaths.patrolTaskIssuedListUrl);
        request.setName(name);
        request.setState(state);
        request.setPageInfo(pageInfo);
        return request(request, PatrolTaskListResponse.class, callback);
    }

    public String getTaskRecordInfo(String taskId, String userId, ResultCallback<PatrolRecord> callback) {
        PatrolPlanQuery request = new PatrolPlanQuery(ApiPaths.patrolTaskRecordInfoUrl);
        request.setId(taskId);
        request.setUserId(userId);
        return request(request, PatrolRecord.class, callback);
    }

    public String modifyPatrolState(String taskId, int state, ResultCallback<ApiResponse> callback) {
        // The task id and the new state are sent as named parameters.
        return request(new ParamRequest(ApiPaths.patrolTaskIssuedModifyStateUrl).put("id", taskId).put("state", state),
                ApiResponse.class, callback);
    }

    public String clockInPatrolPunch(String taskId, PatrolPunch punch, ResultCallback<ApiResponse> callback) {
        PatrolPointRequest request = new PatrolPointRequest(ApiPaths.patrolTaskIssuedClockInUrl);
        // Links the punch to its task through the patrol id.
        request.setPatrolId(taskId);
        request.setPatrolPointInfo(punch);
        return request(request, ApiResponse.class, callback);
    }

    public String accessList(ResultCallback<AlgorithmAccessPage> callback) {
        // A single page of up to 100 algorithm entries is requested.
        return request(new ParamRequest(ApiPaths.accessAlgorithmListUrl).put("pageInfo", page(1, 100)),
                AlgorithmAccessPage.class, callback);
    }

    public String getFaceList(String accessId, String cameraId, String beginTime, String endTime, PageInfo2 pageInfo,
                              ResultCallback<FaceListResponse> callback) {
        FaceSearchRequest request = new FaceSearchRequest(ApiPaths.faceSnapSearchUrl);
        request.setAlgorithmAccessId(accessId);
        // cameras() turns an empty id into an empty list, so no camera filter is sent.
        request.setCameraList(cameras(cameraId));
        request.setBeginTime(beginTime);
        request.setEndTime(endTime);
        request.setPageInfo(pageInfo);
        return request(request, FaceListResponse.class, callback);
    }

    public String getVehicleList(String accessId, String cameraId, String beginTime, String endTime, PageInfo2 pageInfo,
                                 String carNumber, ResultCallback<VehicleCaptureListResponse> callback) {
        CarSearchRequest request = new CarSearchRequest(ApiPaths.vehicleSnapSearchUrl);
        request.setAlgorithmAccessId(accessId);
        request.setCameraList(cameras(cameraId));
        request.setBeginTime(beginTime);
        request.setEndTime(endTime);
        request.setPageInfo(pageInfo);
        // carNumber is passed through as given, null included.
        request.setCarNumber(carNumber);
        return request(request, VehicleCaptureListResponse.class, callback);
    }

    private static List<String> cameras(String cameraId) {
        List<String> list = new ArrayList<>();
        // Null or empty gives an empty list rather than one holding a blank id; for example, ""
        // gives [] and "c1" gives ["c1"].
        if (cameraId != null && !cameraId.isEmpty()) {
            list.add(cameraId);
        }
        return list;
    }

    // ---- attendance ----

    public String getAttendanceInfo(String day, ResultCallback<ClockInRecord> callback) {
        ClockInQuery request = new ClockInQuery(ApiPaths.attendanceInfoUrl);
        // The day string is sent as given, in whatever format the caller uses.
        request.setQueryDate(day);
        return request(request, ClockInRecord.class, callback);
    }

    public String addAttendanceByApp(Double longitude, Double latitude, ResultCallback<ClockInRecord> callback) {
        ClockInQuery request = new ClockInQuery(ApiPaths.attendanceAddUrl);
        // The coordinates are boxed Doubles and are passed through as given, null included.
        request.setClockInLongitude(longitude);
        request.setClockInLatitude(latitude);
        return request(request, ClockInRecord.class, callback);
    }

    public String getAttendanceStatistics(String startTime, String endTime, ResultCallback<AttendanceStatistics> callback) {
        // Start and end are strings set as given.
        DateRangeQuery request = new DateRangeQuery(ApiPaths.attendanceStatisticsUrl);
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        return request(request, AttendanceStatistics.class, callback);
    }

    // ---- work orders (the request carries its path) ----

    public String getWorkOrder(WorkSheetRequest request, ResultCallback<WorkSheetList> callback) {
        return request(request, WorkSheetList.class, callback);
    }

    public String getWorkOrderDetail(WorkSheetRequest request, ResultCallback<WorkSheetDetail> callback) {
        return request(request, WorkSheetDetail.class, callback);
    }

    public String getWorkOrderProcess(WorkSheetRequest request, ResultCallback<WorkSheetProgress> callback) {
        return request(request, WorkSheetProgress.class, callback);
    }

    public String getWorkOrderStatusList(WorkSheetRequest request, ResultCallback<ChildStateListResponse> callback) {
        return request(request, ChildStateListResponse.class, callback);
    }

    public String workOrderSubmit(WorkSheetRequest request, ResultCallback<ApiResponse> callback) {
        // The reply is read only as an ApiResponse, so the callback gets just the status and
        // message.
        return request(request, ApiResponse.class, callback);
    }

    // ---- notices, assets, searches ----

    public String getNoticeList(String title, String sender, String createTime, PageInfo2 pageInfo,
                                ResultCallback<NoticeListResponse> callback) {
        NoticeQuery request = new NoticeQuery(ApiPaths.noticeListUrl);
        request.setNoticeTitle(title);
        request.setSenderUserName(sender);
        request.setCreateTime(createTime);
        // The title, sender and creation time filters are set as given.
        request.setPageInfo(pageInfo);
        return request(request, NoticeListResponse.class, callback);
    }

    public String getNoticeDetail(String noticeId, int isRead, ResultCallback<NoticeDetailResponse> callback) {
        NoticeReadState request = new NoticeReadState(ApiPaths.noticeDetailUrl);
        request.setNoticeId(noticeId);
        // The read flag is an int passed through unchanged.
        request.setRead(isRead);
        return request(request, NoticeDetailResponse.class, callback);
    }

    public String deleteNotice(List<String> noticeIds, ResultCallback<ApiResponse> callback) {
        NoticeIdList request = new NoticeIdList(ApiPaths.noticeDeleteUrl);
        // The list of ids is set as given.
        request.setNoticeIds(noticeIds);
        return request(request, ApiResponse.class, callback);
    }

    public String getScanCodeDetail(String assetId, ResultCallback<AssetDetailResponse> callback) {
        AssetByIdRequest request = new AssetByIdRequest(ApiPaths.assetScanUrl);
        request.setAssetId(assetId);
        // Looks up a single asset by the id read from the scanned code.
        return request(request, AssetDetailResponse.class, callback);
    }

    public String getBorrowAsset(List<String> assetIds, ResultCallback<ApiResponse> callback) {
        AssetIdListRequest request = new AssetIdListRequest(ApiPaths.assetBorrowUrl);
        // Borrow and return both send an asset id list, on different beans and paths.
        request.setAssetIdList(assetIds);
        return request(request, ApiResponse.class, callback);
    }

    public String getReturnAssetList(ResultCallback<AssetListResponse> callback) {
        return request(new ParamRequest(ApiPaths.assetReturnListUrl), AssetListResponse.class, callback);
    }

    public String getReturnAsset(List<String> assetIds, ResultCallback<ApiResponse> callback) {
        AssetStatusRequest request = new AssetStatusRequest(ApiPaths.assetReturnUrl);
        // Mirrors getBorrowAsset, with a status bean on the return path.
        request.setAssetIdList(assetIds);
        return request(request, ApiResponse.class, callback);
    }

    public String getCarSearchInfoList(PageInfo2 pageInfo, CarInfo carInfo, ResultCallback<CarSearchResponse> callback) {
        CarDetailRequest request = new CarDetailRequest(ApiPaths.carSearchListUrl);
        request.setPageInfo(pageInfo);
        // The page and the CarInfo filter go on the bean as given.
        request.setCarInfo(carInfo);
        return request(request, CarSearchResponse.class, callback);
    }

    public String getPersonInfoFromAppList(PageInfo2 pageInfo, FaceFilter filter, ResultCallback<PersonSearchResponse> callback) {
        FaceFilterRequest request = new FaceFilterRequest(ApiPaths.appPersonSnapListUrl);
        request.setPageInfo(pageInfo);
        // The FaceFilter is passed through unchanged.
        request.setFilter(filter);
        return request(request, PersonSearchResponse.class, callback);
    }

    /** The vehicle library, filtered by owner name, mobile, plate and unit name. */
    public String getInfoRetrievalList(String personName, String mobile, String plateNo, String orgName, PageInfo2 pageInfo,
                                       ResultCallback<VehicleListResult> callback) {
        PersonQuery request = new PersonQuery(ApiPaths.vehicleLibraryListUrl);
        request.setPersonName(personName);
        request.setMobile(mobile);
        request.setPlateNo(plateNo);
        request.setOrgName(orgName);
        // Each filter is set as given, null included, with the caller's page.
        request.setPageInfo(pageInfo);
        return request(request, VehicleListResult.class, callback);
    }
}
