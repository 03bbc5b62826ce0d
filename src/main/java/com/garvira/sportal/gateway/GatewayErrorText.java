/*
 * Maps gateway error codes to user-facing text, starting from the defaults set in the static
 * block. putErrMsg adds or replaces entries, and getErrMsg looks a code up with a fallback; both
 * synchronize on the class, since the map is a shared HashMap.
 */
package com.garvira.sportal.gateway;

import java.util.HashMap;
import java.util.Map;

/**
 * 网关错误码对应的提示文本。渠道可用 putErrMsg 覆盖或补充。
 */
public class GatewayErrorText {
    /** Whether login messages handed to the app start with the code as "[XXXXXXXX]". */
    public static boolean withErrorCode = true;

    private static final Map<Integer, String> TEXTS = new HashMap<Integer, String>();

    static {
        TEXTS.put(0x0FFFFFFF, "网络故障，请重新连接或联系管理员");
        TEXTS.put(0x0FFFFFF1, "网关应答报文错误");
        TEXTS.put(0x0F000010, "网关错误");
        TEXTS.put(0x0F000011, "运营商网络错误");
        TEXTS.put(0x02000402, "用户名或密码错误");
        TEXTS.put(0x02000404, "无效的登录会话");
        TEXTS.put(0x0200041F, "会话已过期，请重新登录");
        TEXTS.put(0x02000424, "设置客户端证书失败");
        TEXTS.put(0x02000429, "密码即将过期，请及时修改");
    }

    /**
     * A later put for the same code replaces the earlier text, defaults included.
     */
    public static synchronized void putErrMsg(int errcode, String errmsg) {
        TEXTS.put(errcode, errmsg);
    }

    /** A code without a text gives "未知错误". */
    public static String getErrMsg(int errcode) {
        return getErrMsg(errcode, "未知错误");
    }

    public static synchronized String getErrMsg(int errcode, String fallback) {
        // A code mapped to null counts as missing and gets the fallback, which may itself be null.
        String text = TEXTS.get(errcode);
        if (null == text) {
            text = fallback;
        }
        return text;
    }
}
