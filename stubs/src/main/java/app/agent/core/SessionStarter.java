package app.agent.core;

import android.content.Context;

/**
 * Stand-in for the APM agent SDK's session start: marks the agent initialized; no monitoring
 * starts.
 */
public class SessionStarter {

    public void start(Context context) {
        AgentState.initialized = true;
    }
}
