/*
 * Views a vector in the axes of whichever reference frame a point is defined in at each time.
 * createEvaluator gets the point's evaluator only to read its defined-in intervals, then tells the
 * group to forget that dependency. For each interval it wraps the vector in a VectorInAxes on that
 * frame's axes and gets its evaluator. The nested Evaluator keeps the per-interval axes and
 * per-interval evaluators in two collections with the same bounds, sends each evaluation to the
 * evaluator whose interval contains the date, and reports the axes collection as its defined-in
 * intervals.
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
 * A vector viewed in the axes of the reference frames in which a point is defined.
 */
public class VectorInPointsAxes extends Vector {
    /**
     * Vector whose value is computed; getEvaluator rejects null.
     */
    private Vector m_vectorToObserve;
    /**
     * Point whose defined-in reference frames supply the axes, interval by interval.
     */
    private Point m_point;

    /**
     * Initializes a new instance of the {@link VectorInPointsAxes} class.
     */
    public VectorInPointsAxes() {
    }

    /**
     * Initializes a new instance of the {@link VectorInPointsAxes} class.
     *
     * @param vectorToObserve The vector to view.
     * @param point           The point whose axes are used to view the vector.
     * @throws ArgumentException <paramref name="point"/> is a {@link PointRoot}.
     */
    public VectorInPointsAxes(final Vector vectorToObserve, final Point point) {
        // A PointRoot is rejected here because it offers no transformation for the vector to be
        // viewed in.
        if (point instanceof PointRoot) {
            throw new ArgumentException(Localization.getPointRootNoTransformation(), "point");
        }
        m_vectorToObserve = vectorToObserve;
        m_point = point;
    }

    /**
     * Initializes a new instance of the {@link VectorInPointsAxes} class.
     *
     * @param instanceToCopy An instance to copy.
     * @param context        Context for the copy.
     */
    protected VectorInPointsAxes(@Nonnull final VectorInPointsAxes instanceToCopy, @Nonnull final CopyContext context) {
        // Both references are remapped through the copy context, as in VectorInAxes.
        super(instanceToCopy, context);
        m_vectorToObserve = context.updateReference(instanceToCopy.m_vectorToObserve);
        m_point = context.updateReference(instanceToCopy.m_point);
    }

    /**
     * Clones this instance.
     *
     * @param context Context for the clone.
     * @return A deep copy of all the elements of this instance.
     */
    @Override
    public Object clone(final CopyContext context) {
        return new VectorInPointsAxes(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(final Vector other) {
        VectorInPointsAxes cast = other instanceof VectorInPointsAxes ? (VectorInPointsAxes) other : null;
        // cast has static type VectorInPointsAxes, so the last call binds to the typed overload
        // below, which requires the exact class.
        return cast != null && areSameDefinition(m_vectorToObserve, cast.m_vectorToObserve) && areSameDefinition(m_point, cast.m_point) && checkForSameDefinition(cast);
    }

    protected boolean checkForSameDefinition(final VectorInPointsAxes other) {
        return other != null && other.getClass() == VectorInPointsAxes.class;
    }


    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Hashes the same members that the equality check compares, keeping equal definitions at
        // equal hash codes.
        return HashCode.combine(722985595, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_vectorToObserve), DefinitionalObject.getDefinitionHashCode(
                m_point));
    }

    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator) {
        // Reports both members so changes to the vector or the point reach dependency tracking.
        super.enumerateDependencies(enumerator);

        enumerator.enumerate(m_vectorToObserve);
        enumerator.enumerate(m_point);
    }

    /**
     * Gets the vector to view.
     */
    public final Vector getVectorToObserve() {
        return m_vectorToObserve;
    }

    /**
     * Sets the vector to view.
     */
    public final void setVectorToObserve(final Vector vectorToObserve) {
        // Setters fail once this object is frozen.
        throwIfFrozen();
        m_vectorToObserve = vectorToObserve;
    }

    /**
     * Gets the point whose axes to view the vector in which it is {@link #getVectorToObserve defined}.
     */
    public final Point getPoint() {
        return m_point;
    }

    /**
     * Sets the point whose axes to view the vector in which it is {@link #getVectorToObserve defined}.
     */
    public final void setPoint(final Point point) {
        throwIfFrozen();
        m_point = point;
    }


    /**
     * Gets an evaluator for this vector.
     *
     * @param group Used to create the evaluator.
     * @return A vector evaluator.
     * @throws ArgumentNullException        <paramref name="group"/> is <c>null</c> .
     * @throws PropertyInvalidException Either {@link #getPoint} or
     *                                  {@link #getVectorToObserve} are <c>null</c>.
     */
    @Override
    public VectorEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Both properties are checked when the evaluator is requested, before the group runs the
        // callback.
        PropertyInvalidException.validateNonNull(getPoint(), "Point");
        PropertyInvalidException.validateNonNull(getVectorToObserve(), "VectorToObserve");

        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public VectorEvaluator invoke(EvaluatorGroup ownerGroup) {
                return VectorInPointsAxes.this.createEvaluator(ownerGroup);
            }
        });
    }

    @Nonnull
    private VectorEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        Vector vector = GeometryTransformer.Advanced.unwrap(getVectorToObserve());
        // The point evaluator is needed only for its interval layout.
        PointEvaluator pointEvaluator = getPoint().getEvaluator(group);
        // Tells the group to forget the point evaluator as a dependency, since the result is never
        // evaluated through it.
        group.forgetDependency(pointEvaluator);

        // One vector evaluator per interval, each viewing the vector in that interval's frame axes.
        TimeIntervalCollection1<Axes> axes = new TimeIntervalCollection1<Axes>();
        TimeIntervalCollection1<VectorEvaluator> evaluators = new TimeIntervalCollection1<VectorEvaluator>();
        // Each interval of the point's frames yields a VectorInAxes on that frame's axes. For
        // example, frame F1 on the first interval and F2 on the second give two evaluators, one
        // per frame's axes, on the same bounds.
        for (TimeInterval1<ReferenceFrame> i : pointEvaluator.getDefinedInIntervals()) {
            Axes axesDefinedIn = i.getData().getAxes();
            Vector rootAxesVector = new VectorInAxes(vector, axesDefinedIn);
            // The axes and evaluator collections receive matching intervals in the same order, so
            // a date finds its evaluator and its axes at the same position.
            axes.add(i.changeData(axesDefinedIn));
            evaluators.add(i.changeData(
                    rootAxesVector.getEvaluator(group)));
        }

        return new Evaluator(group,
                axes,
                evaluators);
    }

    /**
     * Dispatches each evaluation to the per-interval VectorInAxes evaluator; it adds no rotation
     * of its own.
     */
    private static final class Evaluator extends VectorEvaluator {
        @Nonnull
        private TimeIntervalCollection1<VectorEvaluator> m_evaluators;
        @Nonnull
        private TimeIntervalCollection1<Axes> m_definedIn;

        private boolean m_isDisposed;


        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull TimeIntervalCollection1<Axes> definedIn, @Nonnull TimeIntervalCollection1<VectorEvaluator> evaluators) {
            super(group);
            if (definedIn == null) {
                throw new ArgumentNullException("definedIn");
            }
            if (evaluators == null) {
                throw new ArgumentNullException("evaluators");
            }

            m_definedIn = definedIn;
            m_evaluators = evaluators;
        }

        private Evaluator(@Nonnull final Evaluator evaluator, @Nonnull final CopyContext context) {
            super(evaluator, context);
            // Defined-in axes are mapped through the context into a new collection with unchanged
            // interval bounds.
            m_definedIn = evaluator.m_definedIn.convertData(new Converter<Axes, Axes>() {
                @Override
                public Axes invoke(Axes axes) {
                    return context.updateReference(axes);
                }
            });
            // Evaluators are copied by reference, then remapped through updateEvaluatorReferences.
            m_evaluators = evaluator.m_evaluators;
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext context) {
            // Builds a new collection with the same bounds, each evaluator replaced by whatever
            // the context maps it to.
            m_evaluators = m_evaluators.convertData(new Converter<VectorEvaluator, VectorEvaluator>() {
                @Override
                public VectorEvaluator invoke(VectorEvaluator vectorEvaluator) {
                    return context.updateReference(vectorEvaluator);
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

                for (TimeInterval1<VectorEvaluator> i : m_evaluators) {
                    i.getData().close();
                }
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection clipInterval) {
            TimeIntervalCollection returnValue = new TimeIntervalCollection();
            for (TimeInterval1<VectorEvaluator> i : m_evaluators) {
                // Each evaluator's availability is clipped to its own interval, and the result is
                // the union of these pieces.
                returnValue.add(i
                        .getData()
                        .getAvailabilityIntervals(clipInterval)
                        .intersect(i.removeData()));
            }

            return returnValue;
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date) {
            // With one interval the date is not checked against that interval's bounds; the single
            // evaluator decides availability by itself.
            if (m_evaluators.size() == 1) {
                return m_evaluators.get(0).getData().isAvailable(date);
            }

            TimeInterval1<VectorEvaluator> partOfInterest = m_evaluators.findIntervalContainingDate(date);
            // A date outside every interval counts as unavailable.
            return partOfInterest != null && partOfInterest.getData().isAvailable(date);
        }

        @Override
        public boolean getIsTimeVarying() {
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_evaluators);
        }

        @Override
        public boolean getIsThreadSafe() {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_evaluators);
        }

        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
            // Returns the stored collection built in createEvaluator, so each interval reports its
            // frame's axes.
            return m_definedIn;
        }

        @Override
        @Nonnull
        public Cartesian evaluate(@Nonnull JulianDate date) {
            // Both evaluate overloads delegate to the evaluator found for the date; the chosen
            // VectorInAxes evaluator does the rotation.
            return findEvaluator(date).evaluate(date);
        }

        @Override
        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int order) {
            return findEvaluator(date).evaluate(date, order);
        }

        /**
         * With one interval its evaluator serves every date, with no lookup.
         */
        private VectorEvaluator findEvaluator(@Nonnull JulianDate date) {
            if (m_evaluators.size() == 1) {
                return m_evaluators.get(0).getData();
            }

            TimeInterval1<VectorEvaluator> partOfInterest = m_evaluators.findIntervalContainingDate(date);
            // Callers are expected to evaluate only at dates that lie inside one of the intervals.
            assert (partOfInterest != null) : "interval != null";
            return partOfInterest.getData();
        }
    }
}
