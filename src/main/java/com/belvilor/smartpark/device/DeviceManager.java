/*
 * Process-wide holder of the camera and group lists fetched through BelvilorSdk. fetchDeviceList
 * hands the shared callback to the SDK. On reply, handleDeviceList stores the groups, rebuilds the
 * DeviceTreeCache, indexes cameras by id and attaches them to the tree; then every registered
 * DeviceListener is called. Lookups such as findNode, getParentChain and getDevicesInNode read the
 * lists from the last accepted reply, and clear drops them all. The lists stay null until a reply
 * with ret 0 arrives, which is the state refreshIfMissing checks before fetching.
 */
package com.belvilor.smartpark.device;

import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.management.Camera2;
import com.belvilor.towerlibrary.protocol.management.CameraDevice;
import com.belvilor.towerlibrary.protocol.management.DeviceListResponse;
import com.belvilor.towerlibrary.protocol.management.Group2;

import app.device.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceManager {

    /**
     * Group2 list from the last accepted reply; null before the first one and after clear.
     */
    private List<Group2> nodes;
    /**
     * CameraDevice list from the same reply; getDevicesInNode scans it directly.
     */
    private List<CameraDevice> groups;
    private DeviceTreeCache tree = new DeviceTreeCache();
    /**
     * Cameras keyed by id, deduplicated across all CameraDevice entries by the rule in
     * handleDeviceList.
     */
    private Map<String, Camera2> devicesById = new HashMap<>();
    private List<DeviceListener> listeners = new ArrayList<>();
    /**
     * Built once in the constructor and reused for every fetch, so all replies take the same
     * handling path.
     */
    private ResultCallback<DeviceListResponse> deviceListCallback;

    public static DeviceManager getInstance() {
        return Holder.INSTANCE;
    }

    public void removeListener(DeviceListener deviceListener) {
        listeners.remove(deviceListener);
    }

    public DeviceTreeCache getTree() {
        return tree;
    }

    public List<Group2> getNodes() {
        // Returns an empty list rather than null before a reply has been accepted.
        return nodes == null ? Collections.emptyList() : nodes;
    }

    public boolean isEmpty() {
        // True only when there are no cameras and no groups, so a reply with groups but no cameras
        // does not count as empty.
        return devicesById.isEmpty() && (nodes == null || nodes.isEmpty());
    }

    public void fetchDeviceList() {
        BelvilorSdk.getInstance().getDeviceList(deviceListCallback);
    }

    /**
     * Returns true when a fetch was started because either list is still null, and false when both
     * are already loaded.
     */
    public boolean refreshIfMissing() {
        if (nodes == null || groups == null) {
            fetchDeviceList();
            return true;
        }
        return false;
    }

    private DeviceManager() {
        // Starts from the same empty state that clear produces, including an empty tree.
        clear();
        deviceListCallback = new ResultCallback<DeviceListResponse>() {
            @Override
            public void onResult(boolean isSuccess, int ret, DeviceListResponse deviceList) {
                handleDeviceList(deviceList);

                // Listeners are called even when handleDeviceList ignored the reply, so they must
                // cope with a null or failed response; adding or removing a listener inside this
                // loop makes the ArrayList iterator throw ConcurrentModificationException.
                for (DeviceListener listener : listeners) {
                    listener.onDeviceListChanged(deviceList);
                }
            }
        };
    }

    public Collection<Camera2> getDevices() {
        return devicesById.values();
    }

    /**
     * Linear search returning the first group whose id matches, or null when no list is loaded or
     * nothing matches.
     */
    public Group2 findNode(String groupId) {
        if (nodes == null) {
            return null;
        }
        for (Group2 group : nodes) {
            if (StringUtils.isEqual(groupId, group.getId())) {
                return group;
            }
        }

        return null;
    }

    public void clear() {
        nodes = null;
        groups = null;
        devicesById.clear();
        tree.build(null);
    }

    public Group2 findNodeById(String groupId) {
        if (nodes == null) {
            return null;
        }
        for (Group2 group : nodes) {
            if (StringUtils.isEqual(group.getId(), groupId)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Walks upward from the given group, so the result starts with it and ends at the topmost
     * ancestor found. For example, C with parent B, and B with parent A whose parentId is empty,
     * gives [C, B, A]. The walk also stops when a parent id is not in the list.
     */
    public List<Group2> getParentChain(Group2 group) {
        List<Group2> parentChain = new ArrayList<>();

        while (group != null) {
            parentChain.add(group);
            if (StringUtils.isEmpty(group.getParentId())) {
                break;
            }
            group = findNode(group.getParentId());
        }

        return parentChain;
    }

    public void addListener(DeviceListener deviceListener) {
        if (deviceListener != null) {
            listeners.add(deviceListener);
        }
    }

    public Camera2 getDevice(String deviceId) {
        return devicesById.get(deviceId);
    }

    private void handleDeviceList(DeviceListResponse deviceList) {
        // A null or non-zero ret reply leaves the previous lists, map and tree untouched.
        if (deviceList == null || deviceList.getRet() != 0) {
            return;
        }

        nodes = deviceList.getGroups();
        // The tree is rebuilt from the new groups before cameras are attached, so attachValues
        // sees the current structure.
        tree.build(nodes);
        // Cleared before refilling so cameras missing from this reply do not survive from the last
        // one.
        devicesById.clear();
        groups = deviceList.getDevices();

        for (CameraDevice group : groups) {
            if (group.getCameras() == null) {
                continue;
            }
            for (Camera2 camera : group.getCameras()) {
                // A camera is stored when its id is new, or when it is not shared. For example, c1
                // seen first as shared and then as not shared ends with the non-shared entry,
                // while a shared copy seen later never replaces an entry already stored.
                if (!devicesById.containsKey(camera.getId()) || !camera.isShared()) {
                    devicesById.put(camera.getId(), camera);
                }
            }
        }

        tree.attachValues(devicesById.values());
    }

    /**
     * Needs a loaded list, since collectChildIds and the scan below read nodes and groups
     * directly. A null node gives an empty list.
     */
    public List<Camera2> getDevicesInNode(Group2 selectedNode) {
        List<Camera2> devices = new ArrayList<>();

        if (selectedNode == null) {
            return devices;
        }

        List<String> ids = new ArrayList<>();
        ids.add(selectedNode.getId());
        // Collects the node id and every descendant id, so cameras in subgroups are included.
        collectChildIds(selectedNode.getId(), ids);

        // Reads the raw reply list rather than devicesById, so a camera listed under several
        // CameraDevice entries is added once per listing.
        for (CameraDevice cameraDevice : groups) {
            if (cameraDevice.getCameras() != null && cameraDevice.getCameras().size() > 0) {
                for (Camera2 camera : cameraDevice.getCameras()) {
                    if (!StringUtils.isEmpty(camera.getGroupId()) && ids.contains(camera.getGroupId())) {
                        devices.add(camera);
                    }
                }
            }
        }


        return devices;
    }

    /**
     * Depth-first recursion that appends each child id, then that child's own descendants.
     */
    private void collectChildIds(String id, List<String> ids) {
        for (Group2 group : nodes) {
            if (StringUtils.isEqual(group.getParentId(), id)) {
                ids.add(group.getId());
                collectChildIds(group.getId(), ids);
            }
        }
    }

    public interface DeviceListener {
        void onDeviceListChanged(DeviceListResponse deviceList);
    }

    /**
     * Holder class: the JVM initializes it thread-safely on the first getInstance call, which
     * creates the single instance.
     */
    private static class Holder {
        static final DeviceManager INSTANCE = new DeviceManager();
    }

}
