package agi.foundation.geometry.shapes.custompattern;

import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Polar;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitSpherical;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Class used to compute enclosure events for toroidal and custom look angle patterns
 */
@Deprecated
@Internal
public class CustomEnclosureComputation
{
    /**
     * These two arrays stay index-aligned: entry i in both describes the same pattern point. After
     * construction, the last entry repeats the first.
     */
    private PolarTrig[] m_patternPoints;
    private Rectangular[] m_cartesianShapePoints;

    /**
     * The largest cone angle seen in the input.
     */
    private double m_maxRadius;
    /**
     * Set once the clock angles stop moving in the direction fixed by the first pair. After that,
     * no further ordering checks run.
     */
    private boolean m_multivalued;

    private Contour m_contour;

    /**
     * Makes an array of points to be used
     * @param patternPoints  list of clock,cone points
     */
    public CustomEnclosureComputation(List<UnitSpherical> patternPoints)
    {
        //first, copy the points and compute trig values...
        m_patternPoints = new PolarTrig[patternPoints.size()];
        // patternPoints must not be empty, because the closing check below reads element 0 and the
        // last element.
        for (int i = 0; i < patternPoints.size(); i++)
        {
            m_patternPoints[i] = new PolarTrig();
        }
        m_cartesianShapePoints = new Rectangular[patternPoints.size()];
        for (int i = 0; i < patternPoints.size(); i++)
        {
            m_cartesianShapePoints[i] = new Rectangular();
        }

        m_maxRadius = 0;
        // -1 means not yet known. It becomes 1 when the second clock angle exceeds the first, and
        // 0 otherwise, including when they are equal.
        int windDirection = -1;
        for (int i = 0; i < patternPoints.size(); i++)
        {
            double azimuth = patternPoints.get(i).getClock();
            double elevation = patternPoints.get(i).getCone();

            if (elevation > m_maxRadius)
            {
                m_maxRadius = elevation;
            }

            //add the points to the shape
            //trig value are all precomputed for speed
            m_patternPoints[i].SinTheta = Math.sin(azimuth);
            m_patternPoints[i].CosTheta = Math.cos(azimuth);

            m_patternPoints[i].SinRadius = Math.sin(elevation);
            m_patternPoints[i].CosRadius = Math.cos(elevation);

            if (!m_multivalued)
            {
                if (windDirection == -1 && i > 0)
                {
                    windDirection = (azimuth > m_patternPoints[i - 1].Polar.getClock())
                            ? 1
                            : 0;
                }

                if (windDirection == 1)
                {
                    if (azimuth < m_patternPoints[i - 1].Polar.getClock())
                    {
                        if (i == patternPoints.size() - 1 &&
                            azimuth == m_patternPoints[0].Polar.getClock())
                        {
                            // Only a final point that returns to the first clock angle may go
                            // backward. It is shifted up by 2π so the sequence keeps increasing:
                            // clocks 0, 1, 2, 0 become 0, 1, 2, 6.283.
                            azimuth = 6.283185307179586 + azimuth; //magic number
                        }
                        else
                        {
                            m_multivalued = true;
                        }
                    }
                }
                else if (windDirection == 0)
                {
                    if (azimuth > m_patternPoints[i-1].Polar.getClock())
                    {
                        if (i == patternPoints.size() - 1 &&
                            azimuth == m_patternPoints[0].Polar.getClock())
                        {
                            // The mirror case for decreasing clocks: 3, 2, 1, 3 become 3, 2, 1, 3
                            // - 2π ≈ -3.283.
                            azimuth = azimuth - 6.283185307179586; //magic number
                        }
                        else
                        {
                            m_multivalued = true;
                        }
                    }

                }

            }

            // The stored clock may be shifted by a full turn, but the sine and cosine taken before
            // the shift still match it.
            m_patternPoints[i].Polar = new Polar(azimuth, elevation);

            // Flattens the point into a plane whose radius is the cone angle. For example, cone
            // 0.5 at clock π/2 gives about (0, 0.5).
            m_cartesianShapePoints[i] = new Rectangular(
                elevation * m_patternPoints[i].CosTheta,
                elevation * m_patternPoints[i].SinTheta);
        }

        //if the first point is not the same as the last point duplicate the first and apply it to the last vertex
        if (Math.abs(m_patternPoints[0].SinTheta - m_patternPoints[m_patternPoints.length - 1].SinTheta) > 1.0e-08 || //magic number
            Math.abs(m_patternPoints[0].SinRadius - m_patternPoints[m_patternPoints.length - 1].SinRadius) > 1.0e-08 ||
            Math.abs(m_patternPoints[0].CosTheta - m_patternPoints[m_patternPoints.length - 1].CosTheta) > 1.0e-08 ||
            Math.abs(m_patternPoints[0].CosRadius - m_patternPoints[m_patternPoints.length - 1].CosRadius) > 1.0e-08)
        {
            // resize receives the array wrapped in a one-element outer array, and the resized
            // array is read back from index 0.
            int newArrayLength = patternPoints.size() + 1;
            PolarTrig[][] tempArray2D = new PolarTrig[][] { m_patternPoints };
            ArrayHelper.resize(tempArray2D, newArrayLength);
            m_patternPoints = tempArray2D[0];
            Rectangular[][] tempArray2Dr = new Rectangular[][] { m_cartesianShapePoints };
            ArrayHelper.resize(tempArray2Dr, newArrayLength);
            m_cartesianShapePoints = tempArray2Dr[0];

            //apply the first one to the last vertex
            m_patternPoints[newArrayLength - 1] = m_patternPoints[0].clone();
            m_cartesianShapePoints[newArrayLength - 1] = m_cartesianShapePoints[0];
        }

        //create the contour
        PolarPattern pattern = new PolarPattern(m_patternPoints, ContourWindingType.CLOCKWISE_REVERSE);

        //build the contour
        m_contour = new Contour();
        // Builds the ring of segments that pointInsideContour walks.
        patternToContour(pattern, m_contour);
    }

    /**
     * Computes simulation enclosure function on a specified point in cartesian space.
     * @param dirVec cartesian direction vector from sensor location
     * @return Squared distance to the closest contour segment, positive inside the contour and negative outside
     */
    public final double enclosureFunction(@Nonnull Cartesian dirVec)
    {
        //get the vector in sensor's coordinates, take x and y as radius and clock angle
        Polar dirPolar = CustomEnclosureComputation.interceptZAxisPolar(new UnitCartesian(dirVec));
        // Uses the same flattening as the pattern points, so the test point and the contour share
        // one plane.
        double x = dirPolar.getRadial() * Math.cos(dirPolar.getClock());
        double y = dirPolar.getRadial() * Math.sin(dirPolar.getClock());

        //find the contour point that is closest to this one
        double bestVal = Double.MAX_VALUE;
        double bestX = 0, bestY = 0;

        double perpX = x;
        double perpY = y;

        // Starting at 1 pairs each point with the one before it. The appended closing entry makes
        // the last pair the closing edge.
        for (int i = 1; i < m_patternPoints.length; i++)
        {
            double tmpX = 0, tmpY = 0;
            // One-element arrays serve as output parameters for the closest point.
            double[] tmpXout = new double[] { 0.0 };
            double[] tmpYout = new double[] { 0.0 };

            double dist = compute2dDistToLineSeg(x, y,
                m_cartesianShapePoints[i - 1].getX(), m_cartesianShapePoints[i - 1].getY(),
                m_cartesianShapePoints[i].getX(), m_cartesianShapePoints[i].getY(),
                tmpXout, tmpYout);
            tmpY = tmpYout[0];
            tmpX = tmpXout[0];

            if (dist < bestVal)
            {
                bestVal = dist;
                bestX = tmpX;
                bestY = tmpY;
            }
        }

        // look in the contour for the inside outside
        if (pointInsideContour(m_contour, perpX, perpY) == false)
        {    //outside
            // Only the sign changes, so a point lying exactly on an edge gives 0 either way.
            bestVal *= -1;
        }

        return bestVal;
    }

    /// Convert a unit vector represented in Cartesian form into spherical form.
    @Nonnull
    private static Polar interceptZAxisPolar(@Nonnull UnitCartesian cartesian)
    {
        // For a unit vector z lies in [-1, 1], so the cone is in [0, π].
        double cone = Math.acos(cartesian.getZ());
        double clock = Math.atan2(cartesian.getY(), cartesian.getX());
        // atan2 returns (-π, π]. Adding a full turn to negatives gives [0, 2π): (0, -1, 0) gives
        // -π/2, which becomes 3π/2.
        if (clock < 0.0)
        {
            clock += 2.0 * Math.PI;
        }
        return new Polar(clock, cone);
    }

    /**
     * Computes the squared distance from point C to a 2d line segment
     * @param cx x component of the point
     * @param cy y component of the point
     * @param ax x component of one end of a line segment
     * @param ay y component of one end of a line segment
     * @param bx x component of the other end of the line segment
     * @param by y component of the other end of the line segment
     * @param outx x component of the closest point
     * @param outy y component of the closest point
     * @return Squared closest distance from point to line segment is returned.
     */
    private static double compute2dDistToLineSeg(double cx, double cy,
                                                 double ax, double ay,
                                                 double bx, double by,
                                                 @Nonnull double[] outx,
                                                 @Nonnull double[] outy)
    {
        // These start as the segment's x and y spans and are reused at the end for the squared
        // differences.
        double denom = bx - ax;
        double m = by - ay;

        // initialize the out values
        outx[0] = bx;
        // These stay unchanged when both spans are zero, so a zero-length segment yields the
        // squared distance to B.
        outy[0] = by;

        // the segment spans more in x than in y
        if (Math.abs(denom) > Math.abs(m))
        {
            // make sure the x values are in order
            if (ax > bx)
            {
                // The swap gives ax <= bx, which the range test on the foot below relies on.
                double tmp = ax;
                ax = bx;
                bx = tmp;
                tmp = ay;
                ay = by;
                by = tmp;
            }

            // Dividing by the larger span keeps |slope| <= 1 and never divides by zero.
            m /= denom; // m = slope
            double b = ay - (m * ax);

            // Foot of the perpendicular from C onto y = m x + b. Example: A(0,0), B(2,0), C(1,1)
            // give m 0, b 0, foot x 1, and a result of 1.
            outx[0] = (cx + m * (cy - b)) / (1.0 + (m * m));
            if (outx[0] > ax && outx[0] < bx)
            {
                outy[0] = (m * outx[0]) + b;
            }
            else if (outx[0] <= ax)
            {
                // then A is the closest point
                outx[0] = ax;
                outy[0] = ay;
            }
            else
            {
                // then B is the closest point
                outx[0] = bx;
                outy[0] = by;
            }

        }
        else if (m != 0.0)    // else if A.x == B.x and A.y == B.y then the distance square returned is from
        // C to B since A is the same point as B.
        {
            // The segment spans at least as much in y, so x is treated as a function of y and the
            // y values are put in order.
            if (ay > by)
            {
                // make sure the y values are in order
                double tmp = ay;
                ay = by;
                by = tmp;
                tmp = ax;
                ax = bx;
                bx = tmp;
            }

            // Inverse slope, with the roles of x and y swapped relative to the branch above.
            m = denom / m; // m = slope (1/m)
            double b = ax - (m * ay);

            outy[0] = (cy + m * (cx - b)) / (1.0 + (m * m));
            if (outy[0] > ay && outy[0] < by)
            {
                outx[0] = (m * outy[0]) + b;
            }
            else if (outy[0] <= ay)
            {
                // then A is the closest point
                outx[0] = ax;
                outy[0] = ay;
            }
            else
            {
                // then B is the closest point
                outx[0] = bx;
                outy[0] = by;
            }
        }

        // compute the distance from C to the closest point
        denom = cx - outx[0];
        denom *= denom;
        m = cy - outy[0];

        // Squared distance with no square root, which keeps the same ordering for the
        // nearest-segment search.
        return denom + (m * m);
    }

    /**
     * Contour segment structure
     */
    private static class ContourSegment
    {
        /**
         * After patternToContour, Previous and Next form a circular doubly linked ring.
         */
        public ContourSegment Previous;
        public ContourSegment Next;
        public double FromLongitude;
        public double FromLatitude;
        public double ToLongitude;
        public double ToLatitude;
    }

    /**
     * Contour data structure
     */
    private static class Contour
    {
        public ContourSegment Segments;
        /**
         * Walks of the ring are bounded by this count, since the list has no null end.
         */
        public int NumberOfSegments;
        /**
         * Bounding box of the contour points, used to reject far-away points quickly.
         */
        public double MinimumLongitude;
        public double MinimumLatitude;
        public double MaximumLongitude;
        public double MaximumLatitude;
    }

    /**
     * Convert polar pattern to the internal contour
     */
    private static void patternToContour(PolarPattern pattern, Contour contour)
    {
        // Reuses existing nodes when contour.Segments is already set. A fresh contour starts with
        // one node and count 1.
        int numPoints = pattern.getPatternPoints().length;

        int currentPoint = 0;

        //make a new contour segment
        PolarTrig tt = pattern.getPatternPoints()[currentPoint].clone();

        currentPoint++;

        //initialize the segment
        ContourSegment segment;
        if (contour.Segments == null)
        {
            segment = new ContourSegment();
            contour.NumberOfSegments = 1;
        }
        else
        {
            segment = contour.Segments;
        }

        ContourSegment tmpSegment = segment;

        Rectangular cartesian = new Rectangular(tt.Polar.getRadial() * (tt.CosTheta),
                                                tt.Polar.getRadial() * (tt.SinTheta));
        double longitude = cartesian.getX();
        double latitude = cartesian.getY();

        double minLongitude = longitude;
        double maxLongitude = longitude;
        double minLatitude = latitude;
        double maxLatitude = latitude;

        tmpSegment.FromLongitude = longitude;
        tmpSegment.FromLatitude = latitude;

        //try to repair if degenerate segments...they can mess up contour
        boolean isDegenerate = true;
        int segmentNumber = 1;
        // Skips points equal to the segment start, so runs of repeated points give no zero-length
        // segments.
        while (isDegenerate && currentPoint < numPoints)
        {
            //keep getting next points until we find the end of the segment
            tt = pattern.getPatternPoints()[currentPoint].clone();
            currentPoint++;

            cartesian = new Rectangular(tt.Polar.getRadial() * (tt.CosTheta),
                                        tt.Polar.getRadial() * (tt.SinTheta));
            longitude = cartesian.getX();
            latitude = cartesian.getY();

            //set the end of the loop to be lon and lat until all done
            tmpSegment.ToLongitude = longitude;
            tmpSegment.ToLatitude = latitude;

            //try to repair if degenerate segments
            isDegenerate = (tmpSegment.ToLongitude == tmpSegment.FromLongitude) && (tmpSegment.ToLatitude == tmpSegment.FromLatitude);
        }

        if (longitude < minLongitude)
        {
            minLongitude = longitude;
        }
        if (longitude > maxLongitude)
        {
            maxLongitude = longitude;
        }
        if (latitude < minLatitude)
        {
            minLatitude = latitude;
        }
        if (latitude > maxLatitude)
        {
            maxLatitude = latitude;
        }

        tmpSegment.Previous = null;

        // Allocate a next node only when every existing node is already in use.
        if (segmentNumber == contour.NumberOfSegments)
        {
            tmpSegment.Next = new ContourSegment();
            contour.NumberOfSegments++;
        }

        //loop through all points
        while (currentPoint < numPoints)
        {
            //make a new contour segment
            ContourSegment previousSegment = tmpSegment;
            tmpSegment = tmpSegment.Next;
            tmpSegment.Previous = previousSegment;

            // Each segment starts where the previous one ended, so the segments form one chain.
            tmpSegment.FromLongitude = tmpSegment.Previous.ToLongitude;
            tmpSegment.FromLatitude = tmpSegment.Previous.ToLatitude;

            //try to repair if degenerate segments...they can mess up contour
            isDegenerate = true;
            while (isDegenerate && currentPoint < numPoints)
            {
                //keep getting next points until we find the end of the segment
                tt = pattern.getPatternPoints()[currentPoint].clone();
                currentPoint++;

                cartesian = new Rectangular(tt.Polar.getRadial() * (tt.CosTheta),
                                            tt.Polar.getRadial() * (tt.SinTheta));
                longitude = cartesian.getX();
                latitude = cartesian.getY();

                //set the end of the loop to be lon and lat until all done
                tmpSegment.ToLongitude = longitude;
                tmpSegment.ToLatitude = latitude;

                //try to repair if degenerate segments
                isDegenerate = (tmpSegment.ToLongitude == tmpSegment.FromLongitude) && (tmpSegment.ToLatitude == tmpSegment.FromLatitude);
            }
            segmentNumber++;

            if (longitude < minLongitude)
            {
                minLongitude = longitude;
            }
            if (longitude > maxLongitude)
            {
                maxLongitude = longitude;
            }
            if (latitude < minLatitude)
            {
                minLatitude = latitude;
            }
            if (latitude > maxLatitude)
            {
                maxLatitude = latitude;
            }

            // The last segment gets no new node, because no points remain to fill it.
            if (contour.NumberOfSegments == segmentNumber && currentPoint < numPoints)
            {
                //do not allocate one for the end; not needed
                tmpSegment.Next = new ContourSegment();
                contour.NumberOfSegments++;
            }
        }

        // Closes the ring by linking the last segment back to the first.
        tmpSegment.Next = segment;
        segment.Previous = tmpSegment;

        contour.Segments = segment;
        contour.MinimumLongitude = minLongitude;
        contour.MinimumLatitude = minLatitude;
        contour.MaximumLongitude = maxLongitude;
        contour.MaximumLatitude = maxLatitude;
    }

    /**
     * Determine whether or not a 2D (lon/lat) point is inside a contour.
     * The algorithm used is an impolite version of the infinite ray trace
     * algorithm.
     */
    private static boolean pointInsideContour(Contour contour, double longitude, double latitude)
    {
        double x1 = longitude;
        double y1 = latitude;

        double a1, a2, b1, b2;

        double cross;
        double s1, s2;

        long intersection_total = 0;
        // Starting at 1 means edge_total / 2 counts end hits in pairs, rounded up: 1 hit gives 2/2
        // = 1, 2 hits give 3/2 = 1, 3 hits give 2.
        long edge_total = 1;
        ContourSegment segment;
        int totalSegments;

        //initialize the return value
        boolean result = false;

        /*
         * Is this longitude and latitude pair outside
         * the infinite ray trace cube region
         */
        if ((x1 < contour.MinimumLongitude) || (x1 > contour.MaximumLongitude) ||
            (y1 < contour.MinimumLatitude) || (y1 > contour.MaximumLatitude))
        {
            // no the point is outside the range
            result = false;
        }
        else
        {
            /*
             * the compute things is to make the polar point
             * just inside the 'enclosed' contour area
             */
            x1 = -10 - x1;
            // (x1, y1) is now the vector from the point to (-10, -10), the far end of a finite
            // ray. Contour coordinates must stay greater than -10 so that end lies outside.
            y1 = -10 - y1;

            //get the contour start
            segment = contour.Segments;
            totalSegments = contour.NumberOfSegments;

            // Visits exactly NumberOfSegments nodes of the ring, once each.
            while (totalSegments > 0)
            {
                /*
                 * the line contour used in the intersetion test
                 * think of it as 0,0 eliminate
                 */
                a1 = segment.ToLongitude - segment.FromLongitude + 1.0e-15; // this is to prevent vertical lines
                a2 = segment.ToLatitude - segment.FromLatitude;

                /*
                 * remove the effect of the 0,0 elimination and
                 * put the coordinates back into the original form
                 */
                b1 = segment.FromLongitude + 10;
                // The segment start, measured relative to (-10, -10).
                b2 = segment.FromLatitude + 10;

                /*
                 * compute cross used in the intersection test
                 */
                cross = 1.0 / (a2 * x1 - a1 * y1);
                // s1 is the fraction along the segment and s2 the fraction along the ray from
                // (-10, -10). Parallel lines make cross infinite or NaN, so both range tests fail
                // and no hit is counted.
                s1 = (y1 * b1 - x1 * b2) * cross;
                s2 = (a1 * b2 - a2 * b1) * cross;

                if ((s1 > 0) && (s1 < 1) && (s2 > 0) && (s2 < 1))
                {
                    //Degenerate Line Test
                    if ((s1 > 1.0e-13) && (s1 < 0.9999999999999) && (s2 > 1.0e-13) && (s2 < 0.9999999999999))
                    {
                        // A clean crossing. Hits within 1e-13 of either end go to edge_total
                        // instead.
                        intersection_total++;
                    }
                    else
                    {
                        edge_total++;
                    }
                }

                totalSegments--;
                segment = segment.Next;
            }

            // + binds tighter than &, so this tests the parity of intersection_total + edge_total
            // / 2. An odd count means inside.
            if ((intersection_total + edge_total / 2 & 1) > 0)
            {
                // a odd intersection total indicates that the point is
                // inside the enclosed area
                result = true;
            }
            else
            {
                // outside
                result = false;
            }

        }

        //return the result
        return result;
    }
}
