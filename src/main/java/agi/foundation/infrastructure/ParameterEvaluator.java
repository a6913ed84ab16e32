package agi.foundation.infrastructure;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.IEvaluator1;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Evaluates a parameter that may optionally have a default value.
 * 
 * <p>A {@code ParameterEvaluator<T>} cannot be evaluated directly; it must be
 * replaced through parameterization before evaluation. Its
 * {@code EvaluatableParameterEvaluator<T>} instance is created on demand from the
 * group and the default value, if any.
 */
public class ParameterEvaluator<T> implements IIsTimeVarying, IParameterEvaluator, IEvaluator1<T>
{
    /**
     * Initializes a new instance of the ParameterEvaluator{T} class that
     * has no default value.
     * 
     * @param group The group that defines how data evaluate is managed.
     */
    public ParameterEvaluator(@Nonnull EvaluatorGroup group)
    {
        // The group is checked before the license, so a null group fails with
        // ArgumentNullException whatever the license state.
        if (group == null)
            throw new ArgumentNullException("group");

        // The license is validated here and in the other public constructor; the copy constructor
        // skips the check.
        ComponentLibrary.getCore().validateLicense();
        m_group = group;
        // The flag, not the value, records whether a default exists, so a null default can be told
        // apart from no default.
        m_hasDefaultValue = false;
    }

    /**
     * Initializes a new instance of the ParameterEvaluator{T} class
     * with a default value. 
     * 
     * @param group The group that defines how data evaluate is managed.
     * @param defaultValue The default value.
     */
    public ParameterEvaluator(@Nonnull EvaluatorGroup group, T defaultValue)
    {
        if (group == null)
            throw new ArgumentNullException("group");

        ComponentLibrary.getCore().validateLicense();
        m_group = group;
        // The flag is set even when defaultValue is null, so getEvaluatableInstance still passes a
        // null default on.
        m_hasDefaultValue = true;
        m_defaultValue = defaultValue;
    }

    /**
     * Initializes a new instance of the ParameterEvaluator{T} class
     * by copying the group and the evaluatable instance of an existing object.
     * The evaluatable instance reference is updated through the copy context.
     * 
     * @param existingInstance The object that is being copied to create a new object.
     * @param context The copy context that describes how references are copied.
     */
    protected ParameterEvaluator(@Nonnull ParameterEvaluator<T> existingInstance, @Nonnull CopyContext context)
    {
        if (existingInstance == null)
            throw new ArgumentNullException("existingInstance");
        if (context == null)
            throw new ArgumentNullException("context");

        // The mapping is added before the reference update below, so the context already maps the
        // original to this copy.
        context.addObjectMapping(existingInstance, this);
        m_group = existingInstance.m_group;
        m_hasDefaultValue = existingInstance.m_hasDefaultValue;
        m_defaultValue = existingInstance.m_defaultValue;
        m_instance = existingInstance.m_instance;
        // The evaluatable instance starts out shared with the original and is then replaced by
        // whatever the context maps it to.
        updateEvaluatorReferences(context);
    }

    public final void updateEvaluatorReferences(CopyContext context)
    {
        m_instance = context.updateReference(m_instance);
    }

    public Object clone(CopyContext context)
    {
        // Cloning goes through the copy constructor, so the object mapping is registered with the
        // context.
        return new ParameterEvaluator<T>(this, context);
    }

    public final void dispose()
    {
        dispose(true);
    }

    /**
     * This class holds nothing to release; subclasses may override.
     */
    protected void dispose(boolean disposing)
    {
    }

    /** 
     * Gets the availability intervals of this object.
     * 
     * @param startTimes The intervals to compute the availability.
     * @return The specified interval, because a {@code ParameterEvaluator<T>}
     * is always available on the supplied interval.
     */
    public final TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection startTimes)
    {
        // The argument itself is returned, so the caller gets its own collection back.
        return startTimes;
    }

    /** 
     * Determines whether this evaluator is available on the given date.
     * 
     * @param time The date in question.
     * @return {@code true} because a {@code ParameterEvaluator<T>} is always available 
     * on a specified {@code JulianDate}.
     */
    public final boolean isAvailable(@Nonnull JulianDate time)
    {
        return true;
    }

    /** 
     * The {@code ParameterEvaluator<T>} type is always reported as time-varying.
     * 
     * @see IIsTimeVarying
     */
    public final boolean getIsTimeVarying()
    {
        // Reported true whether or not a default value is set.
        return true;
    }

    /** 
     * {@code false} because the {@code ParameterEvaluator<T>} type is not 
     * thread safe.
     */
    public final boolean getIsThreadSafe()
    {
        return false;
    }

    /** 
     * The group that defines how data gets evaluated is managed.
     */
    private EvaluatorGroup m_group;

    /** 
     * The group that defines how data gets evaluated is managed.
     * 
     * @see IEvaluator
     */
    public final EvaluatorGroup getGroup()
    {
        return m_group;
    }

    /**
     * Gets the caching wrapper for the evaluator.
     * 
     * @return The evaluator.
     */
    public IEvaluator getCachingWrapper()
    {
        // There is no separate caching wrapper; the evaluator serves as its own.
        return this;
    }

    /** 
     * Flag indicating whether the instance has a default value present.
     */
    private boolean m_hasDefaultValue;

    /** 
     * Value used by the instance when no other value has been assigned.
     */
    private T m_defaultValue;

    /**
     * Gets a value indicating whether the instance has a default value present.
     * 
     * @see #getDefaultValue()
     */
    public final boolean getHasDefaultValue()
    {
        return m_hasDefaultValue;
    }

    /**
     * Gets the default value used by the instance when no other value has been assigned.
     * 
     * @see #getHasDefaultValue()
     */
    public final T getDefaultValue()
    {
        return m_defaultValue;
    }

    /** 
     * The evaluatable instance, created lazily by {@link #getEvaluatableInstance()}.
     */
    private EvaluatableParameterEvaluator<T> m_instance;

    /**
     * Internal use only. Gets the <code>EvaluatableParameterEvaluator<T></code> for this
     * parameter, creating it on first use from the group and the default value, if any.
     *
     * @return The <code>EvaluatableParameterEvaluator<T></code> member.
     */
    @Deprecated
    @Internal
    public final @Nonnull EvaluatableParameterEvaluator<T> getEvaluatableInstance()
    {
        // Created once and then reused. Creation is not synchronized, in line with getIsThreadSafe
        // returning false.
        if (m_instance != null)
            return m_instance;

        // The flag chooses the constructor, so a null default is passed on rather than treated as
        // absent.
        if (m_hasDefaultValue)
            m_instance = new EvaluatableParameterEvaluator<T>(m_group, m_defaultValue);
        else
            m_instance = new EvaluatableParameterEvaluator<T>(m_group);

        return m_instance;
    }

    /** 
     * Always throws, because a parameter must be replaced through parameterization
     * before it can be evaluated.
     */
    public T evaluate(@Nonnull JulianDate time)
    {
        // Reaching this means the parameter was not replaced before evaluation.
        throw new IllegalStateException(Localization.getInvalidParameterization());
    }
}
