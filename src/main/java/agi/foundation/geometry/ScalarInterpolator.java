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
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.DoubleMotionInterpolator;
import agi.foundation.numericalmethods.InterpolationAlgorithmType;
import agi.foundation.numericalmethods.advanced.HermitePolynomialApproximation;
import agi.foundation.numericalmethods.advanced.InterpolationAlgorithm;
import agi.foundation.numericalmethods.advanced.LagrangePolynomialApproximation;
import agi.foundation.numericalmethods.advanced.LinearApproximation;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * A Scalar which is defined by an interpolation across other scalars based on time.
 */
public class ScalarInterpolator extends Scalar {
    /**
     * This stays null until set. getEvaluator rejects a null interpolator.
     */
    private DoubleMotionInterpolator m_interpolator;

    /**
     * Initializes a new instance.
     * 
     * Interpolator is left unset.
     */
    public ScalarInterpolator() {
    }

    /**
     * Initializes a new instance.
     *
     * @param algorithmType The type of algorithm that will be used to interpolate the data points.
     * @param polynomialOrder The order of the resulting polynomial that will approximate the data points.
     * @param dataPoints The data points to be interpolated.
     */
    public ScalarInterpolator(
        @Nonnull InterpolationAlgorithmType algorithmType,
        int polynomialOrder,
        DateMotionCollection1<Double> dataPoints)
    {
        // The enum is mapped to a new algorithm instance. An unsupported value throws before any
        // interpolator is built.
        this(getInterpolationAlgorithm(algorithmType), polynomialOrder, dataPoints);
    }

    /**
     * Initializes a new instance.
     *
     * @param algorithmType The type of algorithm that will be used to interpolate the data points.
     * @param polynomialOrder The order of the resulting polynomial that will approximate the data points.
     * @param dataPoints The data points to be interpolated.
     * @param extraPointTimes The extra point times.
     */
    public ScalarInterpolator(
        @Nonnull InterpolationAlgorithmType algorithmType,
        int polynomialOrder,
        DateMotionCollection1<Double> dataPoints,
        List<JulianDate> extraPointTimes)
    {
        this(getInterpolationAlgorithm(algorithmType), polynomialOrder, dataPoints, extraPointTimes);
    }

    /**
     * Initializes a new instance.
     *
     * @param algorithm The algorithm used to interpolate the data points.
     * @param polynomialOrderPerInterval The degree or order of the resulting interpolating polynomial for the data points.
     * @param dataPoints The data points to interpolate.
     */
    public ScalarInterpolator(
        InterpolationAlgorithm algorithm,
        int polynomialOrderPerInterval,
        DateMotionCollection1<Double> dataPoints)
    {
        // Passing null means no extra point times are supplied.
        this(ScalarInterpolator.createInterpolator(algorithm, polynomialOrderPerInterval, dataPoints, null));
    }

    /**
     * Initializes a new instance.
     *
     * @param algorithm The algorithm used to interpolate the data points.
     * @param polynomialOrderPerInterval The degree or order of the resulting interpolating polynomial for the data points.
     * @param dataPoints The data points to interpolate.
     * @param extraPointTimes The extra point times.
     */
    public ScalarInterpolator(
        InterpolationAlgorithm algorithm,
        int polynomialOrderPerInterval,
        DateMotionCollection1<Double> dataPoints,
        List<JulianDate> extraPointTimes)
    {
        this(ScalarInterpolator.createInterpolator(algorithm, polynomialOrderPerInterval, dataPoints, extraPointTimes));
    }

    /**
     * Initializes a new instance with the specified DoubleMotionInterpolator.
     *
     * @param motionInterpolator The underlying DoubleMotionInterpolator that does all the interpolation work.
     */
    public ScalarInterpolator(DoubleMotionInterpolator motionInterpolator) {
        m_interpolator = motionInterpolator;
    }

    protected ScalarInterpolator(@Nonnull ScalarInterpolator original, @Nonnull CopyContext context) {
        super(original, context);

        // The interpolator is remapped through the context, so a deep copy can refer to a copied
        // interpolator.
        m_interpolator = context.updateReference(original.m_interpolator);
    }

    @Override
    public Object clone(CopyContext context) {
        return new ScalarInterpolator(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(Scalar otherDefinition) {
        ScalarInterpolator other = otherDefinition instanceof ScalarInterpolator ? (ScalarInterpolator)otherDefinition : null;
        // The interpolator is compared by definition.
        return other != null &&
            areSameDefinition(m_interpolator, other.m_interpolator) &&
            checkForSameDefinition(other);
    }

    protected boolean checkForSameDefinition(ScalarInterpolator other) {
        return other != null && other.getClass() == ScalarInterpolator.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // The interpolator's definition hash is combined with the base hash.
        return HashCode.combine(
            1473179411,
            super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_interpolator));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);

        // The interpolator is reported, so dependency walks reach the data it interpolates.
        enumerator.enumerate(m_interpolator);
    }

    @Nonnull
    private static InterpolationAlgorithm getInterpolationAlgorithm(@Nonnull InterpolationAlgorithmType algorithmType) {
        // Switching on a null enum throws NullPointerException in Java, so algorithmType must not
        // be null.
        switch (algorithmType) {
            case LAGRANGE:
                return new LagrangePolynomialApproximation();
            case HERMITE:
                return new HermitePolynomialApproximation();
            case LINEAR:
                return new LinearApproximation();

            default:
                // Any enum value without a case above ends up here.
                throw new UnsupportedCaseException(Localization.getUnsupportedEnumerationValue());
        }
    }

    @Nonnull
    private static DoubleMotionInterpolator createInterpolator(
        InterpolationAlgorithm algorithm,
        int degree,
        DateMotionCollection1<Double> dataPoints,
        List<JulianDate> extraPointTimes)
    {
        // Preconditions
        if (algorithm instanceof LinearApproximation && degree != 1) {
            // A linear approximation accepts degree 1 only. For example, degree 2 with
            // LinearApproximation throws here, before DoubleMotionInterpolator is constructed.
            throw new ArgumentOutOfRangeException("degree", Localization.getLinearDegreeOutOfRange());
        }

        // extraPointTimes may be null. The string-free overloads pass null.
        return new DoubleMotionInterpolator(algorithm, degree, dataPoints, extraPointTimes);
    }

    /**
     * Gets the DoubleMotionInterpolator used for the underlying motion.
     */
    public final DoubleMotionInterpolator getInterpolator() {
        return m_interpolator;
    }

    /**
     * Sets the DoubleMotionInterpolator used for the underlying motion.
     */
    public final void setInterpolator(DoubleMotionInterpolator value) {
        throwIfFrozen();

        m_interpolator = value;
    }

    /**
     * Gets an evaluator that can be used to evaluate the scalar.
     *
     * @param group The EvaluatorGroup with which the returned evaluator instance is associated.
     * @return An evaluator for the scalar.
     */
    @Override
    public ScalarEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Checked before the group callback, so a missing interpolator fails when the evaluator is
        // requested, not during creation.
        PropertyInvalidException.validateNonNull(getInterpolator(), "Interpolator");

        return group.createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(
            this,
            "createEvaluator",
            EvaluatorGroup.class)
        {
            @Override
            public ScalarEvaluator invoke(EvaluatorGroup group) {
                return createEvaluator(group);
            }
        });
    }

    @Nonnull
    private ScalarEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        // Get the MotionEvaluator1 from the interpolator
        MotionEvaluator1<Double> evaluator = getInterpolator().getEvaluator(group);
        // The scalar evaluator wraps the interpolator's motion evaluator, created in the same
        // group.
        return new Evaluator(group, evaluator);
    }

    /**
     * Evaluator of an interpolated Scalar.
     */
    private static final class Evaluator extends ScalarEvaluator {
        private boolean m_isDisposed;
        @Nonnull
        private MotionEvaluator1<Double> m_motionEvaluator;

        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull MotionEvaluator1<Double> motionEvaluator) {
            super(group);

            // The null check follows super(group) because the superclass call must come first.
            if (motionEvaluator == null) {
                throw new ArgumentNullException("motionEvaluator");
            }

            m_motionEvaluator = motionEvaluator;
        }

        private Evaluator(@Nonnull Evaluator original, @Nonnull CopyContext context) {
            super(original, context);

            m_motionEvaluator = original.m_motionEvaluator;
            // The original reference is copied first, then remapped through the context so the
            // copy can use a copied motion evaluator.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_motionEvaluator = context.updateReference(m_motionEvaluator);
        }

        @Override
        public Object clone(CopyContext context) {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean calledExplicitly) {
            // The flag makes a repeated explicit dispose a no-op. The motion evaluator is closed
            // only on explicit disposal.
            if (!m_isDisposed && calledExplicitly) {
                m_isDisposed = true;

                m_motionEvaluator.close();
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection results) {
            // Availability, time variation and thread safety all come from the motion evaluator,
            // so they follow the interpolator's data and settings.
            return m_motionEvaluator.getAvailabilityIntervals(results);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date) {
            return m_motionEvaluator.isAvailable(date);
        }

        @Override
        public boolean getIsTimeVarying() {
            return m_motionEvaluator.getIsTimeVarying();
        }

        @Override
        public boolean getIsThreadSafe() {
            return m_motionEvaluator.getIsThreadSafe();
        }

        @Override
        public Double evaluate(@Nonnull JulianDate date) {
            return m_motionEvaluator.evaluate(date);
        }

        @Nonnull
        @Override
        public Motion1<Double> evaluate(@Nonnull JulianDate date, int derivativeOrder) {
            // Values and derivatives come straight from the motion evaluator without adjustment.
            return m_motionEvaluator.evaluate(date, derivativeOrder);
        }
    }
}
