package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.advanced.Combinatorics;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * A {@link Vector} defined by the cross product between two other {@link Vector} instances.
 *
 */
public class VectorCrossProduct extends Vector {
    //
    // Private members
    private Vector m_vectorOne;
    /**
     * The order of the two vectors matters. Swapping them flips the sign of the result, so
     * VectorOne and VectorTwo are never interchangeable in equality, hashing or evaluation.
     */
    private Vector m_vectorTwo;

    //
    // Constructors
    //

    /**
     * Initializes a new instance of the {@link VectorCrossProduct} class.
     */
    public VectorCrossProduct() {
    }

    /**
     * Initializes a new instance of the VectorCrossProduct class using the specified vectors.
     *
     * @param vectorOne The first vector to cross.
     * @param vectorTwo The second vector to cross.
     */
    public VectorCrossProduct(Vector vectorOne, Vector vectorTwo) {
        m_vectorTwo = vectorTwo;
        m_vectorOne = vectorOne;
    }

    /**
     * A protected constructor used in GetClone providing access to the base class GetClone implementation from derived
     * class GetClone implementations.
     *
     * @param source The object to copy.
     * @param context The context of the clone operation.
     */
    protected VectorCrossProduct(@Nonnull VectorCrossProduct source, @Nonnull CopyContext context) {
        // Referenced vectors go through the context so a deep copy can point at copied vectors
        // rather than the source's.
        super(source, context);
        m_vectorOne = context.updateReference(source.m_vectorOne);
        m_vectorTwo = context.updateReference(source.m_vectorTwo);
    }

    /**
     * Returns a new instance of VectorCrossProduct that is a deep copy of this instance.
     *
     * @param context The context of the clone operation.
     * @return A deep copy of this instance of VectorCrossProduct.
     */
    @Override
    public Object clone(CopyContext context) {
        return new VectorCrossProduct(this, context);
    }

    /**
     * Determines if the definition of this Vector is the same as another Vector.
     *
     * @param other The Vector to compare with this Vector.
     * @return true if the two instances are defined the same, otherwise false.
     */
    @Override
    protected final boolean checkForSameDefinition(Vector other) {
        // Vectors are compared position by position, so a cross product with its inputs swapped is
        // a different definition. The derived-class hook runs last, only after both vectors match.
        VectorCrossProduct otherCrossProduct = other instanceof VectorCrossProduct ? (VectorCrossProduct) other : null;
        return otherCrossProduct != null && areSameDefinition(m_vectorOne, otherCrossProduct.m_vectorOne)
            && areSameDefinition(m_vectorTwo, otherCrossProduct.m_vectorTwo)
            && checkForSameDefinition(otherCrossProduct);
    }

    /**
     * Determines if the definition of this VectorCrossProduct is the same as another VectorCrossProduct. This method is
     * called by CheckForSameDefinition to compare derived VectorCrossProduct to each other. Derived classes should override
     * this method to perform the definition check on their additional state.
     *
     * @param other The VectorCrossProduct to compare with this VectorCrossProduct.
     * @return true if the two instances are defined the same, otherwise false.
     */
    protected boolean checkForSameDefinition(VectorCrossProduct other) {
        // This requires the exact class, so a subclass that does not override this hook never
        // matches a plain VectorCrossProduct, or another subclass, with the same vectors.
        return other != null && other.getClass() == VectorCrossProduct.class;
    }

    /**
     * Computes a hash code of a VectorCrossProduct's immutable state.
     *
     * @return A hash code.
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Both vectors feed the hash in the same order that checkForSameDefinition compares them.
        // Equal definitions therefore produce equal hashes.
        return HashCode.combine(-132121258, super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_vectorOne),
            DefinitionalObject.getDefinitionHashCode(m_vectorTwo));
    }

    /**
     * Appends the object's dependencies to the given enumerator.
     *
     * @param enumerator The object to append dependencies to.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);

        enumerator.enumerate(m_vectorOne);
        enumerator.enumerate(m_vectorTwo);
    }

    //
    // Properties
    //

    /**
     * Gets the first vector to cross.
     *
     * @return The first vector to cross.
     */
    final
    public Vector getVectorOne() {
        return m_vectorOne;
    }

    /**
     * Sets the first vector to cross.
     *
     * @param value The new first vector to cross.
     */
    final
    public void setVectorOne(Vector value) {
        // A frozen instance rejects the change before the field is touched.
        throwIfFrozen();
        m_vectorOne = value;
    }

    /**
     * Gets the second vector to cross.
     *
     * @return The second vector to cross.
     */
    final
    public Vector getVectorTwo() {
        return m_vectorTwo;
    }

    /**
     * Sets the second vector to cross.
     *
     * @param value The new second vector to cross.
     */
    final
    public void setVectorTwo(Vector value) {
        throwIfFrozen();
        m_vectorTwo = value;
    }

    //
    // Methods
    //

    /**
     * Gets an instance of VectorEvaluator that provides high-performance access to this Vector.
     *
     * @param group The EvaluatorGroup to use when creating new evaluator resources, if needed.
     * @return An instance of VectorEvaluator.
     */
    @Override
    public
        VectorEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Both vectors are checked here, before the group runs the callback, so createEvaluator
        // can call them without null checks.
        PropertyInvalidException.validateNonNull(getVectorOne(), "VectorOne");
        PropertyInvalidException.validateNonNull(getVectorTwo(), "VectorTwo");

        // Retrieve (or create) the evaluator from within the evaluator group
        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public VectorEvaluator invoke(EvaluatorGroup arg) {
                return VectorCrossProduct.this.createEvaluator(arg);
            }
        });
    }

    /**
     * Creates a VectorEvaluator to calculate this vector.
     *
     * @param group The EvaluatorGroup to add resources to as dependencies of the result.
     * @return The new VectorEvaluator instance.
     */
    private @Nonnull
    final VectorEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        // Retrieve the evaluator for vectorOne.
        VectorEvaluator one = getVectorOne().getEvaluator(group);

        // Get an evaluator that transforms the second vector into the axes of the first vector.
        VectorEvaluator two = GeometryTransformer.Advanced.observeVectorInOtherVectorsAxes(getVectorTwo(), getVectorOne(), group);

        // Create the evaluator for this vector.
        return new Evaluator(group, one, two);
    }

    /**
     * The evaluator for vector two is built to observe that vector in vector one's axes. Both
     * Cartesians are in the same axes when crossed, and the result is defined in vector one's
     * axes.
     */
    private static final class Evaluator extends VectorEvaluator {
        //
        // Fields
        //
        private boolean m_isDisposed;

        private @Nonnull
        VectorEvaluator m_vectorOneEvaluator;

        private @Nonnull
        VectorEvaluator m_vectorTwoEvaluator;

        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull VectorEvaluator vectorOneEvaluator, @Nonnull VectorEvaluator vectorTwoEvaluator) {
            super(group);

            // Both inputs are required. The evaluate methods and dispose dereference them with no
            // further checks.
            if (vectorOneEvaluator == null) {
                throw new ArgumentNullException("vectorOneEvaluator");
            }

            if (vectorTwoEvaluator == null) {
                throw new ArgumentNullException("vectorTwoEvaluator");
            }

            m_vectorOneEvaluator = vectorOneEvaluator;
            m_vectorTwoEvaluator = vectorTwoEvaluator;
        }

        /*
         * A private constructor used by GetClone operations to update references for cloned evaluators.
         */
        private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context) {
            super(source, context);
            // The source's evaluator references are copied first and then remapped through the
            // context by updateEvaluatorReferences.
            m_vectorOneEvaluator = source.m_vectorOneEvaluator;
            m_vectorTwoEvaluator = source.m_vectorTwoEvaluator;
            updateEvaluatorReferences(context);
        }

        /**
         * Updates the copied references of this evaluator.
         *
         * @param context The context of the clone operation.
         */
        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_vectorOneEvaluator = context.updateReference(m_vectorOneEvaluator);
            m_vectorTwoEvaluator = context.updateReference(m_vectorTwoEvaluator);
        }

        /**
         * Returns a new instance of Evaluator that is a deep copy of this instance.
         *
         * @param context The context of the clone operation.
         * @return A deep copy of this instance of Evaluator.
         */
        @Override
        public Object clone(CopyContext context) {
            return new Evaluator(this, context);
        }

        /**
         * Disposes of held resources.
         *
         * @param disposing If true, dispose unmanaged and managed resources, otherwise only unmanaged resources.
         */
        @Override
        protected void dispose(boolean disposing) {
            // This guard makes a repeated dispose close the nested evaluators only once. A call
            // with disposing false leaves them open.
            if (!m_isDisposed && disposing) {
                m_isDisposed = true;

                m_vectorOneEvaluator.close();
                m_vectorTwoEvaluator.close();
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection desiredIntervals) {
            // A time is available only where both inputs are available.
            return EvaluatorHelper.getAvailabilityIntervals(desiredIntervals, m_vectorOneEvaluator, m_vectorTwoEvaluator);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date) {
            return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_vectorOneEvaluator, m_vectorTwoEvaluator);
        }

        /**
         * Determines whether or not the source provide is time variable.
         *
         * @return A boolean indicating whether or not the source provide is time variable.
         */
        @Override
        public boolean getIsTimeVarying() {
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_vectorOneEvaluator, m_vectorTwoEvaluator);
        }

        /**
         * Determines whether or not this instance of VectorEvaluator is safe for multi-threaded execution.
         *
         * @return A boolean indicating whether or not this instance of VectorEvaluator is safe for multi-threaded execution.
         */
        @Override
        public boolean getIsThreadSafe() {
            // The result is thread safe only if both inputs are.
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_vectorOneEvaluator, m_vectorTwoEvaluator);
        }

        @Override
        public @Nonnull
        Cartesian evaluate(@Nonnull JulianDate date) {
            Cartesian vOne = m_vectorOneEvaluator.evaluate(date);
            Cartesian vTwo = m_vectorTwoEvaluator.evaluate(date);
            // vOne stays on the left. The cross product is anti-commutative, so reversing the
            // operands negates the result.
            return vOne.cross(vTwo);
        }

        @Override
        public @Nonnull
        Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int derivativeCount) {
            Motion1<Cartesian> vectorTwoMotion = m_vectorTwoEvaluator.evaluate(date, derivativeCount);
            Motion1<Cartesian> parentMotion = m_vectorOneEvaluator.evaluate(date, derivativeCount);

            // Either input may return fewer derivatives than requested. The count is clamped to
            // the smaller order, because the product rule needs every derivative up to n from both
            // inputs. For example, a request of 2 against orders 2 and 1 yields a value and one
            // derivative.
            derivativeCount = Math.min(derivativeCount, Math.min(vectorTwoMotion.getOrder(), parentMotion.getOrder()));

            // parentMotion, which is vector one, is passed first so that its terms stay on the
            // left of each cross product.
            Cartesian[] motionDerivatives = productRule(parentMotion, vectorTwoMotion, derivativeCount);
            return new Motion1<Cartesian>(motionDerivatives);
        }

        /**
         * This is the Leibniz rule for a cross product: the nth derivative of a×b is the sum over
         * k of C(n,k) a^(k)×b^(n−k). For n = 2 that gives a''×b + 2 a'×b' + a×b''. Both motions
         * must hold at least derivativeCount derivatives.
         */
        private static @Nonnull
        Cartesian[] productRule(@Nonnull Motion1<Cartesian> first, @Nonnull Motion1<Cartesian> second, int derivativeCount) {
            // Index 0 holds the value itself, so a derivativeCount of 0 returns just a×b.
            Cartesian[] result = new Cartesian[derivativeCount + 1];
            for (int n = 0; n <= derivativeCount; ++n) {
                result[n] = Cartesian.getZero();
                for (int k = 0; k <= n; ++k) {
                    result[n] = Cartesian.add(result[n], Cartesian.multiply(Combinatorics.binomialCoefficient(n, k), first.get(k).cross(second.get(n - k))));
                }
            }

            return result;
        }

        /*
            * Gets the collection of intervals for which this Vector provider is able to provide data,
            * and the Axes in which the data will be defined.
            */
        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
            // Vector two was transformed into vector one's axes, so the result is reported in
            // vector one's defined-in intervals.
            return m_vectorOneEvaluator.getDefinedInIntervals();
        }
    }
}
