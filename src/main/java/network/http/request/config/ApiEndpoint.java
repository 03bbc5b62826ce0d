package network.http.request.config;

/**
 * A request of the platform API: the path it is sent to, relative to the server. Its objects are
 * sent through EasyHttp (BelvilorApi), so it is an EasyHttp request API (e.l.a.j.c_2).
 */
public interface ApiEndpoint extends e.l.a.j.c_2 {

    String getApi();
}
