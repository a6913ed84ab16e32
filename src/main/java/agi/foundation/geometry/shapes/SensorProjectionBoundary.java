package agi.foundation.geometry.shapes;

import agi.foundation.ComponentLibrary;

/**
 * Describes the boundary of a projection.
 * A SensorProjectionBoundary contains a CurveCollection object, which contains Curve segments,
 * a collection of horizons, and a collection of holes.
 */
public class SensorProjectionBoundary {
	/**
	 * All three collections start empty and non-null.
	 */
	public SensorProjectionBoundary() {
		ComponentLibrary.getCore().validateLicense();
		m_boundaryCurveSegments = new CurveCollection();
		m_horizons = new SensorProjectionHorizonCollection();
		m_holes = new SensorProjectionBoundaryCollection();
	}

	/** 
	 * Gets the boundary curve as a Curve object.  
	 * @return The boundary curve. 
	 * If the boundary has no segments, this method returns null. 
	 * If the boundary consists of one segment, that segment is returned. 
	 * If the boundary consists of two or more segments, a new curve of type ComplexCurve containing all segments is created and returned.
	 */
	public final Curve getBoundaryCurve() {
		switch(m_boundaryCurveSegments.size()) {
		case 0:
			return null;
		case 1:
			return m_boundaryCurveSegments.get(0);
		default:
			// A new ComplexCurve is built on every call, so callers should keep the result rather
			// than call repeatedly.
			return new ComplexCurve(m_boundaryCurveSegments);
		}
	}

	/** 
	 * Gets the segments that make up the boundary curve.
	 */
	public final CurveCollection getBoundaryCurveSegments() {
		return m_boundaryCurveSegments;
	}

	private CurveCollection m_boundaryCurveSegments;

	/**
	 * Holes are themselves boundaries and can carry their own horizons and holes.
	 */
	public final SensorProjectionBoundaryCollection getHoles() {
		return m_holes;
	}

	private SensorProjectionBoundaryCollection m_holes;

	/** 
	 * Gets the horizons of this boundary.
	 */
	public final SensorProjectionHorizonCollection getHorizons() {
		return m_horizons;
	}

	private SensorProjectionHorizonCollection m_horizons;
}
