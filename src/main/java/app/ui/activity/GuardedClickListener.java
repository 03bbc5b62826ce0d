package app.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import app.lib.base.BaseResources;
import app.ui.dialog.ConfirmListener;
import app.device.StringUtils;
import com.belvilor.app.core.base.BaseActivity;

/**
 * 点击后先弹出确认提示，确认后再执行点击事件的Listener
 *
 */
public class GuardedClickListener implements View.OnClickListener, ConfirmListener {

	// 按钮编号
	private int code;

	// 文本名称
	private String text;

	// 文本资源id
	private int textResId;

	// 确认后执行的点击事件
	private OnClickListener listener;

	// 原先的按钮视图
	private View view;

	/**
	 * 构造方法
	 * @param btnCode  [按钮id]
	 * @param btnText  [按钮文本]
	 * @param btnListener [按钮点击事件]
	 */
	public GuardedClickListener(int btnCode, String btnText, OnClickListener btnListener) {
		// A code of 0 and a text id of 0 mean "not set". onClick uses them to pick how the
		// confirmation is shown.
		this(btnCode, 0, btnText, btnListener);
	}

	/**
	 * 构造方法
	 * @param btnCode  [按钮id]
	 * @param textResId  [按钮文本id]
	 * @param btnListener [按钮点击事件]
	 */
	public GuardedClickListener(int btnCode, int textResId, OnClickListener btnListener) {
		this(btnCode, textResId, null, btnListener);
	}

	/**
	 * 构造方法
	 * @param btnText  [按钮文本]
	 * @param btnListener [按钮点击事件]
	 */
	public GuardedClickListener(String btnText, OnClickListener btnListener) {
		this(0, btnText, btnListener);
	}

	/**
	 * 构造方法
	 * @param textResId  [按钮文本id]
	 * @param btnListener [按钮点击事件]
	 */
	public GuardedClickListener(int textResId, OnClickListener btnListener) {
		this(0, textResId, btnListener);
	}

	/**
	 * 构造方法(使用删除提示文本)
	 * @param btnListener [按钮点击事件]
	 */
	public GuardedClickListener(OnClickListener btnListener) {
		// With no text given, the shared delete-tip string is the prompt.
		this(0, BaseResources.StringRes.common_btn_delete_tip, btnListener);
	}

	/**
	 * 构造方法
	 * @param btnCode  [按钮id]
	 * @param btnText  [按钮文本]
	 * @param textResId  [按钮文本id]
	 * @param btnListener [按钮点击事件]
	 */
	private GuardedClickListener(int btnCode, int textResId, String btnText,
                                 OnClickListener btnListener) {
		this.code = btnCode;
		this.textResId = textResId;
		this.text = btnText;
		this.listener = btnListener;
	}

	@Override
	public void onConfirm(Dialog dialog) {
		if (listener != null) {
			// Receives the view from the most recent click, not the view that was current when the
			// dialog was created.
			listener.onClick(view);
		}
	}

	@Override
	public void onCancel(Dialog dialog) {
		// 无操作
	}

	@Override
	public void onClick(View btnView) {
		BaseActivity activity = ActivityStack.getInstance().getTopActivity();
		// Clicks are dropped when there is no top activity or it is not active, so no prompt is
		// shown and the listener never runs.
		if (activity == null || !activity.isAppActive()) {
			return;
		}

		// 记录当前的视图，确认后回调时使用
		this.view = btnView;

		// A text resource id takes precedence over plain text. If both are unset, or the code is
		// negative, nothing is shown and the wrapped listener is never called.
		if (code == 0) {
			if (textResId > 0) {
				activity.addOperButtonDefault(textResId, this);
			} else {
				if (!StringUtils.isEmpty(text)) {
					activity.showNotice(text, this);
				}
			}
		} else if (code > 0) {
			if (textResId > 0) {
				activity.addTextOperButton(code, textResId, this);
			} else {
				if (!StringUtils.isEmpty(text)) {
					activity.addOperButtonAuto(code, text, this);
				}
			}
		}
	}

}
