package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.IServiceProvider;
import agi.foundation.PropertyInvalidException;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.geometry.ILocationPointService;
import agi.foundation.geometry.LinkDelayEvaluator;
import agi.foundation.geometry.Point;
import agi.foundation.geometry.VectorDisplacement;
import agi.foundation.geometry.VectorTrueDisplacement;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.ExtensibleObject;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.INameService;
import agi.foundation.infrastructure.ServiceHelper;
import agi.foundation.time.Duration;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * An instantaneous link between a transmitter and a receiver.
 * <p>
 * The link is represented by a pair of explicit service ends at each end of the link.
 */
public class LinkInstantaneous extends ExtensibleObject implements ILinkService, INameService
{
    /**
     * Creates an {@link agi.foundation.access.LinkInstantaneous} with neither a transmitter nor a receiver.
     * <p>
     * Also, the name of this instance defaults to null. Use the setTransmitter, setReceiver and
     * setName functions to set these properties.
     */
    public LinkInstantaneous()
    {
    }

    /**
     * Creates an {@link agi.foundation.access.LinkInstantaneous} with the specified transmitter and
     * receiver.
     * <p>
     * The name of this instance defaults to null. Use the setName function to set it.
     */
    public LinkInstantaneous(IServiceProvider transmitter, IServiceProvider receiver)
    {
        m_transmitter = transmitter;
        m_receiver = receiver;
    }

    /**
     * Constructor used to clone a link.
     * @param original The original object to be cloned
     * @param context Context to use during cloning
     */
    protected LinkInstantaneous(@Nonnull LinkInstantaneous original, @Nonnull CopyContext context)
    {
        super(original, context);

        // Both ends go through the copy context so a deep copy can substitute the copied
        // providers; the name is copied as is.
        m_receiver = context.updateReference(original.m_receiver);
        m_transmitter = context.updateReference(original.m_transmitter);
        m_name = original.m_name;
    }

    public Object clone(CopyContext context)
    {
        return new LinkInstantaneous(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(ExtensibleObject o)
    {
        // Compares the same three fields that computeCurrentDefinitionHashCode combines; the two
        // must change together.
        LinkInstantaneous clazz = (o instanceof LinkInstantaneous) ? (LinkInstantaneous)o : null;
        return clazz != null
            && DefinitionalObject.areSameDefinition(m_name, clazz.m_name)
            && DefinitionalObject.areSameDefinition(m_transmitter, clazz.m_transmitter)
            && DefinitionalObject.areSameDefinition(m_receiver, clazz.m_receiver)
            && checkForSameDefinition(clazz);
    }

    /**
     * Requires the exact class, so a subclass that adds definitional state must override this
     * overload to be treated as the same definition.
     */
    protected boolean checkForSameDefinition(LinkInstantaneous o)
    {
        return o != null
            && o.getClass() == LinkInstantaneous.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        return HashCode.combine(166441508,
            super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_name),
            DefinitionalObject.getDefinitionHashCode(m_transmitter),
            DefinitionalObject.getDefinitionHashCode(m_receiver));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        // Both ends are dependencies, so a change to either provider is seen as a change to this
        // link.
        enumerator.enumerateAnyObject(m_receiver);
        enumerator.enumerateAnyObject(m_transmitter);
    }

    /**
     * Gets the name of this link.
     * @return Name of the link
     */
    public final String getName()
    {
        return m_name;
    }

    /**
     * Sets the name of this link.
     * @param value New name of the link
     */
    public final void setName(String value)
    {
        throwIfFrozen();
        m_name = value;
    }

    /**
     * Gets the transmitter for this link.
     * @return Transmitter for this link
     */
    public final IServiceProvider getTransmitter()
    {
        return m_transmitter;
    }

    /**
     * Sets the transmitter for this link.
     * @param value New transmitter for this link
     */
    public final void setTransmitter(IServiceProvider value)
    {
        throwIfFrozen();
        m_transmitter = value;
    }

    /**
     * Gets the receiver for this link.
     * @return Receiver for this link
     */
    public final IServiceProvider getReceiver()
    {
        return m_receiver;
    }

    /**
     * Sets the receiver for this link.
     * @param value New receiver for this link
     */
    public final void setReceiver(IServiceProvider value)
    {
        throwIfFrozen();
        m_receiver = value;
    }

    /**
     * Gets a vector from the receiver to the transmitter for this link.
     * @return True displacement vector from the receiver to the transmitter of this link.
     */
    public final VectorDisplacement getTransmitterDisplacementRelativeToReceiver()
    {
        // Both ends are checked before either location point is fetched, so a missing end is
        // reported by property name.
        PropertyInvalidException.validateNonNull(this.getReceiver(), "Receiver");
        PropertyInvalidException.validateNonNull(this.getTransmitter(), "Transmitter");

        // The receiver point is the origin and the transmitter point the target, which gives the
        // receiver-to-transmitter vector.
        return new VectorTrueDisplacement(getLocationPoint(this.getReceiver(), "Receiver"), getLocationPoint(this.getTransmitter(), "Transmitter"));
    }

    /**
     * Gets a vector from the transmitter to the receiver for this link.
     * @return True displacement vector from the transmitter to the receiver of this link.
     */
    public final VectorDisplacement getReceiverDisplacementRelativeToTransmitter()
    {
        PropertyInvalidException.validateNonNull(this.getReceiver(), "Receiver");
        PropertyInvalidException.validateNonNull(this.getTransmitter(), "Transmitter");

        return new VectorTrueDisplacement(getLocationPoint(this.getTransmitter(), "Transmitter"), getLocationPoint(this.getReceiver(), "Receiver"));
    }

    /**
     * Gets an evaluator that returns the offset to an event at the transmitter expressed at a specified time.
     * @return Evaluator that returns the offset to a transmitter event expressed at the specified time.
     * 
     * Performance of this property is improved by using the method of the same name and
     * passing an {@link EvaluatorGroup} to share calculations.
     * 
     * This link type always returns a duration of zero.
     */
    @Nonnull
    public final LinkDelayEvaluator getOffsetToTransmissionTimeEvaluator()
    {
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<LinkDelayEvaluator>() { public LinkDelayEvaluator invoke(EvaluatorGroup group) { return getOffsetToTransmissionTimeEvaluator(group); } });
    }

    /**
     * Gets an evaluator that returns the offset to an event at the transmitter expressed at a specified time.
     * @param group A competent {@link EvaluatorGroup}
     * @return Evaluator that returns the offset to a transmitter event expressed at the specified time.
     * 
     * Performance of this property is improved by passing an {@link EvaluatorGroup} to share
     * calculations.
     * 
     * This link type always returns a duration of zero.
     */
    public final LinkDelayEvaluator getOffsetToTransmissionTimeEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // Transmission and reception both use the same zero-duration factory key, since an
        // instantaneous link has no delay at either end.
        return group.<LinkDelayEvaluator>createEvaluator(
            new EvaluatorGroup.Callback0<LinkDelayEvaluator>(LinkInstantaneous.class, "createZeroDurationEvaluator", EvaluatorGroup.class)
            {
                public LinkDelayEvaluator invoke(EvaluatorGroup group)
                {
                    return createZeroDurationEvaluator(group);
                }
            }
        );
    }

    /**
     * Gets an evaluator that returns the offset to an event at the receiver expressed at a specified time.
     * @return Evaluator that returns the offset to a receiver event expressed at the specified time.
     * 
     * Performance of this property is improved by using the method of the same name and
     * passing an {@link EvaluatorGroup} to share calculations.
     * 
     * This link type always returns a duration of zero.
     */
    @Nonnull
    public final LinkDelayEvaluator getOffsetToReceptionTimeEvaluator()
    {
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<LinkDelayEvaluator>() { public LinkDelayEvaluator invoke(EvaluatorGroup group) { return getOffsetToReceptionTimeEvaluator(group); } });
    }

    /**
     * Gets an evaluator that returns the offset to an event at the receiver expressed at a specified time.
     * @param group A competent {@link EvaluatorGroup}
     * @return Evaluator that returns the offset to a receiver event expressed at the specified time.
     * 
     * Performance of this property is improved by passing an {@link EvaluatorGroup} to
     * share calculations.
     * 
     * This link type always returns a duration of zero.
     */
    public final LinkDelayEvaluator getOffsetToReceptionTimeEvaluator(EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        return group.<LinkDelayEvaluator>createEvaluator(
            new EvaluatorGroup.Callback0<LinkDelayEvaluator>(LinkInstantaneous.class, "createZeroDurationEvaluator", EvaluatorGroup.class)
            {
                public LinkDelayEvaluator invoke(EvaluatorGroup group)
                {
                    return createZeroDurationEvaluator(group);
                }
            }
        );
    }

    @Nonnull
    private static LinkDelayEvaluator createZeroDurationEvaluator(@Nonnull EvaluatorGroup group)
    {
        return new ZeroDurationEvaluator(group);
    }

    @Nonnull
    private static Point getLocationPoint(@Nonnull IServiceProvider participant, String participantName)
    {
        // A provider without a location point throws PropertyInvalidException naming the
        // participant, for example "Receiver.LocationPoint".
        Point point = ServiceHelper.getService(new TypeLiteral<ILocationPointService>() { }, participant).getLocationPoint();
        if (point == null)
        {
            throw new PropertyInvalidException(participantName + ".LocationPoint", PropertyInvalidException.PropertyCannotBeNull);
        }

        return point;
    }


    private IServiceProvider m_transmitter;

    private IServiceProvider m_receiver;

    private String m_name;


    /**
     * Stateless evaluator that always returns zero and is available at all times. Its copy and
     * caching methods return the same instance, because it holds nothing to copy or cache.
     */
    private static final class ZeroDurationEvaluator extends LinkDelayEvaluator
    {
        public ZeroDurationEvaluator(@Nonnull EvaluatorGroup group)
        {
            super(group);
        }

        public void updateEvaluatorReferences(CopyContext context)
        {
        }

        @Override
        public Object clone(CopyContext context)
        {
            return this;
        }

        @Override
        protected void dispose(boolean disposing)
        {
        }

        @Override
        @Nonnull
        public Duration evaluate(@Nonnull JulianDate time)
        {
            return Duration.getZero();
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            return true;
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection coverageInterval)
        {
            // Always available, so the requested coverage comes back unchanged.
            return coverageInterval;
        }

        public boolean getIsTimeVarying()
        {
            return false;
        }

        public TimeIntervalCollection getAvailability(TimeIntervalCollection coverageInterval, TimeIntervalCollection result)
        {
            // Limits the result to the requested coverage; there is no further restriction on
            // availability.
            return coverageInterval.intersect(result);
        }

        public boolean getIsThreadSafe()
        {
            return true;
        }

        public IEvaluator getCachingWrapper()
        {
            return this;
        }
    }
}
