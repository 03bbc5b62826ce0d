/*
 * Exposes one process-wide client for the server's HTTP endpoints, built on EasyHttp over OkHttp.
 * init must run first. It resolves the base URL from host and port, wires an interceptor and an
 * authenticator that share one HttpConfig, and installs global EasyHttp settings that add cuType,
 * clientNonce and an Accept-Language header to every request. Most public request methods then
 * follow the same steps: check that init has run and that the callback is non-null, send the given
 * api object bound to the lifecycle owner, and on any exception report it through onFail and
 * return null. updateConfig and updateUserAuth merge new settings into the shared HttpConfig, so
 * the auth components see them on later requests.
 */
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

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestInterceptor;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.listener.OnTokenErrorListener;
import com.hjq.http.model.BodyType;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * Lazily created singleton obtained through getInstance. Enable logging before init if EasyHttp's
 * own logging is wanted, then call init before any request method.
 */
public class BelvilorApi {
    /**
     * Set to true only as the last step of the private init. If building the client throws first,
     * every checked request method keeps failing with IllegalStateException.
     */
    private boolean isInit;
    /**
     * Read in two places: once by init to switch EasyHttp's own logging on or off, and again on
     * every failure by setException.
     */
    private boolean log;
    /**
     * The one config object held by both authenticatorRequest and httpAuthenticator. After the
     * first assignment, updateConfig merges into it instead of replacing it, so both components
     * keep seeing the same instance.
     */
    private HttpConfig httpConfig;
    /**
     * Added to the OkHttp client in init as an application interceptor. It is null until init
     * runs, which is why updateConfig checks it before passing the config on.
     */
    private AuthenticatorRequest authenticatorRequest;
    /**
     * Installed as the OkHttp authenticator. Like authenticatorRequest, it is null before init and
     * receives each config update from updateConfig.
     */
    private HttpAuthenticator httpAuthenticator;
    /**
     * Created anew on each public init call and installed as EasyHttp's response handler by
     * setHandler.
     */
    private RequestHandler requestHandler;
    /**
     * Read by the global interceptor at request time rather than at init, so a value set at any
     * point applies to every later request.
     */
    private String clientNonce;
    /**
     * Holds the application context rather than the caller's, so this long-lived singleton does
     * not keep an Activity alive.
     */
    private Context mContext;

    /**
     * Connect and write timeout in seconds; the read timeout is twice this, so 60 gives 120. It is
     * read only inside init, so changing it afterwards does not affect the client that was already
     * built.
     */
    public static int HTTP_REQUEST_TIMEOUT = 60;
    /**
     * Passed to EasyConfig as the retry count, with NUMBER_OF_TIME as the retry interval. Like the
     * timeout, both values are copied only when init runs.
     */
    public static int NUMBER_OF_RETRIES = 1;
    public static int NUMBER_OF_TIME = 1000;

    /**
     * Guard run by every checked request method. Both failures throw IllegalStateException, which
     * the callers' catch blocks turn into onFail plus a null return. The init check runs first, so
     * a null callback before init reports the init message, and with no callback the failure is
     * only logged.
     */
    private void check(OnHttpListener callback) {
        checkIsInit();
        checkCallBack(callback);
    }

    private void checkCallBack(OnHttpListener callback) {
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
     * Initialization-on-demand holder. The JVM creates the instance the first time getInstance
     * touches this class, relying on class initialization for thread safety without explicit
     * locking.
     */
    private static class SingletonHolder {
        static final BelvilorApi instance = new BelvilorApi();
    }

    public static BelvilorApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the client.
     */
    private BelvilorApi() {

    }

    /**
     * Reports a failure to the callback when one exists. With a null callback the exception is
     * only logged, and only if logging is on.
     */
    private void setException(OnHttpListener callback, Exception e) {
        if (callback != null) {
            callback.onFail(e);
        }
        // String.valueOf turns a null exception message into the text "null", so Log.e always
        // receives a non-null string.
        if (log) {
            Log.e("BelviLor_Http", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Same as the four-argument init with no token-error listener, so none is attached to the
     * RequestHandler.
     */
    public void init(Context context, String host, int port) {
        init(context, host, port, null);
    }

    public void init(Context context, String host, int port, OnTokenErrorListener l) {
        // Keeps the application context, not the passed-in one, because the singleton outlives any
        // Activity that calls init.
        mContext = context.getApplicationContext();
        requestHandler = new RequestHandler(mContext);
        // The token-error listener is attached only when one is supplied; with null,
        // setOnTokenErrorListener is not called.
        if (l != null) {
            requestHandler.setOnTokenErrorListener(l);
        }
        // Reads the device language before any request, so LocationLanguageUtils can supply the
        // Accept-Language header that the interceptor adds later.
        LocationLanguageUtils.getInstance().getLocationLanguage();
        // port 10002 is served over https, every other port over plain http
        init(10002 == port ? "https://" + host + ":"
                + port : "http://" + host + ":" + port);
    }

    /**
     * Builds the OkHttp client and the global EasyHttp config for a full base URL. The order of
     * steps matters. The authenticators are created before updateConfig so that updateConfig can
     * push the merged config into them. The client builder reads the SSL, hostname and DNS
     * settings from httpConfig only after that merge.
     */
    private void init(String host) {
        // On the first init, httpConfig may still be null here. The updateConfig call just below
        // then supplies the config to both objects.
        authenticatorRequest = new AuthenticatorRequest(httpConfig);
        httpAuthenticator = new HttpAuthenticator(httpConfig);
        // If no config exists yet, this new one is adopted. If updateConfig ran before init, the
        // URL is merged into that existing config instead.
        updateConfig(new HttpConfig.Builder().httpUrl(host)
                .build());

        // Requests pass through authenticatorRequest as an application interceptor, and
        // httpAuthenticator handles authentication challenges from the server. Both read the
        // shared httpConfig. retryOnConnectionFailure lets OkHttp retry a failed connection on its
        // own, separate from EasyHttp's retry count set below.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(HTTP_REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(HTTP_REQUEST_TIMEOUT * 2, TimeUnit.SECONDS)
                .addInterceptor(authenticatorRequest).authenticator(httpAuthenticator)
                .retryOnConnectionFailure(true);

        // Each of these three settings is applied only when httpConfig holds a non-null value;
        // otherwise OkHttp keeps its defaults. The socket factory is passed together with the
        // config's trust manager.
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
        // Installs the built client as EasyHttp's global configuration, which every EasyHttp.post
        // and EasyHttp.get call in this class relies on. The log flag is captured at this moment.
        EasyConfig.with(builder.build())
                .setLogEnabled(log)
                .setServer(new IRequestServer() {
                    // Always returns the full base URL fixed by this init call. A later change of
                    // host needs another init.
                    @Override
                    public String getHost() {
                        return host;
                    }

                    @Override
                    public BodyType getType() {
                        return BodyType.JSON;
                    }

                    @Override
                    public String getPath() {
                        // Keeps the interface's default path, so api objects supply their own
                        // paths relative to the host.
                        return IRequestServer.super.getPath();
                    }
                })
                .setHandler(requestHandler)
                .setInterceptor(new IRequestInterceptor() {
                    // Runs for every request. It adds cuType 3 and the current clientNonce to the
                    // parameters and sets Accept-Language from LocationLanguageUtils, so all three
                    // are read fresh each time rather than fixed at init.
                    @Override
                    public void intercept(String method, String url,
                                          HttpParams params, HttpHeaders headers) {
                        params.put("cuType", 3);
                        params.put("clientNonce", clientNonce);
                        headers.put("Accept-Language", LocationLanguageUtils.getInstance().headerString());
                    }
                })
                .setRetryCount(NUMBER_OF_RETRIES)
                .setRetryTime(NUMBER_OF_TIME)
                .into();
        // Set only after into() has returned, which marks the instance ready for the checked
        // request methods.
        isInit = true;
    }

    /**
     * Shape shared by the request wrappers below. It checks init and the callback, sends the api
     * object as a POST bound to the lifecycle owner, and returns the request. Any exception,
     * whether from check or from building the request, goes to setException and the method returns
     * null, so callers must handle a null return.
     */
    public PostRequest getCameraInfoDetail(LifecycleOwner lifecycle, CameraInfoDetailApi cameraInfoDetailApi, OnHttpListener<CameraDetailInfoResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(cameraInfoDetailApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getFavoritesCameraList(LifecycleOwner lifecycle, FavoriteCameraListApi favoriteCameraListApi, OnHttpListener<FavoriteGroupListResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(favoriteCameraListApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getFavoritesGroupList(LifecycleOwner lifecycle, FavoritesGroupRequestApi favoritesGroupRequestApi, OnHttpListener<FavoriteGroupListResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(favoritesGroupRequestApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest collectStatusChange(LifecycleOwner lifecycle, CollectRequestApi collectRequest, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(collectRequest).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest addCatalog(LifecycleOwner lifecycle, CatalogAddRequestApi catalogAddRequestApi, OnHttpListener<CatalogAddResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(catalogAddRequestApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest deleteCatalog(LifecycleOwner lifecycle, CatalogDeleteRequestApi catalogDeleteRequestApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(catalogDeleteRequestApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * Builds the AlarmListApi itself from the page and search arguments instead of taking a
     * prepared api object.
     */
    public PostRequest getAlarmList(LifecycleOwner lifecycle, PageInfo pageInfo, AlarmSearch alarmSearch, OnHttpListener<AlarmListResponse> cb) {
        try {
            check(cb);
            AlarmListApi api = new AlarmListApi();
            api.setPageInfo(pageInfo);
            api.setSearchInfo(alarmSearch);
            return EasyHttp.post(lifecycle).api(api).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getAlarmExList(LifecycleOwner lifecycle, RecordAlarmListExApi recordAlarmListExApi, OnHttpListener<AlarmListResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(recordAlarmListExApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * area is passed to setType on the api. The three-argument overload below always uses 1.
     */
    public PostRequest getDeviceTree(LifecycleOwner lifecycle, int area, String parentId, String subUserId, OnHttpListener<DeviceTree> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(new DeviceTtreeApi().setType(area).setParentId(parentId).setSubUserId(subUserId)).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * Delegates with area 1 and inherits the outer method's checks and its null-on-failure result.
     */
    public PostRequest getDeviceTree(LifecycleOwner lifecycle, String parentId, String subUserId, OnHttpListener<DeviceTree> cb) {
        return getDeviceTree(lifecycle, 1, parentId, subUserId, cb);
    }

    /**
     * Generic GET for any IRequestApi. The listener is a raw type, so the result type is whatever
     * the caller's listener expects. It has the same check and null return as the POST wrappers.
     */
    public GetRequest get(LifecycleOwner lifecycle, IRequestApi apiEndpoint, OnHttpListener cb) {
        try {
            check(cb);
            return EasyHttp.get(lifecycle).api(apiEndpoint).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * Generic POST counterpart, for endpoints that have no dedicated wrapper in this class.
     */
    public PostRequest post(LifecycleOwner lifecycle, IRequestApi apiEndpoint, OnHttpListener cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(apiEndpoint).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getSubAreaList(LifecycleOwner lifecycle, SoftListApi softListApi, OnHttpListener<SoftDeviceResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(softListApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getDeviceLocation(LifecycleOwner lifecycle, DeviceTreeNodeLocationApi deviceTreeNodeLocationApi, OnHttpListener<DeviceTreeNodeLocationResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(deviceTreeNodeLocationApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest reportDeviceLocation(LifecycleOwner lifecycle, LocationReportApi locationReportApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(locationReportApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    @Deprecated
    public PostRequest searchCameraList(LifecycleOwner lifecycle, SearchCameraListApi searchCameraListApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(searchCameraListApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest searchDeviceTreeBlurryList(LifecycleOwner lifecycle, SearchDevicesBlurryListApi searchDevicesBlurryListApi, OnHttpListener<SearchDevicesBlurryResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(searchDevicesBlurryListApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    @Deprecated
    public PostRequest msgSendJudge(LifecycleOwner lifecycle, MessageSendJudgeRequestApi messageSendJudgeRequestApi, OnHttpListener<MessageSendJudgeBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(messageSendJudgeRequestApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getUserPermission(LifecycleOwner lifecycle, UserPermissionCodeApi userPermissionCodeApi, OnHttpListener<UserPermissionListResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(userPermissionCodeApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getAlarmType(LifecycleOwner lifecycle, AlarmTypeApi alarmTypeApi, OnHttpListener<AlarmTypeResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(alarmTypeApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getAlarmGroupType(LifecycleOwner lifecycle, AlarmGroupApi alarmGroupApi, OnHttpListener<AlarmGroupResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(alarmGroupApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getPasswordRule(LifecycleOwner lifecycle, PasswordRuleApi passwordRuleApi, OnHttpListener<PasswordRuleBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(passwordRuleApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest checkAlarm(LifecycleOwner lifecycle, AlarmCheckApi alarmCheckApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(alarmCheckApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest checkAlarmConfirm(LifecycleOwner lifecycle, AlarmConfirmApi alarmConfirmApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(alarmConfirmApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * Nothing here changes httpConfig. Credentials reach the auth components only through
     * updateUserAuth.
     */
    public PostRequest userLogin(LifecycleOwner lifecycle, UserLoginApi userLoginApi, OnHttpListener<UserLogin> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(userLoginApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest userLoginOut(LifecycleOwner lifecycle, UserLoginOutApi userLoginOutApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(userLoginOutApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest refreshToken(LifecycleOwner lifecycle, RefreshTokenApi refreshTokenApi, OnHttpListener<RefreshTokenResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(refreshTokenApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getLoginHistory(LifecycleOwner lifecycle, LoginRecordApi loginRecordApi, OnHttpListener<LoginRecordResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(loginRecordApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    @Deprecated
    public PostRequest resetPassword(LifecycleOwner lifecycle, PasswordRestApi passwordRestApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(passwordRestApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * 忘记密码
     */
    public PostRequest resetPasswordNew(LifecycleOwner lifecycle, PasswordRestApiNew passwordRestApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(passwordRestApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }


    public PostRequest changePassword(LifecycleOwner lifecycle, ChangePasswordApi changePasswordApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(changePasswordApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest changCameraInfo(LifecycleOwner lifecycle, ChangeCameraInfoApi changeCameraInfoApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(changeCameraInfoApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest changeAlias(LifecycleOwner lifecycle, RestAliasApi resetAliasInfoApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(resetAliasInfoApi).request(cb);

        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * Builds a DevSanpApi for the given camera and posts it directly. There is no check call or
     * try/catch here, so an exception propagates to the caller instead of reaching onFail.
     */
    public PostRequest devSnap(LifecycleOwner lifecycle, String cameraId, OnHttpListener<BaseBean> cb) {
        DevSanpApi api = new DevSanpApi();
        api.setCameraId(cameraId);
        return EasyHttp.post(lifecycle).api(api).request(cb);
    }

    public PostRequest getSnapList(LifecycleOwner lifecycle, DevSnapListApi devSnapListApi, OnHttpListener<DevSnapListResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(devSnapListApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getAlarmSnapUrl(LifecycleOwner lifecycle, AlarmSnapUrlApi alarmSnapUrlApi, OnHttpListener<AlarmSnapUrlResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(alarmSnapUrlApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getAlarmPushList(LifecycleOwner lifecycle, AlarmPushListApi alarmPushListApi, OnHttpListener<AlarmListResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(alarmPushListApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getDeviceAlarm(LifecycleOwner lifecycle, DeviceAlarmApi deviceAlarmApi, OnHttpListener<DeviceAlarmResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(deviceAlarmApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    //校对节点状态信息
    public PostRequest syncDeviceStatus(LifecycleOwner lifecycle, SyncDeviceStatusApi syncDeviceStatusApi, OnHttpListener<SyncDeviceStatusResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(syncDeviceStatusApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest ptzControl(LifecycleOwner lifecycle, PTZControlApi ptzControlApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(ptzControlApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getDeviceAzimuth(LifecycleOwner lifecycle, DeviceAzimuthApi deviceAzimuthApi, OnHttpListener<DeviceAzimuthResponse> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(deviceAzimuthApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * Fills urlType and agentType with 1 and delegates. The delegate runs its own check and catch,
     * so failures come back as onFail and a null result from there.
     */
    public PostRequest getLiveUrl(LifecycleOwner lifecycle, String cameraId, int streamType, OnHttpListener<LiveBean> cb) {
        try {
            check(cb);
            return getLiveUrl(lifecycle, cameraId, streamType, 1, 1, cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getLiveUrl(LifecycleOwner lifecycle, String cameraId, int streamType, int urlType, int agentType, OnHttpListener<LiveBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(new LiveApi().setCameraId(cameraId).setStreamType(streamType).setUrlType(urlType).setAgentType(agentType)).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getAudioTalkUrl(LifecycleOwner lifecycle, String cameraId, OnHttpListener<LiveBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(new AudioTalkApi().setCameraId(cameraId)).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * Wraps the single cameraId in a one-element CameraBean list, because RecordListApi is given a
     * camera list.
     */
    public PostRequest getRecordList(LifecycleOwner lifecycle, PageInfo pageInfo, SearchInfo searchInfo, String cameraId, OnHttpListener<RecordBean> cb) {
        try {
            check(cb);
            List<CameraBean> list = new ArrayList<>();
            list.add(new CameraBean(cameraId));
            return EasyHttp.post(lifecycle).api(new RecordListApi().setPageInfo(pageInfo).setSearchInfo(searchInfo).setCameraList(list)).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * All type arguments here are strings, unlike the int arguments of getLiveUrl. They are set on
     * RecordUrlApi unchanged.
     */
    public PostRequest getRecordUrl(LifecycleOwner lifecycle, String cameraId, String streamType, String urlType, String agentType, String vodType, VodInfo vodInfo, OnHttpListener<RecordUrlBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(new RecordUrlApi().setCameraId(cameraId).setStreamType(streamType).setUrlType(urlType).setAgentType(agentType).setVodType(vodType).setVodInfo(vodInfo)).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * Convenience form for a record returned by a list query. It copies begin and end time,
     * contentId, cameraId, location and nvrCode into a VodInfo, then requests with stream, URL and
     * agent type "1" and vodType "vod". recordListBean must be non-null, because it is read before
     * the delegated method's try block; a null argument throws instead of reaching onFail.
     */
    public PostRequest getRecordUrl(LifecycleOwner lifecycle, RecordListBean recordListBean, OnHttpListener<RecordUrlBean> cb) {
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
    public PostRequest resetPhoneNumber(LifecycleOwner lifecycle, RestPhoneNumberApi restPhoneNumberApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(restPhoneNumberApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * 修改绑定的手机号
     */
    public PostRequest resetPhoneNumberMew(LifecycleOwner lifecycle, RestPhoneNumberApiNew restPhoneNumberApiNew, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(restPhoneNumberApiNew).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }


    @Deprecated
    public PostRequest checkPhoneNumberSms(LifecycleOwner lifecycle, CheckPhoneNumberSmsApi checkPhoneNumberSmsApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(checkPhoneNumberSmsApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * 获取修改绑定手机号验证码
     */

    public PostRequest getVerificationSmsPhone(LifecycleOwner lifecycle, RestPhoneNumberVerApiNew checkPhoneNumberSmsApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(checkPhoneNumberSmsApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }


    @Deprecated
    public PostRequest getVerPhoneSms(LifecycleOwner lifecycle, RestPhoneNumberVerApi checkPhoneNumberSmsApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(checkPhoneNumberSmsApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    @Deprecated
    public PostRequest getVerificationSms(LifecycleOwner lifecycle, GetVerificationSmsApi getVerificationSmsApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(getVerificationSmsApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * 获取验证码
     */
    public PostRequest getVerificationSmsNew(LifecycleOwner lifecycle, GetVerificationSmsApiNew getVerificationSmsApi, OnHttpListener<BaseBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(getVerificationSmsApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }


    public PostRequest getVerification(LifecycleOwner lifecycle, GetVerificationApi getVerificationApi, OnHttpListener<VerificationBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(getVerificationApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    public PostRequest getCameraLocation(LifecycleOwner lifecycle, CameraLocationApi cameraLocationApi, OnHttpListener<CameraLocationBean> cb) {
        try {
            check(cb);
            return EasyHttp.post(lifecycle).api(cameraLocationApi).request(cb);
        } catch (Exception e) {
            setException(cb, e);
            return null;
        }
    }

    /**
     * Throws directly if init has not run, since there is no callback to report to. Because
     * httpConfig exists after init, the USER digest type, user name and password are merged into
     * it through updateFrom, and both authenticators are handed the same object again.
     */
    public void updateUserAuth(String userName, String pwd) {
        if (!isInit) {
            throw new IllegalStateException("you should init sdk first.");
        }

        updateConfig(new HttpConfig.Builder().httpDigest(new AcHttpDigest(AcHttpDigest.Type.USER))
                .userName(userName)
                .password(pwd).build());
    }

    /**
     * Re-reads the device language. The interceptor asks LocationLanguageUtils for the header on
     * every request, so later requests carry the new value without running init again.
     */
    public void updateLanguage() {
        LocationLanguageUtils.getInstance().getLocationLanguage();
    }

    /**
     * Can run before or after init. The first call adopts the given object as the shared config,
     * even if it is null. Later calls merge into the existing instance, so the authenticators
     * never hold a stale copy.
     */
    public void updateConfig(HttpConfig httpConfig) {
        if (this.httpConfig == null) {
            this.httpConfig = httpConfig;
        } else {
            this.httpConfig.updateFrom(httpConfig);
        }
        // Before init both authenticators are still null, so the config is only stored until init
        // creates them.
        if (authenticatorRequest != null)
            this.authenticatorRequest.setHttpConfig(this.httpConfig);
        if (httpAuthenticator != null) {
            this.httpAuthenticator.setHttpConfig(this.httpConfig);
        }
    }

    /**
     * Takes effect immediately for logging in setException. EasyHttp's own logging picks up the
     * flag only when init next runs.
     */
    public void setEnableLog(boolean enable) {
        log = enable;
    }

    /**
     * No init check is made, so the nonce can be set before init. The interceptor sends whatever
     * value is held at the time of each request.
     */
    public void setClientNonce(String nonce) {
        clientNonce = nonce;
    }

    public String getClientNonce() {
        return clientNonce;
    }
}
