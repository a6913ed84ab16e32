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
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * Defines a constant Cartesian vector defined in the specified axes.
 */
public class VectorFixed extends Vector
{
    /**
     * Default components are a new Cartesian, and the axes stay null until set. getEvaluator
     * rejects null axes.
     */
    private Axes m_definedInAxes;
    @Nonnull
    private Cartesian m_components = new Cartesian();

    /**
     * Initializes a new instance of the {@link VectorFixed} class.
     */
    public VectorFixed()
    {
    }

    /**
     * Initializes a new instance of the {@link VectorFixed} class.
     * @param axes The {@link Axes} from which direction is measured.
     * @param components The direction components.
     */
    public VectorFixed(final Axes axes, @Nonnull final Cartesian components)
    {
        m_definedInAxes = axes;
        m_components = components;
    }

    /**
     * A protected copy constructor that instantiates the properties of this object to copies of the source properties.
     * @param source The object being copied.
     * @param copyContext The object responsible for copying all properties hierarchically and handling circular references correctly.
     */
    protected VectorFixed(@Nonnull final VectorFixed source, @Nonnull final CopyContext copyContext)
    {
        super(source, copyContext);
        m_definedInAxes = copyContext.updateReference(source.m_definedInAxes);
        // Components are taken from the source directly, not passed through the copy context.
        m_components = source.m_components;
    }

    /**
     * Creates a deep copy of this instance.
     * @param copyContext The CopyContext responsible for copying all properties hierarchically and handling circular references correctly.
     * @return A copy of this object.
     */
    @Override
    public Object clone(final CopyContext copyContext)
    {
        return new VectorFixed(this, copyContext);
    }

    /**
     * Equal only if the other is a VectorFixed with matching components and axes, and the
     * exact-class overload agrees.
     */
    @Override
    protected final boolean checkForSameDefinition(final Vector other)
    {
        VectorFixed fixedThird = other instanceof VectorFixed ? (VectorFixed)other : null;
        return fixedThird != null && areSameDefinition(m_components, fixedThird.m_components) &&
                       areSameDefinition(m_definedInAxes, fixedThird.m_definedInAxes) && checkForSameDefinition(fixedThird);
    }

    /** 
    * Compares the current sub-class' definition with another instance's definition.
    * @param other The object to compare against.
    * @return Returns a value indicating whether this object has the same definition as the other object.
    */
    protected boolean checkForSameDefinition(final VectorFixed other)
    {
        // Exact class match, so subclasses compare unequal unless they override this.
        return other != null && other.getClass() == VectorFixed.class;
    }

    /**
     * Returns a hash code for use with the current sub-type's definition.
     * @return A hash code that is computed from the class properties.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // The fixed seed separates this type's hash from other vectors built on the same property
        // hashes.
        return HashCode.combine(
                731062914, // Arbitrary number to combine with base hash code.
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(m_definedInAxes),
                DefinitionalObject.getDefinitionHashCode(m_components));
    }

    /**
    * Enumerates the objects that this object depends on.
    * @param dependencyEnumerator The enumerator that receives the dependencies.
    */
    @Override
    public void enumerateDependencies(final DependencyEnumerator dependencyEnumerator)
    {
        super.enumerateDependencies(dependencyEnumerator);
        // Components are a value, not a definitional object, so only the axes are enumerated.
        dependencyEnumerator.enumerate(m_definedInAxes);
    }

    /**
    * Gets or sets the {@link Axes} in
    * which this vector is defined.
    */
    public final Axes getDefinedInAxes()
    {
        return m_definedInAxes;
    }
    public final void setDefinedInAxes(final Axes value)
    {
        throwIfFrozen();
        m_definedInAxes = value;
    }

    /**
     * Gets or sets the defined direction components.
     */
    @Nonnull
    public final Cartesian getComponents()
    {
        return m_components;
    }
    public final void setComponents(@Nonnull final Cartesian value)
    {
        throwIfFrozen();
        m_components = value;
    }

    /**
     * Gets an evaluator for this instance.
     * @param group The group containing information about previous evaluators in this evaluator's hierarchy.
     * @return An evaluator of this property.
     */
    @Override
    public VectorEvaluator getEvaluator(final EvaluatorGroup group)
    {
        if (group == null) throw new ArgumentNullException("group");
    
        // Components need no check here because the field starts non-null and is annotated
        // non-null.
        PropertyInvalidException.validateNonNull(getDefinedInAxes(), "DefinedInAxes");

        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public VectorEvaluator invoke(final EvaluatorGroup group)
            {
                return VectorFixed.this.createEvaluator(group);
            }
        });
    }
    
    @Nonnull
    private VectorEvaluator createEvaluator(@Nonnull final EvaluatorGroup group)
    {
        return new Evaluator(group, getDefinedInAxes(), getComponents());
    }

    /**
     * A constant vector: always available, never time-varying, thread-safe.
     */
    private static final class Evaluator extends VectorEvaluator
    {
        public Evaluator(@Nonnull final EvaluatorGroup group, @Nonnull final Axes definedIn, @Nonnull final Cartesian components)
        {
            super(group);
            m_definedIn = definedIn;
            m_components = components;
        }

        private Evaluator(@Nonnull final Evaluator source, @Nonnull final CopyContext copyContext)
        {
            super(source, copyContext);
            m_definedIn = copyContext.updateReference(source.m_definedIn);
            m_components = source.m_components;
            updateEvaluatorReferences(copyContext);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext copyContext)
        {
        }

        @Override
        public Object clone(final CopyContext copyContext)
        {
            return new Evaluator(this, copyContext);
        }

        @Override
        protected void dispose(final boolean disposing)
        {
        }

        /**
         * The vector is defined at every date, so any requested intervals are returned unchanged.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection timeIntervals)
        {
            return timeIntervals;
        }

        @Override
        public boolean isAvailable(@Nonnull final JulianDate date)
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

        /**
         * Nothing is computed per call, so a caching wrapper would add nothing.
         */
        @Override
        public IEvaluator getCachingWrapper()
        {
            return this;
        }

        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals()
        {
            return createConstantDefinedIn(m_definedIn);
        }

        @Override
        @Nonnull
        public Cartesian evaluate(@Nonnull final JulianDate date)
        {
            return m_components;
        }

        @Override
        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull final JulianDate date, final int order)
        {
            // All derivatives of a constant are zero. For order 2 the result is [components, 0,
            // 0].
            Cartesian[] vectors = new Cartesian[order + 1];
            for (int i = 0; i < order + 1; i++)
            {
                vectors[i] = new Cartesian();
            }
            vectors[0] = m_components;
            return new Motion1<Cartesian>(vectors);
        }

        private Axes m_definedIn;
        @Nonnull
        private Cartesian m_components = new Cartesian();
    }
}
