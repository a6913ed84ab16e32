package agi.foundation.geometry;

/**
 * A service interface that allows updating an object's orientation.
 */
public interface ISetOrientationAxesService {
    /**
     * Sets an object's orientation.
     *
     * @param orientationAxes The new orientation.
     */
    void setOrientationAxes(Axes orientationAxes);
}
