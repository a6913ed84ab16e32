package agi.foundation;

import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObjectCollection;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 *
 * An ordered collection of <see cref="IServiceProvider"/> objects.
 */
public class ServiceProviderCollection extends DefinitionalObjectCollection<IServiceProvider>
{
    /**
     * Creates a new instance of the <see cref="ServiceProviderCollection"/> class.
     */
    public ServiceProviderCollection()
    {
    }

    /**
     * Initializes a new instance of the <see cref="ServiceProviderCollection"/> class.
     *
     * @param collection The collection being copied.
     * @param context Context used to copy this object.
     */
    public ServiceProviderCollection(@Nonnull final ServiceProviderCollection collection, @Nonnull final CopyContext context)
    {
        // Copying is delegated entirely to the base collection using the given context.
        super(collection, context);
    }

    /**
     * Creates a copy of this <see cref="ServiceProviderCollection"/>.
     *
     * @param context context used to copy this object.
     * @return An identical collection of services.
     */
    @Override
    public Object clone(final CopyContext context)
    {
        return new ServiceProviderCollection(this, context);
    }

    /**
     * Checks if the definitional object in the given definitional object collection has the same definition as this definitional object collection.
     * @param other The definitional object collection to check against.
     * @return Returns <c>true</c> if the definitional object in the given definitional object collection has the same definition, <c>false</c> otherwise.
     */
    @Override
    protected final boolean checkForSameDefinition(final DefinitionalObjectCollection<IServiceProvider> other)
    {
        // Any other collection type is treated as a different definition and yields false.
        final ServiceProviderCollection asT = other instanceof ServiceProviderCollection ? (ServiceProviderCollection)other : null;
        // This dispatches to the typed overload, which subclasses can override to compare their
        // own definitions.
        return asT != null && this.checkForSameDefinition(asT);
    }

    /**
     * Checks if the other <see cref="DefinitionalObjectCollection&lt;IServiceProvider&gt;"/> has the same definition as this <see cref="DefinitionalObjectCollection&lt;IServiceProvider&gt;"/>.
     * @param other The  <see cref="DefinitionalObjectCollection&lt;IServiceProvider&gt;"/> to check against.
     * @return <c>true</c> if the other <see cref="DefinitionalObjectCollection&lt;IServiceProvider&gt;"/> instance has the same definition, <c>false</c> otherwise.
     */
    protected boolean checkForSameDefinition(final ServiceProviderCollection other)
    {
        // The check compares exact classes, so a subclass instance fails here unless the subclass
        // overrides this method. The elements are not examined by this method.
        return other != null && other.getClass() == ServiceProviderCollection.class;
    }

    /**
     * Gets the hash code for the current definition of the object.
     * @return The hash code for the current definition of the object.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        final int hashCode = 1089479098;
        // The constant is combined with the base class's definition hash, so this type's hash
        // includes the base collection's hash as well.
        return HashCode.combine(hashCode, super.computeCurrentDefinitionHashCode());
    }
}
