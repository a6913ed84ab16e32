package agi.foundation;

/**
 * The details of the current version of STK Components Core.
 */
public final class StkComponentsCore
{
    /**
     * Private constructor; the class exposes only constants and is never instantiated.
     */
    private StkComponentsCore()
    {
    }

    /**
     * Gets the full STK Components Core version.
     */
    public static final String Version = "21.1.408.0";

    /**
     * Gets the STK Components Core version as displayed in reports.
     */
    public static final String DisplayVersion = "2021 r1";
}
