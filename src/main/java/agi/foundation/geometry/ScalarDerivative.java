package agi.foundation.geometry;

import agi.foundation.DataUnavailableException;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayConverter;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * A scalar that selects a derivative of a given order of another scalar.
 */
public class ScalarDerivative extends Scalar
{
    /**
     * Create a scalar derivative with no object.
     * This can be useful for lazy evaluation.
     */
    public ScalarDerivative()
    {
    }

    /**
     * Creates a scalar derivative for another scalar.
     * 
     * @param scalar The object to wrap with the derivative-selection logic.
     * @param order The order of derivative to select.
     */
    public ScalarDerivative(Scalar scalar, int order)
    {
        // The order is not checked here; getEvaluator rejects a negative order.
        m_scalar = scalar;
        m_order = order;
    }

    ///#region Cloning, Equality, Hashcode
    /**
     * Initializes a new instance of the {@link ScalarDerivative} class as a copy of an existing {@link ScalarDerivative}.
     * Instance copy constructor.
     * 
     * @param copyInstance The non-null instance to copy.
     * @param context The non-null context of this copy operation.
     */
    protected ScalarDerivative(@Nonnull ScalarDerivative copyInstance, @Nonnull CopyContext context)
    {
        super(copyInstance, context);
        m_scalar = context.updateReference(copyInstance.m_scalar);
        m_order = copyInstance.m_order;
    }

    /**
     * Creates a deep copy of this object.
     * 
     * @param context The non-null context of this clone operation.
     * @return A non-null clone.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new ScalarDerivative(this, context);
    }
    
    /**
     * Checks for definitional equality.
     * 
     * @param other The non-null derivative to compare.
     * @return True if the objects are equal; otherwise, false.
     */
    @Override
    protected final boolean checkForSameDefinition(Scalar other)
    {
        ScalarDerivative value = other instanceof ScalarDerivative ? (ScalarDerivative)other : null;

        // The shared fields are compared first, and then the ScalarDerivative overload. Because
        // value is statically a ScalarDerivative, this call is not recursive.
        return value != null &&
               areSameDefinition(m_scalar, value.m_scalar) &&
               areSameDefinition(m_order, value.m_order) &&
               checkForSameDefinition(value);
    }

    /**
     * Checks for definitional equality.
     * 
     * @param other The non-null derivative to compare.
     * @return True if the objects are equal; otherwise, false.
     */
    protected boolean checkForSameDefinition(ScalarDerivative other)
    {
        // This requires the exact class. A subclass instance never equals a plain ScalarDerivative
        // unless the subclass overrides this overload with its own comparison.
        return other != null && other.getClass() == ScalarDerivative.class;
    }

    /**
     * Computes the current definition hash code.
     * 
     * @return The current definition hash code.
     */
     @Override
     protected int computeCurrentDefinitionHashCode()
     {
         // This hashes the order and the scalar, the same fields compared in
         // checkForSameDefinition.
         return HashCode.combine(
                 1389956709,
                 super.computeCurrentDefinitionHashCode(), 
                 getDefinitionHashCode(m_order),
                 DefinitionalObject.getDefinitionHashCode(m_scalar));
     }
     ///#endregion

     ///#region Interoperability
     /**
      * The dependencies of an object can be thought of as the other objects it refers to while computing some result.
      * These are non-directional: your objects dependents (objects referring to you) are not available.
      * 
      * @param dependencyEnumerator the non-null object that enumerates the dependencies this object has
      */
     @Override
     public void enumerateDependencies(DependencyEnumerator dependencyEnumerator)
     {
         super.enumerateDependencies(dependencyEnumerator);

         dependencyEnumerator.enumerate(m_scalar);
     }
     ///#endregion

     ///#region Properties
     private Scalar m_scalar;

     /**
      * Gets the scalar to use as a source of derivative values.
      * 
      * @return The scalar to use as a source of derivative values.
      */
     public final Scalar getScalar()
     {
         return m_scalar;
     }

     /**
      * Sets the scalar to use as a source of derivative values.
      * 
      * @param value The scalar to use as a source of derivative values.
      */
     public final void setScalar(Scalar value)
     {
         throwIfFrozen();
         m_scalar = value;
     }

     /**
      * Order zero selects the value itself, 1 the first derivative, and so on.
      */
     private int m_order = 0;

     /**
      * Gets the order of the derivative to use when pulling values.
      * 
      * @return The order of the derivative to use when pulling values. The default value is zero.
      */
     public final int getOrder()
     {
         return m_order;
     }

     /**
      * Sets the order of the derivative to use when pulling values.
      * 
      * @param value The order of the derivative to use when pulling values. The default value is zero.
      */
     public final void setOrder(int value)
     {
         throwIfFrozen();
         m_order = value;
     }
     ///#endregion

     ///#region Evaluation
     /**
      * Gets an evaluator for retrieving values, velocities, and accelerations of this object.
      * 
      * @param evaluatorGroup The group to contain the new evaluator instance.
      * @return An evaluator for retrieving values, velocities, and accelerations of this object.
      */
     @Override
     public ScalarEvaluator getEvaluator(EvaluatorGroup evaluatorGroup)
     {
         if (evaluatorGroup == null)
         {
             throw new ArgumentNullException("group");
         }
         
         // The properties are validated when the evaluator is requested, not when they are set.
         PropertyInvalidException.validateNonNull(getScalar(), "Scalar");
         PropertyInvalidException.validateNonNegative(getOrder(), "Order");

         return evaluatorGroup.createEvaluator(
                 new EvaluatorGroup.Callback0<ScalarEvaluator>(
                         this,
                         "createEvaluator",
                         EvaluatorGroup.class)
                 {
                         @Override
                         public ScalarEvaluator invoke(EvaluatorGroup evaluatorGroup)
                         {
                             return ScalarDerivative.this.createEvaluator(evaluatorGroup);
                         }
                 });
     }

     @Nonnull
     private ScalarEvaluator createEvaluator(@Nonnull EvaluatorGroup evaluatorGroup)
     {
         ScalarEvaluator scalarEvaluator = getScalar().getEvaluator(evaluatorGroup);
         // The order is copied into the evaluator as an int, so the evaluator keeps the order it
         // was created with.
         return new Evaluator(evaluatorGroup, scalarEvaluator, getOrder());
     }

     /**
      * Provides a concrete analysis for this scalar
      */
     private static final class Evaluator extends ScalarEvaluator
     {
         public Evaluator(
                 @Nonnull EvaluatorGroup evaluatorGroup,
                 @Nonnull ScalarEvaluator scalarEvaluator,
                 int order)
         {
             super(evaluatorGroup);

             if (scalarEvaluator == null)
             {
                 throw new ArgumentNullException("scalarEvaluator");
             }

             m_scalarEvaluator = scalarEvaluator;
             m_order = order;
         }

         ///#region Copying
         /**
          * Initializes a new instance of the {@link Evaluator} class as a copy of an existing {@link Evaluator} instance.
          * 
          * @param copyInstance The non-null instance to copy.
          * @param context The non-null context of this copy operation.
          */
         private Evaluator(@Nonnull Evaluator copyInstance, @Nonnull CopyContext context)
         {
             super(copyInstance, context);
             // The order is a plain value; only the child evaluator needs remapping, which
             // updateEvaluatorReferences does next.
             m_scalarEvaluator = copyInstance.m_scalarEvaluator;
             m_order = copyInstance.m_order;
             updateEvaluatorReferences(context);
         }

         /**
          * Updates the references in the evaluator when copying a {@link EvaluatorGroup evaluator group}.
          * 
          * @param context The non-null context of this update operation.
          */
         @Override
         public void updateEvaluatorReferences(CopyContext context)
         {
             m_scalarEvaluator = context.updateReference(m_scalarEvaluator);
         }

         /**
          * Creates a deep copy of this object.
          * 
          * @param context The non-null context to use to update references.
          * @return A non-null clone.
          */
         @Override
         public Object clone(CopyContext context)
         {
             return new Evaluator(this, context);
         }
         ///#endregion

         ///#region Disposal
         private boolean m_isDisposed;

         /**
          * Disposes this object.
          * 
          * @param disposing True if called by a call to {@link #close()}.
          */
         @Override
         protected void dispose(boolean disposing)
         {
             // Disposal is idempotent, and the child is closed only on an explicit close.
             if (!m_isDisposed)
             {
                 if (disposing)
                 {
                     m_isDisposed = true;
                     m_scalarEvaluator.close();
                 }
             }
         }
         ///#endregion

         ///#region Properties
         /**
          * Returns the intervals of time where the object is guaranteed to be able to compute values.
          * 
          * @param timeOfInterest The interval collection in which to store the results.
          * @return The interval collection in which the results are stored.
          */
         @Override
         public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeOfInterest)
         {
             // Selecting a derivative leaves availability unchanged, so the source's intervals are
             // passed straight through.
             return m_scalarEvaluator.getAvailabilityIntervals(timeOfInterest);
         }

         /**
          * Determines whether the object is available at a given date.
          * 
          * @param date The non-null Julian date to query.
          * @return True if this object is guaranteed to be able to calculate values at the given date; false, otherwise.
          */
         @Override
         public boolean isAvailable(@Nonnull JulianDate date)
         {
             return m_scalarEvaluator.isAvailable(date);
         }

         /**
          * In combination with a caller knowing whether an object's calculations depend on absolute time for a given epoch,
          * this indicates whether an object's calculations depend on time at all. To clarify, an object can change with respect
          * to time and still not consider itself time-varying if absolute time does not influence the calculations in the
          * given epoch. A good example of this is a sun-pointing camera: the positions of the earth and sun clearly change
          * with respect to time, but if we happen to know that they are both fixed in Earth-fixed coordinates, a direction
          * calculation in that Earth-fixed coordinate system does not need to be recalculated even if time changes. Similarly,
          * a rotation from an Earth-Centered-Earth-Fixed coordinate system to an Earth-Centered-Inertial coordinate system is
          * not absolute-time dependent if the calculation is being done in dynamical time. Because many of the objects in
          * AGI.Foundation are code duplications of math that originated with analysts in the field, these subtleties are not
          * immediately obvious when examining the code, but make a big difference in computational performance. We feel this
          * subtle difference is best captured as an evaluator concept as the caller is the only one who can truly make the
          * decision as to whether time is absolute or not.
          */
         @Override
         public boolean getIsTimeVarying()
         {
             return m_scalarEvaluator.getIsTimeVarying();
         }
         
         /**
          * Gets a value indicating whether this object is thread-safe.
          */
         @Override
         public boolean getIsThreadSafe()
         {
             return m_scalarEvaluator.getIsThreadSafe();
         }
         ///#endregion

         ///#region Scalar evaluation
         /**
          * Gets the value of the scalar object at an instant of time.
          * 
          * @param date The non-null instant in time to compute the scalar.
          * @return The scalar value at that instant in time.
          */
         @Override
         public Double evaluate(@Nonnull JulianDate date)
         {
             // The source may return fewer orders than requested. For example, with m_order 2 and
             // a source that returns only up to order 1, this throws.
             Motion1<Double> info = m_scalarEvaluator.evaluate(date, m_order);
             if (info.getOrder() < m_order)
             {
                 throw new DataUnavailableException(Localization.getScalarDerivativeInfoNotFound());
             }
             return info.get(m_order);
         }

         /**
          * Does the work of evaluating the value of this object, and its derivatives, at a time. The default implementation of
          * {@link Motion1} calls {@link #evaluate(JulianDate)} and composes it with a zeroth-order polynomial, which only gets
          * the position vector. In cases where a specific object implementation is capable of calculating its velocity with its
          * position, it should override this method.
          * 
          * @param date The non-null date to compute the information.
          * @param order The number of derivatives to calculate.
          * @return An array of values for this object and all requested derivatives.
          */
         @Override
         @Nonnull
         public Motion1<Double> evaluate(@Nonnull JulianDate date, int order)
         {
             // Enough orders are requested to shift down by m_order. For example, with m_order 1
             // and order 2, this asks for order 3: x, x', x'', x''' become x', x'', x'''.
             Motion1<Double> info = m_scalarEvaluator.evaluate(date, order + m_order);

             if (info.getOrder() < m_order)
             {
                 throw new DataUnavailableException(Localization.getScalarDerivativeInfoNotFound());
             }

             // The count is clamped to what the source returned. For example, with m_order 1,
             // order 2 and a source that returns order 2, count is min(2, 1) = 1, so the result
             // holds x' and x''.
             int count = Math.min(order, info.getOrder() - m_order);
             // Index 0 holds the m_order-th derivative, and index i holds derivative i + m_order.
             double[] values = new double[count + 1];
             for (int i = 0; i <= count; ++i)
             {
                 values[i] = info.get(i + m_order);
             }

             // The primitive array is boxed into Double[] for Motion1.
             return new Motion1<Double>(ArrayConverter.convertArray(values));
         }

         /**
          * The concrete evaluator used to obtain the scalar being modified prior to returning the result upon a call to one of
          * the evaluate methods.
          */
         @Nonnull
         private ScalarEvaluator m_scalarEvaluator;
         
         private int m_order;
         ///#endregion
     }
     ///#endregion
}
