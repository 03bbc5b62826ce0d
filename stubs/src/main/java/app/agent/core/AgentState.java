package app.agent.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.agent.TestinAgentConfig;

/**
 * Stand-in for the APM agent SDK's shared state: the context, the configuration, start times, and
 * the open transactions, interactions and breadcrumbs, kept in memory only.
 */
public final class AgentState {

    public static Context context;
    public static TestinAgentConfig config;
    public static boolean initialized;
    public static long startNanos;
    public static long startTimeNanos;

    public static final Timings transactions = new Timings();
    public static final Timings interactions = new Timings();
    public static final List<String> breadcrumbs = new ArrayList<>();

    private AgentState() {
    }

    /** Named timings: start records the time, end removes it and returns the elapsed nanoseconds (-1 if never started). */
    public static final class Timings {
        private final Map<String, Long> open = new LinkedHashMap<>();

        public synchronized void start(String name) {
            open.put(name, System.nanoTime());
        }

        public synchronized void start(String name, String value) {
            start(name + ":" + value);
        }

        public synchronized long end(String name) {
            Long begin = open.remove(name);
            return begin == null ? -1 : System.nanoTime() - begin;
        }

        public synchronized long end(String name, String value) {
            return end(name + ":" + value);
        }
    }
}
