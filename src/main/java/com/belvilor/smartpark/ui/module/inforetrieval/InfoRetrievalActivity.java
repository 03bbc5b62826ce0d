/*
 * Search form with four condition rows: user name, phone number, plate number and unit. Each row's
 * EditText writes its text into the matching SearchCondition as it changes. The search button
 * sends the whole list to InfoRetrievalHistoryActivity, which reads the values by index 0 to 3.
 * The order of the list therefore fixes what each position means.
 */
package com.belvilor.smartpark.ui.module.inforetrieval;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.utils.ShapeUtils;
import com.belvilor.towerlibrary.protocol.vehicle.SearchCondition;

import java.util.ArrayList;

/**
 * @desc 信息检索
 */
public class InfoRetrievalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_retrieval);
        setTitleText(R.string.info_retrieval_title);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        TextView searchView = findViewById(R.id.tv_search);
        // The order of these four entries is what InfoRetrievalHistoryActivity.loadData relies on
        // when it calls get(0) through get(3).
        ArrayList<SearchCondition> items = new ArrayList<>();
        items.add(new SearchCondition(R.string.home_mine_center_user_name, R.string.home_search_inquiry_vehicle_hint_name));
        items.add(new SearchCondition(R.string.info_retrieval_phone_number, R.string.info_retrieval_car_owner_phone));
        items.add(new SearchCondition(R.string.home_mine_center_alarm_event_car_number,
                R.string.home_mine_center_alarm_event_car_number_hint));
        items.add(new SearchCondition(R.string.info_retrieval_unit, R.string.info_retrieval_unit_name));
        searchView.setBackground(ShapeUtils.createRoundDrawable(this, 5, R.color.color_4481FE));
        // The list is sent as it stands at the moment of the click, holding whatever values the
        // watchers have written into it.
        searchView.setOnClickListener(v ->
                startActivity(new Intent(this, InfoRetrievalHistoryActivity.class).putExtra(InfoRetrievalHistoryActivity.EXTRA_SEARCH_DATA, items)));
        recyclerView.setAdapter(new RecyclerView.Adapter<InputHolder>() {
            @Override
            public void onBindViewHolder(@NonNull InputHolder holder, int position) {
                holder.titleView.setText(items.get(position).getTitle());
                holder.inputView.setHint(items.get(position).getHint());
                addTextWatcher(holder.inputView, position);
                // The divider is hidden only under the last row.
                holder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @NonNull
            @Override
            public InputHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new InputHolder(LayoutInflater.from(InfoRetrievalActivity.this).inflate(R.layout.item_info_search_input_list, parent, false));
            }

            /**
             * 添加文本监听
             * @param inputView
             * @param position
             */
            private void addTextWatcher(EditText inputView, int position) {
                // A recycled holder still carries the watcher from its previous binding, stored in
                // the view tag under R.id.et_content. Removing that watcher first keeps one
                // EditText from writing into several positions.
                inputView.removeTextChangedListener((TextWatcher) inputView.getTag(R.id.et_content));
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each text change overwrites the value of the position captured when this
                        // row was bound.
                        items.get(position).setValue(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                // The watcher is stored in the tag so the next binding of this view can remove it.
                inputView.setTag(R.id.et_content, watcher);
                inputView.addTextChangedListener(watcher);
            }
        });
    }


    /**
     * ViewHolder
     */
    class InputHolder extends RecyclerView.ViewHolder {
        /**
         * Views for one condition row, looked up once per inflated item.
         */
        TextView titleView;
        CustomEditText inputView;
        View divider;

        public InputHolder(@NonNull View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.view);
            titleView = itemView.findViewById(R.id.tv_title);
            inputView = itemView.findViewById(R.id.et_content);
        }
    }

}
