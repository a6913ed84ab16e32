package agi.foundation.geometry;

import agi.foundation.DataUnavailableException;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Converter;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.RotationalTransformation;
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

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * Axes that observes another Axes in another, third, Axes, typically changing
 * over time.
 * For example, what is the orientation of the Earth as observed in the J2000 inertial frame?
 */
public class AxesInAxes extends Axes
{
    private Axes m_axesToObserve;
    private Axes m_inAxes;

    /**
     * Initializes a new instance of the {@link AxesInAxes} class.
     */
    public AxesInAxes()
    {
    }

    /**
     * Initializes a new instance of the AxesInAxes class.
     *
     * @param axesToObserve     The axes in which to determine the orientation
     * @param inAxes            The axes in which to view the orientation of another
     */
    public AxesInAxes(
        Axes axesToObserve,
        Axes inAxes)
    {
        m_axesToObserve = axesToObserve;
        m_inAxes = inAxes;
    }

    /**
     * Initializes a new instance of this class by copying the specified instance.
     *
     * @param source The object from which to copy.
     * @param context A {@link CopyContext} that can be used to determine how to copy the object.
     */
    protected AxesInAxes(@Nonnull AxesInAxes source, @Nonnull CopyContext context)
    {
        super(source, context);
        m_axesToObserve = context.updateReference(source.m_axesToObserve);
        m_inAxes = context.updateReference(source.m_inAxes);
    }

    /**
     * Clones this object as an {@link Object} type.
     * @param context A {@link CopyContext} that can be used to determine how to copy the object.
     * @return A copy of this instance.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new AxesInAxes(this, context);
    }

    /**
     * Returns a value that indicates whether the definition of another object is the same as
     * the definition of this object.
     *
     * @param obj The object for which to compare the definitions.
     * @return True if the definitions are the same; otherwise false.
     */
    @Override
    protected final boolean checkForSameDefinition(Axes obj)
    {
        // Delegating to the typed overload last lets a subclass add its own members to the
        // comparison after the shared fields match.
        AxesInAxes castedObj = obj instanceof AxesInAxes ? (AxesInAxes) obj : null;
        return (castedObj != null)
               && areSameDefinition(m_axesToObserve, castedObj.m_axesToObserve)
               && areSameDefinition(m_inAxes, castedObj.m_inAxes)
               && checkForSameDefinition(castedObj);
    }

    /**
     * Determines whether the definition of this instance is the same as another.
     * If the same, then this obj may be replaced by the other obj when doing DefinitionalObject transformation.
     *
     * @param obj The other obj
     * @return Whether this obj has the same definition as the other.
     */
    protected boolean checkForSameDefinition(AxesInAxes obj)
    {
        // The exact class check means a subclass must override this overload to accept its own
        // type. Without that, two instances of the subclass never have the same definition.
        return obj != null && obj.getClass() == AxesInAxes.class;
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
        // Hashes the same members that checkForSameDefinition compares, so equal definitions give
        // equal hash codes.
        return HashCode.combine(
            1822900698,
            super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_axesToObserve),
            DefinitionalObject.getDefinitionHashCode(m_inAxes));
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
        enumerator.enumerate(m_inAxes);
    }

    /**
     * Gets the axes to transform.
     */
    public final Axes getAxesToObserve()
    {
        return m_axesToObserve;
    }

    /**
     * Sets the axes to transform.
     */
    public final void setAxesToObserve(Axes value)
    {
        // Changing a frozen instance is refused, so a definition that evaluators were built from
        // cannot change underneath them.
        throwIfFrozen();
        m_axesToObserve = value;
    }

    /**
     * Gets the axes in which to compute the transformation.
     */
    public final Axes getInAxes()
    {
        return m_inAxes;
    }

    /**
     * Sets the axes in which to compute the transformation.
     */
    public final void setInAxes(Axes value)
    {
        throwIfFrozen();
        m_inAxes = value;
    }

    /**
     * Gets an evaluator that contains the logic to efficiently evaluate
     * an object at a provided date.
     * @param group The {@link EvaluatorGroup} where this evaluator will be created.
     * @return The new evaluator.
     */
    @Override
    public AxesEvaluator getEvaluator(EvaluatorGroup group)
    {
        // Both properties are checked here, before an evaluator is requested, so a missing axes is
        // reported by property name.
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        PropertyInvalidException.validateNonNull(getAxesToObserve(), "AxesToObserve");
        PropertyInvalidException.validateNonNull(getInAxes(), "InAxes");

        // createEvaluator is static and takes both axes as arguments, so the evaluator is built
        // from the values read here and not from fields the caller may set later.
        return group.createEvaluator(new EvaluatorGroup.Callback2<AxesEvaluator, Axes, Axes>(
            AxesInAxes.class, "createEvaluator", new Class[]{EvaluatorGroup.class, Axes.class, Axes.class})
        {
            @Override
            public AxesEvaluator invoke(EvaluatorGroup g, Axes axesToObserve, Axes inAxes) {
                return AxesInAxes.createEvaluator(g, axesToObserve, inAxes);
            }
        },
        getAxesToObserve(), getInAxes());
    }

    @Nonnull
    private static AxesEvaluator createEvaluator(@Nonnull EvaluatorGroup group, @Nonnull Axes axesToObserve, @Nonnull Axes inAxes)
    {
        // Both axes are unwrapped before the comparison, so a wrapped axes and the axes it wraps
        // are recognised as the same definition.
        axesToObserve = GeometryTransformer.Advanced.unwrap(axesToObserve);
        inAxes = GeometryTransformer.Advanced.unwrap(inAxes);

        // Observing an axes in itself gives the identity rotation, so no transformation chain
        // needs to be searched.
        if (axesToObserve.isSameDefinition(inAxes))
        {
            // Defined in terms of themself so just return the identity axes.
            return new AxesFixedOffset(inAxes, UnitQuaternion.getIdentity()).getEvaluator(group);
        }

        // Find the transformation chains from the axes to observe into the other axes over time.
        TimeIntervalCollection1<AxesTransformationChain> collection = AxesTransformerHelper.computeTransformationChains(
            group,
            inAxes,
            axesToObserve);

        // A single chain applies to the whole timeline.
        if (collection.size() == 1)
        {
            AxesTransformationChain chain = collection.get(0).getData();
            // With one chain there is no per-interval wrapper, so the evaluator answers for any
            // date the chain's own evaluators support.
            return (new SimpleEvaluator(group, inAxes, chain)).simplifyIfNotTimeVarying(group);
        }

        // Each interval gets its own evaluator, so the composition used switches at the interval
        // boundaries. A date outside every interval makes Evaluator throw
        // DataUnavailableException.
        TimeIntervalCollection1<AxesEvaluator> evaluators = new TimeIntervalCollection1<AxesEvaluator>();
        for (TimeInterval1<AxesTransformationChain> interval : collection)
        {
            AxesEvaluator e = new SimpleEvaluator(group, inAxes, interval.getData()).simplifyIfNotTimeVarying(
                group);
            evaluators.add(interval.changeData(e));
        }

        // Every interval's evaluator shares inAxes as its defined-in axes, so one constant value
        // describes the whole result.
        return new Evaluator(group, inAxes, evaluators);
    }

    /**
     * Used by {@link AxesInAxes} for when we just have to multiply a bunch of transformations together.
     */
    private static final class SimpleEvaluator extends AxesEvaluator
    {
        @Nonnull
        private Axes m_definedIn;

        @Nonnull
        private ArrayList<AxesEvaluator> m_forward;

        @Nonnull
        private ArrayList<AxesEvaluator> m_backward;

        private boolean m_isDisposed;

        public SimpleEvaluator(
            @Nonnull EvaluatorGroup group,
            @Nonnull Axes definedIn,
            @Nonnull AxesTransformationChain chain)
        {
            super(group);

            if (definedIn == null)
            {
                throw new ArgumentNullException("definedIn");
            }

            if (chain == null)
            {
                throw new ArgumentNullException("chain");
            }

            m_definedIn = definedIn;

            m_forward = new ArrayList<AxesEvaluator>();
            // One evaluator per axes in the chain, kept in chain order, because quaternion
            // multiplication does not commute.
            for (Axes a : chain.Forward)
            {
                m_forward.add(a.getEvaluator(group));
            }

            m_backward = new ArrayList<AxesEvaluator>();
            for (Axes a : chain.Backward)
            {
                m_backward.add(a.getEvaluator(group));
            }
        }

        private SimpleEvaluator(@Nonnull SimpleEvaluator source, @Nonnull CopyContext context)
        {
            super(source, context);
            m_definedIn = context.updateReference(source.m_definedIn);
            // Fresh lists are made so that updating references below leaves the source evaluator's
            // lists unchanged.
            m_forward = new ArrayList<AxesEvaluator>(source.m_forward);
            m_backward = new ArrayList<AxesEvaluator>(source.m_backward);
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext context)
        {
            EvaluatorHelper.updateCollectionReferences(m_forward, context);
            EvaluatorHelper.updateCollectionReferences(m_backward, context);
        }

        public Object clone(CopyContext context)
        {
            return new SimpleEvaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            // The flag makes repeated dispose calls do nothing. Child evaluators are closed only
            // on an explicit dispose.
            if (!m_isDisposed && disposing)
            {
                m_isDisposed = true;
                EvaluatorHelper.dispose(m_forward);
                EvaluatorHelper.dispose(m_backward);
            }
        }

        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeline)
        {
            // Availability is narrowed by every forward evaluator, then by every backward one. The
            // result is the time where all of them are available.
            timeline = EvaluatorHelper.getAvailabilityIntervals(timeline, m_forward);
            timeline = EvaluatorHelper.getAvailabilityIntervals(timeline, m_backward);
            return timeline;
        }

        public boolean isAvailable(@Nonnull JulianDate date)
        {
            return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_forward) &&
                   EvaluatorHelper.allEvaluatorsAreAvailable(date, m_backward);
        }

        public boolean getIsTimeVarying()
        {
            // Time-varying if any link varies. Thread-safe only if every link is thread-safe.
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_forward) ||
                   EvaluatorHelper.anyEvaluatorIsTimeVarying(m_backward);
        }

        public boolean getIsThreadSafe()
        {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_forward) &&
                   EvaluatorHelper.allEvaluatorsAreThreadSafe(m_backward);
        }

        public TimeIntervalCollection1<Axes> getDefinedInIntervals()
        {
            return createConstantDefinedIn(m_definedIn);
        }

        @Nonnull
        public UnitQuaternion evaluate(@Nonnull JulianDate date)
        {
            if (m_forward.size() > 0)
            {
                // The forward product is built left to right in list order, and that order must
                // match the chain.
                UnitQuaternion q = m_forward.get(0).evaluate(date);
                for (int i = 1; i < m_forward.size(); ++i)
                {
                    AxesEvaluator f = m_forward.get(i);
                    q = UnitQuaternion.multiply(q, f.evaluate(date));
                }

                if (m_backward.size() > 0)
                {
                    UnitQuaternion qT = m_backward.get(0).evaluate(date);
                    for (int i = 1; i < m_backward.size(); ++i)
                    {
                        AxesEvaluator f = m_backward.get(i);
                        qT = UnitQuaternion.multiply(qT, f.evaluate(date));
                    }

                    // The conjugate of a unit quaternion is its inverse. This removes the backward
                    // chain's rotation from the forward product.
                    return (UnitQuaternion.multiply(q, qT.conjugate()));
                }

                return q;
            }

            // This is reached only when the forward list is empty, so the backward list must hold
            // at least one evaluator.
            UnitQuaternion q2 = m_backward.get(0).evaluate(date);
            for (int i = 1; i < m_backward.size(); ++i)
            {
                AxesEvaluator f = m_backward.get(i);
                q2 = UnitQuaternion.multiply(q2, f.evaluate(date));
            }

            return (q2.conjugate());
        }

        @Nonnull
        public Motion2<UnitQuaternion, Cartesian> evaluate(@Nonnull JulianDate date, int motionDerivatives)
        {
            if (m_forward.size() > 0)
            {
                Motion2<UnitQuaternion, Cartesian> m = m_forward.get(0).evaluate(date, motionDerivatives);
                for (int i = 1; i < m_forward.size(); ++i)
                {
                    Motion2<UnitQuaternion, Cartesian> n = m_forward.get(i).evaluate(date, motionDerivatives);
                    m = RotationalTransformation.compose(m, n, motionDerivatives);
                }

                if (m_backward.size() > 0)
                {
                    Motion2<UnitQuaternion, Cartesian> mT = m_backward.get(0).evaluate(date, motionDerivatives);
                    for (int i = 1; i < m_backward.size(); ++i)
                    {
                        Motion2<UnitQuaternion, Cartesian> n = m_backward.get(i).evaluate(date, motionDerivatives);
                        mT = RotationalTransformation.compose(mT, n, motionDerivatives);
                    }

                    // invert reverses the rotational rates together with the rotation, so the
                    // derivatives up to motionDerivatives stay consistent with the inverted
                    // orientation.
                    m = RotationalTransformation.compose(
                        m,
                        RotationalTransformation.invert(mT, motionDerivatives),
                        motionDerivatives);
                }

                return m;
            }

            Motion2<UnitQuaternion, Cartesian> m2 = m_backward.get(0).evaluate(date, motionDerivatives);
            for (int i = 1; i < m_backward.size(); ++i)
            {
                Motion2<UnitQuaternion, Cartesian> n = m_backward.get(i).evaluate(date, motionDerivatives);
                m2 = RotationalTransformation.compose(m2, n, motionDerivatives);
            }

            return (RotationalTransformation.invert(m2, motionDerivatives));
        }
    }

    /**
     * Used by {@link AxesInAxes} for when all the underlying
     * definitions are known at each of the multiple intervals, computed from different
     * possible definitions.
     */
    private static final class Evaluator extends AxesEvaluator
    {
        @Nonnull
        private Axes m_definedIn;

        @Nonnull
        private TimeIntervalCollection1<AxesEvaluator> m_evaluators;

        private boolean m_isDisposed;

        public Evaluator(
            @Nonnull EvaluatorGroup group,
            @Nonnull Axes definedIn,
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
            m_definedIn = context.updateReference(source.m_definedIn);
            // The source collection is assigned first so that updateEvaluatorReferences can map
            // each evaluator through the context into a collection for this copy.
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
                    // Each per-interval evaluator is closed once, guarded by the disposed flag.
                    e.getData().close();
                }
            }
        }

        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeline)
        {
            TimeIntervalCollection result = new TimeIntervalCollection();
            for (TimeInterval1<AxesEvaluator> i : m_evaluators)
            {
                // Each child's availability is clipped to its own interval, so time a child could
                // cover is counted only where that child is the one selected.
                TimeIntervalCollection c = i.getData().getAvailabilityIntervals(timeline).intersect(i.removeData());
                result.add(c);
            }

            return result;
        }


        public boolean isAvailable(@Nonnull JulianDate date)
        {
            TimeInterval1<AxesEvaluator> interval = m_evaluators.findIntervalContainingDate(date);
            // A date that falls outside every interval is unavailable, even though the children
            // themselves might cover it.
            return (interval != null) && interval.getData().isAvailable(date);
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
            return createConstantDefinedIn(m_definedIn);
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
            TimeInterval1<AxesEvaluator> interval = m_evaluators.findIntervalContainingDate(date);
            if (interval == null)
            {
                throw new DataUnavailableException(Localization.getAxesTransformationNotAvailableAtDate());
            }

            return interval.getData();
        }
    }
}
