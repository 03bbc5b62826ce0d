/*
 * Single-method callback that accepts any object through consume.
 */
package net.valnelor.content;

public interface ObjectSink {
    void consume(Object content);
}
