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
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implements a scalar quantity whose value is the smallest possible angular span between two
 * scalar quantities that represent angles.
 */
public class ScalarAngleSmallSpan extends Scalar {
    //CHECKSTYLE:SEMICOLON OMIT
    private Scalar m_two;
    /**
     * Both angle scalars must be non-null and must not be this instance when getEvaluator is
     * called.
     */
    private Scalar m_one;
    //CHECKSTYLE:SEMICOLON OMIT

    /**
     * Initializes a new instance of the {@link ScalarAngleSmallSpan} class.
     */
    public ScalarAngleSmallSpan() { }

    /**
     * Initializes a new instance of the {@link ScalarAngleSmallSpan} class.
     *
     * @param one The first angle quantity.
     * @param two The second angle quantity.
     */
    public ScalarAngleSmallSpan(Scalar one, Scalar two) {
        m_one = one;
        m_two = two;
    }

    /**
     * Initializes a new instance of the {@link ScalarAngleSmallSpan} class.
     *
     * @param source The source to copy.
     * @param context An object that is responsible for maintaining the mapping between the
     * original object and the new clone that is being created.
     */
    protected ScalarAngleSmallSpan(@Nonnull ScalarAngleSmallSpan source, @Nonnull CopyContext context) {
        super(source, context);
        // Both references go through the context so that shared scalars stay shared in the copy.
        m_one = context.updateReference(source.m_one);
        m_two = context.updateReference(source.m_two);
    }

    /**
     * Creates a new object that is a copy of this instance.
     *
     * @param context An object that is responsible for maintaining the mapping between the
     * original object and the new clone that is being created.
     *
     * @return Object.
     */
    @Override
    public Object clone(CopyContext context) {
        return new ScalarAngleSmallSpan(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(Scalar other) {
        ScalarAngleSmallSpan otherSmallSpan = other instanceof ScalarAngleSmallSpan ? (ScalarAngleSmallSpan)other : null;
        // The order of the operands matters. Swapping one and two gives a different definition,
        // even though the span has the same magnitude.
        return otherSmallSpan != null && areSameDefinition(m_one, otherSmallSpan.m_one) && areSameDefinition(m_two, otherSmallSpan.m_two) && checkForSameDefinition(otherSmallSpan);
    }

    /**
     * Notifies derived classes that they are now responsible for validating that the <code>otherScalar</code> is
     * definitionally equivalent to this instance.
     *
     * @param otherScalar The instance to be compared against for definitional equivalence
     * @return Returns <code>true</code> if the objects are definitionally equivalent; otherwise, <code>false</code>
     */
    protected boolean checkForSameDefinition(@Nullable ScalarAngleSmallSpan otherScalar) {
        //CHECKSTYLE:UNBOXING OMIT
        return otherScalar != null && otherScalar.getClass() == ScalarAngleSmallSpan.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // The hash uses the same fields as checkForSameDefinition, in the same order.
        return HashCode.combine(314278899, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_one), DefinitionalObject.getDefinitionHashCode(m_two));
    }

    /**
     * Enumerates the definitional dependencies of this instance.
     *
     * @param enumerator The enumerator for collecting objects definitionally dependent upon this instance
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_one);
        enumerator.enumerate(m_two);
    }

    /**
     * Gets the value of the first angle quantity.
     */
    public final Scalar getOne() {
        return m_one;
    }

    /**
     * Sets the value of the first angle quantity.
     */
    public final void setOne(Scalar value) {
        throwIfFrozen();

        m_one = value;
    }

    /**
     * Gets the value of the second angle quantity.
     */
    public final Scalar getTwo() {
        return m_two;
    }

    /**
     * Sets the value of the second angle quantity.
     */
    public final void setTwo(Scalar value) {
        throwIfFrozen();

        m_two = value;
    }

    /**
     * Creates an evaluator from this definitional object.
     *
     * @param group A context for reuse among evaluators created in a group.
     * @return An evaluator.
     */
    @Override
    public ScalarEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        PropertyInvalidException.validateNonNull(m_one, "One");
        PropertyInvalidException.validateNonNull(m_two, "Two");

        // A self-reference would make createEvaluator call getEvaluator on this object without
        // end.
        if (m_one == this) {
            throw new PropertyInvalidException("One", Localization.getScalarCannotOperateOnItself());
        }

        if (m_two == this) {
            throw new PropertyInvalidException("Two", Localization.getScalarCannotOperateOnItself());
        }

        return group.createEvaluator(new EvaluatorGroup.Callback0<ScalarAngleSmallSpanEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public ScalarAngleSmallSpanEvaluator invoke(EvaluatorGroup parameter0) {
                return ScalarAngleSmallSpan.this.createEvaluator(parameter0);
            }
        });
    }

    @Nonnull
    private ScalarAngleSmallSpanEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        ScalarEvaluator oneEvaluator;
        // Both inner evaluators come from the same group passed in here.
        oneEvaluator = m_one.getEvaluator(group);

        ScalarEvaluator twoEvaluator;
        twoEvaluator = m_two.getEvaluator(group);

        return new ScalarAngleSmallSpanEvaluator(group, oneEvaluator, twoEvaluator);
    }

    /**
     * An implementation of the ScalarEvaluator associated with the ScalarAngleSmallSpan class
     */
    private static final class ScalarAngleSmallSpanEvaluator extends ScalarEvaluator {
        //CHECKSTYLE:SEMICOLON OMIT
        @Nonnull private ScalarEvaluator m_oneEvaluator;
        @Nonnull private ScalarEvaluator m_twoEvaluator;
        //CHECKSTYLE:SEMICOLON OMIT
        private boolean m_isDisposed;

        /**
         * The group and both inner evaluators are required. A null evaluator throws before any
         * field is set.
         */
        public ScalarAngleSmallSpanEvaluator(@Nonnull EvaluatorGroup group, @Nonnull ScalarEvaluator oneEvaluator, @Nonnull ScalarEvaluator twoEvaluator) {
            super(group);

            if (oneEvaluator == null) {
                throw new ArgumentNullException("oneEvaluator");
            }

            if (twoEvaluator == null) {
                throw new ArgumentNullException("twoEvaluator");
            }

            m_oneEvaluator = oneEvaluator;
            m_twoEvaluator = twoEvaluator;
        }

        private ScalarAngleSmallSpanEvaluator(@Nonnull ScalarAngleSmallSpanEvaluator source, @Nonnull CopyContext context) {
            super(source, context);
            m_oneEvaluator = source.m_oneEvaluator;
            m_twoEvaluator = source.m_twoEvaluator;

            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_oneEvaluator = context.updateReference(m_oneEvaluator);
            m_twoEvaluator = context.updateReference(m_twoEvaluator);
        }

        @Override
        public Object clone(CopyContext context) {
            return new ScalarAngleSmallSpanEvaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing) {
            if (!m_isDisposed) {
                if (disposing) {
                    m_isDisposed = true;
                    m_oneEvaluator.close();
                    m_twoEvaluator.close();
                }
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result) {
            // The span needs both angles, so availability and thread safety require both inner
            // evaluators, while time variation follows either one.
            return EvaluatorHelper.getAvailabilityIntervals(result, m_oneEvaluator, m_twoEvaluator);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time) {
            return EvaluatorHelper.allEvaluatorsAreAvailable(time, m_oneEvaluator, m_twoEvaluator);
        }

        @Override
        public boolean getIsTimeVarying() {
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_oneEvaluator, m_twoEvaluator);
        }

        @Override
        public boolean getIsThreadSafe() {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_oneEvaluator, m_twoEvaluator);
        }

        @Nonnull
        @Override
        public Motion1<Double> evaluate(@Nonnull JulianDate time, int order) {
            Motion1<Double> oneValue = m_oneEvaluator.evaluate(time, order);

            Motion1<Double> twoValue = m_twoEvaluator.evaluate(time, order);

            // This is the smallest span from angle one to angle two, that is two minus one. Its
            // derivatives below are the differences of the derivatives of the two angles.
            double smallAngularSpan = Trig.getSmallSpan(oneValue.getValue(), twoValue.getValue());

            // The numerical derivatives of the angular difference are the differences of the
            // derivatives.  However, we must cast them into the coordinate system that we have decided on.
            // Note that this mimics what is done by the function Trig.getSmallSpan.
            int newMotionOrder = Math.min(order, Math.min(oneValue.getOrder(), twoValue.getOrder()));

            // The order is limited by the request and by the lower order of the two inputs. For a
            // request of 3 with input orders 2 and 1, the series holds 2 entries.
            double[] series = new double[newMotionOrder + 1];

            series[0] = smallAngularSpan;

            // The span is signed, so for any sign, including zero, the derivatives are those of
            // two minus one.
            for (int i = 1; i < series.length; ++i) {
                series[i] = twoValue.get(i) - oneValue.get(i);
            }

            return new Motion1<Double>(ArrayConverter.convertArray(series));
        }
    }
}
