package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.Enumeration;

import javax.annotation.Nonnull;

/** 
 * Type of projection to use for regions of the sensor projection that are not on the surface, in space.
*/
public enum SensorSpaceProjection implements Enumeration {
	/** 
	 * Project to the radius of the ellipsoid.
	 */
	PROJECT_TO_RADIUS(0),

	/** 
	 * Project to the plane.
	 */
	PROJECT_TO_PLANE(1);

	/**
	 * Suppresses the warning about the getFromValue parameter sharing this field's name.
	 */
	@SuppressWarnings("hiding")
	private final int value;
	SensorSpaceProjection(int v) {
		value = v;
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
	public static SensorSpaceProjection getFromValue(int value) {
		// Inverse of getValue. Any integer other than 0 or 1 throws IllegalArgumentException.
		switch (value) {
			case 0:
				return PROJECT_TO_RADIUS;
			case 1:
				return PROJECT_TO_PLANE;
			default:
				throw new IllegalArgumentException("Undefined enum value.");
		}
	}

	/** 
	 * Gets the default value of the enumerated type.  
	 */
	@Nonnull
	public static SensorSpaceProjection getDefault() {
		// Matches the initial value of the space projection type in SensorProjectionOptions.
		return PROJECT_TO_RADIUS;
	}
}
