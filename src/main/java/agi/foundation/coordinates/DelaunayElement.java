package agi.foundation.coordinates;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/**
 * Identifies the individual elements of a set of {@link DelaunayElements}.
 */
public enum DelaunayElement implements Enumeration {
	/**
	 * Angular momentum.
	 */
	ANGULAR_MOMENTUM(0),
	
	/**
	 * Angular momentum along Z.
	 */
	ANGULAR_MOMENTUM_ALONG_Z(1),
	
	/**
	 * Argument of periapsis.
	 */
	ARGUMENT_OF_PERIAPSIS(2), 
	
	/**
	 * Mean anomaly.
	 */
	MEAN_ANOMALY(3),
	
	/**
	 * Right ascension of the ascending node.
	 */
	RIGHT_ASCENSION_OF_ASCENDING_NODE(4), 
	
	/**
	 * Square root gravity semimajor axis.
	 */
	SQUARE_ROOT_GRAVITY_SEMIMAJOR_AXIS(5);
	
	/**
	 * Creates a new {@link DelaunayElement} representing the given value.
	 * @param value The numeric value to be encapsulated.
	 */
	DelaunayElement(int value) {
		// Each value must match the case for it in getFromValue. The values run from 0 to 5 with
		// no gaps.
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
	
	/**
	 * Converts an integer to an enumeration value.
	 * @param value An integer representing the enumeration.
	 * @return The enumeration value corresponding to the integer.
	 */
	@Nonnull
	public static DelaunayElement getFromValue(int value) {
		switch (value) {
			case 0:
				return ANGULAR_MOMENTUM;
	
			case 1:
				return ANGULAR_MOMENTUM_ALONG_Z;
	
			case 2:
				return ARGUMENT_OF_PERIAPSIS;
	
			case 3:
				return MEAN_ANOMALY;
	
			case 4:
				return RIGHT_ASCENSION_OF_ASCENDING_NODE;
	
			case 5:
				return SQUARE_ROOT_GRAVITY_SEMIMAJOR_AXIS;
	
			default:
				// Values outside 0 to 5 throw; there is no fallback constant.
				throw new IllegalArgumentException("Undefined enum value.");
		}
	}
	
	/**
	 * Gets the default value.
	 */
	@Nonnull
	public static DelaunayElement getDefault() {
		// This is the constant whose value is 0.
		return ANGULAR_MOMENTUM;
	}
	
	private final int value;
}
