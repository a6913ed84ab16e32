package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * Defines a {@link Point} as a {@link Vector} relative to another point.
 */
public class PointVectorToPoint extends Point
{
    /**
     * Initializes a blank instance of this class.
     */
    public PointVectorToPoint()
    {
    }

    /**
     * Initializes an instance of this class with a base point and a displacement vector.
     *
     * @param displacementVector A displacement vector specifying the position of the vector's terminal point relative to its initial point.
     * @param basePoint The starting point of the displacement vector.
     */
    public PointVectorToPoint(Vector displacementVector, Point basePoint)
    {
        // No validation here. Null arguments are only reported by getEvaluator.
        m_vector = displacementVector;
        m_basePoint = basePoint;
    }

    /**
     * Copy constructor. Initializes a new instance of the {@link PointVectorToPoint} class that
     * is a duplicate of the specified instance.
     *
     * @param copyInstance The instance that will be duplicated.
     * @param context Contextual information describing what is being cloned and from where.
     */
    protected PointVectorToPoint(@Nonnull PointVectorToPoint copyInstance, @Nonnull CopyContext context)
    {
        super(copyInstance, context);
        m_vector = context.updateReference(copyInstance.m_vector);
        m_basePoint = context.updateReference(copyInstance.m_basePoint);
    }

    /**
     * Creates a new {@link PointVectorToPoint} that is a duplicate of this instance.
     *
     * @param context Contextual information describing what is being cloned and from where.
     *
     * @return A new instance that is a duplicate of this instance.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new PointVectorToPoint(this, context);
    }

    /// <inheritdoc/>
    @Override
    protected final boolean checkForSameDefinition(Point otherAsPoint)
    {
        PointVectorToPoint other = otherAsPoint instanceof PointVectorToPoint ? (PointVectorToPoint) otherAsPoint : null;
        // Both the vector and the base point are compared by definition. The typed overload runs
        // last so that subclasses can add their own checks.
        return (other != null) && areSameDefinition(m_vector, other.m_vector) &&
               areSameDefinition(m_basePoint, other.m_basePoint) &&
               checkForSameDefinition(other);
    }

    /**
     * Determines if the other point has the same definition as this point. This method first calls the
     * {@link DefinitionalObject#checkForSameDefinition(DefinitionalObject)} method to compare most properties. This method is then
     * called to compare the subclass's properties.
     *
     * {@link DefinitionalObject#checkForSameDefinition(DefinitionalObject)} guarantees that the parameter is of the same type that
     * this is.
     *
     * @param other The other point to compare with this point.
     *
     * @return true if this point and the other point are the same; otherwise, false.
     */
    protected boolean checkForSameDefinition(PointVectorToPoint other)
    {
        // Exact class match, so a subclass instance never counts as the same definition as a plain
        // PointVectorToPoint unless that subclass overrides this.
        return (other != null) && (other.getClass() == PointVectorToPoint.class);
    }

    /// <inheritdoc/>
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Hashes the same two fields that checkForSameDefinition compares, so equal definitions
        // give equal hashes.
        return HashCode.combine(
                -1939672994,
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(m_vector),
                DefinitionalObject.getDefinitionHashCode(m_basePoint));
    }

    /// <inheritdoc />
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        // Both inputs are reported as dependencies, so a change in either is seen as a change to
        // this point.
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_vector);
        enumerator.enumerate(m_basePoint);
    }

    /**
     * Gets the base point in absolute terms.
     * Holds the property value for <see cref="BasePoint"/>.
     */
    private Point m_basePoint;

    public final Point getBasePoint()
    {
        return m_basePoint;
    }

    public final void setBasePoint(Point value)
    {
        // Throws once frozen.
        throwIfFrozen();
        m_basePoint = value;
    }

    /**
     * Gets or sets the vector to use as the displacement vector for the point's location relative to the
     * base point. The vector is observed in the axes of the base point.
     * Holds the property value for <see cref="DisplacementVector"/>.
     */
    private Vector m_vector;

    public final Vector getDisplacementVector()
    {
        return m_vector;
    }

    public final void setDisplacementVector(Vector value)
    {
        throwIfFrozen();
        m_vector = value;
    }

    /**
     * Returns an object that can be used to compute the motion of this object in the context of a specific
     * {@link EvaluatorGroup} and set of per-evaluator options.
     *
     * @param group The state that should be shared across evaluators created by this group.
     *
     * @return An evaluator that exposes the motion of this object in the context of the supplied {@link EvaluatorGroup}.
     */
    @Override
    public PointEvaluator getEvaluator(EvaluatorGroup group)
    {
        // Required properties are checked eagerly, so a missing vector or base point fails here
        // rather than in the group callback.
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        //// Check for invalid properties.
        PropertyInvalidException.validateNonNull(getDisplacementVector(), "DisplacementVector");
        PropertyInvalidException.validateNonNull(getBasePoint(), "BasePoint");

        return group.createEvaluator(new EvaluatorGroup.Callback0<PointEvaluator>(this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public PointEvaluator invoke(EvaluatorGroup group)
            {
                return PointVectorToPoint.this.createEvaluator(group);
            }
        });
    }

    @Nonnull
    private PointEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        // The base point's evaluator defines the frame of the result, as getDefinedInIntervals
        // returns its intervals.
        PointEvaluator basePointEvaluator = getBasePoint().getEvaluator(group);
        // The vector is observed in the base point's axes so that both evaluators give components
        // in the same axes. Adding them component-wise in evaluate depends on this.
        VectorEvaluator vectorEvaluator = GeometryTransformer.Advanced.observeVectorInPointsAxes(getDisplacementVector(), getBasePoint(), group);

        return new Evaluator(group, basePointEvaluator, vectorEvaluator);
    }

    /**
     * An evaluator for {@link PointVectorToPoint}.
     *
     */
    private static final class Evaluator extends PointEvaluator
    {
        /**
         * Both evaluators must be non-null. evaluate and dispose use them without further checks.
         */
        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull PointEvaluator basePointEvaluator, @Nonnull VectorEvaluator vectorInPointsAxesEvaluator)
        {
            super(group);

            if (basePointEvaluator == null)
            {
                throw new ArgumentNullException("basePointEvaluator");
            }

            if (vectorInPointsAxesEvaluator == null)
            {
                throw new ArgumentNullException("vectorInPointsAxesEvaluator");
            }

            m_pointEvaluator = basePointEvaluator;
            m_vectorInPointsAxesEvaluator = vectorInPointsAxesEvaluator;
        }

        /**
         * Copy constructor. Initializes a new instance of this class that
         * is a duplicate of the specified instance.
         *
         * @param copyInstance The instance that will be duplicated.
         * @param context Contextual information describing what is being cloned and from where.
         */
        private Evaluator(@Nonnull Evaluator copyInstance, @Nonnull CopyContext context)
        {
            super(copyInstance, context);
            m_pointEvaluator = copyInstance.m_pointEvaluator;
            m_vectorInPointsAxesEvaluator = copyInstance.m_vectorInPointsAxesEvaluator;
            // Replaces the shared references copied above with the context's versions. Without it,
            // the copy would use the original's evaluators.
            updateEvaluatorReferences(context);
        }

        /**
         * Updates the inner references held by this evaluator as a result of a clone operation.
         *
         * @param cloneContext Contextual information describing what is being cloned and from where.
         */
        @Override
        public void updateEvaluatorReferences(CopyContext cloneContext)
        {
            m_pointEvaluator = cloneContext.updateReference(m_pointEvaluator);
            m_vectorInPointsAxesEvaluator = cloneContext.updateReference(m_vectorInPointsAxesEvaluator);
        }

        /**
         * Creates a new {@link Evaluator} that is a duplicate of this instance.
         *
         * @param context Contextual information describing what is being cloned and from where.
         *
         * @return A new instance that is a duplicate of this instance.
         */
        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        /**
         * Releases the managed and unmanaged resources used by this instance
         * and optionally releases the managed resources unused by this instance.
         *
         * @param disposing true to release both managed and unmanaged resources; false to release only unmanaged resources.
         */
        @Override
        protected void dispose(boolean disposing)
        {
            // Runs once. The flag is set first, so repeated calls close nothing twice. Both inner
            // evaluators are closed.
            if (!m_isDisposed && disposing)
            {
                m_isDisposed = true;
                m_pointEvaluator.close();
                m_vectorInPointsAxesEvaluator.close();
            }
        }

        private boolean m_isDisposed;
        @Nonnull
        private PointEvaluator m_pointEvaluator;
        @Nonnull
        private VectorEvaluator m_vectorInPointsAxesEvaluator;

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection requestedIntervals)
        {
            // Availability depends on both the base point and the vector evaluators, so a gap in
            // either affects the result.
            return EvaluatorHelper.getAvailabilityIntervals(requestedIntervals, m_pointEvaluator, m_vectorInPointsAxesEvaluator);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date)
        {
            // Available only when both inner evaluators are available at the date.
            return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_pointEvaluator, m_vectorInPointsAxesEvaluator);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_pointEvaluator, m_vectorInPointsAxesEvaluator);
        }

        @Override
        public boolean getIsThreadSafe()
        {
            // Thread-safe only when both inner evaluators are.
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_pointEvaluator, m_vectorInPointsAxesEvaluator);
        }

        @Override
        @Nonnull
        public Cartesian evaluate(@Nonnull JulianDate date)
        {
            // Position is base point plus displacement, both in the base point's axes.
            return Cartesian.add(m_pointEvaluator.evaluate(date), m_vectorInPointsAxesEvaluator.evaluate(date));
        }

        @Override
        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int requestedDerivativeOrder)
        {
            Motion1<Cartesian> pointMotion = m_pointEvaluator.evaluate(date, requestedDerivativeOrder);
            Motion1<Cartesian> vectorMotion = m_vectorInPointsAxesEvaluator.evaluate(date, requestedDerivativeOrder);

            // The result can hold no more derivatives than was requested or than either input
            // supplied. For example, requesting order 2 when the point gives 2 and the vector
            // gives 1 yields order 1: position and velocity.
            int newOrder = Math.min(requestedDerivativeOrder, pointMotion.getOrder());
            newOrder = Math.min(newOrder, vectorMotion.getOrder());

            // Index 0 is the value, so order n needs n + 1 entries. Each derivative is the sum of
            // the matching derivatives.
            Cartesian[] newMotion = new Cartesian[newOrder + 1];
            for (int i = 0; i <= newOrder; i++)
            {
                newMotion[i] = Cartesian.add(pointMotion.get(i), vectorMotion.get(i));
            }

            return new Motion1<Cartesian>(newMotion);
        }

        @Override
        public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals()
        {
            // The result is defined wherever the base point is, since the displacement is
            // expressed in the base point's axes.
            return m_pointEvaluator.getDefinedInIntervals();
        }
    }
}
