package e.l.a.n;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in for EasyHttp's PostRequest (com.hjq.http.request.PostRequest): a POST with the
 * parameters as a JSON body.
 */
public final class h_2 extends BaseRequest<h_2> {

    public h_2(LifecycleOwner lifecycle) {
        super(lifecycle);
    }

    @Override
    protected String method() {
        return "POST";
    }
}
