package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.coordinates.ITimeBasedState;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ParameterEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

public class ParameterizedOnStateScalar extends Scalar
{
    /**
     * Key passed to the state's getValue and getMotion. getEvaluator rejects null and empty, and
     * the evaluator itself rejects null.
     */
    private String m_elementIdentification;

    /**
     * Gets or Sets the element identification string.
     */
    public final String getElementIdentification()
    {
        return m_elementIdentification;
    }

    public final void setElementIdentification(String value)
    {
        // Checked before the assignment so a frozen scalar is left unchanged.
        throwIfFrozen();
        m_elementIdentification = value;
    }

    private TimeBasedStateParameter m_parameter;

    /**
     * Gets or Sets the state that relates to a value of a state dimension.
     */
    public final TimeBasedStateParameter getParameter()
    {
        return m_parameter;
    }

    public final void setParameter(TimeBasedStateParameter value)
    {
        throwIfFrozen();
        m_parameter = value;
    }

    /**
     * Initializes a new instance of the ParameterizedOnStateScalar class
     *
     * @param parameter The state that relates to a value of a state dimension.
     * @param elementIdentification The name of the element identification.
     */
    public ParameterizedOnStateScalar(TimeBasedStateParameter parameter, String elementIdentification)
    {
        // Nothing is validated here. Invalid values surface only when getEvaluator is called.
        m_parameter = parameter;
        m_elementIdentification = elementIdentification;
    }

    /**
     * Initializes a new instance of the ParameterizedOnStateScalar class which is a copy of the specified object.
     *
     * @param scalar The original object from which to create a copy.
     * @param context The CopyContext which controls how the object is copied.
     */
    protected ParameterizedOnStateScalar(@Nonnull ParameterizedOnStateScalar scalar, @Nonnull CopyContext context)
    {
        super(scalar, context);

        // The parameter is mapped through the context so that shared objects stay shared in the
        // copy. The immutable string is reused.
        m_parameter = context.updateReference(scalar.m_parameter);
        m_elementIdentification = scalar.m_elementIdentification;
    }

    /**
     * Creates a copy of the current instance.
     *
     * @param context The CopyContext which controls how the object is copied.
     * @return A new instance of the ParameterizedOnStateScalar class which is a copy of the current instance.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new ParameterizedOnStateScalar(this, context);
    }

    /**
     * Compares this ParameterizedOnStateScalar with another object for definitional equality.
     *
     * @param other The scalar to compare for definitional equality.
     *
     * @return whether this scalar is defined the same as <code>other</code>.
     */
    @Override
    protected final boolean checkForSameDefinition(Scalar other)
    {
        ParameterizedOnStateScalar scalar = other instanceof ParameterizedOnStateScalar
                ? (ParameterizedOnStateScalar) other : null;

        // Compares parameter and identification, then defers the exact-type check to the typed
        // overload, which runs last.
        return scalar != null &&
                areSameDefinition(m_parameter, scalar.m_parameter) &&
                areSameDefinition(m_elementIdentification, scalar.m_elementIdentification) &&
                checkForSameDefinition(scalar);
    }

    /**
     * Compares this ParameterizedOnStateScalar with another object for definitional equality.
     *
     * @param other The scalar to compare for definitional equality.
     * @return whether this scalar is defined the same as <code>other</code>.
     *
     * Override this method to compare all new fields introduced in a derived class for definitional equality.
     * This implementation returns true only when <code>other</code> is exactly of type
     * ParameterizedOnStateScalar, so an override of this method should not call it.
     */
    protected boolean checkForSameDefinition(ParameterizedOnStateScalar other)
    {
        // Requiring the exact class keeps a subclass instance from matching a plain instance
        // unless the subclass overrides this overload.
        return other != null && other.getClass() == ParameterizedOnStateScalar.class;
    }

    /**
     * Computes a hash code for the current definition of the ParameterizedOnStateScalar.
     * @return A hash code for the current definition of the ParameterizedOnStateScalar
     *
     * When creating a subclass of ParameterizedOnStateScalar, if overriding equals(Object), hashCode(), or checkForSameDefinition,
     * all three methods should be overridden together to maintain consistency.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Hashes the same fields that checkForSameDefinition compares, so equal definitions give
        // equal hashes.
        return HashCode.combine(990018034,
                                super.computeCurrentDefinitionHashCode(),
                                DefinitionalObject.getDefinitionHashCode(m_parameter),
                                DefinitionalObject.getDefinitionHashCode(m_elementIdentification));
    }

    /**
     * Enumerates the dependencies of the object. In addition to the dependencies of the base class,
     * the parameter is a dependency.
     *
     * @param enumerator The {@link DependencyEnumerator} that processes the dependencies.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        enumerator.enumerateAnyObject(m_parameter);
    }

    /**
     * Returns an object that pre-computes and caches this scalars values when examined over a time period.
     *
     * @param group A group of evaluators for a common context.
     * @return A {@link ScalarEvaluator} specific to this type of scalar.
     *
     * An evaluator pre-computes and caches values that may be required to evaluate this scalar.
     * To reduce memory consumption and improve performance, evaluators should be reused
     * whenever possible. A context is represented by an evaluator group and allows for the
     * sharing of one or more evaluators across many objects.
     */
    @Override
    public ScalarEvaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
            throw new ArgumentNullException("group"); //$NON-NLS-1$

        // An empty identification is rejected as well as a null one, and both are reported as
        // PropertyCannotBeNull.
        if (StringHelper.isNullOrEmpty(getElementIdentification()))
            throw new PropertyInvalidException("ElementIdentification", PropertyInvalidException.PropertyCannotBeNull); //$NON-NLS-1$

        PropertyInvalidException.validateNonNull(getParameter(), "Parameter"); //$NON-NLS-1$

        // The callback is bound to this instance. createEvaluator reads parameter and
        // identification from this scalar when the group invokes it.
        return group.createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(
                this,
                "createEvaluator",
                EvaluatorGroup.class) //$NON-NLS-1$

        {
            @Override
            public ScalarEvaluator invoke(EvaluatorGroup context)
            {
                return createEvaluator(context);
            }
        });
    }

    @Nonnull
    private final ScalarEvaluator createEvaluator(@Nonnull EvaluatorGroup context)
    {
        // Getters are read at creation time, and the values are fixed into the new evaluator.
        ParameterEvaluator<ITimeBasedState> parameterEvaluator = getParameter().getEvaluator(context);

        return new Evaluator(context, getElementIdentification(), parameterEvaluator);
    }

    /**
     * Evaluator for a ParameterizedOnStateScalar
     *
     * Evaluates this scalar's TimeBasedStateParameter at a JulianDate
     */
    private static final class Evaluator extends ScalarEvaluator
    {
        private String m_elementIdentification;
        private ParameterEvaluator<ITimeBasedState> m_parameterEvaluator;

        /**
         * Initializes a new instance of the Evaluator class.
         *
         * @param evaluatorGroup the associated evaluator group
         *
         * @param elementIdentification the element identification object
         * @param parameterEvaluator the evaluator for the underlying TimeBasedStateParameter
         */
        public Evaluator(@Nonnull EvaluatorGroup evaluatorGroup, @Nonnull String elementIdentification, @Nonnull ParameterEvaluator<ITimeBasedState> parameterEvaluator)
        {
            super(evaluatorGroup);
            // Only null is rejected here. An empty identification passes this constructor and is
            // caught only by getEvaluator.
            if (elementIdentification == null)
                throw new ArgumentNullException("elementIdentification"); //$NON-NLS-1$

            if (parameterEvaluator == null)
                throw new ArgumentNullException("parameterEvaluator"); //$NON-NLS-1$

            m_parameterEvaluator = parameterEvaluator;
            m_elementIdentification = elementIdentification;
        }

        private Evaluator(@Nonnull Evaluator evaluator, @Nonnull CopyContext context)
        {
            super(evaluator, context);

            // The field is set before updateEvaluatorReferences runs, because that method reads it
            // and swaps in the context's copy.
            m_parameterEvaluator = evaluator.m_parameterEvaluator;
            m_elementIdentification = evaluator.m_elementIdentification;

            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            m_parameterEvaluator = context.<ParameterEvaluator<ITimeBasedState>>updateReference(m_parameterEvaluator);
        }

        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            if (disposing)
            {
                // This evaluator owns the parameter evaluator and closes it only on explicit
                // disposal.
                m_parameterEvaluator.close();
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection searchInterval)
        {
            return m_parameterEvaluator.getAvailabilityIntervals(searchInterval);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            return m_parameterEvaluator.isAvailable(time);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            // Always true, since the state is re-evaluated at every requested time.
            return true;
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return m_parameterEvaluator.getIsThreadSafe();
        }

        @Override
        public IEvaluator getCachingWrapper()
        {
            // No caching wrapper is added, so each call evaluates the state again.
            return this;
        }

        /**
         * Evaluates the identified element of the underlying state.
         *
         * @param time The time at which the ScalarEvaluator is to be evaluated
         *
         * @return the value of the underlying Parameter at the given time
         */
        @Override
        public Double evaluate(@Nonnull JulianDate time)
        {
            ITimeBasedState timeBasedState = m_parameterEvaluator.evaluate(time);

            // The identified element must hold a Double, otherwise the cast throws
            // ClassCastException. A null element value is returned as null.
            return (Double)timeBasedState.getValue(m_elementIdentification);
        }

        @Nonnull
        @Override
        public Motion1<Double> evaluate(@Nonnull JulianDate time, int coefficientCount)
        {
            ITimeBasedState timeBasedState = m_parameterEvaluator.evaluate(time);

            // The motion is taken directly from the state for the same element.
            return timeBasedState.getMotion(m_elementIdentification);
        }
    }
}
