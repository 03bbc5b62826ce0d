package com.hjq.http.listener;

/**
 * Stand-in for an EasyHttp listener type that the code only passes on (the fourth argument of
 * BelvilorApi.init, handed to RequestHandler.setOnTokenErrorListener); no caller calls it. Its real
 * name is not known: this one is named for that use.
 */
public interface OnTokenErrorListener {
}
