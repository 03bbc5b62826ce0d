package app.protocol;

/**
 * Immutable header written before a field's value.
 */
public final class FieldHeader {

  public final String name;
  public final byte type;
  public final short id;

  public FieldHeader() {
    this("", (byte) 0, (short) 0);
  }

  public FieldHeader(String name, byte type, short id) {
    this.name = name;
    this.type = type;
    this.id = id;
  }
}
