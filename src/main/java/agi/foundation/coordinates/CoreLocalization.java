package agi.foundation.coordinates;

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

    /**
     * Cached bundle shared by every lookup in this class; null until the first call to
     * getResourceManager fills it.
     */
    private static ResourceBundle resourceMan;

    /**
     * Locale stored by setCulture and returned by getCulture; stays null until setCulture is
     * called.
     */
    private static Locale resourceCulture;

    /**
     * All members are static, so an instance carries no state of its own.
     */
    @Internal
    public CoreLocalization() {
    }

    /**
     * Returns the cached ResourceManager instance used by this class.
     */
    @Internal
    public static ResourceBundle getResourceManager() {
        // The bundle is loaded only while the cache is still unset, so every later lookup reuses
        // the same instance instead of loading it again.
        if (ObjectHelper.referenceEquals(resourceMan, null)) {
            // The base name is a fixed string, not derived from this class's package, so moving or
            // renaming the class leaves the loaded bundle unchanged. The geometry localization
            // class loads a different bundle under its own name.
            resourceMan =
                    ResourceBundleHelper.getBundle("AGI.Foundation.Coordinates.CoreLocalization");
        }
        return resourceMan;
    }

    @Internal
    public static Locale getCulture() {
        return resourceCulture;
    }

    @Internal
    public static void setCulture(Locale value) {
        // Replaces the stored locale; passing null returns it to its initial unset state.
        resourceCulture = value;
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getArrayContainsValuesLargerThanDimension() {
        // Each getter passes a literal key that must match a bundle entry exactly.
        // ResourceBundle.getString throws MissingResourceException for an absent key, and renaming
        // the method does not change the key it looks up.
        return getResourceManager().getString("ArrayContainsValuesLargerThanDimension");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getArrayContainsValuesLessThanZero() {
        return getResourceManager().getString("ArrayContainsValuesLessThanZero");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getCannotConstructMatrixFromNonRectangularArray() {
        return getResourceManager().getString("CannotConstructMatrixFromNonRectangularArray");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getCannotSetNonDiagonalElement() {
        return getResourceManager().getString("CannotSetNonDiagonalElement");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getColumnArrayLengthMismatch() {
        return getResourceManager().getString("ColumnArrayLengthMismatch");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getDelaunayElementsInvalid() {
        return getResourceManager().getString("DelaunayElementsInvalid");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getDoesNotHaveRotationalAcceleration() {
        return getResourceManager().getString("DoesNotHaveRotationalAcceleration");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getDoesNotHaveRotationalVelocity() {
        return getResourceManager().getString("DoesNotHaveRotationalVelocity");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getDoesNotHaveTranslationalAcceleration() {
        return getResourceManager().getString("DoesNotHaveTranslationalAcceleration");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getDoesNotHaveTranslationalVelocity() {
        return getResourceManager().getString("DoesNotHaveTranslationalVelocity");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getEccentricityOutsideOfRange() {
        return getResourceManager().getString("EccentricityOutsideOfRange");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getElementsCannotBeConvertedToCartesian() {
        return getResourceManager().getString("ElementsCannotBeConvertedToCartesian");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getEphemerisCollectionDoesNotHoldTranslationalState() {
        return getResourceManager().getString("EphemerisCollectionDoesNotHoldTranslationalState");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getFirstColumnPlusNumberOfColumnsCannotExceedColumnDimension() {
        // The call is split across lines only for width; the key is still one literal and must
        // stay identical to the bundle entry.
        return getResourceManager()
                .getString("FirstColumnPlusNumberOfColumnsCannotExceedColumnDimension");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getFirstRowPlusNumberOfRowsCannotExceedRowDimension() {
        return getResourceManager().getString("FirstRowPlusNumberOfRowsCannotExceedRowDimension");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getGivenMatrixHasInvalidColumnDimension() {
        return getResourceManager().getString("GivenMatrixHasInvalidColumnDimension");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getGivenMatrixHasInvalidRowDimension() {
        return getResourceManager().getString("GivenMatrixHasInvalidRowDimension");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getHyperbolicOrbitHasInvalidTrueAnomaly() {
        return getResourceManager().getString("HyperbolicOrbitHasInvalidTrueAnomaly");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getInclinationOutOfRange() {
        return getResourceManager().getString("InclinationOutOfRange");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getInvalidMeantoEccArgs() {
        return getResourceManager().getString("InvalidMeantoEccArgs");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getKeplerNotMeantForParabolicOrHyperbolic() {
        return getResourceManager().getString("KeplerNotMeantForParabolicOrHyperbolic");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getMagnitudeMustNotBeInfinite() {
        return getResourceManager().getString("MagnitudeMustNotBeInfinite");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getMagnitudeMustNotBeZero() {
        return getResourceManager().getString("MagnitudeMustNotBeZero");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getMatrixDimensionsInvalid() {
        return getResourceManager().getString("MatrixDimensionsInvalid");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getModifiedKeplerianElementNotModeled() {
        // The same key also exists in the geometry localization class. This lookup reads only from
        // the coordinates bundle, so the two texts can differ.
        return getResourceManager().getString("ModifiedKeplerianElementNotModeled");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getMotionDoesNotContainRequestedInformation() {
        return getResourceManager().getString("MotionDoesNotContainRequestedInformation");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getMustBeConstructedFromSpecificNumberOfElements() {
        return getResourceManager().getString("MustBeConstructedFromSpecificNumberOfElements");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getNumberOfColumnsCannotBeNegative() {
        return getResourceManager().getString("NumberOfColumnsCannotBeNegative");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getNumberOfRowsCannotBeNegative() {
        return getResourceManager().getString("NumberOfRowsCannotBeNegative");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getRectilinearOrbitsNotSupported() {
        return getResourceManager().getString("RectilinearOrbitsNotSupported");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getRotationUsesIncorrectAxis() {
        return getResourceManager().getString("RotationUsesIncorrectAxis");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getRowArrayLengthMismatch() {
        return getResourceManager().getString("RowArrayLengthMismatch");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getSemimajorAxisIsTooSmall() {
        return getResourceManager().getString("SemimajorAxisIsTooSmall");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getToleranceMustBePositive() {
        return getResourceManager().getString("ToleranceMustBePositive");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getValueMustBeGreaterThanZero() {
        return getResourceManager().getString("ValueMustBeGreaterThanZero");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getWrongOrbitType() {
        return getResourceManager().getString("WrongOrbitType");
    }
}
