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
 * Defines a point based on an underlying {@link Parameter}{@code <{@link Cartesian}>} that contains position values
 * at each Parameter value. Position data is obtained from a {@link Parameter Position Parameter} and an {@link ReferenceFrame}
 * that gives the reference frame in which the {@link Cartesian} component is defined.
 *
 */
public class ParameterizedPoint extends Point
{
    /**
     * Initializes new instance of the {@link ParameterizedPoint} class where
     * <see cref="ParameterizedPoint.getParameter()"/> is a new {@link CartesianParameter}.
     *
     * @param referenceFrame The {@link ReferenceFrame} in which the {@link Cartesian} components from the
     * <see cref="ParameterizedPoint.getParameter()"/> are expressed.
     */
    public ParameterizedPoint(ReferenceFrame referenceFrame)
    {
    	// The default point gets a fresh CartesianParameter, so the parameter check in
    	// getEvaluator passes without further setup. The reference frame still has to be non-null
    	// by the time an evaluator is built.
    	this(new CartesianParameter(), referenceFrame);
    }

    /**
     * Initializes new instance of the {@link ParameterizedPoint} class to the specified {@link ReferenceFrame} and {@link Parameter}.
     *
     * @param parameter The underlying parameter that defines the parameterized Cartesian values.
     * @param referenceFrame The {@link ReferenceFrame} in which the {@link Cartesian} components from the
     * <see cref="ParameterizedPoint.getParameter()"/> are expressed.
     *
     */
    public ParameterizedPoint(CartesianParameter parameter, ReferenceFrame referenceFrame)
    {
        // Nothing is validated here. A null parameter is rejected by getEvaluator with a
        // PropertyInvalidException. A null reference frame passes that check and is rejected only
        // inside the Evaluator constructor, as an ArgumentNullException naming frame.
        this.m_parameter = parameter;
        this.m_referenceFrame = referenceFrame;
    }

    /**
     * Initializes a new instance by performing a shallow copy of the values of all properties from an existing
     * instance.
     *
     * @param point The existing instance.
     * @param context The {@link CopyContext}.
     */
    protected ParameterizedPoint(@Nonnull ParameterizedPoint point, @Nonnull CopyContext context)
    {
        super(point, context);

        // The frame and parameter go through the context so that a deep copy can substitute copied
        // instances.
        this.m_referenceFrame = context.updateReference(point.m_referenceFrame);
        this.m_parameter = context.updateReference(point.m_parameter);
    }

    /** The {@link ClonableObject ClonableObject} method
     * in which to create an instance of this Object for {@link ClonableObject#clone(CopyContext) clone}.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new ParameterizedPoint(this, context);
    }

    /** Called by the {@link DefinitionalObject DefinitionalObject}
     * {@link DefinitionalObject#areDefinitionallyEquivalent(IDefinition, IDefinition)       
     * areDefinitionallyEquivalent(object, other)} method to
     * determine whether two objects of type T are definitionally equal. Both parameters
     * are guaranteed to be non-<code>null</code>.
     * <p>
     * This method is called only after begin checking whether all parent levels of the object are definitionally
     * equivalent. The derived class must override this and {@link DefinitionalObject
     * DefinitionalObject}.{@link DefinitionalObject#computeCurrentDefinitionHashCode() computeCurrentDefinitionHashCode()}.
     * The derived class's override of {@link DefinitionalObject DefinitionalObject}.
     * {@link DefinitionalObject#computeCurrentDefinitionHashCode() computeCurrentDefinitionHashCode()} should not
     * include {@link DefinitionalObject} members that have already been included by parent levels in the object
     * hierarchy.
     */
    @Override
    protected final boolean checkForSameDefinition(Point point)
    {
        // Any object that is not a ParameterizedPoint becomes null here, so the comparison fails
        // without a ClassCastException. The parameter and reference frame compared here must stay
        // in step with the hash below and with the copy constructor. A field present in one but
        // not the others lets points with different definitions compare or hash as equal.
        ParameterizedPoint other = point instanceof ParameterizedPoint ? (ParameterizedPoint)point : null;
        return other != null && areSameDefinition(m_parameter, other.m_parameter)
               && areSameDefinition(m_referenceFrame, other.m_referenceFrame)
               && checkForSameDefinition(other);
    }

    /**
     * Returns true only when the other object's runtime class is exactly ParameterizedPoint. A
     * subclass that does not override this never compares equal to anything, including an
     * identical instance of itself.
     */
    protected boolean checkForSameDefinition(ParameterizedPoint point)
    {
        return point != null && point.getClass() == ParameterizedPoint.class;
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
     * {@link double}. or {@link Enum} value type, {@link String}, or {@link DateTime Date} element,
     * use: {@link HashableObject#getSystemHashCode(Object)  HashableObject.getSystemHashCode(o)} or
     * {@link HashableObject#getSystemHashCode(Object[]) HashableObject.getSystemHashCode(array)} or
     * {@link HashableObject#getSystemHashCode(java.util.ArrayList)  HashableObject.getSystemHashCode(collection)}
     * for arrays or collections of these same types, where case-sensitivity applies on {@link String} element types and default
     * tolerance applies on {@link double} types. <code>null</code> references return 0 hash codes.
     * <li> For obtaining the hash code of a {@link boolean}, {@link short}, {@link int}, {@link long}, {@link float},
     * {@link double}. or {@link Enum} value type, {@link String}, or {@link DateTime Date} element,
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
     *  and {@link IDefinition#firstChangedProperty(IDefinition) firstChangedProperty(U)}.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // The first constant is this class's hash seed, as in the template above. Parameter and
        // reference frame are combined in this order, and reordering them or changing the seed
        // changes every hash of this type.
        return HashCode.combine(
                -819017563,
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(this.m_parameter),
                DefinitionalObject.getDefinitionHashCode(this.m_referenceFrame));
    }

    /**
     * Enumerates the dependencies of the object. In addition to the dependencies of the base class,
     * the parameter and the {@link ReferenceFrame} are dependencies.
     *
     * @param enumerator The {@link DependencyEnumerator} that processes the dependencies.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);

        enumerator.enumerateAnyObject(this.m_parameter);
        enumerator.enumerate(this.m_referenceFrame);
    }

    /**
     * Gets the {@link Parameter} that returns a single {@link Cartesian position Cartesian} component that describes
     * the position of the {@link ParameterizedPoint}
     * center in terms of its <see cref="ParameterizedPoint.getReferenceFrame()"/>
     * {@link ReferenceFrame}.
     */
    public final CartesianParameter getParameter()
    {
        return this.m_parameter;
    }
    /**
     * Sets the {@link Parameter} that returns a single {@link Cartesian} component.
     */
    public final void setParameter(CartesianParameter value)
    {
        // If this instance is frozen, this throws before the field changes.
        throwIfFrozen();
        this.m_parameter = value;
    }
    private CartesianParameter m_parameter;

    /**
     * Gets the {@link ReferenceFrame} in which the {@link Cartesian} values returned by
     * <see cref="ParameterizedPoint.getParameter()"/> are expressed.
     */
    public final ReferenceFrame getReferenceFrame()
    {
        return this.m_referenceFrame;
    }
    /**
     * Sets the {@link ReferenceFrame} in which the {@link Cartesian} values returned by
     * <see cref="ParameterizedPoint.getParameter()"/> are expressed.
     */
    public final void setReferenceFrame(ReferenceFrame value)
    {
        // As with setParameter, a frozen instance rejects the change before the field is written.
        throwIfFrozen();
        this.m_referenceFrame = value;
    }
    private ReferenceFrame m_referenceFrame;

    /**
     * Gets an evaluator that returns the position values of the <see cref="ParameterizedPoint.getParameter()"/>
     * expressed in the <see cref="ParameterizedPoint.getReferenceFrame()"/>.
     *
     * @param group The {@link EvaluatorGroup} used to setup its caching behavior.
     *
     * @return An evaluator that returns the parameter's {@link Cartesian} values over time.
     *
     * @throws ArgumentNullException
     * <code>group</code> cannot be <code>null.</code>
     * @throws PropertyInvalidException
     * The parameter is <code>null</code>.
     */
    @Override
    public PointEvaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // This is checked before the evaluator is created because createEvaluator calls
        // getEvaluator on the parameter.
        PropertyInvalidException.validateNonNull(getParameter(), "Parameter");

        // The callback is bound to this instance and receives only the group. createEvaluator
        // reads the parameter and reference frame from the properties at the moment it runs, and
        // the evaluator keeps those references afterward.
        return group.<PointEvaluator> createEvaluator(new EvaluatorGroup.Callback0<PointEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {

            @Override
            public PointEvaluator invoke(EvaluatorGroup evaluatorGroup) {
                return  ParameterizedPoint.this.createEvaluator(evaluatorGroup);
            }
        });
    }    
    
    @Nonnull
    private final PointEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        // The parameter evaluator comes from the same group, so it shares that group's caching.
        ParameterEvaluator<Motion1<Cartesian>> evaluator = getParameter().getEvaluator(group);
        return new Evaluator(group, evaluator, getReferenceFrame());
    }

	/**
	 * Returns the parameter's Cartesian motion as the point's motion, expressed in one fixed
	 * reference frame. Availability and thread safety come from the parameter evaluator.
	 */
	private static final class Evaluator extends PointEvaluator {

        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull ParameterEvaluator<Motion1<Cartesian>> parameterEvaluator, @Nonnull ReferenceFrame frame)
        {
            super(group);
            // Nulls are checked even though the parameters are annotated non-null, because the
            // annotation is not enforced at run time.
            if (parameterEvaluator == null) {
            	throw new ArgumentNullException("parameterEvaluator");
            }
            if (frame == null) {
            	throw new ArgumentNullException("frame");
            }
            this.m_parameterEvaluator = parameterEvaluator;
            this.m_frame = frame;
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

            // The parameter evaluator is copied as the same reference and then remapped by
            // updateEvaluatorReferences below. The frame is remapped directly.
            m_parameterEvaluator = evaluator.m_parameterEvaluator;
            m_frame = context.<ReferenceFrame> updateReference(evaluator.m_frame);
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            // Points a copied evaluator at the context's counterpart of the parameter evaluator
            // rather than at the original's.
            m_parameterEvaluator = context.updateReference(m_parameterEvaluator);
        }
        
        /**
         * The {@link ClonableObject ClonableObject} method
         * in which to create an instance of this Object for {@link ClonableObject#clone(CopyContext) clone}.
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
            // Always reported as time varying, whatever the parameter returns.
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
         * @return An evaluator instance that returns valid results, as long as {@link IEvaluator#getCurrentTime() }
         * is properly set.
         */
        @Override
        public IEvaluator getCachingWrapper()
        {
            // No separate caching wrapper is built; this instance is returned.
            return this;
        }
        
        /* (non-Javadoc)
		 * @see agi.foundation.geometry.PointEvaluator#getDefinedInIntervals()
		 */
		@Override
		public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals() {
			// The frame given at construction applies for all time. It is never null, because the
			// constructor rejects null.
			return createConstantDefinedIn(this.m_frame);
		}

        /**
         * Returns the {@link Cartesian} positional component of <see cref="Result"/>.
         *
         * @param date The {@link JulianDate date} at which to retrieve the {@link Cartesian} position
         * component.
         *
         * @return The computed {@link ParameterizedPoint} position value.
         */
        @Override
        @Nonnull 
        public Cartesian evaluate(@Nonnull JulianDate date)
        {
        	// Evaluates the full motion from the parameter and keeps only its value.
        	return  this.m_parameterEvaluator.evaluate(date).getValue();
        }

        /**
         * Returns a {@link Motion1}{@code <}{@link Cartesian}{@code >} with the position and its derivatives
         * of <see cref="Result"/>.
         *
         * @param date The {@link JulianDate date} at which to retrieve the {@link Cartesian} position,
         * velocity, etc. components.
         *
         * @return The computed {@link Cartesian} motion for the {@link ParameterizedPoint} at the specified date.
         */
        @Override
        @Nonnull 
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int order)
        {
        	// The motion from the parameter evaluator is returned directly, with no frame
        	// conversion.
        	return m_parameterEvaluator.evaluate(date);
        }

        private boolean m_isDisposed;

        @Nonnull
        private ReferenceFrame m_frame;
        @Nonnull 
        private ParameterEvaluator<Motion1<Cartesian>> m_parameterEvaluator;
    }
}
