/*
 * Gives access to one lazily loaded resource bundle of localized message text for the time
 * package, with one static getter per message key. Every getter goes through getResourceManager,
 * so the bundle is loaded on the first lookup and shared by all later ones. A separate culture
 * locale can be stored and read back, but none of the shown lookups reads it.
 */
package agi.foundation.time;

import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.ResourceBundleHelper;
import agi.foundation.compatibility.annotations.Internal;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A strongly-typed resource class, for looking up localized strings, etc.
 */

@Internal
public class CoreLocalization {
///#region Methods

	private static ResourceBundle resourceMan;

	/**
	 * Starts as null and changes only through setCulture; no getter in this class passes it to the
	 * bundle lookup.
	 */
	private static Locale resourceCulture;

	/**
	 * Every member is static, so an instance created here holds no state of its own.
	 */
	@Internal
	public CoreLocalization() {
	}

	/**
	 * Returns the cached ResourceManager instance used by this class.
	 */
	@Internal
	public static ResourceBundle getResourceManager() {
		// The bundle is loaded only while the cached reference is null. The first call loads it
		// and later calls return the same cached object.
		if (ObjectHelper.referenceEquals(resourceMan, null)) {
			// The base name is fixed here, and every key looked up below must exist in the bundle
			// loaded under this name.
			resourceMan = ResourceBundleHelper.getBundle("AGI.Foundation.Time.CoreLocalization");
		}

		// Callers get the shared cached bundle, so it is loaded at most once per successful load
		// rather than on each getter call.
		return resourceMan;
	}

	@Internal
	public static Locale getCulture() {
		// Returns null until setCulture has been called.
		return CoreLocalization.resourceCulture;
	}

	@Internal
	public static void setCulture(Locale value) {
		// Any value, including null, is stored as given. It has no effect on the shown lookups.
		CoreLocalization.resourceCulture = value;
	}

	@Internal
	public static String getCannotRepresentLeapSecondAsUTCJulianDate() {
		// Each getter below follows this pattern: it looks up the key equal to its own name
		// without the "get" prefix. For example, getDayOfYearOutOfRange looks up
		// "DayOfYearOutOfRange". ResourceBundle.getString throws MissingResourceException when the
		// key is absent, so a new getter needs a matching entry in the bundle.
		return getResourceManager().getString("CannotRepresentLeapSecondAsUTCJulianDate");
	}

	@Internal
	public static String getCollectionIsReadOnly() {
		return getResourceManager().getString("CollectionIsReadOnly");
	}

	@Internal
	public static String getDayOfYearOutOfRange() {
		return getResourceManager().getString("DayOfYearOutOfRange");
	}

	@Internal
	public static String getDurationCannotAddDifferentTimeStandards() {
		return getResourceManager().getString("DurationCannotAddDifferentTimeStandards");
	}

	@Internal
	public static String getDurationCannotCompareDifferentTimeStandards() {
		return getResourceManager().getString("DurationCannotCompareDifferentTimeStandards");
	}

	@Internal
	public static String getDurationCannotDivideDifferentTimeStandards() {
		return getResourceManager().getString("DurationCannotDivideDifferentTimeStandards");
	}

	@Internal
	public static String getDurationCannotSubtractDifferentTimeStandards() {
		return getResourceManager().getString("DurationCannotSubtractDifferentTimeStandards");
	}

	@Internal
	public static String getErrorParsingLeapSecondData() {
		return getResourceManager().getString("ErrorParsingLeapSecondData");
	}

	@Internal
	public static String getEvaluationLicenseExpired() {
		return getResourceManager().getString("EvaluationLicenseExpired");
	}

	@Internal
	public static String getGpsAbbreviation() {
		// Abbreviation and full-name keys come in pairs for each time standard: Gps, Tai, Tdb,
		// Tdt, Tt, Ut1 and Utc. Renaming a key means renaming the bundle entry to match.
		return getResourceManager().getString("GpsAbbreviation");
	}

	@Internal
	public static String getGpsName() {
		return getResourceManager().getString("GpsName");
	}

	@Internal
	public static String getGregorianDateFormatInvalid() {
		return getResourceManager().getString("GregorianDateFormatInvalid");
	}

	@Internal
	public static String getGregorianDateInvalidCharacter() {
		return getResourceManager().getString("GregorianDateInvalidCharacter");
	}

	@Internal
	public static String getGregorianDateInvalidCharacterAtEnd() {
		return getResourceManager().getString("GregorianDateInvalidCharacterAtEnd");
	}

	@Internal
	public static String getGregorianDateInvalidFormatSpecifier() {
		return getResourceManager().getString("GregorianDateInvalidFormatSpecifier");
	}

	@Internal
	public static String getGregorianDateOrderOfMonthAndDateNotDefined() {
		return getResourceManager().getString("GregorianDateOrderOfMonthAndDateNotDefined");
	}

	@Internal
	public static String getGregorianDateOrderOfYearMonthAndDateNotDefined() {
		return getResourceManager().getString("GregorianDateOrderOfYearMonthAndDateNotDefined");
	}

	@Internal
	public static String getGregorianDateOrderOfYearMonthAndDateNotSupported() {
		// This key differs from GregorianDateOrderOfYearMonthAndDateNotDefined only in its last
		// word, so each getter must keep its own key.
		return getResourceManager().getString("GregorianDateOrderOfYearMonthAndDateNotSupported");
	}

	@Internal
	public static String getGregorianDateOutOfRange() {
		return getResourceManager().getString("GregorianDateOutOfRange");
	}

	@Internal
	public static String getGregorianDateQuoteNotTerminated() {
		return getResourceManager().getString("GregorianDateQuoteNotTerminated");
	}

	@Internal
	public static String getGregorianDateStringNotRecognized() {
		return getResourceManager().getString("GregorianDateStringNotRecognized");
	}

	@Internal
	public static String getHourMinuteSecondInvalidArgument() {
		return getResourceManager().getString("HourMinuteSecondInvalidArgument");
	}

	@Internal
	public static String getLeapSecondsNotDefined() {
		return getResourceManager().getString("LeapSecondsNotDefined");
	}

	@Internal
	public static String getTaiAbbreviation() {
		return getResourceManager().getString("TaiAbbreviation");
	}

	@Internal
	public static String getTaiName() {
		return getResourceManager().getString("TaiName");
	}

	@Internal
	public static String getTdbAbbreviation() {
		return getResourceManager().getString("TdbAbbreviation");
	}

	@Internal
	public static String getTdbName() {
		return getResourceManager().getString("TdbName");
	}

	@Internal
	public static String getTdtAbbreviation() {
		return getResourceManager().getString("TdtAbbreviation");
	}

	@Internal
	public static String getTdtName() {
		return getResourceManager().getString("TdtName");
	}

	@Internal
	public static String getTimeBeforeGpsEpoch() {
		return getResourceManager().getString("TimeBeforeGpsEpoch");
	}

	@Internal
	public static String getTimeGeneratorCollectionsAreReadOnly() {
		return getResourceManager().getString("TimeGeneratorCollectionsAreReadOnly");
	}

	@Internal
	public static String getTimeIntervalsEmpty() {
		// The key spelling must match the bundle exactly, because getString compares keys by exact
		// string match.
		return getResourceManager().getString("TimeIntervalsEmpty");
	}

	@Internal
	public static String getTtAbbreviation() {
		return getResourceManager().getString("TtAbbreviation");
	}

	@Internal
	public static String getTtName() {
		return getResourceManager().getString("TtName");
	}

	@Internal
	public static String getUt1Abbreviation() {
		return getResourceManager().getString("Ut1Abbreviation");
	}

	@Internal
	public static String getUt1Name() {
		return getResourceManager().getString("Ut1Name");
	}

	@Internal
	public static String getUt1UtcEopNotInContext() {
		// The key spells Eop as the getter does. Changing its case would make the lookup miss.
		return getResourceManager().getString("Ut1UtcEopNotInContext");
	}

	@Internal
	public static String getUtcAbbreviation() {
		return getResourceManager().getString("UtcAbbreviation");
	}

	@Internal
	public static String getUtcName() {
		return getResourceManager().getString("UtcName");
	}

	@Internal
	public static String getYearMonthDayInvalidArgument() {
		// This is the last key. Any getter added below must follow the same pattern:
		// getResourceManager, then getString with the exact key.
		return getResourceManager().getString("YearMonthDayInvalidArgument");
	}

///#endregion
}
