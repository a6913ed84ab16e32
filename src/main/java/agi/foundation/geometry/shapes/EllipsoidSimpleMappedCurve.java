/*
 * Maps each cartographic input point through the strategy into a polyline and records running
 * segment lengths. The ray query intersects the ray with each polyline segment using only x and y.
 * Interpolation looks up the segment in the running-length table and blends that segment's
 * endpoints linearly.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.coordinates.UnitRectangular;

import javax.annotation.Nonnull;

@Deprecated
@Internal
@SuppressWarnings("ALL")
public class EllipsoidSimpleMappedCurve extends EllipsoidMappedCurve {
    private java.util.List<Rectangular> m_mappedPoints;
    /**
     * Cumulative length at the end of each segment, so it has one entry fewer than the mapped
     * points; points (0,0),(3,4),(3,10) give [5, 11] and a total of 11.
     */
    private java.util.List<Double> m_arcLengths;
    private double m_arcLength;

    public EllipsoidSimpleMappedCurve(ICurveMappingStrategy mapping, EllipsoidSurfaceCurve curve, Iterable<Cartographic> originalPoints) {
        super(mapping, curve);
        java.util.List<Cartographic> originalVector = ListHelper.create(originalPoints);

        m_arcLengths = new java.util.ArrayList<>();

        java.util.List<Rectangular> mappedPoints = new java.util.ArrayList<>();
        // The first point is read unconditionally, so at least one input point is required.
        mappedPoints.add(getMapping().convertToMap(originalVector.get(0)));
        m_mappedPoints = mappedPoints;

        double arcLength = 0.0;
        Rectangular lastPoint = m_mappedPoints.get(0);
        for (int i = 1; i < originalVector.size(); i++) {
            Rectangular point = getMapping().convertToMap(originalVector.get(i));
            m_mappedPoints.add(point);

            Rectangular vectorBetweenPoints = point.subtract(lastPoint);
            arcLength += vectorBetweenPoints.getMagnitude();
            m_arcLengths.add(arcLength);

            lastPoint = point;
        }

        m_arcLength = arcLength;
    }

    @Nonnull
    @Override
    public CurveIntersectionData doesRayIntersectCurve(@Nonnull Rectangular origin, @Nonnull UnitRectangular direction)
    {
        CurveIntersectionData closestIntersection = new CurveIntersectionData();
        closestIntersection.NumberOfCurveIntersections = 0;
        closestIntersection.NumberOfNodeIntersections = 0;
        closestIntersection.MinimumDistanceAlongRay = Double.MAX_VALUE;

        // This is the same object as closestIntersection, so every update below lands in the
        // returned result.
        CurveIntersectionData localIntersection = closestIntersection;

        double dx = direction.getX();
        double dy = direction.getY();
        double ox = origin.getX();
        double oy = origin.getY();

        // 2D line-line intersection of the ray with each segment of the mapped curve
        for (int i = 0; i < m_mappedPoints.size() - 1; i++)
        {
            double x1 = m_mappedPoints.get(i).getX();
            double y1 = m_mappedPoints.get(i).getY();
            double x2 = m_mappedPoints.get(i + 1).getX();
            double y2 = m_mappedPoints.get(i + 1).getY();

            double ex = x2 - x1;
            double ey = y2 - y1;

            // The 2D cross product of the ray direction and the segment; zero means they are
            // parallel, and such segments are skipped.
            double denominator = (dx * ey) - (ex * dy);

            if (denominator != 0.0) {
                double dxOx = x1 - ox;
                double dyOy = oy - y1;

                // From origin + b*d = p1 + a*(p2 - p1) solved by Cramer's rule: a is the position
                // along the segment and b the ray parameter.
                double a = ((dy * dxOx) + (dx * dyOy)) / denominator;
                double b = ((ey * dxOx) + (ex * dyOy)) / denominator;

                // The 1e-12 slack lets hits at segment ends count, and b >= 0 keeps only hits at
                // or ahead of the origin.
                if ((a > -1e-12 && a < 1.000000000001) && (b >= 0.0))
                {
                    // The lines intersect at the point p which is distance a along
                    // the line p1 + a * (p2 - p1)
                    if ((a > 1e-12) && (a < 0.999999999999))
                    {
                        localIntersection.NumberOfCurveIntersections++;
                    }
                    else
                    {
                        // A hit within 1e-12 of a vertex; a shared vertex can be hit by both
                        // adjacent segments and counted twice.
                        localIntersection.NumberOfNodeIntersections++;
                    }

                    // Update the closest intersection if the new one is closer
                    localIntersection.MinimumDistanceAlongRay = Math.min(localIntersection.MinimumDistanceAlongRay, b);
                }
            }
        }

        // When nothing is hit, both counts are 0 and MinimumDistanceAlongRay stays
        // Double.MAX_VALUE.
        return localIntersection;
    }

    @Nonnull
    @Override
    public Rectangular interpolateUsingFraction(double fraction)
    {
        double distance = fraction * m_arcLength;

        // This runs before the range check, so rounding just past the end still returns the last
        // point; a single-point curve (length 0) also returns here.
        if (Math.abs(distance - m_arcLength) < 1e-14)
        {
            // A distance at the end of the curve maps to the last point.
            return m_mappedPoints.get(m_mappedPoints.size() - 1);
        }

        if (distance < 0.0 || distance > m_arcLength)
        {
            throw new ArgumentOutOfRangeException("fraction");
        }

        int index = 0;
        double lastArcLength = 0.0;
        // Walks the cumulative lengths until one exceeds distance. With [5, 11] and fraction 0.5,
        // distance 5.5 passes 5 and stops at 11, leaving index 1 and lastArcLength 5.
        while ((index < m_arcLengths.size()) && (distance >= m_arcLengths.get(index)))
          {
            lastArcLength = m_arcLengths.get(index);
            index++;
          }

        // A distance on a vertex, including 0, returns that vertex directly without blending.
        if (Math.abs(distance - lastArcLength) < 1e-12)
        {
            return m_mappedPoints.get(index);
        }

        //Apply the scaling factor for the correct interval
        Rectangular startPoint = m_mappedPoints.get(index);
        Rectangular difference = m_mappedPoints.get(index + 1).subtract(startPoint);
        // Position within the segment from 0 to 1; in the example (5.5-5)/(11-5) is about 0.083,
        // giving (3,4)+0.083*(0,6) = (3,4.5).
        double scalar = index > 0
            ? (distance - lastArcLength) / (m_arcLengths.get(index) - m_arcLengths.get(index - 1))
            : distance / m_arcLengths.get(0);
        Rectangular point = startPoint.add(difference.multiply(scalar));

        return point;
    }
}
