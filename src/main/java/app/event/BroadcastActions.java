package app.event;

/**
 * 广播的事件类型
 *
 */
public interface BroadcastActions {

    /** 连接状态变化. */
    String ACTION_CONNECTION_CHANGED = "com.belvilor.product.EVENT_CONNECTION_CHANGED";

    /**
     * 消息更新事件
     */
    String ACTION_MSG_EVENT_RECEIVED = "com.belvilor.product.MSG_EVENT_RECEIVED";

    /**
     * IM消息更新事件
     */
    String ACTION_IM_EVENT_RECEIVED = "com.belvilor.product.IM_EVENT_RECEIVED";

    /** UI页面角标事件. */
    String ACTION_UI_TAB_TIP = "com.belvilor.product.UI_ACTION_TAB_TIP";

    /** 录像信息更新通知 */
    String ACTION_VOD_INFORMATION_UPDATE = "com.belvilor.product.VOD_ACTION_INFORMATION_UPDATE";

    /** 录像上传完成通知 */
    String ACTION_VOD_UPLOAD_FINISH = "com.belvilor.product.VOD_ACTION_UPLOAD_FINISH";

    /** VIP状态变化通知 */
    String ACTION_VIP_STATUS_UPDATE = "com.belvilor.product.VIP_ACTION_STATUS_UPDATE";

}
