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
 A structure used to describe cylindrical coordinates, consisting of an azimuth angle, a horizontal component,
 and a vertical component.
*/
public final class AzimuthHorizontalVertical implements IEquatable<AzimuthHorizontalVertical>, ImmutableValueType
{
    /**
     * Number of stored elements; used both by the array bounds check and by getLength.
     */
    private final static int ElementLength = 3;

    /** Creates a new {@link agi.foundation.coordinates.AzimuthHorizontalVertical} with the default azimuth, horizontal, and vertical 
        (0, 0, 0). See {@link #getZero()}. */
    public AzimuthHorizontalVertical()
    {
    }

    /**
     Creates a new {@link agi.foundation.coordinates.AzimuthHorizontalVertical} with the specified azimuth, horizontal, and vertical.

     @param azimuth The azimuth.
     @param horizontal The horizontal.
     @param vertical The vertical.
    */
    public AzimuthHorizontalVertical(double azimuth, double horizontal, double vertical)
    {
        m_azimuth = azimuth;
        m_horizontal = horizontal;
        m_vertical = vertical;
    }

    /**
     Creates a new {@link agi.foundation.coordinates.AzimuthHorizontalVertical} with the specified array of three numbers.

     @param elements An array of three numbers used to initialize the values. The first number is the azimuth, the second is the horizontal
     quantity, and the third is the vertical quantity.
    */
    public AzimuthHorizontalVertical(@Nonnull double[] elements)
    {
        this (elements, 0);
    }

    /**
     Creates a new {@link agi.foundation.coordinates.AzimuthHorizontalVertical} with the specified array of three numbers.

     @param elements An array of three numbers used to initialize the values.
     @param startIndex The index in the array at which to start reading values.
    */
    public AzimuthHorizontalVertical(@Nonnull double[] elements, int startIndex)
    {
        if (elements == null) throw new ArgumentNullException("elements");
        // The array must hold at least three values from startIndex on. For example, length 4 with
        // startIndex 1 reads indices 1 to 3, while startIndex 2 throws.
        if (startIndex >= elements.length ||
            elements.length - startIndex < ElementLength)
            throw new ArgumentOutOfRangeException("elements", Localization.mustBeConstructedFromSpecificNumberOfElements(AzimuthHorizontalVertical.class, ElementLength));

        // Element order is azimuth, horizontal, vertical; get(int) uses the same order.
        m_azimuth = elements[startIndex + 0];
        m_horizontal = elements[startIndex + 1];
        m_vertical = elements[startIndex + 2];
    }

    /**
     Gets an empty {@link agi.foundation.coordinates.AzimuthHorizontalVertical}; that is, a {@link agi.foundation.coordinates.AzimuthHorizontalVertical} 
     with all fields equal to 0.0.

     @return An empty {@link agi.foundation.coordinates.AzimuthHorizontalVertical}.
     */
    @Nonnull
    public static AzimuthHorizontalVertical getZero()
    {
        return s_zero;
    }

    /**
     * Shared instance returned by getZero. Its values match those of the no-argument constructor.
     */
    @Nonnull
    private static AzimuthHorizontalVertical s_zero = new AzimuthHorizontalVertical(0.0, 0.0, 0.0);

    /**
     Gets the azimuth.

     @return The azimuth.
    */
    public final double getAzimuth()
    {
        return m_azimuth;
    }

    /**
     Gets the horizontal component.

     @return The horizontal component.
    */
    public final double getHorizontal()
    {
        return m_horizontal;
    }

    /**
     Gets the vertical component.

     @return The vertical component.
    */
    public final double getVertical()
    {
        return m_vertical;
    }



    /**
     {@link agi.foundation.coordinates.AzimuthHorizontalVertical} always has 3 elements.

     @return 3.
    */
    public final int getLength()
    {
        return ElementLength;
    }

    /**
     Gets an element of the {@link agi.foundation.coordinates.AzimuthHorizontalVertical}.
     <list type = "bullet"> <item> <term>index = 0</term> <description>{@link AzimuthHorizontalVertical#getAzimuth()}</description> </item><item> <term>index = 1</term> <description>{@link AzimuthHorizontalVertical#getHorizontal()}</description></item><item> <term>index = 2</term> <description>{@link AzimuthHorizontalVertical#getVertical()}</description></item></list>

     @param index The zero-based index of the element to get. The valid range is 0 through {@link #getLength()} - 1, inclusive.
     @return The value of the element at <paramref name = "index" /> .
     */
    public final double get(int index)
    {
        // Indices follow the constructor's array order; anything outside 0 to 2 throws.
        switch (index)
        {
            case 0:
                return m_azimuth;
            case 1:
                return m_horizontal;
            case 2:
                return m_vertical;
            default:
                throw new ArgumentOutOfRangeException("index");
        }
    }

    /**
     Compares this instance to the specified object using object equality semantics.

     @param obj The object to compare against this instance.

     @return True if both instances are of the same type and contain the exact same elements; otherwise, false. Not a number elements of the same type will be considered equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof AzimuthHorizontalVertical && equalsType((AzimuthHorizontalVertical)obj);
    }

    /**
     Compares this instance to the specified {@link agi.foundation.coordinates.AzimuthHorizontalVertical} using object equality semantics.

     @param other The {@link agi.foundation.coordinates.AzimuthHorizontalVertical} to compare against this instance.

     @return True if both {@link agi.foundation.coordinates.AzimuthHorizontalVertical} instances contain the exact same values; otherwise, false. Not a number elements of the same type will be considered equal.
     */
    public final boolean equalsType(@Nonnull AzimuthHorizontalVertical other)
    {
        // Exact comparison of each component with ==, with no tolerance (see equalsEpsilon for
        // that); two NaN components count as equal.
        return (m_azimuth == other.m_azimuth || (Double.isNaN(m_azimuth) && Double.isNaN(other.m_azimuth)))
                && (m_horizontal == other.m_horizontal || (Double.isNaN(m_horizontal) && Double.isNaN(other.m_horizontal)))
                && (m_vertical == other.m_vertical || (Double.isNaN(m_vertical) && Double.isNaN(other.m_vertical)));
    }

    /**
     Compares this instance to the specified {@link agi.foundation.coordinates.AzimuthHorizontalVertical} using object equality semantics with a tolerance for the comparison of doubles.

     @param other The {@link agi.foundation.coordinates.AzimuthHorizontalVertical} to compare against this instance.
     @param epsilon The maximum absolute difference for any two doubles to be considered equal.

     @return True if the absolute difference between each of the components of two {@link agi.foundation.coordinates.AzimuthHorizontalVertical} is less than or equal to <paramref name = "epsilon" /> ; otherwise, false.
     */
    public final boolean equalsEpsilon(@Nonnull AzimuthHorizontalVertical other, double epsilon)
    {
        // The one epsilon is applied to each component on its own, though the azimuth is an angle
        // and the other two are distances.
        return Math.abs(m_azimuth - other.m_azimuth) <= epsilon
                && Math.abs(m_horizontal - other.m_horizontal) <= epsilon
                && Math.abs(m_vertical - other.m_vertical) <= epsilon;
    }

    /**
     Returns a hash code computed from the elements of this instance.

     @return An integer hash code.
     */
    @Override
    public int hashCode()
    {
        // Combines the hash codes of all three components, so the result depends on every stored
        // value.
        return HashCode.combine(Double.hashCode(m_azimuth + 0.0), Double.hashCode(m_horizontal + 0.0), Double.hashCode(m_vertical + 0.0));
    }

    /**
     Returns a string representation of this instance.

     @return This instance formatted as a string.
     */
    @Override
    public String toString()
    {
        // Prints the components in the same order as get(int): azimuth, horizontal, vertical.
        return StringHelper.format("{0}, {1}, {2}", m_azimuth, m_horizontal, m_vertical);
    }

    /**
     Returns a value that indicates whether two {@link agi.foundation.coordinates.AzimuthHorizontalVertical} instances are equal.

     @param left A {@link agi.foundation.coordinates.AzimuthHorizontalVertical} to compare.
     @param right Another {@link agi.foundation.coordinates.AzimuthHorizontalVertical} to compare.

     @return true if both {@link agi.foundation.coordinates.AzimuthHorizontalVertical} instances contain the exact same elements; otherwise, false.
    */
    public static boolean equals(@Nonnull AzimuthHorizontalVertical left, @Nonnull AzimuthHorizontalVertical right)
    {
        return left.equalsType(right);
    }

    /**
     Returns a value that indicates whether two {@link agi.foundation.coordinates.AzimuthHorizontalVertical} instances are not equal.

     @param left A {@link agi.foundation.coordinates.AzimuthHorizontalVertical} to compare.
     @param right Another {@link agi.foundation.coordinates.AzimuthHorizontalVertical} to compare.

     @return true if both {@link agi.foundation.coordinates.AzimuthHorizontalVertical} instances contain different elements; otherwise, false.
     */
    public static boolean notEquals(@Nonnull AzimuthHorizontalVertical left, @Nonnull AzimuthHorizontalVertical right)
    {
        return !left.equalsType(right);
    }

    /**
     * Not marked final; assigned only in constructors.
     */
    private double m_azimuth;

    private double m_horizontal;

    private double m_vertical;
}
