/*
 * Holds the two axes paths that reach a shared last axes, with that shared axes dropped from each.
 * AxesTransformerHelper passes the stop chain as forward.
 */
package agi.foundation.geometry;

import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.annotations.Internal;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 Describes a transformation chain.
 */
@Deprecated
@Internal
public class AxesTransformationChain
{
    @Deprecated
    @Internal
    public AxesTransformationChain(@Nonnull AxesTransformerHelper.Chain forward, @Nonnull AxesTransformerHelper.Chain backward)
    {
        // Remove root axes from each chain.
        Forward = ListHelper.getRange(forward, 0, forward.size() - 1);
        // The range keeps every element except the last; a chain [A, B, C] keeps [A, B].
        Backward = ListHelper.getRange(backward, 0, backward.size() - 1);
    }

    public final ArrayList<Axes> Forward;

    public final ArrayList<Axes> Backward;
}
