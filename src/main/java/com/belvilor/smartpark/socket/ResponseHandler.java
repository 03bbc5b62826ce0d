package com.belvilor.smartpark.socket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import e.b0.a.f_2;
import e.b0.a.o.e_2;
import e.b0.a.q.b;

public class ResponseHandler extends f_2 {

    /**
     * Codes 11 and 12 are kept clear of the 0, 1 and 2 handled in the switch below.
     */
    public static final int DATA_FORMAT_ERROR = 11;
    //响应码错误
    public static final int RESPONSE_CODE_ERROR = 12;

    @Override
    public void a(String resultstring, final e_2 responsecallback) {
        try {
            SocketMessage message = JSON.parseObject(resultstring,
                    new TypeReference<SocketMessage>() {},
                    new Feature[0]);

            // Only code 0 counts as success. The raw string and the parsed message both go to the
            // callback.
            if (message.getCode() == 0) {
                responsecallback.a(resultstring, message);
            } else {
                // A nonzero code is reported as RESPONSE_CODE_ERROR, with the raw text and parsed
                // message attached, through the overload below.
                b resposnse = e.b0.a.q.f_2.b();
                resposnse.a(RESPONSE_CODE_ERROR);
                e.b0.a.q.e_2<String> datas = e.b0.a.q.f_2.e();
                datas.a(resultstring);
                resposnse.a(datas);
                resposnse.a(message);
                a(resposnse, responsecallback);

            }
        } catch (JSONException d2) {
            // A parse failure is reported as DATA_FORMAT_ERROR, with the raw text and the caught
            // exception attached.
            b resposnse = e.b0.a.q.f_2.b();
            e.b0.a.q.e_2<String> datas = e.b0.a.q.f_2.e();
            datas.a(resultstring);
            resposnse.a(datas);
            resposnse.a(DATA_FORMAT_ERROR);
            resposnse.a(d2);
            a(resposnse, responsecallback);
        }
    }

    @Override
    public void a(b response, final e_2 responseCallback) {
        // Codes not listed keep whatever text they already had. The callback runs exactly once
        // either way.
        switch (response.c()) {
            case 0:
                response.a("网络错误");

                break;
            case 2:
                response.a("连接未初始化");
                break;
            case 1:
                response.a("未知错误");
                break;
            case DATA_FORMAT_ERROR:
                response.a("数据格式异常");
                break;
            case RESPONSE_CODE_ERROR:
                response.a("响应码错误");
            default:
                break;
        }
        responseCallback.a(response);
    }
}
