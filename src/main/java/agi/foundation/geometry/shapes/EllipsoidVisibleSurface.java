/*
 * Models the part of an ellipsoid's surface seen from a point outside it, and splits that surface
 * where a half-space plane or an infinite cone cuts it. The constructor rejects points the
 * ellipsoid encloses and builds the tangent-curve boundary from the finished object. Both
 * intersect methods ask the ellipsoid for tangent points of the cutting surface and order them by
 * clock angle about the cutter's axis. They then cast one test ray between the first two points to
 * decide which arcs to keep, and return each kept arc as a curve object holding the frame
 * transforms.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.Comparison;
import agi.foundation.compatibility.SimpleEntry;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.coordinates.UnitRectangular;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** 
 Surface visible from an exterior point on an ellipsoid's surface.
*/
@Deprecated
@Internal
public class EllipsoidVisibleSurface extends Surface
{
    /** 	
	 Constructs an object.		
 
	 @param  ellipsoidSurface	The underlying surface.	
	 @param  exteriorPoint	Position relative to ellipsoid centered, ellipsoid-axes-aligned coordinates.	
     */
    public EllipsoidVisibleSurface(
        @Nonnull EllipsoidSurface ellipsoidSurface,
        @Nonnull Cartesian exteriorPoint
    )
    {
        // An enclosed point cannot serve as the exterior viewpoint, so construction fails with
        // ArithmeticException instead of building a boundary.
        if (ellipsoidSurface.getSolid().encloses(exteriorPoint)) {
            throw new ArithmeticException();
        }
        // Both fields are assigned before the tangent curve is built, so they are already set if
        // that curve reads them through the this reference it receives.
        m_ellipsoidSurface = ellipsoidSurface;
        m_exteriorPoint = exteriorPoint;
        m_ellipsoidTangentCurve = new EllipsoidTangentCurve(this);
    }
    /** 
	 Returns	whether the boundary curves are connected.
     */
    @Override
    public boolean getIsConnected()
    {
        // Always false, whatever the exterior point.
        return false;
    }
    /** 
	 Position relative to ellipsoid centered, ellipsoid-axes-aligned coordinates.
     */
    @Nonnull
    public final Cartesian getExteriorPoint()
    {
        return m_exteriorPoint;
    }
    /** 
	 Ellipsoid from whose surface the visible boundary is generated.
     */
    public final Ellipsoid getSolid()
    {
        return m_ellipsoidSurface.getSolid();
    }
    /** 
	 The curve defining the points of tangency between the ellipsoid 
	 and lines emanating from the exterior point
     */
    @Deprecated
    @Nonnull
    @Internal
    public final EllipsoidTangentCurve getBoundary()
    {
        return m_ellipsoidTangentCurve;
    }
    /** 
	 Find intersection with half-space surface.
 
	 @param  halfSpaceSurface	Halfspace surface to intersect with.	
	 @param  translationFromEllipsoidToHalfSpace	Translation from the ellipsoid to the half-space.	
	 @param  rotationFromEllipsoidToHalfSpace	Rotation from the ellipsoid to the half-space.	
 
	 @return		Intersection curve.	
     */
    @Deprecated
    @Nullable
    @Internal
    public final EllipsoidVisibleSurfaceHalfSpaceSurfaceIntersection intersect(
        HalfSpaceSurface halfSpaceSurface,
        @Nonnull Cartesian translationFromEllipsoidToHalfSpace,
        @Nonnull UnitQuaternion rotationFromEllipsoidToHalfSpace
    )
    {
        Cartesian translationFromHalfSpaceToEllipsoid = translationFromEllipsoidToHalfSpace;
        // Conjugating a unit quaternion gives the inverse rotation, used here to carry half-space
        // directions into the ellipsoid frame.
        UnitQuaternion rotationFromHalfSpaceToEllipsoid = rotationFromEllipsoidToHalfSpace.conjugate();
        // Asks the solid for tangent points relative to the half-space origin, with the half-space
        // z axis expressed in ellipsoid coordinates; the number of points returned picks the case
        // below.
        Cartesian[] tangents =
            m_ellipsoidSurface.getSolid().tangents(
                translationFromHalfSpaceToEllipsoid,
                UnitCartesian.getUnitZ().rotate(rotationFromHalfSpaceToEllipsoid)
        );
        switch (tangents.length) {
        // No tangent points means no intersection curve, so null is returned and callers must
        // handle it.
        case 0:
            return null;
        // Two tangent points are the two ends of one arc; what remains is to choose which end
        // comes first.
        case 2:
            {
                // Determine if tangents oriented counterclockwise about the halfspace's normal
                UnitCartesian tieLine0 =
                    Cartesian.subtract(tangents[0], translationFromHalfSpaceToEllipsoid).normalize().rotate(
                        rotationFromEllipsoidToHalfSpace
                        );
                // Clock angle of the tie line from the half-space origin to tangent 0, rotated
                // back into the half-space frame and measured with atan2 in its x-y axes, so it
                // lies in (−π, π].
                double clockAngle0 = Math.atan2(tieLine0.getY(), tieLine0.getX());
                UnitCartesian tieLine1 =
                    Cartesian.subtract(tangents[1], translationFromHalfSpaceToEllipsoid).normalize().rotate(
                        rotationFromEllipsoidToHalfSpace
                        );
                double clockAngle1 = Math.atan2(tieLine1.getY(), tieLine1.getX());
                // Adds 2π until angle 1 is not below angle 0, so their mean lies on the arc from 0
                // to 1. Example: angles 3.0 and −3.0 become 3.0 and about 3.283. The mean, about
                // 3.142, points between them across the ±π seam instead of at 0.
                while (clockAngle1 < clockAngle0) {
                    clockAngle1 += 6.283185307179586;
                }
                double clockAngle = (clockAngle0 + clockAngle1) / 2.0;
                UnitRectangular clock = new UnitRectangular(clockAngle);
                UnitCartesian tieLine = new UnitCartesian(clock);
                // Casts a ray from the half-space origin at the middle clock angle, turned into
                // the ellipsoid frame, and gets the ranges at which it meets the ellipsoid.
                double[] intersections =
                    m_ellipsoidSurface.getSolid().intersections(
                        translationFromHalfSpaceToEllipsoid,
                        tieLine.rotate(rotationFromHalfSpaceToEllipsoid)
                    );
                // A ray that misses, or whose last range is negative, marks the midpoint between
                // the tangents as excluded. The curve is then built the other way round, from
                // tangent 1 to tangent 0. Otherwise it runs from tangent 0 to tangent 1.
                if (intersections.length == 0 || intersections[intersections.length - 1] < 0.0) {
                    return new EllipsoidVisibleSurfaceHalfSpaceSurfaceIntersection(
                        this,
                        halfSpaceSurface,
                        translationFromEllipsoidToHalfSpace,
                        rotationFromEllipsoidToHalfSpace,
                        tangents[1],
                        tangents[0]
                    );
                } else {
                    return new EllipsoidVisibleSurfaceHalfSpaceSurfaceIntersection(
                        this,
                        halfSpaceSurface,
                        translationFromEllipsoidToHalfSpace,
                        rotationFromEllipsoidToHalfSpace,
                        tangents[0],
                        tangents[1]
                    );
                }
            }
        // Any other tangent count, such as one or three, throws ArithmeticException.
        default:
            throw new ArithmeticException();
        }
    }
    /** 
	 Find intersection with infinite cone surface.
 
	 @param  infiniteConeSurface	Infinite cone surface to intersect with.	
	 @param  translation	Translation from the ellipsoid to the infinite cone.	
	 @param  rotationFromEllipsoidToCone	Rotation from the ellipsoid to the infinite cone.	
	 @param  rotationFromConeToEllipsoid	Rotation from the infinite cone to the ellipsoid.	
 
	 @return		Intersection curves.	
     */
    @Deprecated
    @Nonnull
    @Internal
    public final ArrayList<EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection> intersect(
        InfiniteConeSurface infiniteConeSurface,
        @Nonnull Cartesian translation,
        @Nonnull UnitQuaternion rotationFromEllipsoidToCone,
        @Nonnull UnitQuaternion rotationFromConeToEllipsoid
    )
    {
        // The intersection is a knife edge:
        // Exclude cone edge that is not tangent to the ellipsoid
        // Treat semi's and regions separately
        double coneHalfAngle = infiniteConeSurface.getSolid().getHalfAngle();
        // Asks the solid for tangent points for a cone of this half-angle, with its apex at the
        // translation and its axis along the cone frame's z axis in ellipsoid coordinates. The
        // count selects the case below.
        Cartesian[] tangents =
            m_ellipsoidSurface.getSolid().tangents(
                translation,
                UnitCartesian.getUnitZ().rotate(rotationFromConeToEllipsoid),
                coneHalfAngle
        );
        ArrayList<EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection> intersectionList =
            new ArrayList<EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection>();
        switch (tangents.length) {
        // With fewer than two tangent points the cone edge is not split into arcs, so the result
        // is either one closed loop or nothing.
        case 0:
        case 1:
            {
                // either zero or one-half or all of the edge is excluded				
                double[] semi0Intersections =
                    m_ellipsoidSurface.getSolid().intersections(
                        translation,
                        new UnitCartesian(
                            0.0, coneHalfAngle
                            ).rotate(rotationFromConeToEllipsoid)
                );
                double[] semi1Intersections =
                    m_ellipsoidSurface.getSolid().intersections(
                        translation,
                        new UnitCartesian(
                            0.0,
                            -coneHalfAngle
                            ).rotate(rotationFromConeToEllipsoid)
                );
                // Result of tangentTotal for the cone's own axis rotated into the ellipsoid frame;
                // when it is true the edge is excluded as well.
                boolean isConeTangentToEllipsoid =
                    m_ellipsoidSurface.getSolid().tangentTotal(
                        translation,
                        infiniteConeSurface.getSolid().getAxis().rotate(rotationFromConeToEllipsoid),
                        coneHalfAngle
                );
                // The edge is dropped when either test ray misses, when either has a negative last
                // range, or when tangentTotal holds. Example: semi0 ranges {2.0, 5.0} with semi1
                // ranges {−4.0, −1.0} give a negative last range, so the list stays empty.
                boolean isCompletelyExcluded =
                    semi0Intersections.length == 0 ||
                    isConeTangentToEllipsoid ||
                    semi0Intersections[semi0Intersections.length - 1] < 0.0 ||
                    semi1Intersections.length == 0 ||
                    semi1Intersections[semi1Intersections.length - 1] < 0.0;
                // The five-argument constructor makes a curve whose ends coincide at clock angle 0
                // and which spans a full 2π turn.
                if (!isCompletelyExcluded) {
                    intersectionList.add(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(
                        this,
                        infiniteConeSurface,
                        translation,
                        rotationFromEllipsoidToCone,
                        rotationFromConeToEllipsoid
                        ));
                }
                // An excluded edge returns an empty list, never null, unlike the half-space
                // method.
                return intersectionList;
            }
        // Two tangent points bound one arc and four bound two; kept arcs alternate with excluded
        // gaps around the cone axis.
        case 2:
        case 4:
            {
                // There are one or two cone segments based on two or four tangent points
                ArrayList<SimpleEntry<Double, Cartesian>> tangentInfo =
                    new ArrayList<SimpleEntry<Double, Cartesian>>();
                for (Cartesian tangent : tangents) {
                    // Each tangent's clock angle is taken about the cone axis: the tie line from
                    // the apex is rotated into the cone frame and measured with atan2 in its x-y
                    // axes.
                    UnitCartesian tieLine = Cartesian.subtract(tangent, translation).normalize().rotate(rotationFromEllipsoidToCone);
                    double tieLineClockAngle = Math.atan2(tieLine.getY(), tieLine.getX());
                    SimpleEntry<Double, Cartesian> entry = new SimpleEntry<Double, Cartesian>(tieLineClockAngle, tangent);
                    tangentInfo.add(entry);
                }
                // Sorting by clock angle in ascending order puts the tangents in order around the
                // axis, so list neighbours bound the same arc or gap.
                Collections.sort(
                    tangentInfo,
                    new Comparison<Map.Entry<Double, Cartesian>>()
                    {
                        // Double.compare gives a total order, with −0.0 before 0.0 and NaN last.
                        @Override
                        public int invoke(Map.Entry<Double, Cartesian> x, Map.Entry<Double, Cartesian> y)
                        {
                            return Double.compare(x.getKey(), y.getKey());
                        }
                    }
                );
                Map.Entry<Double, Cartesian> tangent0 = tangentInfo.get(0);
                Map.Entry<Double, Cartesian> tangent1 = tangentInfo.get(1);
                // The test ray sits halfway between the two smallest clock angles. No 2π
                // unwrapping is needed, because sorting puts tangent 1's angle at or above tangent
                // 0's. Example: sorted angles −2.0, 0.5, 1.0, 2.5 give a test clock angle of
                // −0.75.
                double clockAngle = 0.5 * (tangent1.getKey() + tangent0.getKey());
                double[] intersections =
                    m_ellipsoidSurface.getSolid().intersections(
                        translation,
                        new UnitCartesian(clockAngle, coneHalfAngle).rotate(rotationFromConeToEllipsoid)
                );
                // Same rule as for the half-space: a miss or a negative last range marks the span
                // from tangent 0 to tangent 1 as excluded.
                boolean isExcluded = intersections.length == 0 || intersections[intersections.length - 1] < 0.0;
                switch (tangents.length) {
                case 2:
                    {
                        // With the first span excluded, the kept arc is its complement, running
                        // from tangent 1 round to tangent 0.
                        if (isExcluded) {
                            intersectionList.add(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(
                                this,
                                infiniteConeSurface,
                                translation,
                                rotationFromEllipsoidToCone,
                                rotationFromConeToEllipsoid,
                                tangent1.getValue(),
                                tangent0.getValue()
                                ));
                        } else {
                            intersectionList.add(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(
                                this,
                                infiniteConeSurface,
                                translation,
                                rotationFromEllipsoidToCone,
                                rotationFromConeToEllipsoid,
                                tangent0.getValue(),
                                tangent1.getValue()
                                ));
                        }
                        return intersectionList;
                    }
                case 4:
                    {
                        Map.Entry<Double, Cartesian> tangent2 = tangentInfo.get(2);
                        Map.Entry<Double, Cartesian> tangent3 = tangentInfo.get(3);
                        // Spans alternate between kept and excluded. An excluded first span keeps
                        // the arcs from 1 to 2 and from 3 round to 0; a kept first span keeps the
                        // arcs from 0 to 1 and from 2 to 3.
                        if (isExcluded) {
                            intersectionList.add(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(
                                this,
                                infiniteConeSurface,
                                translation,
                                rotationFromEllipsoidToCone,
                                rotationFromConeToEllipsoid,
                                tangent1.getValue(),
                                tangent2.getValue()
                                ));
                            intersectionList.add(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(
                                this,
                                infiniteConeSurface,
                                translation,
                                rotationFromEllipsoidToCone,
                                rotationFromConeToEllipsoid,
                                tangent3.getValue(),
                                tangent0.getValue()
                                ));
                        } else {
                            intersectionList.add(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(
                                this,
                                infiniteConeSurface,
                                translation,
                                rotationFromEllipsoidToCone,
                                rotationFromConeToEllipsoid,
                                tangent0.getValue(),
                                tangent1.getValue()
                                ));
                            intersectionList.add(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(
                                this,
                                infiniteConeSurface,
                                translation,
                                rotationFromEllipsoidToCone,
                                rotationFromConeToEllipsoid,
                                tangent2.getValue(),
                                tangent3.getValue()
                                ));
                        }
                        return intersectionList;
                    }
                default:
                    throw new ArithmeticException();
                }
            }
        // Three tangent points, or more than four, throw ArithmeticException.
        default:
            throw new ArithmeticException();
        }
    }
    /** 
	 Underlying surface.
     */
    @Nonnull
    private EllipsoidSurface m_ellipsoidSurface;
    /** 
	 Position in ellipsoid centered, ellipsoid-axes-aligned coordinates.
     */
    @Nonnull
    private Cartesian m_exteriorPoint = new Cartesian();
    /** 
	 Boundary curve.
     */
    @Nonnull
    private EllipsoidTangentCurve m_ellipsoidTangentCurve;
}
