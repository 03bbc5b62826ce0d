/*
 * Keeps at most one CloseableHandle for the process in a singleton that is created lazily. replace
 * closes the current handle before storing the new one, while release only forgets a handle and
 * never closes it.
 */
package e.c.b.d.holder;

public class CloseableHolder
{
    private CloseableHandle closeable;

    private CloseableHolder()
    {

    }

    public static CloseableHolder getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    public void replace(CloseableHandle newCloseable)
    {
        CloseableHandle oldCloseable = closeable;
        if (oldCloseable != null)
        {
            oldCloseable.close();
            closeable = null;
        }

        if (newCloseable != null)
        {
            closeable = newCloseable;
        }
    }

    /**
     * The comparison is by identity, so a stale owner calling release after a newer replace leaves
     * the newer handle in place.
     */
    public void release(CloseableHandle newCloseable)
    {
        if (closeable == newCloseable)
        {
            closeable = null;
        }
    }

    private static class SingletonHolder
    {
        private static CloseableHolder INSTANCE = new CloseableHolder();
    }
}
