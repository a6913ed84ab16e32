package agi.foundation.geometry;

/**
 * A service interface for an object to represent its orientation.
 */
public interface IOrientationAxesService {
    /**
     * Gets the orientation of the object.
     *
     * @return The orientation of the object.
     */
    Axes getOrientationAxes();
}
