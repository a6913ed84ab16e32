package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ParameterEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * Describes a vector whose value is given by a <see cref="CartesianParameter"/>, with the values of the
 * <see cref="Parameter"/> defined in the axes given by <see cref="DefinedIn"/>.
 *
 */
public class ParameterizedVector extends Vector {
    /**
     * May hold null when set through the two-argument constructor or the setter; getEvaluator
     * rejects a null parameter before building anything.
     */
    private CartesianParameter m_parameter;
    private Axes m_definedInAxes;

    /**
     * Initializes a new instance with a default <see cref="Parameter"/>.
     * @param definedInAxes The axes that the <see cref="Parameter"/> values are defined in.
     */
    public ParameterizedVector(final Axes definedInAxes) {
        // Supplies a new default parameter, so every instance made this way has its own parameter
        // object rather than a shared one.
        this(new CartesianParameter(), definedInAxes);
    }

    /**
     * Initializes a new instance.
     * @param parameter The position of the vector as defined in the <c>axes</c> .
     * @param definedInAxes The axes that the <see cref="Parameter"/> are defined in.
     */
    public ParameterizedVector(final CartesianParameter parameter, final Axes definedInAxes) {
        m_parameter = parameter;
        m_definedInAxes = definedInAxes;
    }

    /**
     * Clone constructor.
     * @param vector The vector being cloned.
     * @param copyContext The copy context for copying references that are not already mapped.
     */
    protected ParameterizedVector(@Nonnull final ParameterizedVector vector, @Nonnull final CopyContext copyContext) {
        super(vector, copyContext);
        // Both references go through the copy context, so a parameter or axes already copied in
        // the same operation is reused instead of copied again.
        m_parameter = copyContext.updateReference(vector.m_parameter);
        m_definedInAxes = copyContext.updateReference(vector.m_definedInAxes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone(final CopyContext copyContext) {
        return new ParameterizedVector(this, copyContext);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    final protected boolean checkForSameDefinition(final Vector other) {
        // Any non-ParameterizedVector gives false here. The parameter and axes are compared first,
        // and then the overload below applies its exact-class rule.
        ParameterizedVector otherVector = other instanceof ParameterizedVector ? (ParameterizedVector)other : null;
        return (otherVector != null) &&
                areSameDefinition(this.m_parameter, otherVector.m_parameter) &&
                areSameDefinition(this.m_definedInAxes, otherVector.m_definedInAxes) &&
                checkForSameDefinition(otherVector);
    }

    /**
     * Indicates whether this instance is the same definition as the <c>other</c> parameter. This implementation
     * only checks that <c>other</c> is exactly a <see cref="ParameterizedVector"/>.
     * To also compare private or protected members of subclasses, override this method.
     * @param other An <c>Object</c> to compare with this instance.
     * @return true if <c>other</c> is the same definition as this instance; otherwise,
     * false.
     */
    protected boolean checkForSameDefinition(final ParameterizedVector other) {
        // Requires the exact runtime class. A subclass instance is therefore never equal to a
        // plain ParameterizedVector unless the subclass overrides this overload.
        return (other != null) && (other.getClass() == ParameterizedVector.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Hashes the same two members that checkForSameDefinition compares, so equal definitions
        // give equal hash codes.
        return HashCode.combine(477914672, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_parameter),
                DefinitionalObject.getDefinitionHashCode(m_definedInAxes));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        enumerator.enumerateAnyObject(m_parameter);
        enumerator.enumerate(m_definedInAxes);
    }

    /**
     * Gets the position of the vector as defined in the axes given by <see cref="DefinedIn"/> 
     * .
     */
    final public CartesianParameter getParameter() {
        return m_parameter;
    }

    /**
     * Sets the position of the vector as defined in the axes given by <see cref="DefinedIn"/> 
     * .
     */
    final public void setParameter(final CartesianParameter value) {
        throwIfFrozen();
        m_parameter = value;
    }

    /**
     * Gets the axes that the xyz coordinates defined by the <see cref="Parameter"/> 
     * are defined in.
     */
    final public Axes getDefinedInAxes() {
        return m_definedInAxes;
    }

    /**
     * Sets the axes that the xyz coordinates defined by the <see cref="Parameter"/> 
     * are defined in.
     */
    final public void setDefinedInAxes(final Axes value) {
        throwIfFrozen();
        m_definedInAxes = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VectorEvaluator getEvaluator(final EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Only the parameter is required here. The axes are passed on as they are and may be null.
        PropertyInvalidException.validateNonNull(getParameter(), "Parameter");
        // The current parameter and axes are read now and passed to the static factory. Changing
        // them through the setters later does not alter an evaluator that has already been
        // created.
        return group.createEvaluator(new EvaluatorGroup.Callback2<VectorEvaluator, CartesianParameter, Axes>(ParameterizedVector.class, "createEvaluator",
                new Class[]{EvaluatorGroup.class, CartesianParameter.class, Axes.class}) {
            @Override
            public VectorEvaluator invoke(EvaluatorGroup group, CartesianParameter arg0, Axes arg1) {
                return ParameterizedVector.createEvaluator(group, arg0, arg1);
            }
        }, getParameter(), this.m_definedInAxes);
    }

    @Nonnull
    private static VectorEvaluator createEvaluator(@Nonnull final EvaluatorGroup group, @Nonnull final CartesianParameter parameter, final Axes definedIn) {
        // The parameter evaluator is created in the same group, and the new evaluator takes
        // ownership of it and closes it on dispose.
        ParameterEvaluator<Motion1<Cartesian>> parameterEvaluator = parameter.getEvaluator(group);
        return new Evaluator(group, parameterEvaluator, definedIn);
    }

    /**
     * A vector evaluator that returns the value of a parameter.
     *
     */
    private static final class Evaluator extends VectorEvaluator {
        private Axes m_definedIn;
        private boolean m_isDisposed;
        @Nonnull
        private ParameterEvaluator<Motion1<Cartesian>> m_parameterEvaluator;

        /**
         * Creates an instance.
         * @param group The group to which the vector evaluator belongs.
         * @param parameterEvaluator The evaluator for evaluating the position of the vector.
         * @param definedIn The axes in which the vector is defined.
         */
        public Evaluator(@Nonnull final EvaluatorGroup group, @Nonnull final ParameterEvaluator<Motion1<Cartesian>> parameterEvaluator,
                final Axes definedIn) {
            super(group);
            if (parameterEvaluator == null) {
                throw new ArgumentNullException("parameterEvaluator");
            }
            m_parameterEvaluator = parameterEvaluator;
            m_definedIn = definedIn;
        }

        /**
         * Clone constructor.
         * @param toClone The evaluator being cloned.
         * @param copyContext The copy context for copying references that are not already mapped.
         */
        private Evaluator(@Nonnull final Evaluator toClone, @Nonnull final CopyContext copyContext) {
            super(toClone, copyContext);

            // Takes the original's reference first; updateEvaluatorReferences then swaps it for
            // the copy context's mapping.
            m_parameterEvaluator = toClone.m_parameterEvaluator;
            m_definedIn = copyContext.updateReference(toClone.m_definedIn);

            updateEvaluatorReferences(copyContext);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void updateEvaluatorReferences(final CopyContext copyContext) {
            m_parameterEvaluator = copyContext.updateReference(m_parameterEvaluator);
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
            // Safe to call repeatedly. The nested evaluator is closed only once, and only on an
            // explicit dispose, not when disposing is false.
            if (m_isDisposed || !disposing) {
                return;
            }
            m_isDisposed = true;

            m_parameterEvaluator.close();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @SuppressWarnings("unchecked")
        public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection intervals) {
            return m_parameterEvaluator.getAvailabilityIntervals(intervals);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @SuppressWarnings("unchecked")
        public boolean isAvailable(@Nonnull final JulianDate time) {
            return m_parameterEvaluator.isAvailable(time);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean getIsTimeVarying() {
            // Always reports time-varying, whatever the parameter evaluator would say.
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean getIsThreadSafe() {
            return m_parameterEvaluator.getIsThreadSafe();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public IEvaluator getCachingWrapper() {
            // Returns itself, so no caching wrapper is ever added around this evaluator.
            return this;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
            // One interval covering all time, tagged with the single axes given at construction.
            return createConstantDefinedIn(m_definedIn);
        }

        /**
         * {@inheritDoc}
         */
        @Nonnull
        @Override
        public Cartesian evaluate(@Nonnull final JulianDate time) {
            // Takes only the value (order zero) of the parameter's motion.
            return m_parameterEvaluator.evaluate(time).getValue();
        }

        /**
         * {@inheritDoc}
         */
        @Nonnull
        @Override
        public Motion1<Cartesian> evaluate(@Nonnull final JulianDate time, final int numberOfDerivatives) {
            // numberOfDerivatives is ignored. The caller gets whatever order the parameter
            // evaluator returns, which may hold more or fewer derivatives than requested.
            return m_parameterEvaluator.evaluate(time);
        }

    }
}
