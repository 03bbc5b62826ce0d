/*
 * Shows one camera's details in a dialog and lets the user favorite it, rename it, set its
 * location and resync its online status. The Builder inflates the layout and wires its click
 * handlers in the constructor. onCreate then builds a CameraController, which reports results back
 * through the inner DetailCallback. A successful detail response is split by bindDetail into base,
 * direction, maintenance and third-party access parts, each written into its views, and those
 * parts stay in fields for later clicks. User actions go either to the controller or to the
 * Listener, and controller results are passed on to the same Listener.
 */
package app.camera;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.camera.control.CameraController;
import app.view.config.R;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.base.titlebar.ToastHost;
import com.belvilor.basemodule.base.titlebar.ToastUtils;
import com.belvilor.http.protocol.camera.CameraBaseInfoResponse;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.camera.CameraDirectionInfoResponse;
import com.belvilor.http.protocol.camera.CameraMaintainInfoResponse;
import com.belvilor.http.protocol.camera.ThirdAccessInfoResponse;
import com.belvilor.http.util.AES256EncryptionUtils;
import com.belvilor.http.util.HttpMD5;

/**
 * @desc 摄像机详情弹窗
 */
public class CameraDetailDialog {

    /**
     * Fields hold the views found once in findViews and the parts of the last detail response. The
     * click handlers read those parts, so they reflect whatever bindDetail, setFavorite and
     * setLocation last stored.
     */
    public static class Builder extends BaseDialog.DialogController<Builder> implements ToastHost {
        /**
         * Created in onCreate and released on dismiss; it is null before onCreate, so each use
         * checks it first.
         */
        private CameraController presenter;
        private CameraBaseInfoResponse cameraBaseInfo;
        private CameraMaintainInfoResponse cameraMaintainInfo;
        private CameraDirectionInfoResponse directionInfo;
        /**
         * Key for decrypting the access password. It is read only while the third-access info is
         * bound, so a key set after the detail response has been handled does not affect the
         * password shown.
         */
        private String encryptKey;
        private  Listener listener;
        private TextView typeView;
        private TextView locationView;
        private TextView statusView;
        private TextView nameView;
        private TextView collectButton;
        private TextView passwordView;
        private ImageView editIcon;
        private TextView ipView;
        private TextView portView;
        private TextView protocolView;
        private TextView interconnectView;
        private ImageView passwordToggle;
        private LinearLayout protocolLayout;
        private View loadingView;
        private LinearLayout contentLayout;
        private ImageView locationSettingIcon;
        /**
         * True when the camera is already a favorite. It decides whether the collect button
         * removes the camera through the controller or asks the Listener to add it.
         */
        private boolean favorite;
        private boolean editable;
        /**
         * Defaults to false, so the collect button only shows a denial toast until
         * setPermitted(true) is called.
         */
        private boolean permitted;
        private String cameraName;
        /**
         * Drawable resource chosen from the ptz type in bindBaseInfo. 0 means none was chosen, and
         * bindMaintainInfo then puts no icon beside the status text.
         */
        private int ptzIconRes = 0;
        private String cameraId;
        private Activity activity;

        /**
         * findViews must run before anything that touches the view fields. The detail request is
         * not sent here; it is sent from onCreate.
         */
        public Builder(Activity activity, final String cameraId) {
            super(activity);
            this.activity = activity;
            this.cameraId = cameraId;
            /* setup view */
            setContentView(R.layout.dialog_collect);
            findViews();
            bindListeners();
            init();
        }

        private void bindListeners() {
            /* dismiss */
            addOnDismissListener(new BaseDialog.DismissListener() {
                @Override
                public void onDismiss(BaseDialog dialog) {
                    if (presenter != null) {
                        presenter.release();
                    }
                }
            });
            // With permission, a current favorite is removed directly through the controller,
            // while a non-favorite is handed to the Listener to add. If no Listener is set,
            // neither branch does anything.
            setOnClickListener(R.id.btn_collect, (dialog, view) -> {
                if (!permitted) {
                    showToastResource(R.string.module_video_permission_denied);
                } else {
                    if (listener != null) {
                        if (favorite) {
                            if (presenter != null) {
                                presenter.collectCamera(cameraId);
                            }
                        } else {
                            listener.onCollect(cameraId);
                        }
                    }
                }
            });
            setOnClickListener(R.id.iv_edit, (dialog, view) -> {
                if (listener != null) {
                    listener.onEdit(cameraId, cameraName);
                }
            });
            setOnClickListener(R.id.btn_cancel, (dialog, view) -> dismiss());
            // Shows the loading overlay, which onSyncStatus hides again when the result arrives.
            setOnClickListener(R.id.btn_sync, (dialog, view) -> {
                if (presenter != null) {
                    loadingView.setVisibility(View.VISIBLE);
                    presenter.syncDeviceStatus(cameraId);
                }
            });
            // Builds the arguments from the last stored detail parts. Missing base info gives ptz
            // type 0 and an empty name, missing maintenance info gives status 0, and missing
            // coordinates become 0, so the Listener never receives null coordinates.
            setOnClickListener(R.id.iv_location_setting, (dialog, view) -> {
                if (listener != null) {
                    Double longitude = directionInfo == null ? null : directionInfo.getLongitude();
                    Double latitude = directionInfo == null ? null : directionInfo.getLatitude();
                    int ptzType = 0;
                    String cameraName = "";
                    Integer status = 0;

                    if (cameraBaseInfo != null) {
                        ptzType = cameraBaseInfo.getPtzType() == null ? 0 : cameraBaseInfo.getPtzType();
                        cameraName = cameraBaseInfo.getCameraName();
                    }
                    if (cameraMaintainInfo != null) {
                        status = cameraMaintainInfo.getStatus();
                    }

                    listener.onLocationSetting(cameraId,
                            ptzType,
                            cameraName,
                            status,
                            Double.valueOf(longitude == null ? 0 : longitude),
                            Double.valueOf(latitude == null ? 0 : latitude));
                }
            });
        }

        /**
         * The casts assume the layout's view types. The content stays hidden and the loading view
         * stays visible until the detail response is handled.
         */
        private void findViews() {
            collectButton = (TextView) findViewById(R.id.btn_collect);
            nameView = (TextView) findViewById(R.id.tv_name);
            typeView = (TextView) findViewById(R.id.tv_cam_type);
            statusView = (TextView) findViewById(R.id.tv_status);
            protocolView = (TextView) findViewById(R.id.registration_protocol);
            protocolLayout = (LinearLayout) findViewById(R.id.dynamic_registration_protocol);
            ipView = (TextView) findViewById(R.id.register_ip);
            portView = (TextView) findViewById(R.id.registered_port);
            editIcon = (ImageView) findViewById(R.id.iv_edit);
            passwordView = (TextView) findViewById(R.id.registered_password);
            passwordToggle = (ImageView) findViewById(R.id.im_password_state);
            contentLayout = (LinearLayout) findViewById(R.id.ll_content);
            loadingView = findViewById(R.id.view_loading);
            locationView = (TextView) findViewById(R.id.tv_cam_location);
            interconnectView = (TextView) findViewById(R.id.interconnection_coding);
            locationSettingIcon = (ImageView) findViewById(R.id.iv_location_setting);

            contentLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }

        /**
         * One switch controls both the edit icon and the location icon. It runs from setEditable
         * and again after binding, so the setting holds whichever of the two happens first.
         */
        private void updateEditVisibility() {
            if (editIcon != null) {
                editIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
            }
            if (locationSettingIcon != null) {
                locationSettingIcon.setVisibility(editable ? View.VISIBLE : View.GONE);
            }
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
            this.updateEditVisibility();
        }

        private void init() {

        }

        /**
         * 创建后初始化控制器并请求摄像机详情
         */
        @Override
        public void onCreate() {
            // The callback must be in place before loadCameraDetail so the detail result has a
            // receiver. The dialog is passed as the controller's lifecycle owner.
            super.onCreate();
            presenter = new CameraController(activity);
            presenter.setLifecycleOwner(getDialog());
            presenter.setCallback(new DetailCallback());
            presenter.loadCameraDetail(cameraId);
        }

        /**
         * Base info is bound before maintenance info because bindBaseInfo sets ptzIconRes, which
         * bindMaintainInfo reads for the status icon. A missing part is skipped and its views keep
         * their layout defaults; the content is shown either way.
         */
        private void bindDetail(CameraDetailInfoResponse detailInfo) {
            cameraBaseInfo = detailInfo.getCameraBaseInfo();
            cameraMaintainInfo = detailInfo.getCameraMaintainInfo();
            ThirdAccessInfoResponse thirdAccessInfo = detailInfo.getThirdAccessInfo();
            directionInfo = detailInfo.getCameraDirectionInfo();
            if (cameraBaseInfo != null) {
                this.bindBaseInfo(cameraBaseInfo);
            }
            if (directionInfo != null) {
                this.bindDirection(directionInfo);
            }
            if (cameraMaintainInfo != null) {
                this.bindMaintainInfo(cameraMaintainInfo);
            }
            if (thirdAccessInfo != null) {
                this.bindThirdAccessInfo(thirdAccessInfo);
            }
            updateEditVisibility();
            contentLayout.setVisibility(View.VISIBLE);
        }

        public void setPermitted(boolean permitted) {
            this.permitted = permitted;
        }

        /**
         * The location is shown only when both coordinates exist, formatted as
         * "longitude,latitude"; for example, 120.1 and 30.2 give "120.1,30.2".
         */
        private void bindDirection(CameraDirectionInfoResponse direction) {
            Double longitude = direction.getLongitude();
            Double latitude = direction.getLatitude();
            if (longitude != null && latitude != null) {
                locationView.setText(longitude + "," + latitude);
            }
        }

        private void bindBaseInfo(CameraBaseInfoResponse baseInfo) {
            // Replaces cameraId with the server's value, which later clicks and the sync callback
            // use.
            cameraId = baseInfo.getCameraId();
            cameraName = baseInfo.getCameraName();
            Integer ptzType = baseInfo.getPtzType();
            Integer collect = baseInfo.getIsFavorite();  // 0未收藏  1已收藏
            if (!TextUtils.isEmpty(cameraName)) {
                nameView.setText(cameraName);
            }

            // Type 3 selects the ball-camera text and icon, 2 the ptz gun, and any other non-null
            // value the fixed gun. A null type leaves both the text and the icon unset.
            if (ptzType != null) {
                if (ptzType == 3) {
                    ptzIconRes = R.drawable.pu_ballhead;
                    typeView.setText(R.string.module_detail_cam_ball);
                } else if (ptzType == 2) {
                    ptzIconRes = R.drawable.pu_ptz;
                    typeView.setText(R.string.module_detail_cam_gun_ptz);
                } else {
                    ptzIconRes = R.drawable.pu_fixed;
                    typeView.setText(R.string.module_detail_cam_gun);
                }
            }

            // Only 1 counts as favorite; 0 or any other value shows the not-favorite state.
            if (collect != null) {
                setFavorite(collect == 1);
            }
        }

        /**
         * Updates the flag, the button background and the button text together, so the click
         * handler and the display stay in agreement.
         */
        public void setFavorite(boolean collect) {
            this.favorite = collect;
            collectButton.setBackgroundResource(collect ? R.drawable.shape_btn_blue_corner_15 : R.drawable.shape_btn_gray_corner_15);
            collectButton.setText(collect ? R.string.module_collect_cancel : R.string.module_collect_do);
        }

        private void bindMaintainInfo(CameraMaintainInfoResponse maintainInfo) {
            Integer status = maintainInfo.getStatus();
            if (status != null) {
                if (ptzIconRes != 0) {
                    // Bounds are set explicitly to 40 by 40 pixels because setCompoundDrawables
                    // draws using the drawable's own bounds.
                    Drawable d = activity.getResources().getDrawable(ptzIconRes);
                    d.setBounds(0, 0, 40, 40);
                    statusView.setCompoundDrawables(d, null, null, null);
                }
                // Status 1 means online and any other non-null value means offline. The selected
                // state lets the view's state-dependent resources mark online.
                if (status == 1) {
                    statusView.setText(R.string.module_detail_cam_online);
                    statusView.setSelected(true);
                } else {
                    statusView.setText(R.string.module_detail_cam_offline);
                    statusView.setSelected(false);
                }
            }
        }

        /**
         * The interconnect code and protocol name are written only when non-empty. The IP, port
         * and password block is shown only when drive equals the literal "T28181"; otherwise it is
         * hidden.
         */
        private void bindThirdAccessInfo(ThirdAccessInfoResponse accessInfo) {
            String drive = accessInfo.getDrive();
            String interconnectCode = accessInfo.getAccessInterconnectCode();
            if (!TextUtils.isEmpty(interconnectCode)) {
                interconnectView.setText(interconnectCode);
            }
            if (!TextUtils.isEmpty(drive)) {
                protocolView.setText(drive);
            }
            if (TextUtils.equals(drive, "T28181")) {
                protocolLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(accessInfo.getGbAccessIp())) {
                    ipView.setText(String.valueOf(accessInfo.getGbAccessIp()));
                }
                if (!TextUtils.isEmpty(accessInfo.getGbAccessPort())) {
                    portView.setText(String.valueOf(accessInfo.getGbAccessPort()));
                }

                // The toggle compares against the shared HideReturnsTransformationMethod instance.
                // Any other method, including the initial one, counts as hidden, so the first tap
                // reveals the text.
                passwordToggle.setOnClickListener(v -> {
                    //当前密码为明文显示，切换为隐藏
                    if (passwordView.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        passwordToggle.setImageResource(R.drawable.password_on_ic);
                    } else {
                        //当前密码为隐藏，切换为明文显示
                        passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        passwordToggle.setImageResource(R.drawable.password_off_ic);
                    }
                });

                // The password is decrypted with AES-256, using the MD5 digest of encryptKey as
                // the key. If there is no password or no key, or if decryption throws, the field
                // is emptied and the toggle is made invisible while keeping its space.
                try {
                    if (TextUtils.isEmpty(accessInfo.getAccessPassword()) || TextUtils.isEmpty(encryptKey)) {
                        passwordView.setText("");
                        passwordToggle.setVisibility(View.INVISIBLE);
                    } else {
                        passwordView.setText(AES256EncryptionUtils.decryptAES256(accessInfo.getAccessPassword(),
                                HttpMD5.md5(encryptKey)));
                        passwordToggle.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    passwordView.setText("");
                    passwordToggle.setVisibility(View.INVISIBLE);
                }
            } else {
                protocolLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Forwards the change to the controller, which reports back through onCameraUpdated.
         * Before onCreate the call is ignored.
         */
        public void updateDevice(final String field, final String value) {
            if (presenter != null) {
                presenter.updateCameraInfo(field, value);
            }
        }

        public void setEncryptKey(String encryptKey) {
            this.encryptKey = encryptKey;
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        /**
         * Acts only when the detail response carried direction info. A null coordinate is stored
         * and shown as 0. Because the conditional mixes int and Double, it promotes to double, so
         * (null, 30.5) displays "0.0,30.5".
         */
        public void setLocation(Double longitude, Double latitude) {
            if (this.directionInfo != null) {
                directionInfo.setLongitude(longitude == null ? 0 : longitude);
                directionInfo.setLatitude(latitude == null ? 0 : latitude);
                locationView.setText((longitude == null ? 0 : longitude) + "," + (latitude == null ? 0 : latitude));
            }
        }

        @Override
        public void showToastResource(@StringRes int resource) {
            // All three toast methods delegate to ToastUtils, with this builder as the host.
            ToastUtils.showToastResource(this, resource);
        }

        @Override
        public void showToast(CharSequence msg) {
            ToastUtils.showToast(this, msg);
        }

        @Override
        public void showToastObject(Object object) {
            ToastUtils.showToastObject(this, object);
        }

        /**
         * Receives both user intents (collect, edit, location setting) and the results relayed
         * from the controller.
         */
        public interface Listener {
            void onCollect(String cameraId);
            void onSyncResult(boolean success, String errorCode, String description);
            void onEditResult(boolean success, String field, String validity, String field1, String value);
            void onEdit(String cameraId, String cameraName);
            void onStatusSynced(String id, Integer status);
            void onLocationSetting(String cameraId, int ptzType, String cameraName, Integer status, Double longitude, Double latitude);
        }

        /**
         * A non-static inner class, so it writes straight into the builder's views and fields.
         */
        public class DetailCallback implements CameraController.CameraCallback {
            @Override
            public void onCameraDetail(boolean success, CameraDetailInfoResponse detailInfo, String errorCode, String description) {
                // On failure it toasts the error code and description and closes the dialog. The
                // loading view is hidden in both cases.
                if (success) {
                    bindDetail(detailInfo);
                } else {
                    showToast("错误码:" + errorCode + "-错误原因:" + description);
                    dismiss();
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onCollectResult(boolean success, String errorCode, String description) {
                if (success) {
                    // The only controller collect call in this builder is made while favorite is
                    // true, so success clears the favorite state. The result is relayed to the
                    // Listener as onSyncResult.
                    setFavorite(false);
                } else {
                    showToast("错误码:" + errorCode + "-错误原因:" + description);
                }
                if (listener != null) {
                    listener.onSyncResult(success, errorCode, description);
                }
            }

            @Override
            public void onCameraUpdated(boolean success, String errorCode, String description, String field, String value) {
                if (!success) {
                    showToast("错误码:" + field + "-错误原因:" + value);
                }
                // The name view takes the description text. The Listener then receives the values
                // in the order success, errorCode, description, field, value.
                nameView.setText(String.valueOf(description));
                if (listener != null) {
                    listener.onEditResult(success, errorCode, description, field, value);
                }

            }

            @Override
            public void onSyncStatus(boolean success, Integer status, String errorCode, String description) {
                // A toast appears for both outcomes. A null status stops after the loading view is
                // hidden, so neither the status text nor the Listener is updated.
                if (!success) {
                    showToast("错误码:" + errorCode + "-错误原因:" + description);
                } else {
                    showToastResource(R.string.module_sync_success);
                }
                loadingView.setVisibility(View.GONE);
                if (status == null) {
                    return;
                }
                if (status == 1) {
                    statusView.setText(R.string.module_detail_cam_online);
                    statusView.setSelected(true);
                } else {
                    statusView.setText(R.string.module_detail_cam_offline);
                    statusView.setSelected(false);
                }

                if (listener != null) {
                    listener.onStatusSynced(cameraId, status);
                }
            }

        }

    }
}
