package app.protocol;

/**
 * Immutable header written before a set's elements.
 */
public final class SetHeader {

  public final byte elemType;
  public final int size;

  public SetHeader() {
    this((byte) 0, 0);
  }

  public SetHeader(byte elemType, int size) {
    this.elemType = elemType;
    this.size = size;
  }
}
