package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;

import javax.annotation.Nonnull;

/**
 * A sphere centred on the origin whose enclosure value is positive inside, zero on the surface and
 * negative outside.
 */
@Deprecated
@Internal
public class Sphere extends PrimitiveSolid {
	/** 
	 * Initializes a new instance of the Sphere class. 
	 * By default, the sphere's radius is zero.
	 */
	public Sphere(){
		// With radius zero only the origin gives zero; every other point is outside.
		this(0.0);
	}

	/** 
	 * Initializes a new instance of the Sphere class.
	 * @param radius 
	 *        The radius of the sphere. 
	 */
	public Sphere(double radius) {
		setRadius(radius);
	}

	/** 
	 * Gets or sets the sphere's radius. 
	 */
	public final double getRadius() {
		return m_radius;
	}

	public final void setRadius(double value) {
		m_radius = value;
		// The square is cached so enclosure needs no multiplication per point. Example: radius 2
		// and point (1,1,1) give 4 - 3 = 1, so the point is inside. A radius of -2 squares to the
		// same 4.
		m_radiusSquared = m_radius * m_radius;
	}
	private double m_radius;
	private double m_radiusSquared;

	/** 
	 * Computes the enclosure value for a given point in the untransformed enclosure coordinate system.
	 * @param point
	 *        The Cartesian coordinates of the point, in the untransformed enclosure coordinate system, for which to compute the enclosure value. 
	 * @return The enclosure value. 
	 * If the point is inside the sphere, the return value is greater than zero.
	 * If the point lies on the sphere, the return value is zero.
	 * If the point is outside the sphere, the return value is less than zero.
	 */
	@Override
	public double enclosure(@Nonnull Cartesian point) {
		// enclosure = R2 - (x2 + y2 + z2).
		return m_radiusSquared - point.getMagnitudeSquared();
	}
}
