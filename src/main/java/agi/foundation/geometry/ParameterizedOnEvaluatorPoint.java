package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ParameterEvaluator;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A point whose value is supplied by a point evaluator obtained from a PointEvaluatorParameter,
 * expressed in a fixed reference frame.
 */
public class ParameterizedOnEvaluatorPoint extends Point
{
    // Fields
    private PointEvaluatorParameter m_parameter;
    /**
     * Supplies the evaluator used at each time; required non-null when getEvaluator is called.
     */
    private ReferenceFrame m_referenceFrame;

    /**
     * Initializes a new instance of the ParameterizedOnEvaluatorPoint class.
     *
     * @param referenceFrame The reference frame in which the point is actually provided
     */
    public ParameterizedOnEvaluatorPoint(ReferenceFrame referenceFrame)
    {
        // Each point built this way gets its own new PointEvaluatorParameter. The evaluator is
        // then supplied through getParameter.
        this(new PointEvaluatorParameter(), referenceFrame);
    }

    /**
     * Initializes a new instance of the ParameterizedOnEvaluatorPoint class.
     *
     * @param parameter The parameter to provide the evaluator from
     * @param referenceFrame The reference frame in which the point is actually provided
     */
    public ParameterizedOnEvaluatorPoint(PointEvaluatorParameter parameter, ReferenceFrame referenceFrame)
    {
        m_parameter = parameter;
        m_referenceFrame = referenceFrame;
    }

    /**
     * Initializes a new instance of the ParameterizedOnEvaluatorPoint class which is a copy of the specified object.
     *
     * @param point The original object from which to create a copy.
     * @param context The CopyContext which controls how the object is copied.
     */
    protected ParameterizedOnEvaluatorPoint(@Nonnull ParameterizedOnEvaluatorPoint point, @Nonnull CopyContext context)
    {
        // The base state is copied first. Frame and parameter are then passed through the context,
        // so objects copied in the same operation refer to the same copies.
        super(point, context);

        m_referenceFrame = context.<ReferenceFrame>updateReference(point.m_referenceFrame);
        m_parameter = context.updateReference(point.m_parameter);
    }

    /**
     * Creates a copy of the current instance.
     *
     * @param context The CopyContext which controls how the object is copied.
     * @return A new instance of the ParameterizedOnEvaluatorPoint class which is a copy of the current instance.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new ParameterizedOnEvaluatorPoint(this, context);
    }

    /**
     * Compares this ParameterizedOnEvaluatorPoint with another object for definitional equality.
     *
     * @param other The point to compare for definitional equality.
     *
     * @return whether this point is defined the same as <code>other</code>.
     */
    @Override
    protected final boolean checkForSameDefinition(Point other)
    {
        // Fields are compared here, and the exact-type check is left to the typed overload, which
        // runs last. A subclass overrides that overload to add its own fields without repeating
        // these.
        ParameterizedOnEvaluatorPoint point = other instanceof ParameterizedOnEvaluatorPoint
                ? (ParameterizedOnEvaluatorPoint) other : null;

        return point != null &&
                areSameDefinition(m_parameter, point.m_parameter) &&
                areSameDefinition(m_referenceFrame, point.m_referenceFrame) &&
                checkForSameDefinition(point);
    }

    /**
     * Compares this ParameterizedOnEvaluatorPoint with another object for definitional equality.
     *
     * @param other The point to compare for definitional equality.
     * @return whether this point is defined the same as <code>other</code>.
     *
     * Override this method to compare all new fields introduced in a derived class for definitional equality.
     * This implementation returns true only when <code>other</code> is exactly of type
     * ParameterizedOnEvaluatorPoint, so an override of this method should not call it.
     */
    protected boolean checkForSameDefinition(@Nullable ParameterizedOnEvaluatorPoint other)
    {
        // Requiring the exact class keeps a subclass instance from matching a plain instance
        // unless the subclass overrides this overload.
        return other != null && other.getClass() == ParameterizedOnEvaluatorPoint.class;
    }

    /**
     * Computes a hash code for the current definition of the ParameterizedOnEvaluatorPoint.
     * @return A hash code for the current definition of the ParameterizedOnEvaluatorPoint
     *
     * When creating a subclass of ParameterizedOnEvaluatorPoint, if overriding equals(Object), hashCode(), or checkForSameDefinition,
     * all three methods should be overridden together to maintain consistency.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Combines the same fields that checkForSameDefinition compares, so points defined alike
        // hash alike.
        return HashCode.combine(-819017577,
                                super.computeCurrentDefinitionHashCode(),
                                DefinitionalObject.getDefinitionHashCode(m_parameter),
                                DefinitionalObject.getDefinitionHashCode(m_referenceFrame));
    }

    /**
     * Enumerates any DefinitionalObject dependencies that this object has.
     *
     * @param enumerator The DependencyEnumerator used to enumerate dependencies.
     *
     * If a subclass overrides this implement, it must chain to its base class's enumerateDependencies method.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        enumerator.enumerateAnyObject(m_parameter);
        enumerator.enumerate(m_referenceFrame);
    }

    /**
     * Gets The parameter to supply the evaluator for this point.
     *
     */
    public final PointEvaluatorParameter getParameter()
    {
        return m_parameter;
    }

    /**
     * Sets The parameter to supply the evaluator for this point.
     *
     */
    public final void setParameter(PointEvaluatorParameter value)
    {
        // Checked before the assignment so a frozen point is left unchanged.
        throwIfFrozen();
        m_parameter = value;
    }

    /**
     * Gets The reference frame in which the point is actually provided.
     */
    public final ReferenceFrame getReferenceFrame()
    {
        return m_referenceFrame;
    }

    /**
     * Sets The reference frame in which the point is actually provided.
     *
     */
    public final void setReferenceFrame(ReferenceFrame value)
    {
        throwIfFrozen();
        m_referenceFrame = value;
    }

    /**
     * Returns an object that pre-computes and caches this point's values when examined over a time period.
     *
     * @param group A group of evaluators for a common context.
     * @return A PointEvaluator specific to this type of point.
     *
     * An evaluator pre-computes and caches values that may be required to evaluate this point.
     * To reduce memory consumption and improve performance, evaluators should be reused
     * whenever possible. A context is represented by an evaluator group and allows for the
     * sharing of one or more evaluators across many objects.
     */
    @Override
    public PointEvaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null)
            throw new ArgumentNullException("group");

        // Null properties are reported here, naming the property, rather than failing later inside
        // evaluator creation.
        PropertyInvalidException.validateNonNull(getParameter(), "Parameter");

        PropertyInvalidException.validateNonNull(this.getReferenceFrame(), "ReferenceFrame");

        // Parameter and frame are passed as callback arguments to a static method. The evaluator
        // built therefore depends only on those two values and not on this instance.
        return group.createEvaluator(new EvaluatorGroup.Callback2<PointEvaluator, PointEvaluatorParameter, ReferenceFrame>(
                ParameterizedOnEvaluatorPoint.class,
                "createEvaluator",
                EvaluatorGroup.class,
                PointEvaluatorParameter.class,
                ReferenceFrame.class){

            @Override
            public PointEvaluator invoke(EvaluatorGroup context, PointEvaluatorParameter value1, ReferenceFrame value2)
            {
                return createEvaluator(context, value1, value2);
            }
        }, getParameter(), m_referenceFrame);
    }

    @Nonnull
    private static PointEvaluator createEvaluator(@Nonnull EvaluatorGroup context, @Nonnull PointEvaluatorParameter parameter, @Nonnull ReferenceFrame referenceFrame)
    {
        // Obtained once per evaluator. The PointEvaluator it supplies is looked up again on every
        // evaluate call.
        ParameterEvaluator<PointEvaluator> parameterEvaluator = parameter.getEvaluator(context);

        return new Evaluator(context, parameterEvaluator, referenceFrame);
    }

    /**
     * Evaluates this point at a JulianDate
     */
    private static final class Evaluator extends PointEvaluator
    {
        private ReferenceFrame m_frame;

        @Nonnull
        private ParameterEvaluator<PointEvaluator> m_parameterEvaluator;

        public Evaluator(@Nonnull EvaluatorGroup context, @Nonnull ParameterEvaluator<PointEvaluator> parameterEvaluator, ReferenceFrame referenceFrame)
        {
            super(context);
            if (parameterEvaluator == null)
                throw new ArgumentNullException("parameterEvaluator");

            m_parameterEvaluator = parameterEvaluator;
            m_frame = referenceFrame;
        }

        private Evaluator(@Nonnull Evaluator evaluator, @Nonnull CopyContext context)
        {
            super(evaluator, context);

            // The field is set before updateEvaluatorReferences runs, because that method reads it
            // and replaces it with the context's copy.
            m_parameterEvaluator = evaluator.m_parameterEvaluator;
            m_frame = context.<ReferenceFrame>updateReference(evaluator.m_frame);

            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            m_parameterEvaluator = context.<ParameterEvaluator<PointEvaluator>>updateReference(m_parameterEvaluator);
        }

        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            // This evaluator owns the parameter evaluator and closes it only on explicit disposal.
            if (disposing)
            {
                m_parameterEvaluator.close();
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection searchInterval)
        {
            return m_parameterEvaluator.getAvailabilityIntervals(searchInterval);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            return m_parameterEvaluator.isAvailable(time);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            // Always true, because the point evaluator in use is fetched from the parameter at
            // each time.
            return true;
        }

        @Override
        public boolean getIsThreadSafe()
        {
            // Thread safety is taken from the parameter evaluator.
            return m_parameterEvaluator.getIsThreadSafe();
        }

        @Override
        public IEvaluator getCachingWrapper()
        {
            // No caching wrapper is added, so each evaluation queries the parameter evaluator
            // again.
            return this;
        }

        @Override
        public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals()
        {
            // The result is reported in the single frame given at construction. No transformation
            // is applied to what the inner evaluator returns.
            return createConstantDefinedIn(m_frame);
        }

        @Nonnull
        @Override
        public Cartesian evaluate(@Nonnull JulianDate time)
        {
            // The inner evaluator is looked up and evaluated at the same time, so a change in the
            // supplied evaluator takes effect at once.
            PointEvaluator e = m_parameterEvaluator.evaluate(time);

            return e.evaluate(time);
        }

        @Nonnull
        @Override
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate time, int coefficientCount)
        {
            PointEvaluator e = m_parameterEvaluator.evaluate(time);

            return e.evaluate(time, coefficientCount);
        }
    }
}
