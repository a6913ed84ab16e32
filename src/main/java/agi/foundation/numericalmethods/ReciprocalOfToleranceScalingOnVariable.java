package agi.foundation.numericalmethods;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.HashCode;

/**
 * Sets the scaling equal to the reciprocal of the absolute value of the tolerance for the variable.
 */
public final class ReciprocalOfToleranceScalingOnVariable extends SolverVariableScaling {
    /**
     * Calculate and return the desired scaling.
     *
     * @param settings
     *     An object containing scaling information.
     * @return A double containing the scaling solver variable value.
     */
    @Override
    public double scale(SolverVariableSettings settings) {
        if (settings == null) {
            // The null check runs before settings is read, so a missing argument is reported by
            // name rather than as a NullPointerException.
            throw new ArgumentNullException("settings");
        }

        // The scale is 1/|variable tolerance|; for example, a tolerance of 1e-6 gives 1e6. A
        // tolerance of zero gives positive infinity under double arithmetic, not an exception.
        return 1.0 / Math.abs(settings.getVariableTolerance());
    }

    /**
     * Determines whether an object is equivalent to the current instance of SolverVariableScaling.
     *
     * @param other
     *     An object to compare with the current instance.
     * @return {@code true} if {@code other} represents equivalent scaling information, and {@code false} otherwise.
     */
    @Override
    public boolean equals(Object other) {
        // Equality is by type only. The class has no state, so every instance is interchangeable.
        return other instanceof ReciprocalOfToleranceScalingOnVariable;
    }

    /**
     * Returns a hash code for this instance, based on the target scaling information.
     *
     * @return An integer value that specifies a hash value for this instance.
     */
    @Override
    public int hashCode() {
        // A fixed hash shared by all instances, consistent with the type-only equals.
        return HashCode.combine(-59343447);
    }
}
