package agi.foundation.numericalmethods;

import agi.foundation.ComponentLibrary;

import javax.annotation.Nonnull;

/**
 * Base class for scaling the variables in the solver
 */
public abstract class SolverVariableScaling
{
    /**
    * Initializes a new instance
    */
    protected SolverVariableScaling()
    {
        // Every subclass checks the license when constructed.
        ComponentLibrary.getCore().validateLicense();
    }

    /**
     * Abstract because variable settings compare and hash their scaling as part of their
     * definition.
     */
    @Override
    abstract public boolean equals(final Object b);

    @Override
    abstract public int hashCode();

    public abstract double scale(@Nonnull SolverVariableSettings settings);
}
