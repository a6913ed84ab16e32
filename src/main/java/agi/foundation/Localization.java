/*
 * Supplies message text for the library's exceptions and display labels, through static members
 * only. Each plain getter returns one fixed message, read from one of several sources: a typed
 * getter of Resources, the shared bundle of Resources looked up by key through getString, this
 * package's CoreLocalization, or the CoreLocalization class of another package written out in
 * full. The lower-case methods take such a pattern and fill its numbered placeholders with
 * MessageFormat, in the order of their parameters. No fields are kept, so calls have no required
 * order and do not affect each other.
 */
package agi.foundation;

import agi.foundation.properties.Resources;

import java.text.MessageFormat;

/**
 * The messages and names that the library throws and shows. Each getter returns the message of its
 * own name from the package's message bundles; each lower-case member formats that message with the
 * values it is given.
 */
@SuppressWarnings("deprecation")
public final class Localization {
    /**
     * Private so that no instance can be made; every member is static and is reached through the
     * class name.
     */
    private Localization() {
    }

    /** Reads a message that only the shared bundle of {@link Resources} holds. */
    private static String getString(String key) {
        // The key is the message name without the get prefix, as when getTooManySteps passes
        // "TooManySteps". The compiler does not check a misspelt key here, although it does check
        // the typed Resources getters used elsewhere.
        return Resources.getResourceManager().getString(key);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String anomalyInvalidForTimeSincePeriapsis(String anomalyType, String orbitType) {
        // The anomaly type fills placeholder {0} and the orbit type fills {1}. Both are Strings,
        // so MessageFormat inserts them unchanged, and a null argument appears as the text "null".
        return MessageFormat.format(Resources.getAnomalyInvalidForTimeSincePeriapsis(), anomalyType, orbitType);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String anomalyInvalidForTimeUntilPeriapsis(String anomalyType, String orbitType) {
        // Uses the same argument order as the time-since-periapsis message above, so callers pass
        // the two names the same way to either method; only the pattern read from Resources
        // differs.
        return MessageFormat.format(Resources.getAnomalyInvalidForTimeUntilPeriapsis(), anomalyType, orbitType);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String cannotOperateOnNullScalars(int index) {
        // The int index is boxed and printed with the locale's number format, so in an English
        // locale 1234 appears as "1,234", not "1234".
        return MessageFormat.format(Resources.getCannotOperateOnNullScalars(), index);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String cannotOperateOnNullVectors(int index) {
        // Twin of the scalar version above, differing only in the pattern it reads; the index is
        // formatted the same way, with grouping separators for large values.
        return MessageFormat.format(Resources.getCannotOperateOnNullVectors(), index);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String duplicateIndependentVariablesForPartialDerivativeCalculation(int first, int second) {
        // Unlike its neighbours, this pattern comes from the shared bundle by key and not from a
        // typed Resources getter; first fills {0} and second fills {1}.
        return MessageFormat.format(getString("DuplicateIndependentVariablesForPartialDerivativeCalculation"), first, second);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String evaluatorParametersMustBeUnique(String first, String second) {
        // CoreLocalization has no import and no package prefix here, so Java resolves it to the
        // class of that name in agi.foundation itself; the two parameter names go into {0} and {1}
        // as given.
        return MessageFormat.format(CoreLocalization.getEvaluatorParametersMustBeUnique(), first, second);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String evaluatorParametersRequiredParametersMissing(int required, int given) {
        // The counts go in as required, then given. Both are int, so swapping them at a call site
        // would swap them in the text without any compile error.
        return MessageFormat.format(CoreLocalization.getEvaluatorParametersRequiredParametersMissing(), required, given);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String evaluatorParametersTooMany(int defined, int given) {
        // Mirrors the missing-parameters message, with the defined count in {0} and the given
        // count in {1}, each printed with locale grouping.
        return MessageFormat.format(CoreLocalization.getEvaluatorParametersTooMany(), defined, given);
    }

    /**
     * From here the plain getters take no arguments and pass one message straight through. This
     * first run reads each message from a typed Resources getter, so a renamed or removed message
     * fails at compile time.
     */
    public static String getAccessConstraintNotThreadSafeOrCopyable() {
        return Resources.getAccessConstraintNotThreadSafeOrCopyable();
    }

    public static String getAccessHasNoConstraints() {
        return Resources.getAccessHasNoConstraints();
    }

    public static String getAccessQueryRequiresTimeObserver() {
        return Resources.getAccessQueryRequiresTimeObserver();
    }

    public static String getAdaptiveStepTruncationInvalid() {
        return Resources.getAdaptiveStepTruncationInvalid();
    }

    /**
     * Members run in alphabetical order, not by topic or source, so neighbouring getters may read
     * from different places; check the return line before moving or copying one.
     */
    public static String getAddRangeCollectionOrderTooLow() {
        return Resources.getAddRangeCollectionOrderTooLow();
    }

    public static String getAlignedAndConstrainedAxesCannotBeSame() {
        return Resources.getAlignedAndConstrainedAxesCannotBeSame();
    }

    public static String getAngleNotInRange() {
        return Resources.getAngleNotInRange();
    }

    public static String getAnglesCannotBeIdentical() {
        return Resources.getAnglesCannotBeIdentical();
    }

    public static String getAnglesMustSpan2Pi() {
        return Resources.getAnglesMustSpan2Pi();
    }

    public static String getArgumentTypeInvalid() {
        return Resources.getArgumentTypeInvalid();
    }

    public static String getArrayContainsValuesLargerThanDimension() {
        return Resources.getArrayContainsValuesLargerThanDimension();
    }

    public static String getArrayContainsValuesLessThanZero() {
        return Resources.getArrayContainsValuesLessThanZero();
    }

    public static String getAxesAccelerationInfoNotFound() {
        return Resources.getAxesAccelerationInfoNotFound();
    }

    public static String getAxesRootNoTransformation() {
        return Resources.getAxesRootNoTransformation();
    }

    public static String getAxesTransformationNotAvailableAtDate() {
        return Resources.getAxesTransformationNotAvailableAtDate();
    }

    public static String getAxesVelocityInfoNotFound() {
        return Resources.getAxesVelocityInfoNotFound();
    }

    /**
     * The four Brent messages that follow all read from Resources, and the text itself is defined
     * there, not in this class.
     */
    public static String getBrentFindExtremumNonBracketing() {
        return Resources.getBrentFindExtremumNonBracketing();
    }

    public static String getBrentFindExtremumNonExtremum() {
        return Resources.getBrentFindExtremumNonExtremum();
    }

    public static String getBrentFindRootFunctionNaN() {
        return Resources.getBrentFindRootFunctionNaN();
    }

    public static String getBrentFindRootNonBracketing() {
        return Resources.getBrentFindRootNonBracketing();
    }

    public static String getCallAndMemoizeShouldNotBeUsedWithEvaluators() {
        return Resources.getCallAndMemoizeShouldNotBeUsedWithEvaluators();
    }

    public static String getCannotCaptureCalculationContextWhileRunning() {
        return Resources.getCannotCaptureCalculationContextWhileRunning();
    }

    public static String getCannotConstructMatrixFromNonRectangularArray() {
        return Resources.getCannotConstructMatrixFromNonRectangularArray();
    }

    public static String getCannotRegisterConversionBetweenSameType() {
        return Resources.getCannotRegisterConversionBetweenSameType();
    }

    /**
     * Read from Resources, while the other leap-second text, getErrorParsingLeapSecondData, comes
     * from the time package's CoreLocalization.
     */
    public static String getCannotRepresentLeapSecondAsUTCJulianDate() {
        return Resources.getCannotRepresentLeapSecondAsUTCJulianDate();
    }

    public static String getCannotSetNonDiagonalElement() {
        return Resources.getCannotSetNonDiagonalElement();
    }

    public static String getChangeInAllControlsIsTooSmall() {
        return Resources.getChangeInAllControlsIsTooSmall();
    }

    public static String getClockAnglesBetweenNegative2PiAnd2Pi() {
        return Resources.getClockAnglesBetweenNegative2PiAnd2Pi();
    }

    public static String getCollectionMustNotBeEmpty() {
        return Resources.getCollectionMustNotBeEmpty();
    }

    /**
     * This column-length message comes from Resources, but its row counterpart,
     * getRowArrayLengthMismatch, reads from the coordinates package, so changing the wording of
     * both means editing two sources.
     */
    public static String getColumnArrayLengthMismatch() {
        return Resources.getColumnArrayLengthMismatch();
    }

    /**
     * First getter that reaches into another package. The full name
     * agi.foundation.access.CoreLocalization is written out because the plain name
     * CoreLocalization already means this package's own class.
     */
    public static String getConstraintHasNoEvaluators() {
        return agi.foundation.access.CoreLocalization.getConstraintHasNoEvaluators();
    }

    /**
     * Read by key from the shared bundle through getString, with the key spelt as the member name
     * minus its get prefix.
     */
    public static String getCurveEllipsoidsDoNotMatch() {
        return getString("CurveEllipsoidsDoNotMatch");
    }

    /**
     * Comes from the CoreLocalization of agi.foundation.geometry.shapes, the same source as the
     * other curve and shape messages such as getOneCurveRequired and getTooFewNodesForCurve.
     */
    public static String getCurveNotConnected() {
        return agi.foundation.geometry.shapes.CoreLocalization.getCurveNotConnected();
    }

    /**
     * First of the getters backed by agi.foundation.time.CoreLocalization, which also supplies the
     * duration, time-standard label and date messages further down.
     */
    public static String getDayOfYearOutOfRange() {
        return agi.foundation.time.CoreLocalization.getDayOfYearOutOfRange();
    }

    /**
     * Backed by the coordinates package's CoreLocalization, as are the eccentricity, rotation and
     * element-conversion messages below.
     */
    public static String getDelaunayElementsInvalid() {
        return agi.foundation.coordinates.CoreLocalization.getDelaunayElementsInvalid();
    }

    /**
     * Reads from agi.foundation.geometry.CoreLocalization, which is a different class from the
     * geometry.shapes one used by the curve messages.
     */
    public static String getDerivativeOrderCannotBeNegative() {
        return agi.foundation.geometry.CoreLocalization.getDerivativeOrderCannotBeNegative();
    }

    /**
     * The unqualified CoreLocalization resolves to agi.foundation.CoreLocalization, the same class
     * used by the evaluator messages.
     */
    public static String getDiffEqNotSecondOrder() {
        return CoreLocalization.getDiffEqNotSecondOrder();
    }

    /**
     * Another bundle lookup by key, so a typo in the string surfaces only when the message is
     * requested at run time.
     */
    public static String getDifferentialEquationOrderMustBePositive() {
        return getString("DifferentialEquationOrderMustBePositive");
    }

    public static String getDifferentiatorIncrementInvalid() {
        return agi.foundation.geometry.CoreLocalization.getDifferentiatorIncrementInvalid();
    }

    public static String getDimensionMustBeAtLeastOne() {
        return CoreLocalization.getDimensionMustBeAtLeastOne();
    }

    public static String getDirectionCollectionCannotBeNullOrSmall() {
        return agi.foundation.geometry.shapes.CoreLocalization.getDirectionCollectionCannotBeNullOrSmall();
    }

    /**
     * The four DoesNotHave getters that start here all come from the coordinates package, covering
     * rotational and translational velocity and acceleration.
     */
    public static String getDoesNotHaveRotationalAcceleration() {
        return agi.foundation.coordinates.CoreLocalization.getDoesNotHaveRotationalAcceleration();
    }

    public static String getDoesNotHaveRotationalVelocity() {
        return agi.foundation.coordinates.CoreLocalization.getDoesNotHaveRotationalVelocity();
    }

    public static String getDoesNotHaveTranslationalAcceleration() {
        return agi.foundation.coordinates.CoreLocalization.getDoesNotHaveTranslationalAcceleration();
    }

    public static String getDoesNotHaveTranslationalVelocity() {
        return agi.foundation.coordinates.CoreLocalization.getDoesNotHaveTranslationalVelocity();
    }

    /**
     * The four duration messages for add, compare, divide and subtract each come from the time
     * package, one per operation that mixes time standards.
     */
    public static String getDurationCannotAddDifferentTimeStandards() {
        return agi.foundation.time.CoreLocalization.getDurationCannotAddDifferentTimeStandards();
    }

    public static String getDurationCannotCompareDifferentTimeStandards() {
        return agi.foundation.time.CoreLocalization.getDurationCannotCompareDifferentTimeStandards();
    }

    public static String getDurationCannotDivideDifferentTimeStandards() {
        return agi.foundation.time.CoreLocalization.getDurationCannotDivideDifferentTimeStandards();
    }

    public static String getDurationCannotSubtractDifferentTimeStandards() {
        return agi.foundation.time.CoreLocalization.getDurationCannotSubtractDifferentTimeStandards();
    }

    public static String getEccentricityOutsideOfRange() {
        return agi.foundation.coordinates.CoreLocalization.getEccentricityOutsideOfRange();
    }

    /**
     * Both this getter and the one below read from the shared bundle by key instead of through a
     * typed getter.
     */
    public static String getElementNotModeled() {
        return getString("ElementNotModeled");
    }

    public static String getElementsArrayMultipleOfColumnDimension() {
        return getString("ElementsArrayMultipleOfColumnDimension");
    }

    public static String getElementsCannotBeConvertedToCartesian() {
        return agi.foundation.coordinates.CoreLocalization.getElementsCannotBeConvertedToCartesian();
    }

    public static String getEllipsoidConeIntersectionCheckFailed() {
        return agi.foundation.geometry.shapes.CoreLocalization.getEllipsoidConeIntersectionCheckFailed();
    }

    public static String getErrorParsingLeapSecondData() {
        return agi.foundation.time.CoreLocalization.getErrorParsingLeapSecondData();
    }

    /**
     * These evaluator messages share this package's CoreLocalization with the evaluatorParameters
     * formatting methods near the top, so the whole evaluator wording lives in one class.
     */
    public static String getEvaluatorGroupNoParentNode() {
        return CoreLocalization.getEvaluatorGroupNoParentNode();
    }

    public static String getEvaluatorNotCreatedInGroup() {
        return CoreLocalization.getEvaluatorNotCreatedInGroup();
    }

    public static String getEvaluatorNotFound() {
        return CoreLocalization.getEvaluatorNotFound();
    }

    public static String getEvaluatorParametersMustNotBeEvaluators() {
        return CoreLocalization.getEvaluatorParametersMustNotBeEvaluators();
    }

    /**
     * The extension and facet messages below come from
     * agi.foundation.infrastructure.CoreLocalization, the same class that
     * objectToCopyIsNotCloneable formats from.
     */
    public static String getExtensionCannotBeAddedToMultipleObjects() {
        return agi.foundation.infrastructure.CoreLocalization.getExtensionCannotBeAddedToMultipleObjects();
    }

    public static String getFacetIDNotAllocated() {
        return agi.foundation.infrastructure.CoreLocalization.getFacetIDNotAllocated();
    }

    /**
     * From here through getNonSquareMatricesUnsupported, every getter reads from a typed Resources
     * getter again.
     */
    public static String getFirstColumnPlusNumberOfColumnsCannotExceedColumnDimension() {
        return Resources.getFirstColumnPlusNumberOfColumnsCannotExceedColumnDimension();
    }

    public static String getFirstRowPlusNumberOfRowsCannotExceedRowDimension() {
        return Resources.getFirstRowPlusNumberOfRowsCannotExceedRowDimension();
    }

    public static String getFrozenObjectCannotBeModified() {
        return Resources.getFrozenObjectCannotBeModified();
    }

    public static String getGivenMatrixHasInvalidColumnDimension() {
        return Resources.getGivenMatrixHasInvalidColumnDimension();
    }

    public static String getGivenMatrixHasInvalidRowDimension() {
        return Resources.getGivenMatrixHasInvalidRowDimension();
    }

    /**
     * The GPS abbreviation and name are read from Resources, while the labels for the other time
     * standards (TAI, TDB, TDT, TT, UT1, UTC) come from the time package's CoreLocalization.
     */
    public static String getGpsAbbreviation() {
        return Resources.getGpsAbbreviation();
    }

    public static String getGpsTimeName() {
        return Resources.getGpsTimeName();
    }

    public static String getGranularityMustBePositive() {
        return Resources.getGranularityMustBePositive();
    }

    public static String getGregorianDateStringNotRecognized() {
        return Resources.getGregorianDateStringNotRecognized();
    }

    public static String getHalfAngleBetweenZeroAndPi() {
        return Resources.getHalfAngleBetweenZeroAndPi();
    }

    public static String getHalfAngleBetweenZeroAndPiOver2() {
        return Resources.getHalfAngleBetweenZeroAndPiOver2();
    }

    public static String getHalfAngleNonNegativeAndLessThanPiOver2() {
        return Resources.getHalfAngleNonNegativeAndLessThanPiOver2();
    }

    public static String getHalfAnglesMustBeBetweenZeroAndPi() {
        return Resources.getHalfAnglesMustBeBetweenZeroAndPi();
    }

    public static String getHourMinuteSecondInvalidArgument() {
        return Resources.getHourMinuteSecondInvalidArgument();
    }

    public static String getHyperbolicOrbitHasInvalidTrueAnomaly() {
        return Resources.getHyperbolicOrbitHasInvalidTrueAnomaly();
    }

    public static String getInclinationOutOfRange() {
        return Resources.getInclinationOutOfRange();
    }

    public static String getIndependentVariableCannotBeNull() {
        return Resources.getIndependentVariableCannotBeNull();
    }

    public static String getInnerHalfAngleMustBeLessThanOuter() {
        return Resources.getInnerHalfAngleMustBeLessThanOuter();
    }

    public static String getIntegratorDerivativesWrongDimension() {
        return Resources.getIntegratorDerivativesWrongDimension();
    }

    public static String getInvalidAngleSubtended() {
        return Resources.getInvalidAngleSubtended();
    }

    /**
     * All the licensing text in this class reads from Resources: this getter, getNoLicenseJava,
     * and the formatted licenseExpired and noSpecificLicense.
     */
    public static String getInvalidLicense() {
        return Resources.getInvalidLicense();
    }

    public static String getInvalidLineSegment() {
        return Resources.getInvalidLineSegment();
    }

    public static String getInvalidLinkGraphParent() {
        return Resources.getInvalidLinkGraphParent();
    }

    public static String getInvalidMeanToEccentricArgs() {
        return Resources.getInvalidMeanToEccentricArgs();
    }

    public static String getInvalidParameterization() {
        return Resources.getInvalidParameterization();
    }

    public static String getKeplerNotMeantForParabolicOrHyperbolic() {
        return Resources.getKeplerNotMeantForParabolicOrHyperbolic();
    }

    public static String getKeplersEquationDidNotConverge() {
        return Resources.getKeplersEquationDidNotConverge();
    }

    public static String getLagrangeOrbitVariationOfParametersFailedToConverge() {
        return Resources.getLagrangeOrbitVariationOfParametersFailedToConverge();
    }

    /**
     * The two interpolation requirements for Lagrange variation of parameters sit next to the
     * convergence message above, and all three come from Resources.
     */
    public static String getLagrangeOrbitVariationOfParametersInterpolationRequiresPositionAndVelocity() {
        return Resources.getLagrangeOrbitVariationOfParametersInterpolationRequiresPositionAndVelocity();
    }

    public static String getLagrangeOrbitVariationOfParametersInterpolationRequiresYStrideOfThree() {
        return Resources.getLagrangeOrbitVariationOfParametersInterpolationRequiresYStrideOfThree();
    }

    /**
     * Both this leap-second message and the one below come from Resources, unlike the parse-error
     * message, which comes from the time package.
     */
    public static String getLeapSecondFileDownloadFailed() {
        return Resources.getLeapSecondFileDownloadFailed();
    }

    public static String getLeapSecondsNotDefined() {
        return Resources.getLeapSecondsNotDefined();
    }

    public static String getLinearApproximationX0MustNotEqualX1() {
        return Resources.getLinearApproximationX0MustNotEqualX1();
    }

    /**
     * The linear interpolator messages run from here to the y-stride one, and each is a separate
     * Resources entry with its own wording.
     */
    public static String getLinearDegreeOutOfRange() {
        return Resources.getLinearDegreeOutOfRange();
    }

    public static String getLinearInterpolatorIsDegreeOne() {
        return Resources.getLinearInterpolatorIsDegreeOne();
    }

    public static String getLinearInterpolatorRequiresTwoElements() {
        return Resources.getLinearInterpolatorRequiresTwoElements();
    }

    public static String getLinearInterpolatorStartIndexOutOfBounds() {
        return Resources.getLinearInterpolatorStartIndexOutOfBounds();
    }

    public static String getLinearInterpolatorYStrideOutOfRange() {
        return Resources.getLinearInterpolatorYStrideOutOfRange();
    }

    public static String getLinkConstrainedLinkIsInvalid() {
        return Resources.getLinkConstrainedLinkIsInvalid();
    }

    public static String getLinkConstrainedObjectIsInvalid() {
        return Resources.getLinkConstrainedObjectIsInvalid();
    }

    public static String getLinkGraphReferenceError() {
        return Resources.getLinkGraphReferenceError();
    }

    public static String getLinkPathHasGaps() {
        return Resources.getLinkPathHasGaps();
    }

    public static String getLinkRequiredObserverInvalid() {
        return Resources.getLinkRequiredObserverInvalid();
    }

    public static String getLinkRoleMustBeTransmitterOrReceiver() {
        return Resources.getLinkRoleMustBeTransmitterOrReceiver();
    }

    public static String getLinkServiceUnavailable() {
        return Resources.getLinkServiceUnavailable();
    }

    public static String getLinkTimeObserverInvalid() {
        return Resources.getLinkTimeObserverInvalid();
    }

    /**
     * Thrown by Bounds.validateBounds when the lower bound is greater than the upper. For example,
     * new Bounds(2, 1) reaches it, but a NaN bound does not, because any comparison with NaN is
     * false.
     */
    public static String getLowerBoundMustBeLessThanUpperBound() {
        return Resources.getLowerBoundMustBeLessThanUpperBound();
    }

    public static String getMagnitudeMustNotBeInfinite() {
        return Resources.getMagnitudeMustNotBeInfinite();
    }

    public static String getMagnitudeMustNotBeZero() {
        return Resources.getMagnitudeMustNotBeZero();
    }

    public static String getMatrixDimensionsInvalid() {
        return Resources.getMatrixDimensionsInvalid();
    }

    public static String getMatrixRowDimensions() {
        return Resources.getMatrixRowDimensions();
    }

    /**
     * A separate Resources entry from the lower/upper-bound message, so the two checks can word
     * their errors differently.
     */
    public static String getMaximumCannotBeLessThanMinimum() {
        return Resources.getMaximumCannotBeLessThanMinimum();
    }

    public static String getMaximumQueueLengthMustBePositive() {
        return Resources.getMaximumQueueLengthMustBePositive();
    }

    /**
     * The message-queue messages here and the scheduler pair further down are separate Resources
     * entries, although they describe the same started/not-running conditions.
     */
    public static String getMessageQueueAlreadyStarted() {
        return Resources.getMessageQueueAlreadyStarted();
    }

    public static String getMessageQueueNotRunning() {
        return Resources.getMessageQueueNotRunning();
    }

    public static String getMinimumClockAngleLessThanMaximum() {
        return Resources.getMinimumClockAngleLessThanMaximum();
    }

    public static String getMultivariableFunctionEncounteredAWarning() {
        return Resources.getMultivariableFunctionEncounteredAWarning();
    }

    public static String getMustBeGreaterThanOrEqualToMinimumStep() {
        return Resources.getMustBeGreaterThanOrEqualToMinimumStep();
    }

    public static String getMustBeLessThanOrEqualToMaximumStep() {
        return Resources.getMustBeLessThanOrEqualToMaximumStep();
    }

    public static String getMustExploreAtLeastOneFunction() {
        return Resources.getMustExploreAtLeastOneFunction();
    }

    /**
     * Another licensing message read from Resources; see getInvalidLicense for the rest of that
     * group.
     */
    public static String getNoLicenseJava() {
        return Resources.getNoLicenseJava();
    }

    public static String getNoPathBetweenObservers() {
        return Resources.getNoPathBetweenObservers();
    }

    public static String getNonSquareMatricesUnsupported() {
        return Resources.getNonSquareMatricesUnsupported();
    }

    /**
     * Reads from this package's CoreLocalization, which is the source shared with the other
     * evaluator-related getters.
     */
    public static String getNullEvaluatorCreated() {
        return CoreLocalization.getNullEvaluatorCreated();
    }

    /**
     * The row and column count messages both come from the coordinates package, even though they
     * concern general array sizes.
     */
    public static String getNumberOfColumnsCannotBeNegative() {
        return agi.foundation.coordinates.CoreLocalization.getNumberOfColumnsCannotBeNegative();
    }

    public static String getNumberOfRowsCannotBeNegative() {
        return agi.foundation.coordinates.CoreLocalization.getNumberOfRowsCannotBeNegative();
    }

    /**
     * From agi.foundation.infrastructure.threading.CoreLocalization, which also backs
     * getTaskNotInScheduler and getValueMustBePositive.
     */
    public static String getNumberOfThreadsMustBeGreaterThanZero() {
        return agi.foundation.infrastructure.threading.CoreLocalization.getNumberOfThreadsMustBeGreaterThanZero();
    }

    public static String getObjectHasNoConstraints() {
        return agi.foundation.access.CoreLocalization.getObjectHasNoConstraints();
    }

    /**
     * A bundle key long enough to mistype easily, so any edit here should be checked against the
     * bundle entry.
     */
    public static String getObjectsInDefinitionalObjectCollectionShouldImplementICloneWithContext() {
        return getString("ObjectsInDefinitionalObjectCollectionShouldImplementICloneWithContext");
    }

    public static String getOneCurveRequired() {
        return agi.foundation.geometry.shapes.CoreLocalization.getOneCurveRequired();
    }

    /**
     * First of the getters backed by agi.foundation.numericalmethods.advanced.CoreLocalization,
     * which covers partial-derivative and root-bound messages.
     */
    public static String getPDEDVAndIVHandledInSubclass() {
        return agi.foundation.numericalmethods.advanced.CoreLocalization.getPDEDVAndIVHandledInSubclass();
    }

    public static String getParameterIsNotAParameter() {
        return CoreLocalization.getParameterIsNotAParameter();
    }

    public static String getPartialDerivativesSumCannotHaveDuplicateTerms() {
        return agi.foundation.numericalmethods.advanced.CoreLocalization.getPartialDerivativesSumCannotHaveDuplicateTerms();
    }

    public static String getPartialDerivativesSumCannotSumItself() {
        return agi.foundation.numericalmethods.advanced.CoreLocalization.getPartialDerivativesSumCannotSumItself();
    }

    public static String getParticipantNotTransmitterOrReceiver() {
        return agi.foundation.access.CoreLocalization.getParticipantNotTransmitterOrReceiver();
    }

    public static String getPercentileOutOfRange() {
        return CoreLocalization.getPercentileOutOfRange();
    }

    /**
     * Reads from agi.foundation.numericalmethods.CoreLocalization, which is a different class from
     * the advanced one just above.
     */
    public static String getPerturbedControlsDidntChangeConstraints() {
        return agi.foundation.numericalmethods.CoreLocalization.getPerturbedControlsDidntChangeConstraints();
    }

    public static String getPointDerivativeInfoNotFound() {
        return agi.foundation.geometry.CoreLocalization.getPointDerivativeInfoNotFound();
    }

    public static String getPointRootNoTransformation() {
        return agi.foundation.geometry.CoreLocalization.getPointRootNoTransformation();
    }

    public static String getPositionsNearCenterNotSupported() {
        return agi.foundation.geometry.shapes.CoreLocalization.getPositionsNearCenterNotSupported();
    }

    public static String getProbabilityOutOfRange() {
        return CoreLocalization.getProbabilityOutOfRange();
    }

    /**
     * Looked up by key, in the same way as the formatted propertyDoesNotImplementInterface near
     * the end.
     */
    public static String getPropertyIsInvalid() {
        return getString("PropertyIsInvalid");
    }

    public static String getPropertyMustBePositiveOrZero() {
        return agi.foundation.geometry.CoreLocalization.getPropertyMustBePositiveOrZero();
    }

    public static String getRadiusMustBeGreaterThanZero() {
        return agi.foundation.geometry.shapes.CoreLocalization.getRadiusMustBeGreaterThanZero();
    }

    public static String getRectilinearOrbitsNotSupported() {
        return agi.foundation.coordinates.CoreLocalization.getRectilinearOrbitsNotSupported();
    }

    /**
     * Key lookup in the shared bundle; the key repeats the member name without get.
     */
    public static String getReferenceSurfaceMismatch() {
        return getString("ReferenceSurfaceMismatch");
    }

    /**
     * Shares this package's CoreLocalization with requiredServiceNotAvailableDetails, which adds
     * the service's type name to a longer pattern.
     */
    public static String getRequiredServiceNotAvailable() {
        return CoreLocalization.getRequiredServiceNotAvailable();
    }

    public static String getRootGuessMustBeWithinBounds() {
        return agi.foundation.numericalmethods.advanced.CoreLocalization.getRootGuessMustBeWithinBounds();
    }

    public static String getRotationUsesIncorrectAxis() {
        return agi.foundation.coordinates.CoreLocalization.getRotationUsesIncorrectAxis();
    }

    public static String getRowArrayLengthMismatch() {
        return agi.foundation.coordinates.CoreLocalization.getRowArrayLengthMismatch();
    }

    public static String getRunAbortedByUser() {
        return agi.foundation.numericalmethods.CoreLocalization.getRunAbortedByUser();
    }

    public static String getSamplingStepTooSmall() {
        return agi.foundation.numericalmethods.CoreLocalization.getSamplingStepTooSmall();
    }

    /**
     * Resources takes over again here for a run of getters ending at
     * getSupportedDefaultDerivativeOfFunction.
     */
    public static String getSamplingStrategyNotThreadSafeOrCopyable() {
        return Resources.getSamplingStrategyNotThreadSafeOrCopyable();
    }

    public static String getScalarCannotOperateOnItself() {
        return Resources.getScalarCannotOperateOnItself();
    }

    public static String getScalarDerivativeInfoNotFound() {
        return Resources.getScalarDerivativeInfoNotFound();
    }

    public static String getScaleneEllipsoidNotModeled() {
        return Resources.getScaleneEllipsoidNotModeled();
    }

    /**
     * The pair of scheduler messages starts here; their threading counterpart
     * getTaskNotInScheduler comes from the threading package.
     */
    public static String getSchedulerAlreadyStarted() {
        return Resources.getSchedulerAlreadyStarted();
    }

    public static String getSchedulerIsNotRunning() {
        return Resources.getSchedulerIsNotRunning();
    }

    public static String getSemimajorAxisIsTooSmall() {
        return Resources.getSemimajorAxisIsTooSmall();
    }

    public static String getSimplexSizeError() {
        return Resources.getSimplexSizeError();
    }

    public static String getSingleObjectConstrainedObjectIsInvalid() {
        return Resources.getSingleObjectConstrainedObjectIsInvalid();
    }

    public static String getSingleObjectRequiredObserverInvalid() {
        return Resources.getSingleObjectRequiredObserverInvalid();
    }

    public static String getSingleObjectTimeObserverInvalid() {
        return Resources.getSingleObjectTimeObserverInvalid();
    }

    /**
     * Read from Resources with no arguments, so the message cannot name which matrix or dimension
     * failed.
     */
    public static String getSingularMatrix() {
        return Resources.getSingularMatrix();
    }

    public static String getStartIndexAndLengthMustSpecifyValidRange() {
        return Resources.getStartIndexAndLengthMustSpecifyValidRange();
    }

    public static String getStartIndexMustBeWithinCollection() {
        return Resources.getStartIndexMustBeWithinCollection();
    }

    public static String getStateAlreadyContainsElement() {
        return Resources.getStateAlreadyContainsElement();
    }

    public static String getStateCannotHandlePassedInType() {
        return Resources.getStateCannotHandlePassedInType();
    }

    public static String getStateDoesNotContainElement() {
        return Resources.getStateDoesNotContainElement();
    }

    /**
     * Resources entry for an interval whose stop is not after its start; it is separate from the
     * lower/upper bound message used by Bounds.
     */
    public static String getStopMustBeAfterStart() {
        return Resources.getStopMustBeAfterStart();
    }

    public static String getSummedPartialsMustMatchSubjectID() {
        return Resources.getSummedPartialsMustMatchSubjectID();
    }

    public static String getSupportedDefaultDerivativeOfFunction() {
        return Resources.getSupportedDefaultDerivativeOfFunction();
    }

    /**
     * The time-standard names and abbreviations from here to getTdtName all come from the time
     * package's CoreLocalization.
     */
    public static String getTaiAbbreviation() {
        return agi.foundation.time.CoreLocalization.getTaiAbbreviation();
    }

    public static String getTaiName() {
        return agi.foundation.time.CoreLocalization.getTaiName();
    }

    public static String getTaskNotInScheduler() {
        return agi.foundation.infrastructure.threading.CoreLocalization.getTaskNotInScheduler();
    }

    public static String getTdbAbbreviation() {
        return agi.foundation.time.CoreLocalization.getTdbAbbreviation();
    }

    public static String getTdbName() {
        return agi.foundation.time.CoreLocalization.getTdbName();
    }

    public static String getTdtAbbreviation() {
        return agi.foundation.time.CoreLocalization.getTdtAbbreviation();
    }

    public static String getTdtName() {
        return agi.foundation.time.CoreLocalization.getTdtName();
    }

    /**
     * Resolves to this package's CoreLocalization, because no other class of that simple name is
     * imported.
     */
    public static String getThreadException() {
        return CoreLocalization.getThreadException();
    }

    public static String getTimeGeneratorCollectionsAreReadOnly() {
        return agi.foundation.time.CoreLocalization.getTimeGeneratorCollectionsAreReadOnly();
    }

    public static String getTimeIntervalsEmpty() {
        return agi.foundation.time.CoreLocalization.getTimeIntervalsEmpty();
    }

    public static String getToleranceMustBePositive() {
        return agi.foundation.coordinates.CoreLocalization.getToleranceMustBePositive();
    }

    public static String getTooFewNodesForCurve() {
        return agi.foundation.geometry.shapes.CoreLocalization.getTooFewNodesForCurve();
    }

    public static String getTooManyIterationsAndDidNotConverge() {
        return agi.foundation.numericalmethods.CoreLocalization.getTooManyIterationsAndDidNotConverge();
    }

    /**
     * Three key lookups in a row: this one and the two true-anomaly messages below.
     */
    public static String getTooManySteps() {
        return getString("TooManySteps");
    }

    public static String getTrueAnomalyInvalidForHyperbolicOrbit() {
        return getString("TrueAnomalyInvalidForHyperbolicOrbit");
    }

    public static String getTrueAnomalyInvalidForParabolicOrbit() {
        return getString("TrueAnomalyInvalidForParabolicOrbit");
    }

    /**
     * The TT pair continues the time-standard labels from the time package, separated from the
     * TAI/TDB/TDT group only by alphabetical order.
     */
    public static String getTtAbbreviation() {
        return agi.foundation.time.CoreLocalization.getTtAbbreviation();
    }

    public static String getTtName() {
        return agi.foundation.time.CoreLocalization.getTtName();
    }

    /**
     * Both this getter and the connection-type one below read from the shared bundle by key.
     */
    public static String getUnableToComputeGrazingLocation() {
        return getString("UnableToComputeGrazingLocation");
    }

    public static String getUnknownConnectionType() {
        return getString("UnknownConnectionType");
    }

    public static String getUnknownObserver() {
        return agi.foundation.geometry.CoreLocalization.getUnknownObserver();
    }

    public static String getUnsupportedCase() {
        return CoreLocalization.getUnsupportedCase();
    }

    public static String getUnsupportedEnumerationValue() {
        return getString("UnsupportedEnumerationValue");
    }

    /**
     * The UT1 and UTC labels here, like the EOP-context message between them, all come from the
     * time package.
     */
    public static String getUt1Abbreviation() {
        return agi.foundation.time.CoreLocalization.getUt1Abbreviation();
    }

    public static String getUt1Name() {
        return agi.foundation.time.CoreLocalization.getUt1Name();
    }

    public static String getUt1UtcEopNotInContext() {
        return agi.foundation.time.CoreLocalization.getUt1UtcEopNotInContext();
    }

    public static String getUtcAbbreviation() {
        return agi.foundation.time.CoreLocalization.getUtcAbbreviation();
    }

    public static String getUtcName() {
        return agi.foundation.time.CoreLocalization.getUtcName();
    }

    /**
     * The ValueCannotBe family through getValueCannotBeZero reads entirely from the shared bundle
     * by key.
     */
    public static String getValueCannotBeLessThanOne() {
        return getString("ValueCannotBeLessThanOne");
    }

    public static String getValueCannotBeNaN() {
        return getString("ValueCannotBeNaN");
    }

    public static String getValueCannotBeNegative() {
        return getString("ValueCannotBeNegative");
    }

    public static String getValueCannotBeNull() {
        return getString("ValueCannotBeNull");
    }

    public static String getValueCannotBePositive() {
        return getString("ValueCannotBePositive");
    }

    public static String getValueCannotBeZero() {
        return getString("ValueCannotBeZero");
    }

    /**
     * The two collection-content messages switch to this package's CoreLocalization, in the middle
     * of the key-based value messages.
     */
    public static String getValueCannotContainNullElements() {
        return CoreLocalization.getValueCannotContainNullElements();
    }

    public static String getValueCannotHaveZeroElements() {
        return CoreLocalization.getValueCannotHaveZeroElements();
    }

    /**
     * Back to a bundle key, while getValueMustBeGreaterThanZero below reads from the coordinates
     * package instead.
     */
    public static String getValueMustBeGreaterThanOrEqualToZero() {
        return getString("ValueMustBeGreaterThanOrEqualToZero");
    }

    public static String getValueMustBeGreaterThanZero() {
        return agi.foundation.coordinates.CoreLocalization.getValueMustBeGreaterThanZero();
    }

    public static String getValueMustBeNegative() {
        return getString("ValueMustBeNegative");
    }

    /**
     * Read from the threading package, although its name matches the general value messages around
     * it.
     */
    public static String getValueMustBePositive() {
        return agi.foundation.infrastructure.threading.CoreLocalization.getValueMustBePositive();
    }

    public static String getValueMustBeSet() {
        return CoreLocalization.getValueMustBeSet();
    }

    /**
     * The acceleration message is read by key, but the velocity and derivative vector messages
     * that follow come from the geometry package.
     */
    public static String getVectorAccelerationInfoNotFound() {
        return getString("VectorAccelerationInfoNotFound");
    }

    public static String getVectorCannotOperateOnItself() {
        return agi.foundation.geometry.CoreLocalization.getVectorCannotOperateOnItself();
    }

    public static String getVectorDerivativeInfoNotFound() {
        return agi.foundation.geometry.CoreLocalization.getVectorDerivativeInfoNotFound();
    }

    public static String getVectorVelocityInfoNotFound() {
        return agi.foundation.geometry.CoreLocalization.getVectorVelocityInfoNotFound();
    }

    /**
     * Both with-respect-to messages come from numericalmethods.advanced, alongside the other
     * partial-derivative text.
     */
    public static String getWithRespectToOrderDoesNotMatchIVs() {
        return agi.foundation.numericalmethods.advanced.CoreLocalization.getWithRespectToOrderDoesNotMatchIVs();
    }

    public static String getWithRespectToWasNotAnIndependentVariable() {
        return agi.foundation.numericalmethods.advanced.CoreLocalization.getWithRespectToWasNotAnIndependentVariable();
    }

    /**
     * Last plain getter; like the other date messages, it comes from the time package.
     */
    public static String getYearMonthDayInvalidArgument() {
        return agi.foundation.time.CoreLocalization.getYearMonthDayInvalidArgument();
    }

    /** Formats the localized message of the same name with the given values. */
    public static String gravitationalParameterMustBeAboveZero(double gravitationalParameter) {
        // The double is boxed and printed by MessageFormat's default number format: grouping, at
        // most three fraction digits, rounded. In an English locale, -1.23456 shows as "-1.235"
        // and 0.0001 as "0".
        return MessageFormat.format(Resources.getGravitationalParameterMustBeAboveZero(), gravitationalParameter);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String identicalContiguousSensorPoints(int first, int second) {
        // Read from Resources, while the matching oppositeContiguousSensorPoints reads from the
        // shapes package; both put first in {0} and second in {1}.
        return MessageFormat.format(Resources.getIdenticalContiguousSensorPoints(), first, second);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String interpolatorRequiresHigherDegree(int degree, int degreeRequired) {
        // The parameter order is degree, then degreeRequired, which is the reverse of the
        // derivative-order method below; callers must follow each signature separately.
        return MessageFormat.format(Resources.getInterpolatorRequiresHigherDegree(), degree, degreeRequired);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String interpolatorRequiresHigherOrderDerivative(int orderRequired, int order) {
        // Takes orderRequired first and order second, so {0} holds the required order, unlike
        // interpolatorRequiresHigherDegree above.
        return MessageFormat.format(Resources.getInterpolatorRequiresHigherOrderDerivative(), orderRequired, order);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String invalidIndependentVariableOrderForPartialDerivativesSum(int index) {
        // The int index gets locale number formatting, so large indices show grouping separators.
        return MessageFormat.format(Resources.getInvalidIndependentVariableOrderForPartialDerivativesSum(), index);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String itemDoesNotImplementInterface(int index, Class<?> interfaceType) {
        // getSimpleName drops the package and any enclosing class, so a nested Outer.Inner shows
        // as "Inner"; a null interfaceType throws NullPointerException before any formatting
        // happens.
        return MessageFormat.format(Resources.getItemDoesNotImplementInterface(), index, interfaceType.getSimpleName());
    }

    /** Formats the localized message of the same name with the given values. */
    public static String licenseExpired(String componentName, String expirationDate) {
        // The expiration date arrives already as a String, so MessageFormat inserts it verbatim
        // and applies no date formatting.
        return MessageFormat.format(Resources.getLicenseExpired(), componentName, expirationDate);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String motionCollectionIncorrectOrder(int order, int orderRequested) {
        // The order is placed in {0} and the requested order in {1}, both as int with locale
        // grouping.
        return MessageFormat.format(Resources.getMotionCollectionIncorrectOrder(), order, orderRequested);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String mustBeConstructedFromSpecificNumberOfElements(Class<?> type, int elementCount) {
        // The type appears by its simple name and the count as a locale-formatted int, so new
        // elements of a nested type show only the inner name.
        return MessageFormat.format(Resources.getMustBeConstructedFromSpecificNumberOfElements(), type.getSimpleName(), elementCount);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String noConversionDefined(Object sourceFormat, Object targetFormat) {
        // Both formats are typed as Object. MessageFormat prints a Number or a Date with locale
        // formatting, prints null as "null", and uses toString for anything else.
        return MessageFormat.format(Resources.getNoConversionDefined(), sourceFormat, targetFormat);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String noSpecificLicense(String componentName) {
        // The component name is inserted as given; it belongs with getInvalidLicense and the other
        // Resources licensing text.
        return MessageFormat.format(Resources.getNoSpecificLicense(), componentName);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String objectToCopyIsNotCloneable(Class<?> type) {
        // Pattern from the infrastructure package, filled with the simple name of the type that
        // could not be copied; a null type throws before formatting.
        return MessageFormat.format(agi.foundation.infrastructure.CoreLocalization.getObjectToCopyIsNotCloneable(), type.getSimpleName());
    }

    /** Formats the localized message of the same name with the given values. */
    public static String oppositeContiguousSensorPoints(int first, int second) {
        // Same argument layout as identicalContiguousSensorPoints, but the pattern comes from
        // agi.foundation.geometry.shapes.CoreLocalization.
        return MessageFormat.format(agi.foundation.geometry.shapes.CoreLocalization.getOppositeContiguousSensorPoints(), first, second);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String partialDerivativesFixedDependentOnNonIndependentVariable(int index) {
        // The index is an int formatted with locale grouping; the pattern comes from the
        // numericalmethods.advanced package.
        return MessageFormat.format(agi.foundation.numericalmethods.advanced.CoreLocalization.getPartialDerivativesFixedDependentOnNonIndependentVariable(), index);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String partialToBeSummedHasExtraIndependentVariables(int index) {
        // Shares its source and single-index layout with the method above, so only the pattern
        // text differs.
        return MessageFormat.format(agi.foundation.numericalmethods.advanced.CoreLocalization.getPartialToBeSummedHasExtraIndependentVariables(), index);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String propertyDoesNotImplementInterface(Class<?> interfaceType) {
        // A key lookup that is formatted, unlike most getString uses, with the interface's simple
        // name in {0}.
        return MessageFormat.format(getString("PropertyDoesNotImplementInterface"), interfaceType.getSimpleName());
    }

    /** Formats the localized message of the same name with the given values. */
    public static String propertyName(String propertyName) {
        // Puts the given property name into this package's pattern; a null name prints as "null".
        return MessageFormat.format(CoreLocalization.getPropertyName(), propertyName);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String requiredServiceNotAvailableDetails(Class<?> serviceType) {
        // The service type's simple name fills {0}, giving a more specific form of the plain
        // getRequiredServiceNotAvailable text.
        return MessageFormat.format(CoreLocalization.getRequiredServiceNotAvailableDetails(), serviceType.getSimpleName());
    }

    /** Formats the localized message of the same name with the given values. */
    public static String timeBeforeGpsEpoch(String epoch) {
        // The epoch is passed as text already formatted by the caller, so no date formatting is
        // applied here.
        return MessageFormat.format(agi.foundation.time.CoreLocalization.getTimeBeforeGpsEpoch(), epoch);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String unableToMergeRegions(Object first, Object second) {
        // The two regions are Objects, so they appear through toString, or as "null"; the pattern
        // is read by key from the shared bundle.
        return MessageFormat.format(getString("UnableToMergeRegions"), first, second);
    }

    /** Formats the localized message of the same name with the given values. */
    public static String wrongOrbitType(Object expectedTypes, Object actualType) {
        // Expected types go in {0} and the actual type in {1}; as Objects, each is printed through
        // toString unless it is a Number or a Date.
        return MessageFormat.format(agi.foundation.coordinates.CoreLocalization.getWrongOrbitType(), expectedTypes, actualType);
    }
}
