package agi.foundation.infrastructure;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Abstract base class for all evaluators that yield a single instance value or object.
 * @param <T> Type of the value yielded by the {@code Evaluate} method.
 */
public abstract class ValueEvaluator<T> implements IValueEvaluator<T>
{
    @Nonnull
    private EvaluatorGroup m_group;

    protected ValueEvaluator(@Nonnull EvaluatorGroup group)
    {
        // Argument checks
        if (group == null)
            throw new ArgumentNullException("group");

        // The argument check runs first, so a null group throws ArgumentNullException before the
        // license is validated.
        ComponentLibrary.getCore().validateLicense();

        // Set fields
        m_group = group;
    }

    /**
     * Initializes a new instance as a copy of an existing instance.
     *
     * @param existingInstance the instance that is being copied to the current instance.
     * @param context the context of the copy operation, which records the mapping from the existing instance to this one.
     */
    protected ValueEvaluator(@Nonnull ValueEvaluator<T> existingInstance, @Nonnull CopyContext context)
    {
        // Argument checks
        if (existingInstance == null)
            throw new ArgumentNullException("existingInstance");
        // The mapping is recorded before the fields are set. The group is shared with the existing
        // instance, not copied.
        if (context == null)
            throw new ArgumentNullException("context");

        // Set the mapping.
        context.addObjectMapping(existingInstance, this);

        // Set the fields
        m_group = existingInstance.m_group;
    }

    @Override
    public abstract void updateEvaluatorReferences(CopyContext copyContext);

    @Override
    public abstract Object clone(CopyContext copyContext);

    @Override
    public final void dispose()
    {
        // Public dispose always passes true. Subclasses release their resources in
        // dispose(boolean).
        dispose(true);
    }

    protected abstract void dispose(boolean disposing);

    @Override
    public final TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection coverage)
    {
        // A value evaluator does not vary with time, so it is available over the whole requested
        // coverage and at every date.
        return coverage;
    }

    @Override
    public final boolean isAvailable(@Nonnull JulianDate date)
    {
        return true;
    }

    @Override
    public abstract boolean getIsThreadSafe();

    /**
     * Evaluates the value.
     * @return The evaluated value.
     */
    @Override
    public abstract T evaluate();

    @Override
    public IEvaluator getCachingWrapper()
    {
        // No caching layer is added; callers get this same evaluator back.
        return this;
    }

    @Override
    public final EvaluatorGroup getGroup()
    {
        return m_group;
    }
}
