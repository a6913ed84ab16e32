package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayConverter;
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

/// <summary>Represents a 
/// <see cref= Vector /> that evaluates
/// to the product or quotient of the scale factor and another 
/// <see cref= Vector /> .
/// The 
/// <see cref= Vector#getAxes /> and origin of this scaled vector are the same as those of the
/// vector it scales.</summary>
/// <seealso cref= VectorEvaluator#evaluate(agi.foundation.time.JulianDate,int) </seealso>
/// <seealso cref= agi.foundation.coordinates.Cartesian#multiply(double) </seealso>
/// <seealso cref= agi.foundation.coordinates.Cartesian#divide(double) </seealso>
/// <seealso cref= agi.foundation.coordinates.AngularVelocity#multiply(double) </seealso>
public class VectorScaled extends Vector {
    /**
     * False multiplies the vector by the scale factor, and true divides by it. Defaults to false.
     */
    private boolean m_isInverse;
    private Vector m_vector;
    private Scalar m_scaleFactor;

    /// <summary>Initializes a new instance.</summary>
    public VectorScaled() {
    }

    /// <summary>Initializes a new instance, with the specified vector to scale and units of scale.
    /// The scaling multiplies the vector value by the scaleFactor.</summary>
    /// <param name="vector">The vector of which to scale.</param>
    /// <param name="scaleFactor">The scale factor.</param>
    public VectorScaled(final Vector vector, final Scalar scaleFactor) {
        m_vector = vector;
        m_scaleFactor = scaleFactor;
    }

    /// <summary>Initializes a new instance, with the specified vector to scale and scale factor and that scales by multiplication.
    /// The scaling multiplies the vector value by the scaleFactor.</summary>
    /// <param name="vector">The vector to scale.</param>
    /// <param name="scaleFactor">The scale factor.</param>
    public VectorScaled(final Vector vector, final double scaleFactor) {
        // The cast selects the (Vector, Scalar) overload, and the constant becomes a ScalarFixed.
        this(vector, (Scalar) new ScalarFixed(scaleFactor));
    }

    /// <summary>Initializes the object as a copy.</summary>
    /// <param name="source">The object from which to copy.</param>
    /// <param name="context">Contextual information describing a cloning operation.</param>
    protected VectorScaled(@Nonnull final VectorScaled source, @Nonnull final CopyContext context) {
        super(source, context);

        m_vector = context.updateReference(source.m_vector);
        m_scaleFactor = context.updateReference(source.m_scaleFactor);
        // The mode is a plain flag, so it is copied directly. Only object references go through
        // the context.
        m_isInverse = source.m_isInverse;
    }

    /// <summary>Creates a new object that is a copy of the 
    /// <see cref= VectorScaled />. </summary>
    /// <param name="context"> CopyContext to use to define how the clone operation should be performed (such as deep or
    /// shallow and between two different threads). </param>
    @Override
    public Object clone(final CopyContext context) {
        return new VectorScaled(this, context);
    }

    /// <summary>See 
    /// <see cref= DefinitionalObject#checkForSameDefinition(Object) />. </summary>
    /// <seealso cref= DefinitionalObject#checkForSameDefinition(Object) </seealso>
    /// <param name="other"> The other object. </param>
    /// <returns> true if other is at the top of the derivation hierarchy and has an identical definition; otherwise, false. </returns>
    @Override
    protected final boolean checkForSameDefinition(final Vector other) {
        final VectorScaled o = other instanceof VectorScaled ? (VectorScaled) other : null;

        // The mode is part of the definition, so a multiplying and a dividing instance with
        // identical parts are different definitions.
        return (o != null &&
                areSameDefinition(this.m_isInverse, o.m_isInverse) &&
                areSameDefinition(this.m_scaleFactor, o.m_scaleFactor) &&
                areSameDefinition(this.m_vector, o.m_vector) &&
                checkForSameDefinition(o));
    }

    /// <summary>See 
    /// <see cref= DefinitionalObject#checkForSameDefinition(Object) />. </summary>
    /// <seealso cref= DefinitionalObject#checkForSameDefinition(Object) </seealso>
    /// <param name="other"> The other object. </param>
    /// <returns> true if other is of the identical type and has the same definition as the object to which this operator is
    /// applied; otherwise, false. </returns>
    protected boolean checkForSameDefinition(final VectorScaled other) {
        //
        // This is the most derived class in this portion of the hierarchy.
        // Make sure that other's type is the same as our type.
        //
        return (other != null &&
                other.getClass() == VectorScaled.class);
    }

    /// <summary>See 
    /// <see cref= DefinitionalObject#computeCurrentDefinitionHashCode() />. </summary>
    /// <seealso cref= DefinitionalObject#computeCurrentDefinitionHashCode() </seealso>
    /// <returns> The hash code. </returns>
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Must include every field compared in checkForSameDefinition, the mode included, so equal
        // definitions hash equal.
        return HashCode.combine(
                -2032806682,
                super.computeCurrentDefinitionHashCode(),
                getDefinitionHashCode(m_isInverse),
                DefinitionalObject.getDefinitionHashCode(m_scaleFactor),
                DefinitionalObject.getDefinitionHashCode(m_vector));
    }

    /// <summary>Adds this object's dependency(ies)
    /// to an DependencyEnumerator, if they are not already there.</summary>
    /// <param name="enumerator">The enumerator to which the dependencies are added.</param>
    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);

        // Only the two object fields are dependencies. The mode flag is a plain value.
        enumerator.enumerate(m_scaleFactor);
        enumerator.enumerate(m_vector);
    }

    /// <summary>Vector of which to scale.</summary>
    public final Vector getVector() {
        return m_vector;
    }

    public final void setVector(final Vector value) {
        throwIfFrozen();

        m_vector = value;
    }

    /// <summary>The scale factor.</summary>
    public final Scalar getScaleFactor() {
        return m_scaleFactor;
    }

    public final void setScaleFactor(final Scalar value) {
        throwIfFrozen();

        m_scaleFactor = value;
    }

    /// <summary>If true, the scaling is done by dividing the vector value by the ScaleFactor.  If false (the default), 
    /// the scaling is done by multiplying the vector value by the ScaleFactor.</summary>
    public final boolean getScaleByInverse() {
        return m_isInverse;
    }

    /**
     * Affects only evaluators created afterwards. An existing evaluator keeps the class chosen
     * when it was created.
     */
    public final void setScaleByInverse(final boolean value) {
        throwIfFrozen();

        m_isInverse = value;
    }

    /// <summary>Creates a 
    /// <see cref= VectorEvaluator />, based on the current state of the 
    /// <see cref= VectorScaled /> and the supplied
    /// time evaluation window to be used in evaluating, if needed.</summary>
    /// <param name="group">An object that coordinates evaluation for a set of related objects. </param>
    /// <returns>An evaluator for the current object using the specified evaluation window.</returns>
    @Override
    public VectorEvaluator getEvaluator(final EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Validate that the ScaleFactor property is set before we create the evaluator.
        PropertyInvalidException.validateNonNull(getScaleFactor(), "ScaleFactor");

        // Validate that the Vector property is set before we create the evaluator.
        PropertyInvalidException.validateNonNull(getVector(), "Vector");

        // Both properties are validated above, so createEvaluator can dereference the fields
        // directly.
        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public VectorEvaluator invoke(EvaluatorGroup evaluatorGroup) {
                return VectorScaled.this.createEvaluator(evaluatorGroup);
            }
        });
    }

    /// <summary>Used to implement a thread safe version of agi.foundation.Vector#getEvaluator(agi.foundation.EvaluatorGroup) </summary>
    /// <param name="group">An 
    /// <see cref= EvaluatorGroup /> </param>
    /// <returns>A 
    /// <see cref= VectorEvaluator /> </returns>
    @Nonnull
    private final VectorEvaluator createEvaluator(@Nonnull final EvaluatorGroup group) {
        // Create an evaluator for the vector.
        final VectorEvaluator vectorEvaluator = m_vector.getEvaluator(group);
        // Create an evaluator for the scale factor.
        final ScalarEvaluator scaleFactorEvaluator = m_scaleFactor.getEvaluator(group);

        // Create the result evaluator.
        if (m_isInverse) {
            // Division mode is fixed here, once per evaluator, by choosing the class.
            return new InverseEvaluator(group, vectorEvaluator, scaleFactorEvaluator);
        } else {
            return new ScaledEvaluator(group, vectorEvaluator, scaleFactorEvaluator);
        }
    }

    /**
     * Owns both wrapped evaluators and closes both on dispose. Availability requires both to be
     * available, and the result is time varying if either is. Axes come from the vector alone.
     */
    private static class ScaledEvaluator extends VectorEvaluator {
        @Nonnull
        private VectorEvaluator m_vectorEvaluator;
        @Nonnull
        private ScalarEvaluator m_scaleFactorEvaluator;
        private boolean m_isDisposed;

        public ScaledEvaluator(@Nonnull final EvaluatorGroup group, @Nonnull final VectorEvaluator vectorEvaluator, @Nonnull final ScalarEvaluator scaleFactorEvaluator) {
            super(group);

            if (vectorEvaluator == null) {
                throw new ArgumentNullException("vectorEvaluator");
            }

            if (scaleFactorEvaluator == null) {
                throw new ArgumentNullException("scaleFactorEvaluator");
            }

            m_vectorEvaluator = vectorEvaluator;
            m_scaleFactorEvaluator = scaleFactorEvaluator;
        }

        protected ScaledEvaluator(@Nonnull final ScaledEvaluator source, @Nonnull final CopyContext context) {
            super(source, context);

            // References are copied first and then mapped through the context by
            // updateEvaluatorReferences.
            m_scaleFactorEvaluator = source.m_scaleFactorEvaluator;
            m_vectorEvaluator = source.m_vectorEvaluator;

            updateEvaluatorReferences(context);
        }

        /**
         * Declared final so InverseEvaluator shares exactly this mapping of both fields.
         */
        @Override
        public final void updateEvaluatorReferences(final CopyContext context) {
            m_scaleFactorEvaluator = context.updateReference(m_scaleFactorEvaluator);
            m_vectorEvaluator = context.updateReference(m_vectorEvaluator);
        }

        @Override
        public Object clone(final CopyContext context) {
            return new ScaledEvaluator(this, context);
        }

        @Override
        protected void dispose(final boolean disposing) {
            // The flag ensures both evaluators are closed at most once, and only on an explicit
            // dispose.
            if (!m_isDisposed) {
                if (disposing) {
                    m_isDisposed = true;
                    m_scaleFactorEvaluator.close();
                    m_vectorEvaluator.close();
                }
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection intervals) {
            return EvaluatorHelper.getAvailabilityIntervals(intervals, m_vectorEvaluator, m_scaleFactorEvaluator);
        }

        @Override
        public boolean isAvailable(@Nonnull final JulianDate time) {
            return EvaluatorHelper.allEvaluatorsAreAvailable(time, m_vectorEvaluator, m_scaleFactorEvaluator);
        }

        @Override
        public boolean getIsTimeVarying() {
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_vectorEvaluator, m_scaleFactorEvaluator);
        }

        @Override
        public boolean getIsThreadSafe() {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_vectorEvaluator, m_scaleFactorEvaluator);
        }

        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
            // A scalar has no axes, so the result is expressed in the vector's axes.
            return m_vectorEvaluator.getDefinedInIntervals();
        }

        /// <summary>See 
        /// <see cref= Vector#evaluate(agi.foundation.time.JulianDate) />. </summary>
        /// <param name="time"> The time at which to evaluate the vector. </param>
        /// <returns> The vector at the specified evaluation time. </returns>
        @Nonnull
        @Override
        public Cartesian evaluate(@Nonnull final JulianDate time) {
            return m_vectorEvaluator.evaluate(time).multiply(m_scaleFactorEvaluator.evaluate(time));
        }

        /// <summary>See 
        /// <see cref= Vector#evaluate(agi.foundation.time.JulianDate,int) />. </summary>
        /// <param name="time"> The time at which to evaluate the vector. </param>
        /// <param name="derivativeOrder"> The order of the derivatives of the vector to evaluate. </param>
        /// <returns> The vector motion at the specified time. </returns>
        @Nonnull
        @Override
        public Motion1<Cartesian> evaluate(@Nonnull final JulianDate time, final int derivativeOrder) {
            final Motion1<Cartesian> vectorMotion = m_vectorEvaluator.evaluate(time, derivativeOrder);
            final Motion1<Double> scaleMotion = m_scaleFactorEvaluator.evaluate(time, derivativeOrder);
            // The order is limited by the request and by what each source actually returned,
            // because the product rule reads every order up to it from both. For example, a vector
            // giving 2 and a scale giving 1 produce order 1.
            final Cartesian[] shape = productRule(scaleMotion, vectorMotion, Math.min(Math.min(derivativeOrder, vectorMotion.getOrder()), scaleMotion.getOrder()));

            return new Motion1<Cartesian>(shape);
        }

        // Derivatives of the product up to the given order, by the general Leibniz rule.
        @Nonnull
        protected static Cartesian[] productRule(@Nonnull final Motion1<Double> scaleMotion, @Nonnull final Motion1<Cartesian> vectorMotion, final int order) {
            final Cartesian[] shape = new Cartesian[order + 1];
            // General Leibniz rule: (g v)^(j) = sum over i of C(j, i) g^(i) v^(j-i). For j = 2
            // this is g''v + 2g'v' + g v''. Both motions must hold at least order + 1 entries.
            for (int j = 0; j <= order; ++j) {
                {
                    shape[j] = Cartesian.getZero();
                    for (int i = 0; i <= j; ++i) {
                        shape[j] = Cartesian.add(shape[j],
                                Cartesian.multiply(Combinatorics.binomialCoefficient(j, i) * scaleMotion.get(i), vectorMotion.get(j - i)));
                    }
                }
            }

            return shape;
        }

        /**
         * These accessors give InverseEvaluator the wrapped evaluators for its own evaluate
         * methods.
         */
        @Nonnull
        protected final VectorEvaluator getVectorEvaluator() {
            return m_vectorEvaluator;
        }

        @Nonnull
        protected final ScalarEvaluator getScaleFactorEvaluator() {
            return m_scaleFactorEvaluator;
        }
    }

    /**
     * Divides instead of multiplying, and reuses the base class for disposal, availability, axes
     * and reference updates. Derivatives are the product of the vector with the reciprocal's
     * motion.
     */
    private static final class InverseEvaluator extends ScaledEvaluator {
        public InverseEvaluator(@Nonnull final EvaluatorGroup group, @Nonnull final VectorEvaluator vectorEvaluator, @Nonnull final ScalarEvaluator scaleFactorEvaluator) {
            super(group, vectorEvaluator, scaleFactorEvaluator);
        }

        private InverseEvaluator(@Nonnull final InverseEvaluator source, @Nonnull final CopyContext context) {
            super(source, context);
        }

        @Override
        public Object clone(final CopyContext context) {
            return new InverseEvaluator(this, context);
        }

        /// <summary>See 
        /// <see cref= Vector#evaluate(agi.foundation.time.JulianDate) />. </summary>
        /// <param name="time"> The time at which to evaluate the vector. </param>
        /// <returns> The vector at the specified evaluation time. </returns>
        @Nonnull
        @Override
        public Cartesian evaluate(@Nonnull final JulianDate time) {
            return getVectorEvaluator().evaluate(time).divide(getScaleFactorEvaluator().evaluate(time));
        }

        /// <summary>See 
        /// <see cref= Vector#evaluate(agi.foundation.time.JulianDate,int) />. </summary>
        /// <param name="time"> The time at which to evaluate the vector. </param>
        /// <param name="derivativeOrder"> The order of the derivatives of the vector to evaluate. </param>
        /// <returns> The vector motion at the specified time. </returns>
        @Nonnull
        @Override
        public Motion1<Cartesian> evaluate(@Nonnull final JulianDate time, final int derivativeOrder) {
            final Motion1<Cartesian> vectorMotion = getVectorEvaluator().evaluate(time, derivativeOrder);
            // The scale factor's motion is replaced by that of its reciprocal, after which the
            // product rule applies unchanged.
            final Motion1<Double> scaleFactorMotion = invert(getScaleFactorEvaluator().evaluate(time, derivativeOrder));
            // The reciprocal holds at most four entries, so the result stops at the third
            // derivative even if more are requested.
            final Cartesian[] shape = productRule(scaleFactorMotion, vectorMotion, Math.min(Math.min(derivativeOrder, vectorMotion.getOrder()), scaleFactorMotion.getOrder()));

            return new Motion1<Cartesian>(shape);
        }

        // Value and up to three derivatives of the reciprocal 1 / g.
        @Nonnull
        private static Motion1<Double> invert(@Nonnull final Motion1<Double> valueMotion) {
            // Capped at the value plus three derivatives. Any higher orders of the input are
            // ignored.
            final double[] shape = new double[Math.min(4, valueMotion.getOrder() + 1)];
            // A zero value gives an infinite reciprocal under IEEE double division rather than an
            // exception. Derivatives at zero likewise become infinite or NaN.
            shape[0] = 1 / valueMotion.getValue();

            if (valueMotion.getOrder() > 0) {
                final double d0 = valueMotion.getValue();
                final double d1 = valueMotion.getFirstDerivative();

                final double term1 = d0 * d0;
                // (1/g)' = -g'/g^2. For example, g = 2 and g' = 1 give -0.25.
                shape[1] = -d1 / term1;

                if (valueMotion.getOrder() > 1) {
                    final double d1sq = d1 * d1;
                    final double term2 = term1 * d0;
                    final double d2 = valueMotion.getSecondDerivative();
                    // (1/g)'' = 2g'^2/g^3 - g''/g^2. With g = 2, g' = 1 and g'' = 0 this is 2/8 =
                    // 0.25.
                    shape[2] = 2 * d1sq / term2 - d2 / term1;

                    if (valueMotion.getOrder() > 2) {
                        final double d1cu = d1sq * d1;
                        final double term3d = term1 * term1;
                        final double term3n = d1 * d2 / term2;
                        final double d3 = valueMotion.get(3);
                        // (1/g)''' = -6g'^3/g^4 + 6g'g''/g^3 - g'''/g^2, where term3n is
                        // g'g''/g^3. With g = 2, g' = 1 and the higher derivatives zero, this is
                        // -6/16 = -0.375.
                        shape[3] = 6 * (-d1cu / term3d + term3n) - d3 / term1;
                    }
                }
            }

            return new Motion1<Double>(ArrayConverter.convertArray(shape));
        }
    }
}
