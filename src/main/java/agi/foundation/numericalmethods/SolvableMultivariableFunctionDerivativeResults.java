/*
 * Holds a Jacobian matrix together with the variable values it was computed at, and supports
 * copying through a CopyContext. The public constructor keeps both arrays by reference. The copy
 * constructor registers itself with the context, then copies the variables and the Jacobian into
 * new arrays. Both getters hand out the stored arrays themselves, so changes made through them are
 * visible to this instance.
 */
package agi.foundation.numericalmethods;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICloneWithContext;

import javax.annotation.Nonnull;

/**
 The results of differentiating a multivariable function: the values of the
 variables used and the resulting Jacobian
 */
public class SolvableMultivariableFunctionDerivativeResults implements ICloneWithContext
{
    private double[][] m_jacobian;
    private double[] m_variables;

    /**
     Initializes a new instance
     */
    public SolvableMultivariableFunctionDerivativeResults(double[] variables, double[][] jacobian)
    {
        // Neither array is copied, and neither is checked for null.
        m_jacobian = jacobian;
        m_variables = variables;
    }

    protected SolvableMultivariableFunctionDerivativeResults(@Nonnull SolvableMultivariableFunctionDerivativeResults existingInstance, @Nonnull CopyContext context)
    {
        if (existingInstance == null)
        {
            throw new ArgumentNullException("existingInstance");
        }
        if (context == null)
        {
            throw new ArgumentNullException("context");
        }

        context.addObjectMapping(existingInstance, this);
        // clone() on a one-dimensional double array gives independent element storage; a null
        // variables array throws NullPointerException here.
        m_variables = existingInstance.getVariables().clone();
        // A plain clone() of a double[][] would still share its row arrays with the source, so the
        // nested Jacobian goes through the array helper instead.
        m_jacobian = (double[][])ArrayHelper.multidimensionalClone(existingInstance.getJacobian());
    }

    public Object clone(CopyContext context)
    {
        return new SolvableMultivariableFunctionDerivativeResults(this, context);
    }

    /**
     Gets the Jacobian matrix
     */
    public final double[][] getJacobian()
    {
        return m_jacobian;
    }

    /**
     The values of the variables used
     */
    public final double[] getVariables()
    {
        return m_variables;
    }
}
