package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.Trig;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayConverter;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * A Scalar which is constrained to lie within the specified angular range
 *
 * This type of scalar enforces a wrapping behavior upon another scalar quantity which represents an angle
 * in such a way that the angle is guaranteed to lie within the given range.
 * There is a degenerate narrow region near the edges of this range where values of the InnerScalar cannot be unambiguously clipped.
 * This causes a discontinuity to be introduced in this scalar.
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class ScalarAngleInRange extends Scalar {
    //CHECKSTYLE:SEMICOLON OMIT
    private Scalar m_innerScalar;
    /**
     * The range is checked only in getEvaluator, not in the setters. The two ends must be
     * equivalent angles within the tolerance used there, and the minimum must be strictly below
     * the maximum.
     */
    private double m_angularRangeMinimum;
    private double m_angularRangeMaximum;
    //CHECKSTYLE:SEMICOLON OMIT

    /**
     * Initializes a new instance of the {@link ScalarAngleInRange} class.
     */
    public ScalarAngleInRange() { }

    /**
     * Initializes a new instance of the {@link ScalarAngleInRange} class.
     *
     * @param innerScalar A scalar quantity that represents
     * an angle.
     */
    public ScalarAngleInRange(Scalar innerScalar) {
        // The default range is [-π, π]. It passes every range check in getEvaluator.
        this(innerScalar, -Math.PI, +Math.PI);
    }

    /**
     * Initializes a new instance of the {@link ScalarAngleInRange} class.
     *
     * @param angularRangeMinimum Specifies the minimum acceptable angle value.
     * @param angularRangeMaximum Specifies the maximum acceptable angle value.
     */
    public ScalarAngleInRange(double angularRangeMinimum, double angularRangeMaximum) {
        // This leaves the inner scalar null, so it must be set before getEvaluator is called.
        this(null, angularRangeMinimum, angularRangeMaximum);
    }

    /**
     * Initializes a new instance of the {@link ScalarAngleInRange} class.
     *
     * @param innerScalar A scalar quantity that represents an angle.
     * @param angularRangeMinimum Specifies the minimum acceptable angle value.
     * @param angularRangeMaximum Specifies the maximum acceptable angle value.
     */
    public ScalarAngleInRange(Scalar innerScalar, double angularRangeMinimum, double angularRangeMaximum) {
        m_innerScalar = innerScalar;
        m_angularRangeMinimum = angularRangeMinimum;
        m_angularRangeMaximum = angularRangeMaximum;
    }

    /**
     * Initializes a new instance of the {@link ScalarAngleInRange} class.
     *
     * @param source The source to copy.
     * @param context An object which is responsible for maintaining the mapping between the
     * original object and the new clone that is being created.
     */
    protected ScalarAngleInRange(@Nonnull ScalarAngleInRange source, @Nonnull CopyContext context) {
        super(source, context);
        // The inner scalar goes through the context so that shared references in a copied graph
        // map to the same clone. The range bounds are plain values and are copied directly.
        m_innerScalar = context.updateReference(source.m_innerScalar);
        m_angularRangeMaximum = source.m_angularRangeMaximum;
        m_angularRangeMinimum = source.m_angularRangeMinimum;
    }

    /**
     * Creates a new object which is a copy of this instance.
     *
     * @param context An object which is responsible for maintaining the mapping between the
     * original object and the new clone that is being created.
     *
     * @return Object.
     */
    @Override
    public Object clone(CopyContext context) {
        return new ScalarAngleInRange(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(Scalar other) {
        ScalarAngleInRange otherAngleInRange = other instanceof ScalarAngleInRange ? (ScalarAngleInRange)other : null;
        // Every field compared here must also feed computeCurrentDefinitionHashCode. The last call
        // lets derived classes add their own checks.
        return otherAngleInRange != null && areSameDefinition(m_innerScalar, otherAngleInRange.m_innerScalar) && areSameDefinition(m_angularRangeMinimum, otherAngleInRange.m_angularRangeMinimum) && areSameDefinition(m_angularRangeMaximum, otherAngleInRange.m_angularRangeMaximum) && checkForSameDefinition(otherAngleInRange);
    }

    /**
     * Notifies derived classes that they are now responsible for validating that the <code>otherScalar</code> is
     * definitionally equivalent to this instance.
     *
     * @param otherScalar The instance to be compared against for definitional equivalence
     * @return Returns <code>true</code> if the objects are definitionally equivalent; otherwise, <code>false</code>
     */
    protected boolean checkForSameDefinition(ScalarAngleInRange otherScalar) {
        //CHECKSTYLE:UNBOXING OMIT
        return otherScalar != null && otherScalar.getClass() == ScalarAngleInRange.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // This combines the same fields that checkForSameDefinition compares, so equivalent
        // definitions give equal hashes.
        return HashCode.combine(16722789, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_innerScalar), getDefinitionHashCode(m_angularRangeMinimum), getDefinitionHashCode(m_angularRangeMaximum));
    }

    /**
     * Enumerates the definitional dependencies of this instance.
     *
     * @param enumerator The enumerator for collecting objects definitionally dependent upon this instance
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        // Only the inner scalar is an object dependency. The range bounds are plain doubles.
        enumerator.enumerate(m_innerScalar);
    }

    /**
     * Gets the inner scalar quantity to be evaluated in the angular range.
     */
    public final Scalar getInnerScalar() {
        return m_innerScalar;
    }

    /**
     * Sets the inner scalar quantity to be evaluated in the angular range.
     */
    public final void setInnerScalar(Scalar value) {
        // A frozen instance is rejected before the field changes. This applies to all three
        // setters.
        throwIfFrozen();

        m_innerScalar = value;
    }

    /**
     * Gets the minimum angle in the evaluation range.
     */
    public final double getAngularRangeMinimum() {
        return m_angularRangeMinimum;
    }

    /**
     * Sets the minimum angle in the evaluation range.
     */
    public final void setAngularRangeMinimum(double value) {
        throwIfFrozen();

        m_angularRangeMinimum = value;
    }

    /**
     * Gets the maximum angle in the evaluation range.
     */
    public final double getAngularRangeMaximum() {
        return m_angularRangeMaximum;
    }

    /**
     * Sets the maximum angle in the evaluation range.
     */
    public final void setAngularRangeMaximum(double value) {
        throwIfFrozen();

        m_angularRangeMaximum = value;
    }

    /**
     * Creates an evaluator from this definitional object.
     *
     * @param group A context for reuse among evaluators created in a group
     * @return An evaluator
     */
    @Override
    public ScalarEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        PropertyInvalidException.validateNonNull(m_innerScalar, "InnerScalar");

        // A scalar wrapping itself would make createEvaluator call getEvaluator on this same
        // object without end.
        if (m_innerScalar == this) {
            throw new PropertyInvalidException("InnerScalar", Localization.getScalarCannotOperateOnItself());
        }

        // The ends must name the same angle modulo 2π. For example, -π and π pass, but 0 and π are
        // rejected.
        if (!Trig.areAnglesEquivalent(getAngularRangeMinimum(), getAngularRangeMaximum(), Trig.AngleEpsilon))
        {throw new PropertyInvalidException("AngularRangeMaximum", Localization.getAnglesMustSpan2Pi());}

        // Equal ends pass the equivalence check above, so they need the separate check that
        // follows. With ends π and -π the check here fails first.
        if (getAngularRangeMinimum() > getAngularRangeMaximum())
        {throw new PropertyInvalidException("AngularRangeMaximum", Localization.getMaximumCannotBeLessThanMinimum());}

        if (getAngularRangeMinimum() == getAngularRangeMaximum())
        {throw new PropertyInvalidException("AngularRangeMaximum", Localization.getAnglesCannotBeIdentical());}

        // Creation goes through the group callback instead of calling createEvaluator directly, so
        // the group decides when that method runs.
        return group.createEvaluator(new EvaluatorGroup.Callback0<ScalarAngleInRangeEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public ScalarAngleInRangeEvaluator invoke(EvaluatorGroup parameter0) {
                return ScalarAngleInRange.this.createEvaluator(parameter0);
            }
        });
    }

    @Nonnull
    private ScalarAngleInRangeEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        ScalarEvaluator innerScalarEvaluator;
        // The inner evaluator is taken from the same group passed in here.
        innerScalarEvaluator = m_innerScalar.getEvaluator(group);

        // The range is captured now. Later setter calls on the definition do not change an
        // evaluator already created.
        return new ScalarAngleInRangeEvaluator(group, innerScalarEvaluator, m_angularRangeMinimum, m_angularRangeMaximum);
    }

    /**
     * This evaluator wraps only the value. It passes the inner derivatives through unchanged.
     */
    private static final class ScalarAngleInRangeEvaluator extends ScalarEvaluator {
        private double m_minimumAngle;
        private double m_maximumAngle;
        private boolean m_isDisposed;

        //CHECKSTYLE:SEMICOLON OMIT
        @Nonnull private ScalarEvaluator m_innerEvaluator;
        //CHECKSTYLE:SEMICOLON OMIT

        public ScalarAngleInRangeEvaluator(@Nonnull EvaluatorGroup group, @Nonnull ScalarEvaluator innerEvaluator, double angularRangeMinimum, double angularRangeMaximum) {
            super(group);
            if (innerEvaluator == null) {
                throw new ArgumentNullException("innerEvaluator");
            }

            m_innerEvaluator = innerEvaluator;
            m_minimumAngle = angularRangeMinimum;
            m_maximumAngle = angularRangeMaximum;
        }

        private ScalarAngleInRangeEvaluator(@Nonnull ScalarAngleInRangeEvaluator source, @Nonnull CopyContext context) {
            super(source, context);
            m_innerEvaluator = source.m_innerEvaluator;
            m_minimumAngle = source.m_minimumAngle;
            m_maximumAngle = source.m_maximumAngle;

            // The constructor copies the source reference first and then remaps it, so a clone
            // refers to the copied inner evaluator when the context holds one.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_innerEvaluator = context.updateReference(m_innerEvaluator);
        }

        @Override
        public Object clone(CopyContext context) {
            return new ScalarAngleInRangeEvaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing) {
            // The flag is set only on the disposing path, so the inner evaluator is closed at most
            // once.
            if (!m_isDisposed) {
                if (disposing) {
                    m_isDisposed = true;
                    m_innerEvaluator.close();
                }
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result) {
            // Wrapping is a pure function of the inner value, so availability, time variation and
            // thread safety all follow the inner evaluator.
            return m_innerEvaluator.getAvailabilityIntervals(result);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time) {
            return m_innerEvaluator.isAvailable(time);
        }

        @Override
        public boolean getIsTimeVarying() {
            return m_innerEvaluator.getIsTimeVarying();
        }

        @Override
        public boolean getIsThreadSafe() {
            return m_innerEvaluator.getIsThreadSafe();
        }

        @Nonnull
        @Override
        public Motion1<Double> evaluate(@Nonnull JulianDate time, int order) {
            Motion1<Double> rawResult = m_innerEvaluator.evaluate(time, order);

            double[] finalValueOut = { 0.0 };
            // The raw angle is shifted into [minimum, maximum]. With the default range, 3π/2
            // becomes -π/2. Near the range edges the result can jump, which is the discontinuity
            // noted on the class.
            Trig.tryPutAngleInRange(m_minimumAngle, m_maximumAngle, rawResult.get(0), finalValueOut);
            double finalValue = finalValueOut[0];

            // The inner evaluator may return fewer derivatives than requested. For order 2 with an
            // inner order of 1, the series holds 2 entries.
            double[] series = new double[Math.min(order, rawResult.getOrder()) + 1];

            series[0] = finalValue;

            for (int i = 1; i < series.length; ++i) {
                // Wrapping adds a constant multiple of 2π, whose derivative is zero, so the higher
                // orders are copied as they are.
                series[i] = rawResult.get(i).doubleValue();
            }

            return new Motion1<Double>(ArrayConverter.convertArray(series));
        }
    }
}
