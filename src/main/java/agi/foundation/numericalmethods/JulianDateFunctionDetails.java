package agi.foundation.numericalmethods;

import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.HierarchicalLogger;
import agi.foundation.numericalmethods.advanced.BrentFindExtremum;
import agi.foundation.numericalmethods.advanced.BrentFindRoot;
import agi.foundation.numericalmethods.advanced.BrentSolutionType;
import agi.foundation.numericalmethods.advanced.ConvergenceCriteria;
import agi.foundation.numericalmethods.advanced.ExtremumKind;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionExtremumFound;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionExtremumIndicated;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionThresholdCollection;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionThresholdCrossingFound;
import agi.foundation.numericalmethods.advanced.JulianDateFunctionThresholdCrossingIndicated;
import agi.foundation.time.Duration;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * Tracks one sampled function for a JulianDateFunctionExplorer: the three most recent samples, the
 * thresholds to watch and the tolerances for refining extrema. Each step shifts the samples, looks
 * for threshold crossings and extrema, and adds every finding to the explorer's Findings
 * collection.
 */
public class JulianDateFunctionDetails
{
    private JulianDateFunctionExplorer m_explorer;

    public final JulianDateFunctionExplorer getExplorer()
    {
        return m_explorer;
    }

    /**
     * Must be set before step or checkForStopPointExtremum, since both read the explorer's dates,
     * flags and Findings without a null check.
     */
    @Deprecated
    @Internal
    public final void setExplorer(JulianDateFunctionExplorer value)
    {
        m_explorer = value;
    }

    private JulianDateSimpleFunction m_function;

    public final JulianDateSimpleFunction getFunction()
    {
        return m_function;
    }

    /**
     * Must be non-null before step; the no-argument constructor leaves it null.
     */
    public final void setFunction(JulianDateSimpleFunction value)
    {
        m_function = value;
    }

    /**
     * Created in the constructor and never reassigned here, so callers fill the returned
     * collection in place. Every step tests each threshold in it.
     */
    private @Nonnull JulianDateFunctionThresholdCollection m_thresholds;

    public final @Nonnull JulianDateFunctionThresholdCollection getThresholds()
    {
        return m_thresholds;
    }

    /**
     * Not set by the constructors, so it is 0.0 until assigned; it is passed to BrentFindExtremum
     * as the value tolerance.
     */
    private double m_extremumYTolerance;

    public final double getExtremumValueTolerance()
    {
        return m_extremumYTolerance;
    }

    public final void setExtremumValueTolerance(double value)
    {
        m_extremumYTolerance = value;
    }

    private @Nonnull ConvergenceCriteria m_convergenceCriteria;

    public final @Nonnull ConvergenceCriteria getExtremumConvergenceCriteria()
    {
        return m_convergenceCriteria;
    }

    public final void setExtremumConvergenceCriteria(@Nonnull ConvergenceCriteria value)
    {
        m_convergenceCriteria = value;
    }

    /**
     * The three most recent samples, newest in m_current. Each value counts only while its
     * matching flag is true.
     */
    private double m_current;

    public final double getCurrentValue()
    {
        return m_current;
    }

    /**
     * Get a <see cref="System.Boolean"/> that shows whether the <b>CurrentValue</b> is valid or not.
     */
    private boolean m_currentIsValid;
    public final boolean getCurrentValueIsValid()
    {
        return m_currentIsValid;
    }

    private double m_previous;

    /**
     * Get a <see cref="System.Double"/> that contains the previous value of this function.
     */
    public final double getPreviousValue()
    {
        return m_previous;
    }

    private boolean m_previousIsValid;
    /**
     * Get a <see cref="System.Boolean"/> that shows whether the <b>PreviousValue</b> is valid or not.
     */
    public final boolean getPreviousValueIsValid()
    {
        return m_previousIsValid;
    }

    private double m_previousPrevious;

    /**
     * Get a <see cref="System.Double"/> that contains the previous previous value of this function.
     */
    public final double getPreviousPreviousValue()
    {
        return m_previousPrevious;
    }

    private boolean m_previousPreviousIsValid;
    /**
     * Get a <see cref="System.Boolean"/> that shows whether the <b>PreviousPreviousValue</b> is valid or not.
     */
    public final boolean getPreviousPreviousValueIsValid()
    {
        return m_previousPreviousIsValid;
    }

    /**
     * Optional; every write is guarded by a null check and getReportFunctionExplorerDetails.
     */
    private HierarchicalLogger m_debuggingLogger ;

    /**
     * Get or set the debugging logger for this class.
     */
    public final HierarchicalLogger getDebuggingLogger()
    {
        return m_debuggingLogger;
    }

    public final void setDebuggingLogger(HierarchicalLogger value)
    {
        m_debuggingLogger = value;
    }

    public JulianDateFunctionDetails()
        {
            // Leaves the function null, so setFunction must be called before the first step.
            this(null);
        }

    public JulianDateFunctionDetails(JulianDateSimpleFunction function)
    {
        m_thresholds = new JulianDateFunctionThresholdCollection();
        // Default criteria for refining extrema; crossings use each threshold's own criteria
        // instead.
        m_convergenceCriteria = ConvergenceCriteria.VARIABLE;
        m_function = function;
    }

    @Deprecated
    @Internal
    public final void reset()
    {
        m_currentIsValid = false;
        m_previousIsValid = false;
        m_previousPreviousIsValid = false;
    }

    @Deprecated
    @Internal
    public final void step(@Nonnull JulianDate date)
    {
        //
        //Move search variables down
        //
        m_previousPrevious = m_previous;
        m_previousPreviousIsValid = m_previousIsValid;

        m_previous = m_current;
        m_previousIsValid = m_currentIsValid;

        //
        //Take a function step
        //
        m_current = m_function.invoke(date);
        m_currentIsValid = true;

        // The explorer hears of the sample before any finding for it is added.
        m_explorer.onFunctionSampled(this, date, m_current);

        //
        //Any crossings?
        //
        checkForThresholdCrossings();

        //
        //Is there an extremum?
        //
        checkForExtremum();

        //
        //Check for extremum at the start point
        //
        checkForStartPointExtremum();
    }

    /**
     * Checks for a threshold crossing if the <see cref="CurrentValueIsValid"/> and <see cref="PreviousValueIsValid"/> are <c>true</c>.  If a threshold crossing is found, add the <see cref="JulianDateFunctionThresholdCrossingIndicated"/> to the <see cref="Findings"/> collection.
     */
    private final void checkForThresholdCrossings()
    {
        // Needs two valid samples, so nothing is reported on the first step after a reset.
        if (m_currentIsValid && m_previousIsValid)
        {
            JulianDate previousX = m_explorer.getPreviousDate();
            double previousY = m_previous;
            JulianDate currentX = m_explorer.getCurrentDate();
            double currentY = m_current;

            for (JulianDateFunctionThresholdDetails details : m_thresholds)
            {
                // Intervals between regular samples lie inside no refined extremum, hence no
                // containing finding.
                checkForThresholdCrossing(null, details, previousX, previousY, currentX, currentY);
            }
        }
    }

    /**
     * Checks for a threshold crossing.  If a threshold crossing is found, add the <see cref="JulianDateFunctionThresholdCrossingIndicated"/> to the <see cref="Findings"/> collection.
     * @param leftXValue Value of A
     * @param leftYValue Value of f(A)
     * @param rightXValue Value of B
     * @param rightYValue Value of f(B)
     * @param containingFinding Instance of <see cref="JulianDateFunctionExtremumFound"/> that may contain both points <c>A</c> and <c>B</c> (or <c>null</c> if none)
     * @param details Threshold details to test
     */
    private final void checkForThresholdCrossing(
        JulianDateFunctionExtremumFound containingFinding,
        JulianDateFunctionThresholdDetails details,
        @Nonnull JulianDate leftXValue,
        double leftYValue, 
        @Nonnull JulianDate rightXValue,
        double rightYValue)
    {
        // The indicated crossing is added to Findings first; refinement, when enabled, runs
        // afterwards.
        if (details.isCrossed(leftYValue, rightYValue))
        {
            JulianDateFunctionThresholdCrossingIndicated finding = new JulianDateFunctionThresholdCrossingIndicated(
                m_explorer, this, details, containingFinding,
                leftXValue, leftYValue, rightXValue, rightYValue);

            //Write it down
            if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails())
            {
                m_debuggingLogger.writeLine("Threshold crossed between : {0} and {1}: values are: {2} and {3}",
                    leftXValue, rightXValue, leftYValue, rightYValue);
            }

            m_explorer.getFindings().add(finding);

            //
            //Drill for the precise value?
            //
            if (m_explorer.getFindAllCrossingsPrecisely())
            {
                finding.findPreciseCrossing();
            }
        }
    }

    /**
     * Checks the last three samples for an extremum.  If one is indicated, add the <see cref="JulianDateFunctionExtremumIndicated"/> to the <see cref="Findings"/> collection.
     */
    private final void checkForExtremum()
    {
        if (m_currentIsValid && m_previousIsValid && m_previousPreviousIsValid)
        {
            // Without this, a flat run would pass the non-strict test below and every interior
            // sample would be reported as an extremum.
            if (m_current == m_previous && m_current == m_previousPrevious)
            {
                //Can happen for tabulated data
                return;
            }
            else
            {
                // The middle sample qualifies when it is no greater than both neighbours or no
                // less than both. Examples: 3, 5, 4 qualifies; 1, 1, 2 also qualifies because a
                // two-sample plateau meets the equality.
                if ((m_previousPrevious >= m_previous && m_current >= m_previous) || (m_previousPrevious <= m_previous && m_current <= m_previous))
                {
                    JulianDateFunctionExplorer explorer = getExplorer();

                    //Is it an extremum????
                    JulianDateFunctionExtremumIndicated extremumIndicated = new JulianDateFunctionExtremumIndicated(explorer, this,
                        explorer.getPreviousPreviousDate(),
                        m_previousPrevious,
                        explorer.getPreviousDate(),
                        m_previous,
                        explorer.getCurrentDate(),
                        m_current);

                    //Write it down
                    if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails())
                    {
                        m_debuggingLogger.writeLine("Extremum found: LeftDate: {0} LeftValue: {1} MiddleDate: {2} MiddleValue: {3} RightDate: {4} RightValue: {5}",
                            explorer.getPreviousPreviousDate(), m_previousPrevious,
                            explorer.getPreviousDate(), m_previous,
                            explorer.getCurrentDate(), m_current);
                    }

                    explorer.getFindings().add(extremumIndicated);

                    //
                    //Should we drill for the precise value?
                    //
                    if (explorer.getFindAllExtremaPrecisely())
                    {
                        extremumIndicated.findPreciseExtremum();
                    }
                    else
                    {
                        // Taken only when extrema are not refined precisely; the solver is then
                        // stepped just far enough to see whether a nearby threshold is crossed.
                        if (explorer.getExploreExtremaToFindCrossings())
                        {
                            //Find the bracketing thresholds
                            ExtremumType extremumType = extremumIndicated.getExtremumType();
                            JulianDateFunctionThresholdDetails lowerDetails = null;
                            JulianDateFunctionThresholdDetails upperDetails = null;

                            for (JulianDateFunctionThresholdDetails details : m_thresholds)
                            {
                                // Among thresholds passing the side test for the middle sample, a
                                // maximum keeps the smallest value as lowerDetails and the largest
                                // as upperDetails; a minimum keeps the reverse. Candidates 6 and 8
                                // give lower 6, upper 8 for a maximum; candidates 4 and 2 give
                                // lower 4, upper 2 for a minimum.
                                switch (extremumType)
                                {
                                    case MAXIMUM:
                                        if (details.isValueBelowThreshold(m_previous))
                                        {
                                            if (lowerDetails == null || details.getValue() < lowerDetails.getValue())
                                            {
                                                lowerDetails = details;
                                            }
                                            if (upperDetails == null || details.getValue() > upperDetails.getValue())
                                            {
                                                upperDetails = details;
                                            }
                                        }
                                        break;
                                    case MINIMUM:
                                        if (details.isValueAboveThreshold(m_previous))
                                        {
                                            if (lowerDetails == null || details.getValue() > lowerDetails.getValue())
                                            {
                                                lowerDetails = details;
                                            }
                                            if (upperDetails == null || details.getValue() < upperDetails.getValue())
                                            {
                                                upperDetails = details;
                                            }
                                        }
                                        break;
                                    default:
                                        // Reached only while iterating, so an empty threshold
                                        // collection never throws here.
                                        throw new UnsupportedCaseException();
                                }
                            }

                            // Both are assigned under the same condition, so they are null
                            // together; with a single candidate they refer to the same threshold.
                            if (lowerDetails != null && upperDetails != null)
                            {
                                //Explore the function in the extremum neighborhood to see if it crossed either threshold
                                if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails())
                                {
                                    m_debuggingLogger.writeLine("Exploring extremum for crossing...");
                                }
                                boolean[] crossingFound = new boolean[1];
                                extremumIndicated.exploreExtremumForCrossing(lowerDetails, upperDetails, crossingFound);
                            }
                        }
                    }
                }
                else
                {
                    return;
                }
            }
        }
    }

    private final void checkForStartPointExtremum()
    {
        // Fires only on the second valid sample after a reset, when the previous sample is the
        // first point of the run.
        if (m_explorer.getReportExtremaAtEndpoints() && m_currentIsValid && m_previousIsValid && !m_previousPreviousIsValid)
        {
            //Is a tabulation occuring?
            if (m_current == m_previous)
            {
                // Equal first two samples give no start-point extremum.
                return;
            }
            else
            {
                //Is it an extremum????
                JulianDateFunctionExtremumIndicated extremumIndicated = new JulianDateFunctionExtremumIndicated(m_explorer, this,
                    m_explorer.getPreviousDate(),
                    m_previous,
                    m_explorer.getPreviousDate(), 
                    m_previous,
                    m_explorer.getCurrentDate(),
                    m_current);
                // The first sample stands as both left and middle of the triad, and the finding is
                // built at that sample with no solver run.
                extremumIndicated.setIsEndpointExtremum(true);

                //Create the extremum finding
                JulianDateFunctionExtremumFound finding = new JulianDateFunctionExtremumFound(extremumIndicated,
                    m_explorer.getPreviousDate(), m_previous);

                //Write it down
                if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails())
                {
                    m_debuggingLogger.writeLine("Extremum found at the start point: LeftDate: {0} LeftValue: {1} RightDate: {2} RightValue: {3}",
                        m_explorer.getPreviousDate(), m_previous,
                        m_explorer.getCurrentDate(), m_current);
                }

                // Only the found extremum is added; the indicated object is not added on its own.
                getExplorer().getFindings().add(finding);
            }
        }
    }

    //Called after the function has been stopped on the last point
    @Deprecated
    @Internal
    public final void checkForStopPointExtremum()
    {
        // Call after the final step. Reports the last sample as an endpoint extremum; unlike the
        // start check it does not require the previous-previous sample to be invalid.
        if (m_explorer.getReportExtremaAtEndpoints() && m_currentIsValid && m_previousIsValid)
        {
            //Is a tabulation occuring?
            if (m_current == m_previous)
            {
                //Tabulation found ending exactly at the end point
                return;
            }
            else
            {
                //Is it an extremum????
                JulianDateFunctionExtremumIndicated extremumIndicated = new JulianDateFunctionExtremumIndicated(m_explorer, this,
                    m_explorer.getPreviousDate(),
                    m_previous,
                    m_explorer.getCurrentDate(),
                    m_current,
                    m_explorer.getCurrentDate(),
                    m_current);
                // The last sample is both middle and right of the triad; the finding sits at the
                // current date with no solver run.
                extremumIndicated.setIsEndpointExtremum(true);

                //Create the extremum finding
                JulianDateFunctionExtremumFound finding = new JulianDateFunctionExtremumFound(extremumIndicated, 
                    m_explorer.getCurrentDate(), m_current);

                //Write it down
                if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails())
                {
                    m_debuggingLogger.writeLine("Extremum found at the stop point: LeftDate: {0} LeftValue: {1} RightDate: {2} RightValue: {3}",
                        m_explorer.getPreviousDate(), m_previous,
                        m_explorer.getCurrentDate(), m_current);
                }

                getExplorer().getFindings().add(finding);
            }
        }
    }

    /** Finds a <see cref="JulianDateFunctionThresholdCrossingFound"/> that is referenced from the input <see cref="JulianDateFunctionThresholdCrossingIndicated"/>.  This <b>FindingType</b> is returned after <i>refining</i> the information from the input object using an equation solver.
     * @param finding Instance of <see cref="JulianDateFunctionThresholdCrossingIndicated"/> object from which to try to refine
     * @param leftX Value of Julian date at argument A for interval (A,B)
     * @param leftY Value of function at A for interval (A,B)
     * @param rightX Value of Julian date at argument B for interval (A,B)
     * @param rightY Value of function at B for interval (A,B)
     */
    @Deprecated
    @Internal
    public final @Nonnull JulianDateFunctionThresholdCrossingFound findPreciseCrossing(
        @Nonnull JulianDateFunctionThresholdCrossingIndicated finding, 
        @Nonnull JulianDate leftX, 
        double leftY, 
        @Nonnull JulianDate rightX, 
        double rightY)
    {
        //Construct an optimizer to find the precise crossing
        //The x values will be the number of seconds past the left date.
        final double threshold = finding.getThreshold().getValue();
        // The solver works in seconds after leftX and on the function minus the threshold, so its
        // root is the crossing. The solution type is converted by integer value, so the
        // threshold's values must match BrentSolutionType's or getFromValue throws.
        BrentFindRoot solver = new BrentFindRoot(
            new RealValuedScalarFunction() { public double invoke(double seconds)
            {
                Duration duration = Duration.fromSeconds(seconds);
                return m_function.invoke(JulianDate.add(leftX, duration)) - threshold;
        }},
            finding.getExplorer().getCrossingDateTolerance().getTotalSeconds(),
            finding.getThreshold().getValueTolerance(),
            BrentSolutionType.getFromValue(finding.getThreshold().getSolutionType().getValue()),
            finding.getThreshold().getConvergenceCriteria());

        // A 60 s interval with leftY 2, rightY 6 and threshold 5 gives the bracket [0, 60] with
        // values -3 and 1. The solver is then limited to 100 iterations.
        solver.setInitialBracketingPoints(0.0, leftY - threshold, JulianDate.subtract(rightX, leftX).getTotalSeconds(), rightY - threshold);

        //Find the root
        solver.findRoot(100);

        //Create the threshold crossing and add it on
        JulianDateFunctionThresholdCrossingFound preciseFinding =
                new JulianDateFunctionThresholdCrossingFound(finding, JulianDate.add(leftX, Duration.fromSeconds(solver.getRoot())), solver.getValue() + threshold);

        //Write it down
        if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails())
        {
            m_debuggingLogger.writeLine("Precise crossing found at: {0}{1} with value: {2}", leftX, Duration.fromSeconds(solver.getRoot()), solver.getValue() + threshold);
        }

        // Adding the threshold back to the solver value gives the function value at the crossing.
        getExplorer().getFindings().add(preciseFinding);

        return preciseFinding;
    }

    /** Finds a <see cref="JulianDateFunctionExtremumFound"/> that is referenced from the input <see cref="JulianDateFunctionExtremumIndicated"/>.  This <b>FindingType</b> is returned after <i>refining</i> the information from the input object using an equation solver.
     * @param finding Instance of <see cref="JulianDateFunctionExtremumIndicated"/> object from which to try to refine
     * @param leftXValue Julian date of the left point of the bracketing triad
     * @param leftYValue Value of <see cref="System.Double"/> used to define the left point of the bracketing triad
     * @param middleX Value of Julian date serving as a base for the argments of the middle, left, and right points of the bracketing triad
     * @param middleYValue Value of the <see cref="System.Double"/> at the middle point.
     * @param rightXValue Julian date of the right point of the bracketing triad
     * @param rightYValue Value of <see cref="System.Double"/> used to define the right point of the bracketing triad
     */
    @Deprecated
    @Internal
    public final @Nonnull JulianDateFunctionExtremumFound findPreciseExtremum(
        @Nonnull JulianDateFunctionExtremumIndicated finding,
        @Nonnull JulianDate leftXValue, 
        double leftYValue,
        @Nonnull JulianDate middleX, 
        double middleYValue,
        @Nonnull JulianDate rightXValue,
        double rightYValue)
    {
        //Construct an optimizer to find the precise extremum
        //The x values will be the number of seconds past the center date.
        BrentFindExtremum solver = new BrentFindExtremum(
            new RealValuedScalarFunction() { public double invoke(double seconds)
            {
                return m_function.invoke(JulianDate.add(middleX, Duration.fromSeconds(seconds)));
        }},
            finding.getExplorer().getExtremumDateTolerance().getTotalSeconds(),
            getExtremumValueTolerance(), m_convergenceCriteria);

        // Offsets are seconds relative to middleX, so left is negative, middle 0 and right
        // positive; samples 30 s apart give -30, 0 and 30. The solver is then limited to 100
        // iterations.
        solver.setInitialBracketingPoints(
            JulianDate.subtract(leftXValue, middleX).getTotalSeconds(), leftYValue,
            0.0, middleYValue,
            JulianDate.subtract(rightXValue, middleX).getTotalSeconds(), rightYValue);

        //Find the extremum
        solver.findExtremum(100);

        //Create the extremum finding
        JulianDateFunctionExtremumFound extremumFinding = new JulianDateFunctionExtremumFound(finding,
            JulianDate.add(middleX, Duration.fromSeconds(solver.getExtremum())), solver.getValue());

        //Write it down
        if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails())
        {
            m_debuggingLogger.writeLine("Precise extremum found at: {0}{1} with value: {2}", middleX, Duration.fromSeconds(solver.getExtremum()), solver.getValue());
        }

        // Added before the threshold checks, so crossings found around it follow it in Findings.
        getExplorer().getFindings().add(extremumFinding);

        //Explore before and after the extremum to catch any thresholds
        ExtremumType extremumType = finding.getExtremumType();
        // Thresholds past the sampled middle value could not show as crossed between the sampled
        // neighbours, but may be crossed on the way to the refined extremum.
        for (JulianDateFunctionThresholdDetails details : m_thresholds)
        {
            // && binds tighter than ||. The test uses the sampled middle value, not the refined
            // one.
            if (extremumType == ExtremumType.MAXIMUM && details.getValue() > middleYValue ||
                extremumType == ExtremumType.MINIMUM && details.getValue() < middleYValue)
            {
                //Check to the left of the extremum
                if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails())
                    m_debuggingLogger.writeLine("Checking for additional threshold crossing for this precise extremum...");
                // Each half is tested against the refined point with this extremum as the
                // containing finding, so one threshold can yield a crossing on each side.
                checkForThresholdCrossing(extremumFinding, details, leftXValue, leftYValue, extremumFinding.getExtremumDate(), extremumFinding.getExtremumValue());

                //Check to the right of the extremum
                checkForThresholdCrossing(extremumFinding, details, extremumFinding.getExtremumDate(), extremumFinding.getExtremumValue(), rightXValue, rightYValue);
            }
        }

        return extremumFinding;
    }

    /**
     * Finds a <see cref="JulianDateFunctionExtremumFound"/> that is referenced from the input <see cref="JulianDateFunctionExtremumIndicated"/>.  This <b>FindingType</b> is returned after <i>refining</i> the information from the input object using an equation solver.
     * @param finding Instance of <see cref="JulianDateFunctionExtremumIndicated"/> object from which to try to refine
     * @param lowerDetails Lower details to use
     * @param upperDetails Upper details to use
     * @param converged Receives whether the solver converged
     */
    @Deprecated
    @Internal
    public final @Nonnull JulianDateFunctionExtremumFound exploreExtremumForCrossing(@Nonnull JulianDateFunctionExtremumIndicated finding,
        JulianDateFunctionThresholdDetails lowerDetails,
        JulianDateFunctionThresholdDetails upperDetails,
        @Nonnull JulianDate leftXValue,
        double leftYValue,
        @Nonnull JulianDate middleX,
        double middleYValue,
        @Nonnull JulianDate rightXValue,
        double rightYValue,
        @Nonnull boolean[] converged)
    {
        //Construct an optimizer to find the precise extremum
        //The x values will be the number of seconds past the center date.
        BrentFindExtremum solver = new BrentFindExtremum(
            new RealValuedScalarFunction() { public double invoke(double seconds)
            {
                return m_function.invoke(JulianDate.add(middleX, Duration.fromSeconds(seconds)));
            }},
            finding.getExplorer().getExtremumDateTolerance().getTotalSeconds(),
            getExtremumValueTolerance(),
            m_convergenceCriteria);

        // Offsets are seconds relative to middleX, as in findPreciseExtremum.
        solver.setInitialBracketingPoints(
            JulianDate.subtract(leftXValue, middleX).getTotalSeconds(),
            leftYValue,
            0.0,
            middleYValue,
            JulianDate.subtract(rightXValue, middleX).getTotalSeconds(),
            rightYValue);

        // Counts single solver iterations; at most 100 are run.
        int index = 0;

        boolean isLowerCrossing = false;
        // Reset on entry; the caller reads converged[0] after return.
        converged[0] = false;
        boolean isUpperCrossing = false;

        // One iteration per pass, stopping early on convergence or when either flag is set.
        while (!isUpperCrossing && !isLowerCrossing && !converged[0] && index < 100)
        {
            //Try with only one iteration to see if a crossing has been encountered
            ++index;

            //
            //Find the extremum
            //
            converged[0] = solver.findExtremum(1);

            //
            //Tolerance for deciding whether the solver's value has moved past the lower threshold
            //
            double yTestCrossingTolerance = Math.abs(m_explorer.getExtremaCrossingUncertaintyFactor() * solver.getError());

            // yTestCrossingTolerance is the absolute value of the uncertainty factor times the
            // solver error; factor 3 and error -0.002 give 0.006. For a maximum, the lower flag is
            // set when the solver value is more than that below lowerDetails, the upper flag as
            // soon as it exceeds upperDetails with no tolerance. A minimum mirrors both tests. If
            // the kind is neither, no flag changes, so only convergence or the 100-pass cap ends
            // the loop.
            if (solver.getExtremumKind() == ExtremumKind.MAXIMUM)
            {
                isLowerCrossing = lowerDetails.getValue() - solver.getValue() > yTestCrossingTolerance;
                isUpperCrossing = upperDetails.getValue() < solver.getValue();
            }
            else if (solver.getExtremumKind() == ExtremumKind.MINIMUM)
            {
                isLowerCrossing = solver.getValue() - lowerDetails.getValue() > yTestCrossingTolerance;

                isUpperCrossing = upperDetails.getValue() > solver.getValue();
            }
        }

        //Create the extremum finding
        JulianDateFunctionExtremumFound extremumFinding = new JulianDateFunctionExtremumFound(finding,
            JulianDate.add(middleX, Duration.fromSeconds(solver.getExtremum())), solver.getValue());

        //No crossing or solver has converged?
        if (converged[0] || !isLowerCrossing)
        {
            //Write it down
            if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails())
            {
                m_debuggingLogger.writeLine("Precise extremum found at: {0}{1} with value: {2}", middleX, Duration.fromSeconds(solver.getExtremum()), solver.getValue());
            }

            // Reached after convergence or when the lower flag is not set; a loop that stopped on
            // the lower test without converging returns the finding without adding it or checking
            // thresholds.
            getExplorer().getFindings().add(extremumFinding);

            //Explore before and after the extremum to catch any thresholds
            ExtremumType extremumType = finding.getExtremumType();
            for (JulianDateFunctionThresholdDetails details : m_thresholds)
            {
                // Same rule as in findPreciseExtremum: thresholds past the sampled middle value,
                // not the refined one.
                if (extremumType == ExtremumType.MAXIMUM && details.getValue() > middleYValue ||
                    extremumType == ExtremumType.MINIMUM && details.getValue() < middleYValue)
                {
                    //Check extremum for crossing
                    if (m_debuggingLogger != null && m_debuggingLogger.getReportFunctionExplorerDetails())
                    {
                        m_debuggingLogger.writeLine("Checking for additional threshold crossing for this precise extremum...");
                    }

                    //Check to the left of the extremum
                    checkForThresholdCrossing(extremumFinding, details, leftXValue, leftYValue, extremumFinding.getExtremumDate(), extremumFinding.getExtremumValue());

                    //Check to the right of the extremum
                    checkForThresholdCrossing(extremumFinding, details, extremumFinding.getExtremumDate(), extremumFinding.getExtremumValue(), rightXValue, rightYValue);
                }
            }
        }

        // Returned in every case, including when it was not added to Findings.
        return extremumFinding;
    }

}
