/*
 * Converts JulianDate values between time standards through a single FormatConverter that
 * createConverter builds once, when the class is initialized, and stores in s_converter. The
 * public static methods delegate to that shared converter, and registerConversion changes it for
 * every later caller. At build time an environment variable chooses how UT1 is handled: either UT1
 * is treated as UTC through identity callbacks, or every UT1 conversion throws.
 * isConversionDefined reports whether a pair has a real conversion, leaving out these UT1
 * placeholder callbacks.
 */
package agi.foundation.time;

import agi.foundation.Localization;
import agi.foundation.compatibility.StringComparison;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.FormatConversionCallback;
import agi.foundation.infrastructure.FormatConverter;
import agi.foundation.infrastructure.TryFormatConversionCallback;

import javax.annotation.Nonnull;

/** Converter class for JulianDate types */
public final class TimeStandardConverter
{
	/**
	 * The class holds only static members, so instances are never created.
	 */
	private TimeStandardConverter()
	{
	}

	/** Attempts to convert a time expressed in one time standard to time expressed in another. */
	public static boolean tryConvert(@Nonnull JulianDate time, @Nonnull TimeStandard to, @Nonnull JulianDate[] result)
	{
		// The source standard comes from the time itself, so callers name only the target
		// standard.
		return s_converter.tryConvert(time.getStandard(), to, time, result);
	}

	/** Converts a time expressed in one time standard to time expressed in another. */
	@Nonnull
	public static JulianDate convert(@Nonnull JulianDate time, @Nonnull TimeStandard to)
	{
		return s_converter.convert(time.getStandard(), to, time);
	}

	/**
	 * Retrieves the "distance" between two time standards.
	 */
	public static int getConversionDistance(@Nonnull TimeStandard from, @Nonnull TimeStandard to)
	{
		return s_converter.getConversionDistance(from, to);
	}

	/** Registers a conversion between two time standards. */
	public static void registerConversion(@Nonnull TimeStandard from, @Nonnull TimeStandard to, @Nonnull FormatConversionCallback<JulianDate, TimeStandard> conversion)
	{
		// This mutates the one static converter, so the new conversion applies to every later call
		// of this class anywhere in the process.
		s_converter.registerConversion(from, to, conversion);
	}

	//region Private members

	@Nonnull
	private static FormatConverter<JulianDate, TimeStandard> createConverter()
	{
		// UT1 conversions use the identity mapping unless the environment variable below says
		// otherwise.
		boolean useDefaultEop = true;
		// A failure to read the environment, such as a SecurityException from System.getenv, is
		// swallowed and leaves useDefaultEop at true.
		try
		{
			String envVar = System.getenv("STK_COMPONENTS_NO_DEFAULT_EARTH_ORIENTATION_PARAMETERS");
			if (envVar != null)
			{
				// Only "0", "false" or "no", in any letter case, keep the defaults. For example
				// "NO" leaves this true, while "1" or "yes" sets it false and switches UT1 to
				// throwing callbacks.
				useDefaultEop = StringHelper.equals(envVar, "0", StringComparison.ORDINAL_IGNORE_CASE)
					|| StringHelper.equals(envVar, "false", StringComparison.ORDINAL_IGNORE_CASE)
					|| StringHelper.equals(envVar, "no", StringComparison.ORDINAL_IGNORE_CASE);
			}
		}
		catch (Throwable ignored)
		{
		}

		FormatConverter<JulianDate, TimeStandard> converter = new FormatConverter<JulianDate, TimeStandard>();
		// One identity instance is the target of every default UT1 callback. isConversionDefined
		// later recognizes these callbacks by that target's type.
		final IdentityTimeStandardConverter identity = new IdentityTimeStandardConverter();
		// Every callback built on this instance throws an IllegalStateException carrying the
		// localized message.
		final ExceptionConversionCallback utcUt1Exception = new ExceptionConversionCallback(Localization.getUt1UtcEopNotInContext());

		// Register all of the default converters.
		converter.registerConversion(TimeStandard.getGlobalPositioningSystemTime(), TimeStandard.getInternationalAtomicTime(),
				new FormatConversionCallback<JulianDate, TimeStandard>(ConvertGpsAndTai.class, "gpsToTai", JulianDate.class, TimeStandard.class)
				{
					@Override
					public JulianDate invoke(JulianDate time, TimeStandard to)
					{
						return ConvertGpsAndTai.gpsToTai(time, to);
					}
				});

		converter.registerConversion(TimeStandard.getInternationalAtomicTime(), TimeStandard.getGlobalPositioningSystemTime(),
				new FormatConversionCallback<JulianDate, TimeStandard>(ConvertGpsAndTai.class, "taiToGps", JulianDate.class, TimeStandard.class)
				{
					@Override
					public JulianDate invoke(JulianDate time, TimeStandard to)
					{
						return ConvertGpsAndTai.taiToGps(time, to);
					}
				});

		converter.registerConversion(TimeStandard.getTerrestrialTime(), TimeStandard.getInternationalAtomicTime(),
				new FormatConversionCallback<JulianDate, TimeStandard>(ConvertTtAndTai.class, "ttToTai", JulianDate.class, TimeStandard.class)
				{
					@Override
					public JulianDate invoke(JulianDate time, TimeStandard to)
					{
						return ConvertTtAndTai.ttToTai(time, to);
					}
				});

		converter.registerConversion(TimeStandard.getInternationalAtomicTime(), TimeStandard.getTerrestrialTime(),
				new FormatConversionCallback<JulianDate, TimeStandard>(ConvertTtAndTai.class, "taiToTt", JulianDate.class, TimeStandard.class)
				{
					@Override
					public JulianDate invoke(JulianDate time, TimeStandard to)
					{
						return ConvertTtAndTai.taiToTt(time, to);
					}
				});

		converter.registerConversion(TimeStandard.getCoordinatedUniversalTime(), TimeStandard.getInternationalAtomicTime(),
				new FormatConversionCallback<JulianDate, TimeStandard>(ConvertUtcAndTai.class, "utcToTai", JulianDate.class, TimeStandard.class)
				{
					@Override
					public JulianDate invoke(JulianDate time, TimeStandard to)
					{
						return ConvertUtcAndTai.utcToTai(time, to);
					}
				});

		// TAI to UTC registers a try callback alongside the throwing one. Only this pair and the
		// default TAI to UT1 pair do so.
		converter.registerConversion(TimeStandard.getInternationalAtomicTime(), TimeStandard.getCoordinatedUniversalTime(),
				new FormatConversionCallback<JulianDate, TimeStandard>(ConvertUtcAndTai.class, "taiToUtc", JulianDate.class, TimeStandard.class)
				{
					@Override
					public JulianDate invoke(JulianDate time, TimeStandard to)
					{
						return ConvertUtcAndTai.taiToUtc(time, to);
					}
				},
				new TryFormatConversionCallback<JulianDate, TimeStandard>(ConvertUtcAndTai.class, "tryTaiToUtc", JulianDate.class, TimeStandard.class, JulianDate.class)
				{
					@Override
					public boolean invoke(JulianDate time, TimeStandard to, @Nonnull JulianDate[] result)
					{
						return ConvertUtcAndTai.tryTaiToUtc(time, to, result);
					}
				});

		converter.registerConversion(TimeStandard.getBarycentricDynamicalTime(), TimeStandard.getTerrestrialTime(),
				new FormatConversionCallback<JulianDate, TimeStandard>(ConvertTdbAndTt.class, "tdbToTt", JulianDate.class, TimeStandard.class)
				{
					@Override
					public JulianDate invoke(JulianDate time, TimeStandard to)
					{
						return ConvertTdbAndTt.tdbToTt(time, to);
					}
				});

		converter.registerConversion(TimeStandard.getTerrestrialTime(), TimeStandard.getBarycentricDynamicalTime(),
				new FormatConversionCallback<JulianDate, TimeStandard>(ConvertTdbAndTt.class, "ttToTdb", JulianDate.class, TimeStandard.class)
				{
					@Override
					public JulianDate invoke(JulianDate time, TimeStandard to)
					{
						return ConvertTdbAndTt.ttToTdb(time, to);
					}
				});

		// With default parameters, UT1 and UTC are linked in both directions by relabeling the
		// time with the target standard and leaving its value unchanged.
		if (useDefaultEop)
		{
			converter.registerConversion(TimeStandard.getUniversalTime1(), TimeStandard.getCoordinatedUniversalTime(),
					new FormatConversionCallback<JulianDate, TimeStandard>(identity, "convertUtcAndUt1", JulianDate.class, TimeStandard.class)
					{
						@Override
						public JulianDate invoke(JulianDate time, TimeStandard to)
						{
							return identity.convertUtcAndUt1(time, to);
						}
					});

			converter.registerConversion(TimeStandard.getCoordinatedUniversalTime(), TimeStandard.getUniversalTime1(),
					new FormatConversionCallback<JulianDate, TimeStandard>(identity, "convertUtcAndUt1", JulianDate.class, TimeStandard.class)
					{
						@Override
						public JulianDate invoke(JulianDate time, TimeStandard to)
						{
							return identity.convertUtcAndUt1(time, to);
						}
					});
		}
		else
		{
			// Without default parameters, both directions between UT1 and UTC are still
			// registered, but they throw when called.
			converter.registerConversion(TimeStandard.getUniversalTime1(), TimeStandard.getCoordinatedUniversalTime(),
					new FormatConversionCallback<JulianDate, TimeStandard>(utcUt1Exception, "convert", JulianDate.class, TimeStandard.class)
					{
						@Override
						public JulianDate invoke(JulianDate time, TimeStandard to)
						{
							return utcUt1Exception.convert(time, to);
						}
					});
			converter.registerConversion(TimeStandard.getCoordinatedUniversalTime(), TimeStandard.getUniversalTime1(),
					new FormatConversionCallback<JulianDate, TimeStandard>(utcUt1Exception, "convert", JulianDate.class, TimeStandard.class)
					{
						@Override
						public JulianDate invoke(JulianDate time, TimeStandard to)
						{
							return utcUt1Exception.convert(time, to);
						}
					});
		}

		converter.registerConversion(TimeStandard.getInternalTerrestrialDynamicalTime(), TimeStandard.getTerrestrialTime(),
				new FormatConversionCallback<JulianDate, TimeStandard>(ConvertTdtAndTt.class, "tdtToTt", JulianDate.class, TimeStandard.class)
				{
					@Override
					public JulianDate invoke(JulianDate time, TimeStandard to)
					{
						return ConvertTdtAndTt.tdtToTt(time, to);
					}
				});

		converter.registerConversion(TimeStandard.getTerrestrialTime(), TimeStandard.getInternalTerrestrialDynamicalTime(),
				new FormatConversionCallback<JulianDate, TimeStandard>(ConvertTdtAndTt.class, "ttToTdt", JulianDate.class, TimeStandard.class)
				{
					@Override
					public JulianDate invoke(JulianDate time, TimeStandard to)
					{
						return ConvertTdtAndTt.ttToTdt(time, to);
					}
				});

		if (useDefaultEop)
		{
			// TAI to UT1 reuses the TAI to UTC conversion and passes UT1 as the target, so UT1 is
			// computed as if it were UTC.
			converter.registerConversion(TimeStandard.getInternationalAtomicTime(), TimeStandard.getUniversalTime1(),
					new FormatConversionCallback<JulianDate, TimeStandard>(identity, "taiToUt1", JulianDate.class, TimeStandard.class)
					{
						@Override
						public JulianDate invoke(JulianDate time, TimeStandard to)
						{
							return identity.taiToUt1(time, to);
						}
					},
					new TryFormatConversionCallback<JulianDate, TimeStandard>(identity, "tryTaiToUt1", JulianDate.class, TimeStandard.class, JulianDate.class)
					{
						@Override
						public boolean invoke(JulianDate time, TimeStandard to, @Nonnull JulianDate[] result)
						{
							return identity.tryTaiToUt1(time, to, result);
						}
					});
		}
		else
		{
			// In this mode only a throwing callback is registered, with no try variant.
			converter.registerConversion(TimeStandard.getInternationalAtomicTime(), TimeStandard.getUniversalTime1(),
					new FormatConversionCallback<JulianDate, TimeStandard>(utcUt1Exception, "convert", JulianDate.class, TimeStandard.class)
					{
						@Override
						public JulianDate invoke(JulianDate time, TimeStandard to)
						{
							return utcUt1Exception.convert(time, to);
						}
					});
		}

		return converter;
	}

	/** Indicates if a conversion between the two specified time standards is defined. */
	public static boolean isConversionDefined(@Nonnull TimeStandard from, @Nonnull TimeStandard to)
	{
		// A null callback means nothing is registered for this pair, so the answer is false.
		FormatConversionCallback<JulianDate, TimeStandard> converter = s_converter.getConversionCallback(from, to);
		if (converter == null)
		{
			return false;
		}

		// Registered placeholders still count as undefined. For example UTC to UT1 has a callback
		// whose target is either the identity or the exception instance, so this returns false in
		// both modes.
		return !((converter.getTarget() instanceof IdentityTimeStandardConverter)
				|| (converter.getTarget() instanceof ExceptionConversionCallback));
	}

	/**
	 * The converter is built during class initialization, and building it reads the TimeStandard
	 * static getters, so TimeStandard is initialized first.
	 */
	private static FormatConverter<JulianDate, TimeStandard> s_converter = createConverter();

	//endregion Private members

	private static class IdentityTimeStandardConverter
	{
		/** Converts time between Coordinated Universal Time and Universal Time 1. */
		@Nonnull
		public final JulianDate convertUtcAndUt1(@Nonnull JulianDate time, TimeStandard to)
		{
			// Day and seconds are copied unchanged and only the standard is replaced. For example,
			// day D at 43200 s in UTC becomes day D at 43200 s in UT1.
			return new JulianDate(time.getDay(), time.getSecondsOfDay(), to);
		}

		/** Converts time between International Atomic Time and Universal Time 1. */
		@Nonnull
		public final JulianDate taiToUt1(@Nonnull JulianDate time, TimeStandard to)
		{
			// The UT1 target is handed straight to the TAI to UTC routine, so no separate UT1
			// offset is applied.
			return ConvertUtcAndTai.taiToUtc(time, to);
		}

		/** Tries to convert International Atomic Time to Universal Time 1. */
		public final boolean tryTaiToUt1(@Nonnull JulianDate time, TimeStandard to, @Nonnull JulianDate[] result)
		{
			// This is the non-throwing form of taiToUt1: the same delegation to the TAI to UTC
			// routine, reporting success and returning the value through the result array.
			return ConvertUtcAndTai.tryTaiToUtc(time, to, result);
		}
	}

	/**
	 * This class is the target of the placeholder callbacks used when default Earth orientation
	 * parameters are disabled, and isConversionDefined checks for its type.
	 */
	private static class ExceptionConversionCallback
	{
		private String m_message;

		public ExceptionConversionCallback(String message)
		{
			m_message = message;
		}

		/** Exception callback which throws the specified error message. */
		@Nonnull
		public final JulianDate convert(@Nonnull JulianDate time, TimeStandard to)
		{
			// Both arguments are ignored, so every call throws no matter which time is passed.
			throw new IllegalStateException(m_message);
		}
	}
}
