/*
 * Returns localized message text from one shared resource bundle through static accessors, each
 * passing a fixed key to ResourceBundle.getString. getResourceManager loads the bundle through
 * ResourceBundleHelper when no bundle is stored yet, keeps it in a static field, and hands that
 * same instance to every accessor. So whichever accessor runs first also pays for loading the
 * bundle, and no call order is required. A separate static Locale is set by setCulture and read
 * back by getCulture. The accessors never touch that Locale.
 */
package agi.foundation.properties;

import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.ResourceBundleHelper;
import agi.foundation.compatibility.annotations.Internal;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resource bundle access for the properties package: it holds the lazily loaded bundle,
 * the culture setting, and accessors that look up localized message strings by key.
 * <p>
 * Static accessors for message text. Each method passes one fixed key to
 * getResourceManager().getString and returns the result unchanged. Nothing is cached here, so
 * every call repeats the lookup. The key is always the method name without its leading "get". The
 * methods are kept in case-insensitive alphabetical order of that key, which puts near-duplicate
 * keys side by side. A new accessor should follow both patterns so the key can be found from the
 * method name and its place in the list.
 * <p>
 * Accessor methods that look up localized message strings by key from the shared resource bundle.
 */
// Accessors that each look up a single localized message by key from the shared resource bundle.
@Deprecated
@Internal
public class Resources
{
    ///////////////////////////////////////////////////////////////////////////
    // Static Fields
    private static ResourceBundle resourceMan;
    /**
     * Has no initializer, so it is null until setCulture runs. It is static, so one value is
     * shared by every caller in the process.
     */
    private static Locale resourceCulture;
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    // Constructor(s)
    /** Internal Constructor */
    @Deprecated
    @Internal
    public Resources() { }
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    // Directly Accessible Properties
    /** Returns the cached resource bundle instance, loading it on first use. */
    @Deprecated
    @Internal
    public static ResourceBundle getResourceManager()
    {
        // The load step runs only while no bundle is stored. Once resourceMan holds a bundle,
        // every later call skips straight to the return, and all accessors share that one
        // instance.
        if (ObjectHelper.referenceEquals(Resources.resourceMan, null))
        {
            // The base name is a fixed literal, so every accessor in this class reads the same
            // bundle. Any key an accessor passes must exist in it, or in a parent bundle, or
            // getString throws MissingResourceException.
            Resources.resourceMan = ResourceBundleHelper.getBundle("AGI.Foundation.Properties.Resources");
        }

        // Callers get the stored instance itself, not a fresh bundle per call. Every accessor
        // below chains getString onto this return value.
        return Resources.resourceMan;
    }

    /** Gets the Culture for the resource manager. */
    @Deprecated
    @Internal
    public static Locale getCulture()
    {
        // Returns exactly what the last setCulture call stored, or null if setCulture was never
        // called.
        return Resources.resourceCulture;
    }

    /** Sets the Culture for the resource manager. */
    @Deprecated
    @Internal
    public static void setCulture(Locale value)
    {
        // Overwrites the one static value for all callers. Passing null is accepted and makes
        // getCulture return null again.
        Resources.resourceCulture = value;
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAccessConstraintNotThreadSafeOrCopyable()
    {
        // Being first in the list, a call here can be the one that triggers the bundle load in
        // getResourceManager. After that, getString only searches the stored bundle for this key.
        return Resources.getResourceManager().getString("AccessConstraintNotThreadSafeOrCopyable");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAccessEvaluatorCountMustEqualVectorEvaluatorCount()
    {
        // getString searches the loaded bundle and then its parent chain. If no entry has this key
        // it throws MissingResourceException instead of returning null, so a caller never receives
        // null for a missing message.
        return Resources.getResourceManager().getString("AccessEvaluatorCountMustEqualVectorEvaluatorCount");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAccessHasNoConstraints()
    {
        // The key is a literal string, so renaming this method does not rename the key. The bundle
        // entry and this string must change together, or the lookup fails at run time rather than
        // at compile time.
        return Resources.getResourceManager().getString("AccessHasNoConstraints");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAccessQueryRequiresTimeObserver()
    {
        // No arguments are applied to the text here. What the bundle stores under this key comes
        // back exactly as stored, and nothing is substituted into it.
        return Resources.getResourceManager().getString("AccessQueryRequiresTimeObserver");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAdaptiveStepTruncationInvalid()
    {
        // AdaptiveStepTruncationInvalid sorts before AdaptiveWeightsOrderInconsistent. After the
        // shared "Adaptive", the comparison reaches "s" against "w", and "s" comes first.
        return Resources.getResourceManager().getString("AdaptiveStepTruncationInvalid");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAdaptiveWeightsOrderInconsistent()
    {
        // If the bundle holds something other than a String under this key,
        // ResourceBundle.getString throws ClassCastException rather than converting the value.
        return Resources.getResourceManager().getString("AdaptiveWeightsOrderInconsistent");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAddAdditionalSourceMustBeCalledWhileCreatingGenerators()
    {
        // A long key like this is still one flat string. Nothing here splits or builds it from
        // parts, so every word must match the bundle entry exactly.
        return Resources.getResourceManager().getString("AddAdditionalSourceMustBeCalledWhileCreatingGenerators");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAddRangeCollectionOrderTooLow()
    {
        // AddRangeCollectionOrderTooLow follows AddAdditionalSource... because, ignoring case,
        // "adda" precedes "addr" at the fourth character.
        return Resources.getResourceManager().getString("AddRangeCollectionOrderTooLow");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAlignedAndConstrainedAxesCannotBeSame()
    {
        // AlignedAndConstrainedAxesCannotBeSame comes after the Add keys: comparing "ad" with "al"
        // settles it at the second letter, since "d" precedes "l".
        return Resources.getResourceManager().getString("AlignedAndConstrainedAxesCannotBeSame");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAllConstraintsMustBeUnique()
    {
        // AllConstraintsMustBeUnique, AllManeuversMustBeUnique and AllVariablesMustBeUnique share
        // a suffix but are three separate entries. Each accessor has to pass its own full key to
        // get its own text.
        return Resources.getResourceManager().getString("AllConstraintsMustBeUnique");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAllCzmlGenerated()
    {
        // AllCzmlGenerated sits between AllConstraints... and AllManeuvers...: "allco" precedes
        // "allcz" because "o" precedes "z", and "allc" precedes "allm".
        return Resources.getResourceManager().getString("AllCzmlGenerated");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAllManeuversMustBeUnique()
    {
        return Resources.getResourceManager().getString("AllManeuversMustBeUnique");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAllPathsIntersect()
    {
        // AllPathsIntersect follows AllManeuversMustBeUnique because, after "All", "m" precedes
        // "p". A new key starting "AllN" or "AllO" would go between them.
        return Resources.getResourceManager().getString("AllPathsIntersect");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAllVariablesMustBeUnique()
    {
        return Resources.getResourceManager().getString("AllVariablesMustBeUnique");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAlmanacDataDownloadFailed()
    {
        // AlmanacDataDownloadFailed comes after every "All" key: at the third letter, "l" precedes
        // "m".
        return Resources.getResourceManager().getString("AlmanacDataDownloadFailed");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAltitudeMustBeNonNegative()
    {
        // AltitudeMustBeNonNegative follows the Almanac key because "alm" precedes "alt" at the
        // third character.
        return Resources.getResourceManager().getString("AltitudeMustBeNonNegative");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAngleInvalid()
    {
        // AngleInvalid precedes AngleNotInRange because, after "Angle", "i" precedes "n".
        return Resources.getResourceManager().getString("AngleInvalid");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAngleNotInRange()
    {
        return Resources.getResourceManager().getString("AngleNotInRange");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAnglesCannotBeIdentical()
    {
        // AnglesCannotBeIdentical follows AngleNotInRange. Comparing "anglen" with "angles", the
        // sixth character decides it, and "n" precedes "s".
        return Resources.getResourceManager().getString("AnglesCannotBeIdentical");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAnglesMustSpan2Pi()
    {
        // The digit "2" is part of the key text. A key spelled any other way, such as with the
        // number written in words, is a different lookup that only succeeds if the bundle also
        // holds that spelling.
        return Resources.getResourceManager().getString("AnglesMustSpan2Pi");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAngularSeparationTooSmall()
    {
        // AngularSeparationTooSmall comes after the Angle and Angles keys: "angl" against "angu"
        // is decided by "l" preceding "u".
        return Resources.getResourceManager().getString("AngularSeparationTooSmall");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAnomalyInvalidForTimeSincePeriapsis()
    {
        // AnomalyInvalidForTimeSincePeriapsis precedes its "Until" sibling because "s" precedes
        // "u" at the first differing letter.
        return Resources.getResourceManager().getString("AnomalyInvalidForTimeSincePeriapsis");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAnomalyInvalidForTimeUntilPeriapsis()
    {
        // This key differs from the one above in a single word. Swapping the two literals would
        // still compile and run, and each accessor would quietly return the other entry's text.
        return Resources.getResourceManager().getString("AnomalyInvalidForTimeUntilPeriapsis");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAntennaDiameterMustBeGreaterThanZero()
    {
        // AntennaDiameterMustBeGreaterThanZero follows the Anomaly keys because "ano" precedes
        // "ant".
        return Resources.getResourceManager().getString("AntennaDiameterMustBeGreaterThanZero");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAppliedForceMustImplementPartialDerivatives()
    {
        // AppliedForceMustImplementPartialDerivatives follows the Antenna key because "an"
        // precedes "ap" at the second letter.
        return Resources.getResourceManager().getString("AppliedForceMustImplementPartialDerivatives");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArchiveAlreadyRunning()
    {
        // ArchiveAlreadyRunning and ArchiveIsNotRunning are separate entries for opposite states.
        // Each must be looked up by its own key.
        return Resources.getResourceManager().getString("ArchiveAlreadyRunning");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArchiveIsNotRunning()
    {
        return Resources.getResourceManager().getString("ArchiveIsNotRunning");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArchiveMissingProperty()
    {
        // ArchiveMissingProperty follows ArchiveIsNotRunning because, after "Archive", "i"
        // precedes "m".
        return Resources.getResourceManager().getString("ArchiveMissingProperty");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArcLengthInvalid()
    {
        // ArcLengthInvalid comes after the Archive keys even though it reads shorter: ignoring
        // case, "arch" against "arcl" is decided by "h" preceding "l".
        return Resources.getResourceManager().getString("ArcLengthInvalid");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArcLengthInvalidRetrograde()
    {
        // This key begins with the whole of ArcLengthInvalid. When one key is a prefix of another,
        // the shorter sorts first, so this accessor follows that one.
        return Resources.getResourceManager().getString("ArcLengthInvalidRetrograde");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAreaCannotBeNegative()
    {
        // AreaCannotBeNegative follows the ArcLength keys because "arc" precedes "are" at the
        // third letter.
        return Resources.getResourceManager().getString("AreaCannotBeNegative");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArgumentCanNotBeLessThanOne()
    {
        // The key keeps the "CanNot" capitals of the method name. A key spelled
        // "ArgumentCannotBeLessThanOne" would be a different string to getString.
        return Resources.getResourceManager().getString("ArgumentCanNotBeLessThanOne");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArgumentTypeInvalid()
    {
        // ArgumentTypeInvalid follows ArgumentCanNotBeLessThanOne because, after "Argument", "c"
        // precedes "t".
        return Resources.getResourceManager().getString("ArgumentTypeInvalid");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArrayContainsValuesLargerThanDimension()
    {
        // ArrayContainsValuesLargerThanDimension precedes ...LessThanZero: after
        // "ArrayContainsValues", "la" comes before "le".
        return Resources.getResourceManager().getString("ArrayContainsValuesLargerThanDimension");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArrayContainsValuesLessThanZero()
    {
        return Resources.getResourceManager().getString("ArrayContainsValuesLessThanZero");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArrayLengthMustBeGreaterThanOne()
    {
        // ArrayLengthMustBeGreaterThanOne follows the ArrayContains keys because "c" precedes "l"
        // after "Array".
        return Resources.getResourceManager().getString("ArrayLengthMustBeGreaterThanOne");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArrayNotEnoughValues()
    {
        // ArrayNotEnoughValues comes after ArrayLength... because "l" precedes "n" after the
        // shared "Array".
        return Resources.getResourceManager().getString("ArrayNotEnoughValues");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAtmosphereAltitudeGreaterThanEqualToOne()
    {
        // AtmosphereAltitudeGreaterThanEqualToOne follows the Array keys because "ar" precedes
        // "at".
        return Resources.getResourceManager().getString("AtmosphereAltitudeGreaterThanEqualToOne");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAttitudeUnknownFormat()
    {
        // AttitudeUnknownFormat follows the Atmosphere key because "atm" precedes "att" at the
        // third letter.
        return Resources.getResourceManager().getString("AttitudeUnknownFormat");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAutoSegmentProducedNoEphemeris()
    {
        // AutoSegmentProducedNoEphemeris follows AttitudeUnknownFormat because "att" precedes
        // "aut".
        return Resources.getResourceManager().getString("AutoSegmentProducedNoEphemeris");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAxesAccelerationInfoNotFound()
    {
        // AxesAccelerationInfoNotFound opens the Axes group, which follows "Auto" because "u"
        // precedes "x" at the second letter.
        return Resources.getResourceManager().getString("AxesAccelerationInfoNotFound");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAxesLocalVerticalLocalHorizontalRequiresPointWithVelocity()
    {
        // AxesLocalVerticalLocalHorizontal... and AxesVehicleVelocityLocalHorizontal... end in the
        // same words but are two entries. A new axes type with the same requirement would need a
        // key of its own.
        return Resources.getResourceManager().getString("AxesLocalVerticalLocalHorizontalRequiresPointWithVelocity");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAxesRootNoTransformation()
    {
        // AxesRootNoTransformation sits after AxesLocal... because "l" precedes "r" after "Axes".
        return Resources.getResourceManager().getString("AxesRootNoTransformation");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAxesTransformationNotAvailableAtDate()
    {
        // AxesTransformationNotAvailableAtDate falls between AxesRoot... and AxesVehicle...
        // because "r" precedes "t", which precedes "v".
        return Resources.getResourceManager().getString("AxesTransformationNotAvailableAtDate");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAxesVehicleVelocityLocalHorizontalRequiresPointWithVelocity()
    {
        return Resources.getResourceManager().getString("AxesVehicleVelocityLocalHorizontalRequiresPointWithVelocity");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAxesVelocityInfoNotFound()
    {
        // AxesVelocityInfoNotFound follows AxesVehicle... because "vehi" against "velo" is decided
        // by "h" preceding "l".
        return Resources.getResourceManager().getString("AxesVelocityInfoNotFound");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAzElMaskNotCenteredOnTerrain()
    {
        // AzElMaskNotCenteredOnTerrain comes after all Axes keys because "ax" precedes "az".
        return Resources.getResourceManager().getString("AzElMaskNotCenteredOnTerrain");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAzimuthElevationMaskImproperlyDefined()
    {
        // AzimuthElevationMaskImproperlyDefined follows AzElMask... because "aze" precedes "azi"
        // at the third letter.
        return Resources.getResourceManager().getString("AzimuthElevationMaskImproperlyDefined");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAzimuthElevationMaskProjectionFailedToConverge()
    {
        // This key shares the "AzimuthElevationMask" stem with the one above. "improperly" against
        // "projection" is decided by "i" preceding "p", which fixes their order.
        return Resources.getResourceManager().getString("AzimuthElevationMaskProjectionFailedToConverge");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBackoffCurvesListLengthGreaterThanZero()
    {
        // BackoffCurvesListLengthGreaterThanZero is the first "B" key. Any key starting with "A"
        // belongs above it, whatever its length.
        return Resources.getResourceManager().getString("BackoffCurvesListLengthGreaterThanZero");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBankAngleIndeterminate()
    {
        // BankAngleIndeterminate precedes BankAngleRequiresPointWithAcceleration because "i"
        // precedes "r" after "BankAngle".
        return Resources.getResourceManager().getString("BankAngleIndeterminate");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBankAngleRequiresPointWithAcceleration()
    {
        return Resources.getResourceManager().getString("BankAngleRequiresPointWithAcceleration");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBankRateAboveMaximum()
    {
        // BankRateAboveMaximum follows both BankAngle keys because "a" precedes "r" after "Bank".
        return Resources.getResourceManager().getString("BankRateAboveMaximum");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBaseReceivingAntennaExtensionInvalidSignalProcessor()
    {
        // BaseReceivingAntennaExtensionInvalidSignalProcessor follows the Bank keys because "ban"
        // precedes "bas".
        return Resources.getResourceManager().getString("BaseReceivingAntennaExtensionInvalidSignalProcessor");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBeamVarianceCannotBeLessThanOne()
    {
        // BeamVarianceCannotBeLessThanOne follows Base... because "ba" precedes "be" at the second
        // letter.
        return Resources.getResourceManager().getString("BeamVarianceCannotBeLessThanOne");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBesselExponentBetweenZeroAndThree()
    {
        // BesselExponentBetweenZeroAndThree follows BeamVariance... because "bea" precedes "bes".
        return Resources.getResourceManager().getString("BesselExponentBetweenZeroAndThree");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBingMapsDoesNotCurrentlySupportHTTPS()
    {
        // The capitals "HTTPS" are part of the key as written. The lookup compares the whole
        // string, so any change to that casing must be matched in the bundle.
        return Resources.getResourceManager().getString("BingMapsDoesNotCurrentlySupportHTTPS");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBoundaryMitigationRequiresRegulatedDualCone()
    {
        // BoundaryMitigationRequiresRegulatedDualCone follows the Bing key because "bi" precedes
        // "bo".
        return Resources.getResourceManager().getString("BoundaryMitigationRequiresRegulatedDualCone");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBoundsCannotContainNegatives()
    {
        // BoundsCannotContainNegatives follows Boundary... because, comparing "bounda" with
        // "bounds", "a" precedes "s" at the sixth letter.
        return Resources.getResourceManager().getString("BoundsCannotContainNegatives");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBoundsCannotIndividuallyBeNaN()
    {
        // BoundsCannotIndividuallyBeNaN follows BoundsCannotContainNegatives because "c" precedes
        // "i" after "BoundsCannot". The "NaN" capitals belong to the key.
        return Resources.getResourceManager().getString("BoundsCannotIndividuallyBeNaN");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBrentFindExtremumNonBracketing()
    {
        // The BrentFindExtremum keys come before the BrentFindRoot keys because, after
        // "BrentFind", "e" precedes "r".
        return Resources.getResourceManager().getString("BrentFindExtremumNonBracketing");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBrentFindExtremumNonExtremum()
    {
        return Resources.getResourceManager().getString("BrentFindExtremumNonExtremum");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBrentFindRootFunctionNaN()
    {
        return Resources.getResourceManager().getString("BrentFindRootFunctionNaN");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBrentFindRootNonBracketing()
    {
        // BrentFindRootNonBracketing and BrentFindExtremumNonBracketing end alike but are separate
        // keys. Each Brent family's text comes from its own entry.
        return Resources.getResourceManager().getString("BrentFindRootNonBracketing");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBuildMixedForceError()
    {
        // BuildMixedForceError follows the Brent keys because "br" precedes "bu".
        return Resources.getResourceManager().getString("BuildMixedForceError");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCallAndMemoizeShouldNotBeUsedWithEvaluators()
    {
        // CallAndMemoizeShouldNotBeUsedWithEvaluators opens the "C" group because "ca" with "l"
        // sorts ahead of every "Cann..." key.
        return Resources.getResourceManager().getString("CallAndMemoizeShouldNotBeUsedWithEvaluators");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotAccessConstrainedLinkIfConstraintParameterNotSet()
    {
        // CannotAccessConstrainedLink... precedes CannotAccessConstrainedObject... because "l"
        // precedes "o" after the shared stem.
        return Resources.getResourceManager().getString("CannotAccessConstrainedLinkIfConstraintParameterNotSet");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotAccessConstrainedObjectIfConstraintParameterNotSet()
    {
        return Resources.getResourceManager().getString("CannotAccessConstrainedObjectIfConstraintParameterNotSet");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotAdjustStateFromAuxiliary()
    {
        // CannotAdjustStateFromAuxiliary follows the CannotAccess keys because "acc" precedes
        // "adj".
        return Resources.getResourceManager().getString("CannotAdjustStateFromAuxiliary");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotCaptureCalculationContextWhileRunning()
    {
        // CannotCaptureCalculationContextWhileRunning follows CannotAdjust... because "a" precedes
        // "c" after "Cannot".
        return Resources.getResourceManager().getString("CannotCaptureCalculationContextWhileRunning");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotChangeIntegrationFrame()
    {
        // CannotChangeIntegrationFrame, CannotChangeLinkEnd and
        // CannotChangeTileSizeAfterUsingCache are ordered by "i", "l" and "t" after
        // "CannotChange".
        return Resources.getResourceManager().getString("CannotChangeIntegrationFrame");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotChangeLinkEnd()
    {
        return Resources.getResourceManager().getString("CannotChangeLinkEnd");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotChangeTileSizeAfterUsingCache()
    {
        return Resources.getResourceManager().getString("CannotChangeTileSizeAfterUsingCache");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotConstructMatrixFromNonRectangularArray()
    {
        // CannotConstructMatrixFromNonRectangularArray follows the CannotChange keys because "ch"
        // precedes "co".
        return Resources.getResourceManager().getString("CannotConstructMatrixFromNonRectangularArray");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotConvertFromCartographicWithoutReferenceSurface()
    {
        // CannotConvertFromCartographic... follows CannotConstruct... because "cons" against
        // "conv" is decided by "s" preceding "v".
        return Resources.getResourceManager().getString("CannotConvertFromCartographicWithoutReferenceSurface");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotGetAuxiliaryElementFromState()
    {
        // CannotGetAuxiliaryElementFromState follows the CannotConvert key because "c" precedes
        // "g" after "Cannot".
        return Resources.getResourceManager().getString("CannotGetAuxiliaryElementFromState");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotOperateOnNullScalars()
    {
        // CannotOperateOnNullScalars and CannotOperateOnNullVectors are two entries that differ in
        // the last word. Each accessor must pass its own.
        return Resources.getResourceManager().getString("CannotOperateOnNullScalars");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotOperateOnNullVectors()
    {
        return Resources.getResourceManager().getString("CannotOperateOnNullVectors");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotPropagateBackwards()
    {
        // CannotPropagateBackwards precedes CannotPropagateToTheGivenDate because "b" precedes
        // "t".
        return Resources.getResourceManager().getString("CannotPropagateBackwards");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotPropagateToTheGivenDate()
    {
        return Resources.getResourceManager().getString("CannotPropagateToTheGivenDate");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotRegisterConversionBetweenSameType()
    {
        // CannotRegisterConversionBetweenSameType follows the CannotPropagate keys because "p"
        // precedes "r" after "Cannot".
        return Resources.getResourceManager().getString("CannotRegisterConversionBetweenSameType");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotRepresentLeapSecondAsUTCJulianDate()
    {
        // The capitals "UTC" are part of the key string and must match the bundle entry exactly.
        return Resources.getResourceManager().getString("CannotRepresentLeapSecondAsUTCJulianDate");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotSetNonDiagonalElement()
    {
        // CannotSetNonDiagonalElement precedes CannotSetTerminalProcessorNode because "n" precedes
        // "t" after "CannotSet".
        return Resources.getResourceManager().getString("CannotSetNonDiagonalElement");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotSetTerminalProcessorNode()
    {
        return Resources.getResourceManager().getString("CannotSetTerminalProcessorNode");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotUnloadLockedRegion()
    {
        // CannotUnloadLockedRegion precedes CannotUsePointOutsideCoverage: comparing "unl" with
        // "use", "n" precedes "s" at the second letter.
        return Resources.getResourceManager().getString("CannotUnloadLockedRegion");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotUsePointOutsideCoverage()
    {
        return Resources.getResourceManager().getString("CannotUsePointOutsideCoverage");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCartesianMustBeRepresentedBySizeThreeArray()
    {
        // CartesianMustBeRepresentedBySizeThreeArray follows all "Cannot" keys because "can"
        // precedes "car".
        return Resources.getResourceManager().getString("CartesianMustBeRepresentedBySizeThreeArray");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCCodeOnL1NotAvailable()
    {
        // CCodeOnL1NotAvailable sorts after Cartesian... only because the order ignores case,
        // where "ca" precedes "cc". In plain case-sensitive order, the capital C in second place
        // would put it before every "Ca" key.
        return Resources.getResourceManager().getString("CCodeOnL1NotAvailable");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCCodeOnL2NotAvailable()
    {
        // CCodeOnL1 and CCodeOnL2 differ in one digit. A wrong digit still finds an entry and
        // returns the other text, so this literal alone ties the method to its message.
        return Resources.getResourceManager().getString("CCodeOnL2NotAvailable");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCenterOfMassTransformationIsUndefined()
    {
        // CenterOfMassTransformationIsUndefined follows the CCode keys because "cc" precedes "ce".
        return Resources.getResourceManager().getString("CenterOfMassTransformationIsUndefined");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCentralBodiesCannotBeEqual()
    {
        // CentralBodiesCannotBeEqual follows CenterOfMass...: "cente" against "centr" is decided
        // by "e" preceding "r".
        return Resources.getResourceManager().getString("CentralBodiesCannotBeEqual");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCentralBodyMustBeSetFirst()
    {
        // CentralBodyMustBeSetFirst follows CentralBodiesCannotBeEqual because "centralbodi"
        // against "centralbody" is decided by "i" preceding "y".
        return Resources.getResourceManager().getString("CentralBodyMustBeSetFirst");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCentralBodyMustHaveName()
    {
        // CentralBodyMustHaveName follows CentralBodyMustBeSetFirst because "mustb" precedes
        // "musth".
        return Resources.getResourceManager().getString("CentralBodyMustHaveName");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCentralBodyShapeDoesNotMatchGrid()
    {
        // CentralBodyShapeDoesNotMatchGrid precedes ...MatchReferenceShape because "g" precedes
        // "r". Both are separate entries.
        return Resources.getResourceManager().getString("CentralBodyShapeDoesNotMatchGrid");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCentralBodyShapeDoesNotMatchReferenceShape()
    {
        return Resources.getResourceManager().getString("CentralBodyShapeDoesNotMatchReferenceShape");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCesiumPropertyWriterDoesNotSupportSamples()
    {
        // CesiumPropertyWriterDoesNotSupportSamples follows the CentralBody keys because "cen"
        // precedes "ces".
        return Resources.getResourceManager().getString("CesiumPropertyWriterDoesNotSupportSamples");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCesiumWriterAlreadyClosed()
    {
        // CesiumWriterAlreadyClosed, CesiumWriterAlreadyOpen and CesiumWriterNotOpen are three
        // entries for three writer states. Picking the wrong accessor still returns text, just the
        // wrong text.
        return Resources.getResourceManager().getString("CesiumWriterAlreadyClosed");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCesiumWriterAlreadyOpen()
    {
        return Resources.getResourceManager().getString("CesiumWriterAlreadyOpen");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCesiumWriterNotOpen()
    {
        return Resources.getResourceManager().getString("CesiumWriterNotOpen");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getChangeInAllControlsIsTooSmall()
    {
        // ChangeInAllControlsIsTooSmall follows the Cesium keys because "ce" precedes "ch".
        return Resources.getResourceManager().getString("ChangeInAllControlsIsTooSmall");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getClockAnglesBetweenNegative2PiAnd2Pi()
    {
        // The key contains "2Pi" twice and "Negative" once. All of these characters belong to the
        // lookup string and must match the bundle.
        return Resources.getResourceManager().getString("ClockAnglesBetweenNegative2PiAnd2Pi");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCloudLayerBoundariesOutOfRange()
    {
        // CloudLayerBoundariesOutOfRange precedes CloudLiquidWaterDensityOutOfRange because "la"
        // precedes "li". CloudTemperature... follows both because "l" precedes "t".
        return Resources.getResourceManager().getString("CloudLayerBoundariesOutOfRange");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCloudLiquidWaterDensityOutOfRange()
    {
        return Resources.getResourceManager().getString("CloudLiquidWaterDensityOutOfRange");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCloudTemperatureOutOfRange()
    {
        return Resources.getResourceManager().getString("CloudTemperatureOutOfRange");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCollectionContainsMatrixWithIncorrectDimension()
    {
        // CollectionContainsMatrixWithIncorrectDimension follows the Cloud keys because "cl"
        // precedes "co".
        return Resources.getResourceManager().getString("CollectionContainsMatrixWithIncorrectDimension");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCollectionHasInvalidNumberOfElements()
    {
        // CollectionHasInvalidNumberOfElements precedes CollectionMustNotBeEmpty because "h"
        // precedes "m" after "Collection".
        return Resources.getResourceManager().getString("CollectionHasInvalidNumberOfElements");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCollectionMustNotBeEmpty()
    {
        return Resources.getResourceManager().getString("CollectionMustNotBeEmpty");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getColumnArrayLengthMismatch()
    {
        // ColumnArrayLengthMismatch follows the Collection keys because "coll" against "colu" is
        // decided by "l" preceding "u".
        return Resources.getResourceManager().getString("ColumnArrayLengthMismatch");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCommLinkAccessUnknown()
    {
        // CommLinkAccessUnknown follows ColumnArray... because "col" precedes "com".
        return Resources.getResourceManager().getString("CommLinkAccessUnknown");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCommLinkNotInPropagationGraph()
    {
        // CommLinkNotInPropagationGraph and CommObjectNotInPropagationGraph share a suffix. "l"
        // precedes "o" after "Comm", which sets their order.
        return Resources.getResourceManager().getString("CommLinkNotInPropagationGraph");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCommObjectNotInPropagationGraph()
    {
        return Resources.getResourceManager().getString("CommObjectNotInPropagationGraph");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCommSystemPropertyNull()
    {
        // CommSystemPropertyNull precedes CommSystemServiceMissing because "p" precedes "s".
        return Resources.getResourceManager().getString("CommSystemPropertyNull");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCommSystemServiceMissing()
    {
        return Resources.getResourceManager().getString("CommSystemServiceMissing");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCompositeTerrainProviderProvidersMustHaveSameProperties()
    {
        // CompositeTerrainProviderProvidersMustHaveSameProperties follows the Comm keys because
        // "comm" against "comp" is decided by "m" preceding "p".
        return Resources.getResourceManager().getString("CompositeTerrainProviderProvidersMustHaveSameProperties");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getConfidenceIntervalCustomMultipliersInvalidData()
    {
        // ConfidenceIntervalCustomMultipliersInvalidData follows Composite... because "com"
        // precedes "con".
        return Resources.getResourceManager().getString("ConfidenceIntervalCustomMultipliersInvalidData");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getConfidenceLevelMustBeWithinRange()
    {
        // ConfidenceLevelMustBeWithinRange follows ConfidenceInterval... because "i" precedes "l"
        // after "Confidence".
        return Resources.getResourceManager().getString("ConfidenceLevelMustBeWithinRange");
    }

    /**
     * This call to getResourceManager is unqualified. Inside the class it resolves to the same
     * static method as the Resources-qualified calls above, so the lookup behaves the same.
     */
    @Deprecated
    @Internal
    public static String getFiniteManeuverSegmentPropagatorCanOnlyPropagateToWithAFiniteManeuverSegmentResults() {
        return getResourceManager().getString("FiniteManeuverSegmentPropagatorCanOnlyPropagateToWithAFiniteManeuverSegmentResults");
    }

    /**
     * FirstColumnPlusNumberOfColumns... and FirstRowPlusNumberOfRows... are separate entries for
     * the two matrix directions. FirstPriorityMissing sorts between them, since "c" precedes "p",
     * which precedes "r".
     */
    @Deprecated
    @Internal
    public static String getFirstColumnPlusNumberOfColumnsCannotExceedColumnDimension() {
        return getResourceManager().getString("FirstColumnPlusNumberOfColumnsCannotExceedColumnDimension");
    }

    @Deprecated
    @Internal
    public static String getFirstPriorityMissing() {
        return getResourceManager().getString("FirstPriorityMissing");
    }

    @Deprecated
    @Internal
    public static String getFirstRowPlusNumberOfRowsCannotExceedRowDimension() {
        return getResourceManager().getString("FirstRowPlusNumberOfRowsCannotExceedRowDimension");
    }

    /**
     * FocalLengthMustNotBeZero follows the "First" keys because "fi" precedes "fo".
     */
    @Deprecated
    @Internal
    public static String getFocalLengthMustNotBeZero() {
        return getResourceManager().getString("FocalLengthMustNotBeZero");
    }

    /**
     * FollowPathRequiresAtLeastTwo follows FocalLength... because "foc" precedes "fol".
     */
    @Deprecated
    @Internal
    public static String getFollowPathRequiresAtLeastTwo() {
        return getResourceManager().getString("FollowPathRequiresAtLeastTwo");
    }

    /**
     * ForceNotOfSameKind follows FollowPath... because "fol" precedes "for".
     */
    @Deprecated
    @Internal
    public static String getForceNotOfSameKind() {
        return getResourceManager().getString("ForceNotOfSameKind");
    }

    /**
     * FrequencyCannotBeNegative precedes FrequencyPolynomialPositiveOrder because "c" precedes "p"
     * after "Frequency".
     */
    @Deprecated
    @Internal
    public static String getFrequencyCannotBeNegative() {
        return getResourceManager().getString("FrequencyCannotBeNegative");
    }

    @Deprecated
    @Internal
    public static String getFrequencyPolynomialPositiveOrder() {
        return getResourceManager().getString("FrequencyPolynomialPositiveOrder");
    }

    /**
     * FrozenObjectCannotBeModified follows the Frequency keys because "fre" precedes "fro".
     */
    @Deprecated
    @Internal
    public static String getFrozenObjectCannotBeModified() {
        return getResourceManager().getString("FrozenObjectCannotBeModified");
    }

    /**
     * The G98 keys lead the "G" group because digits sort before letters: "9" precedes "e", so
     * G98... precedes GeneratorAndDownSelector....
     */
    @Deprecated
    @Internal
    public static String getG98UnsupportedDataType() {
        return getResourceManager().getString("G98UnsupportedDataType");
    }

    /**
     * G98UnsupportedDataType, G98UnsupportedNumberType and G98UnsupportedVersion differ only after
     * "Unsupported", and are ordered by "d", "n" and "v".
     */
    @Deprecated
    @Internal
    public static String getG98UnsupportedNumberType() {
        return getResourceManager().getString("G98UnsupportedNumberType");
    }

    @Deprecated
    @Internal
    public static String getG98UnsupportedVersion() {
        return getResourceManager().getString("G98UnsupportedVersion");
    }

    @Deprecated
    @Internal
    public static String getGeneratorAndDownSelectorMustHaveSameReferenceFrame() {
        return getResourceManager().getString("GeneratorAndDownSelectorMustHaveSameReferenceFrame");
    }

    /**
     * GeodasInvalidCellRegistration follows GeneratorAndDownSelector... because "gen" precedes
     * "geo".
     */
    @Deprecated
    @Internal
    public static String getGeodasInvalidCellRegistration() {
        return getResourceManager().getString("GeodasInvalidCellRegistration");
    }

    /**
     * GeoFluxDataNoContent and GeoFluxDateNotFound differ in one letter of their stem, "Data"
     * against "Date". Since "a" precedes "e", this one sorts first.
     */
    @Deprecated
    @Internal
    public static String getGeoFluxDataNoContent() {
        return getResourceManager().getString("GeoFluxDataNoContent");
    }

    @Deprecated
    @Internal
    public static String getGeoFluxDateNotFound() {
        return getResourceManager().getString("GeoFluxDateNotFound");
    }

    /**
     * The key itself begins with "Get", so the method name carries "get" twice. Only the leading
     * accessor prefix is left out of the key.
     */
    @Deprecated
    @Internal
    public static String getGetHeightRelativeToShapeProvidersMustHaveSameProperties() {
        return getResourceManager().getString("GetHeightRelativeToShapeProvidersMustHaveSameProperties");
    }

    /**
     * GivenMatrixHasInvalidColumnDimension and ...RowDimension are separate entries, ordered by
     * "c" preceding "r".
     */
    @Deprecated
    @Internal
    public static String getGivenMatrixHasInvalidColumnDimension() {
        return getResourceManager().getString("GivenMatrixHasInvalidColumnDimension");
    }

    @Deprecated
    @Internal
    public static String getGivenMatrixHasInvalidRowDimension() {
        return getResourceManager().getString("GivenMatrixHasInvalidRowDimension");
    }

    /**
     * GpsAbbreviation follows the Given keys because "gi" precedes "gp". Its "Gps" capitals are
     * part of the key.
     */
    @Deprecated
    @Internal
    public static String getGpsAbbreviation() {
        return getResourceManager().getString("GpsAbbreviation");
    }

    /**
     * GpsReceiverAntennaMustBeFrontEnd, GpsReceiverDoesNotHaveService and
     * GpsReceiverMustHaveFourChannels are ordered by "a", "d" and "m" after "GpsReceiver".
     */
    @Deprecated
    @Internal
    public static String getGpsReceiverAntennaMustBeFrontEnd() {
        return getResourceManager().getString("GpsReceiverAntennaMustBeFrontEnd");
    }

    @Deprecated
    @Internal
    public static String getGpsReceiverDoesNotHaveService() {
        return getResourceManager().getString("GpsReceiverDoesNotHaveService");
    }

    @Deprecated
    @Internal
    public static String getGpsReceiverMustHaveFourChannels() {
        return getResourceManager().getString("GpsReceiverMustHaveFourChannels");
    }

    /**
     * GpsSatelliteInformationInvalid follows the GpsReceiver keys because "r" precedes "s" after
     * "Gps".
     */
    @Deprecated
    @Internal
    public static String getGpsSatelliteInformationInvalid() {
        return getResourceManager().getString("GpsSatelliteInformationInvalid");
    }

    /**
     * GpsTimeName follows GpsSatellite... because "s" precedes "t" after "Gps".
     */
    @Deprecated
    @Internal
    public static String getGpsTimeName() {
        return getResourceManager().getString("GpsTimeName");
    }

    /**
     * GranularityMustBePositive follows the Gps keys because "gp" precedes "gr".
     */
    @Deprecated
    @Internal
    public static String getGranularityMustBePositive() {
        return getResourceManager().getString("GranularityMustBePositive");
    }

    /**
     * GravitationalParameterMustBeAboveZero follows Granularity... because "gran" precedes "grav".
     */
    @Deprecated
    @Internal
    public static String getGravitationalParameterMustBeAboveZero() {
        return getResourceManager().getString("GravitationalParameterMustBeAboveZero");
    }

    /**
     * GravitationalThirdBodiesCannotBeDuplicates follows GravitationalParameter... because "p"
     * precedes "t".
     */
    @Deprecated
    @Internal
    public static String getGravitationalThirdBodiesCannotBeDuplicates() {
        return getResourceManager().getString("GravitationalThirdBodiesCannotBeDuplicates");
    }

    /**
     * The Gravity keys follow the Gravitational ones: comparing "gravita" with "gravity", "a"
     * precedes "y" at the seventh letter.
     */
    @Deprecated
    @Internal
    public static String getGravityDegreeGreaterThanFile() {
        return getResourceManager().getString("GravityDegreeGreaterThanFile");
    }

    /**
     * GravityDegreeLessThanOrder precedes GravityDegreeLessThanZero because "o" precedes "z". A
     * wrong suffix still finds the other entry.
     */
    @Deprecated
    @Internal
    public static String getGravityDegreeLessThanOrder() {
        return getResourceManager().getString("GravityDegreeLessThanOrder");
    }

    @Deprecated
    @Internal
    public static String getGravityDegreeLessThanZero() {
        return getResourceManager().getString("GravityDegreeLessThanZero");
    }

    /**
     * GravityOrderGreaterThanFile follows every GravityDegree key because "d" precedes "o" after
     * "Gravity".
     */
    @Deprecated
    @Internal
    public static String getGravityOrderGreaterThanFile() {
        return getResourceManager().getString("GravityOrderGreaterThanFile");
    }

    @Deprecated
    @Internal
    public static String getGravityOrderLessThanZero() {
        return getResourceManager().getString("GravityOrderLessThanZero");
    }

    /**
     * GregorianDateFormatInvalid opens the GregorianDate group because "f" is the earliest letter
     * to follow "GregorianDate" among these keys.
     */
    @Deprecated
    @Internal
    public static String getGregorianDateFormatInvalid() {
        return getResourceManager().getString("GregorianDateFormatInvalid");
    }

    /**
     * GregorianDateInvalidCharacter is a prefix of GregorianDateInvalidCharacterAtEnd, so it sorts
     * first. Both are complete, separate keys.
     */
    @Deprecated
    @Internal
    public static String getGregorianDateInvalidCharacter() {
        return getResourceManager().getString("GregorianDateInvalidCharacter");
    }

    @Deprecated
    @Internal
    public static String getGregorianDateInvalidCharacterAtEnd() {
        return getResourceManager().getString("GregorianDateInvalidCharacterAtEnd");
    }

    /**
     * GregorianDateInvalidFormatSpecifier follows the InvalidCharacter keys because "c" precedes
     * "f" after "Invalid".
     */
    @Deprecated
    @Internal
    public static String getGregorianDateInvalidFormatSpecifier() {
        return getResourceManager().getString("GregorianDateInvalidFormatSpecifier");
    }

    /**
     * GregorianDateOrderOfMonthAndDateNotDefined precedes the OrderOfYear... keys because "m"
     * precedes "y" after "OrderOf".
     */
    @Deprecated
    @Internal
    public static String getGregorianDateOrderOfMonthAndDateNotDefined() {
        return getResourceManager().getString("GregorianDateOrderOfMonthAndDateNotDefined");
    }

    @Deprecated
    @Internal
    public static String getGregorianDateOrderOfYearMonthAndDateNotDefined() {
        return getResourceManager().getString("GregorianDateOrderOfYearMonthAndDateNotDefined");
    }

    /**
     * GregorianDateOrderOfYearMonthAndDateNotSupported differs from ...NotDefined only in the last
     * word. "d" precedes "s", which sets their order.
     */
    @Deprecated
    @Internal
    public static String getGregorianDateOrderOfYearMonthAndDateNotSupported() {
        return getResourceManager().getString("GregorianDateOrderOfYearMonthAndDateNotSupported");
    }

    /**
     * GregorianDateOutOfRange follows the Order keys because "or" precedes "ou".
     */
    @Deprecated
    @Internal
    public static String getGregorianDateOutOfRange() {
        return getResourceManager().getString("GregorianDateOutOfRange");
    }

    @Deprecated
    @Internal
    public static String getGregorianDateQuoteNotTerminated() {
        return getResourceManager().getString("GregorianDateQuoteNotTerminated");
    }

    /**
     * GregorianDateStringNotRecognized follows GregorianDateQuoteNotTerminated because "q"
     * precedes "s".
     */
    @Deprecated
    @Internal
    public static String getGregorianDateStringNotRecognized() {
        return getResourceManager().getString("GregorianDateStringNotRecognized");
    }

    /**
     * This key ends like JulianDateValueTooLarge but lives under its own name. Each date type's
     * text is looked up separately.
     */
    @Deprecated
    @Internal
    public static String getGregorianDateValueTooLarge() {
        return getResourceManager().getString("GregorianDateValueTooLarge");
    }

    /**
     * GridPointBoundaryVerticesNotAvailable precedes GridPointNotFoundInGrid because "b" precedes
     * "n" after "GridPoint".
     */
    @Deprecated
    @Internal
    public static String getGridPointBoundaryVerticesNotAvailable() {
        return getResourceManager().getString("GridPointBoundaryVerticesNotAvailable");
    }

    @Deprecated
    @Internal
    public static String getGridPointNotFoundInGrid() {
        return getResourceManager().getString("GridPointNotFoundInGrid");
    }

    /**
     * GtopoInvalidNumberFormat follows the Grid keys because "gr" precedes "gt".
     */
    @Deprecated
    @Internal
    public static String getGtopoInvalidNumberFormat() {
        return getResourceManager().getString("GtopoInvalidNumberFormat");
    }

    /**
     * HalfAngleBetweenZeroAndPi is a prefix of HalfAngleBetweenZeroAndPiOver2, so it sorts first.
     * The two keys name different ranges and must not be swapped.
     */
    @Deprecated
    @Internal
    public static String getHalfAngleBetweenZeroAndPi() {
        return getResourceManager().getString("HalfAngleBetweenZeroAndPi");
    }

    @Deprecated
    @Internal
    public static String getHalfAngleBetweenZeroAndPiOver2() {
        return getResourceManager().getString("HalfAngleBetweenZeroAndPiOver2");
    }

    /**
     * HalfAngleNonNegativeAndLessThanPiOver2 follows the HalfAngleBetween keys because "b"
     * precedes "n".
     */
    @Deprecated
    @Internal
    public static String getHalfAngleNonNegativeAndLessThanPiOver2() {
        return getResourceManager().getString("HalfAngleNonNegativeAndLessThanPiOver2");
    }

    /**
     * HalfAnglesMustBeBetweenZeroAndPi follows HalfAngleNonNegative...: comparing "halfanglen"
     * with "halfangles", "n" precedes "s".
     */
    @Deprecated
    @Internal
    public static String getHalfAnglesMustBeBetweenZeroAndPi() {
        return getResourceManager().getString("HalfAnglesMustBeBetweenZeroAndPi");
    }

    /**
     * HeightResolutionMustBePositive follows the HalfAngle keys because "ha" precedes "he".
     */
    @Deprecated
    @Internal
    public static String getHeightResolutionMustBePositive() {
        return getResourceManager().getString("HeightResolutionMustBePositive");
    }

    /**
     * HelixTurnSpacingOutOfRange follows HeightResolution... because "hei" precedes "hel".
     */
    @Deprecated
    @Internal
    public static String getHelixTurnSpacingOutOfRange() {
        return getResourceManager().getString("HelixTurnSpacingOutOfRange");
    }

    /**
     * The key keeps the "CanNot" capitals, as ArgumentCanNotBeLessThanOne does. Other keys in this
     * class spell it "Cannot", so each spelling must be copied exactly from its own entry.
     */
    @Deprecated
    @Internal
    public static String getHighPointCanNotBeBelowLowPoint() {
        return getResourceManager().getString("HighPointCanNotBeBelowLowPoint");
    }

    /**
     * HourlyGeoFluxInterpNotSupported precedes HourMinuteSecondInvalidArgument because "hourl"
     * precedes "hourm".
     */
    @Deprecated
    @Internal
    public static String getHourlyGeoFluxInterpNotSupported() {
        return getResourceManager().getString("HourlyGeoFluxInterpNotSupported");
    }

    @Deprecated
    @Internal
    public static String getHourMinuteSecondInvalidArgument() {
        return getResourceManager().getString("HourMinuteSecondInvalidArgument");
    }

    /**
     * HyperbolicOrbitHasInvalidTrueAnomaly follows the Hour keys because "ho" precedes "hy".
     */
    @Deprecated
    @Internal
    public static String getHyperbolicOrbitHasInvalidTrueAnomaly() {
        return getResourceManager().getString("HyperbolicOrbitHasInvalidTrueAnomaly");
    }

    /**
     * IdenticalContiguousSensorPoints precedes IDetectorPitchServiceUnavailable because, ignoring
     * case, "iden" precedes "idet" at the fourth letter.
     */
    @Deprecated
    @Internal
    public static String getIdenticalContiguousSensorPoints() {
        return getResourceManager().getString("IdenticalContiguousSensorPoints");
    }

    @Deprecated
    @Internal
    public static String getIDetectorPitchServiceUnavailable() {
        return getResourceManager().getString("IDetectorPitchServiceUnavailable");
    }

    /**
     * The six Ieee1979 keys share a stem with a number in it. They split into LeftHand, RightHand
     * and TiltAngle, and then NumColumns before NumRows, since "c" precedes "r".
     */
    @Deprecated
    @Internal
    public static String getIeee1979LeftHandGainNumColumns() {
        return getResourceManager().getString("Ieee1979LeftHandGainNumColumns");
    }

    @Deprecated
    @Internal
    public static String getIeee1979LeftHandGainNumRows() {
        return getResourceManager().getString("Ieee1979LeftHandGainNumRows");
    }

    @Deprecated
    @Internal
    public static String getIeee1979RightHandGainNumColumns() {
        return getResourceManager().getString("Ieee1979RightHandGainNumColumns");
    }

    /**
     * Ieee1979RightHandGainNumRows differs from its LeftHand counterpart in one word. Both entries
     * must exist for both accessors to succeed.
     */
    @Deprecated
    @Internal
    public static String getIeee1979RightHandGainNumRows() {
        return getResourceManager().getString("Ieee1979RightHandGainNumRows");
    }

    @Deprecated
    @Internal
    public static String getIeee1979TiltAngleNumColumns() {
        return getResourceManager().getString("Ieee1979TiltAngleNumColumns");
    }

    @Deprecated
    @Internal
    public static String getIeee1979TiltAngleNumRows() {
        return getResourceManager().getString("Ieee1979TiltAngleNumRows");
    }

    /**
     * IFocalLengthServiceUnavailable follows the Ieee1979 keys because "ie" precedes "if".
     */
    @Deprecated
    @Internal
    public static String getIFocalLengthServiceUnavailable() {
        return getResourceManager().getString("IFocalLengthServiceUnavailable");
    }

    /**
     * IGpsReceiverServiceUnavailable follows IFocalLength... because "if" precedes "ig".
     */
    @Deprecated
    @Internal
    public static String getIGpsReceiverServiceUnavailable() {
        return getResourceManager().getString("IGpsReceiverServiceUnavailable");
    }

    /**
     * ImpulsiveManeuverCanNotPropagateWithoutAPassedInSegment follows IGps... because "ig"
     * precedes "im". It keeps the "CanNot" capitals.
     */
    @Deprecated
    @Internal
    public static String getImpulsiveManeuverCanNotPropagateWithoutAPassedInSegment() {
        return getResourceManager().getString("ImpulsiveManeuverCanNotPropagateWithoutAPassedInSegment");
    }

    @Deprecated
    @Internal
    public static String getImpulsiveManeuverSegmentResultsWereNotFound() {
        return getResourceManager().getString("ImpulsiveManeuverSegmentResultsWereNotFound");
    }

    /**
     * ImpulsiveManeuverSegmentWasNotPropagatedForSeedOperator follows
     * ...SegmentResultsWereNotFound because "r" precedes "w" after "Segment".
     */
    @Deprecated
    @Internal
    public static String getImpulsiveManeuverSegmentWasNotPropagatedForSeedOperator() {
        return getResourceManager().getString("ImpulsiveManeuverSegmentWasNotPropagatedForSeedOperator");
    }

    /**
     * InclinationOutOfRange follows the Impulsive keys because "im" precedes "in".
     */
    @Deprecated
    @Internal
    public static String getInclinationOutOfRange() {
        return getResourceManager().getString("InclinationOutOfRange");
    }

    /**
     * IncompatibleCartographicExtents follows Inclination... because "incl" precedes "inco".
     */
    @Deprecated
    @Internal
    public static String getIncompatibleCartographicExtents() {
        return getResourceManager().getString("IncompatibleCartographicExtents");
    }

    /**
     * IncorrectDimension precedes IncorrectOrder because "d" precedes "o". Both are short keys, so
     * a single-word mix-up is easy to miss.
     */
    @Deprecated
    @Internal
    public static String getIncorrectDimension() {
        return getResourceManager().getString("IncorrectDimension");
    }

    @Deprecated
    @Internal
    public static String getIncorrectOrder() {
        return getResourceManager().getString("IncorrectOrder");
    }

    /**
     * IndependentVariableCannotBeNull follows the Incorrect keys because "inc" precedes "ind".
     */
    @Deprecated
    @Internal
    public static String getIndependentVariableCannotBeNull() {
        return getResourceManager().getString("IndependentVariableCannotBeNull");
    }

    /**
     * InfiniteAngleInIntegral follows Independent... because "ind" precedes "inf".
     */
    @Deprecated
    @Internal
    public static String getInfiniteAngleInIntegral() {
        return getResourceManager().getString("InfiniteAngleInIntegral");
    }

    /**
     * InitialAndFinalPositionsTooClose follows InfiniteAngle... because "inf" precedes "ini".
     */
    @Deprecated
    @Internal
    public static String getInitialAndFinalPositionsTooClose() {
        return getResourceManager().getString("InitialAndFinalPositionsTooClose");
    }

    /**
     * InnerHalfAngleMustBeLessThanOuter follows Initial... because "ini" precedes "inn".
     */
    @Deprecated
    @Internal
    public static String getInnerHalfAngleMustBeLessThanOuter() {
        return getResourceManager().getString("InnerHalfAngleMustBeLessThanOuter");
    }

    /**
     * The Input keys (GridPoints, MotionOrder, Region, Times) are ordered by "g", "m", "r" and "t"
     * after "Input".
     */
    @Deprecated
    @Internal
    public static String getInputGridPointsOutOfBounds() {
        return getResourceManager().getString("InputGridPointsOutOfBounds");
    }

    @Deprecated
    @Internal
    public static String getInputMotionOrderMustMatch() {
        return getResourceManager().getString("InputMotionOrderMustMatch");
    }

    @Deprecated
    @Internal
    public static String getInputRegionNull() {
        return getResourceManager().getString("InputRegionNull");
    }

    @Deprecated
    @Internal
    public static String getInputTimesMustBeInOrder() {
        return getResourceManager().getString("InputTimesMustBeInOrder");
    }

    /**
     * InsufficientFuelFlow follows the Input keys because "inp" precedes "ins".
     */
    @Deprecated
    @Internal
    public static String getInsufficientFuelFlow() {
        return getResourceManager().getString("InsufficientFuelFlow");
    }

    /**
     * IntegratorDerivativesWrongDimension follows Insufficient... because "ins" precedes "int".
     */
    @Deprecated
    @Internal
    public static String getIntegratorDerivativesWrongDimension() {
        return getResourceManager().getString("IntegratorDerivativesWrongDimension");
    }

    /**
     * InterpolatorRequiresHigherDegree precedes ...HigherOrderDerivative because "d" precedes "o"
     * after "Higher".
     */
    @Deprecated
    @Internal
    public static String getInterpolatorRequiresHigherDegree() {
        return getResourceManager().getString("InterpolatorRequiresHigherDegree");
    }

    @Deprecated
    @Internal
    public static String getInterpolatorRequiresHigherOrderDerivative() {
        return getResourceManager().getString("InterpolatorRequiresHigherOrderDerivative");
    }

    /**
     * IntervalListGeneratorChildrenMustBeIntervalGenerators follows the Interpolator keys because
     * "interp" precedes "interv".
     */
    @Deprecated
    @Internal
    public static String getIntervalListGeneratorChildrenMustBeIntervalGenerators() {
        return getResourceManager().getString("IntervalListGeneratorChildrenMustBeIntervalGenerators");
    }

    /**
     * The Invalid keys begin here, after Interval...: "inte" against "inva" is decided by "t"
     * preceding "v".
     */
    @Deprecated
    @Internal
    public static String getInvalidAngleSubtended() {
        return getResourceManager().getString("InvalidAngleSubtended");
    }

    @Deprecated
    @Internal
    public static String getInvalidAssetInCoverageQueryResult() {
        return getResourceManager().getString("InvalidAssetInCoverageQueryResult");
    }

    @Deprecated
    @Internal
    public static String getInvalidBeamwidth() {
        return getResourceManager().getString("InvalidBeamwidth");
    }

    @Deprecated
    @Internal
    public static String getInvalidCartesianPoint() {
        return getResourceManager().getString("InvalidCartesianPoint");
    }

    @Deprecated
    @Internal
    public static String getInvalidChain() {
        return getResourceManager().getString("InvalidChain");
    }

    /**
     * InvalidConfigurationTypeToLaunchSegment follows InvalidChain because "ch" precedes "co"
     * after "Invalid".
     */
    @Deprecated
    @Internal
    public static String getInvalidConfigurationTypeToLaunchSegment() {
        return getResourceManager().getString("InvalidConfigurationTypeToLaunchSegment");
    }

    @Deprecated
    @Internal
    public static String getInvalidEnumerationValue() {
        return getResourceManager().getString("InvalidEnumerationValue");
    }

    @Deprecated
    @Internal
    public static String getInvalidGriddingStart() {
        return getResourceManager().getString("InvalidGriddingStart");
    }

    /**
     * InvalidHeader is a prefix of InvalidHeaderLength, so it sorts first. The two keys are still
     * looked up separately.
     */
    @Deprecated
    @Internal
    public static String getInvalidHeader() {
        return getResourceManager().getString("InvalidHeader");
    }

    @Deprecated
    @Internal
    public static String getInvalidHeaderLength() {
        return getResourceManager().getString("InvalidHeaderLength");
    }

    @Deprecated
    @Internal
    public static String getInvalidIndependentVariableOrderForPartialDerivativesSum() {
        return getResourceManager().getString("InvalidIndependentVariableOrderForPartialDerivativesSum");
    }

    /**
     * InvalidInitialConsiderTransitionMatrix... and InvalidInitialStateTransitionMatrix... each
     * have a Column and a Row form. "consider" precedes "state" and "column" precedes "row",
     * giving four entries in that order.
     */
    @Deprecated
    @Internal
    public static String getInvalidInitialConsiderTransitionMatrixColumnDimension() {
        return getResourceManager().getString("InvalidInitialConsiderTransitionMatrixColumnDimension");
    }

    @Deprecated
    @Internal
    public static String getInvalidInitialConsiderTransitionMatrixRowDimension() {
        return getResourceManager().getString("InvalidInitialConsiderTransitionMatrixRowDimension");
    }

    @Deprecated
    @Internal
    public static String getInvalidInitialStateTransitionMatrixColumnDimension() {
        return getResourceManager().getString("InvalidInitialStateTransitionMatrixColumnDimension");
    }

    @Deprecated
    @Internal
    public static String getInvalidInitialStateTransitionMatrixRowDimension() {
        return getResourceManager().getString("InvalidInitialStateTransitionMatrixRowDimension");
    }

    /**
     * InvalidLicense is separate from the License and NoLicense keys further down. Each text is
     * fetched only through its own key.
     */
    @Deprecated
    @Internal
    public static String getInvalidLicense() {
        return getResourceManager().getString("InvalidLicense");
    }

    @Deprecated
    @Internal
    public static String getInvalidLineSegment() {
        return getResourceManager().getString("InvalidLineSegment");
    }

    /**
     * InvalidLinkChain follows InvalidLineSegment because "line" against "link" is decided by "e"
     * preceding "k".
     */
    @Deprecated
    @Internal
    public static String getInvalidLinkChain() {
        return getResourceManager().getString("InvalidLinkChain");
    }

    @Deprecated
    @Internal
    public static String getInvalidLinkGraphParent() {
        return getResourceManager().getString("InvalidLinkGraphParent");
    }

    /**
     * InvalidMainLobeGain and InvalidSideLobeGain, plus MainLobeGainGreaterThanSideLobeGain, are
     * three distinct entries about lobe gain. Each accessor is tied only to its own.
     */
    @Deprecated
    @Internal
    public static String getInvalidMainLobeGain() {
        return getResourceManager().getString("InvalidMainLobeGain");
    }

    /**
     * InvalidMeanToEccentricArgs follows InvalidMainLobeGain because "ma" precedes "me".
     */
    @Deprecated
    @Internal
    public static String getInvalidMeanToEccentricArgs() {
        return getResourceManager().getString("InvalidMeanToEccentricArgs");
    }

    @Deprecated
    @Internal
    public static String getInvalidNavigationSignalType() {
        return getResourceManager().getString("InvalidNavigationSignalType");
    }

    @Deprecated
    @Internal
    public static String getInvalidParameterization() {
        return getResourceManager().getString("InvalidParameterization");
    }

    /**
     * InvalidPhasedArrayElementCount sits between InvalidParameterization and InvalidPosition:
     * "pa" precedes "ph", which precedes "po".
     */
    @Deprecated
    @Internal
    public static String getInvalidPhasedArrayElementCount() {
        return getResourceManager().getString("InvalidPhasedArrayElementCount");
    }

    @Deprecated
    @Internal
    public static String getInvalidPosition() {
        return getResourceManager().getString("InvalidPosition");
    }

    /**
     * InvalidProbabilityOfFalseAlarm follows InvalidPosition because "po" precedes "pr".
     */
    @Deprecated
    @Internal
    public static String getInvalidProbabilityOfFalseAlarm() {
        return getResourceManager().getString("InvalidProbabilityOfFalseAlarm");
    }

    /**
     * InvalidReferenceFrame precedes InvalidReferenceString because "f" precedes "s" after
     * "Reference".
     */
    @Deprecated
    @Internal
    public static String getInvalidReferenceFrame() {
        return getResourceManager().getString("InvalidReferenceFrame");
    }

    @Deprecated
    @Internal
    public static String getInvalidReferenceString() {
        return getResourceManager().getString("InvalidReferenceString");
    }

    @Deprecated
    @Internal
    public static String getInvalidRouteSegment() {
        return getResourceManager().getString("InvalidRouteSegment");
    }

    /**
     * InvalidScale precedes InvalidSideLobeGain because "sc" precedes "si".
     */
    @Deprecated
    @Internal
    public static String getInvalidScale() {
        return getResourceManager().getString("InvalidScale");
    }

    @Deprecated
    @Internal
    public static String getInvalidSideLobeGain() {
        return getResourceManager().getString("InvalidSideLobeGain");
    }

    @Deprecated
    @Internal
    public static String getInvalidTwoHopRadarLink() {
        return getResourceManager().getString("InvalidTwoHopRadarLink");
    }

    /**
     * InvalidXmlDataMissing ends the Invalid keys, since "x" is the latest first letter used after
     * "Invalid".
     */
    @Deprecated
    @Internal
    public static String getInvalidXmlDataMissing() {
        return getResourceManager().getString("InvalidXmlDataMissing");
    }

    /**
     * IPropagatedSignalServiceNotAvailable and IPropagatedSignalServiceUnavailable are two keys
     * with separate entries. "NotAvailable" sorts first because "n" precedes "u".
     */
    @Deprecated
    @Internal
    public static String getIPropagatedSignalServiceNotAvailable() {
        return getResourceManager().getString("IPropagatedSignalServiceNotAvailable");
    }

    /**
     * IPropagatedSignal... follows the Invalid keys because, ignoring case, "in" precedes "ip".
     */
    @Deprecated
    @Internal
    public static String getIPropagatedSignalServiceUnavailable() {
        return getResourceManager().getString("IPropagatedSignalServiceUnavailable");
    }

    @Internal
    @Deprecated
    public static String getISignalOutputServiceNotAvailable() {
        return getResourceManager().getString("ISignalOutputServiceNotAvailable");
    }

    /**
     * ISignalReceivedByAntennaServiceNotAvailable and ...Unavailable follow the same pattern as
     * the IPropagatedSignal pair: two keys, two entries.
     */
    @Internal
    @Deprecated
    public static String getISignalReceivedByAntennaServiceNotAvailable() {
        return getResourceManager().getString("ISignalReceivedByAntennaServiceNotAvailable");
    }

    @Internal
    @Deprecated
    public static String getISignalReceivedByAntennaServiceUnavailable() {
        return getResourceManager().getString("ISignalReceivedByAntennaServiceUnavailable");
    }

    /**
     * ISignalReceivedPrePolarizerServiceNotAvailable follows the ReceivedByAntenna keys because
     * "b" precedes "p" after "Received".
     */
    @Internal
    @Deprecated
    public static String getISignalReceivedPrePolarizerServiceNotAvailable() {
        return getResourceManager().getString("ISignalReceivedPrePolarizerServiceNotAvailable");
    }

    /**
     * ISignalToTransmitServiceNotAvailable follows the ISignalReceived keys because "r" precedes
     * "t".
     */
    @Internal
    @Deprecated
    public static String getISignalToTransmitServiceNotAvailable() {
        return getResourceManager().getString("ISignalToTransmitServiceNotAvailable");
    }

    /**
     * ItemDoesNotImplementInterface sits between the ISignal keys and ITransmittedSignal...: "is"
     * precedes "it", and "ite" precedes "itr".
     */
    @Internal
    @Deprecated
    public static String getItemDoesNotImplementInterface() {
        return getResourceManager().getString("ItemDoesNotImplementInterface");
    }

    @Internal
    @Deprecated
    public static String getITransmittedSignalServiceNotAvailable() {
        return getResourceManager().getString("ITransmittedSignalServiceNotAvailable");
    }

    /**
     * The key spells "JplDE" with mixed case, while the Stream keys further down use "JPLDE".
     * These are different strings, and each must match its own entry.
     */
    @Internal
    @Deprecated
    public static String getJplDEInstanceOfWrongType() {
        return getResourceManager().getString("JplDEInstanceOfWrongType");
    }

    /**
     * JulianDateValueTooLarge follows JplDE... because "jp" precedes "ju".
     */
    @Internal
    @Deprecated
    public static String getJulianDateValueTooLarge() {
        return getResourceManager().getString("JulianDateValueTooLarge");
    }

    /**
     * KeplerNotMeantForParabolicOrHyperbolic precedes KeplersEquationDidNotConverge: comparing
     * "keplern" with "keplers", "n" precedes "s".
     */
    @Internal
    @Deprecated
    public static String getKeplerNotMeantForParabolicOrHyperbolic() {
        return getResourceManager().getString("KeplerNotMeantForParabolicOrHyperbolic");
    }

    @Internal
    @Deprecated
    public static String getKeplersEquationDidNotConverge() {
        return getResourceManager().getString("KeplersEquationDidNotConverge");
    }

    /**
     * KeyAlreadyExistsInDictionary follows the Kepler keys because "kep" precedes "key".
     */
    @Internal
    @Deprecated
    public static String getKeyAlreadyExistsInDictionary() {
        return getResourceManager().getString("KeyAlreadyExistsInDictionary");
    }

    /**
     * L5Unavailable leads the "L" group because the digit "5" sorts before any letter, including
     * the "a" of Lagrange.
     */
    @Internal
    @Deprecated
    public static String getL5Unavailable() {
        return getResourceManager().getString("L5Unavailable");
    }

    /**
     * LagrangeOrbitVariationOfParametersFailedToConverge precedes the Interpolation keys because
     * "f" precedes "i".
     */
    @Internal
    @Deprecated
    public static String getLagrangeOrbitVariationOfParametersFailedToConverge() {
        return getResourceManager().getString("LagrangeOrbitVariationOfParametersFailedToConverge");
    }

    @Internal
    @Deprecated
    public static String getLagrangeOrbitVariationOfParametersInterpolationRequiresPositionAndVelocity() {
        return getResourceManager().getString("LagrangeOrbitVariationOfParametersInterpolationRequiresPositionAndVelocity");
    }

    /**
     * ...RequiresPositionAndVelocity precedes ...RequiresYStrideOfThree because "p" precedes "y"
     * after "Requires".
     */
    @Internal
    @Deprecated
    public static String getLagrangeOrbitVariationOfParametersInterpolationRequiresYStrideOfThree() {
        return getResourceManager().getString("LagrangeOrbitVariationOfParametersInterpolationRequiresYStrideOfThree");
    }

    /**
     * LambertKConvergenceFailure follows the Lagrange keys because "lag" precedes "lam".
     */
    @Internal
    @Deprecated
    public static String getLambertKConvergenceFailure() {
        return getResourceManager().getString("LambertKConvergenceFailure");
    }

    /**
     * LandingInconsistentSpeed, LandingInvalid and LandingStopGreaterThanStart are ordered by
     * "inc", "inv" and "s".
     */
    @Internal
    @Deprecated
    public static String getLandingInconsistentSpeed() {
        return getResourceManager().getString("LandingInconsistentSpeed");
    }

    @Internal
    @Deprecated
    public static String getLandingInvalid() {
        return getResourceManager().getString("LandingInvalid");
    }

    @Internal
    @Deprecated
    public static String getLandingStopGreaterThanStart() {
        return getResourceManager().getString("LandingStopGreaterThanStart");
    }

    /**
     * LatitudeMaximumCannotBeLessThanMinimum precedes LatitudeOutOfRange because "m" precedes "o".
     * MaximumLatitudeMustBeGreaterThanMinimumLatitude is a separate key further down.
     */
    @Internal
    @Deprecated
    public static String getLatitudeMaximumCannotBeLessThanMinimum() {
        return getResourceManager().getString("LatitudeMaximumCannotBeLessThanMinimum");
    }

    @Internal
    @Deprecated
    public static String getLatitudeOutOfRange() {
        return getResourceManager().getString("LatitudeOutOfRange");
    }

    /**
     * LaunchAndBurnoutPositionEquality follows the Latitude keys because "lat" precedes "lau".
     */
    @Internal
    @Deprecated
    public static String getLaunchAndBurnoutPositionEquality() {
        return getResourceManager().getString("LaunchAndBurnoutPositionEquality");
    }

    /**
     * LayerAltitudesListLengthGreaterThanOne follows Launch... because "lau" precedes "lay".
     */
    @Internal
    @Deprecated
    public static String getLayerAltitudesListLengthGreaterThanOne() {
        return getResourceManager().getString("LayerAltitudesListLengthGreaterThanOne");
    }

    /**
     * LeapSecondFileDownloadFailed precedes LeapSecondsNotDefined: comparing "leapsecondf" with
     * "leapseconds", "f" precedes "s".
     */
    @Internal
    @Deprecated
    public static String getLeapSecondFileDownloadFailed() {
        return getResourceManager().getString("LeapSecondFileDownloadFailed");
    }

    @Internal
    @Deprecated
    public static String getLeapSecondsNotDefined() {
        return getResourceManager().getString("LeapSecondsNotDefined");
    }

    /**
     * LeastSquaresEstimationFailed follows the LeapSecond keys because "leap" against "leas" is
     * decided by "p" preceding "s".
     */
    @Internal
    @Deprecated
    public static String getLeastSquaresEstimationFailed() {
        return getResourceManager().getString("LeastSquaresEstimationFailed");
    }

    /**
     * LicenseExpired precedes LicenseFileNotFound because "e" precedes "f" after "License".
     */
    @Internal
    @Deprecated
    public static String getLicenseExpired() {
        return getResourceManager().getString("LicenseExpired");
    }

    @Internal
    @Deprecated
    public static String getLicenseFileNotFound() {
        return getResourceManager().getString("LicenseFileNotFound");
    }

    /**
     * The capitals and digits of "X0" and "X1" are part of the key. LinearApproximation... follows
     * License... because "lic" precedes "lin".
     */
    @Internal
    @Deprecated
    public static String getLinearApproximationX0MustNotEqualX1() {
        return getResourceManager().getString("LinearApproximationX0MustNotEqualX1");
    }

    @Internal
    @Deprecated
    public static String getLinearDegreeOutOfRange() {
        return getResourceManager().getString("LinearDegreeOutOfRange");
    }

    /**
     * LinearInterpolatorIsDegreeOne follows LinearDegreeOutOfRange because "d" precedes "i" after
     * "Linear".
     */
    @Internal
    @Deprecated
    public static String getLinearInterpolatorIsDegreeOne() {
        return getResourceManager().getString("LinearInterpolatorIsDegreeOne");
    }

    @Internal
    @Deprecated
    public static String getLinearInterpolatorRequiresTwoElements() {
        return getResourceManager().getString("LinearInterpolatorRequiresTwoElements");
    }

    /**
     * The LinearInterpolator keys are ordered IsDegreeOne, RequiresTwoElements,
     * StartIndexOutOfBounds, YStrideOutOfRange, by "i", "r", "s" and "y".
     */
    @Internal
    @Deprecated
    public static String getLinearInterpolatorStartIndexOutOfBounds() {
        return getResourceManager().getString("LinearInterpolatorStartIndexOutOfBounds");
    }

    @Internal
    @Deprecated
    public static String getLinearInterpolatorYStrideOutOfRange() {
        return getResourceManager().getString("LinearInterpolatorYStrideOutOfRange");
    }

    /**
     * LinkConstrainedLinkIsInvalid and LinkConstrainedObjectIsInvalid are two entries, ordered by
     * "l" preceding "o". SingleObjectConstrainedObjectIsInvalid is a third, separate key.
     */
    @Internal
    @Deprecated
    public static String getLinkConstrainedLinkIsInvalid() {
        return getResourceManager().getString("LinkConstrainedLinkIsInvalid");
    }

    @Internal
    @Deprecated
    public static String getLinkConstrainedObjectIsInvalid() {
        return getResourceManager().getString("LinkConstrainedObjectIsInvalid");
    }

    /**
     * LinkDirectionsProviderValidTimeObserver follows the LinkConstrained keys because "c"
     * precedes "d" after "Link".
     */
    @Internal
    @Deprecated
    public static String getLinkDirectionsProviderValidTimeObserver() {
        return getResourceManager().getString("LinkDirectionsProviderValidTimeObserver");
    }

    @Internal
    @Deprecated
    public static String getLinkGraphReferenceError() {
        return getResourceManager().getString("LinkGraphReferenceError");
    }

    /**
     * LinkNotALink precedes LinkNotInCommSystem: comparing "linknota" with "linknoti", "a"
     * precedes "i".
     */
    @Internal
    @Deprecated
    public static String getLinkNotALink() {
        return getResourceManager().getString("LinkNotALink");
    }

    @Internal
    @Deprecated
    public static String getLinkNotInCommSystem() {
        return getResourceManager().getString("LinkNotInCommSystem");
    }

    @Internal
    @Deprecated
    public static String getLinkPathHasGaps() {
        return getResourceManager().getString("LinkPathHasGaps");
    }

    /**
     * LinkRequiredObserverInvalid and LinkTimeObserverInvalid have SingleObject counterparts with
     * the same endings. Each of the four is its own entry.
     */
    @Internal
    @Deprecated
    public static String getLinkRequiredObserverInvalid() {
        return getResourceManager().getString("LinkRequiredObserverInvalid");
    }

    /**
     * LinkRoleMustBeTransmitterOrReceiver follows LinkRequiredObserverInvalid because "req"
     * precedes "rol".
     */
    @Internal
    @Deprecated
    public static String getLinkRoleMustBeTransmitterOrReceiver() {
        return getResourceManager().getString("LinkRoleMustBeTransmitterOrReceiver");
    }

    @Internal
    @Deprecated
    public static String getLinkServiceUnavailable() {
        return getResourceManager().getString("LinkServiceUnavailable");
    }

    @Internal
    @Deprecated
    public static String getLinkTimeObserverInvalid() {
        return getResourceManager().getString("LinkTimeObserverInvalid");
    }

    /**
     * ListCountMismatch follows every Link key because "lin" precedes "lis".
     */
    @Internal
    @Deprecated
    public static String getListCountMismatch() {
        return getResourceManager().getString("ListCountMismatch");
    }

    /**
     * LongitudeOutOfRange mirrors LatitudeOutOfRange but is a separate entry. It follows
     * ListCount... because "li" precedes "lo".
     */
    @Internal
    @Deprecated
    public static String getLongitudeOutOfRange() {
        return getResourceManager().getString("LongitudeOutOfRange");
    }

    /**
     * LowerBandwidthFrequencyCannotBeLessThanZero precedes LowerBoundMustBeLessThanUpperBound
     * because "ba" precedes "bo".
     */
    @Internal
    @Deprecated
    public static String getLowerBandwidthFrequencyCannotBeLessThanZero() {
        return getResourceManager().getString("LowerBandwidthFrequencyCannotBeLessThanZero");
    }

    @Internal
    @Deprecated
    public static String getLowerBoundMustBeLessThanUpperBound() {
        return getResourceManager().getString("LowerBoundMustBeLessThanUpperBound");
    }

    /**
     * MagnitudeMustNotBeInfinite precedes MagnitudeMustNotBeZero because "i" precedes "z".
     */
    @Internal
    @Deprecated
    public static String getMagnitudeMustNotBeInfinite() {
        return getResourceManager().getString("MagnitudeMustNotBeInfinite");
    }

    @Internal
    @Deprecated
    public static String getMagnitudeMustNotBeZero() {
        return getResourceManager().getString("MagnitudeMustNotBeZero");
    }

    @Internal
    @Deprecated
    public static String getMainLobeGainGreaterThanSideLobeGain() {
        return getResourceManager().getString("MainLobeGainGreaterThanSideLobeGain");
    }

    /**
     * ManeuverElementIsMissingFromSeedElements precedes ...FromSegmentElements because "see"
     * precedes "seg".
     */
    @Internal
    @Deprecated
    public static String getManeuverElementIsMissingFromSeedElements() {
        return getResourceManager().getString("ManeuverElementIsMissingFromSeedElements");
    }

    @Internal
    @Deprecated
    public static String getManeuverElementIsMissingFromSegmentElements() {
        return getResourceManager().getString("ManeuverElementIsMissingFromSegmentElements");
    }

    /**
     * The Matrix keys are ordered DimensionsDoNotMatch..., DimensionsInvalid, RankDeficient,
     * RowDimensions. "dimensionsd" precedes "dimensionsi", and "d" precedes "r".
     */
    @Internal
    @Deprecated
    public static String getMatrixDimensionsDoNotMatchLengthOfStateInputIndexArray() {
        return getResourceManager().getString("MatrixDimensionsDoNotMatchLengthOfStateInputIndexArray");
    }

    @Internal
    @Deprecated
    public static String getMatrixDimensionsInvalid() {
        return getResourceManager().getString("MatrixDimensionsInvalid");
    }

    @Internal
    @Deprecated
    public static String getMatrixRankDeficient() {
        return getResourceManager().getString("MatrixRankDeficient");
    }

    @Internal
    @Deprecated
    public static String getMatrixRowDimensions() {
        return getResourceManager().getString("MatrixRowDimensions");
    }

    /**
     * MaximumCannotBeLessThanMinimum precedes MaximumCannotBeLessThanZero because "m" precedes
     * "z". MinimumCannotBeLessThanZero is a separate key.
     */
    @Internal
    @Deprecated
    public static String getMaximumCannotBeLessThanMinimum() {
        return getResourceManager().getString("MaximumCannotBeLessThanMinimum");
    }

    @Internal
    @Deprecated
    public static String getMaximumCannotBeLessThanZero() {
        return getResourceManager().getString("MaximumCannotBeLessThanZero");
    }

    /**
     * MaximumDurationStoppingCondition and StoppedOnMaximumDuration both mention maximum duration
     * but are two keys. Each is fetched only through its own accessor.
     */
    @Internal
    @Deprecated
    public static String getMaximumDurationStoppingCondition() {
        return getResourceManager().getString("MaximumDurationStoppingCondition");
    }

    /**
     * MaximumFrequency..., MaximumHeight..., MaximumLatitude... and MaximumQueueLength... are
     * ordered by "f", "h", "l" and "q" after "Maximum".
     */
    @Internal
    @Deprecated
    public static String getMaximumFrequencyMustBeGreaterThanMinimumFrequency() {
        return getResourceManager().getString("MaximumFrequencyMustBeGreaterThanMinimumFrequency");
    }

    @Internal
    @Deprecated
    public static String getMaximumHeightMustBeGreaterThanMinimum() {
        return getResourceManager().getString("MaximumHeightMustBeGreaterThanMinimum");
    }

    @Internal
    @Deprecated
    public static String getMaximumLatitudeMustBeGreaterThanMinimumLatitude() {
        return getResourceManager().getString("MaximumLatitudeMustBeGreaterThanMinimumLatitude");
    }

    @Internal
    @Deprecated
    public static String getMaximumQueueLengthMustBePositive() {
        return getResourceManager().getString("MaximumQueueLengthMustBePositive");
    }

    /**
     * MCodeOnL1NotAvailable sorts after the Maximum keys only when case is ignored: "ma" precedes
     * "mc". It follows the same one-digit L1/L2 pattern as the CCode keys.
     */
    @Internal
    @Deprecated
    public static String getMCodeOnL1NotAvailable() {
        return getResourceManager().getString("MCodeOnL1NotAvailable");
    }

    @Internal
    @Deprecated
    public static String getMCodeOnL2NotAvailable() {
        return getResourceManager().getString("MCodeOnL2NotAvailable");
    }

    /**
     * MeanSeaLevelNotAvailable precedes MeanSeaLevelNotDefined because "a" precedes "d".
     */
    @Internal
    @Deprecated
    public static String getMeanSeaLevelNotAvailable() {
        return getResourceManager().getString("MeanSeaLevelNotAvailable");
    }

    @Internal
    @Deprecated
    public static String getMeanSeaLevelNotDefined() {
        return getResourceManager().getString("MeanSeaLevelNotDefined");
    }

    /**
     * MessageQueueAlreadyStarted and MessageQueueNotRunning follow the same pair pattern as the
     * Scheduler and Archive keys. Each state has its own entry.
     */
    @Internal
    @Deprecated
    public static String getMessageQueueAlreadyStarted() {
        return getResourceManager().getString("MessageQueueAlreadyStarted");
    }

    @Internal
    @Deprecated
    public static String getMessageQueueNotRunning() {
        return getResourceManager().getString("MessageQueueNotRunning");
    }

    @Internal
    @Deprecated
    public static String getMinimumCannotBeLessThanZero() {
        return getResourceManager().getString("MinimumCannotBeLessThanZero");
    }

    /**
     * MinimumClockAngleLessThanMaximum follows MinimumCannotBeLessThanZero: comparing "minimumca"
     * with "minimumcl", "a" precedes "l".
     */
    @Internal
    @Deprecated
    public static String getMinimumClockAngleLessThanMaximum() {
        return getResourceManager().getString("MinimumClockAngleLessThanMaximum");
    }

    /**
     * MinorRadiusGreaterThanOrEqualToMajorRadius follows the Minimum keys because "minim" precedes
     * "minor".
     */
    @Internal
    @Deprecated
    public static String getMinorRadiusGreaterThanOrEqualToMajorRadius() {
        return getResourceManager().getString("MinorRadiusGreaterThanOrEqualToMajorRadius");
    }

    /**
     * MismatchedNumberOfDatesAndValues follows MinorRadius... because "min" precedes "mis".
     */
    @Internal
    @Deprecated
    public static String getMismatchedNumberOfDatesAndValues() {
        return getResourceManager().getString("MismatchedNumberOfDatesAndValues");
    }

    /**
     * MissingCommLinkExtension and MissingWirelessLinkExtension share the "LinkExtension" ending.
     * MissingDesiredTransmitter and MissingPropagationPath sort between them by "d" and "p".
     */
    @Internal
    @Deprecated
    public static String getMissingCommLinkExtension() {
        return getResourceManager().getString("MissingCommLinkExtension");
    }

    @Internal
    @Deprecated
    public static String getMissingDesiredTransmitter() {
        return getResourceManager().getString("MissingDesiredTransmitter");
    }

    @Internal
    @Deprecated
    public static String getMissingPropagationPath() {
        return getResourceManager().getString("MissingPropagationPath");
    }

    @Internal
    @Deprecated
    public static String getMissingWirelessLinkExtension() {
        return getResourceManager().getString("MissingWirelessLinkExtension");
    }

    /**
     * MoonName follows the Missing keys because "mi" precedes "mo". SunName is a separate entry
     * further down.
     */
    @Internal
    @Deprecated
    public static String getMoonName() {
        return getResourceManager().getString("MoonName");
    }

    /**
     * MoreThanOneUniqueClockAngle precedes MoreThanOneUniqueConeAngle: "cl" against "co" is
     * decided by "l" preceding "o".
     */
    @Internal
    @Deprecated
    public static String getMoreThanOneUniqueClockAngle() {
        return getResourceManager().getString("MoreThanOneUniqueClockAngle");
    }

    @Internal
    @Deprecated
    public static String getMoreThanOneUniqueConeAngle() {
        return getResourceManager().getString("MoreThanOneUniqueConeAngle");
    }

    /**
     * MotionCollectionIncorrectOrder precedes MotionMustContainValue because "c" precedes "m"
     * after "Motion".
     */
    @Internal
    @Deprecated
    public static String getMotionCollectionIncorrectOrder() {
        return getResourceManager().getString("MotionCollectionIncorrectOrder");
    }

    @Internal
    @Deprecated
    public static String getMotionMustContainValue() {
        return getResourceManager().getString("MotionMustContainValue");
    }

    /**
     * MsisCommonArraySize precedes MsisCommonSplineNotInOrder because "a" precedes "s". Both
     * follow Motion... because "mo" precedes "ms".
     */
    @Internal
    @Deprecated
    public static String getMsisCommonArraySize() {
        return getResourceManager().getString("MsisCommonArraySize");
    }

    @Internal
    @Deprecated
    public static String getMsisCommonSplineNotInOrder() {
        return getResourceManager().getString("MsisCommonSplineNotInOrder");
    }

    /**
     * MultivariableFunctionEncounteredAWarning follows the Msis keys because "ms" precedes "mu".
     */
    @Internal
    @Deprecated
    public static String getMultivariableFunctionEncounteredAWarning() {
        return getResourceManager().getString("MultivariableFunctionEncounteredAWarning");
    }

    /**
     * The "MustBe" keys run AddedToPlatform, Constructed, FileUri, GreaterThanOrEqual,
     * LessThanOrEqual, ZeroToOne, ordered by "a", "c", "f", "g", "l" and "z".
     */
    @Internal
    @Deprecated
    public static String getMustBeAddedToPlatformBeforeEvaluated() {
        return getResourceManager().getString("MustBeAddedToPlatformBeforeEvaluated");
    }

    @Internal
    @Deprecated
    public static String getMustBeConstructedFromSpecificNumberOfElements() {
        return getResourceManager().getString("MustBeConstructedFromSpecificNumberOfElements");
    }

    @Internal
    @Deprecated
    public static String getMustBeFileUri() {
        return getResourceManager().getString("MustBeFileUri");
    }

    /**
     * MustBeGreaterThanOrEqualToMinimumStep and MustBeLessThanOrEqualToMaximumStep are two
     * entries. Swapping their literals would return the opposite bound's text.
     */
    @Internal
    @Deprecated
    public static String getMustBeGreaterThanOrEqualToMinimumStep() {
        return getResourceManager().getString("MustBeGreaterThanOrEqualToMinimumStep");
    }

    @Internal
    @Deprecated
    public static String getMustBeLessThanOrEqualToMaximumStep() {
        return getResourceManager().getString("MustBeLessThanOrEqualToMaximumStep");
    }

    @Internal
    @Deprecated
    public static String getMustBeZeroToOne() {
        return getResourceManager().getString("MustBeZeroToOne");
    }

    /**
     * MustCallApplyChangesBeforeUse follows all "MustBe" keys because "mustb" precedes "mustc".
     */
    @Internal
    @Deprecated
    public static String getMustCallApplyChangesBeforeUse() {
        return getResourceManager().getString("MustCallApplyChangesBeforeUse");
    }

    @Internal
    @Deprecated
    public static String getMustConvertToArrayOfDimensionLength() {
        return getResourceManager().getString("MustConvertToArrayOfDimensionLength");
    }

    /**
     * MustConvert..., MustExplore... and MustProvide... are ordered by "c", "e" and "p" after
     * "Must".
     */
    @Internal
    @Deprecated
    public static String getMustExploreAtLeastOneFunction() {
        return getResourceManager().getString("MustExploreAtLeastOneFunction");
    }

    @Internal
    @Deprecated
    public static String getMustProvideFieldOfViewService() {
        return getResourceManager().getString("MustProvideFieldOfViewService");
    }

    /**
     * NewtonianPositionMustHaveForce opens the "N" group, coming before NMustBe... because "ne"
     * precedes "nm".
     */
    @Internal
    @Deprecated
    public static String getNewtonianPositionMustHaveForce() {
        return getResourceManager().getString("NewtonianPositionMustHaveForce");
    }

    /**
     * NMustBeGreaterThanOrEqualToOne sits between Newtonian... and the "No" keys only under the
     * case-insensitive order, since "nm" precedes "no". By raw character codes the capital M would
     * put it first.
     */
    @Internal
    @Deprecated
    public static String getNMustBeGreaterThanOrEqualToOne() {
        return getResourceManager().getString("NMustBeGreaterThanOrEqualToOne");
    }

    /**
     * NoAdapterDefinitionForElement, NoAdapterFactoryForElement and
     * NoAdapterWithReferenceFrameFound are ordered by "d", "f" and "w".
     */
    @Internal
    @Deprecated
    public static String getNoAdapterDefinitionForElement() {
        return getResourceManager().getString("NoAdapterDefinitionForElement");
    }

    @Internal
    @Deprecated
    public static String getNoAdapterFactoryForElement() {
        return getResourceManager().getString("NoAdapterFactoryForElement");
    }

    @Internal
    @Deprecated
    public static String getNoAdapterWithReferenceFrameFound() {
        return getResourceManager().getString("NoAdapterWithReferenceFrameFound");
    }

    /**
     * NoConversionDefined is a separate entry from CannotRegisterConversionBetweenSameType.
     * NodeNotInLink follows it because "noc" precedes "nod".
     */
    @Internal
    @Deprecated
    public static String getNoConversionDefined() {
        return getResourceManager().getString("NoConversionDefined");
    }

    @Internal
    @Deprecated
    public static String getNodeNotInLink() {
        return getResourceManager().getString("NodeNotInLink");
    }

    /**
     * NoFinalState and NoInitialState are two entries. NoGridPointsSupplied sorts between them
     * because "f" precedes "g", which precedes "i".
     */
    @Internal
    @Deprecated
    public static String getNoFinalState() {
        return getResourceManager().getString("NoFinalState");
    }

    @Internal
    @Deprecated
    public static String getNoGridPointsSupplied() {
        return getResourceManager().getString("NoGridPointsSupplied");
    }

    @Internal
    @Deprecated
    public static String getNoInitialState() {
        return getResourceManager().getString("NoInitialState");
    }

    /**
     * NoLicense is a prefix of NoLicenseJava, so it sorts first. Each accessor still reads only
     * its own complete key.
     */
    @Internal
    @Deprecated
    public static String getNoLicense() {
        return getResourceManager().getString("NoLicense");
    }

    @Internal
    @Deprecated
    public static String getNoLicenseJava() {
        return getResourceManager().getString("NoLicenseJava");
    }

    /**
     * NoLinkOnLinkPathForPointScatterer precedes NoLinkOnTargetPathForReceiver because "l"
     * precedes "t" after "NoLinkOn".
     */
    @Internal
    @Deprecated
    public static String getNoLinkOnLinkPathForPointScatterer() {
        return getResourceManager().getString("NoLinkOnLinkPathForPointScatterer");
    }

    @Internal
    @Deprecated
    public static String getNoLinkOnTargetPathForReceiver() {
        return getResourceManager().getString("NoLinkOnTargetPathForReceiver");
    }

    /**
     * NonSquareMatricesUnsupported follows the NoLink keys because "nol" precedes "non".
     */
    @Internal
    @Deprecated
    public static String getNonSquareMatricesUnsupported() {
        return getResourceManager().getString("NonSquareMatricesUnsupported");
    }

    /**
     * NoPathBetweenObservers follows NonSquare... because "non" precedes "nop".
     */
    @Internal
    @Deprecated
    public static String getNoPathBetweenObservers() {
        return getResourceManager().getString("NoPathBetweenObservers");
    }

    /**
     * NorthLatitudeCannotBeGreaterThan precedes NorthLatitudeMustBeGreaterThanSouthLatitude
     * because "c" precedes "m". The South keys further down mirror this pair.
     */
    @Internal
    @Deprecated
    public static String getNorthLatitudeCannotBeGreaterThan() {
        return getResourceManager().getString("NorthLatitudeCannotBeGreaterThan");
    }

    @Internal
    @Deprecated
    public static String getNorthLatitudeMustBeGreaterThanSouthLatitude() {
        return getResourceManager().getString("NorthLatitudeMustBeGreaterThanSouthLatitude");
    }

    /**
     * NoSignalsForPRN follows the North keys because "nor" precedes "nos". The capitals "PRN" are
     * part of the key.
     */
    @Internal
    @Deprecated
    public static String getNoSignalsForPRN() {
        return getResourceManager().getString("NoSignalsForPRN");
    }

    @Internal
    @Deprecated
    public static String getNoSpecificLicense() {
        return getResourceManager().getString("NoSpecificLicense");
    }

    /**
     * NoStateParametersInStateTransitionMatrix follows NoSpecificLicense because "nosp" precedes
     * "nost".
     */
    @Internal
    @Deprecated
    public static String getNoStateParametersInStateTransitionMatrix() {
        return getResourceManager().getString("NoStateParametersInStateTransitionMatrix");
    }

    /**
     * NotDefinedAtFixedAtJulianDate follows all "NoS" keys because "nos" precedes "not".
     */
    @Internal
    @Deprecated
    public static String getNotDefinedAtFixedAtJulianDate() {
        return getResourceManager().getString("NotDefinedAtFixedAtJulianDate");
    }

    /**
     * NotEnoughSatellitesForAssessedAccuracy, ...ForDop and ...ForPredictedAccuracy are ordered by
     * "a", "d" and "p".
     */
    @Internal
    @Deprecated
    public static String getNotEnoughSatellitesForAssessedAccuracy() {
        return getResourceManager().getString("NotEnoughSatellitesForAssessedAccuracy");
    }

    @Internal
    @Deprecated
    public static String getNotEnoughSatellitesForDop() {
        return getResourceManager().getString("NotEnoughSatellitesForDop");
    }

    @Internal
    @Deprecated
    public static String getNotEnoughSatellitesForPredictedAccuracy() {
        return getResourceManager().getString("NotEnoughSatellitesForPredictedAccuracy");
    }

    /**
     * NoTimeSampledValues follows the NotEnough keys: comparing "note" with "noti", "e" precedes
     * "i".
     */
    @Internal
    @Deprecated
    public static String getNoTimeSampledValues() {
        return getResourceManager().getString("NoTimeSampledValues");
    }

    @Deprecated()
    @Internal()
    public static String getSamplingStrategyNotThreadSafeOrCopyable()
    {
        return getResourceManager().getString("SamplingStrategyNotThreadSafeOrCopyable");
    }

    /**
     * SatelliteIdentifierNotFound follows SamplingStrategy... because "sam" precedes "sat".
     */
    @Deprecated()
    @Internal()
    public static String getSatelliteIdentifierNotFound()
    {
        return getResourceManager().getString("SatelliteIdentifierNotFound");
    }

    /**
     * ScalarCannotOperateOnItself, ScalarDerivativeInfoNotFound and ScalarInsufficientDerivatives
     * are ordered by "c", "d" and "i" after "Scalar".
     */
    @Deprecated()
    @Internal()
    public static String getScalarCannotOperateOnItself()
    {
        return getResourceManager().getString("ScalarCannotOperateOnItself");
    }

    @Deprecated()
    @Internal()
    public static String getScalarDerivativeInfoNotFound()
    {
        return getResourceManager().getString("ScalarDerivativeInfoNotFound");
    }

    @Deprecated()
    @Internal()
    public static String getScalarInsufficientDerivatives()
    {
        return getResourceManager().getString("ScalarInsufficientDerivatives");
    }

    /**
     * ScaleneEllipsoidNotModeled follows the Scalar keys: comparing "scala" with "scale", "a"
     * precedes "e".
     */
    @Deprecated()
    @Internal()
    public static String getScaleneEllipsoidNotModeled()
    {
        return getResourceManager().getString("ScaleneEllipsoidNotModeled");
    }

    /**
     * ScenarioEpochNotFoundBeforeEpochSeconds, NotInFile and NotSpecified are ordered by "f", "i"
     * and "s" after "ScenarioEpochNot".
     */
    @Deprecated()
    @Internal()
    public static String getScenarioEpochNotFoundBeforeEpochSeconds()
    {
        return getResourceManager().getString("ScenarioEpochNotFoundBeforeEpochSeconds");
    }

    @Deprecated()
    @Internal()
    public static String getScenarioEpochNotInFile()
    {
        return getResourceManager().getString("ScenarioEpochNotInFile");
    }

    @Deprecated()
    @Internal()
    public static String getScenarioEpochNotSpecified()
    {
        return getResourceManager().getString("ScenarioEpochNotSpecified");
    }

    /**
     * SchedulerAlreadyStarted follows the Scenario keys: "scen" against "sche" is decided by "e"
     * preceding "h".
     */
    @Deprecated()
    @Internal()
    public static String getSchedulerAlreadyStarted()
    {
        return getResourceManager().getString("SchedulerAlreadyStarted");
    }

    @Deprecated()
    @Internal()
    public static String getSchedulerIsNotRunning()
    {
        return getResourceManager().getString("SchedulerIsNotRunning");
    }

    /**
     * SchemaPropertyNameCannotBeBlank follows the Scheduler keys: comparing "schedu" with
     * "schema", "d" precedes "m".
     */
    @Deprecated()
    @Internal()
    public static String getSchemaPropertyNameCannotBeBlank()
    {
        return getResourceManager().getString("SchemaPropertyNameCannotBeBlank");
    }

    /**
     * SeedFiniteManeuverWasntGivenFiniteManeuver and the key below differ only in their last
     * words. Each must be copied exactly as it is spelled in the bundle.
     */
    @Deprecated()
    @Internal()
    public static String getSeedFiniteManeuverWasntGivenFiniteManeuver()
    {
        return getResourceManager().getString("SeedFiniteManeuverWasntGivenFiniteManeuver");
    }

    @Deprecated()
    @Internal()
    public static String getSeedFiniteManeuverWasntGivenImplusiveManeuver()
    {
        return getResourceManager().getString("SeedFiniteManeuverWasntGivenImplusiveManeuver");
    }

    /**
     * SegmentCanNotBePropagatedInIsolation uses "CanNot", while SegmentCannotFindAdapters below
     * uses "Cannot". Ignoring case, "cannotb" precedes "cannotf", which sets their order.
     */
    @Deprecated()
    @Internal()
    public static String getSegmentCanNotBePropagatedInIsolation()
    {
        return getResourceManager().getString("SegmentCanNotBePropagatedInIsolation");
    }

    @Deprecated()
    @Internal()
    public static String getSegmentCannotFindAdapters()
    {
        return getResourceManager().getString("SegmentCannotFindAdapters");
    }

    /**
     * SegmentConfigurationWasWrongType follows the SegmentCan keys because "segmentca" precedes
     * "segmentco".
     */
    @Deprecated()
    @Internal()
    public static String getSegmentConfigurationWasWrongType()
    {
        return getResourceManager().getString("SegmentConfigurationWasWrongType");
    }

    @Deprecated()
    @Internal()
    public static String getSegmentDoesNotExistInTheSegmentList()
    {
        return getResourceManager().getString("SegmentDoesNotExistInTheSegmentList");
    }

    /**
     * SegmentHasDuplicateElement follows SegmentDoesNotExist... because "d" precedes "h" after
     * "Segment".
     */
    @Deprecated()
    @Internal()
    public static String getSegmentHasDuplicateElement()
    {
        return getResourceManager().getString("SegmentHasDuplicateElement");
    }

    @Deprecated()
    @Internal()
    public static String getSegmentNotInPropagatedRoute()
    {
        return getResourceManager().getString("SegmentNotInPropagatedRoute");
    }

    /**
     * SegmentPropagatorWasNotAbleToSetConfiguration sits before the SegmentResults keys because
     * "p" precedes "r".
     */
    @Deprecated()
    @Internal()
    public static String getSegmentPropagatorWasNotAbleToSetConfiguration()
    {
        return getResourceManager().getString("SegmentPropagatorWasNotAbleToSetConfiguration");
    }

    /**
     * SegmentResultsMustBeSegmentListResults and ...TargetedSegmentListResults differ by one word.
     * "s" precedes "t", so this one comes first.
     */
    @Deprecated()
    @Internal()
    public static String getSegmentResultsMustBeSegmentListResults()
    {
        return getResourceManager().getString("SegmentResultsMustBeSegmentListResults");
    }

    @Deprecated()
    @Internal()
    public static String getSegmentResultsMustBeTargetedSegmentListResults()
    {
        return getResourceManager().getString("SegmentResultsMustBeTargetedSegmentListResults");
    }

    @Deprecated()
    @Internal()
    public static String getSegmentResultsNotFound()
    {
        return getResourceManager().getString("SegmentResultsNotFound");
    }

    /**
     * SegmentsCannotBeEmpty follows every "Segment" key with a capital after "Segment": comparing
     * "segmentr" with "segments", "r" precedes "s".
     */
    @Deprecated()
    @Internal()
    public static String getSegmentsCannotBeEmpty()
    {
        return getResourceManager().getString("SegmentsCannotBeEmpty");
    }

    /**
     * SemAlmanacInvalidData follows the Segment keys because "seg" precedes "sem". It is separate
     * from AlmanacDataDownloadFailed.
     */
    @Deprecated()
    @Internal()
    public static String getSemAlmanacInvalidData()
    {
        return getResourceManager().getString("SemAlmanacInvalidData");
    }

    /**
     * SemimajorAxisIsTooSmall follows SemAlmanac... because "sema" precedes "semi".
     */
    @Deprecated()
    @Internal()
    public static String getSemimajorAxisIsTooSmall()
    {
        return getResourceManager().getString("SemimajorAxisIsTooSmall");
    }

    /**
     * The four Sgp4 keys are NonPositiveMeanMotion, OpenOrbit, OrbitDecayed and UnknownError. "op"
     * precedes "or", and "n" precedes "o", which gives that order.
     */
    @Deprecated()
    @Internal()
    public static String getSgp4NonPositiveMeanMotion()
    {
        return getResourceManager().getString("Sgp4NonPositiveMeanMotion");
    }

    @Deprecated()
    @Internal()
    public static String getSgp4OpenOrbit()
    {
        return getResourceManager().getString("Sgp4OpenOrbit");
    }

    @Deprecated()
    @Internal()
    public static String getSgp4OrbitDecayed()
    {
        return getResourceManager().getString("Sgp4OrbitDecayed");
    }

    @Deprecated()
    @Internal()
    public static String getSgp4UnknownError()
    {
        return getResourceManager().getString("Sgp4UnknownError");
    }

    /**
     * SignalIsImmutable follows the Sgp4 keys because "sg" precedes "si".
     */
    @Deprecated()
    @Internal()
    public static String getSignalIsImmutable()
    {
        return getResourceManager().getString("SignalIsImmutable");
    }

    @Deprecated()
    @Internal()
    public static String getSignalPropagationModelNotFound()
    {
        return getResourceManager().getString("SignalPropagationModelNotFound");
    }

    /**
     * SignalPropagationModelsOutOfOrder follows SignalPropagationModelNotFound: comparing "modeln"
     * with "models", "n" precedes "s".
     */
    @Deprecated()
    @Internal()
    public static String getSignalPropagationModelsOutOfOrder()
    {
        return getResourceManager().getString("SignalPropagationModelsOutOfOrder");
    }

    /**
     * SimpleConnectionInvalidProcedureType precedes the SimpleSatcom keys because "c" precedes "s"
     * after "Simple".
     */
    @Deprecated()
    @Internal()
    public static String getSimpleConnectionInvalidProcedureType()
    {
        return getResourceManager().getString("SimpleConnectionInvalidProcedureType");
    }

    /**
     * SimpleSatcomTemperatureOutOfRange precedes SimpleSatcomWaterVaporOutOfRange because "t"
     * precedes "w". Both are separate from the Cloud temperature key.
     */
    @Deprecated()
    @Internal()
    public static String getSimpleSatcomTemperatureOutOfRange()
    {
        return getResourceManager().getString("SimpleSatcomTemperatureOutOfRange");
    }

    @Deprecated()
    @Internal()
    public static String getSimpleSatcomWaterVaporOutOfRange()
    {
        return getResourceManager().getString("SimpleSatcomWaterVaporOutOfRange");
    }

    /**
     * SimplexSizeError follows the SimpleSatcom keys: comparing "simples" with "simplex", "s"
     * precedes "x".
     */
    @Deprecated()
    @Internal()
    public static String getSimplexSizeError()
    {
        return getResourceManager().getString("SimplexSizeError");
    }

    /**
     * SingleObjectConstrainedObjectIsInvalid, RequiredObserverInvalid and TimeObserverInvalid
     * parallel the Link keys of the same endings. Each is its own entry.
     */
    @Deprecated()
    @Internal()
    public static String getSingleObjectConstrainedObjectIsInvalid()
    {
        return getResourceManager().getString("SingleObjectConstrainedObjectIsInvalid");
    }

    @Deprecated()
    @Internal()
    public static String getSingleObjectRequiredObserverInvalid()
    {
        return getResourceManager().getString("SingleObjectRequiredObserverInvalid");
    }

    @Deprecated()
    @Internal()
    public static String getSingleObjectTimeObserverInvalid()
    {
        return getResourceManager().getString("SingleObjectTimeObserverInvalid");
    }

    /**
     * SingularMatrix follows the SingleObject keys: comparing "singl" with "singu", "l" precedes
     * "u".
     */
    @Deprecated()
    @Internal()
    public static String getSingularMatrix()
    {
        return getResourceManager().getString("SingularMatrix");
    }

    /**
     * SofDataDownloadFailed is separate from AlmanacDataDownloadFailed and
     * LeapSecondFileDownloadFailed, although all three end in DownloadFailed.
     */
    @Deprecated()
    @Internal()
    public static String getSofDataDownloadFailed()
    {
        return getResourceManager().getString("SofDataDownloadFailed");
    }

    /**
     * SolarSystemBarycenterName follows Sof... because "sof" precedes "sol".
     */
    @Deprecated()
    @Internal()
    public static String getSolarSystemBarycenterName()
    {
        return getResourceManager().getString("SolarSystemBarycenterName");
    }

    /**
     * SouthLatitudeCannotBeLessThan opens the South keys because "c" precedes "m" after
     * "SouthLatitude".
     */
    @Deprecated()
    @Internal()
    public static String getSouthLatitudeCannotBeLessThan()
    {
        return getResourceManager().getString("SouthLatitudeCannotBeLessThan");
    }

    /**
     * SouthLatitudeMustBeLessThanNorthLatitude precedes ...LessThanOrEqualToNorthLatitude:
     * comparing "thann" with "thano", "n" precedes "o". The two keys name different bounds.
     */
    @Deprecated()
    @Internal()
    public static String getSouthLatitudeMustBeLessThanNorthLatitude()
    {
        return getResourceManager().getString("SouthLatitudeMustBeLessThanNorthLatitude");
    }

    @Deprecated()
    @Internal()
    public static String getSouthLatitudeMustBeLessThanOrEqualToNorthLatitude()
    {
        return getResourceManager().getString("SouthLatitudeMustBeLessThanOrEqualToNorthLatitude");
    }

    /**
     * SP3CTimeTypeNotSupported and SP3DTimeTypeNotSupported differ in one letter after the digit.
     * A wrong letter still finds the other entry.
     */
    @Deprecated()
    @Internal()
    public static String getSP3CTimeTypeNotSupported()
    {
        return getResourceManager().getString("SP3CTimeTypeNotSupported");
    }

    @Deprecated()
    @Internal()
    public static String getSP3DTimeTypeNotSupported()
    {
        return getResourceManager().getString("SP3DTimeTypeNotSupported");
    }

    /**
     * SP3FileInvalidData precedes SP3FilePositionVelocityFlagOutOfRange because "i" precedes "p"
     * after "SP3File".
     */
    @Deprecated()
    @Internal()
    public static String getSP3FileInvalidData()
    {
        return getResourceManager().getString("SP3FileInvalidData");
    }

    @Deprecated()
    @Internal()
    public static String getSP3FilePositionVelocityFlagOutOfRange()
    {
        return getResourceManager().getString("SP3FilePositionVelocityFlagOutOfRange");
    }

    /**
     * SP3FilePRNNotListed follows SP3FilePositionVelocity...: ignoring case, "po" precedes "pr".
     */
    @Deprecated()
    @Internal()
    public static String getSP3FilePRNNotListed()
    {
        return getResourceManager().getString("SP3FilePRNNotListed");
    }

    /**
     * SphericalRegularGrid... follows the SP3 keys because the digit "3" sorts before the letter
     * "h".
     */
    @Deprecated()
    @Internal()
    public static String getSphericalRegularGridGainFuncNumColumns()
    {
        return getResourceManager().getString("SphericalRegularGridGainFuncNumColumns");
    }

    @Deprecated()
    @Internal()
    public static String getSphericalRegularGridGainFuncNumRows()
    {
        return getResourceManager().getString("SphericalRegularGridGainFuncNumRows");
    }

    /**
     * SphericalRegularGridScatteringCoefficientFuncNumColumns follows the GainFunc keys because
     * "g" precedes "s". NumColumns precedes NumRows in both families.
     */
    @Deprecated()
    @Internal()
    public static String getSphericalRegularGridScatteringCoefficientFuncNumColumns()
    {
        return getResourceManager().getString("SphericalRegularGridScatteringCoefficientFuncNumColumns");
    }

    @Deprecated()
    @Internal()
    public static String getSphericalRegularGridScatteringCoefficientFuncNumRows()
    {
        return getResourceManager().getString("SphericalRegularGridScatteringCoefficientFuncNumRows");
    }

    /**
     * StartIndexAndLengthMustSpecifyValidRange precedes StartIndexMustBeWithinCollection because
     * "a" precedes "m" after "StartIndex".
     */
    @Deprecated()
    @Internal()
    public static String getStartIndexAndLengthMustSpecifyValidRange()
    {
        return getResourceManager().getString("StartIndexAndLengthMustSpecifyValidRange");
    }

    @Deprecated()
    @Internal()
    public static String getStartIndexMustBeWithinCollection()
    {
        return getResourceManager().getString("StartIndexMustBeWithinCollection");
    }

    /**
     * StartOfAvailabilityStoppingConditionName and StopOfAvailabilityStoppingConditionName differ
     * in the first word. "start" and "stop" are two separate lookups.
     */
    @Deprecated()
    @Internal()
    public static String getStartOfAvailabilityStoppingConditionName()
    {
        return getResourceManager().getString("StartOfAvailabilityStoppingConditionName");
    }

    /**
     * StartValueMustBeLessThanOrEqualToEndValue follows StartOf... because "o" precedes "v" after
     * "Start".
     */
    @Deprecated()
    @Internal()
    public static String getStartValueMustBeLessThanOrEqualToEndValue()
    {
        return getResourceManager().getString("StartValueMustBeLessThanOrEqualToEndValue");
    }

    /**
     * StateAlreadyContainsElement and StateDoesNotContainElement are two entries for opposite
     * cases. StateCannotHandlePassedInType sorts between them because "a" precedes "c", which
     * precedes "d".
     */
    @Deprecated()
    @Internal()
    public static String getStateAlreadyContainsElement()
    {
        return getResourceManager().getString("StateAlreadyContainsElement");
    }

    @Deprecated()
    @Internal()
    public static String getStateCannotHandlePassedInType()
    {
        return getResourceManager().getString("StateCannotHandlePassedInType");
    }

    @Deprecated()
    @Internal()
    public static String getStateDoesNotContainElement()
    {
        return getResourceManager().getString("StateDoesNotContainElement");
    }

    /**
     * StateMustBeITimeBasedState precedes StateMustContainFirstDerivative because "b" precedes "c"
     * after "StateMust".
     */
    @Deprecated()
    @Internal()
    public static String getStateMustBeITimeBasedState()
    {
        return getResourceManager().getString("StateMustBeITimeBasedState");
    }

    @Deprecated()
    @Internal()
    public static String getStateMustContainFirstDerivative()
    {
        return getResourceManager().getString("StateMustContainFirstDerivative");
    }

    /**
     * StateOutputIDNotFound precedes StateOutputIncorrectType: comparing "idn" with "inc", "d"
     * precedes "n". The capitals "ID" belong to the key.
     */
    @Deprecated()
    @Internal()
    public static String getStateOutputIDNotFound()
    {
        return getResourceManager().getString("StateOutputIDNotFound");
    }

    @Deprecated()
    @Internal()
    public static String getStateOutputIncorrectType()
    {
        return getResourceManager().getString("StateOutputIncorrectType");
    }

    /**
     * StateParameterAndDerivativeDimensionMismatch precedes StateParametersMustBeUnique: comparing
     * "parametera" with "parameters", "a" precedes "s".
     */
    @Deprecated()
    @Internal()
    public static String getStateParameterAndDerivativeDimensionMismatch()
    {
        return getResourceManager().getString("StateParameterAndDerivativeDimensionMismatch");
    }

    @Deprecated()
    @Internal()
    public static String getStateParametersMustBeUnique()
    {
        return getResourceManager().getString("StateParametersMustBeUnique");
    }

    /**
     * StaticDirectionsCountMustEqualWeightEvaluatorCount follows the State keys: comparing "state"
     * with "stati", "e" precedes "i".
     */
    @Deprecated()
    @Internal()
    public static String getStaticDirectionsCountMustEqualWeightEvaluatorCount()
    {
        return getResourceManager().getString("StaticDirectionsCountMustEqualWeightEvaluatorCount");
    }

    @Deprecated()
    @Internal()
    public static String getStaticDirectionsProviderNonNullWeightingMetric()
    {
        return getResourceManager().getString("StaticDirectionsProviderNonNullWeightingMetric");
    }

    /**
     * StkEphemerisInvalidFormat follows StaticDirections... because "sta" precedes "stk".
     */
    @Deprecated()
    @Internal()
    public static String getStkEphemerisInvalidFormat()
    {
        return getResourceManager().getString("StkEphemerisInvalidFormat");
    }

    /**
     * StkFileIncorrectNumberOf... keys end in Attitude, Covariance, Ephemeris and Pattern Points,
     * ordered by "a", "c", "e" and "p". Each count check reads its own entry.
     */
    @Deprecated()
    @Internal()
    public static String getStkFileIncorrectNumberOfAttitudePoints()
    {
        return getResourceManager().getString("StkFileIncorrectNumberOfAttitudePoints");
    }

    @Deprecated()
    @Internal()
    public static String getStkFileIncorrectNumberOfCovariancePoints()
    {
        return getResourceManager().getString("StkFileIncorrectNumberOfCovariancePoints");
    }

    @Deprecated()
    @Internal()
    public static String getStkFileIncorrectNumberOfEphemerisPoints()
    {
        return getResourceManager().getString("StkFileIncorrectNumberOfEphemerisPoints");
    }

    @Deprecated()
    @Internal()
    public static String getStkFileIncorrectNumberOfPatternPoints()
    {
        return getResourceManager().getString("StkFileIncorrectNumberOfPatternPoints");
    }

    /**
     * StkFileInterpolatorNotSupported is separate from StkFileUnsupportedInterpolationMethod,
     * though both concern interpolation. "int" precedes "inv" among the StkFileIn keys.
     */
    @Deprecated()
    @Internal()
    public static String getStkFileInterpolatorNotSupported()
    {
        return getResourceManager().getString("StkFileInterpolatorNotSupported");
    }

    /**
     * StkFileInvalidNoMatchStartEnd precedes StkFileInvalidStartConfiguration because "n" precedes
     * "s".
     */
    @Deprecated()
    @Internal()
    public static String getStkFileInvalidNoMatchStartEnd()
    {
        return getResourceManager().getString("StkFileInvalidNoMatchStartEnd");
    }

    @Deprecated()
    @Internal()
    public static String getStkFileInvalidStartConfiguration()
    {
        return getResourceManager().getString("StkFileInvalidStartConfiguration");
    }

    /**
     * StkFileReaderNoHandlerInstalled precedes StkFileReaderUnexpectedEndOfBlockFound because "n"
     * precedes "u".
     */
    @Deprecated()
    @Internal()
    public static String getStkFileReaderNoHandlerInstalled()
    {
        return getResourceManager().getString("StkFileReaderNoHandlerInstalled");
    }

    @Deprecated()
    @Internal()
    public static String getStkFileReaderUnexpectedEndOfBlockFound()
    {
        return getResourceManager().getString("StkFileReaderUnexpectedEndOfBlockFound");
    }

    /**
     * StkFileUnableToParsePropertyAsDate, AsDouble and AsInteger differ in the last word. "date"
     * precedes "double" because "a" precedes "o".
     */
    @Deprecated()
    @Internal()
    public static String getStkFileUnableToParsePropertyAsDate()
    {
        return getResourceManager().getString("StkFileUnableToParsePropertyAsDate");
    }

    @Deprecated()
    @Internal()
    public static String getStkFileUnableToParsePropertyAsDouble()
    {
        return getResourceManager().getString("StkFileUnableToParsePropertyAsDouble");
    }

    @Deprecated()
    @Internal()
    public static String getStkFileUnableToParsePropertyAsInteger()
    {
        return getResourceManager().getString("StkFileUnableToParsePropertyAsInteger");
    }

    /**
     * The StkFileUnsupported keys run AttitudeDeviations, CentralBody, CoordinateAxes,
     * CoordinateSystem, CovarianceFormat, InterpolationMethod, Property, StkUnit and TimeFormat.
     * For example, "coordinatea" precedes "coordinates", and "coo" precedes "cov".
     */
    @Deprecated()
    @Internal()
    public static String getStkFileUnsupportedAttitudeDeviations()
    {
        return getResourceManager().getString("StkFileUnsupportedAttitudeDeviations");
    }

    @Deprecated()
    @Internal()
    public static String getStkFileUnsupportedCentralBody()
    {
        return getResourceManager().getString("StkFileUnsupportedCentralBody");
    }

    @Deprecated()
    @Internal()
    public static String getStkFileUnsupportedCoordinateAxes()
    {
        return getResourceManager().getString("StkFileUnsupportedCoordinateAxes");
    }

    @Deprecated()
    @Internal()
    public static String getStkFileUnsupportedCoordinateSystem()
    {
        return getResourceManager().getString("StkFileUnsupportedCoordinateSystem");
    }

    @Deprecated()
    @Internal()
    public static String getStkFileUnsupportedCovarianceFormat()
    {
        return getResourceManager().getString("StkFileUnsupportedCovarianceFormat");
    }

    @Deprecated()
    @Internal()
    public static String getStkFileUnsupportedInterpolationMethod()
    {
        return getResourceManager().getString("StkFileUnsupportedInterpolationMethod");
    }

    @Deprecated()
    @Internal()
    public static String getStkFileUnsupportedProperty()
    {
        return getResourceManager().getString("StkFileUnsupportedProperty");
    }

    /**
     * The key contains "Stk" twice, once in the shared prefix and once in the unit name, and both
     * are part of the string.
     */
    @Deprecated()
    @Internal()
    public static String getStkFileUnsupportedStkUnit()
    {
        return getResourceManager().getString("StkFileUnsupportedStkUnit");
    }

    @Deprecated()
    @Internal()
    public static String getStkFileUnsupportedTimeFormat()
    {
        return getResourceManager().getString("StkFileUnsupportedTimeFormat");
    }

    @Deprecated()
    @Internal()
    public static String getStkFileWrongNumberOfElementsInDataBlock()
    {
        // StkFileWrongNumberOfElementsInDataBlock ends the StkFile keys because "w" is the latest
        // letter after "StkFile".
        return getResourceManager().getString("StkFileWrongNumberOfElementsInDataBlock");
    }

    @Deprecated()
    @Internal()
    public static String getStkPatternDataMustBeClosed()
    {
        // StkPatternDataMustBeClosed, ReferenceDistanceMustBePositive and TooFewDataPoints follow
        // the StkFile keys because "f" precedes "p". Among themselves they are ordered by "d", "r"
        // and "t".
        return getResourceManager().getString("StkPatternDataMustBeClosed");
    }

    @Deprecated()
    @Internal()
    public static String getStkPatternReferenceDistanceMustBePositive()
    {
        return getResourceManager().getString("StkPatternReferenceDistanceMustBePositive");
    }

    @Deprecated()
    @Internal()
    public static String getStkPatternTooFewDataPoints()
    {
        return getResourceManager().getString("StkPatternTooFewDataPoints");
    }

    @Deprecated()
    @Internal()
    public static String getStkTerrainServerEndpointFailed()
    {
        // StkTerrainServerEndpointFailed, MetadataDownloadFailed, MetadataParseFailed and
        // TileDownloadFailed are four entries. "metadatad" precedes "metadatap".
        return getResourceManager().getString("StkTerrainServerEndpointFailed");
    }

    @Deprecated()
    @Internal()
    public static String getStkTerrainServerMetadataDownloadFailed()
    {
        return getResourceManager().getString("StkTerrainServerMetadataDownloadFailed");
    }

    @Deprecated()
    @Internal()
    public static String getStkTerrainServerMetadataParseFailed()
    {
        return getResourceManager().getString("StkTerrainServerMetadataParseFailed");
    }

    @Deprecated()
    @Internal()
    public static String getStkTerrainServerTileDownloadFailed()
    {
        return getResourceManager().getString("StkTerrainServerTileDownloadFailed");
    }

    @Deprecated()
    @Internal()
    public static String getStopMustBeAfterStart()
    {
        // StopMustBeAfterStart is separate from LandingStopGreaterThanStart. It follows the Stk
        // keys because "stk" precedes "sto".
        return getResourceManager().getString("StopMustBeAfterStart");
    }

    @Deprecated()
    @Internal()
    public static String getStopOfAvailabilityStoppingConditionName()
    {
        return getResourceManager().getString("StopOfAvailabilityStoppingConditionName");
    }

    /**
     * StopOnEventNumberMustBeOne follows StopOfAvailability... because "stopof" precedes "stopon".
     */
    @Deprecated()
    @Internal()
    public static String getStopOnEventNumberMustBeOne()
    {
        return getResourceManager().getString("StopOnEventNumberMustBeOne");
    }

    @Deprecated()
    @Internal()
    public static String getStoppedOnMaximumDuration()
    {
        // StoppedOnMaximumDuration follows StopOnEvent...: comparing "stopo" with "stopp", "o"
        // precedes "p".
        return getResourceManager().getString("StoppedOnMaximumDuration");
    }

    @Deprecated()
    @Internal()
    public static String getStoppingConditionForSeedOperatorMustBeInFiniteManeuverSegment()
    {
        // StoppingConditionForSeedOperator... precedes StoppingConditionInAfterStop... because "f"
        // precedes "i". Both follow Stopped... because "stoppe" precedes "stoppi".
        return getResourceManager().getString("StoppingConditionForSeedOperatorMustBeInFiniteManeuverSegment");
    }

    @Deprecated()
    @Internal()
    public static String getStoppingConditionInAfterStopAreNotIncludedInNormalStoppingConditions()
    {
        return getResourceManager().getString("StoppingConditionInAfterStopAreNotIncludedInNormalStoppingConditions");
    }

    @Deprecated()
    @Internal()
    public static String getStreamIsNotJPLDE200()
    {
        // The five StreamIsNotJPLDE keys differ only in their trailing digits, compared one
        // character at a time: "403" precedes "405" at the third digit ("3" before "5"), and "405"
        // precedes "421" at the second ("0" before "2").
        return getResourceManager().getString("StreamIsNotJPLDE200");
    }

    @Deprecated()
    @Internal()
    public static String getStreamIsNotJPLDE403()
    {
        return getResourceManager().getString("StreamIsNotJPLDE403");
    }

    @Deprecated()
    @Internal()
    public static String getStreamIsNotJPLDE405()
    {
        return getResourceManager().getString("StreamIsNotJPLDE405");
    }

    @Deprecated()
    @Internal()
    public static String getStreamIsNotJPLDE421()
    {
        return getResourceManager().getString("StreamIsNotJPLDE421");
    }

    @Deprecated()
    @Internal()
    public static String getStreamIsNotJPLDE430()
    {
        // StreamIsNotJPLDE430 follows ...421 because "2" precedes "3" at the second digit. A new
        // number with the same three digits, such as 440, would sort after it.
        return getResourceManager().getString("StreamIsNotJPLDE430");
    }

    @Deprecated()
    @Internal()
    public static String getSummedPartialsMustMatchSubjectID()
    {
        // SummedPartialsMustMatchSubjectID follows the Stream keys because "st" precedes "su". The
        // capitals "ID" belong to the key.
        return getResourceManager().getString("SummedPartialsMustMatchSubjectID");
    }

    @Deprecated()
    @Internal()
    public static String getSunCannotBeCentralBodyWithDeSitter()
    {
        // SunCannotBeCentralBodyWithDeSitter follows SummedPartials... because "sum" precedes
        // "sun".
        return getResourceManager().getString("SunCannotBeCentralBodyWithDeSitter");
    }

    @Deprecated()
    @Internal()
    public static String getSunName()
    {
        // SunName follows SunCannot... because "sunc" precedes "sunn". It is a separate entry from
        // MoonName.
        return getResourceManager().getString("SunName");
    }

    @Deprecated()
    @Internal()
    public static String getSupportedDefaultDerivativeOfFunction()
    {
        // SupportedDefaultDerivativeOfFunction follows the Sun keys because "sun" precedes "sup".
        return getResourceManager().getString("SupportedDefaultDerivativeOfFunction");
    }

    @Deprecated()
    @Internal()
    public static String getSurfaceArcInvalid()
    {
        // SurfaceArcInvalid, SurfaceRegionNullGraphics and SurfaceSegmentInvalid are ordered by
        // "a", "r" and "s" after "Surface".
        return getResourceManager().getString("SurfaceArcInvalid");
    }

    @Deprecated()
    @Internal()
    public static String getSurfaceRegionNullGraphics()
    {
        return getResourceManager().getString("SurfaceRegionNullGraphics");
    }

    @Deprecated()
    @Internal()
    public static String getSurfaceSegmentInvalid()
    {
        return getResourceManager().getString("SurfaceSegmentInvalid");
    }

    @Deprecated()
    @Internal()
    public static String getSymmetricalScatteringCoefficientValueArrayLength()
    {
        // SymmetricalScatteringCoefficientValueArrayLength is separate from the
        // SphericalRegularGridScatteringCoefficient keys. It follows Surface... because "su"
        // precedes "sy".
        return getResourceManager().getString("SymmetricalScatteringCoefficientValueArrayLength");
    }

    @Deprecated()
    @Internal()
    public static String getTableHasWrongSchema()
    {
        // TableHasWrongSchema is the last key. Any new key beginning with a letter after "S"
        // belongs here or below it, and one beginning with "Ta" is placed against "tab" letter by
        // letter.
        return getResourceManager().getString("TableHasWrongSchema");
    }
}
