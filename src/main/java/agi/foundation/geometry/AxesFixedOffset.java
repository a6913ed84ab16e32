package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Motion2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/// <summary>
/// Represents a transformation between two Axes instances by applying a fixed rotation offset 
/// to the reference Axes instance.
/// </summary>
public class AxesFixedOffset extends Axes
{
    /**
     * Initializes a new, uninitialized instance of the AxesFixedOffset class.
     */
    public AxesFixedOffset()
    {
    }

    /**
     * Initializes a new instance of the AxesFixedOffset class as a fixed rotation offset from a
     * reference set of axes.
     *
     * @param referenceAxes The reference set of axes to use.
     * @param offset The fixed rotational offset.
     */
    public AxesFixedOffset(Axes referenceAxes, @Nonnull UnitQuaternion offset)
    {
        // The offset is not null-checked here; it relies on the annotation.
        m_referenceAxes = referenceAxes;
        m_offset = offset;
    }

    /**
     * Create a copy of an object using a CopyContext to ensure that all of its references
     * are updated to the corresponding new objects or back references to objects being cloned.
     * @param context An object which maps old references to new references.
     */
    protected AxesFixedOffset(@Nonnull AxesFixedOffset other, @Nonnull CopyContext context)
    {
        super(other, context);
        m_referenceAxes = context.updateReference(other.m_referenceAxes);
        // The offset is assigned directly; only the reference axes are remapped through the
        // context.
        m_offset = other.m_offset;
    }

    /**
     * Create a copy of an object using a CopyContext to ensure that all of its references
     * are updated to the corresponding new objects or back references to objects being cloned.
     * @param context An object which maps old references to new references.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new AxesFixedOffset(this, context);
    }

    /**
     * If overridden in a derived class, should compare two objects of the same <code>Type</code>,
     * returning a result indicating whether they represents exactly the same definition.
     *
     * @param other The other object to compare to.
     * @return A value indicating whether the definitions of this objects and the other are the same.
     */
    @Override
    protected final boolean checkForSameDefinition(Axes other)
    {
        // The typed overload below does the class check, so subclasses can extend the comparison
        // there.
        AxesFixedOffset otherFixedAxes = (other instanceof AxesFixedOffset) ? (AxesFixedOffset)other : null;
        return otherFixedAxes != null
               && areSameDefinition(m_offset, otherFixedAxes.m_offset)
               && areSameDefinition(m_referenceAxes, otherFixedAxes.m_referenceAxes)
               && checkForSameDefinition(otherFixedAxes);
    }

    /**
     * When overriden by a derive class, returns a value indicating whether the definitions are the same.
     *
     * @param other The other instance to compare to.
     * @return true if the definitional properties are the same as the parameter
     */
    protected boolean checkForSameDefinition(AxesFixedOffset other)
    {
        // This is an exact class match, so subclasses with extra definitional state must override
        // this method to compare as the same.
        return other != null && other.getClass() == AxesFixedOffset.class;
    }

    /**
     * Computes a hash code of the definitional properties of the current instance.
     *
     * @return The hash code of the current instance.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Hashes the same two properties that checkForSameDefinition compares.
        return HashCode.combine(1194967847,
                                super.computeCurrentDefinitionHashCode(),
                                DefinitionalObject.getDefinitionHashCode(m_offset),
                                DefinitionalObject.getDefinitionHashCode(m_referenceAxes));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        // Only the reference axes are enumerated; the offset is compared and hashed but not
        // enumerated.
        enumerator.enumerate(m_referenceAxes);
    }

    /**
     * Gets or sets the reference set of Axes instance to offset.
     */
    public final Axes getReferenceAxes()
    {
        return m_referenceAxes;
    }

    public final void setReferenceAxes(Axes value)
    {
        throwIfFrozen();
        m_referenceAxes = value;
    }

    private Axes m_referenceAxes;

    /**
     * Gets or sets the rotational offset from the <see cref="ReferenceAxes" />
     */
    @Nonnull
    public final UnitQuaternion getOffset()
    {
        return m_offset;
    }

    public final void setOffset(@Nonnull UnitQuaternion value)
    {
        throwIfFrozen();
        m_offset = value;
    }

    @Nonnull
    private UnitQuaternion m_offset = new UnitQuaternion();

    /**
     * Gets an evaluator for the axes.
     * @param evaluatorGroup The manager in charge of the created evaluator lifetime.
     * @return The evaluator for the axes.
     */
    @Override
    public AxesEvaluator getEvaluator(EvaluatorGroup evaluatorGroup)
    {
        if (evaluatorGroup == null)
        {
            throw new ArgumentNullException("group");
        }

        // Only ReferenceAxes needs checking here, because the offset field starts non-null.
        PropertyInvalidException.validateNonNull(getReferenceAxes(), "ReferenceAxes");

        return evaluatorGroup.createEvaluator(new EvaluatorGroup.Callback0<AxesEvaluator>(this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public AxesEvaluator invoke(EvaluatorGroup evaluatorGroup)
            {
                return AxesFixedOffset.this.createEvaluator(evaluatorGroup);
            }
        });
    }

    @Nonnull
    private AxesEvaluator createEvaluator(@Nonnull EvaluatorGroup evaluatorGroup)
    {
        // Property values are read when the group runs the callback. The evaluator holds them, so
        // later changes to this object do not reach an evaluator that already exists.
        return new Evaluator(evaluatorGroup,
                             getReferenceAxes(),
                             getOffset());
    }

    /**
     * Returns the same rotation for every time. The reference axes are never evaluated; they are
     * only reported as the defined-in axes.
     */
    private static final class Evaluator extends AxesEvaluator
    {
        public Evaluator(@Nonnull EvaluatorGroup evaluatorGroup, @Nonnull Axes referenceAxes, @Nonnull UnitQuaternion offset)
        {
            super(evaluatorGroup);

            if (referenceAxes == null)
            {
                throw new ArgumentNullException("referenceAxes");
            }

            m_referenceAxes = referenceAxes;
            m_offset = offset;
        }

        /**
         * Create a new object and copy an existing object using a CopyContext
         * to ensure that all of its references are updated to the corresponding new
         * objects or back references to objects being cloned.
         * @param source The object that is being cloned.
         * @param context An object which maps old references to new references.
         */
        private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context)
        {
            super(source, context);
            // The reference axes are remapped, and the offset is shared with the source.
            m_referenceAxes = context.updateReference(source.m_referenceAxes);
            m_offset = source.m_offset;
        }

        /**
         * There is nothing to remap, because this evaluator holds no child evaluators.
         */
        public void updateEvaluatorReferences(CopyContext context)
        {
        }

        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        /**
         * Nothing to release, because this evaluator owns no other evaluators.
         */
        @Override
        protected void dispose(final boolean disposing)
        {
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervalsThatCanBeEvaluated)
        {
            return intervalsThatCanBeEvaluated;
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            return true;
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return false;
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return true;
        }

        @Override
        public IEvaluator getCachingWrapper()
        {
            // The result is constant and the evaluator is thread-safe, so it serves as its own
            // caching wrapper.
            return this;
        }

        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals()
        {
            // The offset is expressed in the reference axes for all time.
            return createConstantDefinedIn(m_referenceAxes);
        }

        @Nonnull
        @Override
        public UnitQuaternion evaluate(@Nonnull JulianDate time)
        {
            return m_offset;
        }

        @Nonnull
        @Override
        public Motion2<UnitQuaternion, Cartesian> evaluate(@Nonnull JulianDate time, int derivativeOrder)
        {
            // There is one default Cartesian per derivative order. For example, derivativeOrder 2
            // gives two entries, and 0 gives an empty array with only the rotation. A negative
            // order makes the array allocation throw.
            Cartesian[] rates = new Cartesian[derivativeOrder];
            for (int i = 0; i < rates.length; i++)
            {
                rates[i] = new Cartesian();
            }
            return new Motion2<UnitQuaternion, Cartesian>(m_offset, rates);
        }

        private Axes m_referenceAxes;

        @Nonnull
        private UnitQuaternion m_offset = new UnitQuaternion();
    }
}
