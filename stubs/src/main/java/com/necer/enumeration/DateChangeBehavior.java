package com.necer.enumeration;

/**
 * Stand-in for NCalendar 5.x (com.necer.enumeration.DateChangeBehavior): why the date changed.
 */
public enum DateChangeBehavior {
    INITIALIZE,
    CLICK,
    PAGE
}
