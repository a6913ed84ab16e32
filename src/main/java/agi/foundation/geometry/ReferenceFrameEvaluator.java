package agi.foundation.geometry;

import agi.foundation.Evaluator;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Motion1;
import agi.foundation.Motion2;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.KinematicTransformation;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An evaluator for a reference frame.
 */
public final class ReferenceFrameEvaluator extends Evaluator<KinematicTransformation> {
    
    // Fields.
    private boolean m_isDisposed;
    /**
     * Never null after construction; the constructor rejects null.
     */
    @Nonnull
    private PointEvaluator m_originEvaluator;
    /**
     * Null when the frame's origin is a PointRoot.
     */
    @Nullable
    private AxesEvaluator m_axesInOriginsAxesEvaluator;

    // Methods (Constructors).
    /**
     * Initializes a new instance of the {@link ReferenceFrameEvaluator} class
     * for use in the specified group.
     * 
     * @param group
     *        The group in which this evaluator is being used.
     * @param originEvaluator
     *        The origin evaluator.
     * @param axesInOriginsAxesEvaluator
     *        {@code null} if the origin is a root point, otherwise, the
     *        transformation to rotate states in this reference
     *        frame's axes into origin's axes.
     */
    @Deprecated
    @Internal
    public ReferenceFrameEvaluator(@Nonnull EvaluatorGroup group,
                                   @Nonnull PointEvaluator originEvaluator,
                                   @Nullable AxesEvaluator axesInOriginsAxesEvaluator) {
        // super must come first in Java, so the null check runs after the base class has seen the
        // group.
        super(group);

        if (originEvaluator == null) {
            throw new ArgumentNullException("originEvaluator");
        }

        m_originEvaluator = originEvaluator;
        m_axesInOriginsAxesEvaluator = axesInOriginsAxesEvaluator;
    }

    /**
     * Copies the child references, then remaps them through the same method the group calls, so
     * copy construction and later remapping cannot drift apart.
     */
    private ReferenceFrameEvaluator(@Nonnull ReferenceFrameEvaluator source,
                                    @Nonnull CopyContext context) {
        super(source, context);

        m_originEvaluator = source.m_originEvaluator;
        m_axesInOriginsAxesEvaluator = source.m_axesInOriginsAxesEvaluator;

        // Update pointers.
        this.updateEvaluatorReferences(context);
    }

    // Methods (Other Public).
    // This method's specification comes from base class Evaluator.
    @Override
    public void updateEvaluatorReferences(CopyContext context) {
        m_originEvaluator = context.updateReference(m_originEvaluator);
        m_axesInOriginsAxesEvaluator = context.updateReference(m_axesInOriginsAxesEvaluator);
    }

    // This method's specification comes from interface
    // IDeeplyIsolatable.
    @Override
    public Object clone(CopyContext context) {
        return new ReferenceFrameEvaluator(this, context);
    }

    // This method's specification comes from base class
    // Evaluator<TItem>.
    @Override
    protected void dispose(boolean disposing) {
        // The flag makes repeat calls do nothing, so children are never closed twice. A call with
        // disposing false never closes them.
        if (!m_isDisposed && disposing) {
            m_isDisposed = true;

            m_originEvaluator.close();
            
            // Absent when the origin is a root point.
            if (m_axesInOriginsAxesEvaluator != null) {
                m_axesInOriginsAxesEvaluator.close();
            }
        }
    }

    // This method's specification comes from base class
    // Evaluator<TItem>.
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervalsToCheck) {
        // The frame is available only where both its origin and axes evaluators are.
        return EvaluatorHelper.getAvailabilityIntervals(intervalsToCheck,
                                                        m_originEvaluator,
                                                        m_axesInOriginsAxesEvaluator);
    }

    // This method's specification comes from base class
    // Evaluator<TItem>.
    @Override
    public boolean isAvailable(@Nonnull JulianDate date) {
        return EvaluatorHelper.allEvaluatorsAreAvailable(
                                    date,
                                    m_originEvaluator,
                                    m_axesInOriginsAxesEvaluator);
    }

    // This method's specification comes from base class
    // Evaluator<TItem>.
    @Override
    public boolean getIsTimeVarying() {
        // The frame varies with time if either child does.
        return EvaluatorHelper.anyEvaluatorIsTimeVarying(
                                    m_originEvaluator,
                                    m_axesInOriginsAxesEvaluator);
    }

    // This method's specification comes from base class
    // Evaluator<TItem>.
    @Override
    public boolean getIsThreadSafe() {
        // The frame is thread safe only if every child is.
        return EvaluatorHelper.allEvaluatorsAreThreadSafe(
                                    m_originEvaluator,
                                    m_axesInOriginsAxesEvaluator);
    }

    // This method's specification comes from interface
    // IEvaluator.
    @Override
    public IEvaluator getCachingWrapper() {
        // Builds a new frame evaluator in the same group from the children's caching wrappers. The
        // casts rely on each wrapper keeping its child's evaluator type.
        PointEvaluator originWrapper =
            (PointEvaluator) m_originEvaluator.getCachingWrapper();
        AxesEvaluator axesInOriginsAxesWrapper =
            (m_axesInOriginsAxesEvaluator == null) ?
                null : (AxesEvaluator) m_axesInOriginsAxesEvaluator.getCachingWrapper();

        return new ReferenceFrameEvaluator(getGroup(), originWrapper, axesInOriginsAxesWrapper);
    }

    /**
     * Get the intervals of time over which the origin is defined in each
     * {@link ReferenceFrame}, as reported by the origin evaluator.
     * 
     * @return The defined-in intervals of the origin.
     */
    public final TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals() {
        // The frame's defined-in intervals are those of its origin.
        // ReferenceFrameTransformerHelper walks them to build frame chains.
        return m_originEvaluator.getDefinedInIntervals();
    }

    /**
     * Computes the kinematic properties of the reference frame at the specified
     * time.
     * 
     * @param date
     *        The date to evaluate.
     * @return The kinematic properties at the specified date.
     */
    @Nonnull
    @Override
    public KinematicTransformation evaluate(@Nonnull JulianDate date) {
        Cartesian position = m_originEvaluator.evaluate(date);
        UnitQuaternion rotation = (m_axesInOriginsAxesEvaluator == null) ?
            UnitQuaternion.getIdentity() : m_axesInOriginsAxesEvaluator.evaluate(date);
        // Holds values only, with no derivatives; use the order overload when rates are needed.
        return new KinematicTransformation(
            new Motion1<Cartesian>(position),
            new Motion2<UnitQuaternion, Cartesian>(rotation));
    }
    
    /**
     * <p>Computes the kinematic properties of this evaluator at the specified
     * date and order. Evaluating an evaluator of a given order always results
     * in values of that order, and still includes all the lower orders of
     * data.</p>
     * 
     * <p>Note that even if this evaluator is not time varying, the derivative
     * of high-order parts of it may be time varying even though the
     * lower-order parts are not.</p>
     * 
     * @param date
     *        The date to evaluate.
     * @param order
     *        The order of derivative to evaluate. Zero indicates to evaluate
     *        the data itself.
     * @return The kinematic properties at the specified date.
     */
    @Nonnull
    public final KinematicTransformation evaluate(@Nonnull JulianDate date, int order) {
        // Position and rotation are produced to the same order, so they carry the same
        // number of derivatives.
        Motion1<Cartesian> position = m_originEvaluator.evaluate(date, order);
        Motion2<UnitQuaternion, Cartesian> rotation;
        if (m_axesInOriginsAxesEvaluator == null) {
            Cartesian[] rates = new Cartesian[order];
            Arrays.fill(rates, Cartesian.getZero());
            rotation = new Motion2<UnitQuaternion, Cartesian>(UnitQuaternion.getIdentity(), rates);
        } else {
            rotation = m_axesInOriginsAxesEvaluator.evaluate(date, order);
        }
        return new KinematicTransformation(position, rotation);
    }
}
