package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.Enumeration;
import agi.foundation.compatibility.annotations.Internal;

import javax.annotation.Nonnull;

/**
 * Indicates whether the boundary of the sensor projection lies on the surface or in space.
 */

@Deprecated
@Internal
public enum SensorProjectionBoundaryType implements Enumeration {
	/** 
	 * The boundary is on the surface  
	 */
	SURFACE(0),

	/** 
	 * The boundary is in space.  
	 */
	SPACE(1);

	/**
	 * Suppresses the warning about the getFromValue parameter sharing this field's name.
	 */
	@SuppressWarnings("hiding")
	private final int value;

	private SensorProjectionBoundaryType(int val) {
		value = val;
	}

	/** 
	 * Gets an integer representation of this enumerated type.  
	 */
	@Override
	public int getValue() {
		return value;
	}

	/** 
	 * Returns a value of the enumerated type given an integer value.
	 * @param value
	 *        The integer value to convert.
	 * @return A value of the enumerated type.
	 */
	@Nonnull
	public static SensorProjectionBoundaryType getFromValue(int value) {
		// Inverse of getValue. Any integer other than 0 or 1 throws IllegalArgumentException.
		switch (value) {
		case 0:
			return SURFACE;
		case 1:
			return SPACE;
		default:
			throw new IllegalArgumentException("Undefined enum value.");
		}
	}

	/** 
	 * Gets the default value of the enumerated type.  
	 */
	@Nonnull
	public static SensorProjectionBoundaryType getDefault() {
		// The default is the constant whose value is 0.
		return SURFACE;
	}
}
