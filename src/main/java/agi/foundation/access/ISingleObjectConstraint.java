package agi.foundation.access;

import agi.foundation.IServiceProvider;

/**
 * An interface to represent an object that references a single object (an {@link IServiceProvider}) that is constrained.
 */
public interface ISingleObjectConstraint {
    /**
     * Gets the object that is constrained.
     * 
     * <value>This is the object that is referenced by this constraint.</value>
     */
    IServiceProvider getConstrainedObject();

    /**
     * Sets the object that is constrained.
     */
    void setConstrainedObject(IServiceProvider value);
}
