package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.EventArgs;

/**
 * Contains arbitrary information about a cross-thread event.
 */
public class MessageEventArgs extends EventArgs
{
    private Object m_message;

    /**
     * Initializes an instance of this class.
     * @param message The message sent through the event.
     */
    public MessageEventArgs(Object message)
    {
        // The message is stored as given and may be null.
        m_message = message;
    }

    /**
     * Gets whatever object was posted.
     */
    public final Object getMessage()
    {
        return m_message;
    }
}
