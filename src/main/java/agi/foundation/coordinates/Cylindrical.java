package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * A 3-component cylindrical coordinate vector. Instances of this type are immutable.
 */
public final class Cylindrical implements IEquatable<Cylindrical>, ImmutableValueType {
    /**
     * Gets the number of components in this vector.
     */
    public final int getLength() {
        // Fixed at three: clock, radial, Z, in the order used by get(int) and the array
        // constructor.
        return ElementLength;
    }

    /**
     * Initializes a new instance of the {@link Cylindrical} structure. The initialized values
     * are:
     * <ul>
     * <li>Clock = 0.0</li>
     * <li>Radial = 0.0</li>
     * <li>Z = 0.0</li>
     * </ul>
     */
    public Cylindrical() {
    }

    /**
     * Initializes a new instance of the {@link Cylindrical} structure.
     * @param clock The clock component of the created vector.
     * @param radial The radial component of the created vector.
     * @param z The Z component of the created vector.
     */
    public Cylindrical(double clock, double radial, double z) {
        m_clock = clock;
        m_radial = radial;
        m_z = z;
    }

    /**
     * Initializes a new instance of the {@link Cylindrical} structure from a
     * {@link Spherical} value.
     * <ul>
     * <li>Clock = <paramref name="spherical"/>.Clock</li>
     * <li>Radial = <paramref name="spherical"/>.Magnitude * Sin(<paramref name="spherical"/>.Cone)</li>
     * <li>Z = <paramref name="spherical"/>.Magnitude * Cos(<paramref name="spherical"/>.Cone)</li>
     * </ul>
     * @param spherical The value used to construct the vector. Must not be null.
     */
    public Cylindrical(@Nonnull Spherical spherical) {
        // Cone is measured from +Z. For example, magnitude 2 and cone pi/3 give radial 2*sin(pi/3)
        // ≈ 1.732 and Z 2*cos(pi/3) = 1.
        double cone = spherical.getCone();
        double magnitude = spherical.getMagnitude();

        // The clock angle is copied unchanged, so the azimuth is not re-normalized.
        m_clock = spherical.getClock();
        m_radial = magnitude * Math.sin(cone);
        m_z = magnitude * Math.cos(cone);
    }

    /**
     * Initializes a new instance of the {@link Cylindrical} structure from a
     * {@link LongitudeLatitudeRadius} value, by way of its {@link Spherical} representation.
     * @param longitudeLatitudeRadius The value used to construct the vector. Must not be null.
     */
    public Cylindrical(@Nonnull LongitudeLatitudeRadius longitudeLatitudeRadius) {
        // The conversion goes through Spherical, so any rounding in that step carries into all
        // three components.
        this(new Spherical(longitudeLatitudeRadius));
    }

    /**
     * Initializes a new instance of the {@link Cylindrical} structure from a
     * {@link Cartesian} value.
     * <ul>
     * <li>Clock = Atan2(<paramref name="cartesian"/>.Y, <paramref name="cartesian"/>.X)</li>
     * <li>Radial = Sqrt((<paramref name="cartesian"/>.X * <paramref name="cartesian"/>.X) + (<paramref name="cartesian"/>.Y * <paramref name="cartesian"/>.Y))</li>
     * <li>Z = <paramref name="cartesian"/>.Z</li>
     * </ul>
     * @param cartesian The value used to construct the vector. Must not be null.
     */
    public Cylindrical(@Nonnull Cartesian cartesian) {
        double x = cartesian.getX();
        double y = cartesian.getY();
        // atan2 returns a clock in (-pi, pi]. For example, (x, y) = (0, 1) gives pi/2 and (-1, 0)
        // gives pi. At the origin, atan2(0, 0) is 0, so the clock is 0 and the radial is 0.
        m_clock = Math.atan2(y, x);
        // This is the distance from the Z axis only. Z is not part of it. For example, (3, 4, 7)
        // gives radial 5.
        m_radial = Math.sqrt(x * x + y * y);
        m_z = cartesian.getZ();
    }

    /**
     * Initializes a new instance of the {@link Cylindrical} structure from a
     * {@link AzimuthElevationRange} value.
     * <ul>
     * <li>Clock = <paramref name="azimuthElevationRange"/>.Azimuth</li>
     * <li>Radial = <paramref name="azimuthElevationRange"/>.Range * Cos(<paramref name="azimuthElevationRange"/>.Elevation)</li>
     * <li>Z = -<paramref name="azimuthElevationRange"/>.Range * Sin(<paramref name="azimuthElevationRange"/>.Elevation)</li>
     * </ul>
     * @param azimuthElevationRange The value used to construct the vector. Must not be null.
     */
    public Cylindrical(@Nonnull AzimuthElevationRange azimuthElevationRange) {
        // Elevation is measured up from the XY plane, and Z is negated. For example, range 10 and
        // elevation pi/6 give radial ≈ 8.66 and Z = -5. A positive elevation always gives a
        // non-positive Z when the range is non-negative.
        m_clock = azimuthElevationRange.getAzimuth();
        m_z = -azimuthElevationRange.getRange() * Math.sin(azimuthElevationRange.getElevation());
        m_radial = azimuthElevationRange.getRange() * Math.cos(azimuthElevationRange.getElevation());
    }

    /**
     * Initializes a new instance of the {@link Cylindrical} structure from an array of
     * components.
     * @param elements Elements to use for initializing the {@link Cylindrical} structure.
     */
    public Cylindrical(@Nonnull double[] elements){
        // Reads the first three entries; any entries after them are ignored.
        this(elements, 0);
    }

    /**
     * Initializes a new instance of the {@link Cylindrical} structure from an array of
     * components.
     * @param elements Elements to use for initializing the {@link Cylindrical} structure.
     * @param startIndex The starting index.
     */
    public Cylindrical(@Nonnull double[] elements, int startIndex) {    	
        if (elements == null) {
            throw new ArgumentNullException("elements");
        }

        // At least three entries must remain from startIndex. For example, with length 5,
        // startIndex 2 reads indices 2, 3 and 4, while startIndex 3 is rejected.
        if (startIndex >= elements.length || elements.length - startIndex < ElementLength) {
            throw new ArgumentOutOfRangeException("elements", Localization.mustBeConstructedFromSpecificNumberOfElements(Cylindrical.class, ElementLength));
        }

        // The order clock, radial, Z must match get(int) so that converting to an array and back
        // keeps the values.
        m_clock = elements[startIndex + 0];
        m_radial = elements[startIndex + 1];
        m_z = elements[startIndex + 2];
    }

    /**
     * Gets a value from which all components are zero.
     */
    @Nonnull
    public static Cylindrical getZero() {
        // Every caller gets the same instance. Nothing in this class assigns the fields after
        // construction, so it cannot change.
        return s_zero;
    }

    /**
     * Gets a value from which all components are set to <see cref="double.NaN"/>.
     */
    @Nonnull
    public static Cylindrical getUndefined() {
        return s_undefined;
    }

    /**
     * Gets the clock component of the cylindrical coordinate vector.
     */
    public final double getClock() {
        return m_clock;
    }

    /**
     * Gets the radial component of the cylindrical coordinate vector.
     */
    public final double getRadial() {
        return m_radial;
    }

    /**
     * Gets the Z component of the cylindrical coordinate vector.
     */
    public final double getZ() {
        return m_z;
    }

    /**
     * Gets a value specifying whether any of the components are undefined (equal to <see cref="double.NaN"/>).
     */
    public final boolean getIsUndefined() {
        // The value is undefined if any single component is NaN. All three do not need to be NaN.
        return Double.isNaN(m_clock) || Double.isNaN(m_radial) || Double.isNaN(m_z);
    }
    
    /**
     * Gets the component at the specified index.
     * @param index The index of the component to get.
     * @return The component at the given index.
     */
    public final double get(int index) {
        // Index order matches the array constructor: 0 is clock, 1 is radial, 2 is Z. Any other
        // index, including negative ones, throws.
        switch (index) {
            case 0:
                return m_clock;
            case 1:
                return m_radial;
            case 2:
                return m_z;
            default:
                throw new ArgumentOutOfRangeException("index");
        }
    }

    /**
     * Determines whether the specified object is equal to this instance.
     * @param obj The object to compare with the current value.
     * @return true if the specified object is equal to this instance; otherwise, false.
     */
    public boolean equals(Object obj) {
        return (obj instanceof Cylindrical) && equalsType((Cylindrical)obj);
    }

    /**
     * Determines whether the specified {@link Cylindrical} value is equal to this instance.
     * @param other The value to compare with this instance.
     * @return true if the specified value is equal to this instance; otherwise, false.
     */
    public final boolean equalsType(@Nonnull Cylindrical other) {
        // Exact == comparison on doubles. A NaN component therefore never matches, and 0.0 matches
        // -0.0.
        return (m_clock == other.m_clock && m_radial == other.m_radial && m_z == other.m_z);
    }

    /**
     * Determines whether the specified value is equal to this instance within a
     * given tolerance.
     * @param other The value to compare with this instance.
     * @param epsilon The tolerance epsilon is used to compare for equality.
     * @return true if the specified value is equal to this instance; otherwise, false.
     */
    public final boolean equalsEpsilon(@Nonnull Cylindrical other, double epsilon) {
        // The same tolerance applies to every component, even though clock is an angle. Angles
        // that differ by a full turn are not treated as equal. Any NaN makes the result false.
        return Math.abs(m_clock - other.m_clock) <= epsilon && Math.abs(m_radial - other.m_radial) <= epsilon && Math.abs(m_z - other.m_z) <= epsilon;
    }

    /**
     * Returns a hash code for this instance.
     * @return A 32-bit signed integer hash code.
     */
    public int hashCode() {
        // Adding 0.0 maps -0.0 to 0.0, so values equal by equalsType share a hash code.
        return HashCode.combine(Double.hashCode(m_clock + 0.0), Double.hashCode(m_radial + 0.0), Double.hashCode(m_z + 0.0));
    }

    /**
     * Returns a string that represents the current value.
     * @return A string that represents the current value.
     */
    public String toString() {
        return StringHelper.format("{0}, {1}, {2}", m_clock, m_radial, m_z);
    }

    /**
     * Returns a value indicating whether the two given {@link Cylindrical} values
     * are equal to each other.
     * @param left The first value to compare.
     * @param right The second value to compare.
     * @return true if <paramref name="left"/> has the same value as <paramref name="right"/>;
     * otherwise, false.
     */
    public static boolean equals(@Nonnull Cylindrical left, @Nonnull Cylindrical right) {
        return left.equalsType(right);
    }

    /**
     * Returns a value indicating whether the two given {@link Cylindrical} values
     * are not equal to each other.
     * @param left The first value to compare.
     * @param right The second value to compare.
     * @return true if <paramref name="left"/> has a different value than <paramref name="right"/>;
     * otherwise, false.
     */

    public static boolean notEquals(@Nonnull Cylindrical left, @Nonnull Cylindrical right) {
        return !left.equalsType(right);
    }

    private static final int ElementLength = 3;
    @Nonnull
	private static Cylindrical s_zero = new Cylindrical(0.0, 0.0, 0.0);
    @Nonnull
    private static Cylindrical s_undefined = new Cylindrical(Double.NaN, Double.NaN, Double.NaN);

    private double m_clock;
    private double m_radial;
    private double m_z;
}
