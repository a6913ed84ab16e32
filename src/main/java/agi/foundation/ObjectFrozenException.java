package agi.foundation;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 *
 * The exception that is thrown when a write operation is attempted on an object that has been frozen.
 */
public class ObjectFrozenException extends RuntimeException
{
    /**
     * Creates a new instance of the <see cref="ObjectFrozenException"/> class.
     */
    public ObjectFrozenException()
    {
    }

    /**
     * Creates a new instance of the <see cref="ObjectFrozenException"/> class.
     * @param message A message describing the exception.
     */
    public ObjectFrozenException(final String message)
    {
        super(message);
    }

    /**
     * Creates a new instance of the <see cref="ObjectFrozenException"/> class.
     * @param message A message describing the exception.
     * @param cause The underlying cause of the exception.
     */
    public ObjectFrozenException(final String message, final RuntimeException cause)
    {
        super(message, cause);
    }

    /**
     * Creates a new instance of the <see cref="ObjectFrozenException"/> class.
     * @param frozenObject The object that caused this exception.
     */
    public ObjectFrozenException(final Object frozenObject)
    {
        // The message is the localized frozen-object text, and the offending object is kept in the
        // state for getFrozenObject.
        super(Localization.getFrozenObjectCannotBeModified());
        m_state = new State(frozenObject);
        addSerializeObjectStateHandler();
    }

    /**
     * Creates a new instance of the <see cref="ObjectFrozenException"/> class.
     * @param frozenObject The object that caused this exception.
     * @param cause The underlying cause of the exception.
     */
    public ObjectFrozenException(final Object frozenObject, final RuntimeException cause)
    {
        super(Localization.getFrozenObjectCannotBeModified(), cause);
        m_state = new State(frozenObject);
        addSerializeObjectStateHandler();
    }

    private final void addSerializeObjectStateHandler()
    {
    }

    @Nullable
    public final Object getFrozenObject()
    {
        // This returns null for exceptions built with the no-argument or message constructors,
        // because their state is the default empty one.
        return m_state.FrozenObject;
    }

    /**
     * The field starts as an empty state and is replaced only by the frozen-object constructors,
     * so it is never null.
     */
    @Nonnull
    private State m_state = new State();

    /**
     * This holder is immutable, and its single field may be null.
     */
    private static final class State
    {
        @Nullable
        public final Object FrozenObject;

        public State()
        {
            this(null);
        }

        public State(final Object frozenObject)
        {
            FrozenObject = frozenObject;
        }
    }
}
