package agi.foundation.coordinates;

import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ImmutableValueType;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/** 
 A structure used to describe spherical coordinates, where the Azimuth is the angle between the X-axis and the Y-axis, similar to Right Ascension; 
 the Elevation is the angle between the Z-axis and the X-Y plane, similar to Declination; and the Range is the radial distance.
*/
public final class AzimuthElevationRange implements IEquatable<AzimuthElevationRange>, ImmutableValueType
{
    /**
     * Number of stored elements; used both by the array bounds check and by getLength.
     */
    private final static int ElementLength = 3;

    /** Creates a new {@link agi.foundation.coordinates.AzimuthElevationRange} with the default azimuth, elevation, and range (0, 0, 0). 
        See {@link #getZero()}. */
    public AzimuthElevationRange()
    {
    }

    /**
     Creates a new {@link agi.foundation.coordinates.AzimuthElevationRange} with the specified azimuth, elevation, and range.
    
    @param azimuth The azimuth.
    @param elevation The elevation.
    @param range The range. This value should be zero or greater.
    */
    public AzimuthElevationRange(double azimuth, double elevation, double range)
    {
        m_azimuth = azimuth;
        m_elevation = elevation;
        m_range = range;
    }

    /**
     Creates a new {@link agi.foundation.coordinates.AzimuthElevationRange} with the specified Cartesian position vector.
    
     @param cartesian A cartesian position vector.
    */
    public AzimuthElevationRange(@Nonnull Cartesian cartesian)
    {
        // One-element array that receives the magnitude from normalize, since the unit vector is
        // the return value.
        double[] range = new double[]{0.0};
        UnitCartesian unit = cartesian.normalize(range);
        m_range = range[0];
        // Azimuth is measured in the X-Y plane from +X toward +Y, in (-π, π].
        m_azimuth = Math.atan2(unit.getY(), unit.getX());
        // Elevation is the arcsine of the negated Z of the unit vector, so a point with negative Z
        // gets positive elevation; for example, unit (0, 0, -1) gives π/2. convertMotion uses the
        // same sign convention.
        m_elevation = Math.asin(-unit.getZ());
    }

    /**
     Creates a new {@link agi.foundation.coordinates.AzimuthElevationRange} with the specified array of three numbers.
    
     @param elements An array of three numbers used to initialize the values. The first number is the azimuth, the second is the elevation, 
     and the third is the range. The range should be zero or greater.
    */
    public AzimuthElevationRange(@Nonnull double[] elements)
    {
        this (elements, 0);
    }

    /**
     Creates a new {@link agi.foundation.coordinates.AzimuthElevationRange} with the specified array of three numbers.
    
     @param elements An array of three numbers used to initialize the values.
     @param startIndex The index in the array at which to start reading values.
    
     The first number is the azimuth, the second is the elevation, and the third is the range. The range should be zero or greater.
    */
    public AzimuthElevationRange(@Nonnull double[] elements, int startIndex)
    {
        if (elements == null) throw new ArgumentNullException("elements");
        // The array must hold at least three values from startIndex on. For example, length 5 with
        // startIndex 2 reads indices 2 to 4, while startIndex 3 leaves only two and throws.
        if (startIndex >= elements.length ||
            elements.length - startIndex < ElementLength) throw new ArgumentOutOfRangeException("elements", Localization.mustBeConstructedFromSpecificNumberOfElements(AzimuthElevationRange.class, ElementLength));

        m_azimuth = elements[startIndex + 0];
        m_elevation = elements[startIndex + 1];
        m_range = elements[startIndex + 2];
    }

    /**
     Gets an empty {@link agi.foundation.coordinates.AzimuthElevationRange}; that is, a {@link agi.foundation.coordinates.AzimuthElevationRange} with 
     all fields equal to 0.0.
    
     @return An empty {@link agi.foundation.coordinates.AzimuthElevationRange}.
     */
    @Nonnull 
    public static AzimuthElevationRange getZero()
    {
        return s_zero;
    }

    /**
     * Shared instance returned by getZero. Its values match those of the no-argument constructor.
     */
    @Nonnull 
    private static AzimuthElevationRange s_zero = new AzimuthElevationRange(0.0, 0.0, 0.0);

    /** 
     Gets the azimuth.
    
     @return The azimuth
    */ 
    public final double getAzimuth()
    {
        return m_azimuth;
    }

    /** 
     Gets the elevation.
    
     @return The elevation.
    */ 
    public final double getElevation()
    {
        return m_elevation;
    }

    /**
     Gets the range.
    
     @return The range.
    */
    public final double getRange()
    {
        return m_range;
    }



    /**
     {@link agi.foundation.coordinates.AzimuthElevationRange} always has 3 elements.
    
     @return 3.
    */
    public final int getLength()
    {
        return ElementLength;
    }

    /**
     Gets an element of the {@link agi.foundation.coordinates.AzimuthElevationRange}.
     <list type = "bullet"> <item> <term>index = 0</term> <description>{@link AzimuthElevationRange#getAzimuth()}</description> </item><item> <term>index = 1</term> <description>{@link AzimuthElevationRange#getElevation()}</description></item><item> <term>index = 2</term> <description>{@link AzimuthElevationRange#getRange()}</description></item></list>
    
     @param index The zero-based index of the element to get. The valid range is 0 through {@link #getLength()} - 1, inclusive.
     @return The value of the element at <paramref name = "index" /> .
    */
    public final double get(int index)
    {
        switch (index)
        {
            case 0:
                return m_azimuth;
            case 1:
                return m_elevation;
            case 2:
                return m_range;
            default:
                throw new ArgumentOutOfRangeException("index");
        }
    }

    /**
     Compares this instance to the specified object using object equality semantics.
    
     @param obj The object to compare against this instance.
    
     @return True if both instances are of the same type and contain the exact same elements; otherwise, false. Not a number elements 
     of the same type will be considered equal.
    */
    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof AzimuthElevationRange && equalsType((AzimuthElevationRange)obj);
    }

    /**
     Compares this instance to the specified {@link agi.foundation.coordinates.AzimuthElevationRange} using object equality semantics.
    
     @param other The {@link agi.foundation.coordinates.AzimuthElevationRange} to compare against this instance.
    
     @return True if both {@link agi.foundation.coordinates.AzimuthElevationRange} instances contain the exact same elements; otherwise, false. 
     Not a number elements of the same type will be considered equal.
    */
    public final boolean equalsType(@Nonnull AzimuthElevationRange other)
    {
        // Exact comparison of each component with ==, with no tolerance (see equalsEpsilon for
        // that); two NaN components count as equal.
        return (m_azimuth == other.m_azimuth || (Double.isNaN(m_azimuth) && Double.isNaN(other.m_azimuth)))
                && (m_elevation == other.m_elevation || (Double.isNaN(m_elevation) && Double.isNaN(other.m_elevation)))
                && (m_range == other.m_range || (Double.isNaN(m_range) && Double.isNaN(other.m_range)));
    }



    /**
     Compares this instance to the specified {@link agi.foundation.coordinates.AzimuthElevationRange} using object equality semantics with a tolerance for the comparison of doubles.
    
     @param other The {@link agi.foundation.coordinates.AzimuthElevationRange} to compare against this instance.
     @param epsilon The maximum absolute difference for any two doubles to be considered equal.
    
     @return True if the absolute difference between each of the components of two {@link agi.foundation.coordinates.AzimuthElevationRange} is less than or equal to <paramref name = "epsilon" /> ; otherwise, false.
    */
    public final boolean equalsEpsilon(@Nonnull AzimuthElevationRange other, double epsilon)
    {
        // The tolerance applies to each component separately, in the same units as that component,
        // so angles and range share one epsilon.
        return (Math.abs(m_azimuth - other.m_azimuth) <= epsilon) && (Math.abs(m_elevation - other.m_elevation) <= epsilon) && (Math.abs(m_range - other.m_range) <= epsilon);
    }



    /**
     Returns a hash code computed from the elements of this instance.
    
     @return An integer hash code.
    */
    @Override
    public int hashCode()
    {
        return HashCode.combine(Double.hashCode(m_azimuth + 0.0), Double.hashCode(m_elevation + 0.0), Double.hashCode(m_range + 0.0));
    }

    /**
     Returns a string representation of this instance.
    
     @return This instance formatted as a string.
    */
    @Override
    public String toString()
    {
        return StringHelper.format("{0}, {1}, {2}", m_azimuth, m_elevation, m_range);
    }

    /**
     Returns a value that indicates whether two {@link agi.foundation.coordinates.AzimuthElevationRange} instances are equal.
    
     @param left A {@link agi.foundation.coordinates.AzimuthElevationRange} to compare.
     @param right Another {@link agi.foundation.coordinates.AzimuthElevationRange} to compare.
    
     @return true if both {@link agi.foundation.coordinates.AzimuthElevationRange} instances contain the exact same elements; otherwise, false.
    */
    public static boolean equals(@Nonnull AzimuthElevationRange left, @Nonnull AzimuthElevationRange right)
    {
        return left.equalsType(right);
    }

    /**
     Returns a value that indicates whether two {@link agi.foundation.coordinates.AzimuthElevationRange} instances are not equal.
    
     @param left A {@link agi.foundation.coordinates.AzimuthElevationRange} to compare.
     @param right Another {@link agi.foundation.coordinates.AzimuthElevationRange} to compare.
    
     @return true if both {@link agi.foundation.coordinates.AzimuthElevationRange} instances contain different elements; otherwise, false.
    */
    public static boolean notEquals(@Nonnull AzimuthElevationRange left, @Nonnull AzimuthElevationRange right)
    {
        return !left.equalsType(right);
    }



    /**
     Converts a {@link agi.foundation.coordinates.Cartesian} into an {@link agi.foundation.coordinates.AzimuthElevationRange}.
    
     @param vector The vector to convert.
    
     @return The converted vector.
    */
    @Nonnull 
    public static AzimuthElevationRange fromCartesian(@Nonnull Cartesian vector)
    {
        return new AzimuthElevationRange(vector);
    }

    /**
     Creates a {@link agi.foundation.Motion1} for the {@link agi.foundation.coordinates.AzimuthElevationRange} type using the given motion of the {@link agi.foundation.coordinates.Cartesian} type.
    
      @param fromMotion The input {@link agi.foundation.Motion1} in Cartesian coordinates. Derivatives are only computed up to the
      lesser of <paramref name="order"/> and the order of this motion.
      @param order The desired order of the resulting {@link agi.foundation.Motion1}.
    
     @return The converted {@link agi.foundation.Motion1}.
    */
    @Nonnull 
    public static Motion1<AzimuthElevationRange> convertMotion(@Nonnull Motion1<Cartesian> fromMotion, int order)
    {
        Cartesian vector = fromMotion.getValue();
        // Supplies the unit vector and its derivatives, which the rate formulas below are written
        // in terms of.
        Motion2<UnitCartesian, Cartesian> unitVectorMotion = UnitCartesian.convertMotion(fromMotion, order);
        UnitCartesian unitVector = unitVectorMotion.getValue();
        double x = unitVector.getX(), y = unitVector.getY(), z = unitVector.getZ();
        // Squared length of the unit vector's projection onto the X-Y plane, which is cos² of the
        // elevation. Below 1e-20 (projection under 1e-10) the atan2-based azimuth and the
        // divisions by this value are not usable.
        double temp = x * x + y * y;
        if (temp < 1e-20)
        {
            // The position lies on (or very near) the Z-axis, so the azimuth is taken from the velocity direction.
            double azimuth;
            // Matches the -asin(z) convention of the regular branch: z = 1 gives -π/2 and z = -1
            // gives +π/2.
            double elevation = z >= 0.0 ? -(Math.PI / 2.0) : Math.PI / 2.0;
            if (fromMotion.getOrder() >= 1)
            {
                // With no defined azimuth at the pole, the direction of the X-Y part of the
                // velocity stands in for it.
                azimuth = Math.atan2(fromMotion.getFirstDerivative().getY(), fromMotion.getFirstDerivative().getX());
            }
            else
            {
                // Without a velocity there is nothing to pick an azimuth from, so zero is used.
                azimuth = 0.0;
            }

            double range = vector.getMagnitude();
            AzimuthElevationRange value = new AzimuthElevationRange(azimuth, elevation, range);

            // Derivatives are produced only up to the lesser of the requested order and the input
            // motion's order.
            if (order >= 1 && fromMotion.getOrder() >= 1)
            {
                Cartesian firstDerivative = fromMotion.getFirstDerivative();
                double firstRangeRate = firstDerivative.dot(Cartesian.toCartesian(unitVector));
                // The speed perpendicular to the line of sight, divided by range, is stored in the
                // azimuth slot, and the elevation rate is zero.
                double firstAzimuthRate = Math.sqrt(firstDerivative.getMagnitudeSquared() - firstRangeRate * firstRangeRate) / range;
                AzimuthElevationRange firstDerivativeAER = new AzimuthElevationRange(firstAzimuthRate, 0.0, firstRangeRate);

                if (order >= 2 && fromMotion.getOrder() >= 2)
                {
                    // Position acceleration is r·u'' + 2r'·u' + r''·u. Removing r·u'' and dotting
                    // with u leaves r'', because u·u = 1 and u·u' = 0.
                    Cartesian secondDerivativePositionPart = Cartesian.multiply(range, unitVectorMotion.getSecondDerivative());
                    Cartesian secondDerivativeSpeedPart = fromMotion.getSecondDerivative();
                    Cartesian secondDerivative = Cartesian.subtract(secondDerivativeSpeedPart, secondDerivativePositionPart);
                    double secondRangeRate = secondDerivative.dot(Cartesian.toCartesian(unitVector));
                    // In this branch the second derivative is put in the elevation slot and the
                    // azimuth acceleration is zero.
                    double secondAzimuthRate = 0.0;
                    double secondElevationRate = Math.sqrt(secondDerivativeSpeedPart.getMagnitudeSquared() - secondRangeRate * secondRangeRate) / range;
                    AzimuthElevationRange secondDerivativeAER = new AzimuthElevationRange(secondAzimuthRate, secondElevationRate, secondRangeRate);
                    return new Motion1<AzimuthElevationRange>(value, firstDerivativeAER, secondDerivativeAER);
                }

                return new Motion1<AzimuthElevationRange>(value, firstDerivativeAER);
            }

            return new Motion1<AzimuthElevationRange>(value);
        }
        else
        {
            double azimuth = Math.atan2(unitVector.getY(), unitVector.getX());
            double elevation = -Math.asin(unitVector.getZ());
            double range = vector.getMagnitude();
            AzimuthElevationRange value = new AzimuthElevationRange(azimuth, elevation, range);

            if (order >= 1 && fromMotion.getOrder() >= 1)
            {
                // rho is the X-Y projection length of the unit vector, equal to cos(elevation),
                // and nonzero here because of the guard above.
                double rho_squared = temp;
                double rho = Math.sqrt(rho_squared);
                Cartesian unitVectorFirst = unitVectorMotion.getFirstDerivative();
                Cartesian firstDerivativeSpeedPart = fromMotion.getFirstDerivative();
                double range_dot = firstDerivativeSpeedPart.dot(Cartesian.toCartesian(unitVector));
                // Because z = -sin(el), z' = -cos(el)·el', so el' = -z'/rho.
                double elevation_dot = -unitVectorFirst.getZ() / rho;
                // Time derivative of atan2(y, x) for the unit vector: (x·y' - y·x') / (x² + y²).
                double azimuth_dot = (unitVector.getX() * unitVectorFirst.getY() - unitVector.getY() * unitVectorFirst.getX()) / temp;

                AzimuthElevationRange firstDerivativeAER = new AzimuthElevationRange(azimuth_dot, elevation_dot, range_dot);

                if (order >= 2 && fromMotion.getOrder() >= 2)
                {
                    Cartesian unitVectorSecond = unitVectorMotion.getSecondDerivative();
                    Cartesian secondDerivativePositionPart = Cartesian.multiply(range, unitVectorSecond);
                    Cartesian secondDerivativeSpeedPart = fromMotion.getSecondDerivative();
                    Cartesian secondDerivative = Cartesian.subtract(secondDerivativeSpeedPart, secondDerivativePositionPart);

                    // Same projection as in the pole branch: the r·u'' part is removed so that
                    // only r'' remains along u.
                    double range_dot_dot = secondDerivative.dot(Cartesian.toCartesian(unitVector));
                    // Differentiating z' = -rho·el' with rho' = -z·el' gives z'' = -z·el'² -
                    // rho·el'', which is solved here for el''.
                    double elevation_dot_dot = -(unitVectorSecond.getZ() + unitVector.getZ() * elevation_dot * elevation_dot) / rho;
                    // Differentiating azimuth_dot by the quotient rule, with rho² = 1 - z² and so
                    // (rho²)' = -2z·z', adds the 2z·z'·azimuth_dot term.
                    double azimuth_dot_dot = ((unitVector.getX() * unitVectorSecond.getY() - unitVector.getY() * unitVectorSecond.getX()) + (2.0 * unitVector.getZ() * unitVectorFirst.getZ() * azimuth_dot)) / (rho_squared);

                    AzimuthElevationRange secondDerivativeAER = new AzimuthElevationRange(azimuth_dot_dot, elevation_dot_dot, range_dot_dot);
                    return new Motion1<AzimuthElevationRange>(value, firstDerivativeAER, secondDerivativeAER);
                }

                return new Motion1<AzimuthElevationRange>(value, firstDerivativeAER);
            }

            return new Motion1<AzimuthElevationRange>(value);
        }
    }

    private double m_azimuth;
    private double m_elevation;
    private double m_range;
}
