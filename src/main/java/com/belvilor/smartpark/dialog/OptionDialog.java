/*
 * Centered list of tappable text options under a title, with the content panel at 80% of the
 * screen width. initView, run from onCreate, inflates the layout; addOption and setTitle then find
 * their views by id, so calls made before the dialog is created find nothing and have no effect.
 * Each option is a full-width TextView with fixed left padding, minimum height and background,
 * appended in call order and wired to its own listener; the listener alone decides whether the
 * dialog closes.
 */
package com.belvilor.smartpark.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import app.ui.image.ScreenUtils;

/**
 * <p/>
 * Description: 选项对话框
 * </p>
 */
public class OptionDialog extends AlertDialog {

	/** 宽度占屏幕宽度的比例 */
	public static final float WIDTH_RATIO = 0.80F;

	public OptionDialog(Context context) {
		super(context);
	}

	@Override
	public void setTitle(CharSequence title) {
		TextView titleView = (TextView) this.findViewById(R.id.dialog_title);
		if (null != titleView) {
			titleView.setText(title);
		}

	}

	@Override
	public void setTitle(int titleId) {
		TextView titleView = (TextView) this.findViewById(R.id.dialog_title);
		if (null != titleView) {
			titleView.setText(titleId);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initView();
	}
	
	public void addOption(int optionId, View.OnClickListener listener){
		// Resolves the string resource and delegates, so both overloads build identical rows.
		addOption(getContext().getString(optionId), listener);
	}
	
	public void addOption(String option, View.OnClickListener listener){
		
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.option_layout);
				
		if (layout != null){			
			TextView tv = new TextView(getContext());
			int padding = getContext().getResources().getDimensionPixelSize(R.dimen.view_option_padding);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					
			tv.setMinHeight(getContext().getResources().getDimensionPixelSize(R.dimen.view_option_height));
			tv.setText(option);
			tv.setLayoutParams(lp);			
			// Only left padding is set; vertical placement comes from the center-vertical gravity
			// within the minimum height.
			tv.setPadding(padding, 0, 0, 0);
			tv.setOnClickListener(listener);			
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextAppearance(getContext(), R.style.TextPrimary);			
			tv.setBackgroundResource(R.drawable.sel_bg_common_btn);
			
			layout.addView(tv);
		}		
	}
	
	protected void initView() {

		super.setContentView(R.layout.dialog_option);
		// Example width: a 1080-pixel-wide screen gives a panel of (int)(1080 * 0.8) = 864 pixels.
		super.getWindow().setGravity(Gravity.CENTER);

		View contentView = this.findViewById(R.id.dialog_content_layout);
		ViewGroup.LayoutParams params = contentView.getLayoutParams();
		params.width = (int) (ScreenUtils.getScreenWidth() * WIDTH_RATIO);
		contentView.setLayoutParams(params);
	}

}
