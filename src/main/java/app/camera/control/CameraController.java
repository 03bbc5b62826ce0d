/*
 * Issues four independent camera requests through the BelvilorApi singleton (favorite change,
 * status sync, detail fetch, rename) and turns each reply into a single call on a CameraCallback.
 * Every request method first cancels the earlier request of its own kind, builds a request object,
 * and stores the returned PostRequest. A reply whose resultCode is "0" is reported as success and
 * any other code as failure. A transport error is reported as failure with code "-1" and the
 * exception message. The callback and lifecycle owner are read at the moment they are used, so
 * setCallback and setLifecycleOwner should come before the requests they are meant to affect.
 */
package app.camera.control;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.http.protocol.camera.CameraDetailInfoResponse;
import com.belvilor.http.protocol.camera.CameraInfoDetailApi;
import com.belvilor.http.protocol.camera.ChangeCameraInfoApi;
import com.belvilor.http.protocol.device.SyncDeviceStatusApi;
import com.belvilor.http.protocol.device.SyncDeviceStatusResponse;
import com.belvilor.http.protocol.favorites.CollectRequestApi;

import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;

public class CameraController {

    private Context context;
    private CameraCallback callback;

    /**
     * Every method receives the server's resultCode and resultDesc. After a transport error,
     * resultCode is "-1" and desc is the exception message, which can be null.
     */
    public interface CameraCallback {
        void onCollectResult(boolean success, String resultCode, String desc);

        void onSyncStatus(boolean success, Integer status, String resultCode, String desc);

        void onCameraDetail(boolean success, CameraDetailInfoResponse info, String resultCode, String desc);

        void onCameraUpdated(boolean success, String cameraId, String name, String resultCode, String desc);
    }

    /**
     * There is one reference per request kind. A new request of a kind invokes cancel() only on the
     * previous request of that same kind.
     */
    private PostRequest collectCall;

    private PostRequest syncCall;

    private PostRequest detailCall = null;

    private PostRequest changeCall = null;

    private LifecycleOwner owner;

    public CameraController(Context context) {
        this.context = context;
    }

    /**
     * callback is read inside each response handler rather than captured when the request starts.
     * Replacing it therefore redirects replies to requests already in flight.
     */
    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    /**
     * Requests still in flight are not cancelled here. Their handlers find callback null and
     * report nothing.
     */
    public void release() {
        this.callback = null;
        this.context = null;
    }

    /**
     * Sends operType "0" with only the camera id. FavoritesController sends "1" together with a
     * favorite id through the same collectStatusChange call.
     */
    public void collectCamera(@NonNull String cameraId) {
        if (collectCall != null) collectCall.cancel();

        CollectRequestApi api = new CollectRequestApi();
        api.setCameraId(cameraId);
        api.setOperType("0");
        collectCall = BelvilorApi.getInstance().collectStatusChange(owner, api, new OnHttpListener<BaseBean>() {
            @Override
            public void onSucceed(BaseBean response) {
                if ("0".equals(response.getResultCode())) {
                    if (callback != null)
                        callback.onCollectResult(true, response.getResultCode(), response.getResultDesc());
                } else {
                    if (callback != null)
                        callback.onCollectResult(false, response.getResultCode(), response.getResultDesc());
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null)
                    callback.onCollectResult(false, "-1", e.getMessage());
            }
        });
    }

    public void syncDeviceStatus(String cameraId) {
        if (syncCall != null) syncCall.cancel();

        SyncDeviceStatusApi api = new SyncDeviceStatusApi();
        api.setCameraId(cameraId);
        syncCall = BelvilorApi.getInstance().syncDeviceStatus(owner, api, new OnHttpListener<SyncDeviceStatusResponse>() {
            @Override
            public void onSucceed(SyncDeviceStatusResponse response) {
                if ("0".equals(response.getResultCode())) {
                    if (callback != null)
                        callback.onSyncStatus(true, response.getStatus(), response.getResultCode(), response.getResultDesc());
                } else {
                    if (callback != null)
                        callback.onSyncStatus(false, null, response.getResultCode(), response.getResultDesc());
                }
            }

            @Override
            public void onFail(Exception e) {
                // A transport failure reports status 0, whereas a non-"0" reply reports null.
                // Status is therefore meaningful only when success is true.
                if (callback != null)
                    callback.onSyncStatus(false, 0, "-1", e.getMessage());
            }
        });
    }

    /**
     * The owner is passed to each later request. Requests already sent keep the owner they were
     * started with.
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void loadCameraDetail(String cameraId) {

        if (detailCall != null) detailCall.cancel();

        CameraInfoDetailApi api = new CameraInfoDetailApi();
        api.setCameraId(cameraId);
        detailCall = BelvilorApi.getInstance().getCameraInfoDetail(owner, api, new OnHttpListener<CameraDetailInfoResponse>() {
            @Override
            public void onSucceed(CameraDetailInfoResponse response) {
                if ("0".equals(response.getResultCode())) {
                    if (callback != null)
                        callback.onCameraDetail(true, response, response.getResultCode(), response.getResultDesc());
                } else {
                    // A rejected reply still hands the whole response to the listener, which can
                    // read fields beyond the code. Only a transport error passes null.
                    if (callback != null)
                        callback.onCameraDetail(false, response, response.getResultCode(), response.getResultDesc());
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null)
                    callback.onCameraDetail(false, null, "-1", e.getMessage());
            }
        });

    }

    public void updateCameraInfo(String cameraId, String name) {
        if (changeCall != null) changeCall.cancel();

        ChangeCameraInfoApi changeCameraInfoApi = new ChangeCameraInfoApi();
        changeCameraInfoApi.setCameraId(cameraId);
        changeCameraInfoApi.setCameraName(name);
        changeCall = BelvilorApi.getInstance().changCameraInfo(owner,changeCameraInfoApi, new OnHttpListener<BaseBean>() {
            @Override
            public void onSucceed(BaseBean response) {
                if ("0".equals(response.getResultCode())) {
                    // cameraId and name are captured from the method arguments. In every outcome
                    // the callback echoes the requested values, not anything returned by the
                    // server.
                    if (callback != null)
                        callback.onCameraUpdated(true, cameraId, name, response.getResultCode(), response.getResultDesc());
                } else {
                    if (callback != null)
                        callback.onCameraUpdated(false, cameraId, name, response.getResultCode(), response.getResultDesc());
                }
            }

            @Override
            public void onFail(Exception e) {
                if (callback != null)
                    callback.onCameraUpdated(false, cameraId, name, "-1", e.getMessage());
            }
        });
    }

}
