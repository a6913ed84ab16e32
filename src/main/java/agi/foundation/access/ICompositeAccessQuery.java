package agi.foundation.access;

import javax.annotation.Nonnull;

/**
 * The interface to a query composed of multiple access queries.
 */
public interface ICompositeAccessQuery {
    /**
     * Gets the collection of access queries that compose this query.
     * @return The collection of queries.
     */
    @Nonnull
    AccessQueryCollection getQueries();
}
