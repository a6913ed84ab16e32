package agi.foundation.numericalmethods;

import agi.foundation.ComponentLibrary;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Converter;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.IThreadAware;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Represents the abstract base class for all multivariable function solvers.
 */
public abstract class MultivariableFunctionSolver implements IThreadAware, IDisposable
{
    
    // The collection of compute engine variables being affected by the solver during the solution process.
    private java.util.ArrayList<SolverVariableSettings> m_variables;

    // The collection of compute engine constraints being affected by the solver during the solution process.
    private java.util.ArrayList<SolverConstraintSettings> m_constraints;

    private MultivariableFunctionSolverResults m_lastRunsResults;
    private int m_currentIteration;
    private SolvableMultivariableFunction m_function;

    /**
     * Initializes a new instance of the <code>MultivariableFunctionSolver</code> class.
     */
    protected MultivariableFunctionSolver()
    {
        // Only this constructor validates the license; the copy constructor below does not.
        ComponentLibrary.getCore().validateLicense();
        m_variables = new ArrayList<SolverVariableSettings>();
        m_constraints = new ArrayList<SolverConstraintSettings>();
    }

    /**
     * Copy constructor used by clone implementations.
     */
    protected MultivariableFunctionSolver(@Nonnull MultivariableFunctionSolver solver, @Nonnull final CopyContext context)
    {
        if (solver == null)
        {
            // The reported name differs from the parameter name.
            throw new ArgumentNullException("existingInstance");
        }
        if (context == null)
        {
            throw new ArgumentNullException("context");
        }

        // The mapping is registered before any references are updated, so objects in the graph
        // that point back to this solver resolve to the copy.
        context.addObjectMapping(solver, this);

        // Results and the function go through the context, so a copy already made for them is
        // reused. Settings are always cloned element by element with the same context.
        m_lastRunsResults = context.updateReference(solver.m_lastRunsResults);

        m_constraints = ListHelper.convertAll(solver.m_constraints, new Converter<SolverConstraintSettings, SolverConstraintSettings>()
        {
            public SolverConstraintSettings invoke(SolverConstraintSettings settings)
            {
                return (SolverConstraintSettings) settings.clone(context);
            }
        });

        m_variables = ListHelper.convertAll(solver.m_variables, new Converter<SolverVariableSettings, SolverVariableSettings>()
        {
            public SolverVariableSettings invoke(SolverVariableSettings settings)
            {
                return (SolverVariableSettings) settings.clone(context);
            }
        });

        m_function = context.updateReference(solver.m_function);
    }

    /**
     * Create a deep-copy of this object.
     *
     * @param context A tool to encompass the state of the object graph that is being copied.
     *
     * @return A deep-copy of this object.
     */
    public abstract Object clone(CopyContext context);

    /**
     * Disposes of any system resources being used by this instance.
     */
    public final void dispose()
    {
        // Disposing the solver closes its function.
        dispose(true);
    }

    /**
     * Disposes of any system resources being used by this instance.
     *
     * @param disposing <code>true</code> if managed objects should be disposed; otherwise, <code>false</code>.
     */
    protected void dispose(boolean disposing)
    {
        // A solver without a function disposes without error.
        if (disposing && getFunction() != null)
        {
            getFunction().close();
        }
    }

    /**
     * Gets a value indicating whether this object is thread-safe.
     *
     * @return A value indicating whether this object is thread-safe.
     */
    public abstract boolean getIsThreadSafe();

    /**
     * The function that the solver is trying to solve.
     *
     * @return The function that the solver is trying to solve.
     */
    public final SolvableMultivariableFunction getFunction()
    {
        return m_function;
    }

    /**
     * No null check; findSolution needs a function to be set before it runs.
     */
    public final void setFunction(SolvableMultivariableFunction value)
    {
        m_function = value;
    }

    /**
     * Runs the derived solver.  This algorithm given a starting point requests an update for the variables from the derived classes.
     * The derived class should determine what this step should be based on the current constraints and the nature of the problem that you are trying
     * to solve.  The derived class should set the Converged flag if all constraints have been matched to within their tolerances.
     * Once this occurs, the computations will stop and your solution will be reported.
     *
     * @param maxIterations           If it takes more iterations to converge a solution, the solver will exit with the solver thinking it did not converge.
     *
     * @return                        If a solution has converged, then this value is returned as true.
     */
    public final boolean findSolution(int maxIterations)
    {
        // Runs without a progress tracker and keeps every iteration.
        return findSolution(maxIterations, false, null);
    }

    /**
     * Runs the derived solver.  This algorithm given a starting point requests an update for the variables from the derived classes.
     * The derived class should determine what this step should be based on the current constraints and the nature of the problem that you are trying
     * to solve.  The derived class should set the Converged flag if all constraints have been matched to within their tolerances.
     * Once this occurs, the computations will stop and your solution will be reported.
     *
     * @param maxIterations           If it takes more iterations to converge a solution, the solver will exit with the solver thinking it did not converge.
     * @param finalOnly               Whether intermediate iterations should be stored with the stored results.  The advantage to setting this to true is less memory used.
     *
     * @return                        If a solution has converged, then this value is returned as true.
     */
    public final boolean findSolution(int maxIterations, boolean finalOnly)
    {
        return findSolution(maxIterations, finalOnly, null);
    }

    /**
     * Runs the derived solver.  This algorithm given a starting point requests an update for the variables from the derived classes.
     * The derived class should determine what this step should be based on the current constraints and the nature of the problem that you are trying
     * to solve.  The derived class should set the Converged flag if all constraints have been matched to within their tolerances.
     * Once this occurs, the computations will stop and your solution will be reported.
     *
     * @param maxIterations           If it takes more iterations to converge a solution, the solver will exit with the solver thinking it did not converge.
     * @param finalOnly               Whether intermediate iterations should be stored with the stored results.  The advantage to setting this to true is less memory used.
     * @param progress A progress tracker used for providing progress/cancellation information on an operation.
     *
     * @return                        If a solution has converged, then this value is returned as true.
     */
    public abstract boolean findSolution(int maxIterations, boolean finalOnly, ITrackCalculationProgress progress);

    /**
     * The value of the iteration the last time the solver finished its run.
     *
     * @return The value of the iteration the last time the solver finished its run.
     */
    public final int getCurrentIteration()
    {
        return m_currentIteration;
    }

    protected final void setCurrentIteration(int value)
    {
        m_currentIteration = value;
    }

    /**
     * The results the last time this solver was run.
     *
     * @return The results the last time this solver was run.
     */
    public final MultivariableFunctionSolverResults getLastRunsResults()
    {
        return m_lastRunsResults;
    }

    /**
     * In the differential solver, the value set here decides where the next findSolution starts.
     */
    public final void setLastRunsResults(MultivariableFunctionSolverResults value)
    {
        m_lastRunsResults = value;
    }

    /**
     * Whether to use multithreading during the solution process to improve performance/decrease the total time it takes to converge to a solution.
     *
     * @return Whether to use multithreading during the solution process to improve performance/decrease the total time it takes to converge to a solution.
     */
    public abstract boolean getMultithreaded();

    public abstract void setMultithreaded(boolean value);

    /**
     * The constraints to try and match while running the Solver.
     *
     * @return The constraints to try and match while running the Solver.
     */
    public final List<SolverConstraintSettings> getConstraints()
    {
        // The live list is returned; edits take effect on the next run.
        return m_constraints;
    }

    /**
     * A list of state variables to vary in order to obtain a solution.
     *
     * @return A list of state variables to vary in order to obtain a solution.
     */
    public final List<SolverVariableSettings> getVariables()
    {
        return m_variables;
    }

    /**
     * Clear the results of the last run of the Solver.
     */
    public void reset()
    {
        // After this call, the next run starts from the variables' initial values and the
        // iteration count restarts.
        setLastRunsResults(null);
        setCurrentIteration(0);
    }

    /**
     * Converged only when every constraint is within its absolute tolerance of the desired value.
     * A difference exactly equal to the tolerance counts as matched, and an empty list counts as
     * converged. For example, desired 100 with tolerance 0.5 matches 100.4 but not 100.6.
     * constraintValues needs at least one entry per constraint.
     */
    protected static boolean checkConstraints(@Nonnull List<SolverConstraintSettings> constraints, double[] constraintValues)
    {
        boolean converged = true;

        for (int i = 0; i < constraints.size(); i++)
        {
            if (Math.abs(constraintValues[i] - constraints.get(i).getDesiredValue()) > constraints.get(i).getTolerance())
            {
                converged = false;
            }
        }

        return converged;
    }
}
