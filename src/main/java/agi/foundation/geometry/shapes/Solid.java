package agi.foundation.geometry.shapes;

import agi.foundation.coordinates.Cartesian;

import javax.annotation.Nonnull;

/**
 * Represents a three-dimensional shape.
 */
public abstract class Solid extends Figure {
	/** 
	 * Determines whether a point is enclosed in a solid.
	 * @param point 
	 *        The Cartesian coordinates of the point.
	 * @return The value true if the point is enclosed in the solid; otherwise, false.
	 */
	public abstract boolean encloses(@Nonnull Cartesian point);

	/** 
	 * The enclosure descriptions for this solid.
	 */
	@Nonnull
	public abstract EnclosureDescriptionCollection getEnclosureDescriptions();
}
