/*
 * Abstract base for evaluators that produce a time-based state at a given JulianDate, keeping only
 * the EvaluatorGroup it belongs to. A new evaluator runs the core license check and stores its
 * group, while the copy constructor registers itself in the CopyContext and shares the source's
 * group. Subclasses supply evaluation, availability, cloning, reference updating and disposal;
 * dispose() forwards to dispose(true), and getCachingWrapper() returns the evaluator itself.
 */
package agi.foundation.coordinates;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.IEvaluator1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Evaluates instances of {@link ITimeBasedState}.
 */
public abstract class StateEvaluator<T extends ITimeBasedState> implements IEvaluator1<T>
{
    protected StateEvaluator(@Nonnull final EvaluatorGroup group)
    {
        // The license check runs before any field is set.
        ComponentLibrary.getCore().validateLicense();
        this.m_group = group;
    }

    protected StateEvaluator(@Nonnull final StateEvaluator<T> existingInstance, @Nonnull final CopyContext context)
    {
        if (existingInstance == null)
        {
            throw new ArgumentNullException("existingInstance");
        }

        if (context == null)
        {
            throw new ArgumentNullException("context");
        }

        // Maps the original to this copy in the context, so later lookups of the original during
        // the same copy find this instance.
        context.addObjectMapping(existingInstance, this);

        // The group reference is shared with the original, not copied.
        this.m_group = existingInstance.m_group;
    }

    @Override
    public abstract void updateEvaluatorReferences(final CopyContext context);

    @Override
    public abstract Object clone(final CopyContext context);

    @Override
    public final void dispose()
    {
        // Always passes true, so subclasses handle an explicit dispose call here.
        this.dispose(true);
    }

    protected abstract void dispose(boolean disposing);

    @Override
    public abstract TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection additionalAvailabilityIntervals);

    @Override
    public abstract boolean isAvailable(@Nonnull final JulianDate atTime);

    @Override
    public abstract T evaluate(@Nonnull final JulianDate atTime);

    @Override
    public abstract boolean getIsThreadSafe();

    @Nonnull
    private EvaluatorGroup m_group;

    @Override
    public final EvaluatorGroup getGroup()
    {
        return this.m_group;
    }

    @Override
    public IEvaluator getCachingWrapper()
    {
        // No caching layer is added; callers get this same evaluator.
        return this;
    }
}
