package agi.foundation.numericalmethods.advanced;

import agi.foundation.EvaluatorGroup;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Base for interpolation algorithm definitions; equality and hashing follow the definitional
 * object rules.
 */
public abstract class InterpolationAlgorithm extends DefinitionalObject
{
  protected InterpolationAlgorithm()
  {
  }

  protected InterpolationAlgorithm(@Nonnull InterpolationAlgorithm interpolationMethod, @Nonnull CopyContext copyContext)
  {
    super(interpolationMethod, copyContext);
  }

  @Override
  protected final boolean checkForSameDefinition(DefinitionalObject definitionalObject)
  {
    // Non-interpolation objects never match; type-specific comparison is left to subclasses.
    InterpolationAlgorithm interpolationMethod = definitionalObject instanceof InterpolationAlgorithm
                                                 ? (InterpolationAlgorithm)definitionalObject
                                                 : null;
    return interpolationMethod != null && checkForSameDefinition(interpolationMethod);
  }

  protected abstract boolean checkForSameDefinition(InterpolationAlgorithm toCompareTo);

  @Override
  protected int computeCurrentDefinitionHashCode()
  {
    // Class constant mixed with the parent hash so that subclasses can chain their own constants.
    int hashCode = HashCode.combine(872765, super.computeCurrentDefinitionHashCode());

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
  public abstract int getDegreeRequired();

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
  public abstract int getOrderRequired();

  /**
   * Gets an Interpolator instance set up to use this interpolation method.
   *
   *
   * @see #getDegreeRequired
   * @see #getOrderRequired
   */
  @Nonnull
  public final Interpolator getInterpolator()
  {
    // Builds the interpolator through EvaluatorGroup.getOptimized, which calls back into the
    // abstract overload with a group.
    return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<Interpolator>()
    {
      @Override
      public Interpolator invoke(EvaluatorGroup evaluatorGroup)
      {
        return getInterpolator(evaluatorGroup);
      }
    });
  }

  /**
   * Gets an Interpolator instance set up to use this interpolation method.
   *
   *
   * @see #getDegreeRequired
   * @see #getOrderRequired
   */
  @Nonnull
  public abstract Interpolator getInterpolator(@Nonnull EvaluatorGroup evaluatorGroup);
}
