/*
 * Response to a recording search. After the ApiResponse fields, parseFrom fills the paging info in
 * place and replaces the list with RecordItem objects built by the JsonUtils list parser.
 */
package com.belvilor.towerlibrary.protocol.vod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import net.valnelor.service.ApiResponse;
import com.belvilor.towerlibrary.protocol.snap.search.PageInfo2;
import core.common.net.json.bean.JsonUtils;

/**
 * ClassName: RecordListResponse Description: 录像列表返回数据
 * 
 */
public class RecordListResponse extends ApiResponse {

	/** 分页信息 */
	private PageInfo2 pageInfo = new PageInfo2();

	private List<RecordItem> recordList;

    public void setPageInfo(PageInfo2 pageInfo) {

        this.pageInfo = pageInfo;
    }

    public PageInfo2 getPageInfo() {

        return pageInfo;
    }

    public List<RecordItem> getRecordList() {

        // The list is created on first access, so callers never receive null, even after
        // setRecordList(null).
        if (null == recordList) {

            recordList = new ArrayList<RecordItem>();
        }
        return recordList;
    }

	@Override
	public void parseFrom(JSONObject json) {
		super.parseFrom(json);

		// json must be non-null because has is called on it directly; absent keys leave the
		// previous values untouched.
		if (json.has("pageInfo")) {

			pageInfo.parseFrom(json.optJSONObject("pageInfo"));
		}

		if (json.has("recordList")) {

			setRecordList(JsonUtils.parseJsonList(RecordItem.class, json.optJSONArray("recordList")));
		}
	}

	public void setRecordList(List<RecordItem> recordList) {
		this.recordList = recordList;
	}

}
