/*
 * Main screen with work and mine tabs whose fragments swap in one container, plus a WebSocket
 * client that turns server pushes into popups. onCreate sets up views, fragments with the work tab
 * shown, tab clicks, the permission fetch, the socket and the real-time chat service, in that
 * order. A pushed frame goes from socketListener.onMessage, which reads its type and content
 * fields, to handleSocketMessage, which base64-decodes the content and shows an SOS popup with
 * music or a notification popup. currentTab and currentFragment change together in switchFragment.
 */
package com.belvilor.smartpark.ui.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.AppSettings2;
import com.belvilor.smartpark.AppUpdate;
import com.belvilor.smartpark.MyApplication;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.device.DeviceManager;
import com.belvilor.smartpark.mine.MineFragment;
import com.belvilor.smartpark.workbench.WorkBenchFragment;
import com.belvilor.smartpark.im.ChatManager;
import com.belvilor.smartpark.im.GroupManager;
import com.belvilor.smartpark.location2.LocationHelper;
import com.belvilor.smartpark.service.KeepLiveService;
import com.belvilor.smartpark.socket.ResponseHandler;
import com.belvilor.smartpark.socket.SocketMessageDialog;
import com.belvilor.smartpark.ui.module.intercom.cache.ContactCache;
import com.belvilor.smartpark.ui.module.search.SearchFragment;
import com.belvilor.smartpark.ui.module.sos.SosMusicPlayer;
import com.belvilor.smartpark.ui.module.sos.SosTipDialog;
import com.belvilor.smartpark.utils.ContextUtils;
import com.belvilor.smartpark.widget.view.DoubleBackExiter;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.code.CodeListResponse;
import com.belvilor.towerlibrary.protocol.code.CodeRequest;
import com.belvilor.towerlibrary.protocol.message.AssetAudit;
import com.belvilor.towerlibrary.protocol.message.UserLocation;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetInfo;
import com.starrtc.starrtcsdk.apiInterface.IXHChatManagerListener;
import com.starrtc.starrtcsdk.apiInterface.IXHGroupManagerListener;
import com.zhangke.websocket.SimpleListener;
import com.zhangke.websocket.SocketListener;
import com.zhangke.websocket.WebSocketHandler;
import com.zhangke.websocket.WebSocketSetting;
import com.zhangke.websocket.response.ErrorResponse;

import app.core.sdk.device.SoftKeyboardView;
import app.chat.message.MessageDao;
import app.device.StringUtils;
import app.file.LogUtils;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkMainActivity extends BaseActivity {
    private static final String TAG = ParkMainActivity.class.getSimpleName();
    private DoubleBackExiter backPressHelper = new DoubleBackExiter();
    /**
     * Id of the pending permission request; a new fetch or onDestroy cancels it when set.
     */
    private String permRequestId;
    private ImageView ivTabWork;
    private ImageView ivTabMine;
    private LinearLayout llWorkLayout;
    private LinearLayout llMineLayout;
    private TextView tvTabMine;
    private TextView tvTabWork;
    private Fragment workFragment;
    /**
     * Fragment currently shown in the container; switchFragment hides it when another one is
     * brought in.
     */
    private Fragment currentFragment;
    private SearchFragment searchFragment;
    private MineFragment mineFragment;
    private DevelopFragment developFragment;
    /**
     * 0 marks the work tab and 2 the mine tab; updateTabState treats any other value as the search
     * screen.
     */
    private int currentTab = 0;
    /**
     * Created on the first SOS and reused, so repeated SOS messages update one popup.
     */
    private SosTipDialog sosPopup;

    private KeepLiveService keepLiveService;
    private ServiceConnection serviceConnection;
    /**
     * True only when bindService succeeded; releaseRtcService unbinds only in that case.
     */
    private boolean serviceBound;

    /** 加载用户权限 */
    private void loadUserPermission() {
        // Cancelling the earlier request first keeps at most one permission fetch in flight.
        if (! TextUtils.isEmpty(permRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(permRequestId);
        }

        // The callback stores the returned code list as usage history whenever a result object
        // arrives, whatever isSuccess says; a null result changes nothing.
        permRequestId = BelvilorSdk.getInstance().getUserPermission(new CodeRequest("/uas/v1/api/udc/perm/info/find"),
                new ResultCallback<CodeListResponse>() {
                    @Override
                    public void onResult(boolean isSuccess, int code, CodeListResponse result) {
                        if (result != null) AppConfig.setUsageHistory(result.getCodeList());
                    }
                });
    }

    private void initFragments() {
        if (StringUtils.isEqual("northmill", "eastmotor")) {
            workFragment = new com.belvilor.smartpark.homepage.WorkBenchFragment();
        } else {
            workFragment = new WorkBenchFragment();
        }
        searchFragment = new SearchFragment();
        mineFragment = new MineFragment();
        developFragment = new DevelopFragment();
        // Shows the work tab first, which also sets currentTab to 0 and the matching title.
        switchFragment(workFragment, 0);

        new AppUpdate().getAppUpdateInfo(false);
        // Preparing the SOS player here lets showSosPopup start playback at once later.
        SosMusicPlayer.getInstance().prepare(this);
        // With no stored account id the app relaunches itself; the device list is still fetched
        // afterwards.
        if (StringUtils.isEmpty(AppConfig.getSharedInstance().getId())) {
            restartApp();
        }
        DeviceManager.getInstance().fetchDeviceList();
    }

    private void bindTabClicks() {
        llWorkLayout.setOnClickListener(v -> {
            // Clicking the tab already shown does nothing; a missing fragment is recreated before
            // switching.
            if (currentTab == 0) {
                return;
            }

            if (workFragment == null) {
                workFragment = new WorkBenchFragment();
            }

            switchFragment(workFragment, 0);
        });
        llMineLayout.setOnClickListener(v -> {
            if (currentTab == 2) {
                return;
            }

            // 打开自己的个人中心
            currentTab = 2;
            if (mineFragment == null) {
                mineFragment = new MineFragment();
            }

            switchFragment(mineFragment, 2);
        });
    }

    private void initRtcService() {
        // Copies the login token into the real-time chat SDK config and opens the message store
        // with the application context before any listener is registered.
        com.belvilor.starrtc.base.AppConfig.getInstance()
                .setToken(AppConfig.getSharedInstance().getToken());
        MessageDao.getInstance().init(MyApplication.getAppContext());
        // 注册即时通讯监听，先注册 ChatManager
        SoftKeyboardView.getInstance().setListener(ChatManager.getInstance());
        // setListener is overloaded by listener type, so these two calls register separate chat
        // and group listeners rather than replacing each other.
        SoftKeyboardView.getInstance().setListener(GroupManager.getInstance());

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast only works for a binder handed back by the in-process KeepLiveService.
                KeepLiveService.LocalBinder binder = (KeepLiveService.LocalBinder) service;
                keepLiveService = binder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                keepLiveService = null;
            }
        };
        // The service is bound only when a StarRtc id is stored, and it receives that id in the
        // intent; without one, binding is skipped and serviceBound stays false.
        if (! TextUtils.isEmpty(AppConfig.getSharedInstance().getStarRtcId())) {
            Intent intent = new Intent(this, KeepLiveService.class);
            intent.putExtra("STAR_RTC_ID_KEY", AppConfig.getSharedInstance().getStarRtcId());
            serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        } else {
            Log.d(TAG, "account is Empty, can not init startRtc");
        }

        // The contact cache refresh runs whether or not the service was bound.
        ContactCache.getInstance().refresh();
    }

    private void connectWebSocket() {
        // port 10002 is served over https, so its WebSocket goes over wss; other ports over ws
        String port = AppSettings2.getInstance().getClientNewRequestPort();
        String baseUrl = ("10002".equals(port) ? "wss://" : "ws://")
                + AppSettings2.getInstance().getClientRequestIp() + ":" + port + "/wsapp/client?token=";
        String url = baseUrl + AppConfig.getSharedInstance().getToken();
        // 日志中不输出 token
        Log.d("websocket", baseUrl + "***");
        LogUtils.error("alex websocket1", " url ---->  " + baseUrl + "***");
        // Connection timeout 15000, lost-connection timeout 60 and reconnect frequency 60 are
        // passed through in whatever units the socket library defines; replies are parsed by
        // ResponseHandler on a background thread, and the socket reconnects when the network
        // changes.
        WebSocketSetting setting = new WebSocketSetting();
        setting.setConnectUrl(url);
        setting.setConnectTimeout(15000);
        setting.setConnectionLostTimeout(60);
        setting.setReconnectFrequency(60);
        setting.setResponseProcessDispatcher(new ResponseHandler());
        setting.setProcessDataOnBackground(true);
        setting.setReconnectWithNetworkChanged(true);

        // init installs these settings as the default handler and reconnect starts the connection;
        // the network receiver and listener registered next are removed again in onDestroy.
        WebSocketHandler.init(setting).reconnect(setting);
        WebSocketHandler.registerNetworkChangedReceiver(this);
        // socketListener is a field initialised when the activity is constructed, so it is already
        // set when onCreate reaches this call.
        WebSocketHandler.getDefault().addListener(socketListener);
    }

    private void releaseRtcService() {
        MessageDao.getInstance().close();
        // Casting null to each listener interface selects the matching setListener overload,
        // clearing the chat and group listeners separately.
        SoftKeyboardView.getInstance().setListener((IXHChatManagerListener) null);
        SoftKeyboardView.getInstance().setListener((IXHGroupManagerListener) null);
        if (serviceBound) {
            // The flag and service reference are cleared before unbinding so a repeated call will
            // not unbind twice.
            serviceBound = false;
            keepLiveService = null;
            unbindService(serviceConnection);
        }
    }

    private void restartApp() {
        PackageManager packageManager = getBaseContext().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(getBaseContext().getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void updateTabState() {
        // Maps currentTab to tab highlighting and title: 0 highlights work, 2 highlights mine,
        // anything else clears both and shows the search title.
        if (currentTab == 0) {
            setWorkTabSelected(true);
            setMineTabSelected(false);

            setTitleText(R.string.login_name);
        } else if (currentTab == 2) {
            setWorkTabSelected(false);
            setMineTabSelected(true);

            setTitleText(R.string.home_page_personal_center_title);
        } else {
            setWorkTabSelected(false);
            setMineTabSelected(false);

            setTitleText(R.string.home_search_inquiry_vehicle_title);
        }
    }

    private void initView() {
        ivTabWork = (ImageView) findViewById(R.id.iv_tab_work);
        ivTabMine = (ImageView) findViewById(R.id.iv_tab_mine);
        llWorkLayout = (LinearLayout) findViewById(R.id.ll_work_layout);
        llMineLayout = (LinearLayout) findViewById(R.id.ll_mine_layout);
        tvTabWork = (TextView) findViewById(R.id.tv_tab_work);
        tvTabMine = (TextView) findViewById(R.id.tv_tab_mine);
    }

    private void setMineTabSelected(boolean selected) {
        // Views are null-checked so the state setters do nothing to the views before initView has
        // run.
        if (ivTabMine != null) {
            ivTabMine.setSelected(selected);
        }
        if (tvTabMine != null) {
            tvTabMine.setSelected(selected);
        }
    }

    private void setWorkTabSelected(boolean selected) {
        if (ivTabWork != null) {
            ivTabWork.setSelected(selected);
        }

        if (tvTabWork != null) {
            tvTabWork.setSelected(selected);
        }
    }

    public void setBackgroundDimmed(boolean enable) {
        // DevelopFragment calls this with true when attached; true enters media mode and hides the
        // title, false restores both.
        if (enable) {
            enterMediaMode();
            setTitleAlpha(0.f, true);
        } else {
            exitMediaMode();
            setTitleAlpha(1.f, true);
        }
    }

    @Override
    public void onBackPressed() {
        backPressHelper.onBackPressed(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_main);
        setBackBtnVisible(true);
        enterMediaMode();
        setTitleLayoutVisible(true);
        // initView must come before initFragments and bindTabClicks: the first switchFragment
        // marks the work tab through these views, and the click handlers are set on the layouts
        // found here.
        initView();
        initFragments();
        bindTabClicks();
        loadUserPermission();
        connectWebSocket();
        initRtcService();
    }

    @Override
    protected void onDestroy() {
        // Tears down what onCreate set up: music, chat service, network receiver, socket listener
        // and connection, location helper and any pending permission request.
        super.onDestroy();
        SosMusicPlayer.getInstance().stop();
        releaseRtcService();
        WebSocketHandler.unregisterNetworkChangedReceiver(this);
        WebSocketHandler.getDefault().removeListener(socketListener);
        WebSocketHandler.getDefault().disConnect();
        LocationHelper.getDefaultInstance().destroy();
        if (! TextUtils.isEmpty(permRequestId)) {
            BelvilorSdk.getInstance().cancelRequester(permRequestId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void handleSocketMessage(String socketType, String contentStr) {
        // Either part being empty is logged and ignored.
        if (StringUtils.isEmpty(socketType) || StringUtils.isEmpty(contentStr)) {
            LogUtils.info("alex", " analyzeSocketContent socketType and content is empty.");
            return;
        }

        // base64 解码
        byte[] decodeBase64Bytes = Base64.decode(contentStr);
        // The decoded bytes become text with the platform default charset.
        String contentData = new String(decodeBase64Bytes);
        LogUtils.error("alex webocket", " socketType --->  " + socketType + " ,contentData ---->  " + contentData);
        // Unknown types fall through to the default branch and are ignored.
        switch (socketType) {
            case "scsSos": {
                // sos
                UserLocation userLocation = new UserLocation();
                userLocation.parseFrom(contentData);
                showSosPopup(userLocation.getUserName());
                break;
            }
            case "scsAsset": {
                // 资产
                AssetAudit assetAudit = new AssetAudit();
                assetAudit.parseFrom(contentData);
                // The asset message fills the format with the user id and the asset name joined
                // directly to the audit result.
                showNotificationPopup(getString(R.string.home_page_socket_message_type_asset, assetAudit.getUserId(),
                        assetAudit.getAssetName() + assetAudit.getAuditResult()));
                break;
            }
            case "scsAlarm": {
                // 告警
                showNotificationPopup(getString(R.string.home_page_socket_message_type_alarm));
                break;
            }
            case "scsPatrol": {
                // 巡检
                showNotificationPopup(getString(R.string.home_page_socket_message_type_patrol));
                break;
            }
            case "scsNotice": {
                // 通知
                showNotificationPopup(getString(R.string.home_page_socket_message_type_notice));
                break;
            }
            case "child_work_sheet": {
                // 工单(子)
                handleWorkSheet(contentData);
                break;
            }
            case "work_sheet": {
                // 工单(父)
                showNotificationPopup(getString(R.string.home_page_socket_message_type_work));
                break;
            }
            default: {
                break;
            }
        }
    }

    private void handleWorkSheet(String contentData) {
        WorkSheetInfo workSheetInfo = new WorkSheetInfo();
        workSheetInfo.parseFrom(contentData);
        // A null type is skipped, which also avoids unboxing null in the switch; types 2 and 3
        // share the result message, 5 gets the work message, and other types show nothing.
        if (workSheetInfo.getWorkSheetType() != null) {
            switch (workSheetInfo.getWorkSheetType()) {
                case 2:
                case 3:
                    showNotificationPopup(getString(R.string.home_page_socket_message_type_work_result));
                    break;
                case 5:
                    showNotificationPopup(getString(R.string.home_page_socket_message_type_work));
                    break;
                default:
                    break;
            }
        }
    }

    private void showNotificationPopup(String text) {
        // A new SocketMessageDialog is built for each message on the application context, offset
        // vertically for this activity.
        SocketMessageDialog tipPopup = new SocketMessageDialog(MyApplication.getAppContext());
        tipPopup.setMessage(text);
        tipPopup.setOffsetY(ContextUtils.getPopupOffset(this));
        if (! tipPopup.isShowing()) {
            tipPopup.showPopupWindow();
        }
    }

    private void showSosPopup(String text) {
        if (sosPopup == null) {
            sosPopup = new SosTipDialog(MyApplication.getAppContext());
        }
        // The dismiss listener is reset on every call and pauses the SOS sound when the popup
        // closes.
        sosPopup.setOnDismissListener(new razerdp.basepopup.BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SosMusicPlayer.getInstance().pause();
            }
        });
        sosPopup.setNumber(text);
        // If the popup is already open only its number changes; otherwise music starts and the
        // popup appears.
        if (sosPopup != null && ! sosPopup.isShowing()) {
            SosMusicPlayer.getInstance().start();
            sosPopup.showPopupWindow();
        }
    }

    //webSocket 监听
    private SocketListener socketListener = new SimpleListener() {

        @Override
        public void onConnectFailed(Throwable cause) {
            if (cause != null) {
                logSocket("onConnectFailed:" + cause.toString());
            } else {
                logSocket("onConnectFailed:null");
            }
        }

        @Override
        public void onConnected() {
            logSocket("onConnected");
        }

        @Override
        public void onDisconnect() {
            logSocket("onDisconnect");
        }

        @Override
        public void onSendDataError(ErrorResponse frame) {
            String request = frame.getDescription();
            logSocket(request);
            // The frame is released only after its description has been logged.
            frame.release();
        }

        @Override
        public <T> void onMessage(String s, T t) {
            // fastjson parses the frame only to log it in normalised form; the fields used below
            // come from a separate org.json parse.
            com.alibaba.fastjson.JSON protoFrame = (com.alibaba.fastjson.JSONObject) com.alibaba.fastjson.JSON.parse(s);
            logSocket(" onMessage : " + protoFrame.toJSONString());

            try {
                // A frame such as {"type":"scsAlarm","content":"<base64>"} ends in the alarm
                // popup; a missing type or content key throws JSONException, which is printed and
                // the frame dropped.
                JSONObject jsonObject = new JSONObject(s);
                String socketType = jsonObject.getString("type");
                String content = jsonObject.getString("content");
                handleSocketMessage(socketType, content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void logSocket(String msg) {
        LogUtils.error("alex websocket", " msg ---->  " + msg);
    }

    private void switchFragment(Fragment targetFragment, int currentTabId) {
        currentTab = currentTabId;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment not yet in the manager is added under its tab id as tag; later switches only
        // show it.
        if (! targetFragment.isAdded()) {
            transaction.add(R.id.ll_main_content, targetFragment, String.valueOf(currentTabId))
                    .show(targetFragment);
        } else {
            transaction.show(targetFragment);
        }

        if (currentFragment != null) {
            // Hiding rather than removing the old fragment keeps its view and state for the next
            // switch.
            transaction.hide(currentFragment);
        }

        currentFragment = targetFragment;
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, at the cost of the change not being restored.
        transaction.commitAllowingStateLoss();
        updateTabState();
    }
}
