/*
 * Base activity that screens extend to get a shared root layout with an optional title bar, a
 * notice strip, a row of operation buttons in the title, dialog tracking and upload-status
 * buttons. setContentView is routed through inflateLayouts, which fills activity_root and caches
 * the title, notice, button-row and root views. The title and button methods read these cached
 * fields and do nothing, or only log, while they are null. Lifecycle callbacks keep shared state
 * in step: the activity is pushed onto ActivityStack in onCreate and removed in onDestroy, and the
 * upload observer is attached in onResume and cleared in onPause. The started flag decides whether
 * dialogs show at once or wait for the next resume, and visible time is summed from each resume to
 * the following pause.
 */
package com.belvilor.app.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.belvilor.app.core.asynctask.AsyncTaskActivity;
import com.belvilor.app.core.asynctask.TaskManager;
import com.belvilor.app.core.asynctask.TaskNode;
import com.belvilor.app.core.asynctask.TaskStatus;

import lib.kit.app.R;
import sdk.core.app.device.screen.ScreenState;
import app.ui.activity.ActivityLaunchListener;
import app.ui.activity.ActivityStack;
import app.dispatch.ResponseDispatcher;
import app.permission.PermissionCallback;
import app.permission.PermissionRequester;
import app.file.LogUtils;
import app.ui.image.ScreenUtils;
import app.ui.image.ToastUtils;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.ConfirmListener;
import app.ui.dialog.WaitingDialog;
import lib.stats.agent.StatsAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * activity基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Passed as the position to append a button at the end of the row, since any negative position
     * means append.
     */
    private static final int NO_POSITION = -1;

    /**
     * Horizontal container in the title bar that holds the operation buttons; it stays null until
     * initTitleViews finds oper_btn_layout, and until then the add methods log and return.
     */
    protected LinearLayout operBtnLayout;

    /**
     * Shared activity stack; this activity is pushed in onCreate and removed in onDestroy.
     */
    protected ActivityStack eventBus = ActivityStack.getInstance();

    /**
     * 等待框
     */
    private WaitingDialog loadingDialog;

    /**
     * 弹窗表
     */
    private List<WeakReference<Dialog>> dialogs;

    /**
     * activity view bar
     */
    private LinearLayout titleLayout;

    /**
     * 标题
     */
    private TextView titleText;

    /**
     * 通知栏
     */
    private View noticeView;

    /**
     * 返回按钮
     */
    private View backButton;

    /**
     * 是否自动隐藏键盘
     */
    private boolean autoHideKeyboard = true;

    /**
     * One-shot receiver for the next onActivityResult; it is cleared after the first delivery and
     * again on destroy.
     */
    private OnActivityResultListener resultListener;

    /**
     * Buttons in operBtnLayout keyed by the resource id or code they were added with, so a second
     * add under the same key is rejected and removeOperButton can find the view.
     */
    private SparseArray<View> operButtons;

    /**
     * True between onStart and onStop; together with the screen state it decides whether
     * showPendingDialog shows a dialog now or defers it.
     */
    private boolean started;

    /**
     * The single dialog waiting for the next onResume; a later deferred dialog replaces it.
     */
    private Dialog pendingDialog;

    /**
     * Live permission request, kept so onRequestPermissionsResult and onStart can forward to it;
     * it is reset to null when it reports its result.
     */
    private PermissionRequester permissionHelper;

    /**
     * Created by setResultData; when present, finish turns it into the activity result.
     */
    private ResultData resultData;

    /**
     * The activity_root_layout view, set by inflateLayouts and used for fitsSystemWindows, the
     * root background and applyRootHeight.
     */
    private View rootLayout;

    /**
     * Whether onResume attaches the upload observer and shows upload buttons; media mode turns it
     * off.
     */
    private boolean uploadEnabled;

    /**
     * Set by enterFullScreenOnce; from then on each onStart re-enters full screen if onStop has
     * left it.
     */
    private boolean hasStarted = false;

    /**
     * Tracks whether full screen is applied, so onStop knows to undo it and onStart knows to redo
     * it.
     */
    private boolean fullScreen = false;

    private boolean mediaMode;

    /**
     * View placed by changeTitle in place of the title text, kept so the next call can remove it.
     */
    private View customTitleView;

    /**
     * Wall-clock milliseconds at the last onResume.
     */
    private long resumeTime;

    /**
     * Milliseconds visible, summed over each resume-to-pause span and reported in seconds on
     * destroy.
     */
    private long elapsedTime;

    /**
     * Sets the defaults: no pending dialog or result, empty dialog and button tables, uploads
     * enabled and media mode off.
     */
    public BaseActivity() {
        super();
        this.pendingDialog = null;
        this.dialogs = new ArrayList<>();
        this.operButtons = new SparseArray<>();
        this.resultData = null;
        this.uploadEnabled = true;
        this.mediaMode = false;
    }

    /**
     * Chooses the kind of button by probing the id: if it loads as a drawable, an image button is
     * appended; otherwise the id is treated as a string resource for a text button.
     */
    public void addOperButtonAuto(int resourceId, View.OnClickListener listener) {
        if (hasDrawableResource(resourceId)) {
            addOperButtonDefault(resourceId, listener);
        }
        else {
            addOperButton(resourceId, listener);
        }
    }

    /**
     * Appends a text button whose label and key are both textId.
     */
    public void addOperButton(int textId, View.OnClickListener listener) {
        addTextOperButton(NO_POSITION, textId, listener);
    }

    /**
     * Inserts at position, where a negative value appends, with the label read from resourceId.
     */
    public void addTextOperButton(int position, int resourceId, View.OnClickListener listener) {
        addTextOperButton(position, resourceId, null, listener);
    }

    /**
     * Text button from plain text, added at the end and kept under the code.
     */
    public void addOperButtonAuto(int code, String text, View.OnClickListener listener) {
        addTextOperButton(NO_POSITION, code, text, listener);
    }

    /**
     * Shared builder for text buttons: a non-null text wins over the string resource, and
     * resourceId is still the key in operButtons. Example: addOperButtonAuto(7, "Save", l) appends
     * a button labelled Save under key 7, and a later add under 7 only logs an error.
     */
    private void addTextOperButton(int position, int resourceId, CharSequence text, View.OnClickListener listener) {
        if (null == operBtnLayout) {
            LogUtils.error("error: operBtnLayout is null");
            return;
        }

        if (null != operButtons.get(resourceId)) {
            LogUtils.error("error: already add");
            return;
        }

        // Built from the application context, with centered white 16sp text and the shared
        // text-button selector as background.
        Button button = new Button(getApplicationContext());

        button.setOnClickListener(listener);
        button.setText(text != null ? text : getText(resourceId));
        button.setTextSize(16.0F);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.sel_common_text_btn);
        // 小于0时添加到末尾
        if (position < 0) {
            operBtnLayout.addView(button);
        }
        else {
            operBtnLayout.addView(button, position);
        }
        // Margins are set after addView, so these params replace the ones addView generated.
        setButtonMargins(button);

        operButtons.put(resourceId, button);
    }

    /**
     * Gives a button wrap width and full row height, with the margin on top and bottom and half of
     * it on each side. Example: if 4dp converts to 8 px, the margins are 4, 8, 4, 8 (left, top,
     * right, bottom). If the conversion throws, the fallback of 8 px is used the same way.
     */
    private void setButtonMargins(View v) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = 8;
        try {
            margin = ScreenUtils.dpToPx(4.0F);
        }
        catch (Exception e) {
        }
        lp.setMargins(margin / 2, margin, margin / 2, margin);

        v.setLayoutParams(lp);
    }

    /**
     * 更换顶部显示内容
     * 
     * @param topView
     */
    public void changeTitle(View topView) {
        // A null view leaves the current title as it is.
        if (null == topView) {
            return;
        }
        // The top_title_layout view is looked up on each call and cast to RelativeLayout.
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.top_title_layout);
        // 顶部标题从上下文剔除
        parent.removeView(this.titleText);
        // Once titleText is dropped, setTitleText, setTitleTextRes and setTitleIcon do nothing,
        // and getTitleText returns null.
        this.titleText = null;

        // 移除之前的标题
        if (null != customTitleView) {
            parent.removeView(customTitleView);
        }

        // 保存此次传递的标题
        customTitleView = topView;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The new view is centered in the top bar.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(topView, lp);
    }

    /**
     * 清除操作按钮
     */
    public void clearOperButtons() {
        // The key table is cleared along with the views, so the same ids can be added again.
        if (null != this.operBtnLayout) {
            this.operBtnLayout.removeAllViews();
            this.operButtons.clear();
        }
    }

    /**
     * 关闭所有弹窗
     */
    public void dismissAllDialogs() {
        // Only dialogs registered by the show methods are reached; references whose dialog is gone
        // or not showing are skipped.
        for (WeakReference<Dialog> ref : this.dialogs) {
            Dialog d = ref.get();
            if (null != d && d.isShowing()) {
                d.dismiss();
            }
        }
    }

    /**
     * 隐藏加载框
     */
    public void dismissLoadingDialog() {
        // The dialog object is kept, so the next showLoadingDialog reuses it.
        if (null != this.loadingDialog) {
            this.loadingDialog.dismiss();
        }
    }

    public void restoreWindow() {
        ScreenUtils.enableImmersiveWindow(getWindow());
    }

    /**
     * Records fullScreen so that onStop exits full screen and a later onStart can restore it.
     */
    public void enterFullScreen() {
        this.fullScreen = true;
        ScreenUtils.enableFullscreen(getWindow());
    }

    public void clearFullScreenFlag() {
        // Clears only the full-screen window flag and leaves fullScreen unchanged.
        ScreenUtils.disableFullscreen(getWindow());
    }

    public void exitFullScreen() {
        // Clears fullScreen along with immersive mode, so onStop does not exit full screen a
        // second time.
        this.fullScreen = false;
        ScreenUtils.disableImmersiveWindow(getWindow());
    }

    /**
     * activity销毁
     */
    public void finishActivity() {
        // Closes without sending resultData, unlike finish.
        super.finish();
    }

    @Override
    public void finish() {
        // A pending result is written with setResult before closing, so the caller receives it.
        if (null != this.resultData) {
            this.resultData.sendResult();
        }
        super.finish();
    }

    /**
     * 锁定界面标题高度
     * 
     * @return
     */
    public boolean lockTitleHeight() {
        // Turns the measured height into a fixed one, and works only once the bar has been laid
        // out. Before layout the height is 0 and false is returned, so a caller can retry later.
        if (null != this.titleLayout && this.titleLayout.getHeight() > 0) {
            ViewGroup.LayoutParams layoutParams = this.titleLayout.getLayoutParams();
            layoutParams.height = this.titleLayout.getHeight();
            this.titleLayout.setLayoutParams(layoutParams);
            return true;
        }
        return false;
    }

    /**
     * 获取标题栏高度
     * 
     * @return
     */
    public int getTitleHeight() {
        // Returns 0 when there is no title bar or before layout.
        return null == this.titleLayout ? 0 : this.titleLayout.getHeight();
    }

    /**
     * 获取标题文本
     * 
     * @return 文本视图
     */
    public TextView getTitleText() {
        return titleText;
    }

    /**
     * 隐藏信息通知栏
     */
    public void hideNotice() {
        if (null != this.noticeView) {
            // Drops the click listener along with hiding the strip.
            this.noticeView.setOnClickListener(null);
            this.noticeView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        // Skipped after setAutoHideKeyboard(false).
        if (this.autoHideKeyboard) {
            ScreenUtils.hideSoftInput(this, getCurrentFocus());
        }
    }

    public boolean isAppActive() {
        // True only while started and while the screen reports on, so a started activity with the
        // screen off counts as inactive.
        return ScreenState.getInstance().getState().isOn() && this.started;
    }

    /**
     * 是否横屏
     * 
     * @return
     */
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 通知栏是否可见
     * 
     * @return
     */
    public boolean isNoticeVisible() {
        if (null == this.noticeView) {
            return false;
        }
        return (this.noticeView.getVisibility() == View.VISIBLE);
    }

    /**
     * 结果数据标记为取消
     */
    public void setResultCanceled() {
        if (null != this.resultData) {
            // sendResult then adds type -1 to the intent, while the result code stays RESULT_OK.
            this.resultData.canceled = true;
        }
    }

    /**
     * 进入全屏并记录标志，之后onStart时保持全屏
     */
    protected void enterFullScreenOnce() {
        // Only the first call enters full screen; hasStarted then makes each onStart re-enter it
        // whenever it has been exited.
        if (!this.hasStarted) {
            enterFullScreen();
        }
        this.hasStarted = true;
    }

    /**
     * 进入媒体模式，根布局不适应系统窗口
     */
    public void enterMediaMode() {
        // setMediaMode also turns uploads off.
        setMediaMode(true);
        setRootFitsSystemWindows(false);
    }

    /**
     * 移除任务回调
     */
    protected void removeTaskCallback() {
        // Clears the observer of the node returned by TaskManager.finishTask, the same node that
        // watchUploadTasks observes.
        TaskManager.finishTask().setObserver(null);
    }

    /**
     * 界面销毁时回调
     * @param seconds 活动时间（秒）
     */
    protected void onActiveTimeRecorded(long seconds) {
    }

    /** Redraws the upload button for the current state of the upload queue. */
    protected void updateUploadButtonsState() {
        // Public route for subclasses to the private refresh.
        updateUploadButtons();
    }

    /**
     * 根据上传任务状态更新操作按钮
     */
    private void updateUploadButtons() {
        LogUtils.debug("Enter");

        // The node whose sub-task count and statuses decide which upload button shows.
        TaskNode task = TaskManager.finishTask();
        // 既不显示进度按钮，也不显示错误按钮
        if (0 == task.getSubTaskCount()) {
            // With no sub-tasks, both the progress button and the error button are removed.
            removeOperButton(R.drawable.upload_task_btn);
            removeOperButton(R.drawable.upload_status_error);
        }
        else {
            int res;
            // Any running sub-task brings up the progress button; with sub-tasks but none running,
            // the error button shows. The other button is removed first, so only one of the two is
            // present.
            if (task.hasSubTaskWithStatus(TaskStatus.RUNNING)) {
                removeOperButton(R.drawable.upload_status_error);
                res = R.drawable.upload_task_btn;
            }
            else {
                removeOperButton(R.drawable.upload_task_btn);
                res = R.drawable.upload_status_error;
            }
            // Inserted at position 0, the left end of the row, and tapping it opens
            // AsyncTaskActivity. Repeated refreshes do not add it twice, because its key is
            // already in operButtons.
            addImageOperButton(0, res, new ActivityLaunchListener(AsyncTaskActivity.class));
        }
    }

    /**
     * 监听上传任务状态，onResume调用
     */
    protected void watchUploadTasks() {
        // With uploads off, as in media mode, neither the observer nor the buttons are set up.
        if (!this.uploadEnabled) {
            return;
        }
        // 设置回调任务
        TaskManager.finishTask().setObserver(new TaskNode.TaskObserver<TaskNode>() {

            @Override
            public void onProgress(TaskNode task, int total) {
            }

            // Each finished task refreshes the buttons; progress reports are ignored.
            @Override
            public void onFinished(TaskNode task, Object data) {
                updateUploadButtons();
            }
        });
        // Refreshes at once, so the buttons match the state at this resume rather than waiting for
        // the next finish.
        updateUploadButtons();
    }

    /**
     * Any failure from getDrawable, such as an id that is not a drawable, counts as no drawable.
     */
    private boolean hasDrawableResource(int resourceId) {
        try {
            getResources().getDrawable(resourceId);
            return true;
        }
        catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * 初始化标题所有view
     */
    protected void initTitleViews() {
        // 返回按钮
        backButton = findViewById(R.id.btn_back);
        // The back button runs onBackPressed; layouts without btn_back simply have none.
        if (null != backButton) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // 标题
        titleText = (TextView) findViewById(R.id.title_text);
        // 操作按钮
        operBtnLayout = (LinearLayout) findViewById(R.id.oper_btn_layout);
    }

    /**
     * 添加操作按钮
     * 
     * @param position 按钮索引，从左向右，小于0从尾部插入
     * @param btnImgResId 按钮图片
     * @param listener 按钮事件
     */
    public void addImageOperButton(int position, int btnImgResId, View.OnClickListener listener) {
        if (null == this.operBtnLayout) {
            LogUtils.warn("activity not contains any operBtnLayout");
            return;
        }

        // btnImgResId is the key, so each image can be added once until it is removed.
        if (null != operButtons.get(btnImgResId)) {
            LogUtils.error("error: already add");
            return;
        }

        ImageButton button = new ImageButton(getApplicationContext());
        button.setImageResource(btnImgResId);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setBackgroundResource(R.drawable.sel_common_image_btn);
        button.setMinimumWidth(
                  getResources().getDimensionPixelSize(R.dimen.activity_title_imageBtn_width));
        button.setOnClickListener(listener);

        // 如果是帧动画，开始动画
        Drawable drawable = button.getDrawable();
        // Frame animations are started here, so an animated icon plays as soon as it is added.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }

        // 小于0时添加到末尾
        if (position < 0) {
            this.operBtnLayout.addView(button);
        }
        else {
            this.operBtnLayout.addView(button, position);
        }
        // Margins are applied after addView, replacing the generated params.
        this.setButtonMargins(button);

        this.operButtons.put(btnImgResId, button);
    }

    /**
     * 在末尾添加图片操作按钮
     * 
     * @param resourceId 资源ID
     * @param listener 按钮监听器
     */
    public void addOperButtonDefault(int resourceId, View.OnClickListener listener) {
        addImageOperButton(NO_POSITION, resourceId, listener);
    }

    /**
     * 移除操作按钮
     * 
     * @param resourceId 添加按钮时使用的资源ID
     */
    public void removeOperButton(int resourceId) {
        // Unknown ids and a missing row are ignored.
        if (null != this.operBtnLayout && null != this.operButtons.get(resourceId)) {
            this.operBtnLayout.removeView(this.operButtons.get(resourceId));
            this.operButtons.remove(resourceId);
        }
    }

    /**
     * 判断指定权限是否具有
     *
     * @param permission 权限名称
     * @return true有权限
     */
    @Deprecated
    public boolean hasPermission(String permission) {
        // Below API 23 permissions are granted at install time, so the package manager check is
        // enough; from API 23 on, ContextCompat checks the runtime grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getPackageManager().checkPermission(permission,
                            getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }

        return ContextCompat.checkSelfPermission(getApplicationContext(),
                        permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void setUploadEnabled(boolean uploadEnabled) {
        this.uploadEnabled = uploadEnabled;

        // 移除上传回调
        if (!this.uploadEnabled && isAppActive()) {
            removeTaskCallback();
        }
    }

    public void setBackButtonHidden(boolean hidden) {
        if (null != this.backButton) {
            // findViewById on the back button returns the button itself when its id is btn_back.
            backButton.findViewById(R.id.btn_back).setVisibility(
                            hidden ? View.GONE : View.VISIBLE);
        }
    }

    public void setTitleBarHidden(boolean hidden) {
        if (null != this.titleLayout) {
            this.titleLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置顶部栏是否隐藏
     * 
     * @param hidden true隐藏，false显示
     */
    public void setTopTitleHidden(boolean hidden) {
        View view = findViewById(R.id.top_title_layout);
        if (null != view) {
            view.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置根布局是否适应系统窗口
     * 
     * @param fitSystemWindows 是否适应
     */
    public void setRootFitsSystemWindows(boolean fitSystemWindows) {
        if (null != this.rootLayout) {
            this.rootLayout.setFitsSystemWindows(fitSystemWindows);
        }
    }

    /**
     * 设置横屏显示
     * 
     * @param landscape 是否横屏
     */
    public void setLandscape(boolean landscape) {
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 更改软键盘模式
     * 
     * @param softInputMode 软键盘模式
     */
    public void setSoftInputMode(int softInputMode) {
        Window window = this.getWindow();
        if (null != window) {
            window.setSoftInputMode(softInputMode);
        }
    }

    /**
     * 自定义标题背景色
     * 
     * @param colorResId 颜色值
     */
    public void setTitleBackgroundColor(int colorResId) {
        View view = findViewById(R.id.top_title_layout);
        if (null != view) {
            view.setBackgroundColor(colorResId);
        }
    }

    /**
     * 设置图标
     * 
     * @param iconResId 图片
     */
    public void setTitleIcon(int iconResId) {
        if (null != this.titleText) {
            this.titleText.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
    }

    /**
     * Android 6.0动态权限管理
     *
     * @param callback 回调监听器
     * @param permissions 权限列表
     */
    public void requestAppPermissions(PermissionCallback callback, String... permissions) {
        LogUtils.getCallerInfo();

        // A new requester replaces any earlier one; its listener clears the field once the result
        // is in, so later callbacks are not forwarded.
        permissionHelper = new PermissionRequester(this, callback);
        permissionHelper.setListener(new PermissionRequester.PermissionListener() {
            @Override
            public void onResult(PermissionRequester helper) {
                permissionHelper = null;
            }
        });
        permissionHelper.request(permissions);
    }

    /**
     * 交给响应分发器处理
     * 
     * @param styleId 错误码
     */
    public void setStyleId(int styleId) {
        // Only hands the id to the shared ResponseDispatcher as an error; nothing on this activity
        // changes.
        ResponseDispatcher.getInstance().handleError(styleId);
    }

    /**
     * 显示信息通知栏
     * 
     * @param notice 通知
     * @param listener 通知点击监听器
     */
    public void showNotice(String notice, View.OnClickListener listener) {
        // Needs a title_notice view in the root layout; the text goes into its notice_text child.
        if (null == this.noticeView) {
            LogUtils.error("showNotice noticeView not found");
            return;
        }
        // 设置内容，显示
        TextView text = (TextView) this.noticeView.findViewById(R.id.notice_text);
        text.setText(notice);

        // 设置监听并显示
        this.noticeView.setOnClickListener(listener);
        this.noticeView.setVisibility(View.VISIBLE);
    }

    /** Shows the layout, with the title from titleResId unless it is 0. */
    protected void setupLayoutWithTitle(int layoutResId, int titleResId) {
        // Goes through the overridden setContentView, so the layout is wrapped in the root layout
        // with the standard title bar; a titleResId of 0 keeps the layout's own title text.
        setContentView(layoutResId);
        if (titleResId != 0) {
            setTitleTextRes(titleResId);
        }
    }

    /** Loads the page's data each time it becomes visible. */
    protected void onLoadData() {
    }

    /** Reloads the page's data, as a content fragment asks after a change. */
    public void refreshContent() {
        // The same hook that onStart calls.
        onLoadData();
    }

    /** Releases what onLoadData attached, when the page is destroyed. */
    protected void onRelease() {
    }

    public void setResultListener(OnActivityResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setResultData(Object data) {
        // Replaces any earlier result data and resets its canceled flag.
        this.resultData = new ResultData(data);
    }

    /**
     * 变更标题栏透明度
     * 
     * @param alpha 透明度，范围0.0-1.0
     * @param enable 是否同时修改标题文字透明度
     */
    public void setTitleAlpha(float alpha, boolean enable) {
        LogUtils.debug("alpha: ", Float.toString(alpha));
        // Values outside 0 to 1 are ignored and leave the bar unchanged.
        if (alpha < 0 || alpha > 1) {
            return;
        }

        // 阴影透明度
        View shadowView = findViewById(R.id.activity_title_shadow);
        if (null != shadowView) {
            shadowView.setAlpha(alpha);
        }

        // 设置标题栏背景
        if (null != titleLayout) {
            // Puts the alpha into the top byte and keeps the RGB of text_title. Example: alpha 0.5
            // gives (int)127.5 = 127, shifted to 0x7F000000 and ORed with the color's low 24 bits.
            // At 1.0, 255 times 0x1000000 wraps to a negative int whose bits are still 0xFF000000.
            int a = (int) (alpha * 255) * 0x1000000;
            int b = getResources().getColor(R.color.text_title) & 0x00FFFFFF;
            titleLayout.setBackgroundColor(a | b);

            if (enable) {
                View textView = this.titleLayout.findViewById(R.id.title_text);
                if (null != textView) {
                    textView.setAlpha(alpha);
                }
            }
        }
    }

    /**
     * 媒体模式，内容布局不再位于标题栏下方
     * 
     * @param media 是否媒体模式
     */
    public void setMediaMode(boolean media) {
        LogUtils.debug("mediaMode: ", String.valueOf(media));

        // 更改上传控制
        setUploadEnabled(!media);

        // The upload state was updated before this check, so it follows media even when the mode
        // does not change.
        if (this.mediaMode == media) {
            LogUtils.debug("already set media mode.");
            return;
        }

        LinearLayout layout = this.findViewById(R.id.activity_content);
        if (null == layout) {
            LogUtils.error("view not found.");
            return;
        }

        // The content view is assumed to sit in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        if (null == params) {
            LogUtils.error("LayoutParams not found.");
            return;
        }

        if (media) {
            this.mediaMode = true;
            // Anchor 0 clears the BELOW rule, so the content starts at the top behind the title
            // bar.
            params.addRule(RelativeLayout.BELOW, 0);
        }
        else {
            this.mediaMode = false;
            // The content goes back under activity_title, and the bar is then made fully opaque,
            // undoing any fade from media mode.
            params.addRule(RelativeLayout.BELOW, R.id.activity_title);

            // 恢复为不透明
            setTitleAlpha(1, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 转发结果后清除监听
        if (null != this.resultListener) {
            // The listener gets every result code and is then dropped, so it fires at most once.
            this.resultListener.onResult(requestCode, resultCode, data);
            this.resultListener = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                    @NonNull int[] grantResults) {
        LogUtils.getCallerInfo();
        // Results that arrive with no live requester are ignored.
        if (null != permissionHelper) {
            permissionHelper.onRequestResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.logClassName(getClass());

        super.onCreate(savedInstanceState);

        // 压入堆栈
        this.eventBus.pushActivity(this);

        // 默认使用音乐控制音量
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Visible time starts from zero for each instance.
        this.elapsedTime = 0;
    }

    @Override
    protected void onDestroy() {
        LogUtils.logClassName(getClass());

        // 隐藏通知栏
        hideNotice();

        // Dialogs are closed before super.onDestroy.
        dismissLoadingDialog();
        dismissAllDialogs();
        this.loadingDialog = null;
        this.resultListener = null;
        this.pendingDialog = null;

        eventBus.removeActivity(this);
        // onRelease runs after the activity has left the stack.
        onRelease();

        super.onDestroy();

        // Reported after super.onDestroy; integer division drops part seconds, so 90500 ms becomes
        // 90.
        onActiveTimeRecorded(this.elapsedTime / 1000);
    }

    @Override
    protected void onPause() {
        LogUtils.logClassName(getClass());

        super.onPause();

        StatsAgent.onPause(this);
        // Paired with watchUploadTasks in onResume.
        removeTaskCallback();
        // Adds the span since the last resume.
        this.elapsedTime += System.currentTimeMillis() - this.resumeTime;
    }

    @Override
    protected void onResume() {
        LogUtils.logClassName(getClass());
        super.onResume();

        StatsAgent.onResume(this);
        // 监测上传任务
        watchUploadTasks();

        // 显示挂起的对话框
        showPendingDialog(this.pendingDialog);

        // Starts the span that onPause adds to elapsedTime.
        this.resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onRestart() {
        LogUtils.logClassName(getClass());
        super.onRestart();
    }

    @Override
    protected void onStart() {
        LogUtils.logClassName(getClass());
        super.onStart();
        // started is set before onLoadData, so code run there sees isAppActive as the screen state
        // allows.
        this.started = true;
        // Runs on every start, not only the first.
        onLoadData();

        // 继续处理权限申请
        if (null != permissionHelper) {
            // Lets an interrupted permission request continue when the activity returns.
            permissionHelper.onResume();
        }

        // 启动后全屏显示
        if (this.hasStarted && !this.fullScreen) {
            // Restores the full screen that onStop removed, once enterFullScreenOnce has run.
            enterFullScreen();
        }
    }

    @Override
    protected void onStop() {
        LogUtils.logClassName(getClass());
        super.onStop();

        this.started = false;

        // 退出全屏
        if (this.fullScreen) {
            // Leaving full screen here is what lets onStart detect it and enter it again.
            exitFullScreen();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every layout set by resource id is wrapped in activity_root with the standard title bar.
        inflateLayouts(layoutResID, R.layout.activity_title_layout);
    }

    /**
     * 显示加载框
     * 
     * @param message 消息内容
     */
    public void showLoadingDialog(String message) {
        // Created once and reused; it can be cancelled with back but not by touching outside.
        if (null == this.loadingDialog) {
            this.loadingDialog = new WaitingDialog(this);
            this.loadingDialog.setCancelable(true);
            this.loadingDialog.setCanceledOnTouchOutside(false);
        }

        if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }

        // The message is set after show, so an already showing dialog is updated too.
        this.loadingDialog.setMessage(message);
    }

    /**
     * 更新加载框内容
     * 
     * @param message 消息内容
     */
    public void setLoadingMessage(String message) {
        if (null != this.loadingDialog) {
            this.loadingDialog.setMessage(message);
        }
    }

    public final void showToast(String message) {
        ToastUtils.showMessage(this, message);
    }

    /**
     * 显示确认框，
     * 
     * @param message 消息内容
     * @param listener 监听器
     * @return 确认对话框
     */
    public ConfirmDialog showConfirmDialog(String message, ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(this, listener);
        // Registered by weak reference, so dismissAllDialogs can close it on destroy without
        // holding it.
        this.dialogs.add(new WeakReference<Dialog>(dialog));

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.setMessage(message);

        return dialog;
    }

    /**
     * 显示可取消确认框
     * 
     * @param message 消息内容
     * @param cancelable 是否可取消对话框
     * @return 对话框
     */
    public ConfirmDialog showCancelableConfirmDialog(String message, boolean cancelable,
                    ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(this, true, listener);
        this.dialogs.add(new WeakReference<Dialog>(dialog));

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.setMessage(message);
        return dialog;
    }

    public void setAutoHideKeyboard(boolean autoHideKeyboard) {
        this.autoHideKeyboard = autoHideKeyboard;
    }

    /**
     * 显示等待框
     * 
     * @param messageId 消息内容Id
     * @return 确认对话框
     */
    public ConfirmDialog showCancelableProgress(int messageId, boolean cancelable) {
        return showCancelableConfirmDialog(messageId, cancelable, null);
    }

    public ConfirmDialog showCancelableConfirmDialog(int messageId, boolean cancelable,
                    ConfirmListener listener) {
        return showCancelableConfirmDialog(getString(messageId), cancelable, listener);
    }

    public ConfirmDialog showConfirmDialog(int messageId, ConfirmListener listener) {
        return showConfirmDialog(getString(messageId), listener);
    }

    /**
     * 显示确认框，并设置操作文本
     * 
     * @param confirmTextId 按钮文本
     * @param message 显示内容
     * @param listener 监听器
     * @return 确认框
     */
    public ConfirmDialog showConfirmDialog(int confirmTextId, int message, ConfirmListener listener) {
        // The int overload is chosen, so message is a string resource id.
        ConfirmDialog dialog = this.showConfirmDialog(message, listener);
        dialog.setConfirmText(confirmTextId);
        return dialog;
    }

    /**
     * 显示确认框，并设置操作文本
     * 
     * @param confirmTextId 按钮文本
     * @param message 显示内容
     * @param listener 监听器
     * @return 确认框
     */
    public ConfirmDialog showConfirmDialog(int confirmTextId, String message,
                    ConfirmListener listener) {
        ConfirmDialog dialog = this.showConfirmDialog(message, listener);
        dialog.setConfirmText(confirmTextId);
        return dialog;
    }

    /**
     * 显示加载框
     * 
     * @param resourceId 字符串资源
     */
    public void showLoading(int resourceId) {
        showLoadingDialog(getString(resourceId));
    }

    /**
     * 显示对话框，resume时显示
     * 
     * @param dialog 对话框
     */
    public void showPendingDialog(Dialog dialog) {
        if (null == dialog) {
            return;
        }

        // 如果界面处于活动状态，直接显示
        if (isAppActive()) {
            // Shown now and cleared, so the next onResume has nothing to show; it is also tracked
            // for dismissAllDialogs.
            this.pendingDialog = null;

            this.dialogs.add(new WeakReference<Dialog>(dialog));
            dialog.show();
        }
        else {
            // Held until onResume passes it back here; only the last deferred dialog is kept.
            this.pendingDialog = dialog;
        }
    }

    /**
     * 显示软键盘
     * 
     * @param view 当前焦点View
     */
    public void showSoftInput(View view) {
        if (null == view) {
            LogUtils.error("view is null");
            return;
        }

        ScreenUtils.showSoftInput(this, view);
    }

    /**
     * 加载布局并按是否有标题设置窗口
     *
     * @param activityLayoutId 内容布局ID
     * @param titleLayoutId 标题布局ID
     */
    public void inflateLayouts(int activityLayoutId, int titleLayoutId) {
        // Uses no root background, then sets up the window according to whether a title layout id
        // above 0 was given.
        inflateLayouts(activityLayoutId, titleLayoutId, 0);
        ScreenUtils.setupWindow(getWindow(), titleLayoutId > 0);
    }

    /**
     * 将布局渲染到父activity中
     *
     * @param activityLayoutId 内容布局ID，加载到activity_content中
     * @param titleLayoutId   标题布局ID；大于0时加载到activity_title中
     * @param backgroundId 背景资源ID；大于0时设置为根布局背景
     */
    public void inflateLayouts(int activityLayoutId, int titleLayoutId, int backgroundId) {
        // 加载根布局
        super.setContentView(R.layout.activity_root);

        // With titleLayoutId of 0 or less, titleLayout and the title views stay unset, and the
        // title methods do nothing.
        if (titleLayoutId > 0) {
            // 加载标题布局
            this.titleLayout = (LinearLayout)findViewById(R.id.activity_title);
            View.inflate(this, titleLayoutId, this.titleLayout);

            // 初始化标题界面控件
            initTitleViews();
        }

        // 通知栏
        this.noticeView = findViewById(R.id.title_notice);

        // 加载内容布局
        View.inflate(this, activityLayoutId, (LinearLayout)findViewById(R.id.activity_content));

        // 根布局
        this.rootLayout = findViewById(R.id.activity_root_layout);
        // 根布局设置背景色，标题栏设置透明色
        if (null != this.rootLayout && backgroundId > 0) {
            // A custom root background shows through the bar because the title is made
            // transparent.
            this.rootLayout.setBackgroundResource(backgroundId);
            if (null != this.titleLayout) {
                this.titleLayout.setBackgroundResource(R.color.transparent);
            }
        }
    }

    /**
     * 简单显示提示框
     * 
     * @param messageRes 消息内容
     */
    public final void setStatusBarColor(int messageRes) {
        // Shows messageRes as a toast through ToastUtils.
        ToastUtils.showResource(this, messageRes);
    }

    /**
     * 更新标题内容
     * 
     * @param title 内容
     */
    public void setTitleText(CharSequence title) {
        // A null title is ignored, leaving the old text.
        if (null != this.titleText && null != title) {
            this.titleText.setText(title);
        }
    }

    /**
     * 变更标题内容
     * 
     * @param titleResId 文本资源
     */
    public void setTitleTextRes(int titleResId) {
        if (null != this.titleText) {
            this.titleText.setText(titleResId);
        }
    }

    /**
     * 将根布局高度传给ScreenUtils
     */
    public void applyRootHeight() {
        // Needs inflateLayouts to have run, since rootLayout is read without a null check, and
        // needs layout, since the height is 0 before it.
        ScreenUtils.setCustomHeight(this.rootLayout.getHeight());
    }

    /**
     * activity结果回调接口
     */
    public static interface OnActivityResultListener {

        /**
         * 回调方法
         * 
         * @param requestCode 请求码
         * @param resultCode 结果码
         * @param data 数据
         */
        public void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Holds the result set by setResultData until finish sends it.
     */
    private class ResultData {

        boolean canceled = false;

        Object data;

        ResultData(Object data) {
            this.data = data;
        }

        void sendResult() {
            Intent intent = new Intent();
            // The data is stored as its toString under the key data.
            intent.putExtra("data", data.toString());
            // A canceled result adds type -1 but is still reported as RESULT_OK.
            if (this.canceled) {
                intent.putExtra("type", -1);
            }
            setResult(Activity.RESULT_OK, intent);
        }
    }
}
