package agi.foundation.geometry;

import agi.foundation.DataUnavailableException;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.SignalDirection;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Converter;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.Stack;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ICachingEvaluator;
import agi.foundation.time.Duration;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeInterval1;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import java.util.ArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/// <summary>
/// Calculates the apparent displacement of a link between two points in a reference frame due to the limited speed of light.
/// </summary>
public class VectorApparentDisplacement extends VectorDisplacement {

    /// <summary>
    /// The default convergence tolerance of the link time.
    /// </summary>
    public static final double DefaultLightTimeConvergenceTolerance = 50e-6;

    /// <summary>
    /// Initializes a new instance.
    /// </summary>
    public VectorApparentDisplacement() {
    }

    /// <summary>
    /// Initializes a new instance with as much information as possible.
    /// </summary>
    /// <param name="initialPoint">
    /// The one-way signal originator <see cref="Point"/>.
    /// </param>
    /// <param name="finalPoint">
    /// The one-way signal recipient <see cref="Point"/>.
    /// </param>
    /// <param name="inertialFrame">
    /// The inertial <see cref="ReferenceFrame"/> that differential tracking is performed in.
    /// In non-relativistic computations, this is "all-points" and is not the representation frame.
    /// </param>
    /// <param name="direction">
    /// The direction of the link to be computed.
    /// </param>
    /// <param name="lightTravelTimeConvergenceTolerance">
    /// The convergence tolerance of the light time calculation, in seconds.
    /// A value of .05 milliseconds should be acceptable for many situations.
    /// </param>
    /// <param name="velocityOfMovingFrame">
    /// The motion of the moving frame, if it is to be considered part of the link computation.
    /// Pass null to neglect this effect.
    /// </param>
    /// <remarks>
    /// The inertial and representation <see cref="ReferenceFrame"/> can be changed after instance construction.
    /// </remarks>
    public VectorApparentDisplacement(
            Point initialPoint,
            Point finalPoint,
            ReferenceFrame inertialFrame,
            @Nonnull SignalDirection direction,
            double lightTravelTimeConvergenceTolerance,
            VectorVelocity velocityOfMovingFrame) {
        super(initialPoint, finalPoint);
        m_inertialFrame = inertialFrame;
        // can't validate null because the frames can be added after instantiation
        m_direction = direction;
        // The tolerance is not checked here; getEvaluator rejects values not greater than zero.
        m_lightTravelTimeConvergenceTolerance = lightTravelTimeConvergenceTolerance;
        m_velocityOfMovingFrame = velocityOfMovingFrame;
    }

    /// <summary>
    /// Initializes a new instance with direction and convergence tolerance.
    /// </summary>
    /// <param name="initialPoint">
    /// The one-way signal originator <see cref="Point"/>.
    /// </param>
    /// <param name="finalPoint">
    /// The one-way signal recipient <see cref="Point"/>.
    /// </param>
    /// <param name="inertialFrame">
    /// The inertial <see cref="ReferenceFrame"/> that differential tracking is performed in.
    /// In non-relativistic computations, this is "all-points" and is not the representation frame.
    /// </param>
    /// <param name="direction">
    /// The direction of the link to be computed.
    /// </param>
    /// <param name="lightTravelTimeConvergenceTolerance">
    /// The convergence tolerance of the light time calculation, in seconds.
    /// A value of .05 milliseconds should be acceptable for many situations.
    /// </param>
    public VectorApparentDisplacement(
            Point initialPoint,
            Point finalPoint,
            ReferenceFrame inertialFrame,
            @Nonnull SignalDirection direction,
            double lightTravelTimeConvergenceTolerance)
    {
        this(initialPoint, finalPoint, inertialFrame, direction, lightTravelTimeConvergenceTolerance, null);
    }

    /// <summary>
    /// Initializes a new instance that accounts for aberration when transmitting from a moving frame with default light time convergence tolerance (50 microseconds)
    /// and <see cref="SignalDirection.Receive" />.
    /// </summary>
    /// <param name="initialPoint">
    /// The one-way signal originator <see cref="Point"/>.
    /// </param>
    /// <param name="finalPoint">
    /// The one-way signal recipient <see cref="Point"/>.
    /// </param>
    /// <param name="inertialFrame">
    /// The inertial <see cref="ReferenceFrame"/> that differential tracking is performed in.
    /// In non-relativistic computations, this is "all-points" and is not the representation frame.
    /// </param>
    /// <param name="velocityOfMovingFrame">
    /// The motion of the moving frame, if it is to be considered part of the link computation.
    /// Pass null to neglect this effect.
    /// </param>
    public VectorApparentDisplacement(
            Point initialPoint,
            Point finalPoint,
            ReferenceFrame inertialFrame,
            VectorVelocity velocityOfMovingFrame) {

        // Uses the default tolerance of 50e-6 s and receive direction.
        this(initialPoint, finalPoint, inertialFrame, SignalDirection.RECEIVE, DefaultLightTimeConvergenceTolerance, velocityOfMovingFrame);
    }

    /// <summary>
    /// Initializes a new instance that accounts for delay with default light time convergence tolerance (50 microseconds)
    /// and <see cref="SignalDirection.Receive" />.
    /// </summary>
    /// <param name="initialPoint">
    /// The one-way signal originator <see cref="Point"/>.
    /// </param>
    /// <param name="finalPoint">
    /// The one-way signal recipient <see cref="Point"/>.
    /// </param>
    /// <param name="inertialFrame">
    /// The inertial <see cref="ReferenceFrame"/> that differential tracking is performed in.
    /// In non-relativistic computations, this is "all-points" and is not the representation frame.
    /// </param>
    public VectorApparentDisplacement(
            Point initialPoint,
            Point finalPoint,
            ReferenceFrame inertialFrame) {

        this(initialPoint, finalPoint, inertialFrame, SignalDirection.RECEIVE, DefaultLightTimeConvergenceTolerance, null);
    }

    protected VectorApparentDisplacement(@Nonnull VectorApparentDisplacement displacement, @Nonnull CopyContext context) {
        super(displacement, context);
        m_correctDirectionOnly = displacement.m_correctDirectionOnly;
        // Velocity and frame are remapped through the context so a copied graph refers to the
        // copied objects. The remaining fields are plain values.
        m_velocityOfMovingFrame = context.updateReference(displacement.m_velocityOfMovingFrame);
        m_lightTravelTimeConvergenceTolerance = displacement.m_lightTravelTimeConvergenceTolerance;
        m_direction = displacement.m_direction;
        m_inertialFrame = context.updateReference(displacement.m_inertialFrame);
    }

    @Override
    public Object clone(CopyContext context) {
        return new VectorApparentDisplacement(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(VectorDisplacement obj)
    {
        // Compares this class's fields, then defers to the overload so subclasses can add their
        // own checks.
        VectorApparentDisplacement other = obj instanceof VectorApparentDisplacement ? (VectorApparentDisplacement) obj : null;
        return other != null
                && areSameDefinition(m_inertialFrame, other.m_inertialFrame)
                && areSameDefinition(m_direction, other.m_direction)
                && areSameDefinition(m_lightTravelTimeConvergenceTolerance, other.m_lightTravelTimeConvergenceTolerance)
                && areSameDefinition(m_correctDirectionOnly, other.m_correctDirectionOnly)
                && areSameDefinition(m_velocityOfMovingFrame, other.m_velocityOfMovingFrame)
                && checkForSameDefinition(other);
    }

    protected boolean checkForSameDefinition(VectorApparentDisplacement other)
    {
        // Only an exact instance of this class matches. A subclass compares unequal unless it
        // overrides this overload.
        return other != null && other.getClass() == VectorApparentDisplacement.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Hashes the same fields the definition check compares, plus the base hash, so equal
        // definitions hash equally.
        return HashCode.combine(-908209585,
                super.computeCurrentDefinitionHashCode(),
                getDefinitionHashCode(m_correctDirectionOnly),
                DefinitionalObject.getDefinitionHashCode(m_velocityOfMovingFrame),
                getDefinitionHashCode(m_lightTravelTimeConvergenceTolerance),
                DefinitionalObject.getDefinitionHashCode(m_direction),
                DefinitionalObject.getDefinitionHashCode(m_inertialFrame));
    }

    /// <summary>
    /// Streams event handlers, coverage intervals, etc. referenced by this instance to the provided <see cref="DependencyEnumerator" /> delegate.
    /// </summary>
    /// <param name="enumerator">
    /// Callback that should be invoked once for each dependency exposed by this object.
    /// </param>
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_velocityOfMovingFrame);
        enumerator.enumerate(m_inertialFrame);
    }

    /// <summary>
    /// Gets the inertial frame in which the observer tracks the object.
    /// </summary>
    public final ReferenceFrame getInertialFrame() {
        return m_inertialFrame;
    }

    public final void setInertialFrame(ReferenceFrame inertialFrame){
        throwIfFrozen();
        m_inertialFrame = inertialFrame;
    }
    private ReferenceFrame m_inertialFrame;

    /// <summary>
    /// Gets the direction of the link to be computed.
    /// </summary>
    public final @Nonnull SignalDirection getDirection() {
        return m_direction;
    }

    public final void setDirection(@Nonnull SignalDirection direction) {
        throwIfFrozen();
        m_direction = direction;
    }
    @Nonnull
    private SignalDirection m_direction = SignalDirection.RECEIVE;

    /// <summary>
    /// Gets the convergence tolerance of the link time.
    /// </summary>
    public final double getLightTravelTimeConvergenceTolerance() {
        return m_lightTravelTimeConvergenceTolerance;
    }

    public final void setLightTravelTimeConvergenceTolerance(double lightTravelTimeConvergenceTolerance) {
        throwIfFrozen();
        m_lightTravelTimeConvergenceTolerance = lightTravelTimeConvergenceTolerance;
    }
    private double m_lightTravelTimeConvergenceTolerance = VectorApparentDisplacement.DefaultLightTimeConvergenceTolerance;

    /// <summary>
    /// Gets the motion of the moving frame, or null to neglect this effect.
    /// </summary>
    /// <remarks>
    /// Null may not be specified for <see cref="ConserveDistanceForAberration" /> to take effect.
    /// </remarks>
    public final VectorVelocity getVelocityOfMovingFrame() {
        return m_velocityOfMovingFrame;
    }

    public final void setVelocityOfMovingFrame(VectorVelocity velocityOfMovingFrame) {
        throwIfFrozen();
        m_velocityOfMovingFrame = velocityOfMovingFrame;
    }
    private VectorVelocity m_velocityOfMovingFrame;

    /// <summary>
    /// Gets or sets a value indicating whether Aberration corrections should preserve distance between the interface
    /// points or correct only the direction.
    /// True indicates that only the direction of the displacement is corrected, so the distance between
    /// interface points does not change. False (the default) indicates that displacement vectors will have distance
    /// as they would be if the coordinates were transformed from a non-accelerating frame.
    /// </summary>
    public final boolean getConserveDistanceForAberration(){
        return m_correctDirectionOnly;
    }

    public final void setConserveDistanceForAberration(boolean value){
        throwIfFrozen();
        m_correctDirectionOnly = value;
    }
    private boolean m_correctDirectionOnly;

    /// <summary>
    /// Lazily gets the <see cref="VectorEvaluator" /> of the vector.
    /// </summary>
    /// <param name="group">
    /// A group of related evaluators that will be disposed together. May not be null.
    /// </param>
    /// <returns>
    /// The <see cref="VectorEvaluator" /> that returns the vector.
    /// </returns>
    @Override
    public VectorEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Every property is validated here, before creation is deferred to the group, so a bad
        // configuration fails at this call. The tolerance must be positive because the light time
        // loop stops only when successive travel times differ by at most the tolerance.
        PropertyInvalidException.validateNonNull(getInertialFrame(), "InertialFrame");
        PropertyInvalidException.validateGreaterThanZero(getLightTravelTimeConvergenceTolerance(), "LightTravelTimeConvergenceTolerance");
        validateDirection();
        PropertyInvalidException.validateNonNull(this.getFinalPoint(), "FinalPoint");
        PropertyInvalidException.validateNonNull(this.getInitialPoint(), "InitialPoint");

        return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public VectorEvaluator invoke(EvaluatorGroup group) {
                return VectorApparentDisplacement.this.createEvaluator(group);
            }
        });
    }

    /// <summary>
    /// Creates the <see cref="VectorEvaluator" /> using the given creator group.
    /// </summary>
    /// <returns>
    /// The output <see cref="VectorEvaluator" />.
    /// </returns>
    @Nonnull
    private VectorEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        PointEvaluator initialPointEvaluator = GeometryTransformer.observePoint(
                this.getInitialPoint(),
                this.getInertialFrame(),
                group);
        PointEvaluator finalPointEvaluator = GeometryTransformer.observePoint(
                this.getFinalPoint(),
                this.getInertialFrame(),
                group);
        // The frame velocity is observed in the inertial axes. A null property means no aberration
        // term.
        VectorEvaluator inertialFrameVelocity = this.getVelocityOfMovingFrame() == null
                                                    ? null
                                                    : GeometryTransformer.observeVector(
                                                            this.getVelocityOfMovingFrame(),
                                                            this.getInertialFrame().getAxes(),
                                                            group);
        // The light time evaluator comes from the same group, so it is disposed together with this
        // one.
        LinkDelayEvaluator lightTime = getLightTravelTimeEvaluator(group);

        return new VectorApparentDisplacement.Evaluator(
                group,
                initialPointEvaluator,
                finalPointEvaluator,
                this.getDirection(),
                this.m_lightTravelTimeConvergenceTolerance,
                inertialFrameVelocity,
                lightTime,
                this.m_correctDirectionOnly);
    }

    private static final class Evaluator extends VectorEvaluator {
        /// <summary>
        /// Initializes a new instance.
        /// </summary>
        /// <param name="group">
        /// A group of related evaluators that will be disposed together.
        /// </param>
        /// <param name="initialPointEvaluator">
        /// The <see cref="PointEvaluator" /> for the initial point.
        /// </param>
        /// <param name="finalPointEvaluator">
        /// The <see cref="PointEvaluator" /> for the final point.
        /// </param>
        /// <param name="direction">
        /// The direction of the link to be computed.
        /// </param>
        /// <param name="lightTravelTimeConvergenceTolerance">
        /// The convergence tolerance of the light time calculation, in seconds.
        /// A value of .05 milliseconds should be acceptable for many situations.
        /// </param>
        /// <param name="velocityEvaluator">
        /// The <see cref="VectorEvaluator" /> for the velocity of the moving frame, if it is to be considered part of the link computation.
        /// </param>
        /// <param name="lightTravelTimeEvaluator">
        /// The <see cref="LinkDelayEvaluator"/> that gives the light time.
        /// </param>
        /// <param name="correctDirectionOnly">
        /// False (the default) indicates that aberration corrections will correct distance between interface
        /// points as if the coordinates were transformed from a non-accelerating reference frame. True
        /// indicates that displacement vectors will not capture distance changes due to aberration.
        /// </param>
        public Evaluator(
                @Nonnull EvaluatorGroup group,
                @Nonnull PointEvaluator initialPointEvaluator,
                @Nonnull PointEvaluator finalPointEvaluator,
                @Nonnull SignalDirection direction,
                double lightTravelTimeConvergenceTolerance,
                @Nullable VectorEvaluator velocityEvaluator,
                @Nonnull agi.foundation.Evaluator<Duration> lightTravelTimeEvaluator,
                boolean correctDirectionOnly) {
            super(group);
            // The velocity evaluator may be null, which selects the delay-only path. The other
            // three evaluators are required.
            if (initialPointEvaluator == null) {
                throw new ArgumentNullException("initialPointEvaluator");
            }

            if (finalPointEvaluator == null) {
                throw new ArgumentNullException("finalPointEvaluator");
            }

            if (lightTravelTimeEvaluator == null) {
                throw new ArgumentNullException("lightTravelTimeEvaluator");
            }

            m_initialPointEvaluator = initialPointEvaluator;
            m_finalPointEvaluator = finalPointEvaluator;
            m_direction = direction;
            m_lightTravelTimeConvergenceTolerance = lightTravelTimeConvergenceTolerance;
            m_velocityEvaluator = velocityEvaluator;
            m_lightTravelTimeEvaluator = lightTravelTimeEvaluator;
            m_correctDirectionOnly = correctDirectionOnly;
        }

        private Evaluator(@Nonnull Evaluator evaluator, @Nonnull CopyContext context) {
            super(evaluator, context);
            this.m_initialPointEvaluator = evaluator.m_initialPointEvaluator;
            this.m_finalPointEvaluator = evaluator.m_finalPointEvaluator;
            this.m_direction = evaluator.m_direction;
            this.m_lightTravelTimeConvergenceTolerance = evaluator.m_lightTravelTimeConvergenceTolerance;
            this.m_velocityEvaluator = evaluator.m_velocityEvaluator;
            this.m_lightTravelTimeEvaluator = evaluator.m_lightTravelTimeEvaluator;
            this.m_correctDirectionOnly = evaluator.m_correctDirectionOnly;
            // The copy shares child evaluators until the context remaps them here.
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_initialPointEvaluator = context.updateReference(m_initialPointEvaluator);
            m_finalPointEvaluator = context.updateReference(m_finalPointEvaluator);
            m_velocityEvaluator = context.updateReference(m_velocityEvaluator);
            m_lightTravelTimeEvaluator = context.updateReference(m_lightTravelTimeEvaluator);
        }

        @Override
        public Object clone(CopyContext context) {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            // Children are closed once; a second dispose does nothing.
            if (!m_isDisposed && disposing) {
                m_isDisposed = true;
                m_initialPointEvaluator.close();
                m_finalPointEvaluator.close();
                if (m_velocityEvaluator != null) {
                    m_velocityEvaluator.close();
                }
                m_lightTravelTimeEvaluator.close();
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection considered)
        {
            // Final-point availability enters through the light time evaluator, which maps each
            // date to a final-point interval.
            return EvaluatorHelper.getAvailabilityIntervals(considered, m_initialPointEvaluator, m_velocityEvaluator, m_lightTravelTimeEvaluator);
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date)
        {
            return EvaluatorHelper.allEvaluatorsAreAvailable(date, m_initialPointEvaluator, m_velocityEvaluator, m_lightTravelTimeEvaluator);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_initialPointEvaluator, m_finalPointEvaluator, m_velocityEvaluator, m_lightTravelTimeEvaluator);
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_initialPointEvaluator, m_finalPointEvaluator, m_velocityEvaluator, m_lightTravelTimeEvaluator);
        }

        /// <summary>
        /// Evaluates the vector at the given time.
        /// </summary>
        /// <param name="date">
        /// The date for which the vector is to be evaluated.
        /// </param>
        /// <returns>
        /// The new vector value.
        /// </returns>
        @Override
        public @Nonnull Cartesian evaluate(@Nonnull JulianDate date) {
            // The direction value is used as a ±1 multiplier throughout.
            int directionSign = m_direction.getValue();

            Cartesian output = new Cartesian();
            // With no frame velocity, only the delay is applied. Otherwise the flag chooses
            // between preserving the length (direction only) and shifting the end by velocity
            // times travel time.
            if (m_velocityEvaluator == null) {
                double lightCorrection = 0;
                Cartesian finalPosition = new Cartesian();
                // These arrays are scratch space; this path discards the travel time and far
                // position.
                output = accountForLightTimeDelay(date, directionSign, new double[] { lightCorrection }, new Cartesian[]{finalPosition});
            } else if (m_correctDirectionOnly) {
                output = accountForLightTimeDelayAndAberrationDirectionOnly(date, directionSign);
            } else {
                output = accountForLightTimeDelayAndAberration(date, directionSign);
            }

            return output;
        }

        /// <summary>
        /// Evaluates the vector, optionally returning one or more derivatives.
        /// </summary>
        /// <param name="date">
        /// The date for which the vector is to be evaluated.
        /// </param>
        /// <param name="derivativeOrder">
        /// The order of derivatives to return. 0 indicates no derivatives, 1 indicates first
        /// derivatives, etc.
        /// </param>
        /// <returns>
        /// A new <see cref="Motion1"/> containing the position and requested derivatives.
        /// </returns>
        @Override
        @Nonnull
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int derivativeOrder) {
            int directionSign = m_direction.getValue();
            Motion1<Cartesian> output = new Motion1<>();
            if (m_velocityEvaluator == null) {
                double lightCorrection = 0;
                Motion1<Cartesian> finalPosition = new Motion1<>();
                output = accountForLightTimeDelay(date, derivativeOrder, directionSign, new double[]{lightCorrection}, new Motion1[]{finalPosition});
            } else if (m_correctDirectionOnly) {
                output = accountForLightTimeDelayAndAberrationDirectionOnly(date, derivativeOrder, directionSign);
            } else {
                output = accountForLightTimeDelayAndAberration(date, derivativeOrder, directionSign);
            }

            return output;
        }

        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals()
        {
            // The defined-in frames come from the initial point, reduced to their axes.
            return m_initialPointEvaluator.getDefinedInIntervals().convertData(
                new Converter<ReferenceFrame, Axes>() {
                    @Override
                    public Axes invoke(ReferenceFrame frame) {
                        return frame.getAxes();
                    }
            });
        }

        /// <summary>
        /// Accounts for light time delay without considering the aberration correction.
        /// </summary>
        /// <param name="date">
        /// The date for which the vector is to be evaluated.
        /// </param>
        /// <param name="derivativeOrder">
        /// The order of derivatives to return. 0 indicates no derivatives, 1 indicates first
        /// derivatives, etc.
        /// </param>
        /// <param name="directionSign">
        /// The sign of the direction of the link to be computed.
        /// </param>
        /// <param name="timeAdjustment">
        /// The time adjustment necessary for the reception event to occur.
        /// </param>
        /// <param name="finalPosition">
        /// The position of the final signal point at reception time.
        /// </param>
        /// <returns>
        /// A new <see cref="Motion1" /> instance containing the requested positional motion.
        /// </returns>
        @Nonnull
        private Motion1<Cartesian> accountForLightTimeDelay(
                @Nonnull JulianDate date,
                int derivativeOrder,
                int directionSign,
                @Nonnull double[] timeAdjustment,
                @Nonnull Motion1<Cartesian>[] finalPosition) {
            // The initial point is evaluated at date and the far point at date plus the
            // adjustment, so each end of the vector sits at its own signal event.
            Motion1<Cartesian> initialPosition = m_initialPointEvaluator.evaluate(date, derivativeOrder);
            Duration adjust = m_lightTravelTimeEvaluator.evaluate(date);
            JulianDate adjustMethod = date.add(adjust);
            // adjust already carries the direction sign, so multiplying again gives the unsigned
            // travel time when the sign is ±1.
            timeAdjustment[0] = adjust.getTotalSeconds() * directionSign;
            finalPosition[0] = m_finalPointEvaluator.evaluate(adjustMethod, derivativeOrder);

            // Positions only.
            Cartesian position = Cartesian.subtract(finalPosition[0].getValue(), initialPosition.getValue());

            // Derivatives up to the lowest order available from both points.
            int order = Math.min(Math.min(derivativeOrder, initialPosition.getOrder()), finalPosition[0].getOrder());
            // Orders above 2 are never produced. A derivativeOrder above 2 still returns at most
            // the acceleration.
            if (order > 0) {
                Cartesian velocity = Cartesian.subtract(finalPosition[0].getFirstDerivative(), initialPosition.getFirstDerivative());
                if (order > 1) {
                    Cartesian acceleration = Cartesian.subtract(finalPosition[0].getSecondDerivative(), initialPosition.getSecondDerivative());
                    return new Motion1<>(new Cartesian[]{position, velocity, acceleration});
                }
                return new Motion1<>(new Cartesian[]{position, velocity});
            }
            return new Motion1<>(new Cartesian[]{position});
        }

        /// <summary>
        /// Accounts for light time delay without considering the aberration correction.
        /// </summary>
        /// <param name="date">
        /// The date for which the vector is to be evaluated.
        /// </param>
        /// <param name="directionSign">
        /// The sign of the direction of the link to be computed.
        /// </param>
        /// <param name="timeAdjustment">
        /// The time adjustment necessary for the reception event to occur.
        /// </param>
        /// <param name="finalPosition">
        /// The position of the final signal point at reception time.
        /// </param>
        /// <returns>
        /// A new vector instance containing the requested positional motion.
        /// </returns>
        @Nonnull
        private Cartesian accountForLightTimeDelay(
                @Nonnull JulianDate date,
                int directionSign,
                @Nonnull double[] timeAdjustment,
                @Nonnull Cartesian[] finalPosition) {
            Cartesian initialPosition = m_initialPointEvaluator.evaluate(date);
            Duration adjust = m_lightTravelTimeEvaluator.evaluate(date);
            JulianDate adjustMethod = date.add(adjust);
            timeAdjustment[0] = adjust.getTotalSeconds() * directionSign;
            finalPosition[0] = m_finalPointEvaluator.evaluate(adjustMethod);

            // Positions only.
            return Cartesian.subtract(finalPosition[0], initialPosition);
        }

        /// <summary>
        /// Accounts for light time delay and aberration corrections.
        /// </summary>
        /// <param name="date">
        /// The date for which the vector is to be evaluated.
        /// </param>
        /// <param name="derivativeOrder">
        /// The order of derivatives to return. 0 indicates no derivatives, 1 indicates first
        /// derivatives, etc.
        /// </param>
        /// <param name="directionSign">
        /// The sign of the direction of the link to be computed.
        /// </param>
        /// <returns>
        /// A new <see cref="Motion1" /> instance containing the requested positional motion.
        /// </returns>
        @Nonnull
        private Motion1<Cartesian> accountForLightTimeDelayAndAberration(
                @Nonnull JulianDate date,
                int derivativeOrder,
                int directionSign) {
            Cartesian positionOut, velocityOut, accelerationOut;

            double[] timeAdjustment = {0.0};
            Motion1<Cartesian>[] finalPosition = new Motion1[]{null};
            Motion1<Cartesian> position = accountForLightTimeDelay(date, derivativeOrder, directionSign, timeAdjustment, finalPosition);

            // This is the order the delay step actually produced, which can be lower than the
            // order requested.
            int calculatedOrder = position.getOrder();

            positionOut = position.getValue();

            assert m_velocityEvaluator != null : "m_velocityEvaluator != null";
            // The frame velocity is taken at date, not at the shifted time.
            Cartesian inertialFrameVelocity = m_velocityEvaluator.evaluate(date);
            // timeAdjustment is the adjustment multiplied by the direction sign a second time, so
            // for a sign of ±1 it is the unsigned travel time. The end is shifted by the frame
            // velocity times that time, signed by direction. For example, 30 km/s over a 1.282 s
            // link moves the end by about 38.5 km.
            Cartesian aberration = Cartesian.multiply(directionSign * -timeAdjustment[0], inertialFrameVelocity);
            positionOut = Cartesian.add(positionOut, aberration);

            if (calculatedOrder > 0) {
                Cartesian finalVelocity = finalPosition[0].getFirstDerivative();
                // Rates are taken relative to the moving frame: the far point's velocity at the
                // shifted time minus the frame velocity.
                velocityOut = Cartesian.subtract(finalVelocity, inertialFrameVelocity);

                double[] positionNorm = {0.0};
                // positionNorm receives the link length, which only the second-order term uses.
                UnitCartesian unitPosition = position.getValue().normalize(positionNorm);

                // The far-end time advances at 1 plus the signed range rate over c per unit of
                // date, so every far-point rate is scaled by that factor. A range rate of 3 km/s
                // gives a factor of 1 ± 1e-5.
                double deltaRangeRate = directionSign * velocityOut.dot(Cartesian.toCartesian(unitPosition)) / 2.99792458E08;
                if (calculatedOrder > 1) {
                    accelerationOut = finalPosition[0].getSecondDerivative();

                    // The part of velocity over distance that lies across the line of sight is the
                    // turn rate of the unit direction. Dotting it with the relative velocity, and
                    // adding the acceleration's line-of-sight part, gives the rate of change of
                    // deltaRangeRate.
                    Cartesian velocityOverDistance = Cartesian.divide(finalVelocity, positionNorm[0]);
                    Cartesian velocityOverDistance2 = velocityOverDistance.subtract(UnitCartesian.multiply(velocityOverDistance.dot(Cartesian.toCartesian(unitPosition)), unitPosition));
                    double deltaDeltaRangeRate = directionSign * (velocityOut.dot(velocityOverDistance2) + accelerationOut.dot(Cartesian.toCartesian(unitPosition))) / 2.99792458E08;
                    // The acceleration follows the product rule: a·(1 + deltaRangeRate) +
                    // deltaDeltaRangeRate·v.
                    return new Motion1<>(new Cartesian[]{positionOut, Cartesian.multiply(velocityOut, 1 + deltaRangeRate), Cartesian.add(Cartesian.multiply(accelerationOut, 1 + deltaRangeRate), Cartesian.multiply(deltaDeltaRangeRate, velocityOut))});
                } else {
                    return new Motion1<>(new Cartesian[]{positionOut, Cartesian.multiply(velocityOut, 1 + deltaRangeRate)});
                }
            } else {
                return new Motion1<>(new Cartesian[]{positionOut});
            }
        }

        /// <summary>
        /// Accounts for light time delay and aberration corrections.
        /// </summary>
        /// <param name="date">
        /// The date for which the vector is to be evaluated.
        /// </param>
        /// <param name="directionSign">
        /// The sign of the direction of the link to be computed.
        /// </param>
        /// <returns>
        /// A new vector instance containing the requested positional motion.
        /// </returns>
        @Nonnull
        private Cartesian accountForLightTimeDelayAndAberration(
                @Nonnull JulianDate date,
                int directionSign) {
            Cartesian output;

            double[] timeAdjustment = {0.0};
            Cartesian[] finalPosition = {null};
            Cartesian position = accountForLightTimeDelay(date, directionSign, timeAdjustment, finalPosition);
            output = position;

            assert m_velocityEvaluator != null : "m_velocityEvaluator != null";
            Cartesian inertialFrameVelocity = m_velocityEvaluator.evaluate(date);
            Cartesian aberration = Cartesian.multiply(directionSign * -timeAdjustment[0], inertialFrameVelocity);
            output = Cartesian.add(output, aberration);

            return output;
        }

        /// <summary>
        /// Accounts for light time delay and aberration corrections, preserving distance between interface points.
        /// </summary>
        /// <param name="date">
        /// The date for which the vector is to be evaluated.
        /// </param>
        /// <param name="derivativeOrder">
        /// The order of derivatives to return. 0 indicates no derivatives, 1 indicates first
        /// derivatives, etc.
        /// </param>
        /// <param name="directionSign">
        /// The sign of the direction of the link to be computed.
        /// </param>
        /// <returns>
        /// A new <see cref="Motion1" /> instance containing the requested positional motion.
        /// </returns>
        @Nonnull
        private Motion1<Cartesian> accountForLightTimeDelayAndAberrationDirectionOnly(
                @Nonnull JulianDate date,
                int derivativeOrder,
                int directionSign) {
            Cartesian positionOut, velocityOut;

            double[] timeAdjustment = {0.0};
            Motion1<Cartesian>[] finalPosition = new Motion1[]{null};
            Motion1<Cartesian> position = accountForLightTimeDelay(date, derivativeOrder, directionSign, timeAdjustment, finalPosition);

            int calculatedOrder = position.getOrder();
            positionOut = position.getValue();
            Motion1<Cartesian> aberrationMotion = null;
            assert m_velocityEvaluator != null : "m_velocityEvaluator != null";
            // Frame motion is requested to first order so its acceleration can feed the rate. If
            // no derivative comes back, that term is skipped below.
            aberrationMotion = m_velocityEvaluator.evaluate(date, 1);

            double[] positionNorm = {0.0};
            // The unit line of sight and the original length are kept. The length is reapplied
            // after the tilt, so aberration changes only the direction.
            UnitCartesian unitPosition = positionOut.normalize(positionNorm);
            // The ray is tilted by minus the signed frame velocity over c. For example, 30 km/s
            // across the line of sight tilts it by about 1.0e-4 rad (about 20.6 arcseconds). A 1e9
            // m link then keeps its length while its end moves about 100 km sideways.
            Cartesian v = aberrationMotion.getValue().multiply(-directionSign / 2.99792458E08);

            double[] vNorm = {0.0};
            v = UnitCartesian.add(unitPosition, v);
            // vNorm is the length of the tilted vector, close to 1 for frame speeds far below c.
            // The derivative divides by it.
            UnitCartesian shiftedRay = v.normalize(vNorm);

            positionOut = shiftedRay.multiply(positionNorm[0]);

            if (calculatedOrder > 0) {
                // The range rate is the component of the delayed displacement's rate along the
                // line of sight.
                double deltaRangeRate = unitPosition.dot(position.getFirstDerivative());
                Cartesian rate3 = unitPosition.multiply(deltaRangeRate);

                // Removing the radial part and dividing by distance gives the turn rate of the
                // unit line of sight.
                velocityOut = position.getFirstDerivative();
                velocityOut = velocityOut.subtract(rate3);
                velocityOut = Cartesian.divide(velocityOut, positionNorm[0]);

                // This adds the rate of the tilt term: minus the signed frame acceleration over c.
                if (aberrationMotion.getOrder() > 0) {
                    Cartesian a = Cartesian.multiply(aberrationMotion.getFirstDerivative(), -directionSign);
                    velocityOut = Cartesian.add(velocityOut, Cartesian.divide(a, 2.99792458E08));
                }

                // Differentiating the normalization: drop the part along the shifted ray and
                // divide by vNorm. Multiplying by the distance and adding shiftedRay times the
                // range rate is the product rule for length × direction.
                Cartesian rate4 = velocityOut.subtract(UnitCartesian.multiply(shiftedRay, shiftedRay.dot(velocityOut)));
                rate4 = Cartesian.divide(rate4, vNorm[0]);
                rate4 = Cartesian.multiply(rate4, positionNorm[0]);
                rate4 = Cartesian.add(rate4, UnitCartesian.multiply(shiftedRay, deltaRangeRate));

                // At most a first derivative is returned, even when more were requested.
                return new Motion1<>(new Cartesian[]{positionOut, rate4});
            }
            return new Motion1<>(new Cartesian[]{positionOut});
        }

        /// <summary>
        /// Accounts for light time delay and aberration corrections, preserving distance between interface points.
        /// </summary>
        /// <param name="date">
        /// The date for which the vector is to be evaluated.
        /// </param>
        /// <param name="directionSign">
        /// The sign of the direction of the link to be computed.
        /// </param>
        /// <returns>
        /// A new vector instance containing the requested positional motion.
        /// </returns>
        @Nonnull
        private Cartesian accountForLightTimeDelayAndAberrationDirectionOnly(
                @Nonnull JulianDate date,
                int directionSign) {
            Cartesian positionOut;

            double[] timeAdjustment = {0.0};
            Cartesian[] finalPosition = {null};
            Cartesian position = accountForLightTimeDelay(date, directionSign, timeAdjustment, finalPosition);

            positionOut = position;
            Cartesian inertialFrameVelocity = null;
            assert m_velocityEvaluator != null : "m_velocityEvaluator != null";
            inertialFrameVelocity = m_velocityEvaluator.evaluate(date);

            double[] positionNorm = {0.0};
            UnitCartesian unitPosition = positionOut.normalize(positionNorm);
            // Same tilt as the motion overload, without derivatives: the length is preserved and
            // only the direction shifts.
            Cartesian v = inertialFrameVelocity.multiply(-directionSign / 2.99792458E08);
            double[] vNorm = {0.0};
            v = UnitCartesian.add(unitPosition, v);
            UnitCartesian shiftedRay = v.normalize(vNorm);

            positionOut = shiftedRay.multiply(positionNorm[0]);
            return positionOut;
        }

        private @Nonnull SignalDirection m_direction = SignalDirection.getDefault();
        private double m_lightTravelTimeConvergenceTolerance;
        private boolean m_correctDirectionOnly;
        private boolean m_isDisposed;
        private @Nonnull PointEvaluator m_initialPointEvaluator;
        private @Nonnull PointEvaluator m_finalPointEvaluator;
        private @Nullable VectorEvaluator m_velocityEvaluator;
        private @Nonnull agi.foundation.Evaluator<Duration> m_lightTravelTimeEvaluator;
    }

    /**
     * Only these two directions are accepted, because the sign arithmetic throughout relies on one
     * of them.
     */
    private void validateDirection()
    {
        switch (this.getDirection())
        {
            case RECEIVE:
            case TRANSMIT:
                break;
            default:
                throw new PropertyInvalidException("Direction", Localization.getUnsupportedEnumerationValue());
        }
    }

    /// <summary>
    /// Lazily gets the light travel time of the link.
    /// </summary>
    /// <returns>
    /// The light travel time evaluator.
    /// </returns>
    public final LinkDelayEvaluator getLightTravelTimeEvaluator() {
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<LinkDelayEvaluator>() {
            @Override
            public LinkDelayEvaluator invoke(EvaluatorGroup group) {
                return VectorApparentDisplacement.this.getLightTravelTimeEvaluator(group);
            }
        });
    }

    /// <summary>
    /// Lazily gets the light travel time of the link.
    /// </summary>
    /// <param name="group">
    /// A group of related evaluators that will be disposed together. May not be null.
    /// </param>
    /// <returns>
    /// The light travel time evaluator.
    /// </returns>
    @Nonnull
    public final LinkDelayEvaluator getLightTravelTimeEvaluator(@Nonnull EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // Same checks as getEvaluator, because this public method can be called on its own.
        PropertyInvalidException.validateGreaterThanZero(getLightTravelTimeConvergenceTolerance(), "LightTravelTimeConvergenceTolerance");
        PropertyInvalidException.validateNonNull(getInertialFrame(), "InertialFrame");
        validateDirection();
        PropertyInvalidException.validateNonNull(getFinalPoint(), "FinalPoint");
        PropertyInvalidException.validateNonNull(getInitialPoint(), "InitialPoint");

        return group.createEvaluator(new EvaluatorGroup.Callback0<LinkDelayEvaluator>(this, "createLightTravelTimeEvaluator", EvaluatorGroup.class) {
            @Override
            public LinkDelayEvaluator invoke(EvaluatorGroup group) {
                return VectorApparentDisplacement.this.createLightTravelTimeEvaluator(group);
            }
        });
    }

    /// <summary>
    /// Creates the light travel time evaluator using the given creator group.
    /// </summary>
    /// <param name="group">
    /// A group of related evaluators that will be disposed together. May not be null.
    /// </param>
    /// <returns>
    /// The light travel time evaluator.
    /// </returns>
    @Nonnull
    private  LinkDelayEvaluator createLightTravelTimeEvaluator(
            @Nonnull EvaluatorGroup group) {
        PointEvaluator initialPointEvaluator = GeometryTransformer.observePoint(
                this.getInitialPoint(),
                this.getInertialFrame(),
                group);

        PointEvaluator finalPointEvaluator = GeometryTransformer.observePoint(
                this.getFinalPoint(),
                this.getInertialFrame(),
                group);

        // Both points are observed in the inertial frame, separately from the vector evaluator's
        // own observers.
        return new LightTravelTimeEvaluator(group, this, initialPointEvaluator, finalPointEvaluator);
    }

    /**
     * Solves one-way light time for each date. It caches far-point positions at interval
     * boundaries and transmit/receive date pairs. Both caches are written during evaluation.
     */
    private static final class LightTravelTimeEvaluator extends LinkDelayEvaluator implements ICachingEvaluator {
        /// <summary>
        /// Initializes a new instance.
        /// </summary>
        /// <param name="group">
        /// A group of related evaluators that will be disposed together.
        /// </param>
        /// <param name="displacement">
        /// The <see cref="VectorApparentDisplacement"/> that defines the link.
        /// </param>
        /// <param name="initialPointEvaluator">
        /// The <see cref="PointEvaluator"/> for the initial point.
        /// </param>
        /// <param name="finalPointEvaluator">
        /// The <see cref="PointEvaluator"/> for the final point.
        /// </param>
        public LightTravelTimeEvaluator(@Nonnull EvaluatorGroup group,
                @Nonnull VectorApparentDisplacement displacement,
                @Nonnull PointEvaluator initialPointEvaluator,
                @Nonnull PointEvaluator finalPointEvaluator) {
            super(group);
            if (displacement == null) {
                throw new ArgumentNullException("displacement");
            }

            if (initialPointEvaluator == null) {
                throw new ArgumentNullException("initialPointEvaluator");
            }

            if (finalPointEvaluator == null) {
                throw new ArgumentNullException("finalPointEvaluator");
            }

            m_initialPointEvaluator = initialPointEvaluator;
            m_finalPointEvaluator = finalPointEvaluator;
            m_direction = displacement.m_direction;
            m_lightTravelTimeConvergenceTolerance = displacement.m_lightTravelTimeConvergenceTolerance;

            // Used only for caching, can be either.
            Point initialForCache;
            Point finalForCache;
            // The first point handed to the cache is always the end whose time is the transmit
            // time. For receive, that is the final point, whose partner time lies before date.
            if (displacement.getDirection() == SignalDirection.TRANSMIT) {
                initialForCache = displacement.getInitialPoint();
                finalForCache = displacement.getFinalPoint();
            } else {
                initialForCache = displacement.getFinalPoint();
                finalForCache = displacement.getInitialPoint();
            }

            // Availability of the far point. Holders stay null until mapTime needs them.
            m_finalPointAvailability = m_finalPointEvaluator.getAvailabilityIntervals().addData(null);
            m_adjustmentCache = TimeAdjustmentCache.create(initialForCache, finalForCache, displacement.getInertialFrame(), displacement.getLightTravelTimeConvergenceTolerance(), group);
        }

        private LightTravelTimeEvaluator(@Nonnull LightTravelTimeEvaluator evaluator, @Nonnull CopyContext context) {
            super(evaluator, context);
            m_initialPointEvaluator = evaluator.m_initialPointEvaluator;
            m_finalPointEvaluator = evaluator.m_finalPointEvaluator;
            m_direction = evaluator.m_direction;
            m_lightTravelTimeConvergenceTolerance = evaluator.m_lightTravelTimeConvergenceTolerance;
            m_adjustmentCache = evaluator.m_adjustmentCache;

            // Copy the position holders so the copy does not share them with the original.
            m_finalPointAvailability = new TimeIntervalCollection1<>();
            for (TimeInterval1<FinalPointPositions> interval: evaluator.m_finalPointAvailability) {
                TimeInterval1<FinalPointPositions> holder = interval;
                // Intervals with null data are kept as they are. Populated holders are copied into
                // new objects with the same positions.
                if (interval.getData() != null) {
                    FinalPointPositions data = new FinalPointPositions();
                    data.Start = interval.getData().Start;
                    data.Stop = interval.getData().Stop;
                    holder = interval.changeData(data);
                }
                m_finalPointAvailability.add(holder);
            }
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
            m_initialPointEvaluator = context.updateReference(m_initialPointEvaluator);
            m_finalPointEvaluator = context.updateReference(m_finalPointEvaluator);
            m_adjustmentCache = context.updateReference(m_adjustmentCache);
        }

        @Override
        public Object clone(CopyContext context) {
            return new LightTravelTimeEvaluator(this, context);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            if (!m_isDisposed && disposing) {
                m_isDisposed = true;
                m_initialPointEvaluator.close();
                m_finalPointEvaluator.close();
            }
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection considered)
        {
            // Infinite final availability means only the final point's own intervals restrict the
            // result.
            return getAvailability(considered, TimeIntervalCollection.getInfinite());
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate date)
        {
            // The initial point must be available. After that, a cached pair settles the question;
            // failing that, the partner must fall in a final-point interval.
            if (!m_initialPointEvaluator.isAvailable(date)) {
                return false;
            }

            if (m_adjustmentCache.findDateAdjustment(date, m_direction) != null) {
                return true;
            }

            return mapTime(date, m_finalPointAvailability) >= 0;
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return true;
        }

        @Override
        public boolean getIsThreadSafe()
        {
            // mapTime writes holders, and adjustInOppositeDirection and evaluateAndRemember append
            // to the shared date cache.
            return false;
        }

        /// <summary>
        /// Evaluates the light travel time at the given date.
        /// </summary>
        /// <param name="date">
        /// The date for which the light travel time is to be evaluated.
        /// </param>
        /// <returns>
        /// The light travel time.
        /// </returns>
        @Override
        @Nonnull
        public Duration evaluate(@Nonnull JulianDate date) {
            // A cached pair takes precedence over computation and returns the stored far-end time
            // exactly. This keeps availability boundaries found by adjustInOppositeDirection
            // consistent with later evaluations at those dates.
            JulianDate otherDate = m_adjustmentCache.findDateAdjustment(date, m_direction);
            if (otherDate != null) {
                return JulianDate.subtract(otherDate, date);
            }

            // With no cached pair, the partner must fall in some final-point interval. That
            // interval's bounds are passed on so the first guess starts inside it.
            int slot = mapTime(date, m_finalPointAvailability);
            if (slot < 0) {
                // The partner lies in a gap or outside every final-point interval.
                throw new DataUnavailableException();
            }
            return computeAdjustment(date, m_initialPointEvaluator, m_finalPointEvaluator, m_finalPointAvailability.get(slot).getStart(), m_finalPointAvailability.get(slot).getStop(), m_direction, m_lightTravelTimeConvergenceTolerance);
        }
        /// <summary>
        /// Computes the delay adjustment for the given arguments.
        /// </summary>
        /// <param name="date">
        /// The date at which to evaluate the delay.
        /// </param>
        /// <param name="initialPointEvaluator">
        /// Evaluator for the initial point.
        /// </param>
        /// <param name="finalPointEvaluator">
        /// Evaluator for the final point.
        /// </param>
        /// <param name="direction">
        /// The direction of the link.
        /// </param>
        /// <param name="start">
        /// The start time for signal adjustment.
        /// </param>
        /// <param name="stop">
        /// The stop time for signal adjustment.
        /// </param>
        /// <param name="lightTravelTimeConvergenceTolerance">
        /// The tolerance of signal adjustment.
        /// </param>
        /// <returns>
        /// The duration for which the signal must be adjusted.
        /// </returns>
        @Nonnull
        private static Duration computeAdjustment(@Nonnull JulianDate date, PointEvaluator initialPointEvaluator, PointEvaluator finalPointEvaluator, @Nonnull JulianDate start, @Nonnull JulianDate stop, @Nonnull SignalDirection direction, double lightTravelTimeConvergenceTolerance) {
            // Fixed-point iteration on light time. Each pass evaluates the far point at the
            // current guess, measures its distance from the initial point at date, converts that
            // to seconds, and moves the guess to date plus the signed time. It stops when two
            // successive travel times differ by no more than the tolerance. The default of 50e-6 s
            // corresponds to about 15 km of change in distance (50e-6 × 299,792,458 m/s ≈ 14,990
            // m).
            Cartesian initialPosition = initialPointEvaluator.evaluate(date);
            double previousTravelTime;
            Duration adjustment;
            // Starting from zero means the first pass is compared against zero. A link shorter
            // than tolerance times c (about 15 km at the default) ends after one pass, and
            // coincident points give a zero adjustment.
            double travelTime = 0.0;

            // Only the first guess is clamped into [start, stop]. Later guesses are date plus the
            // computed adjustment and may fall outside that range. Transmit partners lie after
            // date, so a date before start begins at start; receive mirrors this at stop.
            JulianDate transitionDate = date;

            // Prevent one time range of pass from bleeding over one side of another.
            if (direction == SignalDirection.TRANSMIT && JulianDate.lessThan(transitionDate, start)) {
                transitionDate = start;
            } else if (direction == SignalDirection.RECEIVE && JulianDate.greaterThan(transitionDate, stop)) {
                transitionDate = stop;
            }

            int directionSign = direction.getValue();

            do {
                previousTravelTime = travelTime;
                Cartesian finalPointPosition = finalPointEvaluator.evaluate(transitionDate);
                Cartesian delta = Cartesian.subtract(finalPointPosition, initialPosition);
                double distance = delta.getMagnitude();
                // Dividing by the exact speed of light gives seconds only when positions are in
                // meters. For example, 384,400 km gives about 1.282 s.
                travelTime = distance / 2.99792458E08;
                // The adjustment carries the direction sign, so callers get the far-end time by
                // adding it to date.
                adjustment = Duration.fromSeconds(directionSign * travelTime);
                transitionDate = date.add(adjustment);
            } while (Math.abs(travelTime - previousTravelTime) > lightTravelTimeConvergenceTolerance);

            return adjustment;
        }

        /// <summary>
        /// Determines if the adjusted time is before the given time.
        /// </summary>
        /// <param name="date">
        /// The date to test the adjusted time against.
        /// </param>
        /// <param name="initialPointPosition">
        /// The initial position.
        /// </param>
        /// <param name="time">
        /// The time to adjust.
        /// </param>
        /// <param name="finalPointPosition">
        /// The final position.
        /// </param>
        /// <returns>
        /// True if the adjusted time is before; false otherwise.
        /// </returns>
        private boolean adjustedTimeIsBefore(
                @Nonnull JulianDate date,
                @Nonnull Cartesian initialPointPosition,
                @Nonnull JulianDate time,
                @Nonnull Cartesian[] finalPointPosition) {
            // True when the partner, computed with the far point taken at time, lands at or before
            // time. MaxValue always passes, so nothing is evaluated at an infinite date. The far
            // position comes from the boundary, not the partner time, so this is a bound test
            // rather than a converged light time.
            return time.isIdentical(JulianDate.getMaxValue()) || JulianDate.greaterThanOrEqual(time, getLightArrivalTime(date, initialPointPosition, time, finalPointPosition));
        }

        /// <summary>
        /// Determines if the adjusted time is after the given time.
        /// </summary>
        /// <param name="date">
        /// The date to test the adjusted time against.
        /// </param>
        /// <param name="initialPointPosition">
        /// The initial position.
        /// </param>
        /// <param name="time">
        /// The time to adjust.
        /// </param>
        /// <param name="finalPointPosition">
        /// The final position.
        /// </param>
        /// <returns>
        /// True if the adjusted time is after; false otherwise.
        /// </returns>
        private boolean adjustedTimeIsAfter(
                @Nonnull JulianDate date,
                @Nonnull Cartesian initialPointPosition,
                @Nonnull JulianDate time,
                @Nonnull Cartesian[] finalPointPosition) {
            // Mirror of the test above: true when the partner lands at or after time. MinValue
            // always passes.
            return time.isIdentical(JulianDate.getMinValue()) || JulianDate.lessThanOrEqual(time, getLightArrivalTime(date, initialPointPosition, time, finalPointPosition));
        }

        /// <summary>
        /// Gets the time the light arrives to the initial point of the link.
        /// </summary>
        /// <param name="date">
        /// The date at which the initial point is evaluated.
        /// </param>
        /// <param name="initialPointPosition">
        /// The position of the initial point.
        /// </param>
        /// <param name="time">
        /// The time at which the light leaves the final point.
        /// </param>
        /// <param name="finalPointPosition">
        /// The position of the final point.
        /// </param>
        /// <returns>
        /// The time at which light arrives to the initial point.
        /// </returns>
        @Nonnull
        private JulianDate getLightArrivalTime(@Nonnull JulianDate date, @Nonnull Cartesian initialPointPosition, @Nonnull JulianDate time, @Nonnull Cartesian[] finalPointPosition) {
            // finalPointPosition is a one-slot cache. A non-null entry is reused. Otherwise the
            // far point is evaluated at time and stored back, so the caller can keep it in its
            // holder.
            Cartesian init = new Cartesian();
            if (finalPointPosition[0] != null) {
                init = finalPointPosition[0];
            } else {
                init = m_finalPointEvaluator.evaluate(time);
                finalPointPosition[0] = init;
            }
            Cartesian delta = Cartesian.subtract(init, initialPointPosition);
            double distance = delta.getMagnitude();
            double travelTime = distance / 2.99792458E08;

            // Adds the signed one-way travel time to date. For 299,792,458 m the offset is one
            // second, added or subtracted according to the sign of the direction value.
            return date.addSeconds(m_direction.getValue() * travelTime);
        }

        /**
         * The result is the initial point's availability within consideredIntervals, trimmed so
         * that each date's partner falls inside a final-point interval that also lies in
         * finalPointAvailability. One initial interval may split into several pieces, one for each
         * final interval its partners span.
         */
        @Override
        public TimeIntervalCollection getAvailability(TimeIntervalCollection consideredIntervals, TimeIntervalCollection finalPointAvailability)
        {
            TimeInterval interval;

            if (consideredIntervals == null) {
                throw new ArgumentNullException("consideredIntervals");
            }

            if (finalPointAvailability == null) {
                throw new ArgumentNullException("finalPointAvailability");
            }

            TimeIntervalCollection initialIntervals = m_initialPointEvaluator.getAvailabilityIntervals(consideredIntervals);
            TimeIntervalCollection available = initialIntervals.intersect(consideredIntervals);
            TimeIntervalCollection1<FinalPointPositions> finalPointIntervals = m_finalPointAvailability.intersect(finalPointAvailability);
            TimeIntervalCollection result = new TimeIntervalCollection();

            for(int j = 0; j < available.size(); j++) {
                interval = available.get(j);
                int startSlot = mapTime(interval.getStart(), finalPointIntervals);
                int stopSlot = mapTime(interval.getStop(), finalPointIntervals);
                boolean isStartContainedInItsSlot = true;
                boolean isStopContainedInItsSlot = true;
                // The start's partner falls in a gap. The insertion index is then the first final
                // interval after that gap, and the start is pulled forward to that interval's
                // boundary.
                if (startSlot < 0) {
                    isStartContainedInItsSlot = false;
                    startSlot = ~startSlot;
                }

                // The stop's partner falls in a gap. The insertion index minus one is the last
                // final interval before the gap. If both partners share one gap, startSlot exceeds
                // stopSlot and nothing is added for this interval.
                if (stopSlot < 0) {
                    isStopContainedInItsSlot = false;
                    stopSlot = ~stopSlot;
                    stopSlot--;
                }

                // Each slot yields one piece. An end whose partner lies inside the slot keeps its
                // original time. Any other end becomes the date whose partner is exactly the slot
                // boundary.
                for (int i = startSlot; i <= stopSlot; ++i) {
                    TimeInterval1<FinalPointPositions> finalPointInterval = finalPointIntervals.get(i);
                    JulianDate start = new JulianDate();
                    if (isStartContainedInItsSlot && i == startSlot) {
                        start = interval.getStart();
                    } else {
                        start = adjustInOppositeDirection(finalPointInterval.getStart(), interval);
                    }

                    JulianDate stop = new JulianDate();
                    if (isStopContainedInItsSlot && i == stopSlot) {
                        stop = interval.getStop();
                    } else {
                        stop = adjustInOppositeDirection(finalPointInterval.getStop(), interval);
                    }

                    result.add(new TimeInterval(start, stop));
                }
            }

            return result;
        }

        /// <summary>
        /// Adjusts the time in the opposite direction.
        /// </summary>
        /// <param name="time">
        /// The time to adjust.
        /// </param>
        /// <param name="interval">
        /// The time interval adjustment is occurring in.
        /// </param>
        /// <returns>
        /// The adjusted time.
        /// </returns>
        @Nonnull
        private JulianDate adjustInOppositeDirection(@Nonnull JulianDate time, TimeInterval interval) {
            // Given a far-point time (an interval boundary), finds the initial-point date linked
            // to it. It runs the light time solve with the points swapped and the direction
            // reversed, and clamps the first guess to the initial interval.
            SignalDirection oppositeDirection = (m_direction == SignalDirection.TRANSMIT) ? SignalDirection.RECEIVE : SignalDirection.TRANSMIT;
            // Checked first so that repeated availability queries reuse an earlier solve.
            JulianDate existingAdjustment = m_adjustmentCache.findDateAdjustment(time, oppositeDirection);
            if (existingAdjustment != null) {
                return existingAdjustment;
            }
            // not in the cache
            Duration adjust = computeAdjustment(time, m_finalPointEvaluator, m_initialPointEvaluator, interval.getStart(), interval.getStop(), oppositeDirection, m_lightTravelTimeConvergenceTolerance);
            JulianDate adjusted = JulianDate.add(time, adjust);
            // Stored under the opposite direction, so the pair is also found from the initial
            // side. A later evaluate at the returned date looks it up under m_direction and gets
            // the boundary time back exactly, unless an earlier entry for that date matches first.
            m_adjustmentCache.addDateAdjustment(time, adjusted, oppositeDirection);
            return adjusted;
        }

        /// <summary>
        /// Maps a valid position in the time collection.
        /// </summary>
        /// <param name="date">
        /// The date to map.
        /// </param>
        /// <param name="times">
        /// The time collection to map the date in.
        /// </param>
        /// <returns>
        /// The mapped position if the date is contained in the collection; the bit complement of the position
        /// where the date would land if present, otherwise.
        /// </returns>
        private int mapTime(@Nonnull JulianDate date, TimeIntervalCollection1<FinalPointPositions> times) {
            // Returns the index of the final-point interval that holds the light-time partner of
            // date, or the bit complement of the index where that partner would be inserted. For
            // example, with intervals 0 and 1 and a partner in the gap between them, the result is
            // ~1, which is -2. Boundary positions are cached into each interval's holder here, so
            // this method writes to times.
            int result;

            // Infinite dates are answered from the interval bounds alone, so no point is evaluated
            // at them. MaxValue maps to the last interval only if that interval is open-ended, and
            // otherwise past the end (~size). MinValue maps to the first interval only if it
            // starts at MinValue, and otherwise before it (-1, which is ~0).
            if (date.isIdentical(JulianDate.getMaxValue())) {
                if (times.size() > 0 && times.get(times.size() - 1).getStop().isIdentical(JulianDate.getMaxValue())) {
                    return times.size() - 1;
                }
                return ~times.size();
            } else if (date.isIdentical(JulianDate.getMinValue())) {
                if (times.size() > 0 && times.get(0).getStart().isIdentical(JulianDate.getMinValue())) {
                    return 0;
                }
                return -1;
            }

            // The initial point is evaluated once, at date. The far point is evaluated only at
            // interval boundaries, and those positions are reused across calls through the
            // holders.
            Cartesian initialPointPosition = m_initialPointEvaluator.evaluate(date);
            // The first guess is the interval that contains date itself. When no interval contains
            // it, the complement is the insertion index, which the walk below starts from.
            result = times.indexOf(date);
            boolean found = true;

            // Our best guess, assuming few or no gaps -- very effective for serial access.
            if (result >= 0) {
                // The partner lies after date for transmit and before it for receive. So a date
                // inside this interval already meets one bound, and only the other bound needs
                // testing.
                TimeInterval1<FinalPointPositions> candidate = times.get(result);
                // Holders are created lazily. The interval with its fresh holder is added back to
                // times so the cached boundary positions persist for later calls.
                if (candidate.getData() == null) {
                    candidate = candidate.changeData(new FinalPointPositions());
                    times.add(candidate);
                }

                found = false;

                // Transmit: the partner is at or after date, and date is at or after the start, so
                // only the stop bound is checked.
                if (m_direction == SignalDirection.TRANSMIT) {
                    Cartesian[] finalPositionAtStop = {candidate.getData().Stop};
                    found = adjustedTimeIsBefore(date, initialPointPosition, candidate.getStop(), finalPositionAtStop);
                    candidate.getData().Stop = finalPositionAtStop[0];
                }
                // Receive: the partner is at or before date, so only the start bound is checked.
                // For transmit the holder value is written back unchanged.
                if (!found) {
                    Cartesian[] finalPositionAtStart = {candidate.getData().Start};
                    if (m_direction == SignalDirection.RECEIVE) {

                        found = adjustedTimeIsAfter(date, initialPointPosition, candidate.getStart(), finalPositionAtStart);
                    }

                    candidate.getData().Start = finalPositionAtStart[0];
                }

                if (found) {
                    return result;
                }

                // Transmit partners lie later in time, so the walk resumes at the next interval.
                // Receive partners lie earlier, and the decrement below handles that case.
                if (m_direction == SignalDirection.TRANSMIT) {
                    ++result;
                }
            } else {
                result = ~result;
            }

            // A receive walk starts one interval earlier. That is either the interval before the
            // one containing date, or the one before the insertion index, which is the first
            // interval after date.
            if (m_direction == SignalDirection.RECEIVE) {
                --result;
            }

            // Step toward the partner by the direction value, one interval at a time. Stop when an
            // interval contains the partner or when the partner is shown to lie in the gap on the
            // near side of an interval.
            while (result < times.size() && result >= 0) {
                TimeInterval1<FinalPointPositions> candidate = times.get(result);
                if (candidate.getData() == null) {
                    candidate = candidate.changeData(new FinalPointPositions());
                    times.add(candidate);
                }

                // Containment needs both bounds: the partner at or after the start and at or
                // before the stop.
                Cartesian[] finalPositionAtStart = {candidate.getData().Start};
                found = adjustedTimeIsAfter(date, initialPointPosition, candidate.getStart(), finalPositionAtStart);
                candidate.getData().Start = finalPositionAtStart[0];
                if (found) {
                    Cartesian[] finalPositionAtStop = {candidate.getData().Stop};
                    found = adjustedTimeIsBefore(date, initialPointPosition, candidate.getStop(), finalPositionAtStop);
                    candidate.getData().Stop = finalPositionAtStop[0];
                }

                if (found) {
                    return result;
                }

                // Reload from the holder so the start position cached by the containment test is
                // reused. For transmit, a partner at or before this start lies in the gap before
                // the interval. For receive, a partner at or after this stop lies in the gap after
                // it. Either case ends the search.
                finalPositionAtStart = new Cartesian[]{candidate.getData().Start};
                if (m_direction == SignalDirection.TRANSMIT) {
                    found = adjustedTimeIsBefore(date, initialPointPosition, candidate.getStart(), finalPositionAtStart);
                }

                candidate.getData().Start = finalPositionAtStart[0];

                if (!found) {
                    Cartesian[] finalPositionAtStop = {candidate.getData().Stop};
                    if (m_direction == SignalDirection.RECEIVE) {
                        found = adjustedTimeIsAfter(date, initialPointPosition, candidate.getStop(), finalPositionAtStop);
                    }

                    candidate.getData().Stop = finalPositionAtStop[0];
                }

                if (found) {
                    break;
                }

                result += m_direction.getValue();
            }

            // A receive walk stops on the interval just before the gap, so one is added to turn
            // that into the insertion index. A transmit walk already stops on the insertion index.
            // Running off either end gives ~size for transmit and -1 for receive.
            if (m_direction == SignalDirection.RECEIVE) {
                ++result;
            }
            return ~result;
        }

        /// <summary>
        /// Evaluates the light travel time and adds the adjusted date to the cache.
        /// </summary>
        /// <param name="date">
        /// The date for which the light travel time is to be evaluated.
        /// </param>
        /// <returns>
        /// The light travel time.
        /// </returns>
        @Override
        @Nonnull
        public Duration evaluateAndRemember(@Nonnull JulianDate date) {
            // The pair is stored, so a later call at this date skips the solve. So does a call
            // from the other end at date plus output, looked up under the opposite direction.
            Duration output = evaluate(date);
            m_adjustmentCache.addDateAdjustment(date, date.add(output), m_direction);
            return output;
        }

        @Override
        public IDisposable pushAdjustmentCache() {
            // The cache size is recorded before the base push, and popAdjustmentCache truncates
            // back to it.
            m_adjustmentCache.push();
            return super.pushAdjustmentCache();
        }

        @Override
        public void popAdjustmentCache() {
            m_adjustmentCache.pop();
        }

        @Override
        public final void clearCache() {
            // Only the positions are cleared; holders and the date pair cache are kept.
            for (TimeInterval1<FinalPointPositions> interval : m_finalPointAvailability) {
                if(interval.getData() != null){
                    interval.getData().Start = null;
                    interval.getData().Stop = null;
                }
            }
        }

        private @Nonnull SignalDirection m_direction = SignalDirection.getDefault();
        private double m_lightTravelTimeConvergenceTolerance;
        private TimeIntervalCollection1<FinalPointPositions> m_finalPointAvailability;
        private boolean m_isDisposed;
        private PointEvaluator m_initialPointEvaluator;
        private PointEvaluator m_finalPointEvaluator;
        private TimeAdjustmentCache m_adjustmentCache;

        /// <summary>
        /// Holder of positions at the final point.
        /// </summary>
        private static class FinalPointPositions {
            /// <summary>
            /// Position at the start time of the transition.
            /// </summary>
            @Nullable
            public Cartesian Start = null;

            /// <summary>
            /// Position at the stop time of the transition.
            /// </summary>
            @Nullable
            public Cartesian Stop = null;
        }
    }

    /// <summary>
    /// Holds the times for which the light arrival is needed for <see cref="VectorApparentDisplacement" />.
    /// </summary>
    private static final class TimeAdjustmentCache implements ICachingEvaluator
    {
        /**
         * Two parallel lists: entry i of m_transmitterTimes and entry i of m_receiverTimes are the
         * two ends of one signal. Every add appends to both, and pop truncates both to the same
         * length, which keeps the pairing.
         */
        @Nonnull
        private EvaluatorGroup m_group;

        private TimeAdjustmentCache(@Nonnull EvaluatorGroup group)
        {
            m_group = group;
            m_transmitterTimes = new ArrayList<JulianDate>();
            m_receiverTimes = new ArrayList<JulianDate>();
        }

        private TimeAdjustmentCache(@Nonnull TimeAdjustmentCache existingInstance, @Nonnull CopyContext context)
        {
            if (existingInstance == null) {
                throw new ArgumentNullException("existingInstance");
            }

            if (context == null) {
                throw new ArgumentNullException("context");
            }

            // The mapping is registered first so references to the original within the same copy
            // resolve to this instance. The lists are copied, but the push stack is not, so a copy
            // starts with no pending pops.
            context.addObjectMapping(existingInstance, this);
            m_group = existingInstance.m_group;
            m_transmitterTimes = new ArrayList<JulianDate>(existingInstance.m_transmitterTimes);
            m_receiverTimes = new ArrayList<JulianDate>(existingInstance.m_receiverTimes);
        }

        @Override
        public final void updateEvaluatorReferences(CopyContext context)
        {
        }

        @Override
        public final Object clone(CopyContext context)
        {
            return new TimeAdjustmentCache(this, context);
        }

        @Override
        public final void dispose()
        {
        }

        @Override
        public final TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection considered)
        {
            // The cache has infinite availability.
            return considered;
        }

        @Override
        public final boolean isAvailable(@Nonnull JulianDate date)
        {
            // The cache has infinite availability.
            return true;
        }

        @Override
        public final boolean getIsThreadSafe()
        {
            return false;
        }

        @Override
        public final EvaluatorGroup getGroup()
        {
            return m_group;
        }

        @Override
        public final IEvaluator getCachingWrapper()
        {
            return this;
        }

        /// <summary>
        /// Creates a new instance of <see cref="TimeAdjustmentCache"/>.
        /// </summary>
        /// <param name="initialPoint">
        /// The initial point.
        /// </param>
        /// <param name="finalPoint">
        /// The final point.
        /// </param>
        /// <param name="inertialFrame">
        /// The inertial frame to use for adjustments.
        /// </param>
        /// <param name="lightTravelTimeConvergenceTolerance">
        /// The tolerance of signal adjustments.
        /// </param>
        /// <param name="group">
        /// A group of related evaluators that will be disposed together.
        /// </param>
        /// <returns>
        /// The evaluator.
        /// </returns>
        @Nonnull
        public static TimeAdjustmentCache create(
                Point initialPoint,
                Point finalPoint,
                ReferenceFrame inertialFrame,
                double lightTravelTimeConvergenceTolerance,
                @Nonnull EvaluatorGroup group) {
            return group.createEvaluator(
                    new EvaluatorGroup.Callback4<TimeAdjustmentCache, Point, Point, ReferenceFrame, Double>(
                            TimeAdjustmentCache.class,
                            "create",
                            new Class[]{EvaluatorGroup.class, Point.class, Point.class, ReferenceFrame.class, double.class}) {
                        @Override
                        public TimeAdjustmentCache invoke(
                                EvaluatorGroup group,
                                Point initialPoint,
                                Point finalPoint,
                                ReferenceFrame inertialFrame,
                                Double lightTravelTimeConvergenceTolerance) {
                            return TimeAdjustmentCache.create(group, initialPoint, finalPoint, inertialFrame, lightTravelTimeConvergenceTolerance.doubleValue());
                        }
            }, initialPoint, finalPoint, inertialFrame, Double.valueOf(lightTravelTimeConvergenceTolerance));
        }

        /// <summary>
        /// Creates the <see cref="TimeAdjustmentCache"/> using the given creator group.
        /// </summary>
        /// <param name="group">
        /// A group of related evaluators that will be disposed together.
        /// </param>
        /// <param name="initialPoint">
        /// The initial point.
        /// </param>
        /// <param name="finalPoint">
        /// The final point.
        /// </param>
        /// <param name="inertialFrame">
        /// The inertial frame to use for adjustments.
        /// </param>
        /// <param name="lightTravelTimeConvergenceTolerance">
        /// The tolerance of signal adjustments.
        /// </param>
        /// <returns>
        /// The evaluator.
        /// </returns>
        @Nonnull
        private static TimeAdjustmentCache create(
                @Nonnull EvaluatorGroup group,
                Point initialPoint,
                Point finalPoint,
                ReferenceFrame inertialFrame,
                double lightTravelTimeConvergenceTolerance) {
            TimeAdjustmentCache output = new TimeAdjustmentCache(group);
            return output;
        }

        /// <summary>
        /// Finds the adjusted time for the given date and transmission event.
        /// </summary>
        /// <param name="date">
        /// The date to use as the transmission or reception event.
        /// </param>
        /// <param name="direction">
        /// Whether the date is the transmission or reception time.
        /// </param>
        /// <returns>
        /// The adjusted time or null if no adjustment time is found for the given arguments.
        /// </returns>
        @Nullable
        public final JulianDate findDateAdjustment(@Nonnull JulianDate date, @Nonnull SignalDirection direction) {
            // Linear search. When a date has been stored more than once, the first match wins.
            JulianDate result;
            int slot;

            if (direction == SignalDirection.TRANSMIT) {
                slot = m_transmitterTimes.indexOf(date);
                if (slot < 0) {
                    return null;
                }

                result = m_receiverTimes.get(slot);
            } else {
                slot = m_receiverTimes.indexOf(date);
                if (slot < 0) {
                    return null;
                }

                result = m_transmitterTimes.get(slot);
            }

            return result;
        }

        /// <summary>
        /// Adds the adjusted time to the cache.
        /// </summary>
        /// <param name="date">
        /// The date to use as the transmission or reception event.
        /// </param>
        /// <param name="adjustedDate">
        /// The adjusted date to add to the cache.
        /// </param>
        /// <param name="direction">
        /// Whether the date is the transmission or reception time.
        /// </param>
        public final void addDateAdjustment (@Nonnull JulianDate date, @Nonnull JulianDate adjustedDate, @Nonnull SignalDirection direction) {
            // Duplicates are not checked; a date added twice occupies two entries.
            if (direction == SignalDirection.TRANSMIT) {
                m_transmitterTimes.add(date);
                m_receiverTimes.add(adjustedDate);
            } else {
                m_transmitterTimes.add(adjustedDate);
                m_receiverTimes.add(date);
            }
        }

        /// <summary>
        /// Pushes the current size of the cache on the stack.
        /// </summary>
        public final void push() {
            // Both lists always have the same size, so either one marks the restore point.
            m_indexStack.push(m_receiverTimes.size());
        }

        /// <summary>
        /// Pops the stack information to get the size to remove from the cache.
        /// </summary>
        public final void pop() {
            // Removes from both lists every entry added since the matching push. Pushes nest.
            int index = m_indexStack.pop().intValue();
            ListHelper.removeRange(m_receiverTimes, index, m_receiverTimes.size() - index);
            ListHelper.removeRange(m_transmitterTimes, index, m_transmitterTimes.size() - index);
        }

        @Override
        public final void clearCache()
        {
            // Pending push marks are dropped along with the entries.
            m_indexStack.clear();

            m_transmitterTimes.clear();
            m_receiverTimes.clear();
        }

        @Nonnull
        private Stack<Integer> m_indexStack = new Stack<Integer>();
        private ArrayList<JulianDate> m_transmitterTimes;
        private ArrayList<JulianDate> m_receiverTimes;
      }

}
