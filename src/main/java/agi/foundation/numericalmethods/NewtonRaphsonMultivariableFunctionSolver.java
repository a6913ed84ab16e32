package agi.foundation.numericalmethods;

import agi.foundation.ITrackCalculationProgress;
import agi.foundation.Localization;
import agi.foundation.coordinates.DenseMatrix;
import agi.foundation.coordinates.SingularValueDecomposition;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.advanced.MultivariableFunctionSolverWarning;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * An implementation of a {@link MultivariableFunctionDifferentialSolver} that uses the traditional
 * Newton-Raphson method for computing a solution step.  It is possible to run some or all of the iterations
 * multithreaded; see the documentation for the Multithreaded property.
 */
public class NewtonRaphsonMultivariableFunctionSolver extends MultivariableFunctionDifferentialSolver
{
    /**
     * Initializes a new instance of the <code>NewtonRaphsonMultivariableFunctionSolver</code> class.
     */
    public NewtonRaphsonMultivariableFunctionSolver()
    {
    }

    protected NewtonRaphsonMultivariableFunctionSolver(@Nonnull NewtonRaphsonMultivariableFunctionSolver solver, @Nonnull CopyContext context)
    {
        super(solver, context);
        // Only the multithreading flag is added here; it defaults to true.
        m_multithreaded = solver.m_multithreaded;
    }

    /**
     * Create a deep-copy of this object.
     *
     * @param context A tool to encompass the state of the object graph that is being copied.
     *
     * @return A deep-copy of this object.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new NewtonRaphsonMultivariableFunctionSolver(this, context);
    }

    /**
     * Gets a value indicating whether this object is thread-safe.
     *
     * @return A value indicating whether this object is thread-safe.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        // A single instance must not be used by several threads at once.
        return false;
    }

    /**
     * Called by the base class to ask the Newton-Raphson implementation to compute the
     * next step in the solution process.
     *
     * @param variables The current values of the variables
     * @param progress A progress tracker used for providing progress/cancellation information on an operation.
     *
     * @return A <code>DifferentialCorrectorStepResult</code> object.
     */
    public DifferentialCorrectorStepResult computeNextStep(double[] variables, ITrackCalculationProgress progress)
    {
        double[] constraintValues = null;
        double[][] jacobianMatrix = null;
        SolvableMultivariableFunctionDerivativeResults derivativeResults = null;
        int constraintCount = getConstraints().size();
        boolean hasProgress = progress != null;
        double[] stepToTake = null;

        boolean converged = false;
        boolean abortDueToISPD = false;
        ArrayList<MultivariableFunctionSolverWarning> errors = new ArrayList<MultivariableFunctionSolverWarning>();

        // Compute all the sensitivities of the constraints to each of the individual controls.
        SolvableMultivariableFunctionResults results;

        if (getMultithreaded())
        {
            // The value and the derivative are requested in one call, even if the value turns out
            // to be converged.
            SolvableMultivariableFunctionEvaluationAndDerivativeResults result = getFunction().evaluate(variables, 1, getMultithreaded(), progress);
            derivativeResults = result.getDerivativeResults();
            results = result.getValue();

            // After cancellation, the constraint values are not read and converged stays false.
            if (!hasProgress || !progress.getCancellationPending())
            {
                constraintValues = results.getConstraintValues();
                converged = checkConstraints(getConstraints(), constraintValues);
            }
        }
        else
        {
            results = getFunction().evaluate(variables, progress);
            // In this path the normal evaluation event is raised explicitly.
            getFunction().callNormalFunctionEvaluationEvent(getFunction(), results);
            constraintValues = results.getConstraintValues();
            converged = checkConstraints(getConstraints(), constraintValues);

            if (!converged)
            {
                // The derivative is skipped when already converged, leaving derivativeResults
                // null.
                derivativeResults = getFunction().evaluateDerivative(variables, getMultithreaded(), results, progress);
            }
        }

        NumericallyComputedMultivariableFunctionDerivativeResults numericResults = derivativeResults instanceof NumericallyComputedMultivariableFunctionDerivativeResults ? (NumericallyComputedMultivariableFunctionDerivativeResults) derivativeResults : null;

        // If no perturbation changed the constraints, the Jacobian cannot move them, so this step
        // aborts.
        if (!converged && numericResults != null && !numericResults.getValidPerturbations())
        {
            errors.add(new MultivariableFunctionSolverWarning(this, Localization.getPerturbedControlsDidntChangeConstraints()));
            abortDueToISPD = true;
        }

        if (hasProgress)
        {
            if (progress.getCancellationPending())
            {
                if (progress.getCancellationPending())
                {
                    errors.add(new MultivariableFunctionSolverWarning(this, Localization.getRunAbortedByUser()));
                    abortDueToISPD = true;
                }
                else if (!converged)
                {
                    errors.add(new MultivariableFunctionSolverWarning(this, Localization.getTooManyIterationsAndDidNotConverge()));
                }
            }
        }
        // A step is computed only when neither aborted nor converged; otherwise stepToTake stays
        // null.
        if (!abortDueToISPD && !converged)
        {
            jacobianMatrix = derivativeResults.getJacobian();
            double[] differenceBetweenConstraintsAndDesiredValues = new double[Math.max(constraintCount, 0)];
            for (int constraintIndex = 0; constraintIndex < constraintCount; constraintIndex++)
            {
                double currentValue = constraintValues[constraintIndex];
                // The residual is desired minus current. For example, desired 10 with current 7
                // gives 3.
                differenceBetweenConstraintsAndDesiredValues[constraintIndex] = getConstraints().get(constraintIndex).getDesiredValue() - currentValue;
            }

            DenseMatrix matrix = new DenseMatrix(jacobianMatrix);
            for (int row = 0; row < matrix.getRowDimension(); row++)
            {
                for (int col = 0; col < matrix.getColumnDimension(); col++)
                {
                    // Each Jacobian row is multiplied by its constraint's scale factor.
                    matrix.set(row, col, matrix.get(row, col) * getConstraints().get(row).getScaling().scale(getConstraints().get(row)));
                }
                differenceBetweenConstraintsAndDesiredValues[row] *= getConstraints().get(row).getScaling().scale(getConstraints().get(row));
            }

            // Now take what we know about the scaling of the constraints into account when solving for the deltas of the variables.
            stepToTake = DenseMatrix.multiply(new SingularValueDecomposition(matrix).pseudoInverse(), differenceBetweenConstraintsAndDesiredValues);
            for (int varIndex = 0; varIndex < variables.length; varIndex++)
            {
                // Converts the step to scaled variable units; this relies on one Jacobian column
                // per variable.
                stepToTake[varIndex] *= getVariables().get(varIndex).getScaling().scale(getVariables().get(varIndex));
            }
        }

        DifferentialCorrectorStepResult localVar = new DifferentialCorrectorStepResult(stepToTake, results, derivativeResults, converged, abortDueToISPD);
        // Warnings are attached after construction.
        for (MultivariableFunctionSolverWarning error : errors)
        {
            localVar.getWarnings().add(error);
        }

        return localVar;
    }

    /**
     * Whether to use multithreading during the solution process to improve performance/decrease the total time it takes to converge
     * to a solution.
     *
     * @return Whether to use multithreading during the solution process to improve performance/decrease the total time it takes to converge
     * to a solution.
     */
    public boolean getMultithreaded()
    {
        return m_multithreaded;
    }

    public void setMultithreaded(boolean value)
    {
        m_multithreaded = value;
    }

    private boolean m_multithreaded = true;
}
