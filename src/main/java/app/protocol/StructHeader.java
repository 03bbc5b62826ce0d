package app.protocol;

/**
 * Immutable header written before a struct's fields.
 */
public final class StructHeader {

  public final String name;

  public StructHeader() {
    this("");
  }

  public StructHeader(String name) {
    this.name = name;
  }
}
