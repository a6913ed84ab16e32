/*
 * Expresses one point in whichever reference frame another point, the frame owner, is defined in
 * at each date. Building an evaluator unwraps the observed point and reads the frame owner's
 * defined-in intervals. It then creates a PointInReferenceFrame evaluator for each frame. A single
 * frame yields that evaluator directly; several frames are combined in the nested Evaluator, which
 * hands each call to the evaluator whose interval contains the requested date. Both points must be
 * set before getEvaluator is called, and the setters throw once the object is frozen.
 */
package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Converter;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval1;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * Expresses a point in the reference frame(s) in which another point, the FrameOwner, is defined.
 * This is similar to observing a point in a ReferenceFrame, except that the frame is taken
 * from the defined-in intervals of another point.
 */
public class PointInPointsFrame extends Point
{
    /**
     * The point whose position is expressed; it stays null after the default constructor until
     * setObservedPoint is called.
     */
    private Point m_point;
    /**
     * Supplies only its defined-in frames, never its position; it stays null after the default
     * constructor until setFrameOwner is called.
     */
    private Point m_frameOwner;

    /**
     * Piecewise evaluator: each interval holds the evaluator for the observed point in the frame
     * the owner uses over that span.
     */
    private static final class Evaluator extends PointEvaluator
    {
        /**
         * Holds the same interval bounds as m_evaluators, with each interval carrying the frame
         * instead of the evaluator.
         */
        @Nonnull
        private TimeIntervalCollection1<ReferenceFrame> m_definedIn;
        @Nonnull
        private TimeIntervalCollection1<PointEvaluator> m_evaluators;
        private boolean m_isDisposed;

        public Evaluator(@Nonnull EvaluatorGroup group,
                @Nonnull TimeIntervalCollection1<ReferenceFrame> definedIn,
                @Nonnull TimeIntervalCollection1<PointEvaluator> pointEvaluators)
        {
            super(group);

            if (definedIn == null) { throw new ArgumentNullException("definedIn"); }
            if (pointEvaluators == null) { throw new ArgumentNullException("evaluators"); }

            m_definedIn = definedIn;
            m_evaluators = pointEvaluators;
        }

        @Override
        public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals()
        {
            return m_definedIn;
        }

        @Override
        @Nonnull
        public Cartesian evaluate(
                @Nonnull JulianDate date)
        {
            return findEvaluator(date).evaluate(date);
        }

        @Override
        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate date,
                int derivativeCount)
        {
            return findEvaluator(date).evaluate(date, derivativeCount);
        }

        /**
         * With exactly one entry, that evaluator is returned for any date, even one outside its
         * interval. Otherwise the date must fall inside one of the intervals, and the assert
         * states that precondition. For example, with two intervals carrying frames F1 and F2, a
         * date in the second interval selects the F2 evaluator.
         */
        private final PointEvaluator findEvaluator(
                @Nonnull JulianDate date)
        {
            if (m_evaluators.size() == 1)
            {
                return m_evaluators.get(0).getData();
            }
            TimeInterval1<PointEvaluator> interval = m_evaluators
                    .findIntervalContainingDate(date);
            assert interval != null : "interval != null";
            return interval.getData();
        }

        /**
         * Frames are remapped here through the context, while the evaluators are copied as they
         * are and then remapped by updateEvaluatorReferences. This lets cloning and a later
         * reference update share one remapping path.
         */
        private Evaluator(@Nonnull Evaluator other, @Nonnull final CopyContext context)
        {
            super(other, context);

            m_definedIn = other.m_definedIn.convertData(new Converter<ReferenceFrame, ReferenceFrame>()
            {
                @Override
                public ReferenceFrame invoke(ReferenceFrame value)
                {
                    return context.updateReference(value);
                }
            });
            m_evaluators = other.m_evaluators;

            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext context)
        {
            m_evaluators = m_evaluators.convertData(new Converter<PointEvaluator, PointEvaluator>()
            {
                @Override
                public PointEvaluator invoke(
                        PointEvaluator value)
                {
                    return context.updateReference(value);
                }
            });
        }

        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean isDisposing)
        {
            // The flag makes a repeated dispose a no-op, so each child evaluator is closed only
            // once.
            if (!m_isDisposed && isDisposing)
            {
                m_isDisposed = true;

                for (TimeInterval1<PointEvaluator> interval : m_evaluators)
                {
                    interval.getData().close();
                }
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(
                TimeIntervalCollection defaultIntervalsIfNotProvided)
        {
            // Each child's availability is clipped to its own interval by intersecting with the
            // interval stripped of its data, and the clipped pieces are added together. For
            // example, a child available over the whole default span but owning only the interval
            // from t1 to t2 adds just the span from t1 to t2.
            TimeIntervalCollection intervals = new TimeIntervalCollection();

            for (TimeInterval1<PointEvaluator> interval : m_evaluators)
            {
                intervals
                        .add(interval.getData()
                                .getAvailabilityIntervals(defaultIntervalsIfNotProvided)
                                .intersect(interval.removeData()));
            }

            return intervals;
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate julianDate)
        {
            // Uses the same single-entry shortcut as findEvaluator. With several intervals, a date
            // outside all of them gives a null interval and therefore false.
            if (m_evaluators.size() == 1)
            {
                return m_evaluators.get(0).getData().isAvailable(julianDate);
            }
            TimeInterval1<PointEvaluator> interval = m_evaluators
                    .findIntervalContainingDate(julianDate);

            return (interval != null)
                    && interval.getData().isAvailable(julianDate);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            // The evaluator counts as time-varying if any child is, and as thread-safe only if
            // every child is.
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_evaluators);
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_evaluators);
        }
    }

    public PointInPointsFrame()
    {
    }

    /**
     * Constructor.
     * @param point The Point expressed in the frame of the frame owner.
     * @param frameOwner The Point whose defined-in reference frames are used to express the
     *            primary Point.  Must not be a PointRoot.
     * @category Constructor
     */
    public PointInPointsFrame(Point point, Point frameOwner)
    {
        // A PointRoot frame owner is rejected here with an ArgumentException that carries a
        // localized message.
        if (frameOwner instanceof PointRoot)
        {
            throw new ArgumentException(
                    Localization.getPointRootNoTransformation(), "frameOwner");
        }

        m_frameOwner = frameOwner;
        m_point = point;
    }

    /**
     * Clone Constructor.
     * @param context Copy context.
     * @param original The original to clone.
     * @category Constructor
     */
    protected PointInPointsFrame(@Nonnull PointInPointsFrame original, @Nonnull CopyContext context)
    {
        super(original, context);

        // Both points are remapped through the copy context, so a deep copy refers to the copied
        // points rather than the originals.
        m_point = context.updateReference(original.m_point);
        m_frameOwner = context.updateReference(original.m_frameOwner);
    }

    @Override
    public Object clone(CopyContext context)
    {
        return new PointInPointsFrame(this, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean checkForSameDefinition(Point other)
    {
        PointInPointsFrame typedOther = other instanceof PointInPointsFrame
                ? (PointInPointsFrame) other : null;

        // Compares the frame owner and observed point by definition, then defers to the typed
        // overload. That overload accepts only an exact PointInPointsFrame, so subclasses must
        // override it to compare equal.
        return (typedOther != null
                && areSameDefinition(m_frameOwner, typedOther.m_frameOwner)
                && areSameDefinition(m_point, typedOther.m_point)
                && checkForSameDefinition(typedOther));
    }

    /**
     * Checks whether another instance of this type has the same definition.
     * @param other The other instance.
     * @return true if the definitions are the same.
     */
    protected boolean checkForSameDefinition(PointInPointsFrame other)
    {
        return (other != null && other.getClass() == PointInPointsFrame.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Combines a type-specific constant, the base hash and the definition hashes of the same
        // two fields that checkForSameDefinition compares. This keeps equal definitions hashing
        // alike.
        return HashCode.combine(
                -1163070644,
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(m_frameOwner),
                DefinitionalObject.getDefinitionHashCode(m_point));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);

        // Both points are reported as dependencies of the definition, even though the built
        // evaluator forgets its dependency on the frame owner's evaluator.
        enumerator.enumerate(m_frameOwner);
        enumerator.enumerate(m_point);
    }

    /**
     * The Point expressed in the frame of the frame owner.
     * @return Point
     * @category Property
     */
    public final Point getObservedPoint()
    {
        return m_point;
    }

    /**
     * @undocumented
     */
    public final void setObservedPoint(Point value)
    {
        this.throwIfFrozen();
        m_point = value;
    }

    /**
     * The Point whose defined-in reference frames are used to express the primary point.
     * @return Point
     * @category Property
     */
    public final Point getFrameOwner()
    {
        return m_frameOwner;
    }

    /**
     * @undocumented
     */
    public final void setFrameOwner(Point value)
    {
        this.throwIfFrozen();
        m_frameOwner = value;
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
        if (group == null) { throw new ArgumentNullException("group"); }

        // Validation happens before the group callback runs, so a missing point fails here instead
        // of inside evaluator creation.
        PropertyInvalidException.validateNonNull(this.getFrameOwner(), "FrameOwner");
        PropertyInvalidException.validateNonNull(this.getObservedPoint(), "ObservedPoint");

        // The group invokes the callback to build the evaluator and passes in the group to use for
        // nested evaluators.
        return group
                .createEvaluator(new EvaluatorGroup.Callback0<PointEvaluator>(this,
                        "createEvaluator", EvaluatorGroup.class)
                {
                    @Override
                    public PointEvaluator invoke(EvaluatorGroup innerGroup)
                    {
                        return PointInPointsFrame.this.createEvaluator(innerGroup);
                    }
                });
    }

    @Nonnull
    private final PointEvaluator createEvaluator(
            @Nonnull EvaluatorGroup group)
    {
        // The unwrapped point, not the stored one, is what gets placed into each
        // PointInReferenceFrame below.
        Point pointToObserve = GeometryTransformer.Advanced.unwrap(this.getObservedPoint());

        PointEvaluator frameOwnerEvaluator = this.getFrameOwner().getEvaluator(group);

        // only the frame owner's defined-in intervals are used, so it is not kept as a dependency
        group.forgetDependency(frameOwnerEvaluator);
        TimeIntervalCollection1<ReferenceFrame> definedIn = frameOwnerEvaluator
                .getDefinedInIntervals();

        // With one frame, the PointInReferenceFrame evaluator is returned directly, with no
        // piecewise wrapper. A size of zero takes the else branch and builds an Evaluator with no
        // intervals.
        if (definedIn.size() == 1)
        {
            // constant case
            return new PointInReferenceFrame(pointToObserve, definedIn.get(0).getData()).getEvaluator(
                    group);
        }
        else
        {
            TimeIntervalCollection1<ReferenceFrame> actualDefinedInIntervals = new TimeIntervalCollection1<ReferenceFrame>();
            TimeIntervalCollection1<PointEvaluator> evaluators = new TimeIntervalCollection1<PointEvaluator>();
            // changeData keeps each interval's bounds and swaps the frame for its evaluator, so
            // both collections line up interval by interval. For example, an owner defined in F1
            // and then F2 gives two evaluators over the same two spans.
            for (TimeInterval1<ReferenceFrame> interval : definedIn)
            {
                PointEvaluator evaluator = new PointInReferenceFrame(pointToObserve, interval.getData()).getEvaluator(group);
                actualDefinedInIntervals.add(interval);
                evaluators.add(interval.changeData(evaluator));
            }

            // The rebuilt defined-in collection becomes this evaluator's reported defined-in
            // intervals.
            return new Evaluator(group, actualDefinedInIntervals, evaluators);
        }
    }
}
