package agi.foundation.geometry;

import agi.foundation.DataUnavailableException;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/// <summary>
/// Represents a derivative of a <see cref="Point"/>, observed in a given <see cref="ReferenceFrame"/>.
/// </summary>
/// <remarks>This type would not normally be used directly by the user.</remarks>
@Deprecated
@Internal 
public final class VectorDerivativeOfPoint extends Vector
{
  /**
   * The point is observed in m_frame, and m_order picks which of its time derivatives this vector
   * returns: 0 is position, 1 velocity, 2 acceleration.
   */
  private Point m_point;
  private ReferenceFrame m_frame;
  private int m_order;

  /** Creates a new instance of this class.  The <link VectorDerivativeOfPoint.Point, Point>
    * property is initialized to <c>null</c>, the <link VectorDerivativeOfPoint.ReferenceFrame, ReferenceFrame>
    * property to <c>null</c>, and the <link VectorDerivativeOfPoint.Order, Order> property to
    * zero.
    */
  public VectorDerivativeOfPoint()
  {
  }

  /** Creates a new instance of this class and initializes
    * it with the specified property values.
    * @param point The value for the <link VectorDerivativeOfPoint.Point, Point> property.
    * @param referenceFrame The value for the <link VectorDerivativeOfPoint.ReferenceFrame, ReferenceFrame> property.
    * @param order The value for the <link VectorDerivativeOfPoint.Order, Order> property.
    */
  public VectorDerivativeOfPoint(Point point, ReferenceFrame referenceFrame, int order)
  {
    m_point = point;
    m_frame = referenceFrame;
    // Nothing is checked here. Point and frame are validated only when an evaluator is requested,
    // and order is stored as given.
    m_order = order;
  }

  /** Helper constructor (used for Clone) */
  private VectorDerivativeOfPoint(@Nonnull VectorDerivativeOfPoint source, @Nonnull CopyContext context)
  {
    super(source, context);
    // Point and frame go through the copy context so a deep copy can substitute their copies.
    // Order is a plain value and is copied directly.
    m_point = context.updateReference(source.m_point);
    m_frame = context.updateReference(source.m_frame);
    m_order = source.m_order;
  }

  /** Creates a new {@link VectorDerivativeOfPoint} instance that is the same as this instance.
   * @param context The {@link CopyContext} for replacing references to other objects during the copy operation.
   * @return The new {@link VectorDerivativeOfPoint} instance
   */
  @Override
  public Object clone(CopyContext context)
  {
    return new VectorDerivativeOfPoint(this, context);
  }

  /// <summary>
  /// Returns a value indicating whether another object, <paramref name="other"/>, has the same definition as this object.
  /// </summary>
  @Override
  protected boolean checkForSameDefinition(Vector other)
  {
    // Any other type, or null, gives o == null and so false.
    VectorDerivativeOfPoint o = other instanceof VectorDerivativeOfPoint ? (VectorDerivativeOfPoint)other : null;
    return o != null
      && areSameDefinition(m_point, o.m_point)
      && areSameDefinition(m_frame, o.m_frame)
      && areSameDefinition(m_order, o.m_order);
  }

  /**
   * Computes a number that represents the current state of this object.
   * This number may vary over time if this object is modified in place.
   * It is used to accelerate equality checks.
   */
  @Override
  protected int computeCurrentDefinitionHashCode()
  {
    // Mixes in every field that checkForSameDefinition compares, so objects with the same
    // definition hash alike.
    return HashCode.combine(
      -1360811141,
      super.computeCurrentDefinitionHashCode(),
      DefinitionalObject.getDefinitionHashCode(m_point),
      DefinitionalObject.getDefinitionHashCode(m_frame),
      getDefinitionHashCode(m_order));
  }

  /// <summary>
  /// Gets all non-collection dependencies, including those from base classes.
  /// </summary>
  @Override
  public void enumerateDependencies(DependencyEnumerator enumerator)
  {
    // Order is a value, not a dependency, so only the point and frame are enumerated.
    super.enumerateDependencies(enumerator);
    enumerator.enumerate(m_point);
    enumerator.enumerate(m_frame);
  }

  /** Gets or sets the point for which this object represents a derivative.
    * @return The point for which this object represents a derivative.
    */
  public final Point getPoint()
  {
    return this.m_point;
  }

  /**
   * @see #getPoint
   * 
   * @param value The value to set.
   */
  public final void setPoint(Point value)
  {
    // Frozen objects reject changes. The same check guards every setter in this class.
    throwIfFrozen();
    this.m_point = value;
  }

  /**
   * Gets or sets the reference frame in which this object represents a derivative.
   *
   * @return The reference frame in which this object represents a derivative.
   */
  public final ReferenceFrame getReferenceFrame()
  {
    return this.m_frame;
  }

  /**
   * @see #getReferenceFrame
   * 
   * @param value The value to set.
   */
  public final void setReferenceFrame(ReferenceFrame value)
  {
    throwIfFrozen();
    this.m_frame = value;
  }

  /** Gets or sets the order of the derivative this object represents.
    * @return The order of the derivative this object represents.
    */
  public final int getOrder()
  {
    return this.m_order;
  }

  /**
   * @see #getOrder
   * 
   * @param value The value to set.
   */
  public final void setOrder(int value)
  {
    throwIfFrozen();
    this.m_order = value;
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

    // Checked here rather than in createEvaluator, so a missing point or frame fails at the call
    // to getEvaluator itself.
    PropertyInvalidException.validateNonNull(getPoint(), "Point");
    PropertyInvalidException.validateNonNull(getReferenceFrame(), "ReferenceFrame");

    // The string and parameter type match the private createEvaluator(EvaluatorGroup) that invoke
    // forwards to. Keep them in step if that method is renamed.
    return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class){
      @Override
      public VectorEvaluator invoke(EvaluatorGroup group)
      {
        return VectorDerivativeOfPoint.this.createEvaluator(group);
      }
    });
  }

  @Nonnull
  private VectorEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
  {
    // The point is observed in the frame first, so every derivative is relative to that frame. The
    // frame's axes become the axes the result is defined in.
    PointEvaluator pointEvaluator = GeometryTransformer.observePoint(getPoint(), getReferenceFrame(), group);
    return new Evaluator(group, pointEvaluator, getReferenceFrame().getAxes(), getOrder());
  }

  //
  // VectorEvaluator
  //

  private static final class Evaluator extends VectorEvaluator
  {
    /**
     * Shifts the observed point's derivative orders down by m_order: vector order k is point order
     * k + m_order.
     */
    private Axes m_definedIn;
    private int m_order;

    private boolean m_isDisposed;
    @Nonnull
    private PointEvaluator m_pointEvaluator;

    public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull PointEvaluator pointEvaluator, Axes definedIn, int order)       
    {
      super(group);

      if (pointEvaluator == null)
      {
        throw new ArgumentNullException( "pointEvaluator");
      }

      m_pointEvaluator = pointEvaluator;
      m_definedIn = definedIn;
      m_order = order;
    }

    /** Helper constructor (used for Clone) */
    private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context)
    {
      super(source, context);
      // Copied as is, then passed through updateEvaluatorReferences, so the context decides
      // whether the copy shares or replaces the point evaluator.
      m_pointEvaluator = source.m_pointEvaluator;
      m_definedIn = context.updateReference(source.m_definedIn);
      m_order = source.m_order;
      updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext context)
    {
      m_pointEvaluator = context.updateReference(m_pointEvaluator);
    }

    @Override
    public Object clone(CopyContext context)
    {
      return new Evaluator(this, context);
    }

    @Override
    protected void dispose(boolean disposing)
    {
      // Closes the point evaluator at most once. A call with disposing false changes nothing.
      if (!m_isDisposed)
      {
        if (disposing)
        {
          m_isDisposed = true;
          m_pointEvaluator.close();
        }
      }
    }

    /**
     * Gets the intervals of time over which this evaluator will return meaningful values,
     * which are those of the underlying point evaluator.
     *
     * @param result A TimeIntervalCollection instance to hold the result, or null to create a new instance.
     * @return The availability intervals.
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection result)
    {
      return m_pointEvaluator.getAvailabilityIntervals(result);
    }

    /// <summary>
    /// Get a value indicating whether data is available at the given <see cref="JulianDate"/> <paramref name="time"/>.
    /// </summary>
    /// <param name="time">Date being tested</param>
    /// <returns>
    /// <list type="bullet">
    /// <item><description><c>true</c> if data is available at the given <see cref="JulianDate"/>.</description></item>
    /// <item><description><c>false</c> if data is not available at the given <see cref="JulianDate"/>.</description></item>
    /// </list>
    /// </returns>
    @Override
    public boolean isAvailable(@Nonnull JulianDate time)
    {
      return m_pointEvaluator.isAvailable(time);
    }

    @Override
    public boolean getIsTimeVarying()
    {
      return m_pointEvaluator.getIsTimeVarying();
    }

    @Override
    public boolean getIsThreadSafe()
    {
      return m_pointEvaluator.getIsThreadSafe();
    }

    @Override
    @Nonnull
    public Cartesian evaluate(@Nonnull JulianDate time)
    {
      Motion1<Cartesian> pointDerivative = m_pointEvaluator.evaluate(time, m_order);
      // The point evaluator may return fewer orders than asked. Without order m_order there is
      // nothing to return.
      if(pointDerivative.getOrder() < m_order)
      {
        throw new DataUnavailableException(Localization.getPointDerivativeInfoNotFound());
      }

      return pointDerivative.get(m_order);
    }

    @Override
    @Nonnull
    public Motion1<Cartesian> evaluate(@Nonnull JulianDate time, int desiredDerivatives)
    {
      // Asks for m_order extra orders because vector order 0 is point order m_order.
      Motion1<Cartesian> pointDerivatives = m_pointEvaluator.evaluate(time, desiredDerivatives + m_order);
      if(pointDerivatives.getOrder() < m_order)
      {
        throw new DataUnavailableException(Localization.getPointDerivativeInfoNotFound());
      }

      // Trims to what the point supplied. Example: m_order 1, desiredDerivatives 2, and the point
      // returns only up to order 2. min(2, 2 - 1) = 1, so point orders 1 and 2 become vector
      // orders 0 and 1.
      int safeDerivatives = Math.min(desiredDerivatives, pointDerivatives.getOrder() - m_order);
      Cartesian[] vectorDerivatives = new Cartesian[safeDerivatives + 1];
      for(int i = 0; i <= safeDerivatives; ++i)
      {
        vectorDerivatives[i] = pointDerivatives.get(i + m_order);
      }

      return new Motion1<Cartesian>(vectorDerivatives);
    }

    @Override
    public TimeIntervalCollection1<Axes> getDefinedInIntervals()
    {
      return createConstantDefinedIn(m_definedIn);
    }
  }
}
