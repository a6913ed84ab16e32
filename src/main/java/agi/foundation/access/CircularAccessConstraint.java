package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * An {@link AccessConstraint} that determines if an angle is in a circular region.
 * 
 * <para>Specify the angle interval of interest as the region traversed by starting angle to the stop angle 
 * in a counter-clockwise manner as seen from the positive side of an axis normal to the plane of the circle.
 * If the stop angle exceeds the start angle by a positive integer multiple of 2*PI, the interval is the entire circle.
 *           </para>
 */
public abstract class CircularAccessConstraint extends AccessConstraint {
    /**
     * Instantiates a circular access constraint.
     */
    protected CircularAccessConstraint() {
    }

    /**
     * Copies an object that is configured the same as the original.
     * 
     * @param circularAccessConstraint The <not>null</not> object to be cloned.
     * 
     * @param context The <see cref="CopyContext"/> to be used for handling copy operations.
     */
    protected CircularAccessConstraint(@Nonnull CircularAccessConstraint circularAccessConstraint, @Nonnull CopyContext context) {
        // copy the members of the entire inheritance
        super(circularAccessConstraint, context);

        // copy the direct members of this level in the inheritance
        m_midPoint = circularAccessConstraint.m_midPoint;
        // The normalized midpoint and half span are copied as stored, not recomputed, so a copy
        // matches the original exactly.
        m_stopAngle = circularAccessConstraint.m_stopAngle;
        m_startAngle = circularAccessConstraint.m_startAngle;
        m_halfSpan = circularAccessConstraint.m_halfSpan;
        m_tolerance = circularAccessConstraint.m_tolerance;
    }

    /**
     * Determines if two definitions are the same.
     * 
     * @param definitionalObject The definitional object to compare to this instance.
     * 
     * @return True if the current and <paramref name="definitionalObject" /> define equivalent things; otherwise, false.
     */
    @Override
    protected final boolean checkForSameDefinition(AccessConstraint definitionalObject) {
        // A null argument or a non-circular constraint leaves constraint null, which makes the
        // comparison false.
        CircularAccessConstraint constraint = definitionalObject instanceof CircularAccessConstraint ? 
        		(CircularAccessConstraint) definitionalObject : null;

        return 
            constraint != null
            && areSameDefinition(m_startAngle, constraint.m_startAngle) 
            && areSameDefinition(m_stopAngle, constraint.m_stopAngle) 
            && areSameDefinition(m_tolerance, constraint.m_tolerance) 
            && areSameDefinition(m_midPoint, constraint.m_midPoint) 
            && areSameDefinition(m_halfSpan, constraint.m_halfSpan) 
            && checkForSameDefinition(constraint);
    }

    /**
     * Determines if two <see cref="CircularAccessConstraint"/> derived definitions are the same.
     * 
     * @param circularAccessConstraint Another instance of this class that must be compared against this instance.
     * @return True if this instance's definition is the same as constraint's definition; otherwise, false.
     */
    protected abstract boolean checkForSameDefinition(CircularAccessConstraint circularAccessConstraint);

    /**
     * Computes a cacheable hash code that is based upon the object's current definition.
     * 
     * @return A nonzero object hash code.
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // The same five fields that are compared for sameness feed the hash, so equal definitions
        // hash equal.
        return HashCode.combine
        (
        	0x220B949B , 
        	
            super.computeCurrentDefinitionHashCode(),
            getDefinitionHashCode(m_halfSpan), 
            getDefinitionHashCode(m_midPoint),
            getDefinitionHashCode(m_startAngle), 
            getDefinitionHashCode(m_stopAngle), 
            getDefinitionHashCode(m_tolerance)
        );
    }

    /**
     * Gets the start angle in radians.
     *  
     * If the start and stop angles describe a circle, then the constraint is always satisfied.
     * For example if the start angle is 0 and the stop angle is 2 * Math.PI , then the constraint is always satisfied.
     */
    public final double getStartAngle() {
        return m_startAngle;
    }

    /**
     * Sets the start angle.
     * 
     * <seealso cref="StartAngle"/>
     */
    public final void setStartAngle(double value) {
        throwIfFrozen();
        m_startAngle = value;
        // The normalized region is recomputed on every set. The stored start keeps the value given.
        setAngularRegion(m_startAngle, m_stopAngle);
    }

    /**
     * Gets the stop angle in radians.
     * 
     * If the start and stop angles describe a circle, then the constraint is always satisfied.
     * For example if the start angle is 0 and the stop angle is 2 * Math.PI , then the constraint is always satisfied.
     */
    public final double getStopAngle() {
        return m_stopAngle;
    }

    /**
     * Sets the stop angle.
     * 
     * <seealso cref="StopAngle"/>
     */
    public final void setStopAngle(double value) {
        throwIfFrozen();
        m_stopAngle = value;
        setAngularRegion(m_startAngle, m_stopAngle);
    }

    /**
     * Gets the normalized start angle in radians.
     * 
     * <see cref="StartAngle"/>
     * <seealso cref="NormalizedStopAngle"/>
     */
    public final double getNormalizedStartAngle() {
        return m_midPoint - m_halfSpan;
    }

    /**
     * Gets the normalized stop angle in radians.
     * 
     * <para>
     * If the <see cref="StopAngle"/> exceeds the <see cref="StartAngle"/> by a positive integer multiple of 2*PI,
     * then this represents a region that spans the entire circle.
     * </para>
     * 
     * <seealso cref="StopAngle"/> <seealso cref="NormalizedStartAngle"/>
     */
    public final double getNormalizedStopAngle() {
        return m_midPoint + m_halfSpan;
    }

    /**
     * Gets the tolerance.
     * 
     * <para>
     * The tolerance must be positive when an evaluator is created.
     * </para>
     */
    public final double getTolerance() {
        return m_tolerance;
    }

    /**
     * Sets the tolerance.
     * 
     * <seealso cref="Tolerance"/>
     */
    public final void setTolerance(double value) {
        throwIfFrozen();
        m_tolerance = value;
    }

    /**
     * Sets the angular region for the access state of this {@link AccessConstraint }.
     * 
     * <para>
     * If the stop angle exceeds the start angle by a positive integer multiple of 2*PI, then the angular region is the entire circle.
     * Specify the angular region of interest as the region traversed by starting angle and sweeping to 
     * the stop angle in a counter-clockwise manner as seen from the positive side of an axis normal to the plane of the circle.
     * </para>
     * 
     * @param startAngle The start angle in radians.
     * @param stopAngle The stop angle in radians.
     */
    public final void setAngularRegion(double startAngle, double stopAngle) {
        // Java's % keeps the sign of the dividend. Start 0 with stop 2*PI gives 0, which becomes a
        // full circle of 2*PI. Start 3*PI/2 with stop PI/2 gives -PI, which becomes 2*PI - PI =
        // PI. Equal angles give 0, an empty region.
        double span = (stopAngle - startAngle) % (2.0 * Math.PI);
        if ((stopAngle > startAngle) && (span == 0.0))
            span = 2.0 * Math.PI;
        else if (stopAngle < startAngle)
            span = 2.0 * Math.PI + span;
        double givenStartAngle = startAngle;
        
        // These loops shift only the start, by whole turns, so the normalized stop (start + span)
        // ends between 0 and 2*PI. For example, start 3*PI/2 with span PI moves to -PI/2, giving
        // midpoint 0 and half span PI/2.
        while (startAngle < (-2.0 * Math.PI))
            startAngle += (2.0 * Math.PI);
        
        while ((startAngle + span) > (2.0 * Math.PI))
            startAngle -= (2.0 * Math.PI);
        
        while ((startAngle + span) < 0)
            startAngle += (2.0 * Math.PI);

        // The start and stop are stored as given; only the midpoint uses the shifted start.
        m_startAngle = givenStartAngle;
        m_stopAngle = stopAngle;
        m_halfSpan = span / 2.0;
        m_midPoint = startAngle + m_halfSpan;
    }

    private double m_startAngle;
    private double m_stopAngle;
    /**
     * Evaluators reject any tolerance that is not positive.
     */
    private double m_tolerance = 1.0e-8;
    private double m_midPoint;
    private double m_halfSpan;

    /**
     * Base class for all of constraint evaluators that are based on a {@link CircularAccessConstraint}.
     */
    protected abstract static class CircularAccessConstraintEvaluator extends agi.foundation.access.AccessConstraintEvaluator {

        /**
         * Initializes a new instance of the {@link CircularAccessConstraint.CircularAccessConstraintEvaluator} class based upon the provided {@link CircularAccessConstraint}.
         * 
         * @param group The {@link EvaluatorGroup} for which the new evaluator is being computed.
         * @param constraint The {@link CircularAccessConstraint} upon which this evaluator will be based.
         */
        protected CircularAccessConstraintEvaluator(@Nonnull EvaluatorGroup group, @Nonnull CircularAccessConstraint constraint) {
            super(group);

            if (constraint == null) 
                throw new ArgumentNullException("constraint");
            
            // Tolerance is checked only here, when an evaluator is created; the setter accepts any
            // value.
            if (constraint.m_tolerance <= 0.0) 
                throw new PropertyInvalidException("Tolerance", PropertyInvalidException.PropertyMustBePositive);
            
            // The evaluator copies the angles at creation, so later changes to the constraint do
            // not reach an existing evaluator.
            m_stopAngle = constraint.getNormalizedStopAngle();
            m_startAngle = constraint.getNormalizedStartAngle();
            m_midPoint = constraint.m_midPoint;
            m_halfSpan = constraint.m_halfSpan;
            setTolerance(constraint.m_tolerance);
        }

        /**
         * Initializes a new instance of the {@link CircularAccessConstraint.CircularAccessConstraintEvaluator} class.
         */
        protected CircularAccessConstraintEvaluator(@Nonnull CircularAccessConstraintEvaluator evaluator, @Nonnull CopyContext context)
        {
            super(evaluator, context);

            m_startAngle = evaluator.m_startAngle;
            m_stopAngle = evaluator.m_stopAngle;
            m_midPoint = evaluator.m_midPoint;
            m_halfSpan = evaluator.m_halfSpan;
        }

        /**
         * Gets the function value in the domain.
         * <param name="angle">The angle upon which to operate.</param>
         * <returns>Outside the domain, the negative distance from the nearer bound; inside, the positive distance to the nearer bound; 0 on a bound.</returns>
         */
        protected final double getFunctionValueInDomain(double angle)
        {
            // The sign tells inside from outside. With start 0 and stop PI/2, PI/4 gives PI/4
            // (inside). PI maps to itself and gives PI/2 - PI = -PI/2 (outside). Exactly PI/2
            // gives 0.
            double value = getAdjustedValue(angle);
            return (value > getStopAngle()) ? 
                    (getStopAngle() - value) : 
                    (value < getStartAngle()) ? (value - getStartAngle()) : (value == getStopAngle() || value == getStartAngle()) ? 
                            0.0 : (Math.min(getStopAngle() - value, value - getStartAngle()));
        }

        /**
         * Shifts a value by multiples of 2*PI into the start/stop range, or to the nearer side of it.
         * <param name="value">The value to use for the adjustment.</param>
         * <returns>The value of the normalized angle.</returns>
         */
        private double getAdjustedValue(double value) {
            // A value above the stop is stepped down by 2*PI while it is still above the stop. If
            // the result is above the start, it lies in the range. Otherwise the nearer of the
            // last value above the stop and the first value below the start is chosen, with ties
            // going to the one above.
            if (value > getStopAngle()) {
                double limit = value - (2.0 * Math.PI);
                double last = value;
                while (limit > getStopAngle()) {
                    last = limit;
                    limit -= (2.0 * Math.PI);
                }

                return limit > getStartAngle() ? 
                        limit : 
                        	(last - getStopAngle() == getStartAngle() - limit ? 
                                last : 
                                	(last - getStopAngle() < getStartAngle() - limit ? 
		                                last : 
		                                    limit));
            }

            // This is the mirror case for values below the start; ties here go to the last value
            // below the start.
            if (value < getStartAngle()) {
                double limit = value + (2.0 * Math.PI);

                double last = value;
                while (limit < getStartAngle()) {
                    last = limit;
                    limit += (2.0 * Math.PI);
                }

                return limit < getStopAngle() ? 
                        limit : 
                        	(limit - getStopAngle() == getStartAngle() - last ? 
                                last : 
                                	(limit - getStopAngle() < getStartAngle() - last ? 
		                                limit : 
		                                    last));
            }

            return value;
        }

        /**
         * Gets the start angle.
         * <value>The start angle.</value>
         */
        public final double getStartAngle() {
            return m_startAngle;
        }

        /**
         * Gets the stop angle.
         * <value>The stop angle.</value>
         */
        public final double getStopAngle() {
            return m_stopAngle;
        }

        private double m_startAngle;
        private double m_stopAngle;
        private double m_midPoint;
        private double m_halfSpan;
    }
}
