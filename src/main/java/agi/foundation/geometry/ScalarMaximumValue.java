/*
 * Builds a scalar that takes, at each time, the motion of whichever of two input scalars is
 * larger, compared on a chosen derivative order. getEvaluator checks the settings and then has the
 * evaluator group build a ScalarMaximumValueEvaluator through createEvaluator. createEvaluator
 * first gets evaluators for both inputs from that same group. When evaluated, both inputs are
 * computed to at least the compared order, and the whole motion of the winner is returned. Setters
 * fail once the object is frozen. An evaluator that is already built keeps its own input
 * evaluators and order, so later setter calls do not reach it.
 */
package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ScalarMaximumValue extends Scalar {
    public ScalarMaximumValue() {
        // Leaves both inputs null and the order at zero, so One and Two must be set before
        // getEvaluator, which rejects null inputs.
        this((Scalar) null, (Scalar) null);
    }

    public ScalarMaximumValue(int order) {
        this(null, null, order);
    }

    @SuppressWarnings("WeakerAccess")
    public ScalarMaximumValue(Scalar one, Scalar two) {
        // Order zero compares the values themselves rather than any derivative.
        this(one, two, 0);
    }

    @SuppressWarnings("WeakerAccess")
    public ScalarMaximumValue(Scalar one, Scalar two, int order) {
        m_one = one;
        m_two = two;
        // Nothing is checked here; a null input or a negative order is rejected only when
        // getEvaluator runs.
        m_order = order;
    }

    @SuppressWarnings("ConstantConditions")
    protected ScalarMaximumValue(
            @SuppressWarnings("NullableProblems") /*Not null*/ @Nonnull ScalarMaximumValue value,
            @SuppressWarnings("NullableProblems") /*Not null*/ @Nonnull CopyContext context) {
        super(value, context);

        // updateReference maps each input to its counterpart in the copy context, so a deep copy
        // refers to the copied inputs.
        m_one = context.updateReference(value.m_one);
        m_two = context.updateReference(value.m_two);
        m_order = value.m_order;
    }

    @Override
    public Object clone(CopyContext context) {
        return new ScalarMaximumValue(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(Scalar other) {
        ScalarMaximumValue typed = other instanceof ScalarMaximumValue ? (ScalarMaximumValue) other : null;
        // Compares both inputs and the order first, then defers to the typed overload so a
        // subclass can add its own fields to the comparison.
        return typed != null && areSameDefinition(m_one, typed.m_one) && areSameDefinition(m_two, typed.m_two) && areSameDefinition(m_order, typed.m_order) && checkForSameDefinition(typed);
    }

    @SuppressWarnings("UnusedParameters")
    protected boolean checkForSameDefinition(@Nullable ScalarMaximumValue other) {
        // Requires the exact runtime class, so a subclass that does not override this overload
        // never matches any instance.
        return other != null && other.getClass() == ScalarMaximumValue.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Folds in the same three fields that checkForSameDefinition compares, so equal
        // definitions give equal hashes.
        return HashCode.combine(314278811, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_one), DefinitionalObject.getDefinitionHashCode(m_two), DefinitionalObject.getDefinitionHashCode(m_order));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        // Only the two inputs are reported; the order is a plain int with nothing to enumerate.
        enumerator.enumerate(m_one);
        enumerator.enumerate(m_two);
    }

    private Scalar m_one;

    public final Scalar getOne() {
        return m_one;
    }

    public final void setOne(Scalar value) {
        throwIfFrozen();
        m_one = value;
    }

    private Scalar m_two;

    public final Scalar getTwo() {
        return m_two;
    }

    public final void setTwo(Scalar value) {
        throwIfFrozen();
        m_two = value;
    }

    private int m_order;

    public final int getOrder() {
        return m_order;
    }

    public final void setOrder(int value) {
        throwIfFrozen();
        m_order = value;
    }

    @Override
    public ScalarEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        PropertyInvalidException.validateNonNull(m_one, "One");
        PropertyInvalidException.validateNonNull(m_two, "Two");
        // Order zero passes; only negative orders fail.
        PropertyInvalidException.validateNonNegative(m_order, "Order");

        // Only a direct self-reference is caught here. Without this check, createEvaluator would
        // ask this same object for its evaluator while building that evaluator.
        if (m_one == this) {
            throw new PropertyInvalidException("One", Localization.getScalarCannotOperateOnItself());
        }

        if (m_two == this) {
            throw new PropertyInvalidException("Two", Localization.getScalarCannotOperateOnItself());
        }

        // The group receives a callback instead of a finished evaluator, and runs createEvaluator
        // with itself as the argument.
        return group.createEvaluator(new EvaluatorGroup.Callback0<ScalarMaximumValueEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public ScalarMaximumValueEvaluator invoke(EvaluatorGroup evaluatorGroup) {
                return ScalarMaximumValue.this.createEvaluator(evaluatorGroup);
            }
        });
    }

    @Nonnull private ScalarMaximumValueEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        // Both input evaluators are requested from the group passed in, so all three evaluators
        // belong to one group.
        ScalarEvaluator oneEvaluator = m_one.getEvaluator(group);
        ScalarEvaluator twoEvaluator = m_two.getEvaluator(group);
        return new ScalarMaximumValueEvaluator(group, oneEvaluator, twoEvaluator, m_order);
    }

    private static final class ScalarMaximumValueEvaluator extends ScalarEvaluator {
        private boolean m_isDisposed;

        /**
         * Null input evaluators are rejected at once, even though the parameters are annotated
         * non-null.
         */
        public ScalarMaximumValueEvaluator(@Nonnull EvaluatorGroup group, @Nonnull ScalarEvaluator oneEvaluator, @Nonnull ScalarEvaluator twoEvaluator, int order) {
            super(group);
            if (oneEvaluator == null) {
                throw new ArgumentNullException("oneEvaluator");
            }
            if (twoEvaluator == null) {
                throw new ArgumentNullException("twoEvaluator");
            }

            m_oneEvaluator = oneEvaluator;
            m_twoEvaluator = twoEvaluator;
            m_order = order;
        }

        @SuppressWarnings("ConstantConditions")
        private ScalarMaximumValueEvaluator(@SuppressWarnings("NullableProblems") /*Not null*/ @Nonnull ScalarMaximumValueEvaluator other, @SuppressWarnings("NullableProblems") /*Not null*/ @Nonnull CopyContext context) {
            super(other, context);

            m_oneEvaluator = other.m_oneEvaluator;
            m_twoEvaluator = other.m_twoEvaluator;
            m_order = other.m_order;

            // The fields first take the source's evaluators, then are remapped to their copies in
            // the context.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_oneEvaluator = context.updateReference(m_oneEvaluator);
            m_twoEvaluator = context.updateReference(m_twoEvaluator);
        }

        @Override
        public Object clone(CopyContext context) {
            return new ScalarMaximumValueEvaluator(this, context);
        }

        private int m_order;

        @SuppressWarnings("FieldCanBeLocal")
        @Nonnull private ScalarEvaluator m_oneEvaluator;
        @SuppressWarnings("FieldCanBeLocal")
        @Nonnull private ScalarEvaluator m_twoEvaluator;

        @Override
        protected void dispose(boolean disposing) {
	        // The flag is set only on an explicit dispose, so a repeated call does not close the
	        // inputs twice, and a call with disposing false does nothing.
	        if (!m_isDisposed)
	        {
	    	    if (disposing)
	    	    {
	        	    m_isDisposed = true;

	    		    m_oneEvaluator.close();
	    		    m_twoEvaluator.close();
	    	    }
	        }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result) {
            // The result depends on both inputs, so availability is combined over both evaluators.
            return EvaluatorHelper.getAvailabilityIntervals(result, m_oneEvaluator, m_twoEvaluator);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate instant) {
            return EvaluatorHelper.allEvaluatorsAreAvailable(instant, m_oneEvaluator, m_twoEvaluator);
        }

        @Override
        public boolean getIsTimeVarying() {
            // The maximum can change over time if either input does.
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_oneEvaluator, m_twoEvaluator);
        }

        @Override
        public boolean getIsThreadSafe() {
            // Thread-safe only when both input evaluators are.
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_oneEvaluator, m_twoEvaluator);
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        @Nonnull public Motion1<Double> evaluate(@SuppressWarnings("NullableProblems") /*Not null*/ @Nonnull JulianDate when, int order) {
            // Each input is evaluated to the larger of the requested order and the compared order,
            // so get(m_order) below has a value to read. For example, order 0 with m_order 1 still
            // evaluates first derivatives.
            Motion1<Double> oneState = m_oneEvaluator.evaluate(when, Math.max(order, m_order));
            Motion1<Double> twoState = m_twoEvaluator.evaluate(when, Math.max(order, m_order));
            // Ties go to one. Example: with m_order 1, one has value 3 and rate 2 while two has
            // value 5 and rate -1; since 2 >= -1, one's motion is returned even though its value
            // is smaller. The returned motion may hold more orders than the caller requested.
            return oneState.get(m_order) >= twoState.get(m_order) ? oneState : twoState;
        }
    }
}
