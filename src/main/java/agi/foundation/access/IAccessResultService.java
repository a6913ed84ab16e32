package agi.foundation.access;

/**
 * Describes the service of an object that stores access results.
 */
public interface IAccessResultService {

    /**
    * Gets the access results.
    * <value>The results of an access query.</value>
    */
    AccessQueryResult getAccessResult();
}
