/*
 * Adapts SearchViewPresenter to a small SearchCallback by acting as the presenter's view. It shows
 * and hides the shared loading dialog when the presenter asks, and forwards search results and
 * per-request camera ids and names to the callback. release clears the callback, presenter and
 * context and resets LoadingDialogManager, so search and showLoading must not run after it.
 */
package app.camera.control;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryResponse;
import com.belvilor.view.mvp.presenter.SearchViewPresenter;

import app.camera.R;
import app.camera.mvp.view.search.SearchDeviceView;
import app.support.LoadingDialogManager;

public class SearchController implements SearchDeviceView {

    private SearchViewPresenter presenter;
    private Context context;
    private SearchCallback callback;

    public interface SearchCallback {
        void onSearchResult(SearchDevicesBlurryResponse response);

        void onDeviceSelected(String cameraId, String cameraName);

    }

    public SearchController(Context context, SearchCallback callback, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.callback = callback;
        presenter = new SearchViewPresenter(this, lifecycleOwner);
    }

    /**
     * pageNo and pageSize are passed to the presenter unchanged, with no range check here.
     */
    public void search(String keyword, int pageNo, int pageSize) {
        presenter.searchDevices(keyword, pageNo, pageSize);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.dismiss();
    }

    @Override
    public void showLoading() {
        // The stored context is used both to build the dialog and to read the loading text, so it
        // must still be non-null.
        LoadingDialogManager.show(context, context.getString(R.string.common_loading));
    }

    @Override
    public void onRequestResult(String cameraId, String cameraName, String api) {
        // only forwarded for the device search endpoint
        if (!TextUtils.isEmpty(api) && "/uas/v1/api/udc/device/search".equals(api)) {
            if (callback != null)
                callback.onDeviceSelected(cameraId, cameraName);
        }

    }

    @Override
    public void showSearchResult(SearchDevicesBlurryResponse response) {
        if (callback != null)
            callback.onSearchResult(response);

    }

    public void release() {
        this.callback = null;
        this.presenter = null;
        this.context = null;
        LoadingDialogManager.reset();
    }

}
