/*
 * Turns actions on a recording into numeric command calls. sendStateToggle and sendStateCommand
 * pick a code from the item's location (1 or anything else), and the single-purpose senders return
 * early on a null or empty id. Every path ends in sendCommandFull, usually through
 * sendCommandWithType. Message mode is 1 on the sendRawCommand paths, 2 for sendCommand and
 * sendQueryWithParam, and 0 for sendFlag. param is -1 except in sendQueryWithParam, which passes
 * its code.
 */
package com.belvilor.smartpark.utils;

import com.belvilor.towerlibrary.protocol.vod.RecordItem;

import app.device.StringUtils;

public class MessageSender {

	/**
	 * Location 1 sends 3003 and any other value sends 3001, both in mode 2 through sendCommand.
	 */
	public static void sendStateToggle(RecordItem video) {
		if (video == null) {
			return;
		}

		int isExist = video.getLocation();
		if (isExist == 1) {
			sendStopCommand(video.getId());
		} else {
			sendEndCommand(video.getId());
		}
	}

	/**
	 * Uses the same codes as sendStateToggle, but in mode 1 through sendRawCommand.
	 */
	public static void sendStateCommand(RecordItem video) {
		if (video == null) {
			return;
		}

		int isExist = video.getLocation();
		if (isExist == 1) {
			sendRestartCommand(video.getId());
		} else {
			sendStartCommand(video.getId());
		}
	}

	public static void sendStopCommand(String videoId) {
		if (StringUtils.isEmpty(videoId)) {
			return;
		}
		sendCommand(3003, videoId);
	}

	public static void sendEndCommand(String videoId) {
		if (StringUtils.isEmpty(videoId)) {
			return;
		}
		sendCommand(3001, videoId);
	}

	public static void sendStartCommand(String videoId) {
		if (StringUtils.isEmpty(videoId)) {
			return;
		}

		sendRawCommand(3001, videoId);
	}

	public static void sendRestartCommand(String videoId) {
		if (StringUtils.isEmpty(videoId)) {
			return;
		}

		sendRawCommand(3003, videoId);
	}

	public static void sendRawCommand(int cmdCode, String videoId) {
		sendCommandWithType(cmdCode, 1, videoId, 0);
	}

	public static void sendCommand(int cmdCode, String videoId) {
		sendCommandWithType(cmdCode, 2, videoId, 0);
	}

	public static void sendQuery(String videoId) {
		if (StringUtils.isEmpty(videoId)) {
			return;
		}

		sendRawCommand(2001, videoId);
	}

	public static void sendQueryWithParam(String videoId, int code) {
		if (StringUtils.isEmpty(videoId)) {
			return;
		}

		sendCommandFull(2001, 2, videoId, 0, code);
	}

	/**
	 * Flags carry no device id; status is 0 when on and 1 when off.
	 */
	public static void sendFlag(int code, boolean isOn) {
		if (isOn) {
			sendCommandWithType(code, 0, null, 0);
		} else {
			sendCommandWithType(code, 0, null, 1);
		}
	}

	public static void sendCommandWithType(int cmdCode, int msgMode, String videoId, int status) {
		sendCommandFull(cmdCode, msgMode, videoId, status, -1);
	}

	// no-op
	public static void sendCommandFull(final int cmdCode, final int msgMode, final String deviceId,
			final int status, final int param) {}
}
