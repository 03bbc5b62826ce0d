/*
 * Acts as the model behind an alarm report screen. The UI fills form values through the setters
 * and starts loads. Each SDK callback refills the shared lists in place, and some loads then call
 * LoadCallback.onCompleted(false). The getters return these live lists, so a list already handed
 * out changes when a later response arrives. submitReport picks one of two upload formats by
 * CommonUtils.getAppFlavor(), and submitMapAlarm sends a report tied to a map point; both pass
 * their success flag to onCompleted.
 */
package com.belvilor.smartpark.ui.module.report.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.report.callback.LoadCallback;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.alarm.AlarmDetailResponse2;
import com.belvilor.towerlibrary.protocol.alarm.AlarmGroup;
import com.belvilor.towerlibrary.protocol.alarm.InfringeConfig;
import com.belvilor.towerlibrary.protocol.alarm.config.AlarmLevelConfig;
import com.belvilor.towerlibrary.protocol.alarm.config.AlarmTypeConfig;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import com.belvilor.towerlibrary.protocol.alarmreport.AlarmReport;
import com.belvilor.towerlibrary.protocol.devicealarm.AlarmUploadInfo;
import com.belvilor.towerlibrary.protocol.devicealarm.DeviceInfo;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the fields of an alarm report form, loads option lists from BelvilorSdk into AlarmReportItem
 * lists, and submits the report. The first AlarmReportItem argument is 1 for devices, 2 for
 * groups, 3 for levels, 4 for process entries and 5 for traffic types. Stored request ids let a
 * repeated load cancel the request still running.
 */
public class AlarmReportController {

  private Context context;
  /**
   * Level numbers sent by loadDevices; only initDefaults fills it, with 1 to 5, so otherwise it
   * stays empty.
   */
  private List<Integer> levelNumbers;
  private List<DeviceInfo> devices;
  private List<AlarmReportItem> groupList;
  private List<AlarmReportItem> levelList;

  private List<AlarmReportItem> processList;
  private List<AlarmReportItem> trafficTypes;

  /**
   * The subset of trafficTypes whose title matches the type last passed to setSelectedType,
   * rebuilt on each of those calls.
   */
  private List<AlarmReportItem> filteredTypes;

  /**
   * Called with false after level, group and device loads, and with the success flag after each
   * submit.
   */
  private LoadCallback listener;

  // 过滤类型
  private String selectedTypeId;
  private String deviceNo;

  private int priority;

  // 上报类型
  private int mode;

  /**
   * In the flavor 3 submit, true sends plate, config and submit-unit fields, and false sends the
   * organization list instead.
   */
  private boolean isLocal;
  private String reportTime;

  private String typeName;

  private String reportTag;
  private String ownerId;
  private String extraInfo;
  private String reporterId;
  private String addressText;
  private String keyword;
  private String content;

  private List<String> selectedIds;

  /**
   * Read only by the mode 2 flavor 3 submit, where it becomes the base of the report-again list.
   */
  private List<String> selectedDeviceIds;

  /**
   * Ids returned by the SDK for running requests; an empty or null id means there is nothing to
   * cancel.
   */
  private String trafficRequestId;

  private String groupsRequestId;
  private String levelRequestId;
  private String detailRequestId;
  private String processRequestId;
  private String submitRequestId;

  /**
   * Receives raw detail responses from loadReportDetail; it must be set before that load
   * completes, or the result is dropped.
   */
  private ReportCallback detailCallback;

  public AlarmReportController(Context context, LoadCallback listener) {
    this.context = context;
    this.levelNumbers = new ArrayList<>();
    this.devices = new ArrayList<>();
    this.groupList = new ArrayList<>();
    this.levelList = new ArrayList<>();

    this.keyword = "";
    this.content = "";

    this.priority = 0;
    this.typeName = "";
    this.reportTag = "";
    this.submitRequestId = "";
    // Mode 1 is the default; only mode 2 changes how files are sent in the flavor 3 submit.
    this.mode = 1;

    this.filteredTypes = new ArrayList<>();
    this.trafficTypes = new ArrayList<>();
    this.processList = new ArrayList<>();

    this.selectedIds = new ArrayList<>();
    this.selectedDeviceIds = new ArrayList<>();

    this.listener = listener;
  }

  @Deprecated
  private void initDefaults() {
    levelNumbers.clear();
    for (int i = 0; i < 5; i++) {
      levelNumbers.add(i + 1);
    }

    loadAlarmTypes();

    levelList.clear();
    levelList.add(
        new AlarmReportItem(
            3,
            "1",
            context.getString(R.string.home_mine_center_level_one)));
    levelList.add(
        new AlarmReportItem(
            3,
            "2",
            context.getString(R.string.home_mine_center_level_two)));
    levelList.add(
        new AlarmReportItem(
            3,
            "3",
            context.getString(R.string.home_mine_center_level_three)));
    levelList.add(
        new AlarmReportItem(
            3,
            "4",
            context.getString(R.string.home_mine_center_level_four)));
  }

  @Deprecated
  private void loadAlarmTypes() {
    // Requests the first page of up to 100 types in alarm group "2".
    PageInfo2 pageInfo = new PageInfo2();
    pageInfo.setPageIndex(1);
    pageInfo.setPageSize(100);
    AlarmLevelConfig config = new AlarmLevelConfig();
    config.setAlarmGroup("2");
    BelvilorSdk.getInstance()
        .getAlarmType(
            pageInfo,
            config,
            (success, code, response) -> {
              if (success) {
                // An empty result keeps the previous groupList instead of clearing it, and this
                // load notifies no listener.
                if (!CollectionUtils.isEmpty(response.getAlarmTypes())) {
                  groupList.clear();
                  for (AlarmTypeConfig item : response.getAlarmTypes()) {
                    groupList.add(
                        new AlarmReportItem(
                            2, item.getAlarmType(), item.getAlarmName()));
                  }
                }
              } else {
                ResultNotifier.showResult(code, response);
              }
            });
  }

  public void loadTrafficAlarmTypes() {
    // The previous request is cancelled so that an older response cannot refill trafficTypes after
    // a newer one has.
    if (!TextUtils.isEmpty(trafficRequestId)) {
      BelvilorSdk.getInstance().cancelRequester(trafficRequestId);
    }

    trafficRequestId =
        BelvilorSdk.getInstance()
            .getTrafficAlarmTypes(
                (success, code, response) -> {
                  if (success) {
                    // Failures are silent and keep the old list; setSelectedType only sees entries
                    // that are already here, so calling it before this fills leaves filteredTypes
                    // empty.
                    trafficTypes.clear();
                    for (InfringeConfig item : response.getConfigList()) {
                      trafficTypes.add(
                          new AlarmReportItem(
                              5,
                              item.getId(),
                              "" + item.getCarType(),
                              item.getInfringe()));
                    }
                  }
                });
  }

  public void loadProcessLevels() {
    if (!TextUtils.isEmpty(processRequestId)) {
      BelvilorSdk.getInstance().cancelRequester(processRequestId);
    }
    processRequestId =
        BelvilorSdk.getInstance()
            .getAlarmProcessAndLevel(
                4,
                (success, code, response) -> {
                  if (success) {
                    // Unlike loadLevels, a successful response with no entries still empties
                    // processList.
                    processList.clear();
                    for (InfringeConfig item : response.getList()) {
                      processList.add(
                          new AlarmReportItem(
                              4, item.getCode() + "", item.getRank()));
                    }
                  }
                });
  }

  @Deprecated
  public void loadDevices() {
    BelvilorSdk.getInstance()
        .getAlarmDevList(
            levelNumbers,
            (success, code, response) -> {
              if (success) {
                devices.clear();
                if (!CollectionUtils.isEmpty(response.getDeviceList())) {
                  devices.addAll(response.getDeviceList());
                }
              } else {
                ResultNotifier.showResult(code, response);
              }

              // The listener hears false on both success and failure, so this signals that loading
              // ended, not its outcome.
              if (listener != null) {
                listener.onCompleted(false);
              }
            });
  }

  public void loadReportDetail(int alarmId) {
    if (!TextUtils.isEmpty(detailRequestId)) {
      BelvilorSdk.getInstance().cancelRequester(detailRequestId);
    }

    detailRequestId =
        BelvilorSdk.getInstance()
            .getNewReportDetailResponse(
                alarmId,
                (success, code, response) -> {
                  // The success flag, code and response are passed on unchanged, and no list in
                  // this controller is updated.
                  if (detailCallback != null) {
                    detailCallback.onResult(success, code, response);
                  }
                });
  }

  public void loadLevels() {
    if (!TextUtils.isEmpty(levelRequestId)) {
      BelvilorSdk.getInstance().cancelRequester(levelRequestId);
    }

    levelRequestId =
        BelvilorSdk.getInstance()
            .getAlarmProcessAndLevel(
                false,
                (success, code, response) -> {
                  if (success) {
                    // An empty level list leaves the previous levels in place, for example the
                    // four fixed entries from initDefaults.
                    if (!CollectionUtils.isEmpty(response.getList())) {
                      levelList.clear();
                      for (InfringeConfig item : response.getList()) {
                        levelList.add(
                            new AlarmReportItem(
                                3, item.getCode() + "", item.getRank()));
                      }
                    }
                  }

                  // Runs whether or not the request succeeded, so the listener learns only that
                  // loading finished.
                  if (listener != null) {
                    listener.onCompleted(false);
                  }
                });
  }

  public void loadGroups(int groupType) {
    if (!TextUtils.isEmpty(groupsRequestId)) {
      BelvilorSdk.getInstance().cancelRequester(groupsRequestId);
    }

    groupsRequestId = BelvilorSdk.getInstance().getAlarmGroups(groupType, (success, code, response) -> {
      if (success) {
        if (!CollectionUtils.isEmpty(response.getAlarmGroups())) {
          groupList.clear();
          for (AlarmGroup item : response.getAlarmGroups()) {
            groupList.add(new AlarmReportItem(2, item.getGroupCode(), item.getGroupName()));
          }
        }
      }

      // Levels load after the group reply arrives, whether or not it succeeded, so the one
      // onCompleted(false) from loadLevels marks the end of both loads.
      loadLevels();
    });
  }

  /**
   * @description: 上报
   */
  public void submitReport(List<AlarmFile> files) {
    // A new submit cancels any earlier submit still running.
    if (!TextUtils.isEmpty(submitRequestId)) {
      BelvilorSdk.getInstance().cancelRequester(submitRequestId);
    }
    // Flavor 3 builds the extended upload; other flavors send only the device id, code, level,
    // description and files.
    if (CommonUtils.getAppFlavor() == 3) {
      AlarmUploadInfo uploadInfo2 = new AlarmUploadInfo();
      // Upload fields take values from setters with different names: typeName goes out as the
      // alarm location, reportTag as the alarm time, content as the type code, deviceNo as the
      // remark and reporterId as the creator.
      uploadInfo2.setAlarmLocate(getTypeName());
      uploadInfo2.setAlarmTime(getReportTag());
      uploadInfo2.setTypeCode(getContent());
      uploadInfo2.setAlarmLevel(getPriority());
      uploadInfo2.setRemark(getDeviceNo());
      uploadInfo2.setCreateBy(getReporterId());
      uploadInfo2.setType(getMode());
      if (isLocal) {
        uploadInfo2.setPlateNo(getReportTime());
        uploadInfo2.setConfigId(getExtraInfo());
        // Throws if selectedIds is empty or its first entry is not a whole number, so a local
        // submit needs at least one numeric id.
        uploadInfo2.setSubmitUnit(Integer.parseInt(selectedIds.get(0)));
      }
      Log.d("Dev", " -=-=-=- DeviceAlarmController uploadInfo:" + uploadInfo2);

      // In mode 2 with no selected device ids, the files are sent as the file list. Otherwise each
      // file URL is appended to a copy of the selectedDeviceIds list. For example, ids [a] with
      // files u1 and u2 give [a, u1, u2], and that list is sent as the report-again URLs.
      if (getMode()==2){

        if (getSelectedDeviceIds().size()==0){
          uploadInfo2.setFileList(files);
        }else {
          if (files!=null) {
            List<String> reportUrls = new ArrayList<>(getSelectedDeviceIds());
            for (AlarmFile file : files) {
              reportUrls.add(file.getFileUrl());
            }
            uploadInfo2.setEditUrlReportAgain(reportUrls);
            uploadInfo2.setFileList((List<AlarmFile>)null);
          }else {
            // With no files, the selected ids alone become the report-again list and no file list
            // is set.
            uploadInfo2.setEditUrlReportAgain(getSelectedDeviceIds());
          }
        }
      }else {
        uploadInfo2.setFileList(files);
      }

      // The alarm id comes from addressText.
      uploadInfo2.setAlarmId(getAddressText());
      if (!isLocal) {
        // Non-local reports send the whole id list as organizations, while local ones send only
        // its first entry, as the submit unit above.
        uploadInfo2.setOrganizations(getSelectedIds());
      }

      submitRequestId = BelvilorSdk.getInstance()
          .addDeviceAlarmInfoNewSteel(
              uploadInfo2,
              (success, code, response) -> {
                if (!success) {
                  // A failure is passed to ResultNotifier before the listener hears the outcome.
                  ResultNotifier.showResult(code, response);
                }
                if (listener != null) {
                  listener.onCompleted(success);
                }
              });

    } else {
      AlarmUploadInfo uploadInfo = new AlarmUploadInfo();
      // In this format, keyword is sent as the device id and deviceNo as the description.
      uploadInfo.setDevId(getKeyword());
      uploadInfo.setAlarmCode(getContent());
      uploadInfo.setAlarmLevel(getPriority());
      uploadInfo.setDescription(getDeviceNo());
      uploadInfo.setFileList(files);
      submitRequestId =
          BelvilorSdk.getInstance()
              .addDeviceAlarmInfo(
                  uploadInfo,
                  (success, code, response) -> {
                    if (!success) {
                      ResultNotifier.showResult(code, response);
                    }
                    if (listener != null) {
                      listener.onCompleted(success);
                    }
                  });
    }

  }

  /**
   * No request id is kept, so neither cancelRequests nor a later call can cancel this upload. A
   * null poiItem, or one without coordinates, sends the report without location or coordinates.
   */
  public void submitMapAlarm(PoiItem poiItem, List<AlarmFile> files) {
    AlarmReport alarm = new AlarmReport();
    if (poiItem != null) {
      alarm.setAlarmLocation(poiItem.getTitle());
      LatLonPoint latLonPoint = poiItem.getLatLonPoint();
      if (latLonPoint != null) {
        alarm.setLongitude(String.valueOf(latLonPoint.getLongitude()));
        alarm.setLatitude(String.valueOf(latLonPoint.getLatitude()));
      }
    }
    alarm.setAlarmCode(getContent());
    alarm.setAlarmLevel(getPriority());
    // ownerId is sent as the description.
    alarm.setDescription(getOwnerId());
    alarm.setFileList(files);

    BelvilorSdk.getInstance()
        .addMapAlarmInfo(
            alarm,
            (success, code, response) -> {
              if (!success) {
                ResultNotifier.showResult(code, response);
              }
              if (listener != null) {
                listener.onCompleted(success);
              }
            });
  }

  public List<AlarmReportItem> getGroups() {
    return groupList;
  }

  public List<AlarmReportItem> getLevelList() {
    return levelList;
  }

  public List<AlarmReportItem> getFilteredTypeList() {
    return filteredTypes;
  }

  public List<AlarmReportItem> getTrafficTypes() {
    return trafficTypes;
  }

  public List<AlarmReportItem> getProcessList() {
    return processList;
  }

  /**
   * Builds a new list on each call from devices, each entry with kind 1, id from getDevId and
   * title from getDevName, so edits to the result do not reach devices.
   */
  public List<AlarmReportItem> getDeviceItems() {
    List<AlarmReportItem> items = new ArrayList<>();
    if (!CollectionUtils.isEmpty(devices)) {
      for (DeviceInfo device : devices) {
        items.add(new AlarmReportItem(1, device.getDevId(), device.getDevName()));
      }
    }
    return items;
  }

  /**
   * Cancels only the group, level and detail requests; traffic, process and submit requests are
   * cancelled only when their own method runs again.
   */
  public void cancelRequests() {
    if (!TextUtils.isEmpty(groupsRequestId)) {
      BelvilorSdk.getInstance().cancelRequester(groupsRequestId);
    }

    if (!TextUtils.isEmpty(levelRequestId)) {
      BelvilorSdk.getInstance().cancelRequester(levelRequestId);
    }

    if (!TextUtils.isEmpty(detailRequestId)) {
      BelvilorSdk.getInstance().cancelRequester(detailRequestId);
    }
  }

  /**
   * Returns the type last passed to setSelectedType, or null before any call.
   */
  public String getReporterIdOrNull() {
    return selectedTypeId;
  }

  public interface ReportCallback {
    void onResult(boolean success, int code, AlarmDetailResponse2 response);
  }

  public void setDevices(List<DeviceInfo> devices) {
    // Kept by reference, so a later loadDevices clears and refills the caller's own list.
    this.devices = devices;
  }

  public List<DeviceInfo> getDevices() {
    return devices;
  }

  public String getExtraInfo() {
    return extraInfo;
  }

  public String getReportTime() {
    return reportTime;
  }

  public int getMode() {
    return mode;
  }

  public String getTypeName() {
    return typeName;
  }

  public String getContent() {
    return content;
  }

  public int getPriority() {
    return priority;
  }

  public String getKeyword() {
    return keyword;
  }

  public String getOwnerId() {
    return ownerId;
  }

  public String getReporterId() {
    return reporterId;
  }

  public String getDeviceNo() {
    return deviceNo;
  }

  public String getAddressText() {
    return addressText;
  }

  public List<String> getSelectedIds() {
    return selectedIds;
  }

  public List<String> getSelectedDeviceIds() {
    return selectedDeviceIds;
  }

  public String getReportTag() {
    return reportTag;
  }

  public void setAddressText(String text) {
    this.addressText = text;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public void setOwnerId(String ownerId) {
    this.ownerId = ownerId;
  }

  public void setReporterId(String reporterId) {
    this.reporterId = reporterId;
  }

  public void setDeviceNo(String deviceNo) {
    this.deviceNo = deviceNo;
  }

  public void setTypeName(String typeName) {
    this.typeName = typeName;
  }

  public void setExtraInfo(String extraInfo) {
    this.extraInfo = extraInfo;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setLocal(boolean local) {
    isLocal = local;
  }

  public void setReportTime(String reportTime) {
    this.reportTime = reportTime;
  }

  public void setSelectedType(String type) {
    // type must not be null, because equals is called on it; for example, type "2" keeps every
    // loaded traffic entry whose getTitle() is "2".
    selectedTypeId = type;

    filteredTypes.clear();
    for (AlarmReportItem item : trafficTypes) {
      if (selectedTypeId.equals(item.getTitle())) {
        filteredTypes.add(item);
      }
    }
  }

  public void setSelectedIds(List<String> selectedIds) {
    // Kept by reference and read when submitReport runs, so later changes by the caller are
    // included.
    this.selectedIds = selectedIds;
  }

  public void setLevelList(List<AlarmReportItem> levelList) {
    // Kept by reference, so loadLevels later clears and refills the caller's own list.
    this.levelList = levelList;
  }

  public void setSelectedDeviceIds(List<String> selectedDeviceIds) {
    // Stored by reference. submitReport appends file URLs to a copy, not to the list passed in here.
    this.selectedDeviceIds = selectedDeviceIds;
  }

  public void setReportTag(String reportTag) {
    this.reportTag = reportTag;
  }

  public void setGroups(List<AlarmReportItem> groupList) {
    // Kept by reference, so loadGroups and loadAlarmTypes later clear and refill the caller's own
    // list.
    this.groupList = groupList;
  }

  public void setDetailCallback(ReportCallback detailCallback) {
    this.detailCallback = detailCallback;
  }
}
