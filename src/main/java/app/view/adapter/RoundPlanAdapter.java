/*
 * Lists RoundPlan entities from app.db, one item_round_plan row per plan.
 */
package app.view.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvilor.basemodule.base.BaseAdapter;
import com.belvilor.basemodule.base.BaseListAdapter;

import app.db.entity.RoundPlan;
import app.view.R;

public class RoundPlanAdapter extends BaseListAdapter<RoundPlan>
{

    public RoundPlanAdapter(@NonNull Context context)
    {
        super(context);
    }

    @NonNull
    @Override
    public RoundPlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        return new RoundPlanViewHolder();
    }

    private final class RoundPlanViewHolder extends BaseAdapter.ViewHolder
    {

        private TextView nameText, numberText;

        private RoundPlanViewHolder()
        {
            super(R.layout.item_round_plan);

            nameText = (TextView) findViewById(R.id.item_add_rotation_plan_tv_name);
            numberText = (TextView) findViewById(R.id.item_add_rotation_plan_tv_number);
        }

        @Override
        public void onBindView(int position)
        {
            RoundPlan roundPlan = RoundPlanAdapter.this.getItem(position);
            // The name field shows the plan's record id.
            nameText.setText(roundPlan.getRecordId());
            // String.valueOf turns the camera count into text. An int passed straight to setText
            // would be taken as a resource id.
            numberText.setText(String.valueOf(roundPlan.getCameraNum()));
        }
    }
}
