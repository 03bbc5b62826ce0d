/*
 * Groups the integer codes for usage reporting: two small-number groups, then four-digit codes
 * grouped by their thousands digit.
 */
package com.belvilor.towerlibrary.protocol.usage;

/**
 * Usage 上报编码
 */
public interface UsageCodes {

    int CODE_ZERO_A = 0;
    int CODE_ONE_B = 1;
    int CODE_TWO_C = 2;

    /**
     * Values repeat across groups: CODE_ZERO_D equals CODE_ZERO_A and CODE_ONE_E equals
     * CODE_ONE_B, so a received value alone cannot tell these apart.
     */
    int CODE_ZERO_D = 0;
    int CODE_ONE_E = 1;

    int CODE_1001 = 1001;
    int CODE_1002 = 1002;
    int CODE_1003 = 1003;

    int CODE_2001 = 2001;

    int CODE_3001 = 3001;
    int CODE_3002 = 3002;
    int CODE_3003 = 3003;
    int CODE_3004 = 3004;

    int CODE_5001 = 5001;
    int CODE_5002 = 5002;

    int CODE_2002 = 2002;
    int CODE_2003 = 2003;

    int CODE_4001 = 4001;
    int CODE_4002 = 4002;

    int CODE_6001 = 6001;
}
