/*
 * Base fragment that adds title lookup, show and hide tracking, optional EventBus registration,
 * and result and dialog helpers on top of BaseFragment. Showing takes two steps: tryShow calls
 * onShown at once when the fragment is resumed, and otherwise sets pendingShow so that onResume
 * calls onShown later. hideIfShown cancels any pending show and calls onHidden only when the
 * fragment is shown. onCreateView and onDestroyView register and unregister with EventBus under
 * the same isEventBusEnabled check, so that method must return the same value for the life of a
 * view. The activity helpers do nothing when detached, and the dialog helpers then return null.
 */
package com.belvilor.smartpark.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

import com.belvilor.smartpark.error.ErrorCodeMapper;
import com.belvilor.smartpark.app.web.AppInitializer;
import app.file.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.libsdl.app.R;

/**
 * Fragment 基类，提供标题、显示状态、EventBus 注册及 Activity 结果等通用功能
 */
public abstract class BaseFragment2 extends BaseFragment {

    public final static int STATUS_NORMAL = 0;

    public final static int STATUS_LOADING = 1;

    /**
     * True from onShown until onHidden and read by isShown; it follows only these calls, not
     * whether the view is really visible on screen.
     */
    private boolean shown = false;

    /**
     * Set when tryShow runs before the resumed state; onResume consumes it, and onShown or
     * hideIfShown clear it.
     */
    private boolean pendingShow = false;

    /**
     * 设置标题 ResId
     *
     * @return 返回标题 ResId
     * @see #getTitle()
     */
    public int getTitleResId() {

        return R.string.app_name;
    }

    /**
     * 是否需要显示刷新
     *
     * @return true, 显示刷新
     */
    public boolean needsRefresh() {

        return false;
    }

    /**
     * 获取标题
     *
     * @return 返回标题
     */
    public String getTitle() {

        // Goes through getStringById, so the title still resolves after the fragment is detached.
        return getStringById(getTitleResId());
    }

    public SparseArray<View.OnClickListener> getClickListeners() {

        return new SparseArray<View.OnClickListener>();
    }

    public SparseArray<View.OnClickListener> getLongClickListeners() {

        return new SparseArray<View.OnClickListener>();
    }

    /**
     * 获取空列表的 ResId
     *
     * @return 返回空列表的 ResId
     */
    public int getEmptyLayoutId() {

        return 0;
    }

    /**
     * 获取 Fragment 自身功能的 id
     */
    public int getFunctionId() {

        // 99 is the default; BaseTabActivity.selectFunction rejects 99 and 0, so a fragment
        // keeping this value cannot be reached that way; showToast also logs errors under this id.
        return 99;
    }

    /**
     * 隐藏fragment显示
     */
    public void hideIfShown() {

        // Cleared before the check so that a show queued for onResume is cancelled even when the
        // fragment is not yet shown.
        pendingShow = false;
        if (isShown()) {
            onHidden();
        }
    }

    /**
     * 界面是否显示(不能判断可见性)
     *
     * @return true: 显示
     */
    public boolean isShown() {

        return shown;
    }

    public void onReload() {
    }

    protected void onHidden() {
        LogUtils.logClassName(getClass());
        shown = false;
    }

    protected void onIntentReceived(Intent intent) {

    }


    /**
     * 开关更改
     *
     * @param id {@link R.id}
     * @return 开关状态
     */
    public boolean onSwitchChanged(int id, boolean checked) {

        // By default the new state is accepted unchanged; the returned value is the state to keep.
        return checked;
    }

    protected void onLoadingChanged(boolean isLoading) {

    }

    /**
     * 获取布局 id
     *
     * @return layout
     */
    protected int getLayoutId() {
        // Zero by default; onCreateView inflates this id when no view exists yet, so subclasses
        // that rely on that path must override it.
        return 0;
    }

    protected void onViewReady(View view) {

    }

    protected boolean isEventBusEnabled() {

        return false;
    }

    protected void onShown() {
        LogUtils.logClassName(getClass());
        // Clearing the flag here stops onResume from calling onShown a second time.
        pendingShow = false;
        shown = true;
    }

    public void tryShow() {
        // Shows at once only in the resumed state; otherwise the show waits for onResume.
        if (isResumedState()) {
            onShown();
        } else {
            pendingShow = true;
        }
    }

    /**
     * 设置回传数据
     *
     * @param resultCode see {@link Activity#setResult(int, Intent)}
     * @param intent 回传数据
     */
    public final void finishWithResult(int resultCode, Intent intent) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, intent);
        }
    }

    /**
     * 获取 string
     *
     * @param resId R.string.xxx
     * @return string
     */
    public final String getStringById(@StringRes int resId) {
        // Fragment.getString throws when the fragment is not attached, so a detached fragment
        // falls back to the AppInitializer context.
        if (getActivity() == null) {
            return AppInitializer.getInstance().getContext().getString(resId);
        }
        return getString(resId);
    }

    /**
     * 设置返回结果，在 finishActivity() 后才会生效
     *
     * @param code see {@link Activity#setResult(int)}
     */
    public final void setResultCode(int code) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(code);
        }
    }

    /**
     * 关闭 Activity
     */
    public final void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The subclass hook runs after super.initData has finished.
        onInitData();
    }

    /** Runs once the host activity is created; for data the page needs before it shows. */
    protected void onInitData() {
    }

    /** The title bar of the host screen; null when detached. */
    public BaseActivity getTitleBar() {
        return getBaseActivity();
    }

    public com.belvilor.smartpark.dialog.ConfirmDialog showConfirmDialog(String message,
            com.belvilor.smartpark.dialog.ConfirmCallback callback) {
        BaseActivity activity = getBaseActivity();
        // Returns null when no BaseActivity is attached, so callers must check the result.
        return activity == null ? null : activity.showMessageDialog(message, callback);
    }

    public com.belvilor.smartpark.dialog.ConfirmDialog showConfirmDialog(int messageRes,
            com.belvilor.smartpark.dialog.ConfirmCallback callback) {
        BaseActivity activity = getBaseActivity();
        return activity == null ? null : activity.showMessageDialog(messageRes, callback);
    }

    /** A message with only the confirm button. */
    public com.belvilor.smartpark.dialog.ConfirmDialog showTipDialog(int messageRes, boolean cancelable,
            com.belvilor.smartpark.dialog.ConfirmCallback callback) {
        // Reuses showConfirmDialog, then hides the cancel button and applies cancelable; a null
        // dialog from a detached fragment passes straight through.
        com.belvilor.smartpark.dialog.ConfirmDialog dialog = showConfirmDialog(messageRes, callback);
        if (dialog != null) {
            dialog.hideCancelButton();
            dialog.setCancelable(cancelable);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.getCallerInfo();
        if (isEventBusEnabled()) {
            // EventBus throws on register when the class has no @Subscribe method, so subclasses
            // that enable it must declare one.
            EventBus.getDefault().register(this);
        }

        // The host intent is delivered before the view is built, so state set here is available in
        // onViewReady.
        onIntentReceived(getActivity().getIntent());
        // An existing view is reused; otherwise the layout is inflated without attaching, because
        // the fragment manager adds it to the container itself.
        View view = getView();
        if (null == view) {
            view = inflater.inflate(getLayoutId(), container, false);
        }

        onViewReady(view);

        return view;
    }

    @Override
    public void onDestroyView() {

        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs a show that tryShow deferred while the fragment was not resumed.
        if (pendingShow) {
            onShown();
        }
    }

    @Override
    public void showToast(int code) {
        // Instead of showing a toast, passes this fragment's function id and the code to
        // ErrorCodeMapper for logging.
        ErrorCodeMapper.getInstance().logError(getFunctionId(), code);
    }
}
