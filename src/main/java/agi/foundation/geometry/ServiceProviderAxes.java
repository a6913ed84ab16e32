package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.PropertyInvalidException;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ServiceHelper;

import javax.annotation.Nonnull;

/**
 * An <see cref="Axes"/> object that retrieve the actual <see cref="Axes"/> being represented from a service provider.
 * This object can be used to break cyclic dependencies. It does not in and of itself do anything, but it may connect a chain of
 * Axes objects that normally would not have been possible.
 */
public class ServiceProviderAxes extends Axes
{
    /**
     * Initializes a new instance of the ServiceProviderAxes class.
     */
    public ServiceProviderAxes()
    {
    }

    /**
     * Initializes a new instance of the ServiceProviderAxes class.
     * @param provider The provider.
     */
    public ServiceProviderAxes(final IServiceProvider provider)
    {
        // A null provider is accepted here and rejected only when an evaluator is requested.
        this.m_provider = provider;
    }

    /**
     * Initializes a new instance of the ServiceProviderAxes class.
     *
     * @param serviceProviderAxes The instance to clone.
     * @param context The copy context.
     */
    protected ServiceProviderAxes(@Nonnull final ServiceProviderAxes serviceProviderAxes, @Nonnull final CopyContext context)
    {
        super(serviceProviderAxes, context);

        // The provider stays shared with the source unless the context already holds a copy of it.
        this.m_provider = context.updateReference(serviceProviderAxes.m_provider);
    }

    /**
     * Returns a copy of this instance using the specified context.  If an object that this
     * instance references has already been copied within the given context, the copy of
     * that object will be used in this instance's copy; otherwise, the original reference will
     * be placed in this instance's copy.  Override to provide functionality to this object.
     *
     * @param context The copy context.
     *
     * @return The copy of this instance.
     */
    @Override
    public Object clone(final CopyContext context)
    {
        return new ServiceProviderAxes(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(final Axes other)
    {
        final ServiceProviderAxes providerAxes = other instanceof ServiceProviderAxes ? (ServiceProviderAxes)other : null;
        // Compares the provider definitions, not the axes that the provider returns.
        return providerAxes != null
                && areSameDefinition(providerAxes.m_provider, this.m_provider)
                && this.checkForSameDefinition(providerAxes);
    }

    /**
     * Checks for same definition.
     * @param other The other.
     * @return the result
     */
    protected boolean checkForSameDefinition(final ServiceProviderAxes other)
    {
        // This requires the exact class, so a subclass instance never matches until the subclass
        // overrides this overload.
        return other != null && other.getClass() == ServiceProviderAxes.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        return HashCode.combine(
                188903325,
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(this.m_provider));
    }

    /**
     * Enumerates any dependencies that this object has by calling into
     * the <paramref name="dependencyEnumerator"/>.
     * @param dependencyEnumerator The dependency enumerator.
     */
    @Override
    public void enumerateDependencies(final DependencyEnumerator dependencyEnumerator)
    {
        super.enumerateDependencies(dependencyEnumerator);

        // Uses enumerateAnyObject because the provider is only known as an IServiceProvider.
        dependencyEnumerator.enumerateAnyObject(this.m_provider);
    }

    /**
     * Gets or sets the provider to use in retrieving the <see cref="Axes"/>.
     * @return the AxesProvider property
     */
    public final IServiceProvider getAxesProvider()
    {
        return this.m_provider;
    }
    /**
     * Gets or sets the provider to use in retrieving the <see cref="Axes"/>.
     * @param value the AxesProvider property
     */
    public final void setAxesProvider(final IServiceProvider value)
    {
        throwIfFrozen();
        this.m_provider = value;
    }

    private IServiceProvider m_provider;

    @Override
    public AxesEvaluator getEvaluator(final EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group"); // $codepro.audit.disable
        }

        // The provider must be set before any lookup.
        PropertyInvalidException.validateNonNull(this.getAxesProvider(), "AxesProvider");
        // The axes are looked up from the provider each time an evaluator is requested. Each
        // evaluator follows whatever orientation axes the provider returns at that moment.
        final IOrientationAxesService provider = ServiceHelper.getService(new TypeLiteral<IOrientationAxesService>() { }, this.getAxesProvider()); // $codepro.audit.disable emptyBlock, staticFieldName
        // When the provider returns null orientation axes, the error is reported under the name
        // AxesProvider.OrientationAxes.
        PropertyInvalidException.validateNonNull(provider.getOrientationAxes(), "AxesProvider.OrientationAxes");
        return provider.getOrientationAxes().getEvaluator(group);
    }
}
