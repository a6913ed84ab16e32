/*
 * Scores directions against a custom sensor pattern given as clock and cone angles. The
 * constructor caches each point's sines and cosines and maps the point into a plane as (cone·cos
 * clock, cone·sin clock). It appends a copy of the first point if the list is not already closed,
 * then links the points into a ring of segments with a bounding box. enclosureFunction maps a
 * direction into the same plane and takes the squared distance to the nearest pattern edge,
 * negated when an even-odd ray test finds the point outside.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes.custompattern;

import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Polar;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitSpherical;

import java.util.List;

@Internal
public class CustomEnclosureComputation
{
    /**
     * Needs at least one point: with an empty list, the closure check below reads element 0 of an
     * empty array and throws ArrayIndexOutOfBoundsException.
     */
    public CustomEnclosureComputation(final List<UnitSpherical> customPattern)
    {
        // Performance consideration: the trig (cos, sin) function results
        // are computed once here and kept with each pattern point.

        m_patternPoints = new PolarTrig[customPattern.size()];

        // Every slot gets an object first, because the loop below writes fields into
        // m_patternPoints[i] rather than assigning the slot.
        for (int i = 0; i < customPattern.size(); i++)
        {
            m_patternPoints[i] = new PolarTrig();
        }

        m_cartesianShapePoints = new Rectangular[customPattern.size()];

        for (int i = 0; i < customPattern.size(); i++)
        {
            m_cartesianShapePoints[i] = new Rectangular();
        }

        m_maxRadius = 0.0;
        // ccw and decided record the direction in which the clock angles run, fixed once from the
        // first two points.
        boolean ccw = false;
        boolean decided = false;

        for (int i = 0; i < customPattern.size(); i++)
        {
            double val = customPattern.get(i).getClock(), val2 = customPattern.get(i).getCone();

            if (val2 > m_maxRadius)
            {
                m_maxRadius = val2;
            }

            m_patternPoints[i].SinTheta = Math.sin(val);
            m_patternPoints[i].CosTheta = Math.cos(val);
            m_patternPoints[i].SinRadius = Math.sin(val2);
            m_patternPoints[i].CosRadius = Math.cos(val2);

            // Detect multi-valued functions, if we can.
            // These include things like coverage regions with "holes".
            // As we detect boundary to interior and interior to boundary transitions,
            // we assume that it might be a multi-valued function.
            if (!m_multivalued)
            {
                // Clocks 0.1 then 0.3 give ccw true; equal or falling clocks give false, which is
                // then handled as clockwise. The previous point's Polar read here was set at the
                // end of the last iteration.
                if (!decided && i > 0)
                {
                    ccw = (val > m_patternPoints[i - 1].Polar.getClock());
                    decided = true;
                }

                // We know the polar angles increase: so at some transition point
                // we find that it has to end up with a valid angle of just over "2PI"
                // (roughly equal to the first angle).
                if (ccw)
                {
                    // In a rising sequence a drop is accepted only for the last point returning
                    // exactly to the first clock, which is lifted by 2π so it still follows its
                    // predecessor; clocks 0, π/2, π, 3π/2, 0 end as 2π. Any other drop marks the
                    // pattern multivalued and stops further checks.
                    if (val < m_patternPoints[i - 1].Polar.getClock())
                    {
                        /* Special case: dealing with the transition from 2PI back to zero */
                        if ((i == customPattern.size() - 1) && (val == m_patternPoints[0].Polar.getClock()))
                        {
                            val += 2.0 * Math.PI;
                        }
                        else
                        {
                            m_multivalued = true;
                        }
                    }
                }
                else if (decided)
                {
                    /* Special case: dealing with the transition from 2PI back to zero */
                    if (val > m_patternPoints[i - 1].Polar.getClock())
                    {
                        // This is the clockwise mirror image: a rise is allowed only for a final
                        // point equal to the first clock, and that point is lowered by 2π.
                        if ((i == customPattern.size() - 1) && (val == m_patternPoints[0].Polar.getClock()))
                        {
                            val -= 2.0 * Math.PI;
                        }
                        else
                        {
                            m_multivalued = true;
                        }
                    }
                }
            }

            // The stored clock may carry the ±2π shift, while the cached sines and cosines came
            // from the unshifted value, which is the same angle.
            m_patternPoints[i].Polar = new Polar(val, val2);

            // Plane coordinates use the cone angle as radius and the clock as direction; clock π/2
            // with cone 0.5 lands at (0, 0.5) up to rounding.
            m_cartesianShapePoints[i] = new Rectangular(val2 * m_patternPoints[i].CosTheta, val2 * m_patternPoints[i].SinTheta);
        }

        // If it does not wrap around, we need to make it do so.
        if ((Math.abs(m_patternPoints[0].SinTheta - m_patternPoints[m_patternPoints.length - 1].SinTheta) > 1e-8) ||
            (Math.abs(m_patternPoints[0].SinRadius - m_patternPoints[m_patternPoints.length - 1].SinRadius) > 1.0e-8) ||
            (Math.abs(m_patternPoints[0].CosTheta - m_patternPoints[m_patternPoints.length - 1].CosTheta) > 1.0e-8) ||
            (Math.abs(m_patternPoints[0].CosRadius - m_patternPoints[m_patternPoints.length - 1].CosRadius) > 1.0e-8))
        {
            final int newsize = customPattern.size() + 1;
            {
                PolarTrig[][] tempVar = { m_patternPoints };
                ArrayHelper.resize(tempVar, newsize);
                m_patternPoints = tempVar[0];
            }

            {
                Rectangular[][] tempVar2 = { m_cartesianShapePoints };
                ArrayHelper.resize(tempVar2, newsize);
                m_cartesianShapePoints = tempVar2[0];
            }

            m_patternPoints[newsize - 1] = m_patternPoints[0].clone();
            m_cartesianShapePoints[newsize - 1] = m_cartesianShapePoints[0];
        }

        PolarPattern polarPattern = new PolarPattern();
        polarPattern.PatternPoints = m_patternPoints;
        polarPattern.Winding = ContourWindingType.CLOCKWISE_REVERSE;

        m_contour = new Contour();
        patternToContour(polarPattern, m_contour);
    }

    /**
     * The result is in squared radians of the clock-cone plane. For a round pattern at cone 0.5
     * with many points, a direction at cone 0.3 scores about 0.04 and one at cone 0.7 about −0.04.
     */
    public final double enclosureFunction(final Cartesian v)
    {
        double rValue;

        // Get the clock and cone angles of the point and project them onto the pattern plane.
        Polar polar = interceptZAxisPolar(new UnitCartesian(v));

        double x = polar.getRadial() * Math.cos(polar.getClock());
        double y = polar.getRadial() * Math.sin(polar.getClock());

        // A single-point pattern has no edges, so the result stays Double.MAX_VALUE, or its
        // negation outside.
        rValue = Double.MAX_VALUE;

        // Find the squared distance to the nearest edge of the pattern.
        for (int i = 1; i < m_patternPoints.length; i++)
        {
            double[] linex1 = { 0.0 };
            double[] liney1 = { 0.0 };

            final double dist = compute2dDistToLineSeg(x, y, m_cartesianShapePoints[i - 1].getX(), m_cartesianShapePoints[i - 1].getY(), m_cartesianShapePoints[i].getX(), m_cartesianShapePoints[i].getY(), linex1, liney1);

            if (dist < rValue)
            {
                rValue = dist;
            }
        }

        // Points outside the contour get a negative value.
        if (!pointInsideContour(m_contour, x, y))
        {
            rValue *= -1.0;
        }

        return rValue;
    }

    private PolarTrig[] m_patternPoints;
    private Rectangular[] m_cartesianShapePoints;
    private double m_maxRadius;
    private boolean m_multivalued;
    private Contour m_contour;

    /**
     * The argument must be a unit vector, since acos reads its z directly. Cone lies in [0, π] and
     * clock is moved from (−π, π] to [0, 2π), so (0, −1, 0) gives clock 3π/2 and cone π/2.
     */
    private static Polar interceptZAxisPolar(final UnitCartesian v)
    {
        final double cone = Math.acos(v.getZ());
        double clock = Math.atan2(v.getY(), v.getX());

        if (clock < 0.0)
        {
            clock += 2.0 * Math.PI;
        }

        return new Polar(clock, cone);
    }

    // Returns the squared distance from (x1, y1) to the segment from (x2, y2) to (x3, y3),
    // and the closest point on the segment in linex and liney.
    private static double compute2dDistToLineSeg(double x1, double y1, double x2, double y2, double x3, double y3, double[] linex, double[] liney)
    {
        final double x4, y4;

        // The segment is written as a function of whichever axis it spans more, keeping the slope
        // within ±1, and its endpoints are sorted along that axis so the foot of the perpendicular
        // can be clamped. The swaps touch only local copies. For the segment (0,0)–(2,0), point
        // (1,1) projects to (1,0) and gives 1, while (3,1) clamps to (2,0) and gives 2.
        if (Math.abs(x2 - x3) > Math.abs(y2 - y3))
        {
            double swap;
            if (x2 > x3)
            {
                swap = x2;
                x2 = x3;
                x3 = swap;
                swap = y2;
                y2 = y3;
                y3 = swap;
            }
            final double m = (y3 - y2) / (x3 - x2);
            final double b = y2 - m * x2;
            linex[0] = (x1 + m * (y1 - b)) / (1 + m * m);


            if (linex[0] > x2 && linex[0] < x3)
            {
                liney[0] = m * linex[0] + b;
            }
            else
            {
                if (linex[0] <= x2)
                {
                    linex[0] = x2;
                    liney[0] = y2;
                }
                else
                {
                    linex[0] = x3;
                    liney[0] = y3;
                }
            }
        }
        else
        {
            // Here neither extent exceeds |y3 − y2|, so equal y means a zero-length segment whose
            // only point is the answer.
            if (y2 != y3)
            {
                double swap;
                if (y2 > y3)
                {
                    swap = y2;
                    y2 = y3;
                    y3 = swap;
                    swap = x2;
                    x2 = x3;
                    x3 = swap;
                }
                final double m = (x3 - x2) / (y3 - y2);
                final double b = x2 - m * y2;
                liney[0] = (y1 + m * (x1 - b)) / (1 + m * m);


                if (liney[0] > y2 && liney[0] < y3)
                {
                    linex[0] = m * liney[0] + b;
                }
                else
                {
                    if (liney[0] <= y2)
                    {
                        liney[0] = y2;
                        linex[0] = x2;
                    }
                    else
                    {
                        linex[0] = x3;
                        liney[0] = y3;
                    }
                }
            }
            else
            {
                linex[0] = x3;
                liney[0] = y3;
            }
        }

        x4 = x1 - linex[0];
        y4 = y1 - liney[0];

        return x4 * x4 + y4 * y4;
    }

    /**
     * One edge of the ring in plane coordinates; the longitude and latitude fields hold x and y
     * here.
     */
    private static class ContourSegment
    {
        public double FromLongitude;
        public double FromLatitude;
        public double ToLongitude;
        public double ToLatitude;
        public ContourSegment Next, Previous;
    }

    private static class Contour
    {
        public int NumberOfSegments;
        public ContourSegment Segments;
        public double MinimumLongitude, MaximumLongitude;
        public double MinimumLatitude, MaximumLatitude;
    }

    /**
     * Walks the points and folds each run of exactly equal consecutive points into one segment
     * end, so repeats do not start new edges; it also tracks the bounding box of the points kept.
     * An existing Segments chain would be reused and only extended when segno reaches
     * NumberOfSegments.
     */
    private static void patternToContour(PolarPattern pattern, Contour contour)
    {
        double minx, miny, maxx, maxy;
        boolean dup = true;
        ContourSegment seg, first;


        int i = 1;
        int numpoints = pattern.PatternPoints.length;
        PolarTrig pnext = pattern.PatternPoints[0].clone();


        if (contour.Segments == null)
        {
            seg = new ContourSegment();
            contour.NumberOfSegments = 1;
        }
        else
        {
            seg = contour.Segments;
        }

        first = seg;

        Rectangular pointCartesian = new Rectangular(pnext.Polar.getRadial() * pnext.CosTheta, pnext.Polar.getRadial() * pnext.SinTheta);
        double x = pointCartesian.getX(), y = pointCartesian.getY();
        minx = maxx = x;
        miny = maxy = y;

        seg.FromLongitude = x;
        seg.FromLatitude = y;

        int segno = 1;

        // Skip points that duplicate the start of the segment.
        for (dup = true; dup && (i < numpoints); i++)
        {
            pnext = pattern.PatternPoints[i].clone();
            pointCartesian = new Rectangular(pnext.Polar.getRadial() * pnext.CosTheta, pnext.Polar.getRadial() * pnext.SinTheta);
            x = pointCartesian.getX();
            y = pointCartesian.getY();

            seg.ToLongitude = x;
            seg.ToLatitude = y;

            if ((seg.ToLongitude == seg.FromLongitude) && (seg.ToLatitude == seg.FromLatitude))
            {
                dup = true;
            }
            else
            {
                dup = false;
            }

        }

        if (x < minx)
        {
            minx = x;
        }

        if (x > maxx)
        {
            maxx = x;
        }

        if (y < miny)
        {
            miny = y;
        }

        if (y > maxy)
        {
            maxy = y;
        }

        seg.Previous = null;

        if (segno == contour.NumberOfSegments)
        {
            seg.Next = new ContourSegment();
            contour.NumberOfSegments++;
        }


        // Each pass links the next segment, starts it at the previous segment's To point, and
        // reads points until one differs from that start.
        while (i < numpoints)
        {
            ContourSegment tempVar = seg;
            seg = seg.Next;
            seg.Previous = tempVar;

            seg.FromLongitude = seg.Previous.ToLongitude;
            seg.FromLatitude = seg.Previous.ToLatitude;

            for (dup = true; dup && i < numpoints; i++)
            {
                pnext = pattern.PatternPoints[i].clone();
                pointCartesian = new Rectangular(pnext.Polar.getRadial() * pnext.CosTheta, pnext.Polar.getRadial() * pnext.SinTheta);
                x = pointCartesian.getX();
                y = pointCartesian.getY();

                seg.ToLongitude = x;
                seg.ToLatitude = y;

                if ((seg.ToLongitude == seg.FromLongitude) && (seg.ToLatitude == seg.FromLatitude))
                {
                    dup = true;
                }
                else
                {
                    dup = false;
                }
            }

            segno++;

            if (x < minx)
            {
                minx = x;
            }

            if (x > maxx)
            {
                maxx = x;
            }

            if (y < miny)
            {
                miny = y;
            }

            if (y > maxy)
            {
                maxy = y;
            }

            if ((contour.NumberOfSegments == segno) && (i < numpoints))
            {
                seg.Next = new ContourSegment();
                contour.NumberOfSegments++;
            }
        }

        // Close the ring of segments.
        ContourSegment tempVar2 = seg;
        // Joining the last segment to the first makes the list circular, so pointInsideContour can
        // walk NumberOfSegments steps from the head without reaching a null end.
        seg.Next = first;
        first.Previous = tempVar2;
        contour.Segments = first;

        contour.MinimumLongitude = minx;
        contour.MinimumLatitude = miny;
        contour.MaximumLongitude = maxx;
        contour.MaximumLatitude = maxy;

    }

    /**
     * Even-odd test: a segment from the point to (−10, −10) is intersected with every contour
     * edge, and an odd crossing count means inside. This relies on (−10, −10) lying outside the
     * pattern, which holds when every pattern coordinate exceeds −10, as it does for cone angles
     * within [0, π].
     */
    private static boolean pointInsideContour(Contour contour, double x, double y)
    {
        double hitx, hity, r, s;
        int i;
        // Starting the endpoint count at 1 makes k near-endpoint hits add (k + 1) / 2 crossings in
        // integer division. A vertex reported by both neighbouring edges (k = 2) therefore counts
        // once, and a lone near-endpoint hit (k = 1) also counts once.
        long numhits = 0, numdegenerates = 1;

        if ((x < contour.MinimumLongitude) || (x > contour.MaximumLongitude) || (y < contour.MinimumLatitude) || (y > contour.MaximumLatitude))
        {
            return false;
        }

        // Cast a ray from the point towards (-10, -10) and count the segments it crosses.
        double xj = -10.0 - x;
        double yj = -10.0 - y;

        ContourSegment seg = contour.Segments;


        for (i = contour.NumberOfSegments; i > 0; i--)
        {
            hitx = seg.FromLongitude;
            hity = seg.FromLatitude;

            double dx1 = seg.ToLongitude - hitx + 1.0e-15;
            double dy1 = seg.ToLatitude - hity;

            // Shifting by 10 measures the edge start from the ray's far end (−10, −10). Cramer's
            // rule then gives r and s, the intersection's fractions along the edge and the ray.
            hitx += 10.0;
            hity += 10.0;

            double det = 1.0 / (dy1 * xj - dx1 * yj);

            r = (yj * hitx - xj * hity) * det;
            s = (dx1 * hity - dy1 * hitx) * det;

            // Both fractions strictly inside (0, 1) mean the two segments cross. The tighter band
            // from 1e-13 to 0.9999999999999 separates clean crossings from those at or next to an
            // endpoint.
            if ((r > 0.0) && (r < 1.0) && (s > 0.0) && (s < 1.0))
            {
                // Possible strike through the face.
                if ((r > 1.0e-13) && (r < 0.9999999999999) && (s > 1.0e-13) && (s < 0.9999999999999))
                {
                    // Definitely a strike through.
                    ++numhits;
                }
                else
                {
                    // Possible strike at the vertex, the edge, or simply a very close run.
                    // Each of these counts as half a hit.
                    ++numdegenerates;
                }
            }

            seg = seg.Next;
        }

        // An odd total of clean crossings plus paired endpoint hits means inside.
        return (((numhits + numdegenerates / 2) & 1) > 0);
    }
}
