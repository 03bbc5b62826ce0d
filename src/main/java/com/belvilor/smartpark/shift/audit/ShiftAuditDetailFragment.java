/*
 * Shows one shift-change application fetched by its id, and lets an administrator approve or
 * reject another user's application or lets the applicant open the rule-change screen.
 * onIntentReceived reads the administrator flag and the id, and onViewReady binds the views and
 * calls loadDetail. The detail result flows through AuditCallback into showDetail, which stores
 * the record and sets the status colors, groups and button labels. A submitted audit posts a
 * ShiftRefreshEvent on success, and NeedRefreshDate answers it on the main thread by fetching the
 * detail again so the new status shows. onDestroy cancels the requester's calls and drops the
 * requester and the callback.
 */
package com.belvilor.smartpark.shift.audit;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.belvilor.basemodule.base.BaseDialog;
import com.belvilor.basemodule.base.titlebar.ToastHost;
import com.belvilor.http.protocol.base.BaseBean;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.AppConfig;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.schedule.ShiftManagerFragment;
import com.belvilor.smartpark.shift.event.ShiftRefreshEvent;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.towerlibrary.protocol.schedule.ShiftRecordDetail;
import com.belvilor.towerlibrary.protocol.schedule.ShiftRecordDetailResponse;
import com.belvilor.towerlibrary.protocol.schedule.ShiftRecordListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排班申请审核/详情页面
 *
 */

public class ShiftAuditDetailFragment extends BaseFragment2 implements ToastHost {

    /**
     * Intent keys read in onIntentReceived. A missing flag defaults to false, and a missing or
     * empty id makes loadDetail and NeedRefreshDate show a data-error toast instead of sending a
     * request.
     */
    public static final String EXTRA_ADMINISTRATOR = "administrator";
    public static final String EXTRA_APPLY_ID = "apply_id";

    /**
     * Together with isOwnRecord this picks the mode: true on another user's record means audit
     * mode with the refuse and agree dialogs, and any other case gets the applicant's buttons.
     */
    private boolean isAdministrator;

    private String applyId;

    private TextView statusView;

    private TextView applicantView;

    private TextView applicantRuleView;

    private TextView applicantRuleDataView;

    private TextView applicantRuleTimeView;

    private TextView replaceApplicantView;

    private TextView replaceRuleView;

    private TextView replaceRuleDataView;

    private TextView auditMemberView;

    private TextView auditTimeView;

    private Group successGroup;

    private Group reviewGroup;

    private Button leftButton;

    private Button rightButton;

    private Button confirmButton;

    /**
     * Null until the first successful detail result and replaced on each later one. While it is
     * null, isOwnRecord is false and the applicant branch of onLeftClick returns without doing
     * anything.
     */
    private ShiftRecordDetail shiftRecordDetail;

    /**
     * Created in loadDetail and set to null in onDestroy. The dialog confirm and NeedRefreshDate
     * skip their request once requester is null.
     */
    private ShiftAuditRequest requester;
    private AuditCallback callback;

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        isAdministrator = intent.getBooleanExtra(EXTRA_ADMINISTRATOR, false);
        applyId = intent.getStringExtra(EXTRA_APPLY_ID);
    }

    @Override
    public int getTitleResId() {
        return R.string.shift_record_detail;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shift_audit_detail;
    }

    @Override
    protected void onViewReady(View contentView) {
        super.onViewReady(contentView);
        leftButton = contentView.findViewById(R.id.btn_1);
        leftButton.setOnClickListener(view -> onLeftClick(view));
        rightButton = contentView.findViewById(R.id.btn_2);
        rightButton.setOnClickListener(view -> onRightClick(view));
        confirmButton = contentView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(view -> onConfirmClick(view));
        statusView = contentView.findViewById(R.id.tv_status);
        applicantView = contentView.findViewById(R.id.tv_applicant);
        applicantRuleView = contentView.findViewById(R.id.tv_applicant_rule);
        applicantRuleDataView = contentView.findViewById(R.id.tv_applicant_rule_data);
        applicantRuleTimeView = contentView.findViewById(R.id.tv_applicant_rule_time);
        replaceApplicantView = contentView.findViewById(R.id.tv_applicant_replace);
        replaceRuleView = contentView.findViewById(R.id.tv_applicant_rule_replace);
        replaceRuleDataView = contentView.findViewById(R.id.tv_applicant_rule_data_replace);
        auditMemberView = contentView.findViewById(R.id.tv_shift_audit_member);
        auditTimeView = contentView.findViewById(R.id.tv_shift_audit_time);
        successGroup = contentView.findViewById(R.id.group_success);
        reviewGroup = contentView.findViewById(R.id.group_review);
        // Runs after every view is bound, because the detail result writes straight into these
        // fields through showDetail.
        loadDetail();
    }

    @Override
    public void onDestroy() {
        // Cancels every call the requester started before both references are dropped.
        if (requester != null) {
            requester.cancelAll();
            callback = null;
            requester = null;
        }
        super.onDestroy();
    }

    private void loadDetail() {
        // The requester is built before the id check, so it exists even when the id is empty.
        callback = new AuditCallback();
        requester = new ShiftAuditRequest(getContext(), callback);

        if (TextUtils.isEmpty(applyId)) {
            showToastResource(R.string.shift_data_error);
            return;
        }
        if (null != requester) {
            requester.requestShiftRecordDetail(applyId);
        }
    }

    /**
     * Called for each successful detail response. The orange review color and text set first stay
     * unless the status is 2 or 3; for example, status 1 keeps the review defaults, hides the
     * success group and shows the review group.
     */
    private void showDetail(ShiftRecordDetail shiftRecordDetail) {
        this.shiftRecordDetail = shiftRecordDetail;
        int status = shiftRecordDetail.getStatus();
        int backGroundColor = getContext().getResources().getColor(R.color.color_20FF9C4B);
        int statusColor = getContext().getResources().getColor(R.color.color_FF9C4B);
        String statusString =
                getContext().getResources().getString(R.string.shift_record_status_review);
        // 3: rejected, 2: approved, anything else is still under review
        if (status == 3) {
            successGroup.setVisibility(View.VISIBLE);
            reviewGroup.setVisibility(View.GONE);
            backGroundColor = getContext().getResources().getColor(R.color.color_20FF6260);
            statusColor = getContext().getResources().getColor(R.color.color_FF6260);
            statusString = getContext().getResources().getString(R.string.shift_record_status_fail);

        } else if (status == 2) {
            successGroup.setVisibility(View.VISIBLE);
            reviewGroup.setVisibility(View.GONE);
            backGroundColor = getContext().getResources().getColor(R.color.color_200486FF);
            statusColor = getContext().getResources().getColor(R.color.color_0486FF);
            statusString =
                    getContext().getResources().getString(R.string.shift_record_status_success);
        } else {
            successGroup.setVisibility(View.GONE);
            reviewGroup.setVisibility(View.VISIBLE);
        }
        // An administrator viewing their own record gets the non-administrator labels, and the
        // click handlers take the same branch. getUserId() is read only when isAdministrator is
        // true, and it must then be non-null.
        if (isAdministrator && isOwnRecord()) {
            leftButton.setText(R.string.shift_change_rule);
            rightButton.setText(R.string.common_btn_sure);
        } else {
            // Reached by non-administrators and by an administrator viewing another user's record.
            // The labels match the branches that onLeftClick and onRightClick take: refuse and
            // agree for an administrator, change-rule and confirm otherwise.
            leftButton.setText(
                    isAdministrator ? R.string.shift_refuse : R.string.shift_change_rule);
            rightButton.setText(isAdministrator ? R.string.agree : R.string.common_btn_sure);
        }
        statusView.setText(statusString);
        statusView.setBackgroundColor(backGroundColor);
        statusView.setTextColor(statusColor);
        // Each text falls back to an empty string when its field is null or empty, so a missing
        // value shows as blank.
        applicantView.setText(
                TextUtils.isEmpty(shiftRecordDetail.getUserName()) ? "" : shiftRecordDetail.getUserName());
        applicantRuleView.setText(
                TextUtils.isEmpty(shiftRecordDetail.getRuleName()) ? "" : shiftRecordDetail.getRuleName());
        applicantRuleDataView.setText(
                TextUtils.isEmpty(shiftRecordDetail.getSchedule()) ? "" : shiftRecordDetail.getSchedule());
        applicantRuleTimeView.setText(
                TextUtils.isEmpty(shiftRecordDetail.getApplicantTime()) ? "" : shiftRecordDetail.getApplicantTime());
        replaceApplicantView.setText(TextUtils.isEmpty(shiftRecordDetail.getReplaceUserName()) ? ""
                : shiftRecordDetail.getReplaceUserName());
        replaceRuleView.setText(TextUtils.isEmpty(shiftRecordDetail.getReplaceRuleName()) ? ""
                : shiftRecordDetail.getReplaceRuleName());
        replaceRuleDataView.setText(TextUtils.isEmpty(shiftRecordDetail.getReplaceSchedule()) ? ""
                : shiftRecordDetail.getReplaceSchedule());
        auditMemberView.setText(TextUtils.isEmpty(shiftRecordDetail.getCheckUserName()) ? ""
                : shiftRecordDetail.getCheckUserName());
        auditTimeView.setText(TextUtils.isEmpty(shiftRecordDetail.getCheckTime()) ? ""
                : shiftRecordDetail.getCheckTime());
    }

    /** True once the loaded record is the logged-in user's own. */
    private boolean isOwnRecord() {
        return null != shiftRecordDetail
                && shiftRecordDetail.getUserId().equals(AppConfig.getSharedInstance().getId());
    }

    /**
     * An administrator on another user's record gets the reject dialog. Everyone else takes the
     * applicant path, which checks the shift date against today and then opens
     * ShiftManagerFragment for a rule change.
     */
    private void onLeftClick(View view) {
        if (isAdministrator && !isOwnRecord()) {
            showAuditInputDialog(false);
        } else {
            if (null == shiftRecordDetail) {
                return;
            }
            String shift = shiftRecordDetail.getSchedule();
            // Today is formatted and parsed back with the same pattern, so both dates sit at
            // midnight and daysBetween compares calendar days only; a 15:40 clock time, for
            // example, becomes 00:00.
            String now =
                    DateUtils2.formatDate(new Date(), "yyyy-MM-dd");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date nowDate = sdf.parse(now);
                Date shiftDate = sdf.parse(shift);
                Calendar nowCal = Calendar.getInstance();
                nowCal.setTime(nowDate);
                Calendar shiftCal = Calendar.getInstance();
                shiftCal.setTime(shiftDate);
                int differ = DateUtils2.daysBetween(nowCal, shiftCal);
                // A positive result of daysBetween(nowCal, shiftCal) stops here with a toast,
                // while zero or a negative value lets the rule-change screen open.
                if (differ > 0) {
                    showToastResource(R.string.sift_yesterday_error);
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Passes the record's rule id, its schedule string and the record's own id under these
            // keys.
            Intent intent = new Intent();
            intent.putExtra("PERSONAL_RULE_ID", shiftRecordDetail.getRuleId());
            intent.putExtra("PERSONAL_DATE", shift);
            intent.putExtra("CHANGE_RULE_ID", shiftRecordDetail.getId());
            PlaceHolderActivity.startFragment(ShiftManagerFragment.class, intent);
        }
    }

    private void onConfirmClick(View view) {
        finishActivity();
    }

    /**
     * Mirrors onLeftClick: an administrator on another user's record gets the approve dialog, and
     * anyone else just closes the screen.
     */
    private void onRightClick(View view) {
        if (isAdministrator && !isOwnRecord()) {
            showAuditInputDialog(true);
        } else {
            finishActivity();
        }
    }

    /**
     * The flag becomes the audit status sent to the server, 2 for approve and 3 for reject, which
     * are the same codes showDetail reads back. The typed reason is sent as entered, and
     * submitAudit leaves it off when it is empty.
     */
    private void showAuditInputDialog(final boolean isPass) {
        new BaseDialog.DialogController<>(getContext()).setContentView(R.layout.dialog_input_view)
                .setOnClickListener(R.id.tv_cancel,
                        (dialog, view) -> dialog.dismiss())
                .setOnClickListener(R.id.tv_confirm, (dialog, view) -> {
                    EditText editText = dialog.findViewById(R.id.ed_content);
                    // After onDestroy the requester is null, so confirming then does nothing and
                    // the dialog stays open.
                    if (null != requester) {
                        showMessage(R.string.common_requesting);
                        dialog.dismiss();
                        requester.submitAudit(applyId,
                                isPass ? 2 : 3,
                                editText.getText().toString());
                    }
                }).setGravity(Gravity.CENTER)
                .create()
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NeedRefreshDate(ShiftRefreshEvent shiftRefreshEvent) {
        if (TextUtils.isEmpty(applyId)) {
            showToastResource(R.string.shift_data_error);
            return;
        }
        if (null != requester) {
            requester.requestShiftRecordDetail(applyId);
        }
    }

    /**
     * Receives the results of the requester built in loadDetail. List results are ignored, because
     * this screen only asks for details and audits.
     */
    private class AuditCallback implements ShiftAuditRequest.ShiftAuditCallback {
        @Override
        public void onListResult(boolean isSuccess, ShiftRecordListResponse response, Exception e) {

        }

        @Override
        public void onDetailResult(boolean isSuccess, ShiftRecordDetailResponse response,
                                   Exception e) {
            // isSuccess is true when the call reached onSucceed, and response.isSuccess() then
            // tells whether the server reported success. Each failure shows either the server's
            // description or the exception message, and dismissLoading runs in all three cases.
            if (isSuccess) {
                if (response.isSuccess()) {
                    showDetail(response.getReplaceDutyInfo());
                } else {
                    showToast(response.getResultDesc());
                }
            } else {
                showToast(e.getMessage());
            }
            dismissLoading();
        }

        @Override
        public void onAuditResult(boolean isSuccess, BaseBean response, Exception e) {
            if (isSuccess) {
                if (response.isSuccess()) {
                    // Success is announced as an event rather than through a direct call to the
                    // requester, so every subscriber, including NeedRefreshDate here, reloads the
                    // record.
                    EventBus.getDefault().post(new ShiftRefreshEvent());
                } else {
                    showToast(response.getResultDesc());
                }
            } else {
                showToast(e.getMessage());
            }
            dismissLoading();
        }
    }
}
