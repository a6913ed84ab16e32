package agi.foundation.infrastructure;

import agi.foundation.IServiceProvider;
import agi.foundation.ServiceNotAvailableException;
import agi.foundation.TypeLiteral;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 *  Provides helper functions for working with {@link IServiceProvider}.
 */
public final class ServiceHelper {

    private ServiceHelper() {
        // Don't allow creation of a utility class
    }

    /**
     * Get a service from a service provider.
     * @param serviceType Class identifying the desired service type.
     * @param serviceProvider Service provider from which to get the service.
     * @param <T> Type of service to be returned.
     * @return The service object of the specified type.
     * @throws ServiceNotAvailableException if the service can't be found.
     * @throws IllegalArgumentException If {@code serviceProvider} is null.
     */
	@Nonnull
	public static <T> T getService(TypeLiteral<T> serviceType, @Nonnull IServiceProvider serviceProvider) {
        // Required with no name: the result is never null, and a missing service throws.
        return getService(serviceType, serviceProvider, true, null);
    }

    /**
     * Get a service from a service provider.
     * @param serviceType Class identifying the desired service type.
     * @param serviceProvider Service provider from which to get the service.
     * @param serviceName Name of the service to be added to the error message if {@code serviceType} can't be found.
     * @param <T> Type of service to be returned.
     * @return The service object of the specified type.
     * @throws ServiceNotAvailableException if the service can't be found.
     * @throws IllegalArgumentException If {@code serviceProvider} is null.
     */
	@Nonnull
	public static <T> T getService(TypeLiteral<T> serviceType, @Nonnull IServiceProvider serviceProvider, String serviceName) {
        return getService(serviceType, serviceProvider, true, serviceName);
    }

    /**
     * Get a service from a service provider.
     * @param serviceType Class identifying the desired service type.
     * @param serviceProvider Service provider from which to get the service.
     * @param isRequired {@code true} if the service is required, otherwise {@code false}.
     * @param <T> Type of service to be returned.
     * @return The service object of the specified type, or {@code null} if no service is found.
     * @throws ServiceNotAvailableException if {@code isRequired} is {@code true} and the service can't be found.
     * @throws IllegalArgumentException If {@code serviceProvider} is null.
     */
	public static <T> T getService(TypeLiteral<T> serviceType, @Nonnull IServiceProvider serviceProvider, boolean isRequired) {
        return getService(serviceType, serviceProvider, isRequired, null);
    }

	@SuppressWarnings("unchecked")
    private static <T> T getService(TypeLiteral<T> serviceType, @Nonnull IServiceProvider serviceProvider, boolean isRequired, String serviceName) {
        // Shared worker. A provider result counts only if it is an instance of the requested
        // class; otherwise it is treated as null. When isRequired is false, that null is returned.
        if (serviceProvider == null) {
            throw new ArgumentNullException("serviceProvider");
        }

        // Get the service.
		Object service = serviceType.asClass().isInstance(serviceProvider.getService(serviceType.asClass())) ? serviceProvider.getService(serviceType.asClass()) : null;

        // If no service was found...
        if (isRequired && service == null) {
            // If there is a service name, throw that name in the exception.
            if (serviceName != null) {
                // A given name is used in the message; otherwise only the type is reported.
                throw new ServiceNotAvailableException(serviceName, serviceType.asClass(), serviceProvider);
            }

            // Otherwise, just throw the exception with the type signature.
            throw new ServiceNotAvailableException(serviceType.asClass(), serviceProvider);
        }

        // Return the service.
		return (T) service;
    }

	/**
     * Gets a value indicating whether a service provider contains a particular service type.
     * @param serviceProvider Service provider to probe for the desired service type.
     * @param serviceType Class identifying the desired service type.
     * @return {@code true} if a service is available for the specified type, otherwise {@code false}.
     * @throws IllegalArgumentException If {@code serviceProvider} or {@code serviceType} are null.
     */
    public static boolean hasService(@Nonnull IServiceProvider serviceProvider, @Nonnull Class<?> serviceType) {
        if (serviceProvider == null) {
            throw new ArgumentNullException("serviceProvider");
        }
        if (serviceType == null) {
            throw new ArgumentNullException("serviceType");
        }

        // Unlike getService, only tests for non-null. A provider returning an object of another
        // type counts as present here but yields null from getService.
        return serviceProvider.getService(serviceType) != null;
    }

    /**
     * Attempts to locate a service of the specified type.
     *
     * This method checks whether {@code candidate} is of type {@code serviceType}.
     * If it is, the {@code candidate} object is returned; otherwise, {@code null}
     * is returned.
     *
     * @param serviceType Class identifying the service type to locate.
     * @param candidate Object to check for an instance of {@code serviceType}.
     * @return A service of type specified by {@code serviceType},
     * or {@code null} if no service is available for that type.
     * @throws IllegalArgumentException if {@code serviceType} or {@code candidate} are null.
     */
    @Nullable
	public static Object locateService(@Nonnull Class<?> serviceType, @Nonnull Object candidate) {
        if (serviceType == null) {
            throw new ArgumentNullException("serviceType");
        }

        if (candidate == null) {
            throw new ArgumentNullException("candidate");
        }

        // isInstance also accepts subclasses and implementors of serviceType.
        if (serviceType.isInstance(candidate)) {
            return candidate;
        }

        return null;
    }


    /**
     * Attempts to locate a service of the specified type.
     *
     * This method checks whether {@code candidate} is of type {@code serviceType}.
     * If it is, the {@code candidate} object is returned; otherwise, it calls
     * {@code getService(serviceType)} on an {@code additionalServiceProvider}
     * collection until a service is found or the end is reached.  If a service
     * is found, the service is returned; otherwise, {@code null} is returned.
     *
     * @param serviceType Class identifying the service type to locate.
     * @param candidate Object to check for an instance of {@code serviceType}.
     * @param additionalServiceProviders Array of service providers to enumerate to locate a service.
     * @return A service of type specified by {@code serviceType},
     * or {@code null} if no service is available for that type.
     * @throws IllegalArgumentException if {@code serviceType} , {@code candidate} or {@code additionalServiceProviders} are null.
     */
    @Nullable
    public static <T extends IServiceProvider> Object locateService(
            @Nonnull Class<?> serviceType,
            @Nonnull Object candidate,
            @Nonnull T ... additionalServiceProviders) {
        // The varargs array is wrapped as a list and handled by the Iterable overload.
        return locateService(serviceType, candidate, ArrayHelper.arrayAsList(additionalServiceProviders));
    }

    /**
     * Attempts to locate a service of the specified type.
     *
     * This method checks whether {@code candidate} is of type {@code serviceType}.
     * If it is, the {@code candidate} object is returned; otherwise, it calls
     * {@code getService(serviceType)} on an {@code additionalServiceProvider}
     * collection until a service is found or the end is reached.  If a service
     * is found, the service is returned; otherwise, {@code null} is returned.
     *
     * @param serviceType Class identifying the service type to locate.
     * @param candidate Object to check for an instance of {@code serviceType}.
     * @param additionalServiceProviders An iterable collection of service providers to enumerate to locate a service.
     * @return A service of type specified by {@code serviceType},
     * or {@code null} if no service is available for that type.
     * @throws IllegalArgumentException if {@code serviceType} , {@code candidate} or {@code additionalServiceProviders} are null.
     */
    @Nullable
    public static <T extends IServiceProvider> Object locateService(
            @Nonnull Class<?> serviceType,
            @Nonnull Object candidate,
            @Nonnull Iterable<T> additionalServiceProviders) {
        if (serviceType == null) {
            throw new ArgumentNullException("serviceType");
        }

        if (candidate == null) {
            throw new ArgumentNullException("candidate");
        }

        if (additionalServiceProviders == null) {
            throw new ArgumentNullException("additionalServiceProviders");
        }

        // The candidate takes priority over every provider.
        if (serviceType.isInstance(candidate)) {
            return candidate;
        }
        // Providers are tried in order and the first non-null result wins. Null entries are
        // skipped, and the result is not checked against serviceType.
        for (IServiceProvider additionalServiceProvider : additionalServiceProviders) {
            if (additionalServiceProvider == null) {
                continue;
            }
            Object service = additionalServiceProvider.getService(serviceType);
            if (service != null) {
                return service;
            }
        }

        // Reached when neither the candidate nor any provider supplies the service.
        return null;
    }
}
