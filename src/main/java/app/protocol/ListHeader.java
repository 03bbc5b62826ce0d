/*
 * Immutable header for a list: element type code and element count, both zero by default.
 */
package app.protocol;

public final class ListHeader {

  /**
   * Element type
   */
  public final byte elemType;

  /**
   * Number of elements
   */
  public final int size;

  public ListHeader() {
    this((byte) 0, 0);
  }

  public ListHeader(byte elem, int size) {
    this.elemType = elem;
    this.size = size;
  }
}
