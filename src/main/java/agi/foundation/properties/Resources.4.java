package agi.foundation.properties;
import agi.foundation.compatibility.annotations.Internal;

// Accessors that each look up a single localized message by key from the shared resource bundle.
@Deprecated()
@Internal()
public class Resources
{
	/**
	 * Every accessor in this class follows one rule: the key passed to getString is the method
	 * name with the "get" prefix removed, spelled and cased exactly as written. Renaming a method
	 * leaves its message unchanged. Editing the quoted key changes which bundle entry is read, so
	 * the key and the bundle entry must change together.
	 */
	@Deprecated()
	@Internal()
	public static String getSamplingStrategyNotThreadSafeOrCopyable()
	{
		// Nothing is cached in this class, so each call does a new lookup through
		// getResourceManager(). What happens for a missing key or an unusual locale is decided
		// there, not here.
		return getResourceManager().getString("SamplingStrategyNotThreadSafeOrCopyable");
	}

	@Deprecated()
	@Internal()
	public static String getSatelliteIdentifierNotFound()
	{
		return getResourceManager().getString("SatelliteIdentifierNotFound");
	}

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

	@Deprecated()
	@Internal()
	public static String getScaleneEllipsoidNotModeled()
	{
		return getResourceManager().getString("ScaleneEllipsoidNotModeled");
	}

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

	@Deprecated()
	@Internal()
	public static String getSchemaPropertyNameCannotBeBlank()
	{
		return getResourceManager().getString("SchemaPropertyNameCannotBeBlank");
	}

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

	@Deprecated()
	@Internal()
	public static String getSegmentPropagatorWasNotAbleToSetConfiguration()
	{
		return getResourceManager().getString("SegmentPropagatorWasNotAbleToSetConfiguration");
	}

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

	@Deprecated()
	@Internal()
	public static String getSegmentsCannotBeEmpty()
	{
		return getResourceManager().getString("SegmentsCannotBeEmpty");
	}

	@Deprecated()
	@Internal()
	public static String getSemAlmanacInvalidData()
	{
		return getResourceManager().getString("SemAlmanacInvalidData");
	}

	@Deprecated()
	@Internal()
	public static String getSemimajorAxisIsTooSmall()
	{
		return getResourceManager().getString("SemimajorAxisIsTooSmall");
	}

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

	@Deprecated()
	@Internal()
	public static String getSignalPropagationModelsOutOfOrder()
	{
		return getResourceManager().getString("SignalPropagationModelsOutOfOrder");
	}

	@Deprecated()
	@Internal()
	public static String getSimpleConnectionInvalidProcedureType()
	{
		return getResourceManager().getString("SimpleConnectionInvalidProcedureType");
	}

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

	@Deprecated()
	@Internal()
	public static String getSimplexSizeError()
	{
		return getResourceManager().getString("SimplexSizeError");
	}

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

	@Deprecated()
	@Internal()
	public static String getSingularMatrix()
	{
		return getResourceManager().getString("SingularMatrix");
	}

	@Deprecated()
	@Internal()
	public static String getSofDataDownloadFailed()
	{
		return getResourceManager().getString("SofDataDownloadFailed");
	}

	@Deprecated()
	@Internal()
	public static String getSolarSystemBarycenterName()
	{
		return getResourceManager().getString("SolarSystemBarycenterName");
	}

	@Deprecated()
	@Internal()
	public static String getSouthLatitudeCannotBeLessThan()
	{
		return getResourceManager().getString("SouthLatitudeCannotBeLessThan");
	}

	/**
	 * The strict and non-strict latitude-ordering keys are separate bundle entries and cannot be
	 * swapped for each other. Use the accessor whose key matches the comparison the caller
	 * actually checks.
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
	 * The SP3C and SP3D keys keep the uppercase "SP3" prefix in both the method name and the key
	 * string. The lookup text is passed exactly as typed.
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

	@Deprecated()
	@Internal()
	public static String getSP3FilePRNNotListed()
	{
		return getResourceManager().getString("SP3FilePRNNotListed");
	}

	/**
	 * Gain and scattering-coefficient grids have separate row and column keys. Each of the four
	 * accessors reads only its own entry.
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
	 * The range-check and start-index-check keys are distinct entries. Callers pick one per
	 * failing condition, so one call site does not cover both cases.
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

	@Deprecated()
	@Internal()
	public static String getStartOfAvailabilityStoppingConditionName()
	{
		return getResourceManager().getString("StartOfAvailabilityStoppingConditionName");
	}

	@Deprecated()
	@Internal()
	public static String getStartValueMustBeLessThanOrEqualToEndValue()
	{
		return getResourceManager().getString("StartValueMustBeLessThanOrEqualToEndValue");
	}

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

	@Deprecated()
	@Internal()
	public static String getStkEphemerisInvalidFormat()
	{
		return getResourceManager().getString("StkEphemerisInvalidFormat");
	}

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

	@Deprecated()
	@Internal()
	public static String getStkFileInterpolatorNotSupported()
	{
		return getResourceManager().getString("StkFileInterpolatorNotSupported");
	}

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
	 * Property parse failures are split into three keys, by date, double and integer. Use the
	 * accessor for the type that was being parsed, or the returned text will name the wrong kind
	 * of value.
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
		return getResourceManager().getString("StkFileWrongNumberOfElementsInDataBlock");
	}

	@Deprecated()
	@Internal()
	public static String getStkPatternDataMustBeClosed()
	{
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
		return getResourceManager().getString("StopMustBeAfterStart");
	}

	@Deprecated()
	@Internal()
	public static String getStopOfAvailabilityStoppingConditionName()
	{
		return getResourceManager().getString("StopOfAvailabilityStoppingConditionName");
	}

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
		return getResourceManager().getString("StoppedOnMaximumDuration");
	}

	/**
	 * This key is longer than most, but it follows the same name-minus-"get" rule. The full string
	 * must match the bundle entry character for character.
	 */
	@Deprecated()
	@Internal()
	public static String getStoppingConditionForSeedOperatorMustBeInFiniteManeuverSegment()
	{
		return getResourceManager().getString("StoppingConditionForSeedOperatorMustBeInFiniteManeuverSegment");
	}

	@Deprecated()
	@Internal()
	public static String getStoppingConditionInAfterStopAreNotIncludedInNormalStoppingConditions()
	{
		return getResourceManager().getString("StoppingConditionInAfterStopAreNotIncludedInNormalStoppingConditions");
	}

	/**
	 * The five JPL DE accessors each read their own key. Supporting another DE stream therefore
	 * needs both a new accessor here and a matching bundle entry under the same key.
	 */
	@Deprecated()
	@Internal()
	public static String getStreamIsNotJPLDE200()
	{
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
		return getResourceManager().getString("StreamIsNotJPLDE430");
	}

	@Deprecated()
	@Internal()
	public static String getSummedPartialsMustMatchSubjectID()
	{
		return getResourceManager().getString("SummedPartialsMustMatchSubjectID");
	}

	@Deprecated()
	@Internal()
	public static String getSunCannotBeCentralBodyWithDeSitter()
	{
		return getResourceManager().getString("SunCannotBeCentralBodyWithDeSitter");
	}

	@Deprecated()
	@Internal()
	public static String getSunName()
	{
		return getResourceManager().getString("SunName");
	}

	@Deprecated()
	@Internal()
	public static String getSupportedDefaultDerivativeOfFunction()
	{
		return getResourceManager().getString("SupportedDefaultDerivativeOfFunction");
	}

	@Deprecated()
	@Internal()
	public static String getSurfaceArcInvalid()
	{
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
		return getResourceManager().getString("SymmetricalScatteringCoefficientValueArrayLength");
	}

	/**
	 * The last accessor follows the same pattern as the rest. Adding one below it only needs a new
	 * method whose quoted key already exists in the bundle.
	 */
	@Deprecated()
	@Internal()
	public static String getTableHasWrongSchema()
	{
		return getResourceManager().getString("TableHasWrongSchema");
	}

}
