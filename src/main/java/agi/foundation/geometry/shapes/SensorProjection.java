package agi.foundation.geometry.shapes;

import agi.foundation.ComponentLibrary;
import agi.foundation.coordinates.KinematicTransformation;

import javax.annotation.Nonnull;

/**
 * Result of projecting a sensor field of view: boundaries on the ellipsoid surface and boundaries
 * in space.
 */
public class SensorProjection {
	/**
	 * Initializes a new instance of the SensorProjection class. 
	 * By default, the ellipsoid-to-sensor transformation is a new KinematicTransformation, and the surface and space
	 * collections are initialized to empty collections.
	 */
	public SensorProjection() {
		this(new SensorProjectionBoundaryCollection(), new SensorProjectionBoundaryCollection());
	}

	/** 
	 * Initializes a new instance of the SensorProjection class.
	 * @param surfaceCollection 
	 *        The collection of boundary descriptions that represent the projection of the sensor on the ellipsoid.
	 * @param spaceBoundaries
	 *        The collection of boundary descriptions that represent the projection of the sensor in space.
	 */
	public SensorProjection(SensorProjectionBoundaryCollection surfaceCollection, SensorProjectionBoundaryCollection spaceBoundaries) {
		// The license check runs on every construction, including through the no-argument
		// constructor.
		ComponentLibrary.getCore().validateLicense();
		// Both collections are stored as given, without copying or null checks.
		m_surfaceBoundaries = surfaceCollection;
		m_spaceBoundaries = spaceBoundaries;
	}

	/** 
	 * Gets or sets the sensor that was projected related to the generated projection.  
	 */
	public final SensorFieldOfView getSensorFieldOfView() {
		return m_sensor;
	}

	public final void setSensorFieldOfView(SensorFieldOfView value) {
		m_sensor = value;
	}
	private SensorFieldOfView m_sensor;

	/**
	 * Gets or sets the transformation from the ellipsoid to the sensor.  
	 */
	@Nonnull
	public final KinematicTransformation getEllipsoidToSensorTransformation() {
		return m_ellipsoidToSensorTransformation;
	}

	public final void setEllipsoidToSensorTransformation(@Nonnull KinematicTransformation value) {
		m_ellipsoidToSensorTransformation = value;
	}
	/**
	 * Starts as a new transformation, so the getter returns null only if null is set.
	 */
	@Nonnull private KinematicTransformation m_ellipsoidToSensorTransformation = new KinematicTransformation();

	/**
	 * Gets or sets the options used in generating the projection.  
	 */
	public final SensorProjectionOptions getProjectionOptions() {
		return m_projectionOptions;
	}

	public final void setProjectionOptions(SensorProjectionOptions value) {
		m_projectionOptions = value;
	}
	/**
	 * Null until set; RectangularPyramid.getProjection sets it from the options it was given.
	 */
	private SensorProjectionOptions m_projectionOptions;

	/**
	 * There is no setter; callers fill the returned collection in place.
	 */
	public final SensorProjectionBoundaryCollection getSurfaceBoundaries() {
		return m_surfaceBoundaries;
	}

	private SensorProjectionBoundaryCollection m_surfaceBoundaries;

	public final SensorProjectionBoundaryCollection getSpaceBoundaries() {
		return m_spaceBoundaries;
	}
	private SensorProjectionBoundaryCollection m_spaceBoundaries;
}
