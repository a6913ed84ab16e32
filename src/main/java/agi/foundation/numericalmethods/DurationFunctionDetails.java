package agi.foundation.numericalmethods;

import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.HierarchicalLogger;
import agi.foundation.numericalmethods.advanced.BrentFindExtremum;
import agi.foundation.numericalmethods.advanced.BrentFindRoot;
import agi.foundation.numericalmethods.advanced.BrentSolutionType;
import agi.foundation.numericalmethods.advanced.ConvergenceCriteria;
import agi.foundation.numericalmethods.advanced.DurationFunctionExtremumFound;
import agi.foundation.numericalmethods.advanced.DurationFunctionExtremumIndicated;
import agi.foundation.numericalmethods.advanced.DurationFunctionThresholdCollection;
import agi.foundation.numericalmethods.advanced.DurationFunctionThresholdCrossingFound;
import agi.foundation.numericalmethods.advanced.DurationFunctionThresholdCrossingIndicated;
import agi.foundation.numericalmethods.advanced.ExtremumKind;
import agi.foundation.time.Duration;

import javax.annotation.Nonnull;

/**
 * Keeps a sliding window of the last three samples of one function and turns each new sample into
 * threshold-crossing and extremum findings on the explorer. Both the explorer and the function
 * must be set before step is called.
 */
public class DurationFunctionDetails {

    /**
     * Creates an instance of this class without a function.
     */
    public DurationFunctionDetails() {
        // Leaves the function null; setFunction must be called before step, which invokes it.
        this(null);
    }

    /**
     * Creates an instance of this class.
     *
     * @param function The function.
     */
    public DurationFunctionDetails(DurationSimpleFunction function) {
        m_function = function;
        m_thresholds = new DurationFunctionThresholdCollection();
        m_extremumYTolerance = 0.0;
        // The constructor body runs after the field initializer, so VARIABLE replaces getDefault
        // for every instance.
        m_convergenceCriteria = ConvergenceCriteria.VARIABLE;
    }

    /**
     * Gets the duration function explorer used to define this function.
     */
    public final DurationFunctionExplorer getExplorer() {
        return m_explorer;
    }

    /**
     * Sets the duration function explorer used to define this function.
     *
     * @param value
     */
    @Deprecated
    @Internal
    public final void setExplorer(DurationFunctionExplorer value) {
        m_explorer = value;
    }

    private DurationFunctionExplorer m_explorer;

    /**
     * Gets the function to be explored.
     */
    public final DurationSimpleFunction getFunction() {
        return m_function;
    }

    /**
     * Sets the function to be explored.
     */
    public final void setFunction(DurationSimpleFunction value) {
        m_function = value;
    }

    private DurationSimpleFunction m_function;

    /**
     * Gets the thresholds of the function to be explored.
     */
    @Nonnull
    public final DurationFunctionThresholdCollection getThresholds() {
        return m_thresholds;
    }

    @Nonnull
    private DurationFunctionThresholdCollection m_thresholds;

    /**
     * Gets the default tolerance for y when looking for extremum for this threshold.
     */
    public final double getExtremumValueTolerance() {
        return m_extremumYTolerance;
    }

    /**
     * Sets the default tolerance for y when looking for extremum for this threshold.
     */
    public final void setExtremumValueTolerance(double value) {
        m_extremumYTolerance = value;
    }

    private double m_extremumYTolerance;

    /**
     * Gets the convergence criteria to be used when finding extremum
     * for this function.
     */
    @Nonnull
    public final ConvergenceCriteria getExtremumConvergenceCriteria() {
        return m_convergenceCriteria;
    }

    /**
     * Sets the convergence criteria to be used when finding extremum
     * for this function.
     */
    public final void setExtremumConvergenceCriteria(@Nonnull ConvergenceCriteria value) {
        m_convergenceCriteria = value;
    }

    @Nonnull
    private ConvergenceCriteria m_convergenceCriteria = ConvergenceCriteria.getDefault();

    /**
     * Gets the current function value.
     */
    public final double getCurrentValue() {
        return m_current;
    }

    /**
     * Gets a flag indicating if the current value is valid.
     */
    public final boolean getCurrentValueIsValid() {
        return m_currentIsValid;
    }

    /**
     * Gets the previous function value.
     */
    public final double getPreviousValue() {
        return m_previous;
    }

    /**
     * Gets a flag indicating if the previous value is valid.
     */
    public final boolean getPreviousValueIsValid() {
        return m_previousIsValid;
    }

    /**
     * Gets the function value before the previous value.
     */
    public final double getPreviousPreviousValue() {
        return m_previousPrevious;
    }

    /**
     * Gets a flag indicating if the function value before
     * the previous value is valid.
     */
    public final boolean getPreviousPreviousValueIsValid() {
        return m_previousPreviousIsValid;
    }

    private double m_current;
    private boolean m_currentIsValid;
    private double m_previous;
    private boolean m_previousIsValid;
    private double m_previousPrevious;
    private boolean m_previousPreviousIsValid;

    /**
     * Gets or sets the logger used while searching for and
     * collecting findings.
     */
    public final HierarchicalLogger getDebuggingLogger() {
        return m_debuggingLogger;
    }

    public final void setDebuggingLogger(HierarchicalLogger value) {
        m_debuggingLogger = value;
    }

    private HierarchicalLogger m_debuggingLogger;

    /**
     * Called to reset the calculation.
     */
    @Deprecated
    @Internal
    public final void reset() {
        // Only the flags are cleared. Stale values stay in the fields, but every check tests the
        // flags first, so they are ignored.
        m_currentIsValid = false;
        m_previousIsValid = false;
        m_previousPreviousIsValid = false;
    }

    /**
     * Called to shift values and set the current value.
     */
    @Deprecated
    @Internal
    public final void step(@Nonnull Duration x) {
        // Shift oldest-first. Overwriting m_previous before copying it would lose the value before
        // the previous one.
        m_previousPrevious = m_previous;
        m_previousPreviousIsValid = m_previousIsValid;
        m_previous = m_current;
        m_previousIsValid = m_currentIsValid;
        m_current = m_function.invoke(x);
        m_currentIsValid = true;

        // The checks below read sample durations from the explorer, which must line up with the
        // three values just shifted.
        m_explorer.onFunctionSampled(this, x, m_current);

        checkForThresholdCrossings();
        checkForExtremum();
        checkForStartPointExtremum();
    }

    /**
     * Determine if there are any thresholds crossed between the Previous and Current values.
     */
    private void checkForThresholdCrossings() {
        // A crossing needs two valid samples, so the first step after reset never reports one.
        if (!m_currentIsValid || !m_previousIsValid) {
            return;
        }

        Duration x0 = m_explorer.getPreviousDuration();
        double y0 = m_previous;
        Duration x1 = m_explorer.getCurrentDuration();
        double y1 = m_current;

        for (DurationFunctionThresholdDetails threshold : m_thresholds) {
            // A null extremum marks a crossing found between regular samples rather than around a
            // refined extremum.
            checkForThresholdCrossing(null, threshold, x0, y0, x1, y1);
        }
    }

    /**
     * Determine if a threshold has been crossed.
     *
     * @param extremum  The extremum that was just found.
     * @param threshold The threshold to check.
     * @param leftX     The earlier duration value.
     * @param leftY     The earlier function value.
     * @param rightX    The later duration value.
     * @param rightY    The later function value.
     */
    private void checkForThresholdCrossing(DurationFunctionExtremumFound extremum,
                                           DurationFunctionThresholdDetails threshold, @Nonnull Duration leftX, double leftY, @Nonnull Duration rightX, double rightY) {
        if (threshold.isCrossed(leftY, rightY)) {
            // The indicated crossing is added to the findings before any precise search, so it is
            // recorded even if refinement is skipped.
            DurationFunctionThresholdCrossingIndicated crossing = new DurationFunctionThresholdCrossingIndicated(m_explorer, this, threshold, extremum, leftX, leftY, rightX, rightY);

            if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
                m_debuggingLogger.writeLine(
                        "Threshold crossed between : {0} and {1}: values are: {2} and {3}",
                        leftX, rightX, leftY, rightY);
            }
            m_explorer.getFindings().add(crossing);

            if (m_explorer.getFindAllCrossingsPrecisely()) {
                crossing.findPreciseCrossing();
            }
        }
    }

    /**
     * Test for extremum.
     */
    private void checkForExtremum() {
        // An extremum needs three valid samples, so nothing is found until the third step after
        // reset.
        if (!m_currentIsValid || !m_previousIsValid || !m_previousPreviousIsValid) {
            return;
        }

        // Extremum test:
        if (m_current == m_previous && m_current == m_previousPrevious) {
            // Flat values are not a turning point.
        } else if ((m_previousPrevious >= m_previous && m_current >= m_previous)
                || (m_previousPrevious <= m_previous && m_current <= m_previous)) {

            // The middle sample is a turning point when both neighbours lie on the same side of
            // it, ties allowed. For example, 1, 3, 2 indicates a maximum and 4, 2, 2 a minimum.
            // Three equal values are skipped above.
            DurationFunctionExplorer explorer = getExplorer();

            DurationFunctionExtremumIndicated extremum = new DurationFunctionExtremumIndicated(explorer, this, explorer
                    .getPreviousPreviousDuration(), m_previousPrevious, explorer.getPreviousDuration(), m_previous, explorer
                    .getCurrentDuration(), m_current);

            if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
                m_debuggingLogger.writeLine(
                        "Extremum found: LeftDuration: {0} LeftValue: {1} MiddleDuration: {2} MiddleValue: {3}" + " RightDuration: {4} RightValue: {5}",
                        explorer.getPreviousPreviousDuration(), m_previousPrevious, explorer.getPreviousDuration(),
                        m_previous, explorer.getCurrentDuration(), m_current);
            }
            explorer.getFindings().add(extremum);

            // A precise search takes priority; exploring for crossings happens only when precise
            // extrema are not requested.
            if (explorer.getFindAllExtremaPrecisely()) {
                extremum.findPreciseExtremum();
            } else if (explorer.getExploreExtremaToFindCrossings()) {
                ExtremumType extremumType = extremum.getExtremumType();
                DurationFunctionThresholdDetails closestThresholdBelowExtremum = null;
                DurationFunctionThresholdDetails closestThresholdAboveExtremum = null;

                // Only thresholds beyond the sampled extremum value count. "Below" ends up as the
                // nearest such threshold and "Above" as the farthest. For example, a maximum of 5
                // with thresholds 6 and 8 gives 6 and 8; a minimum of 5 with thresholds 1 and 3
                // gives 3 and 1.
                for (DurationFunctionThresholdDetails threshold : m_thresholds) {
                    switch (extremumType) {
                        case MAXIMUM:
                            if (threshold.isValueBelowThreshold(m_previous)) {
                                if (closestThresholdBelowExtremum == null
                                        || threshold.getValue() < closestThresholdBelowExtremum.getValue()) {
                                    closestThresholdBelowExtremum = threshold;
                                }

                                if (closestThresholdAboveExtremum == null
                                        || threshold.getValue() > closestThresholdAboveExtremum.getValue()) {
                                    closestThresholdAboveExtremum = threshold;
                                }
                            }
                            break;
                        case MINIMUM:
                            if (threshold.isValueAboveThreshold(m_previous)) {
                                if (closestThresholdBelowExtremum == null
                                        || threshold.getValue() > closestThresholdBelowExtremum.getValue()) {
                                    closestThresholdBelowExtremum = threshold;
                                }

                                if (closestThresholdAboveExtremum == null
                                        || threshold.getValue() < closestThresholdAboveExtremum.getValue()) {
                                    closestThresholdAboveExtremum = threshold;
                                }
                            }
                            break;
                        default:
                            // Any extremum type other than MAXIMUM or MINIMUM throws.
                            throw new UnsupportedCaseException();
                    }
                }

                // Both are set under the same condition, so this returns exactly when no threshold
                // lies beyond the sampled extremum.
                if (closestThresholdBelowExtremum == null || closestThresholdAboveExtremum == null) {
                    return;
                }

                if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
                    m_debuggingLogger.writeLine("Exploring extremum for crossing...");
                }

                int iterations = 0;

                // A one-element array lets the callee report whether the search converged.
                boolean[] convergedArray = {false};

                extremum.exploreExtremumForCrossing(closestThresholdBelowExtremum, closestThresholdAboveExtremum, convergedArray);
            }
        }
    }

    /**
     * Test for extremum at start point.
     */
    private void checkForStartPointExtremum() {
        // A start-point extremum is tested only on the step that makes exactly two samples valid.
        // The invalid third slot is what identifies the first pair.
        if (!m_explorer.getReportExtremaAtEndpoints() || !m_currentIsValid || !m_previousIsValid || m_previousPreviousIsValid) {
            return;
        }

        // Equal first two values indicate no rising or falling start, so nothing is reported.
        if (m_current == m_previous) {
            return;
        }

        // Left and middle are both the start sample, and the finding is recorded at that point
        // without refinement.
        DurationFunctionExtremumIndicated extremum = new DurationFunctionExtremumIndicated(m_explorer, this, m_explorer
                .getPreviousDuration(), m_previous, m_explorer.getPreviousDuration(), m_previous, m_explorer
                .getCurrentDuration(), m_current);
        extremum.setIsEndpointExtremum(true);
        DurationFunctionExtremumFound finding = new DurationFunctionExtremumFound(extremum, m_explorer.getPreviousDuration(), m_previous);

        if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
            m_debuggingLogger.writeLine(
                    "Extremum found at the start point: LeftDuration: {0} LeftValue: {1} RightDuration: {2} RightValue: {3}",
                    m_explorer.getPreviousDuration(), m_previous, m_explorer.getCurrentDuration(), m_current);
        }
        getExplorer().getFindings().add(finding);
    }

    /**
     * Test for extremum at stop point.
     */
    @Deprecated
    @Internal
    public final void checkForStopPointExtremum() {
        // Called after the last sample. It does not require the third sample, so it also works
        // with only two samples.
        if (!m_explorer.getReportExtremaAtEndpoints() || !m_currentIsValid || !m_previousIsValid) {
            return;
        }

        if (m_current == m_previous) {
            return;
        }

        // Middle and right are both the last sample, and the finding is recorded there without
        // refinement.
        DurationFunctionExtremumIndicated extremum = new DurationFunctionExtremumIndicated(m_explorer, this, m_explorer
                .getPreviousDuration(), m_previous, m_explorer.getCurrentDuration(), m_current, m_explorer
                .getCurrentDuration(), m_current);
        extremum.setIsEndpointExtremum(true);
        DurationFunctionExtremumFound finding = new DurationFunctionExtremumFound(extremum, m_explorer.getCurrentDuration(), m_current);

        if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
            m_debuggingLogger.writeLine(
                    "Extremum found at the stop point: LeftDuration: {0} LeftValue: {1} RightDuration: {2} RightValue: {3}",
                    m_explorer.getPreviousDuration(), m_previous, m_explorer.getCurrentDuration(), m_current);
        }
        getExplorer().getFindings().add(finding);
    }

    /**
     * Called to find a crossing more precisely from an indicated finding.
     *
     * @param crossing   The indicated crossing.
     * @param leftX      The earlier duration value.
     * @param leftValue  The earlier function value.
     * @param rightX     The later duration value.
     * @param rightValue The later function value.
     */
    @Deprecated
    @Nonnull
    @Internal
    public final DurationFunctionThresholdCrossingFound findPreciseCrossing(@Nonnull DurationFunctionThresholdCrossingIndicated crossing, @Nonnull final Duration leftX, double leftValue, @Nonnull final Duration rightX, double rightValue) {
        final double threshold = crossing.getThreshold().getValue();

        // The root search runs in seconds offset from leftX on the function minus the threshold.
        // For example, with leftX at 10 s and rightX at 70 s the bracket is [0, 60], and a root at
        // 25 puts the crossing at 35 s.
        BrentFindRoot root = new BrentFindRoot(new RealValuedScalarFunction() {
            @Override
            public double invoke(double x) {
                Duration localx = Duration.fromSeconds(x);

                return m_function.invoke(Duration.add(leftX, localx)) - threshold;
            }
        }, crossing.getExplorer().getCrossingDurationTolerance().getTotalSeconds(), crossing
                .getThreshold().getValueTolerance(), BrentSolutionType.getFromValue(crossing.getThreshold()
                .getSolutionType().getValue()), crossing.getThreshold()
                .getConvergenceCriteria());
        // The bracket reuses the sampled values, so the function is not evaluated again at the
        // ends.
        root.setInitialBracketingPoints(0.0, leftValue - threshold, Duration.subtract(rightX, leftX).getTotalSeconds(), rightValue
                - threshold);

        // The search is capped at 100 iterations, and its result is used whether or not it
        // converged.
        root.findRoot(100);

        // Adding the threshold back turns the residual into a function value.
        DurationFunctionThresholdCrossingFound finding = new DurationFunctionThresholdCrossingFound(crossing, Duration
                .add(leftX, Duration.fromSeconds(root.getRoot())), root.getValue() + threshold);

        if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
            m_debuggingLogger.writeLine("Precise crossing found at: {0}{1} with value: {2}", leftX, Duration
                    .fromSeconds(root.getRoot()), root.getValue() + threshold);
        }
        getExplorer().getFindings().add(finding);

        return finding;
    }

    /**
     * Called to find an extremum more precisely from an indicated finding.
     *
     * @param extremumFinding The indicated extremum.
     * @param leftX           The earlier duration value.
     * @param leftValue       The earlier function value.
     * @param centerX         The indicated extremum duration.
     * @param centerValue     The indicated extremum function value.
     * @param rightX          The later duration value.
     * @param rightValue      The later function value.
     */
    @Deprecated
    @Nonnull
    @Internal
    public final DurationFunctionExtremumFound findPreciseExtremum(@Nonnull DurationFunctionExtremumIndicated extremumFinding, @Nonnull final Duration leftX, double leftValue, @Nonnull final Duration centerX, double centerValue, @Nonnull final Duration rightX, double rightValue) {
        // Offsets are in seconds relative to centerX, so the bracket is negative, 0, positive. For
        // example, samples at 0, 30 and 60 s give -30, 0, 30.
        BrentFindExtremum brentMin = new BrentFindExtremum(new RealValuedScalarFunction() {
            @Override
            public double invoke(double x) {
                return m_function.invoke(Duration.add(centerX, Duration.fromSeconds(x)));
            }
        }, extremumFinding.getExplorer().getExtremumDurationTolerance().getTotalSeconds(), getExtremumValueTolerance(), getExtremumConvergenceCriteria());

        brentMin.setInitialBracketingPoints(Duration.subtract(leftX, centerX).getTotalSeconds(), leftValue, 0, centerValue, Duration.subtract(rightX, centerX).getTotalSeconds(), rightValue);

        // The search is capped at 100 iterations, and the result is recorded whether or not it
        // converged.
        brentMin.findExtremum(100);

        DurationFunctionExtremumFound finding = new DurationFunctionExtremumFound(extremumFinding, Duration.add(centerX, Duration.fromSeconds(brentMin.getExtremum())), brentMin.getValue());

        if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
            m_debuggingLogger.writeLine("Precise extremum found at: {0}{1} with value: {2}", centerX, Duration
                    .fromSeconds(brentMin.getExtremum()), brentMin.getValue());
        }
        getExplorer().getFindings().add(finding);

        ExtremumType upwardOrMin = extremumFinding.getExtremumType();

        // A threshold just beyond the sampled center can be crossed twice inside the bracket
        // without either sample pair showing it. For example, samples 2, 5, 3 with a threshold of
        // 5.5 and a refined maximum of 6 cross on both sides. Each half is therefore rechecked
        // against the refined extremum.
        for (DurationFunctionThresholdDetails threshold : m_thresholds) {
            if ((upwardOrMin == ExtremumType.MAXIMUM && threshold.getValue() > centerValue)
                    || (upwardOrMin == ExtremumType.MINIMUM && threshold.getValue() < centerValue)) {
                if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
                    m_debuggingLogger.writeLine(
                            "Checking for additional threshold crossing for this precise extremum...");
                }
                // Passing the found extremum links these crossings to it.
                checkForThresholdCrossing(finding, threshold, leftX, leftValue, finding.getExtremumDuration(),
                        finding.getExtremumValue());
                checkForThresholdCrossing(finding, threshold, finding.getExtremumDuration(), finding
                        .getExtremumValue(), rightX, rightValue);
            }
        }
        return finding;
    }

    /**
     * Called to explore an extremum for a crossing.
     *
     * @param extremumFinding        The indicated extremum.
     * @param thresholdBelowExtremum The closest threshold on the near side of the extremum.
     * @param thresholdAboveExtremum The closest threshold on the far side of the extremum.
     * @param leftX                  The earlier duration value.
     * @param leftValue              The earlier function value.
     * @param centerX                The indicated extremum duration.
     * @param centerValue            The indicated extremum function value.
     * @param rightX                 The later duration value.
     * @param rightValue             The later function value.
     * @param convergedArray         Receives whether the extremum search converged.
     */
    @Deprecated
    @Nonnull
    @Internal
    public final DurationFunctionExtremumFound exploreExtremumForCrossing(@Nonnull final DurationFunctionExtremumIndicated extremumFinding, DurationFunctionThresholdDetails thresholdBelowExtremum, DurationFunctionThresholdDetails thresholdAboveExtremum, @Nonnull final Duration leftX, double leftValue, @Nonnull final Duration centerX, double centerValue, @Nonnull final Duration rightX, double rightValue, @Nonnull boolean[] convergedArray) {
        BrentFindExtremum brentMin = new BrentFindExtremum(new RealValuedScalarFunction() {
            @Override
            public double invoke(double x) {
                return m_function.invoke(Duration.add(centerX, Duration.fromSeconds(x)));
            }
        }, extremumFinding.getExplorer().getExtremumDurationTolerance().getTotalSeconds(), getExtremumValueTolerance(), getExtremumConvergenceCriteria());

        // Same offset scheme as in findPreciseExtremum: the center is 0 and the ends are signed
        // seconds from centerX.
        brentMin.setInitialBracketingPoints(Duration.subtract(leftX, centerX).getTotalSeconds(), leftValue, 0, centerValue, Duration.subtract(rightX, centerX).getTotalSeconds(), rightValue);

        int iterations = 0;
        boolean crossedHigh = false;
        convergedArray[0] = false;
        boolean crossedLow = false;

        // The search steps one iteration at a time, so it can stop as soon as the estimate settles
        // against a threshold. The limit is 100 iterations.
        while (!crossedLow && !crossedHigh && !convergedArray[0] && iterations < 100) {
            ++iterations;
            convergedArray[0] = brentMin.findExtremum(1);
            // The absolute value keeps the margin non-negative whatever the sign of the factor or
            // of the error.
            double error = Math.abs(m_explorer.getExtremaCrossingUncertaintyFactor() * brentMin.getError());
            if (brentMin.getExtremumKind() == ExtremumKind.MAXIMUM) {
                // For a maximum, crossedHigh is set when the estimate stays below the nearest
                // threshold by more than the margin. For example, nearest 6, estimate 5.5 and
                // margin 0.2 give 0.5 > 0.2. crossedLow is set when the estimate already exceeds
                // the farthest threshold.
                crossedHigh = (thresholdBelowExtremum.getValue() - brentMin.getValue() > error);
                crossedLow = thresholdAboveExtremum.getValue() < brentMin.getValue();
            } else if (brentMin.getExtremumKind() == ExtremumKind.MINIMUM) {
                // This mirrors the maximum case, with the comparisons reversed.
                crossedHigh = (brentMin.getValue() - thresholdBelowExtremum.getValue() > error);
                crossedLow = thresholdAboveExtremum.getValue() > brentMin.getValue();
            }
        }

        // The finding is always built and returned, but it is recorded only in the case below.
        DurationFunctionExtremumFound finding = new DurationFunctionExtremumFound(extremumFinding, Duration.add(centerX, Duration.fromSeconds(brentMin.getExtremum())), brentMin.getValue());

        // The finding is recorded and thresholds rechecked only if the search converged or the
        // nearest threshold was not ruled out. Otherwise the caller gets an unrecorded finding.
        if (convergedArray[0] || !crossedHigh) {
            if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
                m_debuggingLogger.writeLine("Precise extremum found at: {0}{1} with value: {2}", centerX, Duration
                        .fromSeconds(brentMin.getExtremum()), brentMin.getValue());
            }
            getExplorer().getFindings().add(finding);

            ExtremumType upwardOrMin = extremumFinding.getExtremumType();

            for (DurationFunctionThresholdDetails threshold : m_thresholds) {
                if ((upwardOrMin == ExtremumType.MAXIMUM && threshold.getValue() > centerValue)
                        || (upwardOrMin == ExtremumType.MINIMUM && threshold.getValue() < centerValue)) {
                    if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails()) {
                        m_debuggingLogger.writeLine(
                                "Checking for additional threshold crossing for this precise extremum...");
                    }
                    checkForThresholdCrossing(finding, threshold, leftX, leftValue, finding.getExtremumDuration(),
                            finding.getExtremumValue());
                    checkForThresholdCrossing(finding, threshold, finding.getExtremumDuration(), finding
                            .getExtremumValue(), rightX, rightValue);
                }
            }

        }

        return finding;
    }
}
