package agi.foundation.coordinates;

import agi.foundation.infrastructure.IThreadAware;

import java.util.List;

/**
 * Common interface for state properties.
 */
public abstract interface IGeneralState extends IThreadAware {

    /**
     * Gets the property having the specified name.
     * 
     * @param <T> Type of the property to retrieve.
     */
    public abstract <T extends Object> T getValue(String name);

    /**
     * Modifies the property specified with the supplied value.
     * 
     * @param <T> Type of the property to modify.
     */
    public abstract <T extends Object> void modifyValue(String name, T value);

    /**
     * Gets a list containing all the property names that are supported through the GetValue and
     * ModifyValue methods.
     */
    public abstract List<String> getAvailableElements();
}
