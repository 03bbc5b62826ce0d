/*
 * Abstract full-screen search overlay drawn over a screenshot of the host activity. The
 * constructor captures the activity's root layout as a bitmap. onCreate shows that bitmap as the
 * background, or a translucent cover if the capture failed, installs the subclass adapter on the
 * list and sends each lowercased edit to filter. Subclasses supply filter, createAdapter and
 * onItemClick; onStart retries a failed capture and onDetachedFromWindow releases the bitmap.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import app.ui.image.ImageUtils;
import app.ui.image.ScreenUtils;
import com.belvilor.app.core.base.BaseActivity;
import app.lib.base.res.ColorRes;
import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import app.lib.base.res.StyleRes;

/**
 * 搜索框
 */
public abstract class SearchDialog extends Dialog implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * activity
     */
    protected BaseActivity activity;

    /**
     * 当前显示区域的截屏
     */
    private Bitmap background;

    /**
     * 构造函数
     * 
     * @param context 界面父类对象
     */
    public SearchDialog(BaseActivity context) {
        super(context, StyleRes.Dialog_Fullscreen_Input_Fill);
        this.activity = context;
        
        setContentView(LayoutRes.dialog_search);
        // 如果点击外部不关闭对话框
        setCanceledOnTouchOutside(false);

        // 对当前显示区域进行截屏
        View activityRootLayout = activity.findViewById(IdRes.activity_root_layout);
        // The capture happens in the constructor, before show(), so the image holds only the
        // activity; a null result is handled in onCreate and onStart.
        this.background = ImageUtils.captureView(activityRootLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setTranslucentStatusBar(getWindow(), true);

        View root = findViewById(IdRes.dialog_root);
        if (null == background) {
            // 截屏失败，则显示半透明背景
            root.setBackgroundResource(ColorRes.common_cover);
        }
        else {
            root.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), background));
        }

        // 适配器
        BaseAdapter adapter = createAdapter();
        
        // The list uses the adapter created just above, and this dialog handles item clicks and
        // scroll state itself.
        ListView searchList = (ListView) findViewById(IdRes.lv_search);
        searchList.setAdapter(adapter);
        searchList.setOnItemClickListener(this);
        searchList.setOnScrollListener(this);

        // 文本输入框
        EditText input = (EditText) findViewById(IdRes.input_search);
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The key is lowercased, so typing AbC passes abc to filter; toLowerCase uses the
                // default locale.
                String key = s.toString().toLowerCase();
                filter(key);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        

        View cancel = findViewById(IdRes.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This retries a capture that failed in the constructor and, if it succeeds, replaces the
        // translucent cover.
        if (null == background) {
            background = ImageUtils.captureView(activity.findViewById(IdRes.activity_root_layout));
            if (null != background) {
                findViewById(IdRes.dialog_root).setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), background));
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // 回收位图
        if (null != background) {
            // The background is switched to the cover before recycle so the root view no longer
            // refers to the recycled bitmap; setting the field to null lets a later onStart
            // capture again.
            findViewById(IdRes.dialog_root).setBackgroundResource(ColorRes.common_cover);
            background.recycle();
            background = null;
        }

        super.onDetachedFromWindow();
    }

    /**
     * 滚动状态改变
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 如果滚动状态为滚动中，隐藏软键盘
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {

            if (createAdapter().getCount() != 0) {
                // Starting to drag the list hides the soft keyboard.
                ScreenUtils.hideSoftInput(activity, this.getCurrentFocus());
            }
        }
    }

    /**
     * 滚动
     * 
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * filter content
     *
     * @param filterStr
     */
    protected abstract void filter(String filterStr);

    /**
     * create adapter
     *
     * @return
     */
    protected abstract BaseAdapter createAdapter();

}
