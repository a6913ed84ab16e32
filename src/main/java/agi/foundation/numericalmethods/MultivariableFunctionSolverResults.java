package agi.foundation.numericalmethods;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.ICloneWithContext;
import agi.foundation.numericalmethods.advanced.MultivariableFunctionSolverWarning;

import java.util.ArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Collection of iterations that represents an iterative process during the execution of the {@link MultivariableFunctionSolver}.  The process will include tolerances on the individual constraints to determine
 * whether the solution has converged.
 */
public class MultivariableFunctionSolverResults implements ICloneWithContext
{
    @Nonnull
    private ArrayList<MultivariableFunctionSolverIterationResults> m_iterationResults;
    private boolean m_aborted;
    private boolean m_converged;
    @Nonnull
    private ArrayList<MultivariableFunctionSolverWarning> m_warnings;

    /**
     * Initializes a new instance of the <code>MultivariableFunctionSolverResults</code> class.
     *
     * @param iterationResults The results from each iteration of the solver process.
     * @param aborted Whether the operation experienced difficulty and exited early.
     * @param converged Whether the operation converged.
     * @param warnings Any warnings that were experienced during the solution process.
     */
    public MultivariableFunctionSolverResults(@Nonnull Iterable<? extends MultivariableFunctionSolverIterationResults> iterationResults, boolean aborted, boolean converged, @Nonnull Iterable<? extends MultivariableFunctionSolverWarning> warnings)
    {
        if (iterationResults == null)
        {
            throw new ArgumentNullException("iterationResults");
        }

        if (warnings == null)
        {
            throw new ArgumentNullException("warnings");
        }

        // Both inputs are copied into this object's own lists.
        m_iterationResults = ListHelper.create(iterationResults);
        m_aborted = aborted;
        m_converged = converged;
        m_warnings = ListHelper.create(warnings);
    }

    protected MultivariableFunctionSolverResults(@Nonnull MultivariableFunctionSolverResults results, @Nonnull CopyContext context)
    {
        if (results == null)
        {
            throw new ArgumentNullException("existingInstance");
        }
        if (context == null)
        {
            throw new ArgumentNullException("context");
        }

        // Registered before the element references are updated, so cycles back to these results
        // map to the copy.
        context.addObjectMapping(results, this);

        m_aborted = results.getAborted();
        m_converged = results.getConverged();
        // New lists are built, then each warning and iteration is swapped for its copy in the
        // context.
        m_warnings = new ArrayList<MultivariableFunctionSolverWarning>(results.getWarnings());
        EvaluatorHelper.updateCollectionReferences(getWarnings(), context);
        m_iterationResults = new ArrayList<MultivariableFunctionSolverIterationResults>(results.getIterationResults());
        EvaluatorHelper.updateCollectionReferences(getIterationResults(), context);
    }

    /**
     * Create a deep-copy of this object.
     *
     * @param context A tool to encompass the state of the object graph that is being copied.
     *
     * @return A deep-copy of this object.
     */
    public Object clone(CopyContext context)
    {
        return new MultivariableFunctionSolverResults(this, context);
    }

    /**
     * The results from each iteration of the solver process.
     *
     * @return The results from each iteration of the solver process.
     */
    @Nonnull
    public final ArrayList<MultivariableFunctionSolverIterationResults> getIterationResults()
    {
        // The live list is returned; changes alter these results.
        return m_iterationResults;
    }

    /**
     * The results of the final iteration of the solver process.
     *
     * @return The results of the final iteration of the solver process.
     */
    @Nullable
    public final MultivariableFunctionSolverIterationResults getFinalIteration()
    {
        // Null when no iteration was stored, such as a finalOnly run that ended through the
        // small-step abort.
        return m_iterationResults.size() < 1 ? null : m_iterationResults.get(m_iterationResults.size() - 1);
    }

    /**
     * Whether the operation experienced difficulty and exited early.
     *
     * @return Whether the operation experienced difficulty and exited early.
     */
    public final boolean getAborted()
    {
        return m_aborted;
    }

    /**
     * Whether the operation converged.
     *
     * @return Whether the operation converged.
     */
    public final boolean getConverged()
    {
        return m_converged;
    }

    /**
     * Any warnings that were experienced during the solution process.
     *
     * @return Any warnings that were experienced during the solution process.
     */
    @Nonnull
    public final ArrayList<MultivariableFunctionSolverWarning> getWarnings()
    {
        return m_warnings;
    }
}
