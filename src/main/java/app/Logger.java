/*
 * Forwards static logging calls to one shared TaggedLogger, so callers need no instance. Each
 * level has three overloads: format with arguments, throwable alone, and message with throwable.
 * The throwable-only forms pass an empty message, so the entry text is just ": " and the
 * throwable's toString after the prefix.
 */
package app;

import app.log.core.TaggedLogger;

public class Logger {
    /**
     * Created through createTagged, so it uses the default tag, and setPrefix turns "[SP]" into
     * "[[SP]]", collapses the doubled brackets and appends a space, giving "[SP] ".
     */
    private static TaggedLogger logger = TaggedLogger.createTagged("[SP]");

    public static void debug(String format, Object... args) {
        logger.debug(format, args);
    }

    public static void error(String format, Object... args) {
        logger.error(format, args);
    }

    public static void info(String format, Object... args) {
        logger.info(format, args);
    }

    public static void trace(String format, Object... args) {
        logger.trace(format, args);
    }

    public static void warn(String format, Object... args) {
        logger.error(format, args);
    }

    public static void debug(Throwable t) {
        logger.debug("", t);
    }

    public static void error(Throwable t) {
        logger.error("", t);
    }

    public static void info(Throwable t) {
        logger.info("", t);
    }

    public static void trace(Throwable t) {
        logger.trace("", t);
    }

    public static void warn(Throwable t) {
        logger.error("", t);
    }

    public static void debug(String message, Throwable t) {
        logger.debug(message, t);
    }

    public static void error(String message, Throwable t) {
        logger.error(message, t);
    }

    public static void info(String message, Throwable t) {
        logger.info(message, t);
    }

    public static void trace(String message, Throwable t) {
        logger.trace(message, t);
   }

    public static void warn(String message, Throwable t) {
        logger.error(message, t);
    }

    /** An info entry of the tag and the message. */
    public static void log(String tag, String message) {
        // The arguments go through TaggedLogger's Formatter path, so log("net", "up") writes "net:
        // up" after the prefix.
        logger.info("%s: %s", tag, message);
    }
}
