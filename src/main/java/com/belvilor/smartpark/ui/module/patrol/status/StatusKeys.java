/*
 * Holds the string keys for patrol task status filters: one for all tasks and four numbered
 * statuses.
 */
package com.belvilor.smartpark.ui.module.patrol.status;

/**
 * 任务状态常量
 *
 */
public interface StatusKeys {

    // 任务状态,全部
    String STATUS_ALL = "patrol_status_all";

    String STATUS_ONE = "patrol_status_one";

    String STATUS_TWO = "patrol_status_two";

    String STATUS_THREE = "patrol_status_three";

    String STATUS_FOUR = "patrol_status_four";

}
