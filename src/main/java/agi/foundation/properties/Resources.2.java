package agi.foundation.properties;

import agi.foundation.compatibility.annotations.Internal;

/**
 * Static accessors for message text. Each method passes one fixed key to
 * getResourceManager().getString and returns the result unchanged. Nothing is cached here, so
 * every call repeats the lookup. The key is always the method name without its leading "get". The
 * methods are kept in case-insensitive alphabetical order of that key, which puts near-duplicate
 * keys side by side. A new accessor should follow both patterns so the key can be found from the
 * method name and its place in the list.
 */
@Internal
@Deprecated
public class Resources {

    /**
     * The deprecated and internal markings are repeated on every accessor as well as on the class.
     * A new accessor should carry both so it is marked the same way as the others.
     */
    @Deprecated
    @Internal
    public static String getFiniteManeuverSegmentPropagatorCanOnlyPropagateToWithAFiniteManeuverSegmentResults() {
        // Only the string literal decides which entry is read. The method name plays no part in
        // the lookup. A misspelled literal still compiles and goes to a different entry, so the
        // literal and the resource entry have to change together.
        return getResourceManager().getString("FiniteManeuverSegmentPropagatorCanOnlyPropagateToWithAFiniteManeuverSegmentResults");
    }

    /**
     * This entry and the row-based entry below use separate keys for the column and row forms of
     * the same range check. The wording of one can change without touching the other.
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

    @Deprecated
    @Internal
    public static String getFocalLengthMustNotBeZero() {
        return getResourceManager().getString("FocalLengthMustNotBeZero");
    }

    @Deprecated
    @Internal
    public static String getFollowPathRequiresAtLeastTwo() {
        return getResourceManager().getString("FollowPathRequiresAtLeastTwo");
    }

    @Deprecated
    @Internal
    public static String getForceNotOfSameKind() {
        return getResourceManager().getString("ForceNotOfSameKind");
    }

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

    @Deprecated
    @Internal
    public static String getFrozenObjectCannotBeModified() {
        return getResourceManager().getString("FrozenObjectCannotBeModified");
    }

    @Deprecated
    @Internal
    public static String getG98UnsupportedDataType() {
        return getResourceManager().getString("G98UnsupportedDataType");
    }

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

    @Deprecated
    @Internal
    public static String getGeodasInvalidCellRegistration() {
        return getResourceManager().getString("GeodasInvalidCellRegistration");
    }

    /**
     * The two GeoFlux keys differ by one word, "Data" and "Date". They are separate entries, not a
     * spelling variant of one key.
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
     * The second "Get" is part of the key. The key itself starts with "Get", and only the
     * accessor's own "get" prefix was added in front. Removing the doubled word to tidy the name
     * is harmless, but editing the literal would look up a different key.
     */
    @Deprecated
    @Internal
    public static String getGetHeightRelativeToShapeProvidersMustHaveSameProperties() {
        return getResourceManager().getString("GetHeightRelativeToShapeProvidersMustHaveSameProperties");
    }

    /**
     * The column-dimension and row-dimension keys are separate. A caller reports the specific axis
     * that failed rather than one shared message.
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
     * This returns looked-up text like the other accessors. Nothing here formats it or joins it
     * with other text, so any formatting happens in the caller.
     */
    @Deprecated
    @Internal
    public static String getGpsAbbreviation() {
        return getResourceManager().getString("GpsAbbreviation");
    }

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

    @Deprecated
    @Internal
    public static String getGpsSatelliteInformationInvalid() {
        return getResourceManager().getString("GpsSatelliteInformationInvalid");
    }

    /**
     * Like the abbreviation above, this is returned exactly as the resource manager gives it.
     */
    @Deprecated
    @Internal
    public static String getGpsTimeName() {
        return getResourceManager().getString("GpsTimeName");
    }

    @Deprecated
    @Internal
    public static String getGranularityMustBePositive() {
        return getResourceManager().getString("GranularityMustBePositive");
    }

    @Deprecated
    @Internal
    public static String getGravitationalParameterMustBeAboveZero() {
        return getResourceManager().getString("GravitationalParameterMustBeAboveZero");
    }

    @Deprecated
    @Internal
    public static String getGravitationalThirdBodiesCannotBeDuplicates() {
        return getResourceManager().getString("GravitationalThirdBodiesCannotBeDuplicates");
    }

    /**
     * The five gravity keys split the degree and order checks into separate entries: above the
     * file's value, below zero, and degree below order. Each check returns its own text.
     */
    @Deprecated
    @Internal
    public static String getGravityDegreeGreaterThanFile() {
        return getResourceManager().getString("GravityDegreeGreaterThanFile");
    }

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
     * The Gregorian date keys are separate entries for separate parse failures. They cover bad
     * format, a bad character, a bad character at the end, a bad specifier, undefined or
     * unsupported field order, out of range, an unterminated quote, an unrecognized string and a
     * value too large. Each accessor returns only its own entry.
     */
    @Deprecated
    @Internal
    public static String getGregorianDateFormatInvalid() {
        return getResourceManager().getString("GregorianDateFormatInvalid");
    }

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

    @Deprecated
    @Internal
    public static String getGregorianDateInvalidFormatSpecifier() {
        return getResourceManager().getString("GregorianDateInvalidFormatSpecifier");
    }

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

    @Deprecated
    @Internal
    public static String getGregorianDateOrderOfYearMonthAndDateNotSupported() {
        return getResourceManager().getString("GregorianDateOrderOfYearMonthAndDateNotSupported");
    }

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

    @Deprecated
    @Internal
    public static String getGregorianDateStringNotRecognized() {
        return getResourceManager().getString("GregorianDateStringNotRecognized");
    }

    @Deprecated
    @Internal
    public static String getGregorianDateValueTooLarge() {
        return getResourceManager().getString("GregorianDateValueTooLarge");
    }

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

    @Deprecated
    @Internal
    public static String getGtopoInvalidNumberFormat() {
        return getResourceManager().getString("GtopoInvalidNumberFormat");
    }

    /**
     * This and the next three keys carry different ranges in their names. Two allow zero to pi,
     * one allows zero to pi/2, and one excludes pi/2. They are distinct entries, and callers pick
     * one by the bound they check.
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

    @Deprecated
    @Internal
    public static String getHalfAngleNonNegativeAndLessThanPiOver2() {
        return getResourceManager().getString("HalfAngleNonNegativeAndLessThanPiOver2");
    }

    @Deprecated
    @Internal
    public static String getHalfAnglesMustBeBetweenZeroAndPi() {
        return getResourceManager().getString("HalfAnglesMustBeBetweenZeroAndPi");
    }

    @Deprecated
    @Internal
    public static String getHeightResolutionMustBePositive() {
        return getResourceManager().getString("HeightResolutionMustBePositive");
    }

    @Deprecated
    @Internal
    public static String getHelixTurnSpacingOutOfRange() {
        return getResourceManager().getString("HelixTurnSpacingOutOfRange");
    }

    @Deprecated
    @Internal
    public static String getHighPointCanNotBeBelowLowPoint() {
        return getResourceManager().getString("HighPointCanNotBeBelowLowPoint");
    }

    /**
     * In case-insensitive order, "Hourly" comes before "HourMinute" because "l" precedes "m". A
     * new key starting with "Hour" goes by the same comparison.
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

    @Deprecated
    @Internal
    public static String getHyperbolicOrbitHasInvalidTrueAnomaly() {
        return getResourceManager().getString("HyperbolicOrbitHasInvalidTrueAnomaly");
    }

    @Deprecated
    @Internal
    public static String getIdenticalContiguousSensorPoints() {
        return getResourceManager().getString("IdenticalContiguousSensorPoints");
    }

    /**
     * The leading capital "I" is part of the key and must stay as written. The same holds for the
     * other keys that begin with "I" followed by a capital letter.
     */
    @Deprecated
    @Internal
    public static String getIDetectorPitchServiceUnavailable() {
        return getResourceManager().getString("IDetectorPitchServiceUnavailable");
    }

    /**
     * Six keys cover the left-hand gain, the right-hand gain and the tilt angle, each with its own
     * rows and columns entry. Each accessor returns only its own entry.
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

    @Deprecated
    @Internal
    public static String getIFocalLengthServiceUnavailable() {
        return getResourceManager().getString("IFocalLengthServiceUnavailable");
    }

    @Deprecated
    @Internal
    public static String getIGpsReceiverServiceUnavailable() {
        return getResourceManager().getString("IGpsReceiverServiceUnavailable");
    }

    @Deprecated
    @Internal
    public static String getImpulsiveManeuverCanNotPropagateWithoutAPassedInSegment() {
        return getResourceManager().getString("ImpulsiveManeuverCanNotPropagateWithoutAPassedInSegment");
    }

    /**
     * The three impulsive maneuver keys are separate entries. One is for propagating without a
     * passed-in segment, one for results not found, and one for a segment not propagated for the
     * seed operator.
     */
    @Deprecated
    @Internal
    public static String getImpulsiveManeuverSegmentResultsWereNotFound() {
        return getResourceManager().getString("ImpulsiveManeuverSegmentResultsWereNotFound");
    }

    @Deprecated
    @Internal
    public static String getImpulsiveManeuverSegmentWasNotPropagatedForSeedOperator() {
        return getResourceManager().getString("ImpulsiveManeuverSegmentWasNotPropagatedForSeedOperator");
    }

    @Deprecated
    @Internal
    public static String getInclinationOutOfRange() {
        return getResourceManager().getString("InclinationOutOfRange");
    }

    @Deprecated
    @Internal
    public static String getIncompatibleCartographicExtents() {
        return getResourceManager().getString("IncompatibleCartographicExtents");
    }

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

    @Deprecated
    @Internal
    public static String getIndependentVariableCannotBeNull() {
        return getResourceManager().getString("IndependentVariableCannotBeNull");
    }

    @Deprecated
    @Internal
    public static String getInfiniteAngleInIntegral() {
        return getResourceManager().getString("InfiniteAngleInIntegral");
    }

    @Deprecated
    @Internal
    public static String getInitialAndFinalPositionsTooClose() {
        return getResourceManager().getString("InitialAndFinalPositionsTooClose");
    }

    @Deprecated
    @Internal
    public static String getInnerHalfAngleMustBeLessThanOuter() {
        return getResourceManager().getString("InnerHalfAngleMustBeLessThanOuter");
    }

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

    @Deprecated
    @Internal
    public static String getInsufficientFuelFlow() {
        return getResourceManager().getString("InsufficientFuelFlow");
    }

    @Deprecated
    @Internal
    public static String getIntegratorDerivativesWrongDimension() {
        return getResourceManager().getString("IntegratorDerivativesWrongDimension");
    }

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

    @Deprecated
    @Internal
    public static String getIntervalListGeneratorChildrenMustBeIntervalGenerators() {
        return getResourceManager().getString("IntervalListGeneratorChildrenMustBeIntervalGenerators");
    }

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
     * The four initial transition matrix keys are split by matrix kind (consider or state) and by
     * axis (row or column). Each accessor returns one of the four, so the text can name the exact
     * matrix and dimension.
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

    @Deprecated
    @Internal
    public static String getInvalidMainLobeGain() {
        return getResourceManager().getString("InvalidMainLobeGain");
    }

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

    @Deprecated
    @Internal
    public static String getInvalidProbabilityOfFalseAlarm() {
        return getResourceManager().getString("InvalidProbabilityOfFalseAlarm");
    }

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

    @Deprecated
    @Internal
    public static String getInvalidXmlDataMissing() {
        return getResourceManager().getString("InvalidXmlDataMissing");
    }

    /**
     * The keys "IPropagatedSignalServiceNotAvailable" and "IPropagatedSignalServiceUnavailable"
     * are two separate entries that differ only in wording. Callers of each get their own text, so
     * folding one accessor into the other changes the message those callers see.
     */
    @Deprecated
    @Internal
    public static String getIPropagatedSignalServiceNotAvailable() {
        return getResourceManager().getString("IPropagatedSignalServiceNotAvailable");
    }

    /**
     * This is the "Unavailable" form. It sits after the "NotAvailable" form because the keys are
     * in alphabetical order, and the two are not interchangeable.
     */
    @Deprecated
    @Internal
    public static String getIPropagatedSignalServiceUnavailable() {
        return getResourceManager().getString("IPropagatedSignalServiceUnavailable");
    }
}
