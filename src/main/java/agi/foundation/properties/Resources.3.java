package agi.foundation.properties;

import agi.foundation.compatibility.annotations.Internal;

/**
 * Accessor methods that look up localized message strings by key from the shared resource bundle.
 */
@Internal
@Deprecated
public class Resources {

    /**
     * Each accessor returns the message stored under a key that is its own name with the "get"
     * prefix removed. The key is a plain string literal, so the compiler never checks it. Renaming
     * the method does not rename the key, and a misspelled key shows up only at run time when that
     * message is first requested.
     */
    @Internal
    @Deprecated
    public static String getISignalOutputServiceNotAvailable() {
        // The key keeps the leading capital "I" exactly as the method name has it. Adjust the
        // method name and the literal together, or not at all.
        return getResourceManager().getString("ISignalOutputServiceNotAvailable");
    }

    @Internal
    @Deprecated
    public static String getISignalReceivedByAntennaServiceNotAvailable() {
        return getResourceManager().getString("ISignalReceivedByAntennaServiceNotAvailable");
    }

    @Internal
    @Deprecated
    public static String getISignalReceivedByAntennaServiceUnavailable() {
        // This key is separate from ISignalReceivedByAntennaServiceNotAvailable just above; only
        // "Unavailable" versus "NotAvailable" differs. Both keys are looked up, so merging them
        // would change which message some callers receive.
        return getResourceManager().getString("ISignalReceivedByAntennaServiceUnavailable");
    }

    @Internal
    @Deprecated
    public static String getISignalReceivedPrePolarizerServiceNotAvailable() {
        return getResourceManager().getString("ISignalReceivedPrePolarizerServiceNotAvailable");
    }

    @Internal
    @Deprecated
    public static String getISignalToTransmitServiceNotAvailable() {
        return getResourceManager().getString("ISignalToTransmitServiceNotAvailable");
    }

    @Internal
    @Deprecated
    public static String getItemDoesNotImplementInterface() {
        return getResourceManager().getString("ItemDoesNotImplementInterface");
    }

    /**
     * Accessors are sorted by key, ignoring case. For example, ISignal... comes before
     * ItemDoesNotImplementInterface, which comes before ITransmittedSignalServiceNotAvailable. Put
     * new ones where that order places them.
     */
    @Internal
    @Deprecated
    public static String getITransmittedSignalServiceNotAvailable() {
        return getResourceManager().getString("ITransmittedSignalServiceNotAvailable");
    }

    @Internal
    @Deprecated
    public static String getJplDEInstanceOfWrongType() {
        return getResourceManager().getString("JplDEInstanceOfWrongType");
    }

    @Internal
    @Deprecated
    public static String getJulianDateValueTooLarge() {
        return getResourceManager().getString("JulianDateValueTooLarge");
    }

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

    @Internal
    @Deprecated
    public static String getKeyAlreadyExistsInDictionary() {
        return getResourceManager().getString("KeyAlreadyExistsInDictionary");
    }

    @Internal
    @Deprecated
    public static String getL5Unavailable() {
        // The key is the short name "L5Unavailable", exactly as in the method name.
        return getResourceManager().getString("L5Unavailable");
    }

    @Internal
    @Deprecated
    public static String getLagrangeOrbitVariationOfParametersFailedToConverge() {
        return getResourceManager().getString("LagrangeOrbitVariationOfParametersFailedToConverge");
    }

    @Internal
    @Deprecated
    public static String getLagrangeOrbitVariationOfParametersInterpolationRequiresPositionAndVelocity() {
        // This key is read in full, long as it is. Shortening the method name alone would leave
        // the lookup unchanged.
        return getResourceManager().getString("LagrangeOrbitVariationOfParametersInterpolationRequiresPositionAndVelocity");
    }

    @Internal
    @Deprecated
    public static String getLagrangeOrbitVariationOfParametersInterpolationRequiresYStrideOfThree() {
        // This key is separate from
        // LagrangeOrbitVariationOfParametersInterpolationRequiresPositionAndVelocity above. Both
        // keys share the same long prefix.
        return getResourceManager().getString("LagrangeOrbitVariationOfParametersInterpolationRequiresYStrideOfThree");
    }

    @Internal
    @Deprecated
    public static String getLambertKConvergenceFailure() {
        return getResourceManager().getString("LambertKConvergenceFailure");
    }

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

    @Internal
    @Deprecated
    public static String getLatitudeMaximumCannotBeLessThanMinimum() {
        // This key is separate from MaximumCannotBeLessThanMinimum and
        // MaximumLatitudeMustBeGreaterThanMinimumLatitude further down. Each of the three
        // accessors reads its own entry.
        return getResourceManager().getString("LatitudeMaximumCannotBeLessThanMinimum");
    }

    @Internal
    @Deprecated
    public static String getLatitudeOutOfRange() {
        // LatitudeOutOfRange and LongitudeOutOfRange read separate keys. Changing one message does
        // not change the other.
        return getResourceManager().getString("LatitudeOutOfRange");
    }

    @Internal
    @Deprecated
    public static String getLaunchAndBurnoutPositionEquality() {
        return getResourceManager().getString("LaunchAndBurnoutPositionEquality");
    }

    @Internal
    @Deprecated
    public static String getLayerAltitudesListLengthGreaterThanOne() {
        return getResourceManager().getString("LayerAltitudesListLengthGreaterThanOne");
    }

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

    @Internal
    @Deprecated
    public static String getLeastSquaresEstimationFailed() {
        return getResourceManager().getString("LeastSquaresEstimationFailed");
    }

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

    @Internal
    @Deprecated
    public static String getLinearInterpolatorStartIndexOutOfBounds() {
        return getResourceManager().getString("LinearInterpolatorStartIndexOutOfBounds");
    }

    @Internal
    @Deprecated
    public static String getLinearInterpolatorYStrideOutOfRange() {
        // LinearInterpolatorYStrideOutOfRange is a separate key from
        // LagrangeOrbitVariationOfParametersInterpolationRequiresYStrideOfThree. Each accessor
        // reads its own entry.
        return getResourceManager().getString("LinearInterpolatorYStrideOutOfRange");
    }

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

    @Internal
    @Deprecated
    public static String getLinkRequiredObserverInvalid() {
        // LinkRequiredObserverInvalid and LinkTimeObserverInvalid below read different keys. Keep
        // each literal paired with its own method.
        return getResourceManager().getString("LinkRequiredObserverInvalid");
    }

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
        // LinkDirectionsProviderValidTimeObserver above is a different key from this one. Each
        // accessor reads its own entry.
        return getResourceManager().getString("LinkTimeObserverInvalid");
    }

    @Internal
    @Deprecated
    public static String getListCountMismatch() {
        return getResourceManager().getString("ListCountMismatch");
    }

    @Internal
    @Deprecated
    public static String getLongitudeOutOfRange() {
        return getResourceManager().getString("LongitudeOutOfRange");
    }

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

    @Internal
    @Deprecated
    public static String getManeuverElementIsMissingFromSeedElements() {
        // This accessor and the next differ only in "Seed" versus "Segment". Each reads its own
        // key, so swapping the literals would swap the messages.
        return getResourceManager().getString("ManeuverElementIsMissingFromSeedElements");
    }

    @Internal
    @Deprecated
    public static String getManeuverElementIsMissingFromSegmentElements() {
        return getResourceManager().getString("ManeuverElementIsMissingFromSegmentElements");
    }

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

    @Internal
    @Deprecated
    public static String getMaximumCannotBeLessThanMinimum() {
        // This key is separate from MaximumCannotBeLessThanZero just below. The two accessors
        // differ only in "Minimum" versus "Zero" in both name and key.
        return getResourceManager().getString("MaximumCannotBeLessThanMinimum");
    }

    @Internal
    @Deprecated
    public static String getMaximumCannotBeLessThanZero() {
        return getResourceManager().getString("MaximumCannotBeLessThanZero");
    }

    @Internal
    @Deprecated
    public static String getMaximumDurationStoppingCondition() {
        return getResourceManager().getString("MaximumDurationStoppingCondition");
    }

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

    @Internal
    @Deprecated
    public static String getMCodeOnL1NotAvailable() {
        // The key keeps the "MCode" spelling from the method name. The L2 accessor below differs
        // only in "L1" versus "L2" in both name and key.
        return getResourceManager().getString("MCodeOnL1NotAvailable");
    }

    @Internal
    @Deprecated
    public static String getMCodeOnL2NotAvailable() {
        return getResourceManager().getString("MCodeOnL2NotAvailable");
    }

    @Internal
    @Deprecated
    public static String getMeanSeaLevelNotAvailable() {
        // MeanSeaLevelNotAvailable and MeanSeaLevelNotDefined below are distinct keys. Each
        // accessor reads its own entry.
        return getResourceManager().getString("MeanSeaLevelNotAvailable");
    }

    @Internal
    @Deprecated
    public static String getMeanSeaLevelNotDefined() {
        return getResourceManager().getString("MeanSeaLevelNotDefined");
    }

    @Internal
    @Deprecated
    public static String getMessageQueueAlreadyStarted() {
        // MessageQueueAlreadyStarted and MessageQueueNotRunning below read different keys. Keep
        // each literal paired with its own method.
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
        // This key and MaximumCannotBeLessThanZero differ only in "Minimum" versus "Maximum". Each
        // accessor reads its own entry.
        return getResourceManager().getString("MinimumCannotBeLessThanZero");
    }

    @Internal
    @Deprecated
    public static String getMinimumClockAngleLessThanMaximum() {
        return getResourceManager().getString("MinimumClockAngleLessThanMaximum");
    }

    @Internal
    @Deprecated
    public static String getMinorRadiusGreaterThanOrEqualToMajorRadius() {
        return getResourceManager().getString("MinorRadiusGreaterThanOrEqualToMajorRadius");
    }

    @Internal
    @Deprecated
    public static String getMismatchedNumberOfDatesAndValues() {
        return getResourceManager().getString("MismatchedNumberOfDatesAndValues");
    }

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

    @Internal
    @Deprecated
    public static String getMoonName() {
        return getResourceManager().getString("MoonName");
    }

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

    @Internal
    @Deprecated
    public static String getMultivariableFunctionEncounteredAWarning() {
        return getResourceManager().getString("MultivariableFunctionEncounteredAWarning");
    }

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

    @Internal
    @Deprecated
    public static String getMustBeGreaterThanOrEqualToMinimumStep() {
        // MustBeGreaterThanOrEqualToMinimumStep and MustBeLessThanOrEqualToMaximumStep below read
        // different keys. Keep each literal paired with its own method.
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

    @Internal
    @Deprecated
    public static String getNewtonianPositionMustHaveForce() {
        return getResourceManager().getString("NewtonianPositionMustHaveForce");
    }

    @Internal
    @Deprecated
    public static String getNMustBeGreaterThanOrEqualToOne() {
        // The key starts with a single capital "N" before "Must", matching the method name.
        return getResourceManager().getString("NMustBeGreaterThanOrEqualToOne");
    }

    @Internal
    @Deprecated
    public static String getNoAdapterDefinitionForElement() {
        // The three NoAdapter accessors read three distinct keys: DefinitionForElement,
        // FactoryForElement and WithReferenceFrameFound.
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

    @Internal
    @Deprecated
    public static String getNoLicense() {
        return getResourceManager().getString("NoLicense");
    }

    @Internal
    @Deprecated
    public static String getNoLicenseJava() {
        // This key is separate from NoLicense above. The two are not interchangeable, and each
        // must be present for its own accessor.
        return getResourceManager().getString("NoLicenseJava");
    }

    @Internal
    @Deprecated
    public static String getNoLinkOnLinkPathForPointScatterer() {
        // NoLinkOnLinkPathForPointScatterer and NoLinkOnTargetPathForReceiver below read different
        // keys. Keep each literal paired with its own method.
        return getResourceManager().getString("NoLinkOnLinkPathForPointScatterer");
    }

    @Internal
    @Deprecated
    public static String getNoLinkOnTargetPathForReceiver() {
        return getResourceManager().getString("NoLinkOnTargetPathForReceiver");
    }

    @Internal
    @Deprecated
    public static String getNonSquareMatricesUnsupported() {
        return getResourceManager().getString("NonSquareMatricesUnsupported");
    }

    @Internal
    @Deprecated
    public static String getNoPathBetweenObservers() {
        return getResourceManager().getString("NoPathBetweenObservers");
    }

    @Internal
    @Deprecated
    public static String getNorthLatitudeCannotBeGreaterThan() {
        // This key is separate from NorthLatitudeMustBeGreaterThanSouthLatitude just below. The
        // method name is kept exactly as the key is written.
        return getResourceManager().getString("NorthLatitudeCannotBeGreaterThan");
    }

    @Internal
    @Deprecated
    public static String getNorthLatitudeMustBeGreaterThanSouthLatitude() {
        return getResourceManager().getString("NorthLatitudeMustBeGreaterThanSouthLatitude");
    }

    @Internal
    @Deprecated
    public static String getNoSignalsForPRN() {
        return getResourceManager().getString("NoSignalsForPRN");
    }

    @Internal
    @Deprecated
    public static String getNoSpecificLicense() {
        // This key is separate from NoLicense and NoLicenseJava. Each of the three license-missing
        // accessors reads its own entry.
        return getResourceManager().getString("NoSpecificLicense");
    }

    @Internal
    @Deprecated
    public static String getNoStateParametersInStateTransitionMatrix() {
        return getResourceManager().getString("NoStateParametersInStateTransitionMatrix");
    }

    /**
     * The key is kept exactly as the method name spells it.
     */
    @Internal
    @Deprecated
    public static String getNotDefinedAtFixedAtJulianDate() {
        return getResourceManager().getString("NotDefinedAtFixedAtJulianDate");
    }

    @Internal
    @Deprecated
    public static String getNotEnoughSatellitesForAssessedAccuracy() {
        // The three NotEnoughSatellites accessors differ only in their suffix: AssessedAccuracy,
        // Dop or PredictedAccuracy. Each suffix is part of a distinct key.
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

    @Internal
    @Deprecated
    public static String getNoTimeSampledValues() {
        // This is the last accessor in sort order. A key that sorts after NoTimeSampledValues,
        // ignoring case, goes below it.
        return getResourceManager().getString("NoTimeSampledValues");
    }
}
