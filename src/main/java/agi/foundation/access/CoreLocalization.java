/*
 * Supplies localized message text for the access package from its own resource bundle, loaded on
 * first use and cached in a static field of this class. Each string getter calls
 * getResourceManager and then reads a fixed key that matches the getter's name minus its get
 * prefix. These static fields are distinct from those of the same-named class in the parent
 * package. Loading the bundle or setting the culture here leaves that class untouched, and each
 * bundle is loaded separately. A missing key makes ResourceBundle.getString throw
 * MissingResourceException at the call.
 */
package agi.foundation.access;

import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.ResourceBundleHelper;
import agi.foundation.compatibility.annotations.Internal;

import java.util.Locale;
import java.util.ResourceBundle;

@Internal()
public class CoreLocalization
{
    @Internal()
    public CoreLocalization()
    {
    }

    /**
     * Null until the first getResourceManager call; afterwards the same bundle reference serves
     * every getter below.
     */
    private static ResourceBundle resourceMan;

    @Internal()
    public static ResourceBundle getResourceManager()
    {
        // The null test gates the single load; once a bundle is stored, later calls go straight to
        // the return.
        if (ObjectHelper.referenceEquals(resourceMan, null))
        {
            // This fixed base name differs from the one used by the parent package's class, which
            // keeps the two message sets apart.
            resourceMan = ResourceBundleHelper.getBundle("AGI.Foundation.Access.CoreLocalization");
        }
        return resourceMan;
    }

    /**
     * Starts null and holds whatever Locale was last passed to setCulture.
     */
    private static Locale resourceCulture;

    @Internal()
    public static Locale getCulture()
    {
        return resourceCulture;
    }

    @Internal()
    public static void setCulture(Locale value)
    {
        // Overwrites the shared value for all callers with no validation, so null is stored as is.
        resourceCulture = value;
    }

    @Internal()
    public static String getAccessHasNoConstraints()
    {
        // The text is fetched on every call rather than kept. Each call costs one bundle lookup,
        // but no extra field is needed per message.
        return getResourceManager().getString("AccessHasNoConstraints");
    }

    @Internal()
    public static String getConstraintDoesNotOverrideGetEvaluators()
    {
        return getResourceManager().getString("ConstraintDoesNotOverrideGetEvaluators");
    }

    @Internal()
    public static String getConstraintHasNoEvaluators()
    {
        return getResourceManager().getString("ConstraintHasNoEvaluators");
    }

    @Internal()
    public static String getConstraintNotSimpleOrComposite()
    {
        return getResourceManager().getString("ConstraintNotSimpleOrComposite");
    }

    @Internal()
    public static String getConstraintRequiresDisplacementVector()
    {
        return getResourceManager().getString("ConstraintRequiresDisplacementVector");
    }

    @Internal()
    public static String getDateEarlierThanEvaluationStartDate()
    {
        // An example of the naming rule: getDateEarlierThanEvaluationStartDate reads the key
        // DateEarlierThanEvaluationStartDate.
        return getResourceManager().getString("DateEarlierThanEvaluationStartDate");
    }

    @Internal()
    public static String getDefinitionHashCodeCannotBeChanged()
    {
        return getResourceManager().getString("DefinitionHashCodeCannotBeChanged");
    }

    @Internal()
    public static String getEvaluatorNotDefinedAtFixedJulianDate()
    {
        return getResourceManager().getString("EvaluatorNotDefinedAtFixedJulianDate");
    }

    @Internal()
    public static String getFunctionNotThreadSafeOrCopyable()
    {
        return getResourceManager().getString("FunctionNotThreadSafeOrCopyable");
    }

    @Internal()
    public static String getGetEvaluatorsAccessEvaluationInvalid()
    {
        return getResourceManager().getString("GetEvaluatorsAccessEvaluationInvalid");
    }

    @Internal()
    public static String getInvalidAsynchronousMethod()
    {
        return getResourceManager().getString("InvalidAsynchronousMethod");
    }

    @Internal()
    public static String getInvalidLinkChain()
    {
        return getResourceManager().getString("InvalidLinkChain");
    }

    @Internal()
    public static String getInvalidLinkGraphParent()
    {
        return getResourceManager().getString("InvalidLinkGraphParent");
    }

    @Internal()
    public static String getLinkConstrainedLinkIsInvalid()
    {
        return getResourceManager().getString("LinkConstrainedLinkIsInvalid");
    }

    @Internal()
    public static String getLinkConstrainedObjectIsInvalid()
    {
        return getResourceManager().getString("LinkConstrainedObjectIsInvalid");
    }

    @Internal()
    public static String getLinkGraphReferenceError()
    {
        return getResourceManager().getString("LinkGraphReferenceError");
    }

    @Internal()
    public static String getLinkPathHasGaps()
    {
        return getResourceManager().getString("LinkPathHasGaps");
    }

    @Internal()
    public static String getLinkRequiredObserverInvalid()
    {
        return getResourceManager().getString("LinkRequiredObserverInvalid");
    }

    @Internal()
    public static String getLinkRoleMustBeTransmitterOrReceiver()
    {
        return getResourceManager().getString("LinkRoleMustBeTransmitterOrReceiver");
    }

    @Internal()
    public static String getLinkServiceUnavailable()
    {
        return getResourceManager().getString("LinkServiceUnavailable");
    }

    @Internal()
    public static String getLinkTimeObserverInvalid()
    {
        return getResourceManager().getString("LinkTimeObserverInvalid");
    }

    @Internal()
    public static String getMinimumStepMustBePositive()
    {
        // Returns only the message text; this method checks no value.
        return getResourceManager().getString("MinimumStepMustBePositive");
    }

    @Internal()
    public static String getMustBeGreaterThanOrEqualToMinimum()
    {
        return getResourceManager().getString("MustBeGreaterThanOrEqualToMinimum");
    }

    @Internal()
    public static String getMustBeLessThanOrEqualToMaximum()
    {
        return getResourceManager().getString("MustBeLessThanOrEqualToMaximum");
    }

    @Internal()
    public static String getNoPathBetweenObservers()
    {
        return getResourceManager().getString("NoPathBetweenObservers");
    }

    @Internal()
    public static String getNullTimeObserver()
    {
        return getResourceManager().getString("NullTimeObserver");
    }

    @Internal()
    public static String getObjectHasNoConstraints()
    {
        return getResourceManager().getString("ObjectHasNoConstraints");
    }

    @Internal()
    public static String getOtherDoesNotHaveService()
    {
        return getResourceManager().getString("OtherDoesNotHaveService");
    }

    @Internal()
    public static String getParticipantNotTransmitterOrReceiver()
    {
        return getResourceManager().getString("ParticipantNotTransmitterOrReceiver");
    }

    @Internal()
    public static String getSamplingStrategyNotThreadSafeOrCopyable()
    {
        return getResourceManager().getString("SamplingStrategyNotThreadSafeOrCopyable");
    }

    @Internal()
    public static String getSingleObjectConstrainedObjectIsInvalid()
    {
        return getResourceManager().getString("SingleObjectConstrainedObjectIsInvalid");
    }

    @Internal()
    public static String getSingleObjectRequiredObserverInvalid()
    {
        return getResourceManager().getString("SingleObjectRequiredObserverInvalid");
    }

    @Internal()
    public static String getSingleObjectTimeObserverInvalid()
    {
        return getResourceManager().getString("SingleObjectTimeObserverInvalid");
    }

    @Internal()
    public static String getTaskIdMustBeUnique()
    {
        // The text is returned exactly as stored; any values a caller wants in the message must be
        // inserted after the lookup.
        return getResourceManager().getString("TaskIdMustBeUnique");
    }

    @Internal()
    public static String getThisDoesNotHaveService()
    {
        return getResourceManager().getString("ThisDoesNotHaveService");
    }

    @Internal()
    public static String getTimeObserverNotConstrainedLinkEnd()
    {
        return getResourceManager().getString("TimeObserverNotConstrainedLinkEnd");
    }

    @Internal()
    public static String getTimeObserverOfLinkConstraintMustBeTransmitterOrReceiver()
    {
        // The longest key in the set is still looked up verbatim, so this string and the bundle
        // entry must match character for character.
        return getResourceManager().getString("TimeObserverOfLinkConstraintMustBeTransmitterOrReceiver");
    }
}
