package agi.foundation.coordinates;

import agi.foundation.Bounds;
import agi.foundation.compatibility.DoubleHelper;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Represents bounds of a Cartesian coordinate system.
 */
public final class CartesianBounds implements IEquatable<CartesianBounds>, ImmutableValueType {
	/**
	 * Constructs an instance with both bounds at the default {@link Cartesian} value.
	 */
	public CartesianBounds() {
	}

	/**
	 * Constructs an instance of the CartesianBounds type.
	 *
	 * @param lowerBound Lower bound of the X, Y and Z Values.
	 * @param upperBound Upper bound of the X, Y and Z Values.
	 */
	public CartesianBounds(@Nonnull final Cartesian lowerBound, @Nonnull final Cartesian upperBound) {
		// Each axis pair goes to Bounds.validateBounds before either field is set, so the fields
		// are assigned only after all three calls return.
		Bounds.validateBounds(lowerBound.getX(), upperBound.getX());
		Bounds.validateBounds(lowerBound.getY(), upperBound.getY());
		Bounds.validateBounds(lowerBound.getZ(), upperBound.getZ());

		m_lowerBound = lowerBound;
		m_upperBound = upperBound;
	}

	/**
	 * Gets bounds that are unbounded in X, Y and Z.
	 *
	 * @return The unbounded bounds.
	 */
	@Nonnull public static CartesianBounds getUnbounded() {
		return s_unbounded;
	}

	/**
	 * Gets bounds whose lower and upper bounds are undefined.
	 *
	 * @return The undefined bounds.
	 */
	@Nonnull public static CartesianBounds getUndefined() {
		return s_undefined;
	}

	/**
	 * Lower bound of the X, Y and Z Values.
	 *
	 * @return {@link Cartesian}
	 */
	@Nonnull public final Cartesian getLowerBound() {
		return m_lowerBound;
	}

	/**
	 * Upper bound of the X, Y and Z Values.
	 *
	 * @return {@link Cartesian}
	 */
	@Nonnull public final Cartesian getUpperBound() {
		return m_upperBound;
	}

	/**
	 * Determines whether the specific object is equal to the current instance. Two instances are equal if both their lower and upper bounds are equal.
	 *
	 * @param other Object to compare to the current instance.
	 * @return Value indicating whether the objects are equal.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof CartesianBounds && equalsType((CartesianBounds)other);
	}

	/**
	 * Determines whether the specific instance is equal to the current instance. Two instances are equal if both their lower and upper bounds are equal or if both are Undefined.
	 *
	 * @param other Instance to compare to the current instance.
	 * @return Value indicating whether the instances are equal.
	 */
	@Override
	public final boolean equalsType(@Nonnull final CartesianBounds other) {
		// Any undefined pair equals any other, whichever components are NaN. For example, a lower
		// bound of (NaN, 0, 0) matches one of (0, NaN, 0).
		return (getIsUndefined() && other.getIsUndefined())
				|| ((Cartesian.equals(m_lowerBound, other.m_lowerBound)) && (Cartesian.equals(m_upperBound, other.m_upperBound)));
	}

	/**
	 * Whether two values are equal to within an absolute or relative epsilon.
	 *
	 * @param right The other {@link CartesianBounds} to compare.
	 * @param epsilon The epsilon to use for equality testing.
	 * @return If the values are equal within an epsilon.
	 */
	public final boolean equalsEpsilon(@Nonnull final CartesianBounds right, final double epsilon) {
		// There is no undefined shortcut here, unlike equalsType; each bound is judged only by
		// Cartesian.equalsEpsilon.
		return m_lowerBound.equalsEpsilon(right.m_lowerBound, epsilon)
			&& m_upperBound.equalsEpsilon(right.m_upperBound, epsilon);
	}

	/**
	 * Returns the hash code for the current instance.
	 *
	 * @return A hash code for the current instance.
	 */
	@Override
	public int hashCode() {
		if (getIsUndefined()) {
			return HashCode.combine(Cartesian.getUndefined().hashCode(), Cartesian.getUndefined().hashCode());
		}
		return HashCode.combine(m_lowerBound.hashCode(), m_upperBound.hashCode());
	}

	/**
	 * Returns a string that represents the current object in the format {lowerBound...}, {upperBound...}.
	 *
	 * @return A string that represents the current object.
	 */
	@Override
	public String toString() {
		return StringHelper.format("{0}, {1}", m_lowerBound, m_upperBound);
	}

	/**
	 * Determines whether the specified instances are equal.
	 *
	 * @param left The first instance to compare.
	 * @param right The second instance to compare.
	 * @return True if the instances are equal; otherwise, false.
	 */
	public static boolean equals(@Nonnull final CartesianBounds left, @Nonnull final CartesianBounds right) {
		return left.equalsType(right);
	}

	/**
	 * Determines whether the specified instances are not equal.
	 *
	 * @param left The first instance to compare.
	 * @param right The second instance to compare.
	 * @return True if the instances are not equal; otherwise, false.
	 */
	public static boolean notEquals(@Nonnull final CartesianBounds left, @Nonnull final CartesianBounds right) {
		return !left.equalsType(right);
	}

	/**
	 * Gets a value indicating whether the Bounds has finite bounds for the X, Y and Z Values.
	 *
	 * @return True if the Bounds has finite bounds for the X, Y and Z Values; otherwise, false.
	 */
	public final boolean getIsFinite() {
		// The undefined test must come first: NaN is neither infinity, so the per-axis finite
		// checks alone would pass an undefined bound.
		return !getIsUndefined() && getIsXFinite() && getIsYFinite() && getIsZFinite();
	}

	/**
	 * Gets a value indicating whether the Bounds has no bounds for the X, Y and Z Values.
	 *
	 * @return True if the Bounds has no bounds for the X, Y and Z Values; otherwise, false.
	 */
	public final boolean getIsUnbounded() {
		// True only when every axis spans negative to positive infinity. One half-open axis, such
		// as X from 0 to positive infinity, makes this false.
		return !getIsUndefined() && !getIsXBounded() && !getIsYBounded() && !getIsZBounded();
	}

	/**
	 * Gets a value indicating whether any component of the lower or upper bound is undefined (NaN).
	 *
	 * @return The value
	 */
	public final boolean getIsUndefined() {
		// A single NaN among the six components makes the whole instance undefined.
		return getIsXUndefined() || getIsYUndefined() || getIsZUndefined();
	}

	/**
	 * Gets the X bounds.
	 *
	 * @return Returns X bounds.
	 */
	@Nonnull public final Bounds getXBounds() {
		return new Bounds(m_lowerBound.getX(), m_upperBound.getX());
	}

	/**
	 * Gets the Y bounds.
	 *
	 * @return Returns Y bounds.
	 */
	@Nonnull public final Bounds getYBounds() {
		return new Bounds(m_lowerBound.getY(), m_upperBound.getY());
	}

	/**
	 * Gets the Z bounds.
	 *
	 * @return Returns Z bounds.
	 */
	@Nonnull public final Bounds getZBounds() {
		return new Bounds(m_lowerBound.getZ(), m_upperBound.getZ());
	}

	private final boolean getIsXUndefined() {
		return Double.isNaN(m_lowerBound.getX())
				|| Double.isNaN(m_upperBound.getX());
	}

	private final boolean getIsYUndefined() {
		return Double.isNaN(m_lowerBound.getY())
				|| Double.isNaN(m_upperBound.getY());
	}

	private final boolean getIsZUndefined() {
		return Double.isNaN(m_lowerBound.getZ())
				|| Double.isNaN(m_upperBound.getZ());
	}

	/**
	 * Only the lower bound is tested against negative infinity and only the upper against positive
	 * infinity. NaN passes this test, so callers must check undefined separately.
	 */
	private final boolean getIsXFinite() {
		return !DoubleHelper.isNegativeInfinity(m_lowerBound.getX()) &&
			   !DoubleHelper.isPositiveInfinity(m_upperBound.getX());
	}

	private final boolean getIsYFinite() {
		return !DoubleHelper.isNegativeInfinity(m_lowerBound.getY()) &&
			   !DoubleHelper.isPositiveInfinity(m_upperBound.getY());
	}

	private final boolean getIsZFinite() {
		return !DoubleHelper.isNegativeInfinity(m_lowerBound.getZ()) &&
			   !DoubleHelper.isPositiveInfinity(m_upperBound.getZ());
	}

	/**
	 * An axis counts as bounded if either side is not infinite. For example, 0 to positive
	 * infinity is bounded but not finite.
	 */
	private final boolean getIsXBounded() {
		return !DoubleHelper.isNegativeInfinity(m_lowerBound.getX()) ||
			   !DoubleHelper.isPositiveInfinity(m_upperBound.getX());
	}

	private final boolean getIsYBounded() {
		return !DoubleHelper.isNegativeInfinity(m_lowerBound.getY()) ||
			   !DoubleHelper.isPositiveInfinity(m_upperBound.getY());
	}

	private final boolean getIsZBounded() {
		return !DoubleHelper.isNegativeInfinity(m_lowerBound.getZ()) ||
			   !DoubleHelper.isPositiveInfinity(m_upperBound.getZ());
	}

	/**
	 * This instance is built through the public constructor, so it also goes through
	 * validateBounds on each axis.
	 */
	@Nonnull private static CartesianBounds s_unbounded = new CartesianBounds(new Cartesian(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY),
			new Cartesian(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY));
	@Nonnull private static CartesianBounds s_undefined = new CartesianBounds(Cartesian.getUndefined(), Cartesian.getUndefined());

	/**
	 * The parameterless constructor leaves both bounds at these default values.
	 */
	@Nonnull private Cartesian m_lowerBound = new Cartesian();
	@Nonnull private Cartesian m_upperBound = new Cartesian();
}
