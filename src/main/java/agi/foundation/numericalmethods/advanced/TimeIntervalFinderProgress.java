package agi.foundation.numericalmethods.advanced;

import agi.foundation.numericalmethods.TimeIntervalFinder;
import agi.foundation.time.Duration;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * Provides a continuous report of time interval finding progress.
 * An object is provided in a progress callback that allows you to monitor the progress of the time interval
 * finder.
 */
public class TimeIntervalFinderProgress
{
	/**
	 * Initializes a new instance of this class.
	 *
	 * @param timeIntervalFinder Provides information about the interval segment under consideration.
	 * @param start The start date.
	 * @param end The end date.
	 * @param completed The amount of time complete.
	 */
	public TimeIntervalFinderProgress(TimeIntervalFinder timeIntervalFinder, @Nonnull JulianDate start, @Nonnull JulianDate end, @Nonnull Duration completed)
	{
		// References are stored as given; the finder is not checked for null.
		m_timeIntervalFinder = timeIntervalFinder;
		m_startDate = start;
		m_endDate = end;
		m_complete = completed;
	}

	/**
	 * The time interval finder that is passing through the callback.
	 */
	private TimeIntervalFinder m_timeIntervalFinder;
	public final TimeIntervalFinder getTimeIntervalFinder()
	{
		return m_timeIntervalFinder;
	}

	/**
	 * The start date of the search.
	 */
	@Nonnull
	private JulianDate m_startDate = new JulianDate();

	@Nonnull
	public final JulianDate getStartDate()
	{
		return m_startDate;
	}

	/**
	 * The end date of the search.
	 */
	@Nonnull
	private JulianDate m_endDate = new JulianDate();

	@Nonnull
	public final JulianDate getEndDate()
	{
		return m_endDate;
	}

	/**
	 * @return The duration for the entire interval search (EndDate - StartDate).
	 */
	@Nonnull
	public final Duration getTotalDuration()
	{
		// Negative when the end date precedes the start date.
		return JulianDate.subtract(getEndDate(), getStartDate());
	}

	/**
	 * The duration for the completed portion of the search.
	 */
	@Nonnull
	private Duration m_complete = new Duration();

	@Nonnull
	public final Duration getDurationComplete()
	{
		return m_complete;
	}

	/**
	 * @return The percent complete of the interval search (duration complete / total duration of interval).
	 */
	public final int getPercentComplete()
	{
		double totalSeconds = getTotalDuration().getTotalSeconds();
		double completeSeconds = getDurationComplete().getTotalSeconds();

		// Totals under a microsecond, including negative ones, report complete and avoid dividing
		// by zero.
		if (totalSeconds < 1E-06)
		{
			return 100;
		}

		// Example: 30 s completed of a 120 s search gives 25. The result is not clamped, so
		// completion past the end exceeds 100.
		double percent = completeSeconds * 100.0 / totalSeconds;
		// Math.rint rounds halves to the even integer, so 12.5 becomes 12.
		return (int)Math.rint(percent);
	}
}
