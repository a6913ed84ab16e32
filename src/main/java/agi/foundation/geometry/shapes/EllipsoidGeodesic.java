/*
 * Models the shortest surface path between two points on a sphere or spheroid, and evaluates
 * points, headings, extents and motion along it. Both constructors first derive shape constants
 * from the ellipsoid and then fix the initial point and heading. The two-point form solves the
 * inverse problem (distance and headings from the endpoints), while the heading-and-distance form
 * takes the heading as given and solves the direct problem for the final point.
 * initializeGeodesicConstants must run after the start and heading are final, because it caches
 * the equatorial azimuth, the arc-length offsets and the series coefficients that
 * karneyDirectFormula and the private heading method read on every query.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.Trig;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.MathHelper;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.CartographicExtent;
import agi.foundation.coordinates.OrthonormalBasis;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.numericalmethods.RealValuedScalarFunction;
import agi.foundation.numericalmethods.advanced.BrentFindExtremum;
import agi.foundation.numericalmethods.advanced.ConvergenceCriteria;
import agi.foundation.numericalmethods.advanced.ExtremumKind;

import javax.annotation.Nonnull;

/**
 * The shortest path between two points on the surface of an ellipsoid, computed using
 * Karney's series solutions of the direct and inverse geodesic problems.
 */
public class EllipsoidGeodesic extends EllipsoidSurfaceCurve {
    /**
     * Initializes a new instance from an initial point and a final point.
     * 
     * @param ellipsoid  the ellipsoid, which must not be scalene
     * @param start  the initial point
     * @param end    the final point
     */
    public EllipsoidGeodesic(
            @Nonnull
            Ellipsoid ellipsoid, 
            @Nonnull
            Cartographic start, 
            @Nonnull
            Cartographic end) {
        if (ellipsoid == null) {
            throw new ArgumentNullException("ellipsoid");
        }
        // The inverse and direct solutions read the radii and flattening set here, so this call
        // runs first; a scalene or unrecognized ellipsoid type throws from it before any geodesic
        // state exists.
        initializeEllipsoidConstants(ellipsoid);

        // When either endpoint lies exactly on a pole, its longitude is replaced by the other
        // endpoint's, so the inverse solution sees a meridian; the adjusted points become
        // m_initial and m_final.
        accountForLongitudeAmbiguityAtPoles(start, end);
        // The inverse solution returns the surface distance and also stores m_initialHeading and
        // m_finalHeading; it has to precede initializeGeodesicConstants, which reads
        // m_initialHeading.
        m_distance = karneyInverseFormula();
        initializeGeodesicConstants();
    }

    /**
     * Initializes a new instance from an initial point, heading, and surface distance.
     * 
     * @param ellipsoid  the ellipsoid, which must not be scalene
     * @param start  the initial point
     * @param initialHeading the initial heading
     * @param distance the surface distance
     */
    public EllipsoidGeodesic(
            @Nonnull
            Ellipsoid ellipsoid, 
            @Nonnull
            Cartographic start, 
            double initialHeading, 
            double distance) {
        if (ellipsoid == null) {
            throw new ArgumentNullException("ellipsoid");
        }
        initializeEllipsoidConstants(ellipsoid);

        // Sets m_initial, m_initialHeading, m_initialIsAtPole and m_distance, which the constants
        // below read or which later getters return.
        accountForLongitudeAmbiguityAtPoles(start, initialHeading, distance);
        // The constants depend on the start and heading just set, and must exist before
        // karneyDirectFormula runs below.
        initializeGeodesicConstants();

        double finalHeading = 0, finalLat = 0, finalLon = 0;
        double[] lon = new double[] { 0 };
        double[] lat = new double[] { 0 };
        double[] heading = new double[] { 0 };
        // The direct solution returns the end longitude, latitude and heading through one-element
        // arrays.
        karneyDirectFormula(distance, lon, lat, heading);
        finalHeading = heading[0];
        finalLat = lat[0];
        finalLon = lon[0];
        // Exact equality only; a computed latitude a rounding step away from ±pi/2 keeps its
        // computed longitude and heading.
        m_finalIsAtPole = Math.abs(finalLat) == Math.PI / 2.0;
        // An end exactly on a pole has no meaningful longitude, so it inherits the start's
        // longitude and the start's heading.
        if (m_finalIsAtPole) {
            finalLon = m_initial.getLongitude();
            finalHeading = m_initialHeading;
        }
        // Height is always zero, because the geodesic lies on the ellipsoid surface.
        m_final = new Cartographic(finalLon, finalLat, 0.0);
        m_finalHeading = finalHeading;
    }

    /**
     * Gets the ellipsoid.
     * 
     * @return the ellipsoid
     */
    @Override
    public Ellipsoid getEllipsoid() {
        return m_ellipsoid;
    }

    /**
     * Gets the initial point.
     * 
     * @return the initial point
     */
    @Override
    @Nonnull
    public Cartographic getInitialPoint() {
        return m_initial;
    }

    /**
     * Gets the initial heading in radians.
     * 
     * @return the initial heading in radians
     */
    public final double getInitialHeading() {
        return m_initialHeading;
    }

    /**
     * Gets the final point.
     * 
     * @return the final point
     */
    @Override
    @Nonnull
    public Cartographic getFinalPoint() {
        return m_final;
    }

    /**
     * Gets the final heading in radians.
     * 
     * @return the final heading in radians
     */
    public final double getFinalHeading() {
        return m_finalHeading;
    }

    /**
     * Gets the surface distance of this geodesic.
     * 
     * @return the surface distance of this geodesic
     */
    @Override
    public double getSurfaceDistance() {
        return m_distance;
    }

    /**
     * Computes the {@link CartographicExtent} of this surface curve.
     */
    @Override
    public CartographicExtent computeCartographicExtent() {
        final double startLat = m_initial.getLatitude();// initial point pre-processed to account for ambiguity at the poles in the longitude
        // Tolerance passed to the extremum finder, both for the bracket check and for its two
        // accuracy arguments.
        final double relativeAccuracy = 0.008726646259971648;
        // Default offset when no interior extremum is found: end latitude minus start latitude, so
        // the bounds fall back to the two endpoint latitudes.
        double extremum = m_final.getLatitude() - startLat;

        // Latitude along the curve relative to the initial latitude; its extremum bounds the extent
        RealValuedScalarFunction function = new RealValuedScalarFunction() {
            // t is the fraction of the total surface distance, so t from 0 to 1 walks from the
            // start to the end through the direct solution.
            @Override
            public double invoke(double t) {
                return EllipsoidGeodesic.this.interpolateUsingFraction(t).getLatitude() - startLat;
            }
        };
        // Samples at the start, the midpoint and the end form the initial bracket; the static
        // check returns INVALID when these three values do not bracket an extremum, and the
        // endpoint offset is then kept.
        double valueAtZero = function.invoke(0.0);
        double valueAtHalf = function.invoke(0.5);
        double valueAtOne = function.invoke(1.0);
        ExtremumKind result = BrentFindExtremum.checkInitialBracketingPoints(0.0, valueAtZero, 0.5, valueAtHalf, 1.0, valueAtOne, relativeAccuracy);
        if (result != ExtremumKind.INVALID) {
            // Find the extremum using Brent's method
            BrentFindExtremum findExtremum = new BrentFindExtremum(function, relativeAccuracy, relativeAccuracy, ConvergenceCriteria.FUNCTION);
            findExtremum.setInitialBracketingPoints(0.0, valueAtZero, 0.5, valueAtHalf, 1.0, valueAtOne);
            // At most 20 iterations; if the finder reports failure, extremum keeps its endpoint
            // value.
            int numIterations = 20;
            if (findExtremum.findExtremum(numIterations)) {
                extremum = findExtremum.getValue();
            }
        }
        // One extremum plus the start latitude bounds the latitude range. Example: start 0.2 rad,
        // end 0.3 rad, with a peak 0.25 above the start, gives finalLat 0.45 and a range of 0.2 to
        // 0.45, which contains the end.
        double finalLat = startLat + extremum;

        double minLat, maxLat;
        if (startLat < finalLat) {
            minLat = startLat;
            maxLat = finalLat;
        } else {
            minLat = finalLat;
            maxLat = startLat;
        }

        // The heading is wrapped into 0..2pi and the longitudes into -pi..pi, so the
        // eastward/westward test and the longitude ordering below compare values in like ranges.
        double initialHeading = Trig.zeroToTwoPi(m_initialHeading);
        double initialLon = Trig.negativePiToPi(m_initial.getLongitude());
        double finalLon = Trig.negativePiToPi(m_final.getLongitude());

        // Eastward start (heading 0 to pi) with the end not west of the start: the box runs from
        // the initial to the final longitude.
        if (((0.0 <= initialHeading) && (initialHeading <= Math.PI)) && (initialLon <= finalLon)) {
            return new CartographicExtent(initialLon, minLat, finalLon, maxLat);
        }

        // Westward start with the end west of the start: the box runs from the final to the
        // initial longitude.
        if (((Math.PI < initialHeading) && (initialHeading < 2.0 * Math.PI)) && (initialLon > finalLon)) {
            return new CartographicExtent(finalLon, minLat, initialLon, maxLat);
        }

        // Any other case gets the full longitude range. Example: an eastward start at 170 degrees
        // ending at -170 degrees fails both tests, because it crosses the antimeridian.
        return new CartographicExtent(-Math.PI, minLat, Math.PI, maxLat);
    }

    /**
     * Finds the point along this curve that is closest to the input point.
     *
     * @param point  the point
     * @param distanceOutside  on return, holds the surface distance from the point to the closest point on this curve
     *
     * @return the closest point on this curve
     */
    @Override
    @Nonnull
    public Cartographic findClosestPointOnCurve(
            @Nonnull
            Cartographic point, 
            @Nonnull
            double[] distanceOutside) {
        // The search keeps an along-track distance from the initial point, starting at zero, and
        // moves it by a spherical estimate on each pass.
        double targetSurfaceDistance = 0.0; // surface distance along this curve to the current guess
        Cartographic cartoActual = getInitialPoint(); // the first guess for the closest point is the initial point
        // The step formulas below are spherical trigonometry with the equatorial radius as the
        // sphere radius, so each step is an estimate that later passes refine.
        double equatorialRadius = getEllipsoid().getSemimajorAxisLength();
        Ellipsoid ellipsoid = getEllipsoid();
        double surfaceDistanceChange;
        double actualSurfaceDistance;
        final int maxIterations = 100;
        int currentIteration = 0;
        // The loop ends once a step is at most 1e-9. The counter only advances while steps are
        // larger, so the body runs at most 101 times.
        do {
            // Curve heading at the current guess, compared below with the starting heading of a
            // fresh geodesic from the guess to the target point.
            double azimuthToLastKnownClosestPoint = heading(cartoActual);
            EllipsoidGeodesic surface1stGuess = new EllipsoidGeodesic(ellipsoid, cartoActual, point);
            // Absolute angle between the two headings, 0 to pi; above pi/2 the point lies behind
            // the guess.
            double angleToPoint = Math.abs(Trig.negativePiToPi(Trig.getSmallSpan(azimuthToLastKnownClosestPoint, surface1stGuess.getInitialHeading())));
            actualSurfaceDistance = surface1stGuess.getSurfaceDistance(); // surface distance from the current guess to the point
            // Cross-track distance from the spherical right-triangle rule: sin(outside) =
            // sin(hypotenuse) sin(angle).
            double surfaceDistanceOutside = equatorialRadius * Math.asin(Math.sin(actualSurfaceDistance / equatorialRadius) * Math.sin(angleToPoint));
            // These sines feed Napier's analogy for the along-track leg. Angle 0 gives ratio 1 and
            // a step of the full distance; angle pi gives ratio -1 and a step back of the full
            // distance; at pi/2 the zero difference sine is replaced by 1 and the tangent term is
            // zero, so the step is zero.
            double sinHalfSum = Math.sin((Math.PI / 2.0 + angleToPoint) / 2.0);
            double sinHalfDifference = Math.sin((Math.PI / 2.0 - angleToPoint) / 2.0);
            surfaceDistanceChange = 2.0 * equatorialRadius * Math.atan(sinHalfSum / (sinHalfDifference == 0.0 ? 1.0 : sinHalfDifference)
                    * Math.tan((actualSurfaceDistance - surfaceDistanceOutside) / (2.0 * equatorialRadius)));

            // keep the guess within the extent of this curve
            targetSurfaceDistance += surfaceDistanceChange;
            // Clamping keeps the guess on the curve, so an endpoint can be the answer; the loop
            // test still uses the unclamped step size.
            if (targetSurfaceDistance > getSurfaceDistance()) {
                targetSurfaceDistance = getSurfaceDistance();
            }
            if (targetSurfaceDistance < 0) {
                targetSurfaceDistance = 0;
            }
            cartoActual = interpolateUsingSurfaceDistance(targetSurfaceDistance);
        } while (Math.abs(surfaceDistanceChange) > 1.0E-9 && currentIteration++ < maxIterations);

        // The reported distance is the full ellipsoidal geodesic length from the input point to
        // the final guess, from a separate inverse solution.
        EllipsoidGeodesic surface2 = new EllipsoidGeodesic(ellipsoid, point, cartoActual);

        distanceOutside[0] = surface2.getSurfaceDistance();

        return cartoActual;
    }

    /**
     * Returns the point on this geodesic at a fractional distance between the initial and final points.
     *
     * @param f  fractional distance between the initial point and the final point
     *
     * @return the point on this geodesic at a fractional distance between the initial and final points
     */
    @Override
    @Nonnull
    public Cartographic interpolateUsingFraction(double f) {
        // No clamping: fractions outside 0 to 1 extend the same geodesic before the start or past
        // the end. Example: f = 0.5 on a 1000 m geodesic evaluates the point 500 m along.
        double sd = getSurfaceDistance() * f;
        Cartographic point = interpolateUsingSurfaceDistance(sd);
        return point;
    }

    /**
     * Returns the point at a given distance along this geodesic starting from the initial point.
     *
     * @param surfaceDistance  distance along this geodesic starting from the initial point
     *
     * @return the point at a given distance along this geodesic starting from the initial point
     */
    @Override
    @Nonnull
    public Cartographic interpolateUsingSurfaceDistance(double surfaceDistance) {
        double finalHeading = 0, finalLat = 0, finalLon = 0;
        double[] lon = new double[] { 0 };
        double[] lat = new double[] { 0 };
        double[] heading = new double[] { 0 };
        // Every interpolated point comes from the direct solution on the cached constants; the
        // heading it also computes is discarded here.
        karneyDirectFormula(surfaceDistance, lon, lat, heading);
        finalHeading = heading[0];
        finalLat = lat[0];
        finalLon = lon[0];
        Cartographic point = new Cartographic(finalLon, finalLat, 0.0);
        return point;
    }

    /**
     * Gets the heading along this geodesic to the right of due North.
     * The heading is instantaneous and defined by the tangent to the geodesic at the given point.
     *   
     * @param point   the point on the curve 
     * @return This geodesic's heading at the specified point measured clockwise from due North, in radians.
     */
    public final double heading(
            @Nonnull
            Cartographic point) {
        double trigSVal = 0.0d, trigCVal = 0.0d;
        double[] trigS = new double[] { 0.0 }, trigC = new double[] { 0.0 };
        // The private overload picks the sine and cosine of the heading separately, and atan2 then
        // yields a heading in -pi..pi measured clockwise from north.
        heading(point, trigS, trigC);
        trigSVal = trigS[0];
        trigCVal = trigC[0];
        double headingAtLat = Math.atan2(trigSVal, trigCVal);
        return headingAtLat;
    }

    /**
     * Gets the heading along this geodesic to the right of due North and the rate at which it changes.
     * The heading is instantaneous and defined by the tangent to the geodesic at the given point.
     * 
     * @param point  the input point on the geodesic curve
     * @param rate   the speed along the geodesic
     * @return the heading at the specified point measured clockwise from due North in radians, and the rate of heading change along this geodesic.
     * <ul>
     * <li>The value of the motion (item1 of the return value) is the heading at the specified point measured clockwise from due North, in radians.</li>
     * <li>The velocity of the motion (item2 of the return value) is the rate of heading change along the geodesic.</li>
     * </ul>
     */
    @Nonnull
    public final Motion1<Double> headingMotion(
            @Nonnull
            Cartographic point, 
            double rate) {
        double sinHeading = 0, cosHeading = 0;
        double[] sinHeadingOut = new double[] { 0.0 }, cosHeadingOut = new double[] { 0.0 };
        heading(point, sinHeadingOut, cosHeadingOut);
        sinHeading = sinHeadingOut[0];
        cosHeading = cosHeadingOut[0];
        double headingAtLat = Math.atan2(sinHeading, cosHeading);
        // A near-zero cosine means the path heads due east or west, at a latitude extremum or
        // along the equator; the rate is reported as zero there instead of being evaluated through
        // tan(heading), which grows without bound.
        if (Math.abs(cosHeading) < 1.0E-15) {
            Motion1<Double> headingAtLatAndDerivative = new Motion1<Double>(new Double[] { headingAtLat, 0.0 });
            return headingAtLatAndDerivative;
        }
        // tan of the reduced latitude is (1 - f) tan(phi); its cosine is taken of atan of that
        // value, which is positive for any finite tangent.
        double tanReducedLat = m_oneMinusFlattening * Math.tan(point.getLatitude());
        double cosReducedLat = Math.cos(Math.atan(tanReducedLat));
        double cosReducedLatSquared = cosReducedLat * cosReducedLat;
        // Magnitude sqrt((cos²β - sin²α0)/(1 - e² cos²β)) / (a cos β), times the speed, signed by
        // the heading's cosine so northbound and southbound travel give opposite rates. The
        // radicand is zero at a latitude extremum, where cos β equals |sin α0|.
        double headingRateFactor = MathHelper.sign(cosHeading) * Math.sqrt((cosReducedLatSquared - m_sineEquatorialAzimuth * m_sineEquatorialAzimuth)
                / (1.0 - m_eccentricitySquared * cosReducedLatSquared)) / (m_equatorialRadius * cosReducedLat) * rate;
        // The heading rate is tan(heading) tan(β) times that factor; at the equator tan β is zero,
        // so a geodesic crossing it has zero heading rate there.
        double derivativeAtLat = Math.tan(headingAtLat) * tanReducedLat * headingRateFactor;
        Motion1<Double> headingAtLatAndDerivative = new Motion1<Double>(new Double[] { headingAtLat, derivativeAtLat });
        return headingAtLatAndDerivative;
    }

    /**
     * Gets the instantaneous set of motion along this geodesic (position, velocity, and acceleration) at a given surface distance along this geodesic starting from the initial point.
     * 
     * @param surfaceDistance  distance along this geodesic starting from the initial point
     * @param speed  The speed of the motion.
     * @param acceleration  The acceleration of the motion.
     * @return The instantaneous set of motion along this geodesic (position, velocity, and acceleration) at a given surface distance along this geodesic starting from the initial point.
     */
    @Nonnull
    public final Motion1<Cartesian> surfaceMotion(
            double surfaceDistance, 
            double speed, 
            double acceleration) {
        // The heading and its rate come from headingMotion with the given speed, so the rate is
        // already per unit time at that speed.
        Cartographic point = interpolateUsingSurfaceDistance(surfaceDistance);
        Motion1<Double> headingAtLatAndRate = headingMotion(point, speed);
        double heading = headingAtLatAndRate.getValue();
        double headingRate = headingAtLatAndRate.get(1);
        double vn = Math.cos(heading);
        double ve = Math.sin(heading);
        UnitCartesian normal = Ellipsoid.surfaceNormal(point);
        // The local frame is built from the surface normal and the unit Z axis. The code mixes its
        // third axis n with cos(heading) and its second axis e with sin(heading), so n is the
        // heading-zero direction and e the heading-pi/2 direction.
        OrthonormalBasis basis = new OrthonormalBasis(normal, UnitCartesian.getUnitZ());
        UnitCartesian n = basis.getThirdAxis();
        UnitCartesian e = basis.getSecondAxis();

        // u is the unit direction of travel, and t is the derivative of u with respect to heading,
        // a quarter turn from u within the tangent plane.
        UnitCartesian u = Cartesian.add(UnitCartesian.multiply(vn, n), UnitCartesian.multiply(ve, e)).normalize();
        UnitCartesian t = Cartesian.add(UnitCartesian.multiply(-ve, n), UnitCartesian.multiply(vn, e)).normalize();

        Cartesian position = m_ellipsoid.cartographicToCartesian(point);
        Cartesian velocity = UnitCartesian.multiply(speed, u);
        // Acceleration is the tangential part along u plus speed times heading rate along t, since
        // du/dt = t · dh/dt.
        Cartesian accel = Cartesian.add(UnitCartesian.multiply(acceleration, u), Cartesian.multiply(UnitCartesian.multiply(speed, t), headingRate));

        return new Motion1<Cartesian>(new Cartesian[] { position, velocity, accel });
    }

    /**
     * Gets the cartesian point on the ellipsoid along the geodesic curve.
     *
     * @param surfaceDistance  distance along this geodesic starting from the initial point
     * @return The point at a given surface distance along this geodesic starting from the initial point.
     */
    @Nonnull
    public final Cartesian surfaceMotion(
            double surfaceDistance) {
        // Position only: the interpolated point is converted with the ellipsoid held by this
        // curve.
        Cartographic point = interpolateUsingSurfaceDistance(surfaceDistance);
        Cartesian position = m_ellipsoid.cartographicToCartesian(point);

        return position;
    }

    /**
     * Splits the heading at a point of this geodesic into sine and cosine, reading only the
     * point's latitude and longitude. The sine follows Clairaut's relation sin α = sin α0 / cos β
     * and is clamped to [-1, 1] against rounding near the latitude extremum. The cosine's
     * magnitude follows from the sine, and its sign from whether the point's longitude distance
     * from the equator crossing is before or past m_deltaLongitudeAtLatitudeExtremum.
     */
    private final void heading(
            @Nonnull
            Cartographic point, 
            @Nonnull
            double[] trigS, 
            @Nonnull
            double[] trigC) {
        double geodeticLat = point.getLatitude();
        double cosFactor = 0.0, sinFactor = 0.0;
        double[] sinBeta = new double[] { 0 };
        double[] cosBeta = new double[] { 0 };
        sineAndCosineOfReducedLatitude(geodeticLat, m_oneMinusFlattening, sinBeta, cosBeta);
        cosFactor = cosBeta[0];
        sinFactor = sinBeta[0];
        // Example on a sphere: sin α0 = 0.5 at latitude 30 degrees gives cos β ≈ 0.866 and a
        // heading sine of about 0.577.
        double sineOfHeading = m_sineEquatorialAzimuth / cosFactor;
        trigS[0] = sineOfHeading < 0 ? Math.max(sineOfHeading, -1.0) : Math.min(sineOfHeading, 1.0);
        double longitude = point.getLongitude();
        // An absolute wrapped difference, so the same test works on both sides of the crossing.
        double deltaLon = Math.abs(Trig.negativePiToPi(longitude - m_longitudeAtEquatorCrossing));
        double cosine = Math.sqrt(1.0 - trigS[0] * trigS[0]);
        // sin α0 = ±1 means the path is the equator, which heads due east or west everywhere, so
        // the cosine is zero.
        if (m_sineEquatorialAzimuth == 1) { // geodesic is the equator
            trigC[0] = 0.0;
        } else if (m_sineEquatorialAzimuth == -1) { // geodesic is the equator
            trigC[0] = 0.0;
        } else if (m_sineEquatorialAzimuth > 0.0) {
            if (deltaLon < m_deltaLongitudeAtLatitudeExtremum) {
                trigC[0] = cosine;
            } else if (deltaLon > m_deltaLongitudeAtLatitudeExtremum) {
                trigC[0] = -cosine;
            } else { // at the latitude extremum
                trigC[0] = 0.0;
            }
        } else if (m_sineEquatorialAzimuth < 0.0) {
            if (deltaLon < m_deltaLongitudeAtLatitudeExtremum) {
                trigC[0] = cosine;
            } else if (deltaLon > m_deltaLongitudeAtLatitudeExtremum) {
                trigC[0] = -cosine;
            } else { // at the latitude extremum
                trigC[0] = 0.0;
            }
        } else { //m_sineEquatorialAzimuth == 0.0, geodesic is a meridian
            // Meridian: within pi/2 of the crossing longitude the cosine is 1, beyond it -1; at
            // exactly pi/2 a northern-hemisphere point gets -1 and any other point gets 1.
            if (deltaLon < Math.PI / 2.0) {
                trigC[0] = 1.0;
            } else if (deltaLon > Math.PI / 2.0) {
                trigC[0] = -1.0;
            } else {
                if (geodeticLat > 0.0) {
                    trigC[0] = -1.0;
                } else {
                    trigC[0] = 1.0;
                }
            }
        }
    }

    /**
     * A1 - 1 as a truncated series in eps, divided by 1 - eps; A1 scales arc length into distance
     * as s = b A1 (σ + C1 terms). At eps = 0 it is 0; at eps = 0.1 it is (0.1 + 0.0025016)/0.9 ≈
     * 0.1139.
     */
    private static double a1MinusOne(
            double epsilon, 
            double epsilonSquared) {
        double a1m1 = (epsilonSquared * (epsilonSquared * (epsilonSquared + 4.0) + 64.0) / 256.0 + epsilon) / (1.0 - epsilon);
        return a1m1;
    }

    /**
     * The counterpart of A1 - 1 for the series used only in the reduced-length term, where A1 - A2
     * multiplies σ12; it is also 0 at eps = 0.
     */
    private static double a2MinusOne(
            double epsilon, 
            double epsilonSquared) {
        double a2m1 = (epsilonSquared * (epsilonSquared * (-11.0 * epsilonSquared - 28.0) - 192.0) / 256.0 - epsilon) / (1.0 + epsilon);
        return a2m1;
    }

    /**
     * Caches the six coefficients of the C1 series Σ C1j sin 2jσ that corrects spherical arc
     * length into distance. Each vanishes at eps = 0, so on a sphere the correction is zero.
     * computeDistance and changeInLongitude rebuild the same polynomials locally for other eps
     * values.
     */
    private final void initializeC1(
            double epsilon, 
            double epsilonSquared) {
        m_c10 = epsilon * (epsilonSquared * (-1.0 * epsilonSquared + 6.0) - 16.0) / 32.0;
        m_c11 = epsilonSquared * (epsilonSquared * (-9.0 * epsilonSquared + 64.0) - 128.0) / 2048.0;
        m_c12 = epsilon * (epsilonSquared * (9.0 * epsilonSquared - 16.0)) / 768.0;
        m_c13 = epsilonSquared * (epsilonSquared * (3.0 * epsilonSquared - 5.0)) / 512.0;
        m_c14 = epsilon * (epsilonSquared * (-7.0 * epsilonSquared)) / 1280.0;
        m_c15 = epsilonSquared * (epsilonSquared * (-7.0 * epsilonSquared)) / 2048.0;
    }

    /**
     * Coefficients of the reverse series, which maps normalized distance τ back to arc length σ,
     * as used by karneyDirectFormula; like C1, they all vanish at eps = 0.
     */
    private final void initializeC1Prime(
            double epsilon, 
            double epsilonSquared) {
        m_c1Prime0 = epsilon * (epsilonSquared * (205.0 * epsilonSquared - 432.0) + 768.0) / 1536.0;
        m_c1Prime1 = epsilonSquared * (epsilonSquared * (4005.0 * epsilonSquared - 4736.0) + 3840.0) / 12288.0;
        m_c1Prime2 = epsilon * (epsilonSquared * (-225.0 * epsilonSquared + 116.0)) / 384.0;
        m_c1Prime3 = epsilonSquared * (epsilonSquared * (-7173.0 * epsilonSquared + 2695.0)) / 7680.0;
        m_c1Prime4 = epsilon * (epsilonSquared * (3467.0 * epsilonSquared)) / 7680.0;
        m_c1Prime5 = epsilonSquared * (epsilonSquared * (38081.0 * epsilonSquared)) / 61440.0;
    }

    /**
     * A3 as a polynomial in eps with coefficients in n; it equals 1 at eps = 0, so on a sphere the
     * longitude correction f sin α0 A3 σ reduces to f sin α0 σ, which is zero because f = 0.
     */
    private static double a3(
            double n, 
            double epsilon) {

        double a3 = epsilon * (epsilon * (epsilon * (epsilon * (-3.0 * epsilon / 128.0 - (2.0 * n + 3.0) / 64.0) - (n * (n + 3.0) + 1.0) / 16.0)
                - (n * (-3.0 * n + 1.0) + 2.0) / 8.0) - (-1.0 * n + 1.0) / 2.0) + 1.0;
        return a3;
    }

    /**
     * Five coefficients of the C3 series in the longitude equation λ = ω - f sin α0 A3 (σ + C3
     * terms), cached for this instance's eps; the last one depends on eps alone.
     */
    private final void initializeC3(
            double n, 
            double epsilon, 
            double epsilonSquared) {
        double epsilonFourth = epsilonSquared * epsilonSquared;

        m_c30 = epsilon * (epsilon * (epsilon * (epsilon * (3.0 * epsilon / 128.0 + (2.0 * n + 5.0) / 128.0) + (n * (-n + 3.0) + 3.0) / 64.0)
                + (-n * n + 1.0) / 8.0) + (-1.0 * n + 1.0) / 4.0);
        m_c31 = epsilonSquared * (epsilon * (epsilon * (5.0 * epsilon / 256.0 + (n + 3.0) / 128.0) + (n * (-3.0 * n - 2.0) + 3.0) / 64.0)
                + (n * (n - 3.0) + 2.0) / 32.0);
        m_c32 = epsilon * epsilonSquared * (epsilon * (7.0 * epsilon / 512.0 + (-10.0 * n + 9.0) / 384.0) + (n * (5.0 * n - 9.0) + 5.0) / 192.0);
        m_c33 = epsilonFourth * (7.0 * epsilon + (-14.0 * n + 7.0)) / 512.0;
        m_c34 = epsilonFourth * 21.0 * epsilon / 2560.0;
    }

    /**
     * Maps the ellipsoid onto an equatorial radius a and a polar radius b, then derives the
     * flattening terms. For a prolate spheroid b > a, so f is negative and every later formula
     * runs with negative f. Example with a = 2, b = 1: f = 0.5, 1 - f = 0.5, e² = 0.75, n = 1/3,
     * e'² = 3. With a = 1, b = 2: f = -1, e² = -3, n = -1/3, e'² = -0.75.
     */
    private final void initializeEllipsoidConstants(
            Ellipsoid ellipsoid) {
        m_ellipsoid = ellipsoid;

        switch (ellipsoid.getEllipsoidType()) {
        case SPHERE:
            m_equatorialRadius = ellipsoid.getSemimajorAxisLength();
            m_polarRadius = ellipsoid.getSemimajorAxisLength();
            break;
        case OBLATE_SPHEROID:
            m_equatorialRadius = ellipsoid.getSemimajorAxisLength();
            m_polarRadius = ellipsoid.getSemiminorAxisLength();
            break;
        case PROLATE_SPHEROID:
            m_equatorialRadius = ellipsoid.getSemiminorAxisLength();
            m_polarRadius = ellipsoid.getSemimajorAxisLength();
            break;
        case SCALENE:
            throw new UnsupportedCaseException(Localization.getScaleneEllipsoidNotModeled());
        default:
            throw new UnsupportedCaseException(Localization.getUnsupportedEnumerationValue());
        }

        // Equatorial radius + polar radius determined by the shape of the ellipsoid
        m_flattening = (m_equatorialRadius - m_polarRadius) / m_equatorialRadius;
        m_oneMinusFlattening = (1.0 - m_flattening); // ratio of polar to equator radii
        double twoMinusFlattening = 2.0 - m_flattening;
        m_eccentricitySquared = m_flattening * twoMinusFlattening; // ellipsoid eccentricity (squared) 
        m_thirdFlattening = m_flattening / twoMinusFlattening; // third flattening
        m_secondEccentricitySquared = m_eccentricitySquared / (m_oneMinusFlattening * m_oneMinusFlattening); // second eccentricity (squared)  
    }

    /**
     * Precomputes what karneyDirectFormula and the private heading method need from the start and
     * its heading. These are the equatorial azimuth α0, the start's spherical longitude ω1 and arc
     * length σ1 measured from the equator crossing, the series coefficients for this eps, the
     * start's series offsets, and the crossing longitude. It must run after m_initial and
     * m_initialHeading are final.
     */
    private final void initializeGeodesicConstants() {
        double trigC = Math.cos(m_initialHeading);
        // Math.sin(Math.PI) returns a tiny nonzero value, so a due-south heading has its sine
        // forced to zero, which keeps α0 exactly zero on that meridian.
        double trig = trigC == -1.0 ? 0.0 : Math.sin(m_initialHeading);

        double sinBetaMag = 0.0, cosBetaMag = 0.0;
        double[] sinBeta = new double[] { 0 };
        double[] cosBeta = new double[] { 0 };
        // Reduced latitude β1, from tan β = (1 - f) tan φ.
        sineAndCosineOfReducedLatitude(m_initial.getLatitude(), m_oneMinusFlattening, sinBeta, cosBeta);
        cosBetaMag = cosBeta[0];
        sinBetaMag = sinBeta[0];

        double[] sineOfEquatorialAzimuth = new double[] { 0 };
        double[] cosineOfEquatorialAzimuth = new double[] { 0 };
        // α0 is the azimuth at the equator crossing: sin α0 = sin α1 cos β1 stays constant along
        // the path, and cos α0 = hypot(cos α1, sin α1 sin β1) is never negative.
        sineAndCosineOfEquatorialAzimuth(trig, trigC, sinBetaMag, cosBetaMag, sineOfEquatorialAzimuth, cosineOfEquatorialAzimuth);
        m_cosineEquatorialAzimuth = cosineOfEquatorialAzimuth[0];
        m_sineEquatorialAzimuth = sineOfEquatorialAzimuth[0];

        double[] sinOmega = new double[] { 0 };
        double[] cosOmega = new double[] { 0 };
        // ω1, the start's spherical longitude from the crossing: sin ω1 = sin α0 sin β1 and cos ω1
        // = cos α1 cos β1.
        sineAndCosineOfSphericalLongitudeTimesSomeFactor(m_sineEquatorialAzimuth, trigC, sinBetaMag, cosBetaMag, sinOmega, cosOmega);
        m_cosineInitialSphericalLongitudeTimesSomeFactor = cosOmega[0];
        m_sineInitialSphericalLongitudeTimesSomeFactor = sinOmega[0];

        double[] sinSigma1 = new double[] { 0 };
        double[] cosSigma1 = new double[] { 0 };
        // σ1 = atan2(sin β1, cos ω1), as a unit pair. Example: a start on the equator heading
        // north has cos ω1 = 1 and sin β1 = 0, so σ1 = 0 and the start is the crossing.
        sineAndCosineOfSphericalArcLength(sinBetaMag, m_cosineInitialSphericalLongitudeTimesSomeFactor, sinSigma1, cosSigma1);
        m_cosineInitialSphericalArcLength = cosSigma1[0];
        m_sineInitialSphericalArcLength = sinSigma1[0];
        // k² = e'² cos² α0. On a meridian (α0 = 0) it is e'², and eps then equals n: with a = 2, b
        // = 1, e'² = 3 gives eps = 3 / (2·3 + 3) = 1/3 = n.
        m_kSquared = (m_cosineEquatorialAzimuth * m_cosineEquatorialAzimuth) * m_secondEccentricitySquared;

        double epsilon = epsilon(m_kSquared);
        double epsilonSquared = epsilon * epsilon;

        // All coefficient sets use the same eps, and the C1 and C3 sums below need them set first.
        m_a1MinusOne = a1MinusOne(epsilon, epsilonSquared);
        m_a3 = a3(m_thirdFlattening, epsilon);
        initializeC1(epsilon, epsilonSquared);
        initializeC1Prime(epsilon, epsilonSquared);
        initializeC3(m_thirdFlattening, epsilon, epsilonSquared);

        // Clenshaw summation of the C1 series at the initial arc length
        double twoCos2Sigma = 2.0 * (m_cosineInitialSphericalArcLength - m_sineInitialSphericalArcLength)
                * (m_cosineInitialSphericalArcLength + m_sineInitialSphericalArcLength);
        double c15 = m_c15;
        double c1Term4 = m_c14 + twoCos2Sigma * c15;
        double c1Term3 = m_c13 + twoCos2Sigma * c1Term4 - c15;
        double c1Term2 = m_c12 + twoCos2Sigma * c1Term3 - c1Term4;
        double c1Term1 = m_c11 + twoCos2Sigma * c1Term2 - c1Term3;
        double c1Term0 = m_c10 + twoCos2Sigma * c1Term1 - c1Term2;
        // B11, the C1 series at σ1, from Clenshaw's recurrence; the inner sum is multiplied by sin
        // 2σ1 = 2 sin σ1 cos σ1.
        m_initialC1SummationTerms = 2.0 * m_sineInitialSphericalArcLength * m_cosineInitialSphericalArcLength * c1Term0;

        double sinSigma = Math.sin(m_initialC1SummationTerms);
        double cosSigma = Math.cos(m_initialC1SummationTerms);
        // τ1 = σ1 + B11 by angle addition; karneyDirectFormula adds the normalized distance to τ1
        // before mapping back to σ.
        m_sineInitialNormalizedArcLength = m_sineInitialSphericalArcLength * cosSigma + m_cosineInitialSphericalArcLength * sinSigma;
        m_cosineInitialNormalizedArcLength = m_cosineInitialSphericalArcLength * cosSigma - m_sineInitialSphericalArcLength * sinSigma;

        // Clenshaw summation of the C3 series at the initial arc length
        double twoCos2SigmaC3 = 2.0 * (m_cosineInitialSphericalArcLength - m_sineInitialSphericalArcLength)
                * (m_cosineInitialSphericalArcLength + m_sineInitialSphericalArcLength);
        double c34 = m_c34;
        double c3Term3 = m_c33 + twoCos2SigmaC3 * c34;
        double c3Term2 = m_c32 + twoCos2SigmaC3 * c3Term3 - c34;
        double c3Term1 = m_c31 + twoCos2SigmaC3 * c3Term2 - c3Term3;
        double c3Term0 = m_c30 + twoCos2SigmaC3 * c3Term1 - c3Term2;
        // B31, the C3 series at σ1, subtracted later so that longitudes are measured from the
        // start rather than from the crossing.
        m_initialC3SummationTerms = 2.0 * m_sineInitialSphericalArcLength * m_cosineInitialSphericalArcLength * c3Term0;

        double omega = Math.atan2(m_sineInitialSphericalLongitudeTimesSomeFactor, m_cosineInitialSphericalLongitudeTimesSomeFactor);
        double sigma1 = Math.atan2(m_sineInitialSphericalArcLength, m_cosineInitialSphericalArcLength);
        // Longitude distance from the crossing to the latitude extremum: pi/2 on a sphere, scaled
        // by 1 - f sin α0 A3. Example: f = 0.01, sin α0 = 0.5 and A3 ≈ 1 give about 0.995 · pi/2.
        m_deltaLongitudeAtLatitudeExtremum = Math.PI / 2.0 * (1.0 - m_flattening * m_sineEquatorialAzimuth * m_a3);

        // λ1, the start's ellipsoidal longitude from the crossing; subtracting it from the start
        // longitude gives the crossing longitude, wrapped to -pi..pi, which the private heading
        // method uses.
        double l = omega - m_flattening * m_sineEquatorialAzimuth * m_a3 * (sigma1 + m_initialC3SummationTerms);
        m_longitudeAtEquatorCrossing = Trig.negativePiToPi(m_initial.getLongitude() - l);
    }

    /**
     * At a pole every direction leaves along some meridian, so the heading is folded into the
     * longitude and the stored heading becomes that meridian's direction. Example: at the south
     * pole, longitude 0.3 with heading 1.0 becomes longitude 1.3 with heading 0 (north).
     */
    private final void accountForLongitudeAmbiguityAtPoles(
            @Nonnull
            Cartographic start, 
            double initialHeading, 
            double distance) {
        double initialLon = 0;
        if (start.getLatitude() == -Math.PI / 2.0) { //south pole
            initialLon = start.getLongitude() + initialHeading;
            m_initialHeading = 0.0;
            m_initialIsAtPole = true;
        } else if (start.getLatitude() == Math.PI / 2.0) { //north pole
            // North pole: heading h leads down the meridian at longitude + pi - h, travelled due
            // south. Example: longitude 0 with heading 0 becomes longitude pi with heading pi.
            initialLon = start.getLongitude() + Math.PI - initialHeading;
            m_initialHeading = Math.PI;
            m_initialIsAtPole = true;
        } else { //not at a pole
            initialLon = start.getLongitude();
            m_initialHeading = initialHeading;
            m_initialIsAtPole = false;
        }
        // Height is dropped to zero; only latitude and longitude drive the geodesic.
        m_initial = new Cartographic(initialLon, start.getLatitude(), 0.0);
        m_distance = distance;
    }

    // Solves the direct geodesic problem for a distance along this geodesic
    private final void karneyDirectFormula(
            double surfaceDistance, 
            @Nonnull
            double[] lon2, 
            @Nonnull
            double[] phi2, 
            @Nonnull
            double[] alpha2) {
        // The distance is divided by the polar radius b to give a normalized arc τ12 = s / b, then
        // by A1 as a first inversion. On a sphere of radius R every series term is zero, so σ12 =
        // s / R; for example s = πR/2 gives σ12 = π/2.
        double angle = surfaceDistance / m_polarRadius;
        double angle1 = angle / (1.0 + m_a1MinusOne);

        double sinSigma = Math.sin(angle1);
        double cosSigma = Math.cos(angle1);

        // τ2 = τ1 + τ12 by angle addition, using the cached τ1.
        double sinSigma2 = m_sineInitialNormalizedArcLength * cosSigma + m_cosineInitialNormalizedArcLength * sinSigma;
        double cosSigma2 = m_cosineInitialNormalizedArcLength * cosSigma - m_sineInitialNormalizedArcLength * sinSigma;

        // C1' series
        double twoCos2Sigma = 2.0 * (cosSigma2 - sinSigma2) * (cosSigma2 + sinSigma2);
        double c1Prime5 = m_c1Prime5;
        double c1PrimeTerm4 = m_c1Prime4 + twoCos2Sigma * c1Prime5;
        double c1PrimeTerm3 = m_c1Prime3 + twoCos2Sigma * c1PrimeTerm4 - c1Prime5;
        double c1PrimeTerm2 = m_c1Prime2 + twoCos2Sigma * c1PrimeTerm3 - c1PrimeTerm4;
        double c1PrimeTerm1 = m_c1Prime1 + twoCos2Sigma * c1PrimeTerm2 - c1PrimeTerm3;

        // sigma2 here holds σ12, the arc from the start: τ12 plus the reverse series at τ2 plus
        // the start offset B11.
        double sigma2 = angle1 + (2.0 * sinSigma2 * cosSigma2 * (m_c1Prime0 + twoCos2Sigma * c1PrimeTerm1 - c1PrimeTerm2) + m_initialC1SummationTerms);

        sinSigma = Math.sin(sigma2);
        cosSigma = Math.cos(sigma2);

        //one round of iteration
        if (Math.abs(m_flattening) > .01) {
            // One Newton step on the residual A1 (σ12 + B1(σ2) - B11) - s/b, divided by its
            // derivative sqrt(1 + k² sin² σ2); it runs only when |f| exceeds 0.01, and below that
            // the reverse series alone is used.
            double sinSigmaIteration = m_sineInitialSphericalArcLength * cosSigma + m_cosineInitialSphericalArcLength * sinSigma;
            double cosSigmaIteration = m_cosineInitialSphericalArcLength * cosSigma - m_sineInitialSphericalArcLength * sinSigma;

            // C1 series
            double twoCos2SigmaIteration = 2.0 * (cosSigmaIteration - sinSigmaIteration) * (cosSigmaIteration + sinSigmaIteration);
            double c15 = m_c15;
            double c1Term4 = m_c14 + twoCos2SigmaIteration * c15;
            double c1Term3 = m_c13 + twoCos2SigmaIteration * c1Term4 - c15;
            double c1Term2 = m_c12 + twoCos2SigmaIteration * c1Term3 - c1Term4;
            double c1Term1 = m_c11 + twoCos2SigmaIteration * c1Term2 - c1Term3;
            double c1Sum = 2.0 * sinSigmaIteration * cosSigmaIteration * (m_c10 + twoCos2SigmaIteration * c1Term1 - c1Term2);
            // The subtraction uses the updated σ2 = σ1 + σ12 formed just above from the cached σ1.
            sigma2 -= ((1.0 + m_a1MinusOne) * (sigma2 + (c1Sum - m_initialC1SummationTerms)) - angle)
                    / Math.sqrt(1.0 + m_kSquared * sinSigmaIteration * sinSigmaIteration);
            sinSigma = Math.sin(sigma2);
            cosSigma = Math.cos(sigma2);
        }

        // Final σ2 = σ1 + σ12; from here the spherical auxiliary triangle gives ω2, β2 and α2.
        sinSigma2 = m_sineInitialSphericalArcLength * cosSigma + m_cosineInitialSphericalArcLength * sinSigma;
        cosSigma2 = m_cosineInitialSphericalArcLength * cosSigma - m_sineInitialSphericalArcLength * sinSigma;
        // sin ω2 = sin α0 sin σ2 and cos ω2 = cos σ2; ω12 then comes from angle subtraction
        // against the cached ω1, with omega2 holding cos ω12.
        double sinOmega2 = m_sineEquatorialAzimuth * sinSigma2;
        double cosOmega2 = cosSigma2;
        double omega2 = cosOmega2 * m_cosineInitialSphericalLongitudeTimesSomeFactor + sinOmega2 * m_sineInitialSphericalLongitudeTimesSomeFactor;
        double omega12 = Math.atan2(sinOmega2 * m_cosineInitialSphericalLongitudeTimesSomeFactor - cosOmega2 * m_sineInitialSphericalLongitudeTimesSomeFactor, omega2);

        // C3 series
        double twoCos2Sigma2 = 2.0 * (cosSigma2 - sinSigma2) * (cosSigma2 + sinSigma2);
        double c34 = m_c34;
        double c3Term3 = m_c33 + twoCos2Sigma2 * c34;
        double c3Term2 = m_c32 + twoCos2Sigma2 * c3Term3 - c34;
        double c3Term1 = m_c31 + twoCos2Sigma2 * c3Term2 - c3Term3;
        double c3Sum = 2.0 * sinSigma2 * cosSigma2 * (m_c30 + twoCos2Sigma2 * c3Term1 - c3Term2);
        // λ12 = ω12 - f sin α0 A3 (σ12 + B3(σ2) - B31); on a sphere f = 0, so λ12 = ω12.
        double finalLongitude = omega12 - m_flattening * m_sineEquatorialAzimuth * m_a3 * (sigma2 + (c3Sum - m_initialC3SummationTerms));

        // Not wrapped here, so the result can fall outside -pi..pi; computeCartographicExtent
        // wraps longitudes before comparing them.
        lon2[0] = m_initial.getLongitude() + finalLongitude;

        double sinBeta2 = m_cosineEquatorialAzimuth * sinSigma2;
        double cosAlpha0CosSigma2 = m_cosineEquatorialAzimuth * cosSigma2;
        double cosBeta2 = Math.sqrt(m_sineEquatorialAzimuth * m_sineEquatorialAzimuth + cosAlpha0CosSigma2 * cosAlpha0CosSigma2);
        // Back from reduced to geodetic latitude: tan φ = tan β / (1 - f).
        phi2[0] = Math.atan2(sinBeta2, m_oneMinusFlattening * cosBeta2);
        // Heading α2 = atan2(sin α0, cos α0 cos σ2), in -pi..pi.
        alpha2[0] = Math.atan2(m_sineEquatorialAzimuth, m_cosineEquatorialAzimuth * cosSigma2);
    }

    /**
     * For a given eps and arc endpoints σ1 and σ2, returns the distance s12 = b A1 (σ12 + C1(σ2) -
     * C1(σ1)) and the reduced length over b, m12/b = dn2 cos σ1 sin σ2 - dn1 sin σ1 cos σ2 - cos
     * σ1 cos σ2 J12, where J12 = (A1 - A2) σ12 + A1 ΔC1 - A2 ΔC2. A1 - A2 is returned as well. The
     * coefficients are rebuilt for the eps passed in, not read from the cached fields.
     */
    private final void computeDistance(
            double epsilon, 
            double epsilonSquared, 
            double sigma12, 
            double sinSigma1, 
            double cosSigma1, 
            double dn1, 
            double sinSigma2, 
            double cosSigma2, 
            double dn2, 
            @Nonnull
            double[] sGeodesic, 
            @Nonnull
            double[] m12OverB, 
            @Nonnull
            double[] aDifference) {
        // C1 coefficients
        double c10 = epsilon * (epsilonSquared * (-1.0 * epsilonSquared + 6.0) - 16.0) / 32.0;
        double c11 = epsilonSquared * (epsilonSquared * (-9.0 * epsilonSquared + 64.0) - 128.0) / 2048.0;
        double c12 = epsilon * (epsilonSquared * (9.0 * epsilonSquared - 16.0)) / 768.0;
        double c13 = epsilonSquared * (epsilonSquared * (3.0 * epsilonSquared - 5.0)) / 512.0;
        double c14 = epsilon * (epsilonSquared * (-7.0 * epsilonSquared)) / 1280.0;
        double c15 = epsilonSquared * (epsilonSquared * (-7.0 * epsilonSquared)) / 2048.0;

        // C2 coefficients
        double c20 = epsilon * (epsilonSquared * (1.0 * epsilonSquared + 2.0) + 16.0) / 32.0;
        double c21 = epsilonSquared * (epsilonSquared * (35.0 * epsilonSquared + 64.0) + 384.0) / 2048.0;
        double c22 = epsilon * (epsilonSquared * (15.0 * epsilonSquared + 80.0)) / 768.0;
        double c23 = epsilonSquared * (epsilonSquared * (7.0 * epsilonSquared + 35.0)) / 512.0;
        double c24 = epsilon * (epsilonSquared * (63.0 * epsilonSquared)) / 1280.0;
        double c25 = epsilonSquared * (epsilonSquared * (77.0 * epsilonSquared)) / 2048.0;

        double a1MinusOneTerm = a1MinusOne(epsilon, epsilonSquared);
        double a2MinusOneTerm = a2MinusOne(epsilon, epsilonSquared);
        aDifference[0] = a1MinusOneTerm - a2MinusOneTerm;

        double a1 = 1.0 + a1MinusOneTerm;
        double a2 = 1.0 + a2MinusOneTerm;

        // C1 series at sigma2 minus C1 series at sigma1
        double twoCos2Sigma2 = 2.0 * (cosSigma2 - sinSigma2) * (cosSigma2 + sinSigma2);
        double c1AtSigma2Term5 = c15;
        double c1AtSigma2Term4 = c14 + twoCos2Sigma2 * c1AtSigma2Term5;
        double c1AtSigma2Term3 = c13 + twoCos2Sigma2 * c1AtSigma2Term4 - c1AtSigma2Term5;
        double c1AtSigma2Term2 = c12 + twoCos2Sigma2 * c1AtSigma2Term3 - c1AtSigma2Term4;
        double c1AtSigma2 = 2.0 * sinSigma2 * cosSigma2 * (c10 + twoCos2Sigma2 * (c11 + twoCos2Sigma2 * c1AtSigma2Term2 - c1AtSigma2Term3) - c1AtSigma2Term2);

        double twoCos2Sigma1 = 2.0 * (cosSigma1 - sinSigma1) * (cosSigma1 + sinSigma1);
        double c1AtSigma1Term5 = c15;
        double c1AtSigma1Term4 = c14 + twoCos2Sigma1 * c1AtSigma1Term5;
        double c1AtSigma1Term3 = c13 + twoCos2Sigma1 * c1AtSigma1Term4 - c1AtSigma1Term5;
        double c1AtSigma1Term2 = c12 + twoCos2Sigma1 * c1AtSigma1Term3 - c1AtSigma1Term4;
        double c1Difference = c1AtSigma2 - 2.0 * sinSigma1 * cosSigma1 * (c10 + twoCos2Sigma1 * (c11 + twoCos2Sigma1 * c1AtSigma1Term2 - c1AtSigma1Term3) - c1AtSigma1Term2);
        // On a sphere (eps = 0), A1 = 1 and every C1 term vanishes, so s12 = b σ12.
        sGeodesic[0] = a1 * (sigma12 + c1Difference) * m_polarRadius;

        // C2 series at sigma2 minus C2 series at sigma1
        double twoCos2Sigma2C2 = 2.0 * (cosSigma2 - sinSigma2) * (cosSigma2 + sinSigma2);
        double c2AtSigma2Term5 = c25;
        double c2AtSigma2Term4 = c24 + twoCos2Sigma2C2 * c2AtSigma2Term5;
        double c2AtSigma2Term3 = c23 + twoCos2Sigma2C2 * c2AtSigma2Term4 - c2AtSigma2Term5;
        double c2AtSigma2Term2 = c22 + twoCos2Sigma2C2 * c2AtSigma2Term3 - c2AtSigma2Term4;
        double c2AtSigma2 = 2.0 * sinSigma2 * cosSigma2 * (c20 + twoCos2Sigma2C2 * (c21 + twoCos2Sigma2C2 * c2AtSigma2Term2 - c2AtSigma2Term3) - c2AtSigma2Term2);

        double twoCos2Sigma1C2 = 2.0 * (cosSigma1 - sinSigma1) * (cosSigma1 + sinSigma1);
        double c2AtSigma1Term5 = c25;
        double c2AtSigma1Term4 = c24 + twoCos2Sigma1C2 * c2AtSigma1Term5;
        double c2AtSigma1Term3 = c23 + twoCos2Sigma1C2 * c2AtSigma1Term4 - c2AtSigma1Term5;
        double c2AtSigma1Term2 = c22 + twoCos2Sigma1C2 * c2AtSigma1Term3 - c2AtSigma1Term4;
        // On a sphere dn = 1 and J12 = 0, so m12/b reduces to sin σ12.
        m12OverB[0] = dn2 * (cosSigma1 * sinSigma2) - dn1 * (sinSigma1 * cosSigma2) - cosSigma1 * cosSigma2 * (aDifference[0] * sigma12
                + (a1 * c1Difference - a2 * (c2AtSigma2 - 2.0 * sinSigma1 * cosSigma1 * (c20 + twoCos2Sigma1C2 * (c21 + twoCos2Sigma1C2 * c2AtSigma1Term2 - c2AtSigma1Term3) - c2AtSigma1Term2))));
    }

    /**
     * Computes the same m12/b as computeDistance but not the distance. The C1 and C2 series are
     * merged into one coefficient set, A1 C1j - A2 C2j, so a single Clenshaw pass per endpoint
     * replaces two. Being static, it reads no instance state.
     */
    private static void computeReducedLengthOverB(
            double epsilon, 
            double epsilonSquared, 
            double sigma12, 
            double sinSigma1, 
            double cosSigma1, 
            double dn1, 
            double sinSigma2, 
            double cosSigma2, 
            double dn2, 
            @Nonnull
            double[] m12OverB, 
            @Nonnull
            double[] aDifference) {
        // C1 coefficients
        double c10 = epsilon * (epsilonSquared * (-1.0 * epsilonSquared + 6.0) - 16.0) / 32.0;
        double c11 = epsilonSquared * (epsilonSquared * (-9.0 * epsilonSquared + 64.0) - 128.0) / 2048.0;
        double c12 = epsilon * (epsilonSquared * (9.0 * epsilonSquared - 16.0)) / 768.0;
        double c13 = epsilonSquared * (epsilonSquared * (3.0 * epsilonSquared - 5.0)) / 512.0;
        double c14 = epsilon * (epsilonSquared * (-7.0 * epsilonSquared)) / 1280.0;
        double c15 = epsilonSquared * (epsilonSquared * (-7.0 * epsilonSquared)) / 2048.0;

        // C2 coefficients
        double c20 = epsilon * (epsilonSquared * (1.0 * epsilonSquared + 2.0) + 16.0) / 32.0;
        double c21 = epsilonSquared * (epsilonSquared * (35.0 * epsilonSquared + 64.0) + 384.0) / 2048.0;
        double c22 = epsilon * (epsilonSquared * (15.0 * epsilonSquared + 80.0)) / 768.0;
        double c23 = epsilonSquared * (epsilonSquared * (7.0 * epsilonSquared + 35.0)) / 512.0;
        double c24 = epsilon * (epsilonSquared * (63.0 * epsilonSquared)) / 1280.0;
        double c25 = epsilonSquared * (epsilonSquared * (77.0 * epsilonSquared)) / 2048.0;

        double a1MinusOneTerm = a1MinusOne(epsilon, epsilonSquared);
        double a2MinusOneTerm = a2MinusOne(epsilon, epsilonSquared);
        aDifference[0] = a1MinusOneTerm - a2MinusOneTerm;

        double a1 = 1.0 + a1MinusOneTerm;
        double a2 = 1.0 + a2MinusOneTerm;

        // combined coefficients A1 * C1 - A2 * C2
        double b0 = a1 * c10 - a2 * c20;
        double b1 = a1 * c11 - a2 * c21;
        double b2 = a1 * c12 - a2 * c22;
        double b3 = a1 * c13 - a2 * c23;
        double b4 = a1 * c14 - a2 * c24;
        double b5 = a1 * c15 - a2 * c25;

        double twoCos2Sigma2 = 2.0 * (cosSigma2 - sinSigma2) * (cosSigma2 + sinSigma2);
        double atSigma2Term5 = b5;
        double atSigma2Term4 = b4 + twoCos2Sigma2 * atSigma2Term5;
        double atSigma2Term3 = b3 + twoCos2Sigma2 * atSigma2Term4 - atSigma2Term5;
        double atSigma2Term2 = b2 + twoCos2Sigma2 * atSigma2Term3 - atSigma2Term4;
        double sumAtSigma2 = 2.0 * sinSigma2 * cosSigma2 * (b0 + twoCos2Sigma2 * (b1 + twoCos2Sigma2 * atSigma2Term2 - atSigma2Term3) - atSigma2Term2);

        double twoCos2Sigma1 = 2.0 * (cosSigma1 - sinSigma1) * (cosSigma1 + sinSigma1);
        double atSigma1Term5 = b5;
        double atSigma1Term4 = b4 + twoCos2Sigma1 * atSigma1Term5;
        double atSigma1Term3 = b3 + twoCos2Sigma1 * atSigma1Term4 - atSigma1Term5;
        double atSigma1Term2 = b2 + twoCos2Sigma1 * atSigma1Term3 - atSigma1Term4;
        m12OverB[0] = dn2 * (cosSigma1 * sinSigma2) - dn1 * (sinSigma1 * cosSigma2)
                - cosSigma1 * cosSigma2 * (aDifference[0] * sigma12 + (sumAtSigma2 - 2.0 * sinSigma1 * cosSigma1 * (b0 + twoCos2Sigma1 * (b1 + twoCos2Sigma1 * atSigma1Term2 - atSigma1Term3) - atSigma1Term2)));
    }

    // Solves the astroid equation for the starting guess of nearly antipodal points
    private static double astroid(
            double x, 
            double y) {
        // Returns the nonnegative root k used to seed the nearly antipodal case from the scaled
        // offsets x and y. With y nonzero, the resolvent cubic is solved in Cardano's form when
        // the discriminant is nonnegative and in trigonometric form otherwise; u, v and w then
        // yield k while avoiding cancellation.
        double p = x * x;
        double q = y * y;
        double r = (p + q - 1.0) / 6.0;
        if (q != 0.0) {
            double s = p * q / 4.0;
            double r2 = r * r;
            double r3 = r * r2;
            double discriminant = s * (s + 2.0 * r3);
            double u;
            if (discriminant >= 0.0) {
                double t3 = s + r3;
                // The square root takes t3's sign, so the sum adds magnitudes instead of
                // cancelling.
                double t3Adjusted = t3 + (t3 < 0.0 ? -Math.sqrt(discriminant) : Math.sqrt(discriminant));
                // Math.pow returns NaN for a negative base with a fractional exponent, so the
                // magnitude is rooted and the sign restored.
                double cubeRoot = Math.pow(Math.abs(t3Adjusted), 1.0 / 3.0);
                double t = t3Adjusted < 0.0 ? -cubeRoot : cubeRoot;
                u = r + t + (t != 0.0 ? r2 / t : 0.0);
            } else {
                u = r * (1.0 + 2.0 * Math.cos(Math.atan2(Math.sqrt(-discriminant), -(s + r3)) / 3.0));
            }
            double v = Math.sqrt(u * u + q);
            // Two algebraically equal forms of u + v; when u is negative, q / (v - u) avoids
            // subtracting nearly equal numbers.
            double uv = u < 0.0 ? q / (v - u) : u + v;
            double w = (uv - q) / (2.0 * v);
            return uv / (Math.sqrt(uv + w * w) + w);
        }
        // With y = 0 the root depends only on r: r ≤ 0 (x² ≤ 1) gives 0, otherwise |x| - 1.
        // Examples: x = 0.5 gives 0; x = 2 gives r = 0.5 and k = 1.
        if (r <= 0.0) {
            return 0.0;
        }
        return x > 0.0 ? x - 1.0 : -x - 1.0;
    }

    /**
     * Produces a first guess for the start azimuth α1 and reports whether Newton iteration is
     * needed. It returns false only for a short line solved outright, with α2 and σ12 also set.
     * Otherwise it returns true and leaves sigma12 at -1. dnm is filled whenever the line counts
     * as short, and the caller uses it only on the false path.
     */
    private final boolean inverseStart(
            double lambda12, 
            double sinBeta1, 
            double cosBeta1, 
            double dn1, 
            double sinBeta2, 
            double cosBeta2, 
            double dn2, 
            @Nonnull
            double[] sinAlpha1, 
            @Nonnull
            double[] cosAlpha1, 
            @Nonnull
            double[] sinAlpha2, 
            @Nonnull
            double[] cosAlpha2, 
            @Nonnull
            double[] sigma12, 
            @Nonnull
            double[] dnm) {
        sinAlpha2[0] = 0.0;
        cosAlpha2[0] = 0.0;
        dnm[0] = 0.0;
        // sin(β2 - β1).
        double sinBeta12 = sinBeta2 * cosBeta1 - cosBeta2 * sinBeta1;
        // A line counts as short when cos(β2 - β1) ≥ 0, the sine of the reduced-latitude
        // difference is under 0.5, and cos β2 · λ12 is under 0.5.
        boolean shortline = cosBeta2 * cosBeta1 + sinBeta2 * sinBeta1 >= 0.0 && sinBeta12 < 0.5 && cosBeta2 * lambda12 < 0.5;
        double omega12;
        if (shortline) {
            double sinBetaSum = sinBeta1 + sinBeta2;
            double cosBetaSum = cosBeta1 + cosBeta2;
            double sinBetaSumSquared = sinBetaSum * sinBetaSum;
            // dn at the mean reduced latitude, using tan((β1 + β2)/2) = (sin β1 + sin β2)/(cos β1
            // + cos β2) to get its squared sine.
            dnm[0] = Math.sqrt(1.0 + m_secondEccentricitySquared * (sinBetaSumSquared / (sinBetaSumSquared + cosBetaSum * cosBetaSum)));
            // On a short line the longitude difference becomes a spherical one by dividing by (1 -
            // f) dnm; otherwise λ12 is used as is.
            omega12 = lambda12 / (m_oneMinusFlattening * dnm[0]);
        } else {
            omega12 = lambda12;
        }

        double somg12 = Math.sin(omega12);
        double comg12 = Math.cos(omega12);
        double sinBeta12a = sinBeta2 * cosBeta1 + cosBeta2 * sinBeta1;
        // Spherical-triangle azimuth. The two cos α1 forms agree because sin² ω / (1 + cos ω) = 1
        // - cos ω, and the branch on cos ω's sign keeps the division away from a near-zero
        // denominator.
        sinAlpha1[0] = cosBeta2 * somg12;
        cosAlpha1[0] = comg12 >= 0.0 ? sinBeta12 + cosBeta2 * sinBeta1 * somg12 * somg12 / (1.0 + comg12)
                : sinBeta12a - cosBeta2 * sinBeta1 * somg12 * somg12 / (1.0 - comg12);
        // The unnormalized (sin α1, cos α1) pair has length sin σ12, and csig12 is the spherical
        // cos σ12, so atan2 of the two gives σ12.
        double ssig12 = Math.sqrt(sinAlpha1[0] * sinAlpha1[0] + cosAlpha1[0] * cosAlpha1[0]);
        double csig12 = sinBeta1 * sinBeta2 + cosBeta1 * cosBeta2 * comg12;
        // short lines below this threshold are solved directly
        double shortLineTolerance = 0.1 * Math.sqrt(s_smallestNear1)
                / Math.sqrt(Math.max(0.001, Math.abs(m_flattening)) * Math.min(1.0, 1.0 - m_flattening / 2.0) / 2.0);

        // The tolerance grows as |f| shrinks, with |f| floored at 0.001; below it, the spherical
        // answer scaled by dnm is taken as final.
        if (shortline && ssig12 < shortLineTolerance) {
            // α2 from the same spherical triangle seen from the end, normalized to a unit pair.
            sinAlpha2[0] = cosBeta1 * somg12;
            cosAlpha2[0] = sinBeta12 - cosBeta1 * sinBeta2 * (comg12 >= 0.0 ? somg12 * somg12 / (1.0 + comg12) : 1.0 - comg12);
            double hypotenuse = Math.sqrt(sinAlpha2[0] * sinAlpha2[0] + cosAlpha2[0] * cosAlpha2[0]);
            sinAlpha2[0] /= hypotenuse;
            cosAlpha2[0] /= hypotenuse;
            sigma12[0] = Math.atan2(ssig12, csig12);
            return false;
        }

        // nearly antipodal points
        if (!(Math.abs(m_thirdFlattening) > 0.1) && !(csig12 >= 0.0)
                && !(ssig12 >= 6.0 * Math.abs(m_thirdFlattening) * Math.PI * cosBeta1 * cosBeta1)) {
            // Reached for a nearly antipodal pair on a body with |n| ≤ 0.1, when cos σ12 < 0 and
            // sin σ12 is below 6|n|π cos² β1. The start is then built from coordinates x and y
            // scaled about the antipode.
            double lamScale;
            double x;
            double y;
            // Oblate case: the longitude offset from π is scaled by lamScale = f cos β1 A3 π, and
            // the latitude offset by lamScale · cos β1.
            if (m_flattening >= 0.0) {
                double eps = epsilon(sinBeta1 * sinBeta1 * m_secondEccentricitySquared);
                lamScale = m_flattening * cosBeta1 * a3(m_thirdFlattening, eps) * Math.PI;
                double betScale = lamScale * cosBeta1;
                x = (lambda12 - Math.PI) / lamScale;
                y = sinBeta12a / betScale;
            } else {
                // Prolate case: the scale comes from the reduced length to the point antipodal in
                // latitude, evaluated with eps set to n.
                double beta12a = Math.atan2(sinBeta12a, cosBeta2 * cosBeta1 - sinBeta2 * sinBeta1);
                double[] m12OverB = new double[] { 0.0 };
                double[] aDifference = new double[] { 0.0 };
                computeReducedLengthOverB(m_thirdFlattening, m_thirdFlattening * m_thirdFlattening,
                        Math.PI + beta12a, sinBeta1, -cosBeta1, dn1, sinBeta2, cosBeta2, dn2, m12OverB, aDifference);
                x = -1.0 + m12OverB[0] / (cosBeta1 * cosBeta2 * aDifference[0] * Math.PI);
                // When x is not clearly below -1 the ratio is not used, and the fixed scale -f
                // cos² β1 π applies instead; both branches are divided by cos β1.
                lamScale = (x < -0.01 ? sinBeta12a / x : -m_flattening * cosBeta1 * cosBeta1 * Math.PI) / cosBeta1;
                y = (lambda12 - Math.PI) / lamScale;
            }
            // When y is not meaningfully negative and x is not far below -1, the azimuth is read
            // straight from x without solving the astroid.
            if (y > -s_200TimesSmallestNear1 && x > -1.0 - s_1000TimesSquareRootOfSmallestNear1) {
                if (m_flattening >= 0.0) {
                    // Oblate: sin α1 = min(1, -x), with a negative cos α1 completing the unit
                    // pair.
                    sinAlpha1[0] = Math.min(1.0, -x);
                    cosAlpha1[0] = -Math.sqrt(1.0 - sinAlpha1[0] * sinAlpha1[0]);
                } else {
                    cosAlpha1[0] = Math.max(x > -s_200TimesSmallestNear1 ? 0.0 : -1.0, x);
                    sinAlpha1[0] = Math.sqrt(1.0 - cosAlpha1[0] * cosAlpha1[0]);
                }
            } else {
                // Otherwise the astroid root k gives a spherical longitude offset omega12a, and α1
                // follows from the same triangle formula as above with cos ω replaced by -cos
                // omega12a.
                double k = astroid(x, y);
                double omega12a = lamScale * (m_flattening >= 0.0 ? -x * k / (1.0 + k) : -y * (1.0 + k) / k);
                double somg12a = Math.sin(omega12a);
                double comg12a = -Math.cos(omega12a);
                sinAlpha1[0] = cosBeta2 * somg12a;
                cosAlpha1[0] = sinBeta12a - cosBeta2 * sinBeta1 * somg12a * somg12a / (1.0 - comg12a);
            }
            // -1 marks σ12 as not yet known; the Newton loop overwrites it.
            sigma12[0] = -1.0;
            return true;
        }
        // A pair that is neither a resolved short line nor nearly antipodal keeps the spherical
        // guess from above and still goes to Newton iteration.
        sigma12[0] = -1.0;
        return true;
    }

    /**
     * eps = k² / (2(1 + sqrt(1 + k²)) + k²). This equals (sqrt(1 + k²) - 1)/(sqrt(1 + k²) + 1)
     * without subtracting near-equal values for small k². Example: k² = 3 gives 3/9 = 1/3, and k²
     * = 0 gives 0.
     */
    private static double epsilon(
            double ksquared) {
        double eps = ksquared / (2.0 * (1.0 + Math.sqrt(1.0 + ksquared)) + ksquared);
        return eps;
    }

    /**
     * Solves the direct problem in angles only. For a trial start azimuth α1 it returns the
     * longitude difference λ12 reached at the end's reduced latitude, and fills σ1, σ2, σ12, α2
     * and eps for the caller's distance step. With returnDerivative set, it also gives dλ12/dα1 =
     * (1 - f) (m12/b) / (cos α2 cos β2), the slope for Newton updates.
     */
    private final double changeInLongitude(
            double sinBeta1, 
            double cosBeta1, 
            double dn1, 
            double sinBeta2, 
            double cosBeta2, 
            double dn2, 
            double sinAlpha1, 
            double cosAlpha1, 
            @Nonnull
            double[] sinAlpha2, 
            @Nonnull
            double[] cosAlpha2, 
            @Nonnull
            double[] sigma12, 
            @Nonnull
            double[] sinSigma1, 
            @Nonnull
            double[] cosSigma1, 
            @Nonnull
            double[] sinSigma2, 
            @Nonnull
            double[] cosSigma2, 
            @Nonnull
            double[] eps, 
            boolean returnDerivative, 
            @Nonnull
            double[] dLambda12) {
        double[] sinAlpha0Out = new double[] { 0.0 };
        double[] cosAlpha0Out = new double[] { 0.0 };
        sineAndCosineOfEquatorialAzimuth(sinAlpha1, cosAlpha1, sinBeta1, cosBeta1, sinAlpha0Out, cosAlpha0Out);
        double cosAlpha0 = cosAlpha0Out[0];
        double sinAlpha0 = sinAlpha0Out[0];

        double[] sinOmega1Out = new double[] { 0.0 };
        double[] cosOmega1Out = new double[] { 0.0 };
        sineAndCosineOfSphericalLongitudeTimesSomeFactor(sinAlpha0, cosAlpha1, sinBeta1, cosBeta1, sinOmega1Out, cosOmega1Out);
        double cosOmega1 = cosOmega1Out[0];
        double sinOmega1 = sinOmega1Out[0];
        // σ1 from the unit pair (sin β1, cos ω1).
        sineAndCosineOfSphericalArcLength(sinBeta1, cosOmega1, sinSigma1, cosSigma1);

        // α2 has to be fixed before ω2, because cos ω2 uses cos α2.
        sineAndCosineOfFinalAzimuth(sinAlpha0, sinAlpha1, cosAlpha1, sinBeta1, cosBeta1, sinBeta2, cosBeta2, sinAlpha2, cosAlpha2);

        double[] sinOmega2Out = new double[] { 0.0 };
        double[] cosOmega2Out = new double[] { 0.0 };
        sineAndCosineOfSphericalLongitudeTimesSomeFactor(sinAlpha0, cosAlpha2[0], sinBeta2, cosBeta2, sinOmega2Out, cosOmega2Out);
        double cosOmega2 = cosOmega2Out[0];
        double sinOmega2 = sinOmega2Out[0];
        sineAndCosineOfSphericalArcLength(sinBeta2, cosOmega2, sinSigma2, cosSigma2);

        // σ12 by angle subtraction, with the sine clamped at zero so the arc never comes out
        // negative.
        sigma12[0] = Math.atan2(Math.max(cosSigma1[0] * sinSigma2[0] - sinSigma1[0] * cosSigma2[0], 0.0), cosSigma1[0] * cosSigma2[0] + sinSigma1[0] * sinSigma2[0]);
        eps[0] = epsilon(cosAlpha0 * cosAlpha0 * m_secondEccentricitySquared);
        double epsSquared = eps[0] * eps[0];
        if (returnDerivative) {
            if (cosAlpha2[0] == 0.0) {
                // cos α2 = 0 would make the general slope divide by zero, so this case uses -2 (1
                // - f) dn1 / sin β1 instead.
                dLambda12[0] = -2.0 * m_oneMinusFlattening * dn1 / sinBeta1;
            } else {
                double[] aDifference = new double[] { 0.0 };
                computeReducedLengthOverB(eps[0], epsSquared, sigma12[0], sinSigma1[0], cosSigma1[0], dn1, sinSigma2[0], cosSigma2[0], dn2, dLambda12, aDifference);
                dLambda12[0] *= m_oneMinusFlattening / (cosAlpha2[0] * cosBeta2);
            }
        } else {
            dLambda12[0] = 0.0;
        }

        // ω12 by angle subtraction, clamped the same way as σ12.
        double omega12 = Math.atan2(Math.max(sinOmega2 * cosOmega1 - cosOmega2 * sinOmega1, 0.0), cosOmega2 * cosOmega1 + sinOmega2 * sinOmega1);

        // C3 coefficients
        double n = m_thirdFlattening;
        double e = eps[0];
        double epsFourth = epsSquared * epsSquared;
        // C3 coefficients for this trial's eps, which generally differs from the eps cached for
        // the instance.
        double c30 = e * (e * (e * (e * (3.0 * e / 128.0 + (2.0 * n + 5.0) / 128.0) + (n * (-n + 3.0) + 3.0) / 64.0)
                + (-n * n + 1.0) / 8.0) + (-1.0 * n + 1.0) / 4.0);
        double c31 = epsSquared * (e * (e * (5.0 * e / 256.0 + (n + 3.0) / 128.0) + (n * (-3.0 * n - 2.0) + 3.0) / 64.0)
                + (n * (n - 3.0) + 2.0) / 32.0);
        double c32 = e * epsSquared * (e * (7.0 * e / 512.0 + (-10.0 * n + 9.0) / 384.0) + (n * (5.0 * n - 9.0) + 5.0) / 192.0);
        double c33 = epsFourth * (7.0 * e + (-14.0 * n + 7.0)) / 512.0;
        double c34 = epsFourth * 21.0 * e / 2560.0;

        // C3 series at sigma2 minus C3 series at sigma1
        double twoCos2Sigma2 = 2.0 * (cosSigma2[0] - sinSigma2[0]) * (cosSigma2[0] + sinSigma2[0]);
        double atSigma2Term4 = c34;
        double atSigma2Term3 = c33 + twoCos2Sigma2 * atSigma2Term4;
        double atSigma2Term2 = c32 + twoCos2Sigma2 * atSigma2Term3 - atSigma2Term4;
        double c3AtSigma2 = 2.0 * sinSigma2[0] * cosSigma2[0] * (c30 + twoCos2Sigma2 * (c31 + twoCos2Sigma2 * atSigma2Term2 - atSigma2Term3) - atSigma2Term2);

        double twoCos2Sigma1 = 2.0 * (cosSigma1[0] - sinSigma1[0]) * (cosSigma1[0] + sinSigma1[0]);
        double atSigma1Term4 = c34;
        double atSigma1Term3 = c33 + twoCos2Sigma1 * atSigma1Term4;
        double atSigma1Term2 = c32 + twoCos2Sigma1 * atSigma1Term3 - atSigma1Term4;
        double c3Difference = c3AtSigma2 - 2.0 * sinSigma1[0] * cosSigma1[0] * (c30 + twoCos2Sigma1 * (c31 + twoCos2Sigma1 * atSigma1Term2 - atSigma1Term3) - atSigma1Term2);

        // The caller compares this λ12 with the target longitude difference.
        return omega12 - m_flattening * sinAlpha0 * a3(m_thirdFlattening, eps[0]) * (sigma12[0] + c3Difference);
    }

    /**
     * Applies tan β = (1 - f) tan φ and returns β as a unit sine/cosine pair, so no tangent is
     * formed. Example: f = 0.5 and φ = 45 degrees give (0.354, 0.707), which normalizes to (0.447,
     * 0.894) with tan β = 0.5.
     */
    private static void sineAndCosineOfReducedLatitude(
            double phi, 
            double oneMinusFlattening, 
            @Nonnull
            double[] sinBeta, 
            @Nonnull
            double[] cosBeta) {
        double sinPhi = Math.sin(phi);
        double cosPhi = Math.cos(phi);
        double sinBetaMag = oneMinusFlattening * sinPhi;
        double hypotenuse = Math.sqrt(sinBetaMag * sinBetaMag + cosPhi * cosPhi);
        sinBeta[0] = sinBetaMag / hypotenuse;
        cosBeta[0] = cosPhi / hypotenuse;
    }

    /**
     * sin α2 comes from Clairaut's relation sin α0 / cos β2, except that equal cos β values reuse
     * sin α1 exactly. cos α2 = sqrt(cos² α1 cos² β1 + cos² β2 - cos² β1) / cos β2 and is never
     * negative. The difference of squares is formed from cosines or from sines as the test cos β1
     * < -sin β1 selects, and equal-magnitude latitudes with the start at or south of the equator
     * return |cos α1| directly.
     */
    private static void sineAndCosineOfFinalAzimuth(
            double sinAlpha0, 
            double sinAlpha1, 
            double cosAlpha1, 
            double sinBeta1, 
            double cosBeta1, 
            double sinBeta2, 
            double cosBeta2, 
            @Nonnull
            double[] sinAlpha2, 
            @Nonnull
            double[] cosAlpha2) {
        sinAlpha2[0] = cosBeta2 != cosBeta1 ? sinAlpha0 / cosBeta2 : sinAlpha1;
        double value = cosAlpha1 * cosBeta1;
        cosAlpha2[0] = cosBeta2 == cosBeta1 && Math.abs(sinBeta2) == -sinBeta1 ? Math.abs(cosAlpha1)
                : Math.sqrt(value * value + (cosBeta1 < -sinBeta1 ? (cosBeta2 - cosBeta1) * (cosBeta2 + cosBeta1) : (sinBeta1 - sinBeta2) * (sinBeta1 + sinBeta2))) / cosBeta2;
    }

    /**
     * sin α0 = sin α cos β, constant along the geodesic, and cos α0 = hypot(cos α, sin α sin β) ≥
     * 0. Example: heading east on the equator (α = π/2, β = 0) gives sin α0 = 1 and cos α0 = 0,
     * the equator itself.
     */
    private static void sineAndCosineOfEquatorialAzimuth(
            double sinAzimuth, 
            double cosAzimuth, 
            double sinBeta, 
            double cosBeta, 
            @Nonnull
            double[] sinEquatorialAzimuth, 
            @Nonnull
            double[] cosEquatorialAzimuth) {
        sinEquatorialAzimuth[0] = sinAzimuth * cosBeta;
        double value = sinAzimuth * sinBeta;
        cosEquatorialAzimuth[0] = Math.sqrt(cosAzimuth * cosAzimuth + value * value);
    }

    /**
     * sin ω = sin α0 sin β and cos ω = cos α cos β. A start on the equator heading due east or
     * west would make both zero; cos ω is set to 1 so the arc-length normalization that follows
     * does not compute 0/0.
     */
    private static void sineAndCosineOfSphericalLongitudeTimesSomeFactor(
            double sinEquatorialAzimuth, 
            double cosAzimuth, 
            double sinBeta, 
            double cosBeta, 
            @Nonnull
            double[] sinOmega, 
            @Nonnull
            double[] cosOmega) {
        sinOmega[0] = sinEquatorialAzimuth * sinBeta;
        cosOmega[0] = sinBeta == 0.0 && cosAzimuth == 0.0 ? 1.0 : cosAzimuth * cosBeta;
    }

    /**
     * σ = atan2(sin β, cos ω) as a unit pair; if both inputs were zero the division would give
     * NaN, which the cos ω special case above prevents.
     */
    private static void sineAndCosineOfSphericalArcLength(
            double sinBetaMag, 
            double cosOmegaMag, 
            @Nonnull
            double[] sinSigma1, 
            @Nonnull
            double[] cosSigma1) {
        double hypotenuse = Math.sqrt(sinBetaMag * sinBetaMag + cosOmegaMag * cosOmegaMag);
        sinSigma1[0] = (sinBetaMag) / hypotenuse;
        cosSigma1[0] = (cosOmegaMag) / hypotenuse;
    }

    /**
     * Reduces the pair to a canonical case by symmetry and records the flips to undo later. λ12 is
     * made nonnegative (lonSwap), the latitudes are swapped so that |lat1| ≥ |lat2| (flipForPoles,
     * which also reverses lonSwap), and both are negated so lat1 ≤ 0 (flipNorth). Example: lat1 =
     * 30°, lat2 = -60°, Δlon = -10° gives λ12 = 10°, lat1 = -60°, lat2 = 30°, lonSwap = 1,
     * flipForPoles = -1, flipNorth = 1.
     */
    private final double canonicalFormulation(
            @Nonnull
            double[] latitude1, 
            @Nonnull
            double[] latitude2, 
            @Nonnull
            int[] lonSwap, 
            @Nonnull
            int[] flipForPoles, 
            @Nonnull
            int[] flipNorth) {
        // Wrapping into -pi..pi takes the longitude difference the shorter way around.
        double lam12x = Trig.negativePiToPi(m_final.getLongitude() - m_initial.getLongitude());
        lonSwap[0] = lam12x >= 0 ? 1 : -1;
        lam12x *= lonSwap[0];
        flipForPoles[0] = Math.abs(latitude1[0]) >= Math.abs(latitude2[0]) ? 1 : -1;
        if (flipForPoles[0] < 0) {
            // Swap the latitudes
            lonSwap[0] *= -1;
            double temp = latitude1[0];
            latitude1[0] = latitude2[0];
            latitude2[0] = temp;
        }
        // A latitude of exactly zero gets -1, which leaves zero unchanged when multiplied.
        flipNorth[0] = latitude1[0] < 0 ? 1 : -1;
        latitude1[0] *= flipNorth[0];
        latitude2[0] *= flipNorth[0];
        return lam12x;
    }

    /**
     * A pole has no defined longitude, so a polar endpoint takes the other endpoint's longitude,
     * and the inverse solution then sees λ12 = 0 and solves along a meridian. When both endpoints
     * are at poles, the final copies the initial longitude. The pole tests use exact equality with
     * ±π/2.
     */
    private final void accountForLongitudeAmbiguityAtPoles(
            @Nonnull
            Cartographic start, 
            @Nonnull
            Cartographic end) {
        m_initialIsAtPole = Math.abs(start.getLatitude()) == Math.PI / 2.0;
        m_finalIsAtPole = Math.abs(end.getLatitude()) == Math.PI / 2.0;

        double initialLon = start.getLongitude();
        double initalLat = start.getLatitude();
        double finalLon = end.getLongitude();
        double finalLat = end.getLatitude();

        if (m_initialIsAtPole && m_finalIsAtPole) { // both poles
            finalLon = start.getLongitude();
        } else if (m_initialIsAtPole) {
            initialLon = end.getLongitude();
        } else if (m_finalIsAtPole) {
            finalLon = start.getLongitude();
        }

        m_initial = new Cartographic(initialLon, initalLat, 0.0);
        m_final = new Cartographic(finalLon, finalLat, 0.0);
    }

    // Solves the inverse geodesic problem between the initial and final points
    private final double karneyInverseFormula() {
        // Solves for the distance and both headings between m_initial and m_final. It reduces the
        // pair to the canonical case and tries the meridian and equator closed forms. Otherwise it
        // takes a start from inverseStart, refines α1 by Newton steps with a bisection fallback,
        // and finally undoes the symmetry flips. It writes m_initialHeading and m_finalHeading and
        // returns the distance.
        double phi1 = m_initial.getLatitude();
        double phi2 = m_final.getLatitude();

        double[] phi1Mag = new double[] { phi1 };
        double[] phi2Mag = new double[] { phi2 };
        int[] lonSwapMag = new int[] { 0 };
        int[] flipForPolesMag = new int[] { 0 };
        int[] flipNorthMag = new int[] { 0 };
        // After this call lat1 ≤ 0, |lat1| ≥ |lat2| and λ12 lies in 0..π; the three flags undo
        // these changes at the end.
        double lam12 = canonicalFormulation(phi1Mag, phi2Mag, lonSwapMag, flipForPolesMag, flipNorthMag);

        int flipNorth = flipNorthMag[0];
        int flipForPoles = flipForPolesMag[0];
        int lonSwap = lonSwapMag[0];
        phi2 = phi2Mag[0];
        phi1 = phi1Mag[0];

        double[] sinBetaOut1 = new double[] { 0.0 };
        double[] cosBetaOut1 = new double[] { 0.0 };
        sineAndCosineOfReducedLatitude(phi1, m_oneMinusFlattening, sinBetaOut1, cosBetaOut1);
        double cosBeta1 = cosBetaOut1[0];
        double sinBeta1 = sinBetaOut1[0];

        double[] sinBetaOut2 = new double[] { 0.0 };
        double[] cosBetaOut2 = new double[] { 0.0 };
        sineAndCosineOfReducedLatitude(phi2, m_oneMinusFlattening, sinBetaOut2, cosBetaOut2);
        double cosBeta2 = cosBetaOut2[0];
        double sinBeta2 = sinBetaOut2[0];

        // treat latitudes of equal magnitude consistently
        if (cosBeta1 < -sinBeta1) {
            // Latitudes of equal magnitude are made exactly equal, or exactly opposite, in reduced
            // form, so the equality tests in sineAndCosineOfFinalAzimuth match them.
            if (cosBeta2 == cosBeta1) {
                sinBeta2 = sinBeta2 < 0.0 ? sinBeta1 : -sinBeta1;
            }
        } else if (Math.abs(sinBeta2) == -sinBeta1) {
            cosBeta2 = cosBeta1;
        }

        // dn = sqrt(1 + e'² sin² β) at each end, used by the reduced-length terms.
        double dn1 = Math.sqrt(1.0 + m_secondEccentricitySquared * sinBeta1 * sinBeta1);
        double dn2 = Math.sqrt(1.0 + m_secondEccentricitySquared * sinBeta2 * sinBeta2);

        double sinLam12 = Math.sin(lam12);
        double cosLam12 = Math.cos(lam12);

        double sinAlpha1 = 0.0, cosAlpha1 = 0.0, sinAlpha2 = 0.0, cosAlpha2 = 0.0;
        // A start at the south pole, or a longitude difference of exactly 0 or π, puts both points
        // in one meridian plane.
        boolean meridian = phi1 == -Math.PI / 2.0 || lam12 == 0.0 || Math.abs(lam12) == Math.PI;
        double s12;
        if (meridian) { // The geodesic is a meridian
            // α1 is set from λ12, so λ12 = 0 heads north and λ12 = π heads south over the pole; α2
            // is taken as 0.
            cosAlpha1 = cosLam12;
            sinAlpha1 = sinLam12;
            cosAlpha2 = 1.0;
            sinAlpha2 = 0.0;
            double sinSigma1 = sinBeta1;
            double cosSigma1 = cosAlpha1 * cosBeta1;
            double sinSigma2 = sinBeta2;
            double cosSigma2 = cosAlpha2 * cosBeta2;
            // σ1 and σ2 come from the unnormalized (sin β, cos α cos β) pairs, and σ12 is clamped
            // to be nonnegative.
            double sigma12 = Math.atan2(Math.max(sinSigma2 * cosSigma1 - cosSigma2 * sinSigma1, 0.0), cosSigma2 * cosSigma1 + sinSigma2 * sinSigma1);
            double[] sOut = new double[] { 0.0 };
            double[] m12Out = new double[] { 0.0 };
            double[] aDifferenceOut = new double[] { 0.0 };
            // Along a meridian cos α0 = 1, so eps is eps(e'²), which equals the third flattening
            // n, and n is passed directly.
            computeDistance(m_thirdFlattening, m_thirdFlattening * m_thirdFlattening, sigma12, sinSigma1, cosSigma1, dn1, sinSigma2,
                    cosSigma2, dn2, sOut, m12Out, aDifferenceOut);
            double m12 = m12Out[0];
            s12 = sOut[0];
            // the meridian is not the shortest path
            if (!(sigma12 < 1.0) && !(m12 >= 0.0)) {
                // A meridian arc of at least 1 radian with a negative reduced length has passed a
                // conjugate point, so a shorter path off the meridian exists and the general
                // solver takes over.
                meridian = false;
            } else if (sigma12 < 3.0 * s_tiny) {
                s12 = 0.0;
            }
        } else {
            s12 = 0.0;
        }

        // With lat1 = 0 (and so lat2 = 0 by the canonical ordering), the equator is the geodesic
        // on a prolate or spherical body, or on an oblate one when λ12 ≤ (1 - f)π; beyond that,
        // the shortest path leaves the equator.
        if (!meridian && sinBeta1 == 0.0 && (m_flattening <= 0.0 || lam12 <= Math.PI - m_flattening * Math.PI)) {
            // The geodesic runs along the equator
            cosAlpha2 = 0.0;
            cosAlpha1 = cosAlpha2;
            sinAlpha2 = 1.0;
            sinAlpha1 = sinAlpha2;
            // Equatorial distance is a λ12; for example, λ12 = π/2 on a sphere of radius a gives
            // πa/2.
            s12 = m_equatorialRadius * lam12;
        } else if (!meridian) {
            double[] sinAlpha1Out = new double[] { 0.0 };
            double[] cosAlpha1Out = new double[] { 0.0 };
            double[] sinAlpha2Out = new double[] { 0.0 };
            double[] cosAlpha2Out = new double[] { 0.0 };
            double[] sigma12Out = new double[] { 0.0 };
            double[] dnmOut = new double[] { 0.0 };
            // newton is false only when inverseStart has already solved a short line.
            boolean newton = inverseStart(lam12, sinBeta1, cosBeta1, dn1, sinBeta2, cosBeta2, dn2, sinAlpha1Out, cosAlpha1Out,
                    sinAlpha2Out, cosAlpha2Out, sigma12Out, dnmOut);
            double dnm = dnmOut[0];
            double sigma12 = sigma12Out[0];
            cosAlpha2 = cosAlpha2Out[0];
            sinAlpha2 = sinAlpha2Out[0];
            double cosAlpha1Start = cosAlpha1Out[0];
            double sinAlpha1Start = sinAlpha1Out[0];
            // The start guess is normalized to a unit pair; a nonpositive sine falls back to α1 =
            // π/2.
            if (!(sinAlpha1Start <= 0.0)) {
                double hypotenuse = Math.sqrt(sinAlpha1Start * sinAlpha1Start + cosAlpha1Start * cosAlpha1Start);
                sinAlpha1 = sinAlpha1Start / hypotenuse;
                cosAlpha1 = cosAlpha1Start / hypotenuse;
            } else {
                sinAlpha1 = 1.0;
                cosAlpha1 = 0.0;
            }

            if (newton) {
                double sinSigma1 = 0.0, cosSigma1 = 0.0, sinSigma2 = 0.0, cosSigma2 = 0.0, eps = 0.0;
                // bracket of the initial azimuth used for bisection
                double sinAlpha1a = s_tiny;
                // The bracket starts as the whole range from north (cos 1) to south (cos -1), with
                // sines of s_tiny so that the cot α1 comparisons below stay finite.
                double cosAlpha1a = 1.0;
                double sinAlpha1b = s_tiny;
                double cosAlpha1b = -1.0;
                boolean tripN = false;
                boolean tripB = false;
                // At most 45 passes; Newton steps are allowed only in the first 20, where the
                // derivative is computed, and later passes bisect.
                for (int i = 0; i < 45; i++) {
                    boolean returnDerivative = i < 20;
                    double[] sinAlpha2Iteration = new double[] { 0.0 };
                    double[] cosAlpha2Iteration = new double[] { 0.0 };
                    double[] sigma12Iteration = new double[] { 0.0 };
                    double[] sinSigma1Iteration = new double[] { 0.0 };
                    double[] cosSigma1Iteration = new double[] { 0.0 };
                    double[] sinSigma2Iteration = new double[] { 0.0 };
                    double[] cosSigma2Iteration = new double[] { 0.0 };
                    double[] epsIteration = new double[] { 0.0 };
                    double[] dLambdaIteration = new double[] { 0.0 };
                    double lambda = changeInLongitude(sinBeta1, cosBeta1, dn1, sinBeta2, cosBeta2, dn2, sinAlpha1, cosAlpha1,
                            sinAlpha2Iteration, cosAlpha2Iteration, sigma12Iteration, sinSigma1Iteration, cosSigma1Iteration,
                            sinSigma2Iteration, cosSigma2Iteration, epsIteration, returnDerivative, dLambdaIteration);
                    double dLambda = dLambdaIteration[0];
                    eps = epsIteration[0];
                    cosSigma2 = cosSigma2Iteration[0];
                    sinSigma2 = sinSigma2Iteration[0];
                    cosSigma1 = cosSigma1Iteration[0];
                    sinSigma1 = sinSigma1Iteration[0];
                    sigma12 = sigma12Iteration[0];
                    cosAlpha2 = cosAlpha2Iteration[0];
                    sinAlpha2 = sinAlpha2Iteration[0];
                    // The trial λ12 minus the target; its sign decides which end of the bracket
                    // the trial replaces.
                    double lambdaError = lambda - lam12;
                    // Stop when the error is under 2 × s_smallestNear1 (8 × right after a
                    // near-converged Newton step), or when bisection has collapsed the bracket.
                    if (tripB || !(Math.abs(lambdaError) >= (tripN ? 8 : 2) * s_smallestNear1)) {
                        break;
                    }
                    // The trial α1 tightens the bracket when its cot α1 lies inside the current
                    // end; once i exceeds 20 the comparison is skipped and the trial always
                    // replaces the matching end.
                    if (lambdaError > 0.0 && (i > 20 || cosAlpha1 / sinAlpha1 > cosAlpha1b / sinAlpha1b)) {
                        sinAlpha1b = sinAlpha1;
                        cosAlpha1b = cosAlpha1;
                    } else if (lambdaError < 0.0 && (i > 20 || cosAlpha1 / sinAlpha1 < cosAlpha1a / sinAlpha1a)) {
                        sinAlpha1a = sinAlpha1;
                        cosAlpha1a = cosAlpha1;
                    }
                    // Newton needs a positive slope; a step that would make sin α1 nonpositive, or
                    // turn by π or more, falls through to bisection.
                    if (returnDerivative && dLambda > 0.0) {
                        // Newton step
                        double dAlpha1 = -lambdaError / dLambda;
                        double sinDAlpha1 = Math.sin(dAlpha1);
                        double cosDAlpha1 = Math.cos(dAlpha1);
                        double newSinAlpha1 = sinAlpha1 * cosDAlpha1 + cosAlpha1 * sinDAlpha1;
                        if (newSinAlpha1 > 0.0 && Math.abs(dAlpha1) < Math.PI) {
                            double newCosAlpha1 = cosAlpha1 * cosDAlpha1 - sinAlpha1 * sinDAlpha1;
                            double newtonHypotenuse = Math.sqrt(newSinAlpha1 * newSinAlpha1 + newCosAlpha1 * newCosAlpha1);
                            sinAlpha1 = newSinAlpha1 / newtonHypotenuse;
                            cosAlpha1 = newCosAlpha1 / newtonHypotenuse;
                            // tripN records that the error was already within 16 ×
                            // s_smallestNear1, which loosens the next stop test to 8 ×.
                            tripN = Math.abs(lambdaError) <= 16.0 * s_smallestNear1;
                            continue;
                        }
                    }
                    // Bisection step
                    double midSinAlpha1 = (sinAlpha1a + sinAlpha1b) / 2.0;
                    double midCosAlpha1 = (cosAlpha1a + cosAlpha1b) / 2.0;
                    double bisectionHypotenuse = Math.sqrt(midSinAlpha1 * midSinAlpha1 + midCosAlpha1 * midCosAlpha1);
                    sinAlpha1 = midSinAlpha1 / bisectionHypotenuse;
                    cosAlpha1 = midCosAlpha1 / bisectionHypotenuse;
                    tripN = false;
                    // Bisection on the unit circle averages the bracket ends and renormalizes;
                    // tripB ends the loop once α1 is within s_smallestNear1^1.5 of an end,
                    // measured by a sine-plus-cosine difference.
                    double bisectionTolerance = s_smallestNear1 * Math.sqrt(s_smallestNear1);
                    tripB = Math.abs(sinAlpha1a - sinAlpha1) + (cosAlpha1a - cosAlpha1) < bisectionTolerance
                            || Math.abs(sinAlpha1 - sinAlpha1b) + (cosAlpha1 - cosAlpha1b) < bisectionTolerance;
                }
                double[] sOut = new double[] { 0.0 };
                double[] m12Out = new double[] { 0.0 };
                double[] aDifferenceOut = new double[] { 0.0 };
                // Distance from the last trial's σ values and eps; if the loop used up its passes,
                // the latest trial is still used.
                computeDistance(eps, eps * eps, sigma12, sinSigma1, cosSigma1, dn1, sinSigma2, cosSigma2, dn2, sOut, m12Out, aDifferenceOut);
                s12 = sOut[0];
            } else {
                // Short line: the spherical arc scaled by b and by the mean dn.
                s12 = sigma12 * m_polarRadius * dnm;
            }
        }

        // Undoing the latitude swap exchanges the roles of the start and end azimuths.
        if (flipForPoles < 0) {
            double temp = sinAlpha1;
            sinAlpha1 = sinAlpha2;
            sinAlpha2 = temp;
            temp = cosAlpha1;
            cosAlpha1 = cosAlpha2;
            cosAlpha2 = temp;
        }
        // Sign factors return the headings to the caller's orientation: lonSwap undoes the
        // longitude sign, flipNorth the hemisphere, and flipForPoles the endpoint swap.
        double sinInitialHeading = sinAlpha1 * (flipForPoles * lonSwap);
        double cosInitialHeading = cosAlpha1 * (flipForPoles * flipNorth);
        double sinFinalHeading = sinAlpha2 * (flipForPoles * lonSwap);
        double cosFinalHeading = cosAlpha2 * (flipForPoles * flipNorth);

        // Both headings come out in -π..π.
        m_initialHeading = Math.atan2(sinInitialHeading, cosInitialHeading);
        m_finalHeading = Math.atan2(sinFinalHeading, cosFinalHeading);

        return s12;
    }

    /**
     * Start point with zero height; for a polar start, its longitude has already been replaced by
     * one of the pole handlers.
     */
    @Nonnull
    private Cartographic m_initial = new Cartographic();
    /**
     * Radians; set by the inverse solution or by the pole handler, and read by
     * initializeGeodesicConstants.
     */
    private double m_initialHeading;
    private boolean m_initialIsAtPole;
    @Nonnull
    private Cartographic m_final = new Cartographic();
    private double m_finalHeading;
    private boolean m_finalIsAtPole;
    /**
     * Stored as given by the heading-and-distance constructor, and computed by the inverse
     * solution in the two-point constructor.
     */
    private double m_distance;

    // Ellipsoid constants
    private Ellipsoid m_ellipsoid;
    /**
     * a: the semimajor axis, except for a prolate spheroid, whose equator uses the semiminor axis.
     */
    private double m_equatorialRadius;
    /**
     * b: the radius that turns normalized arc lengths into distances in both the direct and the
     * inverse solutions.
     */
    private double m_polarRadius;
    private double m_flattening; // (m_equatorialRadius - m_polarRadius)/m_equatorialRadius = 1 - m_polarRadius/m_equatorialRadius
    private double m_oneMinusFlattening; //1 - m_flattening
    private double m_eccentricitySquared; // ellipsoid eccentricity (squared) 
    private double m_thirdFlattening; // (m_equatorialRadius - m_polarRadius)/(m_equatorialRadius + m_polarRadius)
    private double m_secondEccentricitySquared; // ellipsoid second eccentricity (squared) e2/(1-e2) = (1-f)^-2 - 1

    // Karney geodesic constants
    private static double s_tiny = Math.sqrt(Double.MIN_VALUE);
    /**
     * Unit-scale tolerance for the Newton stop tests and the short-line threshold; the two derived
     * values below bound the direct-from-x case in inverseStart.
     */
    private static double s_smallestNear1 = 2.220446049250313E-16;
    private static double s_200TimesSmallestNear1 = 200.0 * s_smallestNear1;
    private static double s_1000TimesSquareRootOfSmallestNear1 = 1000.0 * Math.sqrt(s_smallestNear1);
    /**
     * Wrapped to -pi..pi; the private heading method measures point longitudes from it.
     */
    private double m_longitudeAtEquatorCrossing;
    private double m_deltaLongitudeAtLatitudeExtremum;
    /**
     * sin α0, constant along the geodesic; ±1 means the equator and 0 a meridian, cases the
     * private heading method handles separately.
     */
    private double m_sineEquatorialAzimuth;
    private double m_cosineEquatorialAzimuth;
    private double m_sineInitialSphericalArcLength;
    private double m_cosineInitialSphericalArcLength;
    private double m_sineInitialSphericalLongitudeTimesSomeFactor;
    private double m_cosineInitialSphericalLongitudeTimesSomeFactor;
    /**
     * k² = e'² cos² α0; it also appears in the Newton refinement inside karneyDirectFormula.
     */
    private double m_kSquared;
    /**
     * τ1 = σ1 + B11, the start on the normalized-distance scale.
     */
    private double m_sineInitialNormalizedArcLength;
    private double m_cosineInitialNormalizedArcLength;
    private double m_a1MinusOne;
    private double m_a3;
    /**
     * B11 and B31, the C1 and C3 series at σ1, subtracted so that series differences are measured
     * from the start.
     */
    private double m_initialC1SummationTerms;
    private double m_initialC3SummationTerms;
    //Arc Series constants   
    private double m_c10, m_c11, m_c12, m_c13, m_c14, m_c15;
    /**
     * Coefficients for the cached eps: m_c1x are set by initializeC1, m_c1Primex by
     * initializeC1Prime and m_c3x by initializeC3.
     */
    private double m_c1Prime0, m_c1Prime1, m_c1Prime2, m_c1Prime3, m_c1Prime4, m_c1Prime5;
    private double m_c30, m_c31, m_c32, m_c33, m_c34;
}
