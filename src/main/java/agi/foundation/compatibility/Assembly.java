package agi.foundation.compatibility;

import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The unit of code, such as a jar, that holds a class, and the resources loaded with it.
 */
public final class Assembly {
    @Nonnull
    private final Class<?> type;

    /**
     * Creates the assembly that holds the given class.
     */
    Assembly(@Nonnull Class<?> type) {
        this.type = type;
    }

    /**
     * Opens the named resource of the package of the given type, as this assembly's class loader
     * finds it.
     *
     * @return The stream, or null if there is no such resource.
     */
    @Nullable
    public InputStream getManifestResourceStream(@Nonnull Class<?> type, @Nonnull String name) {
        ClassLoader loader = this.type.getClassLoader() == null ? ClassLoader.getSystemClassLoader() : this.type.getClassLoader();
        return loader.getResourceAsStream(type.getPackageName().replace('.', '/') + "/" + name);
    }
}
