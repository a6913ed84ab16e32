/*
 * Typed collection holding the horizons that SensorProjectionBoundary exposes through getHorizons.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.BaseCollection;

public class SensorProjectionHorizonCollection extends BaseCollection<SensorProjectionHorizon> { }
