package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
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
 * Inverts a vector.
 */
public class VectorInverted extends Vector
{
    private Vector m_vectorToInvert;

    /**
     * Initializes a new instance of the {@link VectorInverted} type.
     */
    public VectorInverted()
    {
    }

    /**
     * Initializes a new instance of the {@link VectorInverted} type.
     *
     * @param vectorToInvert
     * The vector to use.
     */
    public VectorInverted(Vector vectorToInvert)
    {
        // The vector may be null here; getEvaluator reports it.
        m_vectorToInvert = vectorToInvert;
    }

    /**
     * Initializes a new instance of this class that is a copy of another instance
     * of this class.
     *
     * @param vectorInverted
     * The vector to copy.
     *
     * @param context
     * A {@code CopyContext} used to establish reference equivalence.
     *
     * @throws NullPointerException
     * The value {@code vectorInverted == null}.
     */
    @SuppressWarnings("LeakingThisInConstructor")
    protected VectorInverted(@Nonnull VectorInverted vectorInverted, @Nonnull CopyContext context)
    {
        super(vectorInverted, context);
        m_vectorToInvert = context.updateReference(vectorInverted.m_vectorToInvert);
    }
    
    /**
     * Creates a deep copy of this instance.
     *
     * @param context
     * A {@code CopyContext} used to establish reference equivalence.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new VectorInverted(this, context);
    }
    
    /**
     * Determines if this definitional object is definition wise equivalent to another by comparing the values which otherwise constrain
     * reference equality.
     *
     * @param other
     * The other definitional object.
     */
    @Override
    protected final boolean checkForSameDefinition(Vector other)
    {
        // The inner vector is compared here, and the exact-class test is left to the overload that
        // a subclass overrides.
        VectorInverted otherInverted = other instanceof VectorInverted ? (VectorInverted)other : null;
        return (otherInverted != null)
            && areSameDefinition(m_vectorToInvert, otherInverted.m_vectorToInvert)
            && checkForSameDefinition(otherInverted);
    }

    /**
     * Determines if this definitional object is definition wise equivalent to another by comparing the values which otherwise constrain
     * reference equality.
     *
     * @param other
     * The other definitional object.
     */
    protected boolean checkForSameDefinition(VectorInverted other)
    {
        // Exact class match: an instance of a subclass never matches unless the subclass overrides
        // this method.
        return ((other != null) && (other.getClass() == VectorInverted.class));
    }

    /**
     * Returns the hash code for this instance.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // This hashes the same vector that checkForSameDefinition compares, so equal definitions
        // give equal hash codes.
        return HashCode.combine(-480054500, super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_vectorToInvert));
    }

    /**
     * Walks the tree of dependencies for the current object and calls the
     * provided {@code callback} for each found dependency.
     *
     * @param dependencyEnumerator
     * The {@code DependencyEnumerator} that keeps track
     * of all children found during the traversal.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator dependencyEnumerator)
    {
        super.enumerateDependencies(dependencyEnumerator);
        dependencyEnumerator.enumerate(m_vectorToInvert);
    }

    /**
     * Gets the {@link Vector} to invert.
     */
    public final Vector getVectorToInvert()
    {
        return m_vectorToInvert;
    }

    /**
     * Sets the {@code Vector} to invert.
     */
    public final void setVectorToInvert(Vector value)
    {
        // A frozen instance throws before the field is changed.
        throwIfFrozen();

        m_vectorToInvert = value;
    }

    /**
     * Returns an evaluator that evaluates the vector given access to the time quantities specified in {@code group}.
     *
     * @param group
     * The {@code EvaluatorGroup} that will be given to the returned evaluator.
     *
     * @return
     * The {@code MotionEvaluator} evaluation will provide time-varying values
     * with the interpolation requirements specified in {@code group}.
     *
     * @throws NullPointerException
     * The value {@code group == null}.
     *
     * @throws PropertyInvalidException
     * The value of {@link #getVectorToInvert()} is null.
     */
    @Override
    public VectorEvaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // The property is checked before the group runs the callback, so a null vector fails here
        // rather than during evaluator creation.
        PropertyInvalidException.validateNonNull(getVectorToInvert(), "VectorToInvert");

        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class)
        {
            public VectorEvaluator invoke(EvaluatorGroup group)
            {
                return createEvaluator(group);
            }
        });
    }

    @Nonnull
    private VectorEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        // The inner evaluator comes from the same group, and the returned Evaluator closes it on
        // dispose.
        VectorEvaluator innerEvaluator = getVectorToInvert().getEvaluator(group);
        return new Evaluator(group, innerEvaluator);
    }

    /**
     * Manages the computation of the inverted vector value.
     */
    private static final class Evaluator extends VectorEvaluator
    {
        @Nonnull
        private VectorEvaluator m_vectorEvaluator;
        private boolean m_isDisposed;

        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull VectorEvaluator vectorEvaluator)
        {
            super(group);

            if (vectorEvaluator == null)
            {
                throw new ArgumentNullException("vectorEvaluator");
            }

            m_vectorEvaluator = vectorEvaluator;
        }

        private Evaluator(@Nonnull Evaluator other, @Nonnull CopyContext context)
        {
            super(other, context);
            // The field is set to the source evaluator first because updateEvaluatorReferences
            // reads it and replaces it with the context's copy.
            m_vectorEvaluator = other.m_vectorEvaluator;

            updateEvaluatorReferences(context);
        }
        
        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            m_vectorEvaluator = context.updateReference(m_vectorEvaluator);
        }
        
        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        protected void dispose(boolean disposing)
        {
            // The flag closes the inner evaluator at most once. A call with disposing false closes
            // nothing.
            if (!m_isDisposed && disposing)
            {
                m_isDisposed = true;

                m_vectorEvaluator.close();
            }
        }

        /**
         * Returns the {@link TimeIntervalCollection} containing the time intervals, within the given
         * intervals, across which the value can be calculated.
         * @param height
         *   The intervals over which availability is queried.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection height)
        {
            return m_vectorEvaluator.getAvailabilityIntervals(height);
        }

        /**
         * Returns a value indicating whether the value can be calculated at the
         * specified {@link JulianDate}.
         * @param date
         *   The date at which to check.
         */
        @Override
        public boolean isAvailable(@Nonnull JulianDate date)
        {
            return m_vectorEvaluator.isAvailable(date);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return m_vectorEvaluator.getIsTimeVarying();
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return m_vectorEvaluator.getIsThreadSafe();
        }

        public TimeIntervalCollection1<Axes> getDefinedInIntervals()
        {
            // Inversion keeps the inner vector's axes, so its defined-in intervals are reported
            // unchanged.
            return m_vectorEvaluator.getDefinedInIntervals();
        }

        @Nonnull
        public Cartesian evaluate(@Nonnull JulianDate date)
        {
            // The inner value is inverted on every call; nothing is cached.
            return m_vectorEvaluator.evaluate(date).invert();
        }

        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int derivativeOrder)
        {
            Motion1<Cartesian> motion = m_vectorEvaluator.evaluate(date, derivativeOrder);

            // The result has no more derivatives than the inner motion holds. For example, a
            // request for order 3 with an inner motion of order 1 gives an array of 2: the value
            // and its first derivative.
            Cartesian[] derivatives = new Cartesian[Math.min(derivativeOrder, motion.getOrder()) + 1];
            for (int i = 0; i < derivatives.length; ++i)
            {
                // Each derivative is inverted in the same way as the value, so the returned motion
                // stays consistent with evaluate(date).
                derivatives[i] = motion.get(i).invert();
            }

            return new Motion1<Cartesian>(derivatives);
        }
    }
}
