package agi.foundation.geometry.shapes;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.Delegate;
import agi.foundation.compatibility.IterableHelper;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartographic;
import agi.foundation.coordinates.CartographicExtent;
import agi.foundation.infrastructure.HashCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Represents a complex surface curve consisting of multiple connected surface
 * curve pieces.
 */
public class EllipsoidComplexSurfaceCurve extends EllipsoidSurfaceCurve
{
    /**
     * Initializes a new instance.
     * 
     * @deprecated Use one of the static methods to create a surface curve instead.
     * @param curves The value for <see cref="GetCurves" />
     */
    
    @Deprecated
    @Internal
    public EllipsoidComplexSurfaceCurve(@Nonnull EllipsoidSurfaceCurve... curves)
    {
    
        // At least one curve is required; an empty array throws an index exception at curves[0].
        if (curves == null)
        {
            throw new ArgumentNullException("curves");
        }
    
        m_curves = new ArrayList<EllipsoidSurfaceCurve>(curves.length);
        m_arcLengths = new ArrayList<Double>(curves.length);
    
        // The end points are taken before connectivity is checked, so both are set even if a later
        // piece fails.
        m_initialPoint = curves[0].getInitialPoint();
        m_finalPoint = curves[curves.length - 1].getFinalPoint();
    
        double previousSurfaceDistance = 0.0;
        Cartographic previousPoint = m_initialPoint;
        for (EllipsoidSurfaceCurve curve : curves)
        {
            // Each piece must start where the previous one ended. The first piece is compared with
            // its own initial point, so it always passes.
            if (!curve.getInitialPoint().isEquivalent(previousPoint))
            {
                throw new IllegalStateException(Localization.getCurveNotConnected());
            }
    
            // m_arcLengths holds cumulative end distances; pieces of length 3, 5 and 2 give [3, 8,
            // 10].
            previousSurfaceDistance = previousSurfaceDistance + curve.getSurfaceDistance();
            m_arcLengths.add(previousSurfaceDistance);
    
            m_curves.add(curve);
    
            previousPoint = curve.getFinalPoint();
        }
    
        // The total equals the last cumulative length, or 10 in the example above.
        m_surfaceDistance = previousSurfaceDistance;
    }
    
    /**
     * Creates a new complex surface curve connecting the given piecewise
     * surface curves.
     * 
     * @param curves The piecewise surface curve pieces, in order.
     * @return The complex curve.
     */
    @Nonnull
    public static agi.foundation.geometry.shapes.EllipsoidComplexSurfaceCurve createCurve(@Nonnull EllipsoidSurfaceCurve... curves)
    {
    
        return new EllipsoidComplexSurfaceCurve(curves);
    }
    
    /**
     * Creates a geodesic curve connecting the given Ellipsoid Grid points.
     * 
     * @param shape The shape for which a geodesic should be created.
     * @param nodes The nodes on the Ellipsoid used to construct a set of
     * geodesic segments that approximate a complex surface curve.
     * @return The complex curve.
     */
    @Nonnull
    public static agi.foundation.geometry.shapes.EllipsoidComplexSurfaceCurve createGeodesic(@Nonnull Ellipsoid shape, @Nonnull Iterable<Cartographic> nodes)
    {
    
        return create(shape, nodes, new CreateEllipsoidSurfaceCurveFunction()
                  {
                @Override
                public EllipsoidSurfaceCurve invoke(Ellipsoid shape, Cartographic start, Cartographic end)
                {
                        return new EllipsoidGeodesic(shape, start, end);
                }
            });
    }
    
    /**
     * Creates a rhumb line curve connecting the given Ellipsoid Grid points.
     * 
     * @param shape The shape for which a rhumb line should be created.
     * @param nodes The nodes on the Ellipsoid used to construct a set of
     * rhumb line segments that approximate a complex surface curve.
     * @return The complex curve.
     */
    @Nonnull
    public static agi.foundation.geometry.shapes.EllipsoidComplexSurfaceCurve createRhumbLine(@Nonnull Ellipsoid shape, @Nonnull Iterable<Cartographic> nodes)
    {
    
        return create(shape, nodes, new CreateEllipsoidSurfaceCurveFunction()
                  {
                @Override
                public EllipsoidSurfaceCurve invoke(Ellipsoid shape, Cartographic start, Cartographic end)
                {
                        return new EllipsoidRhumbLine(shape, start, end);
                }
            });
    }
    
    @Nonnull
    private static agi.foundation.geometry.shapes.EllipsoidComplexSurfaceCurve create(@Nonnull Ellipsoid shape, @Nonnull Iterable<Cartographic> nodes, @Nonnull CreateEllipsoidSurfaceCurveFunction createCurve)
    {
    
        if (shape == null)
        {
            throw new ArgumentNullException("shape");
        }
    
        if (nodes == null)
        {
            throw new ArgumentNullException("nodes");
        }
    
        // n nodes produce n - 1 pieces, so at least two nodes are needed.
        ArrayList<Cartographic> nodesList = ListHelper.create(nodes);
        if (nodesList.size() < 2)
        {
            throw new ArgumentOutOfRangeException("nodes", Localization.getTooFewNodesForCurve());
        }
    
        EllipsoidSurfaceCurve[] curves = new EllipsoidSurfaceCurve[nodesList.size() - 1];
    
        for (int i = 0; i < nodesList.size() - 1; i++)
        {
            curves[i] = createCurve.invoke(shape, nodesList.get(i), nodesList.get(i + 1));
        }
    
        return new EllipsoidComplexSurfaceCurve(curves);
    }
    
    /**
     * Gets the initial point on this complex surface curve.
     * 
     * @return The initial point on the complex surface curve.
     */
    @Override
    @Nonnull
    public Cartographic getInitialPoint() {
        return m_initialPoint;
    }
    
    /**
     * Gets the final point on this complex surface curve.
     * 
     * @return The final point on the complex surface curve.
     */
    @Override
    @Nonnull
    public Cartographic getFinalPoint() {
        return m_finalPoint;
    }
    
    /**
     * Gets the total surface distance of this complex surface curve.
     * 
     * @return The sum of the surface distances of the piecewise curves.
     */
    @Override
    public double getSurfaceDistance() {
        
        return m_surfaceDistance;
    }
    
    /**
     * Gets the collection of curves that comprise this complex surface curve.
     * 
     * @return The collection of piecewise curves.
     */
    @Nonnull
    public final java.util.List<EllipsoidSurfaceCurve> getCurves() {
    
        return java.util.Collections.unmodifiableList(m_curves);
    }
    
    /**
     * Gets the shape associated with this complex surface curve.
     * 
     * @return The shape by which the surface is modeled.
     */
    @Override
    public Ellipsoid getEllipsoid() {
    
        // The first piece's ellipsoid is reported; the constructor does not compare the pieces'
        // ellipsoids.
        return m_curves.get(0).getEllipsoid();
    }
    
    /**
     * Interpolates a point along the curve using the parameterized
     * fraction (scaled between 0 and 1) along the surface distance.
     * 
     * @param fractionAlongCurve The fraction along the path where the point should
     * be interpolated.
     * @return The interpolated point.
     */
    @Override
    @Nonnull
    public Cartographic interpolateUsingFraction(double fractionAlongCurve)
    {
    
        // A fraction of 0.5 on a total of 10 interpolates at distance 5.
        return interpolateUsingSurfaceDistance(fractionAlongCurve * m_surfaceDistance);
    }
    
    /**
     * Interpolates a point along the curve using the parameterized
     * distance (surface distance) from the initial point.
     * 
     * @param distance The distance (surface length) along the path from the
     * start point for which the point should be interpolated. Use
     * <see cref="GetSurfaceDistance" /> to find the appropriate value or
     * calculate a distance along the path.
     * @return The interpolated point.
     */
    @Override
    @Nonnull
    public Cartographic interpolateUsingSurfaceDistance(double distance)
    {
    
        // A distance within 1e-14 of the total returns the final point directly. Otherwise the
        // bracket search below would step past the last piece and index beyond m_curves. Distances
        // outside [0, total] throw.
        if (Math.abs(distance - m_surfaceDistance) < 1e-14)
        {
            return m_finalPoint;
        }
        else if (distance < 0.0 || distance > m_surfaceDistance)
        {
            throw new ArgumentOutOfRangeException("surfaceDistance");
        }
    
        // Find the appropriate bracket that distance lies in.
        int i = 0;
        double previousSurfaceDistance = 0.0;
        // The search stops at the first cumulative length greater than distance, so a distance on
        // a boundary selects the next piece. With [3, 8, 10], a distance of 8 gives i = 2 and a
        // previous value of 8.
        while (i < m_arcLengths.size() && distance >= m_arcLengths.get(i))
        {
            previousSurfaceDistance = m_arcLengths.get(i);
            i++;
        }
    
        // Interpolate on the piecewise curve in this bracket.
        return Math.abs(distance - previousSurfaceDistance) < 1e-12 ? m_curves.get(i).getInitialPoint() : m_curves.get(i).interpolateUsingSurfaceDistance(distance - previousSurfaceDistance);
    }
    
    /**
     * Computes the cartographic extent of this curve.
     * 
     * @return The union of the extents of the piecewise curves.
     */
    @Override
    public CartographicExtent computeCartographicExtent()
    {
        // Union the curve extents together.
        CartographicExtent extent = m_curves.get(0).computeCartographicExtent();
        // The extent starts from the first piece, so m_curves must be non-empty, which the
        // constructor guarantees.
        for (int i = 1; i < m_curves.size(); i++)
        {
            extent = extent.union(m_curves.get(i).computeCartographicExtent());
        }
    
        return extent;
    }
    
    /**
     * Finds the closest point on this complex curve to the
     * specified cartographic point.
     * 
     * @param point The cartographic point to use when finding the
     * closest point on this curve.
     * @param distanceHolder Returns the surface distance from the <paramref name="point" />
     * to the closest point.
     * @return The closest point.
     */
    @Override
    @Nonnull
    public Cartographic findClosestPointOnCurve(@Nonnull Cartographic point, @Nonnull double[] distanceHolder)
    {
    
        ArrayList<EllipsoidSurfaceCurve> curves = getCurves(this);
    
        // Starting at infinity means the first piece always sets the result. The strict < keeps
        // the earlier piece on ties.
        distanceHolder[0] = Double.POSITIVE_INFINITY;
        Cartographic closestPoint = Cartographic.getUndefined();
    
        for (EllipsoidSurfaceCurve curve : curves)
        {
            double[] distanceTemp = {0.0};
            Cartographic tempClosestPoint = curve.findClosestPointOnCurve(point, distanceTemp);
            double distance = distanceTemp[0];
            if (distance < distanceHolder[0])
            {
                distanceHolder[0] = distance;
                closestPoint = tempClosestPoint;
            }
        }
    
        return closestPoint;
    }
    
    /**
     * Computes a collection of discrete points along the length of this
     * curve, taking as many steps as necessary to achieve a specification of
     * <paramref name="granularity" /> or better.
     * 
     * @param granularity The grid spacing.
     * @return The collection of discrete points.
     */
    @Override
    public java.util.List<Cartographic> getDiscretePoints(double granularity)
    {
    
        if (granularity <= 0.0)
        {
            throw new ArgumentOutOfRangeException("granularity", Localization.getGranularityMustBePositive());
        }
    
        ArrayList<Cartographic> points = new ArrayList<Cartographic>();
        // The initial point is added once. Each piece's first point is skipped because it
        // duplicates the previous piece's final point, as the constructor enforces.
        points.add(getInitialPoint());
    
        for (EllipsoidSurfaceCurve curve : m_curves)
        {
            ListHelper.addRange(points, IterableHelper.skip(curve.getDiscretePoints(granularity), 1));
        }
    
        // The points are returned as a read-only view.
        return java.util.Collections.unmodifiableList(points);
    }
    
    /**
     * Computes a hash code for this instance. This method should be overridden
     * in subclasses to ensure that the hash code is consistent with <see cref="EqualsType" />.
     * 
     * @return A hash code for this instance, suitable for use in hashing
     * algorithms and data structures like a hash table.
     */
    @Override
    protected int computeHashCode()
    {
    
        ArrayList<EllipsoidSurfaceCurve> curves = getCurves(this);
        int h = super.computeHashCode();
        for (agi.foundation.geometry.shapes.EllipsoidSurfaceCurve curve : curves)
        {
            // Curves are combined in order, so the hash depends on the piece order.
            h = HashCode.combine(h, curve.hashCode());
        }
    
        return h;
    }
    
    /**
     * Determines if this curve consists of the same piecewise curves as the other curve.
     * 
     * @param other The other EllipsoidSurfaceCurve instance to consider.
     * @return true if both curves are of the same type and consist of the
     * same piecewise curves; otherwise, false.
     */
    @Override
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
    
        // The runtime classes must match exactly, so a subclass never equals this type.
        if (getClass() != other.getClass())
        {
            return false;
        }
    
        ArrayList<EllipsoidSurfaceCurve> myCurves = getCurves(this);
        ArrayList<EllipsoidSurfaceCurve> otherCurves = getCurves(other);
    
        // Order matters: the pieces must match one for one in sequence, consistent with the hash code.
        return myCurves.equals(otherCurves);
    }
    
    /**
     * This is the factory used by create to build each piece between consecutive nodes.
     */
    private abstract static class CreateEllipsoidSurfaceCurveFunction extends Delegate
    {
        public abstract EllipsoidSurfaceCurve invoke(@Nonnull Ellipsoid shape, @Nonnull Cartographic start, @Nonnull Cartographic end);
        public CreateEllipsoidSurfaceCurveFunction() {}
        public CreateEllipsoidSurfaceCurveFunction(@Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {super(target, method, parameterTypes);}
        public CreateEllipsoidSurfaceCurveFunction(@Nonnull Class<?> target, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {super(target, method, parameterTypes);}
    
        @Override
        public boolean equals(Object other) 
        {
            if (other == this) return true;
            if (!(other instanceof CreateEllipsoidSurfaceCurveFunction)) return false;
            return super.equals(other);
        }
    
        @FunctionalInterface
        public interface Function
        {
            EllipsoidSurfaceCurve invoke(@Nonnull Ellipsoid shape, @Nonnull Cartographic start, @Nonnull Cartographic end);
        }
    
        @Nonnull
        public static CreateEllipsoidSurfaceCurveFunction of(@Nonnull Function function)
        {
            return new FunctionImpl(function);
        }
        @Nonnull
        public static CreateEllipsoidSurfaceCurveFunction of(@Nonnull Function function, @Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
        {
            return new FunctionImpl(function, target, method, parameterTypes);
        }
        @Nonnull
        public static CreateEllipsoidSurfaceCurveFunction of(@Nonnull Function function, @Nonnull Class<?> target, @Nonnull String method, @Nonnull Class<?>... parameterTypes)
        {
            return new FunctionImpl(function, target, method, parameterTypes);
        }
        private static final class FunctionImpl extends CreateEllipsoidSurfaceCurveFunction
        {
            @Nonnull
            private final agi.foundation.geometry.shapes.EllipsoidComplexSurfaceCurve.CreateEllipsoidSurfaceCurveFunction.Function f;
        
            public FunctionImpl(@Nonnull Function f) {this.f = f;}
            public FunctionImpl(@Nonnull Function f, @Nonnull Object target, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {super(target, method, parameterTypes); this.f = f;}
            public FunctionImpl(@Nonnull Function f, @Nonnull Class<?> target, @Nonnull String method, @Nonnull Class<?>... parameterTypes) {super(target, method, parameterTypes); this.f = f;}
        
            
            @Override
            public EllipsoidSurfaceCurve invoke(@Nonnull Ellipsoid shape, @Nonnull Cartographic start, @Nonnull Cartographic end)
            {
                return f.invoke(shape, start, end);
            }
        }
    }
    
    @Nonnull
    private Cartographic m_initialPoint = new Cartographic();
    @Nonnull
    private Cartographic m_finalPoint = new Cartographic();
    @Nonnull
    private ArrayList<EllipsoidSurfaceCurve> m_curves;
    @Nonnull
    private ArrayList<Double> m_arcLengths;
    private double m_surfaceDistance;
}
