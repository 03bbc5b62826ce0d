package com.belvilor.smartpark.shift.event;

/**
 * 排班审核事件
 *
 */
public class ShiftRefreshEvent {}
