package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.PropertyInvalidException;
import agi.foundation.SignalDirection;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.geometry.ILocationPointService;
import agi.foundation.geometry.LinkDelayEvaluator;
import agi.foundation.geometry.Point;
import agi.foundation.geometry.ReferenceFrame;
import agi.foundation.geometry.VectorApparentDisplacement;
import agi.foundation.geometry.VectorDisplacement;
import agi.foundation.geometry.VectorVelocity;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.ExtensibleObject;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.INameService;
import agi.foundation.infrastructure.ServiceHelper;

import javax.annotation.Nonnull;

/**
 * Connects a transmitter and a receiver limited by the speed of a signal. All time computations
 * assume a single inertial frame of reference is used for all Properties such as Point and
 * Transformation outputs.
 * <p/>
 * LinkSpeedOfLight does not implement ITransmitterDelayService or IReceiverDelayService.
 * 
 */
public class LinkSpeedOfLight extends ExtensibleObject implements ILinkService, INameService
{
    private IServiceProvider m_transmitter;
    private IServiceProvider m_receiver;
    private String m_name;
    private ReferenceFrame m_inertialFrame;
    private double m_lightTravelTimeConvergenceTolerance;
    private VectorVelocity m_transmitterVelocityOfMovingFrame;
    private VectorVelocity m_receiverVelocityOfMovingFrame;

    /**
     * Initializes a new instance of the LinkSpeedOfLight class.
     */
    public LinkSpeedOfLight()
    {
    }

    /**
     * Initializes a new instance of the LinkSpeedOfLight class that links the specified
     * transmitter and receiver.
     * 
     * @param transmitter The transmitter providing an ILocationPointService transmitting a signal
     *        with an Emitted time domain.
     * @param receiver The receiver providing an ILocationPointService receiving a signal with an
     *        Arrival time domain.
     * @param inertialFrame The inertial frame in which the transmitter and receiver are
     *        represented.
     */
    public LinkSpeedOfLight(IServiceProvider transmitter, IServiceProvider receiver, ReferenceFrame inertialFrame)
    {
        // With no tolerance given, the light travel time search uses a convergence tolerance of
        // 5E-05. No moving-frame velocities are set.
        this(transmitter, receiver, inertialFrame, 5E-05);
    }

    /**
     * Initializes a new instance of the LinkSpeedOfLight class that links the specified
     * transmitter and receiver with the specified LightTravelTimeConvergenceTolerance.
     * 
     * @param transmitter The transmitter providing an ILocationPointService transmitting a signal
     *        with an Emitted time domain.
     * @param receiver The receiver providing an ILocationPointService receiving a signal with an
     *        Arrival time domain.
     * @param inertialFrame The inertial frame in which the Transmitter and Receiver are
     *        represented.
     * @param lightTravelTimeConvergenceTolerance The LightTravelTimeConvergenceTolerance used by
     *        the ILinkService when determining a ReceptionTime.
     */
    public LinkSpeedOfLight(IServiceProvider transmitter, IServiceProvider receiver, ReferenceFrame inertialFrame, double lightTravelTimeConvergenceTolerance)
    {
        // Null velocities mean no moving inertial frame is supplied for either end of the link.
        this(transmitter, receiver, inertialFrame, lightTravelTimeConvergenceTolerance, null, null);
    }

    /**
     * Initializes a new instance of the LinkSpeedOfLight class that links the specified
     * transmitter and receiver with the specified LightTravelTimeConvergenceTolerance and
     * specified velocities for the transmitter and receiver.
     * 
     * @param transmitter The transmitter providing an ILocationPointService transmitting a signal
     *        with an Emitted time domain.
     * @param receiver The receiver providing an ILocationPointService receiving a signal with an
     *        Arrival time domain.
     * @param inertialFrame The inertial frame in which the Transmitter and Receiver are
     *        represented.
     * @param lightTravelTimeConvergenceTolerance The LightTravelTimeConvergenceTolerance used by
     *        the ILinkService when determining a ReceptionTime.
     * @param transmitterVelocityOfMovingFrame The velocity of the moving inertial frame from which
     *        the transmitter's true position in the inertial frame is determined, represented in the
     *        moving inertial frame.
     * @param receiverVelocityOfMovingFrame The velocity of the moving inertial frame from which the
     *        receiver's true position in the inertial frame is determined, represented in the
     *        moving inertial frame.
     */
    public LinkSpeedOfLight(IServiceProvider transmitter, IServiceProvider receiver, ReferenceFrame inertialFrame, double lightTravelTimeConvergenceTolerance, VectorVelocity transmitterVelocityOfMovingFrame, VectorVelocity receiverVelocityOfMovingFrame)
    {
        m_transmitter = transmitter;
        m_receiver = receiver;
        m_inertialFrame = inertialFrame;
        m_lightTravelTimeConvergenceTolerance = lightTravelTimeConvergenceTolerance;
        m_transmitterVelocityOfMovingFrame = transmitterVelocityOfMovingFrame;
        m_receiverVelocityOfMovingFrame = receiverVelocityOfMovingFrame;
    }

    /**
     * Initializes a new instance of the LinkSpeedOfLight class which is a copy of the
     * specified instance.
     * 
     * @param source The instance to copy.
     * @param context The CopyContext which tracks already-copied child objects.
     */
    protected LinkSpeedOfLight(@Nonnull LinkSpeedOfLight source, @Nonnull CopyContext context)
    {
        super(source, context);

        m_lightTravelTimeConvergenceTolerance = source.m_lightTravelTimeConvergenceTolerance;
        // Referenced objects go through the copy context, so objects shared with other copied
        // items map to the same copy. The tolerance and name are copied as values.
        m_inertialFrame = context.<ReferenceFrame>updateReference(source.m_inertialFrame);
        m_receiver = context.<IServiceProvider>updateReference(source.m_receiver);
        m_transmitter = context.<IServiceProvider>updateReference(source.m_transmitter);
        m_receiverVelocityOfMovingFrame = context.<VectorVelocity>updateReference(source.m_receiverVelocityOfMovingFrame);
        m_transmitterVelocityOfMovingFrame = context.<VectorVelocity>updateReference(source.m_transmitterVelocityOfMovingFrame);

        m_name = source.m_name;
    }

    /**
     * Returns an object that is a copy of this LinkSpeedOfLight instance.
     * 
     * @param context The CopyContext which tracks already-copied child objects.
     * 
     * @return A copy of this LinkSpeedOfLight instance.
     */
    public Object clone(final CopyContext context)
    {
        return new LinkSpeedOfLight(this, context);
    }

    /**
     * Overridden in derived classes to compare the subclass definitions for equality (excluding the
     * base class).
     * 
     * @param other The ExtensibleObject to be tested for equality.
     * 
     * @return True if the definitions are the same; otherwise false.
     */
    protected final boolean checkForSameDefinition(ExtensibleObject other)
    {
        final LinkSpeedOfLight that = other instanceof LinkSpeedOfLight ? (LinkSpeedOfLight)other : null;

        // The name is part of the definition, so two links that differ only in name are not the
        // same definition.
        return that != null && areSameDefinition(m_name, that.m_name) && areSameDefinition(m_transmitter, that.m_transmitter) && areSameDefinition(m_receiver, that.m_receiver) && areSameDefinition(m_inertialFrame, that.m_inertialFrame) && areSameDefinition(m_lightTravelTimeConvergenceTolerance, that.m_lightTravelTimeConvergenceTolerance) && areSameDefinition(m_transmitterVelocityOfMovingFrame, that.m_transmitterVelocityOfMovingFrame) && areSameDefinition(m_receiverVelocityOfMovingFrame, that.m_receiverVelocityOfMovingFrame) && checkForSameDefinition(that);
    }

    /**
     * Overridden in derived classes to compare the subclass definitions for equality (excluding the
     * base class).
     * 
     * @param other The object to be tested for equality.
     * 
     * @return True if the definitions are the same; otherwise false.
     */
    protected boolean checkForSameDefinition(final LinkSpeedOfLight other)
    {
        return other != null && other.getClass() == LinkSpeedOfLight.class;
    }

    /**
     * Produces a deterministic hash code based exclusively on property values that are unique to
     * this class.
     * 
     * @return A deterministic non-cryptographic hash code for this object's defining properties.
     */
    @SuppressWarnings("deprecation")
    protected int computeCurrentDefinitionHashCode()
    {
        // Hashes the same seven fields that checkForSameDefinition compares, so equal definitions
        // produce equal hash codes.
        return HashCode.combine(1168277174, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_name), getDefinitionHashCode(m_lightTravelTimeConvergenceTolerance), DefinitionalObject.getDefinitionHashCode(m_transmitter), DefinitionalObject.getDefinitionHashCode(m_receiver), DefinitionalObject.getDefinitionHashCode(m_inertialFrame), DefinitionalObject.getDefinitionHashCode(m_transmitterVelocityOfMovingFrame), DefinitionalObject.getDefinitionHashCode(m_receiverVelocityOfMovingFrame));
    }

    /**
     * Reports the frame, both moving-frame velocities and both endpoints as dependencies. The
     * endpoints are typed only as service providers, so they go through enumerateAnyObject.
     */
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);

        enumerator.enumerate(m_inertialFrame);
        enumerator.enumerateAnyObject(m_receiver);
        enumerator.enumerate(m_receiverVelocityOfMovingFrame);
        enumerator.enumerateAnyObject(m_transmitter);
        enumerator.enumerate(m_transmitterVelocityOfMovingFrame);
    }

    /**
     * Gets or sets the name of this object instance.
     */
    @Override
    public final String getName()
    {
        return m_name;
    }
    public final void setName(String value)
    {
        // All setters throw once the object is frozen, so a link already in use by evaluators
        // cannot change definition underneath them.
        throwIfFrozen();
        m_name = value;
    }

    /**
     * Gets or sets the transmitter providing an ILocationPointService transmitting a signal with
     * an Emitted time domain.
     */
    public final IServiceProvider getTransmitter()
    {
        return m_transmitter;
    }
    public final void setTransmitter(IServiceProvider value)
    {
        throwIfFrozen();
        m_transmitter = value;
    }

    /**
     * Gets or sets the receiver providing an ILocationPointService receiving a signal with an
     * Arrival time domain.
     */
    public final IServiceProvider getReceiver()
    {
        return m_receiver;
    }
    public final void setReceiver(IServiceProvider value)
    {
        throwIfFrozen();
        m_receiver = value;
    }

    /**
     * Gets or sets the inertial frame in which the Transmitter and Receiver are represented.
     */
    public final ReferenceFrame getInertialFrame()
    {
        return m_inertialFrame;
    }
    public final void setInertialFrame(ReferenceFrame value)
    {
        throwIfFrozen();
        m_inertialFrame = value;
    }

    /**
     * Gets or sets the LightTravelTimeConvergenceTolerance used by the ILinkService when
     * determining a ReceptionTime.
     */
    public final double getLightTravelTimeConvergenceTolerance()
    {
        return m_lightTravelTimeConvergenceTolerance;
    }
    public final void setLightTravelTimeConvergenceTolerance(double value)
    {
        throwIfFrozen();
        m_lightTravelTimeConvergenceTolerance = value;
    }

    /**
     * Gets or sets the velocity of the moving inertial frame from which the transmitter's true
     * position in the inertial frame is determined, represented in the moving inertial frame.
     */
    public final VectorVelocity getTransmitterVelocityOfMovingFrame()
    {
        return m_transmitterVelocityOfMovingFrame;
    }
    public final void setTransmitterVelocityOfMovingFrame(VectorVelocity value)
    {
        throwIfFrozen();
        m_transmitterVelocityOfMovingFrame = value;
    }

    /**
     * Gets or sets the velocity of the moving inertial frame from which the Receiver's true
     * position in the inertial frame is determined, represented in the moving inertial frame.
     */
    public final VectorVelocity getReceiverVelocityOfMovingFrame()
    {
        return m_receiverVelocityOfMovingFrame;
    }
    public final void setReceiverVelocityOfMovingFrame(VectorVelocity value)
    {
        throwIfFrozen();
        m_receiverVelocityOfMovingFrame = value;
    }

    /**
     * Gets the location of the transmitter relative to the receiver.
     */
    public final VectorDisplacement getTransmitterDisplacementRelativeToReceiver()
    {
        // Both ends are required. The property names given here appear in the exception when
        // either is null.
        PropertyInvalidException.validateNonNull(getReceiver(), "Receiver");
        PropertyInvalidException.validateNonNull(getTransmitter(), "Transmitter");

        // Observed from the receiver: the receiver is the base point and the transmitter the
        // target. The signal direction is RECEIVE and the receiver's moving-frame velocity
        // applies.
        return new VectorApparentDisplacement(getLocationPoint(getReceiver(), "Receiver"), getLocationPoint(getTransmitter(), "Transmitter"), getInertialFrame(), SignalDirection.RECEIVE, getLightTravelTimeConvergenceTolerance(), getReceiverVelocityOfMovingFrame());
    }

    /**
     * Gets the location of the receiver relative to the transmitter.
     */
    public final VectorDisplacement getReceiverDisplacementRelativeToTransmitter()
    {
        PropertyInvalidException.validateNonNull(getReceiver(), "Receiver");
        PropertyInvalidException.validateNonNull(getTransmitter(), "Transmitter");

        // The mirror of the receiver-relative displacement. It is observed from the transmitter
        // with TRANSMIT direction and the transmitter's moving-frame velocity.
        return new VectorApparentDisplacement(getLocationPoint(getTransmitter(), "Transmitter"), getLocationPoint(getReceiver(), "Receiver"), getInertialFrame(), SignalDirection.TRANSMIT, getLightTravelTimeConvergenceTolerance(), getTransmitterVelocityOfMovingFrame());
    }

    /**
     * Gets a LinkDelayEvaluator that evaluates the time delay between the
     * transmitter providing an ILocationPointService transmitting a signal with an Emitted time
     * domain and the receiver providing an ILocationPointService receiving a signal with an
     * Arrival time domain.
     */
    @Nonnull
    public final LinkDelayEvaluator getOffsetToTransmissionTimeEvaluator()
    {
        // Convenience overload. It creates its own optimized group instead of joining one supplied
        // by the caller.
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<LinkDelayEvaluator>()
        {
            @Override public LinkDelayEvaluator invoke(EvaluatorGroup group)
            {
                return getOffsetToTransmissionTimeEvaluator(group);
            }
        });
    }

    /**
     * Gets a LinkDelayEvaluator that evaluates the time delay between the
     * transmitter providing an ILocationPointService transmitting a signal with an Emitted time
     * domain and the receiver providing an ILocationPointService receiving a signal with an
     * Arrival time domain.
     * 
     * @param group The EvaluatorGroup with which this evaluator will be associated.
     * 
     * @return A LinkDelayEvaluator that evaluates the time delay between the transmitter and the
     *         receiver.
     */
    public final LinkDelayEvaluator getOffsetToTransmissionTimeEvaluator(EvaluatorGroup group)
    {
        // A null group is rejected before any evaluator is created.
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // Registered through the group by method name, so the group decides whether an evaluator
        // for this link is reused or newly created.
        return group.<LinkDelayEvaluator>createEvaluator(new EvaluatorGroup.Callback0<LinkDelayEvaluator>(this, "createOffsetToTransmissionTimeEvaluator", EvaluatorGroup.class)
        {
            @Override public LinkDelayEvaluator invoke(EvaluatorGroup argument)
            {
                return createOffsetToTransmissionTimeEvaluator(argument);
            }
        });
    }

    /**
     * Creates the evaluator for the offset to transmission time.
     * 
     * @param group The EvaluatorGroup with which this evaluator will be associated.
     * 
     * @return A LinkDelayEvaluator that can be used to evaluate the reception-to-transmission time
     *         adjustment.
     */
    @Nonnull
    private final LinkDelayEvaluator createOffsetToTransmissionTimeEvaluator(@Nonnull EvaluatorGroup group)
    {
        // Offset to transmission time is measured from the reception side, so it uses the
        // receiver-relative displacement. The cast holds because that getter always builds a
        // VectorApparentDisplacement.
        VectorApparentDisplacement lightTimeDisplacement = (VectorApparentDisplacement)getTransmitterDisplacementRelativeToReceiver();
        return lightTimeDisplacement.getLightTravelTimeEvaluator(group);
    }

    /**
     * Gets a LinkDelayEvaluator that evaluates the time delay between the
     * transmitter providing an ILocationPointService transmitting a signal with an Emitted time
     * domain and the receiver providing an ILocationPointService receiving a signal with an
     * Arrival time domain.
     */
    @Nonnull
    public final LinkDelayEvaluator getOffsetToReceptionTimeEvaluator()
    {
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<LinkDelayEvaluator>()
        {
            @Override public LinkDelayEvaluator invoke(EvaluatorGroup group)
            {
                return getOffsetToReceptionTimeEvaluator(group);
            }
        });
    }

    /**
     * Gets a LinkDelayEvaluator that evaluates the time delay between the
     * transmitter providing an ILocationPointService transmitting a signal with an Emitted time
     * domain and the receiver providing an ILocationPointService receiving a signal with an
     * Arrival time domain.
     * 
     * @param group The EvaluatorGroup with which this evaluator will be associated.
     * 
     * @return A LinkDelayEvaluator that evaluates the time delay between the transmitter and the
     *         receiver.
     */
    public final LinkDelayEvaluator getOffsetToReceptionTimeEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        return group.<LinkDelayEvaluator>createEvaluator(new EvaluatorGroup.Callback0<LinkDelayEvaluator>(this, "createOffsetToReceptionTimeEvaluator", EvaluatorGroup.class)
        {
            @Override public LinkDelayEvaluator invoke(EvaluatorGroup argument)
            {
                return createOffsetToReceptionTimeEvaluator(argument);
            }
        });
    }

    /**
     * Creates the evaluator for the offset to reception time.
     * 
     * @param group The EvaluatorGroup with which this evaluator will be associated.
     * 
     * @return A LinkDelayEvaluator that can be used to evaluate the transmission-to-reception time
     *         adjustment.
     */
    @Nonnull
    private final LinkDelayEvaluator createOffsetToReceptionTimeEvaluator(@Nonnull EvaluatorGroup group)
    {
        // Offset to reception time is measured from the transmission side, so it uses the
        // transmitter-relative displacement. The cast holds for the same reason.
        VectorApparentDisplacement lightTimeDisplacement = (VectorApparentDisplacement)getReceiverDisplacementRelativeToTransmitter();
        return lightTimeDisplacement.getLightTravelTimeEvaluator(group);
    }

    /**
     * Gets the location Point from the ILocationPointService of an IServiceProvider.
     * 
     * @param serviceProvider The ServiceProvider from which to obtain a ILocationPointService.
     * @param name The name of the service provider.
     * 
     * @return The location Point.
     */
    @Nonnull
    private static Point getLocationPoint(@Nonnull IServiceProvider serviceProvider, String name)
    {
        final ILocationPointService locationPointService = ServiceHelper.getService(new TypeLiteral<ILocationPointService>() {}, serviceProvider);
        final Point returnValue = locationPointService.getLocationPoint();

        // A provider whose location service has no point is reported as an invalid property, for
        // example "Receiver.LocationPoint".
        if (returnValue == null)
        {
            throw new PropertyInvalidException(name + ".LocationPoint", PropertyInvalidException.PropertyCannotBeNull);
        }

        return returnValue;
    }
}
