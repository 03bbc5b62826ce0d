package e.l.a.n;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in for EasyHttp's GetRequest (com.hjq.http.request.GetRequest): a GET with the
 * parameters in the query string.
 */
public final class e_2 extends BaseRequest<e_2> {

    public e_2(LifecycleOwner lifecycle) {
        super(lifecycle);
    }

    @Override
    protected String method() {
        return "GET";
    }
}
