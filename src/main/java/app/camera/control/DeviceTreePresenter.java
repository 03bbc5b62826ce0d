/*
 * Loads the device tree below a node and looks up a node's location through the BelvilorApi
 * singleton, reporting each outcome to a DeviceTreeCallback. Tree replies are judged by an integer
 * code, where 0 means success. Location replies are judged by a string resultCode, where "0" means
 * success. Transport errors report -1 or "-1" together with the exception message. The latest tree
 * request and the latest location request are kept so they can be cancelled on refresh, on a new
 * location lookup, or in release.
 */
package app.camera.control;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.device.DeviceTree;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationApi;
import com.belvilor.http.protocol.device.DeviceTreeNodeLocationResponse;
import com.belvilor.http.protocol.device.NodeListBean;

import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.request.PostRequest;

import java.util.List;

public class DeviceTreePresenter {

    private static final String TAG = "DeviceTreePresenter";

    private Context context;
    private DeviceTreeCallback callback;

    private PostRequest treeCall;
    private PostRequest locationCall;

    /**
     * onTree receives the server's node list on both success and rejection. The list is null only
     * after a transport error.
     */
    public interface DeviceTreeCallback {
        void onTree(boolean result, List<NodeListBean> nodeList, int code, String message);

        void onLocation(boolean success, DeviceTreeNodeLocationResponse response, String resultCode, String desc);
    }

    private LifecycleOwner owner;

    public DeviceTreePresenter(Context context) {
        this.context = context;
    }

    //刷新设备列表
    public void refreshDeviceTree(String nodeId) {
        // loadDeviceTree itself leaves an earlier treeCall untouched. This is the path that
        // invokes cancel() on it before the reference is replaced.
        if (treeCall != null)
            treeCall.cancel();
        loadDeviceTree(nodeId);
    }

    /**
     * Each call replaces treeCall with the new request. Callers that need the earlier request
     * cancelled go through refreshDeviceTree. The third argument to getDeviceTree is always null
     * here.
     */
    public void loadDeviceTree(String localDeviceNodeId) {
        treeCall = BelvilorApi.getInstance().getDeviceTree(owner, localDeviceNodeId, null, new OnHttpListener<DeviceTree>() {
            @Override
            public void onSucceed(DeviceTree response) {
                if (response.getCode() == 0) {
                    if (callback != null)
                        callback.onTree(true, response.getNodeList(), response.getCode(), response.getMessage());
                } else {
                    if (callback != null)
                        callback.onTree(false, response.getNodeList(), response.getCode(), response.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                // Integer.valueOf("-1") is unboxed into the int parameter, so the listener
                // receives -1.
                if (callback != null)
                    callback.onTree(false, null, Integer.valueOf("-1"), e.getMessage());
            }
        });
    }

    //获取设备树节点位置
    public void loadNodeLocation(String nodeId, String nodeType) {
        // A new lookup cancels only the previous location request. A tree load can still be in
        // flight alongside it.
        if (locationCall != null) locationCall.cancel();

        DeviceTreeNodeLocationApi api = new DeviceTreeNodeLocationApi();
        api.setNodeId(nodeId);
        api.setNodeType(nodeType);
        api.setNeedParentName(1);

        locationCall = BelvilorApi.getInstance().getDeviceLocation(owner, api, new OnHttpListener<DeviceTreeNodeLocationResponse>() {
            @Override
            public void onSucceed(DeviceTreeNodeLocationResponse response) {
                if ("0".equals(response.getResultCode())) {
                    if (callback != null)
                        callback.onLocation(true, response, response.getResultCode(), response.getResultDesc());
                } else {
                    // A rejected reply still passes the response object. Only a transport error
                    // passes null.
                    if (callback != null)
                        callback.onLocation(false, response, response.getResultCode(), response.getResultDesc());
                }

            }

            @Override
            public void onFail(Exception e) {
                if (callback != null)
                    callback.onLocation(false, null, "-1", e.getMessage());
            }
        });

    }

    //释放
    public void release() {
        // Both stored calls get cancel() before callback is nulled. A handler that still runs
        // afterwards finds no callback and does nothing.
        if (treeCall != null) treeCall.cancel();
        if (locationCall != null) locationCall.cancel();
        context = null;
        callback = null;
    }

    public void setCallback(DeviceTreeCallback callback) {
        this.callback = callback;
    }

    /**
     * owner is read when each request starts, so it must be set before loading for that request to
     * be bound to it.
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        this.owner = owner;
    }

}
