/*
 * Maps channel names onto gateway profiles. setProfile normalises a name, translates short aliases
 * and stores it as SdkApplication's channel. It then builds a JSON profile with channel-specific
 * options and sends it to the native bridge with the sys_set_oem command. The is* predicates read
 * the stored channel back through getProfile and compare it with the constants, so they reflect
 * the last setProfile or SdkApplication.setChannel call. Both setProfile overloads lock the class,
 * but the native update may run later on its own thread.
 */
package app.resources;

import android.text.TextUtils;

import com.garvira.sportal.gateway.GatewayErrorText;
import com.garvira.sportal.jni.LibSecurePortal;
import com.garvira.sportal.jni.SPLibBridge;

import app.device.DeviceUtils;
import app.device.JsonUtils;
import app.device.StringUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GatewayProfiles {

    /** 定义使用 SMX 半国密算法的渠道 */
    private static final String PROFILE_POLICE = "mpolicy.zj";
    private static final String PROFILE_PROCURATORATE = "procuratorate.guangxi";
    private static final String PROFILE_CITY_GOV = "gov.xiangyang";
    private static final String PROFILE_MEDIA = "sina";
    private static final String PROFILE_PETROCHEM = "sinopec";
    private static final String PROFILE_BANK = "bankcomm";
    public static final String PROFILE_DONGAO = "dongao";
    /** 定义使用 SMX 国密套件的渠道 */
    public static final String PROFILE_MAIN_CNTLS = "main_cntls";
    public static final String PROFILE_JYGX = "jygx";
    public static final String PROFILE_GXCZ = "gxcz";
    public static final String PROFILE_ZSSZ = "zssz";

    /** 默认渠道的预设名称 */
    private static final String DEFAULT_PROFILE = "";

    /**
     * 配置当前的 Profile 名称（渠道）。
     *
     * @param new_profile   新的 Profile 名称
     */
    public synchronized static void setProfile(String new_profile) {
        setProfile(new_profile, false);
    }

    public static boolean isBankProfile() {
        // The prefix test also matches suffixed names such as "bankcomm2", which setProfile
        // produces from "jtyh2"; unlike the equality test, it is case-sensitive.
        return PROFILE_BANK.equalsIgnoreCase(getProfile()) || getProfile().startsWith(PROFILE_BANK);
    }

    public static boolean isPoliceProfile() {
        return PROFILE_POLICE.equalsIgnoreCase(getProfile());
    }

    /** The Zhejiang police channel, "mpolicy.zj". */
    public static boolean isZjPolicy() {
        return isPoliceProfile();
    }

    public static boolean isMain() {
        // An empty channel, which is SdkApplication's initial value, counts as main, as does
        // "main".
        return TextUtils.isEmpty(getProfile()) || "main".equalsIgnoreCase(getProfile());
    }

    public static boolean isProcuratorateProfile() {
        return PROFILE_PROCURATORATE.equalsIgnoreCase(getProfile());
    }

    public static boolean isMediaProfile() {
        return PROFILE_MEDIA.equalsIgnoreCase(getProfile());
    }

    public static boolean isPetrochemProfile() {
        return PROFILE_PETROCHEM.equalsIgnoreCase(getProfile());
    }

    public static boolean isDongao() {
        return PROFILE_DONGAO.equalsIgnoreCase(getProfile());
    }

    /** The vendor's own SMX channel. */
    public static boolean isInternalProfile() {
        return PROFILE_MAIN_CNTLS.equalsIgnoreCase(getProfile());
    }

    public static boolean isGxcz() {
        return PROFILE_GXCZ.equalsIgnoreCase(getProfile());
    }

    public static boolean isJygx() {
        return PROFILE_JYGX.equalsIgnoreCase(getProfile());
    }


    /**
     * The channel lives in SdkApplication, so setting it there changes every predicate here
     * without sending any native update.
     */
    public static String getProfile() {
        return SdkApplication.getChannel();
    }

    /**
     * 配置当前的 Profile 名称（渠道）。
     *
     * @param new_profile   新的 Profile 名称
     * @param required      是否在当前线程同步应用新的配置
     */
    public synchronized static void setProfile(String new_profile, boolean required) {
        // An empty name after trimming skips everything and leaves the channel unchanged.
        new_profile = StringUtils.trimToEmpty(new_profile).toLowerCase(Locale.ENGLISH);
        if (new_profile.length() > 0) {
            // Aliases map to full channel names; for example "zjga" becomes "mpolicy.zj", and
            // "jtyh2" becomes "bankcomm" plus "2".
            if ("zsh_otp".equals(new_profile)) {
                new_profile = PROFILE_PETROCHEM;
            } else if ("zjga".equalsIgnoreCase(new_profile)) {
                new_profile = PROFILE_POLICE;
            } else if ("jtyh".equalsIgnoreCase(new_profile)) {
                new_profile = PROFILE_BANK;
            } else if (new_profile.startsWith("jtyh")) {
                new_profile = PROFILE_BANK + new_profile.substring(4);
            } else if ("xyzf".equalsIgnoreCase(new_profile)) {
                new_profile = PROFILE_CITY_GOV;
            } else if ("gxgj".equalsIgnoreCase(new_profile)) {
                new_profile = PROFILE_PROCURATORATE;
            } else if ("zssz".equalsIgnoreCase(new_profile)) {
                new_profile = PROFILE_ZSSZ;
            }

            // The comparison comes after alias mapping, so setting "zjga" while "mpolicy.zj" is
            // current returns here and sends nothing.
            if (new_profile.equals(getProfile())) {
                return;
            }
            SdkApplication.setChannel(new_profile);

            final JSONObject profile = new JSONObject();
            JsonUtils.putValue(profile, "name", getProfile());

            // Branches are exclusive and tested in this order; a channel matching none, such as
            // main, sends only its name.
            if (isPetrochemProfile()) {
                JsonUtils.putValue(profile, "vpn_host_ttl", "-1");
            }
            //半国密算法配置
            else if (isPoliceProfile()) {
                JsonUtils.putValue(profile, "no_tun_filter", "1");
                JsonUtils.putValue(profile, "ssl_smx_global", "1");
                JsonUtils.putValue(profile, "ssl_smx_cipher", "ECC-SM4-SM3");

                final JSONArray messages = new JSONArray();
                JSONObject error = new JSONObject();
                JsonUtils.putValue(error, "errcode", "0x02000404");
                JsonUtils.putValue(error, "cn", "证书信息错误，请联系网管人员");
                // The same code and text are registered locally with GatewayErrorText and also
                // sent in the profile's messages array.
                GatewayErrorText.putErrMsg(0x02000404, "证书信息错误，请联系网管人员");
                messages.put(error);
                JsonUtils.putValue(profile, "messages", messages);
            } else if (isBankProfile() || isJygx()) {
                JsonUtils.putValue(profile, "vpn_host_ttl", "-1");
                JsonUtils.putValue(profile, "dns_gateway", "1");
                JsonUtils.putValue(profile, "match_domains", new JSONArray());
            } else if (PROFILE_MAIN_CNTLS.equalsIgnoreCase(new_profile)) {
                JsonUtils.putValue(profile, "ssl_smx_global", "1");
                JsonUtils.putValue(profile, "ssl_smx_cipher", "ECC-SM4-SM3");
            }

            Runnable update = new Runnable() {
                @Override
                public void run() {
                    // The channel is read when the update runs, not when the Runnable is built.
                    // For the police channel the extra native libraries load and a 500 ms pause
                    // follows before the profile is sent.
                    if (isPoliceProfile()) {
                        LibSecurePortal.systemLoadLibrary("swskf");
                        LibSecurePortal.systemLoadLibrary("safekey");
                        LibSecurePortal.systemLoadLibrary("zdtoken_service_jni");
                        LibSecurePortal.systemLoadLibrary("ZD_sdcard_api");
                        LibSecurePortal.systemLoadLibrary("stdkeyapi");

                        DeviceUtils.sleep(500L);
                    }
                    SPLibBridge.loopbackExeCmdEx("sys_set_oem", profile);
                }
            };

            // With required set, the update finishes before setProfile returns, still under the
            // class lock. Otherwise it may still be running afterwards, and successive background
            // updates have no fixed order.
            if (required) {
                update.run();
            } else {
                new Thread(update).start();
            }
        }
    }

    /**
     * 判断当前渠道是否为 PROFILE_BANK 或 PROFILE_PETROCHEM。
     * @return 如果是则返回 true, 否则返回 false。
     */
    public static boolean isBankOrPetrochemProfile() {
        return isBankProfile() || isPetrochemProfile();
    }

    /** Channels configured with "dns_gateway": bank and jygx. */
    public static boolean isDnsGatewayProfile() {
        return isBankProfile() || isJygx();
    }

    public static boolean isDnsGatewayEnabled() {
        // Gives the same answer as isDnsGatewayProfile; no separate switch is consulted.
        return isDnsGatewayProfile();
    }
}
