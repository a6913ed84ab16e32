package agi.foundation.compatibility;

/** Represents the base class for classes that contain event data. */
public class EventArgs
{
    /** Represents an event that has no event data. */
    public static final EventArgs Empty = new EventArgs();
}
