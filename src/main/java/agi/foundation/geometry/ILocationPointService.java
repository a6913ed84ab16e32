package agi.foundation.geometry;

/**
 * A service interface for an object to represent its location.
 */
public interface ILocationPointService {
    /**
     * Gets the location of the object.
     *
     * @return The location of the object.
     */
    Point getLocationPoint();
}
