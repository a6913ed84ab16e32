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
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * Represents a point that is fixed in a reference frame with a static position offset.
 */
public class PointFixedOffset extends Point
{
    /**
     * Null until set; getEvaluator rejects the object while it is null.
     */
    private ReferenceFrame m_frame;

    /**
     * Never null: the default constructor supplies a new Cartesian and the setter and constructor
     * are marked non-null.
     */
    @Nonnull
    private Cartesian m_offset;

    /**
     * Gives the same offset, expressed in one frame, at every date.
     */
    private static final class Evaluator extends PointEvaluator
    {
        private ReferenceFrame m_frame;

        @Nonnull
        private Cartesian m_offset;

        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull ReferenceFrame frame, @Nonnull Cartesian offset)
        {
            super(group);

            // Only the frame is checked; the offset relies on its non-null annotation.
            if (frame == null) { throw new ArgumentNullException("frame"); }

            m_frame = frame;
            m_offset = offset;
        }

        @Override
        public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals()
        {
            return createConstantDefinedIn(m_frame);
        }

        @Override
        @Nonnull
        public Cartesian evaluate(@Nonnull JulianDate julianDate)
        {
            return m_offset;
        }

        /**
         * Position comes first and higher derivatives are zero. With derivativeCount 2 the result
         * is [offset, 0, 0]. With -1 the array is empty, so writing index 0 throws; below -1 the
         * array allocation throws.
         */
        @Override
        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate julianDate, int derivativeCount)
        {
            // One point, with zero derivative data.
            Cartesian[] derivs = new Cartesian[derivativeCount + 1];
            for (int i = 0; i < derivativeCount + 1; i++)
            {
                derivs[i] = new Cartesian();
            }

            // Replaces the zero vector the loop put at index 0.
            derivs[0] = m_offset;

            return new Motion1<Cartesian>(derivs);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            // this point will always be fixed
            return false;
        }

        private Evaluator(@Nonnull Evaluator other, @Nonnull CopyContext context)
        {
            super(other, context);

            // The frame is remapped through the copy context, while the offset value is copied as
            // is.
            m_frame = context.updateReference(other.m_frame);
            m_offset = other.m_offset;
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            // nothing to hook up - everything has direct values
        }

        @Override
        public Object clone(CopyContext context)
        {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean isDisposing)
        {
            // nothing to dispose
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate julianDate)
        {
            return true;
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(
                TimeIntervalCollection defaultIntervalsIfNotProvided)
        {
            // this point is always available
            return defaultIntervalsIfNotProvided;
        }

        @Override
        public boolean getIsThreadSafe()
        {
            // the evaluator only holds fixed values
            return true;
        }

        @Override
        public IEvaluator getCachingWrapper()
        {
            // no additional caching benefit over this implementation
            return this;
        }
    }

    /**
     * Frame stays null here, so getEvaluator rejects this object until a frame is set.
     */
    public PointFixedOffset()
    {
        m_offset = new Cartesian();
    }

    /**
     * Fixed offset point.
     * @param frame The reference frame in which to define the point's position offset.
     * @param offset The position offset by which to define this point.
     * @category Constructor
     */
    public PointFixedOffset(ReferenceFrame frame, @Nonnull Cartesian offset)
    {
        m_frame = frame;
        m_offset = offset;
    }

    /**
     * Clone Constructor.
     * @param context Copy context.
     * @param original The original to clone.
     * @category Constructor
     */
    protected PointFixedOffset(@Nonnull PointFixedOffset original, @Nonnull CopyContext context)
    {
        super(original, context);

        m_frame = context.updateReference(original.m_frame);

        m_offset = original.m_offset;
    }

    @Override
    public Object clone(CopyContext context)
    {
        return new PointFixedOffset(this, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean checkForSameDefinition(Point other)
    {
        PointFixedOffset typedOther = other instanceof PointFixedOffset
                ? (PointFixedOffset) other : null;

        // Compares the same fields that computeCurrentDefinitionHashCode combines.
        return (typedOther != null
                && areSameDefinition(m_frame, typedOther.m_frame)
                && areSameDefinition(m_offset, typedOther.m_offset)
                && checkForSameDefinition(typedOther));
    }

    /**
     * Checks whether another instance of this type has the same definition.
     * @param other The other instance.
     * @return true if the definitions are the same.
     */
    protected boolean checkForSameDefinition(PointFixedOffset other)
    {
        // Requires the exact class, so a subclass never matches this type unless it overrides this
        // method.
        return (other != null && other.getClass() == PointFixedOffset.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Must combine the same fields compared in checkForSameDefinition, so equal definitions
        // hash equally.
        return HashCode.combine(
                1997283001,
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(m_frame),
                DefinitionalObject.getDefinitionHashCode(m_offset));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);

        // Only the frame is enumerated; the offset is compared and hashed directly.
        enumerator.enumerate(m_frame);
    }

    /**
     * The reference frame to define the point's position offset.
     * @return ReferenceFrame
     * @category Property
     */
    public final ReferenceFrame getFrame()
    {
        return m_frame;
    }

    /**
     * @undocumented
     */
    public final void setFrame(ReferenceFrame value)
    {
        this.throwIfFrozen();
        m_frame = value;
    }

    /**
     * The position offset by which to define this point.
     * @return Cartesian
     * @category Property
     */
    @Nonnull
    public final Cartesian getOffset()
    {
        return m_offset;
    }

    /**
     * @undocumented
     */
    public final void setOffset(@Nonnull Cartesian value)
    {
        this.throwIfFrozen();
        m_offset = value;
    }

    /**
     * Builds a PointEvaluator, a high-performance evaluator interface.
     * @param group The group being used to construct evaluators, which provides
     *          evaluator caching and performance enhancements.
     * @return PointEvaluator
     * @category Method
     */
    @Override
    public PointEvaluator getEvaluator(EvaluatorGroup group)
    {
        if (group == null) { throw new ArgumentNullException("group"); }

        // Only the frame needs checking, since the offset is never null.
        PropertyInvalidException.validateNonNull(this.getFrame(), "Frame");

        return group
                .createEvaluator(new EvaluatorGroup.Callback0<PointEvaluator>(this,
                        "createEvaluator", EvaluatorGroup.class)
                {
                    @Override
                    public PointEvaluator invoke(EvaluatorGroup innerGroup)
                    {
                        return PointFixedOffset.this.createEvaluator(innerGroup);
                    }
                });
    }

    @Nonnull
    private final PointEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
    {
        // The evaluator takes the current frame and offset, so later changes to this object do not
        // reach an evaluator already built.
        return new Evaluator(group, this.getFrame(), this.getOffset());
    }
}
