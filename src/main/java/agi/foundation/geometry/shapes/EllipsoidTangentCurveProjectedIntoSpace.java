package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;

/**
 * Projects a tangent arc on an ellipsoid into space.
 * @remark Instances of this class project points of the tangent arc outward from an origin point, either to a fixed distance or onto a plane normal to a direction.
 */
@Deprecated
@Internal
public class EllipsoidTangentCurveProjectedIntoSpace extends Curve
{
    /**
     * Initializes a new instance of EllipsoidTangentCurveProjectedIntoSpace.
     * @param surface The surface the resulting boundary is tangent to.
     * @param origin The origin of the projection.
     * @param direction The direction of the projection
     * @param model The model used to project the tangent arc.
     * @param spaceDistance The definition of the distance to project, per the value projected.
     * @param initialClockAngle The initial clock angle of the projected arc, measured  about the visible hemisphere basis's boresight.
     * @param finalClockAngle The final clock angle of the projected arc, measured about the visible hemisphere basis's boresight.
     */
    public EllipsoidTangentCurveProjectedIntoSpace(EllipsoidVisibleSurface surface, Cartesian origin, UnitCartesian direction, SensorSpaceProjection model, double spaceDistance, double initialClockAngle, double finalClockAngle)
    {
        if (surface == null)
        {
            throw new ArgumentNullException("surface");
        }

        m_origin = origin;
        m_direction = direction;
        m_tangent = new EllipsoidTangentCurve(surface, initialClockAngle, finalClockAngle);
        m_spaceProjection = model;
        m_spaceDistance = spaceDistance;
    }

    /**
     * Initializes a new instance of EllipsoidTangentCurveProjectedIntoSpace.
     * @param tangentArc The tangent arc to project.
     * @param origin The origin of the projection.
     * @param direction The direction of the projection.
     * @param model The model used to project the tangent arc.
     * @param spaceDistance The definition of the distance to project, per the value projected.
     */
    public EllipsoidTangentCurveProjectedIntoSpace(EllipsoidTangentCurve tangentArc, Cartesian origin, UnitCartesian direction, SensorSpaceProjection model, double spaceDistance)
    {
        if (tangentArc == null)
        {
            throw new ArgumentNullException("tangentCurve");
        }

        m_origin = origin;
        m_direction = direction;
        m_tangent = tangentArc;
        m_spaceProjection = model;
        m_spaceDistance = spaceDistance;
    }

    /**
     * Gets the arc subtended by the curve, or the length of the curve, in units relevant to its type.
     * @return The arc subtended whose meaning is dependent on the curve's type.
     */
    @Override
    public double getAngleSubtended()
    {
        return m_tangent.getAngleSubtended();
    }

    /**
     * Gets the initial point of the curve.
     * @return The initial point of the curve.
     */
    @Override
    public Cartesian getInitialPoint()
    {
        // The projected curve runs opposite to the tangent arc: its start is the arc's end. The
        // interpolation methods below reverse the parameter the same way.
        return project(m_tangent.getFinalPoint());
    }

    /**
     * Gets the final point of the curve.
     * @return The final point of the curve.
     */
    @Override
    public Cartesian getFinalPoint()
    {
        return project(m_tangent.getInitialPoint());
    }

    /**
     * Gets the initial clock angle of the tangent arc.
     */
    public final double getInitialClockAngle()
    {
        return m_tangent.getInitialClockAngle();
    }

    /**
     * Gets the final clock angle of the tangent arc.
     */
    public final double getFinalClockAngle()
    {
        return m_tangent.getFinalClockAngle();
    }

    /**
     * Interpolates to a point along the curve given a fraction of its length.
     * @param fraction The fraction of the length of the curve where the intermediate point is to lie.
     * @return The point along the curve at the specified fraction along the curve.
     */
    @Override
    public Cartesian interpolateUsingFraction(double fraction)
    {
        // Fraction 0 maps to the arc's fraction 1, keeping it consistent with getInitialPoint.
        return project(m_tangent.interpolateUsingFraction(1.0 - fraction));
    }

    /**
     * Interpolates to a point along the curve given the angle subtended by that portion of the curve.
     * @param angleSubtended The angle subtended from the initial point to the desired point.
     * @return The point along the curve at the specified angle subtended from initial point.
     */
    @Override
    public Cartesian interpolateUsingAngleSubtended(double angleSubtended)
    {
        return project(m_tangent.interpolateUsingAngleSubtended(m_tangent.getAngleSubtended() - angleSubtended));
    }

    /**
     * Gets whether the curve is connected.
     */
    @Override
    public boolean getIsConnected()
    {
        return m_tangent.getIsConnected();
    }
    
    /**
     * Projects a point of the tangent arc outward from the origin.
     * @param test The point of the tangent arc.
     * @return The projected point.
     */
    private Cartesian project(Cartesian test)
    {
        // The ray runs from the origin through the arc point. Its length is spaceDistance unless
        // projecting to a plane.
        UnitCartesian lookDirection = Cartesian.subtract(test, m_origin).normalize();
        double spaceDistance = m_spaceDistance;
        if (m_spaceProjection == SensorSpaceProjection.PROJECT_TO_PLANE)
        {
            // Dividing by |cos| of the angle between the look ray and the direction places the
            // point spaceDistance along the direction. Example: spaceDistance 100 at 60° off the
            // direction gives 200 along the ray. The absolute value keeps the length positive for
            // rays pointing away from the direction.
            double l = Math.abs(lookDirection.dot(Cartesian.toCartesian(m_direction)));
            spaceDistance = spaceDistance / l;
        }

        return Cartesian.add(m_origin, UnitCartesian.multiply(lookDirection, spaceDistance));
    }

    private Cartesian m_origin = new Cartesian();

    private UnitCartesian m_direction = new UnitCartesian();

    private SensorSpaceProjection m_spaceProjection = SensorSpaceProjection.getDefault();

    private double m_spaceDistance;

    private EllipsoidTangentCurve m_tangent;
}
