package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.Localization;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.geometry.LinkDelayEvaluator;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ServiceHelper;
import agi.foundation.numericalmethods.JulianDateFunctionSampling;
import agi.foundation.time.Duration;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Represents a constraint that must be satisfied before access between two objects exists.
 */
public abstract class AccessConstraint extends AccessQuery {
	/**
	 * Initializes a new instance of the AccessConstraint class.
	 */
	protected AccessConstraint() {

	}

	/**
	 * Initializes a new instance of the AccessConstraint class as a clone of an existing AccessConstraint.
	 * @param source  An existing AccessConstraint to clone as a new AccessConstraint.
	 * @param context Context for this copy.
	 */
	protected AccessConstraint(@Nonnull AccessConstraint source, @Nonnull CopyContext context) {
		// Applicability and evaluation order are immutable values, so they are copied directly.
		// The sampling is cloned through the context, so a sampling already copied during this
		// operation is reused rather than duplicated.
		super(source, context);
		
		m_applicability = source.m_applicability;
		m_evaluationOrder = source.m_evaluationOrder;
		m_sampling = context.cloneIfNotMapped(source.m_sampling);
	}

	/** 
	 * Overriden to check the value of this constraint.
	 * @param definition The other object to compare with this definition.
	 * @return True if the other object is defined identically to this object, and false otherwise.
	 */
	protected final boolean checkForSameDefinition(AccessQuery definition) {
		// This overload accepts any AccessQuery, and anything that is not an AccessConstraint
		// never matches. The shared fields are compared first. The final call passes the cast
		// variable, so it resolves to the abstract overload rather than recursing. That overload
		// only compares members of the derived class.
		AccessConstraint constraint = definition instanceof AccessConstraint ? (AccessConstraint)definition : null;
		return constraint != null &&
			areSameDefinition(m_applicability, constraint.m_applicability) &&
			areSameDefinition(m_evaluationOrder, constraint.m_evaluationOrder) &&
			areSameDefinition(m_sampling, constraint.m_sampling) &&
			checkForSameDefinition(constraint);
	}

	/**
	 * When overridden in a derived class, performs the same functionality as the overload of
	 * <code>checkForSameDefinition</code> that compares definitions, but only compares the data contained in the derived class.
	 * @param other The constraint to compare with this definition.
	 * @return True if the other object is defined identically to this object in the derived class specific
	 * members being compared, and false otherwise.
	 */
	protected abstract boolean checkForSameDefinition(AccessConstraint other);

	/** 
	 * Overridden to compute the current hash code at a specific point in time.
	 * @return The new hash code.
	 */
	protected int computeCurrentDefinitionHashCode() {
		// Combines a fixed per-class seed with the base hash and the same three fields compared in
		// checkForSameDefinition. Definitions that compare equal therefore hash equal.
		return HashCode.combine(1432904856, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_applicability), DefinitionalObject.getDefinitionHashCode(m_sampling), DefinitionalObject.getDefinitionHashCode(m_evaluationOrder));
	}

	/**
	 * Enumerates the dependencies of this object that are not declared in pre-existing <code>IExtensible</code> collections.
	 * @param enumerator The <code>DependencyEnumerator</code> used to enumerate the dependencies.
	 */
	public void enumerateDependencies(DependencyEnumerator enumerator) {
		super.enumerateDependencies(enumerator);
		// Only the sampling is reported here. Applicability and evaluation order are plain values
		// with no dependencies of their own.
		enumerator.enumerate(m_sampling);
	}

	/** 
	 * Causes all of the object's aggregates to become immutable.
	 */
	protected void freezeAggregatedObjects() {
		super.freezeAggregatedObjects();
		
		// The sampling is frozen with this constraint, so it cannot be edited through getSampling
		// afterwards.
		m_sampling.freeze();
	}

	/**
	 * Gets when this constraint applies:  as a constraint on the transmitter, the receiver, or both.
	 * @return When this constraint applies. The default value is APPLIES_ALWAYS.
	 */
	@Nonnull
	public final AccessConstraintApplicability getApplicability() {
		return m_applicability;
	}

	/**
	 * Sets when this constraint applies:  as a constraint on the transmitter, the receiver, or both.
	 * @param value When this constraint applies. The default value is APPLIES_ALWAYS.
	 */
	public final void setApplicability(@Nonnull AccessConstraintApplicability value) {
		// All setters throw once this constraint is frozen.
		throwIfFrozen();
		m_applicability = value;
	}

	/**
	 * Gets the relative order in which this constraint's evaluators are evaluated compared to others in the constraint collection.
	 * Evaluators with smaller numbers are evaluated first. The default value is 100.
	 */
	public int getEvaluationOrder() {
		return m_evaluationOrder;
	}

	/**
	 * Sets the relative order in which this constraint's evaluators are evaluated compared to others in the constraint collection.
	 * Evaluators with smaller numbers are evaluated first. The default value is 100.
	 */
	public final void setEvaluationOrder(int value) {
		throwIfFrozen();
		m_evaluationOrder = value;
	}

	/**
	 * Gets the sampling to use to discover transitions that must be discovered to properly evaluate this constraint.
	 */
	public final JulianDateFunctionSampling getSampling() {
		return m_sampling;
	}

	/**
	 * Sets the sampling to use to discover transitions that must be discovered to properly evaluate this constraint.
	 * This method is for internal use.
	 */
	@Deprecated
	@Internal
	public final void setSampling(JulianDateFunctionSampling value) {
		throwIfFrozen();
		m_sampling = value;
	}

	/**
	 * Builds a query by adding the necessary evaluators and wrappers with the provided query builder.
	 * @param queryBuilder   The builder with which to construct the query.
	 * @param evaluatorGroup The evaluator group with which all evaluators used to evaluate this constraint must be associated.
	 */
	public abstract void buildQueryEvaluator(@Nonnull ConstraintQueryBuilder queryBuilder, @Nonnull EvaluatorGroup evaluatorGroup);

	/**
	 * Gets an {@link AccessEvaluator} that can be used to evaluate access satisfaction for the specified time observer.
	 * @param timeObserver The time observer from which access is to be evaluated.
	 * @param evaluatorGroup The evaluator group with which all evaluators used to evaluate this constraint wrapper must be associated.
	 * @return An evaluator that can be used to determine when the constraint is satisfied.
	 */
	@Override
	public final AccessEvaluator getEvaluator(IServiceProvider timeObserver, EvaluatorGroup evaluatorGroup) {
		if (evaluatorGroup == null) {
			throw new ArgumentNullException("group");
		}
		
		// The evaluator is built through the group by way of this callback, which names the
		// private method and its parameter types. The time observer is passed through as the
		// callback argument.
		return evaluatorGroup.createEvaluator(new EvaluatorGroup.Callback1<AccessEvaluator, IServiceProvider>(this, "createEvaluator", EvaluatorGroup.class, IServiceProvider.class) {
			@Override
			public AccessEvaluator invoke(EvaluatorGroup evaluatorGroup, IServiceProvider timeObserver) {
				return createEvaluator(evaluatorGroup, timeObserver);
			}
		}, timeObserver);
	}

	/**
	 * Only link constraints can require a time observer. For any other constraint, a null time
	 * observer is accepted here.
	 */
	private AccessEvaluator createEvaluator(@Nonnull EvaluatorGroup evaluatorGroup, IServiceProvider timeObserver) {
		boolean usesTimeObservers = false;

		ILinkConstraint linkConstraint = this instanceof ILinkConstraint ? (ILinkConstraint)this : null;
		if (linkConstraint != null) {
			usesTimeObservers = linkConstraintRequiresTimeObserver(linkConstraint, evaluatorGroup);
		}
		if (usesTimeObservers && timeObserver == null) {
			throw new ArgumentNullException("timeObserver", Localization.getAccessQueryRequiresTimeObserver());
		}
		
		// The builder starts from the caller's time observer. buildQueryEvaluator then fills two
		// parallel lists: evaluators, and the time observer each one requires.
		ConstraintQueryBuilder queryBuilder = new ConstraintQueryBuilder();
		queryBuilder.setInputTimeObserver(timeObserver);
		buildQueryEvaluator(queryBuilder, evaluatorGroup);
		List<AccessConstraintEvaluator> evaluators = queryBuilder.getEvaluators();
		List<IServiceProvider> requiredTimeObservers = queryBuilder.getRequiredTimeObservers();
		ArrayList<AccessEvaluator> queryEvaluators = new ArrayList<AccessEvaluator>(evaluators.size());
		// Index i pairs each evaluator with its required time observer, so both lists must be the
		// same length.
		for (int i = 0; i < evaluators.size(); i++) {
			AccessConstraintEvaluator constraintEvaluator = evaluators.get(i);
			AccessEvaluator queryEvaluator = constraintEvaluator.getQueryEvaluator(
				timeObserver,
				this,
				requiredTimeObservers.get(i),
				evaluatorGroup);
			// Every query evaluator shares this constraint's debugging logger.
			queryEvaluator.setDebuggingLogger(getDebuggingLogger());
			queryEvaluators.add(queryEvaluator);
		}
		// A constraint whose builder adds no evaluators cannot be evaluated, so this is an error
		// rather than an empty result.
		if (queryEvaluators.size() == 0) {
			throw new IllegalStateException(Localization.getConstraintHasNoEvaluators());
		}
		// A single evaluator is returned as is. Several are combined so that access requires all
		// of them to be satisfied.
		if (queryEvaluators.size() == 1) {
			return queryEvaluators.get(0);
		} else {
			return new AccessQueryAndEvaluator(evaluatorGroup, queryEvaluators, getDebuggingLogger());
		}
	}

	/**
	 * A single constraint is already in disjunctive normal form.
	 */
	@Override
	public AccessQuery toDisjunctiveNormalForm() {
		return this;
	}

	/**
	 * Decides whether the link delay at the constrained end forces a time observer. The
	 * transmitter end uses the offset to transmission time, and the receiver end uses the offset
	 * to reception time.
	 */
	@Deprecated
	@Internal
	public static boolean linkConstraintRequiresTimeObserver(ILinkConstraint linkConstraint, EvaluatorGroup evaluatorGroup) {
		boolean usesTimeObservers = false;
		ILinkService linkService = ServiceHelper.getService(new TypeLiteral<ILinkService>() {}, linkConstraint.getConstrainedLink());
		LinkDelayEvaluator delayEvaluator = null;
		if (linkConstraint.getConstrainedLinkEnd() == LinkRole.TRANSMITTER) {
			delayEvaluator = linkService.getOffsetToTransmissionTimeEvaluator(evaluatorGroup);
		}
		else {
			delayEvaluator = linkService.getOffsetToReceptionTimeEvaluator(evaluatorGroup);
		}
		
		// A time-varying or non-zero constant delay means a time observer is required.
		if (!delayEvaluator.getIsTimeVarying()) {
			// A constant delay is sampled once, at the start of its availability. For example, a
			// constant delay of 0 s needs no time observer, while a constant 0.5 s delay does.
			if (Duration.notEquals(delayEvaluator.evaluate(delayEvaluator.getAvailabilityIntervals().getStart()), Duration.fromSeconds(0.0))) {
				usesTimeObservers = true;
			}
		}
		else {
			usesTimeObservers = true;
		}
		return usesTimeObservers;
	}

	/**
	 * Defaults: the constraint applies at both ends, has evaluation order 100, and uses a new
	 * default sampling.
	 */
	@Nonnull
	private AccessConstraintApplicability m_applicability = AccessConstraintApplicability.getDefault();
	private int m_evaluationOrder = 100;
	private JulianDateFunctionSampling m_sampling = new JulianDateFunctionSampling();
}
