/*
 * Turns a TextView into a picker over OptionItem choices. attach stores the options, binds the
 * view's click to a PopupWindow list shown below it, or to a SelectDialog once setTitle has been
 * called, and picks an initial item. Every selection goes through select, whether it comes from a
 * row click, the dialog, selectByKey or attach. select writes the value into the anchor, saves the
 * key to user preferences when a prefKey is set, and calls the SelectionListener. restoreSelection
 * reads that key back on the next attach, so setPrefKey must be called before attach.
 */
package app.function;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.client.R;
import sdk.core.app.module.config.ConfigStore;
import app.ui.dialog.SelectDialog;
import app.file.LogUtils;
import app.ui.image.ScreenUtils;
import app.core.common.data.option.OptionItem;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A drop-down popup box which can be attached to any TextView
 *
 */
public class DropdownPopup implements View.OnClickListener {

	public static final int MODE_POPUP = 1;
	public static final int MODE_DIALOG = 2;

	// #region private fields
	private SelectDialog<OptionItem> dialog;
	private TextView anchorView;
	private PopupWindow popupWindow;
	private View contentView;					// the popup window content
	private List<OptionItem> items;
	private OptionItem selectedItem;
	private String title;
	private String label;

	private String prefKey = null;				// the preference key to save selected item
	private SharedPreferences prefs;

	private int mode = MODE_POPUP;

	// #endregion

	// #region listeners
	private SelectionListener selectionListener;

	/**
	 * Shows the arrow after the styled value when a label is used.
	 */
	public DropdownPopup() {
		this(true);
	}

	private boolean showArrow = true;

	/**
	 * Every row built by buildItemView shares this listener and carries its OptionItem as a tag.
	 * The popup is dismissed even when a row has no tag.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag instanceof OptionItem) {
				select((OptionItem) tag);
			}

			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	};

	/**
	 * Constructor
	 */
	public DropdownPopup(boolean showArrow) {
		// Preferences are fetched once here and then used by both restoreSelection and select.
		prefs = ConfigStore.getInstance().getUserPreferences();
		this.showArrow = showArrow;
		items = new ArrayList<OptionItem>();
	}

	/**
	 * The null matches the String label overload, so this form gets the default arrow icon and no
	 * label.
	 */
	public void attach(TextView anchor, Collection<? extends OptionItem> options, SelectionListener listener) {
		attach(null, anchor, options, listener);
	}

	public void attach(int resId, TextView anchor,
			Collection<? extends OptionItem> options, SelectionListener listener) {
		// A null label makes the anchor show only the selected value.
		attach(resId, null, anchor, options, null, listener);
	}

	public void attach(String label, TextView anchor,
			Collection<? extends OptionItem> options, SelectionListener listener) {
		attach(R.drawable.icon_arrow_down_fill, label, anchor, options, null, listener);
	}

	public void attach(String label, TextView anchor,
			Collection<? extends OptionItem> options, String selected, SelectionListener listener) {
		attach(R.drawable.icon_arrow_down_fill, label, anchor, options, selected, listener);
	}

	public void attach(int resId, String label, TextView anchor,
			Collection<? extends OptionItem> options, String selected, SelectionListener listener) {

		// A null view or an empty option list is refused, and any earlier binding stays in place.
		if (anchor == null || CollectionUtils.size(options) == 0) {
			LogUtils.error("textView is null, or class list is empty.");
			return;
		}

		anchorView = anchor;
		this.label = label;
		selectionListener = listener;

		items.clear();
		// Clearing contentView makes the next showPopup rebuild its rows from the new options.
		contentView = null;

		if (CollectionUtils.size(options) == 0) {
			anchor.setOnClickListener(null);
		} else {
			items.addAll(options);
			// only show arrow if there are many items
			if (items.size() > 1) {
				anchor.setOnClickListener(this);

				if (resId > 0) {
					// A resId of 0 or less leaves the anchor's existing drawables unchanged.
					anchor.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
				}
			}

			OptionItem found = null;

			// if a key is specified, locate it in options
			if (!StringUtils.isEmpty(selected)) {
				for (OptionItem item : items) {
					if (StringUtils.isEqual(item.getKey(), selected)) {
						found = item;
						break;
					}
				}
				// A key that is not among the options falls back to the saved preference, and then
				// to the first item.
				if (found == null) {
					found = restoreSelection();
				}
			}
			// otherwise use the saved selected item
			else {
				found = restoreSelection();
			}

			// set default value
			select(found);
		}
	}

	/**
	 * Set the pre select value
	 */
	public void selectByKey(String key) {
		// Unknown keys are ignored. A match goes through select, so it is also saved and reported
		// to the listener.
		for (OptionItem item : items) {
			if (StringUtils.isEqual(item.getKey(), key)) {
				select(item);
				break;
			}
		}
	}

	public void setPrefKey(String prefKey) {
		this.prefKey = prefKey;
	}

	/**
	 * Detach from the bound textview
	 */
	public void detach() {
		if (anchorView != null) {
			anchorView.setOnClickListener(null);
			anchorView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			anchorView = null;
		}
	}

	/**
	 * Restores the previous saved selection
	 *
	 */
	private OptionItem restoreSelection() {

		String key = null;

		if (!StringUtils.isEmpty(prefKey)) {
			// With no prefKey, or nothing stored under it, the first item is chosen. items is
			// non-empty here because attach refuses empty lists.
			key = prefs.getString(prefKey, "");
		}

		OptionItem item;

		if (StringUtils.isEmpty(key)) {
			item = items.get(0);
		} else {
			for (OptionItem i : items) {
				if (StringUtils.isEqual(i.getKey(), key)) {
					return i;
				}
			}
			// not found, use the first item as the default value
			item = items.get(0);
		}

		return item;
	}

	/**
	 * 选中一个项并显示到文本中
	 */
	private void select(OptionItem item) {
		// Before attach, or when given a null item, nothing is shown, saved or reported.
		if (anchorView == null || item == null) {
			LogUtils.error("not init.");
			return;
		}

		if (!StringUtils.isEmpty(prefKey)) {
			// apply() writes the preference asynchronously without blocking the UI thread.
			prefs.edit().putString(prefKey, item.getKey()).apply();
		}

		selectedItem = item;

		// With a label, the anchor shows the label followed by the styled value, and showArrow is
		// passed through. Without one it shows just the value.
		if (StringUtils.isEmpty(label)) {
			anchorView.setText(item.getValue());
		} else {
			anchorView.setText(this.label);
			final String value = StringUtils.format(item.getValue());
			ScreenUtils.appendStyledText(anchorView, value, 0, showArrow);
		}

		// notify any selection listener
		SelectionListener listener = selectionListener;
		// This also runs for the initial selection made by attach, not only for choices the user
		// makes.
		if (listener != null) {
			listener.onSelected(item);
		}
	}

	/**
	 * 创建PopupWindow的内容视图
	 */
	private View buildItemView() {

		Context context = anchorView.getContext();
		LinearLayout itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(LinearLayout.VERTICAL);

		// Sizes are given in dp and converted so the rows look the same across screen densities.
		int minWidth = ScreenUtils.dpToPx(150.0f);
		int padding = ScreenUtils.dpToPx(6.0f);

		for (OptionItem item : items) {
			TextView itemView = new TextView(context);
			itemView.setTextSize(16);
			itemView.setTextColor(0xffffffff);
			itemView.setTag(item);
			itemView.setText(item.getValue());
			itemView.setOnClickListener(itemClickListener);
			itemView.setBackgroundResource(R.drawable.btn_switch_item);
			itemView.setMinWidth(minWidth);
			itemView.setPadding(padding, padding, padding, padding);
			itemLayout.addView(itemView);
		}

		ViewGroup.LayoutParams layoutParams =
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		itemLayout.setLayoutParams(layoutParams);

		// More than five rows are wrapped in a ScrollView so long lists can scroll.
		// updateSelection handles both layouts.
		if (CollectionUtils.size(items) > 5) {
			ScrollView scrollView = new ScrollView(context);
			scrollView.addView(itemLayout);
			scrollView.setBackgroundResource(R.drawable.bg_pop_window_center);
			return scrollView;
		} else {
			itemLayout.setBackgroundResource(R.drawable.bg_pop_window_center);
			return itemLayout;
		}
	}

	private void showDialog() {
		// The dialog is built on the first click and reused afterwards. The current selection and
		// title are pushed into it before each show.
		if (dialog == null) {

			Context context = anchorView.getContext();

			dialog = new SelectDialog<OptionItem>(context, items);
			dialog.setListener(new SelectDialog.SelectListener<OptionItem>() {

				@Override
				public void onSelect(OptionItem item) {
					DropdownPopup.this.select(item);
				}
			});
		}

		dialog.setSelected(this.selectedItem);
		dialog.setTitle(this.title);
		dialog.show();
	}

	/**
	 * Show Popup
	 */
	private void showPopup() {
		// Built on the first show after attach and reused afterwards.
		if (contentView == null) {
			contentView = buildItemView();
		}

		updateSelection(contentView);

		try {
			Context context = anchorView.getContext();
			// A new focusable window is created on each show around the cached contentView.
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			// 设置透明的背景
			popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
					R.color.transparent));

			// Measuring with zero (unspecified) specs gives the content's natural width for the
			// centring below.
			contentView.measure(0, 0);

			// Centres the popup horizontally: for example, a 400px anchor with 300px content gives
			// x = 50. Content wider than the anchor gives a negative offset.
			int x = (anchorView.getWidth() - contentView.getMeasuredWidth()) / 2;

			// show below the anchor view
			popupWindow.showAsDropDown(anchorView, x, 0);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	@Override
	public void onClick(View v) {
		if (anchorView == null || CollectionUtils.size(items) == 0) {
			LogUtils.error("not init.");
			return;
		}

		if (mode == MODE_DIALOG) {
			showDialog();
		} else {
			showPopup();
		}
	}

	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * 更新被选择的项
	 */
	private void updateSelection(View content) {

		LinearLayout contentLayout = null;

		if (content instanceof LinearLayout) {
			contentLayout = (LinearLayout) content;
		} else if (content instanceof ScrollView) {	// it is a ScrollView
			// buildItemView puts the row LinearLayout as the ScrollView's only child.
			contentLayout = (LinearLayout) ((ScrollView) content).getChildAt(0);
		}

		if (contentLayout == null || selectedItem == null) {
			return;
		}

		for (int i = 0; i < contentLayout.getChildCount(); i++) {
			View child = contentLayout.getChildAt(i);
			OptionItem tag = (OptionItem) child.getTag();
			if (tag == null) {
				continue;
			}

			// Rows are matched by key rather than by object, so any row whose key equals the
			// selected key is highlighted.
			boolean selected = StringUtils.isEqual(selectedItem.getKey(), tag.getKey());

			child.setSelected(selected);
		}
	}

	public void setTitle(String title) {
		// Setting a title switches clicks to the dialog from then on.
		mode = MODE_DIALOG;
		this.title = title;
	}

	// #region Class SelectionListener
	/**
	 * Listener that is notified when an item is selected
	 */
	public interface SelectionListener {

		/**
		 * Called when an item is selected
		 */
		public void onSelected(OptionItem item);
	}
	// #endregion

}
