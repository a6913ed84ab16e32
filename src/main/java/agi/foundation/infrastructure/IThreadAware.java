package agi.foundation.infrastructure;

/**
 * An object that tells whether it may be used from several threads at once. One that may not is
 * copied for each thread (see {@link CopyForAnotherThread}).
 */
public interface IThreadAware extends ICloneWithContext
{
    /**
     * Gets a value indicating whether this object may be used by several threads at the same time.
     */
    boolean getIsThreadSafe();
}
