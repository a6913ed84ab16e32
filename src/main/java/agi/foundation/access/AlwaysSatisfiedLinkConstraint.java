package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.Motion1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.Duration;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * An {@link AccessConstraint} that is always satisfied for a specific link.
 */
public class AlwaysSatisfiedLinkConstraint extends AccessConstraint implements ILinkConstraint {

    /**
     * Instantiates a new instance.
     */
    public AlwaysSatisfiedLinkConstraint() {
        // Give this constraint the lowest evaluation order by default.
        setEvaluationOrder(Integer.MIN_VALUE);
    }

    /**
     * Creates a constraint with the specified link.
     * 
     * @param constrainedLink
     *            The link associated with this constraint.
     */
    public AlwaysSatisfiedLinkConstraint(IServiceProvider constrainedLink) {
        // Chaining to the default constructor sets the evaluation order to Integer.MIN_VALUE
        // before the link is stored, so both constructors start from the same order.
        this();
        m_constrainedLink = constrainedLink;
    }

    /**
     * Copies an object that is configured the same as the original.
     * 
     * @param alwaysSatisfiedLinkConstraint The <not>null</not> object to be cloned.
     * 
     * @param context The CopyContext to be used for handling copy operations.
     */
    protected AlwaysSatisfiedLinkConstraint(@Nonnull AlwaysSatisfiedLinkConstraint alwaysSatisfiedLinkConstraint, @Nonnull CopyContext context) {
        super(alwaysSatisfiedLinkConstraint, context);
        // The link goes through the copy context, so a copy made along with the link can point at
        // the copied link. The link end is assigned as is.
        m_constrainedLink = (IServiceProvider)context.updateReference(alwaysSatisfiedLinkConstraint.m_constrainedLink);
        m_constrainedLinkEnd = alwaysSatisfiedLinkConstraint.m_constrainedLinkEnd;
    }

    /**
     * Clone override.
     * 
     * @param context The CopyContext to be used for handling copy operations.
     */
    @Override
    @Nonnull
    public Object clone(CopyContext context) {
        return new AlwaysSatisfiedLinkConstraint(this, context);
    }
    
    /**
     * Determines if two definitions are the same.
     * 
     * @param definitionalObject The definitional object to compare to this instance.
     * 
     * @return True if the current and <paramref name="definitionalObject" /> define equivalent things; otherwise, false.
     */
    @Override
    protected final boolean checkForSameDefinition(AccessConstraint definitionalObject) {
        // A null argument or any other constraint type leaves obj null, which makes the whole
        // comparison false.
        AlwaysSatisfiedLinkConstraint obj = definitionalObject instanceof AlwaysSatisfiedLinkConstraint ? 
        		(AlwaysSatisfiedLinkConstraint) definitionalObject : null;

        // The fields kept at this level are compared here first. The overload taking this class
        // then decides on anything a subclass adds.
        return (obj != null && areSameDefinition(m_constrainedLink, obj.m_constrainedLink)
                && areSameDefinition(m_constrainedLinkEnd, obj.m_constrainedLinkEnd)
                && checkForSameDefinition(obj));
    }

    /**
     * Determines if two subclass definitions are the same.
     * 
     * @param other Another instance of this subclass that must be compared against this instance.
     * @return True if this instance's definition is the same as other's definition; otherwise, false.
     */
    protected boolean checkForSameDefinition(AlwaysSatisfiedLinkConstraint other) {
        // This is true only when other is exactly this class. A subclass instance never matches
        // unless the subclass overrides this method.
        return (other != null && other.getClass() == AlwaysSatisfiedLinkConstraint.class);
    }

    /**
     * Computes a cacheable hash code that is based upon the object's current definition.
     * 
     * @return A nonzero object hash code.
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // The link and the link end feed the hash just as they feed checkForSameDefinition, so
        // equal definitions give equal hashes. The constant seeds this type apart from others.
        return HashCode.combine(0xED141176, super.computeCurrentDefinitionHashCode(),
                        DefinitionalObject.getDefinitionHashCode(m_constrainedLink),
                        DefinitionalObject.getDefinitionHashCode(m_constrainedLinkEnd));
    }

    /**
     * Enumerates this object's dependencies.
     * 
     * @param dependencyEnumerator An interface that is used to enumerate the dependencies of an object.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator dependencyEnumerator) {
        super.enumerateDependencies(dependencyEnumerator);
        // Only the link is reported as a dependency; the link end is not enumerated.
        dependencyEnumerator.enumerateAnyObject(m_constrainedLink);
    }

    /**
     * Builds an evaluator function for an access constraint.
     * 
     * @param queryBuilder Builds the evaluator function for an access constraint.
     * 
     * @param evaluatorGroup The group for which the new evaluator is being computed.
     */
    @Override
    public void buildQueryEvaluator(ConstraintQueryBuilder queryBuilder, EvaluatorGroup evaluatorGroup) {
        // Both arguments are checked before the sampling is changed, so a rejected call leaves
        // this constraint untouched.
        if (queryBuilder == null) {
            throw new ArgumentNullException("builder");
        }
        if (evaluatorGroup == null) {
            throw new ArgumentNullException("group");
        }

        // This constraint always returns 1, so there aren't any distinct sampling
        // intervals.
        getSampling().setMaximumStep(Duration.getMaxValue());
        getSampling().setDefaultStep(Duration.getMaxValue());

        // The evaluator uses only the group, not the link. It is added without a time observer, so
        // the builder records null as its required observer.
        queryBuilder.addConstraintFunction(evaluatorGroup.<AccessConstraintEvaluator>createEvaluator(
                new EvaluatorGroup.Callback0<AccessConstraintEvaluator>(AlwaysSatisfiedLinkConstraint.class, "createEvaluator", new Class[]{EvaluatorGroup.class}){
                    @Override
                    public AccessConstraintEvaluator invoke(EvaluatorGroup group) {
                        return AlwaysSatisfiedLinkConstraint.createEvaluator(group);
                    }
                }));
    }

    /**
     * Creates an evaluator function for this constraint.
     * 
     * @param group The group for which the new evaluator is being computed.
     * 
     * @return A new evaluator for this instance.
     */
    @Nonnull
    private static AccessConstraintEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        return new Evaluator(group);
    }

	/**
     * Gets the constrained link.
     */
    @Override
    public final IServiceProvider getConstrainedLink() {
        return m_constrainedLink;
    }
    /**
     * Sets the constrained link.
     */
    @Override
    public final void setConstrainedLink(IServiceProvider value) {
        // Checking the frozen state first keeps a frozen constraint's definition, and so its
        // cached hash, from changing.
        throwIfFrozen();
        m_constrainedLink = value;
    }
    private IServiceProvider m_constrainedLink;

	/**
     * Gets the constrained end of the link.
     * 
     * @value The constrained end of the link. The default value is LinkRole.Default.
     */
    @Override
    @Nonnull
    public final LinkRole getConstrainedLinkEnd() {
        return m_constrainedLinkEnd;
    }
    /**
     * Sets the constrained end of the link.
     */
    @Override
    public final void setConstrainedLinkEnd(@Nonnull LinkRole value) {
        throwIfFrozen();
        m_constrainedLinkEnd = value;
    }
    @Nonnull
    private LinkRole m_constrainedLinkEnd = LinkRole.getDefault();

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        return "AlwaysSatisfiedLinkConstraint";
    }

	/**
     * Constraint evaluator that is always satisfied.
     */
    private static final class Evaluator extends AccessConstraintEvaluator {
        /**
         * Initializes a new instance of the evaluator.
         * 
         * @param group The group description for the intervals to produce.
         */
        public Evaluator(@Nonnull EvaluatorGroup group) {
            super(group);
        }

        /**
         * Updates the references to the evaluator to account for a copy operation.
         * @param context The <see cref="CopyContext"/> to be used for handling copy operations.
         */
        @Override
        public void updateEvaluatorReferences(CopyContext context) {
        }

        /**
         * Returns a new evaluator that can be used in the specified context.
         * 
         * @param context The CopyContext to be used for handling copy operations.
         * @return This instance; evaluators do not need to be cloned so it is safe to return this instance.
         */
        @Override
        @Nonnull
        public Object clone(CopyContext context) {
            // The evaluator has no fields of its own, so copies can share this one instance.
            return this;
        }

        /**
         * Disposes of this object's resources.
         * 
         * @param disposing Indicates whether resources should be disposed.
         */
        @Override
        protected void dispose(boolean disposing) {
        }

        /**
         * Returns the given <see cref="TimeIntervalCollection"/> unchanged.
         * 
         * @return The <paramref name="intervals"/> collection.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals) {
            // The collection is returned unchanged, null included, because this evaluator
            // restricts no time.
            return intervals;
        }

        /**
         * Returns whether this evaluator has valid data for the given date.
         * 
         * @param date
         * @return true.
         */
        @Override
        public boolean isAvailable(@Nonnull JulianDate date) {
            // The evaluator is available at every date, matching the unrestricted availability
            // above.
            return true;
        }

        /**
         * Returns whether the value will vary over time.
         * 
         * @return false
         */
        @Override
        public boolean getIsTimeVarying() {
            // Returning false lets callers treat the single value 1.0 as constant over time.
            return false;
        }

        /**
         * Returns whether this instance is thread safe.
         * 
         * @return true.
         */
        @Override
        public boolean getIsThreadSafe() {
            return true;
        }

        /**
         * Evaluates the current value at the given date.
         * 
         * @param date The Julian date at which to evaluate.
         * @return Always 1.0.
         */
        @Override
        public Double evaluate(@Nonnull JulianDate date) {
            // A constant 1.0 is reported at every date, which is what makes this constraint always
            // satisfied.
            return 1.0;
        }

        /**
         * Computes an unbounded motion estimation at the specified date and detail level.
         * 
         * @param date The date at which to evaluate the motion.
         * @param detailLevel A non-negative integer that identifies what level of detail to use for the computation.
         * @return A Motion1 holding only the value 1.0.
         */
        @Override
        @Nonnull
        public Motion1<Double> evaluate(@Nonnull JulianDate date, int detailLevel){
            // Only the zeroth-order value is filled, whatever detailLevel asks for; no derivatives
            // are given.
            return new Motion1<Double>(new Double[]{1.0});
        }

        /**
         * Returns the next date that the evaluator suggests be sampled.
         * 
         * @param date A date.
         * @return The maximum <see cref="JulianDate"/> for any given <paramref name="date"/>.
         */
        @Override
        @Nonnull
        public JulianDate getNextSampleSuggestion(@Nonnull JulianDate date) {
            //The function always returns 1 so we never need to take any new samples.
            return JulianDate.getMaxValue();
        }
    }
}
