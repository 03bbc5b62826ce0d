package app.protocol;

/**
 * The scheme a Protocol uses when its subclass names no other.
 */
public class DefaultScheme implements Scheme {
}
