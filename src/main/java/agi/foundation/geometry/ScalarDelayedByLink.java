package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.access.LinkPath;
import agi.foundation.access.LinkRole;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * A scalar whose values are delayed by the light time delay along a link path.
 */
public final class ScalarDelayedByLink extends Scalar
{
    /**
     * Creates an instance of ScalarDelayedByLink without initializing any of the properties. All properties returned by this
     * object will have a value of null until explicitly set by the user. This can be useful for <em>lazy eval</em>, 
     * where not all property values need to be defined before the object is used to perform a calculation.
     */
    public ScalarDelayedByLink()
    {
    }

    /**
     * Creates an instance of ScalarDelayedByLink using the geometric path specified for determining the time delay inherent 
     * in computing the values of the scalar being delayed.
     * 
     * @param scalarToDelay the non-null scalar that is delayed when the values are computed
     * @param serviceProviderOfNode the non-null service provider of the node at the delayed end of the geometric path
     * @param directionOfDelay the non-null property indicating the direction to traverse the link for determining the
     *     delay associated with the time taken for electromagnetic waves to travel between the origin and receiver reference
     *     nodes
     */
    public ScalarDelayedByLink(Scalar scalarToDelay,
                               IServiceProvider serviceProviderOfNode,
                               @Nonnull LinkRole directionOfDelay)
    {
        // Nulls are not rejected here; getEvaluator checks ScalarToDelay and PathForTimeDelay
        // before it builds anything.
        m_scalarToDelay = scalarToDelay;
        m_directionOfDelay = directionOfDelay;
        // The path holds just this one node, and the delay is worked out from that single service
        // provider.
        LinkPath linkPath = new LinkPath();
        linkPath.add(serviceProviderOfNode);
        m_pathForTimeDelay = linkPath;
    }

    /**
     * Creates an instance of ScalarDelayedByLink using the geometric path specified for determining the time delay inherent 
     * in computing the values of the scalar being delayed.
     * 
     * @param scalarToDelay the non-null scalar that is delayed when the values are computed
     * @param pathForTimeDelay the non-null geometric path of links and individual service providers representing the path 
     *     along which the speed of light delay between two reference nodes should be computed
     * @param directionOfDelay the non-null property indicating the direction to traverse the link for determining the
     *     delay associated with the time taken for electromagnetic waves to travel between the origin and receiver reference
     *     nodes
     */
    public ScalarDelayedByLink(Scalar scalarToDelay, LinkPath pathForTimeDelay, @Nonnull LinkRole directionOfDelay)
    {
        // The field gets a new LinkPath built from the argument, not the caller's instance itself.
        m_pathForTimeDelay = new LinkPath(pathForTimeDelay);
        m_scalarToDelay = scalarToDelay;
        m_directionOfDelay = directionOfDelay;
    }

    ///#region Copying, Comparison, Serialization
    /**
     * Initializes a new instance of the {@link ScalarDelayedByLink} class as a copy of an existing 
     * {@link ScalarDelayedByLink}.
     * 
     * @param copyInstance the non-null instance to copy
     * @param context the non-null context of this copy operation
     */
    private ScalarDelayedByLink(@Nonnull ScalarDelayedByLink copyInstance, @Nonnull CopyContext context)
    {
        super(copyInstance, context);
        // The path and the delayed scalar go through the copy context, so objects shared in the
        // source stay shared in the copy. The direction is an enum value and is assigned directly.
        m_pathForTimeDelay = context.updateReference(copyInstance.m_pathForTimeDelay);
        m_scalarToDelay = context.updateReference(copyInstance.m_scalarToDelay);
        m_directionOfDelay = copyInstance.m_directionOfDelay;
    }

    /**
     * Creates a deep copy of this object.
     * 
     * @param context the non-null context of this clone operation
     * @return a non-null clone
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new ScalarDelayedByLink(this, context);
    }

    /**
     * Checks for definitional equality.
     * 
     * @param other the non-null object to compare for equality.
     * @return true if the objects are equal; otherwise, false.
     */
    @Override
    protected boolean checkForSameDefinition(Scalar other)
    {
        // All three properties take part in equality. Keep this list in step with
        // computeCurrentDefinitionHashCode, so that equal definitions always hash alike.
        ScalarDelayedByLink value = other instanceof ScalarDelayedByLink ? (ScalarDelayedByLink)other : null;
        return (value != null) &&
               areSameDefinition(m_pathForTimeDelay, value.m_pathForTimeDelay) &&
               areSameDefinition(m_directionOfDelay, value.m_directionOfDelay) &&
               areSameDefinition(m_scalarToDelay, value.m_scalarToDelay);
    }

    /**
     * Computes the current definition hash code.
     * 
     * @return the current definition hash code
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // This hashes the same three properties that checkForSameDefinition compares. Add or
        // remove fields in both places together.
        return HashCode.combine(1977875293,
                                super.computeCurrentDefinitionHashCode(),
                                DefinitionalObject.getDefinitionHashCode(m_pathForTimeDelay),
                                DefinitionalObject.getDefinitionHashCode(m_directionOfDelay),
                                DefinitionalObject.getDefinitionHashCode(m_scalarToDelay));
    }

    ///#endregion

    ///#region Interoperability
    /**
     * The dependencies of an object can be thought of as the other objects it refers to while computing some result.
     * These are non-directional: your objects dependents (objects referring to you) are not available.
     * 
     * @param dependencyEnumerator the non-null object that enumerates the dependencies this object has
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator dependencyEnumerator)
    {
        super.enumerateDependencies(dependencyEnumerator);

        // Only the path and the delayed scalar are enumerated; the direction is a plain LinkRole
        // value with no dependencies of its own.
        dependencyEnumerator.enumerate(m_pathForTimeDelay);
        dependencyEnumerator.enumerate(m_scalarToDelay);
    }
    ///#endregion

    ///#region Properties
    private LinkPath m_pathForTimeDelay;

    /**
     * Gets the geometric path along which the speed of light delay between two reference nodes should be computed when 
     * evaluating this object.
     * 
     * @return the geometric path along which the speed of light delay between two reference nodes should be computed.
     */
    public final LinkPath getPathForTimeDelay()
    {
        return m_pathForTimeDelay;
    }

    /**
     * Sets the geometric path along which the speed of light delay between two reference nodes should be computed when
     * evaluating this object.
     * 
     * @param value the geometric path along which the speed of light delay between two reference nodes should be computed.
     */
    public final void setPathForTimeDelay(LinkPath value)
    {
        // Setters fail once the object is frozen, so a definition in use by an evaluator can't
        // change underneath it.
        throwIfFrozen();
        m_pathForTimeDelay = value;
    }

    private Scalar m_scalarToDelay;

    /**
     * Gets the scalar that is delayed when its values are computed by the evaluator instance.
     * 
     * @return the scalar that is delayed when its values are computed by the evaluator instance.
     */
    public final Scalar getScalarToDelay()
    {
        return m_scalarToDelay;
    }

    /**
     * Sets the scalar that is delayed when its values are computed by the evaluator instance.
     * 
     * @param value the scalar that is delayed when its values are computed by the evaluator instance.
     */
    public final void setScalarToDelay(Scalar value)
    {
        throwIfFrozen();
        m_scalarToDelay = value;
    }

    /**
     * The no-argument constructor leaves this at RECEIVER; only the path and scalar start out
     * null.
     */
    @Nonnull private LinkRole m_directionOfDelay = LinkRole.RECEIVER;

    /**
     * Gets the direction to traverse the link for determining the delay associated with the time taken for 
     * electromagnetic waves to travel between the origin and receiver reference nodes.
     * 
     * @return the direction to traverse the link for determining the delay associated with the time taken for 
     *     electromagnetic waves to travel between the origin and receiver reference nodes. The default value is 
     *     {@link LinkRole#RECEIVER}.
     */
    @Nonnull public final LinkRole getDirectionOfDelay()
    {
        return m_directionOfDelay;
    }

    /**
     * Sets the direction to traverse the link for determining the delay associated with the time taken for electromagnetic 
     * waves to travel between the origin and receiver reference nodes.
     * 
     * @param value The non-null direction to traverse the link for determining the delay associated with the time taken for 
     *     electromagnetic waves to travel between the origin and receiver reference nodes. The default value is 
     *     {@link LinkRole#RECEIVER}.
     */
    public final void setDirectionOfDelay(@Nonnull LinkRole value)
    {
        throwIfFrozen();
        m_directionOfDelay = value;
    }
    ///#endregion

    ///#region Evaluators
    /**
     * Gets an evaluator for retrieving values, velocities, and accelerations of this object.
     * 
     * @param evaluatorGroup the group to contain the new evaluator instance
     * @return an evaluator for retrieving values, velocities, and accelerations of this object.
     */
    @Override
    public ScalarEvaluator getEvaluator(EvaluatorGroup evaluatorGroup)
    {
        if (evaluatorGroup == null)
        {
            // A null group is rejected before the properties are validated.
            throw new ArgumentNullException("group");
        }

        // Both properties are checked now, so a missing scalar or path fails here rather than
        // later, when the group runs the factory callback.
        PropertyInvalidException.validateNonNull(getScalarToDelay(), "ScalarToDelay");
        PropertyInvalidException.validateNonNull(getPathForTimeDelay(), "PathForTimeDelay");

        // The group builds the evaluator through this callback. The method name and parameter type
        // passed identify createEvaluator as the factory.
        return evaluatorGroup.createEvaluator(new EvaluatorGroup.Callback0<ScalarEvaluator>(this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public ScalarEvaluator invoke(EvaluatorGroup evaluatorGroup)
            {
                return ScalarDelayedByLink.this.createEvaluator(evaluatorGroup);
            }
        });
    }

    @Nonnull
    private ScalarEvaluator createEvaluator(@Nonnull EvaluatorGroup evaluatorGroup)
    {
        // The child evaluator is created in the same group as the new one.
        ScalarEvaluator delayedScalarEvaluator = getScalarToDelay().getEvaluator(evaluatorGroup);

        // The delay evaluator depends on DirectionOfDelay, so changing the direction changes which
        // end of the path the delay is taken toward.
        LinkDelayEvaluator linkPathDelayEvaluator = getPathForTimeDelay().getLinkPathDelayEvaluator(
                evaluatorGroup, getDirectionOfDelay());

        return new Evaluator(evaluatorGroup, delayedScalarEvaluator, linkPathDelayEvaluator);
    }

    /**
     * Provides a concrete evaluator for this scalar analysis
     */
    private static final class Evaluator extends ScalarEvaluator
    {
        /**
         * Initializes a new instance of the {@link Evaluator} class.
         * 
         * @param evaluatorGroup the non-null context for the evaluator.
         * @param scalarEvaluator the non-null scalar evaluator to be delayed
         * @param linkDelayEvaluator the non-null link delay evaluator
         */
        public Evaluator(@Nonnull EvaluatorGroup evaluatorGroup,
                         @Nonnull ScalarEvaluator scalarEvaluator,
                         @Nonnull LinkDelayEvaluator linkDelayEvaluator)
        {
            super(evaluatorGroup);

            // @Nonnull is not enforced at run time, so nulls are still checked explicitly.
            if (scalarEvaluator == null)
            {
                throw new ArgumentNullException("scalarEvaluator");
            }

            if (linkDelayEvaluator == null)
            {
                throw new ArgumentNullException("linkDelayEvaluator");
            }

            m_scalarEvaluator = scalarEvaluator;
            m_linkDelayEvaluator = linkDelayEvaluator;
        }

        ///#region Copying
        /**
         * Initializes a new instance of the {@link Evaluator} class as a copy of an existing {@link Evaluator}.
         * Evaluator copy constructor.
         * 
         * @param source The non-null evaluator to copy from.
         * @param context The non-null context of this copy operation.
         */
        private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context)
        {
            // Fields are copied first and then remapped. Without updateEvaluatorReferences the
            // copy would share child evaluators with the source.
            super(source, context);
            m_linkDelayEvaluator = source.m_linkDelayEvaluator;
            m_scalarEvaluator = source.m_scalarEvaluator;
            updateEvaluatorReferences(context);
        }

        /**
         * Updates an evaluator's internal references when copying its evaluation group.
         * 
         * @param context The non-null context to use to update the references.
         */
        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            m_linkDelayEvaluator = context.updateReference(m_linkDelayEvaluator);
            m_scalarEvaluator = context.updateReference(m_scalarEvaluator);
        }

        /**
         * Creates a deep copy of this object.
         * 
         * @param context The non-null context of this clone operation.
         * @return A non-null clone.
         */
        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }
        ///#endregion

        ///#region Disposal
        private boolean m_isDisposed;

        /**
         * Disposes this evaluator.
         * 
         * @param disposing True if called by a call to {@link #close()}.
         */
        @Override
        protected void dispose(boolean disposing)
        {
            // Disposal is idempotent. Children are closed only on an explicit close, and only
            // once, because the flag is set before they are closed.
            if (!m_isDisposed)
            {
                if (disposing)
                {
                    m_isDisposed = true;

                    m_linkDelayEvaluator.close();
                    m_scalarEvaluator.close();
                }
            }
        }
        ///#endregion

        ///#region Properties
        /**
         * Gets the intervals of time where this object is guaranteed to be able to calculate values.
         * 
         * @param timeOfInterest The interval collection in which to store the results.
         * @return The interval collection in which the results are stored.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeOfInterest)
        {
            // The scalar is sampled at delayed times, so its own intervals are handed to the delay
            // evaluator to be combined with the time of interest, rather than intersected at the
            // original times.
            return m_linkDelayEvaluator.getAvailability(timeOfInterest, m_scalarEvaluator.getAvailabilityIntervals());
        }

        /**
         * Determines whether the object is available at a given date.
         * 
         * @param date The non-null Julian date to query.
         * @return True if this object is guaranteed to be able to calculate values at the given date; false, otherwise.
         */
        @Override
        public boolean isAvailable(@Nonnull JulianDate date)
        {
            // The scalar is checked at the adjusted date, not at the given one. Thanks to
            // short-circuiting, adjustDate is called only after the delay evaluator reports itself
            // available at the date.
            return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_linkDelayEvaluator) &&
                   EvaluatorHelper.allEvaluatorsAreAvailable(m_linkDelayEvaluator.adjustDate(date, false), m_scalarEvaluator);
        }

        /**
         * In combination with a caller knowing whether an object's calculations depend on absolute time for a given epoch, this
         * indicates whether an object's calculations depend on time at all. To clarify, an object can change with respect to
         * time and still not consider itself time-varying if absolute time does not influence the calculations in the given
         * epoch. A good example of this is a sun-pointing camera: the positions of the earth and sun clearly change with
         * respect to time, but if we happen to know that they are both fixed in Earth-fixed coordinates, a direction
         * calculation in that Earth-fixed coordinate system does not need to be recalculated even if time changes. Similarly, a
         * rotation from an Earth-Centered-Earth-Fixed coordinate system to an Earth-Centered-Inertial coordinate system is not
         * absolute-time dependent if the calculation is being done in dynamical time. Because many of the objects in AGI.Core
         * are code duplications of math that originated with analysts in the field, these subtleties are not immediately
         * obvious when examining the code, but make a big difference in computational performance. We feel this subtle
         * difference is best captured as an evaluator concept as the caller is the only one who can truly make the decision as
         * to whether time is absolute or not.
         */
        @Override
        public boolean getIsTimeVarying()
        {
            // The result varies with time if either the delay or the scalar does.
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_linkDelayEvaluator, m_scalarEvaluator);
        }

        /**
         * Gets a value indicating whether this object is calculated in a thread-safe manner.
         */
        @Override
        public boolean getIsThreadSafe()
        {
            // The result is thread-safe only if both children are.
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_linkDelayEvaluator, m_scalarEvaluator);
        }
        ///#endregion

        ///#region  Scalar evaluation
        /**
         * Gets the value of the delayed scalar object at an instant of time.
         * 
         * @param date The non-null date at which the value is to be computed.
         * @return The value at the given date.
         */
        @Override
        public Double evaluate(@Nonnull JulianDate date)
        {
            // This is the same adjustment isAvailable makes, so evaluation happens at the date
            // that availability was checked for.
            JulianDate delayedDate = m_linkDelayEvaluator.adjustDate(date, false);

            return m_scalarEvaluator.evaluate(delayedDate);
        }

        /**
         * Does the work of evaluating the value of this object, and its derivatives, at a time. The default implementation of
         * Motion calls {@link #evaluate(JulianDate)} and composes it with a zeroth-order polynomial, which only gets the
         * position vector. In cases where a specific object implementation is capable of calculating its velocity with its
         * position, it should override this method.
         */
        @Override
        @Nonnull
        public Motion1<Double> evaluate(@Nonnull JulianDate date, int order)
        {
            // The value and the requested derivatives are taken from the scalar at the same
            // adjusted date that the value-only evaluate uses.
            JulianDate delayedDate = m_linkDelayEvaluator.adjustDate(date, false);

            return m_scalarEvaluator.evaluate(delayedDate, order);
        }

        private LinkDelayEvaluator m_linkDelayEvaluator;

        /// <summary>
        /// The concrete evaluator used to obtain the scalar to be delayed prior to returning the result upon
        /// a call to one of the evaluate methods.
        /// </summary>
        private ScalarEvaluator m_scalarEvaluator;
        ///#endregion
    }
    ///#endregion
}
