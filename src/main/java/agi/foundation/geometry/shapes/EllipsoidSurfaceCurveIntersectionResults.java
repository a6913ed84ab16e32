package agi.foundation.geometry.shapes;

import agi.foundation.coordinates.Cartographic;

import javax.annotation.Nonnull;

/**
 * Contains the location and intersection distances of an intersection between two ellipsoid surface curves.
 */
public class EllipsoidSurfaceCurveIntersectionResults
{
    /**
     * Creates an intersection result for intersections between ellipsoid surface curves.
     *
     * @param location The location.
     * @param distanceAlongPrimaryCurve The distance along primary curve.
     * @param distanceAlongSecondaryCurve The distance along secondary curve.
     */
    public EllipsoidSurfaceCurveIntersectionResults(@Nonnull Cartographic location, double distanceAlongPrimaryCurve, double distanceAlongSecondaryCurve)
    {
        // Values are stored as given. Callers detect a miss only through
        // getLocation().getIsUndefined(). On a miss the distances are infinite for a null curve, 0
        // from the vertex check, or the iteration totals.
        setLocation(location);
        setDistanceAlongPrimaryCurve(distanceAlongPrimaryCurve);
        setDistanceAlongSecondaryCurve(distanceAlongSecondaryCurve);
    }

    /**
     * Gets the location of the intersection.
     *
     * @return The location of the intersection.
     */
    @Nonnull
    public final Cartographic getLocation()
    {
        return m_location;
    }

    private final void setLocation(@Nonnull Cartographic value)
    {
        m_location = value;
    }

    /**
     * Gets the distance along the primary curve.
     *
     * @return The distance along the primary curve.
     */
    public final double getDistanceAlongPrimaryCurve()
    {
        // Measured from the primary curve's initial point. From iteration it may exceed that
        // curve's length, up to the extrapolation cap.
        return m_distanceAlongPrimaryCurve;
    }

    private final void setDistanceAlongPrimaryCurve(double value)
    {
        m_distanceAlongPrimaryCurve = value;
    }

    /**
     * Gets the distance along secondary curve.
     *
     * @return The distance along secondary curve.
     */
    public final double getDistanceAlongSecondaryCurve()
    {
        return m_distanceAlongSecondaryCurve;
    }

    private final void setDistanceAlongSecondaryCurve(double value)
    {
        m_distanceAlongSecondaryCurve = value;
    }

    /**
     * Always replaced by the constructor.
     */
    @Nonnull
    private Cartographic m_location = new Cartographic();
    private double m_distanceAlongPrimaryCurve;
    private double m_distanceAlongSecondaryCurve;
}
