package core.common.config.flavor;

import app.config.Config;
import com.belvilor.smartpark.BuildConfig;

/**
 * Per-flavor switches: a switch is on when the build is the named app in the flavor that names it.
 */
public final class ConfigUtil {

    private ConfigUtil() {
    }

    public static boolean getBooleanConfig(String app, String key) {
        return BuildConfig.APPLICATION_ID.endsWith("." + app) && key.equals(Config.flavor);
    }
}
