package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Covariance3By3SizeAndOrientation;
import agi.foundation.coordinates.DenseMatrix;
import agi.foundation.coordinates.Matrix;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/// <summary>
/// Presents a DynamicCovariance3By3 as a dynamic matrix.
/// </summary>
/// <remarks>
/// Covariance3By3DynamicMatrix creates an evaluator that evaluates the DynamicCovariance3By3 and returns
/// its value as a 3x3 matrix.
/// </remarks>
/// <seealso cref="DynamicCovariance3By3"/>
public class Covariance3By3DynamicMatrix extends DynamicMatrix
{
    /// <summary>
    /// The covariance to present as a matrix.
    /// </summary>
    private DynamicCovariance3By3 m_dynamicCovariance;

    /// <summary>
    /// Initializes a new instance.
    /// </summary>
    public Covariance3By3DynamicMatrix()
    {

    }

    /// <summary>
    /// Initializes a new instance.
    /// </summary>
    /// <param name="dynamicCovariance">The DynamicCovariance3By3 structure to present.</param>
    public Covariance3By3DynamicMatrix(DynamicCovariance3By3 dynamicCovariance)
    {
        // Null is accepted here. getEvaluator rejects a missing covariance with
        // PropertyInvalidException.
        m_dynamicCovariance = dynamicCovariance;
    }
    
    /**
     Initializes a new instance that is a deep copy of another instance.
     @param instanceToCopy The instance to copy.
     @param context An object encoding the context of the copy operation (which objects have already
     been copied, etc.). For details, see {@link CopyContext}.
     */
    protected Covariance3By3DynamicMatrix(@Nonnull Covariance3By3DynamicMatrix instanceToCopy, @Nonnull CopyContext context)
    {
        super(instanceToCopy, context);

        // This goes through the copy context so that a copied graph refers to the copy of the
        // covariance when one exists.
        m_dynamicCovariance = context.updateReference(instanceToCopy.m_dynamicCovariance);
    }
    
    @Override
    public Object clone(CopyContext context)
    {
        return new Covariance3By3DynamicMatrix(this, context);
    }    

    /**
     Returns a value indicating whether this instance and another object of this class have the same definition.
     @param other The object of this class to compare to the current instance.
     @return true if the two objects of this class have the same definition; otherwise, false.
     */
    @Override
    protected boolean checkForSameDefinition(DynamicMatrix other)
    {
        Covariance3By3DynamicMatrix sameTypeOther = other instanceof Covariance3By3DynamicMatrix ? (Covariance3By3DynamicMatrix)other : null;
        // A match needs the same type, an equivalent covariance definition, and the exact-class
        // check in the typed overload.
        return sameTypeOther != null && areSameDefinition(m_dynamicCovariance, sameTypeOther.m_dynamicCovariance) && checkForSameDefinition(sameTypeOther);
    }

    /**
     Returns a value indicating whether this instance and another object of this class have the same definition.
     @param other The object of this class to compare to the current instance.
     @return true if the two objects of this class have the same definition; otherwise, false.
     */
    protected boolean checkForSameDefinition(Covariance3By3DynamicMatrix other)
    {
        // The exact class check means a subclass must override this overload to compare equal to
        // anything.
        return other != null && other.getClass() == Covariance3By3DynamicMatrix.class;
    }
    
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // This hashes the covariance that checkForSameDefinition compares, so equal definitions
        // hash equally.
        return HashCode.combine(9237285, super.computeCurrentDefinitionHashCode(), 
                                DefinitionalObject.getDefinitionHashCode(m_dynamicCovariance));
    }
    
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_dynamicCovariance);
    }    
    
    @Override
    protected void freezeAggregatedObjects()
    {
        super.freezeAggregatedObjects();
        // Freezing this instance also freezes the covariance, so it can no longer be changed
        // through its own setters.
        if (m_dynamicCovariance != null)
        {
            m_dynamicCovariance.freeze();
        }
    }

    /// <summary>
    /// Gets the DynamicCovariance3By3 to present as a dynamic matrix.
    /// </summary>
    public final DynamicCovariance3By3 getDynamicCovariance()
    {
        return m_dynamicCovariance;
    }
    public final void setDynamicCovariance(DynamicCovariance3By3 value)
    {
        throwIfFrozen();
        m_dynamicCovariance = value;
    }

    /// <summary>
    /// Gets an evaluator for the dynamic matrix contained in this instance, this method overrides <see cref="DynamicMatrix.getEvaluator"/>.
    /// </summary>
    /// <seealso cref="IEvaluator"/>
    /// <param name="group">The evaluator group in which to create the evaluator.</param>
    /// <returns>The new evaluator for this structure.</returns>
    @Override
    public DynamicMatrixEvaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group"); //NON-NLS
        }

        // The covariance is checked here, before the group runs the callback that evaluates it.
        PropertyInvalidException.validateNonNull(getDynamicCovariance(), "DynamicCovariance");
        return group.createEvaluator(new EvaluatorGroup.Callback0<DynamicMatrixEvaluator>(this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public DynamicMatrixEvaluator invoke(EvaluatorGroup evaluatorGroup)
            {
                return Covariance3By3DynamicMatrix.this.createEvaluator(evaluatorGroup);
            }
        });
    }

    /// <summary>
    /// Creates the evaluator for this dynamic matrix.
    /// </summary>
    /// <param name="group">The evaluator group in which to create the evaluator.</param>
    /// <returns>The new evaluator for this structure.</returns>
    @Nonnull
    private DynamicMatrixEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        // This uses the covariance's single-argument evaluator. The matrix is in whatever axes
        // that evaluator reports from getDefinedIn, and no rotation is applied here.
        Covariance3By3Evaluator dynamicCovarianceEvaluator = getDynamicCovariance().getEvaluator(group);
        return new CovarianceMatrixEvaluator(group, dynamicCovarianceEvaluator);
    }

    /// <summary>
    /// An evaluator that computes the 3x3 matrix representation of a DynamicCovariance3By3.
    /// </summary>
    private static final class CovarianceMatrixEvaluator extends DynamicMatrixEvaluator
    {
        private boolean m_isDisposed;
        @Nonnull
        private Covariance3By3Evaluator m_covariance3By3Evaluator;

        public CovarianceMatrixEvaluator(@Nonnull EvaluatorGroup group, @Nonnull Covariance3By3Evaluator covariance3By3Evaluator)
        {
            // The result is always 3 rows by 3 columns.
            super(group, 3, 3);
            m_covariance3By3Evaluator = covariance3By3Evaluator;
        }

        /**
         Initializes a new instance that is a deep copy of another instance.
         @param instanceToCopy The instance to copy.
         @param context An object encoding the context of the copy operation (which objects have already
         been copied, etc.). For details, see {@link CopyContext}.
         */
        private CovarianceMatrixEvaluator(@Nonnull CovarianceMatrixEvaluator instanceToCopy, @Nonnull CopyContext context)
        {
            super(instanceToCopy, context);

            // The nested evaluator is carried over as is. updateEvaluatorReferences is what
            // replaces it with its clone.
            m_covariance3By3Evaluator = instanceToCopy.m_covariance3By3Evaluator;
        }

        /**
         Updates this instance's references to reference the clones audited in the context.
         @param context The context within which the clone operation is being performed.
         */
        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            m_covariance3By3Evaluator = context.updateReference(m_covariance3By3Evaluator);
        }

        @Override
        public Object clone(CopyContext context)
        {
            return new CovarianceMatrixEvaluator(this, context);
        }    

        @Override
        protected void dispose(boolean disposing)
        {
            if (!m_isDisposed && disposing)
            {
                m_isDisposed = true;
                // The flag keeps the nested covariance evaluator from being closed more than once.
                m_covariance3By3Evaluator.close();
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection builder)
        {
            return m_covariance3By3Evaluator.getAvailabilityIntervals(builder);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            return m_covariance3By3Evaluator.isAvailable(time);
        }

        @Override
        public boolean getIsTimeVarying()
        {          
            // Availability, time variation and thread safety are all those of the nested
            // covariance evaluator.
            return m_covariance3By3Evaluator.getIsTimeVarying();
        }

        /**
         Gets a value which indicates whether this evaluator can safely be used by multiple threads simultaneously.
         */
        @Override
        public boolean getIsThreadSafe()
        {
            return m_covariance3By3Evaluator.getIsThreadSafe();
        }

        /**
         Evaluates the covariance as a 3x3 matrix. No derivatives are provided.
         */
        @Override 
        @Nonnull
        public Motion1<Matrix> evaluate(@Nonnull JulianDate time, int derivativeOrder)
        {
            // derivativeOrder is ignored. Only the value is evaluated, so the result has order 0
            // whatever was requested.
            Covariance3By3SizeAndOrientation covariance = m_covariance3By3Evaluator.evaluate(time);
            return new Motion1<Matrix>(new Matrix[] { new DenseMatrix(covariance.toMatrix3By3()) });
        }
    }
}
