/*
 * Holds one row of the plate-snapshot preview. A row is a left SnapItem and an optional right
 * SnapItem taken on the same day, plus the shared date text, two flags, an index and an id, all
 * kept through plain setters and getters. PlatSnapListImpl.showSnapList builds these rows.
 */
package com.belvilor.smartpark.platsnap;

import com.belvilor.towerlibrary.protocol.snap.search.SnapItem;

public class PlatSnap {
	/**
	 * Holds only the date part, which is the text before the first space of the left item's snap
	 * time, as showSnapList fills it.
	 */
	private String snapTime;
	private SnapItem leftBean;
	/**
	 * Null when the row holds a single snapshot.
	 */
	private SnapItem rightBean;
	private boolean leftFlag;
	private boolean rightFlag;
	private int snapIndex;
	private String snapId;
	public final int LEFT_TYPE = 1;
	public final int RIGHT_TYPE = 2;

	public void setSnapIndex(int index) {
		this.snapIndex = index;
	}
	
	public void setSnapTime(String snapTime) {
		this.snapTime = snapTime;
	}

	public SnapItem getRightBean() {
		return rightBean;
	}

	public String getSnapTime() {
		return snapTime;
	}

	public int getSnapIndex() {
		return this.snapIndex;
	}

	public boolean isLeftFlag() {
		return leftFlag;
	}

	public boolean isRightFlag() {
		return rightFlag;
	}

	@Override
	public String toString() {
		// Expects leftBean to be set, since it is printed without a null check; a null rightBean
		// prints as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("PlatSnap {");
		sb.append("snapTime:").append(snapTime);
		sb.append(";leftBean:").append(leftBean.toJson().toString());
		sb.append(";rightBean:").append(rightBean == null ? "null" : rightBean.toJson().toString());
		sb.append("}");
		return sb.toString();
	}

	public String getSnapId() {
		return snapId;
	}

	public SnapItem getLeftBean() {
		return leftBean;
	}

	public void setSnapId(String snapId) {
		this.snapId = snapId;
	}

	public void setRightBean(SnapItem rightBean) {
		this.rightBean = rightBean;
	}

	public void setLeftBean(SnapItem leftBean) {
		this.leftBean = leftBean;
	}

	public void setRightFlag(boolean rightFlag) {
		this.rightFlag = rightFlag;
	}

	public void setLeftFlag(boolean leftFlag) {
		this.leftFlag = leftFlag;
	}
}
