package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/** Represents vector differentiator.
 * <p>
 * Derivatives of the differentiated vector are computed numerically using centered
 * finite differences.
 * </p>
 */
public class VectorDifferentiator extends Vector
{
  /**
   * m_increment is the step h in seconds. Samples are taken at t - h, t and t + h.
   */
  private double m_increment;
  private Vector m_vector;
  private int m_derivativeToCompute;

  /// <summary>
  /// Initializes a new instance of the <see cref="VectorDifferentiator"/> class.
  /// </summary>
  public VectorDifferentiator()
  {
    // Increment stays 0 and the vector null, so getEvaluator throws until both are set.
    this.m_derivativeToCompute = 0;
  }

  /// <summary>
  /// Initializes a new instance of the <see cref="VectorDifferentiator"/> class with a derivative to compute of 0.
  /// </summary>
  /// <param name="differentiatedVector">The underlying vector on which the derivative will be computed.</param>
  /// <param name="increment">The number, in seconds, on which to center the numerical differentiation.</param>
  public VectorDifferentiator(final Vector differentiatedVector, final double increment)
  {
    this(differentiatedVector, increment, 0);
  }

  /// <summary>
  /// Initializes a new instance of the <see cref="VectorDifferentiator"/> class.
  /// </summary>
  /// <param name="differentiatedVector">The underlying vector on which the derivative will be computed.</param>
  /// <param name="increment">The number, in seconds, on which to center the numerical differentiation.</param>
  /// <param name="derivativeToCompute">The order of the first derivative to compute numerically; lower orders are
  /// taken from the differentiated vector. If this value is 0, numerical differentiation starts above the highest
  /// order the differentiated vector provides.</param>
  public VectorDifferentiator(final Vector differentiatedVector, final double increment, final int derivativeToCompute)
  {
    this.m_derivativeToCompute = derivativeToCompute;
    this.m_vector = differentiatedVector;
    this.m_increment = increment;
  }

  /// <summary>
  /// Copy constructor used for cloning.
  /// </summary>
  protected VectorDifferentiator(@Nonnull final VectorDifferentiator source, @Nonnull CopyContext context)
  {
    super(source, context);
    this.m_derivativeToCompute = source.m_derivativeToCompute;
    this.m_increment = source.m_increment;
    this.m_vector = context.updateReference(source.m_vector);
  }

  /** Creates a new {@link VectorDifferentiator} instance that is the same as this instance.
   * @param context The {@link CopyContext} for replacing references to other objects during the copy operation.
   * @return The new {@link VectorDifferentiator} instance
   */
  @Override
  public Object clone(CopyContext context)
  {
    return new VectorDifferentiator(this, context);
  }

  /// <summary>
  /// Returns a value indicating whether another object, <paramref name="other"/>, has the same definition as this object.
  /// </summary>
  @Override
  protected final boolean checkForSameDefinition(Vector other)
  {
    VectorDifferentiator o = other instanceof VectorDifferentiator ? (VectorDifferentiator)other : null;
    // Shared fields are compared here. The overload then lets a subclass add its own checks.
    return o != null
      && areSameDefinition(m_vector, o.m_vector)
      && areSameDefinition(m_increment, o.m_increment)
      && areSameDefinition(m_derivativeToCompute, o.m_derivativeToCompute)
      && checkForSameDefinition(o);
  }

  /// <summary>
  /// Returns a value indicating whether another object, <paramref name="other"/>, has the same definition as this object.
  /// </summary>
  protected boolean checkForSameDefinition(VectorDifferentiator other)
  {
    // Requires the exact class. A subclass that does not override this overload never matches
    // anything, not even an identical copy of itself.
    return other != null
      && other.getClass() == VectorDifferentiator.class;
  }

  /**
   * Computes a number that represents the current state of this object.
   * This number may vary over time if this object is modified in place.
   * It is used to accelerate equality checks.
   */
  @Override
  protected int computeCurrentDefinitionHashCode()
  {
    return HashCode.combine(
      -850300261,
      super.computeCurrentDefinitionHashCode(),
      DefinitionalObject.getDefinitionHashCode(m_vector),
      getDefinitionHashCode(m_derivativeToCompute),
      getDefinitionHashCode(m_increment));
  }

  /// <summary>
  /// Gets all non-collection dependencies, including those from base classes.
  /// </summary>
  @Override
  public void enumerateDependencies(DependencyEnumerator enumerator)
  {
    super.enumerateDependencies(enumerator);
    enumerator.enumerate(m_vector);
  }

  /**
   * Gets or sets the <see cref="Vector"/> that will be differentiated.
   */
  public final Vector getDifferentiatedVector()
  {
    return this.m_vector;
  }

  /**
   * @see #getDifferentiatedVector
   */
  public final void setDifferentiatedVector(Vector value)
  {
    throwIfFrozen();
    this.m_vector = value;
  }

  /**
   * Gets or sets The amount, in seconds, on which to center the differentiation.
   */
  public final double getIncrement()
  {
    return this.m_increment;
  }

  /**
   * @see #getIncrement
   */
  public final void setIncrement(double value)
  {
    throwIfFrozen();
    this.m_increment = value;
  }

  /**
   * Gets or sets the order of the first derivative to compute numerically; lower orders are taken from
   * the given <see cref="Vector"/>. If this value is 0, numerical differentiation starts above the highest
   * order the given <see cref="Vector"/> provides.
   */
  public final int getDerivativeToCompute()
  {
    return this.m_derivativeToCompute;
  }

  /**
   * @see #getDerivativeToCompute
   * 
   * @param value The value to set.
   */
  public final void setDerivativeToCompute(int value)
  {
    throwIfFrozen();
    this.m_derivativeToCompute = value;
  }

  /// <summary>
  /// Creates an evaluator that can calculate the value of this <see cref="Vector"/> for a given
  /// <see cref="JulianDate"/>.
  /// </summary>
  /// <param name="group">The <see cref="EvaluatorGroup"/> to which dependent vector and point evaluators
  /// will be added. Must not be null.</param>
  /// <returns>The evaluator.</returns>
  @Override
  public VectorEvaluator getEvaluator(EvaluatorGroup group)
  {
    if (group == null)
    {
      throw new ArgumentNullException("group");
    }

    // Zero would divide by zero in both differences. A negative h is accepted and gives the same
    // results, because swapping the two samples and flipping the sign of h cancel out.
    PropertyInvalidException.validateNonZero(getIncrement(), "Increment", Localization.getDifferentiatorIncrementInvalid());
    PropertyInvalidException.validateNonNull(getDifferentiatedVector(), "DifferentiatedVector");
    // 0 is allowed and means differencing starts above the highest order the vector supplies.
    PropertyInvalidException.validateNonNegative(getDerivativeToCompute(), "DerivativeToCompute", Localization.getPropertyMustBePositiveOrZero());

    return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class){
      @Override
      public VectorEvaluator invoke(EvaluatorGroup group)
      {
        return VectorDifferentiator.this.createEvaluator(group);
      }
    });
  }

  @Nonnull
  private VectorEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
  {
    VectorEvaluator vectorEvaluator = getDifferentiatedVector().getEvaluator(group);
    return new Evaluator(group, getIncrement(), getDerivativeToCompute(), vectorEvaluator);
  }

  //
  // VectorEvaluator
  //

  private static final class Evaluator extends VectorEvaluator
  {
    /**
     * Copied from the definition at creation, so later changes to the definition do not reach this
     * evaluator.
     */
    private double m_increment;
    private int m_derivativeToCompute;

    private boolean m_isDisposed;
    @Nonnull
    private VectorEvaluator m_vectorEvaluator;

    public Evaluator(@Nonnull EvaluatorGroup group, double increment, int derivativeToCompute, @Nonnull VectorEvaluator vectorEvaluator)       
    {
      super(group);

      if (vectorEvaluator == null)
      {
        throw new ArgumentNullException( "vectorEvaluator");
      }

      m_increment = increment;
      m_derivativeToCompute = derivativeToCompute;
      m_vectorEvaluator = vectorEvaluator;
    }

    /** Helper constructor (used for Clone) */
    private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context)
    {
      super(source, context);
      m_increment = source.m_increment;
      m_derivativeToCompute = source.m_derivativeToCompute;
      // Copied as is, then replaced through the context by updateEvaluatorReferences.
      m_vectorEvaluator = source.m_vectorEvaluator;
      updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext context)
    {
      m_vectorEvaluator = context.updateReference(m_vectorEvaluator);
    }

    @Override
    public Object clone(CopyContext context)
    {
      return new Evaluator(this, context);
    }

    @Override
    protected void dispose(boolean disposing)
    {
      // Closes the vector evaluator at most once. A call with disposing false changes nothing.
      if (!m_isDisposed)
      {
        if (disposing)
        {
          m_isDisposed = true;
          m_vectorEvaluator.close();
        }
      }
    }

    /// <summary>
    /// Gets <see cref="TimeInterval"/>s for all the time intervals over which this quantity will 
    /// return meaningful values. Outside these intervals, this quantity will not provide 
    /// valid values.
    /// </summary>
    /// <param name="result">A TimeIntervalCollection instance to hold the result, 
    /// or null to create a new instance.</param>
    /// <returns> The availability intervals.</returns>
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result)
    {
      return m_vectorEvaluator.getAvailabilityIntervals(result);
    }

    /**
     * Get a value indicating whether data is available at the given JulianDate <c>time</c>.
     *
     * @param time Date being tested.
     * @return <c>true</c> if data is available at the given JulianDate.
     * <c>false</c> if data is not available at the given JulianDate.
     */
    @Override
    public boolean isAvailable(@Nonnull JulianDate time)
    {
      return m_vectorEvaluator.isAvailable(time);
    }

    /**
     * Gets a value indicating whether the quantity varies over time.
     *
     * @return <c>true</c> if the quantity varies over time; <c>false</c> otherwise.
     */
    @Override
    public boolean getIsTimeVarying()
    {
      return m_vectorEvaluator.getIsTimeVarying();
    }

    /**
     * Gets a value indicating whether the evaluator is thread safe and can be called 
     * concurrently from multiple threads.
     * 
     * @return <c>true</c> If the evaluator is thread safe; <c>false</c> otherwise.
     */
    @Override
    public boolean getIsThreadSafe()
    {
      return m_vectorEvaluator.getIsThreadSafe();
    }

    /**
     * Computes the value of this instance at the given time.
     *
     * @param time JulianDate to use when computing the quantity.
     * @return The computed value.
     */
    @Override
    @Nonnull
    public Cartesian evaluate(@Nonnull JulianDate time)
    {
      // Order 0 always comes from the differentiated vector, so the value alone needs no sampling.
      return m_vectorEvaluator.evaluate(time);
    }
 
    /**
     * Computes one or more (time) derivatives of this instance at the given time.
     *
     * @param time JulianDate to use when computing the value.
     * @param desiredDerivatives Indicates how many derivatives to compute, where 0 indicates that only the value is computed, corresponding to the 0th time derivative;
     * 1 indicates that both value and 1st derivative are computed; 2 indicates all the way to 2nd derivative, etc.
     *
     * @return The value and its time derivatives.
     */
    @Override
    @Nonnull
    public Motion1<Cartesian> evaluate(@Nonnull JulianDate time, int desiredDerivatives)
    {
      // 1st order forward derivative:
      // dg(t)      g(t + ~t) - g(t)
      // ----- = ~ ------------------, where ~t is a finite time difference
      //  dt                ~t
      
      // 1st order backward derivative:
      // dg(t)      g(t) - g(t - ~t)
      // ----- = ~ ------------------, where ~t is a finite time difference
      //  dt                ~t
      
      // 1st order central derivative:
      // dg(t)     g(t + ~t) - g(t - ~t)
      // ----- = ~ ---------------------, where ~t is a finite time difference
      //  dt             2 * ~t

      // 2nd order central derivative:
      // d2g(t)      g(t + ~t) - 2g(t) + g(t - ~t)
      // ------- = ~ -----------------------------, where ~t is a finite time difference
      //   dt2                 ~t * ~t

      int effectiveMaximumDerivative = m_derivativeToCompute == 0 ? Integer.MAX_VALUE : m_derivativeToCompute;
      // With derivativeToCompute 0 the cap is unbounded, so every order the differentiated vector
      // returns is kept.
      Motion1<Cartesian> centerValue = m_vectorEvaluator.evaluate(time, desiredDerivatives);
      // numberOfDerivatives (n) counts the orders taken as is, 0 to n-1, and n is the first order
      // to estimate. Example: derivativeToCompute 1 and a vector returning order 2 give n = 1, so
      // orders 1 and 2 are replaced by differences.
      int numberOfDerivatives = Math.min(effectiveMaximumDerivative, centerValue.getOrder() + 1);
      // If no requested order reaches n, the vector's own result is returned unchanged.
      if(desiredDerivatives >= numberOfDerivatives)
      {
        // Only order n-1 is differenced, so the neighbouring samples need no higher order.
        Motion1<Cartesian> backwardValue = m_vectorEvaluator.evaluate(time.addSeconds(-m_increment), numberOfDerivatives - 1);
        Motion1<Cartesian> forwardValue = m_vectorEvaluator.evaluate(time.addSeconds(m_increment), numberOfDerivatives - 1);

        // A neighbour that returns fewer orders lowers n, so the differenced order exists in all
        // three samples.
        numberOfDerivatives = Math.min(numberOfDerivatives, backwardValue.getOrder() + 1);
        numberOfDerivatives = Math.min(numberOfDerivatives, forwardValue.getOrder() + 1);

        // At most two orders are added above the ones taken, so the result can hold fewer orders
        // than desiredDerivatives. Example: desiredDerivatives 5 with n = 1 gives min(5, 2) = 2,
        // so orders 0, 1 and 2 are returned.
        int numberOfValues = Math.min(desiredDerivatives, numberOfDerivatives + 1);
        Cartesian[] results = new Cartesian[numberOfValues + 1];
        for (int i = 0; i < numberOfValues + 1; ++i)
        {
          results[i] = new Cartesian();
        }

        for (int i = 0; i < numberOfDerivatives; ++i)
        {
          results[i] = centerValue.get(i);
        }

        // A central difference of order n-1 gives order n: (forward - backward) / 2 / h.
        results[numberOfDerivatives] = Cartesian.divide(Cartesian.divide(Cartesian.subtract(forwardValue.get(numberOfDerivatives - 1), backwardValue.get(numberOfDerivatives - 1)), 2.0), m_increment);

        numberOfDerivatives++;
        // There is room for a second difference only when desiredDerivatives exceeds the original
        // n.
        if (numberOfDerivatives < results.length)
        {
          // The second central difference, (backward - 2 * center + forward) / h / h, is taken on
          // order numberOfDerivatives - 2. That is the same order differenced above, one step
          // lower after the increment.
          results[numberOfDerivatives] = Cartesian.divide(Cartesian.divide(Cartesian.add(Cartesian.subtract(backwardValue.get(numberOfDerivatives - 2), Cartesian.multiply(2.0, centerValue.get(numberOfDerivatives - 2))), forwardValue.get(numberOfDerivatives - 2)), m_increment), m_increment);
        }

        return new Motion1<Cartesian>(results);
      }

      return centerValue;
    }

    @Override
    public TimeIntervalCollection1<Axes> getDefinedInIntervals()
    {
      // Derivatives stay in the differentiated vector's axes.
      return m_vectorEvaluator.getDefinedInIntervals();
    }
  }
}
