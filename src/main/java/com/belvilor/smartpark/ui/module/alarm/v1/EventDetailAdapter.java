/*
 * Renders a form of alarm event rows, where each row's type code decides its look: 1 is a section
 * title, 2 a read-only value, 3 a tappable field that reports to a shared click listener, and 4 an
 * editable field. Typed text is written straight back into the row's AlarmEvent, so callers read
 * the results from getItems, getEditableItems or getSelectableItems after editing. setHighlight
 * shows a progress bar on a range of rows. The context is taken from the parent in
 * onCreateViewHolder, and binding and hint resolve strings through it.
 */
package com.belvilor.smartpark.ui.module.alarm.v1;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.alarm.AlarmEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述信息
 */
public class EventDetailAdapter extends RecyclerView.Adapter<EventDetailAdapter.ContentViewHolder>
{
	/**
	 * getItems returns this list itself, so the caller sees edits made through the text fields.
	 */
	private List<AlarmEvent> items = new ArrayList<>();

	private Context context;

	/**
	 * Drawn at the start of a content title when the row is flagged.
	 */
	private int requiredFlagIcon = R.drawable.icon_required_field_flag;

	private boolean highlightEnabled;

	/**
	 * First adapter position that shows a progress bar. With start 2 and count 3, rows 2, 3 and 4
	 * show it while highlightEnabled is true.
	 */
	private int highlightStart;

	private int highlightCount;

	private View.OnClickListener clickListener;

	public EventDetailAdapter()
	{
	}

	public List<AlarmEvent> getItems()
	{
		return items;
	}

	public List<AlarmEvent> getEditableItems()
	{
		return getData(4);
	}

	public List<AlarmEvent> getSelectableItems()
	{
		return getData(3);
	}

	/**
	 * Filters by the row type code; each call builds a new list that holds the same AlarmEvent
	 * objects.
	 */
	public List<AlarmEvent> getData(int type)
	{
		List<AlarmEvent> data = new ArrayList<>();
		for (final AlarmEvent bean : items)
		{
			if (bean.getType() == type)
			{
				data.add(bean);
			}
		}

		return data;
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	@Override
	public void onBindViewHolder(@NonNull ContentViewHolder holder, int position)
	{
		// All four visibilities are set on every bind because one holder can be reused for rows of
		// different types.
		holder.titleView.setVisibility(items.get(position).getType() == 1 ? View.VISIBLE : View.GONE);
		holder.contentLayout.setVisibility(items.get(position).getType() > 1 ? View.VISIBLE : View.GONE);
		holder.selectContentView.setVisibility(items.get(position).getType() == 3 ? View.VISIBLE : View.GONE);
		holder.editView.setVisibility(items.get(position).getType() == 4 ? View.VISIBLE : View.GONE);

		if (items.get(position).getType() == 1)
		{
			holder.titleView.setText(items.get(position).getValue());
		}

		if (items.get(position).getType() > 1)
		{
			holder.contentTitleView
					.setCompoundDrawablesWithIntrinsicBounds(items.get(position).isFlagged() ? requiredFlagIcon : 0, 0, 0, 0);
			// For content rows, getValue is a string resource id; it is resolved here and followed
			// by a full-width colon.
			holder.contentTitleView.setText(context.getResources().getString(items.get(position).getValue()) + "：");
			// Only rows with a type above 1 update the bar; positions outside the highlight range
			// hide it.
			holder.progressBar.setVisibility(highlightEnabled && position >= highlightStart
					 						&& position < highlightStart + highlightCount ? View.VISIBLE : View.GONE);
		}

		if (items.get(position).getType() == 2)
		{
			holder.contentView.setText(items.get(position).getText());
		}

		if (items.get(position).getType() == 3)
		{
			// Clears any text left in this holder by a type 2 row that used it before.
			holder.contentView.setText("");
			// A disabled type 3 row hides its field, overriding the visibility set above.
			holder.selectContentView.setVisibility(items.get(position).isEnabled() ? View.VISIBLE : View.GONE);
			holder.selectContentView.setHint(hint(items.get(position)));
			holder.selectContentView.setText(items.get(position).getText());
			holder.selectContentView.setOnClickListener(clickListener);
		}

		if (items.get(position).getType() == 4)
		{
			holder.contentView.setText("");
			holder.editView.setVisibility(items.get(position).isEnabled() ? View.VISIBLE : View.GONE);
			holder.editView.setHint(hint(items.get(position)));
			// The watcher left from this holder's previous row is removed before setText.
			// Otherwise the setText below would write this row's text into the old row's event,
			// and watchers would pile up on the field.
			if (holder.editWatcher != null)
			{
				holder.editView.removeTextChangedListener(holder.editWatcher);
			}
			holder.editView.setText(items.get(position).getText());
			// getPriority is used as an InputType value here, and -1 selects plain text.
			holder.editView.setInputType(items.get(position).getPriority() != -1 ? items.get(position).getPriority() :
											InputType.TYPE_CLASS_TEXT);

			holder.editWatcher = new TextWatcher()
			{
				@Override
				public void beforeTextChanged(CharSequence c, int start, int count, int after)
				{

				}

				@Override
				public void onTextChanged(CharSequence c, int start, int count, int after)
				{
					// Each change copies the whole field text into the event at the position this
					// row was bound to.
					items.get(position).setText(c.toString());
				}

				@Override
				public void afterTextChanged(Editable editable)
				{

				}
			};
			holder.editView.addTextChangedListener(holder.editWatcher);
		}
	}

	@NonNull
	@Override
	public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		// Kept for binding and hint, which resolve string resources through it.
		context = parent.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.item_event_detail_content, parent, false);
		return new ContentViewHolder(view);
	}

	public void setHighlight(int _highlightStart, int _highlightCount, boolean _highlightEnabled)
	{
		highlightStart = _highlightStart;
		highlightCount = _highlightCount;
		highlightEnabled = _highlightEnabled;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the rows with the given list's elements and redraws every row.
	 */
	public void setData(List<AlarmEvent> data)
	{
		items.clear();
		items.addAll(data);
		notifyDataSetChanged();
	}

	/** The row's hint: the text of its sub value, a string resource, when it has one. */
	private String hint(AlarmEvent item)
	{
		// A sub value of 0 means no hint, and setHint(null) clears a hint left on a reused holder.
		return item.getSubValue() == 0 ? null : context.getString(item.getSubValue());
	}

	/**
	 * One listener serves every type 3 field, and it receives the tapped view rather than the row
	 * or its item.
	 */
	public void setContentClickListener(View.OnClickListener listener)
	{
		this.clickListener = listener;
	}

	class ContentViewHolder extends RecyclerView.ViewHolder
	{
		TextView titleView;

		RelativeLayout contentLayout;

		TextView contentTitleView;

		TextView contentView;

		TextView selectContentView;

		EditText editView;

		TextWatcher editWatcher;

		ProgressBar progressBar;

		public ContentViewHolder(@NonNull View itemView)
		{
			super(itemView);
			titleView = itemView.findViewById(R.id.tv_title);
			contentLayout = itemView.findViewById(R.id.rl_content_layout);
			contentTitleView = itemView.findViewById(R.id.tv_content_title);
			contentView = itemView.findViewById(R.id.tv_content);
			progressBar = itemView.findViewById(R.id.progressBar);
			selectContentView = itemView.findViewById(R.id.tv_select_content);
			editView = itemView.findViewById(R.id.et_edit_content);
		}
	}
}
