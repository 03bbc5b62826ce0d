/*
 * Request that turns the MsgBody of each reply into a new instance of a given JsonUtils class,
 * then hands the result code and that instance to one LoadListener. Calling stop drops the
 * listener, so later replies are parsed but not delivered.
 */
package app.request;

import e.c.b.d.message.ResponseMessage;
import core.common.net.json.bean.JsonUtils;
import lib.core.common.util.CollectionUtils;

import org.json.JSONObject;

/**
 * Bean Request
 */
public class BeanRequest<T extends JsonUtils> extends PathRequest {

    /**
     * 结果对象
     */
    private T bean;

    /**
     * 返回
     */
    private LoadListener<T> listener;

    /**
     * Bean Class
     */
    private Class<T> beanClass;

    public BeanRequest(String path, Class<T> beanClass) {

        this(path, beanClass, true);
    }

    public BeanRequest(String path, Class<T> beanClass, boolean async) {
        super(path, async);

        this.beanClass = beanClass;
    }

    @Override
    public final JsonUtils parseResponse(JSONObject jsonObj) {

        // A fresh instance per reply; when creation yields null, nothing is parsed and the
        // listener receives null.
        bean = CollectionUtils.newInstance(beanClass);

        if (bean != null) {
            bean.parseFrom(jsonObj);
        }

        return bean;
    }

    @Override
    public final void onResult(ResponseMessage response) {

        // 数据通知
        if (listener != null) {
            // Replies that skip parseResponse, such as 7101 or an offline 520, leave bean as an
            // earlier reply set it, or null.
            listener.onLoaded(response.getResult().getResultCode(), bean);
        }
    }

    public void stop(){
        listener = null;
    }

    public void setListener(LoadListener<T> listener) {
        this.listener = listener;
    }

    public interface LoadListener<T> {
        void onLoaded(int errCode, T bean);
    }
}
