package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ParameterEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * A {@link Scalar} whose value and derivatives at each time are obtained from an underlying
 * {@link DoubleParameter}. The available intervals are those of the parameter.
 *
 */
public class ParameterizedScalar extends Scalar
{
    /**
     * Initializes new instance of the {@link ParameterizedScalar} class with a new {@link DoubleParameter}.
     *
     */
    public ParameterizedScalar()
    {
    	// The default scalar gets a fresh DoubleParameter, so the null check in getEvaluator
    	// passes without further setup.
    	this(new DoubleParameter());
    }

    /**
     * Initializes new instance of the {@link ParameterizedScalar} class where <see cref="ParameterizedScalar.getParameter()"/> is set
     * to the specified value.
     *
     * @param parameter The value to construct an instance of this class.
     */
    public ParameterizedScalar(DoubleParameter parameter)
    {
        // The parameter is not validated here; a null parameter is rejected only when getEvaluator
        // is called.
        this.m_parameter = parameter;
    }

    /**
     * Initializes a new instance by performing a shallow copy of the values of all properties from an existing
     * instance.
     *
     * @param scalar The existing instance.
     * @param context The {@link CopyContext}.
     */
    protected ParameterizedScalar(@Nonnull ParameterizedScalar scalar, @Nonnull CopyContext context)
    {
        super(scalar, context);

        // The parameter goes through the context so that a deep copy can substitute a copied
        // instance.
        this.m_parameter = context.updateReference(scalar.m_parameter);
    }

    /** The {@link ClonableObject ClonableObject} method
     * in which to create an instance of this Object for {@link ClonableObject#clone(CopyContext) clone}.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new ParameterizedScalar(this, context);
    }

    /** 
     * Called by the {@link DefinitionalObject DefinitionalObject}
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
    protected final boolean checkForSameDefinition(Scalar scalar)
    {
        // Any object that is not a ParameterizedScalar becomes null here, so the comparison fails
        // without a ClassCastException. The parameter is the only field compared. It must also
        // stay the only field hashed below and copied in the copy constructor, or equal scalars
        // could hash differently.
        ParameterizedScalar other = scalar instanceof ParameterizedScalar ? (ParameterizedScalar)scalar : null;
        return other != null && areSameDefinition(m_parameter, other.m_parameter) && checkForSameDefinition(other);
    }

    /**
     * Returns true only for an exact ParameterizedScalar. A subclass that does not override this
     * never compares equal to anything, even an identical instance of itself.
     */
    protected boolean checkForSameDefinition(ParameterizedScalar scalar)
    {
        return scalar != null && scalar.getClass() == ParameterizedScalar.class;
    }

    /**
     * {@link #computeCurrentDefinitionHashCode()} {@link DefinitionalObject}
     * {@link DefinitionalObject#computeCurrentDefinitionHashCode() computation}} for the current object.
     * This method must be implemented by derived classes based on code based on the following template:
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
     * for arrays or collections of these same types, where case-sensitivity applies on {@link String}
     * element types and default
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
     * and {@link IDefinition#firstChangedProperty(IDefinition) firstChangedProperty(U)}.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // The first constant is this class's hash seed, as in the template above. Changing it, or
        // changing the set of members combined, changes every hash of this type.
        return HashCode.combine(990018634, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(this.m_parameter));
    }

    /**
     * Enumerates the dependencies of the object. In addition to the dependencies of the base class,
     * the parameter is a dependency.
     *
     * @param enumerator The {@link DependencyEnumerator} that processes the dependencies.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        enumerator.enumerateAnyObject(m_parameter);
    }

    /**
     * Gets the underlying {@link DoubleParameter} value returned.
     */
    public final DoubleParameter getParameter()
    {
        return this.m_parameter;
    }
    /**
     * Sets the underlying {@link DoubleParameter} value returned.
     */
    public final void setParameter(DoubleParameter value)
    {
        // If this instance is frozen, this throws before the field changes.
        throwIfFrozen();
        this.m_parameter = value;
    }
    private DoubleParameter m_parameter;

    /**
     * Gets an evaluator that returns the values of the <see cref="ParameterizedScalar.getParameter()"/>.
     *
     * @param group The {@link EvaluatorGroup} used to setup its caching behavior.
     *
     * @return An evaluator that returns the parameter's {@link Scalar} values over time.
     *
     * @throws ArgumentNullException
     * <code>group</code> cannot be <code>null.</code>
     * @throws PropertyInvalidException
     * The parameter is <code>null</code>.
     */
    @Override
    public ScalarEvaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // This is checked before the evaluator is created because createEvaluator calls
        // getEvaluator on the parameter.
        PropertyInvalidException.validateNonNull(getParameter(), "Parameter");

        // The callback is bound to this instance and passes only the group. createEvaluator reads
        // the parameter when it runs, and the evaluator keeps that parameter's evaluator
        // afterward.
        return group.<ScalarEvaluator> createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {

            @Override
            public ScalarEvaluator invoke(EvaluatorGroup evaluatorGroup) {
                return  ParameterizedScalar.this.createEvaluator(evaluatorGroup);
            }
        });
    }

    @Nonnull
    private final ScalarEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        // Taken from the same group, so the parameter evaluator shares that group's caching.
        ParameterEvaluator<Motion1<Double>> evaluator = getParameter().getEvaluator(group);
        return new Evaluator(group, evaluator);
    }

    /**
     * Forwards value, motion, availability and thread safety to the parameter evaluator.
     */
    private static final class Evaluator extends ScalarEvaluator
    {
        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull ParameterEvaluator<Motion1<Double>> parameterEvaluator)
        {
            super(group);            
            // Checked despite the annotation, which is not enforced at run time.
            if (parameterEvaluator == null) {
            	throw new ArgumentNullException("parameterEvaluator");
            }
            this.m_parameterEvaluator = parameterEvaluator;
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

            // Copied as the same reference, then remapped by updateEvaluatorReferences below.
            m_parameterEvaluator = evaluator.m_parameterEvaluator;
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            // Points a copied evaluator at the context's counterpart of the parameter evaluator.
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
            // Always reported as time varying, even for a parameter that returns a constant.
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
            // No separate wrapper is built; this instance is returned.
            return this;
        }

        /**
         * Returns the double value of <see cref="Result"/> at the specified {@link JulianDate date}.
         *
         * @param date The {@link JulianDate date} at which to retrieve the {@link Scalar} value.
         *
         * @return The computed double precision value of the {@link ParameterizedScalar} at the specified date.
         */
        @Override
        public Double evaluate(@Nonnull JulianDate date)
        {
            // The full motion is evaluated, and only its value is returned.
            Motion1<Double> temp = m_parameterEvaluator.evaluate(date);
            return temp.getValue();
        }

        /**
         * Returns a {@link Motion1} of the value up to {@link #getNumberOfDerivatives number of derivatives} 
         * of <see cref="Result"/> at the specified {@link JulianDate date}.
         *
         * @param date The {@link JulianDate date} at which to retrieve the {@link Scalar} value.
         *
         * @return Returns a {@link Motion1}, representing the scalar value and its time derivatives,  of the 
         * {@link ParameterizedScalar} at the specified date.
         */
        @Override
        @Nonnull 
        public Motion1<Double> evaluate(@Nonnull JulianDate date, int order)
        {
            return m_parameterEvaluator.evaluate(date);
        }

        private boolean m_isDisposed;

        @Nonnull 
        private ParameterEvaluator<Motion1<Double>> m_parameterEvaluator;
    }
}
