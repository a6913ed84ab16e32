/*
 * Lets dispose() implementers work in try-with-resources, since close() calls dispose().
 */
package agi.foundation.compatibility;

public interface IDisposable extends AutoCloseable
{
    void dispose();

    /*
     * (non-Javadoc)
     * @see java.lang.AutoCloseable#close()
     */
    default void close()
    {
        dispose();
    }
}
