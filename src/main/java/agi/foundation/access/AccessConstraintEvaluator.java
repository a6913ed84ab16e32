package agi.foundation.access;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.IServiceProvider;
import agi.foundation.MotionEvaluator1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HierarchicalLogger;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * An evaluator specifically designed for evaluating AccessConstraint objects.
 */
public abstract class AccessConstraintEvaluator extends MotionEvaluator1<Double> {
	/**
	 * The default tolerance for evaluators.
	 */
	protected static final double DefaultTolerance = 1E-08;
	
	/**
	 * Initializes a new instance of the AccessConstraintEvaluator class.
	 * @param group The evaluator group to which this evaluator will be added.
	 */
	protected AccessConstraintEvaluator(@Nonnull EvaluatorGroup group) {
		super(group);
		
		ComponentLibrary.getCore().validateLicense();
	}

	/**
	 * Initializes a new instance of the AccessConstraintEvaluator class as a clone of an existing AccessConstraintEvaluator.
	 * @param source  An existing AccessConstraintEvaluator to clone as a new AccessConstraintEvaluator.
	 * @param context Context for this copy.
	 */
	protected AccessConstraintEvaluator(@Nonnull AccessConstraintEvaluator source, @Nonnull CopyContext context) {
		super(source, context);
		
		// Only the tolerance is copied. The debugging logger is not, so a copy starts with no
		// logger.
		m_tolerance = source.m_tolerance;
	}

	/**
	 * Gets an evaluator that can cache values of this evaluator for fast retrieval.
	 * @return An evaluator that can cache values of this evaluator for fast retrieval.
	 */
	@Override
	public IEvaluator getCachingWrapper() {
		// Wraps this evaluator in a caching wrapper specific to access constraints, not a generic
		// one.
		return new CachingAccessConstraintEvaluator(this);
	}

	/**
	 * Given an epoch, calculates whether this evaluator is satisfied.
	 * @param epoch The epoch for which to evaluate this evaluator.
	 * @return True if the constraint is satisfied, false if not.
	 */
	public boolean isSatisfied(@Nonnull JulianDate epoch) {
		// A value of zero or more means satisfied. For example, 0.0 is satisfied and -1E-9 is not.
		return evaluate(epoch) >= 0;
	}

	/**
	 * Gets the tolerance to be used when evaluating this evaluator.
	 * Setting this to a small value will make self-intervals detectable with finer accuracy,
	 * but it could possibly cause transitions between satisfaction and non-satiation to be slightly
	 * offset from their exact representation.  This property is used as internal temporal tolerance for a variety of
	 * other purposes as well.
	 */
	public final double getTolerance() {
		return m_tolerance;
	}

	/**
	 * Sets the tolerance to be used when evaluating this evaluator.
	 * Setting this to a small value will make self-intervals detectable with finer accuracy,
	 * but it could possibly cause transitions between satisfaction and non-satiation to be slightly
	 * offset from their exact representation.  This property is used as internal temporal tolerance for a variety of
	 * other purposes as well.
	 */
	protected final void setTolerance(double value) {
		// Zero and negative values are rejected, so the tolerance is always strictly positive. The
		// default is 1E-08.
		if (value <= 0) {
			throw new ArgumentOutOfRangeException("value", PropertyInvalidException.PropertyMustBePositive);
		}
		m_tolerance = value;
	}

	/**
	 * Gets a hierarchical logger to perform logging and initiate staged logging for identifying the source of problems.
	 */
	public final HierarchicalLogger getDebuggingLogger() {
		return m_debuggingLogger;
	}

	/**
	 * Sets a hierarchical logger to perform logging and initiate staged logging for identifying the source of problems.
	 */
	public final void setDebuggingLogger(HierarchicalLogger value) {
		m_debuggingLogger = value;
	}

	/**
	 * Gets a query evaluator that will call back to this access constraint evaluator.
	 * @param primaryTimeObserver   The time observer for which the query will be evaluated. This must follow the same
	 * rules as <code>Evaluator.setInputTimeObservers(IServiceProvider)</code> regarding required time observers.
	 * @param constraint The constraint the query will evaluate.
	 * @param timeObserver The primary time observer for the constraint, which must follow the same rules as
	 * <code>AccessConstraint.getEvaluator(IServiceProvider, EvaluatorGroup)</code>
	 * regarding required time observers.
	 * @param group        The group to which all evaluators used by this operation will be added.
	 * @return A query evaluator that can evaluate the specified constraint for the specified time observer.
	 */
	@Nonnull
	public final AccessEvaluator getQueryEvaluator(IServiceProvider primaryTimeObserver, @Nonnull AccessConstraint constraint, IServiceProvider timeObserver, @Nonnull EvaluatorGroup group) {
		// The arguments are checked before the group is used, so a null constraint or group fails
		// here with its own name.
		if (constraint == null) {
			throw new ArgumentNullException("constraint");
		}
		if (group == null) {
			throw new ArgumentNullException("group");
		}

		// The query evaluator is built through the group by way of this callback, which names the
		// private method and its parameter types.
		return group.createEvaluator(new EvaluatorGroup.Callback3<AccessEvaluator, IServiceProvider, AccessConstraint, IServiceProvider>(this, "createQueryEvaluator", EvaluatorGroup.class, IServiceProvider.class, AccessConstraint.class, IServiceProvider.class) {
			@Override
			public AccessEvaluator invoke(EvaluatorGroup group, IServiceProvider primaryTimeObserver, AccessConstraint constraint, IServiceProvider timeObserver) {
				return createQueryEvaluator(group, primaryTimeObserver, constraint, timeObserver);
			}
		}, primaryTimeObserver, constraint, timeObserver);
	}

	@Nonnull
	private AccessEvaluator createQueryEvaluator(@Nonnull EvaluatorGroup group, IServiceProvider primaryTimeObserver, @Nonnull AccessConstraint constraint, IServiceProvider timeObserver) {
		// The sampling comes from the constraint, not from this evaluator. The logger passed is
		// the one set at creation time, and later changes are not carried over.
		return new AccessQueryConstraintEvaluator(group, primaryTimeObserver, constraint, this, timeObserver, constraint.getSampling(), getDebuggingLogger());
	}

	private double m_tolerance = DefaultTolerance;
	private HierarchicalLogger m_debuggingLogger;
}
