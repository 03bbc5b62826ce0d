/*
 * Adds a fixed path to ApiRequest, so subclasses can send to that path either an empty body
 * through request or a given bean through postBean.
 */
package app.request;

import core.common.net.json.bean.JsonUtils;

/**
 * Path Request
 */
public abstract class PathRequest extends ApiRequest {

    private String path;

    public PathRequest(String path, boolean async) {
        super(async);

        this.path = path;
    }

    public void postBean(JsonUtils reqBean) {
        // A null bean sends nothing, and no callback follows.
        if (reqBean == null) {
            return;
        }

        postBody(getPath(), reqBean);
    }

    /**
     * 发送空消息体请求
     */
    public void request() {
        // 发送请求
        postEmpty(getPath());
    }

    public String getPath() {
        return path;
    }

}
