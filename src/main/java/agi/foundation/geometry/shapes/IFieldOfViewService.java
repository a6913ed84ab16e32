package agi.foundation.geometry.shapes;

/**
 Represents a service that returns a field of view.

  <threadsafety static="true" instance="false" />
*/
public interface IFieldOfViewService {
    /**
     * Returns the field of view volume of this service.
     */
    SensorFieldOfView getFieldOfViewVolume();
}
