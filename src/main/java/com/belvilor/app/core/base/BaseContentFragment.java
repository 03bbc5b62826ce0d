/*
 * Base class for content fragments shown inside a BaseActivity. It inflates the subclass layout,
 * passes the host intent to handleIntent first, then calls initViews. Loading is tracked with two
 * flags: loadWhenVisible calls load at once while the fragment is resumed, and otherwise sets
 * pendingLoad so that onResume calls load later. Host calls (results, events, refresh, finish) go
 * through getActivity or getBaseActivity and do nothing when no host is attached. getFunctionId,
 * -1 by default, keys the FunctionTipManager counters and the error dispatch.
 */
package com.belvilor.app.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;

import com.umeng.analytics.MobclickAgent;

import ext.common.core.R;
import app.dispatch.ResponseDispatcher;
import app.env.AppEnvironment;
import app.function.FunctionTipManager;
import app.ui.dialog.ConfirmListener;
import app.file.LogUtils;

/**
 * 包含子内容界面基类
 *
 */
public abstract class BaseContentFragment extends BaseFragment {

	/**
	 * 状态-默认
	 */
	public static final int STATE_DEFAULT = 0;

	/**
	 * 状态-交替
	 */
	public static final int STATE_ALTERNATE = 1;

	/**
	 * Set by load and cleared by unload; unloadIfLoaded reads it so unload runs at most once per
	 * load.
	 */
	private boolean loaded = false;

	/**
	 * Set when loadWhenVisible is called while the fragment is not resumed; load clears it, so
	 * onResume runs a deferred load only once.
	 */
	private boolean pendingLoad = false;

	/**
	 * The same string is the analytics page name in onResume and onPause, so the start and end
	 * events pair up by this title.
	 */
	public String getTitle() {
		return resolveString(getDefaultTitleRes());
	}

	public void unloadIfLoaded() {
		if (isLoaded()) {
			unload();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * 是否向宿主界面请求Touch事件
	 *
	 * @return 默认为False,子类可自行重写并返回之
	 */
	protected boolean handleTouch(MotionEvent event) {
		// The default never claims touch events.
		return false;
	}

	/**
	 * 刷新宿主界面
	 */
	public void refreshHost() {
		BaseActivity hostActivity = getBaseActivity();
		if (hostActivity != null) {
			hostActivity.refreshContent();
		}
	}

	/**
	 * 打印日志
	 */
	public void logTrace() {
		LogUtils.debug();
	}

	/**
	 * 卸载
	 */
	protected void unload() {
		LogUtils.logClassName(getClass());
		loaded = false;
	}

	/**
	 * 装载
	 */
	protected void load() {
		LogUtils.logClassName(getClass());

		pendingLoad = false;
		loaded = true;
	}

	/**
	 * 立即加载或设置悬挂加载
	 */
	public void loadWhenVisible() {
		// isActive is true only between BaseFragment.onResume and onPause.
		if (isActive()) {
			load();
		} else {
			pendingLoad = true;
		}
	}

	/**
	 * 设置ActivityResultCode，用于给发起界面Result返回
	 *
	 * @param resultCode int ResultCode
	 * @param data       Intent
	 */
	public final void setResultAndIntent(int resultCode, Intent data) {
		android.app.Activity hostActivity = getActivity();
		if (hostActivity != null) {
			hostActivity.setResult(resultCode, data);
		}
	}

	/**
	 * 向宿主传递数据
	 *
	 * @param eventData 数据
	 */
	public void notifyHostEvent(Object eventData) {
		BaseActivity hostActivity = getBaseActivity();
		if (hostActivity != null) {
			hostActivity.setResultData(eventData);
		}
	}

	/**
	 * Unlike the base version, this passes the fragment's function id along with the code.
	 */
	@Override
	public void showToast(int fAdapter) {
		ResponseDispatcher.getInstance().handleError(getFunctionId(), fAdapter);
	}

	/**
	 * 获取字符串资源
	 *
	 * @return String 如果已添加则通过getString获取，如果没有添加进Activity则通过上下文获取
	 */
	public final String resolveString(@StringRes int resId) {
		// When detached it falls back to the application context, so getTitle still works before
		// attach or after detach.
		if (null == getActivity()) {
			return AppEnvironment.getInstance().getContext().getString(resId);
		} else {
			return getString(resId);
		}
	}

	/**
	 * 设置ActivityResultCode，用于给发起界面Result返回
	 *
	 * @param resultCode int ResultCode
	 */
	public final void setResultCode(int resultCode) {
		android.app.Activity hostActivity = getActivity();
		if (hostActivity != null) {
			hostActivity.setResult(resultCode);
		}
	}

	/**
	 * 更新状态信息
	 *
	 * @param count 统计数量
	 */
	protected void updateStatus(int count) {
		// Both -1 and 0 mean no function here; with the default getFunctionId of -1, no count is
		// ever written.
		if (-1 == getFunctionId() || 0 == getFunctionId()) {
			return;
		}

		FunctionTipManager.getInstance().setCount(getFunctionId(), count);
	}

	// ==================== 生命周期方法 ====================

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 解析Intent
		handleIntent(getActivity().getIntent());

		// Inflated after handleIntent so initViews can use data parsed from the intent.
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View rootView = inflater.inflate(getLayoutRes(), container, false);
		initViews(rootView);

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page started in onResume, under the same title string.
		MobclickAgent.onPageEnd(getTitle());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTitle());

		// super.onResume has already set active to true, so a later loadWhenVisible call loads
		// directly and does not set this flag again.
		if (pendingLoad) {
			load();
		}
	}

	/**
	 * 清除跟踪计数
	 */
	public void clearTrack() {
		// There is no -1 or 0 check here, unlike updateStatus, so the default id is passed as is.
		FunctionTipManager.getInstance().clearCount(getFunctionId());
	}

	/**
	 * 关闭宿主界面
	 */
	public final void finishHost() {
		android.app.Activity hostActivity = getActivity();
		if (hostActivity != null) {
			hostActivity.finish();
		}
	}

	/**
	 * 获取点击监听器
	 *
	 * @return SparseArray 默认为空，子类可自行重写并返回
	 */
	public SparseArray<View.OnClickListener> getClickListeners() {
		// Returns a new empty array on each call.
		return new SparseArray<View.OnClickListener>();
	}

	/**
	 * 初始化数据
	 *
	 * @param intent Intent
	 */
	protected void handleIntent(Intent intent) {
		// 留给子类实现
	}

	// ==================== 待子类实现的方法 ====================

	/**
	 * 布局文件ID
	 *
	 * @return Layout资源ID
	 */
	protected abstract int getLayoutRes();

	/**
	 * 获取默认Title资源
	 *
	 * @return int 默认为R.string.app_name，子类可自动重写并返回
	 */
	public int getDefaultTitleRes() {
		return R.string.app_name;
	}

	/**
	 * 是否在当前界面处理
	 *
	 * @param requestCode           请求码
	 * @param sameCodeDefaultResult 默认结果
	 * @return 默认返回传入的默认结果
	 */
	public boolean shouldHandle( int requestCode,  boolean sameCodeDefaultResult) {
		// Returns the caller's default unchanged, e.g. shouldHandle(5, true) returns true.
		return sameCodeDefaultResult;
	}
	/**
	 * 菜单资源ID
	 *
	 * @return Menu资源ID
	 */
	public int getMenuRes() {
		// Returns 0 unless a subclass supplies a menu resource.
		return 0;
	}

	/**
	 * -1 makes updateStatus skip its counter update, and selectTabByFunctionId treats it as no
	 * function.
	 */
	public int getFunctionId() {
		return -1;
	}

	public boolean isFullscreen() {
		return false;
	}

	/**
	 * 初始化视图
	 *
	 * @param rootView Fragment根视图
	 */
	protected void initViews(View rootView) {
		// 留给子类实现
	}

	/**
	 * 关闭宿主界面监听
	 */
	public class DismissFinishListener implements ConfirmListener {
		/**
		 * Confirming finishes the host activity through finishHost, which does nothing if the
		 * fragment is detached.
		 */
		@Override
		public void onConfirm(Dialog dialog) {
			// 关闭界面
			finishHost();
		}

		@Override
		public void onCancel(Dialog dialog) {
			// 这里不做处理
		}
	}
}
