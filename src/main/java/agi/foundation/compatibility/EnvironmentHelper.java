/*
 * Thin static wrappers over the running JVM: the platform line separator, the processor count
 * reported by Runtime, and the current directory obtained from DirectoryHelper.
 */
package agi.foundation.compatibility;

public final class EnvironmentHelper
{
/** Makes the default constructor inaccessible for this non-instantiable class. */
    private EnvironmentHelper()
    {
    }

    public static String newLine()
    {
        return System.getProperty("line.separator");
    }

    public static int processorCount()
    {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getCurrentDirectory()
    {
        return DirectoryHelper.getCurrentDirectory();
    }
}
