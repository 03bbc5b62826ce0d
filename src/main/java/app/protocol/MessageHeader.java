/*
 * Immutable message header of name, type code and sequence id. equals matches all three fields,
 * comparing names by content, and toString prints them in one bracketed tag.
 */
package app.protocol;

public final class MessageHeader {

  public final String name;
  public final byte type;
  public final int seqid;

  public MessageHeader() {
    this("", (byte) 0, 0);
  }

  public boolean equalsMessage(MessageHeader that) {
    return this.name.equals(that.name)
      && this.type == that.type
      && this.seqid == that.seqid;
  }

  public boolean equals(Object that) {
    if(that instanceof MessageHeader)
      return equalsMessage((MessageHeader)that);
    return false;
  }

 
  public String toString() {
    return "<TMessage name:'" + name + "' type: " + type + " seqid:" + seqid + ">";
  }

  public MessageHeader(String name, byte type, int seqid) {
    this.name = name;
    this.type = type;
    this.seqid = seqid;
  }
}
