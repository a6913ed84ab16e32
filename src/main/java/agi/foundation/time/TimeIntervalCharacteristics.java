package agi.foundation.time;

import agi.foundation.compatibility.Enumeration;
import agi.foundation.compatibility.annotations.Internal;

import java.util.Collections;
import java.util.EnumSet;

import javax.annotation.Nonnull;

/** Indicates whether the endpoints of a interval are open or closed. */
@Deprecated
@Internal
public class TimeIntervalCharacteristics implements agi.foundation.compatibility.Enumeration
{

	//region DefaultValues

	/** Representing an interval whose endpoints are closed meaning that both its start and stop times are part of it. */
	@Nonnull public static final TimeIntervalCharacteristics CLOSED = new TimeIntervalCharacteristics();

	/** Representing an interval whose stop time is part of it, but whose start time is not. */
	@Nonnull public static final TimeIntervalCharacteristics START_OPEN = new TimeIntervalCharacteristics(Values.START_OPEN);

	/** Representing an interval whose start time is part of it, but whose stop time is not. */
	@Nonnull public static final TimeIntervalCharacteristics STOP_OPEN = new TimeIntervalCharacteristics(Values.STOP_OPEN);

	/** Representing an interval which has no length where the start time is also the stop time. */
	@Nonnull public static final TimeIntervalCharacteristics EMPTY = new TimeIntervalCharacteristics(Values.EMPTY);

	//endregion


	private enum Values implements agi.foundation.compatibility.Enumeration
	{
		/**
		 * The flags are distinct bits, so a combination is their bitwise OR and can be split back
		 * apart. Values.CLOSED is never placed in a set; the outer CLOSED is the empty set.
		 */
		CLOSED(0x0),
		START_OPEN(0x1),
		STOP_OPEN(0x2),
		EMPTY(0x4);

		private final int value;

		Values(int value)
		{
			this.value = value;
		}

		@Override
		public int getValue()
		{
			return value;
		}

		@Nonnull
		public static Values getFromValue(int value)
		{
			// Only exact single flags are accepted. A combined value such as 0x3 throws here.
			switch (value)
			{
				case 0x0:
					return CLOSED;
				case 0x1:
					return START_OPEN;
				case 0x2:
					return STOP_OPEN;
				case 0x4:
					return EMPTY;
			}

			throw new IllegalArgumentException("Undefined enum value.");
		}
	}

	/**
	 * Each instance owns its own set. It is filled only while the instance is being built, so a
	 * returned instance does not change afterwards.
	 */
	@Nonnull private final EnumSet<Values> value = EnumSet.noneOf(Values.class);

	//region Constructors

	/** Initializes a new instance of the TimeIntervalCharacteristics class. */
	private TimeIntervalCharacteristics()
	{
		super();
	}

	/**
	 * Copies the flags of every operand, so the result shares no set with them. No operands give
	 * an empty set, equal to CLOSED.
	 */
	private TimeIntervalCharacteristics(@Nonnull TimeIntervalCharacteristics... characteristicsArray)
	{
		this();
		for (TimeIntervalCharacteristics characteristics : characteristicsArray)
		{
			value.addAll(characteristics.value);
		}
	}

	private TimeIntervalCharacteristics(@Nonnull Values... valuesArray)
	{
		this();
		Collections.addAll(value, valuesArray);
	}

	//endregion

	/// <summary>
	///   Gets the default characteristic flags, which indicate that the interval is closed.
	/// </summary>
	/// <value>The default characteristic flags.</value>
	@Nonnull
	public static TimeIntervalCharacteristics getDefault()
	{
		return CLOSED;
	}

	/** Creates the combination of the given TimeIntervalCharacteristics.
	 @param characteristics Values to combine.
	 @return A new TimeIntervalCharacteristics containing all of the given flags. */
	@Nonnull
	public static TimeIntervalCharacteristics of(@Nonnull TimeIntervalCharacteristics ... characteristics)
	{
		return new TimeIntervalCharacteristics(characteristics);
	}

	/** Add a value to the TimeIntervalCharacteristics.
	 @param characteristics TimeIntervalCharacteristics to add.
	 @return A new TimeIntervalCharacteristics. */
	@Nonnull
	public TimeIntervalCharacteristics add(@Nonnull TimeIntervalCharacteristics characteristics)
	{
		return new TimeIntervalCharacteristics(this, characteristics);
	}

	/** Remove a value from the TimeIntervalCharacteristics.
	 @param characteristics TimeIntervalCharacteristics to remove.
	 @return A new TimeIntervalCharacteristics. */
	@Nonnull
	public TimeIntervalCharacteristics remove(@Nonnull TimeIntervalCharacteristics characteristics)
	{
		// Example: START_OPEN plus STOP_OPEN, removing START_OPEN, leaves STOP_OPEN. Removing
		// CLOSED removes nothing.
		TimeIntervalCharacteristics result = new TimeIntervalCharacteristics();
		result.value.addAll(value);
		result.value.removeAll(characteristics.value);
		return result;
	}

	/**
	 * Gets a value indicating whether this {@link agi.foundation.time.TimeIntervalCharacteristics} contains the specified interval characteristic flag.
	 * @param characteristic The {@link agi.foundation.time.TimeIntervalCharacteristics} flag to check.
	 * @return <c>true</c> if this {@link agi.foundation.time.TimeIntervalCharacteristics} instance contains the specified flag; otherwise, <c>false</c>.
	 */
	public boolean contains(@Nonnull TimeIntervalCharacteristics characteristic)
	{
		// Every flag of the argument must be present, so contains(CLOSED) is always true and a
		// combined argument needs all of its flags.
		return value.containsAll(characteristic.value);
	}

	/**
	 * Gets the numeric value of this flag instance.
	 * @see agi.foundation.time.TimeIntervalCharacteristics#getFromValue(int)
	 */
	@Override
	public int getValue()
	{
		// Example: START_OPEN with EMPTY gives 0x1 | 0x4 = 5; CLOSED gives 0.
		int result = 0;
		for (Values values : value)
		{
			result |= values.getValue();
		}
		return result;
	}

	/**
	 * Gets the {@link agi.foundation.time.TimeIntervalCharacteristics} instance equivalent to the given numeric value.
	 * @see agi.foundation.time.TimeIntervalCharacteristics#getValue()
	 */
	@Nonnull
	public static TimeIntervalCharacteristics getFromValue(int value)
	{
		// Bits above 0x4 are ignored: 0x8 gives an instance equal to CLOSED, and 0x3 gives
		// START_OPEN plus STOP_OPEN, whose getValue returns 3.
		TimeIntervalCharacteristics intervalCharacteristics = new TimeIntervalCharacteristics();
		// Test the three flag bits 0x1, 0x2 and 0x4.
		for (int i = 0; i <= 2; i++)
		{
			int test = 0x1 << i;
			if ((value & test) != 0)
			{
				intervalCharacteristics.value.add(Values.getFromValue(test));
			}
		}

		return intervalCharacteristics;
	}

	/**
	 * Gets the full set of flag values flagged in this {@link agi.foundation.time.TimeIntervalCharacteristics} enumeration type.
	 */
	@Nonnull
	public static TimeIntervalCharacteristics[] values()
	{
		// A new array on each call, so callers may change it without touching the constants.
		return new TimeIntervalCharacteristics[] { CLOSED, START_OPEN, STOP_OPEN, EMPTY };
	}

	//region Methods

	@Override
	public String toString()
	{
		// Prints the flag names, such as [START_OPEN, STOP_OPEN]; CLOSED prints [].
		return value.toString();
	}

	@Override
	public boolean equals(Object other)
	{
		// Equality and hashing use only the flag set, so getFromValue(0) equals CLOSED though it
		// is a different object.
		if (!(other instanceof TimeIntervalCharacteristics))
		{
			return false;
		}
		TimeIntervalCharacteristics otherT = (TimeIntervalCharacteristics) other;
		return value.equals(otherT.value);
	}

	@Override
	public int hashCode()
	{
		return value.hashCode();
	}

	//endregion
}
