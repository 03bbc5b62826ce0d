package app.support;

/**
 * A three-digit serial that update() advances, 001 to 999 and round again; it keeps order
 * numbers made in the same millisecond apart.
 */
public class SerialGenerator {

    private static final SerialGenerator INSTANCE = new SerialGenerator();

    private int serial;

    public static SerialGenerator getInstance() {
        return INSTANCE;
    }

    public synchronized void update() {
        serial = serial % 999 + 1;
    }

    public synchronized String getSerial() {
        return String.format(java.util.Locale.ENGLISH, "%03d", serial);
    }
}
