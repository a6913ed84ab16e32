package agi.foundation.infrastructure;

import javax.annotation.Nonnull;

/**
 * An object that can be deep-copied through a {@link CopyContext}, which keeps shared references shared in the copy.
 */
public interface ICloneWithContext
{
    /**
     * Creates a new object that is a copy of this instance.
     *
     * @param context Tracks and maps the objects copied so far.
     * @return The copy.
     */
    Object clone(@Nonnull CopyContext context);
}
