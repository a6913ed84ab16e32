package agi.foundation.numericalmethods.advanced;

import agi.foundation.EvaluatorGroup;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * Hermite interpolation by Newton divided differences: each data point is repeated once per value
 * plus once per stored derivative, and a run of repeated points takes its divided difference from
 * the stored derivative.
 */
public class HermitePolynomialApproximation extends InterpolationAlgorithm
{
  public HermitePolynomialApproximation()
  {
  }

  protected HermitePolynomialApproximation(@Nonnull HermitePolynomialApproximation hermitePolynomialApproximation, @Nonnull CopyContext copyContext)
  {
    super(hermitePolynomialApproximation, copyContext);
  }

  @Override
  public Object clone(CopyContext copyContext)
  {
    return new HermitePolynomialApproximation(this, copyContext);
  }

  @Override
  protected final boolean checkForSameDefinition(InterpolationAlgorithm interpolationMethod)
  {
    HermitePolynomialApproximation hermitePolynomialApproximation = interpolationMethod instanceof HermitePolynomialApproximation
                                                                   ? (HermitePolynomialApproximation)interpolationMethod
                                                                   : null;
    return hermitePolynomialApproximation != null && checkForSameDefinition(hermitePolynomialApproximation);
  }

  protected boolean checkForSameDefinition(HermitePolynomialApproximation toCompareTo)
  {
    // Exact class match, so a subclass never compares equal to this class even when it has no
    // extra state.
    return toCompareTo != null && toCompareTo.getClass() == HermitePolynomialApproximation.class;
  }

  @Override
  protected int computeCurrentDefinitionHashCode()
  {
    // Mixes a class-specific constant into the base hash so this algorithm hashes apart from other
    // interpolation algorithms.
    int hashCode = HashCode.combine(18728736, super.computeCurrentDefinitionHashCode());

    return hashCode;
  }

  /**
   * Gets the degree of the polynomial this algorithm will generate.
   * This is with respect to Julian dates, and is not to be confused with the
   * order of the polynomial with respect to the data.
   *
   * @see #getOrderRequired
   *
   */
  @Override
  public int getDegreeRequired()
  {
    return 1;
  }

  /**
   * Gets the order of the data values necessary to fully satisfy the
   * needs of the algorithm.
   *
   * This is not to be confused with the degree of the resultin polynomial
   * (e.g. a cubic, order 3 polynomial))
   *
   * @see #getDegreeRequired
   *
   */
  @Override
  public int getOrderRequired()
  {
    return 0;
  }

  /**
   * Gets an Interpolator instance set up to use this interpolation method.
   *
   * @return An Interpolator instance set up to use this interpolation method.
   *
   *
   * @see #getDegreeRequired
   * @see #getOrderRequired
   */
  @Override
  public Interpolator getInterpolator(EvaluatorGroup evaluatorGroup)
  {
    return new HermiteInterpolator(evaluatorGroup);
  }

  /**
   * Point count needed so that points times (order + 1) conditions reach outputDegree + 1, never
   * fewer than 2. Example: outputDegree 7, order 1 gives ceil(8 / 2) = 4; outputDegree 0, order 0
   * gives 1, raised to 2.
   */
  public static int getRequiredDataPoints(int outputDegree, int order)
  {
    int retVal = Math.max((int)Math.ceil((1 + outputDegree) / ((double)order + 1)), 2);
    return retVal;
  }

  /**
   * Performs interpolation using the Hermit interpolation algorithm.
   *
   *  @param dependentVariable Value of the double to interpolate.
   *
   *  @param independentVariables An array of the independent continuous variables in Double form to interpolate the value
   *   for the dependent variable given by <i>dependentVariable</i>.
   *
   *  @param dependentVariables An array of discreet values of the dependent variable from which a new value for this variable can
   *   be interpolated.
   *   Entries with even indices in this array (with zero as the initial index) correspond to the raw data point,
   *   entries with odd indices correspond to the first derivative data point.
   *
   */
  @Nonnull
  public static double[] interpolate(double dependentVariable, @Nonnull double[] independentVariables, @Nonnull double[] dependentVariables, int independentVariableCount, int dependentVariableValueCount, int dependentVariableRateCount, int startIndex, int indexCount)
  {
    if (independentVariables == null)
    {
      throw new ArgumentNullException("xTable");
    }
    if (dependentVariables == null)
    {
      throw new ArgumentNullException("yTable");
    }
    // Layout: the interpolated values for all variables, then one block of the same size per
    // derivative order.
    double result[] = new double[independentVariableCount * (1 + dependentVariableRateCount)];

    // Each point index appears dependentVariableValueCount + 1 times in a row. Example: startIndex
    // 5, indexCount 2, one derivative gives [5, 5, 6, 6].
    int usedPointIndices[] = new int[indexCount * (1 + dependentVariableValueCount)];

    // Create a list to store a set of the interpolation points used.
    for (int dataIndex = 0; dataIndex < indexCount; dataIndex++)
    {
      for (int dvIndex = 0; dvIndex < dependentVariableValueCount + 1; dvIndex++)
      {
        usedPointIndices[dataIndex * (dependentVariableValueCount + 1) + dvIndex] = startIndex + dataIndex;
      }
    }
    // Each variable gets a triangular table of n(n+1)/2 divided differences, where n is the number
    // of repeated points; n = 4 gives 10 slots per variable.
    double[] coefficientsList = new double[independentVariableCount * usedPointIndices.length * (usedPointIndices.length + 1) / 2];

    // Compute the value coefficients.
    int maxDivisionLevel = fillCoefficientList(coefficientsList, usedPointIndices, independentVariables, dependentVariables,
                                               independentVariableCount, dependentVariableValueCount);

    // Now put the coefficients and the coefficient terms (powers of the dependent variable minus data points)
    // together to compute values for each order and provide the data.
    for (int valueOrder = 0; valueOrder <= Math.min(maxDivisionLevel, dependentVariableRateCount); valueOrder++)
    {
      for (int numCoefficients = valueOrder; numCoefficients <= maxDivisionLevel; numCoefficients++)
      {
        // Term is the valueOrder-th derivative of the Newton basis product (t - x0)...(t -
        // x(k-1)), evaluated at dependentVariable.
        double term = calculateCoefficientTerm(dependentVariable, usedPointIndices, independentVariables, valueOrder, numCoefficients, new ArrayList<Integer>());
        // Start of level k in the triangle, k*n - k(k-1)/2; its first entry is the Newton
        // coefficient. Example: n = 4, k = 2 gives 8 - 1 = 7.
        int coefficientsListEntry = numCoefficients * usedPointIndices.length + numCoefficients * (1 - numCoefficients) / 2;
        for (int varIndex = 0; varIndex < independentVariableCount; varIndex++)
        {
          double currCoefficient = coefficientsList[coefficientsListEntry + varIndex * usedPointIndices.length * (usedPointIndices.length + 1) / 2];
          result[varIndex + valueOrder * independentVariableCount] += currCoefficient * term;
        }
      }
    }

    return result;
  }

  // Note: arrayIndices and values are one-dimensional arrays where the values
  // are arranged in blocks (all the values of the first index of the array, followed
  // by all the values of the second index, etc.) where the block size is the single
  // index size times indexSize.
  private static int fillCoefficientList(@Nonnull double[] result, @Nonnull int[] arrayIndices, @Nonnull double[] independentVariableValues, @Nonnull double[] dependentValues,
                                         int valueSize, int dvRateCount)
  {
    // Per variable, starts at the highest possible level and is lowered when a whole level of
    // differences is zero; the largest level over all variables is returned.
    int result_maxDivisionLevel = 0;
    for (int varIndex = 0; varIndex < valueSize; varIndex++)
    {
      int varMaxDivisionLevel = arrayIndices.length - 1;
      // For the first set of coefficient, just use the values themselves.
      // Divisors are the factorial of the order (e.g. first order is 1, second order is 2 * 1, third order is 3 * 2 * 1)
      int startResultIndex = varIndex * arrayIndices.length * (arrayIndices.length + 1) / 2;
      for (int pointIndex = 0; pointIndex < arrayIndices.length; pointIndex++)
      {
        // dependentValues holds, per point, valueSize values followed by valueSize entries for
        // each stored derivative order.
        result[startResultIndex + pointIndex] = dependentValues[arrayIndices[pointIndex] * valueSize * (1 + dvRateCount) + varIndex];
      }

      for (int orderIndex = 1; orderIndex < arrayIndices.length; orderIndex++)
      {
        int divideResultIndex = 0;
        // Same level-start formula as in interpolate; level 0 holds the n raw values.
        int currentLevelIndex = orderIndex * (1 - orderIndex) / 2 + orderIndex * arrayIndices.length;
        boolean isCoefficientNonZero = false;
        for (int pointIndex = 0; pointIndex < arrayIndices.length - orderIndex; pointIndex++)
        {
          double currentPointValue, currentPointIndVar, endPointValue, endPointIndVar, result_subtraction;

          currentPointIndVar = independentVariableValues[arrayIndices[pointIndex]];
          endPointIndVar = independentVariableValues[arrayIndices[pointIndex + orderIndex]];

          // Equal x values mean a repeated point, so the difference comes from the stored
          // orderIndex-th derivative divided by orderIndex!. Example: a second derivative of 6
          // gives 6 / 2 = 3.
          if (endPointIndVar - currentPointIndVar <= 0)
          {
            currentPointValue = dependentValues[arrayIndices[pointIndex] * valueSize * (1 + dvRateCount) + valueSize * orderIndex + varIndex];
            result[startResultIndex + currentLevelIndex + divideResultIndex] = currentPointValue / (double)factorial(orderIndex);
            divideResultIndex++;
            result_subtraction = currentPointValue;
          }
          else
          {
            // Reads neighbouring entries of level orderIndex - 1, whose start is (k-1)n -
            // (k-1)(k-2)/2.
            currentPointValue = result[startResultIndex + (orderIndex - 1) * (2 - orderIndex) / 2 + arrayIndices.length * (orderIndex - 1) + pointIndex];
            endPointValue = result[startResultIndex + (orderIndex - 1) * (2 - orderIndex) / 2 + arrayIndices.length * (orderIndex - 1) + pointIndex + 1];
            result_subtraction = endPointValue - currentPointValue;
            result[startResultIndex + currentLevelIndex + divideResultIndex] = result_subtraction / (endPointIndVar - currentPointIndVar);
            divideResultIndex++;
          }
          // Tracks whether any difference on this level is nonzero.
          isCoefficientNonZero = isCoefficientNonZero || result_subtraction != 0;
        }
        if (!isCoefficientNonZero)
        {
          varMaxDivisionLevel = orderIndex - 1;
        }
      }
      result_maxDivisionLevel = Math.max(result_maxDivisionLevel, varMaxDivisionLevel);
    }
    return result_maxDivisionLevel;
  }

  /**
   * The array passed as dependentValues supplies the point positions; at the call site it is
   * independentVariables.
   */
  private static double calculateCoefficientTerm(double dependentVariable, @Nonnull int[] arrayIndices, @Nonnull double[] dependentValues, int order, int subCoeffCount, @Nonnull ArrayList<Integer> whichCoefficients)
  {
    double result = 0;

    // Ordered choices of distinct factors to differentiate away give the order-th derivative of
    // the product. Example: two factors, order 1 gives (t - x1) + (t - x0). Cost grows like
    // subCoeffCount!/(subCoeffCount - order)!.
    if (order > 0)
    {
      // The value is the sum of the terms with the various other coefficients canceled out.
      // Get all of those (with order - 1 in the recursive call).
      for (int subCoeff = 0; subCoeff < subCoeffCount; subCoeff++)
      {
        boolean repeatNumber = false;
        for (int existingCoeffIndex = 0; existingCoeffIndex < whichCoefficients.size() && !repeatNumber; existingCoeffIndex++)
        {
          if (subCoeff == whichCoefficients.get(existingCoeffIndex))
          {
            repeatNumber = true;
          }
        }
        if (!repeatNumber)
        {
          whichCoefficients.add(subCoeff);
          result += calculateCoefficientTerm(dependentVariable, arrayIndices, dependentValues, order - 1, subCoeffCount, whichCoefficients);
          // Removing the entry just added restores the list for the caller and for the next
          // sibling choice.
          whichCoefficients.remove(whichCoefficients.size() - 1);
        }
      }
      return result;
    }

    //calculate means multiply all of the other parts of the term (corresponding to other orders of coefficients).
    result = 1;

    // Product of the factors not yet differentiated away; when none remain the result is 1.
    for (int coeff = 0; coeff < subCoeffCount; coeff++)
    {
      boolean exclude = false;

      // If this coefficient shouldn't be canceled out, will include its term.
      for (int existingCoeffIndex = 0; existingCoeffIndex < whichCoefficients.size() && !exclude; existingCoeffIndex++)
      {
        if (coeff == whichCoefficients.get(existingCoeffIndex))
        {
          exclude = true;
        }
      }
      if (!exclude)
      {
        double coeffDataPointValueValue = dependentValues[arrayIndices[coeff]];
        result *= dependentVariable - coeffDataPointValueValue;
      }
    }
    return result;
  }

  /**
   * Returns 1 for 0, 1 and negative input; int overflows above 12!.
   */
  private static int factorial(int input)
  {
    int result = 1;
    for (int i = 2; i <= input; i++)
    {
      result *= i;
    }
    return result;
  }

  /**
   * Stateless apart from the group; all work goes through the static interpolate.
   */
  private static final class HermiteInterpolator extends Interpolator
  {
    public HermiteInterpolator(@Nonnull EvaluatorGroup evaluatorGroup)
    {
      super(evaluatorGroup);
    }

    private HermiteInterpolator(@Nonnull HermiteInterpolator hermite, @Nonnull CopyContext copyContext)
    {
      super(hermite, copyContext);
    }

    /**
     * Holds no evaluator references, so there is nothing to remap.
     */
    @Override
    public void updateEvaluatorReferences(CopyContext copyContext)
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone(CopyContext copyContext)
    {
      return new HermiteInterpolator(this, copyContext);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispose(boolean disposing)
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection initial)
    {
      return initial;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAvailable(@Nonnull JulianDate time)
    {
      return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean getIsThreadSafe()
    {
      // Reported thread-safe because interpolation uses only arguments and locals.
      return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getRequiredDataPoints(int degree, int order)
    {
      return HermitePolynomialApproximation.getRequiredDataPoints(degree, order);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double[] interpolate(double dependentVariable, double[] independentVariables, double[] dependentVariables, int independentVariableCount, int dependentVariableValueCount, int dependentVariableRateCount, int startPointIndex, int pointCount)
    {
      return HermitePolynomialApproximation.interpolate(dependentVariable, independentVariables, dependentVariables, independentVariableCount, dependentVariableValueCount, dependentVariableRateCount, startPointIndex, pointCount);
    }
  }
}
