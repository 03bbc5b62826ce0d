/*
 * Keeps one shared pair of alarm-type tables mapping type names to counts; callers fill and read
 * the maps in place through the getters.
 */
package com.belvilor.towerlibrary.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Alarm type names with their counts, for normal and for intelligent-analysis alarms.
 */
public class AlarmTypeManager {

    private static final AlarmTypeManager instance = new AlarmTypeManager();

    /**
     * LinkedHashMap keeps type names in first-insertion order.
     */
    private final Map<String, Integer> normalAlarmTypes = new LinkedHashMap<>();
    private final Map<String, Integer> aiAlarmTypes = new LinkedHashMap<>();

    private AlarmTypeManager() {
    }

    public static AlarmTypeManager getInstance() {
        return instance;
    }

    public Map<String, Integer> getNormalAlarmTypes() {
        return normalAlarmTypes;
    }

    public Map<String, Integer> getAiAlarmTypes() {
        return aiAlarmTypes;
    }
}
