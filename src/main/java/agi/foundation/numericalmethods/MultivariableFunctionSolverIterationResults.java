package agi.foundation.numericalmethods;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.Predicate;
import agi.foundation.compatibility.StringHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.ICloneWithContext;

import javax.annotation.Nonnull;

/**
 * Result data from one step in the solver process.
 */
public class MultivariableFunctionSolverIterationResults implements ICloneWithContext
{
    private SolvableMultivariableFunctionResults m_functionResults;
    private SolvableMultivariableFunctionResults[] m_perturbedResults;
    private SolverVariableSettings[] m_variableSettings;
    private SolverConstraintSettings[] m_constraintSettings;
    private int m_iteration;
    private SolvableMultivariableFunctionDerivativeResults m_derivativeResults;

    /**
     * Initializes a new instance of the <code>MultivariableFunctionSolverIterationResults</code> class.
     *
     * @param functionResults The computed values of the constraints.
     * @param derivativeResults The values used to compute the actual derivative results.
     * @param iteration The current iteration number, zero based.
     * @param variableSettings The variables that are being controlled by the solver for the current iteration.
     * @param constraintSettings The constraints that are being controlled by the solver for the current iteration.
     */
    public MultivariableFunctionSolverIterationResults(SolvableMultivariableFunctionResults functionResults, SolvableMultivariableFunctionDerivativeResults derivativeResults, int iteration, @Nonnull SolverVariableSettings[] variableSettings, @Nonnull SolverConstraintSettings[] constraintSettings)
    {
        if (variableSettings == null)
        {
            throw  new ArgumentNullException("variableSettings");
        }
        if (constraintSettings == null)
        {
            throw  new ArgumentNullException("constraintSettings");
        }

        m_functionResults = functionResults;
        m_derivativeResults = derivativeResults;

        // Only numerically computed derivatives keep the perturbed evaluations. For any other
        // derivative type, or a null one, m_perturbedResults stays null.
        NumericallyComputedMultivariableFunctionDerivativeResults numericallyComputedResults = derivativeResults instanceof NumericallyComputedMultivariableFunctionDerivativeResults ? (NumericallyComputedMultivariableFunctionDerivativeResults) derivativeResults : null;
        if (numericallyComputedResults != null)
        {
            m_perturbedResults = new SolvableMultivariableFunctionResults[numericallyComputedResults.getFunctionResultsUsedToComputeDerivative().length];
            // Copied into this record's own array, so later changes to the source array do not
            // alter it.
            ArrayHelper.copyTo(numericallyComputedResults.getFunctionResultsUsedToComputeDerivative(), m_perturbedResults, 0);
        }
        m_iteration = iteration;

        // Shallow array copies: the settings objects are shared, but later changes to the caller's
        // arrays do not reach this record.
        m_constraintSettings = constraintSettings.clone();
        m_variableSettings = variableSettings.clone();
    }

    /**
     * Copy constructor used by clone.
     */
    protected MultivariableFunctionSolverIterationResults(@Nonnull MultivariableFunctionSolverIterationResults results, @Nonnull CopyContext context)
    {
        if (results == null)
        {
            throw new ArgumentNullException("existingInstance");
        }
        if (context == null)
        {
            throw new ArgumentNullException("context");
        }

        // Registered first so back-references in the graph resolve to this copy.
        context.addObjectMapping(results, this);
        m_functionResults = context.updateReference(results.m_functionResults);
        m_derivativeResults = context.updateReference(results.m_derivativeResults);
        m_iteration = results.m_iteration;

        // The array is cloned first, then each element is replaced by its counterpart in the
        // context.
        m_constraintSettings = results.m_constraintSettings.clone();
        EvaluatorHelper.updateCollectionReferences(ArrayHelper.arrayAsList(m_constraintSettings), context);

        m_variableSettings = results.m_variableSettings.clone();
        EvaluatorHelper.updateCollectionReferences(ArrayHelper.arrayAsList(m_variableSettings), context);

        // Perturbed results only exist when the derivative was computed numerically.
        if (results.m_perturbedResults != null)
        {
            m_perturbedResults = results.m_perturbedResults.clone();
            EvaluatorHelper.updateCollectionReferences(ArrayHelper.arrayAsList(m_perturbedResults), context);
        }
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
        return new MultivariableFunctionSolverIterationResults(this, context);
    }

    /**
     * The values used to compute the actual derivative results.
     *
     * @return The values used to compute the actual derivative results.
     */
    public final SolvableMultivariableFunctionDerivativeResults getDerivativeResults()
    {
        return m_derivativeResults;
    }

    /**
     * The computed values of the constraints.
     *
     * @return The computed values of the constraints.
     */
    public final SolvableMultivariableFunctionResults getFunctionResult()
    {
        return m_functionResults;
    }

    /**
     * The current iteration number, zero based.
     *
     * @return The current iteration number, zero based.
     */
    public final int getIteration()
    {
        return m_iteration;
    }

    /**
     * The results of the perturbation at the given index.
     * @param index The index of the perturbation.
     * @return The results of the perturbation at the given index, or <code>null</code> if there is none.
     */
    public final SolvableMultivariableFunctionResults getPerturbedResults(int index)
    {
        // Indices at or beyond the length return null instead of throwing.
        if (m_perturbedResults == null || index >= m_perturbedResults.length)
        {
            return null;
        }
        return m_perturbedResults[index];
    }

    /**
     * The constraints that are being controlled by the solver for the current iteration.
     *
     * @return The constraints that are being controlled by the solver for the current iteration.
     */
    public final SolverConstraintSettings[] getConstraintSettings()
    {
        // The internal array is returned, not a copy.
        return m_constraintSettings;
    }

    /**
     * The variables that are being controlled by the solver for the current iteration.
     *
     * @return The variables that are being controlled by the solver for the current iteration.
     */
    public final SolverVariableSettings[] getVariableSettings()
    {
        return m_variableSettings;
    }

    /**
     * Determines the index of a specific constraint settings.
     *
     * @param constraint The object to locate in the solver.
     *
     * @return The index of <code>constraint</code> if found in the solver; otherwise, -1.
     */
    public final int indexOfConstraint(SolverConstraintSettings constraint)
    {
        return ArrayHelper.indexOf(m_constraintSettings, constraint);
    }

    /**
     * Determines the index of the constraint with the given name
     * @param constraintName The name of the constraint.
     * @return The index of the constraint with the given name
     */
    public final int indexOfConstraint(final String constraintName)
    {
        // A null or empty name returns -1 without searching.
        if (StringHelper.isNullOrEmpty(constraintName))
        {
            return -1;
        }

        return ArrayHelper.findIndex(m_constraintSettings, new Predicate<SolverConstraintSettings>()
        {
            public boolean invoke(SolverConstraintSettings item)
            {
                // Names are compared with ObjectHelper.equals, so items with a null name never
                // match a non-empty name.
                return ObjectHelper.equals(item.getName(), constraintName);
            }
        });
    }

    /**
     * Determines the index of a specific value
     *
     * @param variable The object to locate in the solver.
     *
     * @return The index of <code>variable</code> if found in the solver; otherwise, -1.
     */
    public final int indexOfVariable(SolverVariableSettings variable)
    {
        return ArrayHelper.indexOf(m_variableSettings, variable);
    }

    /**
     * Determines the index of the variable with the given name
     * @param variableName The name of the variable.
     * @return The index of the variable with the given name
     */
    public final int indexOfVariable(final String variableName)
    {
        if (StringHelper.isNullOrEmpty(variableName))
        {
            return -1;
        }

        // Same name rules as indexOfConstraint(String).
        return ArrayHelper.findIndex(m_variableSettings, new Predicate<SolverVariableSettings>()
        {
            public boolean invoke(SolverVariableSettings item)
            {
                return ObjectHelper.equals(item.getName(), variableName);
            }
        });
    }
}
