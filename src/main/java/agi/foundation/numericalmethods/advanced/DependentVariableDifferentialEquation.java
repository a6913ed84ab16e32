package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.DerivativeMode;

import javax.annotation.Nonnull;

/// <summary>
/// Computes the derivatives for a system of 1+ ordinary differential equations.
/// </summary>
public class DependentVariableDifferentialEquation extends DependentVariableDerivatives
{
    /**
     * Initializes a new <see cref="DependentVariableDifferentialEquation"/> based on a system of ordinary differential equations.
     */
    public DependentVariableDifferentialEquation(@Nonnull OrdinaryDifferentialEquationSystem system)
    {
        // The orders come from the system as given, before it is reduced to first order.
        super(convertOrders(system));
        m_system = system.toFirstOrderSystem();
    }

    /**
     * Initializes a new <see cref="DependentVariableDifferentialEquation"/> instance based on the settings of an existing instance.
     */
    protected DependentVariableDifferentialEquation(@Nonnull DependentVariableDifferentialEquation existingInstance, @Nonnull CopyContext copyContext)
    {
        super(existingInstance, copyContext);
        m_system = copyContext.updateReference(existingInstance.m_system);
    }

    /**
     * Returns an object that is a deep copy of the <see cref="DependentVariableDifferentialEquation"/>.
     */
    @Override
    public Object clone(CopyContext copyContext)
    {
        return new DependentVariableDifferentialEquation(this, copyContext);
    }

    /**
     * Gets a value indicating whether the <see cref="DependentVariableDifferentialEquation"/> is thread-safe.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        return false;
    }

    @Nonnull
    private static int[] convertOrders(@Nonnull OrdinaryDifferentialEquationSystem system)
    {
        if (system == null)
        {
            throw new ArgumentNullException("system");
        }

        // Each equation of order n becomes n first-order entries labelled n down to 1. Example:
        // orders {2,1} give {2,1,1}.
        int[] orders = system.getOrders();

        int count = 0;
        for (int order : orders)
        {
            count += order;
        }

        int[] converted = new int[count];
        int cursor = 0;
        for (int order : orders)
        {
            for (int position = order; position >= 1; --position)
            {
                converted[cursor++] = position;
            }
        }

        return converted;
    }

    /**
     * Gets the ordinary differential equation system used by this instance.
     */
    @Nonnull
    public final OrdinaryDifferentialEquationSystem getSystemOfEquations()
    {
        return m_system;
    }

    /**
     * Sets the ordinary differential equation system used by this instance.
     */
    public final void setSystemOfEquations(@Nonnull OrdinaryDifferentialEquationSystem value)
    {
        // The orders are updated from the new system before the first-order form replaces the old
        // one, so both always describe the same system.
        setOrders(convertOrders(value));
        m_system = value.toFirstOrderSystem();
    }

    @Nonnull
    private OrdinaryDifferentialEquationSystem m_system;

    /**
     * Adds to the derivatives of the dependent variables in the given dependent variable state.
     */
    @Override
    public void addDerivatives(double x, double[] y, @Nonnull DerivativeMode mode, double[] dydx)
    {
        // Perturbation evaluation contributes nothing to dydx.
        if (mode == DerivativeMode.PERTURBATION_EVALUATION)
        {
            return;
        }

        double[] values = m_system.getFunction().invoke(x, y);
        // Adds to the first values.length entries of dydx, so dydx must be at least that
        // long.
        for (int i = 0; i < values.length; ++i)
        {
            dydx[i] += values[i];
        }
    }
}
