package agi.foundation.geometry;

import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/** Represents a vector displacement from an initial point to a final point.
 */
public abstract class VectorDisplacement extends Vector
{
  /**
   * Both points start null and are never checked here. They are compared, hashed and enumerated,
   * so changing either changes this object's definition.
   */
  private Point m_initialPoint;
  private Point m_finalPoint;

  /** Creates a new instance of this abstract class.  The <link VectorDisplacement.InitialPoint, InitialPoint> property and the
    * <link VectorDisplacement.FinalPoint, FinalPoint> property are initialized to <c>null</c>.
    */
  protected VectorDisplacement()
  {
  }

  /** Initializes a new instance of a derived class and sets
    * the initial and final points of the displacement.
    * @param initialPoint The initial point of the displacement.
    * @param finalPoint The final point of the displacement.
    */
  protected VectorDisplacement(Point initialPoint, Point finalPoint)
  {
    m_initialPoint = initialPoint;
    m_finalPoint = finalPoint;
  }

  /** Helper constructor (used for Clone) */
  protected VectorDisplacement(@Nonnull VectorDisplacement source, @Nonnull CopyContext context)
  {
    super(source, context);
    // Both points go through the copy context so a deep copy can substitute their copies.
    m_initialPoint = context.updateReference(source.m_initialPoint);
    m_finalPoint = context.updateReference(source.m_finalPoint);
  }

  /// <summary>
  /// Returns a value indicating whether another object, <paramref name="other"/>, has the same definition as this object.
  /// </summary>
  @Override
  protected final boolean checkForSameDefinition(Vector other)
  {
    // Final, so the points are compared here for every subclass. The abstract overload is reached
    // only when the types match and both points agree, and it compares whatever the subclass adds.
    VectorDisplacement o = other instanceof VectorDisplacement ? (VectorDisplacement)other : null;
    return o != null
      && areSameDefinition(m_initialPoint, o.m_initialPoint)
      && areSameDefinition(m_finalPoint, o.m_finalPoint)
      && checkForSameDefinition(o);
  }

  /// <summary>
  /// Returns a value indicating whether another object, <paramref name="other"/>, has the same definition as this object.
  /// </summary>
  protected abstract boolean checkForSameDefinition(VectorDisplacement other);

  /**
   * Computes a number that represents the current state of this object.
   * This number may vary over time if this object is modified in place.
   * It is used to accelerate equality checks.
   */
  @Override
  protected int computeCurrentDefinitionHashCode()
  {
    return HashCode.combine(
      -981729487,
      super.computeCurrentDefinitionHashCode(),
      DefinitionalObject.getDefinitionHashCode(m_finalPoint),
      DefinitionalObject.getDefinitionHashCode(m_initialPoint));
  }

  /// <summary>
  /// Gets all non-collection dependencies, including those from base classes.
  /// </summary>
  @Override
  public void enumerateDependencies(DependencyEnumerator enumerator)
  {
    super.enumerateDependencies(enumerator);
    enumerator.enumerate(m_initialPoint);
    enumerator.enumerate(m_finalPoint);
  }

  /** Gets or sets the initial point of the displacement.
    * @return The initial point of the displacement.
    */
  public final Point getInitialPoint()
  {
    return this.m_initialPoint;
  }

  /**
   * @see #getInitialPoint
   * 
   * @param value The value to set.
   */
  public final void setInitialPoint(Point value)
  {
    throwIfFrozen();
    this.m_initialPoint = value;
  }

  /** Gets or sets the final point of the displacement.
    * @return The final point of the displacement.
    */
  public final Point getFinalPoint()
  {
    return this.m_finalPoint;
  }

  /**
   * @see #getFinalPoint
   * 
   * @param value The value to set.
   */
  public final void setFinalPoint(Point value)
  {
    throwIfFrozen();
    this.m_finalPoint = value;
  }
}
