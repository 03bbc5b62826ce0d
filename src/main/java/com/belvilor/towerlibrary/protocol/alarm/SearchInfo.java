package com.belvilor.towerlibrary.protocol.alarm;

import core.common.net.json.bean.JsonUtils;

/**
 * The searchInfo object of an alarm search; it carries no conditions of its own.
 */
public class SearchInfo extends JsonUtils {
}
