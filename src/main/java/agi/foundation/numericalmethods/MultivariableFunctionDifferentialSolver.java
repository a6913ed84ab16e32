package agi.foundation.numericalmethods;

import agi.foundation.ITrackCalculationProgress;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.CollectionsHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.advanced.MultivariableFunctionSolverWarning;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * A multivariable function solver that computes a solution using a differential corrector
 * scheme.  The solver supports using different scaling factors for both variables and constraints
 * as well.
 * It is possible to run some or all of the iterations multithreaded; see the
 * documentation for the Multithreaded property.
 */
public abstract class MultivariableFunctionDifferentialSolver extends MultivariableFunctionSolver
{
    /**
     * Constructor.
     */
    protected MultivariableFunctionDifferentialSolver()
    {
    }

    /**
     * Copy constructor used by clone; all copying of the inherited state happens in the base
     * class.
     */
    protected MultivariableFunctionDifferentialSolver(@Nonnull MultivariableFunctionDifferentialSolver solver, @Nonnull CopyContext context)
    {
        super (solver, context);
    }

    /**
     * Called to ask the derived classes to compute the next step in the solution process.  This is the most
     * important function to implement when creating a differential corrector scheme that is driving one of the provided solvers.
     *
     * @param currentValues The current values of the variables
     * @param progress A progress tracker used for providing progress/cancellation information on an operation.
     *
     * @return A variable of type <code>DifferentialCorrectorStepResult</code>.  Among other items, it holds:<br/>
     *                     The variable delta - This is computed by the derived class during the execution of this function.  The base class
     *                     limits this step so that no variable moves more than its maximum step.<br/>
     *                     Converged - The derived class is responsible for determining and setting whether the solution has converged.
     *                     This can be done, for instance, by calling the checkConstraints function, which will compare the desired values of the constraints
     *                     with their actual values and report whether all the actual constraint values agree with their desired values to within the tolerances
     *                     specified.
     */
    public abstract DifferentialCorrectorStepResult computeNextStep(double[] currentValues, ITrackCalculationProgress progress);

    /**
     * Runs the derived solver.  This algorithm given a starting point requests an update for the variables from the
     * derived classes.  The derived class should determine what this step should be based on the current constraints
     * and the nature of the problem that you are trying to solve.  The derived class should set the Converged flag if
     * all constraints have been matched to within their tolerances.  Once this occurs, the computations will stop
     * and your solution will be reported.
     *
     * @param maxIterations If it takes more iterations to converge a solution, the solver will exit with the solver thinking it did not converge.
     * @param finalOnly Whether intermediate iterations should be stored with the stored results.  The advantage to setting this to true is less memory used.
     * @param progress A progress tracker used for providing progress/cancellation information on an operation.
     *
     * @return If a solution has converged, then this value is returned as true.
     */
    @Override
    public boolean findSolution(int maxIterations, boolean finalOnly, ITrackCalculationProgress progress)
    {
        boolean aborted = false;
        boolean converged = false;
        boolean finished = false;
        ArrayList<MultivariableFunctionSolverWarning> errors = new ArrayList<MultivariableFunctionSolverWarning>();
        // Starts at -1 so the first increment makes the first iteration 0, matching the zero-based
        // iteration numbers stored in each record.
        int currentIteration = -1;
        int nVariables;

        nVariables = getVariables().size();
        int nConstraints = getConstraints().size();

        // Settings are captured once per run, and every iteration record of this run is built from
        // these same arrays.
        SolverConstraintSettings[] constraintsIter = new SolverConstraintSettings[nConstraints];
        CollectionsHelper.copyTo(getConstraints(), constraintsIter, 0);

        SolverVariableSettings[] variablesIter = new SolverVariableSettings[nVariables];
        CollectionsHelper.copyTo(getVariables(), variablesIter, 0);

        // Start with the current value of all the controls.
        double[] controls;
        // A previous run's final variable values become the starting point, so repeated calls
        // continue from where the last run stopped; reset() clears them so the run starts from the
        // initial values again.
        if (getLastRunsResults() != null && getLastRunsResults().getFinalIteration() != null)
        {
            controls = getLastRunsResults().getFinalIteration().getFunctionResult().getVariablesUsed();
        }
        else
        {
            controls = new double[nVariables];
            for (int i = 0; i < nVariables; ++i)
            {
                // Controls are kept in scaled units. For example, an initial value of 2 with a
                // scale factor of 10 starts the control at 20.
                controls[i] = getVariables().get(i).getInitialValue() * getVariables().get(i).getScaling().scale(getVariables().get(i));
            }
        }

        ArrayList<MultivariableFunctionSolverIterationResults> iterationInformation = new ArrayList<MultivariableFunctionSolverIterationResults>();

        while (!finished)
        {
            ++currentIteration;

            // This counter spans runs and is only zeroed by reset(), while currentIteration
            // restarts at 0 on every call.
            setCurrentIteration(getCurrentIteration() + 1);
            // Once the limit is hit, one more evaluation at the current controls decides
            // convergence. With maxIterations of 0 or less, no step is ever computed and only this
            // evaluation happens.
            if (currentIteration >= maxIterations)
            {
                // We have not converged after the maximum number of iterations.  All done (without success).
                SolvableMultivariableFunctionResults currentResult = getFunction().evaluate(controls, progress);
                converged = checkConstraints(ArrayHelper.arrayAsList(constraintsIter), currentResult.getConstraintValues());
                if (!converged)
                {
                    errors.add(new MultivariableFunctionSolverWarning(this, Localization.getTooManyIterationsAndDidNotConverge()));
                }

                // This record has no derivative results because no step was computed for it.
                iterationInformation.add(new MultivariableFunctionSolverIterationResults(currentResult, null, currentIteration, variablesIter, constraintsIter));

                finished = true;
                continue;
            }

            // Compute the next step of the solver by calling the derived class.
            DifferentialCorrectorStepResult eventArgs = computeNextStep(controls, progress);
            // The derived class alone decides convergence and whether the loop ends.
            converged = eventArgs.getConverged();
            finished = eventArgs.getFinished();

            SolvableMultivariableFunctionDerivativeResults derivativeResults = eventArgs.getDerivativeResults();
            SolvableMultivariableFunctionResults functionResult = eventArgs.getFunctionValue();
            aborted = eventArgs.getAborted();
            errors.addAll(eventArgs.getWarnings());
            MultivariableFunctionSolverIterationResults iteration = new MultivariableFunctionSolverIterationResults(functionResult, derivativeResults, currentIteration, variablesIter, constraintsIter);

            // With finalOnly set, only the finishing iteration is kept. A run that stops through
            // the small-step abort below then stores no iteration, and getFinalIteration returns
            // null.
            if (!finalOnly || finished)
            {
                iterationInformation.add(iteration);
            }

            // Make sure we haven't already finished.  If so, we're all done.
            if (finished)
            {
                continue;
            }

            // Now implement certain rules for handling things like maximum step sizes and the tolerance of the variables.
            double[] stepToTake = eventArgs.getVariableDelta();
            // One shared factor shrinks every variable, so the step keeps its direction. For
            // example, deltas (4, 1) with maximum steps (2, 5) give a factor of 0.5 and a step of
            // (2, 0.5).
            double percentageOfStepToTake = 1;

            for (int varIndex = 0; varIndex < nVariables; ++varIndex)
            {
                double absoluteStepToTake = Math.abs(stepToTake[varIndex]);
                // Both the step and its limit are in scaled units. The absolute value keeps a
                // negative setting or scale from disabling the limit.
                double maximumStep = Math.abs(getVariables().get(varIndex).getMaximumStep() * getVariables().get(varIndex).getScaling().scale(getVariables().get(varIndex)));

                // Rule 1: A variable cannot move more than 'MaximumStep' in any given iteration.  If really want this to occur, the user
                // will have to increase 'MaximumStep'.
                if (absoluteStepToTake > maximumStep)
                {
                    double percent = maximumStep / absoluteStepToTake;

                    if (percent < 1)
                    {
                        if (percent < percentageOfStepToTake)
                        {
                            percentageOfStepToTake = percent;
                        }
                    }
                }
            }

            double[] finalStepToTake = new double[stepToTake.length];

            for (int varIndex = 0; varIndex < nVariables; ++varIndex)
            {
                finalStepToTake[varIndex] = percentageOfStepToTake * stepToTake[varIndex];
            }

            // Rule #2: A variable cannot move less than the tolerance during the iteration or we will exit without success.
            boolean abort = true;
            // The run aborts only if every variable's step is below its scaled tolerance; one
            // variable at or above it lets the step proceed. With no variables, abort stays true.
            for (int varIndex = 0; varIndex < nVariables; ++varIndex)
            {
                if (Math.abs(finalStepToTake[varIndex]) >= Math.abs(getVariables().get(varIndex).getVariableTolerance() * getVariables().get(varIndex).getScaling().scale(getVariables().get(varIndex))))
                {
                    abort = false;
                    break;
                }
            }

            if (abort)
            {
                errors.add(new MultivariableFunctionSolverWarning(this, Localization.getChangeInAllControlsIsTooSmall()));
                aborted = true;
                // Leaves the loop without applying the step; converged keeps the value the last
                // step reported.
                break;
            }

            // The step is okay.  Add it to the controls.
            for (int j = 0; j < nVariables; ++j)
            {
                controls[j] = controls[j] + finalStepToTake[j];
            }
        }

        // Replaces any earlier results, and the next run resumes from this run's final iteration.
        setLastRunsResults(new MultivariableFunctionSolverResults(iterationInformation, aborted, converged, errors));
        return converged;
    }
}
