package agi.foundation.geometry.shapes;

/** 
 Represents a service that returns a field of view that can change over time.

  <threadsafety static="true" instance="false" />
*/
public interface IDynamicFieldOfViewService {
    /**
     * Returns the field of view volume that changes over time.
     */
    DynamicSensorFieldOfView getFieldOfViewVolume();
}
