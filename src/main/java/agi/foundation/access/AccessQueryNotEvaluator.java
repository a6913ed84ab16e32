package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HierarchicalLogger;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 An evaluator for an {@link AccessQueryNot} instance.
 */
@Deprecated
@Internal
public final class AccessQueryNotEvaluator extends AccessEvaluator
{
    /**
     Initializes a new instance of the {@link AccessQueryNotEvaluator} class.
     @param group A evaluator group to which this evaluator belongs.
     @param source The evaluator whose access is inverted.
     @param logger A hierarchical logger to which debugging and tracing information will be logged.
     */
    public AccessQueryNotEvaluator(@Nonnull EvaluatorGroup group, @Nonnull AccessEvaluator source, HierarchicalLogger logger)
    {
        super(group);

        if (source == null)
        {
            throw new ArgumentNullException("invertedEvaluator");
        }
        setDebuggingLogger(logger);
        m_invertedEvaluator = source;
        // The child is given the same logger as this evaluator.
        m_invertedEvaluator.setDebuggingLogger(getDebuggingLogger());
    }

    @Nonnull
    private AccessEvaluator m_invertedEvaluator;

    /**
     Clone Initializes a new instance of the {@link AccessQueryNotEvaluator} class by
     copying another instance.
     @param source The instance to copy.
     @param cloneContext The clone context.
     */
    private AccessQueryNotEvaluator(@Nonnull AccessQueryNotEvaluator source, @Nonnull CopyContext cloneContext)
    {
        super(source, cloneContext);

        m_invertedEvaluator =  source.m_invertedEvaluator;

        // The reference is first copied from the source, then mapped through the context.
        updateEvaluatorReferences(cloneContext);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext cloneContext)
    {
        m_invertedEvaluator = cloneContext.updateReference(m_invertedEvaluator);
    }

    @Override
    public Object clone(CopyContext context)
    {
        return new AccessQueryNotEvaluator(this, context);
    }

    private boolean m_isDisposed;

    /**
     Releases the unmanaged resources used by the {@link AccessQueryNotEvaluator} class and optionally
     releases the managed resources.
     @param manual {@code true} to release both managed and unmanaged resources;
    {@code false} to release only unmanaged resources.
     */
    @Override
    protected void dispose(boolean manual)
    {
        if (!m_isDisposed && manual)
        {
            m_isDisposed = true;

            // The inner evaluator is closed at most once, and only on a manual dispose.
            m_invertedEvaluator.close();
        }
    }

    /**
     Gets an array of availability intervals for this instance.
     @param area The area for which to compute availability.
     @return A {@link TimeIntervalCollection} with the availability times of this instance.
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection area)
    {
        // AccessQuery evaluation is always available
        return area;
    }

    /**
     Determines if data for a JulianDate exists for this instance.
     @param date JulianDate that specifies the date and time to evaluate.
     @return True if the data for the date is available; otherwise, false.
     */
    @Override
    public boolean isAvailable(@Nonnull JulianDate date)
    {
        return true;
    }

    /**
     Gets the value which indicates whether this instance is time varying.
     */
    @Override
    public boolean getIsTimeVarying()
    {
        // Negation does not change time dependence, so this follows the child.
        return m_invertedEvaluator.getIsTimeVarying();
    }

    /**
     Gets a value which indicates whether this class is thread-safe for evaluate operations.
     @return True if this {@link AccessQueryNotEvaluator} is thread-safe; otherwise, false.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        return m_invertedEvaluator.getIsThreadSafe();
    }

    /**
     Evaluates access at a single time.
     @param date If the value of date is not within the evaluator's IEvaluator.availability intervals, {@link agi.foundation.access.AccessClassification#NO_ACCESS} will be returned.
     @return Returns the type of access between two objects at a specified time.
     */
    @Override
    @Nonnull
    public AccessClassification evaluate(@Nonnull JulianDate date)
    {
        AccessClassification innerAccess = m_invertedEvaluator.evaluate(date);
        switch(innerAccess)
        {
            case ACCESS_EXISTS:
                return AccessClassification.NO_ACCESS;

            case NO_ACCESS:
                return AccessClassification.ACCESS_EXISTS;

            // The negation of unknown is still unknown.
            case ACCESS_UNKNOWN:
                return AccessClassification.ACCESS_UNKNOWN;

            default:
                throw new UnsupportedCaseException();
        }
    }

    /**
     Evaluates access at a single time, ignoring the availability intervals for the primary object.
     @param date Specifies the date and time of the evaluation.
     @return Returns the type of access between two objects at a specified time.
     */
    @Override
    @Nonnull
    public AccessClassification evaluateIgnoringAvailability(@Nonnull JulianDate date)
    {
        AccessClassification innerAccess = m_invertedEvaluator.evaluateIgnoringAvailability(date);
        switch(innerAccess)
        {
            case ACCESS_EXISTS:
                return AccessClassification.NO_ACCESS;

            // When availability is ignored, an unknown child is treated as unsatisfied, so its
            // negation becomes EXISTS and the result is two-valued.
            case NO_ACCESS:
            case ACCESS_UNKNOWN:
                return AccessClassification.ACCESS_EXISTS;

            default:
                throw new UnsupportedCaseException();
        }
    }

    /**
     Evaluates access over a time range.
     @param searchIntervals Specifies the time intervals to search over.
     @param progress An object to report progress and check for cancellation.
     @return {@link AccessQueryResult} - A new instance of {@link AccessQueryResult} representing the time intervals of access and/or unknown access.
     */
    @Override
    public AccessQueryResult evaluate(TimeIntervalCollection searchIntervals, ITrackCalculationProgress progress)
    {
        // Progress and cancellation are handled entirely by the child's evaluation.
        AccessQueryResult innerInterval = m_invertedEvaluator.evaluate(searchIntervals, progress);

        if (progress != null && progress.getCancellationPending())
        {
            return null;
        }

        // If assertions are disabled, a null result would fail on the next line instead.
        assert innerInterval != null;

        // Invert by taking input and subtract the satisfied and then subtract the unknown
        AccessQueryResult result = new AccessQueryResult(new TimeIntervalCollection(searchIntervals), innerInterval.getUnknownIntervals());
        result.getSatisfactionIntervals().remove(innerInterval.getSatisfactionIntervals());
        // Unknown times are also removed from the satisfied times, so they never appear in both.
        result.getSatisfactionIntervals().remove(innerInterval.getUnknownIntervals());
        return result;
    }
}
