package agi.foundation.numericalmethods.advanced;

import agi.foundation.infrastructure.IThreadAware;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * An interface for getting the next sample for a given function.
 */
public interface IJulianDateFunctionSampler extends IThreadAware
{
  /**
   * Gets the next sample to explore.
   * 
   * @param lastSample The sample of the function at the "last" parameter.
   * @param next The next parameter to sample.
   * @param previousSample The sample of the function at the "previous" parameter (or the same if there is none).
   * 
   * @return The next sample to evaluate.
   */
  @Nonnull JulianDate getNextSample(@Nonnull JulianDate lastSample, @Nonnull JulianDate next, @Nonnull JulianDate previousSample);
}
