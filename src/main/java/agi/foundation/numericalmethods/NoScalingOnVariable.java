package agi.foundation.numericalmethods;

/**
 * Default scaling that takes no action on the values it is passed.
 */
public final class NoScalingOnVariable extends SolverVariableScaling
{
    /**
     * Scale the provided settings.
     * @param variableSettings The setting to scale
     * @return The scale factor, always 1.
     */
    @Override
    public double scale(SolverVariableSettings variableSettings)
    {
        // A factor of 1 leaves the variable's values unchanged.
        return 1;
    }

    /**
     * All instances are interchangeable and compare equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof NoScalingOnVariable;
    }

    /**
     * A fixed hash is consistent with equals.
     */
    @Override
    public int hashCode()
    {
        return -1237208714;
    }
}
