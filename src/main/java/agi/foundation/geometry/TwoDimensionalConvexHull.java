package agi.foundation.geometry;

import agi.foundation.Localization;
import agi.foundation.compatibility.MathHelper;
import agi.foundation.coordinates.Rectangular;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents a 2-dimensional convex hull.
 */
public class TwoDimensionalConvexHull extends DefinitionalObject {
	// Private Fields
	private ArrayList<Rectangular> m_hullVertices;

	/**
	 * Initializes a new instance of {@link TwoDimensionalConvexHull}.
	 *
	 * @param inputPoints The list of input points.
	 */
	public TwoDimensionalConvexHull(@Nonnull ArrayList<Rectangular> inputPoints) {
		// With fewer than three points the caller's own list is kept, so later changes to it show
		// through this hull. Otherwise the caller's list is sorted in place.
		m_hullVertices = createTwoDimensionalConvexHull(inputPoints);
	}

	/**
	 * Protected copy constructor for the TwoDimensionalConvexHull class.
	 */
	protected TwoDimensionalConvexHull(@Nonnull TwoDimensionalConvexHull geometry, @Nonnull CopyContext context) {
		super(geometry, context);

		// A new list, so the copy does not share its vertex list with the original.
		m_hullVertices = new ArrayList<Rectangular>(geometry.m_hullVertices);
	}


	/**
	 * Creates a new object that is a copy of this TwoDimensionalConvexHull.
	 *
	 * @param context Contains information about the currently cloning objects, ensuring appropriate copying.
	 *
	 * @return A new object that is a copy of this TwoDimensionalConvexHull.
	 *
	 * @see DefinitionalObject
	 */
	@Override
	public Object clone(CopyContext context) {
		return new TwoDimensionalConvexHull(this, context);
	}

	@Override
	protected final boolean checkForSameDefinition(DefinitionalObject other) {
		TwoDimensionalConvexHull otherDefinition = other instanceof TwoDimensionalConvexHull ? (TwoDimensionalConvexHull) other : null;

		// Vertices are compared in order, so the same hull listed from another starting vertex
		// does not match.
		return otherDefinition != null
			&& collectionItemsAreSameDefinition(m_hullVertices, otherDefinition.m_hullVertices)
			&& checkForSameDefinition(otherDefinition);
	}

	protected boolean checkForSameDefinition(@Nullable TwoDimensionalConvexHull other) {
		// Exact class check, so a subclass is never the same definition unless it overrides this
		// overload.
		return other != null && other.getClass() == TwoDimensionalConvexHull.class;
	}

	@Override
	protected int computeCurrentDefinitionHashCode() {
		return HashCode.combine(0xe6793c0e,
								super.computeCurrentDefinitionHashCode(),
								getCollectionHashCode(m_hullVertices));
	}

	/**
	 * Gets the list of hull vertices in the form of a list of {@link Rectangular}.
	 */
	@Nonnull
	public final List<Rectangular> getHullVertices() {
		return Collections.unmodifiableList(m_hullVertices);
	}
	
	/**
	 * Determines whether a point, in the {@link TwoDimensionalConvexHull}'s plane, falls inside the hull.
	 * 
	 * @param point A point in the {@link TwoDimensionalConvexHull}'s plane.
	 * @return true if the point falls within the hull, and false otherwise.
	 */
	public final boolean isInsideHull(@Nonnull Rectangular point) {
		// A point on the hull gives zero and so counts as outside.
		return distanceFromHull(point) < 0.0;
	}
	
	/**
	 * Calculates the signed distance from a point, in the {@link TwoDimensionalConvexHull}'s plane,
	 * to the hull.  The distance is the minimum distance between the point and the closest line segment.
	 * If the point falls inside the hull, then this distance is negative; if it lies on the hull, it is zero.
	 * 
	 * @param point A point in the {@link TwoDimensionalConvexHull}'s plane.
	 * @return The distance from a point, in the {@link TwoDimensionalConvexHull}'s plane, to the hull.
	 */
	public final double distanceFromHull(@Nonnull Rectangular point) {
		double minDistance = Double.MAX_VALUE;
		// Negative values are in-hull distances, and the one closest to zero is kept.
		double minNonPositiveDistance = -Double.MAX_VALUE;
		
		for (int i = 0; i < m_hullVertices.size(); i++) {
			// Wraps to vertex 0 so the last edge closes the polygon.
			int next = i == m_hullVertices.size() - 1 ? 0 : i + 1;
			double lineSegmentDistance = signedDistanceFromLineSegment(m_hullVertices.get(i), m_hullVertices.get(next), point);
			
			if (lineSegmentDistance > 0.0 && lineSegmentDistance < minDistance) {
				minDistance = lineSegmentDistance;
			}
			
			if (lineSegmentDistance < 0.0 && lineSegmentDistance > minNonPositiveDistance) {
				minNonPositiveDistance = lineSegmentDistance;
			}
			
			// if the point is on the hull
			if (lineSegmentDistance == 0.0) {
				// Zero on any edge pins both trackers to zero, so the result stays zero whatever
				// later edges give.
				minNonPositiveDistance = lineSegmentDistance;
				minDistance = lineSegmentDistance;
			}
		}
		
		// Any edge with a positive distance means outside, and the smallest positive wins. Only
		// when none is positive is the in-hull value returned. With no vertices the loop never
		// runs and the result is -Double.MAX_VALUE. A single vertex forms a zero-length edge and
		// throws.
		return minDistance == Double.MAX_VALUE ? minNonPositiveDistance : minDistance;
	}

	/**
	 * Creates a 2-dimensional convex hull from a list of scattered points.
	 *
	 * Uses the monotone chain algorithm. The input list is sorted in place, and is
	 * returned unchanged if it holds fewer than three points.
	 *
	 * @param inputPoints The list of points to create the 2-dimensional convex hull from.
	 *
	 * @return The vertices of the hull.
	 */
	@Nonnull
	public static ArrayList<Rectangular> createTwoDimensionalConvexHull(@Nonnull ArrayList<Rectangular> inputPoints) {
		if (inputPoints.size() < 3) {
			return inputPoints;
		}

		ArrayList<Rectangular> convexHull = new ArrayList<Rectangular>();
		// Sorting by x, then y, lets each chain be built in one pass.
		Collections.sort(inputPoints, new RectangularComparerXPrimary());

		ArrayList<Rectangular> upperHullPoints = new ArrayList<Rectangular>();
		ArrayList<Rectangular> lowerHullPoints = new ArrayList<Rectangular>();

		for (int i = 0; i < inputPoints.size(); i++) {
			// Pops the last lower-chain point while it does not make a strict left turn. A zero
			// cross product also pops, so collinear and repeated points are dropped.
			while (lowerHullPoints.size() >= 2 && Rectangular.subtract(lowerHullPoints.get(lowerHullPoints.size() - 1), lowerHullPoints.get(lowerHullPoints.size() - 2)).cross(Rectangular.subtract(inputPoints.get(i), lowerHullPoints.get(lowerHullPoints.size() - 2))) <= 0) {
				lowerHullPoints.remove(lowerHullPoints.size() - 1);
			}
			lowerHullPoints.add(inputPoints.get(i));
		}

		// The same scan from right to left builds the upper chain, so lower followed by upper runs
		// counter-clockwise.
		for (int i = inputPoints.size() - 1; i >= 0; i--) {
			while (upperHullPoints.size() >= 2 && Rectangular.subtract(upperHullPoints.get(upperHullPoints.size() - 1), upperHullPoints.get(upperHullPoints.size() - 2)).cross(Rectangular.subtract(inputPoints.get(i), upperHullPoints.get(upperHullPoints.size() - 2))) <= 0) {
				upperHullPoints.remove(upperHullPoints.size() - 1);
			}
			upperHullPoints.add(inputPoints.get(i));
		}

		// The last point of each chain is the first point of the other, so each chain drops it
		// once before they are joined.
		upperHullPoints.remove(upperHullPoints.size() - 1);
		lowerHullPoints.remove(lowerHullPoints.size() - 1);

		convexHull.addAll(lowerHullPoints);
		convexHull.addAll(upperHullPoints);

		return convexHull;
	}

	private static final class RectangularComparerXPrimary implements Comparator<Rectangular> {
		@Override
		public final int compare(@Nonnull Rectangular x, @Nonnull Rectangular y) {
			int result = Double.compare(x.getX(), y.getX());
			return result == 0 ? Double.compare(x.getY(), y.getY()) : result;
		}
	}

	/**
	 * Returns the signed distance from the input point to the line segment.
	 *
	 * @param lineSegmentOrigin The line segment origin.
	 * @param lineSegmentTip The line segment tip.
	 * @param point The input point.
	 */
	private static double signedDistanceFromLineSegment(@Nonnull Rectangular lineSegmentOrigin, @Nonnull Rectangular lineSegmentTip, @Nonnull Rectangular point) {
		Rectangular lineSegment = Rectangular.subtract(lineSegmentTip, lineSegmentOrigin);
		double segmentNorm2 = lineSegment.getMagnitudeSquared();
		if (segmentNorm2 == 0) {
			// the segment has zero length: its origin and tip
			// are the same point
			throw new IllegalStateException(Localization.getInvalidLineSegment());
		} else {
			Rectangular originToPoint = Rectangular.subtract(point, lineSegmentOrigin);
			double originToPointMagnitudeSquared = originToPoint.getMagnitudeSquared();
			Rectangular tipToPoint = Rectangular.subtract(point, lineSegmentTip);
			double tipToPointMagnitudeSquared = tipToPoint.getMagnitudeSquared();
			// now, we'll decide if we're after the tip or origin point
			if (originToPointMagnitudeSquared <= tipToPointMagnitudeSquared) {
				// we need to compute from the origin
				double dot = originToPoint.dot(lineSegment);
				// For a counter-clockwise hull, a point left of the edge (inside) gives a negative
				// cross product. Example: edge (0,0) to (1,0) with point (0.5,1) gives
				// originToPoint (0.5,1) cross (1,0) = -1, and dividing by length 1 gives -1.
				double cross = originToPoint.cross(lineSegment);
				// Before the origin, the nearest point is the origin itself, and the distance
				// takes the sign of the cross product.
				if (dot < 0) {
					return MathHelper.sign(cross) * Math.sqrt(originToPointMagnitudeSquared);
				} else {
					return cross / Math.sqrt(segmentNorm2);
				}
			} else {
				double dot = tipToPoint.dot(lineSegment);
				double cross = tipToPoint.cross(lineSegment);
				// Past the tip, the nearest point is the tip itself, signed the same way.
				if (dot > 0) {
					return MathHelper.sign(cross) * Math.sqrt(tipToPointMagnitudeSquared);
				} else {
					return cross / Math.sqrt(segmentNorm2);
				}
			}
		}
	}
}
