package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

/**
 * Stand-in for EasyHttp's PostRequest (com.hjq.http.request.PostRequest): a POST with the
 * parameters as a JSON body.
 */
public final class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(LifecycleOwner lifecycle) {
        super(lifecycle);
    }

    @Override
    protected String method() {
        return "POST";
    }
}
