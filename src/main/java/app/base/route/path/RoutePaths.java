package app.base.route.path;

/**
 * app路由地址管理类
 *
 */
public class RoutePaths {
    /**
     * 基础模块路由路径
     */
    public static final String BASE_PATH = "/base/provider";

    /**
     * 登录模块路由路径
     */
    public static final String LOGIN_PATH = "/login/provider";
    /**
     * 设置模块路由路径
     */
    public static final String SETTING_PATH = "/setting/provider";
    /**
     * demo模块路由路径
     */
    public static final String DEMO_PATH = "/demo/provider";

    /**
     * 告警模块路由路径
     */
    public static final String ALARM_PATH = "/alarm/provider";


}
