/*
 * Abstract base for a serialization protocol bound to one Transport. It declares paired begin and
 * end writers and readers for messages, structs, fields, maps, lists and sets, plus writers and
 * readers for booleans, integers, doubles, strings and binary. Each container header type written
 * by a begin method is returned by the matching read begin method. The transport passed at
 * construction is the only state held here, and reset lets subclasses clear their own state.
 */
package app.protocol;

import java.nio.ByteBuffer;

public abstract class Protocol  {

  /**
   * Set by the only accessible constructor; not final, so a subclass may replace it.
   */
  protected Transport transport;

  /**
   * Prevent direct instantiation
   */
  private Protocol() {
	  
  }


  /**
   * Returns whatever transport the field currently holds, normally the one given at construction.
   */
  public Transport getTransport() {
    return transport;
  }
  
  /**
   * Returns the default scheme class of the protocol.
   */
  public Class<? extends Scheme> getSchemeClass() {
    // Subclasses that need a different scheme override this; otherwise DefaultScheme is used.
    return DefaultScheme.class;
  }
  
  /**
   * The no-argument constructor is private, so every subclass must supply a transport through this
   * one.
   */
  protected Protocol(Transport transport) {
    this.transport = transport;
  }
  
  /**
   * Writing methods.
   */
  public abstract void writeMessageBegin(MessageHeader message) throws TProtocolException;
  
  /**
   * Closes what writeMessageBegin opened; the struct, field and container writers pair up the same
   * way.
   */
  public abstract void writeMessageEnd() throws TProtocolException;
  
  public abstract void writeStructBegin(StructHeader struct) throws TProtocolException;
  
  public abstract void writeStructEnd() throws TProtocolException;
  
  public abstract void writeFieldBegin(FieldHeader field) throws TProtocolException;
  
  public abstract void writeFieldEnd() throws TProtocolException;
  
  /**
   * Separate from writeFieldEnd and takes no argument, so how the end of a struct's fields is
   * encoded is left entirely to the subclass.
   */
  public abstract void writeFieldStop() throws TProtocolException;
  
  public abstract void writeMapBegin(MapHeader map) throws TProtocolException;
  
  public abstract void writeMapEnd() throws TProtocolException;
  
  public abstract void writeListBegin(ListHeader list) throws TProtocolException;
  
  public abstract void writeListEnd() throws TProtocolException;
  
  public abstract void writeSetBegin(SetHeader set) throws TProtocolException;
  
  public abstract void writeSetEnd() throws TProtocolException;  
  
  public abstract void writeBool(boolean b) throws TProtocolException;
  
  public abstract void writeByte(byte b) throws TProtocolException;
  
  public abstract void writeI16(short i16) throws TProtocolException;
  
  public abstract void writeI32(int i32) throws TProtocolException;

  public abstract void writeI64(long i64) throws TProtocolException;
  
  public abstract void writeDouble(double dub) throws TProtocolException;
  
  public abstract void writeString(String str) throws TProtocolException;
    
  /**
   * Takes a ByteBuffer; which of its bytes are written and whether its position moves depends on
   * the subclass.
   */
  public abstract void writeBinary(ByteBuffer bin) throws TProtocolException;

  /**
   * Reading methods.
   */
  public abstract MessageHeader readMessageBegin() throws TProtocolException;
  
  public abstract void readMessageEnd() throws TProtocolException;
  
  /**
   * Readers return header objects matching what the writers take, e.g. readListBegin yields a
   * ListHeader with element type and size.
   */
  public abstract StructHeader readStructBegin() throws TProtocolException;
  
  public abstract void readStructEnd() throws TProtocolException;
  
  public abstract FieldHeader readFieldBegin() throws TProtocolException;
  
  public abstract void readFieldEnd() throws TProtocolException;
  
  public abstract MapHeader readMapBegin() throws TProtocolException;
  
  public abstract void readMapEnd() throws TProtocolException;
  
  public abstract ListHeader readListBegin() throws TProtocolException;
  
  public abstract void readListEnd() throws TProtocolException;
  
  public abstract SetHeader readSetBegin() throws TProtocolException;
  
  public abstract void readSetEnd() throws TProtocolException;  
  
  public abstract boolean readBool() throws TProtocolException;
  
  public abstract byte readByte() throws TProtocolException;
  
  public abstract short readI16() throws TProtocolException;
  
  public abstract int readI32() throws TProtocolException;
  
  public abstract long readI64() throws TProtocolException;
  
  public abstract double readDouble() throws TProtocolException;
  
  public abstract String readString() throws TProtocolException;
  
  public abstract ByteBuffer readBinary() throws TProtocolException;

  /**
   * Reset any internal state back to a blank slate. Does nothing by default.
   */
  public void reset() {}

}
