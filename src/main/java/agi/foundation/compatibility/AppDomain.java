package agi.foundation.compatibility;

/**
 * Represents an application domain, which is an isolated environment where applications execute.
 */
public final class AppDomain {
    /**
     * Gets the current application domain for the current thread.
     *
     * @return The current application domain.
     */
    public static AppDomain getCurrentDomain() {
        // Every call returns a fresh instance, so two results never compare identical.
        return new AppDomain();
    }

    /**
     * Gets the base directory that the assembly resolver uses to probe for assemblies.
     *
     * @return The base directory that the assembly resolver uses to probe for assemblies.
     */
    public String getBaseDirectory() {
        // The value is read on each call, not fixed when the instance is created.
        return DirectoryHelper.getCurrentDirectory();
    }
}
