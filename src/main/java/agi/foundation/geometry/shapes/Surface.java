package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;

/**
 * Represents a two-dimensional (2D) shape.
 */ 

@Deprecated
@Internal
public abstract class Surface extends Figure {
}
