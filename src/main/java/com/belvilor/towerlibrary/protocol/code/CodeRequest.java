/*
 * Requests the code list and adds nothing to ClientQueryRequest beyond its constructor that takes
 * a URL.
 */
package com.belvilor.towerlibrary.protocol.code;

import com.belvilor.towerlibrary.protocol.ClientQueryRequest;

/**
 * 状态码请求
 */
public class CodeRequest extends ClientQueryRequest {

    public CodeRequest(String url) {
        super(url);
    }
}
