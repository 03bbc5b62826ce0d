package com.belvilor.smartpark;

/**
 * 系统定义
 * 
 */

public final class AppDefines {
	
	/** 数据目录 */
	public static final String DATA_DIR = "data";
	
	/** 返回结果码 */
	public interface ResultCode {
		
		/** 正确 */
		int CODE_ZERO = 0;
		
		/** 错误默认 */
		int CODE_NINETY_NINE = 99;

		/** 异常网络错误 */
		int CODE_TEN = 10;
	}

	/*接口公共参数*/

	/**
	 * 接口方式
	 */
	public interface ModuleType{
		/**
		 * 1-Module_register: 注册模块
		 */
		public static final String REGISTER_TYPE = "register";

		/**
		 * 2-Module_live: 直播模块
		 */
		public static final String LIVE_TYPE = "live";

		/**
		 * 3-Module_vod: 点播模块
		 */
		public static final String VOD_TYPE = "vod";

		/**
		 * 4-Module_download: 下载模块
		 */
		public static final String DOWNLOAD_TYPE = "download";

		/**
		 * 5-Module_ptzcontrol: 疑似业务，区别于live和vod的type_err
		 */
		public static final String PTZ_CONTROL_TYPE = "ptzcontrol";

		/**
		 * 6-Module_talkback: 语音对讲
		 */
		public static final String TALKBACK_TYPE = "talkback";

		/**
		 * 7-Module_voicebroadcast: 语音广播
		 */
		public static final String VOICE_BROADCAST_TYPE = "voicebroadcast";

		/**
		 * 8-Module_capture: 抓拍模块
		 */
		public static final String CAPTURE_TYPE = "capture";

		/**
		 * 9-other: 其他程序使用
		 */
		public static final String OTHER_TYPE = "other";
	}

	/** 状态码枚举 */
	public interface StatusCode{
		/**
		 *1：默认，查询和搜索时均不考虑此参数。代表在线
		 */
		public static final int STATE_ONE = 1;

		/**
		 *2：多遇到于被抢登，导致在线超过授权路数。请用户对账号注册进行鉴权
		 */
		public static final int STATE_TWO = 2;

		/**
		 *3：多出于授权路数用完且未接入应用程序。检查是否有未接入的摄像机，以及程序中对摄像机的关闭和删除操作是否执行正确
		 */
		public static final int STATE_THREE = 3;

		/**
		 *4：多遇到于用户鉴权失败，注册无权限等。请用户对账号和自身角色进行鉴权。
		 */
		public static final int STATE_FOUR = 4;

		/**
		 *5：该状态唯一：BS127.0.1，agent及设备状态信息未下发；其余：数据未下发，已经启动下发过程。
		 */
		public static final int STATE_FIVE = 5;

		/**
		 *6：该状态唯一：BS127.0.1，agent下发；其余：agent已上线，但是设备未下发。
		 */
		public static final int STATE_SIX = 6;
	}
}
