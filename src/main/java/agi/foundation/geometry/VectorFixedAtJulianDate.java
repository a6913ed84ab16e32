package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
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
 * Represents a vector fixed at a particular date.  This 
 * class is useful when either {@link VectorFixedAtJulianDate#getFixedVector} or {@link VectorFixedAtJulianDate#getFixedAt}
 * may change over time.
 */
public class VectorFixedAtJulianDate extends Vector
{
    private Vector m_fixedVector;
    private Axes m_fixedWithRespectTo;
    private ValueDefinition<JulianDate> m_fixedAt;

    /**
     * Initializes a new instance of the {@link VectorFixedAtJulianDate} class.
     */
    public VectorFixedAtJulianDate()
    {
        // Without a date the vector would have no fixing time, so the default JulianDate is used.
        m_fixedAt = ValueDefinition.<JulianDate>toValueDefinition(new JulianDate());
    }

    /**
     * Initializes a new instance of the {@link VectorFixedAtJulianDate} class.
     * @param fixedVector The vector whose value should be fixed at a particular date.
     * @param fixedAt The date at which <code>fixedVector</code> will be fixed.
     */
    public VectorFixedAtJulianDate(final Vector fixedVector, final ValueDefinition<JulianDate> fixedAt)
    {
        m_fixedVector = fixedVector;
        m_fixedAt = fixedAt;
    }

    /**
     * With fixedWithRespectTo set, the vector is expressed in those axes before its value at
     * fixedAt is taken.
     */
    public VectorFixedAtJulianDate(final Vector fixedVector, final Axes fixedWithRespectTo, final ValueDefinition<JulianDate> fixedAt)
    {
        m_fixedVector = fixedVector;
        m_fixedWithRespectTo = fixedWithRespectTo;
        m_fixedAt = fixedAt;
    }

    /**
     * A protected copy constructor that instantiates the properties of this object to copies of the source properties.
     * @param source The object being copied.
     * @param copyContext The object responsible for copying all properties hierarchically and handling circular references correctly.
     */
    protected VectorFixedAtJulianDate(@Nonnull final VectorFixedAtJulianDate source, @Nonnull final CopyContext copyContext)
    {
        super(source, copyContext);
        m_fixedVector = copyContext.updateReference(source.m_fixedVector);
        m_fixedWithRespectTo = copyContext.updateReference(source.m_fixedWithRespectTo);
        m_fixedAt = copyContext.updateReference(source.m_fixedAt);
    }

    /**
     * Creates a deep copy of this instance.
     * @param copyContext The CopyContext responsible for copying all properties hierarchically and handling circular references correctly.
     * @return A copy of this object.
     */
    @Override
    public Object clone(final CopyContext copyContext)
    {
        return new VectorFixedAtJulianDate(this, copyContext);
    }

    /**
     * Equal only if fixedAt, the vector and the axes all match and the exact-class overload
     * agrees. Null axes on both sides are compared like any other value.
     */
    @Override
    protected final boolean checkForSameDefinition(final Vector other)
    {
        VectorFixedAtJulianDate fixedInSecond = other instanceof VectorFixedAtJulianDate ? (VectorFixedAtJulianDate)other : null;
        return fixedInSecond != null && areSameDefinition(m_fixedAt, fixedInSecond.m_fixedAt) && areSameDefinition(m_fixedVector, fixedInSecond.m_fixedVector) &&
                       areSameDefinition(m_fixedWithRespectTo, fixedInSecond.m_fixedWithRespectTo) && checkForSameDefinition(fixedInSecond);
    }
    
    /**
    * Compares the current sub-class' definition with another instance's definition.
    * @param other The object to compare against.
    * @return Returns a value indicating whether this object has the same definition as the other object.
    */
    protected boolean checkForSameDefinition(@Nullable final VectorFixedAtJulianDate other)
    {
        return other != null && other.getClass() == VectorFixedAtJulianDate.class;
    }

    /**
     * Returns a hash code for use with the current sub-type's definition.
     * @return A hash code that is computed from the class properties.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // The fixed seed separates this type's hash from other vectors built on the same property
        // hashes.
        return HashCode.combine(
                149254766, // Arbitrary number to combine with base hash code.
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(m_fixedAt),
                DefinitionalObject.getDefinitionHashCode(m_fixedVector),
                DefinitionalObject.getDefinitionHashCode(m_fixedWithRespectTo));
    }

    /**
    * Enumerates the objects that this object depends on.
    * @param enumerator The enumerator that receives the dependencies.
    */
    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_fixedVector);
        enumerator.enumerate(m_fixedWithRespectTo);
        enumerator.enumerate(m_fixedAt);
    }

    /**
    * Gets or sets the vector whose value should be fixed at a particular date.
    */
    public final Vector getFixedVector()
    {
        return m_fixedVector;
    }
    public final void setFixedVector(final Vector value)
    {
        throwIfFrozen();
        m_fixedVector = value;
    }

    /**
    * Gets or sets the {@link Axes} to which the value of {@link VectorFixedAtJulianDate#getFixedVector} is fixed.
    * If this value is null then {@link VectorFixedAtJulianDate#getFixedVector} will be fixed in the same axes
    * as it is defined in at {@link VectorFixedAtJulianDate#getFixedAt}.
    */
    public final Axes getFixedWithRespectTo()
    {
        return m_fixedWithRespectTo;
    }
    public final void setFixedWithRespectTo(final Axes value)
    {
        throwIfFrozen();
        m_fixedWithRespectTo = value;
    }

    /**
    * Gets or sets the date at which {@link VectorFixedAtJulianDate#getFixedVector} is fixed.
    */
    public final ValueDefinition<JulianDate> getFixedAt()
    {
        return m_fixedAt;
    }
    public final void setFixedAt(final ValueDefinition<JulianDate> value)
    {
        throwIfFrozen();
        m_fixedAt = value;
    }

    /**
     * Gets an evaluator for this instance.
     * @param group The group containing information about previous evaluators in this evaluator's hierarchy.
     * @return An evaluator of this property.
     */
    @Override
    public VectorEvaluator getEvaluator(final EvaluatorGroup group)
    {
        if (group == null) throw new ArgumentNullException("group");
    
        // fixedWithRespectTo is optional, so only the vector and the date are required.
        PropertyInvalidException.validateNonNull(getFixedVector(), "FixedVector");
        PropertyInvalidException.validateNonNull(getFixedAt(), "FixedAt");
    
        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public VectorEvaluator invoke(final EvaluatorGroup group)
            {
                return VectorFixedAtJulianDate.this.createEvaluator(group);
            }
        });
    }
    
    @Nonnull
    private VectorEvaluator createEvaluator(@Nonnull final EvaluatorGroup evaluatorGroup)
    {
        VectorEvaluator vectorEvaluator;
        // With no axes given, the vector's own evaluator is used, so its value stays in whatever
        // axes it is defined in at the fixing date.
        if (getFixedWithRespectTo() == null)
        {
            vectorEvaluator = getFixedVector().getEvaluator(evaluatorGroup);
        }
        else
        {
            // Otherwise the vector is observed in fixedWithRespectTo, and its defined-in axes
            // become those axes.
            vectorEvaluator = GeometryTransformer.observeVector(getFixedVector(), getFixedWithRespectTo(), evaluatorGroup);
        }
        ValueEvaluator<JulianDate> valueEvaluator = getFixedAt().getEvaluator(evaluatorGroup);
        // Not passed through simplifyIfNotTimeVarying. This evaluator always reports time-varying,
        // so it would not collapse anyway.
        return new VectorEvaluatorAtDateValue(vectorEvaluator, valueEvaluator, evaluatorGroup);
    }

    /**
     * Ignores the requested date and always evaluates the base vector at the date produced by the
     * date evaluator.
     */
    private static final class VectorEvaluatorAtDateValue extends VectorEvaluator
    {
        public VectorEvaluatorAtDateValue(@Nonnull final VectorEvaluator vectorEvaluator, @Nonnull final ValueEvaluator<JulianDate> dateEvaluator, @Nonnull final EvaluatorGroup group)
        {
            super(group);
            if (vectorEvaluator == null)
            {
                throw new ArgumentNullException("vectorEvaluator");
            }
            if (dateEvaluator == null)
            {
                throw new ArgumentNullException("dateEvaluator");
            }
            m_baseEvaluator = vectorEvaluator;
            m_date = dateEvaluator;
        }

        @Override
        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull final JulianDate date, final int order)
        {
            // The date is re-evaluated on every call, so a change in fixedAt shows up without
            // rebuilding the evaluator. The held vector never changes, so any derivatives
            // returned are zero.
            Motion1<Cartesian> motion = m_baseEvaluator.evaluate(m_date.evaluate(), 0);
            if (order < 1)
            {
                return motion;
            }
            Cartesian[] values = new Cartesian[order + 1];
            values[0] = motion.getValue();
            for (int i = 1; i <= order; i++)
            {
                values[i] = Cartesian.getZero();
            }
            return new Motion1<Cartesian>(values);
        }

        @Override
        public boolean getIsThreadSafe()
        {
            // Both evaluators run on each call, so both must be thread-safe.
            return m_baseEvaluator.getIsThreadSafe() && m_date.getIsThreadSafe();
        }

        /**
         * References are copied first, then remapped together through the copy context.
         */
        private VectorEvaluatorAtDateValue(@Nonnull final VectorEvaluatorAtDateValue source, @Nonnull final CopyContext copyContext)
        {
            super(source, copyContext);
            m_baseEvaluator = source.m_baseEvaluator;
            m_date = source.m_date;
            updateEvaluatorReferences(copyContext);
        }

        @Override
        public Object clone(final CopyContext copyContext)
        {
            return new VectorEvaluatorAtDateValue(this, copyContext);
        }

        /**
         * Both owned evaluators are closed only on an explicit dispose, and only once.
         */
        @Override
        protected void dispose(final boolean disposing)
        {
            if (disposing && !m_isDisposed)
            {
                m_isDisposed = true;
                m_date.close();
                m_baseEvaluator.close();
            }
        }
        
        /**
         * Availability depends only on the fixing date, not the requested one.
         */
        @Override
        public boolean isAvailable(@Nonnull final JulianDate date)
        {
            return m_baseEvaluator.isAvailable(m_date.evaluate());
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection timeIntervals)
        {
            // All or nothing: if the base vector is available at the fixing date, every requested
            // interval is available. Otherwise none is.
            JulianDate now = m_date.evaluate();
            if (m_baseEvaluator.isAvailable(now))
            {
                return timeIntervals;
            }
            else
            {
                return TimeIntervalCollection.getEmpty();
            }
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext copyContext)
        {
            m_baseEvaluator = copyContext.updateReference(m_baseEvaluator);
            m_date = copyContext.updateReference(m_date);
        }

        /**
         * Always true, because the fixing date can change between calls. This also stops
         * simplification into a fixed vector.
         */
        @Override
        public boolean getIsTimeVarying()
        {
            return true;
        }

        /**
         * The defined-in axes are those of the base evaluator: the vector's own axes, or
         * fixedWithRespectTo when set.
         */
        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals()
        {
            return m_baseEvaluator.getDefinedInIntervals();
        }

        private boolean m_isDisposed;
        private ValueEvaluator<JulianDate> m_date;
        private VectorEvaluator m_baseEvaluator;
    }
}
