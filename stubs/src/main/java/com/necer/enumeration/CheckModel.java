package com.necer.enumeration;

/**
 * Stand-in for NCalendar 5.x (com.necer.enumeration.CheckModel).
 */
public enum CheckModel {
    SINGLE_DEFAULT_CHECKED,
    SINGLE_DEFAULT_UNCHECKED
}
