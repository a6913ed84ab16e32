package agi.foundation.numericalmethods.advanced;

import agi.foundation.numericalmethods.DoubleFunctionExplorer;

/// <summary>
/// Indicates the progress of the search.
/// </summary>
/// <remarks>
/// This event contains the <see cref="DoubleFunctionExplorer" /> that is causing it,
/// the start and stop of its exploration, how far it has progressed and the percentage complete.
/// </remarks>
/// <seealso cref="DoubleFunctionExplorer" />
public class DoubleFunctionExplorerProgress
{
    /**
     * Initializes a new instance of the <see cref="DoubleFunctionExplorerProgress"/> class.
     */
    public DoubleFunctionExplorerProgress(DoubleFunctionExplorer myExplorer, double myStart, double myStop, double myComplete, int myPercentComplete)
    {
        // All values are fixed at construction and there are no setters. The percentage is
        // supplied by the caller, not derived from start, stop and complete.
        m_explorer = myExplorer;
        m_start = myStart;
        m_stop = myStop;
        m_complete = myComplete;
        m_percentComplete = myPercentComplete;
    }

    /**
     * Gets the <see cref="DoubleFunctionExplorer"/> that is reporting progress.
     */
    public final DoubleFunctionExplorer getExplorer()
    {
        return m_explorer;
    }

    /**
     * Gets the starting value of the variable the explorer was initialized with.
     */
    public final double getStart()
    {
        return m_start;
    }

    /**
     * Gets the stop value of the variable the explorer was initialized with.
     */
    public final double getStop()
    {
        return m_stop;
    }

    /**
     * Gets the value of the variable up to which the exploration is complete.
     */
    public final double getComplete()
    {
        return m_complete;
    }

    /**
     * Gets the percentage of the exploration that is complete.
     */
    public final int getPercentComplete()
    {
        return m_percentComplete;
    }

    private DoubleFunctionExplorer m_explorer;
    private double m_start;
    private double m_stop;
    private double m_complete;
    private int m_percentComplete;
}
