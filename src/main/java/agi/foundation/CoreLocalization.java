/*
 * Supplies localized message text for the foundation package from a resource bundle that is loaded
 * once and cached in a static field. Every string getter goes through getResourceManager, which
 * loads the bundle on first use. It then asks the bundle for a fixed key equal to the getter's
 * name without its get prefix. Because ResourceBundle.getString throws MissingResourceException
 * for an absent key, a key that differs from the bundle entry fails when the getter is called, not
 * when the bundle loads. The culture property is a static value read and written only through its
 * getter and setter.
 */
package agi.foundation;

import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.ResourceBundleHelper;
import agi.foundation.compatibility.annotations.Internal;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Instances carry no state of their own; all data lives in static fields shared by every caller in
 * the process.
 */
@Internal()
public class CoreLocalization
{
    @Internal()
    public CoreLocalization()
    {
    }

    /**
     * Null until the first getResourceManager call stores the loaded bundle; after that, every
     * getter below shares this reference.
     */
    private static ResourceBundle resourceMan;

    @Internal()
    public static ResourceBundle getResourceManager()
    {
        // The bundle is loaded only while the cache is null, so the first call pays for the lookup
        // and later calls return the same reference.
        if (ObjectHelper.referenceEquals(resourceMan, null))
        {
            // The base name is a fixed string. If the helper returns null, the field stays null
            // and the lookup is repeated on the next call.
            resourceMan = ResourceBundleHelper.getBundle("AGI.Foundation.CoreLocalization");
        }
        return resourceMan;
    }

    /**
     * Starts as null and changes only through setCulture.
     */
    private static Locale resourceCulture;

    @Internal()
    public static Locale getCulture()
    {
        return resourceCulture;
    }

    /**
     * Replaces the shared culture for every caller in the process; null is accepted and simply
     * stored.
     */
    @Internal()
    public static void setCulture(Locale value)
    {
        resourceCulture = value;
    }

    @Internal()
    public static String getActiveInstanceScopeCannotBeChanged()
    {
        // The key is looked up on each call rather than the text being cached, so it always reads
        // from the bundle held in resourceMan. An absent key surfaces here as
        // MissingResourceException.
        return getResourceManager().getString("ActiveInstanceScopeCannotBeChanged");
    }

    @Internal()
    public static String getAdaptiveStepTruncationInvalid()
    {
        // The naming rule in practice: the method getAdaptiveStepTruncationInvalid with its
        // leading get removed gives the key AdaptiveStepTruncationInvalid.
        return getResourceManager().getString("AdaptiveStepTruncationInvalid");
    }

    @Internal()
    public static String getAddRangeCollectionOrderTooLow()
    {
        return getResourceManager().getString("AddRangeCollectionOrderTooLow");
    }

    @Internal()
    public static String getAngleNotInRange()
    {
        return getResourceManager().getString("AngleNotInRange");
    }

    @Internal()
    public static String getArgumentTypeInvalid()
    {
        return getResourceManager().getString("ArgumentTypeInvalid");
    }

    @Internal()
    public static String getCallAndMemoizeShouldNotBeUsedWithEvaluators()
    {
        return getResourceManager().getString("CallAndMemoizeShouldNotBeUsedWithEvaluators");
    }

    @Internal()
    public static String getCollectionMustNotBeEmpty()
    {
        return getResourceManager().getString("CollectionMustNotBeEmpty");
    }

    @Internal()
    public static String getDiffEqNotSecondOrder()
    {
        return getResourceManager().getString("DiffEqNotSecondOrder");
    }

    @Internal()
    public static String getDimensionMustBeAtLeastOne()
    {
        return getResourceManager().getString("DimensionMustBeAtLeastOne");
    }

    @Internal()
    public static String getDoesNotImplementICloneWithContext()
    {
        return getResourceManager().getString("DoesNotImplementICloneWithContext");
    }

    @Internal()
    public static String getDuplicateSubEvaluators()
    {
        return getResourceManager().getString("DuplicateSubEvaluators");
    }

    @Internal()
    public static String getEvaluatorGroupNoParentNode()
    {
        return getResourceManager().getString("EvaluatorGroupNoParentNode");
    }

    @Internal()
    public static String getEvaluatorNotCreatedInGroup()
    {
        return getResourceManager().getString("EvaluatorNotCreatedInGroup");
    }

    @Internal()
    public static String getEvaluatorNotFound()
    {
        return getResourceManager().getString("EvaluatorNotFound");
    }

    @Internal()
    public static String getEvaluatorParametersMustBeUnique()
    {
        return getResourceManager().getString("EvaluatorParametersMustBeUnique");
    }

    @Internal()
    public static String getEvaluatorParametersMustNotBeEvaluators()
    {
        return getResourceManager().getString("EvaluatorParametersMustNotBeEvaluators");
    }

    @Internal()
    public static String getEvaluatorParametersRequiredParametersMissing()
    {
        return getResourceManager().getString("EvaluatorParametersRequiredParametersMissing");
    }

    @Internal()
    public static String getEvaluatorParametersTooMany()
    {
        return getResourceManager().getString("EvaluatorParametersTooMany");
    }

    @Internal()
    public static String getIntegratorDerivativesWrongDimension()
    {
        return getResourceManager().getString("IntegratorDerivativesWrongDimension");
    }

    @Internal()
    public static String getInvalidLicense()
    {
        // Nothing here checks a license; the method only returns the message text from the same
        // cached bundle as the other messages.
        return getResourceManager().getString("InvalidLicense");
    }

    @Internal()
    public static String getLicenseExpired()
    {
        return getResourceManager().getString("LicenseExpired");
    }

    @Internal()
    public static String getLicenseFileNotFound()
    {
        return getResourceManager().getString("LicenseFileNotFound");
    }

    @Internal()
    public static String getMotionCollectionIncorrectOrder()
    {
        return getResourceManager().getString("MotionCollectionIncorrectOrder");
    }

    @Internal()
    public static String getMotionMustContainValue()
    {
        return getResourceManager().getString("MotionMustContainValue");
    }

    @Internal()
    public static String getNoLicense()
    {
        return getResourceManager().getString("NoLicense");
    }

    @Internal()
    public static String getNoSpecificLicense()
    {
        return getResourceManager().getString("NoSpecificLicense");
    }

    @Internal()
    public static String getNullEvaluatorCreated()
    {
        return getResourceManager().getString("NullEvaluatorCreated");
    }

    @Internal()
    public static String getObjectFrozenExceptionMessage()
    {
        // The text comes back exactly as stored in the bundle; no argument substitution or
        // formatting is applied here.
        return getResourceManager().getString("ObjectFrozenExceptionMessage");
    }

    @Internal()
    public static String getParameterIsNotAParameter()
    {
        return getResourceManager().getString("ParameterIsNotAParameter");
    }

    @Internal()
    public static String getPercentileOutOfRange()
    {
        return getResourceManager().getString("PercentileOutOfRange");
    }

    @Internal()
    public static String getProbabilityOutOfRange()
    {
        return getResourceManager().getString("ProbabilityOutOfRange");
    }

    @Internal()
    public static String getPropertyCannotBeZero()
    {
        return getResourceManager().getString("PropertyCannotBeZero");
    }

    @Internal()
    public static String getPropertyName()
    {
        // Same single-key lookup as its neighbours. A non-string value stored under this key would
        // make getString throw ClassCastException.
        return getResourceManager().getString("PropertyName");
    }

    @Internal()
    public static String getRequiredServiceNotAvailable()
    {
        return getResourceManager().getString("RequiredServiceNotAvailable");
    }

    @Internal()
    public static String getRequiredServiceNotAvailableDetails()
    {
        // This is a separate key from RequiredServiceNotAvailable, and the two entries are fetched
        // independently. A caller wanting both makes two lookups against the same cached bundle.
        return getResourceManager().getString("RequiredServiceNotAvailableDetails");
    }

    @Internal()
    public static String getSetConstructedEvaluatorCalledMoreThanOnce()
    {
        return getResourceManager().getString("SetConstructedEvaluatorCalledMoreThanOnce");
    }

    @Internal()
    public static String getThreadException()
    {
        return getResourceManager().getString("ThreadException");
    }

    @Internal()
    public static String getUnsupportedCase()
    {
        return getResourceManager().getString("UnsupportedCase");
    }

    @Internal()
    public static String getValueCannotBeLessThanOneExceptionMessage()
    {
        return getResourceManager().getString("ValueCannotBeLessThanOneExceptionMessage");
    }

    @Internal()
    public static String getValueCannotBeNegativeExceptionMessage()
    {
        return getResourceManager().getString("ValueCannotBeNegativeExceptionMessage");
    }

    @Internal()
    public static String getValueCannotBeNullExceptionMessage()
    {
        return getResourceManager().getString("ValueCannotBeNullExceptionMessage");
    }

    @Internal()
    public static String getValueCannotBePositiveExceptionMessage()
    {
        return getResourceManager().getString("ValueCannotBePositiveExceptionMessage");
    }

    @Internal()
    public static String getValueCannotContainNullElements()
    {
        return getResourceManager().getString("ValueCannotContainNullElements");
    }

    @Internal()
    public static String getValueCannotHaveZeroElements()
    {
        return getResourceManager().getString("ValueCannotHaveZeroElements");
    }

    @Internal()
    public static String getValueIsInvalidExceptionMessage()
    {
        return getResourceManager().getString("ValueIsInvalidExceptionMessage");
    }

    @Internal()
    public static String getValueMustBeNegativeExceptionMessage()
    {
        return getResourceManager().getString("ValueMustBeNegativeExceptionMessage");
    }

    @Internal()
    public static String getValueMustBePositiveExceptionMessage()
    {
        return getResourceManager().getString("ValueMustBePositiveExceptionMessage");
    }

    @Internal()
    public static String getValueMustBeSet()
    {
        // Like the others, this getter forces the bundle to load if no earlier call has done so.
        // Even a lone call here triggers the one-time lookup.
        return getResourceManager().getString("ValueMustBeSet");
    }
}
