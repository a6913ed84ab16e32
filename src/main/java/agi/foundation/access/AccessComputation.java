package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.Comparison;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.Predicate;
import agi.foundation.compatibility.SimpleEntry;
import agi.foundation.geometry.ReferenceFrame;
import agi.foundation.geometry.VectorVelocity;
import agi.foundation.infrastructure.AverageSubCalculationProgress;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.HierarchicalLogger;
import agi.foundation.infrastructure.IParentService;
import agi.foundation.numericalmethods.JulianDateFunctionSampling;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Computes time intervals over which the target object is accessible.
 */
public class AccessComputation extends DefinitionalObject {
    /**
     * Initializes a new instance of the AccessComputation type.
     */
    public AccessComputation() {
    }

    /**
     * Provides an efficient clone operation by copying a type that was previously cloned.
     *
     * @param item The type that was used as the source for a previous clone operation.
     * @param context context information about the current cloning operation.
     */
    protected AccessComputation(@Nonnull AccessComputation item, @Nonnull CopyContext context) {
        super(item, context);

        // Enum, boolean and double values are copied directly. Referenced objects go through
        // updateReference, while the owned sampling and constraint collections are cloned unless
        // the context already maps them.
        m_accessEventTimes = item.m_accessEventTimes;
        m_calculateCompleteIntervalsPerConstraint = item.m_calculateCompleteIntervalsPerConstraint;
        m_inertialReferenceFrame = context.updateReference(item.m_inertialReferenceFrame);
        m_lightTravelTimeConvergenceTolerance = item.m_lightTravelTimeConvergenceTolerance;
        m_overrideConstraintSampling = item.m_overrideConstraintSampling;
        m_receiver = context.updateReference(item.m_receiver);
        m_receiverVelocityVectorForAberration = context.updateReference(item.m_receiverVelocityVectorForAberration);
        m_signalModel = item.m_signalModel;
        m_transmitter = context.updateReference(item.m_transmitter);
        m_transmitterVelocityVectorForAberration = context.updateReference(item.m_transmitterVelocityVectorForAberration);

        m_sampling = context.<JulianDateFunctionSampling>cloneIfNotMapped(item.m_sampling);
        m_transmitterConstraints = (AccessConstraintCollection)context.cloneIfNotMapped(item.m_transmitterConstraints);
        m_receiverConstraints = (AccessConstraintCollection)context.cloneIfNotMapped(item.m_receiverConstraints);
    }

    /**
     * Returns a deep copy of this item using the specified context.
     *
     * @param context The context object to use to coordinate the copy operation.
     * @return A deep copy of this item.
     */
    public Object clone(CopyContext context) {
        return new AccessComputation(this, context);
    }

    /**
     * Checks the definition of a single item for equality with the item currently
     * being processed when checking two items for definitional equality.  An item
     * is not compared to itself.
     * <p>
     * This method is called as part of {@link agi.foundation.infrastructure.DefinitionalObject.areSameDefinition}
     *
     * @param other The item to compare for equality
     * @return true if the objects are the same definition, otherwise, false.
     */
    protected final boolean checkForSameDefinition(DefinitionalObject other) {
        final AccessComputation otherObject = other instanceof AccessComputation ? (AccessComputation)other : null;

        // Must cover the same fields as computeCurrentDefinitionHashCode, or equal definitions
        // could hash differently. The type-specific overload runs last so derived types can extend
        // the comparison.
        return otherObject != null
            && areSameDefinition(m_accessEventTimes, otherObject.m_accessEventTimes)
            && areSameDefinition(m_calculateCompleteIntervalsPerConstraint, otherObject.m_calculateCompleteIntervalsPerConstraint)
            && areSameDefinition(m_inertialReferenceFrame, otherObject.m_inertialReferenceFrame)
            && areSameDefinition(m_lightTravelTimeConvergenceTolerance, otherObject.m_lightTravelTimeConvergenceTolerance)
            && areSameDefinition(m_overrideConstraintSampling, otherObject.m_overrideConstraintSampling)
            && areSameDefinition(m_receiver, otherObject.m_receiver)
            && areSameDefinition(m_receiverConstraints, otherObject.m_receiverConstraints)
            && areSameDefinition(m_receiverVelocityVectorForAberration, otherObject.m_receiverVelocityVectorForAberration)
            && areSameDefinition(m_sampling, otherObject.m_sampling)
            && areSameDefinition(m_signalModel, otherObject.m_signalModel)
            && areSameDefinition(m_transmitter, otherObject.m_transmitter)
            && areSameDefinition(m_transmitterConstraints, otherObject.m_transmitterConstraints)
            && areSameDefinition(m_transmitterVelocityVectorForAberration, otherObject.m_transmitterVelocityVectorForAberration)
            && checkForSameDefinition(otherObject);
    }

    /**
     * Tests another AccessComputation for equality.
     *
     * @param other Another AccessComputation to compare to this one.
     * @return true if other is not null, is the same type as this object, and has the same properties as this one;
     *  otherwise, false.
     */
    protected boolean checkForSameDefinition(AccessComputation other) {
        // True only when other's runtime class is exactly AccessComputation, so a derived type
        // compares unequal unless it overrides this overload.
        return other != null && other.getClass() == AccessComputation.class;
    }

    /** {@inheritDoc} */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // The field list must match checkForSameDefinition.
        return HashCode.combine(1432904360,
            super.computeCurrentDefinitionHashCode(),
            getDefinitionHashCode(m_accessEventTimes),
            getDefinitionHashCode(m_calculateCompleteIntervalsPerConstraint),
            getDefinitionHashCode(m_inertialReferenceFrame),
            getDefinitionHashCode(m_lightTravelTimeConvergenceTolerance),
            getDefinitionHashCode(m_overrideConstraintSampling),
            getDefinitionHashCode(m_receiver),
            getDefinitionHashCode(m_receiverConstraints),
            getDefinitionHashCode(m_receiverVelocityVectorForAberration),
            getDefinitionHashCode(m_sampling),
            getDefinitionHashCode(m_signalModel),
            getDefinitionHashCode(m_transmitter),
            getDefinitionHashCode(m_transmitterConstraints),
            getDefinitionHashCode(m_transmitterVelocityVectorForAberration));
    }

    /**
     * Enumerates the immediate dependencies, if any, for this object.
     * This enumeration will not include dependencies of dependencies.
     *
     * @param enumerator The object through which to enumerate this object's dependencies.
     */
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);

        enumerator.enumerate(m_inertialReferenceFrame);
        // The two service providers go through enumerateAnyObject, while the typed fields use
        // enumerate.
        enumerator.enumerateAnyObject(m_receiver);
        enumerator.enumerate(m_receiverConstraints);
        enumerator.enumerate(m_receiverVelocityVectorForAberration);
        enumerator.enumerate(m_sampling);
        enumerator.enumerateAnyObject(m_transmitter);
        enumerator.enumerate(m_transmitterConstraints);
        enumerator.enumerate(m_transmitterVelocityVectorForAberration);
    }

    /** {@inheritDoc} */
    @Override
    protected void freezeAggregatedObjects() {
        // Sampling and both constraint collections are owned by this object: they are cloned in
        // the copy constructor and returned directly by their getters, so they are frozen with it.
        // Transmitter, receiver and the other referenced objects are only remapped on copy and are
        // not frozen here.
        super.freezeAggregatedObjects();

        m_sampling.freeze();
        m_transmitterConstraints.freeze();
        m_receiverConstraints.freeze();
    }

    /**
     * Gets the service provider which provides the transmitter.
     */
    public final IServiceProvider getTransmitter() {
        return m_transmitter;
    }

    /**
     * Sets the service provider which provides the transmitter.
     * It will be treated as the origin (from) of the link.
     */
    public final void setTransmitter(IServiceProvider value) {
        throwIfFrozen();
        m_transmitter = value;
    }

    /**
     * Gets the service provider which provides the receiver.
     */
    public final IServiceProvider getReceiver() {
        return m_receiver;
    }

    /**
     * Sets the service provider which provides the receiver.
     * It will be treated as the destination (to) of the link.
     */
    public final void setReceiver(IServiceProvider value) {
        throwIfFrozen();
        m_receiver = value;
    }

    /**
     * Gets the transmitter's constraints.
     */
    public final AccessConstraintCollection getTransmitterConstraints() {
        return m_transmitterConstraints;
    }

    /**
     * Gets the receiver's constraints.
     */
    public final AccessConstraintCollection getReceiverConstraints() {
        return m_receiverConstraints;
    }

    /**
     * Gets the signal model for objects on the link.
     */
    @Nonnull
    public final AccessSignalModel getModel() {
        return m_signalModel;
    }

    /**
     * Sets the signal model for objects on the link.
     */
    public final void setModel(@Nonnull AccessSignalModel value) {
        throwIfFrozen();
        m_signalModel = value;
    }

    /**
     * Gets whether event times are reported for the transmitter or for the receiver.
     */
    @Nonnull
    public final AccessEventTimes getEventTimes() {
        return m_accessEventTimes;
    }

    /**
     * Sets whether event times are reported for the transmitter or for the receiver.
     */
    public final void setEventTimes(@Nonnull AccessEventTimes value) {
        throwIfFrozen();
        m_accessEventTimes = value;
    }

    /**
     * Gets the tolerance to which the one way light travel time from object to
     * object is computed.
     */
    public final double getLightTravelTimeConvergenceTolerance() {
        return m_lightTravelTimeConvergenceTolerance;
    }

    /**
     * Sets the tolerance to which the one way light travel time from object to
     * object is computed.
     */
    public final void setLightTravelTimeConvergenceTolerance(double value) {
        throwIfFrozen();
        // Zero and negative tolerances are rejected; a NaN fails this comparison and is stored.
        if (value <= 0.0) {
            throw new ArgumentOutOfRangeException("value", PropertyInvalidException.PropertyMustBePositive);
        }

        m_lightTravelTimeConvergenceTolerance = value;
    }

    /**
     * Gets the inertial reference frame used for light travel time delay.
     */
    public final ReferenceFrame getInertialFrameForLightTravel() {
        return m_inertialReferenceFrame;
    }

    /**
     * Sets the inertial reference frame used for light travel time delay.
     */
    public final void setInertialFrameForLightTravel(ReferenceFrame value) {
        throwIfFrozen();
        m_inertialReferenceFrame = value;
    }

    /**
     * Gets the transmitter's velocity (expressed relative to the
     * {@link AccessComputation#getInertialFrameForLightTravel() } required for calculating aberration
     * from motion).
     */
    public final VectorVelocity getTransmitterVelocityVectorForAberration() {
        return m_transmitterVelocityVectorForAberration;
    }

    /**
     * Sets the transmitter's velocity (expressed relative to the
     * {@link AccessComputation#getInertialFrameForLightTravel() } required for calculating aberration
     * from motion).
     */
    public final void setTransmitterVelocityVectorForAberration(VectorVelocity value) {
        throwIfFrozen();
        m_transmitterVelocityVectorForAberration = value;
    }

    /**
     * Gets the receiver's velocity (expressed relative to the
     * {@link AccessComputation#getInertialFrameForLightTravel() } required for calculating aberration
     * from motion).
     */
    public final VectorVelocity getReceiverVelocityVectorForAberration() {
        return m_receiverVelocityVectorForAberration;
    }

    /**
     * Sets the receiver's velocity (expressed relative to the
     * {@link AccessComputation#getInertialFrameForLightTravel() } required for calculating aberration
     * from motion).
     */
    public final void setReceiverVelocityVectorForAberration(VectorVelocity value) {
        throwIfFrozen();
        m_receiverVelocityVectorForAberration = value;
    }

    /**
     * Gets a value specifying whether to compute intervals per constraint.
     * Setting this to true will result in a total recalculation of complete
     * intervals for each constraint and will result in reduced performance.
     */
    public final boolean getCalculateCompleteIntervalsPerConstraint() {
        return m_calculateCompleteIntervalsPerConstraint;
    }

    /**
     * Sets a value specifying whether to compute intervals per constraint.
     * Setting this to true will result in a total recalculation of complete
     * intervals for each constraint and will result in reduced performance.
     */
    public final void setCalculateCompleteIntervalsPerConstraint(boolean value) {
        throwIfFrozen();
        m_calculateCompleteIntervalsPerConstraint = value;
    }

    /**
     * Gets the sampling scheme to use when the access is computed.
     */
    public final JulianDateFunctionSampling getSampling() {
        return m_sampling;
    }

    /**
     * Gets a value indicating whether this computation overrides
     * the sampling of constraints it encompassed.
     * See {@link #getSampling()}.
     */
    public final boolean getOverrideConstraintSampling() {
        return m_overrideConstraintSampling;
    }

    /**
     * Sets a value indicating whether this computation overrides
     * the sampling of constraints it encompassed.
     * The default is to force the sampling specified in this object
     * to occur.
     */
    public final void setOverrideConstraintSampling(boolean value) {
        throwIfFrozen();
        m_overrideConstraintSampling = value;
    }

    /**
     * Gets a caller specified logger that can be used to capture details for debugging.
     */
    @Nullable
    public final HierarchicalLogger getDebuggingLogger() {
        return m_debuggingLogger;
    }

    /**
     * Sets a caller specified logger that can be used to capture details for debugging.
     */
    public final void setDebuggingLogger(@Nullable HierarchicalLogger value) {
        throwIfFrozen();
        m_debuggingLogger = value;
    }

    /**
     * Creates a query representation of this computation. This includes all objects that are linked to the transmit and
     * receive service providers.
     *
     * @return A query.
     */
    @Nonnull
    public final AccessQuery createQuery() {
        final ArrayList<AccessConstraintInformation> constraints = getAllConstraints();

        // An access with no constraints has no defined result, so it throws before any link is
        // built. Constraints come from both ends' collections and from every ancestor found
        // through IParentService.
        if (constraints.size() == 0) {
            throw new IllegalStateException(Localization.getAccessHasNoConstraints());
        }

        // Find all the links that need to be configured, and collect the constraints in an & tree.
        final ArrayList<Map.Entry<IServiceProvider, IServiceProvider>> links = new ArrayList<Map.Entry<IServiceProvider, IServiceProvider>>();
        final ArrayList<IServiceProvider> transmitterObjects = new ArrayList<IServiceProvider>();
        final ArrayList<IServiceProvider> receiverObjects = new ArrayList<IServiceProvider>();

        // Start with the direct link from the transmitter to the receiver.
        links.add(new SimpleEntry<IServiceProvider, IServiceProvider>(getTransmitter(), getReceiver()));

        transmitterObjects.add(getTransmitter());
        receiverObjects.add(getReceiver());

        // Look at the source and target of each constraint and add additional links as necessary.
        for (final AccessConstraintInformation currentConstraint : constraints) {
            if (currentConstraint.Source == AccessConstraintSource.INHERITED_TRANSMITTER_CONSTRAINT
                || currentConstraint.Source == AccessConstraintSource.TRANSMITTER_CONSTRAINT) {
                if (!transmitterObjects.contains(currentConstraint.SourceObject)) {
                    transmitterObjects.add(currentConstraint.SourceObject);
                }
            } else if (currentConstraint.Source == AccessConstraintSource.INHERITED_RECEIVER_CONSTRAINT
                || currentConstraint.Source == AccessConstraintSource.RECEIVER_CONSTRAINT) {
                if (!receiverObjects.contains(currentConstraint.SourceObject)) {
                    receiverObjects.add(currentConstraint.SourceObject);
                }
            }

            // A non-link constraint still needs a link for light travel time between its source
            // object and the far end. The link is always ordered transmitter first: OtherObject
            // equal to the transmitter marks a receiver-side constraint, giving (transmitter,
            // source). OtherObject equal to the receiver gives (source, receiver).
            if (!(currentConstraint.Constraint instanceof ILinkConstraint)) {
                Map.Entry<IServiceProvider, IServiceProvider> link = new SimpleEntry<IServiceProvider, IServiceProvider>();

                if (ObjectHelper.referenceEquals(currentConstraint.OtherObject, getTransmitter())) {
                    link = new SimpleEntry<IServiceProvider, IServiceProvider>(currentConstraint.OtherObject, currentConstraint.SourceObject);
                } else if (ObjectHelper.referenceEquals(currentConstraint.OtherObject, getReceiver())) {
                    link = new SimpleEntry<IServiceProvider, IServiceProvider>(currentConstraint.SourceObject, currentConstraint.OtherObject);
                }

                // When OtherObject is neither end, link stays as the entry made by the no-argument
                // constructor, and it is only added when both of its ends are non-null.
                if (link.getKey() != null && link.getValue() != null && !links.contains(link)) {
                    links.add(link);
                }
            }
        }

        // Remove any links that are already constrained by a link constraint.
        for (final AccessConstraintInformation currentConstraint : constraints) {
            // Each link constraint is given its own configured link in getConfiguredConstraint, so
            // the always-satisfied link for the same ordered pair is removed here. The pair is
            // oriented the same way as when it was added: (transmitter, source) for receiver-side
            // constraints and (source, receiver) for transmitter-side ones. A link constraint
            // whose source is the receiver and whose other object is the transmitter therefore
            // removes even the direct transmitter-to-receiver link. Removal matches ends by
            // reference, while the adding loop screened duplicates with contains, which uses
            // equals.
            if (currentConstraint.Constraint instanceof ILinkConstraint) {
                if (ObjectHelper.referenceEquals(currentConstraint.OtherObject, getTransmitter())) {
                    ListHelper.<Map.Entry<IServiceProvider, IServiceProvider>> removeAll(links,
                        new Predicate<Map.Entry<IServiceProvider, IServiceProvider>>() {
                            public boolean invoke(Map.Entry<IServiceProvider, IServiceProvider> item) {
                                return ObjectHelper.referenceEquals(item.getKey(), currentConstraint.OtherObject)
                                    && ObjectHelper.referenceEquals(item.getValue(), currentConstraint.SourceObject);
                            }
                        });
                } else if (ObjectHelper.referenceEquals(currentConstraint.OtherObject, getReceiver())) {
                    ListHelper.<Map.Entry<IServiceProvider, IServiceProvider>> removeAll(links,
                        new Predicate<Map.Entry<IServiceProvider, IServiceProvider>>() {
                            public boolean invoke(Map.Entry<IServiceProvider, IServiceProvider> item) {
                                return ObjectHelper.referenceEquals(item.getKey(), currentConstraint.SourceObject)
                                    && ObjectHelper.referenceEquals(item.getValue(), currentConstraint.OtherObject);
                            }
                        });
                }
            }
        }

        // Add a constraint for each required link.
        final ArrayList<AccessConstraint> allConstraints = new ArrayList<AccessConstraint>();

        for (final Map.Entry<IServiceProvider, IServiceProvider> currentLink : links) {
            // Every link here gets LinkRole.TRANSMITTER and skips validation, so missing
            // aberration velocities do not stop these always-satisfied links from being built.
            final IServiceProvider linkProvider = configureLink(currentLink.getKey(), currentLink.getValue(), LinkRole.TRANSMITTER, true);
            allConstraints.add(new AlwaysSatisfiedLinkConstraint(linkProvider));
        }

        // Add instantaneous links to center each constraint appropriately (for transmitters and receivers individually).
        for (int i = 1; i < transmitterObjects.size(); i++) {
            // Index 0 always holds the transmitter itself, so the loop starts at 1. It links each
            // ancestor that contributed a constraint to the transmitter. An ancestor with no
            // applicable constraints never enters the list and gets no link.
            final LinkInstantaneous instantaneousLink = new LinkInstantaneous(transmitterObjects.get(0), transmitterObjects.get(i));
            allConstraints.add(new AlwaysSatisfiedLinkConstraint(instantaneousLink));
        }

        for (int i = 1; i < receiverObjects.size(); i++) {
            final LinkInstantaneous instantaneousLink = new LinkInstantaneous(receiverObjects.get(0), receiverObjects.get(i));
            allConstraints.add(new AlwaysSatisfiedLinkConstraint(instantaneousLink));
        }

        // Add each constraint so it looks like a global constraint and is linked accordingly.
        for (final AccessConstraintInformation currentConstraint : constraints) {
            allConstraints.add(getConfiguredConstraint(currentConstraint));
        }

        // Return a query representation of these constraints.
        final AccessQueryAnd query = new AccessQueryAnd(allConstraints);
        query.setDebuggingLogger(getDebuggingLogger());
        return query;
    }

    /**
     * Computes the time intervals over which the target is accessible.
     *
     * @param startTime The start time of the calculation.
     * @param stopTime The stop time of the calculation.
     * @return The access evaluation result. This result depicts the overall access result and the constituent
     * constraint result.
     */
    @Nonnull
    public final AccessEvaluationResult computeIntervals(@Nonnull JulianDate startTime, @Nonnull JulianDate stopTime) {
        return computeIntervals(startTime, stopTime, null);
    }

    /**
     * Computes the time intervals over which the target is accessible.
     *
     * @param startTime The start time of the calculation.
     * @param stopTime The stop time of the calculation.
     * @param progress An optional progress object to report progress to.
     * @return The access evaluation result. This result depicts the overall access result and the constituent
     * constraint result. This can be <b>null</b> if the operation was cancelled.
     */
    public final AccessEvaluationResult computeIntervals(@Nonnull JulianDate startTime, @Nonnull JulianDate stopTime,
        @Nullable ITrackCalculationProgress progress) {
        return computeIntervals(new TimeIntervalCollection(new TimeInterval(startTime, stopTime)), progress);
    }

    /**
     * Computes the time intervals over which the target is accessible.
     *
     * @param computationIntervals The intervals over which to compute access.
     * @return The access evaluation result. This result depicts the overall access result and the constituent
     * constraint result. This can be <b>null</b> if the operation was cancelled.
     */
    @Nonnull
    public final AccessEvaluationResult computeIntervals(@Nonnull TimeIntervalCollection computationIntervals) {
        return computeIntervals(computationIntervals, null);
    }

    /**
     * Evaluates each constraint in its own query and intersects their satisfaction intervals. The
     * overall satisfaction starts out as the caller's computationIntervals object itself. With
     * zero constraints it is returned as-is, instead of throwing as createQuery does.
     */
    private final AccessEvaluationResult calculatePerConstraintIntervals(@Nonnull TimeIntervalCollection computationIntervals,
        @Nullable ITrackCalculationProgress progress) {
        final AccessConstraintEvaluationResultCollection constraintResults = new AccessConstraintEvaluationResultCollection();
        final AccessEvaluationResult overallResult = new AccessEvaluationResult();
        final TimeIntervalCollection overLappedOverallIntervals = computationIntervals;
        final TimeIntervalCollection overallTemporallyUncertainIntervals = new TimeIntervalCollection();

        overallResult.setConstraintResults(constraintResults);
        overallResult.setOverallSatisfactionIntervals(overLappedOverallIntervals);
        overallResult.setOverallUnknownIntervals(overallTemporallyUncertainIntervals);
        overallResult.setTransmitter(getTransmitter());
        overallResult.setReceiver(getReceiver());

        final ArrayList<AccessConstraintInformation> constraints = getAllConstraints();
        final int numConstraints = constraints.size();

        ITrackCalculationProgress[] subProgresses = null;
        if (progress != null) {
            // Split the progress evenly among the constraints.
            subProgresses = new ITrackCalculationProgress[numConstraints];

            final AverageSubCalculationProgress progressForConstraints = new AverageSubCalculationProgress(progress);
            for (int i = 0; i < numConstraints; ++i) {
                // Equal weights give each constraint the same share of progress; with 4
                // constraints each sub-progress covers a quarter of the total.
                subProgresses[i] = progressForConstraints.forSubCalculation(1.0);
            }
        }

        // Calculate accessibility for each constraint in isolation.
        for (int constraintIndex = 0; constraintIndex < numConstraints && (progress == null || !progress.getCancellationPending()); constraintIndex++) {
            final AccessConstraintInformation currentConstraint = constraints.get(constraintIndex);
            final AccessConstraint configuredConstraint = getConfiguredConstraint(currentConstraint);
            final IServiceProvider trackTarget;

            if (getEventTimes() == AccessEventTimes.REPORT_TRANSMITTER_EVENT_TIMES) {
                // With transmitter event times, a transmitter-side constraint is tracked on its
                // own source object, which may be an ancestor of the transmitter. A receiver-side
                // constraint is tracked on the transmitter. The else branch mirrors this for the
                // receiver.
                trackTarget = ObjectHelper.referenceEquals(currentConstraint.OtherObject, getReceiver()) ? currentConstraint.SourceObject : getTransmitter();
            } else {
                trackTarget = ObjectHelper.referenceEquals(currentConstraint.OtherObject, getTransmitter()) ? currentConstraint.SourceObject : getReceiver();
            }

            // Add constraints for link to achieve light travel time delay if necessary.
            final ArrayList<AccessConstraint> allConstraints = new ArrayList<AccessConstraint>();
            allConstraints.add(configuredConstraint);
            if (!(configuredConstraint instanceof ILinkConstraint)) {
                // Validation is skipped because this link only carries light travel time and
                // always reports satisfied; the constraint's own link, if it has one, was
                // validated in getConfiguredConstraint.
                final IServiceProvider linkProvider = configureLink(currentConstraint, true);
                allConstraints.add(new AlwaysSatisfiedLinkConstraint(linkProvider));
            }

            // Isolate this constraint (and its link, if any) in its own query.
            final AccessQuery accessQuery = new AccessQueryAnd(allConstraints);
            accessQuery.setDebuggingLogger(getDebuggingLogger());

            final AccessEvaluator evaluator = accessQuery.getEvaluator(trackTarget);
            final AccessQueryResult evaluationResult;

            if (progress == null) {
                // Evaluate without progress reporting.
                evaluationResult = evaluator.evaluate(computationIntervals);
            } else {
                // Evaluate, reporting to this constraint's share of the progress.
                evaluationResult = evaluator.evaluate(computationIntervals, subProgresses[constraintIndex]);

                // If cancellation pending, bail out.
                if (progress.getCancellationPending()) {
                    return null;
                }
            }

            // Without progress, evaluate has no cancellation path, and with progress a
            // cancellation has already returned, so a result is expected here.
            assert evaluationResult != null;

            final AccessConstraintEvaluationResult constraintEvaluationResult = new AccessConstraintEvaluationResult();
            // Records the caller's constraint instance rather than the configured clone, so
            // results can be matched to the objects that were added.
            constraintEvaluationResult.setConstraint(currentConstraint.Constraint);
            constraintEvaluationResult.setSatisfactionIntervals(evaluationResult.getSatisfactionIntervals());
            constraintEvaluationResult.setUnknownIntervals(evaluationResult.getUnknownIntervals());
            constraintEvaluationResult.setSource(currentConstraint.Source);

            overallResult.getConstraintResults().add(constraintEvaluationResult);

            // Overall satisfaction narrows with every constraint, while unknown intervals from
            // every constraint accumulate in one collection.
            final TimeIntervalCollection newOverLapOverallIntervals = overallResult.getOverallSatisfactionIntervals()
                .intersect(constraintEvaluationResult.getSatisfactionIntervals());

            overallResult.setOverallSatisfactionIntervals(newOverLapOverallIntervals);
            overallResult.getOverallUnknownIntervals().add(constraintEvaluationResult.getUnknownIntervals());
        }

        // The loop also stops on cancellation, and that case is reported here as null instead of a
        // partial result.
        if (progress != null && progress.getCancellationPending()) {
            return null;
        }

        return overallResult;
    }

    /**
     * Computes the time intervals over which the target is accessible.
     *
     * @param computationIntervals The intervals over which to compute access.
     * @param progress An optional progress object to report progress to.
     * @return The access evaluation result. This result depicts the overall access result and the constituent
     * constraint result. This can be <b>null</b> if the operation was cancelled.
     */
    public final AccessEvaluationResult computeIntervals(@Nonnull TimeIntervalCollection computationIntervals, @Nullable ITrackCalculationProgress progress) {
        if (computationIntervals == null) {
            throw new ArgumentNullException("computationIntervals");
        }

        // Per-constraint mode bypasses createQuery, so its results do not come from the combined
        // query.
        if (getCalculateCompleteIntervalsPerConstraint()) {
            return calculatePerConstraintIntervals(computationIntervals, progress);
        }

        final IServiceProvider trackTarget;

        if (getEventTimes() == AccessEventTimes.REPORT_TRANSMITTER_EVENT_TIMES) {
            trackTarget = getTransmitter();
        } else {
            trackTarget = getReceiver();
        }

        final AccessQuery query = createQuery();
        final AccessEvaluator evaluator = query.getEvaluator(trackTarget);

        final AccessQueryResult evaluationResult = evaluator.evaluate(computationIntervals, progress);

        // A null result from evaluate is passed on as null, which is how cancellation reaches the
        // caller.
        if (evaluationResult == null) {
            return null;
        }

        final AccessEvaluationResult result = new AccessEvaluationResult();
        result.setOverallSatisfactionIntervals(evaluationResult.getSatisfactionIntervals());
        result.setOverallUnknownIntervals(evaluationResult.getUnknownIntervals());
        result.setTransmitter(getTransmitter());
        result.setReceiver(getReceiver());

        return result;
    }

    /**
     * Creates an access evaluator object based on this access computation.
     * <p>
     * Once the query is created, multiple calls to {@link AccessEvaluator#evaluate}
     * can be made using different time parameters, without needing to re-create the evaluator.
     * This method creates an evaluator with its own implicit evaluator group, which may use
     * significant amounts of memory for large and/or complex queries.
     * Use the {@link #getEvaluator(EvaluatorGroup)} method if memory use is a concern.
     *
     * @return An interval access evaluator.
     */
    @Nonnull
    public final AccessEvaluator getEvaluator() {
        // getOptimized supplies the evaluator group that this overload passes on to
        // getEvaluator(EvaluatorGroup).
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<AccessEvaluator>() {
            public AccessEvaluator invoke(EvaluatorGroup evaluatorGroup) {
                return AccessComputation.this.getEvaluator(evaluatorGroup);
            }
        });
    }

    /**
     * Creates an access evaluator object based on this access computation.
     * <p>
     * Once the query is created, multiple calls to {@link AccessEvaluator#evaluate}
     * can be made using different time parameters, without needing to re-create the evaluator.
     * The evaluators produced by this method use the given evaluator group, which creates and manages
     * function evaluators automatically.
     * This method can help conserve memory usage when there are many computations in a function tree.
     *
     * @param evaluatorGroup The evaluator group for creating and reusing function and link evaluators.
     * @return A time interval access evaluator.
     */
    @Nonnull
    public final AccessEvaluator getEvaluator(@Nonnull EvaluatorGroup evaluatorGroup) {
        if (evaluatorGroup == null) {
            throw new ArgumentNullException("group");
        }

        final IServiceProvider trackTarget;
        // The tracked end matches computeIntervals, so event times are reported for the same
        // object.
        if (getEventTimes() == AccessEventTimes.REPORT_TRANSMITTER_EVENT_TIMES) {
            trackTarget = getTransmitter();
        } else {
            trackTarget = getReceiver();
        }

        final AccessQuery query = createQuery();
        return query.getEvaluator(trackTarget, evaluatorGroup);
    }

    /**
     * Resolves the transmitting end of the link for one constraint. For a transmitter-side
     * constraint this is its source object, which may be an ancestor of the transmitter. Otherwise
     * it is OtherObject, which is the transmitter itself.
     */
    private final IServiceProvider getTransmitter(AccessConstraintInformation information) {
        return ObjectHelper.referenceEquals((getReceiver()), information.OtherObject) ? information.SourceObject : information.OtherObject;
    }

    /**
     * Mirror of the overload above: a receiver-side constraint's source object, which may be an
     * ancestor of the receiver, or else the receiver.
     */
    private final IServiceProvider getReceiver(AccessConstraintInformation information) {
        return ObjectHelper.referenceEquals((getTransmitter()), information.OtherObject) ? information.SourceObject : information.OtherObject;
    }

    /**
     * OtherObject is the far end, so a constraint whose far end is the receiver constrains the
     * transmitter end, and the reverse. Every entry from getAllConstraints has the opposite end as
     * OtherObject. The exception is only reached if OtherObject matches neither end by reference.
     */
    @Nonnull
    private final LinkRole getConstrainedLinkEnd(AccessConstraintInformation information) {
        if (ObjectHelper.referenceEquals(information.OtherObject, getReceiver())) {
            return LinkRole.TRANSMITTER;
        }

        if (ObjectHelper.referenceEquals(information.OtherObject, getTransmitter())) {
            return LinkRole.RECEIVER;
        }

        throw new UnsupportedCaseException();
    }

    private final IServiceProvider configureLink(AccessConstraintInformation information, boolean skipRequiredAttributesValidation) {
        return configureLink(getTransmitter(information), getReceiver(information), getConstrainedLinkEnd(information), skipRequiredAttributesValidation);
    }

    /**
     * Builds the link between transmitter and receiver for the signal model. constrainedEnd only
     * decides which aberration velocity is required. For example, a transmitter-side constraint
     * needs only the transmitter velocity, and the receiver velocity may still be null.
     */
    private final IServiceProvider configureLink(IServiceProvider transmitter, IServiceProvider receiver, @Nonnull LinkRole constrainedEnd,
        boolean skipRequiredAttributesValidation) {
        IServiceProvider linkProvider;

        switch (getModel()) {
            case TRUE_POSITION:
                // We don't need motion for true position.
                linkProvider = new LinkInstantaneous(transmitter, receiver);
                break;

            case APPARENT_POSITION_WITH_LIGHT_TRAVEL_TIME:
                linkProvider = new LinkSpeedOfLight(transmitter, receiver, getInertialFrameForLightTravel(),
                    getLightTravelTimeConvergenceTolerance());
                break;

            case APPARENT_POSITION_WITH_LIGHT_TRAVEL_TIME_AND_ABERRATION:
                // If the velocity needed for the constrained end is missing, throw an exception.
                if (!skipRequiredAttributesValidation
                    && this.getTransmitterVelocityVectorForAberration() == null
                    && constrainedEnd == LinkRole.TRANSMITTER) {
                    // Both checks are bypassed when skipRequiredAttributesValidation is true, as
                    // for the always-satisfied links built in createQuery and in the
                    // per-constraint path.
                    throw new PropertyInvalidException("TransmitterVelocityVectorForAberration", PropertyInvalidException.PropertyCannotBeNull);
                }

                if (!skipRequiredAttributesValidation
                    && this.getReceiverVelocityVectorForAberration() == null
                    && constrainedEnd == LinkRole.RECEIVER) {
                    throw new PropertyInvalidException("ReceiverVelocityVectorForAberration", PropertyInvalidException.PropertyCannotBeNull);
                }

                linkProvider = new LinkSpeedOfLight(transmitter, receiver, getInertialFrameForLightTravel(),
                    getLightTravelTimeConvergenceTolerance(), getTransmitterVelocityVectorForAberration(),
                    getReceiverVelocityVectorForAberration());
                break;

            default:
                throw new UnsupportedCaseException();
        }

        return linkProvider;
    }

    /**
     * Works on a clone made with a fresh CopyContext, so setting sampling, link or constrained
     * object never changes the constraint the caller added. Constraints that are neither link nor
     * single-object constraints only receive the sampling override.
     */
    private final AccessConstraint getConfiguredConstraint(AccessConstraintInformation currentConstraint) {
        final AccessConstraint constraint = (AccessConstraint)currentConstraint.Constraint.clone(new CopyContext());
        final ILinkConstraint linkConstraint = constraint instanceof ILinkConstraint ? (ILinkConstraint)constraint : null;
        final ISingleObjectConstraint objectConstraint = constraint instanceof ISingleObjectConstraint ? (ISingleObjectConstraint)constraint : null;

        if (getOverrideConstraintSampling()) {
            constraint.setSampling(getSampling());
        }

        if (linkConstraint != null) {
            // Passing false keeps the aberration velocity checks, so a link constraint under the
            // aberration model throws when the velocity for its constrained end is null.
            linkConstraint.setConstrainedLink(configureLink(currentConstraint, false));
            linkConstraint.setConstrainedLinkEnd(getConstrainedLinkEnd(currentConstraint));
        } else if (objectConstraint != null) {
            objectConstraint.setConstrainedObject(currentConstraint.SourceObject);
        }

        return constraint;
    }

    /**
     * APPLIES_ALWAYS passes for every source. RECEIVER_ONLY passes only for receiver and inherited
     * receiver sources, and TRANSMITTER_ONLY only for the transmitter ones. Any other pairing is
     * dropped.
     */
    private static boolean constraintApplies(@Nonnull AccessConstraintSource source, @Nonnull AccessConstraintApplicability applicability) {
        if (applicability == AccessConstraintApplicability.APPLIES_ALWAYS) {
            return true;
        }

        if (applicability == AccessConstraintApplicability.RECEIVER_ONLY && (source == AccessConstraintSource.INHERITED_RECEIVER_CONSTRAINT
            || source == AccessConstraintSource.RECEIVER_CONSTRAINT)) {
            return true;
        }

        if (applicability == AccessConstraintApplicability.TRANSMITTER_ONLY && (source == AccessConstraintSource.INHERITED_TRANSMITTER_CONSTRAINT
            || source == AccessConstraintSource.TRANSMITTER_CONSTRAINT)) {
            return true;
        }

        return false;
    }

    private static void addConstraints(ArrayList<AccessConstraintInformation> constraints, @Nonnull AccessConstraintSource source,
        AccessConstraintCollection collection, IServiceProvider sourceObject, IServiceProvider targetObject) {
        // A null collection, as for an object without IAccessConstraintsService, adds nothing.
        if (collection != null) {
            for (final AccessConstraint currentConstraint : collection) {
                if (constraintApplies(source, currentConstraint.getApplicability())) {
                    final AccessConstraintInformation information = new AccessConstraintInformation();
                    information.Constraint = currentConstraint;
                    information.Source = source;
                    information.SourceObject = sourceObject;
                    information.OtherObject = targetObject;
                    constraints.add(information);
                }
            }
        }
    }

    /**
     * Walks from sourceObject up its IParentService chain and tags every collection found with
     * sourceDomain, including the collection served by sourceObject itself. Each entry records the
     * ancestor it came from as SourceObject and the far end of the link as OtherObject.
     * sourceObject must be non-null, because it is dereferenced before the loop's null test. The
     * walk ends only when an object has no IParentService or its parent is null.
     */
    private static void addInheritedConstraints(ArrayList<AccessConstraintInformation> constraints, @Nonnull AccessConstraintSource sourceDomain,
        IServiceProvider sourceObject, IServiceProvider targetObject) {
        final Object serviceObject = sourceObject.getService(IAccessConstraintsService.class);

        final IAccessConstraintsService service = serviceObject instanceof IAccessConstraintsService ? (IAccessConstraintsService)serviceObject : null;
        AccessConstraintCollection collection = null;

        if (service != null) {
            collection = service.getConstraints();
        }

        while (sourceObject != null) {
            addConstraints(constraints, sourceDomain, collection, sourceObject, targetObject);

            final Object parentServiceObject = sourceObject.getService(IParentService.class);

            final IParentService parentService = parentServiceObject instanceof IParentService ? (IParentService)parentServiceObject : null;

            if (parentService != null) {
                // Walk up to the parent and collect its constraints as well.
                sourceObject = parentService.getParent();

                // A parent that does not provide IAccessConstraintsService sets the collection to
                // null, so that level adds nothing and the walk continues upward. Without the
                // reset it would re-add the previous level's constraints under the parent.
                if (sourceObject != null) {
                    final Object parentConstraints = sourceObject.getService(IAccessConstraintsService.class);

                    final IAccessConstraintsService parentService2 = parentConstraints instanceof IAccessConstraintsService
                        ? (IAccessConstraintsService)parentConstraints : null;
                    if (parentService2 != null) {
                        collection = parentService2.getConstraints();
                    } else {
                        collection = null;
                    }
                }
            } else {
                sourceObject = null;
            }
        }
    }

    @Nonnull
    private final ArrayList<AccessConstraintInformation> getAllConstraints() {
        final ArrayList<AccessConstraintInformation> allConstraints = new ArrayList<AccessConstraintInformation>();
        addInheritedConstraints(allConstraints, AccessConstraintSource.INHERITED_TRANSMITTER_CONSTRAINT, getTransmitter(), getReceiver());
        addConstraints(allConstraints, AccessConstraintSource.TRANSMITTER_CONSTRAINT, getTransmitterConstraints(), getTransmitter(), getReceiver());

        addInheritedConstraints(allConstraints, AccessConstraintSource.INHERITED_RECEIVER_CONSTRAINT, getReceiver(), getTransmitter());
        addConstraints(allConstraints, AccessConstraintSource.RECEIVER_CONSTRAINT, getReceiverConstraints(), getReceiver(), getTransmitter());

        // Collections.sort is stable, so constraints with equal evaluation order keep their
        // gathering order: inherited transmitter constraints, then the transmitter's own, then
        // inherited receiver constraints, then the receiver's own. Reordering the add calls above
        // changes evaluation order for ties.
        Collections.sort(allConstraints, new Comparison<AccessConstraintInformation>() {
            public int invoke(AccessConstraintInformation x, AccessConstraintInformation y) {
                return Integer.compare(x.Constraint.getEvaluationOrder(), y.Constraint.getEvaluationOrder());
            }
        });

        return allConstraints;
    }

    private static final class AccessConstraintInformation {
        public AccessConstraint Constraint;
        @Nonnull
        public AccessConstraintSource Source = AccessConstraintSource.getDefault();
        public IServiceProvider SourceObject;
        public IServiceProvider OtherObject;
    }

    private AccessConstraintCollection m_transmitterConstraints = new AccessConstraintCollection();
    private AccessConstraintCollection m_receiverConstraints = new AccessConstraintCollection();
    private JulianDateFunctionSampling m_sampling = new JulianDateFunctionSampling();
    @Nonnull
    private AccessEventTimes m_accessEventTimes = AccessEventTimes.REPORT_RECEIVER_EVENT_TIMES;
    private IServiceProvider m_transmitter;
    private IServiceProvider m_receiver;
    /**
     * By default the sampling set here replaces each constraint's own sampling on the configured
     * clone.
     */
    private boolean m_overrideConstraintSampling = true;
    private boolean m_calculateCompleteIntervalsPerConstraint;
    @Nonnull
    private AccessSignalModel m_signalModel = AccessSignalModel.TRUE_POSITION;
    private double m_lightTravelTimeConvergenceTolerance = 5e-05;
    private ReferenceFrame m_inertialReferenceFrame;
    private VectorVelocity m_receiverVelocityVectorForAberration;
    private VectorVelocity m_transmitterVelocityVectorForAberration;
    /**
     * The logger is not part of the definition: it is left out of copying, equality, hashing and
     * dependency enumeration, so a clone starts without one.
     */
    @Nullable
    private HierarchicalLogger m_debuggingLogger;
}
