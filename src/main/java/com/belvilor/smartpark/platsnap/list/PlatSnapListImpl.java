/*
 * Turns plate-snapshot search results into what the list screen shows, and reports each outcome
 * through the PlatSnapListCallback given at construction. requestSnapList asks the SDK for one
 * camera's snapshots in a time window and hands back the raw page. showSnapList then sorts such
 * items newest first and folds same-day neighbours into two-item PlatSnap rows. showPhotoList
 * builds the image list for the viewer and finds the clicked item's position. Every result reaches
 * the listener through a callback method rather than a return value.
 */
package com.belvilor.smartpark.platsnap.list;

import android.content.Context;
import android.util.Log;

import com.belvilor.smartpark.platsnap.PlatSnap;
import com.belvilor.smartpark.utils.DateUtils2;
import com.belvilor.towerlibrary.BelvilorSdk;
import com.belvilor.towerlibrary.ResultCallback;
import com.belvilor.towerlibrary.protocol.management.Camera2;
import com.belvilor.towerlibrary.protocol.snap.search.SearchCondition;
import com.belvilor.towerlibrary.protocol.snap.search.SnapItem;
import com.belvilor.towerlibrary.protocol.snap.search.SnapSearchResult;

import app.device.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 车牌抓拍预览实现
 */
public class PlatSnapListImpl implements PlatSnapListPresenter {

	private final String logTag = "PlatSnapListImpl_TAG";

	private Context context;

	private PlatSnapListCallback listener;

	public PlatSnapListImpl(Context context, PlatSnapListCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	private void logSnapList(List<SnapItem> list) {
		for (SnapItem bean : list) {
			logInfo(bean.toJson().toString());
		}
	}

	/**
	 * Sorts in place, so the caller's list is reordered. Comparing t2 to t1 gives newest first,
	 * and Long.compare avoids the overflow a subtraction involving Long.MIN_VALUE would cause.
	 */
	private void sortSnaps(List<SnapItem> list) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Collections.sort(list, new Comparator<SnapItem>() {
			@Override
			public int compare(SnapItem t1, SnapItem t2) {
				return Long.compare(snapMillis(format, t2), snapMillis(format, t1));
			}
		});
	}

	/**
	 * A time that fails to parse maps to Long.MIN_VALUE, so it sorts after every parsable time in
	 * the descending order.
	 */
	private static long snapMillis(SimpleDateFormat format, SnapItem item) {
		try {
			Date date = format.parse(item.getSnapTime());
			return date != null ? date.getTime() : Long.MIN_VALUE;
		} catch (ParseException e) {
			return Long.MIN_VALUE;
		}
	}

	private void logInfo(String str) {
		Log.i(logTag, str);
	}

	@Override
	public void requestSnapList(Date startDate, Date endDate, Camera2 camera) {
		List<String> cameraList = new ArrayList<>();
		cameraList.add(camera.getId());

		SearchCondition condition = new SearchCondition();
		condition.setCameraList(cameraList);
		condition.setAgentType("1");
		// Asks for page 1 only, holding at most 5000 items.
		condition.setPageNum(1);
		condition.setPageSize(5000);
		condition.setBeginTime(DateUtils2.formatDate(startDate, "yyyy-MM-dd HH:mm:ss"));
		condition.setEndTime(DateUtils2.formatDate(endDate, "yyyy-MM-dd HH:mm:ss"));

		BelvilorSdk.getInstance().getSnapList(condition, new ResultCallback<SnapSearchResult>() {
			@Override
			public void onResult(boolean isSuccess, int resultCode, SnapSearchResult result) {
				// A failed call, a null result and an empty list all end in onSnapListEmpty.
				if (isSuccess && result != null && !result.getSnapList().isEmpty()) {
					listener.onSnapDetailLoaded(result.getPageInfo(), result.getSnapList());
				} else {
					listener.onSnapListEmpty();
				}
			}
		});
	}

	@Override
	public void showSnapList(List<SnapItem> list) {
		if (list == null || list.isEmpty()) {
			listener.onSnapListEmpty();
			return;
		}

		// Sorting first makes same-day snapshots adjacent, which the pairing loop below depends
		// on.
		sortSnaps(list);

		List<PlatSnap> pList = new ArrayList<PlatSnap>();
		int index = 0;

		// 同一天的相邻两张抓拍合并为一行
		while (index < list.size()) {
			PlatSnap snap = new PlatSnap();
			SnapItem sbi = list.get(index);
			snap.setSnapTime(extractDate(sbi.getSnapTime()));
			snap.setLeftBean(sbi);
			if (index + 1 < list.size()) {
				SnapItem sbi2 = list.get(index + 1);
				// Example: dates A, A, A, B after sorting give the rows [A,A], [A,none] and
				// [B,none]. The extra index++ skips the item used as the right half.
				if (StringUtils.isEqual(extractDate(sbi.getSnapTime()), extractDate(sbi2.getSnapTime()))) {
					snap.setRightBean(sbi2);
					index++;
				}
			}
			index++;
			pList.add(snap);
		}

		listener.onSnapListReady(pList);
	}

	@Override
	public void showPhotoList(List<SnapItem> allList, SnapItem snapItem) {
		List<Map<String, String>> imageList = new ArrayList<>();
		int index = 0;
		for (int i = 0; i < allList.size(); i++) {
			Map<String, String> map = new HashMap<>();
			SnapItem pbi = allList.get(i);
			// If several items share the content id, the last match wins; with no match the index
			// stays 0.
			if (StringUtils.isEqual(pbi.getContentId(), snapItem.getContentId())) {
				index = i;
			}
			map.put("photoactivity_image_url", pbi.getUrl());
			map.put("photoactivity_image_name", pbi.getCameraId());

			imageList.add(map);
		}

		listener.onPhotoListReady(imageList, index);
	}

	/**
	 * Returns the text before the first space, such as the date of a yyyy-MM-dd HH:mm:ss time, or
	 * null for empty input.
	 */
	private String extractDate(String snapTime) {
		if (StringUtils.isEmpty(snapTime)) {
			return null;
		}

		String[] list = snapTime.split(" ");
		if (list != null && list.length > 0) {
			return list[0];
		}

		return null;
	}
}
