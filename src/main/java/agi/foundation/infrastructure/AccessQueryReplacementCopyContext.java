package agi.foundation.infrastructure;

import agi.foundation.IServiceProvider;
import agi.foundation.access.AccessQuery;
import agi.foundation.access.ILinkService;

import javax.annotation.Nonnull;

/**
 * Copy context that maps one service provider to its replacement. While copying, it also clones
 * every access query, and every link service whose receiver or transmitter equals the old object,
 * so that they refer to the new object. The constructor takes the new object first and the old
 * object second.
 */
public class AccessQueryReplacementCopyContext extends CopyContext
{
    /**
     * Initializes a new instance of AccessQueryReplacementCopyContext.
     * @param oldObject
     * The object being cloned.
     * @param newObject
     * The result object for {@code oldObject}.
     */
    public AccessQueryReplacementCopyContext(@Nonnull IServiceProvider newObject, @Nonnull IServiceProvider oldObject) {
        m_oldObject = oldObject;

        // Registering the mapping up front makes updateReference return the new object wherever
        // the old one is referenced.
        addObjectMapping(oldObject, newObject);
    }

    private IServiceProvider m_oldObject;

    /**
     * Updates a reference to another object as part of a deep copy operation.
     * @param referencedObject
     * The object to be possibly replaced.
     * @return
     * The resulting clone for {@code referencedObject}.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T updateReference(T referencedObject) {
        T result = super.updateReference(referencedObject);

        // If the object being copied was used as a Receiver or Transmitter for an access, replace that Receiver/Transmitter with the copy.
        ILinkService linkReplacement = result instanceof ILinkService ? (ILinkService)result : null;
        if (linkReplacement != null) {
            if ((linkReplacement.getReceiver() != null && linkReplacement.getReceiver().equals(m_oldObject)) ||
                    (linkReplacement.getTransmitter() != null && linkReplacement.getTransmitter().equals(m_oldObject))) {
                // Cloning with this context lets the link's own receiver and transmitter
                // references go through the same mapping, so they point at the new object.
                result = (T)linkReplacement.clone(this);
            }
        } else {
            AccessQuery queryReplacement = result instanceof AccessQuery ? (AccessQuery)result : null;
            if (queryReplacement != null) {
                // Access queries are always cloned, even when they do not mention the old object.
                result = (T)queryReplacement.clone(this);
            }
        }

        return result;
    }
}
