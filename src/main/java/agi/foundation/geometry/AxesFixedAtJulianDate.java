package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ValueDefinition;
import agi.foundation.infrastructure.ValueEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Axes whose orientation is that of the fixed axes at the date given by FixedAt, whatever time is
 * requested. When FixedWithRespectTo is set, the orientation is taken relative to those axes.
 */
public class AxesFixedAtJulianDate extends Axes
{
    /**
     * Initializes a new instance of the AxesFixedAtJulianDate class.
     */
    public AxesFixedAtJulianDate()
    {
        // FixedAxes stays null here, so getEvaluator throws until it is set.
        m_fixedAt = ValueDefinition.<JulianDate> toValueDefinition(new JulianDate());
    }

    /**
     * Initializes a new instance of the AxesFixedAtJulianDate class.
     *
     * @param fixedAxes The base Axes instance
     * @param fixedAt The JulianDate instance at which the ajustement is done
     */
    public AxesFixedAtJulianDate(Axes fixedAxes, ValueDefinition<JulianDate> fixedAt)
    {
        m_fixedAxes = fixedAxes;
        m_fixedAt = fixedAt;
    }

    /**
     * Initializes a new instance of the AxesFixedAtJulianDate class.
     *
     * @param fixedAxes The base Axes instance
     * @param fixedWithRespectTo the Axes defining the fixed axes orientation
     * @param fixedAt The JulianDate instance at which the axes are fixed
     */
    public AxesFixedAtJulianDate(Axes fixedAxes, Axes fixedWithRespectTo, ValueDefinition<JulianDate> fixedAt)
    {
        m_fixedAxes = fixedAxes;
        m_fixedWithRespectTo = fixedWithRespectTo;
        m_fixedAt = fixedAt;
    }

    /**
     * Create a new object and copy an existing object using a CopyContext
     * to ensure that all of its references are updated to the corresponding new
     * objects or back references to objects being cloned.
     * @param other The object that is being cloned.
     * @param context An object which maps old references to new references.
     */
    protected AxesFixedAtJulianDate(@Nonnull AxesFixedAtJulianDate other, @Nonnull CopyContext context)
    {
        super(other, context);
        m_fixedAxes = context.updateReference(other.m_fixedAxes);
        m_fixedWithRespectTo = context.updateReference(other.m_fixedWithRespectTo);
        m_fixedAt = context.updateReference(other.m_fixedAt);
    }

    /**
     * Create a copy of an object using a CopyContext to ensure that all of its references
     * are updated to the corresponding new objects or back references to objects being cloned.
     * @param context An object which maps old references to new references.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new AxesFixedAtJulianDate(this, context);
    }

    /**
     * If overridden in a derived class, should compare two objects of the same <code>Type</code>,
     * returning a result indicating whether they represents exactly the same definition.
     *
     * @param other The other object to compare to.
     * @return A value indicating whether the definitions of this objects and the other are the same.
     */
    @Override
    protected final boolean checkForSameDefinition(Axes other)
    {
        // This override is final so every comparison goes through the typed overload below;
        // subclasses extend equality there rather than here.
        AxesFixedAtJulianDate otherFixedAxes = (other instanceof AxesFixedAtJulianDate) ? (AxesFixedAtJulianDate)other : null;
        return otherFixedAxes != null
               && areSameDefinition(m_fixedAt, otherFixedAxes.m_fixedAt)
               && areSameDefinition(m_fixedAxes, otherFixedAxes.m_fixedAxes)
               && areSameDefinition(m_fixedWithRespectTo, otherFixedAxes.m_fixedWithRespectTo)
               && checkForSameDefinition(otherFixedAxes);
    }

    /**
     * When overriden by a derive class, returns a value indicating whether the definitions are the same.
     *
     * @param other The other instance to compare to.
     * @return true if the definitional properties are the same as the parameter
     */
    protected boolean checkForSameDefinition(@Nullable AxesFixedAtJulianDate other)
    {
        // This is an exact class match, so a subclass that adds definitional state must override
        // this method, or its instances never compare as the same definition.
        return other != null && other.getClass() == AxesFixedAtJulianDate.class;
    }

    /**
     * Computes a hash code of the definitional properties of the current instance.
     *
     * @return The hash code of the current instance.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // The hash covers the same three properties that checkForSameDefinition compares, so equal
        // definitions hash equally.
        return HashCode.combine(1492598765,
                                super.computeCurrentDefinitionHashCode(),
                                DefinitionalObject.getDefinitionHashCode(m_fixedAt),
                                DefinitionalObject.getDefinitionHashCode(m_fixedAxes),
                                DefinitionalObject.getDefinitionHashCode(m_fixedWithRespectTo));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_fixedAxes);
        enumerator.enumerate(m_fixedWithRespectTo);
        enumerator.enumerate(m_fixedAt);
    }

    /**
     * Access to the axes fixed w.r.t. (m_fixedWithRespectTo) at the given time (m_fixedAt)
     *
     * @return The axes fixed w.r.t. (m_fixedWithRespectTo) at the given time (m_fixedAt)
     */
    public final Axes getFixedAxes()
    {
        return m_fixedAxes;
    }

    public final void setFixedAxes(Axes value)
    {
        throwIfFrozen();
        m_fixedAxes = value;
    }

    private Axes m_fixedAxes;

    /**
     * Access to the m_fixedWithRespectTo Axes
     *
     * @return The m_fixedWithRespectTo Axes set, or null if it was not set
     */
    public final Axes getFixedWithRespectTo()
    {
        return m_fixedWithRespectTo;
    }

    public final void setFixedWithRespectTo(Axes value)
    {
        throwIfFrozen();
        m_fixedWithRespectTo = value;
    }

    private Axes m_fixedWithRespectTo;

    public final ValueDefinition<JulianDate> getFixedAt()
    {
        return m_fixedAt;
    }

    public final void setFixedAt(ValueDefinition<JulianDate> value)
    {
        throwIfFrozen();
        m_fixedAt = value;
    }

    private ValueDefinition<JulianDate> m_fixedAt;

    @Override
    public AxesEvaluator getEvaluator(EvaluatorGroup evaluatorGroup)
    {
        // All required properties are validated here, before the group runs the callback, so a
        // missing property fails when the evaluator is requested. FixedWithRespectTo is optional
        // and is not checked.
        if (evaluatorGroup == null)
        {
            throw new ArgumentNullException("group");
        }
        PropertyInvalidException.validateNonNull(getFixedAxes(), "FixedAxes");
        PropertyInvalidException.validateNonNull(getFixedAt(), "FixedAt");

        // Construction goes through the group, which manages the lifetime of the created
        // evaluator.
        return evaluatorGroup.createEvaluator(new EvaluatorGroup.Callback0<AxesEvaluator>(this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public AxesEvaluator invoke(EvaluatorGroup evaluatorGroup)
            {
                return AxesFixedAtJulianDate.this.createEvaluator(evaluatorGroup);
            }
        });
    }

    @Nonnull
    private AxesEvaluator createEvaluator(@Nonnull EvaluatorGroup evaluatorGroup)
    {

        /// <summary>
        /// AxesEvaluator to get the axes of the desired data
        /// </summary>
        AxesEvaluator baseAxesEvaluator;

        if (getFixedWithRespectTo() == null)
        {
            /// Without reference axes, the fixed axes' own evaluator is used.
            baseAxesEvaluator = getFixedAxes().getEvaluator(evaluatorGroup);
        }
        else
        {
            // Gives the orientation of FixedAxes relative to FixedWithRespectTo, in place of the
            // fixed axes' own evaluator.
            baseAxesEvaluator = GeometryTransformer.getAxesTransformation(getFixedWithRespectTo(), getFixedAxes(), evaluatorGroup);
        }
        /// <summary>
        /// ValueEvaluator to get the date
        /// </summary>
        ValueEvaluator<JulianDate> dateEvaluator = getFixedAt().getEvaluator(evaluatorGroup);
        // The date evaluator is queried on each evaluation, not once here, so the fixed date comes
        // from FixedAt at call time.
        return new AxesEvaluatorAtDateValue(baseAxesEvaluator, dateEvaluator, evaluatorGroup);
    }

    /// <summary>
    /// Provides the values of the base axes evaluator at the date given by the date evaluator,
    /// whatever time is requested.
    /// </summary>
    private final static class AxesEvaluatorAtDateValue extends AxesEvaluator
    {
        public AxesEvaluatorAtDateValue(@Nonnull AxesEvaluator baseEvaluator, @Nonnull ValueEvaluator<JulianDate> dateEvaluator, @Nonnull EvaluatorGroup evaluatorGroup)
        {
            super(evaluatorGroup);
            if (baseEvaluator == null)
            {
                throw new ArgumentNullException("axesEvaluator");
            }
            if (dateEvaluator == null)
            {
                throw new ArgumentNullException("dateEvaluator");
            }
            m_baseEvaluator = baseEvaluator;
            m_date = dateEvaluator;
        }

        private AxesEvaluatorAtDateValue(@Nonnull AxesEvaluatorAtDateValue other, @Nonnull CopyContext context)
        {
            super(other, context);
            // The references are copied first and then remapped through the context by
            // updateEvaluatorReferences.
            m_baseEvaluator = other.m_baseEvaluator;
            m_date = other.m_date;
            updateEvaluatorReferences(context);
        }

        private AxesEvaluator m_baseEvaluator;
        private ValueEvaluator<JulianDate> m_date;

        /// <summary>
        /// Called when the evaluated is disposed of.
        /// </summary>
        @Override
        protected void dispose(final boolean disposing)
        {
            // The flag ensures the two child evaluators are closed only once, even if dispose is
            // called again.
            if (disposing && !m_isDisposed)
            {
                m_isDisposed = true;
                m_date.close();
                m_baseEvaluator.close();
            }
        }

        private boolean m_isDisposed;

        @Override
        public Object clone(CopyContext context)
        {
            return new AxesEvaluatorAtDateValue(this, context);
        }

        @Nonnull
        @Override
        public Motion2<UnitQuaternion, Cartesian> evaluate(@Nonnull JulianDate time, int derivativeOrder)
        {
            // The requested time is ignored. The held orientation never changes, so any rates
            // returned are zero.
            Motion2<UnitQuaternion, Cartesian> motion = m_baseEvaluator.evaluate(m_date.evaluate(), 0);
            if (derivativeOrder < 1)
            {
                return motion;
            }
            Cartesian[] rates = new Cartesian[derivativeOrder];
            for (int i = 0; i < derivativeOrder; i++)
            {
                rates[i] = Cartesian.getZero();
            }
            return new Motion2<UnitQuaternion, Cartesian>(motion.getValue(), rates);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return true;
        }

        @Override
        public boolean getIsThreadSafe()
        {
            // The wrapper is only thread-safe when both evaluators it calls are.
            return m_baseEvaluator.getIsThreadSafe() && m_date.getIsThreadSafe();
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            // Availability depends only on the fixed date, so it is the same for every requested
            // time.
            return m_baseEvaluator.isAvailable(m_date.evaluate());
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeIntervals)
        {
            final JulianDate specifiedTime = m_date.evaluate();
            // All or nothing. For example, if the base is available at the fixed date, the
            // intervals passed in come back unchanged; otherwise the result is empty.
            if (m_baseEvaluator.isAvailable(specifiedTime))
            {
                return timeIntervals;
            }
            else
            {
                return TimeIntervalCollection.getEmpty();
            }
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            m_baseEvaluator = context.updateReference(m_baseEvaluator);
            m_date = context.updateReference(m_date);
        }

        /// <summary>
        /// Gets the definedIn intervals of the underlying AxesEvaluator
        /// </summary>
        public TimeIntervalCollection1<Axes> getDefinedInIntervals()
        {
            // The defined-in axes are those of the base evaluator, which is the transformation
            // when FixedWithRespectTo is set.
            return m_baseEvaluator.getDefinedInIntervals();
        }
    }
}
