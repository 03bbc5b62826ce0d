package app.agent.util;

/**
 * Stand-in for the APM agent SDK's default-configuration step, which has nothing to set up here.
 */
public final class Initializer {

    private Initializer() {
    }

    public static void init() {
    }
}
