package agi.foundation.properties;

import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.ResourceBundleHelper;
import agi.foundation.compatibility.annotations.Internal;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resource bundle access for the properties package: it holds the lazily loaded bundle,
 * the culture setting, and accessors that look up localized message strings by key.
 */
@Deprecated
@Internal
public class Resources
{
    ///////////////////////////////////////////////////////////////////////////
    // Static Fields
    private static ResourceBundle resourceMan;
    /**
     * Starts as null. setCulture replaces it, and getCulture returns whatever was last stored,
     * including null.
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
        // A null reference means the bundle has not been loaded yet. Only the first call with a
        // null cache calls the loader, and later calls reuse the same instance. If loading ever
        // returns null, the cache stays empty and the next call tries to load again.
        if (ObjectHelper.referenceEquals(Resources.resourceMan, null))
        {
            // The base name is fixed here. Every key passed to getString in the accessors below
            // must exist in the bundle loaded under this name, or that accessor fails when it is
            // called.
            Resources.resourceMan = ResourceBundleHelper.getBundle("AGI.Foundation.Properties.Resources");
        }

        // Callers all receive the one cached instance, so the bundle is loaded once for the whole
        // class, not once per accessor.
        return Resources.resourceMan;
    }

    /** Gets the Culture for the resource manager. */
    @Deprecated
    @Internal
    public static Locale getCulture()
    {
        // Returns null until setCulture has stored a value.
        return Resources.resourceCulture;
    }

    /** Sets the Culture for the resource manager. */
    @Deprecated
    @Internal
    public static void setCulture(Locale value)
    {
        // Any Locale is accepted, null included, and it overwrites the previous value without
        // checks.
        Resources.resourceCulture = value;
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAccessConstraintNotThreadSafeOrCopyable()
    {
        // Each accessor's key is its method name without the leading "get", spelled exactly the
        // same, because ResourceBundle keys are case-sensitive. Keep the two in step when adding
        // or renaming an accessor. ResourceBundle.getString throws MissingResourceException when
        // the key is absent, and ClassCastException when the stored value is not a String. Because
        // this is the first use of getResourceManager in the accessor, whichever accessor runs
        // first triggers the one-time bundle load.
        return Resources.getResourceManager().getString("AccessConstraintNotThreadSafeOrCopyable");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAccessEvaluatorCountMustEqualVectorEvaluatorCount()
    {
        return Resources.getResourceManager().getString("AccessEvaluatorCountMustEqualVectorEvaluatorCount");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAccessHasNoConstraints()
    {
        return Resources.getResourceManager().getString("AccessHasNoConstraints");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAccessQueryRequiresTimeObserver()
    {
        return Resources.getResourceManager().getString("AccessQueryRequiresTimeObserver");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAdaptiveStepTruncationInvalid()
    {
        return Resources.getResourceManager().getString("AdaptiveStepTruncationInvalid");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAdaptiveWeightsOrderInconsistent()
    {
        return Resources.getResourceManager().getString("AdaptiveWeightsOrderInconsistent");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAddAdditionalSourceMustBeCalledWhileCreatingGenerators()
    {
        return Resources.getResourceManager().getString("AddAdditionalSourceMustBeCalledWhileCreatingGenerators");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAddRangeCollectionOrderTooLow()
    {
        return Resources.getResourceManager().getString("AddRangeCollectionOrderTooLow");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAlignedAndConstrainedAxesCannotBeSame()
    {
        return Resources.getResourceManager().getString("AlignedAndConstrainedAxesCannotBeSame");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAllConstraintsMustBeUnique()
    {
        return Resources.getResourceManager().getString("AllConstraintsMustBeUnique");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAllCzmlGenerated()
    {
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
        return Resources.getResourceManager().getString("AlmanacDataDownloadFailed");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAltitudeMustBeNonNegative()
    {
        return Resources.getResourceManager().getString("AltitudeMustBeNonNegative");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAngleInvalid()
    {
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
        return Resources.getResourceManager().getString("AnglesCannotBeIdentical");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAnglesMustSpan2Pi()
    {
        return Resources.getResourceManager().getString("AnglesMustSpan2Pi");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAngularSeparationTooSmall()
    {
        return Resources.getResourceManager().getString("AngularSeparationTooSmall");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAnomalyInvalidForTimeSincePeriapsis()
    {
        return Resources.getResourceManager().getString("AnomalyInvalidForTimeSincePeriapsis");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAnomalyInvalidForTimeUntilPeriapsis()
    {
        return Resources.getResourceManager().getString("AnomalyInvalidForTimeUntilPeriapsis");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAntennaDiameterMustBeGreaterThanZero()
    {
        return Resources.getResourceManager().getString("AntennaDiameterMustBeGreaterThanZero");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAppliedForceMustImplementPartialDerivatives()
    {
        return Resources.getResourceManager().getString("AppliedForceMustImplementPartialDerivatives");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArchiveAlreadyRunning()
    {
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
        return Resources.getResourceManager().getString("ArchiveMissingProperty");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArcLengthInvalid()
    {
        return Resources.getResourceManager().getString("ArcLengthInvalid");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArcLengthInvalidRetrograde()
    {
        return Resources.getResourceManager().getString("ArcLengthInvalidRetrograde");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAreaCannotBeNegative()
    {
        return Resources.getResourceManager().getString("AreaCannotBeNegative");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArgumentCanNotBeLessThanOne()
    {
        return Resources.getResourceManager().getString("ArgumentCanNotBeLessThanOne");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArgumentTypeInvalid()
    {
        return Resources.getResourceManager().getString("ArgumentTypeInvalid");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArrayContainsValuesLargerThanDimension()
    {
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
        return Resources.getResourceManager().getString("ArrayLengthMustBeGreaterThanOne");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getArrayNotEnoughValues()
    {
        return Resources.getResourceManager().getString("ArrayNotEnoughValues");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAtmosphereAltitudeGreaterThanEqualToOne()
    {
        return Resources.getResourceManager().getString("AtmosphereAltitudeGreaterThanEqualToOne");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAttitudeUnknownFormat()
    {
        return Resources.getResourceManager().getString("AttitudeUnknownFormat");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAutoSegmentProducedNoEphemeris()
    {
        return Resources.getResourceManager().getString("AutoSegmentProducedNoEphemeris");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAxesAccelerationInfoNotFound()
    {
        return Resources.getResourceManager().getString("AxesAccelerationInfoNotFound");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAxesLocalVerticalLocalHorizontalRequiresPointWithVelocity()
    {
        return Resources.getResourceManager().getString("AxesLocalVerticalLocalHorizontalRequiresPointWithVelocity");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAxesRootNoTransformation()
    {
        return Resources.getResourceManager().getString("AxesRootNoTransformation");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAxesTransformationNotAvailableAtDate()
    {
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
        return Resources.getResourceManager().getString("AxesVelocityInfoNotFound");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAzElMaskNotCenteredOnTerrain()
    {
        return Resources.getResourceManager().getString("AzElMaskNotCenteredOnTerrain");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAzimuthElevationMaskImproperlyDefined()
    {
        return Resources.getResourceManager().getString("AzimuthElevationMaskImproperlyDefined");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getAzimuthElevationMaskProjectionFailedToConverge()
    {
        return Resources.getResourceManager().getString("AzimuthElevationMaskProjectionFailedToConverge");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBackoffCurvesListLengthGreaterThanZero()
    {
        return Resources.getResourceManager().getString("BackoffCurvesListLengthGreaterThanZero");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBankAngleIndeterminate()
    {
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
        return Resources.getResourceManager().getString("BankRateAboveMaximum");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBaseReceivingAntennaExtensionInvalidSignalProcessor()
    {
        return Resources.getResourceManager().getString("BaseReceivingAntennaExtensionInvalidSignalProcessor");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBeamVarianceCannotBeLessThanOne()
    {
        return Resources.getResourceManager().getString("BeamVarianceCannotBeLessThanOne");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBesselExponentBetweenZeroAndThree()
    {
        return Resources.getResourceManager().getString("BesselExponentBetweenZeroAndThree");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBingMapsDoesNotCurrentlySupportHTTPS()
    {
        // The acronym at the end of the key stays in capitals in both the key and the method name.
        // A lookup with different casing would not find the entry.
        return Resources.getResourceManager().getString("BingMapsDoesNotCurrentlySupportHTTPS");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBoundaryMitigationRequiresRegulatedDualCone()
    {
        return Resources.getResourceManager().getString("BoundaryMitigationRequiresRegulatedDualCone");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBoundsCannotContainNegatives()
    {
        return Resources.getResourceManager().getString("BoundsCannotContainNegatives");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBoundsCannotIndividuallyBeNaN()
    {
        return Resources.getResourceManager().getString("BoundsCannotIndividuallyBeNaN");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBrentFindExtremumNonBracketing()
    {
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
        return Resources.getResourceManager().getString("BrentFindRootNonBracketing");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getBuildMixedForceError()
    {
        return Resources.getResourceManager().getString("BuildMixedForceError");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCallAndMemoizeShouldNotBeUsedWithEvaluators()
    {
        return Resources.getResourceManager().getString("CallAndMemoizeShouldNotBeUsedWithEvaluators");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotAccessConstrainedLinkIfConstraintParameterNotSet()
    {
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
        return Resources.getResourceManager().getString("CannotAdjustStateFromAuxiliary");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotCaptureCalculationContextWhileRunning()
    {
        return Resources.getResourceManager().getString("CannotCaptureCalculationContextWhileRunning");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotChangeIntegrationFrame()
    {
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
        return Resources.getResourceManager().getString("CannotConstructMatrixFromNonRectangularArray");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotConvertFromCartographicWithoutReferenceSurface()
    {
        return Resources.getResourceManager().getString("CannotConvertFromCartographicWithoutReferenceSurface");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotGetAuxiliaryElementFromState()
    {
        return Resources.getResourceManager().getString("CannotGetAuxiliaryElementFromState");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotOperateOnNullScalars()
    {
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
        return Resources.getResourceManager().getString("CannotRegisterConversionBetweenSameType");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotRepresentLeapSecondAsUTCJulianDate()
    {
        return Resources.getResourceManager().getString("CannotRepresentLeapSecondAsUTCJulianDate");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCannotSetNonDiagonalElement()
    {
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
        return Resources.getResourceManager().getString("CartesianMustBeRepresentedBySizeThreeArray");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCCodeOnL1NotAvailable()
    {
        // The key begins with two capital letters, and the accessor name keeps them as they are.
        // Matching the bundle entry depends on that exact casing.
        return Resources.getResourceManager().getString("CCodeOnL1NotAvailable");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCCodeOnL2NotAvailable()
    {
        return Resources.getResourceManager().getString("CCodeOnL2NotAvailable");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCenterOfMassTransformationIsUndefined()
    {
        return Resources.getResourceManager().getString("CenterOfMassTransformationIsUndefined");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCentralBodiesCannotBeEqual()
    {
        return Resources.getResourceManager().getString("CentralBodiesCannotBeEqual");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCentralBodyMustBeSetFirst()
    {
        return Resources.getResourceManager().getString("CentralBodyMustBeSetFirst");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCentralBodyMustHaveName()
    {
        return Resources.getResourceManager().getString("CentralBodyMustHaveName");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCentralBodyShapeDoesNotMatchGrid()
    {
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
        return Resources.getResourceManager().getString("CesiumPropertyWriterDoesNotSupportSamples");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCesiumWriterAlreadyClosed()
    {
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
        return Resources.getResourceManager().getString("ChangeInAllControlsIsTooSmall");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getClockAnglesBetweenNegative2PiAnd2Pi()
    {
        return Resources.getResourceManager().getString("ClockAnglesBetweenNegative2PiAnd2Pi");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCloudLayerBoundariesOutOfRange()
    {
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
        return Resources.getResourceManager().getString("CollectionContainsMatrixWithIncorrectDimension");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCollectionHasInvalidNumberOfElements()
    {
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
        return Resources.getResourceManager().getString("ColumnArrayLengthMismatch");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCommLinkAccessUnknown()
    {
        return Resources.getResourceManager().getString("CommLinkAccessUnknown");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getCommLinkNotInPropagationGraph()
    {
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
        return Resources.getResourceManager().getString("CompositeTerrainProviderProvidersMustHaveSameProperties");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getConfidenceIntervalCustomMultipliersInvalidData()
    {
        return Resources.getResourceManager().getString("ConfidenceIntervalCustomMultipliersInvalidData");
    }

    /**
      Looks up a localized string.
      **/
    @Deprecated
    @Internal
    public static String getConfidenceLevelMustBeWithinRange()
    {
        // This accessor follows the same pattern as the rest: key equals method name minus "get",
        // resolved through the shared cached bundle.
        return Resources.getResourceManager().getString("ConfidenceLevelMustBeWithinRange");
    }

}
