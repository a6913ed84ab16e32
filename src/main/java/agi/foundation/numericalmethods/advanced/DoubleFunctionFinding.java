package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.annotations.Internal;

/// <summary>
/// Base class for all of the fundamental events found while exploring a double function.
/// </summary>
public abstract class DoubleFunctionFinding
{
    /// <summary>
    /// Vector the event to all event handlers in the chain.
    /// </summary>
    @Deprecated
    @Internal
    public abstract void raise();
}
