package agi.foundation.compatibility;

import javax.annotation.Nonnull;

/**
 * A delegate made by combining delegates of type {@code T}, which it calls in turn.
 */
public interface MulticastDelegate<T> {
    /**
     * Gets the delegates this one calls, in order.
     */
    @Nonnull
    MulticastList<T> list();
}
