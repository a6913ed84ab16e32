package agi.foundation.geometry.shapes;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.Trig;
import agi.foundation.compatibility.Converter;
import agi.foundation.compatibility.DisposeHelper;
import agi.foundation.compatibility.Enumeration;
import agi.foundation.compatibility.HashSetHelper;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.InvalidDataException;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.MapHelper;
import agi.foundation.compatibility.MathHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.Tuple2;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.CartographicExtent;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.coordinates.UnitRectangular;
import agi.foundation.geometry.IGetEllipsoidSurfaceRegion;
import agi.foundation.geometry.IGetEllipsoidSurfaceRegionHole;
import agi.foundation.geometry.SpecifiedCurveEllipsoidSurfaceRegionBuilder;
import agi.foundation.geometry.SpecifiedNodesEllipsoidSurfaceRegionBuilder;
import agi.foundation.infrastructure.HashCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 *   A geodetic region on an ellipsoid.
 */
public class EllipsoidSurfaceRegion implements IEquatable<EllipsoidSurfaceRegion>, IGetEllipsoidSurfaceRegion, IGetEllipsoidSurfaceRegionHole {
	/**
	 * Copies the given region, replacing its calibration, centroid and bounding box.
	 * @param region The region to copy.
	 * @param insideRegionCalibration The crossing parity that counts as inside.
	 * @param location The centroid of the new region.
	 * @param cartographicExtent The bounding box of the new region.
	 */
	@Deprecated
	@Internal
	public EllipsoidSurfaceRegion(@Nonnull final EllipsoidSurfaceRegion region, final int insideRegionCalibration, @Nonnull final Cartographic location, @Nonnull final CartographicExtent cartographicExtent) {
		// The mapping strategy and mapped curve are shared with the given region.
		this.m_mapping = region.m_mapping;
		this.m_shape = region.m_shape;
		this.m_boundary = region.m_boundary;
		this.m_mappedCurve = region.m_mappedCurve;
		// The hole list is shared as well, so a hole added to either region appears in both.
		this.m_holes = region.m_holes;

		// Extent and centroid are taken as given and not recomputed from the boundary.
		this.m_boundingBox = cartographicExtent;
		this.m_insideRegionCalibration = insideRegionCalibration;
		this.m_location = location;
	}

    /**
     * Copies a region with a new hole list. The list is copied, and null gives no holes.
     */
    @Deprecated
	@Internal
	public EllipsoidSurfaceRegion(@Nonnull final EllipsoidSurfaceRegion region, @Nullable final List<EllipsoidSurfaceRegionHole> holes) {
		this.m_mapping = region.m_mapping;
		this.m_shape = region.m_shape;
		this.m_boundary = region.m_boundary;
		this.m_mappedCurve = region.m_mappedCurve;

		if (holes != null) {
			this.m_holes = new ArrayList<EllipsoidSurfaceRegionHole>(holes);
		}
		else {
			this.m_holes = new ArrayList<EllipsoidSurfaceRegionHole>();
		}

		this.m_boundingBox = region.m_boundingBox;
		this.m_insideRegionCalibration = region.m_insideRegionCalibration;
		this.m_location = region.m_location;
	}

	/**
	 * @param centroid The centroid of the region.
	 * @param shape The reference ellipsoid.
	 * @param mapping The mapping strategy.
	 * @param boundary The boundary curve.
	 * @param holes The holes, or null for none.
	 */
    @Deprecated
	@Internal
	public EllipsoidSurfaceRegion(@Nonnull final Cartographic centroid, @Nonnull final Ellipsoid shape, @Nonnull final ICurveMappingStrategy mapping, @Nonnull final EllipsoidSurfaceCurve boundary, @Nullable final List<EllipsoidSurfaceRegionHole> holes) {
		// Calibration 1 treats an odd crossing count as inside.
		this(centroid, shape, mapping, boundary, holes, 1);
	}

	/**
	 * @param centroid The centroid of the region.
	 * @param shape The reference ellipsoid.
	 * @param mapping The mapping strategy.
	 * @param boundary The boundary curve.
	 * @param holes The holes, or null for none.
	 * @param insideCalibration The crossing parity that counts as inside.
	 */
    @Deprecated
	@Internal
	public EllipsoidSurfaceRegion(@Nonnull final Cartographic centroid, @Nonnull final Ellipsoid shape, @Nonnull final ICurveMappingStrategy mapping, @Nonnull final EllipsoidSurfaceCurve boundary, @Nullable final List<EllipsoidSurfaceRegionHole> holes, final int insideCalibration) {
		ComponentLibrary.getCore().validateLicense();

		this.m_insideRegionCalibration = insideCalibration;
		this.m_location = centroid;
		this.m_mapping = mapping;
		this.m_shape = shape;
		this.m_boundary = boundary;

		if (holes != null) {
			this.m_holes = new ArrayList<EllipsoidSurfaceRegionHole>(holes);
		}
		else {
			this.m_holes = new ArrayList<EllipsoidSurfaceRegionHole>();
		}

		// The mapped curve is built once here and reused by every point test.
		this.m_mappedCurve = this.m_mapping.convertSurfaceCurve(this.m_boundary);
		this.m_boundingBox = this.m_boundary.computeCartographicExtent();

		// If the extent spans all longitudes, widen it in latitude to any pole that lies inside the region.
		if ((this.m_boundingBox.getEastLongitude() - this.m_boundingBox.getWestLongitude()) > 6.283185297179586) {
			// The threshold is 2π less 1e-8. Both pole tests call checkPointInsideRegion and not
			// isPointInsideRegion, because the box is still the boundary's own extent and would
			// reject the poles. They read the mapped curve, holes and calibration, so those must
			// be set above.
			boolean containsNorthPole =
				(this.checkPointInsideRegion(new Cartographic(0, 1.5707963267948966, 0D))) > 0D;
			boolean containsSouthPole =
				(this.checkPointInsideRegion(new Cartographic(0, -1.5707963267948966, 0D))) > 0D;

			if (containsNorthPole && containsSouthPole) {
				this.m_boundingBox = new CartographicExtent(this.m_boundingBox.getWestLongitude(), -1.5707963267948966, this.m_boundingBox.getEastLongitude(), 1.5707963267948966);
			}
			else if (containsNorthPole) {
				this.m_boundingBox = new CartographicExtent(this.m_boundingBox.getWestLongitude(), this.m_boundingBox.getSouthLatitude(), this.m_boundingBox.getEastLongitude(), 1.5707963267948966);
			}
			else if (containsSouthPole) {
				this.m_boundingBox = new CartographicExtent(this.m_boundingBox.getWestLongitude(), -1.5707963267948966, this.m_boundingBox.getEastLongitude(), this.m_boundingBox.getNorthLatitude());
			}
		}
	}

	/** Gets the holes of the region.
	 * @return A read-only list of the holes.
	 */
	@Nonnull public final List<EllipsoidSurfaceRegionHole> getHoles() {
		// This is a read-only view, but distributeHoles changes m_holes directly and the view
		// reflects that.
		return Collections.unmodifiableList(this.m_holes);
	}

	/** Gets the centroid of the region.
	 * @return m_location.
	 */
	@Nonnull public Cartographic getCentroid() {
		return this.m_location;
	}

	/** Gets the reference surface for the geodetic region.
	 * @return The reference ellipsoid.
	 */
	@Nonnull public final Ellipsoid getReferenceSurface() {
		return this.m_shape;
	}

	/** Gets the boundary defining the geodetic region.
	 * @return The boundary curve.
	 */
	@Nonnull public final EllipsoidSurfaceCurve getBoundaryCurve() {
		return this.m_boundary;
	}

	/**
	 * Determines whether a point lies inside the region within a tolerance, ignoring the holes.
	 * @param point The point to test.
	 * @param epsilon The tolerance.
	 * @return boolean
	 */
	public final boolean isPointInsideRegionIgnoringHolesEpsilon(@Nonnull final Cartographic point, final double epsilon) {
		// The cheap extent check runs first, with longitude wrapped by Trig.negativePiToPi. A
		// signed distance down to -epsilon still counts as inside.
		return (this.m_boundingBox.isInsideExtentEpsilon(Trig.negativePiToPi(point.getLongitude()), point.getLatitude(), epsilon)) &&
			(this.checkPointInsideRegionIgnoringHoles(point) >= -epsilon);
	}

	/**
	 * Determines whether a point lies inside the region, ignoring the holes.
	 * @param point The point to test.
	 * @return boolean
	 */
	public final boolean isPointInsideRegionIgnoringHoles(@Nonnull final Cartographic point) {
		// A point exactly on the boundary, with a signed distance of 0, counts as inside.
		return (this.m_boundingBox.isInsideExtent(Trig.negativePiToPi(point.getLongitude()), point.getLatitude())) &&
			(this.checkPointInsideRegionIgnoringHoles(point) >= 0D);
	}

	/**
	 * Determines whether a point lies inside the region within a tolerance.
	 * @param point The point to test.
	 * @param epsilon The tolerance.
	 * @return boolean
	 */
	public final boolean isPointInsideRegionEpsilon(@Nonnull final Cartographic point, final double epsilon) {
		return (this.m_boundingBox.isInsideExtentEpsilon(Trig.negativePiToPi(point.getLongitude()), point.getLatitude(), epsilon)) &&
			(this.checkPointInsideRegion(point) >= -epsilon);
	}

	/**
	 * Determines whether a point lies inside the region.
	 * @param point The point to test.
	 * @return boolean
	 */
	public final boolean isPointInsideRegion(@Nonnull final Cartographic point) {
		return (this.m_boundingBox.isInsideExtent(Trig.negativePiToPi(point.getLongitude()), point.getLatitude())) &&
			(this.checkPointInsideRegion(point) >= 0D);
	}

	/**
	 * Computes a signed distance of a point from the boundary, positive inside, ignoring the holes.
	 * @param point The point to test.
	 * @return double
	 */
	public final double checkPointInsideRegionIgnoringHoles(@Nonnull final Cartographic point) {
		// Height is dropped so only longitude and latitude reach the mapping.
		final Rectangular mappedPoint = this.m_mapping.convertToMap(new Cartographic(point.getLongitude(), point.getLatitude(), 0D));
		final UnitRectangular rayDirection = this.m_mapping.suggestRayForBoundaryIntersection(mappedPoint);
		CurveIntersectionData rayData = this.m_mappedCurve.doesRayIntersectCurve(mappedPoint, rayDirection);

		// Node hits are expected in pairs, and the parity test below counts each pair as one
		// crossing. An odd count means the ray met a node alone, so the map point is nudged by
		// 1e-12 in x and y and the ray is cast again in the same direction.
		if ((rayData.NumberOfNodeIntersections & 0x00000001) == 1) {
			// If the point intersects a node of the boundary, then shake the point.
			final Rectangular shakenPoint = new Rectangular(mappedPoint.getX() + 1e-12, mappedPoint.getY() + 1e-12);
			rayData = this.m_mappedCurve.doesRayIntersectCurve(shakenPoint, rayDirection);
		}

		int numberOfCurveIntersections = rayData.NumberOfCurveIntersections;
		final int numberOfNodeIntersections = rayData.NumberOfNodeIntersections;
		// An infinite distance is capped at Double.MAX_VALUE so the negated result stays finite.
		final double minimumDistance = Math.min(Double.MAX_VALUE, rayData.MinimumDistanceAlongRay);

		// The point is inside when the crossing parity matches the calibration. With 1, an odd
		// count is inside; with 0, an even count is. Example: 3 curve hits and 2 node hits give 3
		// + 1 = 4, parity 0.
		if (((numberOfCurveIntersections + (numberOfNodeIntersections / 2)) & 0x00000001) == this.m_insideRegionCalibration) {
			return minimumDistance;
		}

		return -minimumDistance;
	}

	/**
	 * Computes a signed distance of a point from the boundary and the holes, positive inside.
	 * @param point The point to test.
	 * @return double
	 */
	public final double checkPointInsideRegion(@Nonnull final Cartographic point) {
		final Rectangular mappedPoint = this.m_mapping.convertToMap(new Cartographic(point.getLongitude(), point.getLatitude(), 0D));
		final UnitRectangular rayDirection = this.m_mapping.suggestRayForBoundaryIntersection(mappedPoint);
		CurveIntersectionData rayData = this.m_mappedCurve.doesRayIntersectCurve(mappedPoint, rayDirection);

		if ((rayData.NumberOfNodeIntersections & 0x00000001) == 1) {
			// If the point intersects a node of the boundary, then shake the point.
			final Rectangular shakenPoint = new Rectangular(mappedPoint.getX() + 1e-12, mappedPoint.getY() + 1e-12);
			rayData = this.m_mappedCurve.doesRayIntersectCurve(shakenPoint, rayDirection);
		}

		int numberOfCurveIntersections = rayData.NumberOfCurveIntersections;
		final int numberOfNodeIntersections = rayData.NumberOfNodeIntersections;
		final double minimumDistance = Math.min(Double.MAX_VALUE, rayData.MinimumDistanceAlongRay);

		if (((numberOfCurveIntersections + (numberOfNodeIntersections / 2)) & 0x00000001) == this.m_insideRegionCalibration) {
			// If the shape contains the point, then go through the holes and generate a point to hole distance
			double minimumHoleDistance = Double.MAX_VALUE;

			// Any hole containing the point ends the scan with the negated hole distance, so the
			// result is negative. Otherwise the result is the nearest of the boundary and every
			// hole edge: a boundary at 5 and a nearest hole at 2 give 2.
			for (final EllipsoidSurfaceRegionHole hole : this.m_holes) {
				final double holeDistance = hole.checkPointInsideRegion(point);

				if (holeDistance > 0D) {
					return -holeDistance;
				}

				if (minimumHoleDistance > -holeDistance) {
					minimumHoleDistance = -holeDistance;
				}
			}

			return Math.min(minimumDistance, minimumHoleDistance);
		}

		return -minimumDistance;
	}

	/** Gets the smallest range of longitude and latitude covering the entire geodetic region.
	 * @return 
	 * <para>The geodetic region's bounding box.</para>
	 */
	@Nonnull public final CartographicExtent computeCartographicExtent() {
		return this.m_boundingBox;
	}

	/**
	 * @return EllipsoidSurfaceRegion
	 * @see IGetEllipsoidSurfaceRegion#getEllipsoidSurfaceRegion()
	 */
	@Override
	public final EllipsoidSurfaceRegion getEllipsoidSurfaceRegion() {
		return this;
	}

	/**
	 * @return EllipsoidSurfaceRegionHole
	 *
	 * @see IGetEllipsoidSurfaceRegionHole#getEllipsoidSurfaceRegionHole
	 */
	@Override
	public final EllipsoidSurfaceRegionHole getEllipsoidSurfaceRegionHole() {
		// The hole keeps this region's centroid, ellipsoid, mapping and boundary, but none of its
		// holes.
		return new EllipsoidSurfaceRegionHole(this.m_location, this.m_shape, this.m_mapping, this.m_boundary);
	}

	/**
	 * Overlapping holes are merged by converting them to regions, reducing those, and converting
	 * back.
	 */
	@Nonnull private static ArrayList<EllipsoidSurfaceRegionHole> reduceHoles(@Nonnull ArrayList<EllipsoidSurfaceRegionHole> holes) {
		// Hole regions might be overlapping, so we're going to reduce them as well.  But that requires conversion and reconversion.
		ArrayList<EllipsoidSurfaceRegionHole> returnList =
			ListHelper.convertAll(
				reduce(
					ListHelper.convertAll(
						holes,
						new Converter<EllipsoidSurfaceRegionHole, EllipsoidSurfaceRegion>() {
							@Override
							public EllipsoidSurfaceRegion invoke(final EllipsoidSurfaceRegionHole input) {
								return input.getEllipsoidSurfaceRegion();
							}
						})),
				new Converter<EllipsoidSurfaceRegion, EllipsoidSurfaceRegionHole>() {
					@Override
					public EllipsoidSurfaceRegionHole invoke(final EllipsoidSurfaceRegion input) {
						return input.getEllipsoidSurfaceRegionHole();
					}
				});
		return returnList;
	}

	/**
	 * Takes a list of EllipsoidSurfaceRegions and reduces the list, if possible, to a smaller list that represents the same geometry.
	 * 
	 * @param regions The regions to reduce.
	 * @return ArrayList of EllipsoidSurfaceRegion.
	 */
	@Nonnull public static ArrayList<EllipsoidSurfaceRegion> reduce(@Nonnull final List<EllipsoidSurfaceRegion> regions) {
		// The input list is copied and may hold nulls, which are skipped and left out of the
		// result.
		final ArrayList<EllipsoidSurfaceRegion> reducedList = new ArrayList<EllipsoidSurfaceRegion>(regions);

		for (int i = 0; i < reducedList.size(); i++) {
			if (reducedList.get(i) != null) {
				for (int j = 0; j < reducedList.size(); j++) {
					if (i == j) {
						continue;
					}

					if (reducedList.get(j) == null) {
						continue;
					}

					// Results go back into slots i and j, so later pairs see the merged region. A
					// null in slot j marks a region absorbed into i.
					final Tuple2<EllipsoidSurfaceRegion, EllipsoidSurfaceRegion> t = EllipsoidSurfaceRegion.mergeTwoRegions(reducedList.get(i), reducedList.get(j));
					reducedList.set(i, t.getItem1());
					reducedList.set(j, t.getItem2());
				}
			}
		}

		final ArrayList<EllipsoidSurfaceRegion> returnList = new ArrayList<EllipsoidSurfaceRegion>();

		for (final EllipsoidSurfaceRegion region : reducedList) {
			if (region != null) {
				returnList.add(region);
			}
		}

		return returnList;
	}

	@Nonnull private static Tuple2<EllipsoidSurfaceRegion, EllipsoidSurfaceRegion> mergeTwoRegions(@Nonnull final EllipsoidSurfaceRegion a, EllipsoidSurfaceRegion b) {
		final ArrayList<EllipsoidSurfaceRegion> modifiedA = a.add(b);

		// add must return exactly one region; otherwise the merge throws IllegalStateException.
		if (modifiedA.size() != 1) {
			throw new IllegalStateException(Localization.unableToMergeRegions(a.getCentroid(), b.getCentroid()));
		}

		// A union that differs from a means b was absorbed into it.
		if (!modifiedA.get(0).equalsType(a)) {
			return new Tuple2<EllipsoidSurfaceRegion, EllipsoidSurfaceRegion>(modifiedA.get(0), null);
		}

		if (EllipsoidSurfaceRegion.regionXIsASubsetOfY(b, a)) {
			return new Tuple2<EllipsoidSurfaceRegion, EllipsoidSurfaceRegion>(modifiedA.get(0), null);
		}

		// Both regions are kept when neither absorbed the other.
		return new Tuple2<EllipsoidSurfaceRegion, EllipsoidSurfaceRegion>(a, b);
	}

	/**
	 * Subtracts region B from region A.  Region B is the subtractedRegion.
	 * @param subtractedRegion The region to subtract.
	 * @return ArrayList of EllipsoidSurfaceRegion.
	 */
	@Nonnull public final ArrayList<EllipsoidSurfaceRegion> subtract(@Nullable final EllipsoidSurfaceRegion subtractedRegion) {
		final ArrayList<EllipsoidSurfaceRegion> shapesList = new ArrayList<EllipsoidSurfaceRegion>();
		final ArrayList<EllipsoidSurfaceRegionHole> holesList = new ArrayList<EllipsoidSurfaceRegionHole>();

		// Null region has no effect.
		if (subtractedRegion == null) {
			shapesList.add(this);
			return shapesList;
		}

		boolean haveEnteringVertex = false;

		final RegionStructure regionA = new RegionStructure(this, VertexClass.REGION_A);
		final RegionStructure regionB = new RegionStructure(subtractedRegion, VertexClass.REGION_B);

		// This call inserts linked vertices into both structures, so it must run before any
		// traversal. The map values lie on B.
		Map<Cartographic, Vertex> aBoundaryHits = EllipsoidSurfaceRegion.findAllIntersections(regionA, regionB);

		final Set<Vertex> verticesWithHits = HashSetHelper.create();

		// Does A contain any part of B?
		for (final Map.Entry<Cartographic, Vertex> kvp : aBoundaryHits.entrySet()) {
			// Only points where B's boundary enters A seed the traversal.
			if (EllipsoidSurfaceRegion.isEntering(kvp.getValue(), this)) {
				verticesWithHits.add(kvp.getValue());
				haveEnteringVertex = true;
			}
		}

		final ArrayList<RegionStructure> holesA = new ArrayList<RegionStructure>();

		for (final EllipsoidSurfaceRegionHole hole : this.m_holes) {
			holesA.add(new RegionStructure(hole.getEllipsoidSurfaceRegion(), VertexClass.HOLE_A));
		}

		final ArrayList<RegionStructure> holesB = new ArrayList<RegionStructure>();

		for (final EllipsoidSurfaceRegionHole hole : subtractedRegion.m_holes) {
			holesB.add(new RegionStructure(hole.getEllipsoidSurfaceRegion(), VertexClass.HOLE_B));
		}

		for (final RegionStructure holeB : holesB) {
			final Map<Cartographic, Vertex> hits =
				EllipsoidSurfaceRegion.findAllIntersections(regionA, holeB);

			if (hits.size() > 0) {
				for (final Map.Entry<Cartographic, Vertex> kvp : hits.entrySet()) {
					// A hole of B entering A counts as an entering vertex, so the containment
					// cases below are skipped.
					if (EllipsoidSurfaceRegion.isEntering(kvp.getValue(), regionA.getRegion())) {
						verticesWithHits.add(kvp.getValue());
						haveEnteringVertex = true;
					}
				}
			}
		}

		for (final RegionStructure holeA : holesA) {
			final Map<Cartographic, Vertex> hits =
				EllipsoidSurfaceRegion.findAllIntersections(regionB, holeA);

			if (hits.size() > 0) {
				for (final Map.Entry<Cartographic, Vertex> kvp : hits.entrySet()) {
					// Hits of A's holes against B seed loops but leave haveEnteringVertex unset,
					// so the containment cases below still run.
					if (EllipsoidSurfaceRegion.isEntering(kvp.getValue(), regionB.getRegion())) {
						verticesWithHits.add(kvp.getValue());
					}
				}
			}
		}

		for (final RegionStructure holeA : holesA) {
			for (final RegionStructure holeB : holesB) {
				final Map<Cartographic, Vertex> hits =
					EllipsoidSurfaceRegion.findAllIntersections(holeA, holeB);

				if (hits.size() > 0) {
					for (final Map.Entry<Cartographic, Vertex> kvp : hits.entrySet()) {
						if (EllipsoidSurfaceRegion.isEntering(kvp.getValue(),
							holeA.getRegion())) {
							verticesWithHits.add(kvp.getValue());
						}
					}
				}
			}
		}

		// If no entering vertices, and regionB is in regionA, we have a hole
		if (!haveEnteringVertex) {
			if (EllipsoidSurfaceRegion.regionXIsASubsetOfY(regionB, regionA)) {
				// With a null hole list this copy gets a fresh, empty list, so distributeHoles can
				// add to it without changing this region. A's uncrossed holes are added back
				// there.
				final EllipsoidSurfaceRegion g = new EllipsoidSurfaceRegion(this, null);
				final ArrayList<Cartographic> holeBoundary = new ArrayList<Cartographic>();

				// The walk uses subtractMoveNext, which steps backward on B, so the hole runs
				// opposite to B's own order.
				Vertex current = regionB.getHead();

				do {
					holeBoundary.add(current.getLocation());
					current = EllipsoidSurfaceRegion.subtractMoveNext(current);
				} while (current != regionB.getHead());

				holesList.add(new SpecifiedNodesEllipsoidSurfaceRegionBuilder(this.m_shape, holeBoundary).getEllipsoidSurfaceRegionHole());
				shapesList.add(g);
			}
			else if (EllipsoidSurfaceRegion.regionXIsASubsetOfY(regionA, regionB)) {
				// If A is inside a B that has no holes, nothing remains and the empty list is
				// returned.
				if (subtractedRegion.getHoles().size() == 0) {
					return shapesList;
				}
			}
			else {
				// They're totally disjoint if they make it to this point.
				final EllipsoidSurfaceRegion g = new EllipsoidSurfaceRegion(this, null);
				shapesList.add(g);
			}
		}

		// else potential region-edge intersection
		while (verticesWithHits.size() > 0) {
			final ArrayList<Vertex> vertexList = new ArrayList<Vertex>();

			// Take any remaining vertex as the start of the next loop.
			Vertex v;
			final Iterator<Vertex> verticesWithHitsIterator = verticesWithHits.iterator();
			try {
				if (verticesWithHitsIterator.hasNext()) {
					v = verticesWithHitsIterator.next();
				}
				else {
					throw new IllegalStateException();
				}
			}
			finally {
				DisposeHelper.dispose(verticesWithHitsIterator);
			}

			Vertex returnPoint = v;

			boolean aIsListed = false;
			boolean bIsListed = false;

			if (v.getMembershipClass() == VertexClass.HOLE_A ||
				v.getIntersection().getMembershipClass() == VertexClass.HOLE_A) {
				aIsListed = true;
			}

			if (v.getMembershipClass() == VertexClass.HOLE_B ||
				v.getIntersection().getMembershipClass() == VertexClass.HOLE_B) {
				bIsListed = true;
			}

			// When the start vertex joins a hole of A with a hole of B, the walk starts from its
			// partner, which changes the direction subtractMoveNext picks.
			if (aIsListed && bIsListed) {
				returnPoint = returnPoint.getIntersection();
			}

			verticesWithHits.remove(v);
			Vertex moving = returnPoint;

			// Now we iterate from there up to the point where it crosses and then back to where we started
			do {
				vertexList.add(moving);

				// Remove all the other vertices from the sweep but don't take them out of the main listing.
				if (moving.getIntersection() != null) {
					// continue jumps to the loop test without advancing, so the next pass visits
					// the same vertex with its hit cleared and then moves on.
					if (verticesWithHits.contains(moving)) {
						verticesWithHits.remove(moving);
						continue;
					}

					if (verticesWithHits.contains(moving.getIntersection())) {
						verticesWithHits.remove(moving.getIntersection());
						continue;
					}
				}

				// The loop stops when the walk returns to the start location, matched on either
				// the vertex or its partner.
				moving = EllipsoidSurfaceRegion.subtractMoveNext(moving);
			} while (!v.locationsAreEqual(moving));

			// Loops of two or fewer vertices enclose no area and are dropped.
			if (vertexList.size() > 2) {
				final ArrayList<EllipsoidSurfaceCurve> curveList = new ArrayList<EllipsoidSurfaceCurve>();

				for (int i = 0; i < vertexList.size() - 1; i++) {
					// Each new edge copies the curve type of the vertex's exiting edge. Only
					// geodesics and rhumb lines are supported.
					if (vertexList.get(i).getExitingEdge() instanceof EllipsoidGeodesic) {
						curveList.add(new EllipsoidGeodesic(this.m_shape, vertexList.get(i).getLocation(), (vertexList.get(i + 1).getLocation())));
					}
					else if (vertexList.get(i).getExitingEdge() instanceof EllipsoidRhumbLine) {
						curveList.add(new EllipsoidRhumbLine(this.m_shape, vertexList.get(i).getLocation(), (vertexList.get(i + 1).getLocation())));
					}
					else {
						throw new IllegalStateException(Localization.getUnknownConnectionType());
					}
				}

				// Close the loop back to beginning.
				if (vertexList.get(vertexList.size() - 1).getExitingEdge() instanceof EllipsoidGeodesic) {
					curveList.add(new EllipsoidGeodesic(this.m_shape, vertexList.get(vertexList.size() - 1).getLocation(), vertexList.get(0).getLocation()));
				}
				else if (vertexList.get(vertexList.size() - 1).getExitingEdge() instanceof EllipsoidRhumbLine) {
					curveList.add(new EllipsoidRhumbLine(this.m_shape, vertexList.get(vertexList.size() - 1).getLocation(), vertexList.get(0).getLocation()));
				}
				else {
					throw new IllegalStateException(Localization.getUnknownConnectionType());
				}

				final EllipsoidSurfaceRegion tempRegion =
					new SpecifiedCurveEllipsoidSurfaceRegionBuilder(this.m_shape, EllipsoidComplexSurfaceCurve.createCurve(curveList.toArray(new EllipsoidSurfaceCurve[0]))).getEllipsoidSurfaceRegion();
				final int insideOutsideIndicator = EllipsoidSurfaceRegion.rotationDirection(tempRegion);

				// A rotation of zero or more becomes a shape and a negative one a hole.
				// rotationDirection returns 0 for boundaries of fewer than two curves.
				if (insideOutsideIndicator > -1) {
					shapesList.add(tempRegion);
				}
				else {
					holesList.add(tempRegion.getEllipsoidSurfaceRegionHole());
				}
			}
		}

		// Assign the holes to the resulting regions.
		if (shapesList.size() > 0) {
			// With no shapes, the collected holes are discarded.
			EllipsoidSurfaceRegion.distributeHoles(shapesList, holesList, holesA, holesB);
		}

		return shapesList;
	}

	/**
	 * Only boundary vertices are tested, including inserted intersections, against y's boundary
	 * with holes ignored and a tolerance of 1e-8. The edges between them are not sampled.
	 */
	private static boolean regionXIsASubsetOfYIgnoringHoles(@Nonnull final RegionStructure x, @Nonnull final RegionStructure y) {
		final Vertex initialPoint = x.getHead();
		Vertex current = initialPoint;

		do {
			if (!y.getRegion().isPointInsideRegionIgnoringHolesEpsilon(current.getLocation(), 1e-08)) {
				return false;
			}

			current = current.getNext();
		} while (current != initialPoint);

		return true;
	}

	/**
	 * This is the same vertex test, but y's holes count, so a vertex inside one of them fails.
	 */
	private static boolean regionXIsASubsetOfY(@Nonnull final RegionStructure x, @Nonnull final RegionStructure y) {
		final Vertex initialPoint = x.getHead();
		Vertex current = initialPoint;

		do {
			if (!y.getRegion().isPointInsideRegionEpsilon(current.getLocation(), 1e-08)) {
				return false;
			}

			current = current.getNext();
		} while (current != initialPoint);

		return true;
	}

	/**
	 * Each curve's initial point on x's boundary is tested against y, holes included, within 1e-8.
	 */
	private static boolean regionXIsASubsetOfY(@Nonnull final EllipsoidSurfaceRegion x, @Nonnull final EllipsoidSurfaceRegion y) {
		for (final EllipsoidSurfaceCurve segment : EllipsoidSurfaceCurve.getCurves(x.getBoundaryCurve())) {
			if (!y.isPointInsideRegionEpsilon(segment.getInitialPoint(), 1e-08)) {
				return false;
			}
		}

		return true;
	}

	private static boolean regionXIsASubsetOfY(@Nonnull final RegionStructure x, @Nonnull final EllipsoidSurfaceRegion y) {
		final Vertex initialPoint = x.getHead();
		Vertex current = initialPoint;

		do {
			if (!y.isPointInsideRegionEpsilon(current.getLocation(), 1e-08)) {
				return false;
			}

			current = current.getNext();
		} while (current != initialPoint);

		return true;
	}

	private static boolean regionXIsASubsetOfY(@Nonnull final EllipsoidSurfaceRegionHole x, @Nonnull final EllipsoidSurfaceRegion y) {
		for (final EllipsoidSurfaceCurve segment : EllipsoidSurfaceCurve.getCurves(x.getBoundaryCurve())) {
			if (!y.isPointInsideRegionEpsilon(segment.getInitialPoint(), 1e-08)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Original holes that no boundary crossed keep their shape and go to the first result that
	 * contains them. New holes are merged first and placed the same way. A hole contained in no
	 * result is dropped.
	 */
	private static void distributeHoles(final ArrayList<EllipsoidSurfaceRegion> shapes, final ArrayList<EllipsoidSurfaceRegionHole> holes, final ArrayList<RegionStructure> holesA, final ArrayList<RegionStructure> holesB) {
		for (final RegionStructure holeLoopA : holesA) {
			if (holeLoopA.getIntersectionCount() == 0) {
				for (final EllipsoidSurfaceRegion polygon : shapes) {
					if (EllipsoidSurfaceRegion.regionXIsASubsetOfY(holeLoopA, polygon)) {
						polygon.m_holes.add(holeLoopA.getRegion().getEllipsoidSurfaceRegionHole());
						break;
					}
				}
			}
		}

		for (final RegionStructure holeLoopB : holesB) {
			if (holeLoopB.getIntersectionCount() == 0) {
				for (final EllipsoidSurfaceRegion polygon : shapes) {
					if (EllipsoidSurfaceRegion.regionXIsASubsetOfY(holeLoopB, polygon)) {
						polygon.m_holes.add(holeLoopB.getRegion().getEllipsoidSurfaceRegionHole());
						break;
					}
				}
			}
		}

		for (final EllipsoidSurfaceRegionHole hole : EllipsoidSurfaceRegion.reduceHoles(holes)) {
			for (final EllipsoidSurfaceRegion polygon : shapes) {
				if (EllipsoidSurfaceRegion.regionXIsASubsetOfY(hole, polygon)) {
					polygon.m_holes.add(hole);
					break;
				}
			}
		}

		// At the end, we should have a correct list of the holes.  Now reduce them to make sure they don't overlap
		for (final EllipsoidSurfaceRegion shape : shapes) {
			if (shape.getHoles().size() > 0) {
				// The reduced list is built from m_holes before that list is cleared.
				final ArrayList<EllipsoidSurfaceRegionHole> reducedList = EllipsoidSurfaceRegion.reduceHoles(shape.m_holes);
				shape.m_holes.clear();
				shape.m_holes.addAll(reducedList);
			}
		}
	}

	/**
	 * At an intersection the walk switches to the partner's boundary, and that boundary's class
	 * sets the direction. A and A's holes run forward, B and B's holes run backward, so the part
	 * of B that bounds the result is traced in reverse. UNKNOWN throws.
	 */
	private static Vertex subtractMoveNext(final Vertex current) {
		if (current.getIntersection() != null) {
			final VertexClass i = current.getIntersection().getMembershipClass();

			if (i == VertexClass.REGION_B) {
				return current.getIntersection().getPrevious();  //walking backwards from the intersection, reverse the curve direction.
			}
			else if (i == VertexClass.REGION_A) {
				return current.getIntersection().getNext();    //walking forwards from the intersection, same as default direction.
			}
			else if (i == VertexClass.HOLE_A) {
				return current.getIntersection().getNext();    //walking forwards from the intersection, same as default direction.
			}
			else if (i == VertexClass.HOLE_B) {
				return current.getIntersection().getPrevious();  //walking backwards from the intersection, reverse the curve direction.
			}
			else {
				throw new IllegalStateException();
			}
		}
		else if (current.getMembershipClass() == VertexClass.REGION_B) {
			return current.getPrevious();
		}
		else if (current.getMembershipClass() == VertexClass.REGION_A) {
			return current.getNext();
		}
		else if (current.getMembershipClass() == VertexClass.HOLE_A) {
			return current.getNext();
		}
		else if (current.getMembershipClass() == VertexClass.HOLE_B) {
			return current.getPrevious();
		}
		else {
			throw new IllegalStateException();
		}
	}

	/**
	 * Adds region B to region A.
	 * @param additionalRegion The region to add.
	 * @return a List of EllipsoidSurfaceRegion.
	 */
	@Nonnull public final ArrayList<EllipsoidSurfaceRegion> add(@Nullable final EllipsoidSurfaceRegion additionalRegion) {
		final ArrayList<EllipsoidSurfaceRegion> shapesList = new ArrayList<EllipsoidSurfaceRegion>();
		final ArrayList<EllipsoidSurfaceRegionHole> holesList = new ArrayList<EllipsoidSurfaceRegionHole>();

		// Null region has no effect.
		if (additionalRegion == null) {
			shapesList.add(this);
			return shapesList;
		}

		boolean haveEnteringVertex = false;
		// This flag is set when A's boundary enters a hole of B. It decides which region is kept
		// when A lies inside B's outer boundary.
		boolean haveEnteringHoleVertex = false;

		final RegionStructure regionA = new RegionStructure(this, VertexClass.REGION_A);
		final RegionStructure regionB = new RegionStructure(additionalRegion, VertexClass.REGION_B);

		final Map<Cartographic, Vertex> aBoundaryHits = EllipsoidSurfaceRegion.findAllIntersections(regionA, regionB);

		final Set<Vertex> verticesWithHits = HashSetHelper.create();

		// Does A contain any part of B?
		for (final Map.Entry<Cartographic, Vertex> kvp : aBoundaryHits.entrySet()) {
			if (EllipsoidSurfaceRegion.isEntering(kvp.getValue(), this)) {
				verticesWithHits.add(kvp.getValue());
				haveEnteringVertex = true;
			}
		}

		final ArrayList<RegionStructure> holesA = new ArrayList<RegionStructure>();

		for (final EllipsoidSurfaceRegionHole hole : this.m_holes) {
			holesA.add(new RegionStructure(hole.getEllipsoidSurfaceRegion(), VertexClass.HOLE_A));
		}

		final ArrayList<RegionStructure> holesB = new ArrayList<RegionStructure>();

		for (final EllipsoidSurfaceRegionHole hole : additionalRegion.m_holes) {
			holesB.add(new RegionStructure(hole.getEllipsoidSurfaceRegion(), VertexClass.HOLE_B));
		}

		for (final RegionStructure holeB : holesB) {
			final Map<Cartographic, Vertex> hits = EllipsoidSurfaceRegion.findAllIntersections(regionA, holeB);

			if (hits.size() > 0) {
				for (final Map.Entry<Cartographic, Vertex> kvp : hits.entrySet()) {
					if (EllipsoidSurfaceRegion.isEntering(kvp.getValue(), regionA.getRegion())) {
						verticesWithHits.add(kvp.getValue());
						haveEnteringHoleVertex = true;
					}
				}
			}
		}

		for (final RegionStructure holeA : holesA) {
			final Map<Cartographic, Vertex> hits = EllipsoidSurfaceRegion.findAllIntersections(regionB, holeA);

			if (hits.size() > 0) {
				for (final Map.Entry<Cartographic, Vertex> kvp : hits.entrySet()) {
					if (EllipsoidSurfaceRegion.isEntering(kvp.getValue(), regionB.getRegion())) {
						verticesWithHits.add(kvp.getValue());
					}
				}
			}
		}

		for (final RegionStructure holeA : holesA) {
			for (final RegionStructure holeB : holesB) {
				final Map<Cartographic, Vertex> hits = EllipsoidSurfaceRegion.findAllIntersections(holeA, holeB);

				if (hits.size() > 0) {
					for (final Map.Entry<Cartographic, Vertex> kvp : hits.entrySet()) {
						if (EllipsoidSurfaceRegion.isEntering(kvp.getValue(), holeA.getRegion())) {
							verticesWithHits.add(kvp.getValue());
						}
					}
				}
			}
		}

		// Hole crossings do not set haveEnteringVertex, so these containment cases run even when
		// holes of B cross A.
		if (!haveEnteringVertex) {
			// Region A is contained by region B, ignoring holes
			if (regionXIsASubsetOfYIgnoringHoles(regionA, regionB)) {
				// Keep A only if A meets no hole of B and is not inside B once the holes are considered
				if (!haveEnteringHoleVertex && !EllipsoidSurfaceRegion.regionXIsASubsetOfY(regionA, regionB)) {
					final EllipsoidSurfaceRegion g = new EllipsoidSurfaceRegion(this, null);
					shapesList.add(g);
				}
				else {
					final EllipsoidSurfaceRegion g = new EllipsoidSurfaceRegion(additionalRegion, null);
					shapesList.add(g);
				}
			}
			else if (regionXIsASubsetOfYIgnoringHoles(regionB, regionA)) {
				// Region B is contained by region A, ignoring holes
				final EllipsoidSurfaceRegion g = new EllipsoidSurfaceRegion(this, null);
				shapesList.add(g);
			}
			else {
				// Returning only A gives mergeTwoRegions its one-item result, and since B is not a
				// subset of A, reduce then keeps both. If B's centroid is inside A, control falls
				// through to the loop, which returns an empty list when there are no hits.
				if (!this.isPointInsideRegionIgnoringHolesEpsilon(additionalRegion.m_location, 1e-08)) {
					// The centroid of B lies outside A, so A is returned as it is
					shapesList.add(this);
					return shapesList;
				}
			}
		}

		while (verticesWithHits.size() > 0) {
			final ArrayList<Vertex> vertexList = new ArrayList<Vertex>();
			Vertex v;

			// Take any remaining vertex as the start of the next loop.
			final Iterator<Vertex> verticesWithHitsIterator = verticesWithHits.iterator();
			try {
				if (verticesWithHitsIterator.hasNext()) {
					v = verticesWithHitsIterator.next();
				}
				else {
					throw new IllegalStateException();
				}
			}
			finally {
				DisposeHelper.dispose(verticesWithHitsIterator);
			}

			Vertex returnPoint = v;
			verticesWithHits.remove(v);
			Vertex moving = returnPoint;

			// Now we iterate from there up to the point where it crosses and then back to where we started
			do {
				vertexList.add(moving);

				// Remove all the other vertices from the sweep but don't take them out of the main listing.
				if (moving.getIntersection() != null) {
					if (verticesWithHits.contains(moving)) {
						verticesWithHits.remove(moving);
						continue;
					}

					if (verticesWithHits.contains(moving.getIntersection())) {
						verticesWithHits.remove(moving.getIntersection());
						continue;
					}
				}

				moving = EllipsoidSurfaceRegion.addMoveNext(moving);
			} while (!v.locationsAreEqual(moving));

			if (vertexList.size() > 2) {
				final ArrayList<EllipsoidSurfaceCurve> curveList = new ArrayList<EllipsoidSurfaceCurve>();

				for (int i = 0; i < vertexList.size() - 1; i++) {
					if (vertexList.get(i).getExitingEdge() instanceof EllipsoidGeodesic) {
						curveList.add(new EllipsoidGeodesic(this.m_shape, vertexList.get(i).getLocation(), (vertexList.get(i + 1).getLocation())));
					}
					else if (vertexList.get(i).getExitingEdge() instanceof EllipsoidRhumbLine) {
						curveList.add(new EllipsoidRhumbLine(this.m_shape, vertexList.get(i).getLocation(), (vertexList.get(i + 1).getLocation())));
					}
					else {
						throw new IllegalStateException(Localization.getUnknownConnectionType());
					}
				}

				// Close the loop back to beginning.
				if (vertexList.get(vertexList.size() - 1).getExitingEdge() instanceof EllipsoidGeodesic) {
					curveList.add(new EllipsoidGeodesic(this.m_shape, vertexList.get(vertexList.size() - 1).getLocation(), vertexList.get(0).getLocation()));
				}
				else if (vertexList.get(vertexList.size() - 1).getExitingEdge() instanceof EllipsoidRhumbLine) {
					curveList.add(new EllipsoidRhumbLine(this.m_shape, vertexList.get(vertexList.size() - 1).getLocation(), vertexList.get(0).getLocation()));
				}
				else {
					throw new IllegalStateException(Localization.getUnknownConnectionType());
				}

				final EllipsoidSurfaceRegion tempRegion = new SpecifiedCurveEllipsoidSurfaceRegionBuilder(this.m_shape, EllipsoidComplexSurfaceCurve.createCurve(curveList.toArray(new EllipsoidSurfaceCurve[0]))).getEllipsoidSurfaceRegion();
				final int insideOutsideIndicator = EllipsoidSurfaceRegion.rotationDirection(tempRegion);

				if (insideOutsideIndicator > -1) {
					shapesList.add(tempRegion);
				}
				else {
					holesList.add(tempRegion.getEllipsoidSurfaceRegionHole());
				}
			}
		}

		// Assign the holes to the resulting regions.
		if (shapesList.size() > 0) {
			EllipsoidSurfaceRegion.distributeHoles(shapesList, holesList, holesA, holesB);
		}

		return shapesList;
	}

	/**
	 * A union always walks forward and crosses to the partner's boundary at every intersection.
	 */
	private static Vertex addMoveNext(final Vertex current) {
		if (current.getIntersection() != null) {
			return current.getIntersection().getNext();
		}

		return current.getNext();
	}

	/**
	 * Takes the intersection of region A and region B, or a list of such intersections.
	 * @param intersectingRegion The region to intersect with.
	 * @return A list of EllipsoidSurfaceRegion.
	 */
	@Nonnull public final ArrayList<EllipsoidSurfaceRegion> intersect(@Nullable final EllipsoidSurfaceRegion intersectingRegion) {
		final ArrayList<EllipsoidSurfaceRegion> shapesList = new ArrayList<EllipsoidSurfaceRegion>();
		final ArrayList<EllipsoidSurfaceRegionHole> holesList = new ArrayList<EllipsoidSurfaceRegionHole>();

		// Intersection with a null region is empty.
		if (intersectingRegion == null) {
			return shapesList;
		}

		boolean haveEnteringVertex = false;

		final RegionStructure regionA = new RegionStructure(this, VertexClass.REGION_A);
		final RegionStructure regionB = new RegionStructure(intersectingRegion, VertexClass.REGION_B);

		final Map<Cartographic, Vertex> aBoundaryHits = EllipsoidSurfaceRegion.findAllIntersections(regionA, regionB);

		final Set<Vertex> verticesWithHits = HashSetHelper.create();

		// Does A contain any part of B?
		for (final Map.Entry<Cartographic, Vertex> kvp : aBoundaryHits.entrySet()) {
			if (EllipsoidSurfaceRegion.isEntering(kvp.getValue(), this)) {
				verticesWithHits.add(kvp.getValue());
				haveEnteringVertex = true;
			}
		}

		final ArrayList<RegionStructure> holesA = new ArrayList<RegionStructure>();

		for (final EllipsoidSurfaceRegionHole hole : this.m_holes) {
			holesA.add(new RegionStructure(hole.getEllipsoidSurfaceRegion(), VertexClass.HOLE_A));
		}

		final ArrayList<RegionStructure> holesB = new ArrayList<RegionStructure>();

		for (final EllipsoidSurfaceRegionHole hole : intersectingRegion.m_holes) {
			holesB.add(new RegionStructure(hole.getEllipsoidSurfaceRegion(), VertexClass.HOLE_B));
		}

		for (final RegionStructure holeB : holesB) {
			// The arguments are swapped so the values lie on A; they mark where A enters a hole of
			// B.
			final Map<Cartographic, Vertex> hits = EllipsoidSurfaceRegion.findAllIntersections(holeB, regionA);

			if (hits.size() > 0) {
				for (final Map.Entry<Cartographic, Vertex> kvp : hits.entrySet()) {
					if (EllipsoidSurfaceRegion.isEntering(kvp.getValue(), holeB.getRegion())) {
						verticesWithHits.add(kvp.getValue());
						haveEnteringVertex = true;
					}
				}
			}
		}

		for (final RegionStructure holeA : holesA) {
			// The values lie on B and mark where B enters a hole of A.
			final Map<Cartographic, Vertex> hits = EllipsoidSurfaceRegion.findAllIntersections(holeA, regionB);

			if (hits.size() > 0) {
				for (final Map.Entry<Cartographic, Vertex> kvp : hits.entrySet()) {
					if (EllipsoidSurfaceRegion.isEntering(kvp.getValue(), holeA.getRegion())) {
						verticesWithHits.add(kvp.getValue());
						haveEnteringVertex = true;
					}
				}
			}
		}

		for (final RegionStructure holeA : holesA) {
			for (final RegionStructure holeB : holesB) {
				final Map<Cartographic, Vertex> hits = EllipsoidSurfaceRegion.findAllIntersections(holeA, holeB);

				if (hits.size() > 0) {
					for (final Map.Entry<Cartographic, Vertex> kvp : hits.entrySet()) {
						if (EllipsoidSurfaceRegion.isEntering(kvp.getValue(), holeA.getRegion())) {
							verticesWithHits.add(kvp.getValue());
						}
					}
				}
			}
		}

		// With no crossing, containment picks the smaller region, and disjoint regions give an
		// empty list.
		if (!haveEnteringVertex) {
			// Region A is totally contained by region B
			if (EllipsoidSurfaceRegion.regionXIsASubsetOfY(regionA, regionB)) {
				final EllipsoidSurfaceRegion g = new EllipsoidSurfaceRegion(this, null);
				shapesList.add(g);
			}
			else if (EllipsoidSurfaceRegion.regionXIsASubsetOfY(regionB, regionA)) {
				final EllipsoidSurfaceRegion g = new EllipsoidSurfaceRegion(intersectingRegion, null);
				shapesList.add(g);
			}
		}

		while (verticesWithHits.size() > 0) {
			final ArrayList<Vertex> vertexList = new ArrayList<Vertex>();
			Vertex v;

			// Take any remaining vertex as the start of the next loop.
			final Iterator<Vertex> verticesWithHitsIterator = verticesWithHits.iterator();
			try {
				if (verticesWithHitsIterator.hasNext()) {
					v = verticesWithHitsIterator.next();
				}
				else {
					throw new IllegalStateException();
				}
			}
			finally {
				DisposeHelper.dispose(verticesWithHitsIterator);
			}

			Vertex returnPoint = v;
			verticesWithHits.remove(v);
			Vertex moving = returnPoint;

			// Now we iterate from there up to the point where it crosses and then back to where we started
			do {
				vertexList.add(moving);

				// Remove all the other vertices from the sweep but don't take them out of the main listing.
				if (moving.getIntersection() != null) {
					if (verticesWithHits.contains(moving)) {
						verticesWithHits.remove(moving);
						continue;
					}

					if (verticesWithHits.contains(moving.getIntersection())) {
						verticesWithHits.remove(moving.getIntersection());
						continue;
					}
				}

				moving = EllipsoidSurfaceRegion.intersectMoveNext(moving, intersectingRegion);
			} while (!v.locationsAreEqual(moving));

			if (vertexList.size() > 2) {
				final ArrayList<EllipsoidSurfaceCurve> curveList = new ArrayList<EllipsoidSurfaceCurve>();

				for (int i = 0; i < vertexList.size() - 1; i++) {
					if (vertexList.get(i).getExitingEdge() instanceof EllipsoidGeodesic) {
						curveList.add(new EllipsoidGeodesic(this.m_shape, vertexList.get(i).getLocation(), (vertexList.get(i + 1).getLocation())));
					}
					else if (vertexList.get(i).getExitingEdge() instanceof EllipsoidRhumbLine) {
						curveList.add(new EllipsoidRhumbLine(this.m_shape, vertexList.get(i).getLocation(), (vertexList.get(i + 1).getLocation())));
					}
					else {
						throw new IllegalStateException(Localization.getUnknownConnectionType());
					}
				}

				// Close the loop back to beginning.
				if (vertexList.get(vertexList.size() - 1).getExitingEdge() instanceof EllipsoidGeodesic) {
					curveList.add(new EllipsoidGeodesic(this.m_shape, vertexList.get(vertexList.size() - 1).getLocation(), vertexList.get(0).getLocation()));
				}
				else if (vertexList.get(vertexList.size() - 1).getExitingEdge() instanceof EllipsoidRhumbLine) {
					curveList.add(new EllipsoidRhumbLine(this.m_shape, vertexList.get(vertexList.size() - 1).getLocation(), vertexList.get(0).getLocation()));
				}
				else {
					throw new IllegalStateException(Localization.getUnknownConnectionType());
				}

				final EllipsoidSurfaceRegion tempRegion = new SpecifiedCurveEllipsoidSurfaceRegionBuilder(this.m_shape, EllipsoidComplexSurfaceCurve.createCurve(curveList.toArray(new EllipsoidSurfaceCurve[0]))).getEllipsoidSurfaceRegion();
				final int insideOutsideIndicator = EllipsoidSurfaceRegion.rotationDirection(tempRegion);

				if (insideOutsideIndicator > -1) {
					shapesList.add(tempRegion);
				}
				else {
					holesList.add(tempRegion.getEllipsoidSurfaceRegionHole());
				}
			}
		}

		// Assign the holes to the resulting regions.
		if (shapesList.size() > 0) {
			EllipsoidSurfaceRegion.distributeHoles(shapesList, holesList, holesA, holesB);
		}

		return shapesList;
	}

	/**
	 * Where A's and B's outer boundaries meet, the walk stays on A if A's next vertex lies inside
	 * B (holes ignored, tolerance 1e-8), and otherwise continues along B from the partner. Any
	 * other intersection crosses to the partner and steps forward.
	 */
	private static Vertex intersectMoveNext(final Vertex current, final EllipsoidSurfaceRegion intersectingRegion) {
		if (current.getIntersection() != null) {
			final VertexClass i = current.getIntersection().getMembershipClass();
			final VertexClass c = current.getMembershipClass();

			boolean containsA = false;
			boolean containsB = false;

			if ((i == VertexClass.REGION_A) || (c == VertexClass.REGION_A)) {
				containsA = true;
			}

			if ((i == VertexClass.REGION_B) || (c == VertexClass.REGION_B)) {
				containsB = true;
			}

			if (containsA && containsB) {
				final Vertex a = (current.getMembershipClass() == VertexClass.REGION_A) ? current : current.getIntersection();

				if (intersectingRegion.isPointInsideRegionIgnoringHolesEpsilon(a.getNext().getLocation(), 1e-08)) {
					return a.getNext();
				}
				else {
					return a.getIntersection().getNext();
				}
			}

			return current.getIntersection().getNext();
		}

		return current.getNext();
	}

	/**
	 * Complements a geodetic region.
	 * @return The complement of the boundary, followed by each hole as a region.
	 */
	@Nonnull public final ArrayList<EllipsoidSurfaceRegion> complement() {
		// The complement of the boundary ignores the holes, so each hole is added as a region of its own.
		final ArrayList<EllipsoidSurfaceRegion> returnList = complementIgnoringHoles();
		final ArrayList<EllipsoidSurfaceRegion> holeComplementList = new ArrayList<EllipsoidSurfaceRegion>();

		for (final EllipsoidSurfaceRegionHole h : this.m_holes) {
			holeComplementList.add(h.getEllipsoidSurfaceRegion());
		}

		returnList.addAll(holeComplementList);
		return returnList;
	}

	@Nonnull private ArrayList<EllipsoidSurfaceRegion> complementIgnoringHoles() {
		// The shape is rebuilt from the same boundary with no holes and calibration 1, so its
		// mapped curve and extent come from the boundary alone.
		EllipsoidSurfaceRegion complementShape =
			new EllipsoidSurfaceRegion(this.m_location, this.m_shape, this.m_mapping, this.m_boundary, null, 1);

		// Throw one point in the complement there and see if we're right.  Then we sort of know it's the region from there.
		// Let's try to pick the opposite side of the shape from the centroid.
		double testPointLatitude;
		double testPointLongitude;

		// Example: a centroid at longitude 0.5 and latitude 0.3 gives a test point at longitude
		// 0.5 - π ≈ -2.64 and latitude 0.3 - π/2 ≈ -1.27. A centroid at longitude 0 moves by +π.
		if (this.m_location.getLatitude() > 0) {
			testPointLatitude = this.m_location.getLatitude() - 1.5707963267948966;
		}
		else {
			testPointLatitude = this.m_location.getLatitude() + 1.5707963267948966;
		}

		if (this.m_location.getLongitude() > 0) {
			testPointLongitude = this.m_location.getLongitude() - Math.PI;
		}
		else {
			testPointLongitude = this.m_location.getLongitude() + Math.PI;
		}

		final Cartographic testPoint = new Cartographic(testPointLongitude, testPointLatitude, 0D);

		if (!complementShape.isPointInsideRegionEpsilon(testPoint, 1e-08)) {
			// The test point is not inside, so make a region with the opposite calibration, the diametric opposite centroid
			// and a whole-surface bounding box so that it represents the complement.
			final Cartographic newLocation = new Cartographic(Trig.negativePiToPi(this.m_location.getLongitude() + Math.PI), -this.m_location.getLatitude(), this.m_location.getHeight());
			final CartographicExtent newBoundingBox = new CartographicExtent(-Math.PI, -1.5707963267948966, Math.PI, 1.5707963267948966);
			complementShape = new EllipsoidSurfaceRegion(complementShape, 0, newLocation, newBoundingBox);
		}

		final ArrayList<EllipsoidSurfaceRegion> returnList = new ArrayList<EllipsoidSurfaceRegion>();
		returnList.add(complementShape);
		return returnList;
	}

	/**
	 * Traverses a region and determines if it has clockwise or counterclockwise orientation, judged at the boundary node
	 * with the lowest latitude.
	 * @param g The region to examine.
	 * @return positive if counterclockwise or negative for clockwise.  If the region has fewer than two curves, zero is returned.
	 */
	public static int rotationDirection(@Nonnull final EllipsoidSurfaceRegion g) {
		Cartographic candidate = new Cartographic();
		double latCandidate = 1.5707963267948966; // Start at the highest latitude so that any node is lower.
		Cartographic previous = new Cartographic();

		final ArrayList<EllipsoidSurfaceCurve> curves = EllipsoidSurfaceCurve.getCurves(g.getBoundaryCurve());
		Cartographic lowestLatitudeCurveNode = new Cartographic();

		if (curves.size() < 2) {
			return 0;
		}
		else if (curves.size() == 2) {
			previous = curves.get(0).getInitialPoint();
			// With two curves, the middle node is the midpoint of the first curve, between the two
			// curve starts.
			lowestLatitudeCurveNode = curves.get(0).interpolateUsingFraction(0.5D);
			candidate = curves.get(1).getInitialPoint();
		}
		else {
			// Find the lowest latitude node along with the nodes before and after it.
			int whichCurve = 0;

			for (int i = 0; i < curves.size(); i++) {
				// Strict less-than keeps the first node when several share the lowest latitude.
				if (curves.get(i).getInitialPoint().getLatitude() < latCandidate) {
					latCandidate = curves.get(i).getInitialPoint().getLatitude();
					whichCurve = i;
				}
			}

			// Adding the size before the second modulo keeps the index in range: with 5 curves and
			// the lowest node at 0, the previous index is (-1 % 5 + 5) % 5 = 4.
			final int nextCurve = (((whichCurve + 1) % curves.size()) + curves.size()) % curves.size();
			previous = curves.get((((whichCurve - 1) % curves.size()) + curves.size()) % curves.size()).getInitialPoint();
			lowestLatitudeCurveNode = curves.get(whichCurve).getInitialPoint();
			// Example: previous (-1, 0.5), lowest (0, 0) and next (1, 0.5) in longitude and
			// latitude give (0 + 1)(0.5 - 0.5) - (0 - 0.5)(1 + 1) = 1, which is counterclockwise.
			candidate = curves.get(nextCurve).getInitialPoint();
		}

		// Sign of the cross product of the two edges around the node, in longitude/latitude coordinates.
		return MathHelper.sign(
			(lowestLatitudeCurveNode.getLongitude() * candidate.getLatitude()) -
				(lowestLatitudeCurveNode.getLatitude() * candidate.getLongitude()) -
				(previous.getLongitude() * candidate.getLatitude()) +
				(previous.getLongitude() * lowestLatitudeCurveNode.getLatitude()) +
				(previous.getLatitude() * candidate.getLongitude()) -
				(previous.getLatitude() * lowestLatitudeCurveNode.getLongitude()));
	}

	/**
	 * At the initial test, we know the points are on the curves.
	 * @param vertex The intersection vertex.
	 * @param referenceRegion The region being entered or left.
	 * @return boolean.
	 */
	private static boolean isEntering(@Nonnull final Vertex vertex, @Nonnull final EllipsoidSurfaceRegion referenceRegion) {
		final double distanceOnCurve = vertex.getDistanceOnCurve();

		// A vertex at the start of its edge decides by its neighbours: it is entering when the
		// previous node is outside and the next one inside.
		if (distanceOnCurve < 1e-08) {
			// By inspection, we can determine what half of the intersection we're in.
			return !referenceRegion.isPointInsideRegionIgnoringHolesEpsilon(vertex.getPrevious().getLocation(), 1e-08) && referenceRegion.isPointInsideRegionIgnoringHolesEpsilon(vertex.getNext().getLocation(), 1e-08);
		}

		// Otherwise, we must check the halfway point between the node before us and the exit point to make sure it's within region.
		final double distanceToPrevious = vertex.getPrevious().getDistanceOnCurve();
		final Cartographic evaluationPoint = vertex.getExitingEdge().interpolateUsingSurfaceDistance(distanceToPrevious + ((distanceOnCurve - distanceToPrevious) / 2D));
		return !referenceRegion.isPointInsideRegionIgnoringHolesEpsilon(evaluationPoint, 1e-08);
	}

	/**
	 * Finds all intersections between two regions, inserting linked intersection vertices into both
	 * structures and updating their intersection counts.
	 * @param assessedRegion The first region.
	 * @param sideBoundaryRegion The second region.
	 * @return a map from intersection location to the vertex inserted into the second region.
	 */
	@Nonnull private static Map<Cartographic, Vertex> findAllIntersections(@Nonnull final RegionStructure assessedRegion, @Nonnull final RegionStructure sideBoundaryRegion) {
		final Map<Cartographic, Vertex> vertexList = new LinkedHashMap<Cartographic, Vertex>();
		Vertex assessedBoundary = assessedRegion.getHead();
		Vertex sideBoundary = sideBoundaryRegion.getHead();

		while (true) {
			// Every edge of the first region is tested against every edge of the second, and the
			// bounding-sphere check skips pairs that cannot meet. Inserted vertices keep their
			// original exiting edge, so the walk revisits the same curve pairs and the location
			// check below rejects the repeats.
			if (assessedBoundary.getExitingEdge().doBoundingSpheresIntersect(sideBoundary.getExitingEdge())) {
				final EllipsoidSurfaceCurveIntersectionResults result = assessedBoundary.getExitingEdge().computeIntersection(sideBoundary.getExitingEdge());

				if (!result.getLocation().getIsUndefined() && !vertexList.containsKey(result.getLocation())) {
					// We've got an intersection of both stretches that touch, so we will break each of the stretches into new components, add the labels,
					// and be sure to track the intersections

					Vertex vertex1 = new Vertex();
					vertex1.setLocation(result.getLocation());
					vertex1.setExitingEdge(assessedBoundary.getExitingEdge());
					vertex1.setDistanceOnCurve(result.getDistanceAlongPrimaryCurve());
					vertex1.setMembershipClass(assessedBoundary.getMembershipClass());

					Vertex vertex2 = new Vertex();
					vertex2.setLocation(result.getLocation());
					vertex2.setExitingEdge(sideBoundary.getExitingEdge());
					vertex2.setDistanceOnCurve(result.getDistanceAlongSecondaryCurve());
					vertex2.setMembershipClass(sideBoundary.getMembershipClass());

					// insertIntersection may return an existing vertex within 1e-9 of the point
					// instead of the new one. A vertex that already has a partner is left
					// unlinked, so each vertex joins at most one intersection.
					vertex1 = assessedRegion.insertIntersection(vertex1);
					vertex2 = sideBoundaryRegion.insertIntersection(vertex2);

					// Prevent double intersections.
					if ((vertex1.getIntersection() == null) && (vertex2.getIntersection() == null)) {
						vertex1.setIntersection(vertex2);
						vertex2.setIntersection(vertex1);

						// The map holds the vertex on the second region, so callers test whether
						// that boundary enters the first.
						MapHelper.add(vertexList, result.getLocation(), vertex2);
					}

					sideBoundary = sideBoundary.getNext();
				}
				else {
					sideBoundary = sideBoundary.getNext();
				}
			}
			else {
				sideBoundary = sideBoundary.getNext();
			}

			if (sideBoundary == sideBoundaryRegion.getHead()) {
				assessedBoundary = assessedBoundary.getNext();

				if (assessedBoundary == assessedRegion.getHead()) {
					break;
				}
			}
		}

		// Both counts grow by the number of newly linked points, and distributeHoles relies on a
		// count of zero to keep an original hole unchanged.
		assessedRegion.setIntersectionCount(assessedRegion.getIntersectionCount() + vertexList.size());
		sideBoundaryRegion.setIntersectionCount(sideBoundaryRegion.getIntersectionCount() + vertexList.size());
		return vertexList;
	}

	/** Returns the hash code for this instance.
	 * @return A 32-bit signed integer hash code.
	 */
	@Override public int hashCode() {
		int holeHash = 0;

		for (final EllipsoidSurfaceRegionHole hole : this.m_holes) {
			holeHash += hole.hashCode();
		}

		return HashCode.combine(Integer.hashCode(this.m_insideRegionCalibration), this.m_boundary.hashCode(), this.m_shape.hashCode(), this.m_location.hashCode(), holeHash);
	}

	/** Determines whether the specified EllipsoidSurfaceRegion instance is considered equal to another.
	 * @param another The EllipsoidSurfaceRegion to compare to this instance.
	 * @return true if the EllipsoidSurfaceRegion is equal to this instance; otherwise, false.
	 */
	@Override
	public final boolean equalsType(final EllipsoidSurfaceRegion another) {
		if (ObjectHelper.referenceEquals(null, another)) {
			return false;
		}

		if (ObjectHelper.referenceEquals(this, another)) {
			return true;
		}

		// The ellipsoid is compared by reference. Holes are compared only when either side has
		// some, and their order is ignored.
		final boolean isEqual = (this.m_shape == another.m_shape) &&
			(this.m_insideRegionCalibration == another.m_insideRegionCalibration) &&
			(Cartographic.equals(this.m_location, another.m_location)) &&
			(this.m_boundary.equalsType(another.m_boundary));

		if (this.m_holes.size() == 0 && another.m_holes.size() == 0) {
			return isEqual;
		}

		return isEqual && this.holesEqual(another);
	}

	private final boolean holesEqual(@Nonnull final EllipsoidSurfaceRegion another) {
		if (this.m_holes.size() != another.m_holes.size()) {
			return false;
		}

		// Make sure we have ALL the holes in the other hole set.
		final Set<EllipsoidSurfaceRegionHole> leftOvers = HashSetHelper.create(this.m_holes);

		for (final EllipsoidSurfaceRegionHole otherHole : another.m_holes) {
			if (leftOvers.contains(otherHole)) {
				leftOvers.remove(otherHole);
			}
			else {
				return false;
			}
		}

		return true;
	}

	/** Determines whether the specified EllipsoidSurfaceRegion instance is considered equal to another.
	 * @param other The EllipsoidSurfaceRegion to compare to this instance.
	 * @return true if the EllipsoidSurfaceRegion is equal to this instance; otherwise, false.
	 */
	@Override public boolean equals(final Object other) {
		return equalsType(other instanceof EllipsoidSurfaceRegion ? (EllipsoidSurfaceRegion) other : null);
	}

	@Nonnull private ICurveMappingStrategy m_mapping;
	@Nonnull private EllipsoidSurfaceCurve m_boundary;
	@Nonnull private EllipsoidMappedCurve m_mappedCurve;
	@Nonnull private Ellipsoid m_shape;
	@Nonnull private ArrayList<EllipsoidSurfaceRegionHole> m_holes;
	private int m_insideRegionCalibration;
	@Nonnull private Cartographic m_location = new Cartographic();
	@Nonnull private CartographicExtent m_boundingBox; // The smallest Cartographic bounding box that covers the geodetic region.

	/**
	 * The values are fixed at 0 to 4, and getFromValue throws for any other.
	 */
	private static enum VertexClass implements Enumeration {
		REGION_A(0), // regionA

		REGION_B(1), // regionB

		HOLE_A(2),

		HOLE_B(3),

		UNKNOWN(4);

		private final int value;

		private VertexClass(final int value) {
			this.value = value;
		}

		@Override
		public int getValue() {
			return this.value;
		}

		@Nonnull public static VertexClass getFromValue(final int value) {
			switch (value) {
				case 0:
					return REGION_A;
				case 1:
					return REGION_B;
				case 2:
					return HOLE_A;
				case 3:
					return HOLE_B;
				case 4:
					return UNKNOWN;
				default:
					throw new IllegalArgumentException("Undefined enum value.");
			}
		}

		/**
		 * Vertices start as REGION_A until a structure stamps its own class on them.
		 */
		@Nonnull public static VertexClass getDefault() {
			return REGION_A;
		}
	}

	/**
	 * A node in a circular doubly linked boundary ring. An intersection vertex links to its twin
	 * on the other boundary at the same location.
	 */
	private static class Vertex {
		// This is the "known" location of the vertex, which in theory is the same cartographic position for a boundary and intersection.
		// This is best when it is exact.
		@Nonnull public final Cartographic getLocation() {
			return this.m_location;
		}

		public final void setLocation(@Nonnull final Cartographic value) {
			this.m_location = value;
		}

		@Nonnull private Cartographic m_location = new Cartographic();

		// Distance of the vertex along its exiting curve.
		public final double getDistanceOnCurve() {
			return this.m_distanceOnCurve;
		}

		public final void setDistanceOnCurve(final double value) {
			this.m_distanceOnCurve = value;
		}

		private double m_distanceOnCurve;

		// Curve that the vertex exits.
		public final EllipsoidSurfaceCurve getExitingEdge() {
			return this.m_exitingEdge;
		}

		public final void setExitingEdge(final EllipsoidSurfaceCurve value) {
			this.m_exitingEdge = value;
		}

		private EllipsoidSurfaceCurve m_exitingEdge;

		// Which boundary the vertex belongs to.
		@Nonnull public final VertexClass getMembershipClass() {
			return this.m_membershipClass;
		}

		public final void setMembershipClass(@Nonnull final VertexClass value) {
			this.m_membershipClass = value;
		}

		@Nonnull private VertexClass m_membershipClass = VertexClass.getDefault();

		// Next/Previous nodes
		public final Vertex getNext() {
			return this.m_next;
		}

		public final void setNext(final Vertex value) {
			this.m_next = value;
		}

		private Vertex m_next;

		public final Vertex getPrevious() {
			return this.m_previous;
		}

		public final void setPrevious(final Vertex value) {
			this.m_previous = value;
		}

		private Vertex m_previous;

		public final Vertex getIntersection() {
			return this.m_intersection;
		}

		public final void setIntersection(final Vertex value) {
			this.m_intersection = value;
		}

		private Vertex m_intersection;

		/**
		 * This compares exactly against b's location or its partner's, so the traversal can end on
		 * either.
		 */
		public final boolean locationsAreEqual(@Nonnull final Vertex b) {
			if (Cartographic.equals(b.getLocation(), this.getLocation())) {
				return true;
			}

			if ((b.getIntersection() != null) && Cartographic.equals(b.getIntersection().getLocation(), this.getLocation())) {
				return true;
			}

			return false;
		}
	}

	/**
	 * A ring of vertices for one boundary, with an edge map from each original curve to its first
	 * vertex.
	 */
	private static class RegionStructure {
		@Nonnull private VertexClass m_vertexClass = VertexClass.getDefault();
		private EllipsoidSurfaceRegion m_region;
		private Vertex m_headVertex;
		private Map<EllipsoidSurfaceCurve, Vertex> m_edgeMap; // This is used to find any intersections on the edge
		private int intersectionCount;

		public RegionStructure(@Nonnull final EllipsoidSurfaceRegion g, @Nonnull final VertexClass vertexClass) {
			this.m_edgeMap = new LinkedHashMap<EllipsoidSurfaceCurve, Vertex>();
			this.m_vertexClass = vertexClass;
			// m_vertexClass is set first because listVertices stamps it on every vertex.
			this.m_headVertex = this.listVertices(g);
			this.m_region = g;
			this.setIntersectionCount(0);
		}

		public final Vertex getHead() {
			return this.m_headVertex;
		}

		public final EllipsoidSurfaceRegion getRegion() {
			return this.m_region;
		}

		public final Map<EllipsoidSurfaceCurve, Vertex> getEdgeMap() {
			return this.m_edgeMap;
		}

		public final int getIntersectionCount() {
			return this.intersectionCount;
		}

		public final void setIntersectionCount(final int value) {
			this.intersectionCount = value;
		}

		@Nonnull public final Vertex insertIntersection(@Nonnull final Vertex intersectionVertex) {
			// The edge must be one of this structure's original curves, because only those are
			// keys of the edge map.
			final Vertex startingCurveVertex = this.m_edgeMap.get(intersectionVertex.getExitingEdge());
			Vertex candidate = startingCurveVertex;

			// Vertices on one edge stay sorted by distance on curve. The walk starts at the edge's
			// original node and stops at the first vertex at or beyond the new distance, and the
			// new vertex goes just before it.
			while (candidate.getExitingEdge() == intersectionVertex.getExitingEdge()) {
				if (intersectionVertex.getDistanceOnCurve() <= candidate.getDistanceOnCurve()) {
					break;
				}
				candidate = candidate.getNext();
			}

			final Vertex pre = candidate.getPrevious();

			// If it exactly matches a vertex or the vertex behind it, use that vertex instead.
			// THIS MEANS THAT THE EXITING EDGE USED IS NOT NECESSARILY THE ONE ASSOCIATED WITH THIS REGIONSTRUCTURE!
			if (pre.getLocation().equalsEpsilon(intersectionVertex.getLocation(), 1e-09)) {
				return pre;
			}

			if (candidate.getLocation().equalsEpsilon(intersectionVertex.getLocation(), 1e-09)) {
				return candidate;
			}

			pre.setNext(intersectionVertex);
			intersectionVertex.setPrevious(pre);
			candidate.setPrevious(intersectionVertex);
			intersectionVertex.setNext(candidate);

			return intersectionVertex;
		}

		@Nullable private Vertex listVertices(@Nonnull final EllipsoidSurfaceRegion g) {
			Vertex head = null;
			Vertex previous = null;

			final ArrayList<EllipsoidSurfaceCurve> curves = EllipsoidSurfaceCurve.getCurves(g.getBoundaryCurve());

			// An empty boundary cannot form a ring and is rejected with InvalidDataException.
			if (curves.size() == 0) {
				throw new InvalidDataException(Localization.getOneCurveRequired());
			}

			Vertex current = null;

			// Each curve's start becomes a vertex at distance 0 and is recorded in the edge map as
			// the first node of that edge.
			for (int i = 0; i < curves.size(); i++) {
				final Cartographic initialPoint = curves.get(i).getInitialPoint();
				current = new Vertex();
				current.setExitingEdge(curves.get(i));
				current.setLocation(initialPoint);
				current.setDistanceOnCurve(0D);
				current.setMembershipClass(this.m_vertexClass);

				if (head == null) {
					head = current;
				}

				if (i == curves.size() - 1) {
					head.setPrevious(current);
				}

				if (previous != null) {
					previous.setNext(current);
				}

				MapHelper.add(this.m_edgeMap, current.getExitingEdge(), current);
				current.setPrevious(previous);
				previous = current;
			}

			// Close the loop.
			current.setNext(head);

			return head;
		}
	}
}
