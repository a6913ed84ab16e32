/*
 * Provides localized message text for the advanced numerical methods code, reading each message by
 * a fixed key from one resource bundle. The string getters all call getResourceManager, which
 * loads that bundle on the first request and keeps it in a static field for later calls, so
 * callers can read any message without prior setup. Although the class shares its simple name and
 * part of its key set with the CoreLocalization in the parent package, it has its own fields and
 * its own bundle base name, so the two never share a loaded bundle. A culture value is stored and
 * returned through getCulture and setCulture.
 */
package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.ResourceBundleHelper;

import java.util.ResourceBundle;

/**
 * Only static members carry state, so one bundle reference and one culture value serve the whole
 * program for this class.
 */
@agi.foundation.compatibility.annotations.Internal()
public class CoreLocalization
{
    /**
     * Starts null and is set by the first getResourceManager call; a later call replaces it only
     * while it is still null.
     */
    private static ResourceBundle resourceMan;

    /**
     * Holds the last value passed to setCulture, or null if it was never called.
     */
    private static java.util.Locale resourceCulture;

    /**
     * No instance state exists, so creating an object of this class changes nothing the static
     * getters see.
     */
    @agi.foundation.compatibility.annotations.Internal()
    public CoreLocalization()
    {
    }

    /** 
            Returns the cached ResourceManager instance used by this class.
            
     
    */
    @agi.foundation.compatibility.annotations.Internal()
    public static ResourceBundle getResourceManager()
    {
        // On the first call this fetches the bundle by its base name and caches it; later calls
        // return the same reference without touching the helper again, unless the helper had
        // returned null, in which case the load is retried on the next call.
        if (ObjectHelper.referenceEquals(resourceMan, null))
        {
            resourceMan = ResourceBundleHelper.getBundle("AGI.Foundation.NumericalMethods.Advanced.CoreLocalization");
        }
        return resourceMan;
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static java.util.Locale getCulture()
    {
        return resourceCulture;
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static void setCulture(java.util.Locale value)
    {
        resourceCulture = value;
    }

    /**
     * Each getter asks the bundle for a literal key equal to its name without the get prefix, so
     * getBracketTowardInvalid reads BracketTowardInvalid; renaming a method does not change the
     * key, but editing the literal does, and a key absent from the bundle makes
     * ResourceBundle.getString throw MissingResourceException.
     */
    @agi.foundation.compatibility.annotations.Internal()
    public static String getBracketTowardInvalid()
    {
        return getResourceManager().getString("BracketTowardInvalid");
    }

    /**
     * The text is looked up again on every call rather than stored, so a getter always reflects
     * the bundle currently held in the resourceMan field.
     */
    @agi.foundation.compatibility.annotations.Internal()
    public static String getBrentFindExtremumBothConverged()
    {
        return getResourceManager().getString("BrentFindExtremumBothConverged");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getBrentFindExtremumNonBracketing()
    {
        return getResourceManager().getString("BrentFindExtremumNonBracketing");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getBrentFindExtremumNonExtremum()
    {
        return getResourceManager().getString("BrentFindExtremumNonExtremum");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getBrentFindRootFunctionNaN()
    {
        // ResourceBundle.getString also throws ClassCastException when the object stored under the
        // key is not a String, so a bundle entry of another type fails here rather than at the
        // caller.
        return getResourceManager().getString("BrentFindRootFunctionNaN");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getBrentFindRootNonBracketing()
    {
        return getResourceManager().getString("BrentFindRootNonBracketing");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getBrentSolutionTypeInvalid()
    {
        return getResourceManager().getString("BrentSolutionTypeInvalid");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getColumnDimensionDoesNotMatchIVSummation()
    {
        return getResourceManager().getString("ColumnDimensionDoesNotMatchIVSummation");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getConvergenceCriteriaInvalid()
    {
        return getResourceManager().getString("ConvergenceCriteriaInvalid");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getCrossingsInconsistent()
    {
        return getResourceManager().getString("CrossingsInconsistent");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getDependentVariableArithmeticIsNull()
    {
        return getResourceManager().getString("DependentVariableArithmeticIsNull");
    }

    /**
     * Getters return the raw stored text without formatting; any placeholders it holds are left
     * for the caller to fill in.
     */
    @agi.foundation.compatibility.annotations.Internal()
    public static String getDuplicateIndependentVariablesForPDE()
    {
        return getResourceManager().getString("DuplicateIndependentVariablesForPDE");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getDuplicatePartialsCannotBeAddedToPartialDerivativesSum()
    {
        return getResourceManager().getString("DuplicatePartialsCannotBeAddedToPartialDerivativesSum");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getDuplicateWRTVariablesForPDE()
    {
        return getResourceManager().getString("DuplicateWRTVariablesForPDE");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getFunctionNotThreadSafeOrCopyable()
    {
        return getResourceManager().getString("FunctionNotThreadSafeOrCopyable");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getGivenPartialsMatrixDoesNotMatchDependencyDimensions()
    {
        return getResourceManager().getString("GivenPartialsMatrixDoesNotMatchDependencyDimensions");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getGivenPartialsMatrixDoesNotMatchSubjectDimension()
    {
        return getResourceManager().getString("GivenPartialsMatrixDoesNotMatchSubjectDimension");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getIndependentVariableArithmeticIsNull()
    {
        return getResourceManager().getString("IndependentVariableArithmeticIsNull");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getIndependentVariableCannotBeNull()
    {
        return getResourceManager().getString("IndependentVariableCannotBeNull");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getInterpolatorRequiresFirstDerivative()
    {
        return getResourceManager().getString("InterpolatorRequiresFirstDerivative");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getInvalidForPointEqualsThreshold()
    {
        return getResourceManager().getString("InvalidForPointEqualsThreshold");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getInvalidForThresholdCrossed()
    {
        return getResourceManager().getString("InvalidForThresholdCrossed");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getInvalidIndependentVariableOrderForPartialDerivativesSum()
    {
        return getResourceManager().getString("InvalidIndependentVariableOrderForPartialDerivativesSum");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getLinearApproximationX0MustNotEqualX1()
    {
        return getResourceManager().getString("LinearApproximationX0MustNotEqualX1");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getLinearInterpolatorIsDegreeOne()
    {
        return getResourceManager().getString("LinearInterpolatorIsDegreeOne");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getLinearInterpolatorRequiresTwoElements()
    {
        return getResourceManager().getString("LinearInterpolatorRequiresTwoElements");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getLinearInterpolatorStartIndexOutOfBounds()
    {
        return getResourceManager().getString("LinearInterpolatorStartIndexOutOfBounds");
    }

    /**
     * The key literal is spelled exactly as in the method name,
     * LinearInterpolatoryStrideOutOfRange, and must match the bundle entry letter for letter
     * because resource bundle keys are case-sensitive strings.
     */
    @agi.foundation.compatibility.annotations.Internal()
    public static String getLinearInterpolatoryStrideOutOfRange()
    {
        return getResourceManager().getString("LinearInterpolatoryStrideOutOfRange");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getListContainsNullReference()
    {
        return getResourceManager().getString("ListContainsNullReference");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getLowerBoundMustBeLessThanUpperBound()
    {
        return getResourceManager().getString("LowerBoundMustBeLessThanUpperBound");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getMultivariableFunctionEncounteredAWarning()
    {
        return getResourceManager().getString("MultivariableFunctionEncounteredAWarning");
    }

    /**
     * This key and MustBeLessThanOrEqualToMaximum, MustExplorerAtLeastOneFunction,
     * OrderMustBePositive and SamplingStepTooSmall are also requested by the parent package's
     * CoreLocalization, but each class resolves them against its own bundle, so the returned text
     * can differ between the two.
     */
    @agi.foundation.compatibility.annotations.Internal()
    public static String getMustBeGreaterThanOrEqualToMinimum()
    {
        return getResourceManager().getString("MustBeGreaterThanOrEqualToMinimum");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getMustBeLessThanOrEqualToMaximum()
    {
        return getResourceManager().getString("MustBeLessThanOrEqualToMaximum");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getMustExplorerAtLeastOneFunction()
    {
        return getResourceManager().getString("MustExplorerAtLeastOneFunction");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getOrbitVOPFailedToConverge()
    {
        return getResourceManager().getString("OrbitVOPFailedToConverge");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getOrderMustBePositive()
    {
        return getResourceManager().getString("OrderMustBePositive");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getPartialDerivativesFixedDependentOnNonIndependentVariable()
    {
        return getResourceManager().getString("PartialDerivativesFixedDependentOnNonIndependentVariable");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getPartialDerivativesSumCannotHaveDuplicateTerms()
    {
        return getResourceManager().getString("PartialDerivativesSumCannotHaveDuplicateTerms");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getPartialDerivativesSumCannotSumItself()
    {
        return getResourceManager().getString("PartialDerivativesSumCannotSumItself");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getPartialToBeSummedHasExtraIndependentVariables()
    {
        return getResourceManager().getString("PartialToBeSummedHasExtraIndependentVariables");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getPDEDVAndIVHandledInSubclass()
    {
        return getResourceManager().getString("PDEDVAndIVHandledInSubclass");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getRootGuessMustBeWithinBounds()
    {
        return getResourceManager().getString("RootGuessMustBeWithinBounds");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getSamplingStepTooSmall()
    {
        return getResourceManager().getString("SamplingStepTooSmall");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getSamplingStrategyNotThreadSafeOrCopyable()
    {
        return getResourceManager().getString("SamplingStrategyNotThreadSafeOrCopyable");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getSummedPartialsMustMatchSubjectID()
    {
        return getResourceManager().getString("SummedPartialsMustMatchSubjectID");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getVopInterpolationRequiresPositionAndVelocity()
    {
        // Like all getters here, a failed lookup surfaces as an unchecked exception from this
        // call, so a caller building an error message from it can itself fail if the bundle is
        // incomplete.
        return getResourceManager().getString("VopInterpolationRequiresPositionAndVelocity");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getVopInterpolationRequiresYStrideOfThree()
    {
        return getResourceManager().getString("VopInterpolationRequiresYStrideOfThree");
    }

    @agi.foundation.compatibility.annotations.Internal()
    public static String getWithRespectToOrderDoesNotMatchIVs()
    {
        return getResourceManager().getString("WithRespectToOrderDoesNotMatchIVs");
    }

    /**
     * Last lookup; adding a message means adding a getter with a new literal key here and a
     * matching entry in the bundle named in getResourceManager, since nothing checks keys before
     * the first call that uses them.
     */
    @agi.foundation.compatibility.annotations.Internal()
    public static String getWithRespectToWasNotAnIndependentVariable()
    {
        return getResourceManager().getString("WithRespectToWasNotAnIndependentVariable");
    }
}
