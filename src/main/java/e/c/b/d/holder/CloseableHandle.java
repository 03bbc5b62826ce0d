/*
 * A resource that CloseableHolder can close when a replacement arrives.
 */
package e.c.b.d.holder;

public interface CloseableHandle
{
    void close();
}
