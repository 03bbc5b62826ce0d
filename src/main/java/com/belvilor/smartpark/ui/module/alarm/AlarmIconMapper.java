/*
 * Picks a drawable resource ID so the UI can show a type-specific icon for an alarm. The two
 * iconForAlarm overloads apply the same rules to a live AlarmInfo and to a stored AlarmRecord.
 * Null input gives the normal icon. The isAiAlarm flag chooses which set of type strings is
 * searched. An unmatched type falls back to the normal icon for ordinary alarms, or to the common
 * AI icon for AI alarms. iconForTypeName has only a bare type string and no flag, so it searches
 * all eleven type strings in one chain. The class keeps no state.
 */
package com.belvilor.smartpark.ui.module.alarm;

import com.belvilor.newsteel.R;
import com.belvilor.towerlibrary.protocol.alarm.AlarmInfo;
import com.belvilor.towerlibrary.protocol.alarm.query.AlarmRecord;

import app.device.StringUtils;

/**
 * 报警图标映射工具，用于根据报警数据返回对应的drawable资源
 */
public class AlarmIconMapper
{
    /**
     * 根据告警详细信息返回对应的告警图标资源ID
     */
    public static int iconForAlarm(AlarmInfo alarmInfo) {
        // A missing alarm gets the same icon as an ordinary alarm whose type is not recognised.
        if (alarmInfo == null) {
            return R.drawable.ic_alarm_type_normal;
        }

        // 普通告警映射
        if (!alarmInfo.isAiAlarm()) {
            // 移动侦测
            if (StringUtils.isEqual(alarmInfo.getAlarmType(), "ALARM_TYPE_MOVE_DECTION")) {
                // The type string is compared exactly as spelled here, so the incoming type must
                // use this same spelling. The same literal appears in the other two methods.
                return R.drawable.ic_alarm_type_move_detection;
            }
            // 视频遮挡
            if (StringUtils.isEqual(alarmInfo.getAlarmType(), "ALARM_SHIELD")) {
                return R.drawable.ic_alarm_type_shield;
            }

            // Among ordinary alarms, only move detection and shield get their own icon. Because
            // the flag is checked first, an ordinary alarm that carries an AI type string such as
            // ALARM_AI_SEWAGE also ends up here and shows the normal icon.
            return R.drawable.ic_alarm_type_normal;
        }

        // 智能告警映射
        // 秸秆焚烧
        if (StringUtils.isEqual(alarmInfo.getAlarmType(), "ALARM_AI_STRAW_BURNING")) {
            // From here on the alarm is flagged as AI. The nine strings all differ, so the order
            // of this chain does not change the result.
            return R.drawable.ic_alarm_type_burn;
        }
        // 违规搭建
        else if (StringUtils.isEqual(alarmInfo.getAlarmType(), "ALARM_AI_ILLEGAL_BUILDING")) {
            return R.drawable.ic_alarm_type_ai_illegal_building;
        }
        // 污水
        else if (StringUtils.isEqual(alarmInfo.getAlarmType(), "ALARM_AI_SEWAGE")) {
            return R.drawable.ic_alarm_type_ai_sewage;
        }
        // 人群聚集
        else if (StringUtils.isEqual(alarmInfo.getAlarmType(), "ALARM_AI_CROWD_MASS")) {
            return R.drawable.ic_alarm_type_ai_crowd_mass;
        }
        // 未佩戴安全帽
        else if (StringUtils.isEqual(alarmInfo.getAlarmType(), "ALARM_AI_HELMET_NOT_WEAR")) {
            return R.drawable.ic_alarm_type_ai_helmet_not_wear;
        }
        // 烟雾检测
        else if (StringUtils.isEqual(alarmInfo.getAlarmType(), "ALARM_AI_SMOKE_DETECTION")) {
            return R.drawable.ic_alarm_ai_smoke_detection;
        }
        // 扬尘
        else if (StringUtils.isEqual(alarmInfo.getAlarmType(), "ALARM_AI_RAISE_DUST")) {
            return R.drawable.ic_alarm_type_ai_raise_dust;
        }
        // 固体垃圾
        else if (StringUtils.isEqual(alarmInfo.getAlarmType(), "ALARM_AI_SOLID_WASTE")) {
            return R.drawable.ic_alarm_type_ai_solid_waste;
        }
        // 废气
        else if (StringUtils.isEqual(alarmInfo.getAlarmType(), "ALARM_AI_WASTE_GAS")) {
            return R.drawable.ic_alarm_type_ai_waste_gas;
        } else {
            // Any other type on an AI-flagged alarm gets the common AI icon rather than the normal
            // one. This includes a move-detection or shield string.
            return R.drawable.ic_alarm_ai_common;
        }
    }

    /**
     * 根据告警历史纪录信息返回对应的告警图标资源ID
     */
    public static int iconForAlarm(AlarmRecord alarmRecord) {
        // Mirrors the AlarmInfo overload but reads a history record. A change to any branch needs
        // the same change in the other overload and in iconForTypeName, or live and stored alarms
        // will show different icons.
        if (alarmRecord == null) {
            return R.drawable.ic_alarm_type_normal;
        }

        // 普通告警映射
        if (!alarmRecord.isAiAlarm()) {
            // 移动侦测
            if (StringUtils.isEqual(alarmRecord.getAlarmType(), "ALARM_TYPE_MOVE_DECTION")) {
                return R.drawable.ic_alarm_type_move_detection;
            }
            // 视频遮挡
            if (StringUtils.isEqual(alarmRecord.getAlarmType(), "ALARM_SHIELD")) {
                return R.drawable.ic_alarm_type_shield;
            }

            return R.drawable.ic_alarm_type_normal;
        }

        // 智能告警映射
        // 秸秆焚烧
        if (StringUtils.isEqual(alarmRecord.getAlarmType(), "ALARM_AI_STRAW_BURNING")) {
            return R.drawable.ic_alarm_type_burn;
        }
        // 违规搭建
        else if (StringUtils.isEqual(alarmRecord.getAlarmType(), "ALARM_AI_ILLEGAL_BUILDING")) {
            return R.drawable.ic_alarm_type_ai_illegal_building;
        }
        // 污水
        else if (StringUtils.isEqual(alarmRecord.getAlarmType(),
                "ALARM_AI_SEWAGE")) {
            return R.drawable.ic_alarm_type_ai_sewage;
        }
        // 人群聚集
        else if (StringUtils.isEqual(alarmRecord.getAlarmType(),
                "ALARM_AI_CROWD_MASS")) {
            return R.drawable.ic_alarm_type_ai_crowd_mass;
        }
        // 未佩戴安全帽
        else if (StringUtils.isEqual(alarmRecord.getAlarmType(), "ALARM_AI_HELMET_NOT_WEAR")) {
            return R.drawable.ic_alarm_type_ai_helmet_not_wear;
        }
        // 烟雾检测
        else if (StringUtils.isEqual(alarmRecord.getAlarmType(), "ALARM_AI_SMOKE_DETECTION")) {
            return R.drawable.ic_alarm_ai_smoke_detection;
        }
        // 扬尘
        else if (StringUtils.isEqual(alarmRecord.getAlarmType(), "ALARM_AI_RAISE_DUST")) {
            return R.drawable.ic_alarm_type_ai_raise_dust;
        }
        // 固体垃圾
        else if (StringUtils.isEqual(alarmRecord.getAlarmType(), "ALARM_AI_SOLID_WASTE")) {
            return R.drawable.ic_alarm_type_ai_solid_waste;
        }
        // 废气
        else if (StringUtils.isEqual(alarmRecord.getAlarmType(), "ALARM_AI_WASTE_GAS")) {
            return R.drawable.ic_alarm_type_ai_waste_gas;
        } else {
            return R.drawable.ic_alarm_ai_common;
        }
    }

    /**
     * 根据告警类型返回对应的告警图标资源ID
     */
    public static int iconForTypeName(String alarmType) {
        // An empty type string gets the common AI icon, whereas the overloads give the normal icon
        // for null input.
        if (StringUtils.isEmpty(alarmType)) {
            return R.drawable.ic_alarm_ai_common;
        }

        // 烟雾检测
        if (StringUtils.isEqual(alarmType, "ALARM_AI_SMOKE_DETECTION")) {
            return R.drawable.ic_alarm_ai_smoke_detection;
        }
        // 人群聚集
        else if (StringUtils.isEqual(alarmType,
                "ALARM_AI_CROWD_MASS")) {
            return R.drawable.ic_alarm_type_ai_crowd_mass;
        }
        // 未佩戴安全帽
        else if (StringUtils.isEqual(alarmType, "ALARM_AI_HELMET_NOT_WEAR")) {
            return R.drawable.ic_alarm_type_ai_helmet_not_wear;
        }
        // 违规搭建
        else if (StringUtils.isEqual(alarmType, "ALARM_AI_ILLEGAL_BUILDING")) {
            return R.drawable.ic_alarm_type_ai_illegal_building;
        }
        // 扬尘
        else if (StringUtils.isEqual(alarmType, "ALARM_AI_RAISE_DUST")) {
            return R.drawable.ic_alarm_type_ai_raise_dust;
        }
        // 污水
        else if (StringUtils.isEqual(alarmType,
                "ALARM_AI_SEWAGE")) {
            return R.drawable.ic_alarm_type_ai_sewage;
        }
        // 固体垃圾
        else if (StringUtils.isEqual(alarmType, "ALARM_AI_SOLID_WASTE")) {
            return R.drawable.ic_alarm_type_ai_solid_waste;
        }
        // 废气
        else if (StringUtils.isEqual(alarmType, "ALARM_AI_WASTE_GAS")) {
            return R.drawable.ic_alarm_type_ai_waste_gas;
        }
        // 秸秆焚烧
        else if (StringUtils.isEqual(alarmType, "ALARM_AI_STRAW_BURNING")) {
            return R.drawable.ic_alarm_type_burn;
        }
        // 移动侦测
        else if (StringUtils.isEqual(alarmType, "ALARM_TYPE_MOVE_DECTION")) {
            // With no AI flag, the two ordinary types are checked in the same chain, after the AI
            // ones. The order is harmless because every literal is different.
            return R.drawable.ic_alarm_type_move_detection;
        }
        // 视频遮挡
        else if (StringUtils.isEqual(alarmType, "ALARM_SHIELD")) {
            return R.drawable.ic_alarm_type_shield;
        } else {
            // An unknown string falls back to the common AI icon. An unrecognised ordinary type
            // therefore looks different here than through iconForAlarm, which gives it the normal
            // icon.
            return R.drawable.ic_alarm_ai_common;
        }
    }

}
