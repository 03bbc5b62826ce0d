package app.agent.config;

import app.agent.TestinAgentConfig;

/**
 * Stand-in for the APM agent SDK's configuration builder (the agent's own core is not in the
 * tree): the setters TestinAgentConfig.Builder implements.
 */
public interface ConfigBuilder {

    TestinAgentConfig build();

    ConfigBuilder setAppKey(String appKey);

    ConfigBuilder setCacheEnabled(boolean enabled);

    ConfigBuilder setChannel(String channel);

    ConfigBuilder setCrashEnabled(boolean enabled);

    ConfigBuilder setLogEnabled(boolean enabled);

    ConfigBuilder setMonitorEnabled(boolean enabled);

    ConfigBuilder setNetworkEnabled(boolean enabled);

    ConfigBuilder setReportEnabled(boolean enabled);

    ConfigBuilder setScreenshotEnabled(boolean enabled);

    ConfigBuilder setTraceEnabled(boolean enabled);

    ConfigBuilder setUserTag(String userTag);
}
