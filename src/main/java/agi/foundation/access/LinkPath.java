package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.geometry.LinkDelayEvaluator;
import agi.foundation.infrastructure.CollectionAlgorithms;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObjectCollection;
import agi.foundation.infrastructure.HashCode;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A collection of links, each providing an ILinkService, which are sequentially connected to one another.
 * <p/>
 * The path can be evaluated in either the transmission-to-reception direction (Transmitter) or the
 * reception-to-transmission direction (Receiver).
 * 
 */
public class LinkPath extends DefinitionalObjectCollection<IServiceProvider>
{
    /**
     * Initializes a new instance of the LinkPath class.
     */
    public LinkPath()
    {
    }

    /**
     * Initializes a new instance of the LinkPath class which is a copy of the specified instance.
     * 
     * @param source The instance to copy.
     * @param context The CopyContext which tracks already-copied child objects.
     */
    protected LinkPath(@Nonnull LinkPath source, @Nonnull final CopyContext context)
    {
        super(source, context);
    }

    /**
     * Initializes a new instance of the LinkPath class from the specified items.
     * 
     * @param items An IList of items to use to initialize this LinkPath.
     */
    @Deprecated
    @Internal
    public LinkPath(List<IServiceProvider> items)
    {
        super(items);
    }

    /**
     * Returns an object that is a clone, deep copy, of this LinkPath instance.
     * 
     * @param context The CopyContext which tracks already-copied child objects.
     * 
     * @return A deep copy of this LinkPath instance.
     */
    public Object clone(final CopyContext context)
    {
        return new LinkPath(this, context);
    }

    /**
     * Overridden in derived classes to compare the subclass definitions for equality (excluding the
     * base class).
     * 
     * @param other The object to be tested for equality.
     * 
     * @return True if the definitions are the same; otherwise false.
     */
    protected final boolean checkForSameDefinition(DefinitionalObjectCollection<IServiceProvider> other)
    {
        // Any collection that is not a LinkPath is never the same definition, so a different
        // collection subclass holding the same items does not compare equal.
        final LinkPath that = other instanceof LinkPath ? (LinkPath)other : null;
        return that != null && checkForSameDefinition(that);
    }

    /**
     * Overridden in derived classes to compare the subclass definitions for equality (excluding the
     * base class).
     * 
     * @param other The object to be tested for equality.
     * 
     * @return True if the definitions are the same; otherwise false.
     */
    protected boolean checkForSameDefinition(final LinkPath other)
    {
        // Requires the exact class, so a LinkPath subclass never matches a plain LinkPath unless
        // it overrides this method.
        return other != null && other.getClass() == LinkPath.class;
    }

    /**
     * Produces a deterministic hash code based exclusively on property values that are unique to
     * this class.
     * 
     * @return A deterministic non-cryptographic hash code for this object's defining properties.
     */
    protected int computeCurrentDefinitionHashCode()
    {
        // LinkPath adds no defining fields of its own, so its hash is a class-specific constant
        // mixed with the collection's item-based hash.
        return HashCode.combine(828759464, super.computeCurrentDefinitionHashCode());
    }

    /**
     * Reverses the order of the items in the collection. This method is a convenience method
     * operating on this LinkPath instance and returning nothing.
     */
    public final void reverse()
    {
        // Reorders this instance in place. Callers that need the original order, such as a delay
        // evaluator already built, must not share the reversed path.
        CollectionAlgorithms.reverse(this);
    }

    /**
     * Determines whether the LinkPath's current arrangement describes the transmission to
     * reception order (Transmitter) or the reception to transmission order (Receiver).
     * 
     * @param firstProvider The first provider in the transmission to reception order of the link
     *        path.
     * @param lastProvider The last provider in the transmission to reception order of the link
     *        path.
     * 
     * @return The LinkRole.
     */
    @Nonnull
    private final LinkRole checkPathRole(@Nonnull final IServiceProvider[] firstProvider, @Nonnull final IServiceProvider[] lastProvider)
    {
        // Examine the first two services in the path to determine the path's role.  Compare
        // the first service's transmitter and receiver to the next service's transmitter
        // and receiver to determine if the path is transmitter-to-receiver or
        // receiver-to-transmitter.

        ILinkService linkService = LinkHelper.getLinkService(getItems().get(0));
        // Reached from getLinkPathDelayEvaluator only when the path has at least two links, so the
        // second item read here exists on that route.
        if(size() > 0)
        {
            ILinkService secondLinkService = LinkHelper.getLinkService(getItems().get(1));
            // Uses reference identity, not definitional equality. Two links join only when they
            // hold the same provider object, not merely equivalent ones.
            if(ObjectHelper.referenceEquals(linkService.getReceiver(), secondLinkService.getTransmitter()))
            {
                // Stored order runs transmitter to receiver, so the path starts at the first
                // link's transmitter and ends at the last link's receiver.
                firstProvider[0] = linkService.getTransmitter();
                lastProvider[0] = LinkHelper.getLinkService(getItems().get(getItems().size() - 1)).getReceiver();
                return LinkRole.TRANSMITTER;
            }
            else
            {
                // The reverse test: the second link's receiver is the first link's transmitter, so
                // the stored order runs reception to transmission.
                if(ObjectHelper.referenceEquals(secondLinkService.getReceiver(), linkService.getTransmitter()))
                {
                    // In receiver order, the start of the path is the first link's receiver and
                    // its far end is the last link's transmitter.
                    firstProvider[0] = linkService.getReceiver();
                    lastProvider[0] = LinkHelper.getLinkService(getItems().get(getItems().size() - 1)).getTransmitter();
                    return LinkRole.RECEIVER;
                }
                else
                {
                    // Neither end of the first link touches the second link, so no direction can
                    // be assigned and the path is rejected as having gaps.
                    throw new IllegalStateException(Localization.getLinkPathHasGaps());
                }
            }
        }
        else
        {
            firstProvider[0] = linkService.getTransmitter();
            lastProvider[0] = linkService.getReceiver();
            return LinkRole.TRANSMITTER;
        }
    }

    /**
     * Gets the LinkDelayEvaluator that evaluates the delay of the entire LinkPath. The delay can
     * computed in the transmission-to-reception direction (Transmitter) or the
     * reception-to-transmission direction (Receiver).
     * 
     * @param group The EvaluatorGroup with which this evaluator will be associated.
     * @param role The role specifying the direction in which the link path delay is evaluated.
     * 
     * @return A LinkDelayEvaluator that evaluates the delay of the entire LinkPath. The value added
     *         or subtracted by this delay is defined by LinkRole.
     */
    @Nonnull
    public final LinkDelayEvaluator getLinkPathDelayEvaluator(@Nonnull EvaluatorGroup group, @Nonnull LinkRole role)
    {
        // Checked even though the parameter is annotated, so a null group fails here with a named
        // argument rather than deeper inside evaluator creation.
        if(group == null)
        {
            throw new ArgumentNullException("group");
        }

        // The role defines what the "zero" time should be where this function is evaluated at
        // zero.  If the link path is empty, there are no delays to evaluate, so return a zero
        // offset always for the actual evaluation "time".

        if(size() == 0)
        {
            // An empty path yields a summing evaluator with no links and no first provider. This
            // gives the zero offset described above for either role.
            return new AddDelaysEvaluator(group, null, ArrayHelper.arrayAsList(new IServiceProvider[0]));
        }
        else if(size() == 1)
        {
            // A single link needs no direction check. It delegates to the link's own evaluator for
            // the requested direction, and gaps cannot occur.
            if(role == LinkRole.TRANSMITTER)
            {
                return LinkHelper.getLinkService(get(0)).getOffsetToReceptionTimeEvaluator(group);
            }
            else
            {
                return LinkHelper.getLinkService(get(0)).getOffsetToTransmissionTimeEvaluator(group);
            }
        }

        // Determine the direction in which the role should be interpreted.  A path could be
        // provided where the forward direction is reception-to-transmission.  The supplied
        // role might be interpreting the path in pass transmission-to-reception direction.
        // So that the path's forward direction can be related to the role when adding the
        // individual delays, reverse the path if necessary.  The initial link provider is
        // set to the start of the path when interpreted in the forward direction.  It will
        // then be the same regardless of the order of the path.

        IServiceProvider[] firstProviderHolder = new IServiceProvider[]{ null };
        IServiceProvider[] lastProviderHolder = new IServiceProvider[]{ null };
        
        LinkPath path = this;
        
        // Throws IllegalStateException when the first two links do not connect, before any
        // evaluator is created.
        LinkRole pathRole =  checkPathRole(firstProviderHolder, lastProviderHolder);
        IServiceProvider firstProvider = firstProviderHolder[0];
        IServiceProvider lastProvider = lastProviderHolder[0];
        
        // Example: the items are stored receiver-first but TRANSMITTER is requested. The stored
        // last provider becomes the start, and a reversed path is summed so iteration follows the
        // requested direction.
        if(pathRole != role)
        {
            firstProvider = lastProvider;
            // The reversal runs on a separate LinkPath built from the items instead of through
            // this.reverse().
            path = new LinkPath(new ArrayList<IServiceProvider>(this.getItems()));
            path.reverse();
        }

        // The first provider and the item list are handed to createEvaluator together with the
        // callback, so both must already reflect the requested direction.
        final LinkPath finalLinkPath = path;
        final IServiceProvider finalFirstProvider = firstProvider;

        // The evaluator is created through the group so that it can be shared and cached.

        return group.createEvaluator(
            new EvaluatorGroup.Callback2<LinkDelayEvaluator, IServiceProvider, Iterable<IServiceProvider>>(LinkPath.class, "createLinkDelayEvaluator", new Class<?>[]{ EvaluatorGroup.class, IServiceProvider.class, Iterable.class })
            {
                // The callback names createLinkDelayEvaluator and its parameter types. The group
                // uses these with the supplied arguments to create, and possibly share, the
                // evaluator.
                @Override
                public LinkDelayEvaluator invoke(EvaluatorGroup argument1, IServiceProvider argument2, Iterable<IServiceProvider> argument3)
                {
                    return createLinkDelayEvaluator(argument1, argument2, argument3);
                }
        }, finalFirstProvider, finalLinkPath.getItems());
    }

    /**
     * Creates a LinkDelayEvaluator which sums the delays along the link path.
     * 
     * @param group The EvaluatorGroup with which this link delay evaluator will be associated.
     * @param firstProvider The first provider in the transmission to reception order of the link
     *        path.
     * @param providers The providers of the link path.
     * 
     * @return A LinkDelayEvaluator which sums the delays along the link path.
     */
    @Nonnull
    private static LinkDelayEvaluator createLinkDelayEvaluator(@Nonnull EvaluatorGroup group, IServiceProvider firstProvider, @Nonnull Iterable<IServiceProvider> providers)
    {
        // The first provider anchors the sum; the providers are the links in the order their
        // delays are added.
        return new AddDelaysEvaluator(group, firstProvider, providers);
    }
}
