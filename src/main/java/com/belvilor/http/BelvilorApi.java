package com.belvilor.http;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.authentication.AcHttpDigest;
import com.belvilor.http.authentication.AuthenticatorRequest;
import com.belvilor.http.authentication.HttpAuthenticator;
import com.belvilor.http.authentication.HttpConfig;

import com.belvilor.http.model.RequestHandler;
import com.belvilor.http.protocol.Imageverification.GetVerificationApi;
import com.belvilor.http.protocol.Imageverification.VerificationBean;
import com.belvilor.http.protocol.Login.LoginRecordApi;
import com.belvilor.http.protocol.Login.LoginRecordResponse;
import com.belvilor.http.protocol.Login.RefreshTokenApi;
import com.belvilor.http.protocol.Login.RefreshTokenResponse;
import com.belvilor.http.protocol.Login.UserLogin;
import com.belvilor.http.protocol.Login.UserLoginApi;
import com.belvilor.http.protocol.Loginout.UserLoginOutApi;
import com.belvilor.http.protocol.alarm.alarmCheck.AlarmCheckApi;
import com.belvilor.http.protocol.alarm.alarmCheck.AlarmConfirmApi;
import com.belvilor.http.protocol.alarm.alarmGroup.AlarmGroupApi;
import com.belvilor.http.protocol.alarm.alarmGroup.AlarmGroupResponse;
import com.belvilor.http.protocol.alarm.alarmList.AlarmListApi;
import com.belvilor.http.protocol.alarm.alarmList.AlarmListResponse;
import com.belvilor.http.protocol.alarm.alarmList.AlarmSearch;
import com.belvilor.http.protocol.alarm.alarmPush.AlarmPushListApi;
import com.belvilor.http.protocol.alarm.alarmType.AlarmTypeApi;
import com.belvilor.http.protocol.alarm.alarmType.AlarmTypeResponse;
import com.belvilor.http.protocol.alarm.alarmUrl.AlarmSnapUrlApi;
import com.belvilor.http.protocol.alarm.alarmUrl.AlarmSnapUrlResponse;
import com.belvilor.http.protocol.alarm.deviceAlarm.DeviceAlarmApi;
import com.belvilor.http.protocol.alarm.deviceAlarm.DeviceAlarmResponse;
import com.belvilor.http.protocol.audiotalk.AudioTalkApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.camera.CameraInfoDetailApi;
import com.belvilor.http.protocol.camera.ChangeCameraInfoApi;
import com.belvilor.http.protocol.cameralocation.CameraLocationApi;
import com.belvilor.http.protocol.cameralocation.CameraLocationBean;
import com.belvilor.http.protocol.device.DeviceTree;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationApi;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationResponse;
import com.belvilor.http.protocol.device.DeviceTtreeApi;
import com.belvilor.http.protocol.device.SyncDeviceStatusApi;
import com.belvilor.http.protocol.device.SyncDeviceStatusResponse;
import com.belvilor.http.protocol.favorites.CatalogAddRequestApi;
import com.belvilor.http.protocol.favorites.CatalogAddResponse;
import com.belvilor.http.protocol.favorites.CatalogDeleteRequestApi;
import com.belvilor.http.protocol.favorites.CollectRequestApi;
import com.belvilor.http.protocol.favorites.FavoriteCameraListApi;
import com.belvilor.http.protocol.favorites.FavoriteGroupListResponse;
import com.belvilor.http.protocol.favorites.FavoritesGroupRequestApi;
import com.belvilor.http.protocol.live.LiveApi;
import com.belvilor.http.protocol.live.LiveBean;
import com.belvilor.http.protocol.messageverification.GetVerificationSmsApi;
import com.belvilor.http.protocol.messageverification.GetVerificationSmsApiNew;
import com.belvilor.http.protocol.messageverification.MessageSendJudgeBean;
import com.belvilor.http.protocol.messageverification.MessageSendJudgeRequestApi;
import com.belvilor.http.protocol.passwordrule.PasswordRuleApi;
import com.belvilor.http.protocol.passwordrule.PasswordRuleBean;
import com.belvilor.http.protocol.permission.UserPermissionCodeApi;
import com.belvilor.http.protocol.permission.UserPermissionListResponse;
import com.belvilor.http.protocol.ptz.DeviceAzimuthApi;
import com.belvilor.http.protocol.ptz.DeviceAzimuthResponse;
import com.belvilor.http.protocol.ptz.PTZControlApi;
import com.belvilor.http.protocol.record.CameraBean;
import com.belvilor.http.protocol.record.RecordAlarmListExApi;
import com.belvilor.http.protocol.record.RecordBean;
import com.belvilor.http.protocol.record.RecordListApi;
import com.belvilor.http.protocol.record.RecordListBean;
import com.belvilor.http.protocol.record.RecordUrlApi;
import com.belvilor.http.protocol.record.RecordUrlBean;
import com.belvilor.http.protocol.record.SearchInfo;
import com.belvilor.http.protocol.record.VodInfo;
import com.belvilor.http.protocol.resetUserInfo.RestAliasApi;
import com.belvilor.http.protocol.resetpassword.ChangePasswordApi;
import com.belvilor.http.protocol.resetpassword.PasswordRestApi;
import com.belvilor.http.protocol.resetpassword.PasswordRestApiNew;
import com.belvilor.http.protocol.restPhoneNumber.CheckPhoneNumberSmsApi;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberApi;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberApiNew;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberVerApi;
import com.belvilor.http.protocol.restPhoneNumber.RestPhoneNumberVerApiNew;
import com.belvilor.http.protocol.searchcamera.SearchCameraListApi;
import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryListApi;
import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryResponse;
import com.belvilor.http.protocol.snap.DevSanpApi;
import com.belvilor.http.protocol.snap.DevSnapListApi;
import com.belvilor.http.protocol.snap.DevSnapListResponse;
import com.belvilor.http.protocol.soft.LocationReportApi;
import com.belvilor.http.protocol.soft.SoftDeviceResponse;
import com.belvilor.http.protocol.soft.SoftListApi;
import com.belvilor.http.util.LocationLanguageUtils;

import e.l.a.b;
import e.l.a.c_2;
import e.l.a.j.i_2;
import e.l.a.l.e_2;
import e.l.a.l.f_2;
import e.l.a.m.a;
import e.l.a.n.h_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * Process-wide entry point for the HTTP API. init must run before any request method; every
 * request method reports failure through its callback and returns null instead of throwing.
 */
public class BelvilorApi {
    private boolean isInit;
    private boolean log;
    private HttpConfig httpConfig;
    private AuthenticatorRequest authenticatorRequest;
    private HttpAuthenticator httpAuthenticator;
    private RequestHandler requestHandler;
    private String clientNonce;
    private Context mContext;

    /**
     * These three statics are read only inside init, so changing them afterwards has no effect
     * until init runs again.
     */
    public static int HTTP_REQUEST_TIMEOUT = 60;
    public static int NUMBER_OF_RETRIES = 1;
    public static int NUMBER_OF_TIME = 1000;

    /**
     * Any IllegalStateException thrown here is caught by the calling request method and passed to
     * setException, so it never reaches the caller.
     */
    private void check(e_2 callback) {
        checkIsInit();
        checkCallBack(callback);
    }

    private void checkCallBack(e_2 callback) {
        if (callback == null) {
            throw new IllegalStateException("callback cannot be null.");
        }
    }

    private void checkIsInit() {
        if (!isInit) {
            throw new IllegalStateException("you should init sdk first.");
        }
    }

    /**
     * Holder idiom: the JVM creates the instance lazily, on first getInstance, and class
     * initialisation makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        static final BelvilorApi instance = new BelvilorApi();
    }

    public static BelvilorApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Private so getInstance is the only way to get an instance.
     */
    private BelvilorApi() {

    }

    /**
     * When callback is null, the failure is only logged, and only if logging is enabled.
     * String.valueOf turns a null exception message into the text "null" so the log call still
     * gets a message.
     */
    private void setException(e_2 callback, Exception e) {
        if (callback != null) {
            callback.onFail(e);
        }
        if (log) {
            Log.e("BelviLor_Http", String.valueOf(e.getMessage()));
        }
    }

    public void init(Context context, String host, int port) {
        init(context, host, port, null);
    }

    /**
     * The application context is kept instead of the passed one, so the singleton does not hold on
     * to a shorter-lived context. The listener is only attached when it is non-null; a later init
     * with null does not clear the one already on the new handler, because a fresh handler is
     * built each time.
     */
    public void init(Context context, String host, int port, f_2 l) {
        mContext = context.getApplicationContext();
        requestHandler = new RequestHandler(mContext);
        if (l != null) {
            requestHandler.setOnTokenErrorListener(l);
        }
        // Called for its effect before the client is built; the returned value is not used.
        LocationLanguageUtils.getInstance().getLocationLanguage();
        // port 10002 is served over https, every other port over plain http
        init(10002 == port ? "https://" + host + ":"
                + port : "http://" + host + ":" + port);
    }

    private void init(String host) {
        // If updateConfig was never called before init, httpConfig is still null when these two
        // are built. The updateConfig call below then hands both the shared config object, because
        // they are non-null by that point.
        authenticatorRequest = new AuthenticatorRequest(httpConfig);
        httpAuthenticator = new HttpAuthenticator(httpConfig);
        // Merges the base URL into any config set earlier rather than replacing it, so SSL,
        // hostname verifier, DNS and credentials supplied through updateConfig beforehand are
        // kept.
        updateConfig(new HttpConfig.Builder().httpUrl(host)
                .build());

        // Two timeouts use HTTP_REQUEST_TIMEOUT and one uses double that. With the default of 60,
        // that is 60, 60 and 120 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(HTTP_REQUEST_TIMEOUT * 2, TimeUnit.SECONDS)
                .addInterceptor(authenticatorRequest).authenticator(httpAuthenticator)
                .retryOnConnectionFailure(true);

        // The SSL factory, hostname verifier and DNS are read once, here. If they are set through
        // updateConfig after init, they do not reach the client until init runs again. The trust
        // manager is only used when a factory is present.
        SSLSocketFactory sslSocketFactory = httpConfig.sslSocketFactory;
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory, httpConfig.x509TrustManager);
        }

        HostnameVerifier hostnameVerifier = httpConfig.hostnameVerifier;
        if (hostnameVerifier != null) {
            builder.hostnameVerifier(hostnameVerifier);
        }

        Dns dns = httpConfig.dns;
        if (dns != null) {
            builder.dns(dns);
        }
        // The log flag is captured at this point. A later setEnableLog changes only the logging in
        // setException, not the logging on this client.
        b.b(builder.build())
                .a(log)
                .a(new i_2() {
                    @Override
                    public String getHost() {
                        return host;
                    }

                    @Override
                    public a getType() {
                        return a.JSON;
                    }

                    @Override
                    public String getPath() {
                        return e.l.a.j.h_2.a(this);
                    }
                })
                .a(requestHandler)
                .a(new e.l.a.j.f_2() {
                    // Runs for every request, so each one carries cuType 3, the current
                    // clientNonce and the current language header.
                    @Override
                    public void intercept(String method, String url,
                                          e.l.a.m.e_2 params, e.l.a.m.c_2 headers) {
                        params.a("cuType", 3);
                        // The nonce is read per request. setClientNonce after init applies to
                        // later requests, and until it is called the value sent is null.
                        params.a("clientNonce", clientNonce);
                        // The header reflects whatever LocationLanguageUtils holds at send time;
                        // updateLanguage refreshes it without rebuilding the client.
                        headers.a("Accept-Language", LocationLanguageUtils.getInstance().headerString());
                    }
                })
                .a(NUMBER_OF_RETRIES)
                // the long overload sets the retry interval
                .a((long) NUMBER_OF_TIME)
                .k();
        // Set last, so if anything above throws, the instance stays uninitialised and every
        // request keeps failing the check.
        isInit = true;
    }

    public h_2 getCameraInfoDetail(LifecycleOwner lifecycle, CameraInfoDetailApi cameraInfoDetailApi, e_2<CameraDetailInfoResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(cameraInfoDetailApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getFavoritesCameraList(LifecycleOwner lifecycle, FavoriteCameraListApi favoriteCameraListApi, e_2<FavoriteGroupListResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(favoriteCameraListApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getFavoritesGroupList(LifecycleOwner lifecycle, FavoritesGroupRequestApi favoritesGroupRequestApi, e_2<FavoriteGroupListResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(favoritesGroupRequestApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 collectStatusChange(LifecycleOwner lifecycle, CollectRequestApi collectRequest, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(collectRequest).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 addCatalog(LifecycleOwner lifecycle, CatalogAddRequestApi catalogAddRequestApi, e_2<CatalogAddResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(catalogAddRequestApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 deleteCatalog(LifecycleOwner lifecycle, CatalogDeleteRequestApi catalogDeleteRequestApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(catalogDeleteRequestApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * Builds the request from page and search info, so callers do not construct AlarmListApi
     * themselves.
     */
    public h_2 getAlarmList(LifecycleOwner lifecycle, PageInfo pageInfo, AlarmSearch alarmSearch, e_2<AlarmListResponse> cb) {
        try {
            check(cb);
            AlarmListApi api = new AlarmListApi();
            api.setPageInfo(pageInfo);
            api.setSearchInfo(alarmSearch);
            return c_2.g(lifecycle).a(api).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getAlarmExList(LifecycleOwner lifecycle, RecordAlarmListExApi recordAlarmListExApi, e_2<AlarmListResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(recordAlarmListExApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * area is passed to setType. Null for a callback or a missing init is reported as described on
     * check.
     */
    public h_2 getDeviceTree(LifecycleOwner lifecycle, int area, String parentId, String subUserId, e_2<DeviceTree> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(new DeviceTtreeApi().setType(area).setParentId(parentId).setSubUserId(subUserId)).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * Defaults area to 1.
     */
    public h_2 getDeviceTree(LifecycleOwner lifecycle, String parentId, String subUserId, e_2<DeviceTree> cb) {
        return getDeviceTree(lifecycle, 1, parentId, subUserId, cb);
    }

    /**
     * Uses a different request builder from post and from every other method in this class, and
     * returns a different handle type.
     */
    public e.l.a.n.e_2 get(LifecycleOwner lifecycle, e.l.a.j.c_2 apiEndpoint, e_2 cb) {
        try {
            check(cb);
            return c_2.d(lifecycle).a(apiEndpoint).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * Generic form for endpoints that have no dedicated method here.
     */
    public h_2 post(LifecycleOwner lifecycle, e.l.a.j.c_2 apiEndpoint, e_2 cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(apiEndpoint).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getSubAreaList(LifecycleOwner lifecycle, SoftListApi softListApi, e_2<SoftDeviceResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(softListApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getDeviceLocation(LifecycleOwner lifecycle, DeviceTreeNodeLocationApi deviceTreeNodeLocationApi, e_2<DeviceTreeNodeLocationResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(deviceTreeNodeLocationApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 reportDeviceLocation(LifecycleOwner lifecycle, LocationReportApi locationReportApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(locationReportApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    @Deprecated
    public h_2 searchCameraList(LifecycleOwner lifecycle, SearchCameraListApi searchCameraListApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(searchCameraListApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 searchDeviceTreeBlurryList(LifecycleOwner lifecycle, SearchDevicesBlurryListApi searchDevicesBlurryListApi, e_2<SearchDevicesBlurryResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(searchDevicesBlurryListApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    @Deprecated
    public h_2 msgSendJudge(LifecycleOwner lifecycle, MessageSendJudgeRequestApi messageSendJudgeRequestApi, e_2<MessageSendJudgeBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(messageSendJudgeRequestApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getUserPermission(LifecycleOwner lifecycle, UserPermissionCodeApi userPermissionCodeApi, e_2<UserPermissionListResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(userPermissionCodeApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getAlarmType(LifecycleOwner lifecycle, AlarmTypeApi alarmTypeApi, e_2<AlarmTypeResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(alarmTypeApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getAlarmGroupType(LifecycleOwner lifecycle, AlarmGroupApi alarmGroupApi, e_2<AlarmGroupResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(alarmGroupApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getPasswordRule(LifecycleOwner lifecycle, PasswordRuleApi passwordRuleApi, e_2<PasswordRuleBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(passwordRuleApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 checkAlarm(LifecycleOwner lifecycle, AlarmCheckApi alarmCheckApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(alarmCheckApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 checkAlarmConfirm(LifecycleOwner lifecycle, AlarmConfirmApi alarmConfirmApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(alarmConfirmApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 userLogin(LifecycleOwner lifecycle, UserLoginApi userLoginApi, e_2<UserLogin> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(userLoginApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 userLoginOut(LifecycleOwner lifecycle, UserLoginOutApi userLoginOutApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(userLoginOutApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 refreshToken(LifecycleOwner lifecycle, RefreshTokenApi refreshTokenApi, e_2<RefreshTokenResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(refreshTokenApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getLoginHistory(LifecycleOwner lifecycle, LoginRecordApi loginRecordApi, e_2<LoginRecordResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(loginRecordApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    @Deprecated
    public h_2 resetPassword(LifecycleOwner lifecycle, PasswordRestApi passwordRestApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(passwordRestApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * 忘记密码
     */
    public h_2 resetPasswordNew(LifecycleOwner lifecycle, PasswordRestApiNew passwordRestApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(passwordRestApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }


    public h_2 changePassword(LifecycleOwner lifecycle, ChangePasswordApi changePasswordApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(changePasswordApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 changCameraInfo(LifecycleOwner lifecycle, ChangeCameraInfoApi changeCameraInfoApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(changeCameraInfoApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 changeAlias(LifecycleOwner lifecycle, RestAliasApi resetAliasInfoApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(resetAliasInfoApi).a(cb);

        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 devSnap(LifecycleOwner lifecycle, String cameraId, e_2<BaseBean> cb) {
        DevSanpApi api = new DevSanpApi();
        api.setCameraId(cameraId);
        return c_2.g(lifecycle).a(api).a(cb);
    }

    public h_2 getSnapList(LifecycleOwner lifecycle, DevSnapListApi devSnapListApi, e_2<DevSnapListResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(devSnapListApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getAlarmSnapUrl(LifecycleOwner lifecycle, AlarmSnapUrlApi alarmSnapUrlApi, e_2<AlarmSnapUrlResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(alarmSnapUrlApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getAlarmPushList(LifecycleOwner lifecycle, AlarmPushListApi alarmPushListApi, e_2<AlarmListResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(alarmPushListApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getDeviceAlarm(LifecycleOwner lifecycle, DeviceAlarmApi deviceAlarmApi, e_2<DeviceAlarmResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(deviceAlarmApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    //校对节点状态信息
    public h_2 syncDeviceStatus(LifecycleOwner lifecycle, SyncDeviceStatusApi syncDeviceStatusApi, e_2<SyncDeviceStatusResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(syncDeviceStatusApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 ptzControl(LifecycleOwner lifecycle, PTZControlApi ptzControlApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(ptzControlApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getDeviceAzimuth(LifecycleOwner lifecycle, DeviceAzimuthApi deviceAzimuthApi, e_2<DeviceAzimuthResponse> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(deviceAzimuthApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * Defaults urlType and agentType to 1. The delegate repeats check and catches its own
     * failures, so this catch only sees failures from the first check.
     */
    public h_2 getLiveUrl(LifecycleOwner lifecycle, String cameraId, int streamType, e_2<LiveBean> cb) {
        try {
            check(cb);
            return getLiveUrl(lifecycle, cameraId, streamType, 1, 1, cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getLiveUrl(LifecycleOwner lifecycle, String cameraId, int streamType, int urlType, int agentType, e_2<LiveBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(new LiveApi().setCameraId(cameraId).setStreamType(streamType).setUrlType(urlType).setAgentType(agentType)).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getAudioTalkUrl(LifecycleOwner lifecycle, String cameraId, e_2<LiveBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(new AudioTalkApi().setCameraId(cameraId)).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * The API takes a camera list. This wraps the single cameraId in a one-element list, and a
     * null cameraId is still added as an element.
     */
    public h_2 getRecordList(LifecycleOwner lifecycle, PageInfo pageInfo, SearchInfo searchInfo, String cameraId, e_2<RecordBean> cb) {
        try {
            check(cb);
            List<CameraBean> list = new ArrayList<>();
            list.add(new CameraBean(cameraId));
            return c_2.g(lifecycle).a(new RecordListApi().setPageInfo(pageInfo).setSearchInfo(searchInfo).setCameraList(list)).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getRecordUrl(LifecycleOwner lifecycle, String cameraId, String streamType, String urlType, String agentType, String vodType, VodInfo vodInfo, e_2<RecordUrlBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(new RecordUrlApi().setCameraId(cameraId).setStreamType(streamType).setUrlType(urlType).setAgentType(agentType).setVodType(vodType).setVodInfo(vodInfo)).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * Copies the playback fields from a listed recording and requests a VOD URL with fixed types
     * "1", "1", "1" and vodType "vod". The copying runs outside any try, so a null recordListBean
     * throws to the caller instead of reaching cb.
     */
    public h_2 getRecordUrl(LifecycleOwner lifecycle, RecordListBean recordListBean, e_2<RecordUrlBean> cb) {
        VodInfo info = new VodInfo();
        info.setBeginTime(recordListBean.getBeginTime());
        info.setEndTime(recordListBean.getEndTime());
        info.setContentId(recordListBean.getContentId());
        info.setCameraId(recordListBean.getCameraId());
        info.setLocation(recordListBean.getLocation());
        info.setNvrCode(recordListBean.getNvrCode());
        return getRecordUrl(lifecycle, recordListBean.getCameraId(), "1", "1", "1", "vod", info, cb);
    }

    @Deprecated
    public h_2 resetPhoneNumber(LifecycleOwner lifecycle, RestPhoneNumberApi restPhoneNumberApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(restPhoneNumberApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * 修改绑定的手机号
     */
    public h_2 resetPhoneNumberMew(LifecycleOwner lifecycle, RestPhoneNumberApiNew restPhoneNumberApiNew, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(restPhoneNumberApiNew).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }


    @Deprecated
    public h_2 checkPhoneNumberSms(LifecycleOwner lifecycle, CheckPhoneNumberSmsApi checkPhoneNumberSmsApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(checkPhoneNumberSmsApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * 获取修改绑定手机号验证码
     */

    public h_2 getVerificationSmsPhone(LifecycleOwner lifecycle, RestPhoneNumberVerApiNew checkPhoneNumberSmsApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(checkPhoneNumberSmsApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }


    @Deprecated
    public h_2 getVerPhoneSms(LifecycleOwner lifecycle, RestPhoneNumberVerApi checkPhoneNumberSmsApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(checkPhoneNumberSmsApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    @Deprecated
    public h_2 getVerificationSms(LifecycleOwner lifecycle, GetVerificationSmsApi getVerificationSmsApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(getVerificationSmsApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * 获取验证码
     */
    public h_2 getVerificationSmsNew(LifecycleOwner lifecycle, GetVerificationSmsApiNew getVerificationSmsApi, e_2<BaseBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(getVerificationSmsApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }


    public h_2 getVerification(LifecycleOwner lifecycle, GetVerificationApi getVerificationApi, e_2<VerificationBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(getVerificationApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public h_2 getCameraLocation(LifecycleOwner lifecycle, CameraLocationApi cameraLocationApi, e_2<CameraLocationBean> cb) {
        try {
            check(cb);
            return c_2.g(lifecycle).a(cameraLocationApi).a(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * Requires init, because the merged config only reaches the authenticators once they exist.
     * Only the digest type, user name and password are supplied, and they are merged into the
     * existing config through updateConfig.
     */
    public void updateUserAuth(String userName, String pwd) {
        if (!isInit) {
            throw new IllegalStateException("you should init sdk first.");
        }

        updateConfig(new HttpConfig.Builder().httpDigest(new AcHttpDigest(AcHttpDigest.Type.USER))
                .userName(userName)
                .password(pwd).build());
    }

    public void updateLanguage() {
        LocationLanguageUtils.getInstance().getLocationLanguage();
    }

    /**
     * The first call adopts the given object. Later calls merge into that same instance, so the
     * authenticators, which hold a reference to it, see the changes. Both authenticators are
     * re-pointed only when they already exist, which means before the first init they are skipped.
     */
    public void updateConfig(HttpConfig httpConfig) {
        if (this.httpConfig == null) {
            this.httpConfig = httpConfig;
        } else {
            this.httpConfig.updateFrom(httpConfig);
        }
        if (authenticatorRequest != null)
            this.authenticatorRequest.setHttpConfig(this.httpConfig);
        if (httpAuthenticator != null) {
            this.httpAuthenticator.setHttpConfig(this.httpConfig);
        }
    }

    public void setEnableLog(boolean enable) {
        log = enable;
    }

    public void setClientNonce(String nonce) {
        clientNonce = nonce;
    }

    public String getClientNonce() {
        return clientNonce;
    }
}
