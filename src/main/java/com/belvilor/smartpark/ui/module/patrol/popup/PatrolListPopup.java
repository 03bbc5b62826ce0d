/*
 * Popup that shows a list of AlarmItem rows in a RecyclerView and reports the chosen row to an
 * ItemClickListener. The constructor lets the base class inflate dialog_patrol_list through
 * onCreateContentView, then wires the recycler and adapter inside it, so the lookups in
 * initRecycler work only after super(context). Callers fill it with setItems and register with
 * setListener, and tapping outside closes it.
 */
package com.belvilor.smartpark.ui.module.patrol.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.alarms.model.AlarmItem;
import com.belvilor.smartpark.ui.module.patrol.adapter.AlarmHandleDialogAdapter;
import app.ui.image.ScreenUtils;

import lib.core.common.util.CollectionUtils;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class PatrolListPopup extends BasePopupWindow {

    private Context context;

    private RecyclerView recycler;

    private ItemClickListener listener;

    // recycler adapter
    private AlarmHandleDialogAdapter adapter;

    /**
     * 实例化popup
     */
    public PatrolListPopup(Context context) {
        super(context);
        this.context = context;

        initRecycler();

        initState();

        // 弹窗显示配置
        setAdjustInputMethod(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutSideDismiss(true);
        setPopupGravity(Gravity.NO_GRAVITY);
    }

    private void initState() {

    }

    private void initRecycler() {
        recycler = (RecyclerView) findViewById(R.id.rv_dialog_alarm_recycler);

        // An anonymous subclass hooks selection: each call to setSelectedIndex first updates the
        // adapter and then reports the selected item.
        adapter = new AlarmHandleDialogAdapter(context) {
            @Override
            public void setSelectedIndex(int selectedIndex) {
                // A tap on a row selects it here; the selected item then goes to the listener.
                super.setSelectedIndex(selectedIndex);
                // The listener is still null until setListener is called; selection then only
                // updates the adapter.
                if (listener != null) {
                    listener.onItemClick(getSelectedItem());
                }
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setAdapter(adapter);
    }

    /**
     * A null or empty list returns early, so it never clears rows already shown; otherwise the
     * adapter gets the new list.
     */
    public void setItems(List<AlarmItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        adapter.setItems(items);
    }

    private void applyWidth() {
        View contentView = findViewById(R.id.dialog_content_layout);
        if (contentView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = (int) (ScreenUtils.getScreenWidth() * WIDTH_RATIO);
        contentView.setLayoutParams(layoutParams);
    }

    public static final float WIDTH_RATIO = 0.6f;

    // 创建弹窗内容视图
    @Override
    public View onCreateContentView() {
        // Called by the base class to build the content; the layout must contain
        // rv_dialog_alarm_recycler, which initRecycler casts to RecyclerView.
        return createPopupById(R.layout.dialog_patrol_list);
    }

    /**
     * Can be set or replaced at any time, because the adapter reads the field when a selection
     * happens, not when it is created.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the item returned by getSelectedItem after each selection change.
     */
    public interface ItemClickListener {
        void onItemClick(AlarmItem item);
    }
}
