package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.numericalmethods.ExtremumType;
import agi.foundation.numericalmethods.JulianDateFunctionDetails;
import agi.foundation.numericalmethods.JulianDateFunctionExplorer;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * Arguments for the <see cref="JulianDateFunctionExplorer.OnLocalExtremumFound"/> event.
 * @see JulianDateFunctionExplorer
 */
public class JulianDateFunctionExtremumFound extends JulianDateFunctionFinding
{
  /** Constructor */
  public JulianDateFunctionExtremumFound(JulianDateFunctionExtremumIndicated extremumIndicated, @Nonnull JulianDate extremumTime, double extremumValue)
  {
    // Most getters delegate to the indication, so it must be non-null for them to work.
    m_indication = extremumIndicated;
    m_extremumDate = extremumTime;
    m_extremumValue = extremumValue;
  }

  /** Update source */
  public final JulianDateFunctionExplorer getExplorer()
  {
    return m_indication.getExplorer();
  }

  /** Function to evaluate */
  public final JulianDateFunctionDetails getFunction()
  {
    return m_indication.getFunction();
  }

  /** Indication that extremum exists in segment */
  public final JulianDateFunctionExtremumIndicated getIndication()
  {
    return m_indication;
  }

  /** Time when extremum found */
  @Nonnull
  public final JulianDate getExtremumDate()
  {
    return m_extremumDate;
  }

  /** Extremum of function in segment */
  public final double getExtremumValue()
  {
    return m_extremumValue;
  }

  /** Indicates if the extremum is local maximum or local minimum */
  @Nonnull
  public final ExtremumType getExtremumType()
  {
    return m_indication.getExtremumType();
  }

  /** Indicates if the extremum is an endpoint extremum. */
  public final boolean getIsEndpointExtremum()
  {
    return m_indication.getIsEndpointExtremum();
  }

  /**{@inheritDoc}*/
  @Override
  @Deprecated()
  @Internal()
  public void raise()
  {
    // Forwards this finding to the explorer's handler; needs an explorer on the indication.
    getExplorer().onLocalExtremumFound(this);
  }

  private JulianDateFunctionExtremumIndicated m_indication;
  @Nonnull
  private JulianDate m_extremumDate = new JulianDate();
  private double m_extremumValue;
}
