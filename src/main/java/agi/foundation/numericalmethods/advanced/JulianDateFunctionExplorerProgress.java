/*
 * Holds one progress snapshot for a search: the explorer, the start and stop of the period, the
 * duration searched so far and a whole-number percentage. All values are fixed by the constructor,
 * and each getter returns the stored value as given.
 */
package agi.foundation.numericalmethods.advanced;

import agi.foundation.numericalmethods.JulianDateFunctionExplorer;
import agi.foundation.time.Duration;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * Arguments for the <see cref="JulianDateFunctionExplorer.OnProgressUpdated"/> event.
 * @see JulianDateFunctionExplorer
 */
public class JulianDateFunctionExplorerProgress
{
  /** Constructor */
  public JulianDateFunctionExplorerProgress(JulianDateFunctionExplorer explorer, @Nonnull JulianDate start, @Nonnull JulianDate stop, @Nonnull Duration complete, int percentComplete)
  {
    m_explorer = explorer;
    m_start = start;
    m_stop = stop;
    m_complete = complete;
    // Stored without any range check, so values below 0 or above 100 pass through unchanged.
    m_percentComplete = percentComplete;
  }

  /** Update source */
  public final JulianDateFunctionExplorer getExplorer()
  {
    return m_explorer;
  }

  /** Start of period to search */
  @Nonnull
  public final JulianDate getStart()
  {
    return m_start;
  }

  /** End of period to search */
  @Nonnull
  public final JulianDate getStop()
  {
    return m_stop;
  }

  /** Period searched so far */
  @Nonnull
  public final Duration getComplete()
  {
    return m_complete;
  }

  /** Percentage complete indicated */
  public final int getPercentComplete()
  {
    return m_percentComplete;
  }

  private JulianDateFunctionExplorer m_explorer;
  @Nonnull
  private JulianDate m_start = new JulianDate();
  @Nonnull
  private JulianDate m_stop = new JulianDate();
  @Nonnull
  private Duration m_complete = new Duration();
  private int m_percentComplete;
}
