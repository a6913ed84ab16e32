/*
 * Abstract base for surface figures; adds nothing to Figure itself.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.geometry.shapes.Figure;

@Internal
public abstract class Surface extends Figure
{
}
