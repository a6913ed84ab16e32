package agi.foundation.coordinates;

import agi.foundation.Motion1;

/**
 * Common interface for state properties that may be computed in a reference frame, and transformed
 * between them. Motion consists of position, velocity and acceleration (ex. PVA). The caller should
 * consult the derived interfaces for specifics on the motion, but the methods defined in this
 * interface are generic across all general motions.
 */
public abstract interface IMotionState extends IGeneralState {

    /**
     * Gets the Motion1{T} with the given T keyed by the propertyName.
     * 
     * @param propertyName Name of the property to get the motion of.
     * @param <T> Type of Motion1 to get.
     */
    public abstract <T extends Object> Motion1<T> getMotion(String propertyName);

    /**
     * Sets the property keyed by propertyName with the Motion1 value given.
     * 
     * @param <T> Type of motion to set.
     */
    public abstract <T extends Object> void modifyMotion(String propertyName, Motion1<T> value);
}
