package agi.foundation.geometry.shapes;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.Trig;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.Func2;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.MathHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.CartographicExtent;
import agi.foundation.infrastructure.HashCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Base class for Curves on the Ellipsoid.
 */
public abstract class EllipsoidSurfaceCurve implements IEquatable<EllipsoidSurfaceCurve>
{
    /**
     * Initializes a new instance of the EllipsoidSurfaceCurve class.
     */
    protected EllipsoidSurfaceCurve()
    {
        // Every curve runs the core license check here before its subclass constructor body,
        // because Java runs this base constructor first.
        ComponentLibrary.getCore().validateLicense();
    }

    /**
     * Gets the ellipsoid.
     *
     * @return The ellipsoid.
     */
    abstract public Ellipsoid getEllipsoid();

    /**
     * Gets the initial point.
     *
     * @return The initial point.
     */
    @Nonnull
    abstract public Cartographic getInitialPoint();

    /**
     * Gets the final point.
     *
     * @return The final point.
     */
    @Nonnull
    abstract public Cartographic getFinalPoint();

    /**
     * Gets the surface distance of the ellipsoid curve in meters.
     *
     * @return The surface distance in meters.
     */
    abstract public double getSurfaceDistance();

    /**
     * Interpolates the Curve from zero to one.
     *
     * @param fraction The fraction.
     * @return The interpolated value.
     */
    @Nonnull
    abstract public Cartographic interpolateUsingFraction(double fraction);

    /**
     * Interpolate the curve using absolute distances.
     *
     * @param surfaceDistance The surface distance.
     * @return The interpolated value.
     */
    @Nonnull
    abstract public Cartographic interpolateUsingSurfaceDistance(double surfaceDistance);

    /**
     * Computes the Cartographic Extent of the curve.
     *
     * @return The Extent.
     */
    @Nonnull
    abstract public CartographicExtent computeCartographicExtent();

    /**
     * Computes the closest place on curve.
     *
     * @param reference The reference.
     * @param distanceToCurve The distance to curve.
     * @return The closest place on the curve.
     */
    @Nonnull
    public Cartographic findClosestPointOnCurve(@Nonnull Cartographic reference, @Nonnull double[] distanceToCurve)
    {
        // Golden-section search over the fraction along the curve.
        final double GoldenRatio = 1.618033988749895;
        // The bracket [a, b] starts as the whole curve. distanceA and distanceB hold fractions,
        // not meters: they are the upper and lower probes, about 0.618 and 0.382 on the first
        // pass.
        double a = 0;
        double b = 1;
        double distanceA = a + (b - a) / GoldenRatio;
        double distanceB = b - (b - a) / GoldenRatio;

        // Meters along a geodesic from reference to the curve point at the given fraction. This is
        // the function being minimized, and each call builds a new geodesic.
        final Func2<Double, Double> surfaceDistance = new Func2<Double, Double>()
        {
            public Double invoke(Double location)
            {
                Cartographic temp = interpolateUsingFraction(location);
                EllipsoidGeodesic line = new EllipsoidGeodesic(getEllipsoid(), reference, temp);
                return line.getSurfaceDistance();
            }
        };

        while (true)
        {
            // The probe gap is about 0.236 times the bracket width, and the bracket shrinks by
            // 1/GoldenRatio each pass. Starting from [0, 1], the loop stops after about 41 passes,
            // each making two distance evaluations.
            if (Math.abs(distanceB - distanceA) <= Tolerance)
            {
                break;
            }
            // A smaller distance at the lower probe keeps [a, distanceA]; otherwise [distanceB, b]
            // is kept. If the distance has more than one dip along the curve, the bracket follows
            // whichever dip the probes favour.
            if (surfaceDistance.invoke(distanceB) < surfaceDistance.invoke(distanceA))
            {
                b = distanceA;
            }
            else
            {
                a = distanceB;
            }

            distanceB = b - (b - a) / GoldenRatio;
            distanceA = a + (b - a) / GoldenRatio;
        }

        // The midpoint of the final bracket is returned, and its geodesic distance from reference
        // is written to distanceToCurve[0]. The array must have at least one element.
        Cartographic closest = interpolateUsingFraction((a + b) / 2);
        distanceToCurve[0] = new EllipsoidGeodesic(getEllipsoid(), reference, closest).getSurfaceDistance();
        return closest;
    }

    /**
     * Computes the closest place on curve.
     *
     * @param reference The reference.
     * @return The closest place on the curve.
     */
    @Nonnull
    public Cartographic findClosestPointOnCurve(@Nonnull Cartographic reference)
    {
        // Convenience overload: the distance is computed and then dropped.
        double distance = 0.0;
        double[] distanceArray = { distance };
        Cartographic temp = findClosestPointOnCurve(reference, distanceArray);
        distance = distanceArray[0];
        return temp;
    }

    /**
    * Filters out and returns a list of curves to use in intersection process
    * <p><b>Warning:</b> This method may be changed or removed in future major releases of AGI.STK.Foundation.
    * </p>
    * @param curve The curve.
    * @return Filtered list of curves to make intersections with.
    */
    @Deprecated
    @Nonnull
    @Internal
    public static ArrayList<EllipsoidSurfaceCurve> getCurves(@Nonnull EllipsoidSurfaceCurve curve)
    {
        // Depth-first flattening: nested complex curves expand into their leaf curves in component
        // order, and any other curve yields a one-element list of itself.
        ArrayList<EllipsoidSurfaceCurve> curves = new ArrayList<EllipsoidSurfaceCurve>();

        EllipsoidComplexSurfaceCurve complex = curve instanceof EllipsoidComplexSurfaceCurve ? (EllipsoidComplexSurfaceCurve)curve : null;
        if (complex != null)
        {
            for (EllipsoidSurfaceCurve c1 : complex.getCurves())
            {
                curves.addAll(getCurves(c1));
            }
        }
        else
        {
            curves.add(curve);
        }

        return curves;
    }

    /**
    * Computes the intersection between this curve and a second curve.
    *
    * @param otherCurve The curve to intersect with.
    * @return The location of the intersection, the surface distance along the primary curve, and the surface
    * distance along the secondary curve. If no intersection is found, the location is undefined.
    */
    @Nonnull
    public EllipsoidSurfaceCurveIntersectionResults computeIntersection(@Nullable EllipsoidSurfaceCurve otherCurve)
    {
        // If the second curve is not valid, return an invalid intersection result
        if (otherCurve == null)
        {
            // A null curve gives an undefined location with infinite distances, not an exception.
            return new EllipsoidSurfaceCurveIntersectionResults(Cartographic.getUndefined(), Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        }

        // The two curves do not share an ellipsoid, can't compute an intersection
        if (this.getEllipsoid() != otherCurve.getEllipsoid())
        {
            // Ellipsoids are compared by reference, so two distinct Ellipsoid objects with equal
            // axes still throw here.
            throw new ArgumentException(Localization.getCurveEllipsoidsDoNotMatch());
        }

        EllipsoidGeodesic thisGeodesic = this instanceof EllipsoidGeodesic ? (EllipsoidGeodesic)this : null;
        EllipsoidRhumbLine thisRhumbLine = this instanceof EllipsoidRhumbLine ? (EllipsoidRhumbLine)this : null;
        EllipsoidGeodesic otherGeodesic = otherCurve instanceof EllipsoidGeodesic ? (EllipsoidGeodesic)otherCurve : null;
        EllipsoidRhumbLine otherRhumbLine = otherCurve instanceof EllipsoidRhumbLine ? (EllipsoidRhumbLine)otherCurve : null;

        // Check if the curves are both geodesic segments or rhumb lines
        if ((thisGeodesic != null) && (otherGeodesic != null))
        {
            return findIntersectionGeodesicOnGeodesic(thisGeodesic, otherGeodesic);
        }
        else if ((thisRhumbLine != null) && (otherRhumbLine != null))
        {
            return findIntersectionRhumbOnRhumb(thisRhumbLine, otherRhumbLine);
        }
        // Here check for intersections between rhumbs and geodesics.
        // It's arbitrary which is listed first
        else if ((thisRhumbLine != null) && (otherGeodesic != null))
        {
            return findIntersectionRhumbOnGeodesic(thisRhumbLine, otherGeodesic);
        }
        else if ((thisGeodesic != null) && (otherRhumbLine != null))
        {
            // The rhumb line is always passed as primary, so in this branch the result's primary
            // distance is along otherCurve and the secondary distance is along this curve.
            return findIntersectionRhumbOnGeodesic(otherRhumbLine, thisGeodesic);
        }
        // Here try complex connection types.
        // They are handled by intersecting each pair of their component curves.
        else
        {
            final EllipsoidComplexSurfaceCurve thisComplex = this instanceof EllipsoidComplexSurfaceCurve ? (EllipsoidComplexSurfaceCurve)this : null;
            final EllipsoidComplexSurfaceCurve otherComplex = otherCurve instanceof EllipsoidComplexSurfaceCurve ? (EllipsoidComplexSurfaceCurve)otherCurve : null;

            // Reached for any pairing not handled above. If neither curve is complex, or no leaf
            // pair yields a defined location, the method ends in IllegalStateException rather than
            // an undefined result.
            if ((thisComplex != null) || (otherComplex != null))
            {
                // Both sides are flattened, so a simple curve is paired against each leaf of the
                // complex one. The first defined intersection wins, scanning this curve's leaves
                // in order. Its distances are along those two leaves, not from the start of the
                // complex curves.
                ArrayList<EllipsoidSurfaceCurve> thisCurves = getCurves(this);
                ArrayList<EllipsoidSurfaceCurve> otherCurves = getCurves(otherCurve);
                for (EllipsoidSurfaceCurve primaryCurve : thisCurves)
                {
                    for (EllipsoidSurfaceCurve secondaryCurve : otherCurves)
                    {
                        // Each leaf pair is dispatched again, so a leaf pair of unsupported types
                        // throws from this call.
                        EllipsoidSurfaceCurveIntersectionResults intersection = primaryCurve.computeIntersection(secondaryCurve);
                        // If this is a valid intersection
                        if (!intersection.getLocation().getIsUndefined())
                        {
                            return intersection;
                        }
                    }
                }
            }

            // All intersection finding was checked and failed.
            throw new IllegalStateException(Localization.getUnknownConnectionType());
        }
    }

    // Check for any obvious touching ends.  This is so that finding intersections doesn't need to check for endpoints every step.
    @Nonnull
    private static EllipsoidSurfaceCurveIntersectionResults checkVerticesForIntersection(@Nonnull EllipsoidSurfaceCurve primary, @Nonnull EllipsoidSurfaceCurve secondary)
    {
        // Check initial points
        Cartographic primaryInitialVertex = primary.getInitialPoint();
        // The pairs are tried in this order with VertexEquivalenceTolerance. When several match,
        // as when both curves share both ends, the first wins. Distances count from each curve's
        // initial point: 0 at an initial vertex, the full surface distance at a final one.
        Cartographic primaryFinalVertex = primary.getFinalPoint();
        Cartographic secondaryInitialVertex = secondary.getInitialPoint();
        Cartographic secondaryFinalVertex = secondary.getFinalPoint();

        // Both primary and secondary intersect at their initial points
        if (primaryInitialVertex.isEquivalent(secondaryInitialVertex, VertexEquivalenceTolerance))
        {
            return new EllipsoidSurfaceCurveIntersectionResults(primaryInitialVertex, 0, 0);
        }
        // Both primary and secondary intersect at their final points
        else if (primaryFinalVertex.isEquivalent(secondaryFinalVertex, VertexEquivalenceTolerance))
        {
            return new EllipsoidSurfaceCurveIntersectionResults(primaryFinalVertex, primary.getSurfaceDistance(), secondary.getSurfaceDistance());
        }
        // Primary initial vertex intersects the secondary final vertex.  Again record the ignored d so we always count from same end of curve.
        else if (primaryInitialVertex.isEquivalent(secondaryFinalVertex, VertexEquivalenceTolerance))
        {
            return new EllipsoidSurfaceCurveIntersectionResults(primaryInitialVertex, 0, secondary.getSurfaceDistance());
        }
        // Primary final vertex intersects secondary initial point. Again record the ignored d so we always count from same end of curve
        else if (primaryFinalVertex.isEquivalent(secondaryInitialVertex, VertexEquivalenceTolerance))
        {
            return new EllipsoidSurfaceCurveIntersectionResults(primaryFinalVertex, primary.getSurfaceDistance(), 0);
        }
        // There was no quick verticle intersection
        else
        {
            // A miss is marked only by the undefined location. The zero distances carry no
            // meaning, and callers test the location alone.
            return new EllipsoidSurfaceCurveIntersectionResults(Cartographic.getUndefined(), 0, 0);
        }
    }

    // Checks if an intersection is close enough to an end-point
    // that we should use it rather than a small iteration of the intersection finder.
    @Nonnull
    private static Cartographic bucketToVertex(@Nonnull Cartographic intersectionPoint, @Nonnull EllipsoidSurfaceCurve primary, @Nonnull EllipsoidSurfaceCurve secondary)
    {
        // Primary end points are tested before secondary ones, so a point within tolerance of both
        // snaps to the primary's vertex. Only the location changes; the caller's distances are not
        // adjusted.
        if (intersectionPoint.isEquivalent(primary.getInitialPoint(), VertexEquivalenceTolerance))
        {
            return primary.getInitialPoint();
        }

        if (intersectionPoint.isEquivalent(primary.getFinalPoint(), VertexEquivalenceTolerance))
        {
            return primary.getFinalPoint();
        }

        if (intersectionPoint.isEquivalent(secondary.getInitialPoint(), VertexEquivalenceTolerance))
        {
            return secondary.getInitialPoint();
        }

        if (intersectionPoint.isEquivalent(secondary.getFinalPoint(), VertexEquivalenceTolerance))
        {
            return secondary.getFinalPoint();
        }

        return intersectionPoint;
    }

    /**
     * Each pass builds a triangle from p1, p2 and the unknown crossing, solves it as a spherical
     * triangle of radius a, and moves p1 and p2 toward the crossing. primaryL and secondaryL
     * accumulate the signed moves and become the reported distances from each initial point.
     */
    @Nonnull
    private static EllipsoidSurfaceCurveIntersectionResults findIntersectionGeodesicOnGeodesic(@Nonnull EllipsoidGeodesic primary, @Nonnull EllipsoidGeodesic secondary)
    {
        // Ensure that no trivial intersections exist.  If one is found, return it
        EllipsoidSurfaceCurveIntersectionResults endpointIntersect = checkVerticesForIntersection(primary, secondary);
        if (!endpointIntersect.getLocation().getIsUndefined())
        {
            return endpointIntersect;
        }

        // Compute the intersection
        // This intersection is based on an iteration algorithm that
        // uses straight lines and angles to generate an angular removal based on the intersection
        // of the closing leg of each triangle generated on the surface.

        double primaryL = 0;
        double secondaryL = 0;

        //   Assuming location of interception is unkown at start,
        //   define new points p1 and p2, going down each line,
        //   towards the other curve. Origin is arbitrary, so
        //   use the primary's initial and secondary's initial point.
        //   We will use new intersect/diverge to trace back to
        //   the cummulative distances along each curve.
        Cartographic p1 = primary.getInitialPoint();
        Cartographic p2 = secondary.getInitialPoint();

        double a = primary.getEllipsoid().getSemimajorAxisLength();
        double b = primary.getEllipsoid().getSemiminorAxisLength();
        // Caps how far the accumulated moves may run, as a multiple of each curve's length. On a
        // sphere (a equal to b) the ratio is 2, so for a 1000 km curve the iteration stops once
        // its total passes 2000 km.
        double maxExtrapolationRatio = 2.0 * a / b;

        while (true)
        {
            // Rebuilt each pass from the current point to the fixed final point, so the headings
            // are taken at p1 and p2.
            EllipsoidGeodesic primaryLine = new EllipsoidGeodesic(primary.getEllipsoid(), p1, primary.getFinalPoint());
            EllipsoidGeodesic secondaryLine = new EllipsoidGeodesic(primary.getEllipsoid(), p2, secondary.getFinalPoint());
            EllipsoidGeodesic closingLine = new EllipsoidGeodesic(primary.getEllipsoid(), p1, p2);

            double primaryAzimuth = primaryLine.getInitialHeading();
            double primaryCanAzimuth = closingLine.getInitialHeading();
            double secondaryAzimuth = secondaryLine.getInitialHeading();
            double secondaryCanAzimuth = closingLine.getFinalHeading();
            // The closing line's final heading points onward from p2; adding or subtracting π
            // turns it back toward p1, keeping the value within [-π, π]. For example 0.5 becomes
            // about -2.64. Both angles are then measured at the triangle's own vertices.
            secondaryCanAzimuth += secondaryCanAzimuth > 0.0 ? -Math.PI : Math.PI;

            // Interior angles of the triangle at p1 and p2, each in [0, π].
            double primaryA = Math.abs(Trig.negativePiToPi(Trig.getSmallSpan(primaryAzimuth, primaryCanAzimuth)));
            double secondaryA = Math.abs(Trig.negativePiToPi(Trig.getSmallSpan(secondaryAzimuth, secondaryCanAzimuth)));

            double distance = closingLine.getSurfaceDistance();
            double sineDistanceA = Math.sin(distance / a);
            // Four-part formula of a spherical triangle, tan x = sin d / (cos d cos A + sin A cot
            // B), with d the closing side as an angle on a sphere of radius a; x times a is the
            // arc from p1 to the crossing. atan keeps x within (-π/2, π/2), so a negative step
            // moves backward. When secondaryA is 0 and primaryA is neither 0 nor π, sin/tan is
            // infinite, the step becomes 0 and the loop ends.
            double primaryAngularRemoval = a * Math.atan(sineDistanceA / (Math.cos(distance / a) * Math.cos(primaryA) + Math.sin(primaryA) / Math.tan(secondaryA)));
            // Accumulated before the clamp below, so primaryL and secondaryL hold the unclamped
            // steps even when p1 and p2 move less.
            primaryL += primaryAngularRemoval;

            double secondaryAngularRemoval = a * Math.atan(sineDistanceA / (Math.cos(distance / a) * Math.cos(secondaryA) + Math.sin(secondaryA) / Math.tan(primaryA)));
            secondaryL += secondaryAngularRemoval;

            // Each step's size is limited to the distance from the current point to the curve's
            // final point, and its sign is kept.
            primaryAngularRemoval = Math.abs(primaryAngularRemoval) > primaryLine.getSurfaceDistance() ? MathHelper.sign(primaryAngularRemoval) * primaryLine.getSurfaceDistance() : primaryAngularRemoval;
            secondaryAngularRemoval = Math.abs(secondaryAngularRemoval) > secondaryLine.getSurfaceDistance() ? MathHelper.sign(secondaryAngularRemoval) * secondaryLine.getSurfaceDistance() : secondaryAngularRemoval;

            p1 = primaryLine.interpolateUsingSurfaceDistance(primaryAngularRemoval);
            p2 = secondaryLine.interpolateUsingSurfaceDistance(secondaryAngularRemoval);

            // Written as !(x > Tolerance) so a NaN step also ends the loop. It stops on a
            // negligible step, on coincident points, or once either total passes the extrapolation
            // cap; nothing else bounds the number of passes.
            if (!(Math.abs(primaryAngularRemoval) > Tolerance) ||
                !(Math.abs(secondaryAngularRemoval) > Tolerance) || p1.isEquivalent(p2, Tolerance) ||
                (Math.abs(primaryL) > maxExtrapolationRatio * primary.getSurfaceDistance()) ||
                (Math.abs(secondaryL) > maxExtrapolationRatio * secondary.getSurfaceDistance()))
            {
                break;
            }
        }

        // Check if intersection is within curve, and the p1 and p2 are the same point
        Cartographic location = new Cartographic();
        // Accepted only with both totals in [0, maxExtrapolationRatio × length] and p1 within
        // Tolerance of p2. Otherwise the location is undefined, but the totals are still returned.
        if ((primaryL > maxExtrapolationRatio * primary.getSurfaceDistance()) ||
            (primaryL < 0) ||
            (secondaryL > maxExtrapolationRatio * secondary.getSurfaceDistance()) ||
            (secondaryL < 0) ||
            !p1.isEquivalent(p2, Tolerance))
        {
            location = Cartographic.getUndefined();
        }
        else
        {
            location = bucketToVertex(p1, primary, secondary);
        }

        // Return the intersection
        return new EllipsoidSurfaceCurveIntersectionResults(location, primaryL, secondaryL);
    }

    // Find the intersection of a geodesic and a rhumb line.
    @Nonnull
    private static EllipsoidSurfaceCurveIntersectionResults findIntersectionRhumbOnGeodesic(@Nonnull EllipsoidRhumbLine primary, @Nonnull EllipsoidGeodesic secondary)
    {
        // Ensure that no trivial intersections exist.  If one is found, return it
        EllipsoidSurfaceCurveIntersectionResults endpointIntersect = checkVerticesForIntersection(primary, secondary);
        if (!endpointIntersect.getLocation().getIsUndefined())
        {
            return endpointIntersect;
        }

        // Compute the intersection
        // This intersection is based on an iteration algorithm that
        // uses straight lines and angles to generate an angular removal based on the intersection
        // of the closing leg of each triangle generated on the surface.

        double primaryL = 0;
        double secondaryL = 0;

        //   Assuming location of interception is unkown at start,
        //   define new points p1 and p2, going down each line,
        //   towards the other curve. Origin is arbitrary, so
        //   use the primary's initial and secondary's initial point.
        //   We will use new closing line to get back to
        //   the cummulative distances along each curve.
        Cartographic p1 = primary.getInitialPoint();
        Cartographic p2 = secondary.getInitialPoint();

        // Grab the a and b of the ellipsoid to allow for extrapolation
        double a = primary.getEllipsoid().getSemimajorAxisLength();
        double b = primary.getEllipsoid().getSemiminorAxisLength();
        double maxExtrapolationRatio = 2.0 * a / b;
        // A rhumb line keeps one heading, so it is read once and used at p1 on every pass.
        double primaryLocalHeading = primary.getHeading();

        // Iterate until the remaining correction becomes negligible.
        while (true)
        {
            // Establish a DirectDistance from p2 to the end of the curve and from p1 to p2 to establish
            // the primary angular remove an secondary angular removal which is simply based on the vector
            // product of the sign and azimuth.
            EllipsoidGeodesic secondaryLine = new EllipsoidGeodesic(primary.getEllipsoid(), p2, secondary.getFinalPoint());
            EllipsoidGeodesic closingLine = new EllipsoidGeodesic(primary.getEllipsoid(), p1, p2);

            double primaryAzimuth = closingLine.getInitialHeading();
            double primaryCanAzimuth = primaryLocalHeading;
            double secondaryAzimuth = secondaryLine.getInitialHeading();
            double secondaryCanAzimuth = closingLine.getFinalHeading();
            // Same reversal toward p1 as in the geodesic case.
            secondaryCanAzimuth += secondaryCanAzimuth > 0.0 ? -Math.PI : Math.PI;

            double primaryA = Math.abs(Trig.negativePiToPi(Trig.getSmallSpan(primaryCanAzimuth, primaryAzimuth)));
            double secondaryA = Math.abs(Trig.negativePiToPi(Trig.getSmallSpan(secondaryAzimuth, secondaryCanAzimuth)));

            double distance = closingLine.getSurfaceDistance();
            double sineDistanceA = Math.sin(distance / a);
            double primaryAngularRemoval = a * Math.atan(sineDistanceA / (Math.cos(distance / a) * Math.cos(primaryA) + Math.sin(primaryA) / Math.tan(secondaryA)));
            primaryL += primaryAngularRemoval;

            double secondaryAngularRemoval = a * Math.atan(sineDistanceA / (Math.cos(distance / a) * Math.cos(secondaryA) + Math.sin(secondaryA) / Math.tan(primaryA)));
            secondaryL += secondaryAngularRemoval;

            // Clamp the accumulated distance along the rhumb line to the line itself.
            double primaryDistance = primaryL > primary.getSurfaceDistance() ? primary.getSurfaceDistance() : primaryL;
            // The rhumb point is placed from the line's initial point by the total clamped to [0,
            // length], not stepped from the current p1, so it never leaves the line while primaryL
            // itself may.
            primaryDistance = primaryDistance < 0.0 ? 0.0 : primaryDistance;
            // The geodesic side still steps from the current p2, limited to the distance left to
            // its final point.
            secondaryAngularRemoval = Math.abs(secondaryAngularRemoval) > secondaryLine.getSurfaceDistance() ? MathHelper.sign(secondaryAngularRemoval) * secondaryLine.getSurfaceDistance() : secondaryAngularRemoval;

            p1 = primary.interpolateUsingSurfaceDistance(primaryDistance);
            p2 = secondaryLine.interpolateUsingSurfaceDistance(secondaryAngularRemoval);

            if (!(Math.abs(primaryAngularRemoval) > Tolerance) ||
                !(Math.abs(secondaryAngularRemoval) > Tolerance) ||
                p1.isEquivalent(p2, Tolerance) ||
                (Math.abs(primaryL) > maxExtrapolationRatio * primary.getSurfaceDistance()) ||
                (Math.abs(secondaryL) > maxExtrapolationRatio * secondary.getSurfaceDistance()))
            {
                break;
            }
        }

        // Check if intersection is within curve, and the p1 and p2 are the same point
        Cartographic location = new Cartographic();
        if ((primaryL > maxExtrapolationRatio * primary.getSurfaceDistance()) ||
            (primaryL < 0) ||
            (secondaryL > maxExtrapolationRatio * secondary.getSurfaceDistance()) ||
            (secondaryL < 0) ||
            !p1.isEquivalent(p2, Tolerance))
        {
            location = Cartographic.getUndefined();
        }
        else
        {
            location = bucketToVertex(p1, primary, secondary);
        }

        // Return the intersection
        return new EllipsoidSurfaceCurveIntersectionResults(location, primaryL, secondaryL);
    }

    // Find the intersection of two rhumb lines.
    @Nonnull
    private static EllipsoidSurfaceCurveIntersectionResults findIntersectionRhumbOnRhumb(@Nonnull EllipsoidRhumbLine primary, @Nonnull EllipsoidRhumbLine secondary)
    {
        // Ensure that no trivial intersections exist.  If one is found, return it
        EllipsoidSurfaceCurveIntersectionResults endpointIntersect = checkVerticesForIntersection(primary, secondary);
        if (!endpointIntersect.getLocation().getIsUndefined())
        {
            return endpointIntersect;
        }

        // Compute the intersection
        // This intersection is based on an iteration algorithm that
        // uses straight lines and angles to generate an angular removal based on the intersection
        // of the closing leg of each triangle generated on the surface.

        double primaryL = 0;
        double secondaryL = 0;

        //   Assuming location of interception is unkown at start,
        //   define new points p1 and p2, going down each line,
        //   towards the other curve. Origin is arbitrary, so
        //   use the primary's initial and secondary's initial point.
        //   We will use new closing line to get back to
        //   the cummulative distances along each curve when done.
        Cartographic p1 = primary.getInitialPoint();
        Cartographic p2 = secondary.getInitialPoint();

        // Grab a and b of the ellipsoid to allow for extrapolation
        double a = primary.getEllipsoid().getSemimajorAxisLength();
        double b = primary.getEllipsoid().getSemiminorAxisLength();
        double maxExtrapolationRatio = 2.0 * a / b;
        // Both headings are constant, so only the closing line changes between passes.
        double primaryLocalAzimuth = primary.getHeading();
        double secondaryLocalAzimuth = secondary.getHeading();

        // Iterate until the remaining correction becomes negligible.
        while (true)
        {
            // Establish a DirectDistance from p1 to p2 to establish
            // the primary angular remove an secondary angular removal which is simply based on the vector
            // product of the sign and azimuth.
            EllipsoidGeodesic closingLine = new EllipsoidGeodesic(primary.getEllipsoid(), p1, p2);

            double primaryAzimuth = closingLine.getInitialHeading();
            double primaryCanAzimuth = primaryLocalAzimuth;
            double secondaryAzimuth = secondaryLocalAzimuth;
            double secondaryCanAzimuth = closingLine.getFinalHeading();
            secondaryCanAzimuth += secondaryCanAzimuth > 0.0 ? -Math.PI : Math.PI;

            double primaryA = Math.abs(Trig.negativePiToPi(Trig.getSmallSpan(primaryCanAzimuth, primaryAzimuth)));
            double secondaryA = Math.abs(Trig.negativePiToPi(Trig.getSmallSpan(secondaryAzimuth, secondaryCanAzimuth)));

            double distance = closingLine.getSurfaceDistance();
            double sineDistanceA = Math.sin(distance / a);
            double primaryAngularRemoval = a * Math.atan(sineDistanceA / (Math.cos(distance / a) * Math.cos(primaryA) + Math.sin(primaryA) / Math.tan(secondaryA)));
            primaryL += primaryAngularRemoval;

            double secondaryAngularRemoval = a * Math.atan(sineDistanceA / (Math.cos(distance / a) * Math.cos(secondaryA) + Math.sin(secondaryA) / Math.tan(primaryA)));
            secondaryL += secondaryAngularRemoval;

            // Clamp the accumulated distances to the extent of each rhumb line.
            double primaryDistance = primaryL > primary.getSurfaceDistance() ? primary.getSurfaceDistance() : primaryL;
            // Both points are placed from their initial points by their totals clamped to [0,
            // length], as with the single rhumb line case.
            primaryDistance = primaryDistance < 0.0 ? 0.0 : primaryDistance;
            double secondaryDistance = secondaryL > secondary.getSurfaceDistance() ? secondary.getSurfaceDistance() : secondaryL;
            secondaryDistance = secondaryDistance < 0.0 ? 0.0 : secondaryDistance;

            p1 = primary.interpolateUsingSurfaceDistance(primaryDistance);
            p2 = secondary.interpolateUsingSurfaceDistance(secondaryDistance);

            if (!(Math.abs(primaryAngularRemoval) > Tolerance) ||
                !(Math.abs(secondaryAngularRemoval) > Tolerance) || p1.isEquivalent(p2, Tolerance) ||
                (Math.abs(primaryL) > maxExtrapolationRatio * primary.getSurfaceDistance()) ||
                (Math.abs(secondaryL) > maxExtrapolationRatio * secondary.getSurfaceDistance()))
            {
                break;
            }
        }

        // Check if intersection is within curve, and the p1 and p2 are the same point
        Cartographic location = new Cartographic();
        if ((primaryL > maxExtrapolationRatio * primary.getSurfaceDistance()) ||
            (primaryL < 0) ||
            (secondaryL > maxExtrapolationRatio * secondary.getSurfaceDistance()) ||
            (secondaryL < 0) ||
            !p1.isEquivalent(p2, Tolerance))
        {
            location = Cartographic.getUndefined();
        }
        else
        {
            location = bucketToVertex(p1, primary, secondary);
        }

        // Return the intersection
        return new EllipsoidSurfaceCurveIntersectionResults(location, primaryL, secondaryL);
    }

    /**
     * Gets the discrete points.
     *
     * @param maximumGranularity The maximum angle for two adjacent points to the center of the ellipsoid in radians.
     * @return The discrete points.
     */
    @Nonnull
    public List<Cartographic> getDiscretePoints(double maximumGranularity)
    {
        if (maximumGranularity <= 0)
        {
            throw new ArgumentOutOfRangeException("granularity", Localization.getGranularityMustBePositive()); //$NON-NLS-1$
        }

        ArrayList<Cartographic> result = new ArrayList<Cartographic>();

        // Angular length of the curve measured in steps of the granularity.
        double longitudeDistance = getSurfaceDistance() / getEllipsoid().getSemiminorAxisLength() / maximumGranularity;

        // Number of equal intervals between the initial point and the final point.
        long numberOfPointsInEachDirection = (long)Math.floor(longitudeDistance) + 1;
        // Example: 1,000,000 m over a semiminor axis of 6,356,752 m is about 0.1573 rad. At 0.01
        // rad that is 15.73 steps, giving 16 intervals of 1/16 and 17 points. A zero-length curve
        // still gives its initial and final points.
        double intervalCrossingValue = 1.0 / numberOfPointsInEachDirection;
        double distance = getSurfaceDistance();

        // The end points are added directly rather than interpolated. The loop adds only interior
        // points, so the list holds one more point than there are intervals.
        result.add(getInitialPoint());

        for (int positiveIntervalForPoints = 1; positiveIntervalForPoints < numberOfPointsInEachDirection; ++positiveIntervalForPoints)
        {
            result.add(interpolateUsingSurfaceDistance(intervalCrossingValue * positiveIntervalForPoints * distance));
        }

        result.add(getFinalPoint());

        // Callers get a read-only view.
        return Collections.unmodifiableList(result);
    }

    /**
    * Used to prune the number of curves that are connected.
    * <p><b>Warning:</b> This method may be changed or removed in future major releases of AGI.STK.Foundation.
    * </p>
     *
     * @param curve The curve.
     * @return Whether the bounding spheres of the two curves intersect.
    */
    @Deprecated
    @Internal
    public final boolean doBoundingSpheresIntersect(@Nonnull EllipsoidSurfaceCurve curve)
    {
        // The sphere is computed once per curve on first use, with an undefined centroid meaning
        // "not yet computed". The other curve's cache is filled here too. Touching spheres count
        // as intersecting.
        if (m_boundingSphereCentroid.getIsUndefined())
        {
            computeCurveBoundingSphere();
        }

        if (curve.m_boundingSphereCentroid.getIsUndefined())
        {
            curve.computeCurveBoundingSphere();
        }

        return m_radius + curve.m_radius >= Cartesian.subtract(curve.m_boundingSphereCentroid, m_boundingSphereCentroid).getMagnitude();
    }

    private final void computeCurveBoundingSphere()
    {            // Sphere through the two end points of the curve
        // The sphere has the chord between the Cartesian end points as its diameter. For end
        // points (a, 0, 0) and (0, a, 0), the centroid is (a/2, a/2, 0) and the radius about 0.707
        // a.
        m_initialPointCartesian = getEllipsoid().cartographicToCartesian(getInitialPoint());
        m_finalPointCartesian = getEllipsoid().cartographicToCartesian(getFinalPoint());
        m_boundingSphereCentroid = Cartesian.divide(Cartesian.add(m_initialPointCartesian, m_finalPointCartesian), 2);
        m_radius = Cartesian.subtract(m_finalPointCartesian, m_initialPointCartesian).getMagnitude() / 2;
    }

    /**
     * Undefined until computeCurveBoundingSphere runs; it doubles as the cache flag.
     */
    @Nonnull
    private Cartesian m_boundingSphereCentroid = Cartesian.getUndefined();
    @Nonnull
    private Cartesian m_initialPointCartesian = new Cartesian();
    @Nonnull
    private Cartesian m_finalPointCartesian = new Cartesian();
    private double m_radius;

    /**
     * Used for the golden-section stop as a fraction, for step sizes in meters, and for the p1 and
     * p2 coincidence test.
     */
    private static final double Tolerance = 1e-09;
    /**
     * Looser than Tolerance; used for matching and snapping to curve end points.
     */
    private static final double VertexEquivalenceTolerance = 1e-08;

    @Override
    public int hashCode()
    {
        return computeHashCode();
    }

    /**
     * Hashes the same four things equalsType compares: end points, ellipsoid and runtime class. An
     * override must stay consistent with equalsType.
     */
    protected int computeHashCode()
    {
        return HashCode.combine(getInitialPoint().hashCode(), getFinalPoint().hashCode(), getEllipsoid().hashCode(), getClass().hashCode());
    }

    /**
     * Determines whether the specified object is equal to this instance.
     *
     * @param obj The object to compare with this instance.
     * @return Whether the specified object is equal to this instance.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Any object that is not a curve, including null, becomes null here and so compares
        // unequal.
        return equalsType(obj instanceof EllipsoidSurfaceCurve ? (EllipsoidSurfaceCurve)obj : null);
    }

    /**
     * Determines whether the specified object is equal to this instance.
     *
     * @param other The object to compare with this instance.
     * @return Whether the specified object is equal to this instance.
     */
    public boolean equalsType(EllipsoidSurfaceCurve other)
    {
        if (ObjectHelper.referenceEquals(null, other))
        {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other))
        {
            return true;
        }
        // The ellipsoid must be the same instance, the end points exactly equal and the runtime
        // classes identical, so instances of different subclasses never compare equal.
        return (getEllipsoid() == other.getEllipsoid()) &&
               (Cartographic.equals(getInitialPoint(), other.getInitialPoint())) &&
               (Cartographic.equals(getFinalPoint(), other.getFinalPoint())) &&
               getClass() == other.getClass();
    }
}
