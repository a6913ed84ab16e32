package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.Enumeration;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * A mathematical representation of a normalized 2D Cartesian Unit Vector.
 * <p>
 * The object may be initialized by passing in doubles for the x and y coordinates, or by passing in an angle in radians
 * by which to rotate the X Axis.
 * <p>
 * X and Y values passed in are normalized to a magnitude of 1. If the magnitude of the given values is 0 or infinite,
 * an {@link ArithmeticException} is thrown.
 * </p>
 */
public final class UnitRectangular implements IEquatable<UnitRectangular>, ImmutableValueType {
    /**
     * Number of components. It sets the result of getLength and the minimum number of values the
     * array constructors read.
     */
    private static final int ElementLength = 2;

    /**
     * Initializes an instance of the UnitRectangular class.
     */
    public UnitRectangular() {
    }

    /**
     * Initializes an instance of the UnitRectangular structure from X and Y values, which are normalized to a magnitude of 1.
     * @param x The X value.
     * @param y The Y value.
     * @throws ArithmeticException The magnitude of the values is 0 or infinite.
     */
    public UnitRectangular(double x, double y) {
        // Goes through the normalizing path, so (3, 4) is stored as (0.6, 0.8). A magnitude of 0
        // or infinity throws ArithmeticException.
        this(x, y, Normalization.UNNORMALIZED);
    }

    /**
     * Initializes an instance of the UnitRectangular structure from X and Y values, which are normalized to a magnitude of 1.
     * @param x The X value.
     * @param y The Y value.
     * @param magnitude Receives the magnitude of the given values in its first element.
     * @throws ArithmeticException The magnitude of the values is 0 or infinite.
     */
    public UnitRectangular(double x, double y, @Nonnull double[] magnitude) {
        // The one-element arrays act as out-parameters for normalizeCoordinates. The magnitude is
        // written into element 0 of the caller's array, so that array needs at least one element.
        double[] tempReference_0 = { x };
        double[] tempReference_1 = { y };
        normalizeCoordinates(tempReference_0, tempReference_1, magnitude);
        m_x = tempReference_0[0];
        m_y = tempReference_1[0];
    }

    /**
     * Initializes an instance of the UnitRectangular structure from X and Y values.
     * <p>
     * If {@code normalization} is {@link Normalization#UNNORMALIZED}, the values are normalized to a magnitude of 1.
     * If it is {@link Normalization#NORMALIZED}, the x and y values are taken as given.
     * </p>
     * @param x The X value.
     * @param y The Y value.
     * @param normalization Whether the values are already normalized.
     * @throws ArithmeticException The values must be normalized and their magnitude is 0 or infinite.
     */
    private UnitRectangular(double x, double y, @Nonnull Normalization normalization) {
        // NORMALIZED skips both the division and the zero and infinity checks. Callers must pass
        // values that already have unit length (or NaN), or the instance will not be a unit
        // vector.
        if (normalization == Normalization.NORMALIZED) {
            m_x = x;
            m_y = y;
        } else {
            // The magnitude computed here is never used. Only the normalized x and y are kept.
            double magnitude = 0.0;
            double[] tempReference_0 = { x };
            double[] tempReference_1 = { y };
            double[] tempReference_2 = { magnitude };
            normalizeCoordinates(tempReference_0, tempReference_1, tempReference_2);
            magnitude = tempReference_2[0];
            y = tempReference_1[0];
            x = tempReference_0[0];
            m_x = x;
            m_y = y;
        }
    }

    /**
     * Initializes an instance of the UnitRectangular class.
     * <p>
     * This routine can be used to construct an object from the X and Y values of a Rectangular, which are normalized
     * to a magnitude of 1.
     * </p>
     * @param rectangular The Rectangular giving the direction.
     * @throws ArithmeticException The magnitude of the Rectangular is 0 or infinite.
     */
    public UnitRectangular(@Nonnull Rectangular rectangular) {
        // Only the direction of the Rectangular is kept. Its length is divided out, and a
        // zero-length Rectangular throws.
        this(rectangular.getX(), rectangular.getY());
    }

    /**
     * Initializes an instance of the UnitRectangular class.
     * <p>
     * This routine can be used to construct an object from an angle in radians, measured from the X axis.
     * </p>
     * @param angle The angle in radians.
     */
    public UnitRectangular(double angle) {
        // For a finite angle, cos and sin give unit length up to rounding, so nothing is
        // normalized. For example, pi/2 gives about (6.1e-17, 1). A NaN or infinite angle gives
        // NaN components and does not throw.
        m_x = Math.cos(angle);
        m_y = Math.sin(angle);

    }

    /**
     * Initializes a new instance of the UnitRectangular structure from X and Y values.
     * @param elements The input values.
     * @throws ArgumentNullException <paramref name="elements"/> is null.
     * @throws ArgumentOutOfRangeException <paramref name="elements"/> has less than 2 elements.
     */
    public UnitRectangular(@Nonnull double[] elements) {
        this(elements, 0);
    }

    /**
     * Initializes a new instance of the UnitRectangular structure from X and Y values starting with the <paramref name="offset"/> index.
     * @param elements The input values.
     * @param offset The offset where values begin.
     * @throws ArgumentNullException <paramref name="elements"/> is null.
     * @throws ArgumentOutOfRangeException <paramref name="elements"/> has less than 2 elements.
     */
    public UnitRectangular(@Nonnull double[] elements, int offset) {
        if (elements == null) {
            throw new ArgumentNullException("elements");
        }

        // At least two values must remain from offset onward. For example, with length 5, offset 3
        // is accepted and offset 4 is rejected.
        if (offset >= elements.length || elements.length - offset < ElementLength) {
            throw new ArgumentOutOfRangeException("elements", Localization.mustBeConstructedFromSpecificNumberOfElements(UnitRectangular.class, ElementLength));
        }

        // Only the two values at offset and offset + 1 are read. Any later elements are ignored.
        double x = elements[offset + 0];
        double y = elements[offset + 1];
        double magnitude = 0.0;
        double[] tempReference_0 = { x };
        double[] tempReference_1 = { y };
        double[] tempReference_2 = { magnitude };
        // Throws ArithmeticException when the two values have zero or infinite magnitude, as the
        // other normalizing constructors do.
        normalizeCoordinates(tempReference_0, tempReference_1, tempReference_2);
        magnitude = tempReference_2[0];
        y = tempReference_1[0];
        x = tempReference_0[0];
        m_x = x;
        m_y = y;
    }

    /**
     * The UnitRectangular representing the X axis.
     */
    @Nonnull
    public static UnitRectangular getUnitX() {
        // Returns the same shared instance on every call.
        return s_x;
    }

    /**
     * The UnitRectangular representing the Y axis.
     */
    @Nonnull
    public static UnitRectangular getUnitY() {
        return s_y;
    }

    /**
     * A UnitRectangular with all members set to NaN.
     */
    @Nonnull
    public static UnitRectangular getUndefined() {
        return s_undefined;
    }

    /**
     * The X component of the direction.
     */
    public final double getX() {
        return m_x;
    }

    /**
     * The Y component of the direction.
     */
    public final double getY() {
        return m_y;
    }

    /**
     * Reverses the direction of the UnitRectangular.
     * @return A UnitRectangular pointing in the opposite direction as this instance.
     */
    @Nonnull
    public final UnitRectangular invert() {
        // Negating both components keeps the magnitude, so renormalizing is skipped.
        return new UnitRectangular(-m_x, -m_y, Normalization.NORMALIZED);
    }

    /**
     * Produces a multiplied Rectangular by scaling a UnitRectangular by the given value.
     * @param value The value to scale the UnitRectangular by.
     * @return The multiplied Rectangular.
     */
    @Nonnull
    public final Rectangular multiply(double value) {
        // The result is not normalized. Its length equals the absolute value of the scale, and a
        // scale of 0 gives the zero vector.
        return new Rectangular(m_x * value, m_y * value);
    }

    /**
     * Produces a divided Rectangular by shrinking a UnitRectangular by the given value.
     * @param value The value to divide the UnitRectangular by.
     * @return The divided Rectangular.
     */
    @Nonnull
    public final Rectangular divide(double value) {
        // Dividing by 0 follows IEEE rules and does not throw. For example, UnitX divided by 0
        // gives (Infinity, NaN).
        return new Rectangular(m_x / value, m_y / value);
    }

    /**
     * Adds a UnitRectangular to a Rectangular using vector addition rules.
     * @param that The Rectangular.
     * @return The new sum Rectangular.
     */
    @Nonnull
    public final Rectangular add(@Nonnull Rectangular that) {
        return new Rectangular(m_x + that.getX(), m_y + that.getY());
    }

    /**
     * Adds a UnitRectangular to another UnitRectangular using vector addition rules.
     * @param that The second UnitRectangular.
     * @return The new, unnormalized sum Rectangular.
     */
    @Nonnull
    public final Rectangular add(@Nonnull UnitRectangular that) {
        // The sum is not renormalized. Opposite directions give the zero Rectangular.
        return new Rectangular(m_x + that.m_x, m_y + that.m_y);
    }

    /**
     * Subtracts a Rectangular from a UnitRectangular using vector subtraction rules.
     * @param that The Rectangular.
     * @return The difference Rectangular.
     */
    @Nonnull
    public final Rectangular subtract(@Nonnull Rectangular that) {
        return new Rectangular(m_x - that.getX(), m_y - that.getY());
    }

    /**
     * Subtracts a UnitRectangular from a UnitRectangular using vector subtraction rules.
     * @param that The second UnitRectangular.
     * @return The difference Rectangular.
     */
    @Nonnull
    public final Rectangular subtract(@Nonnull UnitRectangular that) {
        return new Rectangular(m_x - that.m_x, m_y - that.m_y);
    }

    /**
     * Calculates the dot product for a UnitRectangular and Rectangular. The result is a scalar, not a Rectangular.
     * @param vector The second direction used in the operation.
     * @return The result, a scalar.
     */
    public final double dot(@Nonnull Rectangular vector) {
        return m_x * vector.getX() + m_y * vector.getY();
    }

    /**
     * Calculates the dot product for two UnitRectangular structures. The result is a scalar, not a Rectangular.
     * @param position The second direction used in the operation.
     * @return The result, a scalar.
     */
    public final double dot(@Nonnull UnitRectangular position) {
        // For two unit vectors this is the cosine of the angle between them, in [-1, 1] up to
        // rounding.
        return m_x * position.m_x + m_y * position.m_y;
    }

    /**
     * Produces a multiplied Rectangular value by scaling a UnitRectangular by the given value.
     * @param unitPosition The position.
     * @param value The value to scale the UnitRectangular by.
     * @return The multiplied Rectangular.
     */
    @Nonnull
    public static Rectangular multiply(@Nonnull UnitRectangular unitPosition, double value) {
        return unitPosition.multiply(value);
    }

    /**
     * Produces a multiplied Rectangular value by scaling a UnitRectangular by the given value.
     * @param value The value to scale the UnitRectangular by.
     * @param unitPosition The position.
     * @return The multiplied Rectangular.
     */
    @Nonnull
    public static Rectangular multiply(double value, @Nonnull UnitRectangular unitPosition) {
        return unitPosition.multiply(value);
    }

    /**
     * Produces a divided Rectangular by shrinking a UnitRectangular by the given value.
     * @param unitPosition The position.
     * @param value The value to divide the UnitRectangular by.
     * @return The divided Rectangular.
     */
    @Nonnull
    public static Rectangular divide(@Nonnull UnitRectangular unitPosition, double value) {
        return unitPosition.divide(value);
    }

    /**
     * Adds two UnitRectangular instances using vector addition rules, resulting in a Rectangular.
     * @param left The first UnitRectangular.
     * @param right The second UnitRectangular.
     * @return A new, unnormalized Rectangular.
     */
    @Nonnull
    public static Rectangular add(@Nonnull UnitRectangular left, @Nonnull UnitRectangular right) {
        return left.add(Rectangular.toRectangular(right));
    }

    /**
     * Adds a UnitRectangular to a Rectangular using vector addition rules.
     * @param left The UnitRectangular.
     * @param right The Rectangular.
     * @return The new sum Rectangular.
     */
    @Nonnull
    public static Rectangular add(@Nonnull UnitRectangular left, @Nonnull Rectangular right) {
        return left.add(right);
    }

    /**
     * Adds a Rectangular to a UnitRectangular using vector addition rules.
     * @param left The Rectangular.
     * @param right The UnitRectangular.
     * @return The new sum Rectangular.
     */
    @Nonnull
    public static Rectangular add(@Nonnull Rectangular left, @Nonnull UnitRectangular right) {
        return right.add(left);
    }

    /**
     * Subtracts a UnitRectangular from another UnitRectangular using vector subtraction rules.
     * @param left The UnitRectangular.
     * @param right The second UnitRectangular.
     * @return The difference Rectangular.
     */
    @Nonnull
    public static Rectangular subtract(@Nonnull UnitRectangular left, @Nonnull UnitRectangular right) {
        return left.subtract(Rectangular.toRectangular(right));
    }

    /**
     * Subtracts a Rectangular from a UnitRectangular using vector subtraction rules.
     * @param left The UnitRectangular.
     * @param right The Rectangular.
     * @return The difference Rectangular.
     */
    @Nonnull
    public static Rectangular subtract(@Nonnull UnitRectangular left, @Nonnull Rectangular right) {
        return left.subtract(right);
    }

    /**
     * Subtracts a UnitRectangular from a Rectangular using vector subtraction rules.
     * @param left The Rectangular.
     * @param right The UnitRectangular.
     * @return The difference Rectangular.
     */
    @Nonnull
    public static Rectangular subtract(@Nonnull Rectangular left, @Nonnull UnitRectangular right) {
        return left.subtract(Rectangular.toRectangular(right));
    }

    /**
     * Reverses the direction of a UnitRectangular.
     * @param value The UnitRectangular.
     * @return The invert result.
     */
    @Nonnull
    public static UnitRectangular negate(@Nonnull UnitRectangular value) {
        return new UnitRectangular(-value.m_x, -value.m_y, Normalization.NORMALIZED);
    }

    /**
     * Rotates the current UnitRectangular by an angle in radians.
     * @param angle The angle, in radians.
     * @return A rotated UnitRectangular.
     */
    @Nonnull
    public final UnitRectangular rotate(double angle) {
        double cosAngle = Math.cos(angle);
        double sinAngle = Math.sin(angle);

        // A 2D rotation matrix preserves length, so the result is taken as already normalized. For
        // example, UnitX rotated by pi/2 gives about (0, 1). Repeated rotations can let rounding
        // drift the length away from exactly 1.
        return new UnitRectangular(cosAngle * m_x - sinAngle * m_y, sinAngle * m_x + cosAngle * m_y, Normalization.NORMALIZED);
    }

    /**
     * Returns a UnitRectangular that represents the most triad-orthogonal axis in a given direction.
     * A direction's triad orthogonal axis is the axis of the element with the smallest magnitude.
     * @return The most orthogonal axis of a given direction.
     */
    @Nonnull
    public final UnitRectangular getMostOrthogonalAxis() {
        // Ties go to X. A diagonal such as (0.7071, 0.7071) returns UnitX.
        return Math.abs(m_x) <= Math.abs(m_y) ? UnitRectangular.getUnitX() : UnitRectangular.getUnitY();
    }

    /**
     * Returns a UnitRectangular that represents the most triad-parallel axis in a given direction.
     * A direction's triad parallel axis is the axis of the element with the largest magnitude.
     * @return The most parallel axis of a given direction.
     */
    @Nonnull
    public final UnitRectangular getMostParallelAxis() {
        // Ties also go to X, so for a diagonal this method and getMostOrthogonalAxis both return
        // UnitX.
        return Math.abs(m_x) >= Math.abs(m_y) ? UnitRectangular.getUnitX() : UnitRectangular.getUnitY();
    }

    /**
     * Get the length of the object's components as a vector.
     */
    public final int getLength() {
        return ElementLength;
    }

    /**
     * Gets the value at a specified index within an object.
     * @param index An integer between 0 and {@link #getLength()} for which the value is desired.
     * @return The value at the specified index.
     * @throws ArgumentOutOfRangeException {@code index} is not between 0 to {@link #getLength()}.
     */
    public final double get(int index) {
        // Index 0 is X and index 1 is Y. Any other index, including negative ones, throws.
        switch (index) {
        case 0:
            return m_x;
        case 1:
            return m_y;
        default:
            throw new ArgumentOutOfRangeException("index");
        }
    }

    /**
     * Checks for equality between two UnitRectangular instances.
     * @param obj the Object class to test for equality against.
     * @return returns true if the two UnitRectangular are the same; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof UnitRectangular) && equalsType((UnitRectangular) obj);
    }

    /**
     * Checks for equality between two UnitRectangular instances.
     * @param other the UnitRectangular to test for equality against.
     * @return returns true if the two UnitRectangular are the same; otherwise, false.
     */
    @Override
    public final boolean equalsType(@Nonnull UnitRectangular other) {
        // Uses primitive ==, so components that are NaN never compare equal, and +0.0 and -0.0 do.
        return m_x == other.m_x && m_y == other.m_y;
    }

    /**
     * Checks for equality between two UnitRectangular instances, with an epsilon.
     * @param other The UnitRectangular to test for equality against.
     * @param epsilon The tolerance within which to consider the UnitRectangular equivalent.
     * @return returns true if the two UnitRectangular components are within the epsilon tolerance; otherwise,
     * false.
     */
    public final boolean equalsEpsilon(@Nonnull UnitRectangular other, double epsilon) {
        // The tolerance applies to each component separately, not to the angle. A NaN component
        // makes the result false.
        return Math.abs(m_x - other.m_x) <= epsilon && Math.abs(m_y - other.m_y) <= epsilon;
    }

    /**
     * Gets a hash code representing this value.
     * @return A hash code for this instance.
     */
    @Override
    public int hashCode() {
        return HashCode.combine(Double.hashCode(m_x + 0.0), Double.hashCode(m_y + 0.0));
    }

    /**
     * Gets a {@link String} representing this value.
     * @return A {@link String} representing this instance.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, {1}", m_x, m_y);
    }

    /**
     * Checks for equality between two UnitRectangular instances.
     * @param left The first UnitRectangular instance.
     * @param right The second UnitRectangular instance.
     * @return {@code true} if the two UnitRectangular instances are equal, {@code false} if the two UnitRectangular instances are not equal.
     */
    public static boolean equals(@Nonnull UnitRectangular left, @Nonnull UnitRectangular right) {
        return left.equalsType(right);
    }

    /**
     * Checks for inequality between two UnitRectangular instances.
     * @param left The first UnitRectangular instance.
     * @param right The second UnitRectangular instance.
     * @return {@code true} if the two UnitRectangular instances are not equal, {@code false} if the two UnitRectangular instances are equal.
     */
    public static boolean notEquals(@Nonnull UnitRectangular left, @Nonnull UnitRectangular right) {
        return !left.equalsType(right);
    }

    /**
     * Gets a {@code boolean} that is true if this UnitRectangular is Undefined or Invalid.
     */
    public final boolean getIsUndefined() {
        // Only NaN counts as undefined. Infinite components are not reported here.
        return Double.isNaN(m_x) || Double.isNaN(m_y);
    }

    /**
     * Returns the angle between a UnitRectangular and this instance.
     * <p>
     * This method returns the angle in the coordinate system relative to which both UnitRectangular instances are specified.
     * The angle is returned in radians.
     * </p>
     * @param that The second UnitRectangular to determine the angle between.
     * @return The angle.
     */
    public final double angleBetween(@Nonnull UnitRectangular that) {
        // The result lies in [0, pi] and is unsigned. It does not tell which way to rotate from
        // this instance to that.
        return Math.acos(dot(Rectangular.toRectangular(that)));
    }

    /**
     * Each array carries its value in element 0. For example, (3, 4) gives magnitude 5 and stores
     * (0.6, 0.8). The magnitude is written before the checks, so on a throw the caller's array
     * holds the 0 or infinity. NaN input passes both checks and yields NaN components. A component
     * whose square overflows, such as 1e200, produces an infinite magnitude and throws.
     */
    private static void normalizeCoordinates(@Nonnull double[] x, @Nonnull double[] y, @Nonnull double[] magnitude) {
        magnitude[0] = Math.sqrt(x[0] * x[0] + y[0] * y[0]);
        if (magnitude[0] == 0.0) {
            throw new ArithmeticException(Localization.getMagnitudeMustNotBeZero());
        }
        if (Double.isInfinite(magnitude[0])) {
            throw new ArithmeticException(Localization.getMagnitudeMustNotBeInfinite());
        }

        x[0] /= magnitude[0];
        y[0] /= magnitude[0];
    }

    @Nonnull
    private static UnitRectangular s_x = new UnitRectangular(1.0, 0.0);
    @Nonnull
    private static UnitRectangular s_y = new UnitRectangular(0.0, 1.0);
    /**
     * Built through NORMALIZED so that no normalization runs. The NaN values are stored as given.
     */
    @Nonnull
    private static UnitRectangular s_undefined = new UnitRectangular(Double.NaN, Double.NaN, Normalization.NORMALIZED);

    private double m_x;
    private double m_y;

    /**
     * Selects whether a constructor divides by the magnitude. The values 0 and 1 round-trip
     * through getValue and getFromValue, and getDefault is UNNORMALIZED.
     */
    private static enum Normalization implements Enumeration {
        /**
         * X and Y values are normalized to a magnitude of 1.
         */
        UNNORMALIZED(0),
        /**
         * X and Y values are already normalized and are taken as given.
         */
        NORMALIZED(1);

        private final int value;

        private Normalization(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }

        @Nonnull
        public static Normalization getFromValue(int value) {
            switch (value) {
            case 0:
                return UNNORMALIZED;
            case 1:
                return NORMALIZED;
            default:
                throw new IllegalArgumentException("Undefined enum value.");
            }
        }

        @Nonnull
        public static Normalization getDefault() {
            return UNNORMALIZED;
        }
    }
}
