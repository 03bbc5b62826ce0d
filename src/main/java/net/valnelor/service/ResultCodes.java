/*
 * Integer result codes stored in ApiResponse.ret; success() tests SUCCESS, and JsonRequester
 * handles TIMEOUT separately.
 */
package net.valnelor.service;

public interface ResultCodes {
    int SUCCESS = 0;
    int FAILURE = -1;
    int CODE_1139 = 1139;
    int TIMEOUT = 7101;
    int CODE_7102 = 7102;
    int CODE_7110 = 7110;
    int CODE_7120 = 7120;
    int CODE_7200 = 7200;
    int CODE_7201 = 7201;
    int CODE_7203 = 7203;
    int CODE_7204 = 7204;
    int CODE_7205 = 7205;
}
