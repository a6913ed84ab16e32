package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.DoubleFunctionDetails;
import agi.foundation.numericalmethods.DoubleFunctionExplorer;
import agi.foundation.numericalmethods.ExtremumType;

import javax.annotation.Nonnull;

/// <summary>
/// Callback that indicates that an extremum of a double double function was identified.
/// </summary>
/// <remarks>
/// This event follows the <see cref="DoubleFunctionExtremumIndicated" /> event for the same extremum.
/// This class exposes the relevant state information from the <see cref="DoubleFunctionExplorer" /> through
/// the <see cref="DoubleFunctionExtremumIndicated" /> associated with it.
/// </remarks>
/// <seealso cref="DoubleFunctionExplorer" />
/// <seealso cref="DoubleFunctionExtremumIndicated" />
public class DoubleFunctionExtremumFound extends DoubleFunctionFinding
{
    /**
     * Constructs a new extremum found object with all of the necessary state information.
     */
    public DoubleFunctionExtremumFound(DoubleFunctionExtremumIndicated myIndication, double myExtremumVariable, double myExtremumValue)
    {
        // Explorer, function, extremum type and endpoint flag are all read through the indication,
        // so it must not be null for those getters.
        m_indication = myIndication;
        // The variable and value are exactly what the caller supplies and may differ from the
        // indication's middle sample.
        m_extremumVariable = myExtremumVariable;
        m_extremumValue = myExtremumValue;
    }

    /**
     * Gets the explorer instance that detected the extremum.
     */
    public final DoubleFunctionExplorer getExplorer()
    {
        return m_indication.getExplorer();
    }

    /**
     * Gets the <see cref="DoubleFunctionDetails"/> descriptor that identifies the function being tested.
     */
    public final DoubleFunctionDetails getFunction()
    {
        return m_indication.getFunction();
    }

    /**
     * Gets the indication that led to this found extremum.
     */
    public final DoubleFunctionExtremumIndicated getIndication()
    {
        return m_indication;
    }

    /**
     * Gets the independent variable at which the extremum was found.
     */
    public final double getExtremumVariable()
    {
        return m_extremumVariable;
    }

    /**
     * Gets the value of the function at the extremum.
     */
    public final double getExtremumValue()
    {
        return m_extremumValue;
    }

    /**
     * Gets the <see cref="ExtremumType" /> - whether it was a maximum or a minimum.
     */
    @Nonnull
    public final ExtremumType getExtremumType()
    {
        return m_indication.getExtremumType();
    }

    /**
     * Gets a flag indicating whether the extremum was found at an endpoint.
     */
    public final boolean getIsEndpointExtremum()
    {
        return m_indication.getIsEndpointExtremum();
    }

    /**
     * Invoked the generation event that notifies observers of a new extremum having been found.
     */
    @Deprecated
    @Internal
    @Override
    public void raise()
    {
        // Notifies the explorer that produced the indication, not one stored on this object.
        getExplorer().onLocalExtremumFound(this);
    }

    private DoubleFunctionExtremumIndicated m_indication;

    private double m_extremumVariable;

    private double m_extremumValue;
}
