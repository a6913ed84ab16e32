/*
 * Represents the tangent cone from an exterior point to an ellipsoid and intersects it with a
 * half-space boundary or an infinite cone. The constructor rejects interior points and builds the
 * full tangent curve, which reads this object's exterior point and ellipsoid. Both intersect
 * methods get tangent points from the ellipsoid and convert them to clock angles in the other
 * surface's frame. They then cast a ray between two such angles against the ellipsoid. The result
 * decides which way the clock angle runs between the endpoints handed to the intersection curve.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry.shapes;

import agi.foundation.compatibility.Comparison;
import agi.foundation.compatibility.DoubleHelper;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.SimpleEntry;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.coordinates.UnitRectangular;
import agi.foundation.geometry.shapes.Ellipsoid;

import java.util.ArrayList;
import java.util.Map;

/**
 * Surface describing a tangent cone from a point exterior to a given ellipsoid.
 */
@Internal
public class EllipsoidVisibleSurface extends Surface
{
	@Override
	public boolean getIsConnected()
	{
		return false;
	}

	public EllipsoidVisibleSurface(EllipsoidSurface ellipsoid, Cartesian exteriorPoint)
	{
		// An enclosed point has no tangent cone, so an ArithmeticException is thrown before any
		// state is set.
		if (ellipsoid.getSolid().encloses(exteriorPoint))
		{
			throw new ArithmeticException();
		}
		m_ellipsoidSurface = ellipsoid;
		m_exteriorPoint = exteriorPoint;

		// Must follow the field assignments, because the tangent curve constructor reads
		// getExteriorPoint and getSolid from this partly built object.
		m_ellipsoidTangentCurve = new EllipsoidTangentCurve(this);
	}

	/**
	 * Returns the ellipsoid surface used to define the surface.
	 */
	public final EllipsoidSurface getEllipsoidSurface()
	{
		return m_ellipsoidSurface;
	}

	/**
	 * Returns the exterior point used to define the path of tangency on the given ellipsoid.
	 */
	public final Cartesian getExteriorPoint()
	{
		return m_exteriorPoint;
	}

	/**
	 * Returns the ellipsoid used to define the surface.
	 */
	public final Ellipsoid getSolid()
	{
		return m_ellipsoidSurface.getSolid();
	}

	@Internal
	public final EllipsoidTangentCurve getBoundary()
	{
		return m_ellipsoidTangentCurve;
	}

	@Internal
	public final EllipsoidVisibleSurfaceHalfSpaceSurfaceIntersection intersect(HalfSpaceSurface otherSurface, Cartesian translation, UnitQuaternion rotation)
	{
		UnitQuaternion inverseRotation = rotation.conjugate();

		Cartesian[] ellipsoidPointsInHalfSpace = getSolid().tangents(translation, UnitCartesian.getUnitZ().rotate(inverseRotation));

		switch (ellipsoidPointsInHalfSpace.length)
		{
		case 0:
		{
			// Entire T-Cone lies behind half-plane
			return null;
		}
		case 2:
			// Intersection requires checking for some points on T-Cone being on opposite side of plane
			UnitCartesian dirInHalfSpace0 = Cartesian.subtract(ellipsoidPointsInHalfSpace[0], translation).normalize().rotate(rotation);
			UnitCartesian dirInHalfSpace1 = Cartesian.subtract(ellipsoidPointsInHalfSpace[1], translation).normalize().rotate(rotation);
			double angle0 = Math.atan2(dirInHalfSpace0.getY(), dirInHalfSpace0.getX());
			double angle1 = Math.atan2(dirInHalfSpace1.getY(), dirInHalfSpace1.getX());
			// Unwraps angle1 so the midpoint lies between the two tangent points in increasing
			// angle from angle0: angle0 = 3 and angle1 = -3 become 3 and about 3.28, with a
			// midpoint of about 3.14.
			while (angle1 < angle0)
			{
				angle1 += 2.0 * Math.PI;
			}

			double middleAngle = (angle0 + angle1) / 2.0;
			UnitCartesian middleDirInHalfSpace = new UnitCartesian(new UnitRectangular(middleAngle));
			UnitCartesian middleDirInEllipsoidSpace = middleDirInHalfSpace.rotate(inverseRotation);
			double[] rayIntersections = getSolid().intersections(translation, middleDirInEllipsoidSpace);

			// If all intersection distances are positive, clock angle increases right-hand about plane normal
			// If all intersection distances are negative, clock angle increases left-hand about plane normal
			if (rayIntersections.length == 0 || rayIntersections[rayIntersections.length - 1] < 0.0)
			{
				// When the midpoint ray misses the ellipsoid or meets it only behind the origin,
				// the endpoints are swapped so the curve runs from the second tangent point to the
				// first.
				return new EllipsoidVisibleSurfaceHalfSpaceSurfaceIntersection(this, otherSurface, translation, rotation, ellipsoidPointsInHalfSpace[1], ellipsoidPointsInHalfSpace[0]);
			}

			return new EllipsoidVisibleSurfaceHalfSpaceSurfaceIntersection(this, otherSurface, translation, rotation, ellipsoidPointsInHalfSpace[0], ellipsoidPointsInHalfSpace[1]);
		default:
			throw new ArithmeticException();
		}
	}

	@Internal
	public final ArrayList<EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection> intersect(InfiniteConeSurface otherSurface, Cartesian translation, UnitQuaternion rotation, UnitQuaternion inverseRotation)
	{
		double coneHalfAngle = otherSurface.getSolid().getHalfAngle();

		Cartesian[] tangentsOfEllipsoid = getSolid().tangents(translation, UnitCartesian.getUnitZ().rotate(inverseRotation), coneHalfAngle);

		int pointCount = tangentsOfEllipsoid.length;

		ArrayList<EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection> intersectionSurfaces = new ArrayList<EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection>();

		switch (pointCount)
		{
		case 0:
		case 1:
			// Intersection requires checking for some points on T-Cone being outside of the infinite cone (or points on T-Cone being inside)
			double[] distances = getSolid().intersections(translation, new UnitCartesian(0.0, coneHalfAngle).rotate(inverseRotation));
			double[] distances2 = getSolid().intersections(translation, new UnitCartesian(0.0, -coneHalfAngle).rotate(inverseRotation));
			boolean tangentVisibleFromPlus = getSolid().tangentTotal(translation, otherSurface.getSolid().getAxis().rotate(inverseRotation), coneHalfAngle);

			// If all intersection distances are positive, clock angle increases right-hand about cone axis (surface normal)
			// If all intersection distances are negative, clock angle increases left-hand about cone axis (surface normal)

			if (distances.length != 0 && !tangentVisibleFromPlus && !(distances[distances.length - 1] < 0.0) && distances2.length != 0 && !(distances2[distances2.length - 1] < 0.0))
			{
				// With fewer than two tangent points, one curve without endpoints is added only
				// when both rays, built from (0, coneHalfAngle) and (0, -coneHalfAngle), hit the
				// ellipsoid with a nonnegative farthest distance and tangentTotal is false;
				// otherwise the list stays empty.
				intersectionSurfaces.add(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(this, otherSurface, translation, rotation, inverseRotation));
			}

			return intersectionSurfaces;
		case 2:
		case 4:
			// Pairs each tangent point with its clock angle in the cone frame and sorts them
			// ascending, so the first two angles bound an arc with no wrap and their average lies
			// between them.
			ArrayList<Map.Entry<Double, Cartesian>> angleAndDirectionPairs = new ArrayList<Map.Entry<Double, Cartesian>>();
			for (Cartesian point : tangentsOfEllipsoid)
			{
				UnitCartesian pointDir = Cartesian.subtract(point, translation).normalize().rotate(rotation);
				double pointAngle = Math.atan2(pointDir.getY(), pointDir.getX());
				angleAndDirectionPairs.add(new SimpleEntry<Double, Cartesian>(pointAngle, point));
			}

			ListHelper.sort(angleAndDirectionPairs, new Comparison<Map.Entry<Double, Cartesian>>()
			{
				@Override
				public int invoke(Map.Entry<Double, Cartesian> en1, Map.Entry<Double, Cartesian> en2)
				{
					return DoubleHelper.compareTo(en1.getKey(), en2.getKey());
				}
			});

			Map.Entry<Double, Cartesian> firstPair = angleAndDirectionPairs.get(0);
			Map.Entry<Double, Cartesian> secondPair = angleAndDirectionPairs.get(1);
			double clockAngles = (secondPair.getKey() + firstPair.getKey()) / 2.0;
			// If a ray built from that mid angle and the cone half angle has a nonnegative
			// farthest hit, the arc from the first to the second sorted point is part of the
			// intersection; with four points, the third and fourth form the second arc.
			double[] distances3 = getSolid().intersections(translation, new UnitCartesian(clockAngles, coneHalfAngle).rotate(inverseRotation));
			if (distances3.length != 0 && !(distances3[distances3.length - 1] < 0.0))
			{
				switch (pointCount)
				{
				case 2:
					intersectionSurfaces.add(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(this, otherSurface, translation, rotation, inverseRotation, firstPair.getValue(), secondPair.getValue()));
					return intersectionSurfaces;
				case 4:
					Map.Entry<Double, Cartesian> thirdPair = angleAndDirectionPairs.get(2);
					Map.Entry<Double, Cartesian> fourthPair = angleAndDirectionPairs.get(3);
					intersectionSurfaces.add(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(this, otherSurface, translation, rotation, inverseRotation, firstPair.getValue(), secondPair.getValue()));
					intersectionSurfaces.add(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(this, otherSurface, translation, rotation, inverseRotation, thirdPair.getValue(), fourthPair.getValue()));

					return intersectionSurfaces;
				default:
					throw new ArithmeticException();
				}
			}
			// Otherwise the complementary arcs are used: second to first for two points, or second
			// to third plus fourth back to first for four, where the last pair spans the -π/π
			// seam.
			switch (pointCount)
			{
			case 2:
				intersectionSurfaces.add(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(this, otherSurface, translation, rotation, inverseRotation, secondPair.getValue(), firstPair.getValue()));
				return intersectionSurfaces;
			case 4:
				Map.Entry<Double, Cartesian> thirdPair = angleAndDirectionPairs.get(2);
				Map.Entry<Double, Cartesian> fourthPair = angleAndDirectionPairs.get(3);
				intersectionSurfaces.add(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(this, otherSurface, translation, rotation, inverseRotation, secondPair.getValue(), thirdPair.getValue()));
				intersectionSurfaces.add(new EllipsoidVisibleSurfaceInfiniteConeSurfaceIntersection(this, otherSurface, translation, rotation, inverseRotation, fourthPair.getValue(), firstPair.getValue()));
				return intersectionSurfaces;
			default:
				throw new ArithmeticException();
			}
		default:
			throw new ArithmeticException();
		}
	}

	private EllipsoidSurface m_ellipsoidSurface;
	private Cartesian m_exteriorPoint = new Cartesian();
	private EllipsoidTangentCurve m_ellipsoidTangentCurve;
}
