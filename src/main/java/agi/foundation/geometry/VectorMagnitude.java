package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayConverter;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/// <summary> Extracts a scalar value representing the magnitude of a vector expressed in a specified reference frame. </summary>
/// <seealso cref= Vector </seealso>
/// <seealso cref= VectorEvaluator#evaluate(agi.foundation.time.JulianDate,int) </seealso>
/// <seealso cref= agi.foundation.coordinates.Cartesian#getMagnitude </seealso>
/// <seealso cref= agi.foundation.coordinates.AngularVelocity#getMagnitude </seealso>
public class VectorMagnitude extends Scalar {
    /**
     * May be null until getEvaluator, which rejects a null vector.
     */
    private Vector m_vector;

    /// <summary>Initializes a new instance.</summary>
    public VectorMagnitude() {
    }

    /// <summary>Initializes a new instance, extracting the magnitude of the specified vector.</summary>
    /// <param name="vector">The vector of which to compute the magnitude.</param>
    public VectorMagnitude(final Vector vector) {
        m_vector = vector;
    }

    /// <summary>Initializes the object as a copy.</summary>
    /// <param name="source">The object from which to copy.</param>
    /// <param name="context">Contextual information describing a cloning operation.</param>
    protected VectorMagnitude(@Nonnull final VectorMagnitude source, @Nonnull final CopyContext context) {
        super(source, context);

        // Resolved through the copy context rather than assigned directly, so the clone refers to
        // whatever the context maps the source vector to.
        m_vector = context.updateReference(source.m_vector);
    }

    /// <summary>Creates a new object that is a copy of the 
    /// <see cref= VectorMagnitude />. </summary>
    /// <param name="context"> CopyContext to use to define how the clone operation should be performed (such as deep or
    /// shallow and between two different threads). </param>
    @Override
    public Object clone(final CopyContext context) {
        return new VectorMagnitude(this, context);
    }

    /// <summary>See 
    /// <see cref= DefinitionalObject#checkForSameDefinition(Object) />. </summary>
    /// <seealso cref= DefinitionalObject#checkForSameDefinition(Object) </seealso>
    /// <param name="other"> The other object. </param>
    /// <returns> true if other is at the top of the derivation hierarchy and has an identical definition; otherwise, false. </returns>
    @Override
    protected final boolean checkForSameDefinition(final Scalar other) {
        // Anything that is not a VectorMagnitude, including null, compares as a different
        // definition.
        final VectorMagnitude o = other instanceof VectorMagnitude ? (VectorMagnitude) other : null;

        return (o != null &&
                areSameDefinition(this.getVector(), o.getVector()) &&
                checkForSameDefinition(o));
    }

    /// <summary>See 
    /// <see cref= DefinitionalObject#checkForSameDefinition(Object) />. </summary>
    /// <seealso cref= DefinitionalObject#checkForSameDefinition(Object) </seealso>
    /// <param name="other"> The other object. </param>
    /// <returns> true if other is of the identical type and has the same definition as the object to which this operator is
    /// applied; otherwise, false. </returns>
    protected boolean checkForSameDefinition(final VectorMagnitude other) {
        //
        // This is the most derived class in this portion of the hierarchy.
        // Make sure that other's type is the same as our type.
        //
        return (other != null &&
                other.getClass() == VectorMagnitude.class);
    }

    /// <summary>See 
    /// <see cref= DefinitionalObject#computeCurrentDefinitionHashCode() />. </summary>
    /// <seealso cref= DefinitionalObject#computeCurrentDefinitionHashCode() </seealso>
    /// <returns> The hash code. </returns>
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Must hash the same field that checkForSameDefinition compares, so equal definitions give
        // equal hash codes. A newly compared field belongs here too.
        return HashCode.combine(
                313970175,
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(m_vector));
    }

    /// <summary>Adds this object's dependency(ies)
    /// to an DependencyEnumerator, if they are not already there.</summary>
    /// <param name="enumerator">The enumerator to which the dependencies are added.</param>
    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);

        enumerator.enumerate(m_vector);
    }

    /// <summary>The vector of which to compute the magnitude.</summary>
    public final Vector getVector() {
        return m_vector;
    }

    /**
     * Throws once the object is frozen. Null is accepted here and only rejected when an evaluator
     * is requested.
     */
    public final void setVector(final Vector value) {
        throwIfFrozen();

        m_vector = value;
    }

    /// <summary>Creates a 
    /// <see cref= ScalarEvaluator />, based on the current state of the object and the
    /// supplied time evaluation window to be used in evaluating, if needed.</summary>
    /// <param name="group">An object that coordinates evaluation for a set of related objects. </param>
    /// <returns>An evaluator for the current object using the specified evaluation window.</returns>
    @Override
    public ScalarEvaluator getEvaluator(final EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Validate that the Vector property is set before we create the evaluator.
        PropertyInvalidException.validateNonNull(getVector(), "Vector");

        // The property check above runs eagerly, so a missing vector fails at this call. The
        // evaluator itself is built in createEvaluator, which the group invokes.
        return group.createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public ScalarEvaluator invoke(EvaluatorGroup evaluatorGroup) {
                return VectorMagnitude.this.createEvaluator(evaluatorGroup);
            }
        });
    }

    /// <summary>Used to implement a thread safe version of agi.foundation.Scalar#getEvaluator(agi.foundation.EvaluatorGroup) </summary>
    /// <param name="group">An 
    /// <see cref= EvaluatorGroup /> </param>
    /// <returns>A 
    /// <see cref= ScalarEvaluator /> </returns>
    @Nonnull
    private final ScalarEvaluator createEvaluator(@Nonnull final EvaluatorGroup group) {
        // Create an evaluator for the vector.
        final VectorEvaluator vectorEvaluator = getVector().getEvaluator(group);

        // Create the result evaluator.
        return new Evaluator(group, vectorEvaluator);
    }

    /**
     * Wraps the vector's evaluator. Availability, time variance and thread safety are exactly
     * those of the vector, because the only other state is the dispose flag.
     */
    private static final class Evaluator extends ScalarEvaluator {
        @Nonnull
        private VectorEvaluator m_vectorEvaluator;
        private boolean m_isDisposed;

        public Evaluator(@Nonnull final EvaluatorGroup group, @Nonnull final VectorEvaluator vectorEvaluator) {
            super(group);

            if (vectorEvaluator == null) {
                throw new ArgumentNullException("vectorEvaluator");
            }

            m_vectorEvaluator = vectorEvaluator;
        }

        private Evaluator(@Nonnull final Evaluator source, @Nonnull final CopyContext context) {
            super(source, context);

            // The reference is copied first so that updateEvaluatorReferences can map it through
            // the context.
            m_vectorEvaluator = source.m_vectorEvaluator;

            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext context) {
            m_vectorEvaluator = context.updateReference(m_vectorEvaluator);
        }

        @Override
        public Object clone(final CopyContext context) {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(final boolean disposing) {
            // The flag makes disposal idempotent, so the wrapped evaluator is closed at most once.
            // It is closed only on an explicit dispose (disposing true).
            if (!m_isDisposed) {
                if (disposing) {
                    m_isDisposed = true;
                    m_vectorEvaluator.close();
                }
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection intervals) {
            return m_vectorEvaluator.getAvailabilityIntervals(intervals);
        }

        @Override
        public boolean isAvailable(@Nonnull final JulianDate evaluationTime) {
            return m_vectorEvaluator.isAvailable(evaluationTime);
        }

        @Override
        public boolean getIsTimeVarying() {
            return m_vectorEvaluator.getIsTimeVarying();
        }

        @Override
        public boolean getIsThreadSafe() {
            return m_vectorEvaluator.getIsThreadSafe();
        }

        @Override
        public Double evaluate(@Nonnull final JulianDate time) {
            // For a zero vector this returns 0, not NaN. Only the derivatives are undefined there.
            return m_vectorEvaluator.evaluate(time).getMagnitude();
        }

        /// <summary>See 
        /// <see cref= Scalar#evaluate(agi.foundation.time.JulianDate,int) />. </summary>
        /// <param name="time"> The time at which to evaluate the scalar. </param>
        /// <param name="derivativeOrder"> The order of the derivatives of the scalar to evaluate. </param>
        /// <returns> The scalar at the specified evaluation time. </returns>
        @Nonnull
        @Override
        public Motion1<Double> evaluate(@Nonnull final JulianDate time, final int derivativeOrder) {
            // At most two derivatives of the magnitude are computed, so the source
            // vector is never asked for more than two derivatives.
            //
            // With c the vector and d = c / |c|:
            //
            //      |c|'  = c' ^ d
            //      |c|'' = c'' ^ d + (|c'|^2 - (c' ^ d)^2) / |c|
            //
            // where '^' is dot product.  Both are undefined when |c| = 0.

            final Motion1<Cartesian> sourceMotion = m_vectorEvaluator.evaluate(time, Math.min(derivativeOrder, 2));
            // The source may return fewer orders than requested, and the result never claims more
            // than it received. For example, a request for 2 with a source giving 1 yields the
            // value and the first derivative only.
            final int resultOrder = Math.min(derivativeOrder, sourceMotion.getOrder());
            final double[] shape = new double[resultOrder + 1];

            final double magnitude = sourceMotion.getValue().getMagnitude();
            shape[0] = magnitude;

            if (resultOrder > 0) {
                // This is an exact zero test. With no direction, the derivatives become NaN while
                // the value stays 0. A tiny nonzero vector still takes the division path.
                if (magnitude == 0) {
                    shape[1] = Double.NaN;

                    if (resultOrder > 1) {
                        shape[2] = Double.NaN;
                    }
                } else {
                    // d = c / |c| -- unit Cartesian vector
                    final UnitCartesian unitDirection = sourceMotion.getValue().normalize();

                    // b = c' ^ d -- Cartesian first derivative
                    final Cartesian direction = sourceMotion.get(1);
                    // Worked example: c = (3, 4, 0) and c' = (1, 0, 0) give |c| = 5 and d = (0.6,
                    // 0.8, 0), so |c|' = 0.6.
                    final double directionDotUnitDirection =
                            direction.dot(Cartesian.toCartesian(unitDirection));
                    shape[1] = directionDotUnitDirection;

                    if (resultOrder > 1) {
                        // a = c'' ^ d + (|c'|^2 - b^2) / |c|
                        final Cartesian directionDerivative = sourceMotion.get(2);
                        final double lengthSquared = direction.getMagnitudeSquared();
                        // Continuing with c'' = 0: |c|'' = (1 - 0.36) / 5 = 0.128. The second term
                        // is the squared part of c' perpendicular to d, divided by |c|.
                        shape[2] = directionDerivative.dot(Cartesian.toCartesian(unitDirection)) +
                                (lengthSquared - directionDotUnitDirection * directionDotUnitDirection) / magnitude;
                    }
                }
            }

            return new Motion1<Double>(ArrayConverter.convertArray(shape));
        }
    }
}
