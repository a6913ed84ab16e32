/*
 * Represents the derivative of a point's position, taken to a set order and observed in a
 * reference frame, as a vector. getEvaluator passes a callback to the evaluator group, which
 * builds the nested Evaluator. That evaluator observes the point in the frame through
 * GeometryTransformer, asks the resulting point evaluator for extra derivatives and shifts the
 * returned motion down by the order, so index 0 of its result is the requested derivative. Point,
 * frame and order form the definition: they are compared and hashed together, and their setters
 * fail once the object is frozen. Availability, thread safety and time variation all come from the
 * point evaluator.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry;

import agi.foundation.DataUnavailableException;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.geometry.Axes;
import agi.foundation.geometry.CoreLocalization;
import agi.foundation.geometry.GeometryTransformer;
import agi.foundation.geometry.Point;
import agi.foundation.geometry.PointEvaluator;
import agi.foundation.geometry.ReferenceFrame;
import agi.foundation.geometry.Vector;
import agi.foundation.geometry.VectorEvaluator;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

/// <summary>
/// A vector that represents the derivative of a point as observed in a reference frame.
/// </summary>
@Internal
public final class VectorDerivativeOfPoint extends Vector
{
    private Point m_point;
    private ReferenceFrame m_frame;

    /**
     * Index into the point's motion that this vector returns; evaluation asks the point for at
     * least this many derivatives. No range check is made on it.
     */
    private int m_order;

    /**
     * Leaves point and frame null, so both must be set before getEvaluator is called, because the
     * evaluator reads the frame's axes and observes the point in that frame.
     */
    public VectorDerivativeOfPoint()
    {

    }

/// <summary>
/// Initializes a new instance of the <see cref = "VectorDerivativeOfPoint" /> class.
/// </summary>
/// <param name = "point">The point of which to take the derivative.</param>
/// <param name = "frame">The <see cref = "ReferenceFrame" /> with respect to which the derivative is taken.</param>
/// <param name = "order">The order of the derivative.</param>
    public VectorDerivativeOfPoint(Point point,
                                   ReferenceFrame frame,
                                   int order)
    {
        m_point = point;
        m_frame = frame;
        m_order = order;
    }

    /**
     * Copy constructor used by clone: point and frame pass through the copy context so that a deep
     * copy can redirect them, while the order is a plain value and is copied as is.
     */
    private VectorDerivativeOfPoint(VectorDerivativeOfPoint vector, CopyContext copyContext)
    {
	super(vector, copyContext);

        m_point = copyContext.updateReference(vector.m_point);
        m_frame = copyContext.updateReference(vector.m_frame);

        m_order = vector.m_order;
    }

    @Override
    public Object clone(CopyContext copyContext)
    {
        return new VectorDerivativeOfPoint(this, copyContext);
    }

    @Override
    protected final boolean checkForSameDefinition(Vector otherVector)
    {
        // Any other vector type, or null, makes the definitions differ; otherwise point, frame and
        // order must all match.
        VectorDerivativeOfPoint vector = otherVector instanceof VectorDerivativeOfPoint ? (VectorDerivativeOfPoint)otherVector : null;
        return (vector != null &&
                areSameDefinition(m_point, vector.m_point) &&
                areSameDefinition(m_frame, vector.m_frame) &&
                areSameDefinition(m_order, vector.m_order));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        // Only point and frame are reported, since the order is a primitive and not a definitional
        // object.
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_point);
        enumerator.enumerate(m_frame);
    }

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Combines a fixed seed with the base hash and the same three parts compared in
        // checkForSameDefinition, so equal definitions give equal hashes.
        return HashCode.combine(-1360811141, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode((Object) m_point), DefinitionalObject.getDefinitionHashCode((Object) m_frame), getDefinitionHashCode(m_order));
    }

    /// <summary>
    /// Gets the point of which to take the derivative.
    /// </summary>
    public final Point getPoint()
    {
        return m_point;
    }
    public final void setPoint(Point value)
    {
        // Each setter calls throwIfFrozen first, so a frozen object keeps its definition.
        throwIfFrozen();
        m_point = value;
    }

    /// <summary>
    /// Gets the <see cref = "ReferenceFrame" /> with respect to which the derivative is taken.
    /// </summary>
    public final ReferenceFrame getReferenceFrame()
    {
        return m_frame;
    }
    public final void setReferenceFrame(ReferenceFrame value)
    {
        throwIfFrozen();
        m_frame = value;
    }

    /// <summary>
    /// Gets the order of the derivative.
    /// </summary>
    public final int getOrder()
    {
        return m_order;
    }
    public final void setOrder(int value)
    {
        throwIfFrozen();
        m_order = value;
    }

    /// <summary>
    /// Gets an evaluator that computes the vector represented by this object.
    /// </summary>
    /// @throws ArgumentNullException An argument is null.
    @Override
    public VectorEvaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // The group receives a callback naming this object and createEvaluator rather than a
        // finished evaluator; invoking the callback builds a new Evaluator from the current
        // definition.
        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(
                this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public VectorEvaluator invoke(EvaluatorGroup groupPram)
            {
                return VectorDerivativeOfPoint.this.createEvaluator(groupPram);
            }
        });
    }

    private final VectorEvaluator createEvaluator(EvaluatorGroup group)
    {
        return new Evaluator(group, this);
    }

    /**
     * Captures the point evaluator, the frame's axes and the order when it is built, so later
     * edits to the definition object do not reach an existing evaluator.
     */
    private static final class Evaluator extends VectorEvaluator
    {
        private PointEvaluator m_positionVector;
        private Axes m_definedIn;
        private int m_order;

        public Evaluator(EvaluatorGroup group, VectorDerivativeOfPoint vector)
        {
            // Position of the point as seen from the frame, so its derivatives are the derivatives
            // taken in that frame.
            m_positionVector = GeometryTransformer.observePoint(vector.getPoint(), vector.getReferenceFrame(), group);
            // The result is always expressed in the frame's axes, which getDefinedInIntervals
            // reports as constant.
            m_definedIn = vector.getReferenceFrame().getAxes();
            m_order = vector.getOrder();
        }

        private Evaluator(Evaluator evaluator, CopyContext copyContext)
        {
		super(evaluator, copyContext);

                // The point evaluator is copied here and then remapped by
                // updateEvaluatorReferences, so the copy context can substitute its own copy; the
                // axes are remapped directly.
                m_positionVector = evaluator.m_positionVector;
                m_definedIn = copyContext.updateReference(evaluator.m_definedIn);
                m_order = evaluator.m_order;

                updateEvaluatorReferences(copyContext);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext copyContext)
        {
            m_positionVector = copyContext.updateReference(m_positionVector);
        }

        @Override
        public Object clone(CopyContext copyContext)
        {
            return new Evaluator(this, copyContext);
        }

        @Override
        public Cartesian evaluate(JulianDate date)
        {
            // Requests exactly m_order derivatives. If the point supplies fewer, the derivative
            // cannot be formed and DataUnavailableException is thrown; otherwise element m_order
            // is returned, for example element 2 for a second derivative.
            Motion1<Cartesian> motion = m_positionVector.evaluate(date, m_order);
            if (motion.getOrder() < m_order)
            {
                throw new DataUnavailableException(CoreLocalization.getPointDerivativeInfoNotFound());
            }
            return motion.get(m_order);
        }

        @Override
        public Motion1<Cartesian> evaluate(JulianDate date, int order)
        {
            // Each further derivative of this vector is one more derivative of the point, so order
            // + m_order are requested. Only falling short of m_order itself is an error.
            Motion1<Cartesian> motion = m_positionVector.evaluate(date, order + m_order);
            if (motion.getOrder() < m_order)
            {
                throw new DataUnavailableException(CoreLocalization.getPointDerivativeInfoNotFound());
            }

            // The result may hold fewer derivatives than requested. Example: with m_order 1 and
            // order 1, 2 are requested; if the point returns order 2, minOrder is min(1, 1) = 1
            // and the result is elements 1 and 2; if it returns only order 1, minOrder is 0 and
            // just the first derivative comes back.
            int minOrder = Math.min(order, motion.getOrder() - m_order);

            Cartesian[] resultValues = new Cartesian[minOrder + 1];
            for (int i = 0; i <= minOrder; i++)
            {
                resultValues[i] = motion.get(i + m_order);
            }

            return new Motion1<Cartesian>(resultValues);
        }

        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals()
        {
            return createConstantDefinedIn(m_definedIn);
        }

        @Override
        public boolean isAvailable(JulianDate date)
        {
            // Availability is that of the observed point alone; whether enough derivatives exist
            // is only found out in evaluate.
            return m_positionVector.isAvailable(date);
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection referenceIntervals)
        {
            return m_positionVector.getAvailabilityIntervals(referenceIntervals);
        }

        @Override
        protected void dispose(boolean disposing)
        {

            // Disposes the point evaluator obtained through observePoint; the check also covers a
            // null field.
            if (disposing && m_positionVector != null)
            {
                m_positionVector.dispose();
            }
        }

        @Override
        public boolean getIsThreadSafe()
        {
            // Thread safety and time variation follow the point evaluator, since it does all the
            // work.
            return m_positionVector.getIsThreadSafe();
        }
        @Override
        public boolean getIsTimeVarying()
        {
            return m_positionVector.getIsTimeVarying();
        }
    }
}
