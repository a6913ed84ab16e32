/*
 * Holds the outcome of an access evaluation: the transmitter and receiver, the result collection
 * for each constraint, and the overall satisfied and unknown interval sets. Each value is read
 * through a public final getter. Each is written through a setter marked both internal and
 * deprecated. No constructor or initializer sets the fields, so each one stays null until its
 * setter is called.
 */
package agi.foundation.access;

import agi.foundation.IServiceProvider;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.TimeIntervalCollection;

/**
 * Additional information about the state of an {@link ILinkConstraint} at particular times.
 */
public class AccessEvaluationResult {

	private IServiceProvider m_transmitter;
	private IServiceProvider m_receiver;
	private AccessConstraintEvaluationResultCollection m_constraintResults;
	/**
	 * Satisfaction and unknown intervals are kept as two separate collections, so a caller must
	 * read both to tell satisfied time apart from undetermined time.
	 */
	private TimeIntervalCollection m_overallSatisfactionIntervals;
	private TimeIntervalCollection m_overallUnknownIntervals;

	public final IServiceProvider getTransmitter() {
		return m_transmitter;
	}

	/**
	 * This setter and every other setter here store the given reference directly, with no null
	 * check and no copy. Later changes to the passed object therefore show through the getter.
	 */
	@Internal
	@Deprecated
	public final void setTransmitter(IServiceProvider transmitter) {
		m_transmitter = transmitter;
	}

	public final IServiceProvider getReceiver() {
		return m_receiver;
	}

	@Internal
	@Deprecated
	public final void setReceiver(IServiceProvider receiver) {
		m_receiver = receiver;
	}

	public final AccessConstraintEvaluationResultCollection getConstraintResults() {
		return m_constraintResults;
	}

	@Internal
	@Deprecated
	public final void setConstraintResults(AccessConstraintEvaluationResultCollection constraintResults) {
		m_constraintResults = constraintResults;
	}

	public final TimeIntervalCollection getOverallSatisfactionIntervals() {
		return m_overallSatisfactionIntervals;
	}

	@Internal
	@Deprecated
	public final void setOverallSatisfactionIntervals(TimeIntervalCollection overallSatisfactionIntervals) {
		m_overallSatisfactionIntervals = overallSatisfactionIntervals;
	}

	public final TimeIntervalCollection getOverallUnknownIntervals() {
		return m_overallUnknownIntervals;
	}

	@Internal
	@Deprecated
	public final void setOverallUnknownIntervals(TimeIntervalCollection overallUnknownIntervals) {
		m_overallUnknownIntervals = overallUnknownIntervals;
	}
}
