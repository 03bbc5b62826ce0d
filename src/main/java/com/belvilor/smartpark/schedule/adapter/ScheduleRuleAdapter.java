/*
 * Adapter for schedule rules; each row shows the rule name and a "start - end" time text, with
 * null parts shown as empty. The row whose rule id equals selectedRuleId gets the selected
 * background, the others the unselected one.
 */
package com.belvilor.smartpark.schedule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belvilor.basemodule.base.BaseListAdapter;
import com.belvilor.basemodule.base.BaseRecyclerAdapter;
import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.schedule.ScheduleRule;

public class ScheduleRuleAdapter extends BaseListAdapter<ScheduleRule> {
    /**
     * Starts empty, so no row is highlighted until setSelectedRuleId is called.
     */
    private String selectedRuleId = "";

    public ScheduleRuleAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Rebinds every row so the highlight moves at once.
     */
    public void setSelectedRuleId(String selectedRuleId) {
        this.selectedRuleId = selectedRuleId;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RuleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RuleViewHolder();
    }

    private final class RuleViewHolder extends BaseRecyclerAdapter.ViewHolder {
        private TextView ruleNameText, ruleTimeText;
        private ImageView iconView;
        private ConstraintLayout contentLayout;

        {
            ruleNameText = (TextView) findViewById(R.id.tv_rule_name);
            ruleTimeText = (TextView) findViewById(R.id.tv_rule_time);
            iconView = (ImageView) findViewById(R.id.iv_photo);
            contentLayout = (ConstraintLayout) findViewById(R.id.view_content);
        }


        private RuleViewHolder() {
            super(R.layout.item_schedule_rule);
        }

        @Override
        public void bind(int position) {
            ScheduleRule rule = ScheduleRuleAdapter.this.getItem(position);
            // With an empty id the background is not touched, leaving a recycled row's last
            // background.
            if (!TextUtils.isEmpty(selectedRuleId)) {
                if (selectedRuleId.equals(rule.getRuleId())) {
                    contentLayout.setBackgroundResource(R.drawable.shape_round_select);
                } else {
                    contentLayout.setBackgroundResource(R.drawable.shape_round_unselect);
                }
            }
            ruleNameText.setText(rule.getRuleName() == null ? "" : rule.getRuleName());
            // Example: start "09:00" and a null end give "09:00 - ".
            String ruleTime = (rule.getStartTime() == null ? "" : rule.getStartTime()) +
                    " - " + (rule.getEndTime() == null ? "" : rule.getEndTime());
            ruleTimeText.setText(ruleTime);
        }
    }
}
