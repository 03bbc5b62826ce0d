/*
 * Declares numeric result codes as interface constants on top of ResultBase; ApiRequest checks the
 * literal 7101 rather than CODE_7101.
 */
package app.dispatch;

import core.result.ResultBase;

/**
 * 错误码
 */
public interface ResultCodes extends ResultBase {

    int CODE_1139 = 1139;

    int CODE_7101 = 7101;
    int CODE_7110 = 7110;
    int CODE_7120 = 7120;
    int CODE_7102 = 7102;
    int CODE_7200 = 7200;
    int CODE_7201 = 7201;
    int CODE_7203 = 7203;
    int CODE_7204 = 7204;
    int CODE_7205 = 7205;
}
