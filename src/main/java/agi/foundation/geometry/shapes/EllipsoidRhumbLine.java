package agi.foundation.geometry.shapes;

import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.Trig;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.CartographicExtent;
import agi.foundation.coordinates.OrthonormalBasis;
import agi.foundation.coordinates.UnitCartesian;

import javax.annotation.Nonnull;

/**
 * Represents a rhumb line between a start and end point or a rhumb line from a
 * start point given a heading and distance.
 */
public class EllipsoidRhumbLine extends EllipsoidSurfaceCurve {
    /**
     * Returns the constant heading, measured from north toward east, that joins the two points.
     * atan2(east, north) gives 0 for due north and pi/2 for due east. Example: on a sphere, from
     * (lat 0, lon 0) to (lat 0, lon 0.1) the sigma difference is 0, so the heading is atan2(0.1,
     * 0) = pi/2.
     */
    private double calculateHeading(double lat1, double lon1, double lat2, double lon2, double e) {
        double theta1 = calculateSigma(lat1, e);
        double theta2 = calculateSigma(lat2, e);

        // The longitude difference is wrapped to [-pi, pi], so the line always goes the shorter
        // way around in longitude, crossing the antimeridian when that is shorter.
        return Math.atan2(Trig.negativePiToPi(lon2 - lon1), theta2 - theta1);
    }

    /**
     * Reads m_heading rather than taking the heading as an argument, so m_heading must be set
     * before this is called.
     */
    private double calculateArcLength(double lat1, double lon1, double lat2, double lon2, double a, double e) {
        double distance;
        double h = m_heading;

        // Within about 1.05e-8 rad of due east or west, cos(h) is below about 1.05e-8. Dividing
        // the meridian-arc difference by it would blow up, so the length along the parallel is
        // used instead.
        if (Math.abs(Math.PI / 2.0 - Math.abs(h)) > Trig.AngleEpsilon) {
            // Not on a horizontal line.
            double s1 = calculateM(lat1, a, e);
            double s2 = calculateM(lat2, a, e);
            // The meridian arc covered, divided by cos(h), gives the length along the loxodrome.
            // Heading north or south gives cos(h) = 1.
            distance = (s2 - s1) / Math.cos(h);
        } else {
            switch (m_ellipsoidType) {
                case OBLATE_SPHEROID: {
                    double sinLat = Math.sin(lat1);
                    // On an east-west line the latitude is constant. The length is the radius of
                    // the parallel times the wrapped longitude change. Example on a sphere: a =
                    // 6378137, lat 0, dlon 0.1 gives 637813.7.
                    distance = a * Math.cos(lat1) * Trig.negativePiToPi(lon2 - lon1)
                            / Math.sqrt(1.0 - e * e * sinLat * sinLat);
                    break;
                }

                case PROLATE_SPHEROID: {
                    double cosLat = Math.cos(lat1);
                    double e2 = e * e;
                    distance = a * Math.sqrt(1.0 - e2) * cosLat * Trig.negativePiToPi(lon2 - lon1)
                            / Math.sqrt((e2 * cosLat * cosLat - 1.0) / (e2 - 1.0));
                    break;
                }

                default:
                    // Spherical case.
                    distance = a * Math.cos(lat1) * Trig.negativePiToPi(lon2 - lon1);
                    break;
            }
        }

        // The longitude difference may be negative, so only the magnitude is returned. The
        // end-point constructor therefore always stores a nonnegative distance.
        return Math.abs(distance);
    }

    /**
     * Solves for the point reached after travelling d along heading h from (lat, lon). The result
     * goes into latitude[0] and longitude[0]. d is neither clamped nor checked for sign, so
     * negative or overlong distances extrapolate past the ends.
     */
    private void calculateLatLon(double lat, double lon, double a, double e,
                                 double h, double d,
                                 @Nonnull double[] latitude, @Nonnull double[] longitude) {
        if (Math.abs(Math.PI / 2.0 - Math.abs(h)) > Trig.AngleEpsilon) {
            // Not on a horizontal line.
            double s = calculateM(lat, a, e);

            // The meridian arc grows by d cos(h), and calculateInverseM turns that arc back into a
            // latitude. This only works while calculateM and calculateInverseM stay inverses of
            // each other.
            latitude[0] = calculateInverseM(s + d * Math.cos(h), a, e);
            double t1 = calculateSigma(lat, e);
            double t2 = calculateSigma(latitude[0], e);
            // Longitude changes by tan(h) times the change in sigma, then it is rewrapped to [-pi,
            // pi].
            longitude[0] = Trig.negativePiToPi(lon + Math.tan(h) * (t2 - t1));
        } else {
            // On a horizontal line.
            latitude[0] = lat;

            // Radius of the parallel circle at this latitude, by ellipsoid type.
            double meridian = a * Math.cos(lat);
            switch (m_ellipsoidType) {
                case OBLATE_SPHEROID: {
                    double sinLat = Math.sin(lat);
                    meridian = a * Math.cos(lat) / Math.sqrt(1.0 - e * e * sinLat * sinLat);
                    break;
                }

                case PROLATE_SPHEROID: {
                    double cosLat = Math.cos(lat);
                    double e2 = e * e;
                    meridian = a * Math.sqrt(1.0 - e2) * cosLat / Math.sqrt((e2 * cosLat * cosLat - 1.0) / (e2 - 1.0));
                    break;
                }
            }

            // The arc length along the parallel divided by its radius gives the change in
            // longitude in radians.
            double theta = d / meridian;
            // A heading near +pi/2 moves east and one near -pi/2 moves west. The sign of h decides
            // which, since theta is never negative for nonnegative d.
            if (h > 0.0) {
                longitude[0] = Trig.negativePiToPi(lon + theta);
            } else {
                longitude[0] = Trig.negativePiToPi(lon - theta);
            }
        }
    }

    /**
     * Returns the isometric-latitude-like quantity whose differences, together with longitude
     * differences, fix the rhumb heading. The spherical case uses ln tan(pi/4 + lat/2). Its
     * magnitude grows without bound as the latitude approaches a pole.
     */
    private double calculateSigma(double lat, double e) {
        double theta;
        switch (m_ellipsoidType) {
            case OBLATE_SPHEROID:
                double esinLat = e * Math.sin(lat);
                // The second term corrects for oblateness. With e = 0 it vanishes and the result
                // equals the spherical form.
                theta = Math.log(Math.tan(0.5 * (Math.PI / 2.0 + lat)))
                        - (e / 2.0) * Math.log((1.0 + esinLat) / (1.0 - esinLat));

                break;

            case PROLATE_SPHEROID: {
                double e2 = e * e;
                double tanHalfLat = Math.tan(0.5 * lat);
                theta = (e2 - 1.0) * (e2 * Math.atan(Math.sqrt(e2 / (1.0 - e2)) * Math.sin(lat)) / (e * Math.sqrt(1.0
                        - e2)) - Math.log((1.0 + tanHalfLat) / (1.0 - tanHalfLat)));

                break;
            }

            default:
                theta = Math.log(Math.tan(0.5 * (Math.PI / 2.0 + lat)));
                break;
        }

        return theta;
    }

    /**
     * Meridian arc length from the equator to lat, as a series in e^2 up to e^12. Spherical
     * example: a = 6378137, lat = pi/4 gives about 5009377.1. The two spheroid branches differ
     * only in the signs of the odd sine harmonics.
     */
    private double calculateM(double lat, double a, double e) {
        double e2 = e * e;
        double e4 = e2 * e2;
        double e6 = e4 * e2;
        double e8 = e6 * e2;
        double e10 = e8 * e2;
        double e12 = e10 * e2;

        double sin2lat = Math.sin(2.0 * lat);
        double sin4lat = Math.sin(4.0 * lat);
        double sin6lat = Math.sin(6.0 * lat);
        double sin8lat = Math.sin(8.0 * lat);
        double sin10lat = Math.sin(10.0 * lat);
        double sin12lat = Math.sin(12.0 * lat);

        double result;
        switch (m_ellipsoidType) {
            case OBLATE_SPHEROID: {
                result = a * (
                        (1.0 - e2 / 4.0 - 3.0 * e4 / 64.0 - 5.0 * e6 / 256.0
                                - 175.0 * e8 / 16384.0 - 441.0 * e10 / 65536.0 - 4851.0 * e12 / 1048576.0) * lat
                        - (3.0 * e2 / 8.0 + 3.0 * e4 / 32.0 + 45.0 * e6 / 1024.0 + 105.0 * e8 / 4096.0
                        + 2205.0 * e10 / 131072.0 + 6237.0 * e12 / 524288.0) * sin2lat
                        + (15.0 * e4 / 256.0 + 45.0 * e6 / 1024.0 + 525.0 * e8 / 16384.0
                        + 1575.0 * e10 / 65536.0 + 155925.0 * e12 / 8388608.0) * sin4lat
                        - (35.0 * e6 / 3072.0 + 175.0 * e8 / 12288.0 + 3675.0 * e10 / 262144.0
                        + 13475.0 * e12 / 1048576.0) * sin6lat
                        + (315.0 * e8 / 131072.0 + 2205.0 * e10 / 524288.0 + 43659.0 * e12 / 8388608.0) * sin8lat
                        - (693.0 * e10 / 1310720.0 + 6237.0 * e12 / 5242880.0) * sin10lat
                        + (1001.0 * e12 / 8388608.0) * sin12lat);
                break;
            }

            case PROLATE_SPHEROID: {
                result = a * (
                        (1.0 - e2 / 4.0 - 3.0 * e4 / 64.0 - 5.0 * e6 / 256.0
                                - 175.0 * e8 / 16384.0 - 441.0 * e10 / 65536.0 - 4851.0 * e12 / 1048576.0) * lat
                        + (3.0 * e2 / 8.0 + 3.0 * e4 / 32.0 + 45.0 * e6 / 1024.0 + 105.0 * e8 / 4096.0
                        + 2205.0 * e10 / 131072.0 + 6237.0 * e12 / 524288.0) * sin2lat
                        + (15.0 * e4 / 256.0 + 45.0 * e6 / 1024.0 + 525.0 * e8 / 16384.0
                        + 1575.0 * e10 / 65536.0 + 155925.0 * e12 / 8388608.0) * sin4lat
                        + (35.0 * e6 / 3072.0 + 175.0 * e8 / 12288.0 + 3675.0 * e10 / 262144.0
                        + 13475.0 * e12 / 1048576.0) * sin6lat
                        + (315.0 * e8 / 131072.0 + 2205.0 * e10 / 524288.0 + 43659.0 * e12 / 8388608.0) * sin8lat
                        + (693.0 * e10 / 1310720.0 + 6237.0 * e12 / 5242880.0) * sin10lat
                        + (1001.0 * e12 / 8388608.0) * sin12lat);
                break;
            }

            default:
                result = a * lat;
                break;
        }

        return result;
    }

    /**
     * Inverts calculateM, taking a meridian arc length back to a latitude. u = m/a is the starting
     * latitude, and the series terms correct it. Any change to either series must keep the pair
     * consistent.
     */
    private double calculateInverseM(double m, double a, double e) {
        double u = m / a;
        double u2 = u * u;
        double u3 = u2 * u;
        double u4 = u3 * u;

        double e2 = e * e;
        double e4 = e2 * e2;
        double e6 = e4 * e2;
        double e8 = e6 * e2;
        double e10 = e8 * e2;
        double e12 = e10 * e2;

        double sin2u = Math.sin(2.0 * u);
        double cos2u = Math.cos(2.0 * u);
        double sin4u = Math.sin(4.0 * u);
        double cos4u = Math.cos(4.0 * u);
        double sin6u = Math.sin(6.0 * u);
        double cos6u = Math.cos(6.0 * u);
        double sin8u = Math.sin(8.0 * u);
        double cos8u = Math.cos(8.0 * u);
        double sin10u = Math.sin(10.0 * u);
        double cos10u = Math.cos(10.0 * u);
        double sin12u = Math.sin(12.0 * u);

        double result;
        switch (m_ellipsoidType) {
            case OBLATE_SPHEROID: {
                result = u + (u * e2 / 4.0) + (7.0 * u * e4 / 64.0) + (15.0 * u * e6 / 256.0)
                        + (579.0 * u * e8 / 16384.0) + (1515.0 * u * e10 / 65536.0) + (16837.0 * u * e12 / 1048576.0)
                        + ((3.0 * u * e4 / 16.0) + (45.0 * u * e6 / 256.0) - (u * (32.0 * (u2) - 561.0) * e8 / 4096.0)
                        - (u * (232.0 * (u2) - 1677.0) * e10 / 16384.0) + (u * (399985.0 - 90560.0 * (u2)
                        + 512.0 * (u4)) * e12 / 5242880.0)) * cos2u + ((21.0 * u * e6 / 256.0)
                        + (483.0 * u * e8 / 4096.0) - (u * (224.0 * (u2) - 1969.0) * e10 / 16384.0)
                        - (u * (33152.0 * (u2) - 112599.0) * e12 / 1048576.0)) * cos4u + ((151.0 * u * e8 / 4096.0)
                        + (4681.0 * u * e10 / 65536.0) + (1479.0 * u * e12 / 16384.0) - (453.0 * (u3) * e12 / 32768.0))
                        * cos6u + ((1097.0 * u * e10 / 65536.0) + (42783.0 * u * e12 / 1048576.0)) * cos8u
                        + (8011.0 * u * e12 / 1048576.0) * cos10u + ((3.0 * e2 / 8.0) + (3.0 * e4 / 16.0)
                        + (213.0 * e6 / 2048.0) - (3.0 * (u2) * e6 / 64.0) + (255.0 * e8 / 4096.0)
                        - (33.0 * (u2) * e8 / 512.0) + (20861.0 * e10 / 524288.0) - (33.0 * (u2) * e10 / 512.0)
                        + ((u4) * e10 / 1024.0) + (28273.0 * e12 / 1048576.0) - (471.0 * (u2) * e12 / 8192.0)
                        + (9.0 * (u4) * e12 / 4096.0)) * sin2u + ((21.0 * e4 / 256.0) + (21.0 * e6 / 256.0)
                        + (533.0 * e8 / 8192.0) - (21.0 * (u2) * e8 / 512.0) + (197.0 * e10 / 4096.0)
                        - (315.0 * (u2) * e10 / 4096.0) + (584039.0 * e12 / 16777216.0)
                        - (12517.0 * (u2) * e12 / 131072.0) + (7.0 * (u4) * e12 / 2048.0)) * sin4u
                        + ((151.0 * e6 / 6144.0) + (151.0 * e8 / 4096.0) + (5019.0 * e10 / 131072.0)
                        - (453.0 * (u2) * e10 / 16384.0) + (26965.0 * e12 / 786432.0)
                        - (8607.0 * (u2) * e12 / 131072.0)) * sin6u + ((1097.0 * e8 / 131072.0)
                        + (1097.0 * e10 / 65536.0) + (225797.0 * e12 / 10485760.0)
                        - (1097.0 * (u2) * e12 / 65536.0)) * sin8u + ((8011.0 * e10 / 2621440.0)
                        + (8011.0 * e12 / 1048576.0)) * sin10u + (293393.0 * e12 / 251658240.0) * sin12u;
                break;
            }

            case PROLATE_SPHEROID: {
                result = u + (u * e2 / 4.0) + (7.0 * u * e4 / 64.0) + (15.0 * u * e6 / 256.0)
                        + (579.0 * u * e8 / 16384.0) + (1515.0 * u * e10 / 65536.0) + (16837.0 * u * e12 / 1048576.0)
                        - ((3.0 * u * e4 / 16.0) + (45.0 * u * e6 / 256.0) - (u * (32.0 * (u2) - 561.0) * e8 / 4096.0)
                        - (u * (232.0 * (u2) - 1677.0) * e10 / 16384.0) + (u * (399985.0 - 90560.0 * (u2)
                        + 512.0 * (u4)) * e12 / 5242880.0)) * cos2u + ((21.0 * u * e6 / 256.0)
                        + (483.0 * u * e8 / 4096.0) - (u * (224.0 * (u2) - 1969.0) * e10 / 16384.0)
                        - (u * (33152.0 * (u2) - 112599.0) * e12 / 1048576.0)) * cos4u - ((151.0 * u * e8 / 4096.0)
                        + (4681.0 * u * e10 / 65536.0) + (1479.0 * u * e12 / 16384.0) - (453.0 * (u3) * e12 / 32768.0))
                        * cos6u + ((1097.0 * u * e10 / 65536.0) + (42783.0 * u * e12 / 1048576.0)) * cos8u
                        - (8011.0 * u * e12 / 1048576.0) * cos10u - ((3.0 * e2 / 8.0) + (3.0 * e4 / 16.0)
                        + (213.0 * e6 / 2048.0) - (3.0 * (u2) * e6 / 64.0) + (255.0 * e8 / 4096.0)
                        - (33.0 * (u2) * e8 / 512.0) + (20861.0 * e10 / 524288.0) - (33.0 * (u2) * e10 / 512.0)
                        + ((u4) * e10 / 1024.0) + (28273.0 * e12 / 1048576.0) - (471.0 * (u2) * e12 / 8192.0)
                        + (9.0 * (u4) * e12 / 4096.0)) * sin2u + ((21.0 * e4 / 256.0) + (21.0 * e6 / 256.0)
                        + (533.0 * e8 / 8192.0) - (21.0 * (u2) * e8 / 512.0) + (197.0 * e10 / 4096.0)
                        - (315.0 * (u2) * e10 / 4096.0) + (584039.0 * e12 / 16777216.0)
                        - (12517.0 * (u2) * e12 / 131072.0) + (7.0 * (u4) * e12 / 2048.0)) * sin4u
                        - ((151.0 * e6 / 6144.0) + (151.0 * e8 / 4096.0) + (5019.0 * e10 / 131072.0)
                        - (453.0 * (u2) * e10 / 16384.0) + (26965.0 * e12 / 786432.0)
                        - (8607.0 * (u2) * e12 / 131072.0)) * sin6u + ((1097.0 * e8 / 131072.0)
                        + (1097.0 * e10 / 65536.0) + (225797.0 * e12 / 10485760.0)
                        - (1097.0 * (u2) * e12 / 65536.0)) * sin8u - ((8011.0 * e10 / 2621440.0)
                        + (8011.0 * e12 / 1048576.0)) * sin10u + (293393.0 * e12 / 251658240.0) * sin12u;
                break;
            }

            default:
                // Spherical case.
                result = u;
                break;
        }

        return result;
    }

    /**
     * The ellipsoid in which this rhumb line is defined.
     */
    @Nonnull
    private Ellipsoid m_ellipsoid;

    /**
     * Gets the ellipsoid in which this rhumb line is defined.
     *
     * @return The ellipsoid in which this rhumb line is defined.
     */
    @Override
    @Nonnull
    public Ellipsoid getEllipsoid() {
        return m_ellipsoid;
    }

    /**
     * Gets the first intersection point.
     *
     * @return The first intersection point.
     */
    @Override
    @Nonnull
    public Cartographic getInitialPoint() {
        return m_initial;
    }

    /**
     * Gets the second intersection point.
     *
     * @return The second intersection point.
     */
    @Override
    @Nonnull
    public Cartographic getFinalPoint() {
        return m_final;
    }

    private double m_heading;

    /**
     * Gets the heading that defines the rhumb line.
     *
     * @return The heading that defines the rhumb line.
     */
    public final double getHeading() {
        return m_heading;
    }

    @Override
    public double getSurfaceDistance() {
        return m_distance;
    }

    /**
     * Initializes a new instance of the EllipsoidRhumbLine class.
     *
     * @param ellipsoid The ellipsoid in which the rhumb line is defined.
     * @param initial   The start of the rhumb line.
     * @param end       The end of the rhumb line.
     */
    public EllipsoidRhumbLine(@Nonnull Ellipsoid ellipsoid,
                              @Nonnull Cartographic initial,
                              @Nonnull Cartographic end) {
        // Runs the private constructor first, so the start point, axis, type and ellipticity exist
        // before they are used below.
        this(ellipsoid, initial);

        // Set up variables that are not set in the private constructor.
        m_final = new Cartographic(end.getLongitude(), end.getLatitude(), 0);
        m_lat2 = Trig.negativePiToPi(end.getLatitude());
        m_lon2 = Trig.negativePiToPi(end.getLongitude());
        // The heading must be computed before the arc length, because calculateArcLength reads
        // m_heading.
        m_heading = calculateHeading(m_lat1, m_lon1, m_lat2, m_lon2, m_ellipticity);
        m_distance = calculateArcLength(m_lat1, m_lon1, m_lat2, m_lon2, m_semimajorAxis, m_ellipticity);
    }

    /**
     * Initializes a new instance of the EllipsoidRhumbLine class.
     *
     * @param ellipsoid The ellipsoid in which the rhumb line is defined.
     * @param initial   The start of the rhumb line.
     * @param heading   The heading that defines the rhumb line.
     * @param distance  The distance that defines the rhumb line.
     */
    public EllipsoidRhumbLine(@Nonnull Ellipsoid ellipsoid,
                              @Nonnull Cartographic initial,
                              double heading,
                              double distance) {
        this(ellipsoid, initial);

        // Set up variables that are not set in the private constructor.
        m_heading = Trig.negativePiToPi(heading);
        // The distance is stored as given, including a negative value. It is not made absolute as
        // it is in the end-point constructor.
        m_distance = distance;

        double[] lat = {0.0};
        double[] lon = {0.0};
        calculateLatLon(m_lat1, m_lon1, m_semimajorAxis, m_ellipticity, m_heading, m_distance,
                lat, lon);

        m_lat2 = lat[0];
        m_lon2 = lon[0];

        m_final = new Cartographic(lon[0], lat[0], 0);
    }

    /**
     * Validates the ellipsoid and derives the quantities both public constructors share. A scalene
     * ellipsoid or an unknown type throws. A sphere leaves m_ellipticity at 0, and the spherical
     * formulas never read it.
     */
    private EllipsoidRhumbLine(@Nonnull Ellipsoid ellipsoid,
                               @Nonnull Cartographic initial) {
        if (ellipsoid == null) {
            throw new ArgumentNullException("ellipsoid");
        }

        // Set up variables based on ellipsoid type.
        switch (ellipsoid.getEllipsoidType()) {
            case OBLATE_SPHEROID: {
                m_ellipsoidType = EllipsoidType.OBLATE_SPHEROID;
                double a = ellipsoid.getSemimajorAxisLength();
                double b = ellipsoid.getSemiminorAxisLength();
                // Example: b/a = 0.5 gives e = sqrt(1 - 0.25) ≈ 0.866.
                m_ellipticity = Math.sqrt(1 - (b / a) * (b / a));
            }
            break;

            case PROLATE_SPHEROID: {
                m_ellipsoidType = EllipsoidType.PROLATE_SPHEROID;
                double a = ellipsoid.getSemimajorAxisLength();
                double b = ellipsoid.getSemiminorAxisLength();
                m_ellipticity = Math.sqrt(1 - (b / a) * (b / a));
            }
            break;

            case SCALENE:
                throw new UnsupportedCaseException(Localization.getScaleneEllipsoidNotModeled());

            case SPHERE:
                m_ellipsoidType = EllipsoidType.SPHERE;
                break;

            default:
                throw new UnsupportedCaseException(Localization.getUnsupportedEnumerationValue());
        }

        m_ellipsoid = ellipsoid;
        m_semimajorAxis = ellipsoid.getSemimajorAxisLength();
        // Endpoints are stored with height 0, so any height on the input is dropped.
        m_initial = new Cartographic(initial.getLongitude(), initial.getLatitude(), 0);
        m_lat1 = Trig.negativePiToPi(initial.getLatitude());
        m_lon1 = Trig.negativePiToPi(initial.getLongitude());
    }

    /**
     * Computes the rectangular region that encloses the shape.
     *
     * @return The extent.
     */
    @Override
    public CartographicExtent computeCartographicExtent() {
        // Latitude bounds come only from the endpoints. A rhumb line keeps a constant heading, so
        // its latitude changes monotonically between them.
        double minLatitude;
        double maxLatitude;

        // Sort the start and end latitude.
        if (m_initial.getLatitude() < m_final.getLatitude()) {
            minLatitude = m_initial.getLatitude();
            maxLatitude = m_final.getLatitude();
        } else {
            minLatitude = m_final.getLatitude();
            maxLatitude = m_initial.getLatitude();
        }

        // Find the min and max longitude.
        double h = Trig.zeroToTwoPi(m_heading);
        double lon0 = Trig.negativePiToPi(m_initial.getLongitude());
        double lon1 = Trig.negativePiToPi(m_final.getLongitude());

        // A heading in [0, pi] after wrapping to [0, 2pi) moves east or straight north or south.
        // When the end longitude is also not less than the start, the line does not cross the
        // antimeridian.
        boolean positiveHeading = (0.0 <= h) && (h <= Math.PI);
        boolean positiveLongitude = lon0 <= lon1;

        if (positiveHeading && positiveLongitude) {
            // Positive heading and longitude.
            return new CartographicExtent(lon0, minLatitude, lon1, maxLatitude);
        }

        // Example of the fallback below: heading east from lon 3.0 to lon -3.0 matches neither
        // case, because the line crosses the antimeridian. The full longitude range is returned.
        boolean negativeHeading = (Math.PI < h) && (h < 2.0 * Math.PI);
        boolean negativeLongitude = lon0 > lon1;

        if (negativeHeading && negativeLongitude) {
            // Negative heading and longitude.
            return new CartographicExtent(lon1, minLatitude, lon0, maxLatitude);
        }

        // Otherwise use the full longitude range.
        return new CartographicExtent(-Math.PI, minLatitude, Math.PI, maxLatitude);
    }

    /**
     * Finds the closest point on this curve to the provided point.
     *
     * @param point                The point to compute the closest curve point to.
     * @param surfaceDistanceStart The surface distance from the point to the closest point.
     * @return The closest point on this curve to the provided point.
     */
    @Override
    @Nonnull
    public Cartographic findClosestPointOnCurve(@Nonnull Cartographic point,
                                                @Nonnull double[] surfaceDistanceStart) {
        // Iterative search. Starting at the initial point, each pass measures a geodesic to the
        // target and estimates how far to slide along the line. The estimate uses
        // spherical-triangle relations on a sphere of radius a.
        double cumulativeSurfaceDistance = 0.0;
        Cartographic curPoint = getInitialPoint();

        double a = getEllipsoid().getSemimajorAxisLength();
        // Ellipsoid for geodesics.
        Ellipsoid ellipsoid = getEllipsoid();
        double h = getHeading();
        int iteratorCount = 0;

        double curvatureSurfaceDistance;
        do {
            EllipsoidGeodesic toPoint = new EllipsoidGeodesic(ellipsoid, curPoint, point);

            double theta = toPoint.getInitialHeading();
            // alpha is the unsigned angle between the rhumb heading and the geodesic heading
            // toward the target.
            double alpha = Math.abs(Trig.negativePiToPi(Trig.getSmallSpan(h, theta)));
            double sigma = toPoint.getSurfaceDistance();
            // phi is the cross-track distance on the sphere of radius a.
            double phi = a * Math.asin(Math.sin(sigma / a) * Math.sin(alpha));

            double T = Math.PI / 2.0 + alpha;
            double S = Math.PI / 2.0 - alpha;

            // Avoiding divide by zero cases. The rhumb line is going north or south.
            double denom = Math.sin(S / 2.0);
            // sin(S/2) is exactly zero only when alpha equals pi/2. Substituting 1 keeps the ratio
            // below finite.
            double sinS = (denom == 0.0) ? 1.0 : denom;

            double sinT = Math.sin(T / 2.0);

            double arg0 = (sinT / sinS) * (Math.tan((sigma - phi) / (2.0 * a)));
            // W is the signed along-track step. A negative W moves back toward the start.
            double W = 2.0 * a * Math.atan(arg0);

            curvatureSurfaceDistance = W;

            // Modify the surface distance.
            cumulativeSurfaceDistance += curvatureSurfaceDistance;

            // Clamp surface distance to 0 and rhumb line distance.
            if (cumulativeSurfaceDistance > getSurfaceDistance()) {
                // Clamping keeps the result between the initial and final points.
                cumulativeSurfaceDistance = getSurfaceDistance();
            }

            if (cumulativeSurfaceDistance < 0.0) {
                cumulativeSurfaceDistance = 0;
            }

            // Compute the next point on the rhumb line.
            curPoint = interpolateUsingSurfaceDistance(cumulativeSurfaceDistance);
        } while (Math.abs(curvatureSurfaceDistance) > 1.0e-9 && (iteratorCount++ < 100));

        // Set the surface distance to the resulting point.
        EllipsoidGeodesic finalSegment = new EllipsoidGeodesic(ellipsoid, point, curPoint);
        // This receives the geodesic distance between the target point and the returned curve
        // point, not a distance along the curve. The loop stops once a step is within 1e-9 or
        // after at most 101 passes.
        surfaceDistanceStart[0] = finalSegment.getSurfaceDistance();

        return curPoint;
    }

    /**
     * Interpolates a point based on a fraction of the distance along this curve.
     *
     * @param fraction The fraction of the distance to return a point for.
     * @return The location
     */
    @Override
    @Nonnull
    public Cartographic interpolateUsingFraction(double fraction) {
        // A fraction of 0 gives the initial point and 1 gives the final point. Values outside [0,
        // 1] extrapolate along the same heading.
        return interpolateUsingSurfaceDistance(getSurfaceDistance() * fraction);
    }

    /**
     * Interpolates a point based on a surface distance along this curve.
     *
     * @param surfaceDistance The surface distance to return a point for.
     * @return The location
     */
    @Override
    @Nonnull
    public Cartographic interpolateUsingSurfaceDistance(double surfaceDistance) {
        // Each call solves directly from the start point, so results do not depend on earlier
        // calls.
        double[] lat = {0.0};
        double[] lon = {0.0};
        calculateLatLon(m_lat1, m_lon1, m_semimajorAxis, m_ellipticity, m_heading, surfaceDistance,
                lat, lon);

        return new Cartographic(lon[0], lat[0], 0);
    }

    /**
     * Calculates the motion on the surface of the ellipsoid along the rhumb line.
     *
     * @param surfaceDistance               The distance to travel along the rhumb line.
     * @param speedAtSurfaceDistance        The speed to have at the desired location along the rhumb line.
     * @param accelerationAtSurfaceDistance The acceleration to have at the desired location along the rhumb line.
     * @return The position, velocity and acceleration at the desired location.
     */
    @Nonnull
    public final Motion1<Cartesian> surfaceMotion(double surfaceDistance,
                                                  double speedAtSurfaceDistance,
                                                  double accelerationAtSurfaceDistance) {
        // Velocity and acceleration below both lie along the same unit heading direction in the
        // local tangent plane, scaled by the given speed and acceleration.
        Cartographic position = interpolateUsingSurfaceDistance(surfaceDistance);
        double heading = m_heading;

        // Set up an orthonormal basis at the lat/lon from the surface normal and the pole.
        double cosTheta = Math.cos(heading);
        double sinTheta = Math.sin(heading);
        UnitCartesian thirdAxis = Ellipsoid.surfaceNormal(position);
        UnitCartesian xyPlaneUnit = UnitCartesian.getUnitZ();
        OrthonormalBasis xyEllipsoidBasis = new OrthonormalBasis(thirdAxis, xyPlaneUnit);
        UnitCartesian firstAxis = xyEllipsoidBasis.getThirdAxis();
        UnitCartesian secondAxis = xyEllipsoidBasis.getSecondAxis();

        // Determine the direction at this heading
        UnitCartesian direction = (Cartesian.add(UnitCartesian.multiply(cosTheta, firstAxis),
                UnitCartesian.multiply(sinTheta, secondAxis))).normalize();

        // Compute position, velocity and acceleration
        Cartesian startCartesianPosition = m_ellipsoid.cartographicToCartesian(position);
        // Both vectors are expressed in the same Cartesian frame as the position from
        // cartographicToCartesian.
        Cartesian velocity = UnitCartesian.multiply(speedAtSurfaceDistance, direction);
        Cartesian acceleration = UnitCartesian.multiply(accelerationAtSurfaceDistance, direction);

        return new Motion1<Cartesian>(new Cartesian[] { startCartesianPosition, velocity, acceleration });
    }

    /**
     * The type of ellipsoid being modeled.
     */
    @Nonnull
    private EllipsoidType m_ellipsoidType = EllipsoidType.getDefault();

    /**
     * The semimajor axis of the ellipsoid.
     */
    private double m_semimajorAxis;

    /**
     * The first endpoint of the arc.
     */
    @Nonnull
    private Cartographic m_initial = new Cartographic();

    /**
     * The second endpoint of the arc.
     */
    @Nonnull
    private Cartographic m_final = new Cartographic();

    /**
     * The distance along the surface of the ellipsoid that defines the rhumb line.
     */
    private double m_distance;

    /**
     * The latitude of the first endpoint of the arc.
     */
    private double m_lat1;

    /**
     * The latitude of the second endpoint of the arc.
     */
    private double m_lat2;

    /**
     * The longitude of the first endpoint of the arc.
     */
    private double m_lon1;

    /**
     * The longitude of the second endpoint of the arc.
     */
    private double m_lon2;

    /**
     * The ellipticity of the ellipsoid.
     */
    private double m_ellipticity;
}
