package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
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
 * Expresses a vector in the axes defined by a second vector.
 */
public class VectorInVectorsAxes extends Vector
{
    private Vector m_vector;
    private Vector m_axesOwner;

    /**
     * Initializes a new instance of the {@link VectorInVectorsAxes} type.
     */
    public VectorInVectorsAxes()
    {
    }

    /**
     * Initializes a new instance of the {@code agi.foundation.geometry.VectorInVectorsAxes} type that expresses
     * a Vector's value in the axes defined by Another Vector.
     *
     * @param vector
     * The {@code agi.foundation.geometry.Vector} whose value will be returned.
     *
     * @param axesOwner
     * The {@code agi.foundation.geometry.Vector} whose axes we will be using to express the Vector's value.
     */
    public VectorInVectorsAxes(Vector vector, Vector axesOwner)
    {
        // Either vector may be null here; getEvaluator reports a null one.
        m_axesOwner = axesOwner;
        m_vector = vector;
    }

    /**
     * Initializes a new instance of this class that is a copy of another instance
     * of this class.
     *
     * @param vectorInVectorsAxes
     * The vector to copy.
     *
     * @param context
     * A {@code CopyContext} used to establish reference equivalence.
     *
     * @throws NullPointerException
     * The value {@code vectorInVectorsAxes == null}.
     */
    @SuppressWarnings("LeakingThisInConstructor")
    protected VectorInVectorsAxes(@Nonnull VectorInVectorsAxes vectorInVectorsAxes, @Nonnull CopyContext context)
    {
        super(vectorInVectorsAxes, context);
        // References go through the context, so vectors shared within one copy operation stay
        // shared in the copy.
        m_axesOwner = context.updateReference(vectorInVectorsAxes.m_axesOwner);
        m_vector = context.updateReference(vectorInVectorsAxes.m_vector);
    }

    /**
     * Creates a deep copy of this instance.
     *
     * @param context
     * A {@code CopyContext} used to establish reference equivalence.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new VectorInVectorsAxes(this, context);
    }

    /**
     * Determines if this definitional object is definition wise equivalent to another by comparing the values which otherwise constrain
     * reference equality.
     *
     * @param other
     * The other definitional object.
     */
    @Override
    protected final boolean checkForSameDefinition(Vector other)
    {
        // The fields are compared here, and the exact-class test is left to the overload. A
        // subclass overrides that overload to compare its own state.
        VectorInVectorsAxes otherInVectorsAxes = other instanceof VectorInVectorsAxes ? (VectorInVectorsAxes)other : null;
        return (otherInVectorsAxes != null)
            && areSameDefinition(m_vector, otherInVectorsAxes.m_vector)
            && areSameDefinition(m_axesOwner, otherInVectorsAxes.m_axesOwner)
            && checkForSameDefinition(otherInVectorsAxes);
    }

    /**
     * Determines if this definitional object is definition wise equivalent to another by comparing the values which otherwise constrain
     * reference equality.
     *
     * @param other
     * The other definitional object.
     */
    protected boolean checkForSameDefinition(VectorInVectorsAxes other)
    {
        // Exact class match: an instance of a subclass never matches unless the subclass overrides
        // this method.
        return ((other != null) && (other.getClass() == VectorInVectorsAxes.class));
    }

    /**
     * Returns the hash code for this instance.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // This hashes the same two vectors that checkForSameDefinition compares, so equal
        // definitions give equal hash codes.
        return HashCode.combine(189085643, super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_axesOwner),
            DefinitionalObject.getDefinitionHashCode(m_vector));
    }

    /**
     * Walks the tree of dependencies for the current object and calls the
     * provided {@code callback} for each found dependency.
     *
     * @param dependencyEnumerator
     * The {@code DependencyEnumerator} that keeps track
     * of all children found during the traversal.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator dependencyEnumerator)
    {
        super.enumerateDependencies(dependencyEnumerator);
        dependencyEnumerator.enumerate(m_axesOwner);
        dependencyEnumerator.enumerate(m_vector);
    }

    /**
     * Gets the {@code Vector} which is being observed.
     */
    public final Vector getObservedVector()
    {
        return m_vector;
    }

    /**
     * Sets the {@code Vector} which is being observed.
     */
    public final void setObservedVector(Vector value)
    {
        // A frozen instance throws before the field is changed.
        throwIfFrozen();

        m_vector = value;
    }

    /**
     * Gets the {@code Vector} whose axes define the frame in which this vector is defined.
     */
    public final Vector getAxesOwner()
    {
        return m_axesOwner;
    }

    /**
     * Sets the {@code Vector} whose axes define the frame in which this vector is defined.
     */
    public final void setAxesOwner(Vector value)
    {
        throwIfFrozen();

        m_axesOwner = value;
    }

    /**
     * Returns an evaluator that evaluates the vector given access to the time quantities specified in {@code group}.
     *
     * @param group
     * The {@code EvaluatorGroup} that will be given to the returned evaluator.
     *
     * @return
     * The {@code MotionEvaluator} evaluation will provide time-varying values
     * with the interpolation requirements specified in {@code group}.
     *
     * @throws NullPointerException
     * The value {@code group == null}.
     *
     * @throws PropertyInvalidException
     * The {@link #getAxesOwner()} is {@code null}.
     *
     * @throws PropertyInvalidException
     * The {@link #getObservedVector()} is {@code null}.
     */
    @Override
    public VectorEvaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // Both properties are checked before the group runs the callback. A missing vector
        // therefore fails here with PropertyInvalidException rather than during evaluator
        // creation.
        PropertyInvalidException.validateNonNull(getAxesOwner(), "AxesOwner");
        PropertyInvalidException.validateNonNull(getObservedVector(), "ObservedVector");

        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class)
        {
            public VectorEvaluator invoke(EvaluatorGroup group)
            {
                return createEvaluator(group);
            }
        });
    }

    @Nonnull
    private VectorEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        // Every per-interval VectorInAxes wraps this one unwrapped vector, so all intervals share
        // a single source.
        Vector observedVector = GeometryTransformer.Advanced.unwrap(getObservedVector());

        VectorEvaluator axesOwnerEvaluator = getAxesOwner().getEvaluator(group);
        // The axes owner evaluator is read here only for its defined-in intervals and is not kept
        // by the returned evaluator, so the group is told to drop it as a dependency.
        group.forgetDependency(axesOwnerEvaluator);

        // One evaluator of the observed vector per interval of the axes owner's axes.
        TimeIntervalCollection1<Axes> previousDefinedIntervals = axesOwnerEvaluator.getDefinedInIntervals();
        TimeIntervalCollection1<Axes> definedIntervals = new TimeIntervalCollection1<Axes>();
        TimeIntervalCollection1<VectorEvaluator> evaluators = new TimeIntervalCollection1<VectorEvaluator>();
        for (TimeInterval1<Axes> previousDefinedInterval : previousDefinedIntervals)
        {
            Axes axesOwnerAxes = previousDefinedInterval.getData();

            VectorInAxes observedVectorInAxes = new VectorInAxes(observedVector, axesOwnerAxes);

            // The result reports exactly the owner's intervals and axes. Both collections are
            // filled in the same order, so the n-th entries cover the same time span. If the owner
            // has no defined intervals, both stay empty.
            definedIntervals.add(previousDefinedInterval);
            // changeData keeps the interval's bounds and swaps its Axes for an evaluator of the
            // observed vector expressed in those axes.
            evaluators.add(previousDefinedInterval.changeData(observedVectorInAxes.getEvaluator(group)));
        }

        return new Evaluator(group, definedIntervals, evaluators);
    }

    private static final class Evaluator extends VectorEvaluator
    {
        @Nonnull
        private TimeIntervalCollection1<Axes> m_definedIn;
        @Nonnull
        private TimeIntervalCollection1<VectorEvaluator> m_evaluators;
        private boolean m_isDisposed;

        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull TimeIntervalCollection1<Axes> definedIn, @Nonnull TimeIntervalCollection1<VectorEvaluator> evaluators)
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

        private Evaluator(@Nonnull Evaluator other, @Nonnull final CopyContext context)
        {
            super(other, context);
            // Each Axes in the copied intervals goes through the context, so the copy refers to
            // copied axes wherever the context supplies them.
            m_definedIn = other.m_definedIn.convertData(new Converter<Axes, Axes>()
            {
                public Axes invoke(Axes axes)
                {
                    return context.updateReference(axes);
                }
            });

            // The field is set to the source collection first because updateEvaluatorReferences
            // reads m_evaluators and replaces it with the remapped one.
            m_evaluators = other.m_evaluators;

            updateEvaluatorReferences(context);
        }
        
        @Override
        public void updateEvaluatorReferences(final CopyContext context)
        {
            m_evaluators = m_evaluators.convertData(new Converter<VectorEvaluator, VectorEvaluator>()
            {
                public VectorEvaluator invoke(VectorEvaluator evaluator)
                {
                    return context.updateReference(evaluator);
                }
            });
        }
        
        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        protected void dispose(boolean disposing)
        {
            // The flag closes the sub-evaluators at most once, however often dispose is called. A
            // call with disposing false closes nothing.
            if (!m_isDisposed && disposing)
            {
                m_isDisposed = true;

                for (TimeInterval1<VectorEvaluator> ti : m_evaluators)
                {
                    ti.getData().close();
                }
            }
        }

        /**
         * Returns the {@link TimeIntervalCollection} containing the time intervals, within the given
         * intervals, across which the value can be calculated.
         * @param height
         *   The intervals over which availability is queried.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection height)
        {
            TimeIntervalCollection availableIntervals = new TimeIntervalCollection();

            for (TimeInterval1<VectorEvaluator> ti : m_evaluators)
            {
                VectorEvaluator evaluator = ti.getData();
                // removeData turns the interval into a plain time interval. Intersecting with it
                // limits each sub-evaluator to the span where its axes apply. For example, a
                // sub-evaluator available all day but tied to 00:00–06:00 contributes only
                // 00:00–06:00.
                TimeIntervalCollection evaluatorAvailability = evaluator.getAvailabilityIntervals(height).intersect(ti.removeData());
                availableIntervals.add(evaluatorAvailability);
            }

            return availableIntervals;
        }

        /**
         * Returns a value indicating whether the value can be calculated at the
         * specified {@link JulianDate}.
         * @param date
         *   The date at which to check.
         */
        @Override
        public boolean isAvailable(@Nonnull JulianDate date)
        {
            // Shortcut for the case of a single evaluator.
            if (m_evaluators.size() == 1)
            {
                return m_evaluators.get(0).getData().isAvailable(date);
            }

            // With several intervals, the interval containing the date picks the evaluator. A date
            // outside every interval gives false.
            TimeInterval1<VectorEvaluator> ti = m_evaluators.findIntervalContainingDate(date);
            return (ti != null) && ti.getData().isAvailable(date);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            // The result is time-varying if any sub-evaluator is.
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_evaluators);
        }

        @Override
        public boolean getIsThreadSafe()
        {
            // The result is thread-safe only if every sub-evaluator is.
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_evaluators);
        }

        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals()
        {
            return m_definedIn;
        }

        @Nonnull
        public Cartesian evaluate(@Nonnull JulianDate date)
        {
            VectorEvaluator evaluator = findEvaluator(date);
            return evaluator.evaluate(date);
        }

        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int derivativeOrder)
        {
            VectorEvaluator evaluator = findEvaluator(date);
            return evaluator.evaluate(date, derivativeOrder);
        }

        private VectorEvaluator findEvaluator(@Nonnull JulianDate date)
        {
            // Shortcut for the case of a single evaluator.
            if (m_evaluators.size() == 1)
            {
                return m_evaluators.get(0).getData();
            }

            // Here the date must fall inside one of the intervals; the assertion states that
            // precondition.
            TimeInterval1<VectorEvaluator> ti = m_evaluators.findIntervalContainingDate(date);
            assert (ti != null) : "interval != null";

            return ti.getData();
        }
    }
}
