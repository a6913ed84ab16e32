package agi.foundation.numericalmethods;

/**
 * Default scaling that takes no action on the values it is passed.
 */
public final class NoScalingOnConstraint extends SolverConstraintScaling
{
    /**
     * Scale the provided settings.
     * @param constraintSettings The setting to scale
     * @return The scale factor, always 1.
     */
    @Override
    public double scale(SolverConstraintSettings constraintSettings)
    {
        // A factor of 1 leaves the constraint's values unchanged.
        return 1;
    }

    /**
     * All instances are interchangeable and compare equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof NoScalingOnConstraint;
    }

    /**
     * A fixed hash keeps equal instances consistent with equals.
     */
    @Override
    public int hashCode()
    {
        return -1237208713;
    }
}
