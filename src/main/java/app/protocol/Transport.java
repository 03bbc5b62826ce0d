package app.protocol;

/**
 * The byte channel a Protocol reads from and writes to.
 */
public abstract class Transport {
}
