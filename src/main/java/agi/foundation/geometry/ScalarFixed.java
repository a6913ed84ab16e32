/*
 * Holds one double that does not change with time and serves it through evaluators and
 * partial-derivative evaluators. getEvaluator and getPartialDerivativesEvaluator reject null
 * arguments, then ask the EvaluatorGroup to build the evaluator through a callback that forwards
 * to a private factory method. The nested Evaluator copies the value when it is created, so a
 * later setValue does not change an evaluator that already exists. Definition equality and the
 * definition hash code both depend on m_value, and equality also requires that both objects have
 * exactly the same class.
 */
package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Motion1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayConverter;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.advanced.IPartialDifferentiable;
import agi.foundation.numericalmethods.advanced.PartialDerivativesEvaluator;
import agi.foundation.numericalmethods.advanced.PartialDerivativesFixed;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * A time-invariant scalar value.
 */
public class ScalarFixed extends Scalar implements IPartialDifferentiable {
    /**
     * Defaults to 0.0 as a Java field. setValue calls throwIfFrozen before it assigns this field.
     */
    private double m_value;

    /**
     * Initializes a new instance.
     * 
     * The value defaults to 0.0.
     */
    public ScalarFixed() {}

    public ScalarFixed(double value) {
        this.setValue(value);
    }

    protected ScalarFixed(@Nonnull ScalarFixed original, @Nonnull CopyContext context) {
        super(original, context);
        // The value is a primitive, so it is copied as is and needs no reference update through
        // the context.
        m_value = original.m_value;
    }

    @Override
    public Object clone(CopyContext context) {
        return new ScalarFixed(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(Scalar otherDefinition) {
        // Any argument that is not a ScalarFixed, including null, becomes null here, so the method
        // returns false.
        ScalarFixed other = otherDefinition instanceof ScalarFixed ? (ScalarFixed)otherDefinition : null;
        return other != null &&
            areSameDefinition(m_value, other.m_value) &&
            checkForSameDefinition(other);
    }

    protected boolean checkForSameDefinition(ScalarFixed other) {
        // The exact-class test means a subclass instance never matches unless the subclass
        // overrides this overload.
        return other != null && other.getClass() == ScalarFixed.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Combines a per-class constant, the base hash and the value's hash, so definitions that
        // compare equal also hash equally.
        return HashCode.combine(
            63248827,
            super.computeCurrentDefinitionHashCode(),
            getDefinitionHashCode(m_value));
    }

    /**
     * Gets the scalar value.
     */
    public final double getValue() {
        return m_value;
    }

    /**
     * Sets the scalar value.
     *
     * @param value The value to set.
     */
    public final void setValue(double value) {
        throwIfFrozen();

        m_value = value;
    }

    @Override
    public final int getDimension() {
        return 1;
    }

    /**
     * Gets an evaluator that can be used to evaluate the value.
     *
     * @param group The EvaluatorGroup with which the returned ScalarEvaluator will be associated.
     * @return The new instance of the evaluator.
     */
    @Override
    public ScalarEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // The callback records this object, the factory method name and its parameter types. Its
        // invoke method forwards to createEvaluator whenever the group needs to build an
        // evaluator.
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
        // The value is read at this moment and stored in the evaluator, which is unaffected by
        // later changes to this object.
        return new Evaluator(group, getValue());
    }

    @Override
    public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(
        List<IPartialDifferentiable> independentVariables,
        EvaluatorGroup group)
    {
        if (independentVariables == null) {
            throw new ArgumentNullException("independentVariables");
        }

        if (group == null) {
            throw new ArgumentNullException("group");
        }

        return group.createEvaluator(new EvaluatorGroup.Callback1<PartialDerivativesEvaluator, List<IPartialDifferentiable>>(
            this,
            "createPartialEvaluator",
            EvaluatorGroup.class,
            List.class)
        {
            @Override
            public PartialDerivativesEvaluator invoke(EvaluatorGroup group, List<IPartialDifferentiable> independentVariables) {
                return createPartialEvaluator(group, independentVariables);
            }
        }, independentVariables);
    }

    @Nonnull
    private PartialDerivativesEvaluator createPartialEvaluator(
        @Nonnull EvaluatorGroup group,
        @Nonnull List<IPartialDifferentiable> independentVariables)
    {
        // A constant depends on no variable, so the result is a PartialDerivativesFixed with
        // respect to nothing, evaluated for the requested independent variables.
        return PartialDerivativesFixed.createPartialDerivativesWithRespectToNothing(this).getPartialDerivativesEvaluator(independentVariables, group);
    }

    /**
     * Provides a time-invariant evaluator for Scalar values. Time-invariant Scalars are defined
     * using one of the constructors.
     */
    private static final class Evaluator extends ScalarEvaluator {
        private double m_value;

        public Evaluator(@Nonnull EvaluatorGroup group, double value) {
            super(group);

            m_value = value;
        }

        private Evaluator(@Nonnull Evaluator original, @Nonnull CopyContext context) {
            super(original, context);

            m_value = original.m_value;
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
        }

        @Override
        public Object clone(CopyContext context) {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean calledExplicitly) {
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection results) {
            // The value is defined at every date, matching isAvailable, so the supplied intervals
            // are returned unchanged.
            return results;
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date) {
            return true;
        }

        @Override
        public boolean getIsTimeVarying() {
            return false;
        }

        @Override
        public boolean getIsThreadSafe() {
            return true;
        }

        @Override
        public IEvaluator getCachingWrapper() {
            // The value is fixed, so caching would add nothing and the evaluator serves as its own
            // wrapper.
            return this;
        }

        @Override
        public Double evaluate(@Nonnull JulianDate date) {
            return m_value;
        }

        @Nonnull
        @Override
        public Motion1<Double> evaluate(@Nonnull JulianDate date, int derivativeOrder) {
            // Java fills the array with zeros, so every derivative is zero. For example, a value
            // of 5 with derivativeOrder 2 gives [5, 0, 0].
            double[] higherDerivatives = new double[derivativeOrder + 1];
            higherDerivatives[0] = m_value;
            return new Motion1<Double>(ArrayConverter.convertArray(higherDerivatives));
        }
    }
}
