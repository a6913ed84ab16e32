package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.DurationFunctionDetails;
import agi.foundation.numericalmethods.DurationFunctionExplorer;
import agi.foundation.numericalmethods.ExtremumType;
import agi.foundation.time.Duration;

import javax.annotation.Nonnull;

/**
 * Indicates an extremum found by minimization of a function.
 */
public class DurationFunctionExtremumFound extends DurationFunctionFinding
{
	/**
	 * Explorer, function, extremum type and endpoint flag are all read through the indication, so
	 * it must be non-null before those getters or raise are used.
	 */
	private DurationFunctionExtremumIndicated m_indication;
	@Nonnull
	private Duration m_extremumDuration;
	private double m_extremumValue;

	/**
	 * The explorer that found the extremum.
	 */
	public final DurationFunctionExplorer getExplorer()
	{
		return m_indication.getExplorer();
	}

	/**
	 * The function in which the extremum is found.
	 */
	public final DurationFunctionDetails getFunction()
	{
		return m_indication.getFunction();
	}

	/**
	 * The indication of the extremum.
	 */
	public final DurationFunctionExtremumIndicated getIndication()
	{
		return m_indication;
	}

	/**
	 * The duration in the variable at which the extremum was found to occur.
	 */
	@Nonnull
	public final Duration getExtremumDuration()
	{
		return m_extremumDuration;
	}

	/**
	 * The function value at the extremum.
	 */
	public final double getExtremumValue()
	{
		return m_extremumValue;
	}

	/**
	 * Indicates whether the extremum is a maximum or a minimum.
	 */
	@Nonnull
	public final ExtremumType getExtremumType()
	{
		return m_indication.getExtremumType();
	}

	/**
	 * Indicates whether the extremum was found at an endpoint of the overall time span of the exploration.
	 */
	public final boolean getIsEndpointExtremum()
	{
		return m_indication.getIsEndpointExtremum();
	}

	/**
	 * Creates an instance of <see cref="DurationFunctionExtremumFound" /> with the given parameters.
	 */
	public DurationFunctionExtremumFound(DurationFunctionExtremumIndicated indication, @Nonnull Duration extremumDuration, double extremumValue)
	{
		// Replaced by the argument two lines below; the stored duration is the one supplied.
		m_extremumDuration = new Duration();
		m_indication = indication;
		m_extremumDuration = extremumDuration;
		m_extremumValue = extremumValue;
	}

	/**
	 * Raises this finding in the finding explorer.
	 */
	@Override
	@Deprecated
	@Internal
	public void raise()
	{
		// Reported as a local extremum found, routed through the explorer of the indication.
		getExplorer().onLocalExtremumFound(this);
	}
}
