package app.protocol;

/**
 * Thrown when a Protocol cannot encode or decode a value.
 */
public class TProtocolException extends Exception {

  public TProtocolException() {
  }

  public TProtocolException(String message) {
    super(message);
  }

  public TProtocolException(String message, Throwable cause) {
    super(message, cause);
  }
}
