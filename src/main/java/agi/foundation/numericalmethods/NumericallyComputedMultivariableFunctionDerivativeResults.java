package agi.foundation.numericalmethods;

import agi.foundation.compatibility.ArgumentNullException;

import javax.annotation.Nonnull;

/** Contains the result of numerically approximating the derivative of a function of many variables including the value of 
 the function, the derivatives, storage for storing the approximations of the higher order derivatives (method dependent), 
 and any information required by the method that would be useful later on in computing the higher order derivatives. */
public class NumericallyComputedMultivariableFunctionDerivativeResults extends SolvableMultivariableFunctionDerivativeResults
{
    /** Initializes a new instance of this class from the function value, its derivative and the results used to compute it. */
    public NumericallyComputedMultivariableFunctionDerivativeResults(
            @Nonnull SolvableMultivariableFunctionResults value, 
            double[][] functionDerivative, 
            SolvableMultivariableFunctionResults[] functionResultsUsedToComputeDerivative,
            boolean validPerturbations,
            @Nonnull FiniteDifferenceMethod differenceMethod)    
    {
        // Java runs the super call first, so value is null-checked inside the argument expression.
        // The variables come from value's variables used.
        super(getVariables(value), functionDerivative);
        setFunctionResultsUsedToComputeDerivative(functionResultsUsedToComputeDerivative);
        setValue(value);            
        setValidPerturbations(validPerturbations);         
        // This replaces the field's default, which field initialization has already assigned
        // before the constructor body runs.
        setDifferenceMethod(differenceMethod);
    }

    /** Gets the variables used in the result or throws exception if result null. */
    @Nonnull
    private static double[] getVariables(@Nonnull SolvableMultivariableFunctionResults value)
    {
        // A null value fails here, before the base constructor receives any variables.
        if (value == null)
        {
            throw new ArgumentNullException("value");
        }
                
        return value.getVariablesUsed();
    }
    
    /** The function value and any relevant information of how it was computed. */
    public final SolvableMultivariableFunctionResults getValue()
    {
        return value;
    }
    /** The function value and any relevant information of how it was computed. */
    private final void setValue(SolvableMultivariableFunctionResults value)
    {
        this.value = value;
    }
    private SolvableMultivariableFunctionResults value;
    
    /** Information about the individual function evaluations used to compute {@code FunctionDerivative}.
     This property will be null if the function does not provide computed information to use to see 
     what perturbations were used other than what is commonly used in finite difference methods. */
    public final SolvableMultivariableFunctionResults[] getFunctionResultsUsedToComputeDerivative()
    {
        return functionResultsUsedToComputeDerivative;
    }
    /** Information about the individual function evaluations used to compute {@code FunctionDerivative}. 
     This property will be null if the function does not provide computed information to use to see 
     what perturbations were used other than what is commonly used in finite difference methods. */
    private final void setFunctionResultsUsedToComputeDerivative(SolvableMultivariableFunctionResults[] value)
    {
        // May be null, as the property documentation says.
        functionResultsUsedToComputeDerivative = value;
    }
    private SolvableMultivariableFunctionResults[] functionResultsUsedToComputeDerivative;
    
    /** Whether computed methods that only used valid perturbations. */
    public final boolean getValidPerturbations()
    {
        return validPerturbations;
    }
    /** Whether computed methods that only used valid perturbations. */
    private final void setValidPerturbations(boolean value)
    {
        validPerturbations = value;
    }
    private boolean validPerturbations;
    
    /** Method used to perform the approximation. */
    @Nonnull
    public final FiniteDifferenceMethod getDifferenceMethod()
    {
        return differenceMethod;
    }
    /** Method used to perform the approximation. */
    private final void setDifferenceMethod(@Nonnull FiniteDifferenceMethod value)
    {
        differenceMethod = value;
    }
        
    /** Method used to perform the approximation. 
     Default = {@link FiniteDifferenceMethod#getDefault()}. */
    @Nonnull
    private FiniteDifferenceMethod differenceMethod = FiniteDifferenceMethod.getDefault();
}
