package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * Represents a point whose higher derivatives are estimated by numerically differentiating another point.
 * <p>The differentiated point is evaluated at times offset by plus and minus the <see cref="Increment"/> property value,
 * and central differences give up to two derivatives beyond those the differentiated point provides.</p>
 *
 */
public class PointDifferentiator extends Point {
    /**
     * Used as the half-width h of the central differences. Zero is rejected when the evaluator is
     * built.
     */
    private double m_increment;
    private Point m_differentiatedPoint;
    /**
     * Zero means "start one order above the highest derivative the differentiated point supplies".
     * A positive value n replaces order n and above with numerical estimates, even where the point
     * supplies them.
     */
    private int m_derivativeToCompute;

    /**
     * Creates an instance.
     * <p>When initializing an instance of this class using this constructor, ensure to set the <see
     * cref="DifferentiatedPoint"/> and <see cref="Increment"/> property values explictly.</p>
     */
    public PointDifferentiator() {
    }

    /**
     * Creates an instance.
     * <p>The point returned has a derivative order of zero.</p>
     * @param differentiatedPoint The point to differentiate.
     * @param increment The increment, in seconds, over which to numerically differentiate.
     */
    public PointDifferentiator(final Point differentiatedPoint, final double increment) {
        // Zero selects automatic mode: only the orders the differentiated point cannot supply are
        // estimated.
        this(differentiatedPoint, increment, 0);
    }

    /**
     * Creates an instance.
     * @param differentiatedPoint The point to differentiate.
     * @param increment The increment, in seconds, over which to numerically differentiate.
     * @param derivativeToCompute The derivative order from which to compute numerically.
     */
    public PointDifferentiator(final Point differentiatedPoint, final double increment, final int derivativeToCompute) {
        m_differentiatedPoint = differentiatedPoint;
        m_increment = increment;
        m_derivativeToCompute = derivativeToCompute;
    }

    /**
     * Clone constructor.
     * @param toClone The point differentiator being cloned.
     * @param copyContext The copy context for copying references that are not already mapped.
     */
    protected PointDifferentiator(@Nonnull final PointDifferentiator toClone, @Nonnull final CopyContext copyContext) {
        super(toClone, copyContext);

        m_differentiatedPoint = copyContext.updateReference(toClone.m_differentiatedPoint);
        m_increment = toClone.m_increment;
        m_derivativeToCompute = toClone.m_derivativeToCompute;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone(final CopyContext copyContext) {
        return new PointDifferentiator(this, copyContext);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    final protected boolean checkForSameDefinition(final Point other) {
        PointDifferentiator otherPointDifferentiator = other instanceof PointDifferentiator ? (PointDifferentiator)other : null;
        return (otherPointDifferentiator != null) &&
                areSameDefinition(m_increment, otherPointDifferentiator.m_increment) &&
                areSameDefinition(m_derivativeToCompute, otherPointDifferentiator.m_derivativeToCompute) &&
                areSameDefinition(m_differentiatedPoint, otherPointDifferentiator.m_differentiatedPoint) &&
                checkForSameDefinition(otherPointDifferentiator);
    }

    /**
     * Indicates whether this instance is the same definition as the <c>other</c> parameter. This implementation
     * only checks that <c>other</c> is exactly a <see cref="PointDifferentiator"/>.
     * To also compare private or protected members of subclasses, override this method.
     * @param other An <c>Object</c> to compare with this instance.
     * @return true if <c>other</c> is the same definition as this instance; otherwise,
     * false.
     */
    protected boolean checkForSameDefinition(final PointDifferentiator other) {
        // Exact-class check, so subclasses are unequal to this class unless they override it.
        return (other != null) && (other.getClass() == PointDifferentiator.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Includes the same three members that checkForSameDefinition compares.
        return HashCode.combine(-1616869448,
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(m_differentiatedPoint),
                DefinitionalObject.getDefinitionHashCode(m_derivativeToCompute),
                DefinitionalObject.getDefinitionHashCode(m_increment));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_differentiatedPoint);
    }

    /**
     * Gets the point from which to compute the derivative.
     * @return The point from which to compute the derivative.
     */
    final public Point getDifferentiatedPoint() {
        return m_differentiatedPoint;
    }

    /**
     * Sets differentiated point.
     * @param value The value used to set <see cref="DifferentiatedPoint"/> .
     */
    final public void setDifferentiatedPoint(final Point value) {
        throwIfFrozen();
        m_differentiatedPoint = value;
    }

    /**
     * Gets the increment over which to numerically differentiate the function in seconds.
     * @return The increment over which to numerically differentiate the function in seconds.
     */
    final public double getIncrement() {
        return m_increment;
    }

    /**
     * Sets the increment over which to numerically differentiate the function in seconds.
     * @param value The value to which to set <see cref="Increment"/> .
     */
    final public void setIncrement(final double value) {
        throwIfFrozen();
        m_increment = value;
    }

    /**
     * Gets the order of the derivative to compute.
     * @return The order of the derivative to compute.
     */
    final public int getDerivativeToCompute() {
        return m_derivativeToCompute;
    }

    /**
     * Sets the order of the derivative to compute.
     * @param value The value to which to set <see cref="DerivativeToCompute"/> .
     */
    final public void setDerivativeToCompute(final int value) {
        throwIfFrozen();
        m_derivativeToCompute = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PointEvaluator getEvaluator(final EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // A negative increment is accepted. It swaps the lower and upper samples and also flips
        // the divisor, so both difference formulas give the same result.
        PropertyInvalidException.validateNonZero(getIncrement(), "Increment", Localization.getDifferentiatorIncrementInvalid());
        PropertyInvalidException.validateNonNull(getDifferentiatedPoint(), "DifferentiatedPoint");
        PropertyInvalidException.validateNonNegative(getDerivativeToCompute(), "DerivativeToCompute", Localization.getPropertyMustBePositiveOrZero());

        // The increment, order and point are read when the evaluator is created; later setter
        // calls do not affect existing evaluators.
        return group.createEvaluator(new EvaluatorGroup.Callback0<PointEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public PointEvaluator invoke(EvaluatorGroup arg0) {
                return PointDifferentiator.this.createEvaluator(arg0);
            }
        });
    }

    @Nonnull
    private PointEvaluator createEvaluator(@Nonnull final EvaluatorGroup group) {
        // The differentiated point's evaluator is created in the same group and is owned and
        // closed by the new evaluator.
        PointEvaluator pointEvaluator = getDifferentiatedPoint().getEvaluator(group);
        return new Evaluator(group, getIncrement(), getDerivativeToCompute(), pointEvaluator);
    }

    /**
     * Evaluates a point whose higher derivatives are estimated numerically from another point.
     *
     */
    private static final class Evaluator extends PointEvaluator {
        private double m_increment;
        private int m_derivativeToCompute;
        private boolean m_isDisposed;
        @Nonnull
        private PointEvaluator m_pointEvaluator;

        /**
         * Constructor.
         * @param group The group to which the point evaluator belongs.
         * @param increment The increment, in seconds, over which to numerically differentiate.
         * @param derivativeToCompute The order of the derivative to compute.
         * @param pointEvaluator The evaluator of the point being differentiated.
         */
        public Evaluator(@Nonnull final EvaluatorGroup group, final double increment, final int derivativeToCompute,
                @Nonnull final PointEvaluator pointEvaluator) {
            super(group);
            if (pointEvaluator == null) {
                throw new ArgumentNullException("pointEvaluator");
            }

            m_increment = increment;
            m_derivativeToCompute = derivativeToCompute;
            m_pointEvaluator = pointEvaluator;
        }

        /**
         * Clone constructor.
         * @param toClone The evaluator being cloned.
         * @param copyContext The copy context for copying references that are not already mapped.
         */
        private Evaluator(@Nonnull final Evaluator toClone, @Nonnull final CopyContext copyContext) {
            super(toClone, copyContext);

            m_increment = toClone.m_increment;
            m_derivativeToCompute = toClone.m_derivativeToCompute;
            m_pointEvaluator = toClone.m_pointEvaluator;

            // Re-maps the nested evaluator through the copy context after the raw reference has
            // been taken.
            updateEvaluatorReferences(copyContext);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void updateEvaluatorReferences(final CopyContext copyContext) {
            m_pointEvaluator = copyContext.updateReference(m_pointEvaluator);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object clone(final CopyContext copyContext) {
            return new Evaluator(this, copyContext);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void dispose(final boolean disposing) {
            // Closes the nested evaluator once, and only on an explicit dispose.
            if (m_isDisposed || !disposing) {
                return;
            }

            m_isDisposed = true;

            m_pointEvaluator.close();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @SuppressWarnings("unchecked")
        public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection intervals) {
            return m_pointEvaluator.getAvailabilityIntervals(intervals);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @SuppressWarnings("unchecked")
        public boolean isAvailable(@Nonnull final JulianDate time) {
            return m_pointEvaluator.isAvailable(time);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean getIsTimeVarying() {
            return m_pointEvaluator.getIsTimeVarying();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean getIsThreadSafe() {
            return m_pointEvaluator.getIsThreadSafe();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals() {
            // Derived values come from differences of coordinates in the same frames, so the
            // defined-in intervals pass through unchanged.
            return m_pointEvaluator.getDefinedInIntervals();
        }

        /**
         * {@inheritDoc}
         */
        @Nonnull
        @Override
        public Cartesian evaluate(@Nonnull final JulianDate time) {
            // Position only: no differencing is needed, so the differentiated point's value is
            // returned as is.
            return m_pointEvaluator.evaluate(time);
        }

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("unchecked")
        @Nonnull
        @Override
        public Motion1<Cartesian> evaluate(@Nonnull final JulianDate time, final int numberOfDerivatives) {
            Motion1<Cartesian> originalMotion = m_pointEvaluator.evaluate(time, numberOfDerivatives);
            // Example: the point returns position and velocity (order 1). Zero gives
            // min(MAX_VALUE, 2) = 2; a setting of 1 gives min(1, 2) = 1.
            int derivativeToCompute = Math.min(m_derivativeToCompute == 0 ? Integer.MAX_VALUE : m_derivativeToCompute, originalMotion.getOrder() + 1);
            // If the request stops below the first estimated order, the original motion is
            // returned untouched.
            if (numberOfDerivatives >= derivativeToCompute) {
                // Neighbours are sampled at t - h and t + h, one order below the first estimated
                // derivative, because each difference raises the order by one.
                Motion1<Cartesian> lowerMotion = m_pointEvaluator.evaluate(time.addSeconds(-m_increment), derivativeToCompute - 1);
                Motion1<Cartesian> upperMotion = m_pointEvaluator.evaluate(time.addSeconds(m_increment), derivativeToCompute - 1);

                // Result can only be as high an order as the smallest returned.
                int result = Math.min(derivativeToCompute, originalMotion.getOrder() + 1);
                result = Math.min(result, lowerMotion.getOrder() + 1);
                result = Math.min(result, upperMotion.getOrder() + 1);

                // One order more than the lowest available, gained by the first central difference.
                result++;
                // The array length is capped at numberOfDerivatives + 1. With result = 3 and 3
                // requested derivatives it holds 4 entries; with 2 requested it holds 3, and the
                // second difference is skipped.
                Cartesian[] reducedPoint = new Cartesian[Math.min(numberOfDerivatives, result) + 1];

                // Initialize each element before using.
                for (int a = 0; a < reducedPoint.length; a++) {
                    reducedPoint[a] = new Cartesian();
                }

                // Copies the orders below the estimated one, indices 0 to result - 2, from the
                // exact evaluation at t.
                for (int b = 0; b < result - 1; b++) {
                    reducedPoint[b] = originalMotion.get(b);
                }

                // First central difference (upper - lower) / 2h of order result - 2 gives order
                // result - 1. For example, velocities give acceleration.
                reducedPoint[result - 1] = Cartesian.divide(Cartesian.divide(Cartesian.subtract(upperMotion.get(result - 2), lowerMotion.get(result - 2)), 2.0),
                        m_increment);

                // The second difference (lower - 2*centre + upper) / h^2 adds one more order, but
                // only when the caller asked for it.
                if (result < reducedPoint.length) {
                    reducedPoint[result] = Cartesian.divide(Cartesian.divide(
                            Cartesian.add(Cartesian.subtract(lowerMotion.get(result - 2), Cartesian.multiply(2, originalMotion.get(result - 2))),
                                    upperMotion.get(result - 2)), m_increment), m_increment);
                }

                return new Motion1<Cartesian>(reducedPoint);
            }

            return originalMotion;
        }
    }
}
