package agi.foundation;

/**
 * Defines a mechanism for retrieving a service object; that is, an object that provides custom support to other objects.
 */
public interface IServiceProvider
{
    /**
     * Gets the service object of the specified type.
     *
     * @param serviceType An object that specifies the type of service object to get.
     * @return A service object of type serviceType.
     */
    Object getService(Class<?> serviceType);
}
