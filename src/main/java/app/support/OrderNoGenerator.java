/*
 * Builds an order number by concatenating a code from the ARouter service at "/demo/provider"
 * (empty when none resolves), "0" plus codePrefix, the current time to the millisecond, and a
 * serial read after SerialGenerator.update.
 */
package app.support;

import app.base.route.module.ModuleService;

import java.util.Date;

public class OrderNoGenerator {

    public static int codePrefix = 3;

    public static String generateOrderNo() {
        ModuleService m = (ModuleService) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/demo/provider").navigation();
        String code = m != null ? m.getName() : "";
        SerialGenerator.getInstance().update();
        String sn = SerialGenerator.getInstance().getSerial();
        // "0" + codePrefix gives "03" for the default 3 but "012" for 12.
        return new StringBuffer(code).append("0" + codePrefix)
                .append(DateUtils.format(new Date(), "yyyyMMddHHmmssSSS"))
                .append(sn).toString();
    }
}
