package agi.foundation;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 *
 * The exception that is thrown to indicate that a required service is not available.
 */
public class ServiceNotAvailableException extends RuntimeException
{
    /**
     * Creates a new instance of the <see cref="ServiceNotAvailableException"/> class.
     */
    public ServiceNotAvailableException()
    {
        // The generic localized message is used, and the state stays empty, so both getters return
        // null.
        super(Localization.getRequiredServiceNotAvailable());
    }

    /**
     * Creates a new instance of the <see cref="ServiceNotAvailableException"/> class.
     *
     * @param message A message describing the exception.
     */
    public ServiceNotAvailableException(final String message)
    {
        super(message);
    }

    /**
     * Creates a new instance of the <see cref="ServiceNotAvailableException"/> class.
     *
     * @param message A message describing the exception.
     * @param cause The underlying cause of the exception.
     */
    public ServiceNotAvailableException(final String message, final RuntimeException cause)
    {
        super(message, cause);
    }

    /**
     * Creates a new instance of the <see cref="ServiceNotAvailableException"/> class.
     *
     * @param requiredService The service that is not available.
     * @param provider The provider from which the service was requested.
     */
    public ServiceNotAvailableException(final Class<?> requiredService, final IServiceProvider provider)
    {
        // The message names the missing service's class before delegating to the full constructor.
        this(Localization.requiredServiceNotAvailableDetails(requiredService), requiredService, provider);
    }

    /**
     * Creates a new instance of the <see cref="ServiceNotAvailableException"/> class.
     *
     * @param message A message describing the exception.
     * @param requiredService The service that is not available.
     * @param provider The provider from which the service was requested.
     */
    public ServiceNotAvailableException(final String message, final Class<?> requiredService, final IServiceProvider provider)
    {
        super(message);
        // Neither argument is checked, so either getter may return null even when this constructor
        // is used.
        m_state = new State(requiredService, provider);
        addSerializeObjectStateHandler();
    }

    private final void addSerializeObjectStateHandler()
    {
    }

    /**
     * Gets the service that is not available.
     *
     * @return The service that is not available.
     */
    public final Class<?> getRequiredService()
    {
        // This is null unless a constructor that takes the service and provider was used.
        return m_state.RequiredService;
    }

    /**
     * Gets the provider from which the service was requested.
     *
     * @return The provider from which the service was requested.
     */
    public final IServiceProvider getProvider()
    {
        // This is null unless the provider was supplied, and it may be null even then.
        return m_state.Provider;
    }

    /**
     * The field starts as an empty state and is replaced only by the detailed constructor, so it
     * is never null.
     */
    @Nonnull
    private State m_state = new State();

    private static final class State
    {
        @Nullable
        public final Class<?> RequiredService;

        @Nullable
        public final IServiceProvider Provider;

        public State()
        {
            this(null, null);
        }

        public State(final Class<?> requiredService, final IServiceProvider provider)
        {
            RequiredService = requiredService;
            Provider = provider;
        }
    }
}
