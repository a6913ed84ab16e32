package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;

/**
 * A sphere centered on the origin, with its radius squared cached for the enclosure test.
 */
@Internal
public class Sphere extends PrimitiveSolid
{
    public Sphere()
    {
        setRadius(0.0);
    }

    public Sphere(double radius)
    {
        setRadius(radius);
    }

    ///<summary>Returns the radius of the sphere in length units.</summary>
    public final double getRadius()
    {
        return m_radius;
    }

    ///<summary>Sets the radius of the sphere in length units.</summary>
    public final void setRadius(double value)
    {
        m_radius = value;
        // The square is cached here, so the radius must only be changed through this setter.
        m_radiusSquared = m_radius * m_radius;
    }
    private double m_radius;
    private double m_radiusSquared;

    @Override
	public double enclosure(Cartesian point)
    {
        // Positive inside, zero on the surface, negative outside. Example: radius 2 and point (1,
        // 0, 0) give 4 - 1 = 3.
        return m_radiusSquared - point.getMagnitudeSquared();
    }
}
