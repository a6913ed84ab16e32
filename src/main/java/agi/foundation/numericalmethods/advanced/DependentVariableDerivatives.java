package agi.foundation.numericalmethods.advanced;

import agi.foundation.ComponentLibrary;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.CollectionsHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.IThreadAware;
import agi.foundation.numericalmethods.DerivativeMode;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/// <summary>
/// Computes derivatives for a dependent-variable based state object.
/// </summary>
/// <remarks>
/// This class provides a facility to compute the derivatives of the dependent variables of a dependent variable
/// based state collection.
///
/// It provides an <see cref="Orders"/> property that describes the order of each derivative to be computed.
///
/// Derivatives are computed by calling another purely abstract class method <see cref="AddDerivatives"/>
/// </remarks>
/// <see cref="DependentVariableState"/>
/// <see cref="DependentVariableDifferentialEquation"/>
public abstract class DependentVariableDerivatives implements IThreadAware
{
    /* Validates the license and initializes the orders */
    protected DependentVariableDerivatives(int[] orders)
    {
        // The license check runs before any orders are stored.
        ComponentLibrary.getCore().validateLicense();
        setOrders(orders);
    }

    /**
     * Initializes a new <see cref="DependentVariableDerivatives"/> instance based on the settings of an existing instance.
     * @param existingInstance The existing <see cref="DependentVariableDerivatives"/> to clone.
     * @param copyContext The <see cref="CopyContext"/> used during copy.
     */
    protected DependentVariableDerivatives(@Nonnull DependentVariableDerivatives existingInstance, @Nonnull CopyContext copyContext)
    {
        if (existingInstance == null)
        {
            throw new ArgumentNullException("existingInstance");
        }

        if (copyContext == null)
        {
            throw new ArgumentNullException("context");
        }

        // Registered before the fields are copied, so later updateReference calls for the original
        // resolve to this copy.
        copyContext.addObjectMapping(existingInstance, this);

        // Both arrays are cloned, so the copy and the original never share order data.
        m_orders = existingInstance.m_orders.clone();
        m_dimensionByOrder = existingInstance.m_dimensionByOrder.clone();
    }

    /**
     * When overridden in a derived class, this method returns an Object that is a deep clone of the <see cref="DependentVariableDerivatives"/>.
     * @param copyContext A <see cref="CopyContext"/> used during copy.
     */
    @Override
    public abstract Object clone(CopyContext copyContext);

    /**
     * When overridden in a derived class, this method returns a value that determines whether the <see cref="DependentVariableDerivatives"/> is thread-safe.
     */
    public abstract boolean getIsThreadSafe();

    /**
     * Gets the orders of the derivative vector to be computed.
     * @see #setOrders
     */
    public final int[] getOrders()
    {
        // Returns the internal array itself. Writing to it does not refresh the per-order
        // dimensions, so call setOrders instead.
        return m_orders;
    }

    /**
     * Sets the order of the derivative vector to be computed.
     * @see #getOrders
     */
    protected final void setOrders(int[] value)
    {
        // Every order must be at least 1; a zero or negative order gives index -1 and throws. The
        // result holds, at index k-1, how many entries have order k, and its length is the highest
        // order (at least 1). Example: {2,1,2,1} gives {2,2}, and {3} gives {0,0,1}. An empty
        // array gives {0}.
        m_orders = value;

        ArrayList<Integer> weights = new ArrayList<Integer>();
        int found = 1;

        weights.add(0);

        for (int index = 0; index < m_orders.length; index++)
        {
            if (m_orders[index] > found)
            {
                for (int fill = found; fill < m_orders[index]; fill++)
                {
                    weights.add(0);
                }

                found = m_orders[index];
            }

            int cursor = m_orders[index] - 1;
            weights.set(cursor, weights.get(cursor) + 1);
        }

        m_dimensionByOrder = CollectionsHelper.toArray(weights, new int[0]);
    }

    private int[] m_orders;

    private int[] m_dimensionByOrder;

    /**
     * Gets the dimension of the derivative vector.
     */
    public final int getDimension()
    {
        return m_orders.length;
    }

    /**
     * Gets a dimension for the specified order.
     */
    public final int getDimensionForOrder(int order)
    {
        // Valid orders run from 1 up to the highest order present in the orders array.
        if (order < 1 || order > m_dimensionByOrder.length)
        {
            throw new ArgumentOutOfRangeException("order");
        }

        return m_dimensionByOrder[order - 1];
    }

    public void computeDerivatives(double x, double[] y, @Nonnull double[] dydx)
    {
        if (dydx == null)
        {
            throw new ArgumentNullException("derivativeArray");
        }

        // Cleared because addDerivatives adds into dydx instead of replacing it.
        for (int j = 0; j < dydx.length; ++j)
        {
            dydx[j] = 0;
        }

        addDerivatives(x, y, DerivativeMode.FULL_EVALUATION, dydx);
    }

    /// <summary>
    /// Computes the derivatives starting from previously computed slow derivatives,
    /// the time and the dependent variables.
    /// </summary>
    public void computeDerivatives(double x, double[] y, @Nonnull double[] temporaryArray, @Nonnull double[] dydx)
    {
        if (temporaryArray == null)
        {
            throw new ArgumentNullException("slowDerivatives");
        }

        if (dydx == null)
        {
            throw new ArgumentNullException("derivativeArray");
        }

        // temporaryArray must be at least as long as dydx. The principal evaluation then adds on
        // top of these copied values.
        for (int j = 0; j < dydx.length; ++j)
        {
            dydx[j] = temporaryArray[j];
        }

        addDerivatives(x, y, DerivativeMode.PRINCIPAL_EVALUATION, dydx);
    }

    /**
     * Adds the derivative to an existing array using the time, the given state and the given derivative mode.
     * @param x The time at which to compute the value of the derivative.
     * @param y The array containing the values of the dependent variable.
     * @param mode The <see cref="DerivativeMode"/> to use when evaluating the derivative.
     * @param dydx The array containing the values of the dependent variable's derivative to be incremented.
     */
    public abstract void addDerivatives(double x, double[] y, @Nonnull DerivativeMode mode, double[] dydx);
}
