/*
 * Supplies localized message text for the numerical methods code by looking up fixed keys in one
 * resource bundle. Every string getter goes through getResourceManager, which loads the bundle on
 * first use and keeps it in a static field, so no setup call is needed before reading a message. A
 * culture value is kept separately through getCulture and setCulture.
 */
package agi.foundation.numericalmethods;

import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.ResourceBundleHelper;

import java.util.ResourceBundle;

/**
 * All members are static, so every caller in the program shares one bundle reference and one
 * culture value for this class.
 */
@agi.foundation.compatibility.annotations.Internal()
public class CoreLocalization
{
    /**
     * Null until the first getResourceManager call assigns the loaded bundle; after that it is
     * returned as is.
     */
    private static ResourceBundle resourceMan;

    /**
     * Null until setCulture is called; getCulture hands back whatever was last stored, including
     * null.
     */
    private static java.util.Locale resourceCulture;

    @agi.foundation.compatibility.annotations.Internal()
    public CoreLocalization()
    {
    }

    /** 
            Returns the cached ResourceManager instance used by this class.
            
     
    */
    @agi.foundation.compatibility.annotations.Internal()
    public static ResourceBundle getResourceManager()
    {
        // Loads lazily: the first call fetches the bundle by its base name and later calls reuse
        // the stored reference, but if the helper returns null the field stays null and the next
        // call tries again.
        if (ObjectHelper.referenceEquals(resourceMan, null))
        {
            resourceMan = ResourceBundleHelper.getBundle("AGI.Foundation.NumericalMethods.CoreLocalization");
        }
        return resourceMan;
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static java.util.Locale getCulture()
    {
        return resourceCulture;
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static void setCulture(java.util.Locale value)
    {
        resourceCulture = value;
    }

    /**
     * Each getter passes a literal key equal to its own name without the get prefix, so
     * getChangeInAllControlsIsTooSmall reads key ChangeInAllControlsIsTooSmall, and
     * ResourceBundle.getString throws MissingResourceException if the bundle lacks that key.
     */
    @agi.foundation.compatibility.annotations.Internal()
    public static String getChangeInAllControlsIsTooSmall()
    {
        return getResourceManager().getString("ChangeInAllControlsIsTooSmall");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getInitialValuesOfVariablesArrayDoesntMatchVariableLength()
    {
        return getResourceManager().getString("InitialValuesOfVariablesArrayDoesntMatchVariableLength");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getInterpolatorRequiresHigherOrderDerivative()
    {
        return getResourceManager().getString("InterpolatorRequiresHigherOrderDerivative");
    }

    /**
     * The advanced package's class of the same name also requests this key, but here it resolves
     * against this class's bundle, so the two can return different text.
     */
    @agi.foundation.compatibility.annotations.Internal()
    public static String getMustBeGreaterThanOrEqualToMinimum()
    {
        return getResourceManager().getString("MustBeGreaterThanOrEqualToMinimum");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getMustBeLessThanOrEqualToMaximum()
    {
        return getResourceManager().getString("MustBeLessThanOrEqualToMaximum");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getMustExplorerAtLeastOneFunction()
    {
        return getResourceManager().getString("MustExplorerAtLeastOneFunction");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getOrderMustBePositive()
    {
        return getResourceManager().getString("OrderMustBePositive");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getPerturbedControlsDidntChangeConstraints()
    {
        return getResourceManager().getString("PerturbedControlsDidntChangeConstraints");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getRealPolynomialNoRootsPossible()
    {
        return getResourceManager().getString("RealPolynomialNoRootsPossible");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getRunAbortedByUser()
    {
        return getResourceManager().getString("RunAbortedByUser");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getSamplingStepTooSmall()
    {
        return getResourceManager().getString("SamplingStepTooSmall");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getStopMustBeAfterStart()
    {
        return getResourceManager().getString("StopMustBeAfterStart");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getSupportedDefaultDerivativeOfFunction()
    {
        return getResourceManager().getString("SupportedDefaultDerivativeOfFunction");
    }

    /**
     * Like the other lookups this does no formatting, so any placeholders in the stored text come
     * back unfilled for the caller to format.
     */
    @agi.foundation.compatibility.annotations.Internal()
    public static String getTooManyIterationsAndDidNotConverge()
    {
        return getResourceManager().getString("TooManyIterationsAndDidNotConverge");
    }
}
