/*
 * Wraps a vector so that its value comes out expressed in a chosen target axes. getEvaluator
 * validates both properties, then hands the evaluator group a callback that runs createEvaluator.
 * createEvaluator reads the intervals over which the wrapped vector's evaluator reports its own
 * axes. With one interval it returns the wrapped evaluator unchanged when those axes already match
 * the target, or a SingleAxesEvaluator applying one axes transformation. Otherwise it returns an
 * Evaluator that holds one transformation per interval and looks up the right one for each date.
 * Definition equality, hash code and dependency enumeration all use the wrapped vector and the
 * target axes.
 */
package agi.foundation.geometry;

import agi.foundation.DataUnavailableException;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Converter;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.RotationalTransformation;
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
 * A vector defined in one axes, but viewed from another.  For example a vector which has its
 * value computed in Earth-inertial axes but viewed in Earth-fixed axes.
 */
public class VectorInAxes extends Vector {
    /**
     * Vector whose value is computed; may stay null until getEvaluator, which rejects null.
     */
    private Vector m_vector;
    /**
     * Target axes in which results are expressed; also the constant defined-in axes reported by
     * both nested evaluators.
     */
    private Axes m_axes;

    /**
     * Initializes a new instance of the {@link VectorInAxes} class.
     */
    public VectorInAxes() {
    }

    /**
     * Initializes a new instance of the {@link VectorInAxes} class.
     *
     * @param vectorToObserve The vector to view.
     * @param inAxes          The axes in which to view the vector.
     */
    public VectorInAxes(final Vector vectorToObserve, final Axes inAxes) {
        m_vector = vectorToObserve;
        m_axes = inAxes;
    }

    /**
     * Initializes a new instance of the {@link VectorInAxes} class.
     *
     * @param instanceToCopy An instance to copy.
     * @param context        Context for the copy.
     */
    protected VectorInAxes(@Nonnull final VectorInAxes instanceToCopy, @Nonnull final CopyContext context) {
        // Both references go through the copy context, so a copy made as part of a larger graph
        // points at the copied vector and axes when the context maps them.
        super(instanceToCopy, context);
        m_axes = context.updateReference(instanceToCopy.m_axes);
        m_vector = context.updateReference(instanceToCopy.m_vector);
    }

    /**
     * Clones this instance.
     *
     * @param context Context for the clone.
     * @return A deep copy of all the elements of this instance.
     */
    @Override
    public Object clone(final CopyContext context) {
        return new VectorInAxes(this, context);
    }

    /**
     * Two instances match only when both wrapped vectors and both target axes match by definition
     * and the typed overload below also agrees.
     */
    @Override
    protected final boolean checkForSameDefinition(final Vector other) {
        VectorInAxes cast = other instanceof VectorInAxes ? (VectorInAxes) other : null;
        // cast has static type VectorInAxes, so this call binds to the overload below rather than
        // recursing into this method.
        return cast != null && areSameDefinition(m_vector, cast.m_vector) && areSameDefinition(m_axes, cast.m_axes) && checkForSameDefinition(cast);
    }

    /**
     * Requires the exact runtime class VectorInAxes, so a subclass never matches unless it
     * overrides this overload.
     */
    protected boolean checkForSameDefinition(final VectorInAxes other) {
        return other != null && other.getClass() == VectorInAxes.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Hashes the same two members that the equality check compares, so instances with the same
        // definition produce equal hash codes.
        return HashCode.combine(-58346047, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_axes), DefinitionalObject.getDefinitionHashCode(m_vector));
    }


    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator) {
        // Reports both members so that changes to the vector or the axes are visible to whatever
        // tracks this vector's dependencies.
        super.enumerateDependencies(enumerator);

        enumerator.enumerate(m_axes);
        enumerator.enumerate(m_vector);
    }

    /**
     * Gets the vector to view.
     */
    public final Vector getVectorToObserve() {
        return m_vector;
    }

    /**
     * Sets the vector to view.
     */
    public final void setVectorToObserve(final Vector vectorToObserve) {
        // Setters fail once this object is frozen; the same holds for setInAxes.
        throwIfFrozen();
        m_vector = vectorToObserve;
    }

    /**
     * Gets what axes to view the vector in which it is {@link #getVectorToObserve defined}.
     */
    public final Axes getInAxes() {
        return m_axes;
    }

    /**
     * Sets what axes to view the vector in which it is {@link #getVectorToObserve defined}.
     */
    public final void setInAxes(final Axes inAxes) {
        throwIfFrozen();
        m_axes = inAxes;
    }


    /**
     * Gets an evaluator for this vector.
     *
     * @param group Used to create the evaluator.
     * @return A vector evaluator.
     * @throws ArgumentNullException        <paramref name="group"/> is <c>null</c> .
     * @throws PropertyInvalidException Either {@link #getInAxes} or
     *                                  {@link #getVectorToObserve} are <c>null</c>.
     */
    @Override
    public VectorEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Both properties are checked here, when the evaluator is requested, so a null shows up as
        // a PropertyInvalidException before the group runs the callback.
        PropertyInvalidException.validateNonNull(getInAxes(), "InAxes");
        PropertyInvalidException.validateNonNull(getVectorToObserve(), "VectorToObserve");
        // The group calls invoke with the owning group, which is the group passed on to
        // createEvaluator and to every child evaluator.
        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public VectorEvaluator invoke(EvaluatorGroup ownerGroup) {
                return VectorInAxes.this.createEvaluator(ownerGroup);
            }
        });
    }

    @Nonnull
    private VectorEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        assert getInAxes() != null : "InAxes != null";

        // Both the target axes and the wrapped vector are unwrapped before use; the comparison and
        // transformations below work on the unwrapped axes.
        Axes axes = GeometryTransformer.Advanced.unwrap(getInAxes());
        VectorEvaluator evaluator = GeometryTransformer.Advanced.unwrap(getVectorToObserve()).getEvaluator(group);

        // Optimize the simple case where only one set of axes is needed.
        TimeIntervalCollection1<Axes> definedInIntervals = evaluator.getDefinedInIntervals();
        // One interval means the wrapped vector reports a single set of axes for its whole span,
        // so one transformation covers every date.
        if (definedInIntervals.size() == 1) {
            Axes seedAxes = definedInIntervals.get(0).getData();
            // When the source axes already match the target by definition, no rotation is needed
            // and the wrapped evaluator is returned as is, with no extra layer.
            if (seedAxes.isSameDefinition(axes))
            {
                return evaluator;
            }

            // The transformation evaluator maps from the vector's own axes to the target axes; it
            // is built in the same group as the wrapped evaluator.
            return new SingleAxesEvaluator(group, evaluator, axes,
                    GeometryTransformer.getAxesTransformation(seedAxes, axes, group));
        }

        // At this point, there's no simple optimization; more complicated intervals are needed.
        TimeIntervalCollection1<AxesEvaluator> axesEvaluators = new TimeIntervalCollection1<AxesEvaluator>();
        // Zero or several intervals land here. Each interval keeps its bounds while its data
        // becomes a transformation from that interval's axes to the target; for example, axes A on
        // the first interval and B on the second yield transformations A to target and B to target
        // on the same bounds.
        for (TimeInterval1<Axes> i : definedInIntervals) {
            axesEvaluators.add(i.changeData(
                    GeometryTransformer.getAxesTransformation(i.getData(), axes, group)));
        }

        return new Evaluator(group,
                evaluator,
                axesEvaluators,
                axes);
    }

    /**
     * Evaluator for a wrapped vector whose own axes change from interval to interval; each date
     * picks the transformation of the interval that contains it.
     */
    private static final class Evaluator extends VectorEvaluator {
        @Nonnull
        private VectorEvaluator m_evaluator;
        @Nonnull
        private Axes m_definedIn;
        @Nonnull
        private TimeIntervalCollection1<AxesEvaluator> m_axesEvaluators;

        /**
         * Guards dispose so the child evaluators are closed at most once.
         */
        private boolean m_isDisposed;


        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull VectorEvaluator evaluator, @Nonnull TimeIntervalCollection1<AxesEvaluator> axesEvaluators, @Nonnull Axes definedIn) {
            super(group);

            if (evaluator == null) {
                throw new ArgumentNullException("evaluator");
            }
            if (axesEvaluators == null) {
                throw new ArgumentNullException("axesEvaluators");
            }
            if (definedIn == null) {
                throw new ArgumentNullException("definedIn");
            }

            m_evaluator = evaluator;
            m_definedIn = definedIn;
            m_axesEvaluators = axesEvaluators;
        }

        private Evaluator(@Nonnull final Evaluator evaluator, @Nonnull final CopyContext context) {
            super(evaluator, context);
            // References are copied first and then remapped through updateEvaluatorReferences,
            // which the copy constructor shares with later reference updates.
            m_evaluator = evaluator.m_evaluator;
            m_definedIn = context.updateReference(evaluator.m_definedIn);
            m_axesEvaluators = evaluator.m_axesEvaluators;
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext context) {
            m_evaluator = context.updateReference(m_evaluator);
            // convertData builds a new collection with the same interval bounds, each
            // transformation evaluator replaced by whatever the context maps it to.
            m_axesEvaluators = m_axesEvaluators.convertData(new Converter<AxesEvaluator, AxesEvaluator>() {
                @Override
                public AxesEvaluator invoke(AxesEvaluator axesEvaluator) {
                    return context.updateReference(axesEvaluator);
                }
            });
        }

        @Override
        public Object clone(final CopyContext context) {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing) {
            // Children are closed only on an explicit dispose and only the first time.
            if (!m_isDisposed && disposing) {
                m_isDisposed = true;

                m_evaluator.close();

                for (TimeInterval1<AxesEvaluator> i : m_axesEvaluators) {
                    i.getData().close();
                }

                // Cleared after closing so the collection no longer holds closed evaluators.
                m_axesEvaluators.clear();
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection clipInterval) {
            // Availability of the wrapped vector within the clip interval, which every piece below
            // must share.
            TimeIntervalCollection all = m_evaluator.getAvailabilityIntervals(clipInterval);
            TimeIntervalCollection result = new TimeIntervalCollection();
            for (TimeInterval1<AxesEvaluator> axesEvaluator : m_axesEvaluators) {
                // Each piece is the transformation's availability, limited to the vector's
                // availability and to the interval the transformation belongs to (removeData
                // yields the bare interval); the result is the union of these pieces.
                result.add(axesEvaluator
                        .getData()
                        .getAvailabilityIntervals(clipInterval)
                        .intersect(all)
                        .intersect(axesEvaluator.removeData()));
            }

            return result;
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date) {
            // The vector is checked first, so an unavailable vector returns false without an
            // interval lookup.
            if (!m_evaluator.isAvailable(date)) {
                return false;
            }

            TimeInterval1<AxesEvaluator> partOfInterest = m_axesEvaluators.findIntervalContainingDate(date);
            // A date outside every interval has no transformation and counts as unavailable.
            return partOfInterest != null && partOfInterest.getData().isAvailable(date);
        }

        @Override
        public boolean getIsTimeVarying() {
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_evaluator)
                    || EvaluatorHelper.anyEvaluatorIsTimeVarying(m_axesEvaluators);
        }

        @Override
        public boolean getIsThreadSafe() {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_evaluator) &&
                    EvaluatorHelper.allEvaluatorsAreThreadSafe(m_axesEvaluators);
        }

        @Override
        @Nonnull
        public Cartesian evaluate(@Nonnull JulianDate date) {
            // The vector is evaluated before the interval lookup, so a date the vector covers but
            // no interval contains still ends in DataUnavailableException.
            Cartesian returnValue = m_evaluator.evaluate(date);

            TimeInterval1<AxesEvaluator> i = m_axesEvaluators.findIntervalContainingDate(date);
            if (i == null) {
                throw new DataUnavailableException();
            }

            // Rotates the value by the transformation that applies at this date.
            return returnValue.rotate(i.getData().evaluate(date));
        }

        @Override
        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate julianDate, int order) {
            Motion1<Cartesian> cartMotion = m_evaluator.evaluate(julianDate, order);
            // The order is capped at what the vector actually supplied. For example, a request for
            // order 2 that yields only order 1 asks the axes for order 1, and the result has order
            // 1.
            order = Math.min(order, cartMotion.getOrder());

            TimeInterval1<AxesEvaluator> i = m_axesEvaluators.findIntervalContainingDate(julianDate);
            if (i == null) {
                throw new DataUnavailableException();
            }

            Motion2 axesMotion = i.getData().evaluate(julianDate, order);
            // Capped again by what the axes supplied, so the transform never asks either motion
            // for derivatives it lacks.
            order = Math.min(order, axesMotion.getOrder());

            // Combines the rotational motion with the vector's motion up to the final order.
            return RotationalTransformation.transform(
                    axesMotion,
                    cartMotion,
                    order);
        }

        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
            // Results are always expressed in the target axes, whatever axes the wrapped vector
            // uses in each interval.
            return createConstantDefinedIn(m_definedIn);
        }
    }

    /**
     * Evaluator for a wrapped vector that uses a single axes different from the target; one
     * transformation serves every date, with no interval lookup.
     */
    private static final class SingleAxesEvaluator extends VectorEvaluator {
        @Nonnull
        private VectorEvaluator m_evaluator;
        @Nonnull
        private Axes m_definedIn;
        @Nonnull
        private AxesEvaluator m_axesEvaluator;

        private boolean m_isDisposed;


        public SingleAxesEvaluator(@Nonnull EvaluatorGroup group, @Nonnull VectorEvaluator evaluator, @Nonnull Axes definedIn, @Nonnull AxesEvaluator axesEvaluator) {
            super(group);

            if (evaluator == null) {
                throw new ArgumentNullException("evaluator");
            }
            if (definedIn == null) {
                throw new ArgumentNullException("definedIn");
            }
            if (axesEvaluator == null) {
                throw new ArgumentNullException("axesEvaluator");
            }

            m_evaluator = evaluator;
            m_definedIn = definedIn;
            m_axesEvaluator = axesEvaluator;
        }

        /**
         * As in Evaluator, references are copied first and then remapped through the context by
         * updateEvaluatorReferences.
         */
        private SingleAxesEvaluator(@Nonnull final SingleAxesEvaluator evaluator, @Nonnull final CopyContext context) {
            super(evaluator, context);
            m_evaluator = evaluator.m_evaluator;
            m_definedIn = context.updateReference(evaluator.m_definedIn);
            m_axesEvaluator = evaluator.m_axesEvaluator;
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext context) {
            m_evaluator = context.updateReference(m_evaluator);
            m_axesEvaluator = context.updateReference(m_axesEvaluator);
        }

        @Override
        public Object clone(final CopyContext context) {
            return new SingleAxesEvaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing) {
            // Closes both children only on an explicit dispose and only once.
            if (!m_isDisposed && disposing) {
                m_isDisposed = true;

                m_evaluator.close();
                m_axesEvaluator.close();
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection clipInterval) {
            // Availability is determined jointly by the transformation and the wrapped vector.
            return EvaluatorHelper.getAvailabilityIntervals(clipInterval, m_axesEvaluator, m_evaluator);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date) {
            // A date counts as available only when both the vector and the transformation can be
            // evaluated there.
            return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_evaluator, m_axesEvaluator);
        }

        @Override
        public boolean getIsTimeVarying() {
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_evaluator, m_axesEvaluator);
        }

        @Override
        public boolean getIsThreadSafe() {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_evaluator, m_axesEvaluator);
        }

        @Override
        @Nonnull
        public Cartesian evaluate(@Nonnull JulianDate date) {
            // Vector value at the date, rotated by the transformation at the same date.
            return m_evaluator.evaluate(date).rotate(m_axesEvaluator.evaluate(date));
        }

        @Override
        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate julianDate, int order) {
            Motion1<Cartesian> cartMotion = m_evaluator.evaluate(julianDate, order);
            // Same order capping as in Evaluator: first by the vector's motion, then by the axes
            // motion, before combining.
            order = Math.min(order, cartMotion.getOrder());

            Motion2 axesMotion = m_axesEvaluator.evaluate(julianDate, order);
            order = Math.min(order, axesMotion.getOrder());

            return RotationalTransformation.transform(
                    axesMotion,
                    cartMotion,
                    order);
        }

        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
            return createConstantDefinedIn(m_definedIn);
        }
    }
}
