package e.l.a.l;

/**
 * Stand-in for EasyHttp's OnHttpListener (com.hjq.http.listener.OnHttpListener); both calls come
 * on the main thread.
 */
public interface e_2<T> {

    void onSucceed(T result);

    void onFail(Exception e);
}
