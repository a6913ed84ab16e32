package agi.foundation.numericalmethods;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.HashCode;

/**
 * Sets the scaling equal to the reciprocal of the absolute value of the initial value of the variable.
 */
public final class ReciprocalOfInitialValueScalingOnVariable extends SolverVariableScaling {
    /**
     * Calculate and return the desired scaling.
     *
     * @param settings
     *     An object containing scaling information.
     *
     * @return A double containing the scaling solver variable value.
     */
    @Override
    public double scale(SolverVariableSettings settings) {
        if (settings == null) {
            // The null check runs before settings is read, so a missing argument is reported by
            // name rather than as a NullPointerException.
            throw new ArgumentNullException("settings");
        }
        // The scale is 1/|initial value|; for example, an initial value of -0.5 gives 2.0. An
        // initial value of zero gives positive infinity under double arithmetic, not an exception.
        return (1.0 / Math.abs(settings.getInitialValue()));
    }

    /**
     * Determines whether an object is equivalent to the current instance of SolverVariableScaling.
     *
     * @param other
     *        An object to compare with the current instance.
     *
     * @return true if {@code other} represents equivalent scaling information, and false otherwise.
     */
    @Override
    public boolean equals(Object other) {
        // Equality is by type only. The class has no state, so every instance is interchangeable.
        return other instanceof ReciprocalOfInitialValueScalingOnVariable;
    }

    /**
     * Returns a hash code for this instance, based on the target scaling information.
     *
     * @return An integer value that specifies a hash value for this instance.
     */
    @Override
    public int hashCode() {
        // A fixed hash shared by all instances, consistent with the type-only equals.
        return HashCode.combine(-59343957);
    }
}
