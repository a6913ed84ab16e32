package agi.foundation.infrastructure;

import agi.foundation.IServiceProvider;

import javax.annotation.Nonnull;

/**
 * A definitional object whose services can be extended by adding {@link ObjectExtension}s to it.
 * {@link #getService(Class)} gives the object itself when it provides the service, else the first
 * extension that does.
 */
public abstract class ExtensibleObject extends DefinitionalObject implements IServiceProvider
{
    /**
     * Initializes a new instance with no extensions.
     */
    protected ExtensibleObject()
    {
        m_extensions = new ExtensionCollection(this);
    }

    /**
     * Initializes a new instance as a copy of an existing one; the extensions are copied too.
     *
     * @param existingInstance The object to copy.
     * @param context          Tracks the objects copied so far.
     */
    protected ExtensibleObject(@Nonnull ExtensibleObject existingInstance, @Nonnull CopyContext context)
    {
        super(existingInstance, context);
        m_extensions = context.cloneIfNotMapped(existingInstance.m_extensions);
    }

    /**
     * Gets the extensions of this object.
     */
    @Nonnull
    public final ExtensionCollection getExtensions()
    {
        return m_extensions;
    }

    @Override
    public Object getService(Class<?> serviceType)
    {
        Object service = ServiceHelper.locateService(serviceType, this);
        if (service != null)
            return service;
        for (ObjectExtension extension : m_extensions)
        {
            if (serviceType.isInstance(extension))
                return extension;
        }
        return null;
    }

    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject other)
    {
        ExtensibleObject o = other instanceof ExtensibleObject ? (ExtensibleObject) other : null;
        return o != null && areSameDefinition(m_extensions, o.m_extensions) && checkForSameDefinition(o);
    }

    /**
     * Checks whether another object has the same definition as this one.
     *
     * @param other The object to compare.
     * @return {@code true} if both have the same definition.
     */
    protected abstract boolean checkForSameDefinition(ExtensibleObject other);

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_extensions);
    }

    @Override
    protected void freezeAggregatedObjects()
    {
        m_extensions.freeze();
    }

    @Nonnull
    private final ExtensionCollection m_extensions;
}
