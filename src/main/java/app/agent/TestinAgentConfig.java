/*
 * Holds the agent's settings in one shared instance that is created on first use. getInstance and
 * every Builder hand out that same object, so values written through a Builder, the instance
 * setters or initAgent all land in one place and persist across later builds. The Builder
 * constructor also stores the application context in AgentState, which later init code reads.
 * Fields start with most features on, debug and test mode off, an empty channel and user tag, and
 * a null app key.
 */
package app.agent;

import android.content.Context;

import app.agent.config.ConfigBuilder;
import app.agent.core.AgentState;
import app.Logger;

public final class TestinAgentConfig {
    /**
     * Android permission names kept as a public constant; nothing in this class reads them.
     */
    public static final String[] permissions = new String[]{"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE", "android.permission.READ_PHONE_STATE", "android.permission.GET_TASKS"};
    /**
     * Shared by getInstance and the Builder, and created by whichever of them runs first.
     */
    private static TestinAgentConfig instance;
    /**
     * Starts null, unlike channel and userTag, until the Builder or initAgent sets a key.
     */
    private String appKey;
    private boolean cacheEnabled = true;
    private String channel = "";
    private boolean crashEnabled = true;
    /**
     * This flag and testMode have no Builder setter, so only the instance setters change them.
     */
    private boolean debugEnabled = false;
    private boolean logEnabled = true;
    private boolean monitorEnabled = true;
    private boolean networkEnabled = true;
    private boolean reportEnabled = true;
    private boolean screenshotEnabled = true;
    private boolean testMode = false;
    private boolean traceEnabled = true;
    private String userTag = "";

    /**
     * Private, so instances come only from getInstance or the Builder.
     */
    private TestinAgentConfig() {
    }

    public static TestinAgentConfig getInstance() {
        if (instance == null) {
            instance = new TestinAgentConfig();
        }
        return instance;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getUserTag() {
        return this.userTag;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public boolean isCrashEnabled() {
        return this.crashEnabled;
    }

    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public boolean isLogEnabled() {
        return this.logEnabled;
    }

    public boolean isMonitorEnabled() {
        return this.monitorEnabled;
    }

    public boolean isNetworkEnabled() {
        return this.networkEnabled;
    }

    public boolean isReportEnabled() {
        return this.reportEnabled;
    }

    public boolean isScreenshotEnabled() {
        return this.screenshotEnabled;
    }

    public boolean isTestMode() {
        return this.testMode;
    }

    public boolean isTraceEnabled() {
        return this.traceEnabled;
    }

    /**
     * initAgent calls this after resolving the key, overwriting any key given to the Builder.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The agent's setCrashEnabled forwards here only after initialization.
     */
    public void setCrashEnabled(boolean crashEnabled) {
        this.crashEnabled = crashEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setMonitorEnabled(boolean monitorEnabled) {
        this.monitorEnabled = monitorEnabled;
    }

    public void setNetworkEnabled(boolean networkEnabled) {
        this.networkEnabled = networkEnabled;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public void setScreenshotEnabled(boolean screenshotEnabled) {
        this.screenshotEnabled = screenshotEnabled;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public void setTraceEnabled(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
    }

    /**
     * The agent's setUserTag reaches this only with a non-empty tag, but a direct call accepts any
     * value, null included.
     */
    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    /**
     * Does not create a fresh config: each setter writes straight into the shared instance, so the
     * order of Builder calls and other setter calls decides the final values.
     */
    public static class Builder implements ConfigBuilder {
        private TestinAgentConfig config;

        public Builder(Context context) {
            // With a null context no config is attached and build returns null, so a non-null
            // context is required before any setter is used.
            if (context == null) {
                Logger.warn("TestinAgentConfig's context is null!!!");
                return;
            }
            // Storing the application context here is what lets init(config) and SessionStarter
            // find a context later.
            AgentState.context = context.getApplicationContext();
            // Reuses an instance made by getInstance or by an earlier Builder, so earlier values
            // carry over unless they are set again.
            if (TestinAgentConfig.instance == null) {
                TestinAgentConfig.instance = new TestinAgentConfig();
            }
            this.config = TestinAgentConfig.instance;
        }

        @Override
        public TestinAgentConfig build() {
            // Returns the shared instance itself, so later changes to it are seen by every holder.
            return this.config;
        }

        @Override
        public ConfigBuilder setAppKey(String appKey) {
            this.config.appKey = appKey;
            return this;
        }

        @Override
        public ConfigBuilder setCacheEnabled(boolean enabled) {
            this.config.cacheEnabled = enabled;
            return this;
        }

        @Override
        public ConfigBuilder setChannel(String channel) {
            this.config.channel = channel;
            return this;
        }

        @Override
        public ConfigBuilder setCrashEnabled(boolean enabled) {
            this.config.crashEnabled = enabled;
            return this;
        }

        @Override
        public ConfigBuilder setLogEnabled(boolean enabled) {
            this.config.logEnabled = enabled;
            return this;
        }

        @Override
        public ConfigBuilder setMonitorEnabled(boolean enabled) {
            this.config.monitorEnabled = enabled;
            return this;
        }

        @Override
        public ConfigBuilder setNetworkEnabled(boolean enabled) {
            this.config.networkEnabled = enabled;
            return this;
        }

        @Override
        public ConfigBuilder setReportEnabled(boolean enabled) {
            this.config.reportEnabled = enabled;
            return this;
        }

        @Override
        public ConfigBuilder setScreenshotEnabled(boolean enabled) {
            this.config.screenshotEnabled = enabled;
            return this;
        }

        @Override
        public ConfigBuilder setTraceEnabled(boolean enabled) {
            this.config.traceEnabled = enabled;
            return this;
        }

        @Override
        public ConfigBuilder setUserTag(String userTag) {
            this.config.userTag = userTag;
            return this;
        }
    }
}
