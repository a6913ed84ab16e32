package agi.foundation.access;

import agi.foundation.Evaluator;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.geometry.GeometryTransformer;
import agi.foundation.geometry.IKinematicStateService;
import agi.foundation.geometry.ILocationPointService;
import agi.foundation.geometry.Point;
import agi.foundation.geometry.PointEvaluator;
import agi.foundation.geometry.ReferenceFrame;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ServiceHelper;
import agi.foundation.time.Duration;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * Utilities required for performing properly constrained access calculations.
 */
public final class AccessConstraintSampling {

    /**
     * Static utility holder; the private constructor keeps it from being instantiated.
     */
    private AccessConstraintSampling() {
    }

    /**
     * Standard angular movement per sample, in radians.
     */
    public static final double StandardMaximumMotionPerSample = 0.34;

    /**
     * Create an <see cref="Evaluator{JulianDate}"/> that samples time intervals at a rate determined by
     * the angular motion of a line between two service providers.
     * @param constraint The ILinkConstraint that is the source of the motion.
     * @param maximumMotion The maximum angular motion per sample.
     * @param group The <see cref="EvaluatorGroup"/> to join.
     * @return An Evaluator{JulianDate} that computes the next sample time.
     */
    @Nonnull
    public static Evaluator<JulianDate> getNextStepFromRelativeMotionEvaluator(@Nonnull ILinkConstraint constraint,
            final double maximumMotion,
            @Nonnull final EvaluatorGroup group) {
        // Nulls are reported before the link is looked up, so a missing constraint or group fails
        // with ArgumentNullException rather than a later lookup error.
        if (constraint == null) {
            throw new ArgumentNullException("constraint");
        }
        if (group == null) {
            throw new ArgumentNullException("group");
        }
        IServiceProvider constrainedLink = constraint.getConstrainedLink();
        // The constrained link must be set, and it must provide an ILinkService with both ends
        // set, or a PropertyInvalidException names the missing property.
        PropertyInvalidException.validateNonNull(constrainedLink, "ConstrainedLink");

        ILinkService linkService = ServiceHelper.getService(new TypeLiteral<ILinkService>() {
        }, constrainedLink);
        IServiceProvider transmitter = linkService.getTransmitter();
        IServiceProvider receiver = linkService.getReceiver();

        PropertyInvalidException.validateNonNull(transmitter, "Transmitter");
        PropertyInvalidException.validateNonNull(receiver, "Receiver");

        IServiceProvider observer;
        IServiceProvider target;
        // The constrained end is the observer and the other end is the target. Any value other
        // than TRANSMITTER, including RECEIVER, makes the receiver the observer.
        if (constraint.getConstrainedLinkEnd() == LinkRole.TRANSMITTER) {
            observer = transmitter;
            target = receiver;
        } else {
            observer = receiver;
            target = transmitter;
        }

        return getNextStepFromRelativeMotionEvaluator(observer, target, maximumMotion, group);
    }

    /**
     * Create an <see cref="Evaluator{JulianDate}"/> that samples time intervals at a rate
     * determined by the angular motion of a line between two service providers.
     * @param observer The service provider observing the relative motion.
     * @param target The service provider of interest.
     * @param maximumMotion The maximum angular motion per sample.
     * @param group The {@link EvaluatorGroup} to join.
     * @return An Evaluator{JulianDate} that computes the next sample time.
     */
    @Nonnull
    public static Evaluator<JulianDate> getNextStepFromRelativeMotionEvaluator(@Nonnull IServiceProvider observer,
            @Nonnull IServiceProvider target,
            final double maximumMotion,
            @Nonnull final EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }
        if (observer == null) {
            throw new ArgumentNullException("observer");
        }
        if (target == null) {
            throw new ArgumentNullException("target");
        }
        // The observer must supply a kinematic state, for its reference frame. The target only
        // needs a location point.
        IKinematicStateService kinematicStateService =
                ServiceHelper.getService(new TypeLiteral<IKinematicStateService>() {
                }, observer);
        ILocationPointService locationPointService =
                ServiceHelper.getService(new TypeLiteral<ILocationPointService>() {
                }, target);

        ReferenceFrame referenceFrame = kinematicStateService.getReferenceFrame();
        Point locationPoint = locationPointService.getLocationPoint();

        PropertyInvalidException.validateNonNull(referenceFrame, "ReferenceFrame");
        PropertyInvalidException.validateNonNull(locationPoint, "LocationPoint");

        return getNextStepFromRelativeMotionEvaluator(referenceFrame, locationPoint, maximumMotion, group);
    }

    /**
     * Create an <see cref="Evaluator{JulianDate}"/> that samples time intervals at a rate
     * determined by the angular motion of a point as seen from a reference frame.
     * @param observer The reference frame observing the relative motion.
     * @param target The point of interest.
     * @param maximumMotion The maximum angular motion per sample.
     * @param group The {@link EvaluatorGroup} to join.
     * @return An Evaluator{JulianDate} that computes the next sample time.
     */
    @Nonnull
    public static Evaluator<JulianDate> getNextStepFromRelativeMotionEvaluator(@Nonnull final ReferenceFrame observer,
            @Nonnull final Point target,
            final double maximumMotion,
            @Nonnull EvaluatorGroup group) {
        if (observer == null) {
            throw new ArgumentNullException("observer");
        }
        if (target == null) {
            throw new ArgumentNullException("target");
        }
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Creation goes through the group. The class, method name and parameter types given to
        // Callback3 identify createNextStepFromRelativeMotionEvaluator, so they must stay in step
        // with its signature.
        return group.createEvaluator(new EvaluatorGroup.Callback3<Evaluator<JulianDate>, ReferenceFrame, Point, Double>(
                AccessConstraintSampling.class, "createNextStepFromRelativeMotionEvaluator",
                new Class[]{EvaluatorGroup.class, ReferenceFrame.class, Point.class, double.class}) {

                    @Override
                    public Evaluator<JulianDate> invoke(EvaluatorGroup group, ReferenceFrame observer, Point target, Double maximumMotion) {
                        return createNextStepFromRelativeMotionEvaluator(group, observer, target, maximumMotion);
                    }
                }, observer, target, maximumMotion);
    }

    /**
     * Creates an {@link Evaluator} of {@link JulianDate} that samples time
     * intervals at a rate determined by the angular motion of a point as
     * seen from a reference frame.
     * @param group The {@link EvaluatorGroup} to join.
     * @param observer The reference frame observing the motion.
     * @param target The point of interest.
     * @param maximumMotion The maximum angular motion per sample in radians.
     * @return An Evaluator{JulianDate} that computes the next sample time.
     */
    @Nonnull
    private static Evaluator<JulianDate> createNextStepFromRelativeMotionEvaluator(
            @Nonnull EvaluatorGroup group,
            @Nonnull ReferenceFrame observer,
            @Nonnull Point target,
            double maximumMotion) {
        // Gives the target's position and its derivatives as seen in the observer's frame.
        final PointEvaluator motion = GeometryTransformer.observePoint(target, observer, group);
        return new NextStepFromRelativeMotionEvaluator(group, motion, maximumMotion);
    }

	/**
	 * Returns the time after which the direction to the target has turned by at most maximumMotion
	 * radians. For example, with maximumMotion 0.34 and a direction turning at 0.001 rad/s, the
	 * next sample is 340 s later. Returning previousSampleTime means no step could be derived, and
	 * the caller must cope with a time that does not advance.
	 */
	@Nonnull
	public static JulianDate getNextStepFromRelativeMotion(@Nonnull JulianDate previousSampleTime,
														  @Nonnull Motion1<Cartesian> relativeMotion,
														  double maximumMotion) {
		Cartesian relativeDirectionDirection = relativeMotion.getValue();
		// With the target at or almost at the observer, the direction is undefined, so no step is
		// taken.
		if (relativeDirectionDirection.getMagnitude() < 1.0E-10) {
			return previousSampleTime;
		}

		// Without a first derivative the angular rate is unknown; this is checked after the
		// magnitude test.
		if (relativeMotion.getOrder() < 1) {
			return previousSampleTime; // we can't know.
		}

		// Convert the motion to angular motion, since that's what we're going
		// to constrain, and compute the maximum time step that won't violate the constraint.
		double maximumTimeStep = maximumMotion / ((Cartesian) UnitCartesian.convertMotion(relativeMotion, 1).getFirstDerivative()).getMagnitude();
		// Steps too large for a Duration are not converted. addClamped keeps the sum within the
		// valid date range.
		if (maximumTimeStep < Duration.getMaxValue().getTotalSeconds()) {
			return previousSampleTime.addClamped(Duration.fromSeconds(maximumTimeStep));
		}

		// The direction changes too slowly to ever exceed the limit, so sampling jumps to the
		// latest date.
		return JulianDate.getMaxValue();
	}

    /**
     * Samples time to enforce the property that the overall motion of a line between two
     * service providers must not exceed a specified maximum angle.
     */
    private static final class NextStepFromRelativeMotionEvaluator extends Evaluator<JulianDate> {

        /**
         * The wrapped point evaluator is owned here and is closed on dispose.
         */
        private PointEvaluator m_evaluator;
        private double m_maximumAngularMotion;
        private boolean m_isDisposed;

        public NextStepFromRelativeMotionEvaluator(@Nonnull EvaluatorGroup group,
                @Nonnull PointEvaluator evaluator,
                double maximumAngularMotion) {
            super(group);
            if (evaluator == null) {
                throw new ArgumentNullException("evaluator");
            }
            m_evaluator = evaluator;
            m_maximumAngularMotion = maximumAngularMotion;
        }

        /**
         * Initializes a new instance of the NextStepFromRelativeMotionEvaluator class
         * as a copy of an existing instance.
         * @param other The other object to copy
         * @param context A context containing information about the clone operation in progress.
         */
        private NextStepFromRelativeMotionEvaluator(@Nonnull NextStepFromRelativeMotionEvaluator other, @Nonnull CopyContext context) {
            super(other, context);
            // The shared reference is copied first, then remapped to the copy made within the same
            // context.
            m_evaluator = other.m_evaluator;
            m_maximumAngularMotion = other.m_maximumAngularMotion;
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_evaluator = context.updateReference(m_evaluator);
        }

        /**
         * Copies the state of this instance to a new clone.
         * @param context A context containing information about the clone operation in progress.
         * @return The new clone.
         */
        @Override
        public Object clone(CopyContext context) {
            return new NextStepFromRelativeMotionEvaluator(this, context);
        }

        /**
         * Releases unmanaged and managed resources used by this instance
         * @param disposing true if managed resources should
         * be disposed; otherwise, false.
         */
        @Override
        protected void dispose(boolean disposing) {
            // Closes the wrapped evaluator at most once, and only when disposing is true.
            if (!m_isDisposed && disposing) {
                m_isDisposed = true;
                m_evaluator.close();
            }
        }

        /**
         * Availability, time variation and thread safety are those of the wrapped point evaluator.
         */
        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals) {
            return m_evaluator.getAvailabilityIntervals(intervals);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date) {
            return m_evaluator.isAvailable(date);
        }

        @Override
        public boolean getIsTimeVarying() {
            return m_evaluator.getIsTimeVarying();
        }

        @Override
        public boolean getIsThreadSafe() {
            return m_evaluator.getIsThreadSafe();
        }

        @Override
        @Nonnull
        public JulianDate evaluate(@Nonnull JulianDate previousSampleTime) {
            // Order 1 is requested because the step needs the first derivative. A lower order in
            // the result returns previousSampleTime unchanged.
            final Motion1<Cartesian> relativeMotion = m_evaluator.evaluate(previousSampleTime, 1);
			return getNextStepFromRelativeMotion(previousSampleTime, relativeMotion, m_maximumAngularMotion);
        }
    }
}
