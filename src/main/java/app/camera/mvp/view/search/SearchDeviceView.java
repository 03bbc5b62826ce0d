package app.camera.mvp.view.search;

import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryResponse;

import app.view.config.mvp.contract.SearchViewContract;

/**
 * A search view that shows a loading state and gets the presenter's reports under its own names.
 */
public interface SearchDeviceView extends SearchViewContract.View {

    void showLoading();

    void hideLoading();

    void showSearchResult(SearchDevicesBlurryResponse response);

    void onRequestResult(String cameraId, String cameraName, String api);

    @Override
    default void onSearchResult(SearchDevicesBlurryResponse response) {
        showSearchResult(response);
    }

    @Override
    default void onRequestError(String resultCode, String resultDesc, String api) {
        onRequestResult(resultCode, resultDesc, api);
    }

    @Override
    default void initView() {
    }

    @Override
    default void releaseView() {
    }
}
