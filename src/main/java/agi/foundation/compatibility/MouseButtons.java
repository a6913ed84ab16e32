package agi.foundation.compatibility;

import java.util.Collections;
import java.util.EnumSet;

import javax.annotation.Nonnull;

/**
 * Specifies the MouseButtons.
 */
public class MouseButtons
	implements Enumeration
{
	/**
	 * This holds the set of pressed buttons, and an empty set means NONE. No shown path ever adds
	 * Values.NONE.
	 */
	@Nonnull
	private final EnumSet<Values> value;

	/**
	 * The possible values (enum values) for this class.
	 */
	private enum Values
	{
		/**
		 * The left mouse button was pressed.
		 */
		LEFT(0x00100000),

		/**
		 * The middle mouse button was pressed.
		 */
		MIDDLE(0x00400000),

		/**
		 * No mouse button was pressed.
		 */
		NONE(0x00000000),

		/**
		 * The right mouse button was pressed.
		 */
		RIGHT(0x00200000),

		/**
		 * The first XButton was pressed.
		 */
		XBUTTON1(0x00800000),

		/**
		 * The second XButton was pressed.
		 */
		XBUTTON2(0x01000000);

		/**
		 * The value of this enum.
		 */
		private final int value;

		/**
		 * Each button value is a single bit, from 1 << 20 (LEFT) to 1 << 24 (XBUTTON2), so buttons
		 * combine by OR.
		 */
		private Values(int value)
		{
			this.value = value;
		}

		/**
		 * Gets the value of this enum.
		 *
		 * @return The value of this enum.
		 */
		public int getValue()
		{
			return value;
		}

		/**
		 * Gets the instance that is represents the passed value (sensible value).
		 *
		 * @param value The value of the instance searched.
		 *
		 * @return The instance that is represents the passed value.
		 *
		 * @throws IllegalArgumentException When the value could not be mapped to a valid enum instance.
		 */
		@Nonnull
		public static Values getFromValue(int value)
		{
			Values returnValue = null;
			switch (value)
			{
				case 0x00100000:
					returnValue = LEFT;
					break;

				case 0x00400000:
					returnValue = MIDDLE;
					break;

				case 0x00000000:
					returnValue = NONE;
					break;

				case 0x00200000:
					returnValue = RIGHT;
					break;

				case 0x00800000:
					returnValue = XBUTTON1;
					break;

				case 0x01000000:
					returnValue = XBUTTON2;
					break;

				default:
					throw new IllegalArgumentException("Undefined enum value.");
			}

			return returnValue;
		}
	}

	private MouseButtons()
	{
		// Every constructor starts from an empty set. Instances are changed only while being
		// built, so the public constants never change.
		value = EnumSet.noneOf(Values.class);
	}

	/**
	 * The left mouse button was pressed.
	 */
	@Nonnull
	public static final MouseButtons LEFT = new MouseButtons(Values.LEFT);

	/**
	 * The middle mouse button was pressed.
	 */
	@Nonnull
	public static final MouseButtons MIDDLE = new MouseButtons(Values.MIDDLE);

	/**
	 * No mouse button was pressed.
	 */
	@Nonnull
	public static final MouseButtons NONE = new MouseButtons();

	/**
	 * The right mouse button was pressed.
	 */
	@Nonnull
	public static final MouseButtons RIGHT = new MouseButtons(Values.RIGHT);

	/**
	 * The first XButton was pressed.
	 */
	@Nonnull
	public static final MouseButtons XBUTTON1 = new MouseButtons(Values.XBUTTON1);

	/**
	 * The second XButton was pressed.
	 */
	@Nonnull
	public static final MouseButtons XBUTTON2 = new MouseButtons(Values.XBUTTON2);

	/**
	 * Creates a new instance that has the <code>MouseButtons</code>s building the given array
	 * together.
	 *
	 * @param values The array of MouseButtons to be combined.
	 */
	private MouseButtons(@Nonnull MouseButtons... values)
	{
		this();
		// The result is the union of all given sets. Duplicates collapse.
		for (MouseButtons b : values)
		{
			value.addAll(b.value);
		}
	}

	/**
	 * Creates a new instance that has the <code>Values</code>s building the given array
	 * together.
	 *
	 * @param values The array of values to be combined.
	 */
	private MouseButtons(@Nonnull Values... values)
	{
		this();
		Collections.addAll(this.value, values);
	}


	/**
	 * Creates a new instance synthesized from the passed <code>values</code>.
	 *
	 * @param values The array of mouse buttons from which this MouseButtons is synthesized.
	 *
	 * @return A mouse button as the combination of the passed values.
	 */
	@Nonnull
	public static MouseButtons of(@Nonnull MouseButtons... values)
	{
		return new MouseButtons(values);
	}

	/**
	 * a mouse button add operations.
	 *
	 * @param button The mouse button to be added.
	 *
	 * @return A Mousebutton with the passed MouseButton added to itself.
	 */
	@Nonnull
	public MouseButtons add(@Nonnull MouseButtons button)
	{
		return new MouseButtons(this, button);
	}

	/**
	 * a mouse button remove operation.
	 *
	 * @param button The mouse button to be removed.
	 *
	 * @return A MouseButton with the passed MouseButton removed from this one.
	 */
	@Nonnull
	public MouseButtons remove(@Nonnull MouseButtons button)
	{
		MouseButtons returnValue = new MouseButtons();
		returnValue.value.addAll(this.value);
		// Removing a button that is not present has no effect.
		returnValue.value.removeAll(button.value);

		return returnValue;
	}

	/**
	 * Checks if another mouse button is contained in this one.
	 *
	 * @param button The MouseButton that will be checked for containment in this MouseButton.
	 *
	 * @return <code>true</code> if the passed MouseButton is contained in this MouseButton;
	 * otherwise, <code>false</code>.
	 */
	public boolean contains(@Nonnull MouseButtons button)
	{
		// NONE is an empty set, so contains(NONE) is always true.
		return value.containsAll(button.value);
	}

	/**
	 * Gets the value of this enum.
	 *
	 * @return The value of this enum.
	 */
	@Override
	public int getValue()
	{
		// For example, LEFT plus RIGHT gives 0x00100000 | 0x00200000 = 0x00300000, and NONE gives
		// 0.
		int returnValue = 0;
		for(Values v : value)
		{
			returnValue |= v.getValue();
		}

		return returnValue;
	}

	/**
	 * Gets the instance that is represents the passed value (sensible value).
	 *
	 * @param value The value of the instance searched.
	 *
	 * @return The instance that is represents the passed value.
	 *
	 * @throws IllegalArgumentException When the value could not be mapped to a valid enum
	 * instance.
	 */
	@Nonnull
	public static MouseButtons getFromValue(int value)
	{
		MouseButtons returnValue = new MouseButtons();
		// Bits 0 to 24 are scanned. Bits 20 to 24 map to buttons, and any other set bit in this
		// range throws IllegalArgumentException. Bits above 24 are ignored. For example,
		// 0x00300000 yields LEFT and RIGHT, and 0 yields an empty set equal to NONE.
		for (int i = 0; i <= 24; i++)
		{
			int currentValue = 1 << i;
			if ((value & currentValue) != 0)
			{
				returnValue.value.add(Values.getFromValue(currentValue));
			}
		}

		return returnValue;
	}

	/**
	 * Returns an array of all possible values for this enum.
	 *
	 * @return an array of all possible values for this enum.
	 */
	@Nonnull
	public static MouseButtons[] values()
	{
		// A new array is returned on each call, so changing it does not affect the constants.
		return new MouseButtons[]
		{
			LEFT, MIDDLE, NONE, RIGHT, XBUTTON1, XBUTTON2
		};
	}

	/**
	 * Returns the default enum value, which is NONE.
	 *
	 * @return The default enum value.
	 */
	@Nonnull
	public static MouseButtons getDefault()
	{
		return NONE;
	}

	/**
	 * Returns a string which represents this enum.
	 *
	 * @return A string which represents this enum.
	 */
	@Override
	public String toString()
	{
		// This prints the set contents, for example [LEFT, RIGHT], and NONE prints [].
		return value.toString();
	}

	/**
	 * Determines whether the specified <code>Object</code> is equal to this instance.
	 *
	 * @param obj The <code>Object</code> to compare with this instance.
	 *
	 * @return <code>true</code> if obj is an instance of MouseButtons and is equal to this instance;
	 * otherwise, <code>false</code>.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean returnValue = false;
		if (obj instanceof MouseButtons)
		{
			MouseButtons mouseButton = (MouseButtons)obj;
			// Equality compares set contents, so getFromValue(0) equals NONE even though it is a
			// different instance. Use equals, not ==.
			returnValue = this.value.equals(mouseButton.value);
		}

		return returnValue;
	}

	/**
	 * Serves as a hash function for this type.
	 *
	 * @return A hash code for this instance that is suitable for use in hashing algorithms and data
	 * structures such as a hash table.
	 */
	@Override
	public int hashCode()
	{
		// The hash comes from the same set as equals, which keeps the two consistent.
		return value.hashCode();
	}
}
