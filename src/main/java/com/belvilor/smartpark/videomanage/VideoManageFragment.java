/*
 * Shows the locally recorded videos as day sections and lets the user play one or delete some or
 * all of them. Rows are built by hand in a LinearLayout: date headers carry no tag, while video
 * rows carry their file path as tag. Every selection or deletion walks the children using that
 * tag. onIntentReceived creates the VideoFileManager, onViewReady binds the views and delete
 * buttons, and onShown starts an async load whose results come back through onLoadStart and
 * onVideosLoaded. The action-bar button switches between Edit and Cancel, showing or hiding each
 * row's select icon and the bottom delete bar.
 */
package com.belvilor.smartpark.videomanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.newsteel.R;
import com.belvilor.smartpark.base.BaseActivity;
import com.belvilor.smartpark.base.BaseFragment2;
import com.belvilor.smartpark.base.PlaceHolderActivity;
import com.belvilor.smartpark.dialog.ConfirmCallback;
import com.belvilor.smartpark.utils.ImageLoaderHelper;
import com.belvilor.smartpark.utils.ToastUtils;
import com.belvilor.smartpark.widget.view.EmptyView;

import lib.core.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频录像浏览
 */
public class VideoManageFragment extends BaseFragment2 implements VideoFileManager.VideoFileListener {

	private EmptyView emptyView;
	private LinearLayout listContainer;

	private LinearLayout bottomBar;
	private TextView deleteAllButton;
	private TextView deleteButton;

	private Context activity;
	private LayoutInflater inflater;

	private VideoFileManager fileManager;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_video_manage;
	}

	@Override
	public int getTitleResId() {
		return R.string.module_browse_action_video;
	}

	private void resetActionBar() {
		getBaseActivity().clearOperBtns();
	}

	/**
	 * Hides every row's select icon, then setEditMode(true) puts the Edit button back; with the
	 * icons hidden, a row tap plays the video again.
	 */
	private void cancelEdit() {
		int count = listContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = listContainer.getChildAt(i);
			if (childView.getTag() != null) {
				ImageView selectButton = (ImageView) childView.findViewById(R.id.item_video_manage_info_img_select);
				selectButton.setVisibility(View.GONE);
			}
		}

		setEditMode(true);
	}

	/**
	 * Shows the select icons, which makes row taps toggle selection, and swaps the action button
	 * to Cancel through setEditMode(false).
	 */
	private void startStartEdit() {
		int count = listContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = listContainer.getChildAt(i);
			if (childView.getTag() != null) {
				ImageView selectButton = (ImageView) childView.findViewById(R.id.item_video_manage_info_img_select);
				selectButton.setVisibility(View.VISIBLE);
			}
		}

		setEditMode(false);
	}

	private void updateDeleteButton() {
		// Only selected rows count, so Delete stays disabled until at least one row is picked.
		List<String> urlList = getSelectedVideoUrls(false);
		if (CollectionUtils.isEmpty(urlList)) {
			deleteButton.setEnabled(false);
		} else {
			deleteButton.setEnabled(true);
		}
	}

	// 获取被选中的视频文件
	private List<String> getSelectedVideoUrls(boolean deleteAll) {
		List<String> list = new ArrayList<>();

		int count = listContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = listContainer.getChildAt(i);

			if (deleteAll) {
				if (childView.getTag() != null) {
					list.add((String) childView.getTag());
				}
			} else {
				if (childView.getTag() != null) {
					ImageView imageView = (ImageView) childView.findViewById(R.id.item_video_manage_info_img_select);
					if (imageView.isSelected()) {
						list.add((String) childView.getTag());
					}
				}
			}
		}
		return list;
	}

	@Override
	protected void onShown() {
		super.onShown();
		updateDeleteButton();
		
		// The list is rebuilt from disk each time the fragment is shown; this relies on
		// fileManager having been set in onIntentReceived.
		fileManager.loadVideosAsync();
	}

	/**
	 * Refreshes the Delete button state and clears the action bar before adding a single text
	 * button. True adds Edit, which starts selection and shows the bottom bar; false adds Cancel,
	 * which ends selection and hides the bar.
	 */
	private void setEditMode(boolean entered) {
		updateDeleteButton();
		
		BaseActivity activity = getBaseActivity();
		activity.clearOperBtns();

		if (entered) {
			activity.addTextBtn(R.string.common_btn_edit, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startStartEdit();

					bottomBar.setVisibility(View.VISIBLE);
				}
			}, false);
		} else {
			activity.addTextBtn(R.string.common_txt_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					cancelEdit();
					bottomBar.setVisibility(View.GONE);
				}
			}, false);
		}
	}

	@Override
	protected void onViewReady(View view) {
		super.onViewReady(view);
		
		emptyView = (EmptyView) view.findViewById(R.id.view_empty);

		listContainer = (LinearLayout) view.findViewById(R.id.layout_container);

		bottomBar = (LinearLayout) view.findViewById(R.id.layout_bottom);
		deleteAllButton = (TextView) view.findViewById(R.id.tv_delete_all);
		deleteButton = (TextView) view.findViewById(R.id.tv_delete);
		
		deleteAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete(true);
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete(false);
			}
		});
	}

	@Override
	protected void onIntentReceived(Intent intent) {
		super.onIntentReceived(intent);

		// fileManager and inflater are created here, so onShown and the row builders need this
		// call to have run first.
		this.activity = getActivity();
		inflater = LayoutInflater.from(activity);

		// 文件管理
		fileManager = new VideoFileManager(activity);
		fileManager.setListener(this);
	}
	
	@Override
	public void onLoadStart() {
		emptyView.setVisibility(View.VISIBLE);
		emptyView.showLoading();
		
		listContainer.setVisibility(View.GONE);
	}

	// 更新界面
	private void renderVideos(List<VideoRecordBean> list) {
		// The action bar is cleared on every render, and an empty list adds no Edit button, so
		// there is nothing to edit when there are no videos.
		resetActionBar();

		if (list.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			emptyView.showNoDataWithIcon(R.drawable.ic_snap_empty);

			listContainer.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);

			// Rows are rebuilt from scratch on each load; new rows start with hidden, unselected
			// icons, which ends any earlier selection.
			listContainer.removeAllViews();

			Map<String, List<VideoRecordBean>> map = fileManager.groupByDate(list);
			List<String> dateList = fileManager.sortDateKeys(map);

			for (String key : dateList) {
				listContainer.addView(createDateHeader(key));

				List<VideoRecordBean> vrbList = map.get(key);
				for (VideoRecordBean vrb : vrbList) {
					View videoView = createVideoItem(vrb);
					listContainer.addView(videoView);
				}
			}

			setEditMode(true);
		}
	}

	@Override
	public void onVideosLoaded(List<VideoRecordBean> videos) {
		renderVideos(videos);
	}

	private View createVideoItem(final VideoRecordBean vrb) {
		View item_font = inflater.inflate(R.layout.item_video_manage_info, null);
		// The tag is the video's file path; getSelectedVideoUrls reads it back and deleteFiles
		// treats it as a file path.
		item_font.setTag(vrb.getUrl());

		View dateLayout = item_font.findViewById(R.id.item_video_manage_info_lin_date);
		dateLayout.setVisibility(View.GONE);

		ImageView thumbnail = (ImageView) item_font.findViewById(R.id.item_video_manage_info_img);
		TextView camerName = (TextView) item_font.findViewById(R.id.item_video_manage_info_tv_name);
		TextView videoTime = (TextView) item_font.findViewById(R.id.item_video_manage_info_tv_time);
		final ImageView select = (ImageView) item_font.findViewById(R.id.item_video_manage_info_img_select);
		select.setVisibility(View.GONE);
		select.setSelected(false);

		ImageLoaderHelper.displayLocalImage(thumbnail, vrb.getUrl());
		camerName.setText(fileManager.formatFileName(vrb));
		videoTime.setText(fileManager.formatTimeRange(vrb));

		item_font.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The select icon's visibility doubles as the edit-mode flag: when hidden, a tap
				// opens the player with the path under url; when shown, a tap toggles selection.
				if (select.getVisibility() == View.GONE) {
					Intent intent = new Intent();
					intent.putExtra("url", vrb.getUrl());
					PlaceHolderActivity.startFragment(VideoRecordPlayFragment.class, intent);
				} else {
					select.setSelected(!select.isSelected());
					updateDeleteButton();
				}
			}
		});

		return item_font;
	}

	private View createDateHeader(String dateStr) {
		View headerView = inflater.inflate(R.layout.item_video_manage_info, null);

		View videoLayout = headerView.findViewById(R.id.item_video_manage_info_lin_video);
		videoLayout.setVisibility(View.GONE);

		TextView date = (TextView) headerView.findViewById(R.id.item_video_manage_info_date);
		TextView year = (TextView) headerView.findViewById(R.id.item_video_manage_info_year);

		// Relies on the groupByDate key holding exactly one space between the month-day part and
		// the year part.
		String[] dataList = dateStr.split(" ");
		date.setText(dataList[0]);
		year.setText(dataList[1]);

		return headerView;
	}

	private void confirmDelete(final boolean deleteAll) {
		showMessageDialog(getString(deleteAll ? R.string.module_key_delete_all_sure : R.string.module_delete_sure),
				new ConfirmCallback() {
					@Override
					public void onConfirm(Dialog dialog) {
						if (deleteAll) {
							List<String> urlList = getSelectedVideoUrls(true);
							fileManager.deleteFiles(urlList.toArray(new String[urlList.size()]));
						} else {
							List<String> urlList = getSelectedVideoUrls(false);
							if (!urlList.isEmpty()) {
								fileManager.deleteFiles(urlList.toArray(new String[urlList.size()]));
							} else {
								ToastUtils.showToast(activity, getString(R.string.module_select_least_one_video));
							}
						}

						// After either branch, including the toast case where nothing was deleted,
						// the bottom bar is hidden and the list is reloaded.
						bottomBar.setVisibility(View.GONE);

						fileManager.loadVideosAsync();
					}

					@Override
					public void onCancel(Dialog dialog) {
					}
				});
	}
}
