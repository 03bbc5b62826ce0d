/*
 * Runs a paged fuzzy device search for a keyword and passes the outcome to the attached
 * SearchViewContract view. searchDevices builds a PageInfo and a SearchDevicesBlurryListApi, sends
 * them through BelvilorApi tied to the given LifecycleOwner, and splits the reply into
 * onSearchResult or onRequestError.
 */
package com.belvilor.view.mvp.presenter;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.basemodule.base.mvp.presenter.BasePresenter;
import com.belvilor.http.BelvilorApi;
import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryListApi;
import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryResponse;

import app.view.config.mvp.contract.SearchViewContract;
import app.http.core.listener.HttpCallback;

public class SearchViewPresenter extends BasePresenter<SearchViewContract.View> implements SearchViewContract.Presenter {
	public static final int PAGE_SIZE = 50;
	/**
	 * Passed with every request to BelvilorApi.
	 */
	private LifecycleOwner lifecycleOwner;
	public SearchViewPresenter(SearchViewContract.View view,LifecycleOwner lifecycleOwner) {
		super(view);
		this.lifecycleOwner = lifecycleOwner;
	}

	@Override
	public void searchDevices(String keyword, int pageNum, int pageSize) {
		// Without an attached view no request is sent at all.
		if (!isViewAttached()) {
			return;
		}
		PageInfo pageInfo = new PageInfo();
		pageInfo.setPageNum(pageNum);
		pageInfo.setPageSize(pageSize);
		SearchDevicesBlurryListApi api = new SearchDevicesBlurryListApi();
		api.setSearchName(keyword);
		api.setPageInfo(pageInfo);
		BelvilorApi.getInstance().searchDeviceTreeBlurryList(lifecycleOwner,api, new HttpCallback<SearchDevicesBlurryResponse>() {
			@Override
			public void onSucceed(SearchDevicesBlurryResponse searchDeviceTreeResponse) {
				// Only result code "0" counts as success; any other code, including null, goes to
				// onRequestError with the server's code, its description and the search endpoint
				// path.
				if ("0".equals(searchDeviceTreeResponse.getResultCode())) {
					view.onSearchResult(searchDeviceTreeResponse);
				}else{
					view.onRequestError(searchDeviceTreeResponse.getResultCode(), searchDeviceTreeResponse.getResultDesc(),"/uas/v1/api/udc/device/search");
				}
			}

			@Override
			public void onFail(Exception e) {
				// Request failures are reported with code "-1" and an empty path, unlike server
				// error replies, which carry the endpoint path.
				view.onRequestError("-1", e.getMessage(),"");
			}

		});
	}
}
