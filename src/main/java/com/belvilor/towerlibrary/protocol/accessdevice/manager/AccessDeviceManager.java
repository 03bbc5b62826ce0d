/*
 * Loads access-control devices page by page into one running list and sends remote door-open
 * requests, reporting both through the listener. Each call goes through the BelvilorSdk singleton,
 * whose callbacks arrive on the main thread. A successful page 1 clears the gathered list, so
 * callers start at page 1 and then ask for later pages in order.
 */
package com.belvilor.towerlibrary.protocol.accessdevice.manager;

import android.content.Context;

import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.ApiPaths;
import com.belvilor.towerlibrary.protocol.ParamRequest;
import com.belvilor.towerlibrary.protocol.resource.device.Device;
import com.belvilor.towerlibrary.protocol.resource.device.DeviceList;
import com.belvilor.towerlibrary.protocol.resource.device.DeviceQuery;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;

import net.valnelor.service.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the access-control devices (doors) and opens one remotely. Pages are gathered;
 * page 1 replaces them. Results go to the listener until clearListener.
 */
public class AccessDeviceManager {

    public interface AccessDeviceListener {
        void onAccessWorkList(boolean success, int statusCode, DeviceList response, List<Device> list, boolean hasMore);

        void onRemoteOpenDoor(boolean success, int statusCode, ApiResponse response);
    }

    private final Context context;
    private AccessDeviceListener listener;
    /**
     * Holds the devices of every loaded page; the same list object goes to the listener on each
     * reply, so it changes with later loads.
     */
    private final List<Device> devices = new ArrayList<>();
    private String parentId;

    public AccessDeviceManager(Context context, AccessDeviceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The device name the list is filtered by; empty for all. */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void clearListener() {
        listener = null;
    }

    public void loadPage(final int pageNum, final int pageSize) {
        DeviceQuery query = new DeviceQuery(ApiPaths.accessDeviceListUrl);
        query.setPageInfo(new PageInfo2(pageNum, pageSize));
        if (parentId != null && !parentId.isEmpty()) {
            query.setDeviceName(parentId);
        }
        BelvilorSdk.getInstance().request(query, DeviceList.class, new ResultCallback<DeviceList>() {
            @Override
            public void onResult(boolean success, int code, DeviceList response) {
                // hasMore stays false on failure or when the reply has no list.
                boolean hasMore = false;
                if (success) {
                    // Only a successful first page clears the list; a failed page-1 reload keeps
                    // the old devices.
                    if (pageNum == 1) {
                        devices.clear();
                    }
                    List<Device> page = response.getDeviceList();
                    if (page != null) {
                        devices.addAll(page);
                        // A full page means another may follow: with pageSize 20, a page of 20
                        // gives hasMore true and a page of 7 gives false.
                        hasMore = page.size() >= pageSize;
                    }
                }
                // The listener is checked when the reply arrives, so replies that come after
                // clearListener are dropped.
                if (listener != null) {
                    listener.onAccessWorkList(success, code, response, devices, hasMore);
                }
            }
        });
    }

    public void remoteOpenDoor(String accountId, String deviceId) {
        // Fields are written to the JSON in put order, and ParamRequest leaves out a null id.
        ParamRequest request = new ParamRequest(ApiPaths.remoteOpenDoorUrl).put("accountId", accountId).put("deviceId", deviceId);
        BelvilorSdk.getInstance().request(request, ApiResponse.class, new ResultCallback<ApiResponse>() {
            @Override
            public void onResult(boolean success, int code, ApiResponse response) {
                if (listener != null) {
                    listener.onRemoteOpenDoor(success, code, response);
                }
            }
        });
    }
}
