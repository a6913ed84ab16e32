package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.geometry.shapes.Ellipsoid;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * Represents a normal to a point that is projected to the surface of a rotating ellipsoid.
 */
public class VectorEllipsoidSurfaceNormal extends Vector
{
    private Ellipsoid m_ellipsoid;
    private ReferenceFrame m_ellipsoidFixedFrame;
    private Point m_point;

    /**
     * Initializes a new instance of the {@link VectorEllipsoidSurfaceNormal} class.
     */
    public VectorEllipsoidSurfaceNormal()
    {
    }

    /**
     * Initializes a new instance of the {@link VectorEllipsoidSurfaceNormal} class.
     * @param ellipsoid The {@link Ellipsoid} to which the {@link Point} is projected.
     * @param ellipsoidFixedFrame The {@link ReferenceFrame} that rotates with the ellipsoid.
     * @param point The {@link Point} for which the surface normal is generated.
     */
    public VectorEllipsoidSurfaceNormal(final Ellipsoid ellipsoid, final ReferenceFrame ellipsoidFixedFrame, final Point point)
    {
        m_ellipsoid = ellipsoid;
        m_ellipsoidFixedFrame = ellipsoidFixedFrame;
        m_point = point;
    }

    /**
     * A protected copy constructor that instantiates the properties of this object to copies of the source properties.
     * @param source The object being copied.
     * @param copyContext The object responsible for copying all properties hierarchically and handling circular references correctly.
     */
    protected VectorEllipsoidSurfaceNormal(@Nonnull final VectorEllipsoidSurfaceNormal source, @Nonnull final CopyContext copyContext)
    {
        super(source, copyContext);
        m_ellipsoid = copyContext.updateReference(source.m_ellipsoid);
        m_ellipsoidFixedFrame = copyContext.updateReference(source.m_ellipsoidFixedFrame);
        m_point = copyContext.updateReference(source.m_point);
    }

    /**
     * Creates a deep copy of this instance.
     * @param copyContext The CopyContext responsible for copying all properties hierarchically and handling circular references correctly.
     * @return A copy of this object.
     */
    @Override
    public Object clone(final CopyContext copyContext)
    {
        return new VectorEllipsoidSurfaceNormal(this, copyContext);
    }

    /**
     * Equal only if the other is the same type, all three properties match, and the type-specific
     * overload below agrees. A subclass that adds state must override that overload.
     */
    @Override
    protected final boolean checkForSameDefinition(final Vector other)
    {
        // A null or any other vector type gives null here, so the comparison returns false.
        VectorEllipsoidSurfaceNormal ellipsoidSurfaceNormal = other instanceof VectorEllipsoidSurfaceNormal ? (VectorEllipsoidSurfaceNormal)other : null;
        return ellipsoidSurfaceNormal != null && areSameDefinition(m_ellipsoid, ellipsoidSurfaceNormal.m_ellipsoid) &&
                       areSameDefinition(m_point, ellipsoidSurfaceNormal.m_point) &&
                       areSameDefinition(m_ellipsoidFixedFrame, ellipsoidSurfaceNormal.m_ellipsoidFixedFrame) &&
                       checkForSameDefinition(ellipsoidSurfaceNormal);
    }
    
    /**
     * Compares the current sub-class' definition with another instance's definition.
     * @param other The object to compare against.
     * @return Returns a value indicating whether this object has the same definition as the other object.
     */
    protected boolean checkForSameDefinition(final VectorEllipsoidSurfaceNormal other)
    {
        // Exact class match, so a subclass never equals this base type unless it overrides this
        // method.
        return other != null && other.getClass() == VectorEllipsoidSurfaceNormal.class;
    }

    /**
     * Returns a hash code for use with the current sub-type's definition.
     * @return A hash code that is computed from the class properties.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // The fixed seed keeps this type's hash apart from other vectors built from the same
        // property hashes.
        return HashCode.combine(
                198551047, // Arbitrary number to combine with base hash code.
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(m_ellipsoid),
                DefinitionalObject.getDefinitionHashCode(m_point),
                DefinitionalObject.getDefinitionHashCode(m_ellipsoidFixedFrame));
    }

    /**
    * Enumerates the objects that this object depends on.
    * @param enumerator The enumerator that receives the dependencies.
    */
    @Override
    public void enumerateDependencies(final DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_ellipsoidFixedFrame);
        enumerator.enumerate(m_point);
    }

    /**
    * Gets or sets the {@link Ellipsoid} to be used
    * to compute the surface normal.  This ellipsoid will be assumed
    * to co-rotate with the {@link VectorEllipsoidSurfaceNormal#getEllipsoidFixedFrame}.
    */
    public final Ellipsoid getEllipsoid()
    {
        return m_ellipsoid;
    }
    public final void setEllipsoid(final Ellipsoid value)
    {
        throwIfFrozen();
        m_ellipsoid = value;
    }

    /**
     * Gets or sets the {@link ReferenceFrame} that 
     * co-rotates with the {@link VectorEllipsoidSurfaceNormal#getEllipsoid}.
     */
    public final ReferenceFrame getEllipsoidFixedFrame()
    {
        return m_ellipsoidFixedFrame;
    }
    public final void setEllipsoidFixedFrame(final ReferenceFrame value)
    {
        throwIfFrozen();
        m_ellipsoidFixedFrame = value;
    }

    /**
     * Gets or sets the {@link Point} for which 
     * the surface normal is computed.
     * */
    public final Point getPoint()
    {
        return m_point;
    }
    public final void setPoint(final Point value)
    {
        throwIfFrozen();
        m_point = value;
    }

    /**
     * Gets an evaluator for this instance.
     * @param group The group containing information about previous evaluators in this evaluator's hierarchy.
     * @return An evaluator of this property.
     */
    @Override
    public VectorEvaluator getEvaluator(final EvaluatorGroup group)
    {
        // All three properties are checked before the group is asked for an evaluator. A missing
        // one fails here rather than inside the callback.
        if (group == null) throw new ArgumentNullException("group");
    
        PropertyInvalidException.validateNonNull(getEllipsoid(), "Ellipsoid");
        PropertyInvalidException.validateNonNull(getPoint(), "Point");
        PropertyInvalidException.validateNonNull(getEllipsoidFixedFrame(), "EllipsoidFixedFrame");
    
        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public VectorEvaluator invoke(final EvaluatorGroup group)
            {
                return VectorEllipsoidSurfaceNormal.this.createEvaluator(group);
            }
        });
    }
    
    /**
     * The point is observed in the ellipsoid-fixed frame, so the position handed to the ellipsoid
     * is in that frame. This is why the ellipsoid must co-rotate with it. The result is defined in
     * that frame's axes.
     */
    @Nonnull
    private VectorEvaluator createEvaluator(@Nonnull final EvaluatorGroup evaluatorGroup)
    {
        PointEvaluator pointEvaluator = GeometryTransformer.observePoint(getPoint(), getEllipsoidFixedFrame(), evaluatorGroup);
        // If the observed point is not time-varying, this collapses to a fixed-vector evaluator
        // holding the normal computed once.
        return new Evaluator(evaluatorGroup, pointEvaluator, getEllipsoid(), getEllipsoidFixedFrame().getAxes()).simplifyIfNotTimeVarying(evaluatorGroup);
    }

    /**
     * Evaluates the ellipsoid normal at the surface projection of the point, not at the point
     * itself.
     */
    private static final class Evaluator extends VectorEvaluator
    {
        public Evaluator(@Nonnull final EvaluatorGroup group, @Nonnull final PointEvaluator pointEvaluator, @Nonnull final Ellipsoid ellipsoid, final Axes definedIn)
        {
            super(group);
            // The annotation is not enforced at run time, so a null evaluator is rejected
            // explicitly.
            if (pointEvaluator == null)
            {
                throw new ArgumentNullException("pointEvaluator");
            }
            m_pointEvaluator = pointEvaluator;
            m_ellipsoid = ellipsoid;
            m_definedIn = definedIn;
        }

        /**
         * The point evaluator is first taken from the source. The call at the end then replaces it
         * through the copy context, so the copy never keeps the source's evaluator when the
         * context maps it.
         */
        private Evaluator(@Nonnull final Evaluator source, @Nonnull final CopyContext copyContext)
        {
            super(source, copyContext);
            m_pointEvaluator = source.m_pointEvaluator;
            m_ellipsoid = copyContext.updateReference(source.m_ellipsoid);
            m_definedIn = copyContext.updateReference(source.m_definedIn);
            updateEvaluatorReferences(copyContext);
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext copyContext)
        {
            m_pointEvaluator = copyContext.updateReference(m_pointEvaluator);
        }

        @Override
        public Object clone(final CopyContext copyContext)
        {
            return new Evaluator(this, copyContext);
        }

        /**
         * Disposes only on an explicit dispose, and only once. The point evaluator is owned here
         * and closed with it.
         */
        @Override
        protected void dispose(final boolean disposing)
        {
            if (!m_isDisposed && disposing)
            {
                m_isDisposed = true;
                m_pointEvaluator.close();
            }
        }

        /**
         * Availability, time variation and thread safety all come from the point evaluator,
         * because the ellipsoid and axes are constant.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection timeIntervals)
        {
            return m_pointEvaluator.getAvailabilityIntervals(timeIntervals);
        }

        @Override
        public boolean isAvailable(@Nonnull final JulianDate date)
        {
            return m_pointEvaluator.isAvailable(date);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return m_pointEvaluator.getIsTimeVarying();
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return m_pointEvaluator.getIsThreadSafe();
        }

        /**
         * The result is always expressed in the ellipsoid-fixed axes over all time.
         */
        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals()
        {
            return createConstantDefinedIn(m_definedIn);
        }

        @Override
        @Nonnull
        public Cartesian evaluate(@Nonnull final JulianDate date)
        {
            // Position is in ellipsoid-fixed coordinates, because the point was observed in that
            // frame.
            Cartesian position = m_pointEvaluator.evaluate(date);
            Cartesian surfacePoint = m_ellipsoid.surfaceProjection(position);
            return Cartesian.toCartesian(m_ellipsoid.surfaceNormalMotion(surfacePoint));
        }

        @Override
        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull final JulianDate date, final int order)
        {
            // The output length follows the order the normal motion actually carries, which need
            // not be the requested order.
            Motion1<Cartesian> motion = m_pointEvaluator.evaluate(date, order);
            Motion1<Cartesian> surfacePoint = m_ellipsoid.surfaceProjection(motion, order);
            Motion2<UnitCartesian, Cartesian> normal = m_ellipsoid.surfaceNormalMotion(surfacePoint, order);
            Cartesian[] unitCartesians = new Cartesian[normal.getOrder() + 1];

            // Only the value is a UnitCartesian and needs conversion. The derivatives are already
            // Cartesian.
            unitCartesians[0] = Cartesian.toCartesian(normal.getValue());
            for (int i = 1; i <= normal.getOrder(); i++)
            {
                unitCartesians[i] = normal.get(i);
            }

            return new Motion1<Cartesian>(unitCartesians);
        }

        @Nonnull
        private Ellipsoid m_ellipsoid;
        private Axes m_definedIn;
        private boolean m_isDisposed;
        @Nonnull
        private PointEvaluator m_pointEvaluator;
    }
}
