package agi.foundation.numericalmethods.advanced;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * The abstract base class for interpolation evaluators.
 * See a particular implementation (e.g. LagrangeAlgorithm) for details.
 *
 */
public abstract class Interpolator implements IEvaluator
{
  @Nonnull
  private EvaluatorGroup m_group;

  protected Interpolator(@Nonnull EvaluatorGroup group)
  {
    if (group == null)
    {
      throw new ArgumentNullException("group");
    }

    // Every construction validates the core component license before the group is stored.
    ComponentLibrary.getCore().validateLicense();

    m_group = group;
  }

  /**
   * Cloning Constructor
   *
   * @param existingInstance Instance we are cloning.
   * @param context Information about the overall cloning process.
   *
   * @exception ArgumentNullException existingInstance is null.
   * @exception ArgumentNullException context is null.
   */
  protected Interpolator(@Nonnull Interpolator existingInstance, @Nonnull CopyContext context)
  {
    if (existingInstance == null)
    {
      throw new ArgumentNullException("existingInstance");
    }
    if (context == null)
    {
      throw new ArgumentNullException("context");
    }

    // Registers the mapping before anything is copied, so references back to the existing instance
    // resolve to this copy.
    context.addObjectMapping(existingInstance, this);

    // The group is shared with the original, not copied.
    m_group = existingInstance.m_group;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public abstract void updateEvaluatorReferences(CopyContext context);

  /**
   * {@inheritDoc}
   */
  @Override
  public abstract Object clone(CopyContext context);

  /**
   * Disposes of this object.
   */
  @Override
  public final void dispose()
  {
    dispose(true);
  }

  /**
   * Disposes of the <see cref="Interpolator"/> object's resources.
   *
   * @param disposing true to dispose of both managed and unmanaged resources; otherwise, false to normally clean up within managed objects.
   */
  protected abstract void dispose(boolean disposing);

  /**
   * {@inheritDoc}
   */
  @Override
  public abstract TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection initial);

  /**
   * {@inheritDoc}
   */
  @Override
  public abstract boolean isAvailable(@Nonnull JulianDate time);

  /**
   * {@inheritDoc}
   */
  @Override
  public abstract boolean getIsThreadSafe();

  /**
   * Gets an EvaluatorGroup instance that defines the scope of lifetimes for this evaluator.
   * @return The group that was passed in to the Interpolator constructor.
   *
   */
  @Override
  public final EvaluatorGroup getGroup()
  {
    return m_group;
  }

  /**
   * Gets the wrapper that should be used in client code when calling methods on this evaluator.
   * The proper usage is to use the returned IEvaluator for all operations.
   * For instance:
   *
   * <blockquote><pre>
   * //proper way to use X to access X's properties (if any) and methods.
   * myObject.getX().getCachingWrapper().getProperty;
   * myObject.getX().getCachingWrapper().doMethod;
   * </pre></blockquote>
   *
   * @return The IEvaluator instance to use when you want best performance.
   * This returns this class instance itself.
   *
   */
  @Override
  public final IEvaluator getCachingWrapper()
  {
    return this;
  }

  /**
   * interpolationDegree and sourceDataDegree are the output degree and the number of stored
   * derivative orders; subclasses turn them into a point count.
   */
  public abstract int getRequiredDataPoints(int interpolationDegree, int sourceDataDegree);

  /**
   * Return the interpolated value of the provided time using the provided data.
   *
   * @param dependentVariableValue The time in Julian days to use as the value from which to derive the
   *        interpolated value.
   * @param independentVariables An array of the continuous independent variables to interpolate the dependent variables for.  Values in this array must be increasing.
   * @param dependentVariables An array containing the discreet values of the dependent variables.
   * @param independentVariableCount The number of elements the independent variables have.
   * @param dependentVariableValueCount The number of values the dependent variables have (not including the corresponding rate values, if any).
   * @param dependentVariableRateCount The number of time derivative values each dependent variable value has.
   * @return A one-dimensional double array the contains the array of interpolated values followed by the interpolated values of its derivatives (if any).
   */
  @Nonnull
  public final double[] interpolate(double dependentVariableValue, @Nonnull double[] independentVariables, @Nonnull double[] dependentVariables, int independentVariableCount, int dependentVariableValueCount, int dependentVariableRateCount)
  {
    if (independentVariables == null)
    {
      throw new ArgumentNullException("xTable");
    }
    // Interpolates over the whole table: start at 0 and count every independent value.
    return interpolate(dependentVariableValue, independentVariables, dependentVariables, independentVariableCount, dependentVariableValueCount, dependentVariableRateCount, 0, independentVariables.length);
  }

  /**
   * Return the interpolated value of the provided time using the provided data.
   *
   * @param dependentVariableValue The time in Julian days to use as the value from which to derive the
   *        interpolated value.
   * @param independentVariables An array of the continuous independent variables to interpolate the dependent variables for.  This list must be increasing (for all values of indices).
   * @param dependentVariables An array containing the discreet values of the dependent variables.
   * @param independentVariableCount The number of elements the independent variables have.
   * @param dependentVariableValueCount The number of values the dependent variables have (not including the corresponding rate values, if any).
   * @param dependentVariableRateCount The number of rate values each dependent variable value has.
   * @param startPointIndex The starting point of the independentVariables array to consider when determining the appropriate independent variables.
   * @param pointCount The number of points of the independentVariables array to consider when determining the appropriate independent variables.
   * @return A one-dimensional double array the contains the array of interpolated values followed by the interpolated values of its derivatives (if any).
   */
  @Nonnull
  public abstract double[] interpolate(double dependentVariableValue, @Nonnull double[] independentVariables, @Nonnull double[] dependentVariables, int independentVariableCount, int dependentVariableValueCount, int dependentVariableRateCount, int startPointIndex, int pointCount);

  /**
   * Return the interpolated value of the provided time using the provided data.
   *
   * @param dependentVariableValue The time in Julian days to use as the value from which to derive the
   *        interpolated value.
   * @param independentVariables An array of the independent continuous variables in array form to interpolate the value
   *   for the dependent variable given by <i>dependentVariableValue</i>.
   * @param dependentVariables An array containing the discreet values of the dependent variables.
   * @param independentOrder The order of the resulting polynomial with respect to time, that is zero if only the raw
   *   data values are used.
   * @param valueSize The number of elements the independent variables and various rates.
   * @param dependentOrder The order of the resulting polynomial with respect to the values of the dependent variables, that is
   *   zero if no rate (or time derivative) values of the dependent variables are used.
   * @param outputDegree The degree of output (with respect to time) values: 0 = position, 1 = velocity, 2 = acceleration, etc.
   * @return A one-dimensional double array that contains the array of interpolated values followed by the interpolated values of each
   *   its derivatives, if any.
   */
  @Nonnull
  public final double[] interpolateWithDegree(double dependentVariableValue, @Nonnull double[] independentVariables, @Nonnull double[] dependentVariables, int independentOrder, int valueSize, int dependentOrder, int outputDegree)
  {
    if (independentVariables == null)
    {
      throw new ArgumentNullException("xTable");
    }
    if (dependentVariables == null)
    {
      throw new ArgumentNullException("yTable");
    }

    // Needs independentVariables sorted ascending; a miss returns the complement of the insertion
    // index.
    int currentIndex = ArrayHelper.binarySearch(independentVariables, dependentVariableValue);

    boolean currentIndexIsValid = currentIndex >= 0;
    if (!currentIndexIsValid)
    {
      // The time value was not found, so take the closest index.
      // This was turned into an insertion index, so take the complement to get the exact index.
      currentIndex = ~currentIndex;

      // If the current index was larger than the largest index then our value is associated with the largest index.
      if (currentIndex >= independentVariables.length)
      {
        // Beyond the last value, anchor on the last point.
        currentIndex = independentVariables.length - 1;
      }
    }
    else if (outputDegree <= dependentOrder)
    {
      // The value is an exact data point and the requested derivatives are available in the data.
      double[] retVal = new double[(1 + outputDegree) * valueSize];
      // Compute the starting index of the data at the exact point specified.
      int dvIndex = valueSize * (1 + dependentOrder) * currentIndex;
      for (int d = 0; d <= outputDegree; d++)
      {
        // Loop over each order of derivative so we don't mix up values between the different orders or derivatives desired.
        for (int v = 0; v < valueSize; v++)
        {
          retVal[d * valueSize + v] = dependentVariables[dvIndex + d * valueSize + v];
        }
      }
      return retVal;
    }

    // Start search with the minimum index
    int startIndex = 0;
    int endIndex = independentVariables.length - 1;
    // Span between the first and last point used, one less than the point count.
    int pointsRequired = getRequiredDataPoints(independentOrder, dependentOrder) - 1;

    // If there is enough data around to accommodate the number of points required, cut down the interval to use the required number of points.
    if ((endIndex - startIndex + 1) >= (pointsRequired + 1))
    {
      // The available interval is larger than the required.
      // We need to make sure our interval has the correct range
      // and, even a little more importantly, uses a prudent balance of
      // points before and after the interesting value.
      // Given that we have the 0-index for our interval (currentIndex),
      // we will subtract 1 as we want to split points evenly to
      // the left and right of it.  How the spillage works out
      // really doesn't matter, either way we will end up using the
      // right number of points ( pointsRequired ).
      startIndex = (currentIndex - (pointsRequired / 2)) - 1;

      // Check that we are within bounds.
      if (startIndex < 0)
      {
        startIndex = 0;
      }

      // Compute endIndex from preliminary calculation.
      endIndex = startIndex + pointsRequired;

      // If the we ran out the right range, adjust it back to the left
      if (endIndex > (independentVariables.length - 1))
      {
        endIndex = independentVariables.length - 1;
        // Shifts the window left while keeping its width of pointsRequired + 1.
        startIndex = endIndex - pointsRequired;

        if (startIndex < 0)
        {
          startIndex = 0;
        }
      }
    }

    // valueSize, dependentOrder and outputDegree become the variable count, derivative count and
    // output rate count; with too little data the whole table is used.
    return interpolate(dependentVariableValue, independentVariables, dependentVariables, valueSize, dependentOrder, outputDegree, startIndex, (endIndex - startIndex) + 1);
  }
}
