/*
 * Shows a one-time full-screen guide image and records in PreferenceStore, under the given tag,
 * that it has been read. showGuideIfNew skips a tag that equals the last tag requested or whose
 * stored flag is already true; tapping the read button (read mode) or the background (otherwise)
 * dismisses the dialog, clears lastTag and stores the flag. A background resource set before
 * onCreate is cached and applied there; one set afterwards is applied directly.
 */
package com.belvilor.smartpark.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.preference.PreferenceStore;
import app.ui.image.ScreenUtils;
import app.device.StringUtils;

/**
 * <p/>
 * Description: 引导页面
 * </p>
 */
public class GuideDialog extends Dialog {

	/** 上一次使用的tag */
	private static String lastTag = null;
	
	/**
	 * Zero means no background; onCreate applies only positive ids.
	 */
	private int         backgroundRes;
	private View        backgroundView;
	private String      tag;
	private boolean     readMode;

	/**
	 * 关闭引导并记录已读
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			dismiss();
			// Clearing lastTag lets any tag be requested again after dismissal; from then on the
			// stored flag is what blocks repeats.
			lastTag = null;
			// 使用过的dialog，记录tag
			PreferenceStore.getInstance().putBoolean(tag, true);

		}
	};

	private GuideDialog(Context context, String tag, boolean readMode) {
		super(context, R.style.Dialog_Fullscreen);

		setCanceledOnTouchOutside(false);
		
		this.tag = tag;
		this.readMode = readMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_guide);

		ScreenUtils.setFullScreen(getWindow(), true);

		backgroundView = findViewById(R.id.guide_background);
		if (backgroundRes > 0) {
			backgroundView.setBackgroundResource(backgroundRes);
		}
		
		View readButton = findViewById(R.id.read_button);
		// If the layout lacks a read button, no closing listener is attached in either mode.
		if (readButton != null) {
			if (readMode) {
				readButton.setVisibility(View.VISIBLE);
				readButton.setOnClickListener(clickListener);
			} else {
				readButton.setVisibility(View.GONE);
				backgroundView.setOnClickListener(clickListener);
			}
		}
	}

	/**
	 * 直接显示引导页面，非读过不显示，点击空白页面关闭
	 * 
	 * @param context   上下文
	 * @param tag       引导标记
	 * @param guideRes  图片资源
	 */
	public static void showGuide(Context context, String tag, int guideRes) {
		
		showGuideIfNew(context, tag, guideRes, false);
	}

	/**
	 * 显示引导页面，未读且tag与上次不同时显示
	 * 
	 * @param context    上下文
	 * @param tag        引导标记
	 * @param guide      图片资源
	 * @param readMode   true-点击读过按钮关闭，false-点击空白页面关闭
	 */
	public static void showGuideIfNew(Context context, String tag, int guide, boolean readMode) {
		// 与上次tag相同则不重复显示
		if (StringUtils.isEquals(lastTag, tag)) {
			return;
		}
		
		// lastTag is set before the stored flag is checked, so a second call with an already-read
		// tag also returns early until some guide is dismissed.
		lastTag = tag;
		
		if (!PreferenceStore.getInstance().getBoolean(tag, false)) {

			GuideDialog dialog = new GuideDialog(context, tag, readMode);
			dialog.setBackgroundRes(guide);
			dialog.show();
		}
	}

	/**
	 * 设置背景
	 *
	 * @param backgroundRes 背景资源
	 */
	public void setBackgroundRes(int backgroundRes) {
		// showGuideIfNew calls this before show(), so onCreate has not run yet and the id is
		// cached for it.
		if (backgroundView == null) {
			this.backgroundRes = backgroundRes;
		}
		else {
			backgroundView.setBackgroundResource(backgroundRes);
		}
	}
}
