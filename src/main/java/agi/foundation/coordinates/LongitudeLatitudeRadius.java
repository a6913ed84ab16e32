package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * Represents a longitude-latitude-radius position.
 */
public final class LongitudeLatitudeRadius
    extends Object
    implements IEquatable<LongitudeLatitudeRadius>, ImmutableValueType
{

    /**
     * Initializes a new instance of the {@link LongitudeLatitudeRadius} class.
     */
    public LongitudeLatitudeRadius()
    {
    }

    /**
     * Constructor.
     * @param longitudeInRadians Longitude in radians.
     * @param latitudeInRadians Latitude in radians.
     * @param radiusInMeters Radius in meters.
     */
    public LongitudeLatitudeRadius(
        double longitudeInRadians,
        double latitudeInRadians,
        double radiusInMeters)
    {
        m_longitude = longitudeInRadians;
        m_latitude = latitudeInRadians;
        m_radius = radiusInMeters;
    }

    /**
     * Initializes a new instance of the {@link LongitudeLatitudeRadius} class.
     * @param spherical the spherical data.
     */
    public LongitudeLatitudeRadius(@Nonnull Spherical spherical)
    {
        // The clock angle is used unchanged as the longitude.
        m_longitude = spherical.getClock();
        // Cone is measured from the +z axis, while latitude is measured from the equator. Cone 0
        // gives latitude pi/2, and cone pi/2 gives latitude 0.
        m_latitude = Math.PI / 2.0 - spherical.getCone();
        m_radius = spherical.getMagnitude();
    }

    /**
     * Initializes a new instance of the {@link LongitudeLatitudeRadius} class.
     * @param cylindrical the cylindrical data.
     */
    public LongitudeLatitudeRadius(@Nonnull Cylindrical cylindrical)
    {
        this(new Spherical(cylindrical));
    }

    /**
     * Initializes a new instance of the {@link LongitudeLatitudeRadius} class.
     * @param cartesian the cartesian data.
     */
    public LongitudeLatitudeRadius(@Nonnull Cartesian cartesian)
    {
        this(new Spherical(cartesian));
    }

    /**
     * Initializes a new instance of the {@link LongitudeLatitudeRadius} class.
     * @param range The range.
     */
    public LongitudeLatitudeRadius(@Nonnull AzimuthElevationRange range)
    {
        this(new Spherical(range));
    }

    /**
     * Convert an array to a Longitude/Latitude/Radius object.
     * <p>
     * This conversion can be used in place of casts instead or relying on implicit casting.
     * </p>
     * @param array The array of doubles to be converted.
     * This must be at least 3 elements long.
     */
    public LongitudeLatitudeRadius(@Nonnull double[] array)
    {
        this(array, 0);
    }

    /**
     * The component count is shared by the array-constructor length check and getLength.
     */
    private final static int ElementLength = 3;

    /**
     * Convert an array to a Longitude/Latitude/Radius object.
     * <p>
     * This conversion can be used in place of casts instead or relying on implicit casting.
     * This must be at least {@code ElementLength} elements long starting at {@code startIndex}.
     * </p>
     * @param elements The array containing the doubles to be converted.
     * @param startIndex The start index of the element in the array.
     */
    public LongitudeLatitudeRadius(@Nonnull double[] elements, int startIndex)
    {
        if (elements == null)
        {
            throw new ArgumentNullException("elements");
        }

        // There must be three values from startIndex onward. For example, length 5 accepts
        // startIndex 2 but rejects startIndex 3.
        if (startIndex >= elements.length || elements.length - startIndex < ElementLength)
        {
            throw new ArgumentOutOfRangeException("elements", Localization.mustBeConstructedFromSpecificNumberOfElements(LongitudeLatitudeRadius.class, ElementLength));
        }

        // Array order is longitude, latitude, radius, the same order used by get(int).
        m_longitude = elements[startIndex + 0];
        m_latitude = elements[startIndex + 1];
        m_radius = elements[startIndex + 2];
    }

    /**
     * Gets a zero longitude-latitude-radius position.
     * @return A zero longitude-latitude-radius position.
     * @uml.property  name="s_zero"
     */
    @Nonnull
    public static LongitudeLatitudeRadius getZero()
    {
        return s_zero;
    }

    /**
     * Converts the given time-dependent Cartesian position into a time-dependent longitude-latitude-radius position.
     * The units of the resulting longitude and latitude are radians, and the units of the resulting radius are meters.
     * @param motion The cartesian motion to convert (in meters)
     * @param actualOrder The order of the motion to return (0 to get only the position, 1 to also
     * compute the velocity, or 2 to compute position, velocity, and acceleration).
     * @return  A time-dependent longitude-latitude-radius position.
     */
    @Nonnull
    public static Motion1<LongitudeLatitudeRadius> convertMotion(@Nonnull Motion1<Cartesian> motion,
        int actualOrder)
    {
        // begin: get the parameters for the values (not velocities) first.
        double longitude, latitude;

        // The order is limited to what the input motion provides.
        actualOrder = Math.min(actualOrder, motion.getOrder());

        double x = motion.getValue().getX();
        double y = motion.getValue().getY();
        double z = motion.getValue().getZ();

        // get the spherical coordinates-- r, cone and clock
        double magxy = Math.sqrt(x * x + y * y);

        double r = motion.getValue().getMagnitude();

        double speed = 0.0;

        // The first derivative is read only when the clamped order says it exists.
        if (actualOrder >= 1)
        {
            speed = motion.getFirstDerivative().getMagnitude();
        }

        // At or near the origin, position gives no direction. The direction of the velocity is
        // used instead if speed exceeds 1e-10; otherwise both angles are 0.
        if (r < 1.0e-08)
        {
            // magnitude for the points near the singularity is never so small that
            // we land here. We land here if the original motion has velocity but no
            // motion. so we will compute a lat/long too.
            if (actualOrder >= 1 && speed > 1.0e-10)
            {
                double temp = motion.getFirstDerivative().getZ() / speed;
                // Rounding can push the ratio slightly above 1, where Math.asin returns NaN.
                if (temp > 1.0)
                {
                    temp = 1.0;
                }
                latitude = Math.asin(temp);
                longitude = Math.atan2(motion.getFirstDerivative().getY(),
                    motion.getFirstDerivative().getX());
            }
            else
            {
                latitude = 0.0;
                longitude = 0.0;
            }
        }
        else if (magxy / r < 1.0e-08)
        {
            if (actualOrder >= 1)
            {
                longitude = Math.atan2(motion.getFirstDerivative().getY(),
                    motion.getFirstDerivative().getX());
            }
            else
            {
                longitude = 0.0;
            }

            // Here x and y are ~ 0.

            if (z >= 0)
            {
                latitude = Math.PI / 2.0;
            }
            else
            {
                latitude = -Math.PI / 2.0;
            }
        }
        else
        {
            double temp = z / r;
            if (temp > 1.0)
            {
                temp = 1.0;
            }
            latitude = Math.asin(temp);
            longitude = Math.atan2(y, x);
        }

        // After this point, the "normal" case will not land in any of the previous
        // if-clauses triggered by size of x, y, or z

        LongitudeLatitudeRadius values = new LongitudeLatitudeRadius(longitude, latitude, r);

        // If actualOrder is 0, then just return the value.
        if (actualOrder == 0)
        {
            // Order 0 returns only the position, with no rates.
            return new Motion1<LongitudeLatitudeRadius>(values);
        }

        // begin: get the parameters for rates.
        double dx = motion.getFirstDerivative().getX();
        double dy = motion.getFirstDerivative().getY();
        double dz = motion.getFirstDerivative().getZ();
        LongitudeLatitudeRadius rates = new LongitudeLatitudeRadius();

        // These branches repeat the tests used for the values, so the rates match the way the
        // angles were chosen.
        if (r < 1.0e-08)
        {
            // At the origin all motion counts as radial: radius rate equals speed and the angle
            // rates are 0.
            rates = new LongitudeLatitudeRadius(0.0, 0.0, speed);
        }
        else if (magxy / r < 1.0e-08)
        {
            // rDot is the radial part of the velocity. The remaining speed sqrt(v^2 - rDot^2) is
            // tangential, and dividing it by r gives an angular rate, which is stored as the
            // longitude rate.
            double rDot = motion.getValue().dot(motion.getFirstDerivative()) / r;
            rates = new LongitudeLatitudeRadius(Math.sqrt((speed * speed) - (rDot * rDot)) / r, 0.0,
                rDot);
        }
        else
        {
            double sinphi = Math.sin(longitude);
            double cosphi = Math.cos(longitude);
            double sintet = Math.sin(latitude);
            double costet = Math.cos(latitude);

            // This equals (x*dy - y*dx) / magxy^2, since x = magxy*cos(lon) and y =
            // magxy*sin(lon). For example, x=1, y=0, dx=0, dy=2 gives 2 rad/s.
            double longitudeDot = (dy * cosphi - dx * sinphi) / magxy;
            // The latitude rate combines the vertical velocity with the horizontal radial speed
            // (x*dx + y*dy)/magxy, projected by cos and sin of latitude, then divided by r.
            double LatitudeDot =
                (dz * costet - (x * dx + y * dy) / magxy * sintet) / r;
            // Radius rate is p.v / r. For example, p=(3,4,0) and v=(3,4,0) give 25/5 = 5 m/s.
            double magDot = motion.getValue().dot(motion.getFirstDerivative()) / r;

            rates = new LongitudeLatitudeRadius(longitudeDot, LatitudeDot, magDot);
        }

        // Only the value and the first derivative are computed; the original
        // acceleration is never used.

        return new Motion1<LongitudeLatitudeRadius>(values, rates);
    }

    /**
     * Gets the longitude component in radians.
     * @return longitude in radians.
     * @uml.property  name="m_longitude"
     */
    public final double getLongitude()
    {
        return m_longitude;
    }

    /**
     * Gets the latitude component in radians.
     * @return latitude in radians.
     * @uml.property  name="m_latitude"
     */
    public final double getLatitude()
    {
        return m_latitude;
    }

    /**
     * Gets the radius component in meters.
     * @return radius in meters.
     * @uml.property  name="m_radius"
     */
    public final double getRadius()
    {
        return m_radius;
    }

    /**
     * Provides a performance-enhanced option for accessing the coordinates in an array-like manner.
     * <p>
     * They are ordered as: {@code 0}, {@code 1}, {@code 2}, etc.
     * </p>
     * @return The number of elements.
     */
    public final int getLength()
    {
        return ElementLength;
    }

    /**
     * Provides a performance-enhanced option for accessing the coordinates in an array-like manner.
     * <p>
     * They are ordered as: {@code 0}, {@code 1}, {@code 2}, etc.
     * </p>
     * @return The element at the specified index.
     * @param index int index
     */
    public final double get(int index)
    {
        // Index 0 is longitude, 1 is latitude and 2 is radius. Any other index throws.
        switch (index)
        {
        case 0:
            return m_longitude;

        case 1:
            return m_latitude;

        case 2:
            return m_radius;

        default:
            throw new ArgumentOutOfRangeException("index");
        }
    }

    /**
     * Indicates when using the default equality test method whether this object should be equal to the other specified object.
     * @return Whether the objects are equal.
     */
    @Override
    public boolean equals(Object value)
    {
        return value instanceof LongitudeLatitudeRadius && equalsType((LongitudeLatitudeRadius)value);
    }

    /**
     * Indicates when using the default equality test method whether this object is equal to the other specified object.
     * @param value The object to compare with.
     * @return {@code true} if the objects are equal, otherwise {@code false}.
     */
    @Override
    public final boolean equalsType(@Nonnull LongitudeLatitudeRadius value)
    {
        // This is an exact double comparison of each component. Use equalsEpsilon for values
        // produced by arithmetic.
        return m_longitude == value.m_longitude
            && m_latitude == value.m_latitude
            && m_radius == value.m_radius;
    }

    /**
     * Determines whether the specified double precision longitude-latitude-radius position is equal to this longitude-latitude-radius position within a tolerance.
     * @param value	The vector to compare.
     * @param epsilonTolerance The epsilon tolerance (for longitude, latitude, and radius).
     * @return {@code true} if the specified longitude-latitude-radius position is equal to this longitude-latitude-radius position within a tolerance; otherwise, {@code false}.
     */
    public final boolean equalsEpsilon(
        @Nonnull LongitudeLatitudeRadius value, double epsilonTolerance)
    {
        // One tolerance applies to both the radian and meter components, and a difference equal to
        // the tolerance still counts as equal.
        return (Math.abs(m_longitude - value.m_longitude) <= epsilonTolerance)
            && (Math.abs(m_latitude - value.m_latitude) <= epsilonTolerance)
            && (Math.abs(m_radius - value.m_radius) <= epsilonTolerance);
    }

    /**
     * Gets the hash code for this longitude-latitude-radius position.
     * @return This position's hash code.
     */
    @Override
    public int hashCode()
    {
        return HashCode.combine(
            Double.hashCode(m_longitude + 0.0),
            Double.hashCode(m_latitude + 0.0),
            Double.hashCode(m_radius + 0.0));
    }

    /**
     * Returns the string representation of this object.
     * @return The string representation of this object.
     */
    @Override
    public String toString()
    {
        return StringHelper.format(
            "{0}, {1}, {2}",
            m_longitude,
            m_latitude,
            m_radius);
    }

    /**
     * Indicates whether two {@link LongitudeLatitudeRadius} instances are equal.
     * @param value1 An instance to the left side of the equality.
     * @param value2 An instance to the right side of the equality.
     * @return Whether the instances are equal.
     */
    public static boolean equals(@Nonnull LongitudeLatitudeRadius value1, @Nonnull LongitudeLatitudeRadius value2)
    {
        return value1.equalsType(value2);
    }

    /**
     * Indicates whether two {@link LongitudeLatitudeRadius} instances are not equal.
     * @param value1 An instance to the left side of the inequality.
     * @param value2 An instance to the right side of the inequality.
     * @return Whether the instances are not equal.
     */
    public static boolean notEquals(@Nonnull LongitudeLatitudeRadius value1, @Nonnull LongitudeLatitudeRadius value2)
    {
        return !value1.equalsType(value2);
    }

    /**
     * One instance is shared by every getZero call.
     */
    @Nonnull
    private static LongitudeLatitudeRadius s_zero = new LongitudeLatitudeRadius(0,0,0);

    /**
     * Longitude in radians.
     * @uml.property  name="m_longitude"
     */
    private double m_longitude;

    /**
     * Latitude in radians.
     * @uml.property  name="m_latitude"
     */
    private double m_latitude;

    /**
     * Radius in meters.
     * @uml.property  name="m_radius"
     */
    private double m_radius;
}
