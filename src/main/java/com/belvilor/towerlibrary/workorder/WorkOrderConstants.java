/*
 * Holds the string "work_order" as the work order type constant.
 */
package com.belvilor.towerlibrary.workorder;

public interface WorkOrderConstants {

    public static final String WORK_ORDER_TYPE = "work_order";

}
