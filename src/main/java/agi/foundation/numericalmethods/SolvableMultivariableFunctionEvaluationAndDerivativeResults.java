/*
 * Pairs the function-value results with the derivative results of one evaluation. The public
 * constructor stores both objects by reference without null checks. The copy constructor registers
 * the new instance with the CopyContext first, then gets each member through
 * context.updateReference instead of copying it itself. Either getter returns the held object
 * unchanged.
 */
package agi.foundation.numericalmethods;

import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICloneWithContext;

import javax.annotation.Nonnull;

/**
 The evaluated output of a multivariable function together with its
 gradient/Jacobian data
 */
public class SolvableMultivariableFunctionEvaluationAndDerivativeResults implements ICloneWithContext
{
    private SolvableMultivariableFunctionResults m_value;
    private SolvableMultivariableFunctionDerivativeResults m_derivativeResults;

    /**
     Initializes a new instance
     */
    public SolvableMultivariableFunctionEvaluationAndDerivativeResults(SolvableMultivariableFunctionResults value, SolvableMultivariableFunctionDerivativeResults derivativeResults)
    {
        m_value = value;
        m_derivativeResults = derivativeResults;
    }

    protected SolvableMultivariableFunctionEvaluationAndDerivativeResults(@Nonnull SolvableMultivariableFunctionEvaluationAndDerivativeResults existingInstance, @Nonnull CopyContext context)
    {
        context.addObjectMapping(existingInstance, this);
        // Routing each member through the shared context lets that context decide which object the
        // clone refers to; no arrays are copied in this class.
        m_value = context.updateReference(existingInstance.getValue());
        m_derivativeResults = context.updateReference(existingInstance.getDerivativeResults());
    }

    public Object clone(CopyContext context)
    {
        return new SolvableMultivariableFunctionEvaluationAndDerivativeResults(this, context);
    }

    /**
     Gets the value of the output function
     */
    public final SolvableMultivariableFunctionResults getValue()
    {
        return m_value;
    }

    /**
     The gradient/Jacobian data
     */
    public final SolvableMultivariableFunctionDerivativeResults getDerivativeResults()
    {
        return m_derivativeResults;
    }
}
