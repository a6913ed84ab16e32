package agi.foundation.infrastructure;

import agi.foundation.IServiceProvider;

/**
 * A service that gives the parent of an object.
 */
public interface IParentService
{
    /**
     * Gets the parent, or {@code null} if there is none.
     */
    IServiceProvider getParent();
}
