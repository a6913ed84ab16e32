package agi.foundation.numericalmethods;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICloneWithContext;

import javax.annotation.Nonnull;

/** 
 The state of the function to be solved.
 Contains the current value of the function as well as the variable values 
 */
public class SolvableMultivariableFunctionResults implements ICloneWithContext
{
    /**
     * Private copies that are never handed out, so the contents of an instance cannot change after
     * construction.
     */
    @Nonnull
    private double[] m_constraintResults;
    @Nonnull
    private double[] m_variablesUsed;

    public SolvableMultivariableFunctionResults(@Nonnull double[] variableUsed, @Nonnull double[] constraintResults)
    {
        if (variableUsed == null)
        {
            throw new ArgumentNullException("variableUsed");
        }

        if (constraintResults == null)
        {
            throw new ArgumentNullException("constraintResults");
        }

        // Copied so that later writes to the caller's arrays do not alter these results.
        m_constraintResults = constraintResults.clone();
        m_variablesUsed = variableUsed.clone();
    }

    protected SolvableMultivariableFunctionResults(@Nonnull SolvableMultivariableFunctionResults existingInstance, @Nonnull CopyContext context)
    {
        if (existingInstance == null)
        {
            throw new ArgumentNullException("existingInstance");
        }
        if (context == null)
        {
            throw new ArgumentNullException("context");
        }

        // Registered before the field copies, so references back to the source map to this
        // instance.
        context.addObjectMapping(existingInstance, this);
        m_constraintResults = existingInstance.m_constraintResults.clone();
        m_variablesUsed = existingInstance.m_variablesUsed.clone();
    }

    public Object clone(CopyContext context)
    {
        return new SolvableMultivariableFunctionResults(this, context);
    }

    /**
     Gets a copy of the values of the constraints
     */
    @Nonnull
    public final double[] getConstraintValues()
    {
        // Each call allocates a fresh copy, so hold on to the result when reading it repeatedly.
        return m_constraintResults.clone();
    }

    /**
     A copy of the values of the variables used
     */
    @Nonnull
    public final double[] getVariablesUsed()
    {
        return m_variablesUsed.clone();
    }
}
