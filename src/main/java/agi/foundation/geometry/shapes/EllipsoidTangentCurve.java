package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.OrthonormalBasis;
import agi.foundation.coordinates.UnitCartesian;

/**
 * A tangent arc projected on the Ellipsoid.
 */
@Deprecated
@Internal
public final class EllipsoidTangentCurve extends Curve
{
    /**
     * Initializes a new instance of EllipsoidTangentCurve.
     * 
     * @param surface The surface that this tangent arc is tangent to.
     * @param initialClockAngle The initial clock angle (in radians) measured about the boresight vector.
     * @param finalClockAngle The final clock angle (in radians) measured about the boresight vector.
     */
    public EllipsoidTangentCurve(EllipsoidVisibleSurface surface, double initialClockAngle, double finalClockAngle)
    {
        if (surface == null)
        {
            throw new ArgumentNullException("surface");
        }

        // Adds 2π until the final angle is not below the initial one, so the subtended angle is
        // never negative. Example: initial 3, final -1 becomes 5.283, subtending 2.283 rad. A
        // final angle already more than 2π past the initial is left as is.
        while (finalClockAngle < initialClockAngle)
        {
            finalClockAngle += 6.283185307179586;
        }

        m_surface = surface;
        // scale divides by the semiaxes, turning the ellipsoid into a unit sphere. The tangent
        // circle is worked out there and mapped back by descale.
        Cartesian center = scale(m_surface.getExteriorPoint());
        double tangentRadiusSquared = center.getMagnitudeSquared();
        
        m_basis = new OrthonormalBasis(center.normalize(), m_surface.getExteriorPoint().getMostOrthogonalAxis());
        // In unit-sphere space, a viewer at distance d sees a tangent circle centered 1/d along
        // the view axis, with radius sqrt(1 - 1/d²). Example: d = 2 gives an offset of 0.5 and a
        // radius of about 0.866. The exterior point must lie outside the ellipsoid (d > 1), or the
        // square root is of a negative number.
        double reciprocalTangentRadiusSquared = 1.0 / tangentRadiusSquared;
        double norm = Math.sqrt(1.0 - reciprocalTangentRadiusSquared);

        m_scaledAxis = UnitCartesian.multiply(Math.sqrt(reciprocalTangentRadiusSquared), m_basis.getFirstAxis());
        m_scaledNormal = UnitCartesian.multiply(norm, m_basis.getSecondAxis());
        m_scaledAzimuth = UnitCartesian.multiply(norm, m_basis.getThirdAxis());

        m_initialClockAngle = initialClockAngle;
        m_finalClockAngle = finalClockAngle;

        m_initialPoint = computePointUsingAngleSubtended(0);
        m_finalPoint = computePointUsingAngleSubtended(getAngleSubtended());
    }

    /**
     * Returns a value indicating whether the curve is connected.
     */
    @Override
    public boolean getIsConnected()
    {
        return true;
    }

    /**
     * Initializes a new instance of EllipsoidTangentCurve.
     * @param surface The surface that this tangent arc is tangent to.
     */
    public EllipsoidTangentCurve(EllipsoidVisibleSurface surface)
    {
        // Uses the same orientation axis as the clock-angle constructor, so both produce the same
        // basis for the same surface.
        this(surface, surface.getExteriorPoint().getMostOrthogonalAxis());
    }

    /**
     * Initializes a new instance of EllipsoidTangentCurve.
     * @param surface The surface that this tangent arc is tangent to.
     * @param orientation The orientation of the clock (e.g., rotation) used to describe the primary axis of the arc.
     */
    public EllipsoidTangentCurve(EllipsoidVisibleSurface surface, UnitCartesian orientation)
    {
        super();
        if (surface == null)
        {
            throw new ArgumentNullException("surface");
        }

        m_surface = surface;
        Cartesian center = scale(m_surface.getExteriorPoint());
        double tangentRadiusSquared = center.getMagnitudeSquared();
        m_basis = new OrthonormalBasis(center.normalize(), orientation);
        double reciprocalTangentRadiusSquared = 1.0 / tangentRadiusSquared;
        double norm = Math.sqrt(1.0 - reciprocalTangentRadiusSquared);

        m_scaledAxis = UnitCartesian.multiply(Math.sqrt(reciprocalTangentRadiusSquared), m_basis.getFirstAxis());
        m_scaledNormal = UnitCartesian.multiply(norm, m_basis.getSecondAxis());
        m_scaledAzimuth = UnitCartesian.multiply(norm, m_basis.getThirdAxis());

        // Covers the full circle. The initial point is the clock-angle-0 point built directly, and
        // the final point is the same object, so the curve closes exactly.
        m_initialClockAngle = 0;
        m_finalClockAngle = 6.283185307179586;

        m_initialPoint = descale(Cartesian.add(m_scaledAxis, m_scaledAzimuth));
        m_finalPoint = m_initialPoint;
    }

    /**
     * Gets the arc subtended by the curve, or the length of the curve, in units relevant to its type.
     */
    @Override
    public double getAngleSubtended()
    {
        return m_finalClockAngle - m_initialClockAngle;
    }

    /**
     * Gets the initial point of the curve.
     */
    @Override
    public Cartesian getInitialPoint()
    {
        return m_initialPoint;
    }

    /**
     * Gets the final point of the curve.
     */
    @Override
    public Cartesian getFinalPoint()
    {
        return m_finalPoint;
    }

    /**
     * Interpolates to a point along the curve given a fraction of its length.
     * @param fraction The fraction of the length of the curve where the intermediate point is to lie.
     */
    @Override
    public Cartesian interpolateUsingFraction(double fraction)
    {
        return interpolateUsingAngleSubtended(fraction * getAngleSubtended());
    }

    /**
     * Interpolates to a point along the curve given the angle subtended by that portion of the curve.
     * @param angleSubtended The angle subtended from the initial point to the desired point.
     */
    @Override
    public Cartesian interpolateUsingAngleSubtended(double angleSubtended)
    {
        // Exact endpoint angles return the stored points rather than recomputing them. For a full
        // circle, sin(2π) is not exactly 0, so a recomputed end would drift off the start.
        if (angleSubtended == 0)
        {
            return getInitialPoint();
        }
        if (angleSubtended == getAngleSubtended())
        {
            return getFinalPoint();
        }

        return computePointUsingAngleSubtended(angleSubtended);
    }

    /**
     * Gets the clock angle of the initial clock angle of the tangent arc.  This is measured about the visible 
     * hemisphere basis boresight vector(e.g., the vector that points directly out from the portion of the Earth visible from the plane this shape lies on).
     */
    public final double getInitialClockAngle()
    {
        return m_initialClockAngle;
    }

    /**
     * Gets the clock angle of the final clock angle of the tangent arc.  This is measured about the visible 
     * hemisphere basis boresight vector(e.g., the vector that points directly out from the portion of the Earth visible from the plane this shape lies on).
     */
    public final double getFinalClockAngle()
    {
        return m_finalClockAngle;
    }

    /**
     * The angle comes from the azimuth (cos) and normal (sin) components, matching
     * computePointUsingAngleSubtended. The result lies in -π..π and is not offset by the initial
     * clock angle.
     */
    public final double computeClockAngle(Cartesian point)
    {
        Cartesian projectedPoint = scale(point).rotate(m_basis.getRotation());
        return Math.atan2(projectedPoint.getY(), projectedPoint.getZ());
    }

    private Cartesian descale(Cartesian point)
    {
        return new Cartesian(point.getX() * m_surface.getSolid().getSemiaxisLengths().getX(), point.getY() * m_surface.getSolid().getSemiaxisLengths().getY(), point.getZ() * m_surface.getSolid().getSemiaxisLengths().getZ());
    }
    
    private Cartesian scale(Cartesian point)
    {
        return new Cartesian(point.getX() / m_surface.getSolid().getSemiaxisLengths().getX(), point.getY() / m_surface.getSolid().getSemiaxisLengths().getY(), point.getZ() / m_surface.getSolid().getSemiaxisLengths().getZ());        
    }

    private Cartesian computePointUsingAngleSubtended( double angleSubtended)
    {
        // angleSubtended is measured from the initial clock angle, not from clock angle 0.
        double clockAngle = m_initialClockAngle + angleSubtended;
        return descale(Cartesian.add(Cartesian.add(m_scaledAxis, Cartesian.multiply(Math.cos(clockAngle), m_scaledAzimuth)), Cartesian.multiply(Math.sin(clockAngle), m_scaledNormal)));
    }

    private OrthonormalBasis m_basis;

    private Cartesian m_scaledAxis = new Cartesian();

    private Cartesian m_scaledAzimuth = new Cartesian();

    private Cartesian m_scaledNormal = new Cartesian();

    private EllipsoidVisibleSurface m_surface;

    private Cartesian m_initialPoint = new Cartesian();

    private Cartesian m_finalPoint = new Cartesian();

    private double m_initialClockAngle;

    private double m_finalClockAngle;
}
