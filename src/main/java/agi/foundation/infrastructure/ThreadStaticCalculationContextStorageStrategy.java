package agi.foundation.infrastructure;

import agi.foundation.ComponentLibrary;

/**
 * Stores the current {@link CalculationContext} in thread-local storage, so that each thread has its own context.
 * A thread that has no context yet gets the default for new contexts on first access.
 */
public class ThreadStaticCalculationContextStorageStrategy implements ICalculationContextStorageStrategy
{
    private static final class CalculationContextThreadLocal extends ThreadLocal<CalculationContext>
    {
        @Override
        protected CalculationContext initialValue()
        {
            // Returning null lets getContext detect a thread's first access. Calling
            // setContext(null) makes the next getContext install the default again.
            return null;
        }
    }

    public ThreadStaticCalculationContextStorageStrategy()
    {
        ComponentLibrary.getCore().validateLicense();
    }

    @Override
    public final CalculationContext getContext()
    {
        // The default is read when each thread first calls getContext, not when this strategy is
        // created.
        if (ts_instance.get() == null)
        {
            ts_instance.set(CalculationContext.getDefaultForNewContexts());
        }
        return ts_instance.get();
    }

    @Override
    public final void setContext(CalculationContext value)
    {
        ts_instance.set(value);
    }

    // There is one and only one instance of the current CalculationContext for each thread.  It must be created the first time it is needed for a thread.
    private static CalculationContextThreadLocal ts_instance = new CalculationContextThreadLocal();
}
