package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ServiceHelper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents a frame of reference defined by an origin point and axes.
 */
public final class ReferenceFrame extends DefinitionalObject
        implements IServiceProvider {
    
    // Fields.
    private Point m_origin;
    private Axes m_axes;

    // Methods (Constructors).
    /**
     * Initializes a new instance of the {@link ReferenceFrame} class with
     * <c>null</c> point and axes.
     */
    public ReferenceFrame() {
    }

    /**
     * Initializes a new instance of the {@link ReferenceFrame} class with the
     * specified point and axes.
     * 
     * @param point
     *        The point of which this reference frame is defined.
     * @param axes
     *        The axes which define the point of coincident axes with the point.
     */
    public ReferenceFrame(Point point, Axes axes) {
        // Both values go through the setters, so the frozen check applies here as it does to later
        // changes.
        setOrigin(point);
        setAxes(axes);
    }

    /**
     * Copy constructor used by clone. The context tracks what has already been copied, so an
     * origin or axes shared with other copied objects does not turn into several separate copies.
     */
    private ReferenceFrame(@Nonnull ReferenceFrame source,
                           @Nonnull CopyContext context) {
        super(source, context);

        // Update pointers.
        m_origin = context.updateReference(source.m_origin);
        m_axes = context.updateReference(source.m_axes);
    }

    // Methods (Other Public).
    // This method's specification comes from interface
    // IDefinitionalObject.
    @Override
    public Object clone(CopyContext context) {
        return new ReferenceFrame(this, context);
    }

    // This method's specification comes from base class
    // DefinitionalObject.
    @Override
    protected boolean checkForSameDefinition(DefinitionalObject other) {
        // A null or non-frame argument fails instanceof, so it compares as a different definition.
        ReferenceFrame frame = (other instanceof ReferenceFrame) ? (ReferenceFrame) other : null;
        return (frame != null &&
                areSameDefinition(m_origin, frame.m_origin) &&
                areSameDefinition(m_axes, frame.m_axes));
    }

    // This method's specification comes from base class
    // DefinitionalObject.
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Hashes the same two members that checkForSameDefinition compares, so frames with the
        // same definition get the same hash. The constant separates this type from others with
        // equal members.
        return HashCode.combine(959817337,
                                super.computeCurrentDefinitionHashCode(),
                                getDefinitionHashCode(m_axes),
                                getDefinitionHashCode(m_origin));
    }

    // This method's specification comes from interface
    // IDefinitionalObject.
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        // Both defining members are reported, so whatever tracks dependencies sees the origin and
        // axes as well as this frame.
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_axes);
        enumerator.enumerate(m_origin);
    }

    // This method's specification comes from interface
    // IServiceProvider.
    @Nullable
    @Override
    public final Object getService(@Nonnull Class<?> serviceType) {
        // Reference frames can provide a kinematic state service.
        if (serviceType == IKinematicStateService.class) {
            // A new service object is made on each call. It holds this frame itself, so later
            // changes to the frame show through it.
            return new KinematicStateService(this);
        }

        // Fall back on the default implementation.
        return ServiceHelper.locateService(serviceType, this);
    }

    // Methods (Public).
    /**
     * Get the point of which this reference frame is defined.
     * 
     * @return The point of which this reference frame is defined.
     */
    public final Point getOrigin() {
        return m_origin;
    }
    
    /**
     * Set the point of which this reference frame is defined.
     * 
     * @param value
     *        The point of which this reference frame is defined.
     */
    public final void setOrigin(Point value) {
        // The check runs before the assignment, so a frozen frame keeps its origin when this
        // throws.
        throwIfFrozen();
        m_origin = value;
    }

    /**
     * Get the axes which define the point of coincident axes with this
     * reference frame's {@link #getOrigin()}.
     * 
     * @return The axes which define the point of coincident axes with this
     *         reference frame's {@link #getOrigin()}.
     */
    public final Axes getAxes() {
        return m_axes;
    }

    /**
     * Set the axes which define the point of coincident axes with this
     * reference frame's {@link #getOrigin()}.
     * 
     * @param value
     *        The axes which define the point of coincident axes with this
     *        reference frame's {@link #getOrigin()}.
     */
    public final void setAxes(Axes value) {
        throwIfFrozen();
        m_axes = value;
    }

    /**
     * Retrieves an optimized evaluator for evaluating the reference frame
     * at a given time.
     * 
     * @return The evaluator that may be used for evaluating the reference frame
     *         at a given time.
     */
    @Nonnull
    public final ReferenceFrameEvaluator getEvaluator() {
        // Lets EvaluatorGroup pick a group and call back into the group overload, so both
        // overloads share the same validation and creation.
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<ReferenceFrameEvaluator>() {
            @Override
            public ReferenceFrameEvaluator invoke(EvaluatorGroup group) {
                return getEvaluator(group);
            }        
        });
    }

    /**
     * Retrieves a high-performance evaluator for evaluating the reference frame
     * of reference at a given time.
     * 
     * @param group
     *        The evaluator group to which the evaluator will be added. The
     *        evaluator group controls when and how the evaluator is reused.
     * @return The evaluator that may be used for evaluating this reference
     *         frame at a given time.
     */
    @Nonnull
    public final ReferenceFrameEvaluator getEvaluator(@Nonnull EvaluatorGroup group) {
        // @Nonnull is not enforced at runtime, so null is rejected here explicitly.
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Make sure we can return the requested evaluator.
        PropertyInvalidException.validateNonNull(getAxes(), "Axes");
        // Null members are only rejected here, when an evaluator is requested, so a frame may be
        // built incomplete and filled in later. Axes are checked first, so a frame missing both
        // reports "Axes".
        PropertyInvalidException.validateNonNull(getOrigin(), "Origin");

        // The group may reuse an evaluator it already made for this frame. The method name and
        // parameter type given here refer to createEvaluator below and must stay in step with it.
        return group.createEvaluator(new EvaluatorGroup.Callback0<ReferenceFrameEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public ReferenceFrameEvaluator invoke(EvaluatorGroup evaluatorGroup) {
                return createEvaluator(evaluatorGroup);
            }
        });
    }

    // Methods (Private).
    @Nonnull
    private ReferenceFrameEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        Point origin = getOrigin();
        PointEvaluator originEvaluator = origin.getEvaluator(group);
        AxesEvaluator axesInOriginsAxesEvaluator = null;
        // A root origin leaves the axes evaluator null. ReferenceFrameEvaluator accepts null for
        // exactly this case.
        if (!(origin instanceof PointRoot)) {
            // The origin is defined in another frame, so this frame's axes
            // must also be expressed in the axes of the origin's frame.
            axesInOriginsAxesEvaluator = GeometryTransformer.Advanced.getTransformationFromPointsAxes(
                                                    origin, getAxes(), group);
        }

        return new ReferenceFrameEvaluator(group, originEvaluator,
                                           axesInOriginsAxesEvaluator);
    }

    
    /**
     * A {@link IKinematicStateService} implementation that provides the
     * reference frame.
     */
    private static final class KinematicStateService
            implements IKinematicStateService {

        // Fields.
        private ReferenceFrame referenceFrame;

        // Methods (Public).
        /**
         * Initializes a new instance of the {@link KinematicStateService}
         * class.
         * 
         * @param referenceFrame
         *        The {@link ReferenceFrame} provided by this service.
         */
        public KinematicStateService(ReferenceFrame referenceFrame) {
            // The service keeps a reference to the frame, not a copy.
            setReferenceFrame(referenceFrame);
        }

        // This method's specification comes from interface
        // IKinematicStateService.
        @Override
        public final ReferenceFrame getReferenceFrame() {
            return this.referenceFrame;
        }

        private final void setReferenceFrame(ReferenceFrame value) {
            this.referenceFrame = value;
        }
    }
}
