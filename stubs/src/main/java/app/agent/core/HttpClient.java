package app.agent.core;

/**
 * Stand-in for the APM agent SDK's HTTP helper. The agent's update service cannot be reached here,
 * so every request answers with no content.
 */
public final class HttpClient {

    private HttpClient() {
    }

    public static String get(String url) {
        return null;
    }
}
