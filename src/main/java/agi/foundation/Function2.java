package agi.foundation;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.IThreadAware;

import javax.annotation.Nonnull;

/**
 * Represents a mathematical function with one independent variable and one dependent variable. This function can be called
 * using the <attMember>evaluate(Object)</attMember> member function.
 *
 * @param <TIndependent> The independent variable's type.
 * @param <TDependent>   The dependent variable's type.
 */
public abstract class Function2<TIndependent, TDependent> implements IThreadAware, IDisposable
{
    /**
     * Initializes a new instance of the {@link Function2} class.
     */
    protected Function2()
    {
        // Runs only for new instances; the copy constructor skips it.
        ComponentLibrary.getCore().validateLicense();
    }
    
    /**
     * Initializes a new instance as a copy of an existing instance.
     *
     * @param existingInstance The existing instance to copy.
     * @param context          Tracks how references get copied.
     */
    protected Function2(@Nonnull Function2<TIndependent, TDependent> existingInstance, @Nonnull CopyContext context)
    {
        // Both arguments are checked before the mapping is recorded, so a failed copy registers
        // nothing.
        if (existingInstance == null)
        {
            throw new ArgumentNullException("existingInstance");
        }
        
        if (context == null)
        {
            throw new ArgumentNullException("context");
        }
        
        // Only records the original-to-copy mapping; subclasses copy their own state.
        context.addObjectMapping(existingInstance, this);
    }
    
    /**
     * Creates a new object that is a copy of the current instance (a deep copy). Keeps track of references as described in the remarks in <attType>CopyContext</attType>.
     *
     * @param context             Tracks how references get copied.
     * @return The copy.
     */
    @Override
    public abstract Object clone(@Nonnull CopyContext context);
    
    /**
     * Performs the actual work of disposing.
     *
     * @param disposing <code>true</code> to dispose of any disposable objects used by this object; otherwise, <code>false</code> to leave them alone.
     */
    protected abstract void dispose(boolean disposing);
    
    /**
     * Signals that this object will not be used in the future.
     */
    @Override
    public final void dispose()
    {
        // Public disposal always passes true.
        dispose(true);
    }
    
    /**
     * Gets whether this object is thread-safe. If true, the object can safely be used from multiple threads
     * simultaneously without using lock or other synchronization (e.g. a mutex). If false, locks must be used
     * around any accesses of this object.
     *
     * @return <code>true</code> if the object is thread-safe; otherwise, <code>false</code>.
     */
    @Override
    public abstract boolean getIsThreadSafe();
    
    /**
     * Computes the current value of the function corresponding to the given independent variable.
     *
     * @param x The independent variable's value.
     * @return The computed value.
     */
    public abstract TDependent evaluate(TIndependent x);
    
    /**
     * Computes the current value of the function and its derivatives corresponding to the given independent variable.
     *
     * @param x     The independent variable's value.
     * @param order The number of derivatives to evaluate, such as 0 or position only, 1 or position and velocity, and so on.
     * @return The computed motion.
     */
    @Nonnull
    public abstract Motion1<TDependent> evaluate(TIndependent x, int order);
    
    /**
     * Suggests the next independent variable sample value that should be chosen
     * when sampling this function.
     *
     * @param sampleValue The independent value that the user wants to move from.
     * @return The next suggested independent value to move to. The default is the given independent sampleValue
     * value.
     */
    // Consider overriding this function if a smarter returned value is possible for this type.
    public TIndependent getNextSampleSuggestion(TIndependent sampleValue)
    {
        // The default gives no step forward, so a sampling loop needs its own step unless a
        // subclass overrides this.
        return sampleValue;
    }
}
