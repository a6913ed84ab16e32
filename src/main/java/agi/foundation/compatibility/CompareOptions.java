/*
 * Represents a combinable set of comparison flags, backed by an EnumSet of the private Values
 * enum. Each instance's set is filled only while it is built, so add, remove and of always return
 * new instances and never change this one. getValue packs the set into an int bit mask and
 * getFromValue unpacks one. Equality and hashing follow the set's contents.
 */
package agi.foundation.compatibility;

import java.util.Collections;
import java.util.EnumSet;

import javax.annotation.Nonnull;

/**
 * Defines how the comparison must be performed by methods of the {@link String} class.
 */
@SuppressWarnings("NullableProblems")
public class CompareOptions implements Enumeration
{
	@Nonnull
	public static final CompareOptions NONE = new CompareOptions();

	@Nonnull
	public static final CompareOptions IGNORE_CASE = new CompareOptions(Values.IGNORE_CASE);

	@Nonnull
	public static final CompareOptions ORDINAL = new CompareOptions(Values.ORDINAL);

	@Nonnull
	public static final CompareOptions ORDINAL_IGNORE_CASE = new CompareOptions(Values.ORDINAL_IGNORE_CASE);

	/**
	 * Each constant carries one bit of the packed mask; NONE carries no bit, so it never shows up
	 * in a mask.
	 */
	private enum Values
	{
		// ReSharper disable InconsistentNaming
		NONE(0),
		IGNORE_CASE(1),
		ORDINAL(1 << 30),
		ORDINAL_IGNORE_CASE(1 << 28);
		// ReSharper restore InconsistentNaming

		private final int value;

		Values(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return this.value;
		}

		@Nonnull
		public static Values getFromValue(int value)
		{

			// Only a single defined value maps to a constant; a combined mask such as 3 lands in
			// default and throws.
			switch (value)
			{
				// ReSharper disable IncorrectSwitchIntent
				case 0:
					return NONE;
				case 1:
					return IGNORE_CASE;
				case 1 << 30:
					return ORDINAL;
				case 1 << 28:
					return ORDINAL_IGNORE_CASE;
				default:
					throw new IllegalArgumentException("Undefined enum value.");
				// ReSharper restore IncorrectSwitchIntent
			}
		}
	}

	/**
	 * Initializes a new instance of the {@link CompareOptions} class.
	 */
	private CompareOptions()
	{
		this.value = EnumSet.noneOf(Values.class);
	}

	@Nonnull
	private final EnumSet<Values> value;

	private CompareOptions(@Nonnull CompareOptions... options)
	{
		// Delegating first creates the empty set, which the final field needs before addAll can
		// run.
		this();

		for (CompareOptions option : options)
		{
			this.value.addAll(option.value);
		}
	}

	private CompareOptions(@Nonnull Values... values)
	{
		this();

		Collections.addAll(this.value, values);
	}

	@Nonnull
	public static CompareOptions of(@Nonnull CompareOptions... values)
	{
		return new CompareOptions(values);
	}

	@Nonnull
	public CompareOptions add(@Nonnull CompareOptions other)
	{
		return new CompareOptions(this, other);
	}

	@Nonnull
	public CompareOptions remove(@Nonnull CompareOptions other)
	{
		CompareOptions result = new CompareOptions();
		// The set is copied before the removal so that this instance stays unchanged.
		result.value.addAll(this.value);
		result.value.removeAll(other.value);
		return result;
	}

	public boolean contains(@Nonnull CompareOptions other)
	{
		return this.value.containsAll(other.value);
	}

	@Override
	public int getValue()
	{
		int result = 0;

		// The flag bits are ORed together; for example, {IGNORE_CASE, ORDINAL} gives 1 |
		// 1073741824 = 1073741825.
		for (Values flag : this.value)
		{
			result |= flag.getValue();
		}

		return result;
	}

	@Nonnull
	public static CompareOptions getFromValue(int value)
	{
		CompareOptions result = new CompareOptions();

		// Bits 0 through 30 are tested one at a time, and bit 31 is never examined. A set bit with
		// no defined constant, such as 2, makes Values.getFromValue throw. A value of 0 yields an
		// empty set, which equals NONE.
		for (int i = 0; i <= 30; i++)
		{
			int flag = 1 << i;
			if ((value & flag) != 0)
			{
				result.value.add(Values.getFromValue(flag));
			}
		}

		return result;
	}

	@Nonnull
	public static CompareOptions[] values()
	{
		return new CompareOptions[] { NONE, IGNORE_CASE, ORDINAL, ORDINAL_IGNORE_CASE };
	}

	@Nonnull
	public static CompareOptions getDefault()
	{
		return NONE;
	}

	@Override
	public String toString()
	{
		return this.value.toString();
	}

	@Override
	public boolean equals(Object obj)
	{
		// Because contents are compared, of(IGNORE_CASE) equals the IGNORE_CASE constant.
		if (!(obj instanceof CompareOptions))
		{
			return false;
		}
		CompareOptions other = (CompareOptions)obj;
		return this.value.equals(other.value);
	}

	@Override
	public int hashCode()
	{
		return this.value.hashCode();
	}
}
