package agi.foundation.coordinates;

import agi.foundation.Bounds;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Represents a 3-dimensional extent of cylindrical coordinates defining a limited range between two values.
 */
public final class CylindricalBounds implements IEquatable<CylindricalBounds>, ImmutableValueType {
    /**
     * Initializes a new instance of the {@link CylindricalBounds} structure. The initialized values
     * are:
     * <ul>
     * <li>LowerBound = new {@link Cylindrical}(0, 0, 0)</li>
     * <li>UpperBound = new {@link Cylindrical}(0, 0, 0)</li>
     * </ul>
     */
    public CylindricalBounds() {
    }

    /**
     * Initializes a new instance of the {@link CylindricalBounds} structure.
     * @param lowerBound The clock, radial, and Z lower bounds of the {@link CylindricalBounds}.
     * This value must not be null.
     * @param upperBound The clock, radial, and Z upper bounds of the {@link CylindricalBounds}.
     * This value must not be null.
     */
    public CylindricalBounds(@Nonnull Cylindrical lowerBound, @Nonnull Cylindrical upperBound) {
        // Each component pair is checked on its own, before any field is assigned.
        Bounds.validateBounds(lowerBound.getClock(), upperBound.getClock());
        Bounds.validateBounds(lowerBound.getRadial(), upperBound.getRadial());
        Bounds.validateBounds(lowerBound.getZ(), upperBound.getZ());

        m_lowerBound = lowerBound;
        m_upperBound = upperBound;
    }

    /**
     * Gets a value where the lower and upper bounds for the clock, radial, and Z
     * components are undefined (<see cref="double.NaN"/>).
     */
    @Nonnull
    public static CylindricalBounds getUndefined() {
        return s_undefined;
    }

    /**
     * Gets the lower bound for the clock, radial, or Z components of the bounds.
     */
    @Nonnull
    public final Cylindrical getLowerBound() {
        return m_lowerBound;
    }

    /**
     * Gets the upper bound for the clock, radial, or Z components of the bounds.
     */
    @Nonnull
    public final Cylindrical getUpperBound() {
        return m_upperBound;
    }

    /**
     * Determines whether the specified object is equal to this instance.
     * @param obj The object to compare with the current value.
     * @return true if the specified object is equal to this instance; otherwise, false.
     */
    public boolean equals(Object obj) {
        return (obj instanceof CylindricalBounds) && equalsType((CylindricalBounds)obj);
    }

    /**
     * Determines whether the specified {@link CylindricalBounds} value is equal to
     * this instance.
     * @param other The other value to compare against.
     * @return true if the specified value is equal to this instance; otherwise, false.
     */
    public final boolean equalsType(@Nonnull CylindricalBounds other) {
        // && binds tighter than ||. The result is true either when both sides are undefined or
        // when both bounds match exactly. The undefined test comes first because NaN components
        // never match under Cylindrical.equals.
        return (getIsUndefined() && other.getIsUndefined()) || Cylindrical.equals(m_lowerBound, other.m_lowerBound) &&
               Cylindrical.equals(m_upperBound, other.m_upperBound);
    }

    /**
     * Determines whether the specified {@link CylindricalBounds} value is equal to
     * this instance within a tolerance.
     * @param other The other value to compare against.
     * @param epsilon The tolerance for equality.
     * @return true if the specified value is equal to this instance; otherwise, false.
     */
    public final boolean equalsEpsilon(@Nonnull CylindricalBounds other, double epsilon) {
        // Undefined bounds never match here: NaN differences fail the <= test, unlike in
        // equalsType.
        return m_lowerBound.equalsEpsilon(other.m_lowerBound, epsilon) && m_upperBound.equalsEpsilon(other.m_upperBound, epsilon);
    }

    /**
     * Returns a hash code for this instance.
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode() {
        // Combines the lower bound first, then the upper. Swapping the two bounds changes the
        // hash.
        if (getIsUndefined()) {
            return HashCode.combine(Cylindrical.getUndefined().hashCode(), Cylindrical.getUndefined().hashCode());
        }
        return HashCode.combine(m_lowerBound.hashCode(), m_upperBound.hashCode());
    }

    /**
     * Returns a string representation of this instance.
     * @return A string representation of this instance.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}", m_lowerBound, m_upperBound);
    }

    /**
     * Returns a value indicating whether the two given {@link CylindricalBounds} values are
     * equal to each other.
     * @param left The first value to compare.
     * @param right The second value to compare.
     * @return true if <paramref name="left"/> has the same value as <paramref name="right"/>;
     * otherwise, false.
     */
    public static boolean equals(@Nonnull CylindricalBounds left, @Nonnull CylindricalBounds right) {
        return left.equalsType(right);
    }

    /**
     * Returns a value indicating whether the two given {@link CylindricalBounds} values are
     * not equal to each other.
     * @param left The first value to compare.
     * @param right The second value to compare.
     * @return true if <paramref name="left"/> has a different value than <paramref name="right"/>;
     * otherwise, false.
     */
    public static boolean notEquals(@Nonnull CylindricalBounds left, @Nonnull CylindricalBounds right) {
        return !left.equalsType(right);
    }

    /**
     * Gets a value specifying whether any of the components is undefined.
     */
    public final boolean getIsUndefined() {
        // True when any one of the six bound values is NaN.
        return (getIsClockUndefined() || getIsRadialUndefined() || getIsZUndefined());
    }

    /**
     * Gets the clock portion of the {@link CylindricalBounds} as a {@link Bounds} type.
     */
    @Nonnull
    public final Bounds getClockBounds() {
        // Creates a new Bounds on each call from the stored clock pair.
        return new Bounds(m_lowerBound.getClock(), m_upperBound.getClock());
    }

    /**
     * Gets the radial portion of the {@link CylindricalBounds} as a {@link Bounds} type.
     */
    @Nonnull
    public final Bounds getRadialBounds() {
        return new Bounds(m_lowerBound.getRadial(), m_upperBound.getRadial());
    }

    /**
     * Gets the Z portion of the {@link CylindricalBounds} as a {@link Bounds} type.
     */
    @Nonnull
    public final Bounds getZBounds() {
        return new Bounds(m_lowerBound.getZ(), m_upperBound.getZ());
    }

    /**
     * A component counts as undefined if either its lower or its upper bound is NaN.
     */
    private final boolean getIsClockUndefined() {
        return Double.isNaN(m_lowerBound.getClock()) || Double.isNaN(m_upperBound.getClock());
    }

    private final boolean getIsRadialUndefined() {
        return Double.isNaN(m_lowerBound.getRadial()) || Double.isNaN(m_upperBound.getRadial());
    }

    private final boolean getIsZUndefined() {
        return Double.isNaN(m_lowerBound.getZ()) || Double.isNaN(m_upperBound.getZ());
    }

    @Nonnull
	private static CylindricalBounds s_undefined = new CylindricalBounds(Cylindrical.getUndefined(), Cylindrical.getUndefined());
    @Nonnull
    private Cylindrical m_lowerBound = new Cylindrical();
    @Nonnull
    private Cylindrical m_upperBound = new Cylindrical();

}
