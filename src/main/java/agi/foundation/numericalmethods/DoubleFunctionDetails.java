package agi.foundation.numericalmethods;

import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.HierarchicalLogger;
import agi.foundation.numericalmethods.advanced.BrentFindExtremum;
import agi.foundation.numericalmethods.advanced.BrentFindRoot;
import agi.foundation.numericalmethods.advanced.BrentSolutionType;
import agi.foundation.numericalmethods.advanced.ConvergenceCriteria;
import agi.foundation.numericalmethods.advanced.DoubleFunctionExtremumFound;
import agi.foundation.numericalmethods.advanced.DoubleFunctionExtremumIndicated;
import agi.foundation.numericalmethods.advanced.DoubleFunctionThresholdCollection;
import agi.foundation.numericalmethods.advanced.DoubleFunctionThresholdCrossingFound;
import agi.foundation.numericalmethods.advanced.DoubleFunctionThresholdCrossingIndicated;
import agi.foundation.numericalmethods.advanced.ExtremumKind;

import javax.annotation.Nonnull;

/**
 * Contains detailed information about a function, including various settings and the actual function itself.
 */
public class DoubleFunctionDetails {
    /**
     * Initializes a new instance of the DoubleFunctionDetails class.
     */
    public DoubleFunctionDetails(DoubleSimpleFunction function) {
        // The function may be null here, as with the no-argument constructor. It must be set
        // before step is called.
        m_function = function;
        m_thresholds = new DoubleFunctionThresholdCollection();
        m_extremumYTolerance = 0.0;
        // Field initializers run before the constructor body, so VARIABLE replaces the
        // getDefault() value given at the field declaration.
        m_convergenceCriteria = ConvergenceCriteria.VARIABLE;
    }

    /**
     * Initializes a new instance of the DoubleFunctionDetails class.
     */
    public DoubleFunctionDetails() {
        this(null);
    }

    /**
     * Gets the DoubleFunctionExplorer managing this DoubleFunctionDetails object.
     */
    public final DoubleFunctionExplorer getExplorer() {
        return m_explorer;
    }

    /**
     * Sets the DoubleFunctionExplorer managing this DoubleFunctionDetails object.
     * 
     * @deprecated Not for general use.
     */
    @Deprecated
    @Internal
    public final void setExplorer(DoubleFunctionExplorer value) {
        m_explorer = value;
    }

    /**
     * Gets the function represented by this DoubleFunctionDetails object.  This must be set before the DoubleFunctionExplorer is started, or else an exception will be thrown.
     * 
     */
    public final DoubleSimpleFunction getFunction() {
        return m_function;
    }

    /**
     * Sets the function represented by this DoubleFunctionDetails object.  This must be set before the DoubleFunctionExplorer is started, or else an exception will be thrown.
     * 
     */
    public final void setFunction(DoubleSimpleFunction value) {
        m_function = value;
    }

    /**
     * Gets the set of thresholds to find crossings for.
     * 
     */
    @Nonnull
    public final DoubleFunctionThresholdCollection getThresholds() {
        // This collection is created in the constructor and has no setter, so callers change
        // thresholds through the same instance.
        return m_thresholds;
    }

    /**
     * Gets the difference in function value under which two successive extremum values are evaluated to be equal to each other.  Defaults to
     * 
     * 0.0.
     * 
     * 
     */
    public final double getExtremumValueTolerance() {
        return m_extremumYTolerance;
    }

    /**
     * Sets the difference in function value under which two successive extremum values are evaluated to be equal to each other.  Defaults to
     * 
     * 0.0.
     * 
     * 
     */
    public final void setExtremumValueTolerance(double value) {
        m_extremumYTolerance = value;
    }

    /**
     * Gets the criteria to allow convergence of extrema. Defaults to VARIABLE.
     * 
     */
    @Nonnull
    public final ConvergenceCriteria getExtremumConvergenceCriteria() {
        return m_convergenceCriteria;
    }

    /**
     * Sets the criteria to allow convergence of extrema. Defaults to VARIABLE.
     * 
     */
    public final void setExtremumConvergenceCriteria(@Nonnull ConvergenceCriteria value) {
        m_convergenceCriteria = value;
    }

    /**
     * Gets the most recently evaluated function value.
     */
    public final double getCurrentValue() {
        return m_current;
    }

    /**
     * Gets a value indicating whether the CurrentValue property is currently valid.
     */
    public final boolean getCurrentValueIsValid() {
        return m_currentIsValid;
    }

    /**
     * Gets the next-to-most-recently evaluated function value.
     */
    public final double getPreviousValue() {
        return m_previous;
    }

    /**
     * Gets a value indicating whether the PreviousValue property is currently valid.
     */
    public final boolean getPreviousValueIsValid() {
        return m_previousIsValid;
    }

    /**
     * Gets the third most recently evaluated function value.
     */
    public final double getPreviousPreviousValue() {
        return m_previousPrevious;
    }

    /**
     * Gets a value indicating whether the PreviousPreviousValue property is currently valid.
     */
    public final boolean getPreviousPreviousValueIsValid() {
        return m_previousPreviousIsValid;
    }

    /**
     * Gets the HierarchicalLogger to use for debugging messages.
     * 
     */
    public final HierarchicalLogger getDebuggingLogger() {
        return m_debuggingLogger;
    }

    /**
     * Sets the HierarchicalLogger to use for debugging messages. Defaults to null.
     * 
     */
    public final void setDebuggingLogger(HierarchicalLogger value) {
        m_debuggingLogger = value;
    }

    /**
     * @deprecated Not for general use.
     */
    @Deprecated
    @Internal
    public final void reset() {
        // Only the flags are cleared. The old values stay in the fields, but every check reads the
        // flags first, so they are never used.
        m_currentIsValid = m_previousIsValid = m_previousPreviousIsValid = false;
    }

    /**
     * @deprecated Not for general use.
     */
    @Deprecated
    @Internal
    public final void step(double x) {
        // The history shifts oldest-first. m_previousPrevious has to take m_previous before
        // m_previous is overwritten. Each validity flag moves along with its value, so a value
        // that was never sampled stays marked invalid.
        m_previousPrevious = m_previous;
        m_previousPreviousIsValid = m_previousIsValid;
        m_previous = m_current;

        m_previousIsValid = m_currentIsValid;

        // Throws a NullPointerException when no function has been set, for example after the
        // no-argument constructor. m_explorer must also be set before the first step.
        m_current = m_function.invoke(x);
        m_currentIsValid = true;

        // The explorer is notified before any findings for this sample are added. The three checks
        // below then run in a fixed order: crossings, interior extremum, start-point extremum.
        m_explorer.onFunctionSampled(this, x, m_current);

        checkForThresholdCrossings();
        checkForExtremum();
        checkForStartPointExtremum();
    }

    private void checkForThresholdCrossings() {
        // At least two samples are needed, so the first step after a reset never reports a
        // crossing.
        if (!m_currentIsValid || !m_previousIsValid) {
            return;
        }
        // The explorer's previous and current variables are paired with this object's previous and
        // current values. They must describe the same two samples, or crossings get the wrong
        // abscissas.
        double x1 = m_explorer.getPreviousVariable();
        double y1 = m_previous;
        double x2 = m_explorer.getCurrentVariable();
        double y2 = m_current;

        // We need to check all thresholds for crossings.
        for (DoubleFunctionThresholdDetails threshold : m_thresholds) {
            // A null extremum marks a crossing found between two plain samples rather than next to
            // a refined extremum.
            checkForThresholdCrossing(null /*extremum*/, threshold, x1, y1, x2, y2);
        }
    }

    private void checkForThresholdCrossing(DoubleFunctionExtremumFound extremum, DoubleFunctionThresholdDetails threshold, double x1, double y1, double x2, double y2) {
        if (threshold.isCrossed(y1, y2)) {
            // There is a crossing between the two given function values!
            // We need to create and hook up the DoubleFunctionThresholdCrossingIndicated object as a new "finding"...
            DoubleFunctionThresholdCrossingIndicated indicated = new DoubleFunctionThresholdCrossingIndicated(m_explorer, this, threshold, extremum, x1, y1, x2, y2);
            if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
                m_debuggingLogger.writeLine("Threshold crossed between : {0} and {1}: values are: {2} and {3}", x1, x2, y1, y2);
            }
            // The indicated crossing is always recorded. When precise crossings are requested,
            // findPreciseCrossing adds a separate found crossing after it.
            m_explorer.getFindings().add(indicated);

            // If we should be precise...then go ahead and hook up DoubleFunctionThresholdCrossingFound as a "finding".
            if (m_explorer.getFindAllCrossingsPrecisely()) {
                indicated.findPreciseCrossing();
            }
        }
    }

    private void checkForExtremum() {
        if (m_currentIsValid && m_previousIsValid && m_previousPreviousIsValid) {
            // Three equal values are skipped. Because the test below uses >= and <=, samples 1, 3,
            // 3 still count as a maximum at the middle point.
            if (m_current == m_previous && m_current == m_previousPrevious) {
                // It's a totally horizontal plane...the associated extrema can be ignored...
                return;
            }

            // See if the function has changed direction between the three most recently computed points...
            if ((m_previousPrevious >= m_previous
                    && m_current >= m_previous) || (m_previousPrevious <= m_previous
                    && m_current <= m_previous)) {
                // The function has changed direction at "m_previous";
                // we need to hook up the DoubleFunctionExtremumIndicated object as a new "finding"...
                DoubleFunctionExplorer explorer = getExplorer();
                DoubleFunctionExtremumIndicated extremumIndicated = new DoubleFunctionExtremumIndicated(explorer, this, explorer.getPreviousPreviousVariable(), m_previousPrevious,
                        explorer.getPreviousVariable(), m_previous, explorer.getCurrentVariable(), m_current);
                if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
                    m_debuggingLogger.writeLine("Extremum found: LeftVariable: {0} LeftValue: {1} MiddleVariable: {2} MiddleValue: {3} RightVariable: {4} RightValue: {5}",
                            explorer.getPreviousPreviousVariable(), m_previousPrevious, explorer.getPreviousVariable(), m_previous, explorer.getCurrentVariable(), m_current);
                }

                explorer.getFindings().add(extremumIndicated);

                // If we should be precise...then go ahead and hook up DoubleFunctionExtremumFound as a "finding".
                if (explorer.getFindAllExtremaPrecisely()) {
                    extremumIndicated.findPreciseExtremum();
                } else if (explorer.getExploreExtremaToFindCrossings()) {
                    ExtremumType extremumType = extremumIndicated.getExtremumType();
                    DoubleFunctionThresholdDetails leftCrossedThreshold = null;
                    DoubleFunctionThresholdDetails rightCrossedThreshold = null;
                    // Loop through thresholds to find the ones lying beyond the sampled extremum value...
                    for (DoubleFunctionThresholdDetails threshold : m_thresholds) {
                        // The switch is inside the loop, so an extremum type other than MAXIMUM or
                        // MINIMUM throws only when at least one threshold exists.
                        switch (extremumType) {
                            case MAXIMUM:
                                // For a sampled maximum of 5 with thresholds at 6 and 8, left
                                // becomes 6 (the lowest above the peak) and right becomes 8 (the
                                // highest). For a minimum the roles mirror.
                                if (threshold.isValueBelowThreshold(m_previous)) {
                                    if (leftCrossedThreshold == null || threshold.getValue() < leftCrossedThreshold.getValue()) {
                                        leftCrossedThreshold = threshold;
                                    }
                                    if (rightCrossedThreshold == null || threshold.getValue() > rightCrossedThreshold.getValue()) {
                                        rightCrossedThreshold = threshold;
                                    }
                                }
                                break;
                            case MINIMUM:
                                if (threshold.isValueAboveThreshold(m_previous)) {
                                    if (leftCrossedThreshold == null || threshold.getValue() > leftCrossedThreshold.getValue()) {
                                        leftCrossedThreshold = threshold;
                                    }
                                    if (rightCrossedThreshold == null || threshold.getValue() < rightCrossedThreshold.getValue()) {
                                        rightCrossedThreshold = threshold;
                                    }
                                }
                                break;
                            default:
                                throw new UnsupportedCaseException();
                        }
                    }
                    // Explore the extremum only if such thresholds were found...
                    if (leftCrossedThreshold != null && rightCrossedThreshold != null) {
                        if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
                            m_debuggingLogger.writeLine("Exploring extremum for crossing...");
                        }
                        boolean[] notConvergedAfterMaximumIterations = new boolean[1];
                        // The returned extremum and the convergence flag are not used here. Any
                        // findings are added to the explorer inside the call.
                        extremumIndicated.exploreExtremumForCrossing(leftCrossedThreshold, rightCrossedThreshold, notConvergedAfterMaximumIterations);
                        // Don't really care if it converged or not...
                        boolean notConverged = notConvergedAfterMaximumIterations[0];
                    }
                }
            }
        }
    }

    private void checkForStartPointExtremum() {
        // With this method, we are trying to find a "fake start-point extremum"...that is a function
        // crossing at the first point sampled for this function.

        // We need the reportExtremaAtEndpoints property to be set to true, so that we will report
        // those points, we need previousPrevious value set to false, which means that this is the second
        // sample that we have taken and we need the current value to differ from the previous one. Otherwise
        // this point cannot be a fake extremum point.
        if (m_explorer.getReportExtremaAtEndpoints() && m_currentIsValid && m_previousIsValid && !m_previousPreviousIsValid) {
            // The start point is reported only on the second sample, when m_previousPrevious is
            // still invalid, and only if the first two values differ.
            if (m_current == m_previous) {
                // It's a totally horizontal plane...the associated extremum at the very beginning can be ignored...
                return;
            }

            // We need to make the DoubleFunctionExtremumIndicated object to pass it into the constructor
            // of the extremumFound object. This is because it does not exist in the extremum detection
            // phase. Having this object lets us not disrupt DoubleFunctionExtremumFound and leave it as before,
            // as well as use that item here.
            DoubleFunctionExtremumIndicated extremumIndicated = new DoubleFunctionExtremumIndicated(m_explorer, this, m_explorer.getPreviousVariable(), m_previous,
                    m_explorer.getPreviousVariable(), m_previous, m_explorer.getCurrentVariable(),
                    m_current);
            // This is false by default. We need to set it to true because we have an endpoint extremum.
            extremumIndicated.setIsEndpointExtremum(true);

            // create the extremum, which is really a discrete point
            DoubleFunctionExtremumFound extremum = new DoubleFunctionExtremumFound(extremumIndicated, m_explorer.getPreviousVariable(), m_previous);

            if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
                m_debuggingLogger.writeLine("Extremum found at the start point: LeftVariable: {0} LeftValue: {1} RightVariable: {2} RightValue: {3}",
                        m_explorer.getPreviousVariable(), m_previous, m_explorer.getCurrentVariable(), m_current);
            }
            getExplorer().getFindings().add(extremum);

            // There is no need to check for a threshold crossing here, since a discrete point is found
            // and doesn't make sense to find if it hits a crossing when it is an isolated value.
        }
    }

    /**
     * @deprecated Not for general use.
     */
    @Deprecated
    @Internal
    public final void checkForStopPointExtremum() {
        // With this method, we are trying to find a "fake stop-point extremum"...that is a function
        // crossing at the last point sampled for this function.

        // We need the reportExtremaAtEndpoints property to be set to true, so that we will report
        // those points, and we need both the current and previous values to be valid and to differ.
        // Otherwise this point cannot be a fake extremum point.
        if (m_explorer.getReportExtremaAtEndpoints() && m_currentIsValid && m_previousIsValid) {
            // This check does not require m_previousPrevious to be valid. It works as soon as two
            // samples exist, and it never fires when the last two values are equal.
            if (m_current == m_previous) {
                // It's a totally horizontal plane...the associated extremum at the very end can be ignored...
                return;
            }

            // We need to make the DoubleFunctionExtremumIndicated object to pass it into the constructor
            // of the extremumFound object. This is because it does not exist in the extremum detection
            // phase. Having this object lets us not disrupt DoubleFunctionExtremumFound and
            // leave it as before, as well as use that item here.
            DoubleFunctionExtremumIndicated extremumIndicated = new DoubleFunctionExtremumIndicated(m_explorer, this,
                    m_explorer.getPreviousVariable(), m_previous, m_explorer.getCurrentVariable(), m_current, m_explorer.getCurrentVariable(), m_current);
            // This is false by default. We need to set it to true because we have an endpoint extremum.
            extremumIndicated.setIsEndpointExtremum(true);
            // create the extremum, which is really a discrete point
            DoubleFunctionExtremumFound extremum = new DoubleFunctionExtremumFound(extremumIndicated, m_explorer.getCurrentVariable(), m_current);

            if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
                m_debuggingLogger.writeLine("Extremum found at the stop point: LeftVariable: {0} LeftValue: {1} RightVariable: {2} RightValue: {3}",
                        m_explorer.getPreviousVariable(), m_previous, m_explorer.getCurrentVariable(), m_current);
            }
            getExplorer().getFindings().add(extremum);

            // There is no need to check for a threshold crossing here, since a discrete point is found
            // and doesn't make sense to find if it hits a crossing when it is an isolated value.
        }
    }

    /**
     * Utility method that invokes <see cref="BrentFindExtremum.findExtremum(int)" /> to find a function's extremum value.
     * 
     * @deprecated Not for general use.
     */
    @Deprecated
    @Nonnull
    @Internal
    public final DoubleFunctionExtremumFound findPreciseExtremum(@Nonnull final DoubleFunctionExtremumIndicated extremumIndicated, final double leftX, final double leftValue,
            final double middleX, final double middleValue, final double rightX, final double rightValue) {
        final BrentFindExtremum brent = new BrentFindExtremum(new RealValuedScalarFunction() {
            @Override
            public double invoke(double x) {
                // Brent works in offsets from middleX, so the middle sample sits at 0. With left,
                // middle and right at 10, 12 and 15, the bracket is -2, 0, 3.
                return m_function.invoke(middleX + x);
            }
        }, extremumIndicated.getExplorer().getExtremumVariableTolerance(), getExtremumValueTolerance(), m_convergenceCriteria);

        brent.setInitialBracketingPoints(leftX - middleX, leftValue, 0.0, middleValue, rightX - middleX, rightValue);
        // The search is limited to 100 iterations, and its return value is ignored. The result is
        // built from whatever Brent holds at that point.
        brent.findExtremum(100);
        // The offset is turned back into an absolute variable by adding middleX.
        DoubleFunctionExtremumFound functionResult = new DoubleFunctionExtremumFound(extremumIndicated, middleX + brent.getExtremum(), brent.getValue());
        if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
            m_debuggingLogger.writeLine("Precise extremum found at: {0}{1} with value: {2}", middleX, brent.getExtremum(), brent.getValue());
        }
        getExplorer().getFindings().add(functionResult);
        // This accounts for the crossing information of the precise extremum...
        ExtremumType extremumType = extremumIndicated.getExtremumType();
        for (DoubleFunctionThresholdDetails threshold : m_thresholds) {
            // Perform a crossing check against our input extremum values to account for
            // threshold crossings by the precise extremum point...
            if ((extremumType == ExtremumType.MAXIMUM && threshold.getValue() > middleValue)
                    || (extremumType == ExtremumType.MINIMUM && threshold.getValue() < middleValue)) {
                // Now, we need to look for possible threshold tweens...
                if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
                    m_debuggingLogger.writeLine("Checking for additional threshold crossing for this precise extremum...");
                }
                checkForThresholdCrossing(functionResult, threshold, leftX, leftValue, functionResult.getExtremumVariable(), functionResult.getExtremumValue());
                checkForThresholdCrossing(functionResult, threshold, functionResult.getExtremumVariable(), functionResult.getExtremumValue(), rightX, rightValue);
            }
        }

        return functionResult;
    }

    /**
     * Utility method that investigates an extremum value for two function crossing values that are very close to each other.
     * 
     * @deprecated Not for general use.
     */
    @Deprecated
    @Nonnull
    @Internal
    public final DoubleFunctionExtremumFound exploreExtremumForCrossing(@Nonnull final DoubleFunctionExtremumIndicated extremumIndicated,
            final DoubleFunctionThresholdDetails leftThreshold, final DoubleFunctionThresholdDetails rightThreshold, final double leftX, final double leftValue, final double middleX,
            final double middleValue, final double rightX, final double rightValue,
            @Nonnull boolean[] notConvergedAfterMaximumIterations) {
        // We may just have a normal extremum...or...we may have two very closely-spaced crossing points.
        // So, step Brent one iteration at a time and check the thresholds after each step in case we
        // have two very tightly-spaced crossings.
        final BrentFindExtremum brent = new BrentFindExtremum(new RealValuedScalarFunction() {
            @Override
            public double invoke(double x) {
                return m_function.invoke(middleX + x);
            }
        }, extremumIndicated.getExplorer().getExtremumVariableTolerance(), getExtremumValueTolerance(), m_convergenceCriteria);

        // These three values should create the minimum triad...
        brent.setInitialBracketingPoints(leftX - middleX, leftValue, 0.0, middleValue, rightX - middleX, rightValue);

        // Start sampling bit by bit in case we have two crossings...
        boolean leftThresholdFound = false;
        boolean rightThresholdFound = false;
        // This acts as an out parameter. It is reset on entry, so an earlier value in the array
        // has no effect.
        notConvergedAfterMaximumIterations[0] = false;
        int maximumNumberOfIterations = 100;
        int currentIteration = 0;
        // The loop ends when either threshold is found, when findExtremum(1) returns true, or
        // after 100 single iterations.
        while (!rightThresholdFound && !leftThresholdFound && !notConvergedAfterMaximumIterations[0] && (currentIteration < maximumNumberOfIterations)) {
            // Make sure we keep increasing our iteration count
            currentIteration++;

            // Take one step...
            notConvergedAfterMaximumIterations[0] = brent.findExtremum(1);
            // This margin makes up for error in Brent's value. With a factor of 2 and an error of
            // 0.05 the margin is 0.1. For a maximum of 5.85 under a left threshold of 6, the gap
            // is 0.15, which exceeds 0.1, so the left threshold counts as found.
            double leastReliableValue = Math.abs(m_explorer.getExtremaCrossingUncertaintyFactor() * brent.getError());

            // Now we have taken another Brent sample and we take another peek at the Y values we have
            // been sampling to see if we can determine where we may have crossings.
            //
            // Because we can't fully trust the Brent-computed extremum value, we use the scaled error
            // (leastReliableValue) to compute "safe margins" for the crossings...
            if (brent.getExtremumKind() == ExtremumKind.MAXIMUM) {
                // If it's a maximum, and we are beating the left threshold...then we found it...
                leftThresholdFound = ((leftThreshold.getValue() - brent.getValue()) > leastReliableValue);

                // If it's a maximum, and we are above the right threshold...then we found it...
                rightThresholdFound = (rightThreshold.getValue() < brent.getValue());
            } else if (brent.getExtremumKind() == ExtremumKind.MINIMUM) {
                // If the extremum is a minimum, there is an offset that has to be taken into account (see above)
                leftThresholdFound = (brent.getValue() - leftThreshold.getValue() > leastReliableValue);

                // If it's a minimum, and we are below the right threshold...then we found it...
                rightThresholdFound = (rightThreshold.getValue() > brent.getValue());
            }
        }

        // Like findPreciseExtremum, the result is converted from an offset back to an absolute
        // variable.
        DoubleFunctionExtremumFound functionResult = new DoubleFunctionExtremumFound(extremumIndicated, middleX + brent.getExtremum(), brent.getValue());

        // Report the extremum unless the search showed it stays clear of the left threshold...
        if (notConvergedAfterMaximumIterations[0] || !leftThresholdFound) {
            // Put the peak in the findings list...
            if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
                m_debuggingLogger.writeLine("Precise extremum found at: {0}{1} with value: {2}", middleX, brent.getExtremum(), brent.getValue());
            }
            getExplorer().getFindings().add(functionResult);

            // Here's where we "screen" for additional crossing values that may be "inside" two
            // crossings...
            ExtremumType extremumType = extremumIndicated.getExtremumType();
            for (DoubleFunctionThresholdDetails threshold : m_thresholds) {
                // Perform a crossing check against our input extremum values to account for
                // threshold crossings by the precise (crossing) extremum point...
                if ((extremumType == ExtremumType.MAXIMUM && threshold.getValue() > middleValue)
                        || (extremumType == ExtremumType.MINIMUM && threshold.getValue() < middleValue)) {
                    // Now, we need to look for possible threshold tweens...
                    if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
                        m_debuggingLogger.writeLine("Checking for additional threshold crossing for this precise extremum...");
                    }
                    checkForThresholdCrossing(functionResult, threshold, leftX, leftValue, functionResult.getExtremumVariable(), functionResult.getExtremumValue());
                    checkForThresholdCrossing(functionResult, threshold, functionResult.getExtremumVariable(), functionResult.getExtremumValue(), rightX, rightValue);
                }
            }
        }

        return functionResult;
    }

    /**
     * Utility method that invokes <see cref="BrentFindRoot.findRoot(int)" /> to find a function's crossing.
     * 
     * @deprecated Not for general use.
     */
    @Deprecated
    @Nonnull
    @Internal
    public final DoubleFunctionThresholdCrossingFound findPreciseCrossing(@Nonnull final DoubleFunctionThresholdCrossingIndicated crossingIndicated, final double leftX, final double leftValue, final double rightX,
            final double rightValue) {
        final double threshold = crossingIndicated.getThreshold().getValue();
        BrentFindRoot brent = new BrentFindRoot(new RealValuedScalarFunction() {
            @Override
            public double invoke(double x) {
                // Subtracting the threshold turns the crossing into a root. The variable is offset
                // from leftX so the bracket starts at 0.
                return m_function.invoke(leftX + x) - threshold;
            }
        }, crossingIndicated.getExplorer().getCrossingVariableTolerance(), crossingIndicated.getThreshold().getValueTolerance(), BrentSolutionType.getFromValue(crossingIndicated.getThreshold()
                .getSolutionType().getValue()), crossingIndicated.getThreshold().getConvergenceCriteria());

        // With a threshold of 4 and samples of 3 at x = 10 and 6 at x = 12, the bracket is (0, -1)
        // and (2, 2).
        brent.setInitialBracketingPoints(0.0, leftValue - threshold, rightX - leftX, rightValue - threshold);
        // As with extrema, the search is capped at 100 iterations and its return value is not
        // checked.
        brent.findRoot(100);

        // Adding the threshold back reports the function value itself, not the shifted value Brent
        // solved for.
        DoubleFunctionThresholdCrossingFound functionResult = new DoubleFunctionThresholdCrossingFound(crossingIndicated, leftX + brent.getRoot(), brent.getValue()
                + threshold);
        if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
            m_debuggingLogger.writeLine("Precise crossing found at: {0}{1} with value: {2}", leftX, brent.getRoot(), brent.getValue() + threshold);
        }
        getExplorer().getFindings().add(functionResult);

        return functionResult;
    }

    // Private fields

    private DoubleFunctionExplorer m_explorer;
    private DoubleSimpleFunction m_function;
    @Nonnull
    private DoubleFunctionThresholdCollection m_thresholds;
    private double m_extremumYTolerance;

    @Nonnull
    private ConvergenceCriteria m_convergenceCriteria = ConvergenceCriteria.getDefault();

    private double m_current;
    private boolean m_currentIsValid;
    private double m_previous;
    private boolean m_previousIsValid;
    private double m_previousPrevious;
    private boolean m_previousPreviousIsValid;
    private HierarchicalLogger m_debuggingLogger;
}
