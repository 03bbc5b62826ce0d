/*
 * Adapter for shift-replacement records; each row shows the applicant name in a title and a name
 * field, the original and replacement rule names, the application time, and a status icon. The
 * status picks both the icon and the fill colour of the photo view's background: 2 gives the
 * success icon, 3 the fail icon, and any other value the review icon, each with its own colour
 * resource.
 */
package com.belvilor.smartpark.schedule.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.basemodule.base.BaseListAdapter;
import com.belvilor.basemodule.base.BaseRecyclerAdapter;
import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.schedule.ShiftRecordDetail;

public class ShiftRecordAdapter extends BaseListAdapter<ShiftRecordDetail> {

    public ShiftRecordAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ShiftRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShiftRecordViewHolder();
    }

    /**
     * Field lookups run in the initializer block after the super constructor sets up the
     * item_schedule_audit view.
     */
    private final class ShiftRecordViewHolder extends BaseRecyclerAdapter.ViewHolder {
        private TextView titleText;
        private ImageView photoView, statusIcon;
        private TextView nameText, originalShiftText, nowShiftText, shiftTimeText;


        {
            titleText = (TextView) findViewById(R.id.tv_title);
            photoView = (ImageView) findViewById(R.id.iv_photo);
            statusIcon = (ImageView) findViewById(R.id.iv_status);
            nameText = (TextView) findViewById(R.id.tv_name);
            originalShiftText = (TextView) findViewById(R.id.tv_shift_original);
            nowShiftText = (TextView) findViewById(R.id.tv_shift_now);
            shiftTimeText = (TextView) findViewById(R.id.tv_shift_time);
        }


        private ShiftRecordViewHolder() {
            super(R.layout.item_schedule_audit);
        }

        @Override
        public void bind(int position) {
            ShiftRecordDetail detail = ShiftRecordAdapter.this.getItem(position);
            // Empty values clear the view's current text.
            if (!TextUtils.isEmpty(detail.getUserName())) {
                titleText.setText(ShiftRecordAdapter.this.getString(R.string.shift_user_push, detail.getUserName()));
                nameText.setText(detail.getUserName());
            } else {
                titleText.setText("");
                nameText.setText("");
            }
            originalShiftText.setText(detail.getRuleName());
            nowShiftText.setText(detail.getReplaceRuleName());
            shiftTimeText.setText(detail.getApplicantTime());
            // The cast requires the photo background to be a GradientDrawable; mutate() lets this
            // row recolour its drawable without changing the shared drawable state of other rows.
            GradientDrawable drawable = (GradientDrawable) photoView.getBackground().mutate();
            // Any status other than 2 or 3, including unknown values, falls to the review icon and
            // colour.
            if (detail.getStatus() == 2) {
                statusIcon.setImageResource(R.drawable.icon_success);
                drawable.setColor(ShiftRecordAdapter.this.getContext().getResources().getColor(R.color.color_0486FF));
            } else if (detail.getStatus() == 3) {
                statusIcon.setImageResource(R.drawable.icon_fail);
                drawable.setColor(ShiftRecordAdapter.this.getContext().getResources().getColor(R.color.color_FF6260));
            } else {
                statusIcon.setImageResource(R.drawable.icon_review);
                drawable.setColor(ShiftRecordAdapter.this.getContext().getResources().getColor(R.color.color_FF9C4B));
            }
            photoView.setBackground(drawable);
        }
    }
}
