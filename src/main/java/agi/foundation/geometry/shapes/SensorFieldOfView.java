/*
 * Models a sensor's view volume whose range is held in a sphere of adjustable radius, and exposes
 * the volume through a field-of-view service wrapper. Static helpers intersect one planar face (a
 * half space) or one conic face with the ellipsoid's visible surface, clip the result between a
 * starting and a final direction, and append SURFACE and SPACE segments in order to a
 * BoundaryWorkingData. connectAndCloseCurves then closes each segment loop and links segments that
 * end on the limb using tangent curves on the surface and in space. Where no surface segment
 * exists in the cases it tests, it adds the whole horizon as a surface loop with a matching space
 * hole. Finally it walks the loops into SensorProjectionBoundary contours with holes and paired
 * horizons. All calls share one static HalfSpaceSurface and two static empty sentinel segments.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.IServiceProvider;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.GeneratorIterator;
import agi.foundation.compatibility.MapHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.KinematicTransformation;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.ServiceHelper;
import agi.internal.dependencies.javaflow.StackRecorder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 A sensor's volume of view.
 This class is abstract; construct a derived type instead.
 */
public abstract class SensorFieldOfView extends Solid implements IServiceProvider {
    /**
     * Holds the range limit. It starts at positive infinity, so the volume has no range limit
     * until setRadius is called.
     */
    private Sphere m_sphere = new Sphere(Double.POSITIVE_INFINITY);

    /**
     the range of the sensor
     */
    public final double getRadius() {
        // The radius lives only in the sphere, so this getter and getRadialLimitSphere always
        // agree.
        return m_sphere.getRadius();
    }

    /**
     * Rejects zero and negative values before touching the sphere, so a failed call leaves the old
     * radius in place. The hook runs only after the sphere is updated, so an override that reads
     * getRadius sees the new value.
     */
    public final void setRadius(double value) {
        if (value <= 0) {
            throw new ArgumentOutOfRangeException("value", Localization.getRadiusMustBeGreaterThanZero());
        }
        m_sphere.setRadius(value);
        onRadiusChanged();
    }

    /**
     Computes the projection of this field of view onto the ellipsoid and into space,
     using no projection options.
     */
    @Nonnull
    public final SensorProjection getProjection(@Nonnull Ellipsoid ellipsoid, @Nonnull KinematicTransformation sensorOrigin) {
        // Same as the three-argument overload with null options; derived types decide what null
        // options mean.
        return getProjection(ellipsoid, sensorOrigin, null);
    }

    /**
     Computes the projection of this field of view onto the ellipsoid and into space.
     */
    @Nonnull
    public abstract SensorProjection getProjection(@Nonnull Ellipsoid ellipsoid, @Nonnull KinematicTransformation sensorOrigin, @Nullable SensorProjectionOptions options);

    /**
     Called when the radius changes.
     */
    protected void onRadiusChanged() {
    }

    /**
     * Returns the same Sphere instance this object holds, not a copy, so a caller that keeps it
     * sees later radius changes.
     */
    @Deprecated
    @Internal
    public final Sphere getRadialLimitSphere() {
        return m_sphere;
    }

    /**
     * Answers IFieldOfViewService by exact class identity with a new wrapper on each call. Every
     * other type, including subtypes of that interface, is passed to ServiceHelper.locateService
     * with this object as the provider.
     */
    @Override
    @Nullable
    public Object getService(@Nonnull Class<?> serviceType) {
        if (serviceType == IFieldOfViewService.class) {
            return new FieldOfViewService(this);
        }
        return ServiceHelper.locateService(serviceType, this);
    }

    /**
     * Carries only the volume it was built with and hands it back unchanged.
     */
    private static final class FieldOfViewService implements IFieldOfViewService {
        private SensorFieldOfView fieldOfViewVolume;
        public FieldOfViewService(SensorFieldOfView fieldOfViewVolume) {
            setFieldOfViewVolume(fieldOfViewVolume);
        }

        @Override
        public final SensorFieldOfView getFieldOfViewVolume() {
            return fieldOfViewVolume;
        }
        private void setFieldOfViewVolume(SensorFieldOfView value) {
            fieldOfViewVolume = value;
        }
    }

    /**
     * One shared surface over a default HalfSpace. Each call supplies the plane's orientation
     * through the fromEllipsoid rotation instead of storing it in the surface, which is why a
     * single static instance can serve every call.
     */
    private static HalfSpaceSurface s_halfSpaceSurface = new HalfSpaceSurface(new HalfSpace());

    /**
     * Appends one to three segments for a single planar face, in order from the initial direction
     * to the final direction. The first segment is a space line when the initial direction misses
     * the ellipsoid, and a surface arc trimmed at that direction when it hits. A final space line
     * is appended when the final direction misses.
     */
    @Deprecated
    @Internal
    public static void getPlanarIntersections(@Nonnull UnitQuaternion fromBoresight, @Nonnull UnitCartesian initialDirectionInBoresight, @Nonnull UnitCartesian finalDirectionInBoresight, BoundaryWorkingData workingData) {
        ProjectionWorkingData projection = workingData.getProjection();

        // The plane's full orientation is the face rotation (fromBoresight) composed with the
        // projection's ellipsoid-to-sensor rotation.
        UnitQuaternion fromEllipsoid = UnitQuaternion.multiply(fromBoresight, projection.getEllipsoidToSensorRotation());

        Cartesian sensorOrigin = projection.getSensorOrigin();
        // These rotated directions are used only as the end directions of the space lines. The
        // clock-angle tests below use directions rotated by fromBoresight alone, to match the
        // intersection's clock angles.
        UnitCartesian initialDirection = initialDirectionInBoresight.rotate(projection.getSensorToEllipsoidRotation());
        UnitCartesian finalDirection = finalDirectionInBoresight.rotate(projection.getSensorToEllipsoidRotation());

        // A null result means the plane does not touch the visible surface, so the whole face
        // spills into space as one line.
        EllipsoidVisibleSurfaceHalfSpaceSurfaceIntersection intersection = projection.getVisibleSurface().intersect(s_halfSpaceSurface, sensorOrigin, fromEllipsoid);
        if (intersection == null) {
            // The half space doesn't intersect the visible surface.
            BoundarySegment segment = new BoundarySegment();
            segment.setSegmentType(SensorProjectionBoundaryType.SPACE);
            segment.setCurve(createSpaceLine(s_halfSpaceSurface, sensorOrigin, fromEllipsoid, initialDirection, finalDirection, projection));

            workingData.addNextSegment(segment);
        }
        else {
            UnitCartesian initialDirectionInEllipsoid = initialDirectionInBoresight.rotate(fromBoresight);
            UnitCartesian finalDirectionInEllipsoid = finalDirectionInBoresight.rotate(fromBoresight);

            // atan2 gives angles in (-π, π]. A final angle below the initial one is moved up a
            // full turn so that initial ≤ final. For example, an initial angle of 3.0 and a final
            // angle of -3.0 become 3.0 and 3.283.
            double initialDirectionClockAngle = Math.atan2(initialDirectionInEllipsoid.getY(), initialDirectionInEllipsoid.getX());
            double finalDirectionClockAngle = Math.atan2(finalDirectionInEllipsoid.getY(), finalDirectionInEllipsoid.getX());
            if (finalDirectionClockAngle < initialDirectionClockAngle) {
                finalDirectionClockAngle += (Math.PI * 2.0);
            }

            double startAngle;
            double endAngle;

            // Re-wrap the angles so that they're adjacent to each other as much as possible.
            startAngle = intersection.getInitialClockAngle();
            endAngle = intersection.getFinalClockAngle();
            if (startAngle > finalDirectionClockAngle) {
                startAngle -= (Math.PI * 2.0);
                endAngle -= (Math.PI * 2.0);
            } else if (endAngle < initialDirectionClockAngle) {
                startAngle += (Math.PI * 2.0);
                endAngle += (Math.PI * 2.0);
            }

            // Visibility tests use strict bounds. A direction exactly at an arc end counts as not
            // visible, which is why completelyVisible uses inclusive bounds and is tested only
            // after both single-end cases.
            boolean initialDirectionVisible = initialDirectionClockAngle > startAngle && initialDirectionClockAngle < endAngle;
            boolean finalDirectionVisible = finalDirectionClockAngle > startAngle && finalDirectionClockAngle < endAngle;
            boolean completelyVisible = startAngle >= initialDirectionClockAngle && endAngle <= finalDirectionClockAngle;

            // The arc is trimmed at both directions. Each offset from startAngle is the angle
            // subtended along the arc, so a direction at startAngle + 0.2 interpolates the point
            // 0.2 radians into the arc.
            if (initialDirectionVisible && finalDirectionVisible) {
                // Both the starting and ending rays produce line segments with the ellipsoid.
                intersection = new EllipsoidVisibleSurfaceHalfSpaceSurfaceIntersection(projection.getVisibleSurface(), s_halfSpaceSurface, sensorOrigin, fromEllipsoid, intersection.interpolateUsingAngleSubtended(initialDirectionClockAngle - startAngle), intersection.interpolateUsingAngleSubtended(finalDirectionClockAngle - startAngle));

                BoundarySegment segment = new BoundarySegment();
                segment.setSegmentType(SensorProjectionBoundaryType.SURFACE);
                segment.setCurve(intersection);

                // The surface arc fully replaces the face, so no space segment is needed.
                workingData.addNextSegment(segment);
            }
            else if (initialDirectionVisible) {
                // The initial direction produces an intersection, but the final direction doesn't.
                EllipsoidVisibleSurfaceHalfSpaceSurfaceIntersection surfaceIntersection = new EllipsoidVisibleSurfaceHalfSpaceSurfaceIntersection(projection.getVisibleSurface(), s_halfSpaceSurface, sensorOrigin, fromEllipsoid, intersection.interpolateUsingAngleSubtended(initialDirectionClockAngle - startAngle), intersection.getFinalPoint());

                BoundarySegment segment = new BoundarySegment();
                segment.setSegmentType(SensorProjectionBoundaryType.SURFACE);
                segment.setCurve(surfaceIntersection);

                // Order matters: addNextSegment appends, so the surface arc must come before the
                // space line that continues from the arc's far end.
                workingData.addNextSegment(segment);

                segment = new BoundarySegment();
                segment.setSegmentType(SensorProjectionBoundaryType.SPACE);
                // The space line starts along the unit vector from the sensor origin to the
                // untrimmed arc's final point, which is where the face leaves the ellipsoid.
                segment.setCurve(createSpaceLine(s_halfSpaceSurface, sensorOrigin, fromEllipsoid, (Cartesian.subtract(intersection.getFinalPoint(), projection.getSensorOrigin())).normalize(), finalDirection, projection));

                workingData.addNextSegment(segment);
            }
            else if (finalDirectionVisible) {
                // The final direction produces an intersection, but the initial direction doesn't.
                BoundarySegment segment = new BoundarySegment();
                // Here the face starts in space and reaches the ellipsoid at the arc's initial
                // point, so the space line is appended before the surface arc.
                segment.setSegmentType(SensorProjectionBoundaryType.SPACE);
                segment.setCurve(createSpaceLine(s_halfSpaceSurface, sensorOrigin, fromEllipsoid, initialDirection, (Cartesian.subtract(intersection.getInitialPoint(), projection.getSensorOrigin())).normalize(), projection));

                workingData.addNextSegment(segment);

                // Only the end is trimmed. The arc keeps its original initial point, which joins
                // the space line built just above.
                intersection = new EllipsoidVisibleSurfaceHalfSpaceSurfaceIntersection(projection.getVisibleSurface(), s_halfSpaceSurface, sensorOrigin, fromEllipsoid, intersection.getInitialPoint(), intersection.interpolateUsingAngleSubtended(finalDirectionClockAngle - startAngle));

                segment = new BoundarySegment();
                segment.setSegmentType(SensorProjectionBoundaryType.SURFACE);
                segment.setCurve(intersection);

                workingData.addNextSegment(segment);
            }
            else if (completelyVisible) {
                // The whole intersection lies between the initial and final directions.
                BoundarySegment segment = new BoundarySegment();
                // The whole arc lies inside the face's span, so the face goes space, then surface,
                // then space. The arc's own end points give the directions that join the three
                // pieces.
                segment.setSegmentType(SensorProjectionBoundaryType.SPACE);
                segment.setCurve(createSpaceLine(s_halfSpaceSurface, sensorOrigin, fromEllipsoid, initialDirection, (Cartesian.subtract(intersection.getInitialPoint(), projection.getSensorOrigin())).normalize(), projection));

                workingData.addNextSegment(segment);

                segment = new BoundarySegment();
                segment.setSegmentType(SensorProjectionBoundaryType.SURFACE);
                segment.setCurve(intersection);

                workingData.addNextSegment(segment);

                segment = new BoundarySegment();
                segment.setSegmentType(SensorProjectionBoundaryType.SPACE);
                segment.setCurve(createSpaceLine(s_halfSpaceSurface, sensorOrigin, fromEllipsoid, (Cartesian.subtract(intersection.getFinalPoint(), projection.getSensorOrigin())).normalize(), finalDirection, projection));

                workingData.addNextSegment(segment);
            }
            else {
                // The starting and ending rays don't produce line segments with the ellipsoid.
                BoundarySegment segment = new BoundarySegment();
                // This branch is reached when the arc lies wholly outside the span between the two
                // directions, or when the directions fall on its ends. It is treated the same as
                // having no intersection.
                segment.setSegmentType(SensorProjectionBoundaryType.SPACE);
                segment.setCurve(createSpaceLine(s_halfSpaceSurface, sensorOrigin, fromEllipsoid, initialDirection, finalDirection, projection));

                workingData.addNextSegment(segment);
            }
        }
    }

    /**
     * The origin is passed in by the caller, while createSpaceCircularArc reads it from the
     * projection. Both take the space projection type and distance from the projection.
     */
    private static Curve createSpaceLine(HalfSpaceSurface surface, @Nonnull Cartesian origin, @Nonnull UnitQuaternion fromBoresight, @Nonnull UnitCartesian initialDirectionInBoresight, @Nonnull UnitCartesian finalDirectionInBoresight, ProjectionWorkingData projection) {
        return new HalfSpaceSurfaceProjectionIntoSpace(projection.getSpaceProjectionType(), projection.getSpaceProjectionDistance(), surface, origin, fromBoresight, projection.getSensorToEllipsoidRotation(), initialDirectionInBoresight, finalDirectionInBoresight);
    }

    /**
     * Builds the space piece of a conic face between two directions that the caller has already
     * rotated.
     */
    private static Curve createSpaceCircularArc(InfiniteConeSurface surface, @Nonnull UnitQuaternion fromBoresight, @Nonnull UnitCartesian initialDirectionInBoresight, @Nonnull UnitCartesian finalDirectionInBoresight, ProjectionWorkingData projection) {
        return new InfiniteConeSurfaceProjectionIntoSpace(projection.getSpaceProjectionType(), projection.getSpaceProjectionDistance(), surface, projection.getSensorOrigin(), fromBoresight, projection.getSensorToEllipsoidRotation(), initialDirectionInBoresight, finalDirectionInBoresight);
    }

    /**
     Returns the intersection from this list whose range includes the given clockAngle. If none are found, then it returns the most plausible/likely intersection.
     
     @param intersections The intersections to search for an intersection
     @param clockAngle The angle around the x-y plane to find the intersection including.
     @param initialClockAngle The intersection's (if one is found) starting clock angle
     @param finalClockAngle The intersection's (if one is found) ending clock angle
     @return the intersection from this list whose range includes the given clockAngle
     */
    private static EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection findIntersectionForClockAngle(ArrayList<EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection> intersections,
                                                                                                        double clockAngle, @Nonnull double[] initialClockAngle, @Nonnull double[] finalClockAngle) {
        // For each arc, the loops move it by whole turns until it ends more than 1e-14 past
        // clockAngle. If the arc then starts at or before clockAngle, it is returned. Otherwise
        // the arc that starts soonest after clockAngle is kept as the fallback. For example, an
        // arc from 1.0 to 2.0 with clockAngle 4.0 shifts to 7.283–8.283, giving a gap of 3.283. An
        // empty list returns null, and both out values are then 0.
        EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection bestMatch = null;

        double bestStart = 0;
        double bestEnd = 0;

        double bestGap = Double.MAX_VALUE;

        for (EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection intersection : intersections) {
            double intersectionInitial = intersection.getInitialClockAngle();
            double intersectionFinal = intersection.getFinalClockAngle();

            // This loop only ensures the arc starts at or before clockAngle. The next loop may
            // push it back past clockAngle by one turn.
            while (intersectionInitial > clockAngle) {
                intersectionInitial -= (Math.PI * 2.0);
                intersectionFinal -= (Math.PI * 2.0);
            }

            while (intersectionFinal - 1e-14 <= clockAngle) {
                intersectionInitial += (Math.PI * 2.0);
                intersectionFinal += (Math.PI * 2.0);
            }

            // The 1e-14 tolerance treats an angle that sits on the arc's final end as outside the
            // arc, so the caller moves on instead of building a zero-length piece.
            if (clockAngle >= intersectionInitial && clockAngle < intersectionFinal - 1e-14) {
                initialClockAngle[0] = intersectionInitial;
                finalClockAngle[0] = intersectionFinal;

                // This is an exact floating-point comparison, so it matches only an angle
                // subtended of exactly 2π.
                if (intersection.getAngleSubtended() == (Math.PI * 2.0)) {
                    // Special corner case where the arc covers the entire ellipse.
                    // In this case, we increase the final clock angle by a full circle,
                    // since the caller does arithmetic comparisons involving these values
                    // and we want them to be consistent.
                    finalClockAngle[0] += (Math.PI * 2.0);
                }

                return intersection;
            }

            // The gap is never negative here, because the loops above leave the arc starting after
            // clockAngle whenever it does not contain clockAngle.
            double currentGap = intersectionInitial - clockAngle;
            if (currentGap < bestGap) {
                bestGap = currentGap;

                bestStart = intersectionInitial;
                bestEnd = intersectionFinal;

                bestMatch = intersection;
            }
        }

        // The out values are written on every return path. With no match they hold the fallback's
        // shifted angles.
        initialClockAngle[0] = bestStart;
        finalClockAngle[0] = bestEnd;
        return bestMatch;
    }

    /**
     Computes the intersection of the ellipsoid's visible surface with a cone, clipped between
     the starting and final directions, and adds the resulting segments to the working data.
     
     @param cone The cone to compute the intersection with
     @param sensor The orientation for which the conic intersection will occur
     @param startingDirection  The initial direction of the cone
     @param finalDirection The final direction of the cone.
     @param workingData The working data used to compute the conic intersection.
     */
    @Deprecated
    @Internal
    public static void getConeIntersections(InfiniteCone cone, @Nonnull UnitQuaternion sensor, @Nonnull UnitCartesian startingDirection, @Nonnull UnitCartesian finalDirection, BoundaryWorkingData workingData) {
        // Sweeps currentClockAngle from the starting direction to the final direction. Each pass
        // either appends a space arc up to the next surface arc, or appends the surface piece that
        // covers the current angle. A pass that finds no arc ends the sweep with one space arc.
        ProjectionWorkingData projection = workingData.getProjection();

        UnitQuaternion fromEllipsoid = UnitQuaternion.multiply(sensor, projection.getEllipsoidToSensorRotation());
        UnitQuaternion toEllipsoid = fromEllipsoid.conjugate();
        // The cone's surface intersection can give several separate arcs, so they are searched by
        // clock angle instead of being used in list order.
        ArrayList<EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection> intersections = projection.getVisibleSurface().intersect(cone.getSurface(), projection.getSensorOrigin(), fromEllipsoid, toEllipsoid);

        BoundarySegment segment;

        // The clock angles come straight from the x and y of the given directions. These are then
        // rotated by toEllipsoid wherever space curves need ellipsoid-frame directions.
        double initialDirectionClockAngle = Math.atan2(startingDirection.getY(), startingDirection.getX());
        double finalDirectionClockAngle = Math.atan2(finalDirection.getY(), finalDirection.getX());
        // The test uses <=, so equal starting and final directions sweep a full turn. For example,
        // both at 0.5 sweep from 0.5 to 6.783. The merge after the loop relies on this.
        if (finalDirectionClockAngle <= initialDirectionClockAngle) {
            finalDirectionClockAngle += (Math.PI * 2.0);
        }
        double currentClockAngle = initialDirectionClockAngle;
        while (currentClockAngle < finalDirectionClockAngle) {
            double startClockAngle = 0;
            double endClockAngle = 0;
            // These single-element arrays act as out parameters. Their first element is read back
            // just below.
            double[] refStartClockAngle = new double[]{startClockAngle};
            double[] refEndClockAngle = new double[]{endClockAngle};
            EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection intersection = findIntersectionForClockAngle(intersections, currentClockAngle, refStartClockAngle, refEndClockAngle);
            startClockAngle = refStartClockAngle[0];
            endClockAngle = refEndClockAngle[0];
            if (intersection == null) {
                segment = new BoundarySegment();
                segment.setSegmentType(SensorProjectionBoundaryType.SPACE);

                UnitCartesian cartesian = new UnitCartesian();
                // The exact comparison picks the caller's own starting direction on the first pass
                // instead of rebuilding it from the clock angle and the cone's half angle.
                if (currentClockAngle == initialDirectionClockAngle) {
                    cartesian = startingDirection.rotate(toEllipsoid);
                } else {
                    cartesian = (new UnitCartesian(currentClockAngle, cone.getHalfAngle())).rotate(toEllipsoid);
                }
                segment.setCurve(createSpaceCircularArc(cone.getSurface(), fromEllipsoid, cartesian, finalDirection.rotate(toEllipsoid), projection));

                workingData.addNextSegment(segment);
                // With no arc left, one space arc runs to the final direction and the sweep ends.
                currentClockAngle = finalDirectionClockAngle;
            }
            else if (startClockAngle > currentClockAngle) {
                segment = new BoundarySegment();
                segment.setSegmentType(SensorProjectionBoundaryType.SPACE);

                // The space arc stops at the next surface arc or at the final direction, whichever
                // comes first. If it stops at the final direction, the test below fails and the
                // loop exits.
                double spaceEndClockAngle = Math.min(startClockAngle, finalDirectionClockAngle);

                segment.setCurve(createSpaceCircularArc(cone.getSurface(), fromEllipsoid, (new UnitCartesian(currentClockAngle, cone.getHalfAngle())).rotate(toEllipsoid), (new UnitCartesian(spaceEndClockAngle, cone.getHalfAngle())).rotate(toEllipsoid), workingData.getProjection()));

                workingData.addNextSegment(segment);
                currentClockAngle = spaceEndClockAngle;
            }

            // This can run in the same pass as the space branch above, because that branch leaves
            // currentClockAngle equal to startClockAngle.
            if (intersection != null && currentClockAngle >= startClockAngle && currentClockAngle < endClockAngle) {
                segment = new BoundarySegment();
                segment.setSegmentType(SensorProjectionBoundaryType.SURFACE);

                // Since the enclosing test needs current ≥ start, this case is current == start.
                // The untrimmed arc is used only when it also ends no later than the final
                // direction.
                if (currentClockAngle <= startClockAngle && finalDirectionClockAngle >= endClockAngle) {
                    segment.setCurve(intersection);
                    currentClockAngle = endClockAngle;
                }
                else {
                    // The start is interpolated by the angle already swept into the arc. The end
                    // is clipped to the final direction when that comes before the arc's end.
                    Cartesian initialPoint = currentClockAngle == startClockAngle ? intersection.getInitialPoint() : intersection.interpolateUsingAngleSubtended(currentClockAngle - startClockAngle);
                    Cartesian finalPoint = new Cartesian();
                    double intersectionEndClockAngle;
                    if (finalDirectionClockAngle < endClockAngle) {
                        finalPoint = intersection.interpolateUsingAngleSubtended(finalDirectionClockAngle - startClockAngle);
                        intersectionEndClockAngle = finalDirectionClockAngle;
                    }
                    else {
                        finalPoint = intersection.getFinalPoint();
                        intersectionEndClockAngle = endClockAngle;
                    }

                    segment.setCurve(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(projection.getVisibleSurface(), cone.getSurface(), projection.getSensorOrigin(), fromEllipsoid, toEllipsoid, initialPoint, finalPoint));

                    currentClockAngle = intersectionEndClockAngle;
                }

                workingData.addNextSegment(segment);
            }
        }

        // With equal directions, the full-turn sweep splits the curve that crosses the starting
        // direction into a first and a last segment. When both are surface arcs, or both are space
        // arcs, the first segment is rebuilt to run from the last segment's initial point to the
        // first segment's final point.
        if (UnitCartesian.equals(startingDirection, finalDirection) && workingData.getLastSegment() != null && workingData.getFirstSegment() != workingData.getLastSegment()) {
            Curve curve1 = workingData.getFirstSegment().getCurve();
            Curve curve2 = workingData.getLastSegment().getCurve();

            if (workingData.getLastSegment().getCurve() instanceof EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection && workingData.getFirstSegment().getCurve() instanceof EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection) {
                workingData.getFirstSegment().setCurve(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(projection.getVisibleSurface(), cone.getSurface(), projection.getSensorOrigin(), fromEllipsoid, toEllipsoid, curve2.getInitialPoint(), curve1.getFinalPoint()));
            }
            else if (workingData.getLastSegment().getCurve() instanceof InfiniteConeSurfaceProjectionIntoSpace && workingData.getFirstSegment().getCurve() instanceof InfiniteConeSurfaceProjectionIntoSpace) {
                workingData.getFirstSegment().setCurve(createSpaceCircularArc(cone.getSurface(), fromEllipsoid, (Cartesian.subtract(curve2.getInitialPoint(), projection.getSensorOrigin())).normalize(), (Cartesian.subtract(curve1.getFinalPoint(), projection.getSensorOrigin())).normalize(), workingData.getProjection()));
            }

            workingData.removeLastSegment();
        }
    }

    /**
     * Works through each BoundaryWorkingData in turn. It closes the segment loop, bridges limb
     * gaps, supplies a horizon loop when no surface segment is present in the cases tested below,
     * and then turns every loop into a boundary. Each boundary is added to the surface list or the
     * space list of one SensorProjection.
     */
    @Deprecated
    @Internal
    public final SensorProjection connectAndCloseCurves(ProjectionWorkingData projection, BoundaryWorkingData... workingData) {
        SensorProjection result = new SensorProjection();
        result.setSensorFieldOfView(projection.getSensor());
        result.setEllipsoidToSensorTransformation(projection.getEllipsoidToSensorTransformation());

        // For finding where segments have another segment going off in space to a horizon.
        // Used to see if we can link an end of another segment to this one.

        Map<BoundarySegment, SensorProjectionHorizon> currentHorizons = new LinkedHashMap<BoundarySegment, SensorProjectionHorizon>();

        for (BoundaryWorkingData currentData : workingData) {
            // The loop must be closed first, because the limb linking below follows and rewires
            // next and previous links.
            currentData.closeSegmentLoop();

            if (currentData.getSegmentsWithFinalPointOnLimb() != null) {
                // Connect each segment that ends at the limb with the next segment
                // clockwise around the limb that starts there.
                for (BoundarySegment currentSegment : currentData.getSegmentsWithFinalPointOnLimb()) {
                    // A segment that already has a successor was joined earlier, for example as
                    // another segment's closestSegment. Bridging it again would overwrite that
                    // link.
                    if (currentSegment.getNextSegmentOnSameMedium() != null) {
                        continue;
                    }

                    // The surface bridge runs clockwise along the limb from this segment's final
                    // limb angle to the next segment that starts on the limb.
                    BoundarySegment closestSegment = currentData.findNextSegmentClockwiseAroundLimb(currentSegment.getFinalPointLimbClockAngle());

                    // Form the curve on the surface between the ending segment and the starting segment.
                    EllipsoidTangentCurve surfaceCurve = new EllipsoidTangentCurve(projection.getVisibleSurface(), currentSegment.getFinalPointLimbClockAngle(), closestSegment.getInitialPointLimbClockAngle());

                    // The bridge is spliced between the two segments, giving currentSegment →
                    // bridge → closestSegment on the surface.
                    BoundarySegment endingToStartingSurfaceSegment = new BoundarySegment();
                    endingToStartingSurfaceSegment.setSegmentType(SensorProjectionBoundaryType.SURFACE);
                    endingToStartingSurfaceSegment.setCurve(surfaceCurve);
                    endingToStartingSurfaceSegment.setPreviousSegmentOnSameMedium(currentSegment);
                    currentSegment.setNextSegmentOnSameMedium(endingToStartingSurfaceSegment);

                    endingToStartingSurfaceSegment.setNextSegmentOnSameMedium(closestSegment);
                    closestSegment.setPreviousSegmentOnSameMedium(endingToStartingSurfaceSegment);

                    // Form a similar curve in space.
                    EllipsoidTangentCurveProjectedIntoSpace spaceCurve = new EllipsoidTangentCurveProjectedIntoSpace(projection.getVisibleSurface(), projection.getSensorOrigin(), projection.getBoresightDirection(), projection.getSpaceProjectionType(), projection.getSpaceProjectionDistance(), currentSegment.getFinalPointLimbClockAngle(), closestSegment.getInitialPointLimbClockAngle());

                    // The space bridge is linked the other way round, as startingAcrossLimb →
                    // bridge → endingAcrossLimb, so the space loop passes the gap opposite to the
                    // surface loop.
                    BoundarySegment linkingSpaceSegment = new BoundarySegment();
                    linkingSpaceSegment.setSegmentType(SensorProjectionBoundaryType.SPACE);
                    linkingSpaceSegment.setCurve(spaceCurve);

                    BoundarySegment endingAcrossLimbSegment = currentSegment.getNextSegmentAcrossLimb();
                    BoundarySegment startingAcrossLimbSegment = closestSegment.getPreviousSegmentAcrossLimb();
                    linkingSpaceSegment.setNextSegmentOnSameMedium(endingAcrossLimbSegment);
                    endingAcrossLimbSegment.setPreviousSegmentOnSameMedium(linkingSpaceSegment);

                    linkingSpaceSegment.setPreviousSegmentOnSameMedium(startingAcrossLimbSegment);
                    startingAcrossLimbSegment.setNextSegmentOnSameMedium(linkingSpaceSegment);

                    // Pairing the two bridges lets createBoundaryFromSegments link their horizons
                    // as adjacent.
                    endingToStartingSurfaceSegment.setSameSegmentOnOtherMedium(linkingSpaceSegment);
                    linkingSpaceSegment.setSameSegmentOnOtherMedium(endingToStartingSurfaceSegment);
                }
            }

            // The horizon loop is added only when no surface segment exists and either the sensor
            // encloses the sensor-to-ellipsoid-frame-origin vector (the negated origin in sensor
            // axes) or the first hole has a surface segment.
            if (currentData.getFirstSurfaceSegment() == null && (encloses(projection.getSensorOrigin().invert().rotate(projection.getEllipsoidToSensorRotation())) || (currentData.getHoles() != null && currentData.getHoles().size() > 0 && currentData.getHoles().get(0).getFirstSurfaceSegment() != null))) {
                // There is no surface showing, so we need to find the surface horizon around the surface.
                EllipsoidTangentCurve surfaceCurve = projection.getVisibleSurface().getBoundary();

                EllipsoidTangentCurveProjectedIntoSpace spaceCurve = new EllipsoidTangentCurveProjectedIntoSpace(surfaceCurve, projection.getSensorOrigin(), projection.getBoresightDirection(), projection.getSpaceProjectionType(), projection.getSpaceProjectionDistance());

                BoundarySegment segment = new BoundarySegment();
                segment.setSegmentType(SensorProjectionBoundaryType.SURFACE);
                segment.setCurve(surfaceCurve);

                // It's a circular list...
                segment.setNextSegmentOnSameMedium(segment);
                // A single segment linked to itself forms a closed loop that
                // createBoundaryFromSegments can walk and stop on.
                segment.setPreviousSegmentOnSameMedium(segment);

                // Registering the segment as both starting and ending on the limb lets the
                // relevant-segment walk and the limb lookups find it.
                currentData.addSegmentWithInitialPointOnLimb(segment);
                currentData.addSegmentWithFinalPointOnLimb(segment);

                BoundarySegment spaceSegment = new BoundarySegment();
                spaceSegment.setSegmentType(SensorProjectionBoundaryType.SPACE);
                spaceSegment.setCurve(spaceCurve);

                // Make it a hole, since by definition, it's the inverse in sensor space of everything that is on the surface.
                BoundaryWorkingData spaceData = new BoundaryWorkingData(currentData.getProjection());
                // The space counterpart sits in its own closed working data that is attached as a
                // hole, not as part of the outer loop.
                spaceData.addNextSegment(spaceSegment);
                spaceData.closeSegmentLoop();

                segment.setSameSegmentOnOtherMedium(spaceSegment);
                spaceSegment.setSameSegmentOnOtherMedium(segment);

                currentData.addHole(spaceData);

                // When the working data had no segments at all, the space horizon also becomes its
                // outer loop, so the contour walk has something to start from.
                if (currentData.getFirstSegment() == null) {
                    currentData.addNextSegment(spaceSegment);
                    currentData.closeSegmentLoop();
                }
            }

            // Horizon pairing is kept within one working data and its holes; keys left over from
            // an earlier one are cleared.
            currentHorizons.clear();

            // Break the loops up into contours.
            for (BoundarySegment currentSegment : getRelevantSegments(currentData)) {
                // The relevant-segment walk visits every segment of a loop, so only the first
                // unvisited segment of each loop starts a boundary.
                if (currentSegment.getIncludedInProjection()) {
                    // This segment has already been included in a boundary.
                    continue;
                }

                // Construct this contour.
                SensorProjectionBoundary boundary = createBoundaryFromSegments(currentSegment, currentHorizons);

                // Holes are attached only to a contour of the same type, and each hole only once,
                // since the walk marks its segments included. Every hole needs a non-null first
                // segment here.
                if (currentData.getHoles() != null) {
                    for (BoundaryWorkingData hole : currentData.getHoles()) {
                        // Find all of the holes that match the type of this contour.
                        if (currentSegment.getSegmentType() != hole.getFirstSegment().getSegmentType() || hole.getFirstSegment().getIncludedInProjection()) {
                            // This hole was already included or it isn't the same type as this contour.
                            continue;
                        }

                        SensorProjectionBoundary holeBoundary = createBoundaryFromSegments(hole.getFirstSegment(), currentHorizons);
                        boundary.getHoles().add(holeBoundary);
                    }
                }

                // The boundary is finished, so add it to the appropriate list.
                if (currentSegment.getSegmentType() == SensorProjectionBoundaryType.SURFACE) {
                    // A sentinel start yields an empty boundary, which is still added here to the
                    // list for its type.
                    result.getSurfaceBoundaries().add(boundary);
                }
                else {
                    result.getSpaceBoundaries().add(boundary);
                }
            }
        }

        return result;
    }

    /**
     * Walks next-on-same-medium links from firstSegment until it comes back to it, so the links
     * must form a cycle through firstSegment. Each curve is appended in walk order, and the
     * subtended angles add up into a running arc length.
     */
    private static SensorProjectionBoundary createBoundaryFromSegments(BoundarySegment firstSegment, Map<BoundarySegment, SensorProjectionHorizon> currentHorizons)
    {
        SensorProjectionBoundary boundary = new SensorProjectionBoundary();

        // The sentinels are matched by identity. They have no links, so walking them is not
        // possible.
        if (firstSegment == s_emptySpaceBoundarySegment || firstSegment == s_emptySurfaceBoundarySegment)
        {
            // There is no boundary (ex: nothing spills into space or all of the sensor view is on the ellipsoid).
            return boundary;
        }

        ArrayList<SensorProjectionHorizon> horizons = null;

        BoundarySegment currentSegment = firstSegment;
        double arcLength = 0.0;
        do
        {
            currentSegment.setIncludedInProjection(true);
            boundary.getBoundaryCurveSegments().add(currentSegment.getCurve());

            if (currentSegment.getCurve() instanceof EllipsoidTangentCurve || currentSegment.getCurve() instanceof EllipsoidTangentCurveProjectedIntoSpace)
            {
                // Both of these curves denote a horizon line (the surface boundary and a projection from the surface boundary to space).
                SensorProjectionHorizon horizon = new SensorProjectionHorizon();
                // A horizon records its curve's index and its arc-length span. For example, a 0.5
                // rad arc followed by a 0.3 rad tangent curve gives index 1, start 0.5 and end
                // 0.8.
                horizon.setBoundaryCurveSegmentIndex(boundary.getBoundaryCurveSegments().size() - 1);
                horizon.setStartArcLength(arcLength);

                arcLength += currentSegment.getCurve().getAngleSubtended();
                horizon.setEndArcLength(arcLength);

                if (horizons == null)
                {
                    horizons = new ArrayList<SensorProjectionHorizon>();
                }

                horizons.add(horizon);

                SensorProjectionHorizon[] refCorrespondingHorizon = new SensorProjectionHorizon[]{null};
                // The map is keyed by segment. When this segment's twin on the other medium was
                // seen first, the two horizons are linked to each other. Otherwise this one waits
                // in the map for its twin.
                boolean foundCorrespondingHorizon = MapHelper.tryGetValue(currentHorizons, currentSegment.getSameSegmentOnOtherMedium(), refCorrespondingHorizon);
                SensorProjectionHorizon correspondingHorizon = refCorrespondingHorizon[0];
                if (foundCorrespondingHorizon)
                {
                    correspondingHorizon.setAdjacentHorizon(horizon);
                    horizon.setAdjacentHorizon(correspondingHorizon);
                }
                else
                {
                    currentHorizons.put(currentSegment, horizon);
                }
            }
            else
            {
                arcLength += currentSegment.getCurve().getAngleSubtended();
            }

            currentSegment = currentSegment.getNextSegmentOnSameMedium();
        }
        while (currentSegment != firstSegment);

        // The back-reference is set only after the walk, when the boundary's horizon list is
        // filled.
        if (horizons != null)
        {
            // Only copy the horizon segments if there is at least one.
            for (SensorProjectionHorizon horizon : horizons)
            {
                horizon.setBoundary(boundary);
                boundary.getHorizons().add(horizon);
            }
        }

        return boundary;
    }

    /**
     * Yields, in order: a type-matching empty sentinel when the data has no first segment but has
     * holes, then each segment from nextSegment starting at null until it returns null, then each
     * segment starting on the limb. Limb segments may repeat earlier ones, and the caller skips
     * those already included.
     */
    private static class RelevantSegmentIterator extends GeneratorIterator<BoundarySegment> {
        private BoundaryWorkingData data;
        public RelevantSegmentIterator(BoundaryWorkingData data) {
            this.data = data;
        }
        private static final String ___$$$CONT$$$___ = "A";

        // Continuation-based generator: the walk state is saved to and restored from the stack recorder at each yield.
        @Override
        @SuppressWarnings("unchecked")
        protected void generate() {
            RelevantSegmentIterator self = this;
            StackRecorder recorder;
            BoundarySegment currentSegment = null;
            Iterator<BoundarySegment> enumerator = null;
            RelevantSegmentIterator yielder = null;
            BoundarySegment item = null;
            int state;
            // On restore, the values come back off the recorder and state becomes the saved marker
            // plus one. The loop then re-enters yielder.yield at the matching site before
            // continuing in the switch.
            if ((recorder = StackRecorder.get()) != null && recorder.isRestoring) {
                int marker = recorder.popInt();
                switch (marker) {
                    // Markers 0, 1 and 2 resume after the yield of the sentinel, of a main loop
                    // segment and of a limb segment; any other marker restarts from the top.
                    case 0:
                    case 1:
                    case 2:
                        enumerator = (Iterator<BoundarySegment>) recorder.popObject();
                        currentSegment = (BoundarySegment) recorder.popObject();
                        self = (RelevantSegmentIterator) recorder.popObject();
                        yielder = (RelevantSegmentIterator) recorder.popReference();
                        item = null;
                        state = marker + 1;
                        break;
                    default:
                        state = 0;
                        break;
                }
            } else {
                state = 0;
            }
            while (true) {
                if (state != 0) {
                    // The state the yield was made from picks the switch case that resumes: 1 and
                    // 2 continue the nextSegment walk, and 3 goes to the limb iterator.
                    yielder.yield(item);
                    if (recorder != null && recorder.isCapturing) {
                        // Pushed in the reverse order of the pops in the restore branch; the
                        // trailing state - 1 marks the yield site to resume after.
                        recorder.pushReference(self);
                        recorder.pushObject(self);
                        recorder.pushObject(currentSegment);
                        recorder.pushObject(enumerator);
                        recorder.pushInt(state - 1);
                        return;
                    }
                }
                switch (state) {
                    case 0:
                        // getHoles is dereferenced without a null check here, so data with no
                        // first segment must have a non-null hole list.
                        if (self.data.getFirstSegment() == null && self.data.getHoles().size() > 0) {
                            SensorProjectionBoundaryType segmentType = self.data.getHoles().get(0).getFirstSegment().getSegmentType();
                            if (segmentType == SensorProjectionBoundaryType.SPACE) {
                                item = SensorFieldOfView.s_emptySpaceBoundarySegment;
                            }
                            else {
                                item = SensorFieldOfView.s_emptySurfaceBoundarySegment;
                            }
                            yielder = self;
                            state = 1;
                            continue;
                        }
                        // fall through
                    case 1:
                    case 2:
                        // The walk goes on from the last segment yielded, so this local must
                        // survive each suspension, which is why it is saved with the enumerator.
                        currentSegment = self.data.nextSegment(currentSegment);
                        if (currentSegment != null) {
                            yielder = self;
                            item = currentSegment;
                            state = 2;
                            continue;
                        }
                        // Without a limb list the generator ends after the main walk.
                        if (self.data.getSegmentsWithInitialPointOnLimb() == null) {
                            return;
                        }
                        enumerator = self.data.getSegmentsWithInitialPointOnLimb().iterator();
                        // fall through
                    default:
                        if (!enumerator.hasNext()) {
                            return;
                        }
                        yielder = self;
                        item = enumerator.next();
                        state = 3;
                }
            }
        }
    }

    /**
     * A fresh generator on each call, so each for-each over the result starts the walk from the
     * beginning.
     */
    private static Iterable<BoundarySegment> getRelevantSegments(BoundaryWorkingData data) {
        return new RelevantSegmentIterator(data);
    }

    /**
     * These sentinels are never linked into a loop. They only mark an empty contour of their type,
     * and createBoundaryFromSegments recognizes them by reference.
     */
    private static BoundarySegment s_emptySpaceBoundarySegment = new BoundarySegment(SensorProjectionBoundaryType.SPACE);
    private static BoundarySegment s_emptySurfaceBoundarySegment = new BoundarySegment(SensorProjectionBoundaryType.SURFACE);


}
