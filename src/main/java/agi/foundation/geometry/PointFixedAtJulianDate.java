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
 * Represents a point that is fixed at the position another point has at a specific date.
 * The date is specified using a {@link ValueDefinition} of {@link JulianDate}, so it can be
 * a fixed Julian date or any other value definition that evaluates to a date.
 * <p>
 * If a reference frame is given, the fixed point is observed in that frame; otherwise the
 * fixed point's own evaluator is used.
 * </p>
 */
public class PointFixedAtJulianDate extends Point
{
    private Point m_fixedPoint;
    private ReferenceFrame m_fixedWithRespectTo;
    private ValueDefinition<JulianDate> m_fixedAt;

    public PointFixedAtJulianDate()
    {
        // FixedPoint stays null here, so getEvaluator rejects this object until a point is set.
        m_fixedAt = ValueDefinition.toValueDefinition(new JulianDate());
    }

    /**
     * Point fixed at a certain date
     * @param fixedPoint The point to fix at a certain date
     * @param fixedAt The julian date at which to fix the point.  The value can be a
     *         fixed date or other way of expressing time.
     * @category Constructor
     */
    public PointFixedAtJulianDate(Point fixedPoint,
            ValueDefinition<JulianDate> fixedAt)
    {
        m_fixedPoint = fixedPoint;
        m_fixedAt = fixedAt;
    }

    /**
     * Point fixed at a certain date
     * @param fixedPoint The point to fix at a certain date
     * @param fixedWithRespectTo The reference frame in which to observe the fixed point. If null, the
     * referenced point's own evaluator is used. See
     * GeometryTransformer.observePoint for more details.
     * @param fixedAt The julian date at which to fix the point.  The value can be a
     *         fixed date or other way of expressing time.
     * @category Constructor
     */
    public PointFixedAtJulianDate(Point fixedPoint,
            ReferenceFrame fixedWithRespectTo, ValueDefinition<JulianDate> fixedAt)
    {
        m_fixedPoint = fixedPoint;
        m_fixedWithRespectTo = fixedWithRespectTo;
        m_fixedAt = fixedAt;
    }

    /**
     * Clone Constructor.
     * @param context Copy context.
     * @param original The original to clone.
     * @category Constructor
     */
    protected PointFixedAtJulianDate(@Nonnull PointFixedAtJulianDate original, @Nonnull CopyContext context)
    {
        super(original, context);

        // Every reference goes through the copy context, so a copied object graph stays
        // consistently remapped.
        m_fixedPoint = context.updateReference(original.m_fixedPoint);
        m_fixedWithRespectTo = context.updateReference(original.m_fixedWithRespectTo);
        m_fixedAt = context.updateReference(original.m_fixedAt);
    }

    @Override
    public Object clone(CopyContext context)
    {
        return new PointFixedAtJulianDate(this, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean checkForSameDefinition(Point other)
    {
        // Objects of any other type give null here and so never compare as the same definition.
        PointFixedAtJulianDate typedOther = other instanceof PointFixedAtJulianDate
                ? (PointFixedAtJulianDate) other : null;

        // Compares the same three fields that the hash code and enumerateDependencies cover. The
        // typed overload runs last, so exact-class rules apply only after the fields match.
        return (typedOther != null
                && areSameDefinition(m_fixedAt, typedOther.m_fixedAt)
                && areSameDefinition(m_fixedPoint, typedOther.m_fixedPoint)
                && areSameDefinition(m_fixedWithRespectTo, typedOther.m_fixedWithRespectTo)
                && checkForSameDefinition(typedOther));
    }

    /**
     * Checks whether another instance of this type has the same definition.
     * @param other The other instance.
     * @return true if the definitions are the same.
     */
    protected boolean checkForSameDefinition(@Nullable PointFixedAtJulianDate other)
    {
        // Requires the exact class, so a subclass never matches this type unless it overrides this
        // method to compare its own state.
        return (other != null && other.getClass() == PointFixedAtJulianDate.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Must combine the same fields compared in checkForSameDefinition, so equal definitions
        // hash equally.
        return HashCode.combine(
                149254767,
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(m_fixedAt),
                DefinitionalObject.getDefinitionHashCode(m_fixedPoint),
                DefinitionalObject.getDefinitionHashCode(m_fixedWithRespectTo));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        // Every field that affects evaluation is enumerated, including the optional frame.
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_fixedPoint);
        enumerator.enumerate(m_fixedWithRespectTo);
        enumerator.enumerate(m_fixedAt);
    }

    /**
     * The point to fix at a certain date 
     * @return Point
     * @category Property
     */
    public final Point getFixedPoint()
    {
        return m_fixedPoint;
    }

    /**
     * @undocumented
     */
    public final void setFixedPoint(Point value)
    {
        // Checked before assignment, so a frozen object is never partly changed.
        this.throwIfFrozen();
        m_fixedPoint = value;
    }

    /**
     * The reference frame in which to observe the fixed point. If null, the referenced point's
     * own evaluator is used.  See GeometryTransformer.observePoint(Point,ReferenceFrame)
     * for more details.
     * @return ReferenceFrame
     * @category Property
     */
    public final ReferenceFrame getFixedWithRespectTo()
    {
        return m_fixedWithRespectTo;
    }

    /**
     * @undocumented
     */
    public final void setFixedWithRespectTo(ReferenceFrame value)
    {
        this.throwIfFrozen();
        m_fixedWithRespectTo = value;
    }

    /**
     * The julian date at which to fix the point.  The value can be a
     * fixed date or other way of expressing time.
     * @return ValueDefinition
     * @category Property
     */
    public final ValueDefinition<JulianDate> getFixedAt()
    {
        return m_fixedAt;
    }

    /**
     * @undocumented
     */
    public final void setFixedAt(ValueDefinition<JulianDate> value)
    {
        this.throwIfFrozen();
        m_fixedAt = value;
    }

    /**
     * Builds a PointEvaluator, a high-performance evaluator interface.
     * @param group The group being used to construct evaluators, which provides
     *          evaluator caching and performance enhancements.
     * @return PointEvaluator
     * @category Method
     */
    @Override
    public PointEvaluator getEvaluator(EvaluatorGroup group)
    {
        // Checks run before the group is asked for an evaluator, so a missing property fails in
        // the caller. FixedWithRespectTo is not checked because null is allowed.
        if (group == null) { throw new ArgumentNullException("group"); }

        PropertyInvalidException.validateNonNull(this.getFixedPoint(), "FixedPoint");
        PropertyInvalidException.validateNonNull(this.getFixedAt(), "FixedAt");

        return group
                .createEvaluator(new EvaluatorGroup.Callback0<PointEvaluator>(this,
                        "createEvaluator", EvaluatorGroup.class)
                {
                    @Override
                    public PointEvaluator invoke(EvaluatorGroup innerGroup)
                    {
                        return PointFixedAtJulianDate.this.createEvaluator(innerGroup);
                    }
                });
    }

    @Nonnull
    private final PointEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        PointEvaluator pointEvaluator;

        // With no frame, results are in whatever frames the fixed point itself is defined in. With
        // a frame, they are observed in that frame.
        if (this.getFixedWithRespectTo() == null)
        {
            pointEvaluator = this.getFixedPoint().getEvaluator(group);
        }
        else
        {
            pointEvaluator = GeometryTransformer.observePoint(this.getFixedPoint(), this.getFixedWithRespectTo(),
                    group);
        }

        // Both evaluators come from the same group and are owned by the wrapper, which closes them
        // on dispose.
        ValueEvaluator<JulianDate> dateEvaluator = this.getFixedAt().getEvaluator(group);

        return new PointEvaluatorAtDateValue(pointEvaluator, dateEvaluator, group);
    }

    /**
     * Ignores the requested date: every call evaluates the wrapped point at the date given by the
     * date evaluator.
     */
    private final static class PointEvaluatorAtDateValue extends PointEvaluator
    {
        private PointEvaluator m_baseEvaluator;
        private ValueEvaluator<JulianDate> m_date;
        private boolean m_isDisposed;

        public PointEvaluatorAtDateValue(@Nonnull PointEvaluator pointEvaluator,
                @Nonnull ValueEvaluator<JulianDate> dateEvaluator, @Nonnull EvaluatorGroup group)
        {
            super(group);

            if (pointEvaluator == null) { throw new ArgumentNullException("pointEvaluator"); }
            if (dateEvaluator == null) { throw new ArgumentNullException("dateEvaluator"); }

            m_baseEvaluator = pointEvaluator;
            m_date = dateEvaluator;
        }

        private PointEvaluatorAtDateValue(@Nonnull PointEvaluatorAtDateValue original,
                @Nonnull CopyContext context)
        {
            super(original, context);
            // References are copied first and then remapped by updateEvaluatorReferences, so the
            // copy and later group updates share one remapping path.
            m_baseEvaluator = original.m_baseEvaluator;
            m_date = original.m_date;

            this.updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            m_baseEvaluator = context.updateReference(m_baseEvaluator);
            m_date = context.updateReference(m_date);
        }

        /**
         * Any requested date gives the same result. The held position never changes, so any
         * derivatives returned are zero.
         */
        @Override
        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int derivativeCount)
        {
            // the input date is ignored; the point is evaluated at the fixed date
            Motion1<Cartesian> motion = m_baseEvaluator.evaluate(m_date.evaluate(), 0);
            if (derivativeCount < 1)
            {
                return motion;
            }
            Cartesian[] values = new Cartesian[derivativeCount + 1];
            values[0] = motion.getValue();
            for (int i = 1; i <= derivativeCount; i++)
            {
                values[i] = Cartesian.getZero();
            }
            return new Motion1<Cartesian>(values);
        }

        @Override
        public boolean getIsThreadSafe()
        {
            // Thread-safe only if both the point and date evaluators are.
            return m_baseEvaluator.getIsThreadSafe() && m_date.getIsThreadSafe();
        }

        @Override
        public Object clone(CopyContext context)
        {
            return new PointEvaluatorAtDateValue(this, context);
        }

        /**
         * @undocumented
         */
        @Override
        protected void dispose(boolean isDisposing)
        {
            // The flag makes dispose run once; the date evaluator is closed before the point
            // evaluator.
            if (isDisposing && !m_isDisposed)
            {
                m_isDisposed = true;
                m_date.close();
                m_baseEvaluator.close();
            }
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate julianDate)
        {
            // the input date is ignored; availability is checked at the fixed date
            return m_baseEvaluator.isAvailable(m_date.evaluate());
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(
                TimeIntervalCollection defaultIntervalsIfNotProvided)
        {
            // available everywhere if the base point is available at the fixed date, otherwise nowhere
            JulianDate date = m_date.evaluate();
            // All-or-nothing: either every default interval or the empty collection, decided by
            // availability at the fixed date.
            if (m_baseEvaluator.isAvailable(date))
            {
                return defaultIntervalsIfNotProvided;
            }
            return TimeIntervalCollection.getEmpty();
        }

        @Override
        public boolean getIsTimeVarying()
        {
            // Always reported as time-varying, whatever the wrapped evaluators report.
            return true;
        }

        @Override
        public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals()
        {
            // the FixedAt date does not get incorporated into the definedIn intervals
            return m_baseEvaluator.getDefinedInIntervals();
        }
    }
}
