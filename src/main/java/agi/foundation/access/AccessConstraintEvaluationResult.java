package agi.foundation.access;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Represents an evaluated AccessConstraint which can be added to a collection of AccessConstraintEvaluationResults.
 */
public class AccessConstraintEvaluationResult {
	/**
	 * Gets the source for the constraint being evaluated.
	 */
	@Nonnull
	public final AccessConstraintSource getSource() {
		return m_source;
	}

	/**
	 * Sets the source for the constraint being evaluated.
	 */
	@Deprecated
	@Internal
	public final void setSource(@Nonnull AccessConstraintSource value) {
		// These setters perform no validation. Each one replaces the stored reference as given.
		m_source = value;
	}

	/**
	 * Gets the constraint that has been evaluated.
	 */
	public final AccessConstraint getConstraint() {
		return m_constraint;
	}

	/**
	 * Sets the constraint that has been evaluated.
	 */
	@Deprecated
	@Internal
	public final void setConstraint(AccessConstraint value) {
		m_constraint = value;
	}

	/**
	 * Gets the access intervals for which the constraint is satisfied.
	 */
	public final TimeIntervalCollection getSatisfactionIntervals() {
		return m_satisfactionIntervals;
	}

	/**
	 * Sets the access intervals for which the constraint is satisfied.
	 */
	@Deprecated
	@Internal
	public final void setSatisfactionIntervals(TimeIntervalCollection value) {
		m_satisfactionIntervals = value;
	}

	/**
	 * Gets the intervals for which the satisfaction of the constraint is unknown.
	 */
	public final TimeIntervalCollection getUnknownIntervals() {
		return m_unknownIntervals;
	}

	/**
	 * Sets the intervals for which the satisfaction of the constraint is unknown.
	 */
	@Deprecated
	@Internal
	public final void setUnknownIntervals(TimeIntervalCollection value) {
		m_unknownIntervals = value;
	}

	/**
	 * The source starts at its default. The constraint and both interval collections stay null
	 * until they are set, so their getters can return null.
	 */
	@Nonnull
	private AccessConstraintSource m_source = AccessConstraintSource.getDefault();
	private AccessConstraint m_constraint;
	private TimeIntervalCollection m_satisfactionIntervals;
	private TimeIntervalCollection m_unknownIntervals;
}
