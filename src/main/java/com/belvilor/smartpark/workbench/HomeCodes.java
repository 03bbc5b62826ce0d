/*
 * Collects integer codes as constants on an interface, referenced by name or inherited by
 * implementing classes; each constant's value is the number written in its name, and they are
 * listed out of numeric order.
 */
package com.belvilor.smartpark.workbench;

public interface HomeCodes {

    int CODE_20102 = 20102;

    int CODE_20103 = 20103;
    int CODE_20101 = 20101;

    int CODE_20106 = 20106;
    int CODE_20107 = 20107;
    int CODE_20108 = 20108;

    int CODE_20001 = 20001;
    int CODE_20002 = 20002;
    int CODE_20201 = 20201;
    int CODE_20202 = 20202;
    int CODE_20203 = 20203;
    int CODE_20204 = 20204;
    int CODE_20301 = 20301;
    int CODE_20302 = 20302;
    int CODE_13 = 13;
    int CODE_20104 = 20104;
    int CODE_20303 = 20303;
    int CODE_16 = 16;
    int CODE_20004 = 20004;
    int CODE_20003 = 20003;
    int CODE_20005 = 20005;
    int CODE_20105 = 20105;
    int CODE_20006 = 20006;
    int CODE_20304 = 20304;
    int CODE_20305 = 20305;

}
