package agi.foundation.coordinates;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Represents one of the x, y or z elements, or the magnitude, of a {@link Cartesian} value.
 * @see Cartesian
 */
public enum CartesianElement implements Enumeration {
	/** The x element. */
	X(0),
	/** The y element. */
	Y(1),
	/** The z element. */
	Z(2),
	/** The magnitude. */
	MAGNITUDE(3);

	private final int value;

	private CartesianElement(final int value) {
		this.value = value;
	}

	/**
	 * These numbers must stay in step with the cases in getFromValue.
	 */
	@Override public int getValue() {
		return value;
	}

	/**
	 * Gets the enumeration value from the given int.
	 * @param value The int value.
	 * @return The enumeration value.
	 */
	@Nonnull public static CartesianElement getFromValue(final int value) {
		switch (value) {
			case 0: return CartesianElement.X;
			case 1: return CartesianElement.Y;
			case 2: return CartesianElement.Z;
			case 3: return CartesianElement.MAGNITUDE;
			// Any int outside 0 to 3 is rejected rather than mapped to a default.
			default: throw new IllegalArgumentException("Undefined enum value.");
		}
	}

	/**
	 * Gets the default value.
	 * @return The default value.
	 */
	@Nonnull public static CartesianElement getDefault() {
		// X is the member whose value is 0.
		return X;
	}
}
