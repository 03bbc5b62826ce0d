package com.starrtc.starrtcsdk.core.videosrc;

/**
 * Stand-in for the StarRTC SDK (com.starrtc.starrtcsdk.core.videosrc.XHVideoSourceCallback): the
 * camera source of calls; the stand-in has no calls.
 */
public class XHVideoSourceCallback {
}
