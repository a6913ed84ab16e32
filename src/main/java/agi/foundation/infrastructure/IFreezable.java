package agi.foundation.infrastructure;

/**
 * An object that can be made unchangeable.
 */
public interface IFreezable
{
    /**
     * Freezes this object; a later change throws {@link agi.foundation.ObjectFrozenException}.
     */
    void freeze();

    /**
     * Gets a value indicating whether this object is frozen.
     */
    boolean getIsFrozen();
}
