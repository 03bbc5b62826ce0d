package com.garvira.sportal.sdk.robot;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One single-sign-on step for SPSSORobot: on the activity named activityClsName, the views named
 * by the keys of inputs get their values, then the view named button is clicked.
 */
public class SPSSOItem {
    public String activityClsName = "";
    public Map<String, String> inputs = new LinkedHashMap<String, String>();
    public String button = "";
}
