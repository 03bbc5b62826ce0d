/*
 * Displays a vehicle or personnel result list passed in through an Intent, or an empty-state view
 * when there is nothing to show. onIntentReceived reads the type flag and copies the serialized
 * list into the matching field. onViewReady then binds the views, and showList takes the same
 * branch to install an adapter. Only the exact value type_vehicle selects vehicles; any other or
 * missing type is treated as personnel.
 */
package com.belvilor.smartpark.ui.module.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.ui.module.search.adapter.CarSearchAdapter;
import com.belvilor.smartpark.ui.module.search.adapter.PersonnelSearchAdapter;
import com.belvilor.smartpark.widget.view.EmptyView;
import com.belvilor.towerlibrary.protocol.car.CarInfo;
import com.belvilor.towerlibrary.protocol.face.PersonInfo;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : shows a received vehicle or personnel list
 */
public class InquiryListFragment extends BaseFragment2 {

    /**
     * The flag to make the fragment tell what you want to load
     */
    public static final String EXTRA_DATA_TYPE = "data_type";

    /**
     * the data list to show
     */
    public static final String EXTRA_DATA_LIST = "data_list";

    /**
     * Flag information showing vehicle query list
     */
    public static final String VALUE_TYPE_VEHICLE = "type_vehicle";

    /**
     * Flag information showing personnel query list
     */
    public static final String VALUE_TYPE_PERSONNEL = "type_personnel";

    /**
     * list for recycler to show
     */
    private RecyclerView recyclerView;

    /**
     * Set from the host activity in onIntentReceived and used by showList to build the adapters
     * and layout managers.
     */
    private Context context;

    /**
     * the RecyclerView adapter
     */
    private CarSearchAdapter vehicleAdapter;

    /**
     * the adapter for RecyclerView
     */
    private PersonnelSearchAdapter personnelAdapter;

    private EmptyView emptyView;

    /**
     * data list type flag
     */
    private String dataType;

    /**
     * vehicle list to show
     */
    private List<CarInfo> vehicleItems = new ArrayList<>();

    /**
     * personnel list to show
     */
    private List<PersonInfo> personnelItems = new ArrayList<>();

    /**
     * show received list
     */
    private void showList() {
        // Uses the same test as onIntentReceived, so the list filled there is the one shown here.
        if (dataType != null && dataType.equals(VALUE_TYPE_VEHICLE)) {
            if (CollectionUtils.isEmpty(vehicleItems)) {
                // With no items, the empty view shows its no-data state, the list is hidden, and
                // no adapter is created.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.showNoData();
                recyclerView.setVisibility(View.GONE);
                return;
            }
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A fresh adapter and layout manager are installed each time showList runs, replacing
            // whatever the RecyclerView held before.
            vehicleAdapter = new CarSearchAdapter(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(vehicleAdapter);
            vehicleAdapter.setItems(vehicleItems);
        } else {
            if (CollectionUtils.isEmpty(personnelItems)) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.showNoData();
                recyclerView.setVisibility(View.GONE);
                return;
            }
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            personnelAdapter = new PersonnelSearchAdapter(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(personnelAdapter);
            personnelAdapter.setItems(personnelItems);
        }
    }

    /**
     * bind fragment view
     *
     * @param root root view
     */
    private void bindViews(View root) {
        recyclerView = root.findViewById(R.id.rv_inquiry_list_recycler);
        emptyView = root.findViewById(R.id.ev_smart_refresh_empty);
    }

    @Override
    protected void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        this.context = getActivity();
        // received
        dataType = intent.getStringExtra(EXTRA_DATA_TYPE);
        if (dataType != null && dataType.equals(VALUE_TYPE_VEHICLE)) {
            // The cast assumes the sender stored a serializable List of CarInfo under data_list;
            // nothing checks the element type at this point.
            List<CarInfo> vehicleList = (List<CarInfo>)intent.getSerializableExtra(EXTRA_DATA_LIST);
            if (!CollectionUtils.isEmpty(vehicleList)) {
                // Items are appended to the existing list rather than replacing it.
                vehicleItems.addAll(vehicleList);
            }
        } else {
            // Reached for type_personnel and also for any other or absent type; the extra is read
            // as a PersonInfo list.
            List<PersonInfo> personList = (List<PersonInfo>)intent.getSerializableExtra(EXTRA_DATA_LIST);
            if (!CollectionUtils.isEmpty(personList)) {
                personnelItems.addAll(personList);
            }
        }
    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);
        // Views are bound before showList, because showList toggles their visibility and sets the
        // adapter.
        bindViews(rootView);
        showList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_inquiry_list;
    }

    @Override
    public int getTitleResId() {
        return R.string.home_search_inquiry_list_title;
    }
}
