package network.http.request.config;

import com.hjq.http.config.IRequestApi;

/**
 * A request of the platform API: the path it is sent to, relative to the server. Its objects are
 * sent through EasyHttp (BelvilorApi), so it is an EasyHttp request API (IRequestApi).
 */
public interface ApiEndpoint extends IRequestApi {

    String getApi();
}
