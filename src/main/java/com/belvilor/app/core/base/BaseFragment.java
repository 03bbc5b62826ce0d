/*
 * Base fragment that logs each lifecycle callback with the concrete class name and forwards UI
 * requests (dialogs, loading, keyboard, permissions) to the host activity. Host calls go through
 * getBaseActivity and are skipped when the activity is missing or is not a BaseActivity. The toast
 * helpers instead pass getActivity straight on. The active flag is true only between onResume and
 * onPause, and subclasses use it to decide whether to load now. onCreate sets retain-instance
 * mode, and initData runs from onActivityCreated.
 */
package com.belvilor.app.core.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dispatch.ResponseDispatcher;
import app.permission.PermissionCallback;
import app.ui.dialog.ConfirmListener;
import app.file.LogUtils;
import app.ui.image.ToastUtils;

/**
 * 界面基类
 *
 */
public class BaseFragment extends Fragment {

	/**
	 * 当前fragment是否处于活动状态
	 */
	private boolean active = false;

	/**
	 * 通过宿主Activity申请权限
	 *
	 * @param permissionCallback
	 * @param permissions
	 */
	public void showDialog(PermissionCallback permissionCallback, String... permissions) {
		// Asks the host to request the permissions; if the host is not a BaseActivity, the
		// callback is never invoked.
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).requestAppPermissions(permissionCallback, permissions);
		}
	}

	/**
	 * 传递给宿主Activity
	 *
	 * @param isLoading
	 */
	public void setLoading(boolean isLoading) {
		// The flag is passed to the host's setAutoHideKeyboard.
		BaseActivity hostActivity = getBaseActivity();
		if (hostActivity != null) {
			hostActivity.setAutoHideKeyboard(isLoading);
		}
	}

	/**
	 * 关闭加载对话框
	 */
	public void hideDialog() {
		// Also called from onDestroyView, so a loading dialog does not outlive the fragment's
		// view.
		BaseActivity hostActivity = getBaseActivity();
		if (hostActivity != null) {
			hostActivity.dismissLoadingDialog();
		}
	}

	/**
	 * 获取宿主Activity
	 *
	 * @return BaseActivity
	 */
	public BaseActivity getBaseActivity() {
		// Returns null when detached or when the host is a plain FragmentActivity; each caller in
		// this class checks for null.
		FragmentActivity activity = getActivity();
		if (activity instanceof BaseActivity) {
			return (BaseActivity) activity;
		}

		return null;
	}

	/**
	 * 重置状态
	 */
	public void resetState() {
		// 隐藏软键盘
		BaseActivity hostActivity = getBaseActivity();
		if (hostActivity != null) {
			hostActivity.hideSoftInput();
		}
	}

	/**
	 * 交由响应分发器处理
	 *
	 * @param fAdapter int 编号
	 */
	public void showToast(int fAdapter) {
		// Passes only the code; BaseContentFragment overrides this to add its function id.
		ResponseDispatcher.getInstance().handleError(fAdapter);
	}

	/**
	 * The value is passed to the host's showLoading.
	 */
	public void setHostValue(int value) {
		BaseActivity hostActivity = getBaseActivity();
		if (hostActivity != null) {
			hostActivity.showLoading(value);
		}
	}

	/**
	 * 当前fragment是否处于活动状态
	 *
	 * @return true=是
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Shows the host's loading dialog with the given message.
	 */
	public void showHostMessage(String mgr) {
		BaseActivity hostActivity = getBaseActivity();
		if (hostActivity != null) {
			hostActivity.showLoadingDialog(mgr);
		}
	}

	// ==================== 生命周期方法 ====================

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtils.logClassName(getClass());
		super.onActivityCreated(savedInstanceState);
		// Runs after super, so subclasses get the saved state once the activity has been created.
		initData(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		LogUtils.logClassName(getClass());
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.logClassName(getClass());
		super.onCreate(savedInstanceState);
		// The instance is kept across configuration changes, so its fields, such as the load
		// flags, survive rotation.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.logClassName(getClass());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		LogUtils.logClassName(getClass());
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		LogUtils.logClassName(getClass());
		// Dismisses the dialog before the view is torn down.
		hideDialog();
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		LogUtils.logClassName(getClass());
		super.onDetach();
	}

	@Override
	public void onPause() {
		LogUtils.logClassName(getClass());
		super.onPause();
		// Cleared after super.onPause, so code running during the pause still sees the fragment as
		// active.
		active = false;
	}

	@Override
	public void onResume() {
		LogUtils.logClassName(getClass());
		super.onResume();
		// Set right after super.onResume, so a subclass that calls super first already sees
		// isActive() as true.
		active = true;
	}

	@Override
	public void onStart() {
		LogUtils.logClassName(getClass());
		super.onStart();
	}

	@Override
	public void onStop() {
		LogUtils.logClassName(getClass());
		super.onStop();
	}

	/**
	 * 初始化数据
	 */
	public void initData(Bundle savedInstanceState) {
		// 留给子类实现
	}

	public final void showMessage(String msg) {
		// getActivity may be null here and is passed through unchanged.
		ToastUtils.showMessage(getActivity(), msg);
	}

	/**
	 * 显示软键盘
	 *
	 * @param view 需要聚焦的控件
	 */
	public void showSoftInput(View view) {
		BaseActivity hostActivity = getBaseActivity();
		if (hostActivity != null) {
			hostActivity.showSoftInput(view);
		}
	}

	/**
	 * 提示
	 */
	public final void showToastResource(int msgRes) {
		ToastUtils.showResource(getActivity(), msgRes);
	}

	/**
	 * 显示提示框
	 *
	 * @param msgRes
	 * @param confirmListener
	 */
	public void showDialogRes(int msgRes, final ConfirmListener confirmListener) {
		// getString needs an attached context, so call this only while the fragment is attached.
		showDialogMessage(getString(msgRes), confirmListener);
	}

	/**
	 * 显示提示对话框
	 *
	 * @param msg             消息
	 * @param confirmListener 确认按钮回调监听
	 */
	public void showDialogMessage(final String msg, final ConfirmListener confirmListener) {
		// If there is no BaseActivity host, no dialog is shown and the listener is never called.
		BaseActivity hostActivity = getBaseActivity();
		if (hostActivity != null) {
			hostActivity.showConfirmDialog(msg, confirmListener);
		}
	}

	/**
	 * 显示提示框
	 *
	 * @param msgRes
	 * @param cancelable
	 * @param confirmListener
	 */
	public void showDialogResCancelable(int msgRes, boolean cancelable,
	                                    final ConfirmListener confirmListener) {
		// getString needs an attached context, the same as in showDialogRes.
		showDialogMessageCancelable(getString(msgRes), cancelable, confirmListener);
	}

	public void showDialogMessageCancelable(final String msg, final boolean cancelable,
	                                        final ConfirmListener confirmListener) {
		BaseActivity hostActivity = getBaseActivity();
		if (hostActivity != null) {
			hostActivity.showCancelableConfirmDialog(msg, cancelable, confirmListener);
		}
	}

}
