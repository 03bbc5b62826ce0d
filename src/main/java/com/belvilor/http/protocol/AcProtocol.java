/*
 * Collects the relative endpoint paths of the backend API as string constants, plus one client
 * type code. Request classes implement this interface alongside the HTTP library's IRequestApi, so
 * their getApi methods can return a constant by its bare name, as GetVerificationApi does with
 * API_USER_LOGIN_VERIF_GET. Each path starts with a service prefix such as /uas, /ecs, /dcs or
 * /css, followed by /v1/api, and none carries a scheme or host.
 */
package com.belvilor.http.protocol;

/**
 * Interface fields are implicitly public, static and final, so each constant is a compile-time
 * value that implementers see as their own member. Classes compiled against an old value keep it
 * until they are recompiled. Some names share one path: SOFT_DEVICE_LIST and
 * API_SEARCH_CAMERA_LIST are both /uas/v1/api/uvs/camera/list, and API_CHECK_PHONE_NUMBER_SMS and
 * API_MESSAGE_SEND_JUDGE are both /uas/v1/api/message/send/judge. Changing one constant of a pair
 * leaves the other on the old path.
 */
public interface AcProtocol {

	// Android客户端类型
	int CU_TYPE_ANDROID = 3;

	// 设备抓拍
	String DEV_SNAP = "/uas/v1/api/dev/snap";
	//密码复杂度
	String PASSWORD_COMPLEX = "/uas/v1/api/config/password/complex";
	/**
	 * 软终端 /uas/v1/api/uvs/camera/list
	 */
	String SOFT_DEVICE_LIST = "/uas/v1/api/uvs/camera/list";
	/**
	 * 软终端录像 /uas/v1/api/record/list
	 */
	String API_RECORD_LIST = "/uas/v1/api/record/list";
	/**
	 * 软终端上报用户定位
	 */
	String SOFT_LOCATION_REPORT = "/uas/v1/api/lms/device/location/report";
	/**
	 * 短信验证码校验，注册时调用 /uas/v1/api/message/send/judge 已弃用
	 */
	@Deprecated
	String API_CHECK_PHONE_NUMBER_SMS = "/uas/v1/api/message/send/judge";

	/**
	 * 用户注册接口 /uas/v1/api/smscode/fetch/phone
	 */
	String API_CHECK_PHONE_NUMBER_SMS_NEW = "/uas/v1/api/smscode/fetch/phone";
	/**
	 * 更改手机号 /uas/v1/api/user/phone/mod 已弃用
	 */
	@Deprecated
	String API_REST_PHONE_NUMBER = "/uas/v1/api/user/phone/mod";

	/**
	 * 发送手机验证码 /css/v1/api/message/verify/newphone/send 已弃用
	 */
	@Deprecated
	String API_REST_PHONE_NUMBER_VER = "/css/v1/api/message/verify/newphone/send";
	/**
	 * 更改手机号 /uas/v1/api/udc/user/mobile/modify
	 */
	String API_REST_PHONE_NUMBER_NEW = "/uas/v1/api/udc/user/mobile/modify";
	/**
	 * 邮箱密码找回 /uas/v1/api/udc/management/passwd/reset-by-email
	 */
	String API_EMAIL_PASSWORD_RETRIEVAL = "/uas/v1/api/udc/management/passwd/reset-by-email";

	// 更改手机号验证
	String API_MESSAGE_VERIFY_SEND = "/uas/v1/api/message/verify/send";

	// 更改手机号验证
	String API_MESSAGE_VERIFY_SEND_NEW = "/uas/v1/api/smscode/fetch";

	/**
	 * 通过邮箱重置密码 /uas/v1/api/user/passwd/reset
	 */
	String API_USER_PASSWD_RESET = "/uas/v1/api/user/passwd/reset";

	/**
	 * 邮箱验证码发送 /uas/v1/api/emailcode/fetch
	 */
	String API_EMAIL_SMS_CODE = "/uas/v1/api/emailcode/fetch";

	/**
	 * 用户注册接口 /uas/v1/api/message/send/judge
	 */
	@Deprecated
	String API_MESSAGE_SEND_JUDGE = "/uas/v1/api/message/send/judge";

	/**
	 * 邮箱修改密码 /uas/v1/api/udc/management/passwd/reset
	 */
	String API_USER_PASSWD_RESET_NEW = "/uas/v1/api/udc/management/passwd/reset";

	// 请求心跳保活
	// /uas/v1/api/user/heartbeat
	String API_HEAT_BEAT_LIVE = "/uas/v1/api/user/heartbeat";
	// 修改个人信息
	// /uas/v1/api/udc/user/self/modify
	String API_USER_INFO_MOD = "/uas/v1/api/udc/user/self/modify";

	// 刷新accessToken
	// /uas/v1/api/user/token
	String API_REFRESH_TOKEN = "/uas/v1/api/user/token";

	// 登录应用接口
	// /uas/v1/api/user/login
	String API_USER_LOGIN = "/uas/v1/api/user/login";
	// 退出应用接口
	// /uas/v1/api/user/logout
	String API_USER_LOGOUT = "/uas/v1/api/user/logout";

	// 获取用户的菜单权限
	// /uas/v1/api/udc/management/use/perms
	String API_USER_PERMISSION = "/uas/v1/api/udc/management/use/perms";

	// 密码修改
	// /uas/v1/api/udc/management/passwd
	String API_PASSWD_MOD = "/uas/v1/api/udc/management/passwd";

	// 获取带Token令牌的上传URL
	// /uas/v1/api/media/upload/url
	String API_FILE_UPLOAD = "/uas/v1/api/media/upload/url";



	// 获取指定权限资料列表
	// /uas/v1/api/favorite-camera/list
	String API_FAVORITES_CAMERA_LIST = "/uas/v1/api/favorite-camera/list";
	/**
	 * 获取录像URL /uas/v1/api/record/url
	 */
	String API_RECORD_URL = "/uas/v1/api/record/url";
	/**
	 * 国标视加随时看 /uas/v1/api/media/live
	 */
	String API_CAM_LIVE = "/uas/v1/api/media/live";


	/**
	 * Shares the /uas/v1/api/uvs/camera prefix with SOFT_DEVICE_LIST, API_SEARCH_CAMERA_LIST,
	 * API_CAMERA_INFO_DETAIL and API_SYNCHRONIZE_DEVICE_STATUS. The prefix is repeated in each
	 * constant rather than factored out, so changing it means editing every one of them.
	 */
	String API_CHANGE_CAMERA_INFO = "/uas/v1/api/uvs/camera/modify";//修改摄像机信息


	/**
	 * 获取抓拍图片 /uas/v1/api/snap/list
	 */
	String API_SNAP_LIST = "/uas/v1/api/snap/list";

	/**
	 * 查询相机信息 已弃用
	 */
	@Deprecated
	String API_SEARCH_CAMERA_LIST = "/uas/v1/api/uvs/camera/list";

	/**
	 * This camera detail lookup sits on the uvs camera prefix. Device lookups by tree, search,
	 * locate and direction use /uas/v1/api/udc/device instead.
	 */
	String API_CAMERA_INFO_DETAIL = "/uas/v1/api/uvs/camera/info";   //摄像机详情 uas

	/**
	 * Alarm paths are split between services. The type and group queries go to /uas, while
	 * confirm, recent, list, list/ex, snap/get, statistics and check go to /ecs, so moving alarm
	 * handling means checking both groups.
	 */
	String API_ALARM_CONFIRM = "/ecs/v1/api/alarm/confirm";//报警确认 ecs



	/**
	 * Search is a separate endpoint from the full tree in API_DEVICE_TREE, though both share the
	 * /uas/v1/api/udc/device prefix.
	 */
	String API_SEARCH_DEVICE_TREE = "/uas/v1/api/udc/device/search";  //搜索设备  udc

	/**
	 * 获取报警类型列表 /uas/v1/api/alarm/type/query
	 */
	String API_ALARM_TYPE_LIST = "/uas/v1/api/alarm/type/query";

	/**
	 * 获取报警类型组列表 /uas/v1/api/alarm/group/query
	 */
	String API_ALARM_TYPE_GROUP_LIST = "/uas/v1/api/alarm/group/query";

	// 获取最近推送的报警 /ecs/v1/api/alarm/recent
	String API_ALARM_PUSH_LIST = "/ecs/v1/api/alarm/recent";

	// /ecs/v1/api/alarm/list  获取月历有报警的天
	String API_ALARM_LIST_DAYS = "/ecs/v1/api/alarm/list";

	// /ecs/v1/api/alarm/list/ex  获取报警列表
	String API_ALARM_RECORD_EX = "/ecs/v1/api/alarm/list/ex";
	/**
	 * 获取报警快照URL /ecs/v1/api/alarm/snap/get
	 */
	String API_ALARM_SNAP_URL = "/ecs/v1/api/alarm/snap/get";


	// 设备定位
	String API_DEVICE_LOCATION = "/uas/v1/api/udc/device/locate";

	// 登录历史
	// /uas/v1/api/udc/log/list  获取登录用户的登录日志(uas)
	String API_LOGIN_HISTORY = "/uas/v1/api/udc/log/list";

	// 轮巡组添加到收藏
	String API_FAVORITES_COLLECT = "/uas/v1/api/favorite/collect";

	// 从收藏中删除收藏资料
	String API_FAVORITES_DELETE = "/uas/v1/api/favorite/del";


	//新增收藏
	// /uas/v1/api/favorite/add
	String API_FAVORITES_ADD = "/uas/v1/api/favorite/add";


	// 获取登录用户的收藏资料，包括收藏组列表和每个收藏组下的收藏资料列表
	// /uas/v1/api/favorite/get
	String API_FAVORITES_GROUP_LIST = "/uas/v1/api/favorite/get";

	/**
	 * 用户登录图形验证 /uas/v1/api/captcha
	 */
	String API_USER_LOGIN_VERIF_GET = "/uas/v1/api/captcha";

	/**
	 * 获取报警数量 /ecs/v1/api/alarm/statistics
	 */
	String API_ALARM_BY_DEVICE = "/ecs/v1/api/alarm/statistics";

	/**
	 * 位置查询 /uas/v1/api/udc/device/direction
	 */
	String API_CAMERA_LOCATION = "/uas/v1/api/udc/device/direction";

	/**
	 * 设备树 /uas/v1/api/udc/device/tree
	 */
	String API_DEVICE_TREE = "/uas/v1/api/udc/device/tree";

	/**
	 * 查询云台方位 /dcs/v1/api/ptz/pos/get
	 */
	String API_AZIMUTH_BY_DEVICE = "/dcs/v1/api/ptz/pos/get";

	/**
	 * 云台控制接口 /dcs/v1/api/ptz/control
	 */
	String API_PTZ_CONTROL = "/dcs/v1/api/ptz/control";

	/**
	 * 用户对讲 /uas/v1/api/audio/talk
	 */
	String API_AUDIO_TALK = "/uas/v1/api/audio/talk";

	/**
	 * 同步设备状态 /uas/v1/api/uvs/camera/status/sync
	 */
	String API_SYNCHRONIZE_DEVICE_STATUS = "/uas/v1/api/uvs/camera/status/sync";
	/**
	 * 新增报警测试接口
	 * /ecs/v1/api/alarm/check
	 */
	String API_ALARM_CHECK = "/ecs/v1/api/alarm/check";

}
