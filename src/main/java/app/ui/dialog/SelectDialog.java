/*
 * Modal list picker. It shows the value of each key/value item in a ListView and passes the tapped
 * item to a SelectListener, then closes. A title set before the layout exists is stored and
 * applied once onCreate builds the views. The row whose key matches the selected item is drawn in
 * the selected state.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.lib.base.res.IdRes;
import app.lib.base.res.LayoutRes;
import app.lib.base.res.StyleRes;
import app.ui.image.ScreenUtils;
import app.base.common.model.entry.KeyValueItem;
import lib.core.common.util.CollectionUtils;
import app.device.StringUtils;

import java.util.List;

public class SelectDialog<T extends KeyValueItem> extends AlertDialog {

  private List<T> items;

  private SelectListener<T> listener;

  private T selected;

  /**
   * A title resource id kept until the title view exists. setupViews applies it only when no
   * CharSequence title is pending.
   */
  private int titleRes;

  /**
   * A title text kept until the title view exists. In setupViews it takes precedence over
   * titleRes.
   */
  private CharSequence title;

  public SelectDialog(Context context, List<T> items) {
    super(context, StyleRes.Dialog_Custom);

    this.items = items;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setupViews();

    setupList();
  }

  /**
   * If the title view is not found yet, the id is stored, and setupViews applies it after
   * setContentView.
   */
  @Override public void setTitle(int titleId) {
    TextView titleView = (TextView) findViewById(IdRes.dialog_title);
    if (null != titleView) {
      titleView.setText(titleId);
    } else {
      this.titleRes = titleId;
    }
  }

  private void setupList() {
    ListView lvItems = (ListView) findViewById(IdRes.lv_list);
    lvItems.setAdapter(new ItemAdapter());
    lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the items are ignored. The dialog is dismissed on every click either
        // way.
        if (position >= 0 && position < items.size()) {
          T item = items.get(position);
          if (null != listener) {
            listener.onSelect(item);
          }
        }

        dismiss();
      }
    });
  }

  public void setListener(SelectListener<T> listener) {
    this.listener = listener;
  }

  /**
   * Only the field is updated and the adapter is not notified, so the mark shows when rows are
   * next drawn, for example when the dialog is first shown.
   */
  public void setSelected(T selected) {
    this.selected = selected;
  }

  private void setupViews() {
    setContentView(LayoutRes.dialog_select);

    Window window = getWindow();
    window.setGravity(Gravity.CENTER);

    View contentView = findViewById(IdRes.dialog_content_layout);
    ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
    // The content is sized to 67% of the screen width. For example, a 1080 px screen gives (int)
    // 723.6 = 723 px.
    layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.67f);
    contentView.setLayoutParams(layoutParams);

    // Replays a title that was set before onCreate. Text wins when both kinds were set.
    if (null != title) {
      setTitle(title);
    } else if (titleRes != 0) {
      setTitle(titleRes);
    }
  }

  @Override public void setTitle(CharSequence title) {
    TextView titleView = (TextView) findViewById(IdRes.dialog_title);
    if (null != titleView) {
      titleView.setText(title);
    } else {
      this.title = title;
    }
  }

  public interface SelectListener<T> {

    void onSelect(T item);
  }

  private class ItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public ItemAdapter() {
      inflater = LayoutInflater.from(getContext());
    }

    @Override public int getCount() {
      return CollectionUtils.size(items);
    }

    @Override public T getItem(int position) {
      return items.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      if (null == convertView) {
        convertView = inflater.inflate(LayoutRes.dialog_select_item, parent, false);
      }

      T item = getItem(position);

      ImageView tvSelect = (ImageView) convertView.findViewById(IdRes.tv_select);
      TextView tvText = (TextView) convertView.findViewById(IdRes.tv_text);

      tvText.setText(item.getValue());

      // Matching is by key, not by object identity, so an equal-key copy also counts as selected.
      // Both the text and the mark image get the same state.
      boolean selected = null != SelectDialog.this.selected && StringUtils.isEqual(item.getKey(), SelectDialog.this.selected.getKey());
      tvText.setSelected(selected);
      tvSelect.setSelected(selected);

      return convertView;
    }
  }
}
