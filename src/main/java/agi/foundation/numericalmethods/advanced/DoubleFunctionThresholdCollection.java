package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.BaseCollection;
import agi.foundation.numericalmethods.DoubleFunctionThresholdDetails;

import javax.annotation.Nonnull;

/// <summary>
/// Collection of thresholds to use on the double function to search.
/// </summary>
/// <remarks>
/// This class is a feature to help hide the inner workings of <see cref="DoubleFunctionExplorer"/>.
///
/// This class also provides an <see cref="Add"/> overload that creates the threshold
/// from a value and returns it.
/// </remarks>
/// <seealso cref="DoubleFunctionExplorer"/>
/// <seealso cref="DoubleFunctionDetails"/>
public class DoubleFunctionThresholdCollection extends BaseCollection<DoubleFunctionThresholdDetails>
{
    /// <summary>
    /// Adds a new threshold to the <see cref="DoubleFunctionThresholdCollection"/> and
    /// return it.
    /// </summary>
    @Nonnull
    public final DoubleFunctionThresholdDetails add(double threshold)
    {
        // Added through the base add, so the collection's insertion handling applies. The details
        // are returned so the caller can configure them further.
        DoubleFunctionThresholdDetails newItem = new DoubleFunctionThresholdDetails(threshold);
        add(newItem);
        return newItem;
    }
}
