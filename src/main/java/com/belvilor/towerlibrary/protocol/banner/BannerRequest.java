/*
 * Supplies the fixed relative endpoint path for fetching the carousel banner list; the request
 * defines no body fields of its own.
 */
package com.belvilor.towerlibrary.protocol.banner;

import com.belvilor.towerlibrary.protocol.ApiPaths;

import network.http.request.config.ApiEndpoint;

/**
 * @desc : 轮播图列表的请求类
 */
public class BannerRequest implements ApiPaths, ApiEndpoint {
    @Override
    public String getApi() {
        return "/uas/v1/api/ais/rotation/list";
    }
}
