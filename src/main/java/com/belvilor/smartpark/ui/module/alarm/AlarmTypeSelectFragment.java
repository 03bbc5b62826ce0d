/*
 * Grid screen where the user marks alarm types to keep as a saved selection. onIntentReceived sets
 * the context, loads the previously saved names from PreferenceStore, and builds one item per type
 * from AlarmTypeManager's normal and AI maps, pre-marking the saved names. onViewReady then wraps
 * that same items list in the adapter, so it relies on onIntentReceived having run first. Tapping
 * a cell flips its flag. The confirm view stores the selection and sets RESULT_OK only when the
 * selection changed, then finishes the activity either way.
 */
package com.belvilor.smartpark.ui.module.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.preference.PreferenceStore;
import app.ui.image.ScreenUtils;
import com.belvilor.towerlibrary.manager.AlarmTypeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 报警经常处理类型选择界面
 */

public class AlarmTypeSelectFragment extends BaseFragment2 {

    private                  GridView     gridView;
    private                  TextView     confirmView;
    private                  AlarmTypeAdapter adapter;
    /**
     * The adapter holds this same list by reference, so flags toggled in the click handler appear
     * after notifyDataSetChanged without any copying.
     */
    private                  ArrayList<AlarmTypeItem>        items;
    private                  Context         context;
    /**
     * Built with Arrays.asList when the saved value is non-empty, so the list is fixed-size. It is
     * only read, through isEmpty, contains and toString.
     */
    private                  List<String>     selectedNames;
    public static final      String          SELECT_DATA_KEY = "user_save_select_data";
    /**
     * Its characters are literal in a regex, so split cuts the saved text at each exact
     * occurrence.
     */
    public static final      String          INTERVAL_SEPARATOR = "<belvilor_interval>";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alarm_type_select;
    }

    @Override
    public int getTitleResId() {
        return R.string.module_alarm_often;
    }

    @Override
    protected void onViewReady(View fragmentRootView) {
        super.onViewReady(fragmentRootView);

        gridView = (GridView) fragmentRootView.findViewById(R.id.fragment_alarm_type_select_grid);
        confirmView = (TextView) fragmentRootView.findViewById(R.id.fragment_alarm_type_select_tv_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nothing changed, no result is set here before the activity finishes.
                if(saveSelection()){
                    // 选择有变化时返回成功结果
                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }

                getActivity().finish();
            }
        });

        adapter = new AlarmTypeAdapter(context, items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                items.get(position).selected = !items.get(position).selected;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onIntentReceived(Intent fragmentIntent) {
        super.onIntentReceived(fragmentIntent);
        // The context must be in place before the preference reads. loadSavedSelection must come
        // before loadItems, because loadItems reads selectedNames to pre-mark items.
        context = getActivity();
        loadSavedSelection();
        loadItems();
    }

    /**
     * One grid cell. name is the map key, which is what gets saved. count is the map value, which
     * is what the cell displays.
     */
    private class AlarmTypeItem{
        String   name;
        int      count;
        boolean  selected;
    }

    private class AlarmTypeAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        private ArrayList<AlarmTypeItem> items;
        private ViewHolder holder;

        public AlarmTypeAdapter( Context context,  ArrayList<AlarmTypeItem> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AlarmTypeItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlarmTypeItem item = getItem(position);
            holder = null;

            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_fragment_alarm_type_select_grid,null);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.item_fragment_alarm_type_select_grid_tv);
                holder.container = (LinearLayout) convertView.findViewById(R.id.item_fragment_alarm_type_select_grid_ll);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // The cell shows the count, not the name. The selected state is shown through
            // View.setSelected on the label.
            holder.label.setText(String.valueOf(item.count));
            holder.label.setSelected(item.selected);
            // Padding alternates by position: even positions get 18dp left and 9dp right, odd
            // positions the mirror image, all with 5dp top and 1dp bottom. It is set on every bind
            // because recycled views may carry the other side's padding.
            if(position % 2 == 0) {
                holder.container.setPadding(ScreenUtils.dp2px(18), ScreenUtils.dp2px(5), ScreenUtils.dp2px(9), ScreenUtils.dp2px(1));
            } else {
                holder.container.setPadding(ScreenUtils.dp2px(9), ScreenUtils.dp2px(5), ScreenUtils.dp2px(18), ScreenUtils.dp2px(1));
            }

            return convertView;
        }

        private class ViewHolder{
            TextView label;
            LinearLayout container;
        }
    }

    // 本地保存用户上一次选择经常处理类型数据
    private void loadSavedSelection(){
        PreferenceStore tagStore = PreferenceStore.getInstance();
        tagStore.init(context);
        String savedData = tagStore.getString(SELECT_DATA_KEY,"");

        if(TextUtils.isEmpty(savedData)){
            selectedNames = new ArrayList<String>();
        }else {
            // Saved text ends with a separator, and split drops trailing empty strings. So "A" +
            // separator + "B" + separator reads back as [A, B].
            selectedNames = Arrays.asList(savedData.split(INTERVAL_SEPARATOR));
        }
    }

    // 用户点击确定按钮，保存选择的数据
    private boolean saveSelection(){
        List<String> selectData = new ArrayList<String>();

        for(AlarmTypeItem item : items){
            if(item.selected){
                selectData.add(item.name);
            }
        }
        // 本次选择的数据与上次相同
        if(selectData.toString().equals(selectedNames.toString())){
            return false;
        }

        // An empty selection is stored as an empty string, which loadSavedSelection reads back as
        // an empty list.
        if(selectData.isEmpty()){
            saveSelectionData("");
        }else {
            // 将选择的类型拼接成字符串，进行保存
            StringBuffer sb = new StringBuffer();
            for(String str : selectData){
                sb.append(str).append(INTERVAL_SEPARATOR);
            }
            saveSelectionData(sb.toString());
        }

        return true;
    }

    // 查询报警支持的所有类型数据
    private void loadItems(){
        // Items are rebuilt from scratch: normal types first, then AI types, each in its map's key
        // iteration order. All start unselected until the saved names are applied.
        items = new ArrayList<AlarmTypeItem>();

        // 普通告警处理信息
        Map<String, Integer> logs =AlarmTypeManager.getInstance().getNormalAlarmTypes();
        Iterator<String> iterator = logs.keySet().iterator();
        while(iterator.hasNext()){
            AlarmTypeItem alarm = new AlarmTypeItem();
            alarm.name = iterator.next();
            alarm.count = logs.get(alarm.name);
            alarm.selected = false;
            items.add(alarm);
        }

        // 智能告警处理信息
        Map<String, Integer> aiLogs =AlarmTypeManager.getInstance().getAiAlarmTypes();
        Iterator<String> aiIterator = aiLogs.keySet().iterator();
        while(aiIterator.hasNext()){
            AlarmTypeItem alarm = new AlarmTypeItem();
            alarm.name = aiIterator.next();
            alarm.count = aiLogs.get(alarm.name);
            alarm.selected = false;
            items.add(alarm);
        }

        // 记录上次已选择的数据
        if(!selectedNames.isEmpty()){
            for(AlarmTypeItem item : items){
                // A saved name that is in neither map is ignored.
                if(selectedNames.contains(item.name)){
                    item.selected = true;
                }
            }
        }
    }

    // 保存用户选择的类型数据
    private void saveSelectionData(String selection){
        PreferenceStore tagStore = PreferenceStore.getInstance();
        tagStore.init(context);
        tagStore.putString(SELECT_DATA_KEY, selection);
    }

}
