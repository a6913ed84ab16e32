package agi.foundation.infrastructure;

import javax.annotation.Nonnull;

/**
 * Base class of the extensions that an {@link ExtensibleObject} holds in its {@link ExtensionCollection}
 * to provide further services. The owner is set by the collection and is not part of the definition.
 */
public abstract class ObjectExtension extends DefinitionalObject
{
    /**
     * Initializes a new extension that has no owner yet.
     */
    protected ObjectExtension()
    {
    }

    /**
     * Initializes a new instance as a copy of an existing one. The owner is left for the copied
     * collection to set.
     *
     * @param existingInstance The extension to copy.
     * @param context          Tracks the objects copied so far.
     */
    protected ObjectExtension(@Nonnull ObjectExtension existingInstance, @Nonnull CopyContext context)
    {
        super(existingInstance, context);
    }

    /**
     * Gets the object that this extension is assigned to, or {@code null}.
     */
    public final ExtensibleObject getOwner()
    {
        return m_owner;
    }

    final void setOwner(ExtensibleObject owner)
    {
        m_owner = owner;
    }

    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject other)
    {
        return other instanceof ObjectExtension && checkForSameDefinition((ObjectExtension) other);
    }

    /**
     * Checks whether another extension has the same definition as this one.
     *
     * @param other The extension to compare.
     * @return {@code true} if both have the same definition.
     */
    protected abstract boolean checkForSameDefinition(ObjectExtension other);

    private ExtensibleObject m_owner;
}
