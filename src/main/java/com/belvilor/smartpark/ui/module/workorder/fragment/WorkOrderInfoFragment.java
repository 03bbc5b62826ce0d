/*
 * Shows one child work sheet parsed from the "work_child_info" argument and lets the handler
 * attach media and a result text, then submits it and redraws the screen from a fresh detail
 * fetch. onViewReady finds the views, wires the buttons, builds picker styles and a
 * WorkOrderManager bound to SubmitCallback, then parses the arguments into bindWorkOrder. The
 * sheet's state picks the mode: 0 allows editing and submitting, 5 shows an empty, read-only deal
 * list, and any other state shows the stored result and audit opinion. Submitting runs submit,
 * then uploadAttachments, then submitOrder, then SubmitCallback.onSubmitResult, then fetchDetail,
 * then onDetailResult, which rebinds through bindWorkOrder. workOrderInfo, workOrderId and both
 * adapters are replaced on every bind.
 */
package com.belvilor.smartpark.ui.module.workorder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.photo.select.engine.GlideImageEngine;
import com.belvilor.smartpark.photo.select.engine.MediaConverter;
import com.belvilor.smartpark.photo.select.engine.PictureStyles;
import com.belvilor.smartpark.ui.module.patrol.upload.PatrolUploadTask;
import com.belvilor.smartpark.ui.module.videotape.snap.PhotoActivity;
import com.belvilor.smartpark.ui.module.workorder.WorkOrderDetailActivity;
import com.belvilor.smartpark.ui.module.workorder.adapter.GridItemDecoration;
import com.belvilor.smartpark.ui.module.workorder.adapter.OrderAppendixAdapter;
import com.belvilor.smartpark.ui.module.workorder.view.ConflictResolutionRecyclerview;
import com.belvilor.smartpark.ui.module.workorder.view.EditTextScroll;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.videomanage.VideoRecordPlayFragment;
import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.app.plugin.video.select.VideoInfo;
import com.belvilor.towerlibrary.protocol.alarm2.AlarmFile;
import com.belvilor.towerlibrary.protocol.workorder.manager.WorkOrderManager;
import com.belvilor.towerlibrary.protocol.workorder.model.ChildStateListResponse;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetDetail;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetInfo;
import com.belvilor.towerlibrary.protocol.workorder.model.WorkSheetProgress;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.core.app.module.media.Attachment;
import net.valnelor.service.ApiResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * 工单详情Fragment
 */

public class WorkOrderInfoFragment extends BaseFragment2 implements View.OnClickListener {
    private static final String TAG = WorkOrderInfoFragment.class.getSimpleName();
    @Override
    public int getTitleResId() {
        return R.string.work_order_detail_information;
    }
    private RelativeLayout suggestionLayout;
    private TextView orderNumberView;
    private TextView orderNameView;
    private TextView orderTypeView;
    private TextView orderDispatchView;
    private TextView orderDescribeView;
    private TextView orderReportTimeView;
    private ConflictResolutionRecyclerview appendixRecycler;

    private ConflictResolutionRecyclerview dealRecycler;

    private OrderAppendixAdapter appendixAdapter;

    private OrderAppendixAdapter dealAdapter;
    /**
     * Backing list for the appendix grid; showEventImage clears it and puts the single event image
     * in it.
     */
    private List<Attachment> appendixItems = new ArrayList<>();
    /**
     * Existing attachments converted from the sheet's file list; they reach the deal grid only
     * outside multi mode.
     */
    private List<Attachment> dealItems = new ArrayList<>();
    /**
     * Created in initRequest with SubmitCallback, so results from both submitWorkOrder and
     * fetchDetail arrive there; onDestroy detaches that callback.
     */
    private WorkOrderManager workOrderRequest;
    private TextView closeButton;
    private TextView submitButton;
    private EditTextScroll contentEdit;
    private EditTextScroll suggestEdit;
    private PictureParameterStyle pictureStyle;
    private PictureCropParameterStyle pictureCropStyle;
    /**
     * Created on the first upload and reused afterwards; its callback is replaced before every
     * start.
     */
    private PatrolUploadTask uploader;
    /**
     * Set only when the host is WorkOrderDetailActivity; while null, closing and the process
     * refresh after a submit are skipped.
     */
    private WorkOrderDetailActivity activity;
    /**
     * Replaced by each bindWorkOrder; while null, submit refuses with a data-exception toast.
     */
    private WorkSheetInfo workOrderInfo;
    /**
     * Child sheet id taken from the bound info; submitOrder sends it and onSubmitResult refetches
     * with it.
     */
    private String workOrderId;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_order_detail;
    }

    @Override
    protected void onViewReady(View contentView) {
        // Every view is looked up before bindClicks and parseArguments, because both, through
        // bindWorkOrder, write into these fields.
        super.onViewReady(contentView);
        orderNumberView = (TextView) contentView.findViewById(R.id.tv_order_number);
        orderNameView = (TextView) contentView.findViewById(R.id.tv_order_name);
        orderTypeView = (TextView) contentView.findViewById(R.id.tv_order_type);
        orderDispatchView = (TextView) contentView.findViewById(R.id.tv_order_dispatch);
        orderDescribeView = (TextView) contentView.findViewById(R.id.tv_order_describe);
        orderReportTimeView = (TextView) contentView.findViewById(R.id.tv_order_report_time);
        appendixRecycler = contentView.findViewById(R.id.ry_appendix);
        dealRecycler = contentView.findViewById(R.id.ry_deal_view);
        contentEdit = contentView.findViewById(R.id.ed_content_describe);
        closeButton = contentView.findViewById(R.id.tv_close);
        submitButton = contentView.findViewById(R.id.tv_submit);
        suggestionLayout = contentView.findViewById(R.id.rl_suggestion);
        suggestEdit = contentView.findViewById(R.id.ed_suggest_content_describe);
        // Not focusable and with no click listener, so the audit-opinion field stays display-only
        // in every state.
        suggestEdit.setFocusable(false);
        suggestEdit.setFocusableInTouchMode(false);
        suggestEdit.setOnClickListener(null);
        bindClicks();
        initPictureStyles();
        initRequest();
        parseArguments();
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Only successful picker or camera results are handled; the media are converted to
        // Attachments and handed to the deal adapter's setItems.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                case PictureConfig.REQUEST_CAMERA:
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    dealAdapter.setItems(MediaConverter.fromLocalMedia(result));
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the close and submit ids act; a click coming from the content editor matches
        // neither and does nothing.
        switch (id) {
            case R.id.tv_close:
                closeActivity();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void bindClicks() {
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }
    private void closeActivity() {
        // When the host is not WorkOrderDetailActivity the button does nothing.
        if (activity != null) {
            activity.finish();
        }
    }
    /**
     * Builds a new single-mode adapter on each call, and bindWorkOrder calls it on every rebind,
     * so old appendix items are dropped until showEventImage refills them.
     */
    private void initAppendixList() {
        appendixAdapter = new OrderAppendixAdapter(getContext());
        appendixAdapter.setMultiMode(false);
        appendixAdapter.setListener(new OrderAppendixAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Attachment item) {
                if (item instanceof GalleryPhoto) {
                    // The placeholder tile labelled "image_add" opens no viewer.
                    if(item.getLabel() == "image_add"){
                        return;
                    }
                    //图片 查看
                    List<Map<String, String>> imageList = new ArrayList<>();
                    // PhotoActivity takes a list of url/name maps and a start index; here it gets
                    // one entry with an empty name, shown at index 0.
                    Map<String, String> imageEntry = new HashMap<>();
                    imageEntry.put("photoactivity_image_url", item.getPath());
                    imageEntry.put("photoactivity_image_name", "");
            imageList.add(imageEntry);
                    PhotoActivity.start(imageList,0);
                } else if (item instanceof VideoInfo) {

                    // Videos play in VideoRecordPlayFragment inside a placeholder activity, with
                    // the path passed as the "url" extra.
                    Intent intent=new Intent();
                    intent.putExtra("url",item.getPath());
                    PlaceHolderActivity.startFragment(VideoRecordPlayFragment.class, intent);
                }
            }
        });
        appendixRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The decoration is added only once, so repeated binds do not stack extra 20-unit spacing
        // on the same RecyclerView.
        if (appendixRecycler.getItemDecorationCount() == 0) {
            appendixRecycler.addItemDecoration(new GridItemDecoration(20, 0));
        }
        appendixRecycler.setAdapter(appendixAdapter);
    }
    private void initPictureStyles() {
        pictureStyle = PictureStyles.getPictureStyle(getContext());
        pictureCropStyle = PictureStyles.getCropStyle(getContext());
    }
    private void initRequest() {
        // Every manager result goes to SubmitCallback, which is the only place that reacts to
        // submit and detail responses.
        workOrderRequest = new WorkOrderManager(getContext(), "child_work_sheet", new SubmitCallback());
    }
    private void submit() {
        // A submission is valid only with a bound sheet and at least a trimmed result text or one
        // deal item. For example, a text of "  " with no items shows the tip and adds the add tile
        // so media can be picked; anything else goes to uploadAttachments.
        if (workOrderInfo == null) {
            ToastUtils.showToastRes(getContext(), R.string.data_exception);
            return;
        }

        String content = "";
        List<Attachment> items = new ArrayList<>();
        if (contentEdit != null) {
            content = contentEdit.getText().toString().trim();
        }
        if (dealAdapter != null) {
            items = dealAdapter.getItems();
        }
        if (TextUtils.isEmpty(content) && (items.size() == 0)) {
            ToastUtils.showToastRes(getContext(), R.string.work_order_submit_tip);
            if (dealAdapter != null) {
                // The add tile is appended and the whole grid redrawn, so the picker can be
                // reached from the deal list.
                dealAdapter.addAddItem();
                dealAdapter.notifyDataSetChanged();
            }
        } else {
            uploadAttachments();
        }
    }
    private void openPictureSelector() {
        if (dealAdapter == null) {
            return;
        }
        // Free slots are maxCount + 1 - itemCount. With maxCount 9 and 4 items, up to 6 can be
        // picked; with 10 items the test 10 > 10 fails and the limit toast is shown.
        if (dealAdapter.getMaxCount() + 1 > dealAdapter.getItemCount()) {
            int selectNum = dealAdapter.getMaxCount() + 1 - dealAdapter.getItemCount();
            // The gallery shows images and videos with multi-select of 1 to selectNum, the camera
            // is allowed with videos up to 120 seconds, and cropping and compression are off. The
            // choice comes back through onActivityResult under CHOOSE_REQUEST.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofAll())
                    .loadImageEngine(GlideImageEngine.getInstance())
                    .setPictureStyle(pictureStyle)
                    .setPictureCropStyle(pictureCropStyle)
                    .maxSelectNum(selectNum)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isSingleDirectReturn(false)
                    .previewImage(true)
                    .previewVideo(true)
                    .recordVideoSecond(2 * 60)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(false)
                    .compressQuality(80)
                    .synOrAsy(true)
                    .isGif(false)
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .openClickSound(false)
                    .isDragFrame(false)
                    .cutOutQuality(90)
                    .minimumCompressSize(100)
                    .rotateEnabled(false)
                    .scaleEnabled(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            ToastUtils.showToastRes(getContext(), R.string.work_order_submit_max);
        }
    }



    private void uploadAttachments() {
        // With deal items, a loading message is shown and the items are uploaded first, and only
        // the returned AlarmFile list is submitted. With none, the order is submitted at once with
        // an empty file list and no loading shown.
        if (dealAdapter.getItems().size() > 0) {
            showMessage(R.string.common_requesting);
            if (uploader == null) {
                uploader = new PatrolUploadTask();
            }
            // The uploader is reused, so its callback is set again on every call; the loading
            // message is dismissed before submitOrder runs.
            uploader.setCallback(new PatrolUploadTask.UploadCallback() {
                @Override
                public void onImagesReady(boolean isSuccess, List<AlarmFile> fileList) {
                    dismissLoading();
                    if (isSuccess) {
                        // On success the server-side file list from the upload, not the local
                        // paths, goes into the submission.
                        submitOrder(fileList);
                    } else {
                        ToastUtils.showToastRes(getContext(), R.string.daily_patrol_detail_upload_failure);
                    }
                }

                @Override
                public void onPathsReady(boolean isSuccess, List<String> imgPaths) {
                }
            });
            uploader.start(dealAdapter.getItems());
        } else {
            submitOrder(new ArrayList<AlarmFile>());
        }
    }



    /**
     * Of its seven methods, only onSubmitResult and onDetailResult act; the rest leave the screen
     * unchanged.
     */
    private class SubmitCallback implements WorkOrderManager.WorkOrderCallback {
        @Override
        public void onSubmitResult(boolean isSuccess, int statusCode, ApiResponse response) {
            // After a successful submit the host's process view is refreshed and the detail is
            // refetched, and onDetailResult dismisses the loading message. Without a manager the
            // message is dismissed here instead.
            if (isSuccess) {
                if (activity != null) {
                    activity.refreshProcess();
                }
                if (workOrderRequest != null) {
                    workOrderRequest.fetchDetail(workOrderId);
                } else {
                    dismissLoading();
                }
            } else {
                dismissLoading();
                // On failure the status code and response go to ResultNotifier.
                ResultNotifier.showResult(statusCode, response);
            }
        }

        @Override
        public void onListLoaded(boolean refresh) {

        }

        @Override
        public void onStateResult(boolean isSuccess, int statusCode, ApiResponse response) {

        }


        @Override
        public void onListError(int statusCode, ApiResponse response) {

        }

        @Override
        public void onStatusListResult(boolean isSuccess, int statusCode, ChildStateListResponse response) {

        }

        @Override
        public void onProgressResult(boolean isSuccess, int statusCode, WorkSheetProgress response) {

        }

        @Override
        public void onDetailResult(boolean isSuccess, int statusCode, WorkSheetDetail response) {
            if (isSuccess) {
                // A successful response with child info rebinds the whole screen and posts that
                // WorkSheetInfo on the default EventBus. The loading message is dismissed in every
                // case.
                if (response.getChildWorkSheetInfo() != null) {
                    bindWorkOrder(response.getChildWorkSheetInfo());
                    EventBus.getDefault().post(response.getChildWorkSheetInfo());
                }
            }
            dismissLoading();
        }
    }

    /**
     * Editing is switched through the focus flags; when editable, the listener is this fragment,
     * whose onClick ignores the editor's id.
     */
    private void setContentEditable(boolean isEditable) {
        if (contentEdit != null) {
            contentEdit.setFocusable(isEditable);
            contentEdit.setFocusableInTouchMode(isEditable);
            contentEdit.setOnClickListener(isEditable ? this : null);
        }
    }

    private void setSubmitVisible(boolean isVisible) {
        if (submitButton != null) {
            submitButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setSuggestionVisible(boolean isVisible) {
        if (suggestionLayout != null) {
            suggestionLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds a new deal adapter for each bind. States 0 and 5 use multi mode starting from an
     * empty list; other states show the sheet's stored attachments read-only.
     */
    private void loadDealList(Integer state) {
        dealAdapter = new OrderAppendixAdapter(getContext());
        Boolean isMultiMode = false;
        List<AlarmFile> attachmentList = new ArrayList<>();
        if (state != null && (state == 0 || state == 5)) {
            dealAdapter.setMultiMode(true);
            isMultiMode = true;
        } else {
            dealAdapter.setMultiMode(false);
        }
        dealAdapter.setListener(item -> {
            // The add tile is recognised by its "image_add" summary and opens the picker only in
            // state 0, so in state 5 it does nothing.
            if (TextUtils.equals("image_add", item.getSummary())) {
                if (state == 0) {
                    openPictureSelector();
                }
            } else if (item instanceof GalleryPhoto) {
                List<Map<String, String>> imageList = new ArrayList<>();
                Map<String, String> imageEntry = new HashMap<>();
                imageEntry.put("photoactivity_image_url", item.getPath());
                imageEntry.put("photoactivity_image_name", "");
                imageList.add(imageEntry);
                PhotoActivity.start(imageList, 0);
            } else if (item instanceof VideoInfo) {
                Intent intent=new Intent();
                intent.putExtra("url",item.getPath());
                PlaceHolderActivity.startFragment(VideoRecordPlayFragment.class, intent);
            }
        });
        dealRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        if (dealRecycler.getItemDecorationCount() == 0) {
            dealRecycler.addItemDecoration(new GridItemDecoration(20, 0));
        }
        dealRecycler.setAdapter(dealAdapter);
        if (workOrderInfo != null && workOrderInfo.getChildWorkSheetAttachmentList() != null) {
            attachmentList = workOrderInfo.getChildWorkSheetAttachmentList();
        }
        dealItems.clear();
        // fileType 1 becomes a photo, 2 a video, and any other type is dropped. For example, types
        // [1, 3, 2] give a photo and then a video.
        if (attachmentList != null && attachmentList.size() > 0) {
            for (AlarmFile alarmFile : attachmentList) {
                if (1 == alarmFile.getFileType()) {
                    GalleryPhoto item = new GalleryPhoto(alarmFile.getFileUrl());
                    dealItems.add(item);
                } else if (2 == alarmFile.getFileType()) {
                    VideoInfo videoInfo = new VideoInfo(alarmFile.getFileUrl());
                    dealItems.add(videoInfo);
                }
            }
        }
        // In multi mode the handler starts from an empty list, so stored attachments never mix
        // with newly picked media.
        dealAdapter.setItems(isMultiMode ? new ArrayList<>() : dealItems);
    }

    private void setOrderType(Integer type) {
        // 0 shows the patrol label and 1 the alert label; any other value clears the view, and
        // null leaves it unchanged.
        if (type != null) {
            String typeData = "";
            switch (type) {
                case 0:
                    typeData = getResources().getString(R.string.common_patrol);
                    break;
                case 1:
                    typeData = getResources().getString(R.string.common_alert);
                    break;
            }
            orderTypeView.setText(typeData);
        }
    }

    private void setSubmitContent(boolean isSuggestion, String resultText) {
        // In states 0 and 5 only the hint is set and any typed text is kept; otherwise the stored
        // opinion fills the field, with null shown as "", and the hint is cleared.
        if (isSuggestion) {
            contentEdit.setHint(R.string.work_order_deal_result);
        } else {
            if (contentEdit != null) {
                contentEdit.setText(resultText == null ? "" : resultText);
                contentEdit.setHint("");
            } else {
                contentEdit.setHint(R.string.work_order_deal_result);
            }
        }
    }

    private void setSuggestionText(boolean isSuggestion, String resultText) {
        //结果显示为审核意见
        if (!isSuggestion) {
            if (suggestEdit != null) {
                suggestEdit.setText(resultText == null ? "" : resultText);
            }
        }
    }

    /**
     * Called from parseArguments at start and from onDetailResult after each successful submit.
     * applyOrderState runs first and returns the mode flag used by the list and text setters. The
     * plain text setters skip empty values, so a field keeps its previous text when a refetched
     * value is empty.
     */
    private void bindWorkOrder(WorkSheetInfo workOrder) {
        workOrderInfo = workOrder;
        workOrderId = workOrder.getChildWorkSheetId();
        String name = workOrder.getChildWorkSheetName();
        Integer type = workOrder.getWorkSheetType();
        String dispatch = workOrder.getSenderName();
        String reportTime = workOrder.getCreateTime();
        String describe = workOrder.getDescription();
        String eventImgUrl = workOrder.getEventImgUrl();
        String suggestResult = workOrder.getOpinion();
        String suggestion = workOrder.getSuggestion();
        Integer state = workOrder.getState();
        Boolean isSuggestState = applyOrderState(state);
        initAppendixList();//详情
        loadDealList(state);//列表
        setSuggestionText(isSuggestState,suggestion);//审核意见
        setSubmitContent(isSuggestState, suggestResult);//提交内容

        setOrderNumber(workOrderId);
        setOrderName(name);

        setOrderType(type);
        setOrderDispatch(dispatch);
        setReportTime(reportTime);
        setOrderDescribe(describe);
        showEventImage(eventImgUrl);
    }

    private Boolean applyOrderState(Integer state) {
        // State 0 returns true, shows submit and makes the content editable. State 5 returns true
        // with submit hidden and the content read-only. Any other state, null included, returns
        // false, hides submit and shows the suggestion block; the suggestion block is hidden in
        // both 0 and 5.
        Boolean isSuggestion = false;

        if (state != null && ( state == 0 || 5 == state)) {
            isSuggestion = true;
            setSubmitVisible(state == 0);
            setSuggestionVisible(false);
            setContentEditable(state == 0);
        } else {
            setSubmitVisible(false);
            setSuggestionVisible(true);
            setContentEditable(false);
        }
        return isSuggestion;
    }

    private void parseArguments() {
        Bundle arguments = getArguments();
        // The host is cached first so closeActivity and onSubmitResult can reach it.
        if (getActivity() instanceof WorkOrderDetailActivity) {
            activity = (WorkOrderDetailActivity) getActivity();
        }
        if (arguments != null) {
            // A missing bundle or an empty "work_child_info" string shows a toast and binds
            // nothing, so workOrderInfo stays null and a later submit is refused.
            String infoData = arguments.getString("work_child_info");
            if (TextUtils.isEmpty(infoData)) {
                ToastUtils.showToastRes(getContext(), R.string.data_exception);
                return;
            }
            Log.d(TAG, " info_data = " + infoData);
            WorkSheetInfo workOrder = new WorkSheetInfo();
            workOrder.parseFrom(infoData);
            //设置当前的工单信息
            bindWorkOrder(workOrder);
        } else {
            ToastUtils.showToastRes(getContext(), R.string.data_exception);
        }
    }

    private void submitOrder(List<AlarmFile> fileList) {
        // Without a bound id nothing is sent; otherwise the id, the fixed value 1, the uploaded
        // files and the trimmed result text go to submitWorkOrder, and the reply comes back
        // through onSubmitResult.
        if (TextUtils.isEmpty(workOrderId)) {
            ToastUtils.showToastRes(getContext(), R.string.data_exception);
            return;
        }
        String describe = "";
        if (contentEdit != null) {
            describe = contentEdit.getText().toString().trim();
        }
        if (workOrderRequest != null) {
            workOrderRequest.submitWorkOrder(workOrderId, 1, fileList, describe == null ? "" : describe);
        }
    }

    private void setReportTime(String reportTime) {
        if (!TextUtils.isEmpty(reportTime)) {
            orderReportTimeView.setText(reportTime);
        }
    }

    private void setOrderDescribe(String describe) {
        if (!TextUtils.isEmpty(describe)) {
            orderDescribeView.setText(describe);
        }
    }

    private void setOrderDispatch(String dispatch) {
        if (!TextUtils.isEmpty(dispatch)) {
            orderDispatchView.setText(dispatch);
        }
    }

    private void showEventImage(String fileUrl) {
        // An empty URL leaves the appendix grid as initAppendixList left it; otherwise the grid
        // holds just this one image.
        if (TextUtils.isEmpty(fileUrl)) {
            Log.d(TAG, "setBaseFileInfo : eventImgUrl is Empty");
            return;
        }
        // Creates the adapter on demand so the method also works before any bind.
        if (appendixAdapter == null) {
            initAppendixList();
        }
        appendixItems.clear();
        GalleryPhoto item = new GalleryPhoto(fileUrl);
        appendixItems.add(item);
        appendixAdapter.setItems(appendixItems);
    }

    private void setOrderName(String name) {
        if (!TextUtils.isEmpty(name)) {
            orderNameView.setText(name);
        }
    }

    private void setOrderNumber(String number) {
        if (!TextUtils.isEmpty(number)) {
            orderNumberView.setText(number);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the callback that initRequest registered with the manager.
        workOrderRequest.detachCallback();
    }

}
