package agi.foundation.numericalmethods.advanced;

import agi.foundation.numericalmethods.DurationFunctionExplorer;
import agi.foundation.time.Duration;

import javax.annotation.Nonnull;

/**
 * Progress information about a <see cref="DurationFunctionExplorer" />.
 */
public class DurationFunctionExplorerProgress
{
	/**
	 * Holds a snapshot only; the values are not checked against each other, so the percentage is
	 * whatever the caller computed.
	 */
	private DurationFunctionExplorer m_explorer;
	@Nonnull
	private Duration m_start;
	@Nonnull
	private Duration m_stop;
	@Nonnull
	private Duration m_complete;
	private int m_percentComplete;

	/**
	 * The explorer that provided this progress information.
	 */
	public final DurationFunctionExplorer getExplorer()
	{
		return m_explorer;
	}

	/**
	 * The start of the time span of the exploration.
	 */
	@Nonnull
	public final Duration getStart()
	{
		return m_start;
	}

	/**
	 * The stop of the time span of the exploration.
	 */
	@Nonnull
	public final Duration getStop()
	{
		return m_stop;
	}

	/**
	 * Completeness, expressed as a duration.
	 */
	@Nonnull
	public final Duration getComplete()
	{
		return m_complete;
	}

	/**
	 * The percent complete of the exploration.
	 */
	public final int getPercentComplete()
	{
		return m_percentComplete;
	}

	/**
	 * Initializes a new instance of the <see cref="DurationFunctionExplorerProgress" /> class.
	 * @param explorer The explorer that provided this progress information.
	 * @param start The start of the time span of the exploration. The value provided for this parameter cannot be <b> null </b> .
	 * @param stop The stop of the time span of the exploration. The value provided for this parameter cannot be <b> null </b> .
	 * @param complete The completed part of the time span of the exploration. The value provided for this parameter cannot be <b> null </b> .
	 * @param percentComplete The percent complete of the task.
	 */
	public DurationFunctionExplorerProgress(DurationFunctionExplorer explorer, @Nonnull Duration start, @Nonnull Duration stop, @Nonnull Duration complete, int percentComplete)
	{
		// These default durations are replaced by the arguments below, so the getters return the
		// caller's values and never these defaults.
		m_start = new Duration();
		m_stop = new Duration();
		m_complete = new Duration();
		m_explorer = explorer;
		m_start = start;
		m_stop = stop;
		m_complete = complete;
		// No range check is made, so values outside 0 to 100 are stored as given.
		m_percentComplete = percentComplete;
	}
}
