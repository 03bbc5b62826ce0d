package com.belvilor.smartpark.platsnap.list;

import com.belvilor.smartpark.platsnap.PlatSnap;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import com.belvilor.towerlibrary.protocol.snap.search.SnapItem;

import java.util.List;
import java.util.Map;

/**
 * 车牌抓拍预览列表回调
 */
public interface PlatSnapListCallback {

	/**
	 * 车牌抓拍预览列表加载完成
	 *
	 * @param list 车牌抓拍预览列表
	 */
	void onSnapListReady(List<PlatSnap> list);

	/**
	 * 列表为空
	 */
	void onSnapListEmpty();

	/***
	 * 打开车牌抓拍列表
	 *
	 * @param list 列表
	 * @param selectedIndex 选中图片索引
	 */
	void onPhotoListReady(List<Map<String, String>> list, int selectedIndex);

	/**
	 * 车牌抓拍摘要详情
	 */
	void onSnapDetailLoaded(PageInfo2 pageInfo, List<SnapItem> list);

}
