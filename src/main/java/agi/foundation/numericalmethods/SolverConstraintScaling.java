package agi.foundation.numericalmethods;

import agi.foundation.ComponentLibrary;

import javax.annotation.Nonnull;

/**
 * Base class for scaling the constraints in the solver
 */
public abstract class SolverConstraintScaling
{
    /**
     * Initializes a new instance
     */
    protected SolverConstraintScaling()
    {
        // Every subclass checks the license when constructed.
        ComponentLibrary.getCore().validateLicense();
    }

    public abstract double scale(@Nonnull SolverConstraintSettings settings);

    /**
     * Abstract because settings compare and hash their scaling as part of their definition.
     */
    @Override
    abstract public boolean equals(final Object b);

    @Override
    abstract public int hashCode();
}
