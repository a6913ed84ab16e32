package agi.foundation.geometry;

import agi.foundation.DateMotionCollection1;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.MotionEvaluator1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.InterpolationAlgorithmType;
import agi.foundation.numericalmethods.TranslationalMotionInterpolator;
import agi.foundation.numericalmethods.advanced.HermitePolynomialApproximation;
import agi.foundation.numericalmethods.advanced.InterpolationAlgorithm;
import agi.foundation.numericalmethods.advanced.LagrangePolynomialApproximation;
import agi.foundation.numericalmethods.advanced.LinearApproximation;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Defines a translational point using interpolation of a set of input points.
 */
public class PointInterpolator extends Point
{
    /**
     * Initializes a blank instance of this class.
     */
    public PointInterpolator()
    {
    }

    /**
     * Creates a point-interpolator point.
     *
     * @param referenceFrame The frame of reference in which the positions are defined.
     * @param algorithmType The type of interpolation algorithm to use.
     * @param degree The degree of the interpolation polynomial.
     * @param positions The positions to be interpolated.
     */
    public PointInterpolator(ReferenceFrame referenceFrame, @Nonnull InterpolationAlgorithmType algorithmType, int degree, DateMotionCollection1<Cartesian> positions)
    {
        // Maps the enum to a new algorithm instance, then goes through the algorithm overload so
        // that the linear degree check in createInterpolator still applies. No additional sample
        // times are passed.
        this(referenceFrame, getInterpolationAlgorithm(algorithmType), degree, positions, null);
    }

    /**
     * Creates a point-interpolator point.
     *
     * @param referenceFrame The frame of reference in which the positions are defined.
     * @param algorithmType The type of interpolation algorithm to use.
     * @param degree The degree of the interpolation polynomial.
     * @param positions The positions to be interpolated.
     * @param additionalSampleTimes Additional sample times to be added to the sample times
     * declared in the positions parameter.
     */
    public PointInterpolator(ReferenceFrame referenceFrame, @Nonnull InterpolationAlgorithmType algorithmType, int degree, DateMotionCollection1<Cartesian> positions, List<JulianDate> additionalSampleTimes)
    {
        // A null algorithmType fails in the switch of getInterpolationAlgorithm with a
        // NullPointerException, before any interpolator is built.
        this(referenceFrame, getInterpolationAlgorithm(algorithmType), degree, positions, additionalSampleTimes);
    }

    /**
     * Creates a point-interpolator point.
     *
     * @param referenceFrame The frame of reference in which the positions are defined.
     * @param algorithm The interpolation algorithm to use.
     * @param degree The degree of the interpolation polynomial.
     * @param positions The positions to be interpolated.
     */
    public PointInterpolator(ReferenceFrame referenceFrame, InterpolationAlgorithm algorithm, int degree, DateMotionCollection1<Cartesian> positions)
    {
        // The interpolator is built and validated here, before this instance exists, so a bad
        // degree throws from the constructor.
        this(referenceFrame, createInterpolator(algorithm, degree, positions, null));
    }

    /**
     * Creates a point-interpolator point.
     *
     * @param referenceFrame The frame of reference in which the positions are defined.
     * @param algorithm The interpolation algorithm to use.
     * @param degree The degree of the interpolation polynomial.
     * @param positions The positions to be interpolated.
     * @param additionalSampleTimes Additional sample times to be added to the sample times
     * declared in the positions parameter.
     */
    public PointInterpolator(ReferenceFrame referenceFrame, InterpolationAlgorithm algorithm, int degree, DateMotionCollection1<Cartesian> positions, List<JulianDate> additionalSampleTimes)
    {
        this(referenceFrame, createInterpolator(algorithm, degree, positions, additionalSampleTimes));
    }

    /**
     * Creates an instance using a specified motion interpolator.
     *
     * @param referenceFrame The frame of reference in which the motion is defined.
     * @param interpolator The interpolator that defines the translational motion.
     */
    public PointInterpolator(ReferenceFrame referenceFrame, TranslationalMotionInterpolator interpolator)
    {
        // No validation here. A null frame or interpolator only fails later, in getEvaluator.
        m_referenceFrame = referenceFrame;
        m_interpolator = interpolator;
    }

    /**
     * Copy constructor. Initializes a new instance of the {@link PointInterpolator} class that
     * is a duplicate of the specified instance.
     *
     * @param copyInstance The instance that will be duplicated.
     * @param context Contextual information describing what is being cloned and from where.
     */
    protected PointInterpolator(@Nonnull PointInterpolator copyInstance, @Nonnull CopyContext context)
    {
        super(copyInstance, context);
        // The context decides whether the copy keeps the same frame and interpolator or gets
        // replacements cloned in the same operation.
        m_referenceFrame = context.updateReference(copyInstance.m_referenceFrame);
        m_interpolator = context.updateReference(copyInstance.m_interpolator);
    }

    /**
     * Creates a new {@link PointInterpolator} that is a duplicate of this instance.
     *
     * @param context Contextual information describing what is being cloned and from where.
     *
     * @return A new instance that is a duplicate of this instance.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new PointInterpolator(this, context);
    }

    /// <inheritdoc/>
    @Override
    protected final boolean checkForSameDefinition(Point otherAsPoint)
    {
        PointInterpolator other = otherAsPoint instanceof PointInterpolator ? (PointInterpolator) otherAsPoint : null;
        // The interpolator and the frame are compared by definition. The typed overload runs
        // last so that subclasses can add their own checks.
        return (other != null) && areSameDefinition(m_interpolator, other.m_interpolator) && areSameDefinition(m_referenceFrame, other.m_referenceFrame)
                && checkForSameDefinition(other);
    }

    /**
     * Determines if the other point has the same definition as this point. This method first calls the
     * {@link DefinitionalObject#checkForSameDefinition(DefinitionalObject)} method to compare most properties. This method is then
     * called to compare the subclass's properties.
     *
     * {@link DefinitionalObject#checkForSameDefinition(DefinitionalObject)} guarantees that the parameter is of the same type that
     * this is.
     *
     * @param other The other point to compare with this point.
     *
     * @return true if this point and the other point are the same; otherwise, false.
     */
    protected boolean checkForSameDefinition(PointInterpolator other)
    {
        // Exact class match, so a subclass instance never counts as the same definition as a plain
        // PointInterpolator unless that subclass overrides this.
        return (other != null) && (other.getClass() == PointInterpolator.class);
    }

    /// <inheritdoc/>
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Points that checkForSameDefinition calls equal have an equal-definition interpolator and
        // an equal-definition frame, so they produce equal hashes.
        return HashCode.combine(
                1470594943,
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(m_referenceFrame),
                DefinitionalObject.getDefinitionHashCode(m_interpolator));
    }

    /// <inheritdoc />
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        // Both fields are reported so that changes to the frame or the interpolator are seen as
        // changes to this point.
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_referenceFrame);
        enumerator.enumerate(m_interpolator);
    }

    @Nonnull
    private static InterpolationAlgorithm getInterpolationAlgorithm(@Nonnull InterpolationAlgorithmType interpolatorType)
    {
        // Every call returns a new algorithm object, so two points built from the same enum value
        // never share one. An enum value without a case throws UnsupportedCaseException.
        switch (interpolatorType)
        {
            case LAGRANGE:
                return new LagrangePolynomialApproximation();

            case HERMITE:
                return new HermitePolynomialApproximation();

            case LINEAR:
                return new LinearApproximation();

            default:
                throw new UnsupportedCaseException();
        }
    }

    @Nonnull
    private static TranslationalMotionInterpolator createInterpolator(InterpolationAlgorithm algorithm, int degree, DateMotionCollection1<Cartesian> positions, List<JulianDate> additionalSampleTimes)
    {
        // Linear approximation only accepts degree 1. For example, degree 3 with LINEAR throws
        // here. Any subclass of LinearApproximation is held to the same rule. Other algorithms
        // pass the degree through unchecked.
        if ((algorithm instanceof LinearApproximation) && (degree != 1))
        {
            throw new ArgumentOutOfRangeException("degree", Localization.getLinearDegreeOutOfRange());
        }

        return new TranslationalMotionInterpolator(algorithm, degree, positions, additionalSampleTimes);
    }

    /**
     * Gets the interpolator that will be used to interpolate the observations.
     * Holds the property value for <see cref="Interpolator"/>.
     */
    private TranslationalMotionInterpolator m_interpolator;

    public final TranslationalMotionInterpolator getInterpolator()
    {
        return m_interpolator;
    }

    public final void setInterpolator(TranslationalMotionInterpolator value)
    {
        // Throws once the object is frozen, so a frozen point's definition cannot change.
        throwIfFrozen();
        m_interpolator = value;
    }

    /**
     * Gets the frame of reference in which the point is defined.
     * Holds the property value for <see cref="ReferenceFrame"/>.
     */
    private ReferenceFrame m_referenceFrame;

    public final ReferenceFrame getReferenceFrame()
    {
        return m_referenceFrame;
    }

    public final void setReferenceFrame(ReferenceFrame value)
    {
        throwIfFrozen();
        m_referenceFrame = value;
    }

    /**
     * Returns an object that can be used to compute the motion of this point in the context of a specific
     * {@link EvaluatorGroup} and set of per-evaluator options.
     *
     * @param group The state that should be shared across evaluators created by this group.
     *
     * @return An evaluator that exposes the motion of this object in the context of the supplied {@link EvaluatorGroup}.
     */
    @Override
    public PointEvaluator getEvaluator(EvaluatorGroup group)
    {
        // Required properties are checked eagerly, so a missing interpolator or frame fails here
        // instead of inside the group's callback.
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        //// Check for invalid properties.
        PropertyInvalidException.validateNonNull(getInterpolator(), "Interpolator");
        PropertyInvalidException.validateNonNull(getReferenceFrame(), "ReferenceFrame");

        // Creation goes through the group with a callback naming this instance and method. The
        // group, not this method, decides when createEvaluator runs.
        return group.createEvaluator(new EvaluatorGroup.Callback0<PointEvaluator>(this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public PointEvaluator invoke(EvaluatorGroup group)
            {
                return PointInterpolator.this.createEvaluator(group);
            }
        });
    }

    @Nonnull
    private PointEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        // The interpolation evaluator comes from the same group, so it takes part in the same
        // sharing as this point's evaluator.
        MotionEvaluator1<Cartesian> interpolationEvaluator = m_interpolator.getEvaluator(group);
        return new Evaluator(group, m_referenceFrame, interpolationEvaluator);
    }

    /**
     * An evaluator for {@link PointInterpolator}.
     *
     */
    private static final class Evaluator extends PointEvaluator
    {
        /**
         * The frame is not checked and may be null. The motion evaluator must be non-null.
         */
        public Evaluator(@Nonnull EvaluatorGroup group, ReferenceFrame referenceFrame, @Nonnull MotionEvaluator1<Cartesian> evaluator)
        {
            super(group);

            if (evaluator == null)
            {
                throw new ArgumentNullException("evaluator");
            }

            m_frame = referenceFrame;
            m_evaluator = evaluator;
        }

        /**
         * Copy constructor. Initializes a new instance of this class that
         * is a duplicate of the specified instance.
         *
         * @param copyInstance The instance that will be duplicated.
         * @param context Contextual information describing what is being cloned and from where.
         */
        private Evaluator(@Nonnull Evaluator copyInstance, @Nonnull CopyContext context)
        {
            super(copyInstance, context);
            m_frame = context.updateReference(copyInstance.m_frame);
            // The raw reference is copied first. updateEvaluatorReferences then swaps it for the
            // context's replacement. Skipping that call would leave the copy sharing the
            // original's evaluator.
            m_evaluator = copyInstance.m_evaluator;
            updateEvaluatorReferences(context);
        }

        /**
         * Updates the inner references held by this evaluator as a result of a clone operation.
         *
         * @param cloneContext Contextual information describing what is being cloned and from where.
         */
        @Override
        public void updateEvaluatorReferences(CopyContext cloneContext)
        {
            m_evaluator = cloneContext.updateReference(m_evaluator);
        }

        /**
         * Creates a new {@link Evaluator} that is a duplicate of this instance.
         *
         * @param context Contextual information describing what is being cloned and from where.
         *
         * @return A new instance that is a duplicate of this instance.
         */
        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        /**
         * Releases the managed and unmanaged resources used by this instance
         * and optionally releases the managed resources unused by this instance.
         *
         * @param disposing true to release both managed and unmanaged resources; false to release only unmanaged resources.
         */
        @Override
        protected void dispose(boolean disposing)
        {
            // Disposal runs once. The flag is set before close, so later calls do nothing, and a
            // call with disposing false releases nothing.
            if (!m_isDisposed && disposing)
            {
                m_isDisposed = true;
                m_evaluator.close();
            }
        }

        private ReferenceFrame m_frame;
        private boolean m_isDisposed;
        @Nonnull
        private MotionEvaluator1<Cartesian> m_evaluator;

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection requestedIntervals)
        {
            return m_evaluator.getAvailabilityIntervals(requestedIntervals);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date)
        {
            return m_evaluator.isAvailable(date);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return m_evaluator.getIsTimeVarying();
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return m_evaluator.getIsThreadSafe();
        }

        @Override
        public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals()
        {
            // Results are expressed in a single frame for all time, the one given at construction.
            return createConstantDefinedIn(m_frame);
        }

        @Override
        @Nonnull
        public Cartesian evaluate(@Nonnull JulianDate date)
        {
            return m_evaluator.evaluate(date);
        }

        @Override
        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int requestedDerivativeOrder)
        {
            // Values and derivatives are returned as the interpolator produces them, in m_frame.
            // No frame conversion happens here.
            return m_evaluator.evaluate(date, requestedDerivativeOrder);
        }
    }
}
