package com.belvilor.towerlibrary.protocol.patrol.punch;

import com.belvilor.towerlibrary.protocol.patrol.record2.PatrolRecord;

/**
 * One patrol point clock-in, sent as the patrolPointInfo of the clock-in request.
 */
public class PatrolPunch extends PatrolRecord {
}
