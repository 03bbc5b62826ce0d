/*
 * Shows a popup with alarm filter choices in a three-column grid and reports the chosen one when
 * the confirm button is pressed. The constructor builds the views, binds the button and sets popup
 * behaviour. setItems fills the AlarmHandleDialogAdapter, which keeps the selection, and the
 * confirm click reads the selected item and position from it and hands both to OnConfirmListener.
 */
package com.belvilor.smartpark.ui.module.alarms.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.ui.module.alarms.adapter.AlarmHandleDialogAdapter;
import com.belvilor.smartpark.ui.module.alarms.model.AlarmItem;
import app.ui.image.ScreenUtils;

import lib.core.common.util.CollectionUtils;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * 告警 - 过滤器对弹框，用以过滤当前信息
 */
public class AlarmFilterDialog extends BasePopupWindow {

    /**
     * Fraction of screen width applied in adjustWidth.
     */
    public static final float WIDTH_RATIO = 0.6f;

    /**
     * 对话框标题控件
     */
    private TextView titleView;

    /**
     * 确定按钮
     */
    private TextView sureButton;

    /**
     * 列表域
     */
    private RecyclerView recyclerView;

    /**
     * 公共处理词组至适配器
     */
    private AlarmHandleDialogAdapter adapter;

    /**
     * 点击事件监听
     */
    private OnConfirmListener listener;

    /**
     * 统一上下文
     */
    private Context context;

    /**
     * initViews has to run before bindSureButton, which dereferences sureButton; the popup then
     * closes on outside taps and resizes for the soft keyboard.
     */
    public AlarmFilterDialog(Context context) {
        super(context);
        this.context = context;

        initViews();

        bindSureButton();

        setAdjustInputMethod(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutSideDismiss(true);
        setPopupGravity(Gravity.NO_GRAVITY);
    }

    @Override
    public View onCreateContentView() {
        // Supplies the dialog_alarm layout whose ids the lookups in initViews and adjustWidth
        // expect.
        return createPopupById(R.layout.dialog_alarm);
    }

    /**
     * Sets the content width to 60% of the screen width, so 1080 px gives 648 after the int cast;
     * nothing changes if the layout id isn't found.
     */
    private void adjustWidth() {

        View layout = findViewById(R.id.dialog_content_layout);
        if (layout != null) {
            ViewGroup.LayoutParams params = layout.getLayoutParams();

            // 调整宽度
            params.width = (int) (ScreenUtils.getScreenWidth() * WIDTH_RATIO);

            layout.setLayoutParams(params);
        }
    }

    /**
     * Description : 绑定确定按钮
     */
    private void bindSureButton() {
        // Does nothing without a listener, and the popup is not dismissed here.
        sureButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(adapter.getSelectedItem(), adapter.getSelectedPosition());
            }
        });
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_dialog_alarm_title);
        sureButton = (TextView) findViewById(R.id.tv_dialog_alarm_sure);
        recyclerView = (RecyclerView) findViewById(R.id.rv_dialog_alarm_recycler);

        // The adapter starts with no items; setItems supplies them.
        adapter = new AlarmHandleDialogAdapter(context);

        // 初始化列表
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Description : 设置列表项
     */
    public void setItems(List<AlarmItem> items) {
        // A null or empty list is ignored and leaves the previous items in the grid.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        // 设置适配数据
        adapter.setItems(items);
    }

    /**
     * Description : 设置选中项
     */
    public void setMaxCount(int count) {
        // Passes count to the adapter as its selected position.
        adapter.setSelectedPosition(count);
    }

    /**
     * Description : 设置点击确定的监听事件
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        // Replaces any earlier listener, since only one is kept.
        this.listener = listener;
    }


    /**
     * Description : 确定按钮点击回调
     */
    public interface OnConfirmListener {

        /**
         * Description : 根据adapter中选中项触发
         */
        void onConfirm(AlarmItem item, int selectedPosition);
    }
}
