package agi.foundation.geometry;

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
     * Lazily filled bundle cache for this class, kept apart from the one held by the coordinates
     * localization class.
     */
    private static ResourceBundle resourceMan;

    /**
     * Locale kept by setCulture and handed back by getCulture; null until first set.
     */
    private static Locale resourceCulture;

    /**
     * Holds no instance state; every lookup goes through the static members.
     */
    @Internal
    public CoreLocalization() {
    }

    /**
     * Returns the cached ResourceManager instance used by this class.
     */
    @Internal
    public static ResourceBundle getResourceManager() {
        // The load happens only on a call made while the field is unset; after that the cached
        // bundle is returned directly.
        if (ObjectHelper.referenceEquals(resourceMan, null)) {
            // Fixed base name for the geometry bundle; every getter below reads from the bundle
            // this name resolves to.
            resourceMan =
                    ResourceBundleHelper.getBundle("AGI.Foundation.Geometry.CoreLocalization");
        }
        return resourceMan;
    }

    @Internal
    public static Locale getCulture() {
        return resourceCulture;
    }

    @Internal
    public static void setCulture(Locale value) {
        resourceCulture = value;
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getAlignedAndConstrainedAxesCannotBeSame() {
        // Keys are literal strings matched exactly against the bundle. A key that is not present
        // makes ResourceBundle.getString throw MissingResourceException.
        return getResourceManager().getString("AlignedAndConstrainedAxesCannotBeSame");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getAxesAccelerationInfoNotFound() {
        return getResourceManager().getString("AxesAccelerationInfoNotFound");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getAxesRootNoTransformation() {
        return getResourceManager().getString("AxesRootNoTransformation");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getAxesTransformationChainInvalid() {
        return getResourceManager().getString("AxesTransformationChainInvalid");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getAxesTransformationNotAvailableAtDate() {
        return getResourceManager().getString("AxesTransformationNotAvailableAtDate");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getAxesVelocityInfoNotFound() {
        return getResourceManager().getString("AxesVelocityInfoNotFound");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getCannotOperateOnNullScalars() {
        return getResourceManager().getString("CannotOperateOnNullScalars");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getCannotOperateOnNullVectors() {
        return getResourceManager().getString("CannotOperateOnNullVectors");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getDefinitionHashCodeCannotBeChanged() {
        return getResourceManager().getString("DefinitionHashCodeCannotBeChanged");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getDerivativeOrderCannotBeNegative() {
        return getResourceManager().getString("DerivativeOrderCannotBeNegative");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getDifferentiatorIncrementInvalid() {
        return getResourceManager().getString("DifferentiatorIncrementInvalid");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getDisplacementVectorParticipantHasInvalidValue() {
        return getResourceManager().getString("DisplacementVectorParticipantHasInvalidValue");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getLinearDegreeOutOfRange() {
        return getResourceManager().getString("LinearDegreeOutOfRange");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getModifiedKeplerianElementNotModeled() {
        // Shares its key with the coordinates localization class but reads from the geometry
        // bundle, so the two messages are maintained separately.
        return getResourceManager().getString("ModifiedKeplerianElementNotModeled");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getNotDefinedAtFixedAtJulianDate() {
        return getResourceManager().getString("NotDefinedAtFixedAtJulianDate");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getPointDerivativeInfoNotFound() {
        return getResourceManager().getString("PointDerivativeInfoNotFound");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getPointNotAvailableAtDate() {
        return getResourceManager().getString("PointNotAvailableAtDate");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getPointRootNoTransformation() {
        return getResourceManager().getString("PointRootNoTransformation");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getPropertyChildrenDoNotImplementIPartialDifferentiable() {
        // The call wraps only for width; the key remains a single literal that must match the
        // bundle entry.
        return getResourceManager()
                .getString("PropertyChildrenDoNotImplementIPartialDifferentiable");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getPropertyDoesNotImplementIPartialDifferentiable() {
        return getResourceManager().getString("PropertyDoesNotImplementIPartialDifferentiable");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getPropertyMustBePositiveOrZero() {
        return getResourceManager().getString("PropertyMustBePositiveOrZero");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getReferenceFrameMotionNotAvailableAtDate() {
        return getResourceManager().getString("ReferenceFrameMotionNotAvailableAtDate");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getReferenceFrameTransformationChainInvalid() {
        return getResourceManager().getString("ReferenceFrameTransformationChainInvalid");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getScalarCannotOperateOnItself() {
        return getResourceManager().getString("ScalarCannotOperateOnItself");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getScalarDerivativeInfoNotFound() {
        return getResourceManager().getString("ScalarDerivativeInfoNotFound");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getSignalDirectionHasInvalidValue() {
        return getResourceManager().getString("SignalDirectionHasInvalidValue");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getTransformationNotFound() {
        return getResourceManager().getString("TransformationNotFound");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getUnknownObserver() {
        return getResourceManager().getString("UnknownObserver");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getUnsupportedEnumeration() {
        return getResourceManager().getString("UnsupportedEnumeration");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getVectorAcclerationInfoNotFound() {
        // The key string and the method name are separate; changing one does not change the other,
        // and the key must keep the spelling used in the bundle.
        return getResourceManager().getString("VectorAcclerationInfoNotFound");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getVectorCannotOperateOnItself() {
        return getResourceManager().getString("VectorCannotOperateOnItself");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getVectorDerivativeInfoNotFound() {
        return getResourceManager().getString("VectorDerivativeInfoNotFound");
    }

    /**
     * Looks up a localized string.
     */
    @Internal
    public static String getVectorVelocityInfoNotFound() {
        return getResourceManager().getString("VectorVelocityInfoNotFound");
    }
}
