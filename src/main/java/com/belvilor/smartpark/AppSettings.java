/*
 * Holds app-wide constants: a video aspect ratio of 16/9 (about 1.7778), retry and timeout
 * settings, known package names, module type numbers, a first-load preference key and three
 * user-role numbers.
 */
package com.belvilor.smartpark;

/**
 * 系统常量配置信息
 * 
 */
public final class AppSettings {

	/**
	 * 播放视频的宽高比例
	 */
	public static final float ASPECT_RATIO = 16.0f / 9.0f;

	/**
	 * 设置最大尝试次数
	 */
	public static int RETRY_COUNT = 10;
	/**
	 * Non-final like `RETRY_COUNT`, so callers can change it at run time; 5000 ms is five seconds.
	 */
	public static int TIMEOUT_MS = 5000;// 超时时间,单位毫秒

	/*包名*/
	public static String SMARTPARK_PACKAGE = "com.belvilor.smartpark";
	/**
	 * These package names are public and non-final, so any code can reassign them.
	 */
	public static String GZ_AUTOMOBILE_PACKAGE = "com.belvilor.gzAutomobile";
	public static String NEWSTEEL_PACKAGE = "com.belvilor.newsteel";
	public static String ACROSSSTEEL_PACKAGE = "com.belvilor.acrosssteel";
	public static String ENERGYCORPS_PACKAGE = "com.belvilor.energycorps";

	/**
	 * 菜单icon图标 key
	 */
	public static final String MENU_ICON_KEY = "menu_icon";

	/**
	 * 1-Module_register：注册模块
	 */
	public static final int TYPE_FIRST = 1;
	/**
	 * 2-Module_live：直播模块
	 */
	public static final int TYPE_SECOND = 2;
	/**
	 * 3-Module_vod：点播模块
	 */
	public static final int TYPE_THIRD = 3;
	/**
	 * 4-Module_download：下载模块
	 */
	public static final int TYPE_FOURTH = 4;
	/**
	 * 5-Module_ptzcontrol：疑似业务，区别于live和vod的type_err
	 */
	public static final int TYPE_FIFTH = 5;

	/**
	 * APP第一次加载
	 */
	public final static String FIRST_LOAD_KEY = "FIRST_LOAD";

	/**
	 * 单位管理员 - 1
	 */
	public final static int STATUS_ONE = 1;

	/**
	 * 驻厂人员 - 2
	 */
	public final static int STATUS_TWO = 2;

	/**
	 * 安全管理员 - 3
	 */
	public final static int STATUS_THREE = 3;



}
