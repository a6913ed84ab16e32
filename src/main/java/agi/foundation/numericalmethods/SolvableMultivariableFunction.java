package agi.foundation.numericalmethods;

import agi.foundation.ComponentLibrary;
import agi.foundation.ITrackCalculationProgress;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.EventHandler;
import agi.foundation.compatibility.IDisposable;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.IThreadAware;
import agi.foundation.numericalmethods.advanced.SolvableMultivariableFunctionOperations;

import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;

/**
 * The abstract base class for vector functions used in solvers.
 */
public abstract class SolvableMultivariableFunction implements IThreadAware, IDisposable
{
    /**
     * Initializes a new instance of the {@code SolvableMultivariableFunction} class.
     */
    protected SolvableMultivariableFunction()
    {
        // License validation runs first, ahead of any field setup.
        ComponentLibrary.getCore().validateLicense();
        // Replaces the field default from FiniteDifferenceMethod.getDefault() with FORWARD on
        // every new instance. Copies take the original's method instead.
        setDifferenceMethod(FiniteDifferenceMethod.FORWARD);
    }

    /**
     * Initializes a new instance of the {@code SolvableMultivariableFunction} class based on another instance.
     * @param original The instance to clone.
     * @param context The source context.
     */
    protected SolvableMultivariableFunction(@Nonnull SolvableMultivariableFunction original, @Nonnull CopyContext context)
    {
        // The mapping is registered before any field is copied, so later lookups of the original
        // in this copy operation can find this instance.
        context.addObjectMapping(original, this);
        if (original.getPerturbationValues() != null)
        {
            // A new array of the same length, so the copy never shares perturbation values with
            // the original.
            setPerturbationValues(new double[original.getPerturbationValues().length]);
            ArrayHelper.copyTo(original.getPerturbationValues(), this.getPerturbationValues(), 0); 
        }

        setDifferenceMethod(original.getDifferenceMethod()); 

        // The copy starts with the same subscribers as the original for the perturbed and normal
        // evaluation events.
        PerturbedFunctionEvaluationEvent.set(original.PerturbedFunctionEvaluationEvent.get());
        NormalFunctionEvaluationEvent.set(original.NormalFunctionEvaluationEvent.get());
    }

    /**
     * Creates a deep copy of this {@code SolvableMultivariableFunction}.
     * @param context The controller of the copy operation.
     * @return A deep copy of this instance.
     */
    @Override
    public abstract Object clone(CopyContext context);

    /**
     * Disposes of unmanaged resources.
     */
    @Override
    public final void dispose()
    {
        dispose(true);
    }

    /**
     * Disposes of unmanaged resources.
     * @param disposing If {@code true}, managed resources should be disposed, if {@code false} unmanaged resources should be disposed.
     */
    protected void dispose(boolean disposing)
    {
    }

    /**
     * Gets a value indicating whether this instance is thread-safe.
     */
    @Override
    public abstract boolean getIsThreadSafe();

    /**
     * Evaluates the function.
     * @param independentValues The independent variable.
     * @param parentProgress To support progress tracking and cancellation of functions that may be time-consuming. It can be null if not needed.
     * @return Contains output of the function evaluation for the given input.
     */
    public abstract SolvableMultivariableFunctionResults evaluate(/* ro */ double[] independentValues, ITrackCalculationProgress parentProgress);

    /**
     * Evaluates the first derivative of the multivariable function.
     * @param independentValues The independent variable.
     * @param includeIntermediateResults Indicates if intermediates results should be included in the result object.
     * @param parentProgress To support progress tracking and cancellation of functions that may be time-consuming. It can be null if not needed.
     * @return Contains the derivative of the multivariable function with respect to each independent variable, and optionally, the intermediate results.
     */
    public SolvableMultivariableFunctionDerivativeResults evaluateDerivative(/* ro */ double[] independentValues, boolean includeIntermediateResults, ITrackCalculationProgress parentProgress)
    {
        return evaluateDerivative(independentValues, includeIntermediateResults, null, parentProgress);
    }

    /**
     * Evaluates the first derivative of the multivariable function.
     * @param independentValues The independent variable.
     * @param includeIntermediateResults Indicates if intermediates results should be included in the result object.
     * @param otherResults Other results from the function corresponding to the independent variable provided.
     * @param parentProgress To support progress tracking and cancellation of functions that may be time-consuming. It can be null if not needed.
     * @return Contains the derivative of the multivariable function with respect to each independent variable, and optionally, the intermediate results.
     */
    public SolvableMultivariableFunctionDerivativeResults evaluateDerivative(/* ro */ double[] independentValues, boolean includeIntermediateResults, SolvableMultivariableFunctionResults otherResults, ITrackCalculationProgress parentProgress)
    {
        // Perturbation values must be set and have one entry per independent variable; otherwise a
        // PropertyInvalidException is thrown below.
        if (getPerturbationValues() != null && getPerturbationValues().length == independentValues.length)
        {
            NumericallyComputedMultivariableFunctionDerivativeResults result = SolvableMultivariableFunctionOperations.computeJacobianNumerically(this, independentValues, getPerturbationValues(), getDifferenceMethod(), includeIntermediateResults, otherResults, parentProgress);
            // Subscribers to the derivative event see each Jacobian before it is returned.
            callDerivativeEvaluationEvent(result); 

            return result; 
        }

        throw new PropertyInvalidException("PerturbationValues", PropertyInvalidException.PropertyMustBeSet);
    }

    /**
     * Calculates the function at the given independent variables and separately calculates derivatives with respect to the independent variable.
     * @param independentValues The independent variables.
     * @param derivativeOrder The order of the derivative.
     * @param includeIntermediateResults Indicates if intermediates results should be included in the result object.
     * @param parentProgress To support progress tracking and cancellation of functions that may be time-consuming. It can be null if not needed.
     * @return The value of the function and its derivatives at the independent variable.
     */
    public SolvableMultivariableFunctionEvaluationAndDerivativeResults evaluate(/* ro */ double[] independentValues, int derivativeOrder, boolean includeIntermediateResults, ITrackCalculationProgress parentProgress)
    {
        // This check applies to every order, so even order 0 needs PerturbationValues of matching
        // length.
        if (getPerturbationValues() != null && getPerturbationValues().length == independentValues.length)
        {
            SolvableMultivariableFunctionResults results = null;
            NumericallyComputedMultivariableFunctionDerivativeResults derivativeResults = null;

            // Orders above 1 throw. A negative order matches no branch and returns a result with
            // both parts null.
            if (derivativeOrder > 1)
            {
                throw new UnsupportedOperationException(Localization.getSupportedDefaultDerivativeOfFunction()); 
            }
            else if (derivativeOrder == 0)
            {
                results = evaluate(independentValues, parentProgress);
                // Only order 0 raises the normal-evaluation event; order 1 raises the derivative
                // event instead.
                callNormalFunctionEvaluationEvent(this, results); 
            }
            else if (derivativeOrder == 1)
            {
                derivativeResults = SolvableMultivariableFunctionOperations.computeJacobianNumerically(this, independentValues, getPerturbationValues(), getDifferenceMethod(), includeIntermediateResults, null, parentProgress);
                // For order 1, the function value is taken from the Jacobian computation; evaluate
                // is not called separately.
                results = derivativeResults.getValue(); 
                callDerivativeEvaluationEvent(derivativeResults); 
            }

            return new SolvableMultivariableFunctionEvaluationAndDerivativeResults(results, derivativeResults); 
        }

        throw new PropertyInvalidException("PerturbationValues", PropertyInvalidException.PropertyMustBeSet);
    }

    // Handlers are held in atomic references and swapped with compare-and-set so subscription is thread-safe.
    private final AtomicReference<EventHandler<SolverFunctionEvaluatedEventArgs>> PerturbedFunctionEvaluationEvent = new AtomicReference<EventHandler<SolverFunctionEvaluatedEventArgs>>();

    /**
     * Occurs when the function has been evaluated at a perturbed point, as part of evaluating its derivative.
     */
    public final void addPerturbedFunctionEvaluationEvent(EventHandler<SolverFunctionEvaluatedEventArgs> eventHandler)
    {
        EventHandler<SolverFunctionEvaluatedEventArgs> oldEventHandler = null;
        EventHandler<SolverFunctionEvaluatedEventArgs> checkEventHandler = null;

        do
        {
            oldEventHandler = PerturbedFunctionEvaluationEvent.get();
            // Retried whenever another thread changed the handler between get and compareAndSet,
            // so no concurrent subscription is lost.
            checkEventHandler = EventHandler.combine(oldEventHandler, eventHandler);
        }
        while (!PerturbedFunctionEvaluationEvent.compareAndSet(oldEventHandler, checkEventHandler));
    }

    public final void removePerturbedFunctionEvaluationEvent(EventHandler<SolverFunctionEvaluatedEventArgs> eventHandler)
    {
        EventHandler<SolverFunctionEvaluatedEventArgs> oldEventHandler = null;
        EventHandler<SolverFunctionEvaluatedEventArgs> checkEventHandler = null;

        do
        {
            oldEventHandler = PerturbedFunctionEvaluationEvent.get();
            // Mirrors the add loop, so a concurrent add and remove cannot overwrite each other's
            // change.
            checkEventHandler = EventHandler.remove(oldEventHandler, eventHandler);
        }
        while (!PerturbedFunctionEvaluationEvent.compareAndSet(oldEventHandler, checkEventHandler));
    }

    /**
     * Raises the {@code PerturbedFunctionEvaluationEvent} event.
     * INTERNAL USE ONLY
     * @param results The results returned from calculating the function, must not be {@code null} or empty.
     * This function has no effect if no handler is registered for this event.
     */
    @Deprecated
    @Internal
    public final void callPerturbationEvent(Object sender, SolvableMultivariableFunctionResults results)
    {
        // Read once into a local, so a concurrent remove cannot clear the handler between the null
        // check and the call.
        EventHandler<SolverFunctionEvaluatedEventArgs> eventHandler = PerturbedFunctionEvaluationEvent.get();
        if (eventHandler != null)
        {
            // The sender parameter is not used; handlers always receive this instance as sender.
            eventHandler.invoke(this, new SolverFunctionEvaluatedEventArgs(results)); 
        }
    }

    private final AtomicReference<EventHandler<SolverFunctionEvaluatedEventArgs>> NormalFunctionEvaluationEvent = new AtomicReference<EventHandler<SolverFunctionEvaluatedEventArgs>>();

    /**
     * Occurs when the function has been evaluated at a valid point after checking costs and constraints.
     */
    public final void addNormalFunctionEvaluationEvent(EventHandler<SolverFunctionEvaluatedEventArgs> eventHandler)
    {
        EventHandler<SolverFunctionEvaluatedEventArgs> oldEventHandler = null;
        EventHandler<SolverFunctionEvaluatedEventArgs> checkEventHandler = null;

        do
        {
            oldEventHandler = NormalFunctionEvaluationEvent.get();
            checkEventHandler = EventHandler.combine(oldEventHandler, eventHandler);
        }
        while (!NormalFunctionEvaluationEvent.compareAndSet(oldEventHandler, checkEventHandler));
    }

    public final void removeNormalFunctionEvaluationEvent(EventHandler<SolverFunctionEvaluatedEventArgs> eventHandler)
    {
        EventHandler<SolverFunctionEvaluatedEventArgs> oldEventHandler = null;
        EventHandler<SolverFunctionEvaluatedEventArgs> checkEventHandler = null;

        do
        {
            oldEventHandler = NormalFunctionEvaluationEvent.get();
            checkEventHandler = EventHandler.remove(oldEventHandler, eventHandler);
        }
        while (!NormalFunctionEvaluationEvent.compareAndSet(oldEventHandler, checkEventHandler)); 
    }

    /**
     * Raises the {@code NormalFunctionEvaluationEvent} event.
     * INTERNAL USE ONLY
     * @param results The results returned from calculating the function, must not be {@code null} or empty.
     * This function has no effect if no handler is registered for this event.
     */
    @Deprecated
    @Internal
    public final void callNormalFunctionEvaluationEvent(Object sender, SolvableMultivariableFunctionResults results)
    {
        // Read once into a local, so a concurrent remove cannot clear the handler between the null
        // check and the call.
        EventHandler<SolverFunctionEvaluatedEventArgs> eventHandler = NormalFunctionEvaluationEvent.get();
        if (eventHandler != null)
        {
            // The sender parameter is not used; handlers always receive this instance as sender.
            eventHandler.invoke(this, new SolverFunctionEvaluatedEventArgs(results)); 
        }
    }


    private final AtomicReference<EventHandler<SolverFunctionDerivativeEvaluatedEventArgs>> DerivativeEvaluationEvent = new AtomicReference<EventHandler<SolverFunctionDerivativeEvaluatedEventArgs>>();

    /**
     * Occurs when the derivative of the function has been evaluated at a valid point after checking costs and constraints.
     */
    public final void addDerivativeEvaluationEvent(EventHandler<SolverFunctionDerivativeEvaluatedEventArgs> eventHandler)
    {
        EventHandler<SolverFunctionDerivativeEvaluatedEventArgs> oldEventHandler = null;
        EventHandler<SolverFunctionDerivativeEvaluatedEventArgs> checkEventHandler = null;

        do
        {
            oldEventHandler = DerivativeEvaluationEvent.get();
            checkEventHandler = EventHandler.combine(oldEventHandler, eventHandler);
        }
        while (!DerivativeEvaluationEvent.compareAndSet(oldEventHandler, checkEventHandler)); 
    }

    public final void removeDerivativeEvaluationEvent(EventHandler<SolverFunctionDerivativeEvaluatedEventArgs> eventHandler)
    {
        EventHandler<SolverFunctionDerivativeEvaluatedEventArgs> oldEventHandler = null;
        EventHandler<SolverFunctionDerivativeEvaluatedEventArgs> checkEventHandler = null;

        do
        {
            oldEventHandler = DerivativeEvaluationEvent.get();
            checkEventHandler = EventHandler.remove(oldEventHandler, eventHandler);
        }
        while (!DerivativeEvaluationEvent.compareAndSet(oldEventHandler, checkEventHandler)); 

    }

    /**
     * Raises the {@code DerivativeEvaluationEvent} event.
     * @param args The results returned from calculating the derivative of the function at a specific point, must not be {@code null} or empty.
     * This function has no effect if no handler is registered for this event.
     */
    protected final void callDerivativeEvaluationEvent(SolvableMultivariableFunctionDerivativeResults args)
    {
        // Read once into a local, so a concurrent remove cannot clear the handler between the null
        // check and the call.
        EventHandler<SolverFunctionDerivativeEvaluatedEventArgs> eventHandler = DerivativeEvaluationEvent.get();
        if (eventHandler != null)
        {
            eventHandler.invoke(this, new SolverFunctionDerivativeEvaluatedEventArgs(args)); 
        }
    }

    /**
     * Null until a subclass sets it. Both evaluateDerivative and the order-based evaluate need it
     * set, with one entry per independent value.
     */
    private double[] perturbationValues;

    /**
     * Gets the perturbation points used for computing the Jacobian of the function numerically.
     */
    public final double[] getPerturbationValues()
    {
        // Returns the stored array itself, so changes made by a caller affect later Jacobian
        // computations.
        return perturbationValues;
    }

    /**
     * Sets the perturbation points used for computing the Jacobian of the function numerically.
     */
    protected final void setPerturbationValues(double[] value)
    {
        // Stored as given, without a copy or a length check. The length is only tested when a
        // derivative is requested.
        perturbationValues = value;
    }

    /**
     * Defines the method used for computing the Jacobian of the function numerically.
     */
    @Nonnull
    public final FiniteDifferenceMethod getDifferenceMethod()
    {
        return differenceMethod;
    }

    /**
     * Overwritten with FORWARD by the protected constructor, and with the original's method by the
     * cloning constructor.
     */
    @Nonnull
    private FiniteDifferenceMethod differenceMethod = FiniteDifferenceMethod.getDefault();

    protected final void setDifferenceMethod(@Nonnull FiniteDifferenceMethod value)
    {
        differenceMethod = value;
    }
    /**
     * Applies the results of the function evaluation.
     * @param results The results to apply.
     */
    public void applyResults(SolvableMultivariableFunctionResults results)
    {
    }
}
