package agi.foundation.infrastructure;

/**
 * An object whose value may or may not change with time.
 */
public interface IIsTimeVarying
{
    /**
     * Gets a value indicating whether the value changes with time; {@code false} means it is always the same.
     */
    boolean getIsTimeVarying();
}
