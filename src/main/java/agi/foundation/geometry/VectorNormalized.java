package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/// <summary>Represents a 
/// <see cref= Vector /> that evaluates
/// to a normalized 
/// <see cref= Cartesian /> representation of another 
/// <see cref= Vector /> .
/// The 
/// <see cref= Vector#getAxes /> and origin of this normalized vector are the same as those of the
/// vector it normalizes.</summary>
/// <seealso cref= VectorEvaluator#evaluate(agi.foundation.time.JulianDate,int) </seealso>
/// <seealso cref= agi.foundation.coordinates.Cartesian </seealso>
/// <seealso cref= agi.foundation.coordinates.UnitCartesian </seealso>
public class VectorNormalized extends Vector {
    /**
     * May be null until getEvaluator, which rejects a null vector.
     */
    private Vector m_vectorToNormalize;

    /// <summary>Initializes a new instance.</summary>
    public VectorNormalized() {
    }

    /// <summary>Initializes a new instance, with the specified vector to normalize.</summary>
    /// <param name="vectorToNormalize">The vector to normalize.</param>
    public VectorNormalized(final Vector vectorToNormalize) {
        m_vectorToNormalize = vectorToNormalize;
    }

    public VectorNormalized(final Axes axes, @Nonnull final UnitCartesian vectorToNormalize) {
        // Wraps the unit direction in a fixed vector in the given axes, so the result always
        // evaluates to that direction.
        this(new VectorFixed(axes, Cartesian.toCartesian(vectorToNormalize)));
    }

    public VectorNormalized(final Axes axes, @Nonnull final Cartesian vectorToNormalize) {
        // The Cartesian is normalized up front through UnitCartesian, so the fixed vector is
        // already unit length and only its direction matters. For example, (0, 3, 4) becomes (0,
        // 0.6, 0.8).
        this(axes, new UnitCartesian(vectorToNormalize));
    }

    /// <summary>Initializes the object as a copy.</summary>
    /// <param name="source">The object from which to copy.</param>
    /// <param name="context">Contextual information describing a cloning operation.</param>
    protected VectorNormalized(@Nonnull final VectorNormalized source, @Nonnull final CopyContext context) {
        super(source, context);

        // Resolved through the copy context, so the clone refers to whatever the context maps the
        // source vector to.
        m_vectorToNormalize = context.updateReference(source.m_vectorToNormalize);
    }

    /// <summary>Creates a new object that is a copy of the 
    /// <see cref= VectorNormalized />. </summary>
    /// <param name="context"> CopyContext to use to define how the clone operation should be performed (such as deep or
    /// shallow and between two different threads). </param>
    @Override
    public Object clone(final CopyContext context) {
        return new VectorNormalized(this, context);
    }

    /// <summary>See 
    /// <see cref= DefinitionalObject#checkForSameDefinition(Object) />. </summary>
    /// <seealso cref= DefinitionalObject#checkForSameDefinition(Object) </seealso>
    /// <param name="other"> The other object. </param>
    /// <returns> true if other is at the top of the derivation hierarchy and has an identical definition; otherwise, false. </returns>
    @Override
    protected final boolean checkForSameDefinition(final Vector other) {
        // Anything that is not a VectorNormalized, including null, compares as a different
        // definition.
        final VectorNormalized o = other instanceof VectorNormalized ? (VectorNormalized) other : null;

        return (o != null &&
                areSameDefinition(this.getVectorToNormalize(), o.getVectorToNormalize()) &&
                checkForSameDefinition(o));
    }

    /// <summary>See 
    /// <see cref= DefinitionalObject#checkForSameDefinition(Object) />. </summary>
    /// <seealso cref= DefinitionalObject#checkForSameDefinition(Object) </seealso>
    /// <param name="other"> The other object. </param>
    /// <returns> true if other is of the identical type and has the same definition as the object to which this operator is
    /// applied; otherwise, false. </returns>
    protected boolean checkForSameDefinition(final VectorNormalized other) {
        //
        // This is the most derived class in this portion of the hierarchy.
        // Make sure that other's type is the same as our type.
        //
        return (other != null &&
                other.getClass() == VectorNormalized.class);
    }

    /// <summary>See 
    /// <see cref= DefinitionalObject#computeCurrentDefinitionHashCode() />. </summary>
    /// <seealso cref= DefinitionalObject#computeCurrentDefinitionHashCode() </seealso>
    /// <returns> The hash code. </returns>
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Must hash the same field that checkForSameDefinition compares, so equal definitions give
        // equal hash codes.
        return HashCode.combine(
                -356098297,
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(m_vectorToNormalize));
    }

    /// <summary>Adds this object's dependency(ies)
    /// to an DependencyEnumerator, if they are not already there.</summary>
    /// <param name="enumerator">The enumerator to which the dependencies are added.</param>
    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);

        enumerator.enumerate(m_vectorToNormalize);
    }

    /// <summary>Vector to normalize.</summary>
    public final Vector getVectorToNormalize() {
        return m_vectorToNormalize;
    }

    /**
     * Throws once the object is frozen. Null is only rejected when an evaluator is requested.
     */
    public final void setVectorToNormalize(final Vector value) {
        throwIfFrozen();

        m_vectorToNormalize = value;
    }

    /// <summary>Creates a 
    /// <see cref= VectorEvaluator /> based on the current state of the object and the supplied
    /// time evaluation window to be used in creating the vector evaluator if needed.</summary>
    /// <param name="group">An object that coordinates evaluation for a set of related objects. </param>
    /// <returns>An evaluator for the current object using the specified evaluation window.</returns>
    @Override
    public VectorEvaluator getEvaluator(final EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Validate that the VectorToNormalize property is set before we create the evaluator.
        PropertyInvalidException.validateNonNull(getVectorToNormalize(), "VectorToNormalize");

        // The property check above runs before the group builds anything, so a missing vector
        // fails at this call.
        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public VectorEvaluator invoke(EvaluatorGroup evaluatorGroup) {
                return VectorNormalized.this.createEvaluator(evaluatorGroup);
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
        // Create an evaluator for the vector to be normalized.
        final VectorEvaluator vectorEvaluator = getVectorToNormalize().getEvaluator(group);

        // Create the result evaluator.
        return new Evaluator(group, vectorEvaluator);
    }

    /**
     * Availability, time variance, thread safety and axes all pass straight through from the
     * source evaluator, since normalizing changes only length.
     */
    private static final class Evaluator extends VectorEvaluator {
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
            // The flag ensures the wrapped evaluator is closed at most once, and only on an
            // explicit dispose.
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
        public boolean isAvailable(@Nonnull final JulianDate time) {
            return m_vectorEvaluator.isAvailable(time);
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
        public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
            // Normalization keeps the source's axes, so the defined-in intervals are the source's
            // own.
            return m_vectorEvaluator.getDefinedInIntervals();
        }

        /// <summary>See 
        /// <see cref= VectorEvaluator#evaluate(agi.foundation.time.JulianDate) />. </summary>
        /// <param name="time"> The evaluation time. </param>
        /// <returns> The normalized vector at the specified evaluation time. </returns>
        @Nonnull
        @Override
        public Cartesian evaluate(@Nonnull final JulianDate time) {
            final Cartesian sourceVector = m_vectorEvaluator.evaluate(time);
            // This is an exact comparison: only an exactly zero vector yields undefined. Any
            // nonzero vector, however small, is normalized to a unit direction.
            if (Cartesian.equals(sourceVector, Cartesian.getZero())) {
                return Cartesian.getUndefined();
            } else {
                return Cartesian.toCartesian(sourceVector.normalize());
            }
        }

        /// <summary>See 
        /// <see cref= VectorEvaluator#evaluate(agi.foundation.time.JulianDate,int) />. </summary>
        /// <param name="time"> The time at which to evaluate the vector. </param>
        /// <param name="derivativeOrder"> The order of the derivatives of the vector to evaluate. </param>
        /// <returns> The vector motion at the specified time. </returns>
        @Nonnull
        @Override
        public Motion1<Cartesian> evaluate(@Nonnull final JulianDate time, final int derivativeOrder) {
            final Motion1<Cartesian> sourceMotion = m_vectorEvaluator.evaluate(time, derivativeOrder);

            // A zero vector has no direction.
            if (Cartesian.equals(sourceMotion.getValue(), Cartesian.getZero())) {
                // Every order of the result is undefined.
                final int order = sourceMotion.getOrder();
                // The undefined result has as many orders as the source returned, which may be
                // fewer than were requested.
                final Cartesian[] nanShape = new Cartesian[order + 1];
                for (int i = 0; i <= order; ++i) {
                    nanShape[i] = Cartesian.getUndefined();
                }

                return new Motion1<Cartesian>(nanShape);
            }

            // convertMotion yields a unit value plus Cartesian derivatives. The result's order is
            // taken from it, not from derivativeOrder.
            final Motion2<UnitCartesian, Cartesian> normalizedMotion =
                    UnitCartesian.convertMotion(sourceMotion, derivativeOrder);

            final int order2 = normalizedMotion.getOrder();
            final Cartesian[] shape = new Cartesian[order2 + 1];
            // The unit value is converted back to Cartesian so that every entry of the Motion1 has
            // one type.
            shape[0] = Cartesian.toCartesian(normalizedMotion.getValue());
            for (int i = 1; i <= order2; ++i) {
                shape[i] = normalizedMotion.get(i);
            }

            return new Motion1<Cartesian>(shape);
        }
    }
}
