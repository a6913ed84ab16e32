package agi.foundation.access;

import agi.foundation.IServiceProvider;
import agi.foundation.Localization;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.infrastructure.ServiceHelper;

import javax.annotation.Nonnull;

/**
 * Utility methods for working with {@link agi.foundation.access.ILinkService} instances.
 */
public final class LinkHelper
{
    private LinkHelper()
    {
    }

    /**
     * Returns the {@link agi.foundation.access.ILinkService} implemented by the specified service
     * provider, or throws an exception if there is no link instance.
     * 
     * @param link Service provider of interest
     * @return The link service provided by {@code link}
     */
    @Nonnull
    public static ILinkService getLinkService(@Nonnull final IServiceProvider link)
    {
        return getLinkService(link, Localization.getLinkServiceUnavailable());
    }

    /**
     * Returns the {@link agi.foundation.access.ILinkService} implemented by the specified service
     * provider, or throws an exception if there is no link instance.
     * 
     * @param link Service provider of interest
     * @param errorMessage Exception message to use if the link service is unavailable
     * @return The link service provided by {@code link}
     */
    @Nonnull
    public static ILinkService getLinkService(@Nonnull final IServiceProvider link, String errorMessage)
    {
        // Rejects null here, before the service lookup, so the single-argument overload gets the
        // same check.
        if (link == null)
        {
            throw new ArgumentNullException("link");
        }
        return ServiceHelper.getService(new TypeLiteral<ILinkService>() { }, link, errorMessage);
    }

    /**
     * Gets the participant of the specified link service that has the specified role.
     * 
     * @param link Service provider implementing {@link agi.foundation.access.ILinkService}
     * @param role The role of the desired link participant
     * @return Transmitter or receiver of the specified link, or null if that participant is not available.
     */
    public static IServiceProvider getParticipantByRole(@Nonnull final IServiceProvider link, @Nonnull LinkRole role)
    {
        return getParticipantByRole(getLinkService(link), role);
    }

    /**
     * Gets the participant of the specified link service that has the specified role.
     * 
     * @param link A link service
     * @param role The role of the desired link participant
     * @return Transmitter or receiver of the specified link, or null if that participant is not available.
     */
    public static IServiceProvider getParticipantByRole(@Nonnull final ILinkService link, @Nonnull LinkRole role)
    {
        if (link == null)
        {
            throw new ArgumentNullException("link");
        }

        // A null role fails in the switch itself with NullPointerException; any other role value
        // throws ArgumentException.
        switch (role)
        {
            case TRANSMITTER: return link.getTransmitter();
            case RECEIVER: return link.getReceiver();
            default:
                throw new ArgumentException(Localization.getLinkRoleMustBeTransmitterOrReceiver(), "role");
        }
    }

    /**
     * Determines the role of the specified participant.
     * 
     * @param link Service provider implementing {@link agi.foundation.access.ILinkService}
     * @param participant The participant whose role is desired
     * @return The role of the specified link participant.
     */
    @Nonnull
    public static LinkRole getRoleOfParticipant(@Nonnull final IServiceProvider link, IServiceProvider participant)
    {
        return getRoleOfParticipant(getLinkService(link), participant);
    }

    /**
     * Determines the role of the specified participant.
     * 
     * @param link A link service
     * @param participant The participant whose role is desired
     * @return The role of the specified link participant.
     */
    @Nonnull
    public static LinkRole getRoleOfParticipant(@Nonnull final ILinkService link, IServiceProvider participant)
    {
        if (link == null)
        {
            throw new ArgumentNullException("link");
        }

        // Compares by reference, and the transmitter is checked first, so a participant that is
        // both ends is reported as TRANSMITTER. A participant that is neither end, null included
        // unless an end is null, throws.
        if (ObjectHelper.referenceEquals(participant, link.getTransmitter()))
        {
            return LinkRole.TRANSMITTER;
        }
        if (ObjectHelper.referenceEquals(participant, link.getReceiver()))
        {
            return LinkRole.RECEIVER;
        }

        throw new ArgumentException(Localization.getParticipantNotTransmitterOrReceiver(), "participant");
    }

    /**
     * Returns the opposite link role of that specified.  I.e., returns the receiver role if the
     * transmitter role is passed in and returns the transmitter role if the receiver role is passed in.
     * 
     * @param role The link role for which to find the opposite.
     * @return The opposite link role.
     */
    @Nonnull
    public static LinkRole getOppositeLinkEnd(@Nonnull LinkRole role)
    {
        // A null role throws NullPointerException in the switch.
        switch (role)
        {
            case TRANSMITTER: return LinkRole.RECEIVER;
            case RECEIVER: return LinkRole.TRANSMITTER;
            default:
                throw new ArgumentException(Localization.getLinkRoleMustBeTransmitterOrReceiver(), "role");
        }
    }
}
