/*
 * Constants naming alarm types, two statuses and five levels (zero to four) as plain strings,
 * reachable unqualified by any class that implements this interface. Type keys are upper-case with
 * an ALARM_ prefix, while status and level keys are lower-case with an alarm_ prefix. Comparisons
 * against them must therefore match case exactly.
 */
package com.belvilor.smartpark.ui.module.alarms.common;

public interface AlarmConstants {

    String DEVICE_FAULT_TYPE = "ALARM_DEVICE_FAULT";


    String PARKING_TYPE = "ALARM_PARKING";

    String OTHER_TYPE = "ALARM_OTHER";

    String VEHICLE_INTRUSION_TYPE = "ALARM_VEHICLE_INTRUSION";

    String PEOPLE_INTRUSION_TYPE = "ALARM_PEOPLE_INTRUSION";

    String VEHICLE_BLACK_ROSTER_TYPE = "ALARM_VEHICLE_BLACK_ROSTER";

    String PEOPLE_BLACK_ROSTER_TYPE = "ALARM_PEOPLE_BLACK_ROSTER";

    String PEOPLE_WHITE_ROSTER_TYPE = "ALARM_PEOPLE_WHITE_ROSTER";


    /**
     * Only two status keys are defined, so any other status string matches neither of them.
     */
    String STATUS_ONE = "alarm_status_one";

    String STATUS_TWO = "alarm_status_two";


    //0级
    String LEVEL_ZERO = "alarm_level_zero";

    //一级
    String LEVEL_ONE = "alarm_level_one";

    //二级
    String LEVEL_TWO = "alarm_level_two";

    //三级
    String LEVEL_THREE = "alarm_level_three";

    //四级
    String LEVEL_FOUR = "alarm_level_four";

}
