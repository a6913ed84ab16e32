package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Converter;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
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
 * Axes that observes another axes in a {@link Point}'s axes,
 * typically changing over time.
 * For example, what is the orientation of the Earth as observed in the view of the Satellite along its motion?
 */
public class AxesInPointsAxes extends Axes
{
    private Axes m_axesToObserve;

    private Point m_point;

    /**
     * Initializes a new instance of this class.
     */
    public AxesInPointsAxes()
    {
    }

    /**
     * Initializes a new instance of this class with the given values.
     * @param axesToObserve         The axes in which to determine the orientation
     * @param point                 The point in whose axes to observe the other axes.
     */
    public AxesInPointsAxes(Axes axesToObserve, Point point)
    {
        // A PointRoot is refused with the no-transformation message.
        if (point instanceof PointRoot)
        {
            throw new ArgumentException(Localization.getPointRootNoTransformation(), "point");
        }

        m_axesToObserve = axesToObserve;
        m_point = point;
    }

    /**
     * Initializes a new instance of this class by copying the specified instance.
     *
     * @param source The object from which to copy.
     * @param context A {@link CopyContext} that can be used to determine how to copy the object.
     */
    protected AxesInPointsAxes(@Nonnull AxesInPointsAxes source, @Nonnull CopyContext context)
    {
        super(source, context);
        m_axesToObserve = context.updateReference(source.m_axesToObserve);
        m_point = context.updateReference(source.m_point);
    }

    /**
     * Clones this object as an {@link Object} type.
     *
     * @return A copy of this instance.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new AxesInPointsAxes(this, context);
    }

    /**
     * Returns a value that determines whether the definition of another object is
     * the same as the definition of this object.
     *
     * @param obj The object to compare the definitions.
     * @return True if the definitions are the same; otherwise false.
     */
    @Override
    protected final boolean checkForSameDefinition(Axes obj)
    {
        AxesInPointsAxes castedObj = obj instanceof AxesInPointsAxes ? (AxesInPointsAxes)obj : null;
        return (castedObj != null) &&
                areSameDefinition(m_axesToObserve, castedObj.m_axesToObserve) &&
                areSameDefinition(m_point, castedObj.m_point) &&
                checkForSameDefinition(castedObj);
    }

    /**
     * Determines whether the definition of this instance is the same as another.
     * If the same, then this obj may be replaced by the other obj when doing DefinitionalObject transformation.
     *
     * @param obj The other obj
     * @return Whether this obj has the same definition as the other.
     */
    protected boolean checkForSameDefinition(AxesInPointsAxes obj)
    {
        return (obj != null) && obj.getClass() == AxesInPointsAxes.class;
    }

    /**
     * Computes this object's definitional hash code. It should be consistent,
     * regardless of whether this object is frozen or not.
     *
     * @return The definitional hash code.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        return HashCode.combine(
             188903375,
             super.computeCurrentDefinitionHashCode(),
             DefinitionalObject.getDefinitionHashCode(m_axesToObserve),
             DefinitionalObject.getDefinitionHashCode(m_point));
    }

    /**
     * Calls the enumerate method of the {@link DependencyEnumerator}
     * on each dependency.
     * @param enumerator The {@link DependencyEnumerator} to use to enumerate dependencies.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);

        enumerator.enumerate(m_axesToObserve);
        enumerator.enumerate(m_point);
    }

    /**
     * Gets the axes to observe in the point's axes.
     */
    public final Axes getAxesToObserve()
    {
        return m_axesToObserve;
    }

    /**
     * Sets the axes to observe in the point's axes.
     */
    public final void setAxesToObserve(Axes value)
    {
        throwIfFrozen();
        m_axesToObserve = value;
    }

    /**
     * Gets the point in whose axes {@link #getAxesToObserve() the observed axes} are viewed.
     */
    public final Point getPoint()
    {
        return m_point;
    }

    /**
     * Sets the point in whose axes {@link #getAxesToObserve() the observed axes} are viewed.
     */
    public final void setPoint(Point value)
    {
        throwIfFrozen();
        m_point = value;
    }

    /**
     * Gets an evaluator that contains the logic to efficiently evaluate
     * an object at a provided date.
     *
     * @return The new evaluator.
     */
    @Override
    public AxesEvaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        PropertyInvalidException.validateNonNull(getPoint(), "Point");
        PropertyInvalidException.validateNonNull(getAxesToObserve(), "AxesToObserve");

        // The callback is bound to this instance, so createEvaluator reads the point and axes
        // through the getters when the group invokes it.
        return group.createEvaluator(new EvaluatorGroup.Callback0<AxesEvaluator>(this, "createEvaluator", EvaluatorGroup.class)
        {
            public AxesEvaluator invoke(EvaluatorGroup g) {
                return AxesInPointsAxes.this.createEvaluator(g);
            }
        });
    }

    @Nonnull
    private AxesEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        Axes axesToObserve = GeometryTransformer.Advanced.unwrap(getAxesToObserve());
        // The point evaluator is used here only to read its defined-in intervals. The group is
        // then told to forget it as a dependency.
        PointEvaluator pointEvaluator = getPoint().getEvaluator(group);
        group.forgetDependency(pointEvaluator);

        TimeIntervalCollection1<Axes> definedIn = new TimeIntervalCollection1<Axes>();
        TimeIntervalCollection1<AxesEvaluator> axesEvaluators = new TimeIntervalCollection1<AxesEvaluator>();
        // One AxesInAxes evaluator is built for each interval of the point's reference frame. For
        // example, a point defined in frame F1 on [t0, t1) and in F2 on [t1, t2) yields two
        // evaluators. Each observes axesToObserve in its own frame's axes and reports those axes
        // as its defined-in value.
        for (TimeInterval1<ReferenceFrame> i : pointEvaluator.getDefinedInIntervals())
        {
            Axes pointAxes = i.getData().getAxes();

            Axes pointInAxesToObserve = new AxesInAxes(axesToObserve, pointAxes);

            // definedIn and axesEvaluators are filled from the same interval, so their intervals
            // stay aligned one to one.
            definedIn.add(i.changeData(pointAxes));
            axesEvaluators.add(i.changeData(pointInAxesToObserve.getEvaluator(group)));
        }

        return new Evaluator(group, definedIn, axesEvaluators);
    }


    private static final class Evaluator extends AxesEvaluator
    {
        @Nonnull
        private TimeIntervalCollection1<Axes> m_definedIn;

        @Nonnull
        private TimeIntervalCollection1<AxesEvaluator> m_evaluators;

        private boolean m_isDisposed;

        public Evaluator(
            @Nonnull EvaluatorGroup group,
            @Nonnull TimeIntervalCollection1<Axes> definedIn,
            @Nonnull TimeIntervalCollection1<AxesEvaluator> evaluators)
        {
            super(group);

            if (definedIn == null)
            {
                throw new ArgumentNullException("definedIn");
            }

            if (evaluators == null)
            {
                throw new ArgumentNullException("evaluators");
            }

            m_definedIn = definedIn;
            m_evaluators = evaluators;
        }

        private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context)
        {
            super(source, context);
            // Defined-in axes are mapped through the context, so a copy points to copied axes
            // wherever the context supplies them.
            m_definedIn = source.m_definedIn.convertData(
                new Converter<Axes, Axes>() {
                    public Axes invoke(Axes value) {
                        return context.updateReference(value);
                    }
                });
            // The source collection is assigned first so that updateEvaluatorReferences can map
            // its evaluators through the context.
            m_evaluators = source.m_evaluators;
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext context)
        {
            m_evaluators = m_evaluators.convertData(
                new Converter<AxesEvaluator, AxesEvaluator>() {
                    public AxesEvaluator invoke(AxesEvaluator value) {
                        return context.updateReference(value);
                    }
                });
        }

        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        protected void dispose(boolean disposing)
        {
            if (!m_isDisposed && disposing)
            {
                m_isDisposed = true;
                for (TimeInterval1<AxesEvaluator> e : m_evaluators)
                {
                    e.getData().close();
                }
            }
        }

        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeline)
        {
            TimeIntervalCollection result = new TimeIntervalCollection();
            for (TimeInterval1<AxesEvaluator> i : m_evaluators)
            {
                // Each child's availability is clipped to the interval in which the point uses
                // that frame.
                TimeIntervalCollection c = i.getData().getAvailabilityIntervals(timeline).intersect(
                    i.removeData());
                result.add(c);
            }

            return result;
        }

        public boolean isAvailable(@Nonnull JulianDate date)
        {
            // With a single evaluator the date is not checked against its interval, which matches
            // findEvaluator.
            if (m_evaluators.size() == 1)
            {
                return m_evaluators.get(0).getData().isAvailable(date);
            }
            else
            {
                TimeInterval1<AxesEvaluator> interval = m_evaluators.findIntervalContainingDate(date);
                return (interval != null) && interval.getData().isAvailable(date);
            }
        }

        public boolean getIsTimeVarying()
        {
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_evaluators);
        }

        public boolean getIsThreadSafe()
        {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_evaluators);
        }

        public TimeIntervalCollection1<Axes> getDefinedInIntervals()
        {
            // This returns the per-interval axes built in createEvaluator, unlike the constant
            // defined-in of AxesInAxes.
            return m_definedIn;
        }

        @Nonnull
        public UnitQuaternion evaluate(@Nonnull JulianDate date)
        {
            return findEvaluator(date).evaluate(date);
        }

        @Nonnull
        public Motion2<UnitQuaternion, Cartesian> evaluate(@Nonnull JulianDate date, int motionDerivatives)
        {
            return findEvaluator(date).evaluate(date, motionDerivatives);
        }

        private AxesEvaluator findEvaluator(@Nonnull JulianDate date)
        {
            if (m_evaluators.size() == 1)
            {
                // With a single evaluator, use it regardless of the date.
                return m_evaluators.get(0).getData();
            }
            else
            {
                TimeInterval1<AxesEvaluator> interval = m_evaluators.findIntervalContainingDate(date);
                // With several intervals, a date in no interval is not expected here. Callers
                // should check isAvailable first.
                assert interval != null : "interval != null";
                return interval.getData();
            }
        }
    }
}
