/*
 * String keys for Intent extras passed between screens: camera and preset info, round-mode start
 * and end times, clicked node fields, a tree-view flag and the user name. getPlanName and
 * getPlanNameAlt hold the same string, so an extra put under one is read under the other.
 */
package app.view.config;

/**
 * Intent key值
 */
public class IntentKeys {


    //获取云台的信息
    public static final String getCameraInfo = "GET_CAMERA_INFO";

    //获取一个预置位的名字
    public static final String getPlanName = "GET_PLAN_NAME";

    //点击返回时获取的预置位名字
    public static final String getPlanNameAlt = "GET_PLAN_NAME";

    //选择轮巡模式中的开始时间
    public static final String selectStartTime = "SELECTE_START_TIME";

    //选择轮巡模式中的结束时间
    public static final String selectEndTime = "SELECTE_END_TIME";

    // 点击的设备id
    public static final String nodeBeanId = "NODE_BEAN_ID";

    // 点击的设备类型
    public static final String nodeBeanType = "NODE_BEAN_TYPE";

    //点击的设备名称
    public static final String nodeBeanName = "NODE_BEAN_NAME";

    //点击的设备状态
    public static final String nodeBeanStatus = "NODE_BEAN_STATUS";

    //点击的设备设备类型
    public static final String nodeBeanDeviceType = "NODE_BEAN_DEVICETYPE";

    // 判断是否需要显示TreeView
    public static final String isShowTreeView = "IS_SHOW_TREE_VIEW";

    public static final String userName = "USER_NAME";

    /**
     * Not final, so any code can reassign it, and every reader sees the latest value.
     */
    public static String pendingExtra = "";

}
