package com.belvilor.app.plugin.web;

import java.io.IOException;

import org.json.JSONObject;

import app.request.BeanRequest;

/**
 * 功能描述：WEB 页面内容请求
 * <ul>
 * </ul>
 */
public class HtmlContentRequest extends BeanRequest<ContentItem> {

    /**
     * 接口名称
     */
    public static final String REQUEST_NAME = "GET_SCHOOL_HTML_DATA";

    /**
     * 构造函数
     */
    public HtmlContentRequest() {
        // Each response is parsed into a ContentItem and delivered to the listener set by the
        // caller.
        super(REQUEST_NAME, ContentItem.class);
    }

    /**
     * 请求指定 ID 对应的内容
     * <ul>
     * <li>请使用 {@link BeanRequest.LoadListener} 来监听结果</li>
     * </ul>
     *
     * @param contentId 内容 ID
     * @param type      类型
     */
    public void requestContent(String contentId, int type) {
        ContentRequestParams entity = new ContentRequestParams();
        entity.contentId = contentId;
        entity.type = type;

        // The parameters are serialised by ContentRequestParams.toJson.
        postBean(entity);
    }

    @Override
    protected void onError(int rspCode, IOException e, JSONObject rspJson) {
        throw new AbstractMethodError();
    }
}
