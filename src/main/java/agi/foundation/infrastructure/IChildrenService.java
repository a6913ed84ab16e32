package agi.foundation.infrastructure;

import agi.foundation.IServiceProvider;

import java.util.List;

/**
 * A service that gives the children of an object.
 */
public interface IChildrenService
{
    /**
     * Gets the direct children.
     */
    List<IServiceProvider> getChildren();

    /**
     * Gets the children, their children and so on, each once.
     */
    Iterable<IServiceProvider> getDescendants();
}
