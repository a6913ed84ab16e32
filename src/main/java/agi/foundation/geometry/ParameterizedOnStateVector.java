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

/**
 * Defines a vector given a time-varying {@link TimeBasedStateParameter} state-returning parameter and an {@link Axes} defining the
 * {@link agi.foundation.coordinates.CartesianCoordinateSystem CartesianCoordinateSystem} of the element of the state
 * identified by the element identification.
 *
 */
public class ParameterizedOnStateVector extends Vector
{
    /**
     * Computes a {@link ParameterizedOnStateVector} {@link Vector} given a {@link TimeBasedStateParameter} and an
     * {@link Axes} object used to represent the {@link agi.foundation.coordinates.CartesianCoordinateSystem CartesianCoordinateSystem} of the
     * component(s) held by the Parameter.
     *
     */
    public ParameterizedOnStateVector(TimeBasedStateParameter parameter, Axes definedInAxes, String elementIdentification)
    {
        // Nothing is validated at construction. A null or empty element identification, or a null
        // parameter, is rejected only when getEvaluator is called.
        this.m_parameter = parameter;
        this.m_definedInAxes = definedInAxes;
        this.m_elementIdentification = elementIdentification;
    }

    /**
     * Initializes a new instance by performing a shallow copy of the values of all properties from an existing
     * instance.
     *
     * @param vector The existing instance.
     * @param context The {@link CopyContext}.
     */
    protected ParameterizedOnStateVector(@Nonnull ParameterizedOnStateVector vector, @Nonnull CopyContext context)
    {
        super(vector, context);

        // The parameter and axes go through the context so that a deep copy can substitute copied
        // instances. The element identification is an immutable String and is shared as is.
        this.m_parameter = context.updateReference(vector.m_parameter);
        this.m_definedInAxes = context.updateReference(vector.m_definedInAxes);
        this.m_elementIdentification = vector.m_elementIdentification;
    }

    /**
     * The {@link agi.foundation.infrastructure.ClonableObject ClonableObject} method
     * in which to create an instance of this Object for {@link agi.foundation.infrastructure.ClonableObject#clone(CopyContext) clone}.
     *
     * The derived class must override this and {@link agi.foundation.infrastructure.DefinitionalObject DefinitionalObject}.
     * {@link DefinitionalObject#computeCurrentDefinitionHashCode() computeCurrentDefinitionHashCode()}
     * and {@link agi.foundation.infrastructure.DefinitionalObject DefinitionalObject}.
     * {@link DefinitionalObject#checkForSameDefinition(DefinitionalObject) checkForSameDefinition(T other)}.
     * Whenever any new {@link DefinitionalObject} state members are added to the derived class, they must be added
     * to {@link DefinitionalObject#computeCurrentDefinitionHashCode() DefinitionalObject
     * .computeCurrentDefinitionHashCode()} and {@link DefinitionalObject#checkForSameDefinition(DefinitionalObject) DefinitionalObject}.
     * {@link DefinitionalObject#checkForSameDefinition(DefinitionalObject) checkForSameDefinition(T other)}.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new ParameterizedOnStateVector(this, context);
    }

    /**
     * Called by the {@link agi.foundation.infrastructure.DefinitionalObject DefinitionalObject}
     * {@link DefinitionalObject#areDefinitionallyEquivalent(IDefinition, IDefinition) 
     * areDefinitionallyEquivalent(object, other)} method to
     * determine whether two objects of type T are definitionally equal. Both parameters
     * are guaranteed to be non-<code>null</code>.
     *
     * This method is called only after begin checking whether all parent levels of the object are definitionally
     * equivalent. The derived class must override this and {@link agi.foundation.infrastructure.DefinitionalObject
     * DefinitionalObject}.{@link DefinitionalObject#computeCurrentDefinitionHashCode() computeCurrentDefinitionHashCode()}.
     * The derived class's override of {@link agi.foundation.infrastructure.DefinitionalObject DefinitionalObject}.
     * {@link DefinitionalObject#computeCurrentDefinitionHashCode() computeCurrentDefinitionHashCode()} should not
     * include {@link DefinitionalObject} members that have already been included by parent levels in the object
     * hierarchy.
     */
    @Override
    protected final boolean checkForSameDefinition(Vector vector)
    {
        // Any object that is not a ParameterizedOnStateVector becomes null here, so the comparison
        // fails without a ClassCastException. The three fields compared here must match the ones
        // hashed in computeCurrentDefinitionHashCode and copied in the copy constructor. If a
        // field is added to one of these but not the others, vectors with different definitions
        // can compare or hash as equal.
        ParameterizedOnStateVector other = vector instanceof ParameterizedOnStateVector ? (ParameterizedOnStateVector)vector : null;
        return other != null && areSameDefinition(m_parameter, other.m_parameter)
               && areSameDefinition(m_definedInAxes, other.m_definedInAxes)
               && areSameDefinition(m_elementIdentification, other.m_elementIdentification)
               && checkForSameDefinition(other);
    }

    /**
     * This is the last hook in the comparison chain. It returns true only when the other object's
     * runtime class is exactly ParameterizedOnStateVector. A subclass that does not override it
     * therefore never compares equal to anything, not even to an identical instance of itself.
     */
    protected boolean checkForSameDefinition(ParameterizedOnStateVector vector)
    {
        return vector != null && vector.getClass() == ParameterizedOnStateVector.class;
    }

    /**
     * {@link #computeCurrentDefinitionHashCode()} {@link DefinitionalObject}
     * {@link DefinitionalObject#computeCurrentDefinitionHashCode() computation}} for the current object.
     * This method must be implemented by derived classes based on code based on the following template:
     *
     * <pre>return HashCode.combine([arbitrary hash seed for this class](), base.computeCurrentDefinitionHashCode(),
     * [append member 1 code](), [append member 2 code](), ... [append member N code]());</pre>
     * Each of the following may be used for the {@code [append member {0} code]()} pattern above depending on
     * the definitional object type:
     * <ul>
     * <li> For obtaining the {@link DefinitionalObject} definition hash code of an {@link IDefinition}
     * element <em>{@code definitionalDerivedObject}</em> having correct handling of <code>null</code> and circular
     * references within
     * {@link DefinitionalObject} dependencies, use:
     * {@code DefinitionalObject.}{@link DefinitionalObject#getDefinitionHashCode(Object)
     * getDefinitionHashCode(definitionalDerivedObject)} or
     * {@code DefinitionalObject.}{@link DefinitionalObject#getDefinitionHashCode(Object, int) getDefinitionHashCode(collection, nullHash)}
     * for arrays and collections of {@link DefinitionalObject DefinitionalObject} element types, where
     * <code>null</code> array or collection references take a specified <code>nullHash</code> value.
     * <li> For obtaining the hash code of a {@link boolean}, {@link short}, {@link int}, {@link long}, {@link float},
     * {@link double}. or {@link Enum} value type, {@link String}, or {@link agi.foundation.compatibility.DateTime Date} element,
     * use: {@link HashableObject#getSystemHashCode(Object)  HashableObject.getSystemHashCode(o)} or
     * {@link HashableObject#getSystemHashCode(Object[]) HashableObject.getSystemHashCode(array)} or
     * {@link HashableObject#getSystemHashCode(java.util.ArrayList)  HashableObject.getSystemHashCode(collection)}
     * for arrays or collections of these same types, where case-sensitivity applies on {@link String} element types and default
     * tolerance applies on {@link double} types. <code>null</code> references return 0 hash codes.
     * <li> For obtaining the hash code of a {@link boolean}, {@link short}, {@link int}, {@link long}, {@link float},
     * {@link double}. or {@link Enum} value type, {@link String}, or {@link agi.foundation.compatibility.DateTime Date} element,
     * use: {@link HashableObject#getSystemHashCode(Object)  HashableObject.getSystemHashCode(o)} or
     * {@link HashableObject#getSystemHashCode(Object[]) HashableObject.getSystemHashCode(array)} or
     * {@link HashableObject#getSystemHashCode(java.util.ArrayList)  HashableObject.getSystemHashCode(collection)}
     * for arrays or collections of these same types, where case-sensitivity applies to the specified
     * <code>stringComparison</code> on {@link String}
     * element types and specified <code>tolerance</code> applies on {@link double} element types.
     * <code>null</code> references return 0 hash codes.
     * </ul>
     * This method should append to the hash code (by combining {@link DefinitionalObject} hash codes)
     * of every member of this object that is a component of the {@link DefinitionalObject} definition methods
     * {@link DefinitionalObject#computeCurrentDefinitionHashCode() computeCurrentDefinitionHashCode()}, 
     * {@link DefinitionalObject#checkForSameDefinition(DefinitionalObject) checkForSameDefinition(T)},
     * and {@link IDefinition#firstChangedProperty(IDefinition) firstChangedProperty(U)}.
     *
     * @return The computed hash code.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // The leading constant is this class's hash seed, as in the template above, and changing
        // it changes every hash of this type. Parameter, element identification and axes are
        // combined here in a different order from the comparison above. That does not affect
        // equality, but the order must stay fixed, because reordering changes the resulting hash.
        return HashCode.combine(477914272, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_parameter), DefinitionalObject.getDefinitionHashCode(m_elementIdentification), DefinitionalObject.getDefinitionHashCode(m_definedInAxes));
    }

    /**
     * Enumerates the dependencies of the object. In addition to the dependencies of the base class,
     * the parameter and the {@link Axes} in which the vector is defined are dependencies.
     *
     * @param enumerator The {@link DependencyEnumerator} that processes the dependencies.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);

        enumerator.enumerateAnyObject(this.m_parameter);
        enumerator.enumerate(this.m_definedInAxes);
    }

    private String m_elementIdentification;
    /**
     * Gets a value for identifying the element of the <see cref="Parameter"/> state that is used for this vector.
     */
    public final String getElementIdentification()
    {
        return m_elementIdentification;
    }
    /**
     * Sets a value for identifying the element of the <see cref="Parameter"/> state that is used for this vector.
     */
    public final void setElementIdentification(String elementIdentification)
    {
        // If this instance is frozen, this throws before the field is touched, so a frozen
        // definition keeps its element identification.
        throwIfFrozen();
        m_elementIdentification = elementIdentification;
    }

    private TimeBasedStateParameter m_parameter;
    /**
     * Gets the {@link TimeBasedStateParameter} that returns a {@link ITimeBasedState} at every time.
     */
    public final TimeBasedStateParameter getParameter()
    {
        return m_parameter;
    }
    /**
     * Sets the {@link TimeBasedStateParameter} that returns a {@link ITimeBasedState} at every time.
     */
    public final void setParameter(TimeBasedStateParameter parameter)
    {
        // As with the element identification, a frozen instance rejects the change before the
        // field is written.
        throwIfFrozen();
        m_parameter = parameter;
    }

    private Axes m_definedInAxes;
    /**
     * Gets the {@link Axes} that defines the {@link agi.foundation.coordinates.CartesianCoordinateSystem CartesianCoordinateSystem} 
     * corresponding to the element held by the TimeBasedStateParameter.
     */
    public final Axes getDefinedInAxes()
    {
        return m_definedInAxes;
    }
    /**
     * Sets the {@link Axes} that defines the {@link agi.foundation.coordinates.CartesianCoordinateSystem CartesianCoordinateSystem} 
     * corresponding to the element held by the TimeBasedStateParameter.
     */
    public final void setDefinedInAxes(Axes definedInAxes)
    {
        throwIfFrozen();
        m_definedInAxes = definedInAxes;
    }

    /**
     * Gets an evaluator that returns the identified element of the state returned by the <see cref="Parameter"/>.
     *
     * @param group The {@link EvaluatorGroup} used to setup its caching behavior.
     *
     * @return An evaluator that returns the identified {@link Vector} element of the state over time.
     *
     * @throws ArgumentNullException
     * <code>group</code> cannot be <code>null.</code>
     * @throws PropertyInvalidException
     * The element identification is <code>null</code> or empty, or the parameter is <code>null</code>.
     */
    @Override
    public VectorEvaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // An empty identification is rejected here as well as a null one, even though the reason
        // constant names only null. The Evaluator constructor checks only for null, so this is the
        // one place an empty identification is stopped.
        if (StringHelper.isNullOrEmpty(getElementIdentification()))
        {
            throw new PropertyInvalidException("ElementIdentification", PropertyInvalidException.PropertyCannotBeNull);
        }

        // This is checked before the evaluator is created because createEvaluator calls
        // getEvaluator on the parameter.
        PropertyInvalidException.validateNonNull(getParameter(), "Parameter");

        // The group receives the element identification, parameter and axes as explicit arguments;
        // the callback does not read them from this instance. Replacing any of the three afterward
        // does not affect an evaluator that has already been built. The Class array must list the
        // static method's parameter types in order (EvaluatorGroup, String,
        // TimeBasedStateParameter, Axes), or the name and signature no longer match that method.
        return group
        		.createEvaluator(
        				new EvaluatorGroup.Callback3<VectorEvaluator, String, TimeBasedStateParameter, Axes>(
        						ParameterizedOnStateVector.class,
        						"createEvaluator",
        						new Class[]{EvaluatorGroup.class, String.class,
        						TimeBasedStateParameter.class, Axes.class}) {

        					@Override
        					public VectorEvaluator invoke(EvaluatorGroup evaluatorGroup,
        							String elementIdentification, TimeBasedStateParameter parameter,
        							Axes axes) {
        						return ParameterizedOnStateVector.createEvaluator(evaluatorGroup, elementIdentification, parameter,
        								axes);
        					}
        				}, getElementIdentification(), getParameter(), this.m_definedInAxes);
    }

    @Nonnull 
    private static VectorEvaluator  createEvaluator(@Nonnull EvaluatorGroup group, @Nonnull String elementIdentification, @Nonnull TimeBasedStateParameter parameter, Axes definedIn)
    {
        // The parameter evaluator comes from the same group, so it takes part in that group's
        // caching.
        ParameterEvaluator<ITimeBasedState> evaluator = parameter.getEvaluator(group);

        return new Evaluator(group, elementIdentification, evaluator, definedIn);
    }

    /**
     * Extracts one named element from the state that the parameter evaluator returns. Availability
     * and thread safety come straight from the parameter evaluator, and the defined-in axes are
     * fixed at construction.
     */
    private static final class Evaluator extends VectorEvaluator
    {
    	
        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull String elementIdentification, @Nonnull ParameterEvaluator<ITimeBasedState> parameterEvaluator, Axes definedIn)
        {
            super(group);
            // Only null is checked here; an empty identification is stopped earlier, in
            // getEvaluator.
            if (elementIdentification == null) {
            	throw new ArgumentNullException("elementIdentification");
            }
            if (parameterEvaluator == null) {
            	throw new ArgumentNullException("parameterEvaluator");
            }
            this.m_parameterEvaluator = parameterEvaluator;
            this.m_definedIn = definedIn;
            this.m_elementIdentification = elementIdentification;
        }

        /**
         * Initializes a new instance by performing a shallow copy of the values of all properties from an existing
         * instance.
         *
         * @param evaluator The existing instance.
         * @param context The {@link CopyContext}.
         */
        private Evaluator(@Nonnull Evaluator evaluator, @Nonnull CopyContext context)
        {
            super(evaluator, context);

            // The parameter evaluator is first copied as the same reference and then remapped by
            // updateEvaluatorReferences below. The axes are remapped directly, and the immutable
            // identification String is shared.
            m_parameterEvaluator = evaluator.m_parameterEvaluator;
            m_definedIn = context.<Axes> updateReference(evaluator.m_definedIn);
            m_elementIdentification = evaluator.m_elementIdentification;
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            // Replaces the parameter evaluator with whatever the context maps it to, so a copied
            // evaluator does not keep driving the original's parameter evaluator.
            m_parameterEvaluator = context.updateReference(m_parameterEvaluator);
        }
        
        /**
         * The {@link agi.foundation.infrastructure.ClonableObject ClonableObject} method
         * in which to create an instance of this Object for {@link agi.foundation.infrastructure.ClonableObject#clone(CopyContext) clone}.
         */
        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing)
        {
        	// Closes the parameter evaluator at most once. Repeated calls, and calls with
        	// disposing false, do nothing.
        	if (!this.m_isDisposed && disposing)
            {
                this.m_isDisposed = true;
                this.m_parameterEvaluator.close();
                return;
            }
        }

        /**
         * Determines the intervals during which the property has valid {@link #evaluate(JulianDate) values}.  Given a
         * {@link TimeIntervalCollection} {@link TimeInterval interval}, it returns the intersection of that {@link
         * TimeInterval interval} and a <code>filled</code> interval that defines where the property has
         * valid data.
         *
         * @param interval A {@link TimeIntervalCollection} within which to find available time intervals.
         *
         * @return Intervals for which it is appropriate to call {@link #evaluate(JulianDate)}.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection interval)
        {
            return m_parameterEvaluator.getAvailabilityIntervals(interval);
        }

        /**
         * Determines whether the value of the property is available at a specific {@link JulianDate date}.
         *
         * @param time The date at which to query.
         *
         * @return If the property has a value at the specified date, true; otherwise, false.
         */
        @Override
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            return m_parameterEvaluator.isAvailable(time);
        }
        
        /**
         * Gets a value indicating whether the property has a value that changes with time.
         *
         * @return If the property has a value that changes with time, true; otherwise, false.
         */
        @Override
        public boolean getIsTimeVarying()
        {
            // Always reported as time varying, even if the parameter's state never changes.
            return true;
        }

        /**
         * Gets a value indicating whether calls to {@link #evaluate(JulianDate)} are thread safe with other calls.
         *
         * @return If this instance if thread safe; otherwise, false.
         */
        @Override
        public boolean getIsThreadSafe()
        {
            return m_parameterEvaluator.getIsThreadSafe();
        }

        /**
         * Gets a {@link IEvaluator} instance that can safely be used to query {@link #evaluate(JulianDate)} in parallel
         * with other evaluations.
         *
         * @return An evaluator instance that returns valid results, as long as {@link IEvaluator#getCurrentTime()} is
         * properly set.
         */
        @Override
        public IEvaluator getCachingWrapper()
        {
            // No separate caching wrapper is built; this instance itself is returned.
            return this;
        }
        
        /* (non-Javadoc)
		 * @see agi.foundation.geometry.VectorEvaluator#getDefinedInIntervals()
		 */
		@Override
		public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
			// The axes passed at construction apply for all time.
			return createConstantDefinedIn(this.m_definedIn);
		}

        /**
         * Returns the vector value of <see cref="Result"/> at the specified {@link JulianDate date}.
         *
         * @param date The {@link JulianDate date} at which to retrieve the vector value.
         *
         * @return Returns the evaluated {@link Vector} value.
         */
        @Override
        @Nonnull 
        public Cartesian evaluate(@Nonnull JulianDate date)
        {
        	// The whole state is evaluated on every call, and only the named element is kept. The
        	// element is cast to Cartesian, so an element of any other type throws
        	// ClassCastException here.
        	return (Cartesian)  m_parameterEvaluator.evaluate(date).getValue(m_elementIdentification);
        }

        /**
         * Returns the vector value and its derivatives of <see cref="Result"/> at the specified {@link JulianDate date}.
         *
         * @param date The {@link JulianDate date} at which to retrieve the vector value.
         *
         * @return Returns the evaluated {@link Vector} motion.
         */
        @Override
        @Nonnull 
        public Motion1<Cartesian>   evaluate(@Nonnull JulianDate date, int order)
        {
            // The motion is read under the same element identification as the value above, so both
            // overloads return the same element of the state.
            return  m_parameterEvaluator.evaluate(date).getMotion(m_elementIdentification);
        }

        private boolean m_isDisposed;

        private Axes m_definedIn;
        @Nonnull
        private String m_elementIdentification;
        @Nonnull 
        private ParameterEvaluator<ITimeBasedState> m_parameterEvaluator;
    }
}
