package net.valnelor.content;

/** An object with an identity. */
public interface Identifiable {
    /**
     * The identity that IdentifiableSink pairs with ObjectSink.consume.
     */
    String getId();
}
