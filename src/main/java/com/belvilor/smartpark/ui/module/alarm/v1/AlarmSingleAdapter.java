/*
 * Lists alarm types behind a leading "All" row and lets the user switch types on and off, storing
 * each choice in the item's enabled flag. Row 0 is the "All" row and row n shows item n-1, so the
 * row count is one more than the list size. Having none or every type enabled both count as "All",
 * and taps fold either case back to none enabled. getSelectedCount and getSelectedNames read the
 * flags back for the caller.
 */
package com.belvilor.smartpark.ui.module.alarm.v1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.newsteel.R;
import app.ui.image.ScreenUtils;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.towerlibrary.protocol.alarm.config.AlarmTypeConfig;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警类型
 */
public class AlarmSingleAdapter extends RecyclerView.Adapter 
{
	/**
	 * addAll copies references, so the flags changed by taps are set on the caller's own config
	 * objects.
	 */
	private List<AlarmTypeConfig> items = new ArrayList<>();

	private OnSingleItemClickListener listener;

	private Context context;

	public AlarmSingleAdapter(Context _context) 
	{
		context = _context;
	}

	private void bindItem(SingleViewHolder holder, int position) 
	{
		// Row 0 has no item behind it; every other row reads items at position - 1.
		if (position == 0)
		{
			holder.nameView.setText(R.string.common_text_all);
			holder.nameView.setSelected(isAllOrNoneSelected());
		}
		else
		{
			AlarmTypeConfig alarmTypeConfig = items.get(position - 1);
			holder.nameView.setText(alarmTypeConfig.getAlarmName());
			holder.nameView.setSelected(alarmTypeConfig.isEnabledFlag());
		}

		// Even rows get 18dp on the left and 9dp on the right, and odd rows get the mirror, so
		// rows 0 and 2 lean left while rows 1 and 3 lean right.
		if (position % 2 == 0)
		{
			holder.layout.setPadding(ScreenUtils.dpToPx(18.0F), ScreenUtils.dpToPx(5.0F), ScreenUtils.dpToPx(9.0F), ScreenUtils.dpToPx(1.0F));
		}
		else
		{
			holder.layout.setPadding(ScreenUtils.dpToPx(9.0F), ScreenUtils.dpToPx(5.0F), ScreenUtils.dpToPx(18.0F), ScreenUtils.dpToPx(1.0F));
		}
	}

	private boolean isAllOrNoneSelected()
	{
		int selectedCount = 0;
		if (items != null)
		{
			for (AlarmTypeConfig alarmTypeConfig : items)
			{
				if (alarmTypeConfig.isEnabledFlag())
				{
					selectedCount++;
				}
			}
		}

		// For an empty list the count is 0, so this returns true and the All row shows as
		// selected.
		return selectedCount == 0 || selectedCount == items.size();
	}

	public void setData(List<AlarmTypeConfig> _items)
	{
		items.clear();
		if (!CollectionUtils.isEmpty(_items))
		{
			items.addAll(_items);
		}

		notifyDataSetChanged();
	}

	public int getFirstId()
	{
		if (CollectionUtils.isEmpty(items))
		{
			return 0;
		}

		// The first item's alarm group is converted with Integer.valueOf; an empty list returns 0
		// instead.
		return Integer.valueOf(items.get(0).getAlarmGroup());
	}

	public int getSelectedCount()
	{
		// None enabled counts as all, so with 4 types and no flags set this returns 4, not 0.
		if (isAllOrNoneSelected())
		{
			return items.size();
		}

		int selectedCount = 0;
    	for (AlarmTypeConfig alarmTypeConfig : items)
    	{
    		if (alarmTypeConfig.isEnabledFlag())
    		{
    			selectedCount++;
    		}
		}

		return selectedCount;
	}

	public List<String> getSelectedNames()
	{
		List<String> selectedNames = new ArrayList<>();
		// In the all-or-none case the list stays empty; otherwise it holds the alarm type values,
		// not the display names, of the enabled items.
		if (isAllOrNoneSelected())
		{
			return selectedNames;
		}

		for (AlarmTypeConfig alarmTypeConfig : items)
		{
			if (alarmTypeConfig.isEnabledFlag())
			{
				selectedNames.add(alarmTypeConfig.getAlarmType());
			}
		}

		return selectedNames;
	}

	/**
	 * 返回项目条数
	 *
	 * @return int
	 */
	@Override
	public int getItemCount()
	{
		// The extra row is the All row at position 0.
		return items.size() + 1;
	}

	/**
	 * This does not redraw, so callers must call notifyDataSetChanged afterwards, as bindClick
	 * does.
	 */
	public void clearSelection()
	{
		if (items != null)
		{
			for (AlarmTypeConfig alarmTypeConfig : items)
			{
				alarmTypeConfig.setEnabledFlag(false);
			}
		}
	}

	/**
	 * 将数据设置到每个Item的布局中
	 */
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) 
	{
		// With no items, the All row is still counted but is left unbound.
		if (CollectionUtils.isEmpty(items))
		{
			return;
		}

		SingleViewHolder singleViewHolder = (SingleViewHolder) holder;
		bindItem(singleViewHolder, position);
		bindClick(singleViewHolder, position);
	}

	/**
	 * 重写的方法
	 * 首先它是加载了我们自己设计的RecyclerView的Item布局，然后传递给RecyclerView
	 * 让RecyclerView去管理ViewHolder（里面有LinearLayout和TextView）
	 *
	 * @return RecyclerView.ViewHolder
	 */
	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) 
	{
		View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_alarm_single, parent, false);
		return new SingleViewHolder(itemView);
	}

	public class SingleViewHolder extends RecyclerView.ViewHolder 
	{
		private TextView nameView;
		private LinearLayout layout;

		public SingleViewHolder(@NonNull View itemView) 
		{
			super(itemView);
			layout = itemView.findViewById(R.id.ll_adapter_alarm_single_layout);
			nameView = itemView.findViewById(R.id.tv_adapter_alarm_single_name);
		}
	}

	/**
	 * 设置点击事件
	 */
	private void bindClick(SingleViewHolder view, int position) 
	{
		view.nameView.setOnClickListener((v) -> 
		{
			if (position == 0)
			{
				// Tapping All while it is already selected would change nothing, so a toast asks
				// the user to pick at least one type instead.
				if (view.nameView.isSelected())
				{
					ToastUtils.showToast(context, context.getString(R.string.module_select_least_one_alarm));
					return;
				}

				// Clearing every flag leaves none enabled, which selects the All row.
				clearSelection();
			}
			else
			{
				AlarmTypeConfig tmp = items.get(position - 1);
				tmp.setEnabledFlag(!tmp.isEnabledFlag());
				// This turns the all-enabled case into none enabled. For example, with 3 types and
				// 2 enabled, tapping the third enables all 3, then all are cleared and All shows
				// as selected.
				if (isAllOrNoneSelected())
				{
					clearSelection();
				}
			}

			notifyDataSetChanged();
			if (listener != null)
			{
				// The All row reports a null item together with index 0.
				listener.onItemClick(position == 0 ? null : items.get(position - 1), position);
			}
		});
	}

	public void setListener(OnSingleItemClickListener _listener) 
	{
		this.listener = _listener;
	}

	public interface OnSingleItemClickListener 
	{
		void onItemClick(AlarmTypeConfig item, int index);
	}
}
