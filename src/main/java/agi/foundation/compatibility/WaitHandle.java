package agi.foundation.compatibility;

/**
 * Encapsulates operating system-specific objects that wait for exclusive access to shared resources.
 */
public abstract class WaitHandle implements IDisposable
{
  /**
   * Blocks the current thread until the current {@link WaitHandle} receives a signal.
   * 
   * @return {@code true}.
   */
  public abstract boolean waitOne();
  
  /**
   * Blocks the current thread until the current {@link WaitHandle} receives a signal,
   * using a 32-bit signed integer to specify the time interval in milliseconds.
   * 
   * @param millisecondsTimeout The number of milliseconds to wait.
   * @return {@code true} if the current instance receives a signal; otherwise, {@code false}.
   */
  public abstract boolean waitOne(int millisecondsTimeout);

  /**
   * Releases all resources used by the current instance of the {@link WaitHandle} class.
   */
  public abstract void close();
  
  /**
   * Waits for all of the elements in the specified array to receive a signal.
   * 
   * @param toWait An array of type {@link WaitHandle} that contains the objects for which the current
   * instance will wait.
   */
  public static void waitAll(WaitHandle[] toWait)
  {
    // Handles are awaited one at a time, in array order. Each wait starts only after the previous
    // handle has signalled.
    for(WaitHandle handle : toWait)
    {
      // The result of waitOne is not checked.
      handle.waitOne();
    }
  }
}
