package com.belvilor.smartpark.ui.module.report;

/**
 * The periodic "report now" event: ReportRefreshTask posts it on the EventBus and the live view
 * answers with a usage heartbeat.
 */
public class ReportEmptyHolder {
}
