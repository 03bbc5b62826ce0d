package app.protocol;

/**
 * Marks a class that encodes and decodes one kind of struct over a Protocol.
 */
public interface Scheme {
}
