/*
 * Request bean holding a message, given directly or looked up by code in JsonService, which throws
 * before init.
 */
package net.valnelor.service;

import core.common.net.json.bean.JsonUtils;

public class ErrorMessage extends JsonUtils {
    private String message;

    public ErrorMessage(int errCode) {
        this(JsonService.getInstance().getMessage(errCode));
    }

    public String getMessage() {
        return message;
    }
    public ErrorMessage(String message) {
        this.message=message;
    }
}
