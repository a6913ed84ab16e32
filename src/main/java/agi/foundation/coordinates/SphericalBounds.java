package agi.foundation.coordinates;

import agi.foundation.Bounds;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * An upper- and lower-bound boundary for <see cref="Spherical" /> coordinates.  This boundary is useful,
 * for example, to limit the maximum and minimum of a sensor's trackable range.  There are always three components of spherical coordinates, and each component has an
 * upper and a lower bound.
 */
public final class SphericalBounds implements IEquatable<SphericalBounds>, ImmutableValueType
{
    /**
     * This goes through the validating constructor, so the three bound checks run on undefined
     * components when the class initializes.
     */
    @Nonnull
    private static SphericalBounds s_undefined = new SphericalBounds(Spherical.getUndefined(), Spherical.getUndefined());

    /**
     * An undefined <see cref="SphericalBounds" />, built from undefined <see cref="Spherical" /> lower and upper bounds.
     */
    @Nonnull
    public static SphericalBounds getUndefined()
    {
        return s_undefined;
    }

    /**
     * Initializes a new instance of the <see cref="SphericalBounds" /> structure.
     */
    public SphericalBounds()
    {
    }

    /**
     * Initializes a new instance of the <see cref="SphericalBounds" /> structure.
     *
     * @param lowerBound The position that represents the lower-bound coordinates.
     * @param upperBound The position that represents the upper-bound coordinates.
     */
    public SphericalBounds(@Nonnull final Spherical lowerBound, @Nonnull final Spherical upperBound)
    {
        // The three components are checked independently, and the fields are assigned only after
        // all three checks have returned.
        Bounds.validateBounds(lowerBound.getClock(), upperBound.getClock());
        Bounds.validateBounds(lowerBound.getCone(), upperBound.getCone());
        Bounds.validateBounds(lowerBound.getMagnitude(), upperBound.getMagnitude());

        this.m_lowerBound = lowerBound;
        this.m_upperBound = upperBound;
    }

    /**
     * The lower bound spherical coordinate.
     *
     * @return The value.
     */
    @Nonnull
    public final Spherical getLowerBound()
    {
        return this.m_lowerBound;
    }

    /**
     * The no-argument constructor skips validation and keeps this default for the lower bound.
     */
    @Nonnull
    private Spherical m_lowerBound = new Spherical();

    /**
     * The upper bound spherical coordinate.
     *
     * @return The value.
     */
    @Nonnull
    public final Spherical getUpperBound()
    {
        return this.m_upperBound;
    }

    /**
     * The no-argument constructor skips validation and keeps this default for the upper bound.
     */
    @Nonnull
    private Spherical m_upperBound = new Spherical();

    /**
     * <para>
     * Determines if two <see cref="SphericalBounds" /> refer to the same location.  Since <see cref="Spherical" /> and
     * <see cref="SphericalBounds" /> are value types, this method must be used
     * instead of referential equality.  For example,
     * </para>
     * <code>
     * <![CDATA[
     * SphericalBounds left;
     * SphericalBounds right;
     * var areEqual = left.Equals(right);
     * ]]>
     * </code>
     *
     * @param obj The <see cref="SphericalBounds" /> to compare.
     * @return true if the bounds represent the same group of coordinates; false otherwise.
     */
    @Override
    public boolean equals(final Object obj)
    {
        // A null argument or one of another type gives false, because instanceof fails for both.
        return obj instanceof SphericalBounds && equalsType((SphericalBounds)obj);
    }

    /**
     * Determines if two SphericalBounds represent the same set of coordinates.  Due to numeric
     * round off error two SphericalBounds may represent the same location but have different internal
     * representations.  In order to test equality for that case use
     * <see cref="equalsEpsilon(SphericalBounds, double)" /> instead for an epsilon-based approximate equality test.  If
     * that does not produce the desired result then the internal spherical coordinates should be
     * compared instead.
     *
     * @param other The SphericalBounds to compare.
     * @return true if the SphericalBounds represent the same location; false otherwise
     */
    @Override
    public final boolean equalsType(@Nonnull final SphericalBounds other)
    {
        // Any two bounds with at least one NaN component on either side compare equal, even if
        // their other components differ. Otherwise both bounds must match exactly.
        return ((this.getIsUndefined() && other.getIsUndefined()) || (Spherical.equals(this.m_lowerBound, other.m_lowerBound) && Spherical.equals(this.m_upperBound, other.m_upperBound)));
    }

    /**
     * Determines if two SphericalBounds represent the same set of coordinates.  Since the values
     * internal to the SphericalBounds objects are inexact due to numeric round off error
     * we cannot reliably test equality with simple value comparison.  Thus, this method uses an approximate
     * equality test on the lower and upper bounds.
     *
     * @param other The SphericalBounds to compare.
     * @param epsilon The tolerance used when comparing each bound.
     * @return True if the two instances are approximately equal.
     */
    public final boolean equalsEpsilon(@Nonnull final SphericalBounds other, final double epsilon)
    {
        // Unlike equalsType, undefined bounds get no special case here. Each bound is compared
        // with the same epsilon.
        return (this.m_lowerBound.equalsEpsilon(other.m_lowerBound, epsilon) && this.m_upperBound.equalsEpsilon(other.m_upperBound, epsilon));
    }

    /**
     * Computes a hash code for this <see cref="SphericalBounds" />.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode()
    {
        if (this.getIsUndefined()) {
            return HashCode.combine(Spherical.getUndefined().hashCode(), Spherical.getUndefined().hashCode());
        }
        return HashCode.combine(this.m_lowerBound.hashCode(), this.m_upperBound.hashCode());
    }

    /**
     * Generates a string representation of the value of this <see cref="SphericalBounds" />.
     *
     * @return A string representation of this <see cref="SphericalBounds" />.
     */
    @Override
    public String toString()
    {
        // Lower bound first, then upper, separated by a comma and a space.
        return StringHelper.format("{0}, {1}", this.m_lowerBound, this.m_upperBound);
    }

    /**
     * Determines if two <see cref="SphericalBounds" /> refer to the same location.  Since <see cref="Spherical" /> and
     * <see cref="SphericalBounds" /> are value types, this method must be used
     * instead of referential equality.  For example,
     * <para>
     * <code>
     * <![CDATA[
     * SphericalBounds left;
     * SphericalBounds right;
     * var areEqual = left == right;
     * ]]>
     * </code></para>
     *
     * @param left The left instance.
     * @param right The right instance.
     * @return true if the bounds represent the same group of coordinates; false otherwise.
     */
    public static boolean equals(@Nonnull final SphericalBounds left, @Nonnull final SphericalBounds right)
    {
        // The call is made on left, so left must be non-null; right is passed to equalsType.
        return left.equalsType(right);
    }

    /**
     * Determines if two <see cref="SphericalBounds" /> refer to the same location.  Since <see cref="Spherical" /> and
     * <see cref="SphericalBounds" /> are value types, this method must be used
     * instead of referential equality.  For example,
     * <para>
     * <code>
     * <![CDATA[
     * SphericalBounds left;
     * SphericalBounds right;
     * var areEqual = left != right;
     * ]]>
     * </code></para>
     *
     * @param left The left instance.
     * @param right The right instance.
     * @return true if the bounds represent the different group of coordinates; false otherwise.
     */
    public static boolean notEquals(@Nonnull final SphericalBounds left, @Nonnull final SphericalBounds right)
    {
        // This is the exact negation of equals, so two undefined bounds are never "not equal".
        return !left.equalsType(right);
    }

    /**
     * Gets a value indicating whether any of these bounds is undefined.
     */
    public final boolean getIsUndefined()
    {
        // One NaN in any of the six stored values is enough to make the whole instance undefined.
        return this.getIsClockUndefined() || this.getIsMagnitudeUndefined() || this.getIsConeUndefined();
    }

    /**
     * The lower- and upper-bounds of the range of <see cref="Spherical.getClock() Clock" />.
     *
     * @return The value.
     */
    @Nonnull
    public final Bounds getClockBounds()
    {
        // A new Bounds is built on every call from the stored values and is not validated again.
        // For example, a lower clock of 0.1 and an upper clock of 0.5 give Bounds(0.1, 0.5).
        return new Bounds(this.m_lowerBound.getClock(), this.m_upperBound.getClock());
    }

    /**
     * The lower- and upper-bounds of the range of <see cref="Spherical.getMagnitude() Magnitude" />.
     *
     * @return The value.
     */
    @Nonnull
    public final Bounds getMagnitudeBounds()
    {
        return new Bounds(this.m_lowerBound.getMagnitude(), this.m_upperBound.getMagnitude());
    }

    /**
     * The lower- and upper-bounds of the range of <see cref="Spherical.getCone() Cone" />.
     *
     * @return The value.
     */
    @Nonnull
    public final Bounds getConeBounds()
    {
        return new Bounds(this.m_lowerBound.getCone(), this.m_upperBound.getCone());
    }

    /**
     * True if the clock bounds are undefined, false otherwise.
     *
     * @return The value.
     */
    private boolean getIsClockUndefined()
    {
        // Double.isNaN is needed here because NaN never compares equal to itself.
        return Double.isNaN(this.m_lowerBound.getClock()) || Double.isNaN(this.m_upperBound.getClock());
    }

    /**
     * True if the magnitude bounds are undefined, false otherwise.
     *
     * @return The value.
     */
    private boolean getIsMagnitudeUndefined()
    {
        return Double.isNaN(this.m_lowerBound.getMagnitude()) || Double.isNaN(this.m_upperBound.getMagnitude());
    }

    /**
     * True if the cone bounds are undefined, false otherwise.
     *
     * @return The value.
     */
    private boolean getIsConeUndefined()
    {
        return Double.isNaN(this.m_lowerBound.getCone()) || Double.isNaN(this.m_upperBound.getCone());
    }
}
