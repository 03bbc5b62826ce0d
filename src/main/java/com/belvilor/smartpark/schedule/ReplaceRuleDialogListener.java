/*
 * Handles the confirm and cancel buttons of a dialog that asks before opening shift management. On
 * confirm it starts ShiftManagerFragment inside PlaceHolderActivity and passes the rule id and the
 * host fragment's selected date as extras. Cancel does nothing.
 */
package com.belvilor.smartpark.schedule;

import android.app.Dialog;
import android.content.Intent;

import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.towerlibrary.protocol.schedule.ScheduleRule;

/**
 * 替换规则弹框监听
 */
class ReplaceRuleDialogListener implements ConfirmCallback
{
    final ScheduleManagerFragment fragment;
    final ScheduleRule rule;

    ReplaceRuleDialogListener(ScheduleManagerFragment fragment, ScheduleRule rule)
    {
        this.fragment = fragment;
        this.rule = rule;
    }

    @Override
    public void onConfirm(Dialog dialog)
    {
        Intent intent = new Intent();
        intent.putExtra(ScheduleSearchFragment.EXTRA_PERSONAL_RULE_ID, rule.getRuleId());
        // The field is read when the button is pressed, not when the listener is built, so a date
        // changed while the dialog is open is the one sent.
        intent.putExtra(ScheduleSearchFragment.EXTRA_DATE, fragment.selectedDate);
        PlaceHolderActivity.startFragment(ShiftManagerFragment.class, intent);
    }

    @Override
    public void onCancel(Dialog dialog)
    {
        // do nothing
    }
}
