package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.BaseCollection;

// A collection of sensor projection boundaries.
public class SensorProjectionBoundaryCollection extends BaseCollection<SensorProjectionBoundary> { }
