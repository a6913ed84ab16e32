package agi.foundation.infrastructure.threading;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.EnvironmentHelper;

import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;

/**
 * Class containing global defaults used by all multi-threaded calculations in this library.
 */
public final class ThreadingPolicy
{
    // Local properties every thread has a reference to. 
    // A new instance will be created any time a new thread checks for the value.
    private static class Properties
    {
        /**
         * The processor count and THREAD_POOL here override the field initializer's
         * ThreadSource.getDefault(). This constructor builds only the shared default, never a
         * per-thread instance.
         */
        public Properties()
        {
            // Initialize properties to useful defaults.
            setNumberOfThreads(getNumberOfLogicalProcessors());
            setThreadSource(ThreadSource.THREAD_POOL);
        }

        /**
         * Each thread gets its own copy, so changing one thread's policy never alters the default
         * or another thread's policy.
         */
        public Properties(Properties source)
        {
            // Initialize properties from another instance.
            setNumberOfThreads(source.getNumberOfThreads());
            setThreadSource(source.getThreadSource());
        }

        public final int getNumberOfThreads()
        {
            return numberOfThreads;
        }

        public final void setNumberOfThreads(int value)
        {
            numberOfThreads = value;
        }

        @Nonnull
        public final ThreadSource getThreadSource()
        {
            return threadSource;
        }

        public final void setThreadSource(@Nonnull ThreadSource value)
        {
            threadSource = value;
        }

        private int numberOfThreads;
        @Nonnull
        private ThreadSource threadSource = ThreadSource.getDefault();
    }

    // Don't allow a default constructor to be created.
    private ThreadingPolicy()
    {
    }

    /**
     * Configures the threading policy for the current thread to use all logical processors.
     */
    public static void configureToUseAllLogicalProcessors()
    {
        getProperties().setNumberOfThreads(getNumberOfLogicalProcessors());
    }

    /**
     * Configures the threading policy for the current thread to use only the current thread.
     */
    public static void configureToUseCurrentThreadOnly()
    {
        // Bypasses the range check in setNumberOfThreads because 1 is always valid.
        getProperties().setNumberOfThreads(1);
    }

    /**
     * Sets the current threading policy for the current thread to be the default for new threads.
     */
    public static void useCurrentAsDefault()
    {
        // Stores a copy, so later edits on this thread do not change the default. Only threads
        // with no properties yet, or that call resetCurrentToDefault, pick it up.
        s_default.set(new Properties(getProperties()));
    }

    /**
     * Resets the threading policy for the current thread to be the default.
     */
    public static void resetCurrentToDefault()
    {
        // Clearing the slot makes the next getProperties on this thread copy the shared default
        // again.
        ts_properties.set(null);
    }

    /**
     * Gets the current maximum number of threads to use for multithreaded calculations.
     * This defaults to the number of logical processors on the machine.
     */
    public static int getNumberOfThreads()
    {
        return getProperties().getNumberOfThreads();
    }

    /**
     * Sets the current maximum number of threads to use for performing the calculations.
     * 
     * @param value Maximum number of threads to use when performing multithreaded calculations.
     */
    public static void setNumberOfThreads(int value)
    {
        // Zero and negative counts are rejected here. The configure methods set the count directly
        // and skip this check.
        if (value <= 0)
            throw new ArgumentOutOfRangeException("value", Localization.getNumberOfThreadsMustBeGreaterThanZero());

        getProperties().setNumberOfThreads(value);
    }

    /**
     * Gets the current source of threads to use for performing multithreaded calculations.
     */
    @Nonnull
    public static ThreadSource getThreadSource()
    {
        return getProperties().getThreadSource();
    }

    /**
     * Sets the current source of threads to use for multithreaded calculations.
     * This defaults to ThreadSource.THREAD_POOL which uses the thread-pool.
     */
    public static void setThreadSource(@Nonnull ThreadSource value)
    {
        getProperties().setThreadSource(value);
    }

    private static Properties getProperties()
    {
        // If the properties for this thread have not been set...
        Properties properties = ts_properties.get();
        if (properties == null)
        {
            // compareAndSet lets concurrent first callers agree on one default. A losing thread's
            // new instance is discarded, and it copies the winner's.
            if (s_default.get() == null)
                s_default.compareAndSet(null, new Properties());

            // Copy the properties from the default properties.
            properties = new Properties(s_default.get());
            // Cached per thread, so the default is copied once until a reset.
            ts_properties.set(properties);
        }

        return properties;
    }

    private static int getNumberOfLogicalProcessors()
    {
        int numProcs;
        try
        {
            numProcs = EnvironmentHelper.processorCount();

            // Treat a reported processor count of zero as 2.
            if (numProcs == 0)
                numProcs = 2;
        }
        catch (RuntimeException ex)
        {
            // Fall back to 2 threads if the processor count cannot be read.
            numProcs = 2;
        }

        return numProcs;
    }

    /**
     * Thread-local storage for all the data properties, which includes the number of threads to use for calculations.
     * <p>
     * A new instance should be returned for each thread that has no data yet, so there is no sharing of thread-local state between threads.
     * </p>
     */
    private static PropertiesThreadLocal ts_properties = new PropertiesThreadLocal();

    /*
     * Default properties for all threads. This starts as null until first needed.
     */
    private static final AtomicReference<Properties> s_default = new AtomicReference<Properties>();

    /**
     * A specialized version of {@link ThreadLocal} whose initial value is {@code null}.
     */
    private static final class PropertiesThreadLocal extends ThreadLocal<Properties>
    {
        @Override
        protected Properties initialValue()
        {
            // A null start lets getProperties tell a thread that has never asked from one that
            // already holds its own copy.
            return null;
        }
    }
}
