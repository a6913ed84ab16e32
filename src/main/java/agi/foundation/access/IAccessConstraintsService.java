package agi.foundation.access;

/**
 * An interface to represent a set of attributes that supports an access constraint.
 */
public interface IAccessConstraintsService {

    /**
    * Gets the collection of AccessConstraints.
    * <value>The <see cref="AccessConstraintCollection"/> of constraints.
    * </value>
    */
    AccessConstraintCollection getConstraints();
}
