package agi.foundation.compatibility;

/**
 * Base interface for defining clone relations among compatibility classes. This supports cloning and inherently marks
 * clone compatible classes.
 */
public interface ICloneable extends Cloneable
{
    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    Object clone();
}
