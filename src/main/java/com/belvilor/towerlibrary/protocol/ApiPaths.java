/*
 * Request paths for the server API, held as string constants, plus one int retry count. Every path
 * starts with "/" and has no scheme or host. Its first segment is a service prefix: mostly /uas,
 * and also /ecs, /mss, /dcs, /hvs, /css and /file. All paths except the permanent upload path
 * continue with /v1/api/. As interface fields the constants are implicitly public static final and
 * compile-time, so code that reads them gets the value inlined and must be recompiled when a value
 * changes. Some paths are declared twice under different names, so editing one does not change the
 * other.
 */
package com.belvilor.towerlibrary.protocol;

/**
 * A constants-only interface; a class that implements it can use these names without qualifying
 * them.
 */
public interface ApiPaths {

	/*******************************************************************************
	 * UAS接口
	 * *****************************************************************************/

	/** 用户管理 */
	// 修改密码
	public static final String managementPasswdUrl = "/uas/v1/api/udc/management/passwd";
	// 巡检任务下发列表
	public static final String patrolTaskIssuedListUrl = "/uas/v1/api/ais/app/patrol/taskissued/list";
	// 获取用户权限信息
	public static final String permInfoFindUrl = "/uas/v1/api/udc/perm/info/find";
	// 修改用户信息
	public static final String userModUrl = "/uas/v1/api/user/mod";
	// 巡检任务记录详情
	public static final String patrolTaskRecordInfoUrl = "/uas/v1/api/ais/app/patrol/taskrecord/info";

	/** 告警相关 */
	// 获取警情分类列表
	public static final String alarmCenterListUrl = "/uas/v1/api/scs/alarmCenter/list";
	// 收藏目标列表
	public static final String favoriteListUrl = "/uas/v1/api/favorite/list";
	// 办结任务
	public static final String patrolTaskIssuedModifyStateUrl = "/uas/v1/api/ais/app/patrol/taskissued/modifystate";
	// 删除人工告警
	public static final String manualAlarmDeleteByIdUrl = "/uas/v1/api/ecs/alarm/manual/deleteById";
	// 收藏目标
	public static final String favoriteCollectUrl = "/uas/v1/api/favorite/collect";
	// 巡检任务打卡
	public static final String patrolTaskIssuedClockInUrl = "/uas/v1/api/ais/app/patrol/taskissued/clockin";
	// 告警分组信息
	public static final String alarmGroupInfoUrl = "/uas/v1/api/ecs/alarm/group/info";
	// 获取角色已收藏目标列表
	public static final String favoriteGetUrl = "/uas/v1/api/favorite/get";
	// 群聊用户信息
	public static final String chatUserInfoUrl = "/uas/v1/api/scs/app/chat/userinfo";
	// 告警排行列表
	public static final String alarmRankListUrl = "/uas/v1/api/scs/alarm/rank/list";
	// 添加收藏
	public static final String favoriteAddUrl = "/uas/v1/api/favorite/add";
	// 群聊群组信息
	public static final String chatGroupInfoUrl = "/uas/v1/api/scs/app/chat/groupinfo";

	/**
	 * This path shares the /scs/traffic/alarm prefix with the add, list and conf/list paths below,
	 * so renaming that prefix means changing all four.
	 */
	public static final String trafficAlarmTypesUrl = "/uas/v1/api/scs/traffic/alarm/types";
	//取消收藏
	public static final String favoriteDeleteUrl = "/uas/v1/api/favorite/del";
	//车辆行人模糊匹配
	public static final String carSearchListUrl = "/uas/v1/api/scs/app/car/search/list";
	//上报交通告警
	public static final String trafficAlarmAddUrl = "/uas/v1/api/scs/traffic/alarm/add";
	//证据获取上传token
	public static final String resourceUploadTokenUrl = "/uas/v1/api/resource/uploadtoken";
	//登录考勤查询
	public static final String attendanceInfoUrl = "/uas/v1/api/ams/app/attendance/info";
	//获取组织树
	public static final String organizationTreeUrl = "/uas/v1/api/scs/organization/tree";
	//上报用户使用情况
	public static final String reportUsageUrl = "/uas/v1/api/report/usage";
	//考勤统计
	public static final String attendanceStatisticsUrl = "/uas/v1/api/ams/app/attendance/statistics";
	//未处置告警详情
	public static final String alarmStatusDetailsUrl = "/uas/v1/api/ecs/alarm/info/status/details";
	//开始手机直播
	public static final String phoneLiveStartUrl = "/uas/v1/api/media/phone/live/start";
	//获取媒体下载地址
	public static final String mediaDownloadUrlUrl = "/uas/v1/api/media/download/url";
	//未处置告警从列表移除
	public static final String alarmStatusRemoveUrl = "/uas/v1/api/ecs/alarm/info/status/remove";
	//重启手机直播
	public static final String phoneLiveRestartUrl = "/uas/v1/api/media/phone/live/restart";
	//人员抓拍列表
	public static final String appPersonSnapListUrl = "/uas/v1/api/scs/app/person/snap/apppersonlist";
	//人工告警添加告警信息
	public static final String manualAlarmAddInfoUrl = "/uas/v1/api/ecs/alarm/manual/addInfo";
	/**
	 * The detail path of the phone live group; start, restart, stop and list also sit under
	 * /media/phone/live/.
	 */
	public static final String phoneLiveDetailUrl = "/uas/v1/api/media/phone/live/detail";
	//系统消息
	public static final String noticeListUrl = "/uas/v1/api/scs/app/notice/list";
	//已处置警情修改警情状态
	public static final String alarmStatusModifyUrl = "/uas/v1/api/ecs/alarm/info/status/modify";
	//停止手机直播
	public static final String phoneLiveStopUrl = "/uas/v1/api/media/phone/live/stop";
	//系统消息明细
	public static final String noticeDetailUrl = "/uas/v1/api/scs/app/notice/detail";
	/** 告警总数统计 */
	public static final String alarmStatisticsLiveUrl = "/uas/v1/api/scs/alarmStatistics/live";
	//手机直播列表
	public static final String phoneLiveListUrl = "/uas/v1/api/media/phone/live/list";
	//删除消息
	public static final String noticeDeleteUrl = "/uas/v1/api/scs/app/notice/delete";
	//车辆库列表
	public static final String vehicleLibraryListUrl = "/uas/v1/api/scs/vehicle/library/list";
	/** 用户信息相关 */
	/**
	 * 发送短信认证
	 */
	public static final String messageVerifySendUrl = "/uas/v1/api/message/verify/send";
	//链接测试
	public static final String linkTestUrl =  "/uas/v1/api/scs/app/link/test";
	//交通告警列表
	public static final String trafficAlarmListUrl = "/uas/v1/api/scs/traffic/alarm/list";
	//判断消息推送状态
	public static final String messageSendJudgeUrl = "/uas/v1/api/message/send/judge";
	//关于
	public static final String aboutInfoUrl = "/uas/v1/api/scs/app/about/info";
	//交通告警配置
	public static final String trafficAlarmConfListUrl = "/uas/v1/api/scs/traffic/alarm/conf/list";
	//密码重置
	public static final String passwdResetUrl = "/uas/v1/api/user/passwd/reset";
	//资产扫码
	public static final String assetScanUrl = "/uas/v1/api/scs/app/asset/scan";
	//修改用户手机号码
	public static final String userPhoneModUrl = "/uas/v1/api/user/phone/mod";
	//资产借用
	public static final String assetBorrowUrl = "/uas/v1/api/scs/app/asset/borrow";
	//新号码验证
	public static final String newPhoneVerifySendUrl = "/css/v1/api/message/verify/newphone/send";
	//资产归还
	public static final String assetReturnUrl = "/uas/v1/api/scs/app/asset/return";
	//立即抓拍
	public static final String devSnapUrl = "/uas/v1/api/dev/snap";
	//归还列表查询
	public static final String assetReturnListUrl = "/uas/v1/api/scs/app/asset/return/list";
	//抓拍列表查询
	public static final String snapListUrl = "/uas/v1/api/snap/list";
	//车辆抓拍条件查询
	public static final String vehicleSnapSearchUrl = "/uas/v1/api/ars/snap/vehicle/searchByCondition";
	/**获取已有权限控制设备信息**/
	public static final String devRightGetUrl = "/uas/v1/api/dev/right/get";
	//人员查询
	public static final String faceSnapSearchUrl = "/uas/v1/api/ars/snap/face/searchByCondition";

	//洗消记录列表
	public static final String washRecordListUrl = "/mss/v1/api/washRecord/getList";

	//算法列表
	public static final String accessAlgorithmListUrl = "/uas/v1/api/ars/algorithm/access/list";
	//告警列表
	public static final String mssAlarmListUrl = "/mss/v1/api/alarm/getList";
	// 登录考勤
	public static final String attendanceAddUrl = "/uas/v1/api/ams/app/attendance/add";

	/**
	 * Uses the /mss prefix rather than /uas and pairs with the project get path below.
	 */
	public static final String projectModUrl = "/mss/v1/api/project/mod";

	//工单列表
	public static final String workSheetListUrl = "/uas/v1/api/ais/workSheet/list";

	/**
	 * The read counterpart of the project mod path above, under the same /mss prefix.
	 */
	public static final String projectGetUrl = "/mss/v1/api/project/get";

	//子工单列表
	public static final String childWorkSheetListUrl = "/uas/v1/api/ais/childWorkSheet/list";

	//捕获记录列表
	public static final String catchListUrl = "/mss/v1/api/catch/getList";

	//子工单修改
	public static final String childWorkSheetModifyUrl = "/uas/v1/api/ais/childWorkSheet/modify";

	//组织列表
	public static final String orgListUrl = "/uas/v1/api/org/list";

	//工单详情
	public static final String workSheetInfoUrl = "/uas/v1/api/ais/workSheet/info";

	//登录历史列表
	public static final String loginHistoryListUrl = "/uas/v1/api/login/history/list";

	//子工单详情
	public static final String childWorkSheetInfoUrl = "/uas/v1/api/ais/childWorkSheet/info";

	// 协议重试次数
	public static final int RETRY_COUNT = 3;
	//查询用户使用协议的状态
	public static final String reportUsageAgreementUrl = "/uas/v1/api/report/usage/agreement";
	//子工单状态列表
	public static final String childStateListUrl="/uas/v1/api/ais/childState/list";
	//版本检查
	public static final String versionCheckUrl = "/uas/v1/api/version/check";
	//使用协议列表
	public static final String usageAgreementListUrl= "/uas/v1/api/usage/agreement/list";

	//获取工单进度
	public static final String workSheetProgressUrl = "/uas/v1/api/ais/workSheet/progress";

	/**
	 * Login sits under /uas user, while the login verification path below uses the /css prefix and
	 * the handshake path uses /udc, so these login steps go to different services.
	 */
	public static final String userLoginUrl = "/uas/v1/api/user/login";
	//获取登录验证信息
	public static final String loginVerifGetUrl = "/css/v1/api/user/login/verif/get";
	//获取门禁设备列表
	public static final String accessDeviceListUrl = "/uas/v1/api/iot/access-device/list";

	/**
	 * Shares the /uas/v1/api/user group with login, heartbeat and token.
	 */
	public static final String userLogoutUrl = "/uas/v1/api/user/logout";

	/**
	 * Sits directly under /uas/v1/api with no further group segment.
	 */
	public static final String captchaUrl = "/uas/v1/api/captcha";
	//远程开门
	public static final String remoteOpenDoorUrl = "/uas/v1/api/iot/access-device/remote-open-door";
	//心跳协议
	public static final String heartbeatUrl = "/uas/v1/api/user/heartbeat";
	//设置TOKEN
	public static final String userTokenUrl = "/uas/v1/api/user/token";

	/**
	 * Differs from reportUsageUrl only by the extra /dac segment, so the two are separate
	 * endpoints despite their similar names.
	 */
	public static final String dacReportUsageUrl = "/uas/v1/api/dac/report/usage";

	/**
	 * Sits under /udc, like the permission info and management password paths, not under /user
	 * like the plain login path.
	 */
	public static final String loginHandshakeUrl = "/uas/v1/api/udc/user/login/handshake";
	// 告警组查询接口
	public static final String alarmGroupListUrl = "/uas/v1/api/alarm/group/list";

	/**
	 * Uses the /ais group, which the patrol, work sheet, child work sheet and rotation paths also
	 * use.
	 */
	public static final String managementMenusUrl = "/uas/v1/api/ais/management/menus";

	/**
	 * A top-level stat group; it shares no path segment with the /report/usage paths.
	 */
	public static final String statReportUrl = "/uas/v1/api/stat/report";

	/**
	 * Sits beside the alarm group list path under /uas/v1/api/alarm, while most other alarm paths
	 * go through /ecs or /scs.
	 */
	public static final String alarmTypeListUrl = "/uas/v1/api/alarm/type/list";

	// 值班打卡
	public static final String dutyClockAddUrl = "/uas/v1/api/scs/duty/clock/add";
	//设备列表
	public static final String devListUrl = "/uas/v1/api/dev/list";
	//告警查询列表
	public static final String alarmListBasicUrl = "/ecs/v1/api/alarm/list";
	// 班次查询
	public static final String dutyScheduleListUrl = "/uas/v1/api/scs/duty/rule/schedule/list";

	/**
	 * Has the same /dev/list tail as devListUrl but the /hvs prefix, so it reaches a different
	 * service.
	 */
	public static final String hvsDevListUrl = "/hvs/v1/api/dev/list";
	//将告警标记为有效/无效
	public static final String alarmCheckUrl = "/ecs/v1/api/alarm/check";
	// 打卡记录查询
	public static final String dutyClockInfoListUrl = "/uas/v1/api/scs/duty/clock/info/list";

	/**
	 * Uses the /dcs prefix, which the ptz control and ptz pos get paths share.
	 */
	public static final String devDetailUrl = "/dcs/v1/api/dev/detail";
	//告警确认
	public static final String alarmConfirmUrl = "/ecs/v1/api/alarm/confirm";
	// 人员班次查询
	public static final String dutyPersonInfoListUrl = "/uas/v1/api/scs/duty/rule/person/info/list";
	/**
	 * 视频相关接口
	 */
	//编码设备实时预览
	public static final String mediaLiveUrl = "/mss/v1/api/media/live";
	//统计未处理任务数
	public static final String alarmCountTasksUrl ="/ecs/v1/api/scs/app/alarm/counttasks";
	// 排班数据查询
	public static final String dutyDateListUrl = "/uas/v1/api/scs/duty/rule/date/list";
	//云台控制
	public static final String ptzControlUrl = "/dcs/v1/api/ptz/control";
	//用户信息接口 ecs
	public static final String userInfoUrl = "/ecs/v1/api/udc/user/info";
	// 值班申请
	public static final String dutyReplaceAddUrl = "/uas/v1/api/scs/duty/replace/add";

	/**
	 * The read side of the /dcs ptz group, next to the control path declared above.
	 */
	public static final String ptzPosGetUrl = "/dcs/v1/api/ptz/pos/get";
	//终端告警列表
	public static final String appAlarmListUrl = "/ecs/v1/api/scs/app/alarm/list";
	// 班次更换查询
	public static final String dutyReplaceCheckListUrl = "/uas/v1/api/scs/duty/replace/check/list";
	/**
	 * 视频模块
	 */
	public static final String recordListUrl = "/mss/v1/api/record/list";

	// 获取上传服务接口
	public static final String mediaUploadUrlUrl = "/uas/v1/api/media/upload/url";
	// 值班申请详情
	public static final String dutyReplaceInfoUrl = "/uas/v1/api/scs/duty/replace/info";
	// 获取下载地址
	public static final String recordUrlUrl = "/mss/v1/api/record/url";
	//终端告警处置
	public static final String appAlarmHandleUrl = "/uas/v1/api/scs/app/alarm/handlealarm";
	// 值班申请变更
	public static final String dutyReplaceModifyUrl = "/uas/v1/api/scs/duty/replace/modify";
	/**
	 * 告警相关
	 */
	//告警查询
	public static final String alarmListDefaultUrl = "/ecs/v1/api/alarm/list";
	//sos开启
	public static final String sosOpenUrl = "/uas/v1/api/scs/app/sos/open";
	// 换班审核
	public static final String dutyReplaceCheckUrl = "/uas/v1/api/scs/duty/replace/check";

	/**
	 * Adds /ex to the alarm list path, which itself is declared twice with the same value, as
	 * alarmListBasicUrl and alarmListDefaultUrl.
	 */
	public static final String alarmListExUrl = "/ecs/v1/api/alarm/list/ex";
	//sos关闭
	public static final String sosCloseUrl = "/uas/v1/api/scs/app/sos/close";
	//轮班列表
	public static final String rotationListUrl = "/uas/v1/api/ais/rotation/list";

	//最近告警查询
	public static final String alarmRecentUrl = "/ecs/v1/api/alarm/recent";
	//未关闭的SOS数量
	public static final String sosUnclosedCountUrl = "/uas/v1/api/scs/app/sos/unclosed/nums";
	//算法服务IP
	public static final String xgAlgorithmIpUrl = "/uas/v1/api/scs/algorithm/xg/ip";
	//查询告警抓拍
	public static final String alarmSnapGetUrl = "/ecs/v1/api/alarm/snap/get";
	/**
	 * 地图相关
	 */
	public static final String alarmDevsGetUrl = "/uas/v1/api/scs/app/alarm/getalarmdevs";
	//app 单点登录oa
	public static final String oaLoginUrl = "/uas/v1/api/xgapt/oa/login";
	/**
	 * 告警配置接口
	 */
	//根据类型查询告警配置
	public static final String alarmConfigGetUrl = "/ecs/v1/api/alarm/config/get";
	/**
	 * 传感器
	 */
	//添加传感器告警
	public static final String addDeviceAlarmUrl = "/uas/v1/api/scs/app/alarm/adddevicealarm";
	//文件上传永久文件
	public static final String permanentUploadUrl = "/file/fss/upload/permanent";
	/**
	 * 告警配置接口
	 */
	//根据类型设置告警配置
	public static final String alarmConfigSetUrl = "/ecs/v1/api/alarm/config/set";
	/**
	 * 添加人工告警
	 */
	public static final String manualAlarmAddUrl = "/uas/v1/api/ecs/alarm/manual/add";
	//人工告警数据处置信息查看
	public static final String manualAlarmDisposeUrl = "/uas/v1/api/ecs/alarm/manual/dispose";
	//告警统计
	public static final String alarmStatisticsUrl = "/ecs/v1/api/alarm/statistics";
	/**
	 * 紧急情况
	 */
	//紧急情况发送查询
	public static final String sendAlarmListUrl =  "/uas/v1/api/scs/app/alarm/sendalarmlist";
	//人告处置详情查看
	public static final String alarmDisposeInfoUrl = "/uas/v1/api/ecs/alarm/dispose/info";
	/** 用户信息相关 */
	/**
	 * 修改密码
	 */
	public static final String passwdModUrl = "/uas/v1/api/user/passwd/mod";

	/**
	 * 添加地图告警
	 */
	public static final String addMapAlarmUrl =  "/uas/v1/api/scs/app/alarm/addmapalarm";

	//组织全量树 uas
	public static final String organizationAllTreeUrl = "/uas/v1/api/udc/organization/all/tree";
}
