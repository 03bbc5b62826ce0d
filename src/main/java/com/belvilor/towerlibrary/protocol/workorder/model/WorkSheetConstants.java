/*
 * String keys shared by the work-order code. WorkOrderManager compares its workType with
 * WORK_SHEET to choose the top-level endpoints, and WorkOrderStatus groups the status names.
 */
package com.belvilor.towerlibrary.protocol.workorder.model;

public interface WorkSheetConstants {
    String CHILD_WORK_SHEET = "child_work_sheet";
    String WORK_SHEET = "work_sheet";

    interface WorkOrderStatus {

        String WORK_ORDER_ALL = "work_order_all";

        String WORK_ORDER_WAIT_START = "work_order_wait_start";

        String WORK_ORDER_DEALING = "work_order_dealing";

        String WORK_ORDER_FINISH = "work_order_finish";

        String WORK_ORDER_EXPIRED = "work_order_expired";

        String WORK_ORDER_REVIEW = "work_order_review";

        String WORK_ORDER_SUCCESS = "work_order_success";

        String WORK_ORDER_FAILED = "work_order_failed";
    }
}
