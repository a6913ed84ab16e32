package agi.foundation;

import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

/**
 * A lower and an upper bound of a real value. Instances of this type are immutable.
 */
public final class Bounds implements IEquatable<Bounds>, ImmutableValueType {
    /**
     * Initializes a new instance with both bounds zero.
     */
    public Bounds() {
    }

    /**
     * Initializes a new instance.
     * @param lowerBound The lower bound.
     * @param upperBound The upper bound, which must not be less than the lower bound.
     * @throws ArgumentException if {@code lowerBound} is greater than {@code upperBound}.
     */
    public Bounds(double lowerBound, double upperBound) {
        validateBounds(lowerBound, upperBound);
        m_lowerBound = lowerBound;
        m_upperBound = upperBound;
    }

    /**
     * Checks that a lower bound is not greater than an upper bound. Undefined ({@link Double#NaN})
     * bounds pass.
     * @param lowerBound The lower bound.
     * @param upperBound The upper bound.
     * @throws ArgumentException if {@code lowerBound} is greater than {@code upperBound}.
     */
    public static void validateBounds(double lowerBound, double upperBound) {
        if (lowerBound > upperBound) {
            throw new ArgumentException(Localization.getLowerBoundMustBeLessThanUpperBound());
        }
    }

    /** Gets the lower bound. */
    public final double getLowerBound() {
        return m_lowerBound;
    }

    /** Gets the upper bound. */
    public final double getUpperBound() {
        return m_upperBound;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Bounds && equalsType((Bounds) obj);
    }

    @Override
    public final boolean equalsType(Bounds other) {
        return other != null && m_lowerBound == other.m_lowerBound && m_upperBound == other.m_upperBound;
    }

    @Override
    public int hashCode() {
        return HashCode.combine(Double.hashCode(m_lowerBound == 0.0 ? 0.0 : m_lowerBound), Double.hashCode(m_upperBound == 0.0 ? 0.0 : m_upperBound));
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}", m_lowerBound, m_upperBound);
    }

    private double m_lowerBound;
    private double m_upperBound;
}
