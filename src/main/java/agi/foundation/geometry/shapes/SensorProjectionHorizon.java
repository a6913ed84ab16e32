package agi.foundation.geometry.shapes;

/** 
* Describes the location of a horizon along a sensor projection boundary.
*/
public class SensorProjectionHorizon {
	/** 
	 * Gets or sets the boundary where the horizon belongs.    
	 */
	private SensorProjectionBoundary boundary;

	public final SensorProjectionBoundary getBoundary() {
		return boundary;
	}
	/**
	 * No validation is done here; start and end arc lengths may be set in either order.
	 */
	public final void setBoundary(SensorProjectionBoundary boundary) {
		this.boundary = boundary;
	}


	/** 
	 * Gets or sets the start arc length of the horizon. 
	 */
	private double startArcLength;

	public final double getStartArcLength() {
		return startArcLength;
	}
	public final void setStartArcLength(double startArcLength) {
		this.startArcLength = startArcLength;
	}


	/** 
	 * Gets or sets the end arc length of the horizon.  
	 */
	private double endArcLength;

	public final double getEndArcLength() {
		return endArcLength;
	}
	public final void setEndArcLength(double endArcLength) {
		this.endArcLength = endArcLength;
	}

	/** 
	 * Gets or sets the index of the boundary curve segment of the horizon.  
	 */
	private int boundaryCurveSegmentIndex;

	public final int getBoundaryCurveSegmentIndex() {
		return boundaryCurveSegmentIndex;
	}
	/**
	 * Index into the owning boundary's curve segments; it is not range-checked here.
	 */
	public final void setBoundaryCurveSegmentIndex(int boundaryCurveSegmentIndex) {
		this.boundaryCurveSegmentIndex = boundaryCurveSegmentIndex;
	}


	/** 
	 * Gets or sets the adjacent horizon.  
	 */
	private SensorProjectionHorizon adjacentHorizon;
	public final SensorProjectionHorizon getAdjacentHorizon() {
		return adjacentHorizon;
	}
	/**
	 * The link is one-way: setting it does not set the other horizon's link back.
	 */
	public final void setAdjacentHorizon(SensorProjectionHorizon adjacentHorizon) {
		this.adjacentHorizon = adjacentHorizon;
	}
}
