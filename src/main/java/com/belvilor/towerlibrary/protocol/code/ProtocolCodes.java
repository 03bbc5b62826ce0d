/*
 * Shared constants for status codes, held as strings rather than numbers.
 */
package com.belvilor.towerlibrary.protocol.code;

/**
 * 状态码常量
 */
public interface ProtocolCodes {

    String CODE_840 = "840";

    String CODE_1004 = "1004";

    String CODE_1002 = "1002";

    String CODE_1003 = "1003";
}
