package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.ITimeBasedState;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ParameterEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

public class ParameterizedOnStatePoint extends Point
{
    /**
     * Key passed to the state's getValue and getMotion. It must be neither null nor empty when an
     * evaluator is requested.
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
        // Checked before the assignment so a frozen point is left unchanged.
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

    private ReferenceFrame m_referenceFrame;

    /**
     * Gets or sets the reference frame.
     */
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
     * Initializes a new instance of the ParameterizedOnStatePoint class.
     */
    public ParameterizedOnStatePoint(TimeBasedStateParameter parameter, ReferenceFrame referenceFrame, String elementIdentification)
    {
        // Nothing is validated here. A null or empty identification and a null parameter are
        // rejected only by getEvaluator.
        m_parameter = parameter;
        m_referenceFrame = referenceFrame;
        m_elementIdentification = elementIdentification;
    }

    /**
     * Initializes a new instance of the ParameterizedOnStatePoint class which is a copy of the specified object.
     *
     * @param point The original object from which to create a copy.
     * @param context The CopyContext which controls how the object is copied.
     */
    protected ParameterizedOnStatePoint(@Nonnull ParameterizedOnStatePoint point, @Nonnull CopyContext context)
    {
        super(point, context);

        // Frame and parameter are mapped through the context so that shared objects stay shared in
        // the copy. The immutable string is simply reused.
        m_referenceFrame = context.<ReferenceFrame>updateReference(point.m_referenceFrame);
        m_parameter = context.updateReference(point.m_parameter);
        m_elementIdentification = point.m_elementIdentification;
    }

    /**
     * Creates a copy of the current instance.
     *
     * @param context The CopyContext which controls how the object is copied.
     * @return A new instance of the ParameterizedOnStatePoint class which is a copy of the current instance.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new ParameterizedOnStatePoint(this, context);
    }

    /**
     * Compares this ParameterizedOnStatePoint with another object for definitional equality.
     *
     * @param other The point to compare for definitional equality.
     *
     * @return whether this point is defined the same as <code>other</code>.
     */
    @Override
    protected final boolean checkForSameDefinition(Point other)
    {
        // Compares the three fields, then defers the exact-type check to the typed overload, which
        // runs last.
        ParameterizedOnStatePoint point = other instanceof ParameterizedOnStatePoint
                ? (ParameterizedOnStatePoint) other : null;

        return point != null &&
                areSameDefinition(m_parameter, point.m_parameter) &&
                areSameDefinition(m_referenceFrame, point.m_referenceFrame) &&
                areSameDefinition(m_elementIdentification, point.m_elementIdentification) &&
                checkForSameDefinition(point);
    }

    /**
     * Compares this ParameterizedOnStatePoint with another object for definitional equality.
     *
     * @param other The point to compare for definitional equality.
     * @return whether this point is defined the same as <code>other</code>.
     *
     * Override this method to compare all new fields introduced in a derived class for definitional equality.
     * This implementation returns true only when <code>other</code> is exactly of type
     * ParameterizedOnStatePoint, so an override of this method should not call it.
     */
    protected boolean checkForSameDefinition(ParameterizedOnStatePoint other)
    {
        // Requiring the exact class keeps a subclass instance from matching a plain instance
        // unless the subclass overrides this overload.
        return other != null && other.getClass() == ParameterizedOnStatePoint.class;
    }

    /**
     * Computes a hash code for the current definition of the ParameterizedOnStatePoint.
     * @return A hash code for the current definition of the ParameterizedOnStatePoint
     *
     * When creating a subclass of ParameterizedOnStatePoint, if overriding equals(Object), hashCode(), or checkForSameDefinition,
     * all three methods should be overridden together to maintain consistency.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Hashes the same three fields that checkForSameDefinition compares, so equal definitions
        // give equal hashes.
        return HashCode.combine(-849017563,
                                super.computeCurrentDefinitionHashCode(),
                                DefinitionalObject.getDefinitionHashCode(m_parameter),
                                DefinitionalObject.getDefinitionHashCode(m_elementIdentification),
                                DefinitionalObject.getDefinitionHashCode(m_referenceFrame));
    }

    /**
     * Enumerates any DefinitionalObject dependencies that this object has.
     *
     * @param enumerator The DependencyEnumerator used to enumerate dependencies.
     *
     * If a subclass overrides this implement, it must chain to its base class's enumerateDependencies method.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        // Chains to the base first, as the contract above requires.
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_referenceFrame);
        enumerator.enumerateAnyObject(m_parameter);
    }

    /**
     * Returns an object that pre-computes and caches this point's values when examined over a time period.
     *
     * @param group A group of evaluators for a common context.
     * @return A {@link PointEvaluator} specific to this type of point.
     *
     * An evaluator pre-computes and caches values that may be required to evaluate this point.
     * To reduce memory consumption and improve performance, evaluators should be reused
     * whenever possible. A context is represented by an evaluator group and allows for the
     * sharing of one or more evaluators across many objects.
     */
    @Override
    public PointEvaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
            throw new ArgumentNullException("group");

        // An empty identification is rejected as well as a null one, and both are reported as
        // PropertyCannotBeNull.
        if (StringHelper.isNullOrEmpty(getElementIdentification()))
            throw new PropertyInvalidException("ElementIdentification", PropertyInvalidException.PropertyCannotBeNull); //$NON-NLS-1$

        PropertyInvalidException.validateNonNull(getParameter(), "Parameter");

        // The callback is bound to this instance. createEvaluator therefore reads parameter,
        // identification and frame from this point when the group invokes it.
        return group.createEvaluator(new EvaluatorGroup.Callback0<PointEvaluator>(
                this,
                "createEvaluator",
                EvaluatorGroup.class) //$NON-NLS-1$
        {

            @Override
            public PointEvaluator invoke(EvaluatorGroup context)
            {
                return createEvaluator(context);
            }
        });
    }

    @Nonnull
    private final PointEvaluator createEvaluator(@Nonnull EvaluatorGroup context)
    {
        // Getters are read at creation time, and the values are fixed into the new evaluator.
        ParameterEvaluator<ITimeBasedState> parameterEvaluator = getParameter().getEvaluator(context);

        return new Evaluator(context, getElementIdentification(), parameterEvaluator, getReferenceFrame());
    }

    /**
     * Evaluator for a ParameterizedOnStatePoint
     *
     * Evaluates this point's TimeBasedStateParameter at a JulianDate
     */
    private static final class Evaluator extends PointEvaluator
    {
        private String m_elementIdentification;
        private ReferenceFrame m_frame;
        @Nonnull
        private ParameterEvaluator<ITimeBasedState> m_parameterEvaluator;

        /**
         * Initializes a new instance of the Evaluator class.
         *
         * @param evaluatorGroup the associated evaluator group
         * @param elementIdentification the element identification object
         * @param parameterEvaluator The evaluator for the underlying TimeBasedStateParameter
         * @param referenceFrame The ReferenceFrame that this point is parameterized to.
         */
        public Evaluator(@Nonnull EvaluatorGroup evaluatorGroup, String elementIdentification, @Nonnull ParameterEvaluator<ITimeBasedState> parameterEvaluator, ReferenceFrame referenceFrame)
        {
            super(evaluatorGroup);
            // The parameter evaluator is mandatory. Identification and frame are stored as given.
            if (parameterEvaluator == null)
                throw new ArgumentNullException("parameterEvaluator");

            m_parameterEvaluator = parameterEvaluator;
            m_frame = referenceFrame;
            m_elementIdentification = elementIdentification;
        }

        private Evaluator(@Nonnull Evaluator evaluator, @Nonnull CopyContext context)
        {
            super(evaluator, context);

            // The field is set before updateEvaluatorReferences runs, because that method reads it
            // and swaps in the context's copy.
            m_parameterEvaluator = evaluator.m_parameterEvaluator;
            m_frame = context.<ReferenceFrame>updateReference(evaluator.m_frame);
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

        @Override
        public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals()
        {
            // The value is reported in the one frame given at construction. No transformation is
            // applied to the state's element.
            return createConstantDefinedIn(m_frame);
        }

        /**
         * Evaluates the identified element of the underlying state.
         *
         * @param time The time at which the PointEvaluator is to be evaluated
         *
         * @return A Cartesian representing the value of the underlying Parameter at the given time
         */
        @Nonnull
        @Override
        public Cartesian evaluate(@Nonnull JulianDate time)
        {
            // The element named by the identification must hold a Cartesian, otherwise the cast
            // throws ClassCastException.
            ITimeBasedState timeBasedState = m_parameterEvaluator.evaluate(time);

            return (Cartesian)timeBasedState.getValue(m_elementIdentification);
        }

        @Nonnull
        @Override
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate time, int coefficientCount)
        {
            // The motion is taken directly from the state for the same element.
            ITimeBasedState timeBasedState = m_parameterEvaluator.evaluate(time);

            return timeBasedState.getMotion(m_elementIdentification);
        }
    }
}
