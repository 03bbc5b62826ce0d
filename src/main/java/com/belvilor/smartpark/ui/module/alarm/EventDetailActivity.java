/*
 * Shows one alarm event and lets the user edit, confirm, review or delete it, depending on the
 * event's type, confirm state and the user's role codes. onCreate reads the alarm id, and
 * loadAlarmDetails fires four SDK requests: report detail, car-type options, traffic violation
 * types and alarm detail. Each success bumps loadedCount. The alarm-detail answer sets the state
 * flags and calls bindAlarmDetail, which rebuilds the adapter rows and button visibility. Pickers
 * write their choices into adapter rows reached through plateItems and typeItems. The confirm
 * button then sends either an edited device alarm or a status change, and onDestroy cancels every
 * request whose id was kept.
 */
package com.belvilor.smartpark.ui.module.alarm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.app.plugin.image.select.GalleryPhoto;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.department.DepartmentSelectDialog;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.ui.module.alarm.v1.EventDetailAdapter;
import com.belvilor.smartpark.ui.module.report.ReportException;
import com.belvilor.smartpark.ui.module.report.dialog.AlarmReportDialog;
import com.belvilor.smartpark.ui.module.report.model.AlarmReportItem;
import com.belvilor.smartpark.ui.module.videotape.snap.PhotoActivity;
import com.belvilor.smartpark.ui.module.workorder.adapter.GridItemDecoration;
import com.belvilor.smartpark.ui.module.workorder.adapter.OrderAppendixAdapter;
import com.belvilor.smartpark.utils.ResultNotifier;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.protocol.AlarmRectificationInfo;
import com.belvilor.towerlibrary.protocol.alarm.AlarmAssessment;
import com.belvilor.towerlibrary.protocol.alarm.AlarmConfig;
import com.belvilor.towerlibrary.protocol.alarm.AlarmDetail;
import com.belvilor.towerlibrary.protocol.alarm.AlarmDetailResponse;
import com.belvilor.towerlibrary.protocol.alarm.AlarmEntity;
import com.belvilor.towerlibrary.protocol.alarm.AlarmEvent;
import com.belvilor.towerlibrary.protocol.alarm.AlarmStatusDealRequest;
import com.belvilor.towerlibrary.protocol.alarm.InfringeConfig;
import com.belvilor.towerlibrary.protocol.alarm.PersonAlarmInfo;
import com.belvilor.towerlibrary.protocol.alarm.ResourceInfo;
import com.belvilor.towerlibrary.protocol.devicealarm.AlarmUploadInfo;
import com.belvilor.towerlibrary.protocol.organization.OrganizationNode;

import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static com.belvilor.towerlibrary.protocol.alarm.AlarmEvent.*;

import org.greenrobot.eventbus.EventBus;

/**
 * 告警事件信息窗口
 */
public class EventDetailActivity extends BaseActivity
{
    /**
     * Intent extra keys; onCreate reads the title with the literal "alarmTitle", which has the
     * same value as EXTRA_ALARM_TITLE.
     */
    public static final String EXTRA_ALARM_ID = "alarm_id";
    public static final String EXTRA_ALARM_TITLE = "alarmTitle";

    /**
     * Kept as text and parsed with Integer.valueOf in loadAlarmDetails and submitReview, so a
     * non-numeric id throws there rather than being caught by the empty check in onCreate.
     */
    private String alarmId;
    private String alarmTitle;

    private TextView eventTypeView;
    private TextView eventStateView;
    
    private RecyclerView pictureList;
    private OrderAppendixAdapter pictureAdapter;
    private RecyclerView contentList;
    private EventDetailAdapter detailAdapter;

    /**
     * Counts successful responses among the four startup requests; checkLoadTimeout closes the
     * screen while it is below 4. It is only ever incremented, so a reload after saving starts
     * from the earlier total.
     */
    private int loadedCount;

    /**
     * Whole alarm-detail response, kept so setEditMode and submitDeviceAlarm can rebuild rows and
     * requests from it without another fetch.
     */
    private AlarmDetailResponse alarmInfoResponse;
    private AlarmEntity alarmInfo;
    private AlarmAssessment eventInfo;
    private PersonAlarmInfo ownerInfo;
    /**
     * Disposal records. Their confirm state "1" marks the audit step, and a size of exactly 2
     * shows the review row for editable events.
     */
    private List<AlarmRectificationInfo> records;
    private List<ResourceInfo> units;

    /**
     * Raw confirm state from the alarm entity; isPending, isConfirmed and isReviewed are set from
     * it as 0, 1 and 2, so at most one of them is true.
     */
    private int auditState;
    private boolean isPendingRequest;
    private boolean isConfirmed = false;
    /**
     * True when the event type is 1; it switches between the traffic-violation layout and the
     * plain layout in every row-building branch.
     */
    private boolean isEditable = false;
    private boolean isPending = false;

    private boolean isReviewed = false;
    /**
     * Set by loadUserRoles from string role codes; bindAlarmDetail uses both flags to hide all
     * three action buttons in two role/state combinations.
     */
    private boolean isSubmitterRole;
    private boolean isReviewerRole;
    /**
     * Only changed by setEditMode and by a successful save; it decides the confirm button label
     * and whether plate and type rows are inputs or plain text.
     */
    private boolean isEditing = false;

    /**
     * Adapter rows fetched from getEditableItems, index 0 only: the plate-number input in edit
     * mode, or the assessment-amount input when reviewing a confirmed event.
     */
    private List<AlarmEvent> plateItems;
    /**
     * Adapter rows fetched from getSelectableItems. In edit mode index 0 is car type and 1 is
     * violation type; when confirmed, 0 is level and 1 is responsible unit; when pending, 0 is
     * responsible unit.
     */
    private List<AlarmEvent> typeItems;

    private TextView deleteButton;
    private TextView editButton;
    private TextView confirmButton;

    /**
     * Ids of in-flight SDK requests; each is kept so onDestroy can cancel it, and
     * trafficConfRequestId is also cancelled before each new config query.
     */
    private String processRequestId;
    private String trafficTypesRequestId;
    private String alarmDetailRequestId;
    private String deleteRequestId;
    private String reviewRequestId;
    private String reportDetailRequestId;
    private String trafficConfRequestId;
    private String addRequestId;

    /**
     * Set from the chosen violation option's content and sent, with selectedCategoryId, to
     * getTrafficAlarmConfList.
     */
    private String selectedViolationId;
    /**
     * Config code sent as the upload's configId. It is cleared when the car type changes and set
     * again when a violation is chosen.
     */
    private String selectedCode;
    /**
     * Car-type code as text. queryTrafficAlarmConf parses it to an int, and submitDeviceAlarm
     * checks it for plate validation.
     */
    private String selectedCategoryId;

    /**
     * Picker sources. The first AlarmReportItem argument (1, 2 or 3) comes back as getAlarmId in
     * logicCloser and picks the branch that handles the choice.
     */
    private List<AlarmReportItem> processOptions = new ArrayList<>();
    private List<AlarmReportItem> trafficTypeOptions = new ArrayList<>();
    /**
     * Subset of trafficTypeOptions whose title matches the current car type; it is refilled by the
     * edit button and by each car-type choice.
     */
    private List<AlarmReportItem> violationOptions = new ArrayList<>();
    /**
     * Fixed level options. Their title "0", "1" or "2" is mapped to an assessment amount in
     * logicCloser.
     */
    private List<AlarmReportItem> levelOptions =
            Arrays.asList(new AlarmReportItem(3, "0", "一般"),
                    new AlarmReportItem(3, "1", "严重"),
                    new AlarmReportItem(3, "2", "非常严重"));

    /**
     * Report detail from the first startup request; the edit button reads its config id, so
     * editing relies on that request having succeeded.
     */
    private AlarmDetail reportDetail;
    /**
     * Confirm button visibility after role rules are applied, captured so the row-building
     * branches below can depend on it.
     */
    private boolean confirmVisible;

    /**
     * Departments chosen in the picker or preloaded by loadDepartments; submitReview needs exactly
     * one.
     */
    private List<OrganizationNode> selectedDepartments = new ArrayList<>();

    private String plateNumberPattern =
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-HJ-NP-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$";

    /**
     * Position of the first of five consecutive assessment rows, set only when an editable event
     * is bound; queryTrafficAlarmConf writes offsets 0 to 4 from here.
     */
    private int assessmentRowIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        initLayouts(R.layout.activity_event_detail, R.layout.activity_main_title_layout);

        alarmId = getIntent().getStringExtra(EXTRA_ALARM_ID);
        // Same key value as EXTRA_ALARM_TITLE, written as a literal.
        alarmTitle = getIntent().getStringExtra("alarmTitle");

        // Without an id nothing can be loaded, so the screen shows a missing-parameter message and
        // closes before any view or request is set up.
        if (StringUtils.isEmpty(alarmId))
        {
            setStatusBar(R.string.common_missing_parameter);
            finish();
            return;
        }

        setTitleText(alarmTitle);
        // Roles must be known before the first bind, because bindAlarmDetail uses them to hide
        // buttons.
        loadUserRoles();
        initView();

        // Runs after initView because the load callbacks post on eventTypeView and bind into the
        // adapters it creates.
        loadAlarmDetails();
    }

    @Override
    public void onDestroy()
    {

        // Cancels each request that was started. Ids are not cleared when a request completes, so
        // finished requests are passed to cancelRequester too.
        if (!TextUtils.isEmpty(processRequestId))
        {
            BelvilorSdk.getInstance().cancelRequester(processRequestId);
        }

        if (!TextUtils.isEmpty(trafficTypesRequestId))
        {
            BelvilorSdk.getInstance().cancelRequester(trafficTypesRequestId);
        }

        if (!TextUtils.isEmpty(alarmDetailRequestId))
        {
            BelvilorSdk.getInstance().cancelRequester(alarmDetailRequestId);
        }

        if (!TextUtils.isEmpty(reportDetailRequestId))
        {
            BelvilorSdk.getInstance().cancelRequester(reportDetailRequestId);
        }

        if (!TextUtils.isEmpty(reviewRequestId))
        {
            BelvilorSdk.getInstance().cancelRequester(reviewRequestId);
        }

        if (!TextUtils.isEmpty(deleteRequestId))
        {
            BelvilorSdk.getInstance().cancelRequester(deleteRequestId);
        }

        if (!TextUtils.isEmpty(addRequestId))
        {
            BelvilorSdk.getInstance().cancelRequester(addRequestId);
        }

        if (!TextUtils.isEmpty(trafficConfRequestId))
        {
            BelvilorSdk.getInstance().cancelRequester(trafficConfRequestId);
        }

        super.onDestroy();
    }

    private void bindAlarmDetail(AlarmDetailResponse alarmDetailResponse)
    {

        List<AlarmEvent> items = new ArrayList<>();

        // Pulls the parts of the response that the rows and later submits read; records and units
        // are iterated without null checks, so the response is expected to carry lists.
        alarmInfo = alarmDetailResponse.getAlarmEntity();
        eventInfo = alarmDetailResponse.getAlarmConfigInfo();
        ownerInfo = alarmDetailResponse.getVehicleInfo();
        records = alarmDetailResponse.getAlarmDisposeInfo();
        units = alarmDetailResponse.getOrganList();

        // 交通延展处理,1为交通违章延展字段,否则为原有业务
        isEditable = eventInfo.getEventType() == 1;
        // 0-待确认;1-已确认;2-已复核
        int state = alarmInfo.getConfirmState();
        // Colours the state label per confirm state; any unknown value uses the same colour as
        // pending.
        if (state == 0)
        {
            eventStateView.setTextColor(getResources().getColor(R.color.color_FE9556));
        }
        else if (state == 1)
        {
            eventStateView.setTextColor(getResources().getColor(R.color.color_FFC72F));
        }
        else if (state == 2)
        {
            eventStateView.setTextColor(getResources().getColor(R.color.color_67C23A));
        }
        else
        {
            eventStateView.setTextColor(getResources().getColor(R.color.color_FE9556));
        }

        // Edit only appears for a traffic event that is still pending and not already being
        // edited.
        editButton.setVisibility(isEditable && isPending && !isEditing ? View.VISIBLE : View.GONE);

        // Confirm shows for pending or confirmed events; for a reviewed event (state 2) both flags
        // are false, so it is hidden, and delete is hidden by the next rule as well.
        confirmButton.setVisibility(!isPending && !isConfirmed ? View.GONE : View.VISIBLE);
        deleteButton.setVisibility(isPending && !isEditing || isConfirmed ? View.VISIBLE
                : View.GONE);

        // Role override: a submitter without the reviewer role gets no actions once an event is
        // confirmed, and a reviewer without the submitter role gets none while it is pending.
        if (isSubmitterRole && !isReviewerRole && isConfirmed
                || !isSubmitterRole && isReviewerRole && isPending)
        {
            editButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        // Captured after the role override, so the review input rows below appear only when the
        // user can actually press confirm.
        confirmVisible = confirmButton.getVisibility() == View.VISIBLE;

        // In edit mode confirm saves the edited alarm; otherwise it submits the status change.
        confirmButton.setText(
                isEditing ?
                        R.string.common_btn_save :
                        R.string.common_confirm_violation);

        pictureAdapter.setImageUrls(alarmInfo.getUrlList());



        eventTypeView.setText(alarmInfo.getTypeGroupName());
        eventStateView.setText(alarmInfo.getConfirmStateName());

        items.add(createTextEvent(R.string.common_alarm_source, alarmInfo.getSourceTypeName()));

        items.add(createTextEvent(R.string.home_mine_center_alarm_things_happened_address,
                alarmInfo.getAlarmLocate()));

        // In edit mode these three rows become inputs whose hint strings the click listener below
        // uses to pick the picker; outside edit mode they are plain text.
        if (isEditable)
        {
            if (isEditing)
            {
                items.add(createCodeTextEvent(R.string.home_mine_center_alarm_event_car_number,
                        R.string.home_mine_center_alarm_event_car_number_hint,
                        alarmInfo.getDeviceId()));
                items.add(createValueTextEvent(R.string.home_mine_center_alarm_event_car_type,
                        R.string.home_mine_center_alarm_event_car_type_hint, eventInfo.getCarTypeName()));
                items.add(createValueTextEvent(R.string.home_mine_center_alarm_event_violation_type,
                        R.string.home_mine_center_alarm_event_violation_type_hint, eventInfo.getInfringe()));
            }
            else
            {
                items.add(createTextEvent(R.string.home_mine_center_alarm_event_car_number,
                        alarmInfo.getDeviceId()));
                items.add(createTextEvent(R.string.home_mine_center_alarm_event_car_type,
                        eventInfo.getCarTypeName()));
                items.add(createTextEvent(R.string.home_mine_center_alarm_event_violation_type,
                        eventInfo.getInfringe()));
            }
        }

        items.add(createTextEvent(R.string.home_mine_center_alarm_event_description,
                alarmInfo.getRemark()));

        // The five assessment rows must stay consecutive and in this order, because
        // queryTrafficAlarmConf fills them by offset. With the six earlier editable rows (source,
        // address, plate, car type, violation, description), assessmentRowIndex is 6.
        if (isEditable)
        {
            items.add(createTextEvent(R.string.event_detail_examination_content,
                    eventInfo.getAssessDetails()));
            assessmentRowIndex = items.size()-1;
            items.add(createTextEvent(R.string.event_detail_examining_individuals, eventInfo.getPersonPenalty()));
            items.add(createTextEvent(R.string.event_detail_responsible_unit_for_assessment,
                    eventInfo.getUnitPenalty()));
            items.add(createTextEvent(R.string.event_detail_grade, eventInfo.getLevel()));
            items.add(
                    createTextEvent(R.string.event_detail_deduction, "" + eventInfo.getDeduct()));
        }

        items.add(createTextEvent(R.string.home_mine_center_alarm_detail_alarm_user,
                alarmInfo.getManuallyCreate()));

        items.add(createTextEvent(R.string.home_mine_center_alarm_detail_report_time,
                alarmInfo.getAlarmTime()));

        if (isEditable && ownerInfo != null)
        {
            items.add(createSimpleEvent(R.string.event_detail_car_owner_information));
            items.add(createTextEvent(R.string.event_detail_personnel_category,
                    ownerInfo.getTypeName()));
            items.add(createTextEvent(R.string.event_detail_owner_name, ownerInfo.getPersonName()));
            items.add(
                    createTextEvent(R.string.event_detail_owner_phone_number, ownerInfo.getMobile()));
            items.add(createTextEvent(R.string.event_detail_identification_number,
                    ownerInfo.getIdCardNo()));
            items.add(createTextEvent(R.string.info_retrieval_unit, ownerInfo.getOrgName()));
        }

        if (!isEditable && confirmVisible || isReviewed || isConfirmed)
        {
            items.add(createSimpleEvent(R.string.event_detail_audit_information));
        }

        // Defaults to the alarm's update time and is replaced by the update time of the first
        // record whose confirm state is "1".
        String shiftAuditTime = alarmInfo.getUpdateTime();
        for (AlarmRectificationInfo record : records)
        {
            if ("1".equals(record.getConfirmState()))
            {
                shiftAuditTime = record.getUpdateTime();
                break;
            }
        }

        if (isEditable && (isReviewed || isConfirmed))
        {
            items.add(createTextEvent(R.string.shift_audit_time, shiftAuditTime));
        }

        // Non-traffic events: a pending event the user can confirm gets a flagged responsible-unit
        // picker, while later states show the stored first unit and the audit time.
        if (!isEditable)
        {
            if (isPending)
            {
                if (confirmVisible)
                    items.add(createValueEvent(R.string.event_detail_responsible_unit,
                            R.string.event_detail_responsible_unit_hint).withFlagged(true));
            }
            else
            {
                if (isConfirmed && units.size() > 0)
                {
                    items.add(createTextEvent(R.string.event_detail_responsible_unit,
                            units.get(0).getName()));
                }

                items.add(createTextEvent(R.string.shift_audit_time, shiftAuditTime));
            }
        }

        if (isEditable && isReviewed)
        {
            // The review time is taken from the second record, so it is shown only when exactly
            // two records exist.
            if (records.size() == 2)
            {
                items.add(createSimpleEvent(R.string.event_detail_review_information));
                items.add(createTextEvent(R.string.common_review_time,
                        records.get(1).getUpdateTime()));
            }
        }

        // Reviewing a confirmed non-traffic event needs three flagged inputs: a level picker, an
        // assessment-amount input with priority 2, and a responsible-unit picker; submitReview
        // reads them back by index.
        if (!isEditable && isConfirmed && confirmVisible)
        {
            items.add(createSimpleEvent(R.string.event_detail_review_information));
            items.add(
                    createValueEvent(R.string.home_mine_center_alarm_violation_level,
                            R.string.home_mine_center_alarm_violation_level_hint)
                            .withFlagged(true));
            items.add(createCodeEvent(R.string.event_detail_assessment_amount,
                    R.string.event_detail_assessment_amount_hint).withFlagged(true).withPriority(2));
            items.add(createValueEvent(R.string.event_detail_responsible_unit,
                    R.string.event_detail_responsible_unit_hint).withFlagged(true));
        }

        // A reviewed event shows its stored level, the unit penalty as the assessment amount, and
        // the first unit, but only when a unit exists.
        if (!isEditable && isReviewed)
        {
            if (units.size() > 0)
            {
                items.add(createSimpleEvent(R.string.event_detail_review_information));
                items.add(createTextEvent(R.string.home_mine_center_alarm_violation_level,
                        eventInfo.getLevel()));
                items.add(
                        createTextEvent(R.string.event_detail_assessment_amount,
                                eventInfo.getUnitPenalty()));
                items.add(createTextEvent(R.string.event_detail_responsible_unit,
                        units.get(0).getName()));
            }
        }

        detailAdapter.setData(items);

        // Routes taps by comparing the tapped view's hint with the hint resources. A row whose
        // hint matches none of them does nothing, and a hint change in resources changes the
        // routing.
        detailAdapter.setContentClickListener(view -> {

            TextView contentTextView = (TextView) view;

            String hintText = contentTextView.getHint().toString();

            if (hintText.equals(getString(R.string.home_mine_center_alarm_event_car_type_hint)))
            {
                showOptionPicker(view, processOptions);
            }

            if (hintText.equals(
                    getString(R.string.home_mine_center_alarm_event_violation_type_hint)))
            {
                showOptionPicker(view, violationOptions);
            }

            if (hintText.equals(getString(R.string.event_detail_responsible_unit_hint)))
            {
                showDepartmentPicker(contentTextView);
            }

            if (hintText.equals(getString(R.string.home_mine_center_alarm_violation_level_hint)))
            {
                // The level choice writes a fee into the amount input, so the editable rows are
                // captured before the picker opens.
                plateItems = detailAdapter.getEditableItems();
                showOptionPicker(view, levelOptions);
            }
        });

        // For a confirmed non-traffic event the selectable rows are captured, and if an audit
        // record exists the first stored unit is looked up so the unit picker starts with it
        // selected.
        if (!isEditable && isConfirmed)
        {
            typeItems = detailAdapter.getSelectableItems();

            for (AlarmRectificationInfo record : records)
            {
                if ("1".equals(record.getConfirmState()) && units.size() > 0)
                {
                    loadDepartments(Collections.singletonList(units.get(0).getId()));
                    break;
                }
            }
        }
    }

    private void showDepartmentPicker(TextView contentTextView)
    {

        // The dialog is seeded with the current selection. Its result replaces selectedDepartments
        // and shows the selected count in the row, or clears the row when nothing is chosen.
        DepartmentSelectDialog dialog = new DepartmentSelectDialog(this, organizationNodes ->
        {

            selectedDepartments = organizationNodes;
            List<String> organizationIds = new ArrayList<>();
            if (selectedDepartments != null
                    && selectedDepartments.size() > 0)
            {
                for (OrganizationNode node : selectedDepartments)
                {
                    organizationIds.add(node.getOrganizationId());
                }
                contentTextView.setText("已选择" + selectedDepartments.size() + "个部门");
            }
            else
            {
                contentTextView.setText("");
            }
        }, selectedDepartments);
        dialog.build().show();
    }

    private void showOptionPicker(View attached, List<AlarmReportItem> items)
    {

        // The popup is anchored to the tapped row and given its width; the choice is handled in
        // logicCloser.
        AlarmReportDialog dialog = new AlarmReportDialog(this, attached);

        dialog.setPopupWidth(attached.getWidth());

        dialog.setReportItems(items);

        dialog.setOnReportSelectListener(item -> logicCloser(dialog, item));

        dialog.showPopupWindow(attached);
    }

    private void logicCloser(AlarmReportDialog dialog, AlarmReportItem item)
    {

        // Dismisses the popup first, then applies the choice by its group id: 1 for car type, 2
        // for violation type, 3 for level.
        dialog.dismiss();

        Log.d("EventDetail", " -=-=-=- ReportDialogInfo:" + item);

        if (item.getAlarmId() == 1)
        {

            // A new car type invalidates the violation choice: the code and violation row are
            // cleared, and violationOptions is rebuilt from trafficTypeOptions whose title equals
            // the chosen code.
            selectedCategoryId = item.getTitle();
            selectedCode = "";
            violationOptions.clear();
            // Needs typeItems from the edit button or the confirm/bind capture; index 0 is the
            // car-type row and 1 the violation row in edit mode.
            typeItems.get(0).setText(item.getContent());
            typeItems.get(1).setText("");
            for (AlarmReportItem reportItem : trafficTypeOptions)
            {
                if (item.getTitle().equals(reportItem.getTitle()))
                {
                    violationOptions.add(reportItem);
                }
            }
        }

        if (item.getAlarmId() == 2)
        {
            // violation
            selectedCode = "" + item.getStatus();
            // The violation id sent to the config query is the option's content text, the same
            // text shown in the row; the query then refills the assessment rows.
            selectedViolationId = item.getContent();
            typeItems.get(1).setText(item.getContent());
            queryTrafficAlarmConf();
        }

        if (item.getAlarmId() == 3)
        {
            typeItems.get(0).setText(item.getContent());
            // Maps the level key to a fixed amount, for example "1" gives "2000"; any other key
            // leaves the amount empty. It needs plateItems captured by the level-picker click.
            String fee = "";
            if (item.getTitle().equals("0"))
            {
                fee = "1000";
            }
            if (item.getTitle().equals("1"))
            {
                fee = "2000";
            }
            if (item.getTitle().equals("2"))
            {
                fee = "4000";
            }
            plateItems.get(0).setText(fee);
        }

        // The rows were changed in place, so the whole list is redrawn.
        detailAdapter.notifyDataSetChanged();

    }

    private void queryTrafficAlarmConf()
    {

        // Cancels any earlier query so a slower older answer cannot overwrite the rows after a
        // newer choice.
        if (!TextUtils.isEmpty(trafficConfRequestId))
        {
            BelvilorSdk.getInstance().cancelRequester(trafficConfRequestId);
        }
        // Needs both a car type and a violation. A non-numeric car type logs and returns, leaving
        // the rows as they were.
        if (!TextUtils.isEmpty(selectedCategoryId) && !TextUtils.isEmpty(selectedViolationId))
        {
            int carType;
            try
            {
                carType = Integer.parseInt(selectedCategoryId);
            } catch (NumberFormatException e)
            {
                Log.e("EventDetail", " -=-=-=- parseInt Error ", e);
                return;
            }

            AlarmEvent immediate;
            // Clears and highlights the five assessment rows while the query runs; this step
            // relies on assessmentRowIndex having been set by an editable bind.
            for (int i = 0; i < 5; i++)
            {
                immediate = detailAdapter.getItems().get(assessmentRowIndex + i);
                immediate.setText("");
            }
            detailAdapter.setHighlight(assessmentRowIndex, 5, true);

            trafficConfRequestId = BelvilorSdk.getInstance()
                    .getTrafficAlarmConfList(carType, selectedViolationId,
                            (success, code, response) -> {
                                if (success)
                                {
                                    // Only the first config in the list is used. On failure or an
                                    // empty list the five rows stay blank and highlighted.
                                    if (assessmentRowIndex >= 0
                                            && response.getConfigList().size() > 0)
                                    {
                                        AlarmEvent event;
                                        AlarmConfig conf;
                                        conf = response.getConfigList().get(0);

                                        event = detailAdapter.getItems().get(assessmentRowIndex);

                                        event.setText(conf.getAssessDetails());

                                        event = detailAdapter.getItems()
                                                .get(assessmentRowIndex + 1);
                                        event.setText(conf.getPersonPenalty());

                                        event = detailAdapter.getItems()
                                                .get(assessmentRowIndex + 2);
                                        event.setText(conf.getUnitPenalty());

                                        event = detailAdapter.getItems()
                                                .get(assessmentRowIndex + 3);
                                        event.setText(conf.getLevel());
                                        event = detailAdapter.getItems()
                                                .get(assessmentRowIndex + 4);
                                        event.setText(String.valueOf(conf.getDeduct()));

                                        detailAdapter.setHighlight(assessmentRowIndex, 5, false);
                                    }


                                }
                            });
        }
    }

    private void loadAlarmDetails()
    {
        // Parsed once and shared by both detail requests.
        int alarmIdInt = Integer.valueOf(alarmId);

        showLoadingRes(R.string.common_requesting);

        // Starts the report-detail request at once, then the other three at 50, 100 and 150 ms on
        // the view's handler. Responses can arrive in any order; each success adds to loadedCount
        // and each response schedules a check.
        reportDetailRequestId = BelvilorSdk.getInstance()
                .getNewReportDetailResponse(
                        alarmIdInt,
                        (success, code, response) -> {
                            if (success)
                            {
                                loadedCount++;
                                // Seeds the car type and code from the report detail; the edit
                                // button later overwrites them from the event and the report's
                                // config id.
                                reportDetail = response.getAlarmDetail();
                                selectedCategoryId = reportDetail.getCarType();
                                selectedCode = reportDetail.getTypeGroup();
                            }
                            checkLoadTimeout();
                        });

        eventTypeView.postDelayed(() -> {
            processRequestId =
                    BelvilorSdk.getInstance().getAlarmProcessAndLevel(4, (success, code, response) -> {
                        if (success)
                        {
                            loadedCount++;
                            processOptions.clear();
                            for (InfringeConfig config : response.getList())
                            {
                                // Car-type options use the config code as title and its rank as
                                // content, so logicCloser's group 1 reads the code from the title.
                                processOptions.add(
                                        new AlarmReportItem(1,
                                                "" + config.getCode(), config.getRank()));
                            }
                        }
                        checkLoadTimeout();
                    });
        }, 50);


        eventTypeView.postDelayed(() -> trafficTypesRequestId = BelvilorSdk.getInstance()
                .getTrafficAlarmTypes((success, code, response) -> {
                    if (success)
                    {
                        loadedCount++;
                        trafficTypeOptions.clear();
                        for (InfringeConfig config : response.getConfigList())
                        {
                            // Violation options carry the car type as text in a title slot, which
                            // logicCloser and the edit button match against the car-type code.
                            trafficTypeOptions.add(
                                    new AlarmReportItem(2,
                                            config.getId(), "" + config.getCarType(),
                                            config.getInfringe()));
                        }
                    }
                    checkLoadTimeout();
                }), 100);

        eventTypeView.postDelayed(() -> alarmDetailRequestId = BelvilorSdk.getInstance()
                .getNewAlarmDetailResponse(
                        alarmIdInt,
                        (success, code, response) -> {
                            if (success)
                            {
                                // Only this response clears the loading dialog and sets the state
                                // flags; bindAlarmDetail reads those flags, so they must be set
                                // before the bind.
                                loadedCount++;
                                dismissLoadingDialog();
                                alarmInfoResponse = response;
                                auditState = alarmInfoResponse.getAlarmEntity().getConfirmState();
                                isPending = auditState == 0;
                                isConfirmed = auditState == 1;
                                isReviewed = auditState == 2;
                                bindAlarmDetail(response);
                            }
                            checkLoadTimeout();
                        }), 150);
    }

    private void checkLoadTimeout()
    {
        // Runs 3 s after each response and closes the screen if fewer than 4 requests have
        // succeeded. For example, if only the violation-type request fails, the count stops at 3
        // and the screen closes with a load-failure message. After one full load the count stays
        // at 4 or more, so later reloads never trigger it.
        eventTypeView.postDelayed(() -> {
            if (loadedCount < 4) {
                finish();
                setStatusBar(R.string.error_common_loading_fail); }
        }, 3000);
    }

    private void loadUserRoles()
    {
        // The role flags test for the exact strings "1004" and "1002" in the list AppConfig
        // returns.
        List<String> roles = AppConfig.getUsageHistory();
        isSubmitterRole = roles.contains("1004");
        isReviewerRole = roles.contains("1002");
    }

    private void submitReview()
    {

        // A status-change request of type 0 for this alarm and the current user's id.
        AlarmStatusDealRequest value =
                new AlarmStatusDealRequest("/uas/v1/api/ecs/alarm/info/status/modify");

        value.setType(Integer.valueOf(0));
        value.setId(Integer.valueOf(alarmId));

        value.setUid(AppConfig.getSharedInstance().getId());

        List<String> departments = new ArrayList<>();

        // Only non-traffic events that are pending or confirmed send review data; for other cases
        // the request goes out with an empty department list.
        if (!isEditable && (isPending || isConfirmed))
        {
            if (isConfirmed)
            {
                // A confirmed event also needs a level (selectable row 0) and an amount (editable
                // row 0); each missing value shows its hint and stops.
                value.setLevel(typeItems.get(0).getText());
                value.setUnitPenalty(plateItems.get(0).getText());

                if (TextUtils.isEmpty(value.getLevel()))
                {
                    ToastUtils.showToast(this,
                            getString(R.string.home_mine_center_alarm_violation_level_hint));
                    return;
                }

                if (TextUtils.isEmpty(value.getUnitPenalty()))
                {
                    ToastUtils.showToast(this,
                            getString(R.string.event_detail_assessment_amount_hint));
                    return;
                }
            }

            for (OrganizationNode node : selectedDepartments)
            {
                departments.add(node.getOrganizationId());
            }

            // Exactly one department is required: zero or more than one shows a message and sends
            // nothing.
            if (departments.size() == 0)
            {
                ToastUtils.showToast(this,
                        getString(R.string.alarm_select_responsible_department2));
                return;
            }

            if (departments.size() > 1)
            {
                ToastUtils.showToast(this,
                        getString(R.string.alarm_event_reporting_unit_limit_hint1));
                return;
            }
        }

        value.setOrgans(departments);

        // On success the alarm list is told to refresh and the screen closes; on failure the
        // server message is shown when present.
        reviewRequestId = BelvilorSdk.getInstance().reviewAlarm(value, (success, code, response) -> {
            if (success)
            {
                notifyAlarmRefresh();
                finish();
            }
            else
            {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(response.getRetMsg()))
                {
                    ToastUtils.showToast(this, response.getRetMsg());
                }
            }
        });
    }

    private void notifyAlarmRefresh()
    {
        // Posts a plain String on the default EventBus, so subscribers must listen for String
        // events and check this text.
        EventBus.getDefault().post("refreshAlarmFragment");
    }

    private void submitDeviceAlarm()
    {
        // Checks run in order: plate, car type, plate format (only for car types "1" and "2"),
        // then violation type, and the first failure shows its hint. selectedCategoryId must not
        // be null here; the edit button sets it.
        String alarmNumber = plateItems.get(0).getText();

        if (TextUtils.isEmpty(alarmNumber))
        {
            ToastUtils.showToast(this, getString(R.string.home_mine_center_alarm_event_car_number_hint));
            return;
        }
        if (TextUtils.isEmpty(typeItems.get(0).getText()))
        {
            ToastUtils.showToast(this, getString(R.string.home_mine_center_alarm_event_car_type_hint));
            return;
        }

        if ((selectedCategoryId.equals("1") || selectedCategoryId.equals("2"))
                && !Pattern.compile(plateNumberPattern).matcher(alarmNumber).matches())
        {
            ToastUtils.showToastRes(this, R.string.home_mine_center_alarm_event_car_number_validation);
            return;
        }

        if (TextUtils.isEmpty(typeItems.get(1).getText()))
        {
            ToastUtils.showToast(this, getString(R.string.home_mine_center_alarm_event_violation_type_hint));
            return;
        }

        AlarmUploadInfo request = new AlarmUploadInfo();
        // Most fields are copied from the loaded alarm; only the plate and the config code come
        // from the edits.
        request.setTypeCode(alarmInfoResponse.getAlarmEntity().getTypeGroup());
        request.setAlarmLocate(alarmInfoResponse.getAlarmEntity().getAlarmLocate());
        // Keeps only the part of the alarm time before the first space.
        request.setAlarmTime(alarmInfoResponse.getAlarmEntity().getAlarmTime().split(" ")[0]);
        request.setAlarmId(alarmInfoResponse.getAlarmConfigInfo().getAlarmId() + "");
        request.setPlateNo(alarmNumber);
        request.setRemark(alarmInfoResponse.getAlarmEntity().getRemark());
        request.setConfigId(selectedCode + "");
        request.setType(2);
        // The submit unit is sent only when present and must be numeric, or parseInt throws.
        if (!TextUtils.isEmpty(alarmInfoResponse.getAlarmEntity().getSubmitUnit()))
        {
            request.setSubmitUnit(
                    Integer.parseInt(alarmInfoResponse.getAlarmEntity().getSubmitUnit()));
        }
        request.setCreateBy(alarmInfoResponse.getAlarmEntity().getManuallyCreate());

        List<String> picList = new ArrayList<>();
        for (String url : alarmInfoResponse.getAlarmEntity().getUrlList())
        {
            // Each picture url loses its first five characters and anything from the first "?".
            picList.add(url.substring(5).split("\\?")[0]);
        }
        request.setEditUrlReportAgain(picList);
        addRequestId =
                BelvilorSdk.getInstance().addDeviceAlarmInfoNewSteel(request, (success, code, response) -> {
                    // On success edit mode ends and everything reloads, and the new alarm-detail
                    // answer rebuilds the rows.
                    if (success)
                    {
                        isEditing = false;
                        loadAlarmDetails();
                    }
                    else
                    {
                        ResultNotifier.showResult(code, response);
                    }
                });
    }

    private void onDeleteClick(View view)
    {
        // Asks for confirmation first. The dialog closes as soon as the request starts, without
        // waiting for the result.
        showMessageDialog(getString(R.string.module_delete_sure), new ConfirmCallback()
        {
            @Override
            public void onConfirm(Dialog dialog)
            {
                deleteRequestId =
                        BelvilorSdk.getInstance().deleteAlarmItem(alarmId, (success, code, response) -> {
                            if (success)
                            {
                                notifyAlarmRefresh();
                                // Returns RESULT_OK with "delete" set to true so the caller can
                                // drop the item, then closes.
                                setResult(RESULT_OK, new Intent().putExtra("delete", true));
                                finish();
                            }
                            else
                            {
                                ResultNotifier.showResult(code, response);
                            }
                        });

                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog)
            {
                dialog.dismiss();
            }
        });
    }

    private void initView()
    {
        eventTypeView = findViewById(R.id.tv_event_type);
        eventStateView = findViewById(R.id.tv_event_state);
        pictureList = findViewById(R.id.rv_picture);
        contentList = findViewById(R.id.rv_content);
        confirmButton = findViewById(R.id.tv_confirm);
        editButton = findViewById(R.id.tv_edit);
        // The view tv_sure is reused as the delete button and relabelled.
        deleteButton = findViewById(R.id.tv_sure);
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setText(getResources().getText(R.string.common_btn_delete));

        deleteButton.setOnClickListener(this::onDeleteClick);

        editButton.setOnClickListener(view -> {

            // Limits violation choices to the event's current car type and presets the car type
            // and config code. setEditMode rebuilds the rows, so typeItems is fetched afterwards
            // to point at the new ones.
            violationOptions.clear();
            for (AlarmReportItem item : trafficTypeOptions)
            {
                if (item.getTitle().equals("" + eventInfo.getCarType()))
                {
                    violationOptions.add(item);
                }
            }

            selectedCategoryId = "" + eventInfo.getCarType();
            selectedCode = reportDetail.getConfigId();

            setEditMode(true);
            typeItems = detailAdapter.getSelectableItems();
        });

        confirmButton.setOnClickListener(view -> {

            // Row references are refreshed on every press because each bind replaces the adapter's
            // rows. isEditing only changes in the save callback, so at most one of the two
            // branches below runs per press.
            plateItems = detailAdapter.getEditableItems();
            typeItems = detailAdapter.getSelectableItems();

            if (isEditing)
            {
                submitDeviceAlarm();
            }

            if (!isEditing && (isPending || isConfirmed))
            {
                submitReview();
            }
        });

        pictureAdapter = new OrderAppendixAdapter(this);
        pictureAdapter.setMultiMode(false);
        // Tapping a gallery photo opens the viewer with a one-entry list holding its url and a
        // blank name, starting at index 0.
        pictureAdapter.setListener((item) -> {
            if (item instanceof GalleryPhoto)
            {
                List<Map<String, String>> list = new ArrayList<>();
                Map<String, String> map = new HashMap<>();
                map.put("photoactivity_image_url", item.getUrl());
                map.put("photoactivity_image_name", "");
                list.add(map);

                PhotoActivity.start(list, 0);
            }
        });
        pictureList.addItemDecoration(new GridItemDecoration(20, 0));
        pictureList.setAdapter(pictureAdapter);

        detailAdapter = new EventDetailAdapter();
        contentList.setAdapter(detailAdapter);
    }

    private void setEditMode(boolean editing)
    {

        // Rebuilds every row from the stored response, so edits not yet saved are dropped and
        // earlier row references go stale.
        isEditing = editing;

        bindAlarmDetail(alarmInfoResponse);
    }

    @Override
    public void onBackPressed()
    {
        // Back leaves edit mode instead of closing the screen, discarding unsaved edits.
        if (isEditing)
        {
            setEditMode(false);
        }
        else
        {
            super.onBackPressed();
        }
    }

    private void loadDepartments(List<String> organizationIds)
    {
        // Fetches the whole department tree and looks up each id; a match arrives as the node
        // carried by ReportException and is added only when it has a name.
        if (CollectionUtils.isEmpty(organizationIds))
        {
            return;
        }
        BelvilorSdk.getInstance().getNewTreeDepartment((success, code, response) -> {
            if (response != null && response.getDepartmentList() != null)
            {
                for (String organizationId : organizationIds)
                {
                    if (!CollectionUtils.isEmpty(response.getDepartmentList()))
                    {
                        try
                        {
                            findDepartment(organizationId, response.getDepartmentList());
                        } catch (ReportException e)
                        {
                            if (e.getError() != null
                                    && !StringUtils.isEmpty(e.getError().getOrganizationName()))
                            {
                                selectedDepartments.add(e.getError());
                            }
                        }
                    }
                }

                // Shows the count in the responsible-unit row, which is selectable row 0 when
                // pending and row 1 when confirmed, then redraws.
                if (isPending && typeItems.size() > 0)
                {
                    typeItems.get(0).setText(CollectionUtils.isEmpty(selectedDepartments) ? ""
                            : "已选择" + selectedDepartments.size() + "个部门");
                }
                if (isConfirmed && typeItems.size() > 0)
                {
                    typeItems.get(1).setText(!CollectionUtils.isEmpty(selectedDepartments)
                            ? "已选择" + selectedDepartments.size() + "个部门" : "");
                }
                detailAdapter.notifyDataSetChanged();
            }
        });
    }

    // 递归查找部门,找到的节点通过抛出 ReportException 返回
    private OrganizationNode findDepartment(String organizationId, List<OrganizationNode> nodes)
            throws ReportException
    {
        // The return value is unused: a match is only signalled by the thrown exception, and an
        // empty list or no match simply returns null.
        if (CollectionUtils.isEmpty(nodes))
        {
            return null;
        }
        // Depth-first search: each node is checked before its children, so the first match in that
        // order wins.
        for (OrganizationNode node : nodes)
        {
            if (node.getOrganizationId().equals(organizationId))
            {
                throw new ReportException(node);
            }
            // A match deep in the tree throws straight out through every recursive level to
            // loadDepartments.
            if (!CollectionUtils.isEmpty(node.getChildren()))
            {
                findDepartment(organizationId, node.getChildren());
            }
        }
        return null;
    }


}
