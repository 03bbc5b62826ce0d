/*
 * Holds a map's key type code, value type code and entry count, fixed at construction; the
 * no-argument constructor sets all three to zero.
 */
package app.protocol;

/**
 * Immutable header written before a map's entries.
 */
public final class MapHeader {

  public final byte keyType;
  public final byte valueType;
  public final int size;

  public MapHeader() {
    this((byte) 0, (byte) 0, 0);
  }

  public MapHeader(byte keyType, byte valueType, int size) {
    this.keyType = keyType;
    this.valueType = valueType;
    this.size = size;
  }
}
