package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ValueDefinition;
import agi.foundation.infrastructure.ValueEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A Scalar which is constant by freezing a source Scalar at a specific JulianDate.
 */
public class ScalarFixedAtJulianDate extends Scalar {
    private Scalar m_fixedScalar;
    private ValueDefinition<JulianDate> m_fixedAt;

    /**
     * Initializes a new instance.<br>
     * The default value for FixedAt is a default-constructed JulianDate.
     */
    public ScalarFixedAtJulianDate() {
        // FixedScalar stays null here, so getEvaluator throws until it is set.
        m_fixedAt = ValueDefinition.toValueDefinition(new JulianDate());
    }

    /**
     * Initializes a new instance.
     *
     * @param fixedScalar The Scalar instance to fix.
     * @param fixedAt The time at which the fixed value is taken.
     */
    public ScalarFixedAtJulianDate(Scalar fixedScalar, ValueDefinition<JulianDate> fixedAt) {
        // Neither argument is checked here. Null values are only rejected when getEvaluator is
        // called.
        m_fixedScalar = fixedScalar;
        m_fixedAt = fixedAt;
    }

    protected ScalarFixedAtJulianDate(@Nonnull ScalarFixedAtJulianDate original, @Nonnull CopyContext context) {
        super(original, context);

        // Both references go through the context, so a deep copy can point at copied definitions
        // instead of the originals.
        m_fixedScalar = context.updateReference(original.m_fixedScalar);
        m_fixedAt = context.updateReference(original.m_fixedAt);
    }

    @Override
    public Object clone(CopyContext context) {
        return new ScalarFixedAtJulianDate(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(Scalar otherDefinition) {
        ScalarFixedAtJulianDate other = otherDefinition instanceof ScalarFixedAtJulianDate ? (ScalarFixedAtJulianDate)otherDefinition : null;
        // The date and the source scalar are both compared by definition. The exact-class check
        // runs last.
        return other != null &&
            areSameDefinition(m_fixedAt, other.m_fixedAt) &&
            areSameDefinition(m_fixedScalar, other.m_fixedScalar) &&
            checkForSameDefinition(other);
    }

    protected boolean checkForSameDefinition(@Nullable ScalarFixedAtJulianDate other) {
        return other != null && other.getClass() == ScalarFixedAtJulianDate.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        return HashCode.combine(
            149254768,
            super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_fixedAt),
            DefinitionalObject.getDefinitionHashCode(m_fixedScalar));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);

        // Both referenced definitions are reported, so dependency walks reach the source scalar
        // and the date.
        enumerator.enumerate(m_fixedScalar);
        enumerator.enumerate(m_fixedAt);
    }

    /**
     * Gets the Scalar instance to fix as constant.
     *
     * @return The Scalar instance to fix.
     */
    public final Scalar getFixedScalar() {
        return m_fixedScalar;
    }

    /**
     * Sets the Scalar instance to fix as constant.
     *
     * @param fixedScalar The Scalar instance to fix.
     */
    public final void setFixedScalar(Scalar fixedScalar) {
        throwIfFrozen();

        m_fixedScalar = fixedScalar;
    }

    /**
     * Gets the time at which the fixed value is taken.
     *
     * @return The time at which the fixed value is taken.
     */
    public final ValueDefinition<JulianDate> getFixedAt() {
        return m_fixedAt;
    }

    /**
     * Sets the time at which the fixed value is taken.
     *
     * @param fixedAt The time at which the fixed value is taken.
     */
    public final void setFixedAt(ValueDefinition<JulianDate> fixedAt) {
        throwIfFrozen();

        m_fixedAt = fixedAt;
    }

    /**
     * Gets an evaluator that can be used to evaluate the scalar.
     *
     * @param group The EvaluatorGroup with which the evaluator should be associated.
     * @return The new instance of the evaluator.<br>
     */
    @Override
    public ScalarEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Validation happens here, before the group callback. A missing property then fails when
        // the evaluator is requested, not inside createEvaluator where it would be dereferenced.
        PropertyInvalidException.validateNonNull(getFixedScalar(), "FixedScalar");
        PropertyInvalidException.validateNonNull(getFixedAt(), "FixedAt");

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

    private ScalarEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        // Both nested evaluators come from the same group as the evaluator that wraps them.
        ScalarEvaluator fixedScalarEvaluator = getFixedScalar().getEvaluator(group);
        ValueEvaluator<JulianDate> fixedAtEvaluator = getFixedAt().getEvaluator(group);

        return new ScalarEvaluatorAtDateValue(fixedScalarEvaluator, fixedAtEvaluator, group);
    }

    private static final class ScalarEvaluatorAtDateValue extends ScalarEvaluator {
        private ScalarEvaluator m_baseEvaluator;
        private ValueEvaluator<JulianDate> m_date;
        private boolean m_isDisposed;

        public ScalarEvaluatorAtDateValue(
            @Nonnull ScalarEvaluator scalarEvaluator,
            @Nonnull ValueEvaluator<JulianDate> dateEvaluator,
            @Nonnull EvaluatorGroup group)
        {
            super(group);

            // These null checks come after super(group) because the superclass call must be the
            // first statement.
            if (scalarEvaluator == null) {
                throw new ArgumentNullException("scalarEvaluator");
            }

            if (dateEvaluator == null) {
                throw new ArgumentNullException("dateEvaluator");
            }

            m_baseEvaluator = scalarEvaluator;
            m_date = dateEvaluator;
        }

        private ScalarEvaluatorAtDateValue(@Nonnull ScalarEvaluatorAtDateValue original, CopyContext context) {
            super(original, context);

            // The original references are copied first, then remapped through the context by
            // updateEvaluatorReferences.
            m_baseEvaluator = original.m_baseEvaluator;
            m_date = original.m_date;
            updateEvaluatorReferences(context);
        }

        @Nonnull
        @Override
        public Motion1<Double> evaluate(@Nonnull JulianDate date, int derivativeOrder) {
            // The date argument is ignored. The source is always evaluated at the date from
            // m_date. The held value never changes, so any derivatives returned are zero.
            JulianDate evaluateDate = m_date.evaluate();
            Motion1<Double> motion = m_baseEvaluator.evaluate(evaluateDate, 0);
            if (derivativeOrder < 1) {
                return motion;
            }
            Double[] values = new Double[derivativeOrder + 1];
            values[0] = motion.getValue();
            for (int i = 1; i <= derivativeOrder; i++) {
                values[i] = 0.0;
            }
            return new Motion1<Double>(values);
        }

        @Override
        public boolean getIsThreadSafe() {
            // Thread safety holds only when both nested evaluators are thread safe.
            return m_baseEvaluator.getIsThreadSafe() && m_date.getIsThreadSafe();
        }

        @Override
        public Object clone(CopyContext context) {
            return new ScalarEvaluatorAtDateValue(this, context);
        }

        @Override
        protected void dispose(boolean calledExplicitly) {
            // The flag makes a repeated explicit dispose a no-op. Nested evaluators are closed
            // only on explicit disposal.
            if (calledExplicitly && !m_isDisposed) {
                m_isDisposed = true;
                m_date.close();
                m_baseEvaluator.close();
            }
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date) {
            // Availability depends only on the fixed date, so the answer is the same for every
            // requested date.
            JulianDate evaluateDate = m_date.evaluate();
            return m_baseEvaluator.isAvailable(evaluateDate);
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection results) {
            JulianDate evaluateDate = m_date.evaluate();
            // The result is all-or-nothing: either the given intervals unchanged or an empty
            // collection.
            if (m_baseEvaluator.isAvailable(evaluateDate)) {
                return results;
            }

            return TimeIntervalCollection.getEmpty();
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_baseEvaluator = context.<ScalarEvaluator>updateReference(m_baseEvaluator);
            m_date = context.updateReference(m_date);
        }

        @Override
        public boolean getIsTimeVarying() {
            return true;
        }
    }
}
