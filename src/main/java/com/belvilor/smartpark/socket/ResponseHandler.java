/*
 * Parses each incoming WebSocket text into a SocketMessage with fastjson and routes it by result.
 * A code of 0 hands the raw text and the parsed message to the delivery's onMessage. Any other
 * code, or a JSONException while parsing, is wrapped in an ErrorResponse that carries the raw text
 * as a text response, then goes through onSendDataError. That method picks a Chinese description
 * from the error code, for codes 0 to 2 and the two local codes alike. It then passes the response
 * to the delivery's onSendDataError, so every error reaches the callback the same way.
 */
package com.belvilor.smartpark.socket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zhangke.websocket.SimpleDispatcher;
import com.zhangke.websocket.dispatcher.ResponseDelivery;
import com.zhangke.websocket.response.ErrorResponse;
import com.zhangke.websocket.response.Response;
import com.zhangke.websocket.response.ResponseFactory;

public class ResponseHandler extends SimpleDispatcher {

    /**
     * Local error codes, kept apart from 0, 1 and 2, which onSendDataError also maps.
     */
    public static final int DATA_FORMAT_ERROR = 11;
    //响应码错误
    public static final int RESPONSE_CODE_ERROR = 12;

    @Override
    public void onMessage(String resultstring, final ResponseDelivery responsecallback) {
        try {
            SocketMessage message = JSON.parseObject(resultstring,
                    new TypeReference<SocketMessage>() {},
                    new Feature[0]);

            // Only code 0 counts as success; JSON without a code field also reads as 0, because
            // the int field defaults to 0.
            if (message.getCode() == 0) {
                responsecallback.onMessage(resultstring, message);
            } else {
                ErrorResponse errorResponse = ResponseFactory.createErrorResponse();
                errorResponse.setErrorCode(RESPONSE_CODE_ERROR);
                Response<String> datas = ResponseFactory.createTextResponse();
                datas.setResponseData(resultstring);
                errorResponse.setResponseData(datas);
                // The parsed message travels as reserved data, so the callback can still read its
                // code and type.
                errorResponse.setReserved(message);
                onSendDataError(errorResponse, responsecallback);

            }
        } catch (JSONException e) {
            ErrorResponse errorResponse = ResponseFactory.createErrorResponse();
            Response<String> datas = ResponseFactory.createTextResponse();
            datas.setResponseData(resultstring);
            errorResponse.setResponseData(datas);
            errorResponse.setErrorCode(DATA_FORMAT_ERROR);
            // Keeps the parse exception as the cause beside the unparsed text.
            errorResponse.setCause(e);
            onSendDataError(errorResponse, responsecallback);
        }
    }

    @Override
    public void onSendDataError(ErrorResponse response, final ResponseDelivery responseCallback) {
        switch (response.getErrorCode()) {
            case 0:
                response.setDescription("网络错误");

                break;
            case 2:
                response.setDescription("连接未初始化");
                break;
            case 1:
                response.setDescription("未知错误");
                break;
            case DATA_FORMAT_ERROR:
                response.setDescription("数据格式异常");
                break;
            case RESPONSE_CODE_ERROR:
                response.setDescription("响应码错误");
            default:
                break;
        }
        // Every code reaches the callback, including codes with no description set.
        responseCallback.onSendDataError(response);
    }
}
