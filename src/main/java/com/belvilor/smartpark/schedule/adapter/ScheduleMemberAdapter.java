/*
 * Adapter for a list of member entries; each row shows user name, a gender label from CommonUtils
 * and mobile number. The row whose user id equals selectedUserId gets the selected background and
 * every other row the unselected one, once an id is set.
 */
package com.belvilor.smartpark.schedule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.belvilor.basemodule.base.BaseListAdapter;
import com.belvilor.basemodule.base.BaseRecyclerAdapter;
import com.belvilor.newsteel.R;
import com.belvilor.smartpark.utils.CommonUtils;
import com.belvilor.towerlibrary.protocol.schedule.ScheduleDayResponse;

public class ScheduleMemberAdapter extends BaseListAdapter<ScheduleDayResponse.PersonalInformation> {
    private String selectedUserId;

    public ScheduleMemberAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Rebinds every row so the old and new selection both repaint.
     */
    public void setSelectedUserId(String selectedUserId) {
        this.selectedUserId = selectedUserId;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberViewHolder();
    }

    /**
     * The initializer block runs after the super constructor call, so its lookups see the view
     * that constructor set up for item_schedule_member.
     */
    private final class MemberViewHolder extends BaseRecyclerAdapter.ViewHolder {
        private TextView userNameText, sexText, phoneText;
        private ConstraintLayout contentLayout;

        {
            userNameText = (TextView) findViewById(R.id.tv_userName);
            sexText = (TextView) findViewById(R.id.tv_sex);
            phoneText = (TextView) findViewById(R.id.tv_phone_number);
            contentLayout = (ConstraintLayout) findViewById(R.id.view_content);
        }

        public MemberViewHolder() {
            super(R.layout.item_schedule_member);
        }

        @Override
        public void bind(int position) {
            ScheduleDayResponse.PersonalInformation info = ScheduleMemberAdapter.this.getItem(position);
            // With no selected id the background is left as is, so a recycled row keeps whatever
            // background it last had.
            if (!TextUtils.isEmpty(selectedUserId)) {
                if (selectedUserId.equals(info.getUserId())) {
                    contentLayout.setBackgroundResource(R.drawable.shape_round_select);
                } else {
                    contentLayout.setBackgroundResource(R.drawable.shape_round_unselect);
                }
            }
            userNameText.setText(info.getUserName());
            sexText.setText(CommonUtils.getGenderLabel(ScheduleMemberAdapter.this.getContext(), info.getSex()));
            phoneText.setText(info.getMobile());
        }
    }
}
