/*
 * Holds the fixed endpoint path for the favorites list query and carries no parameters.
 */
package com.belvilor.http.protocol.favorites;

import com.belvilor.http.protocol.AcProtocol;

import network.http.request.config.ApiEndpoint;

/**
 * 查询收藏夹列表
 *
 */
public class FavoritesGroupRequestApi implements AcProtocol, ApiEndpoint {

    @Override
    public String getApi() {

        return "/uas/v1/api/favorite/get";
    }
}
