/*
 * Tracks live activities in a stack, top last, and uses the top entry to launch others or finish
 * groups of them. Activities join through pushActivity and leave through removeActivity or the pop
 * in finishAbove. finishTop and finishOthers only call finish and leave removal to removeActivity
 * callers. Launch calls do nothing while the stack is empty.
 */
package app.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.file.LogUtils;
import com.belvilor.app.core.base.BaseActivity;

import java.util.Iterator;
import java.util.Stack;

/**
 * activity管理类
 * 
 */
public class ActivityStack {

	private static volatile ActivityStack instance;

	/**
	 * Activity堆栈
	 */
	private volatile Stack<BaseActivity> stack;

	private ActivityStack() {
		stack = new Stack<>();
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	/**
	 * 返回堆栈顶的元素，但是不从堆栈中移除它
	 */
	public BaseActivity getTopActivity() {
		// Returns null on an empty stack instead of letting lastElement throw.
		return stack.empty() ? null : stack.lastElement();
	}

	/**
	 * 把一个元素添加到堆栈中
	 * @param activity [activity to add].
	 */
	public void pushActivity(BaseActivity activity) {
		if (activity == null) {
			LogUtils.error(new String[] { "activity is null." });
			return;
		}
		LogUtils.debug(new String[] { "activity is ", activity.getLocalClassName() });
		stack.add(activity);
	}


	/**
	 * 启动activity
	 * @param targetClass 目标的类
	 */
	public void launchActivity(Class<? extends BaseActivity> targetClass) {
		this.launchActivity(null, targetClass);
	}

	/**
	 * 结束顶部activity
	 */
	public void finishTop(Class cls) {
		BaseActivity top = getTopActivity();
		// A null class finishes whatever is on top; otherwise only a top that is an instance of
		// cls, subclasses included.
		if (top != null && (cls == null || cls.isInstance(top))) {
			top.finish();
		}
	}

	/**
	 * Finish others.
	 */
	public void finishOthers(Class<? extends BaseActivity> cls) {
		if (cls == null) {
			LogUtils.error(new String[] { "class is null" });
			return;
		}

		BaseActivity activity = null;
		for (Iterator<BaseActivity> iterator = stack.iterator(); iterator.hasNext();) {
			activity = iterator.next();
			// Exact class match, unlike finishTop; every other entry, including subclasses of cls,
			// is finished but stays in the stack, so the logged count still includes them.
			if (!activity.getClass().equals(cls)) {
				activity.finish();
			}
		}

		LogUtils.debug(new String[] { "BaseActivity num is : " + stack.size() });
	}

	/**
	 * Finish above.
	 */
	public void finishAbove(Class<? extends BaseActivity> cls) {
		if (cls == null) {
			LogUtils.error(new String[] { "class is null" });
			return;
		}

		// Checking first stops the pop loop below from emptying the whole stack when cls is
		// absent.
		boolean found = false;
		for (BaseActivity activity : stack) {
			if (activity.getClass().equals(cls)) {
				found = true;
				break;
			}
		}

		if (!found) {
			return;
		}

		BaseActivity activity;
		while (true) {
			if (stack.empty()) {
				break;
			}

			activity = stack.pop();
			activity.finish();
			// The matching activity is itself finished. Example: stack A, B, C with cls B pops and
			// finishes C, then B, leaving A.
			if (activity.getClass().equals(cls)) {
				break;
			}
		}
	}

	/**
	 * Remove activity.
	 * @param activity [activity to remove]
	 */
	public void removeActivity(BaseActivity activity) {
		if (activity == null) {
			return;
		}

		LogUtils.debug(new String[] { "activity is ", activity.getLocalClassName() });
		stack.remove(activity);
	}

	/**
	 * 启动activity,需要返回结果
	 */
	public void startActivityForResult(Intent intent, int requestCode) {
		this.startActivityForResult(intent, requestCode, null);
	}
	
	/**
	 * 启动activity，需要返回结果
	 */
	public void startActivityForResult(Intent intent, int requestCode,
                                       Class<? extends BaseActivity> targetClass) {
		// 获取当前显示的activity
		FragmentActivity activity = getTopActivity();
		if (activity == null) {
			return;
		}

		if (intent == null) {
			intent = new Intent();
		}

		if (targetClass != null) {
			intent.setClass(activity, targetClass);
		}

		// The caller's requestCode is passed through unchanged, so the result comes back to this
		// top activity.
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 退出系统
	 */
	public void finishAll() {
		BaseActivity activity;
		while (true) {
			activity = getTopActivity();
			if (activity == null) {
				break;
			}

			activity.finish();
			// Removal is what ends the loop: without it getTopActivity would keep returning the
			// same activity.
			removeActivity(activity);
		}
		LogUtils.debug(new String[] { "BaseActivity num is : " + stack.size() });
	}

	public void launchActivity(Intent intent, Class<? extends BaseActivity> targetClass) {
		// 获取当前显示的activity
		Activity activity = getTopActivity();
		if (activity == null) {
			return;
		}

		if (intent == null) {
			intent = new Intent();
		}

		intent.setClass(activity, targetClass);
		try {
			// A start failure, such as an unresolvable target, is logged instead of being passed
			// on to the caller.
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}
}
