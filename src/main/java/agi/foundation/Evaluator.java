package agi.foundation;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CachingEvaluator;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.IIsTimeVarying;
import agi.foundation.infrastructure.threading.ThreadedCalculation;
import agi.foundation.time.Duration;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeGenerator;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Base class for evaluators that produce a value of a given type at a given time.
 *
 * @param <T> The evaluator's type.
 */
public abstract class Evaluator<T> implements IEvaluator1<T>, IIsTimeVarying
{
    /**
     * Gets the <attType>EvaluatorGroup</attType> that this object is a part of.
     */
    @Override
    public final EvaluatorGroup getGroup()
    {
        return m_group;
    }
    
    /**
     * Never null; set once by a constructor and shared unchanged by copies.
     */
    @Nonnull
    private final EvaluatorGroup m_group;
    
    /**
     * Initializes a new instance of the {@link Evaluator} class.
     *
     * @param group The <attType>EvaluatorGroup</attType> that this object is a part of.
     */
    protected Evaluator(@Nonnull EvaluatorGroup group)
    {
        // Checked before license validation, so a null group fails without reaching it.
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }
        
        // Runs for new instances only; the copy constructor does not call it.
        ComponentLibrary.getCore().validateLicense();
        
        m_group = group;
    }
    
    /**
     * Initializes a new instance as a copy of an existing instance.
     *
     * @param existingInstance The existing instance to copy.
     * @param context          Tracks how references get copied.
     */
    protected Evaluator(@Nonnull Evaluator<T> existingInstance, @Nonnull CopyContext context)
    {
        if (existingInstance == null)
        {
            throw new ArgumentNullException("existingInstance");
        }
        
        if (context == null)
        {
            throw new ArgumentNullException("context");
        }
        
        // Registers the original-to-copy mapping before anything else, so the mapping exists while
        // subclass constructors finish copying.
        context.addObjectMapping(existingInstance, this);
        
        // The group is shared by reference, not copied.
        m_group = existingInstance.m_group;
    }
    
    /**
     * Updates all references to any <attType>IEvaluator</attType> instance, recursively.
     *
     * @param context Tracks how references get updated.
     */
    @Override
    public abstract void updateEvaluatorReferences(@Nonnull CopyContext context);
    
    /**
     * Creates a new object that is a copy of the current instance (a deep copy). Keeps track of all references to
     * <attType>IEvaluator</attType> instance, recursively.
     *
     * @param context Tracks how references get copied.
     * @return The copy.
     */
    @Override
    public abstract Object clone(@Nonnull CopyContext context);
    
    /**
     * Performs the actual work of disposing.
     *
     * @param disposing <code>true</code> to dispose of any disposable objects used by this object; otherwise, <code>false</code> to leave them alone.
     *
     * @see IDisposable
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
     * Gets the intervals, within the given search intervals, during which the evaluator is available.
     *
     * @param searchInterval The intervals to search in for availability intervals.
     * @return the availability intervals.
     */
    @Override
    public abstract TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection searchInterval);
    
    /**
     * Gets a value indicating whether this object is available and can compute results at the given time.
     *
     * @param time the specific Julian date to test the availability.
     * @return whether the object is available at a given time
     */
    @Override
    public abstract boolean isAvailable(@Nonnull JulianDate time);
    
    /**
     * Whether the evaluator is time-varying, that is, whether its value changes with time.
     *
     * @return `true` if the evaluator is time-varying; `false` if it will always represent the same value.
     */
    @Override
    public abstract boolean getIsTimeVarying();
    
    /**
     * Gets whether this object is thread-safe. If true, the object can safely be used from multiple threads
     * simultaneously without using lock or other synchronization (e.g. a mutex). If false, locks must be used
     * around any accesses of this object.
     *
     * @return <code>True</code> if the instance is thread-safe; otherwise <code>false</code>.
     */
    @Override
    public abstract boolean getIsThreadSafe();
    
    /**
     * Retrieves a caching wrapper for this evaluator.
     *
     * @return A caching wrapper.
     */
    @Override
    public IEvaluator getCachingWrapper()
    {
        // A new wrapper is created on each call.
        return new CachingEvaluator<T>(this);
    }
    
    /**
     * Evaluates the object at the specified time.
     *
     * @param date The time at which to evaluate.
     * @return The value at the specified time.
     */
    @Override
    public abstract T evaluate(@Nonnull JulianDate date);
    
    /**
     * Gets the known time intervals during which the object is available.
     *
     * @return The collection of intervals during which the object is known to be available.
     *
     * @see #getAvailabilityIntervals(TimeIntervalCollection)
     */
    public final TimeIntervalCollection getAvailabilityIntervals()
    {
        // Searching over the infinite interval returns every known availability interval.
        return getAvailabilityIntervals(TimeIntervalCollection.getInfinite());
    }
    
    /**
     * Evaluates the object's value over an interval at a fixed time step.
     *
     * @param startTime The start time.
     * @param stopTime  The stop time.
     * @param timeStep  The time step.
     * @return The computed values.
     */
    @Nonnull
    public final DateMotionCollection1<T> evaluate(@Nonnull JulianDate startTime, @Nonnull JulianDate stopTime,
                                                   @Nonnull Duration timeStep)
    {
        // Passes null progress, so the cancellation branch cannot run and the result is never
        // null, matching @Nonnull.
        return evaluate(new TimeInterval(startTime, stopTime), timeStep, null);
    }
    
    /**
     * Evaluates the object's value over an interval at a fixed time step.
     *
     * @param startTime The start time.
     * @param stopTime  The stop time.
     * @param timeStep  The time step.
     * @param progress  An object used to report and control the progress of the operation. This parameter can be <code>null</code>.
     * @return The computed values, or <code>null</code> if the operation was cancelled.
     */
    public final DateMotionCollection1<T> evaluate(@Nonnull JulianDate startTime, @Nonnull final JulianDate stopTime,
                                                   @Nonnull Duration timeStep, @Nullable ITrackCalculationProgress progress)
    {
        return evaluate(new TimeInterval(startTime, stopTime), timeStep, progress);
    }
    
    /**
     * Evaluates the object's value over an interval at a fixed time step.
     *
     * @param interval The time interval.
     * @param timeStep The time step.
     * @return The computed values.
     */
    @Nonnull
    public final DateMotionCollection1<T> evaluate(@Nonnull TimeInterval interval, @Nonnull Duration timeStep)
    {
        // Same as above: with no progress object the result is never null.
        return evaluate(interval, timeStep, null);
    }
    
    /**
     * Evaluates the object's value over an interval at a fixed time step.
     *
     * @param interval The time interval.
     * @param timeStep The time step.
     * @param progress An object used to report and control the progress of the operation. This parameter can be <code>null</code>.
     * @return The computed values, or <code>null</code> if the operation was cancelled.
     */
    public final DateMotionCollection1<T> evaluate(@Nonnull TimeInterval interval, @Nonnull Duration timeStep,
                                                   @Nullable ITrackCalculationProgress progress)
    {
        // There is one result slot per generated time, and the collection is indexed by these
        // positions.
        final List<JulianDate> times = TimeGenerator.fromInterval(interval, timeStep);
        
        // Java cannot create a generic array directly, so a wildcard array is cast. The
        // one-element array lets the anonymous callback reach the result through a final local,
        // and lets it be replaced by null afterwards.
        final DateMotionCollection1<T>[] result =
        (DateMotionCollection1<T>[]) new DateMotionCollection1<?>[]{new DateMotionCollection1<T>(times.size(), 0)};
        
        // Iterations may run on several threads. Each writes only its own index, so order does not
        // matter. The body uses the evaluator passed in, not this.
        ThreadedCalculation._for(0, times.size(), this, progress, new ThreadedCalculation.BodyCallback<Evaluator<T>>()
        {
            @Override
            public void invoke(Evaluator<T> localEvaluator, int index)
            {
                JulianDate date = times.get(index);
                T item = localEvaluator.evaluate(date);
                result[0].setItem(index, date, item);
            }
        });
        
        // Cancellation is checked only after the loop; a partly filled collection is discarded and
        // null is returned.
        if ((progress != null) && progress.getCancellationPending())
        {
            result[0] = null;
        }
        
        return result[0];
    }
}
