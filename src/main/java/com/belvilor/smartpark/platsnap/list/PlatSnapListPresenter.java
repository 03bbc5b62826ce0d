package com.belvilor.smartpark.platsnap.list;

import com.belvilor.towerlibrary.protocol.management.Camera2;
import com.belvilor.towerlibrary.protocol.snap.search.SnapItem;

import java.util.Date;
import java.util.List;

/**
 * 车牌抓拍预览列表
 */
public interface PlatSnapListPresenter {

	/**
	 * 请求车牌列表
	 *
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @param camera 关联摄像头
	 */
	void requestSnapList(Date startDate, Date endDate, Camera2 camera);

	/**
	 * 显示车牌抓拍列表
	 *
	 * @param list 车牌抓拍数据
	 */
	void showSnapList(List<SnapItem> list);

	/***
	 * 显示车牌抓拍图片预览
	 * 
	 * @param allList
	 *            所有的抓拍列表
	 * @param snapItem
	 *            被点击元素
	 */
	void showPhotoList(List<SnapItem> allList, SnapItem snapItem);
}
