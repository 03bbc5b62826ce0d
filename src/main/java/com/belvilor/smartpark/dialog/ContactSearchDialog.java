/*
 * Full-screen search dialog with a text field above a list; subclasses supply the list adapter and
 * the filtering logic. Each text change sends the lowercased query to filter, item taps reach the
 * subclass through the OnItemClickListener it implements, and starting a finger drag on the list
 * hides the soft keyboard when the adapter is non-empty. The content view is set in the
 * constructor, so the views exist by the time onCreate wires them.
 */
package com.belvilor.smartpark.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import app.ui.image.ScreenUtils;

/**
 * <p/>
 * Description: 搜索对话框
 * </p>
 */
public abstract class ContactSearchDialog extends Dialog implements AdapterView.OnItemClickListener, AbsListView
		.OnScrollListener {

	protected BaseActivity activity;

	public ContactSearchDialog(BaseActivity activity) {

		super(activity, R.style.Dialog_Fullscreen_Input_Fill);

		this.activity = activity;

		this.setContentView(R.layout.view_contact_search);

		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ScreenUtils.setFullScreen(getWindow(), true);

		ListView listView = (ListView) this.findViewById(R.id.contact_list_view);
		// The count check in onScrollStateChanged calls createAdapter again, so it reflects this
		// list only if the same adapter instance is returned each time.
		listView.setAdapter(this.createAdapter());
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);

		EditText editText = (EditText) this.findViewById(R.id.input_search);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// filter receives the query already lowercased, on every keystroke, including
				// deletions down to an empty string.
				ContactSearchDialog.this.filter(s.toString().toLowerCase());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		this.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactSearchDialog.this.dismiss();
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Only the touch-scroll state hides the keyboard; fling and idle states are ignored.
		if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState && this.createAdapter().getCount() !=
				0) {
			ScreenUtils.hideSoftInput(this.activity, this.getCurrentFocus());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	public abstract BaseAdapter createAdapter();

	protected abstract void filter(String text);
}
