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
 * A <see cref="Point"/> object that retrieves the actual <see cref="Point"/> being represented from a service provider.
 * This object can be used to break cyclic dependencies. It does not in and of itself do anything, but it may connect a chain of
 * Point objects that normally would not have been possible.
 */
public class ServiceProviderPoint extends Point
{
    /**
     * Initializes a new instance of the ServiceProviderPoint class.
     */
    public ServiceProviderPoint()
    {
    }

    /**
     * Initializes a new instance of the ServiceProviderPoint class.
     * @param provider The provider.
     */
    public ServiceProviderPoint(final IServiceProvider provider)
    {
        // A null provider is accepted here and rejected only when an evaluator is requested.
        this.m_serviceProvider = provider;
    }

    /**
     * Initializes a new instance of the ServiceProviderPoint class.
     *
     * @param serviceProviderPoint The instance to clone.
     * @param context The copy context.
     */
    protected ServiceProviderPoint(@Nonnull final ServiceProviderPoint serviceProviderPoint, @Nonnull final CopyContext context)
    {
        super(serviceProviderPoint, context);

        // The provider stays shared with the source unless the context already holds a copy of it.
        this.m_serviceProvider = context.updateReference(serviceProviderPoint.m_serviceProvider);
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
        return new ServiceProviderPoint(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(final Point other)
    {
        final ServiceProviderPoint providerPoint = other instanceof ServiceProviderPoint ? (ServiceProviderPoint)other : null;
        // Compares the provider definitions, not the point that the provider returns.
        return providerPoint != null
                && areSameDefinition(providerPoint.m_serviceProvider, this.m_serviceProvider)
                && this.checkForSameDefinition(providerPoint);
    }

    /**
     * Checks for same definition.
     * @param other The other.
     * @return the result
     */
    protected boolean checkForSameDefinition(final ServiceProviderPoint other)
    {
        // This requires the exact class, so a subclass instance never matches until the subclass
        // overrides this overload.
        return other != null && other.getClass() == ServiceProviderPoint.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        return HashCode.combine(
                188903326,
                super.computeCurrentDefinitionHashCode(),
                DefinitionalObject.getDefinitionHashCode(this.m_serviceProvider));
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
        dependencyEnumerator.enumerateAnyObject(this.m_serviceProvider);
    }

    @Override
    public PointEvaluator getEvaluator(final EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group"); // $codepro.audit.disable
        }

        PropertyInvalidException.validateNonNull(this.getPointProvider(), "PointProvider");
        // getPointProvider reads this same field, so the null check above covers this lookup. The
        // point is resolved from the provider on every request, so each evaluator follows the
        // provider's current location point.
        final ILocationPointService pointService = ServiceHelper.getService(new TypeLiteral<ILocationPointService>() { }, this.m_serviceProvider); // $codepro.audit.disable emptyBlock, staticFieldName
        // When the provider returns a null location point, the error is reported under the name
        // PointProvider.LocationPoint.
        PropertyInvalidException.validateNonNull(pointService.getLocationPoint(), "PointProvider.LocationPoint");
        return pointService.getLocationPoint().getEvaluator(group);
    }

    /**
     * Gets or sets the point provider.  The point being represented is the one returned by
     * <see cref="ILocationPointService.LocationPoint"/>.
     * @return the PointProvider property
     */
    public final IServiceProvider getPointProvider()
    {
        return this.m_serviceProvider;
    }
    /**
     * Gets or sets the point provider.  The point being represented is the one returned by
     * <see cref="ILocationPointService.LocationPoint"/>.
     * @param value the PointProvider property
     */
    public final void setPointProvider(final IServiceProvider value)
    {
        // Changes are refused once this object is frozen.
        throwIfFrozen();
        this.m_serviceProvider = value;
    }

    private IServiceProvider m_serviceProvider;
}
