package app.view.config.mvp.contract;

import com.belvilor.basemodule.base.view.BaseView;
import com.belvilor.http.protocol.searchcamera.SearchDevicesBlurryResponse;

/**
 * The fuzzy device search: what the presenter does and what it reports back to its view.
 */
public interface SearchViewContract {

    interface View extends BaseView {

        void onSearchResult(SearchDevicesBlurryResponse response);

        /** A failed search: the result code and text, and the endpoint path ("" for transport errors). */
        void onRequestError(String resultCode, String resultDesc, String api);
    }

    interface Presenter {

        void searchDevices(String keyword, int pageNum, int pageSize);
    }
}
