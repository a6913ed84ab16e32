package agi.foundation.time;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.IIndexedFormat;

import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Describes a time standard. */
public class TimeStandard implements IIndexedFormat
{
	/** Initializes a new instance of the TimeStandard class */
	public TimeStandard(String name, String abbreviation, @Nullable TimeStandard baseArithmeticStandard)
	{
		// Runs for every instance, including the built-in standards created during class
		// initialization. If it throws there, the class fails to initialize.
		ComponentLibrary.getCore().validateLicense();

		m_index = getNextTimeStandardIndex();

		m_name = name;
		m_abbreviation = abbreviation;
		m_arithmeticSafeStandard = baseArithmeticStandard;
	}

	//region Global Time Standard Fields

	/** Returns the Barycentric Dynamical Time standard */
	@Nonnull
	public static TimeStandard getBarycentricDynamicalTime()
	{
		return s_barycentricDynamicalTime;
	}

	/** Returns the Coordinated Universal Time standard. */
	@Nonnull
	public static TimeStandard getCoordinatedUniversalTime()
	{
		return s_coordinatedUniversalTime;
	}

	/** Returns the Global Positioning System time standard. */
	@Nonnull
	public static TimeStandard getGlobalPositioningSystemTime()
	{
		return s_globalPositioningSystemTime;
	}

	/** Returns the International Atomic Time time standard */
	@Nonnull
	public static TimeStandard getInternationalAtomicTime()
	{
		return s_internationalAtomicTime;
	}

	/**
	 * Returns the internal Terrestrial Dynamical Time standard.
	 */
	@Deprecated
	@Nonnull
	@Internal
	public static TimeStandard getInternalTerrestrialDynamicalTime()
	{
		return s_terrestrialDynamicalTime;
	}

	/** Returns the Universal Time 1 standard */
	@Nonnull
	public static TimeStandard getUniversalTime1()
	{
		return s_universalTime1;
	}

	/** Returns the Terrestrial Time standard */
	@Nonnull
	public static TimeStandard getTerrestrialTime()
	{
		return s_terrestrialTime;
	}

	/**
	 * Must stay above the built-in standards: static fields initialize in textual order, and each
	 * constructor below reads this counter.
	 */
	private static final AtomicInteger s_nextTimeStandardIndex = new AtomicInteger();
	/**
	 * The built-ins receive indices in declaration order, TAI 0 through UT1 6, because class
	 * initialization finishes before any other instance can be created.
	 */
	@Nonnull private static TimeStandard s_internationalAtomicTime = new TimeStandard(Localization.getTaiName(), Localization.getTaiAbbreviation(), null);
	@Nonnull private static TimeStandard s_terrestrialTime = new TimeStandard(Localization.getTtName(), Localization.getTtAbbreviation(), null);
	@Nonnull private static TimeStandard s_terrestrialDynamicalTime = new TimeStandard(Localization.getTdtName(), Localization.getTdtAbbreviation(), null);
	@Nonnull private static TimeStandard s_barycentricDynamicalTime = new TimeStandard(Localization.getTdbName(), Localization.getTdbAbbreviation(), null);
	/**
	 * UTC must follow TAI, whose instance it stores as its arithmetic-safe standard. Declared
	 * earlier, it would receive null.
	 */
	@Nonnull private static TimeStandard s_coordinatedUniversalTime = new TimeStandard(Localization.getUtcName(), Localization.getUtcAbbreviation(), s_internationalAtomicTime);
	@Nonnull private static TimeStandard s_globalPositioningSystemTime = new TimeStandard(Localization.getGpsTimeName(), Localization.getGpsAbbreviation(), null);
	@Nonnull private static TimeStandard s_universalTime1 = new TimeStandard(Localization.getUt1Name(), Localization.getUt1Abbreviation(), null);

	//endregion Global Time Standard Fields

	private static int getNextTimeStandardIndex()
	{
		// Atomic, so concurrent constructions get distinct zero-based indices.
		return s_nextTimeStandardIndex.incrementAndGet() - 1;
	}

	//region Instance Fields

	private int m_index;

	/// <summary>The name of the time standard.</summary>
	private String m_name;

	/// <summary>The abbreviation used to identify the time standard.</summary>
	private String m_abbreviation;

	/**
	 * Null when there is none; among the built-ins only UTC has one, TAI.
	 */
	@Nullable
	private TimeStandard m_arithmeticSafeStandard;

	//endregion Instance Fields

	//region Properties

	/** The name of the time standard. */
	public final String getName()
	{
		return m_name;
	}

	/** The abbreviation used to identify the time standard. */
	public final String getAbbreviation()
	{

		return m_abbreviation;
	}

	/// <summary>
	/// A time standard that is used for temporary conversions to make arithmetic safer.
	/// </summary>
	@Nullable
	public final TimeStandard getArithmeticSafeStandard()
	{

		return m_arithmeticSafeStandard;
	}

	/** The index of the time standard. */
	@Override
	public final int getIndex()
	{

		return m_index;
	}

	//endregion Properties

	@Override
	public String toString()
	{
		return getName();
	}
}
