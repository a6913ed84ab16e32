package agi.foundation.geometry;

import agi.foundation.DataUnavailableException;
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
 * A {@link Vector} defined by the time derivative of another {@link Vector}, as observed in a particular {@link Axes}.
 *
 */
public class VectorDerivative
    extends Vector {

    //
    // Private members
    //
    private Vector m_vector;
    private Axes m_axes;
    private int m_order;

    //
    // Constructors
    //

    /**
     * Initializes a new instance of the {@link VectorDerivative} class.
     */
    public VectorDerivative() {
        // Order 0 means no differentiation: the evaluator returns the vector itself as observed in
        // the axes.
        m_order = 0;
    }

    /**
     * Initializes a new instance of the {@link VectorDerivative} class using the specified vector, the derivative order, and annotated axes.
     *
     * @param vector         The vector whose derivative is to be provided.
     * @param order          The order of the derivative.
     * @param annotatedAxes  The annotated axes in which the derivative information is to be defined.
     */
    public VectorDerivative(Vector vector, int order, Axes annotatedAxes) {
        m_vector = vector;
        m_axes = annotatedAxes;
        m_order = order;
    }

    /**
     * A protected constructor used in GetClone providing access to the base class GetClone implementation from derived
     * class GetClone implementations.
     *
     * @param source The object to copy.
     * @param context The context of the clone operation.
     */
    protected VectorDerivative(@Nonnull VectorDerivative source, @Nonnull CopyContext context) {
        super(source, context);
        m_vector = context.updateReference(source.m_vector);
        // The order is a plain value and is copied directly. The vector and axes go through the
        // context so a deep copy can refer to copied objects.
        m_axes = context.updateReference(source.m_axes);
        m_order = source.m_order;
    }

    /**
     * Returns a new instance of VectorDerivative that is a deep copy of this instance.
     *
     * @param context The context of the clone operation.
     * @return A deep copy of this instance of VectorDerivative.
     */
    @Override
    public Object clone(CopyContext context) {
        return new VectorDerivative(this, context);
    }

    /**
     * Determines if the definition of this Vector is the same as another Vector.
     *
     * @param other The Vector to compare with this Vector.
     * @return true if the two instances are defined the same, otherwise false.
     */
    @Override
    protected final boolean checkForSameDefinition(Vector other) {
        VectorDerivative otherVectorDerivative = other instanceof VectorDerivative ? (VectorDerivative) other : null;

        // The order is part of the definition. The same vector and axes with a different order are
        // different definitions.
        return otherVectorDerivative != null
            && areSameDefinition(m_vector, otherVectorDerivative.m_vector)
            && areSameDefinition(m_axes, otherVectorDerivative.m_axes)
            && areSameDefinition(m_order, otherVectorDerivative.m_order)
            && checkForSameDefinition(otherVectorDerivative);
    }

    /**
     * Determines if the definition of this VectorDerivative is the same as another VectorDerivative. This method is
     * called by CheckForSameDefinition to compare derived VectorDerivative to each other. Derived classes should override
     * this method to perform the definition check on their additional state.
     *
     * @param other The VectorDerivative to compare with this VectorDerivative.
     * @return true if the two instances are defined the same, otherwise false.
     */
    protected boolean checkForSameDefinition(VectorDerivative other) {
        // This requires the exact class, so a subclass must override this hook to ever match a
        // VectorDerivative with the same vector, axes and order.
        return other != null && other.getClass() == VectorDerivative.class;
    }

    /**
     * Computes a hash code of a VectorDerivative's immutable state.
     *
     * @return A hash code.
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // The hash includes the same three values that checkForSameDefinition compares, so equal
        // definitions produce equal hashes.
        return HashCode.combine(-1349801191, super.computeCurrentDefinitionHashCode(),
                                DefinitionalObject.getDefinitionHashCode(m_vector),
                                DefinitionalObject.getDefinitionHashCode(m_axes),
                                getDefinitionHashCode(m_order));
    }

    /**
     * Appends the object's dependencies to the given enumerator.
     *
     * @param enumerator The object to append dependencies to.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_vector);
        enumerator.enumerate(m_axes);
    }


    /**
     * Gets the vector whose derivative is to be provided.
     *
     * @return The vector whose derivative is to be provided.
     */
    final
    public Vector getVector() {
        return m_vector;
    }

    /**
     * Sets the vector whose derivative is to be provided.
     *
     * @param value The new vector whose derivative is to be provided.
     */
    final
    public void setVector(Vector value) {
        throwIfFrozen();
        m_vector = value;
    }

    /**
     * Gets the annotated axes in which the derivative information is to be defined.
     *
     * @return The annotated axes in which the derivative information is to be defined.
     */
    final
    public Axes getAxes() {
        return m_axes;
    }

    /**
     * Sets the annotated axes in which the derivative information is to be defined.
     *
     * @param value The new annotated axes in which the derivative information is to be defined.
     */
    final
    public void setAxes(Axes value) {
        throwIfFrozen();
        m_axes = value;
    }

    /**
     * Gets the derivative order of the desired {@link Vector}.
     *
     * @return The derivative order.
     */
    final
    public int getOrder() {
        return m_order;
    }

    /**
     * Sets the derivative order of the desired {@link Vector}.
     *
     * @param value The new derivative order.
     */
    final public void setOrder(int value) {
        throwIfFrozen();
        m_order = value;
    }

    //
    // Methods
    //

    /**
     * Gets an instance of {@link VectorEvaluator} that provides high-performance access to this {@link Vector}.
     *
     * @param group The EvaluatorGroup to use when creating new evaluator resources, if needed.
     * @return An instance of {@link VectorEvaluator}.
     */
    @Override
    public
        VectorEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // These are checked before the group runs the callback. A negative order is rejected here
        // because evaluation indexes motions by the order.
        PropertyInvalidException.validateNonNull(getVector(), "Vector");
        PropertyInvalidException.validateNonNull(getAxes(), "Axes");
        PropertyInvalidException.validateNonNegative(getOrder(), "Order");

        // Retrieve (or create) the evaluator from within the evaluator group
        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public VectorEvaluator invoke(EvaluatorGroup arg) {
                return VectorDerivative.this.createEvaluator(arg);
            }
        });
    }

    /**
     * Creates an {@link VectorEvaluator} to calculate the vector derivative.
     *
     * @param group The group to add resources to as dependencies of the result.
     * @return The new {@link VectorEvaluator} instance.
     */
    private @Nonnull
    final VectorEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        // Construct the evaluator for the vector.
        VectorEvaluator vector = GeometryTransformer.observeVector(getVector(), getAxes(), group);

        // Construct the evaluator for the derivative.
        return new Evaluator(group, vector, getAxes(), getOrder());
    }

    /**
     * The source vector is first observed in the chosen axes, so its derivatives are taken as seen
     * from those axes. The result is always reported as defined in those axes.
     */
    private static final class Evaluator
        extends VectorEvaluator {
        //
        // Fields
        //
        private Axes m_definedIn;
        private int m_order;
        private boolean m_isDisposed;
        private @Nonnull
        VectorEvaluator m_vectorEvaluator;

        //
        // Constructors
        //

        /**
         * Initializes a new instance of the {@link Evaluator} class using the specified evaluation group and vector evaluator.
         *
         * @param group             The evaluation group used to create resources owned by the evaluator.
         * @param vectorEvaluator   The vector whose derivative is to be provided.
         * @param definedIn         The annotated axes in which the derivative information is to be defined.
         * @param order             The order of the derivative to provide.
         */
        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull VectorEvaluator vectorEvaluator, Axes definedIn, int order) {
            super(group);

            if (vectorEvaluator == null) {
                throw new ArgumentNullException("vectorEvaluator");
            }

            m_vectorEvaluator = vectorEvaluator;
            m_definedIn = definedIn;
            m_order = order;
        }

        /**
         * The axes are remapped immediately. The evaluator reference is copied first and then
         * remapped by updateEvaluatorReferences.
         */
        private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context) {
            super(source, context);
            m_vectorEvaluator = source.m_vectorEvaluator;
            m_definedIn = context.updateReference(source.m_definedIn);
            m_order = source.m_order;
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_vectorEvaluator = context.updateReference(m_vectorEvaluator);
        }

        @Override
        public Object clone(CopyContext context) {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing) {
            // This guard makes a repeated dispose close the nested evaluator only once. A call
            // with disposing false leaves it open.
            if (!m_isDisposed && disposing) {
                m_isDisposed = true;
                m_vectorEvaluator.close();
            }
        }

        //
        // Properties
        //

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection desiredIntervals) {
            // Availability is exactly that of the observed source vector. Taking a derivative adds
            // no restriction of its own.
            return m_vectorEvaluator.getAvailabilityIntervals(desiredIntervals);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date) {
            return m_vectorEvaluator.isAvailable(date);
        }

        /**
         * Determines whether or not the source provide is time variable.
         *
         * @return A boolean indicating whether or not the source provide is time variable.
         */
        @Override
        public boolean getIsTimeVarying() {
            return m_vectorEvaluator.getIsTimeVarying();
        }

        /**
         * Determines whether or not this instance of {@link VectorEvaluator} is safe for multi-threaded execution.
         *
         * @return A boolean indicating whether or not this instance of {@link VectorEvaluator} is safe for multi-threaded execution.
         */
        @Override
        public boolean getIsThreadSafe() {
            return m_vectorEvaluator.getIsThreadSafe();
        }

        //
        // Methods
        //

        @Override
        public @Nonnull
        Cartesian evaluate(@Nonnull JulianDate date) {
            // The source may return fewer derivatives than requested. If it cannot reach the
            // configured order, this throws rather than returning a lower derivative.
            Motion1<Cartesian> position = m_vectorEvaluator.evaluate(date, m_order);
            if (position.getOrder() < m_order) {
                throw new DataUnavailableException(Localization.getVectorDerivativeInfoNotFound());
            }

            return position.get(m_order);
        }

        @Override
        public @Nonnull
        Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int derivativeCount) {
            // m_order extra derivatives are requested so that output derivative i can come from
            // source derivative i + m_order.
            Motion1<Cartesian> position = m_vectorEvaluator.evaluate(date, derivativeCount + m_order);
            if (position.getOrder() < m_order) {
                throw new DataUnavailableException(Localization.getVectorDerivativeInfoNotFound());
            }
            // This clamps to what the source actually returned. For example, with order 1 and a
            // request of 2 the source is asked for 3. If it returns order 2, derivativeCount
            // becomes 1 and the result holds the first and second derivatives of the source.
            derivativeCount = Math.min(derivativeCount, position.getOrder() - m_order);
            Cartesian[] result = new Cartesian[derivativeCount + 1];
            for (int i = 0; i < derivativeCount + 1; ++i) {
                result[i] = new Cartesian();
            }

            for (int i = 0; i <= derivativeCount; ++i) {
                // The source motion is shifted down by m_order, so index 0 of the result is the
                // m_order-th derivative of the source.
                result[i] = position.get(i + m_order);
            }

            return new Motion1<Cartesian>(result);
        }

        /*
         * Gets the collection of intervals for which this  provider is able to provide data,
         * and the Axes in which the data will be defined.
         */
        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
            // The result is always expressed in the axes configured for this vector, independent
            // of the time.
            return createConstantDefinedIn(m_definedIn);
        }
    }
}
