package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

abstract public class DynamicMatrix extends DefinitionalObject
{
    protected DynamicMatrix()
    {
    }

    protected DynamicMatrix(
        @Nonnull DynamicMatrix matrix,
        @Nonnull CopyContext copyContext)
    {
        super(matrix, copyContext);
    }
    
    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject other)
    {
        // Null and any object that is not a DynamicMatrix never match; only a matching type
        // reaches the subclass overload.
        DynamicMatrix dynamicMatrix = other instanceof DynamicMatrix ? (DynamicMatrix)other : null;
        return dynamicMatrix != null
            && checkForSameDefinition(dynamicMatrix);
    }

    /**
     * Subclasses compare only their own matrix state here; the argument is always a non-null
     * DynamicMatrix.
     */
    abstract protected boolean checkForSameDefinition(DynamicMatrix dynamicMatrix);

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // A type-specific constant is mixed with the base hash so that different definition types
        // tend to hash apart.
        return HashCode.combine(
            980725397, 
            super.computeCurrentDefinitionHashCode());
    }

    //// tag::getEvaluator[]
    /**
     * Gets an evaluator of the dynamic matrix object.
     * 
     * @return An evaluator of the dynamic matrix object.
     */
    @Nonnull
    public final DynamicMatrixEvaluator getEvaluator()
    {
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<DynamicMatrixEvaluator>()
        {
            public DynamicMatrixEvaluator invoke(EvaluatorGroup changedGroup)
            {
                // Build from the group handed to the callback, not from a captured one.
                return getEvaluator(changedGroup);
            }
        });
    }
    //// end::getEvaluator[]
    
    /**
     * Gets an evaluator of the dynamic matrix object.
     * 
     * @param group EvaluatorGroup which will create the evaluator.
     * 
     * @return An evaluator of the dynamic matrix object.
     */
    @Nonnull
    abstract public DynamicMatrixEvaluator getEvaluator(
        @Nonnull EvaluatorGroup group);
}
