/*
 * Static entry point for an Android monitoring agent, with no instances and all state kept in
 * AgentState. The init overloads resolve the app key and channel from their arguments or from the
 * manifest meta-data, build a config or adopt the caller's, store it in AgentState and then start
 * a session. Every other public call first checks isInitialized, which needs both a context and a
 * config, and then forwards to the transaction, interaction or breadcrumb trackers, to
 * ReportManager or to HttpClient. Exception uploads and update checks are static synchronized, so
 * they share the class lock.
 */
package app.agent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.agent.core.AgentState;
import app.agent.core.HttpClient;
import app.agent.core.ReportManager;
import app.agent.core.SessionStarter;
import app.agent.metrics.timing.TimingTool;
import app.agent.util.Initializer;
import app.Logger;
import app.agent.util.Utils;

import org.json.JSONObject;

public final class TestinAgent {
    /**
     * The guards run in order, so a call made before init is reported as an init problem even when
     * the name is also empty.
     */
    private static void startTransaction(String name) {
        if (!isInitialized()) {
            Logger.warn("Please init TestinAgent first!!!");
        } else if (TextUtils.isEmpty(name)) {
            Logger.warn("Transaction's name must not be empty!!!");
        } else {
            AgentState.transactions.start(name);
        }
    }

    public static void leaveBreadcrumb(String breadcrumb) {
        String message;
        if (!isInitialized()) {
            message = "Please init TestinAgent first!!!";
        } else {
            if (!TextUtils.isEmpty(breadcrumb)) {
                // At most 198 characters are accepted: a 198-character breadcrumb is added, and
                // one of 199 falls through to the length warning.
                if (breadcrumb.length() < 199) {
                    AgentState.breadcrumbs.add(breadcrumb);
                    return;
                }

                message = "breadcrumb length must less than 199!!!";
            } else {
                message = "breadcrumb must not be empty!!!";
            }
        }

        // Every rejected case ends at this single warning, because the accepted case returned
        // early above.
        Logger.warn(message);
    }

    private static String readChannel(Context context) {
        String channel;
        try {
            // A null metaData bundle throws inside the try and becomes an empty channel, and a
            // non-string value such as a number is converted with String.valueOf.
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.get("TESTIN_CHANNEL");
            if (value != null) {
                return String.valueOf(value);
            }
        } catch (Exception e) {
            channel = "";
            return channel;
        }

        channel = "";
        return channel;
    }

    private static void endTransaction(String name) {
        if (!isInitialized()) {
            Logger.warn("Please init TestinAgent first!!!");
        } else if (TextUtils.isEmpty(name)) {
            Logger.warn("Transaction's name must not be empty!!!");
        } else {
            AgentState.transactions.end(name);
        }
    }

    public static void checkUpdate(Context context) {
        // A null listener makes checkUpdate show its own dialog instead of calling back.
        checkUpdate(context, (UpdateListener) null);
    }

    public static void init(Context context) {
        // A null key and channel make initAgent fall back to the manifest meta-data values.
        init(context, (String) null, (String) null);
    }

    public static void init(Context context, String appKey) {
        init(context, appKey, (String) null);
    }

    public static void init(Context context, String appKey, String channel) {
        // Only the application context is passed on, so an Activity given here is not what the
        // agent's static state keeps.
        context = context.getApplicationContext();
        initAgent(context, appKey, channel, (TestinAgentConfig) null);
    }

    public static void init(TestinAgentConfig config) {
        if (config == null) {
            Logger.warn("TestinAgentConfig parameter is null!!!");
        } else {
            // Takes the context from AgentState, which the config Builder's constructor stores; if
            // no Builder ran with a non-null context, this is null and initAgent only warns.
            initAgent(AgentState.context, config.getAppKey(), config.getChannel(), config);
        }
    }

    private static void initAgent(Context context, String appKey, String channel, TestinAgentConfig config) {
        String message;
        if (context == null) {
            message = "Context param is null!!!";
        } else {
            if (TextUtils.isEmpty(appKey)) {
                // An explicit key wins, otherwise the manifest meta-data is read; with neither,
                // the call stops here before any state is touched.
                appKey = readAppKey(context);
                if (TextUtils.isEmpty(appKey)) {
                    message = "TestinAgent appKey parameter not configured.";
                    Logger.warn(message);
                    return;
                }
            }

            // A missing channel only produces a warning, and initialization continues with an
            // empty channel.
            if (TextUtils.isEmpty(channel)) {
                channel = readChannel(context);
                if (TextUtils.isEmpty(channel)) {
                    Logger.warn("TestinAgent channel parameter not configured.");
                }
            }

            // A call made once the flag is set only warns and leaves the earlier configuration in
            // place.
            if (AgentState.initialized) {
                message = "TestinAgent had been initialized!!!";
            } else {
                Logger.warn("TestinAgent V2.1.0 Initializing......");
                AgentState.startNanos = System.nanoTime();
                // wall-clock time in nanoseconds, advanced by the monotonic time elapsed since startNanos
                AgentState.startTimeNanos = System.currentTimeMillis() * 1000000L + (System.nanoTime() - AgentState.startNanos);
                if (config == null) {
                    // The Builder constructor also stores the application context in AgentState,
                    // and SessionStarter below reads it from there, so this must run first;
                    // Initializer.init runs only on this path, not when a config is passed in.
                    AgentState.config = (new TestinAgentConfig.Builder(context)).setAppKey(appKey).setChannel(channel).build();
                    Initializer.init();
                } else {
                    AgentState.config = config;
                    // A caller's config is adopted as it is, but its key and channel are
                    // overwritten with the values resolved above, which may come from the
                    // manifest.
                    AgentState.config.setAppKey(appKey);
                    AgentState.config.setChannel(channel);
                }

                (new SessionStarter()).start(AgentState.context);
                // Returning here skips the shared warning below, which only the null-context and
                // repeat-init cases reach.
                return;
            }
        }

        Logger.warn(message);
    }

    @Deprecated
    public static void setCrashEnabled(boolean enabled) {
        // Before initialization the call is ignored silently, with no warning.
        if (isInitialized()) {
            AgentState.config.setCrashEnabled(enabled);
        }

    }

    public static void setEventListener(ReportListener listener) {
        // A null listener is ignored, so this method cannot clear an installed listener.
        if (listener != null) {
            ReportManager.listener = listener;
        }

    }

    public static void setTimeInterval(long interval) {
        // Written straight to TimingTool with no check and no init requirement, so it works before
        // init.
        TimingTool.interval = interval;
    }

    public static void setUserTag(String userTag) {
        if (isInitialized()) {
            // An empty or null tag is ignored without a warning, and the previous tag is kept.
            if (!TextUtils.isEmpty(userTag)) {
                AgentState.config.setUserTag(userTag);
            }
        } else {
            Logger.warn("Please init TestinAgent first!!!");
        }

    }

    /**
     * Static synchronized, so it shares the class lock with checkUpdate and uploadExceptionInfo.
     */
    public static synchronized void uploadException(Context context, String message, Throwable throwable) {
        if (context == null) {
            Logger.warn("uploadException(): Context parameter is null!!!");
        } else {
            // The application context is stored before the throwable check, so it is set even when
            // nothing gets uploaded.
            AgentState.context = context.getApplicationContext();
            if (throwable == null) {
                Logger.warn("uploadException(): Throwable parameter is null!!!");
            } else {
                // Uploads with type 0, while the cached-stack paths below save with type 1.
                uploadExceptionInfo(0, message, Utils.getStackTrace(throwable));
            }
        }
    }

    private static boolean isInitialized() {
        boolean initialized;
        // Readiness means both a context and a config are present; the AgentState.initialized flag
        // is not checked here.
        if (AgentState.context != null && AgentState.config != null) {
            initialized = true;
        } else {
            initialized = false;
        }

        return initialized;
    }

    private static String readAppKey(Context context) {
        String appKey = "";

        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo != null) {
                // A null metaData bundle throws here and the exception is swallowed, leaving the
                // empty default key.
                String value = applicationInfo.metaData.getString("TESTIN_APPKEY");
                if (value != null) {
                    appKey = value;
                }
            }
        } catch (Exception e) {
        }

        return appKey;
    }

    // mode 1 caches the stack, mode 2 sends the cached stack, mode 3 sends the given stack
    @SuppressLint("InlinedApi")
    private static void cacheOrSendStack(int mode, String stackInfo, String uuidInfo) {
        Context context = AgentState.context;
        if (context != null) {
            // MODE_MULTI_PROCESS is the mode the InlinedApi suppression covers. Modes
            // other than 1 to 3 do nothing.
            SharedPreferences preferences = context.getSharedPreferences("TestinAgent", Context.MODE_MULTI_PROCESS);
            String cachedStack;
            if (mode != 1) {
                if (mode != 2) {
                    // Mode 3 skips empty stacks and, like mode 2, saves with report type 1.
                    if (mode == 3 && !TextUtils.isEmpty(stackInfo)) {
                        ReportManager.from(context).save(1, stackInfo, uuidInfo);
                    }
                } else {
                    // Reads back what mode 1 wrote, with empty strings as defaults; an empty
                    // cached stack means nothing is saved.
                    cachedStack = preferences.getString("stackInfo", "");
                    String cachedUuid = preferences.getString("uuidInfo", "");
                    if (!TextUtils.isEmpty(cachedStack)) {
                        ReportManager.from(context).save(1, cachedStack, cachedUuid);
                    }
                }
            } else {
                // commit writes synchronously, so the stack is stored before this method returns.
                preferences.edit().putString("stackInfo", stackInfo).putString("uuidInfo", uuidInfo).commit();
            }
        }

    }

    private static void startTransaction(String name, String value) {
        if (!isInitialized()) {
            Logger.warn("Please init TestinAgent first!!!");
        } else if (TextUtils.isEmpty(name)) {
            Logger.warn("Transaction's name must not be empty!!!");
        } else {
            AgentState.transactions.start(name, value);
        }
    }

    private static void startInteraction(String name) {
        if (!isInitialized()) {
            Logger.warn("Please init TestinAgent first!!!");
        } else if (TextUtils.isEmpty(name)) {
            Logger.warn("Interaction's name must not be empty!!!");
        } else {
            AgentState.interactions.start(name);
        }
    }

    private static void endTransaction(String name, String value) {
        if (!isInitialized()) {
            Logger.warn("Please init TestinAgent first!!!");
        } else if (TextUtils.isEmpty(name)) {
            Logger.warn("Transaction's name must not be empty!!!");
        } else {
            AgentState.transactions.end(name, value);
        }
    }

    private static void endInteraction(String name) {
        if (!isInitialized()) {
            Logger.warn("Please init TestinAgent first!!!");
        } else if (TextUtils.isEmpty(name)) {
            Logger.warn("Interaction's name must not be empty!!!");
        } else {
            AgentState.interactions.end(name);
        }
    }

    public static synchronized void checkUpdate(Context context, UpdateListener listener) {
        if (context == null) {
            Logger.warn("checkUpdate(): Context parameter is null!!!");
        } else if (!isInitialized()) {
            Logger.warn("Please init TestinAgent first!!!");
        } else {
            String response = HttpClient.get("https://pre.im/api/apm/checkup?app_key=" + AgentState.config.getAppKey());
            // An empty or null response ends the check silently; only exceptions below are logged.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject root = new JSONObject(response);
                    JSONObject data = root.optJSONObject("data");
                    // A missing data object or versionCode ends the check with no callback and no
                    // log.
                    if (data == null) {
                        return;
                    }

                    String versionName = data.optString("versionName");
                    String versionCodeText = data.optString("versionCode");
                    if (TextUtils.isEmpty(versionCodeText)) {
                        return;
                    }

                    // A non-numeric versionCode throws NumberFormatException, which the catch
                    // below logs.
                    int versionCode = Integer.parseInt(versionCodeText);
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // Only a strictly newer code counts: with remote 12 and local 10 the listener
                    // or dialog is used, while remote 10 against local 10 only logs.
                    if (versionCode <= packageInfo.versionCode) {
                        Logger.info("Do not need update, local version_code = " + packageInfo.versionCode + ", update version_code" + versionCode);
                        return;
                    }

                    // Without a listener, a dialog is built from msg, url and both version fields;
                    // with one, only msg and url are passed on.
                    if (listener == null) {
                        Utils.showUpdateDialog(context, data.optString("msg"), data.optString("url"), versionName, versionCodeText);
                    } else {
                        listener.onUpdate(data.optString("msg"), data.optString("url"));
                    }
                } catch (Exception e) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("checkUpdate failed with exception: ");
                    builder.append(e.toString());
                    Logger.info(builder.toString());
                    return;
                }
            }

        }
    }

    private static synchronized void uploadExceptionInfo(int type, String message, String stackTrace) {
        String warning;
        // An empty stack trace is the only input that stops the upload, and it falls through to
        // the warning at the end.
        if (TextUtils.isEmpty(stackTrace)) {
            warning = "uploadException(): StackTrace info is null or 0-length!!!";
        } else {
            // An empty message only triggers a warning and is replaced by an empty string, so the
            // upload still goes ahead.
            if (TextUtils.isEmpty(message)) {
                warning = "uploadException(): Message parameter is null or 0-length!!!";
                Logger.warn(warning);
                message = "";
            }

            if (isInitialized()) {
                // With tracing disabled in the config, the report is dropped without any warning.
                if (AgentState.config.isTraceEnabled()) {
                    ReportManager.from(AgentState.context).upload(type, message, stackTrace);
                }

                return;
            } else {
                warning = "Please init TestinAgent first!!!";
            }
        }

        Logger.warn(warning);
    }
}
