package agi.foundation.numericalmethods;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.IThreadAware;
import agi.foundation.numericalmethods.advanced.DependentVariableDerivatives;

import javax.annotation.Nonnull;

/**  The base class that supports numerically integrating any nth-order, multi-dimensional system of ordinary differential equations. */
public abstract class NumericalIntegrator  implements IThreadAware
{
    /** Set constructor. */
    protected NumericalIntegrator()
    {
        // The license check runs before any default state is assigned.
        ComponentLibrary.getCore().validateLicense();

        // Starts out increasing; initialize resets the direction to this same value on every call.
        setDirection(IntegrationSense.INCREASING);
        // A default of 1 lets initialize pass its greater-than-zero step size check without the
        // caller setting a step.
        setInitialStepSize(1);
    }

    /**
     Initializes a new instance of the NumericalIntegrator class from an existing instance using a CopyContext to control properties that
     are copied.
     @param existingInstance The existing instance to copy from.
     @param context Copy context to control the copy operation.
     @exception IllegalArgumentException existingInstance is null.
     @exception IllegalArgumentException context is null.
     */
    protected NumericalIntegrator(
        @Nonnull NumericalIntegrator existingInstance, 
        @Nonnull CopyContext context)
    {
        if (existingInstance == null)
        {
            throw new ArgumentNullException("existingInstance");
        }

        if (context == null)
        {
            throw new ArgumentNullException("context");
        }

        // The mapping is registered before any reference is updated, so a reference back to
        // existingInstance found while copying resolves to this new instance.
        context.addObjectMapping(existingInstance, this);
        // The context decides whether the copy shares the system of equations or gets its own.
        setSystemOfEquations(context.<DependentVariableDerivatives> updateReference(existingInstance.getSystemOfEquations()));
        setDirection(existingInstance.getDirection());
        setInitialStepSize(existingInstance.getInitialStepSize());
        setInitialIndependentVariableValue(existingInstance.getInitialIndependentVariableValue());
        setFinalIndependentVariableValue(existingInstance.getFinalIndependentVariableValue());
        setStepSizeInformation(existingInstance.getStepSizeInformation());

        // Each state array is copied into a new array of the same length, so the two integrators
        // never write into one buffer. A null array stays null.
        if (existingInstance.getInitialDependentVariableValues() != null)
        {
            setInitialDependentVariableValues(new double[existingInstance.getInitialDependentVariableValues().length]);
            // The whole array is copied, not just getDimension() entries. After initialize the
            // array can be longer than the dimension, because it is only reallocated when it is
            // too short.
            ArrayHelper.copy(existingInstance.getInitialDependentVariableValues(), getInitialDependentVariableValues(), getInitialDependentVariableValues().length);
        }

        if (existingInstance.getFinalDependentVariableValues() != null)
        {
            setFinalDependentVariableValues( new double[existingInstance.getFinalDependentVariableValues().length]);
            ArrayHelper.copy(existingInstance.getFinalDependentVariableValues(), getFinalDependentVariableValues(), getFinalDependentVariableValues().length);
        }
    }

    /**
     Creates a new NumericalIntegrator that is a copy of this instance with control over which properties 
     are copied via a CopyContext.
     @param context Copy context to control the copy operation.
     @returns A new NumericalIntegrator that is a copy of this instance.
     */
    @Override
    public abstract Object clone(CopyContext context);

    /** A value indicating if this instance is safe to call from more than one thread. */
    @Override
    public final boolean getIsThreadSafe()
    {
        // Always false, because every step rewrites the shared state arrays and step values.
        return false;
    }

    /** The system of equations that describe the differential equations. */
    public final DependentVariableDerivatives getSystemOfEquations()
    {
        return systemOfEquations;
    }

    /** The system of equations that describe the differential equations. */
    public final void setSystemOfEquations(DependentVariableDerivatives value)
    {
        systemOfEquations = value;
    }

    /** The dimension of the system of equations. */
    public final int getDimension()
    {
        // Throws PropertyInvalidException until a system of equations is set. startNextStep and
        // initialize both depend on this.
        PropertyInvalidException.validateNonNull(getSystemOfEquations(), "SystemOfEquations");
        return getSystemOfEquations().getDimension();
    }

    /** The direction in which Integrate moves through time. */
    @Nonnull
    public final IntegrationSense getDirection()
    {
        return direction;
    }

    /** The direction in which Integrate moves through time. */
    public final void setDirection(@Nonnull IntegrationSense value)
    {
        direction = value;
    }

    /** Indicates which step size strategy the integrator should use when taking steps. */
    @Nonnull
    public final StepSizeInformation getStepSizeInformation()
    {
        return stepSizeInformation;
    }

    /** Indicates which step size strategy the integrator should use when taking steps. */
    protected final void setStepSizeInformation(@Nonnull StepSizeInformation value)
    {
        stepSizeInformation = value;
    }

    /** The initial step size to use for the first step. */
    public final double getInitialStepSize()
    {
        return initialStepSize;
    }

    /** The initial step size to use for the first step. */
    public final void setInitialStepSize(double value)
    {
        initialStepSize = value;
    }

    /** The change in the independent variable from the most recent step. */
    public final double getPreviousStepSize()
    {
        // Example: a step from 10 to 12.5 gives 2.5. Right after initialize both values are equal,
        // so this is 0.
        return getFinalIndependentVariableValue() - getInitialIndependentVariableValue();
    }

    /** Current value of the step size. */
    public abstract double getCurrentStepSize();

    /** Value of the independent variable at the start of the most recent step.  This is the value used for t(n) in computing the first
     derivatives. */
    public final double getInitialIndependentVariableValue()
    {
        return initialIndependentVariableValue;
    }

    /** Value of the independent variable at the start of the most recent step.  This is the value used for t(n) in computing the first
     derivatives. */
    protected final void setInitialIndependentVariableValue(double value)
    {
        initialIndependentVariableValue = value;
    }

    /** Value of the dependent variables at the start of the most recent step.  This is the value used for y(n) in computing the first derivatives.
     */
    public final double[] getInitialDependentVariableValues()
    {
        return initialDependentVariableValues;
    }

    /** Value of the dependent variables at the start of the most recent step.  This is the value used for y(n) in computing the first derivatives.
     */
    protected final void setInitialDependentVariableValues(double[] value)
    {
        initialDependentVariableValues = value;
    }

    /** Value of the independent variable at the end of the most recent step. */
    public final double getFinalIndependentVariableValue()
    {
        return finalIndependentVariableValue;
    }

    /** Value of the independent variable at the end of the most recent step. */
    protected final void setFinalIndependentVariableValue(double value)
    {
        finalIndependentVariableValue = value;
    }

    /** Value of the dependent variables at the end of the most recent step. */
    public final double[] getFinalDependentVariableValues()
    {
        return finalDependentVariableValues;
    }

    /** Value of the dependent variables at the end of the most recent step. */
    protected final void setFinalDependentVariableValues(double[] value)
    {
        finalDependentVariableValues = value;
    }

    /** Take one step forward in time. */
    public void integrate()
    {
        // The size comes from the subclass's current step size, not from the initial step size.
        integrate(getCurrentStepSize());
    }

    /** Take one step forward in time.
     @param stepSize The step size.
     */
    public void integrate(double stepSize)
    {
        // The order matters. startNextStep first moves the previous step's end state into the
        // start state. Calling reintegrate alone instead redoes the last step from the same start.
        startNextStep();
        reintegrate(stepSize);
    }
    
    /** Take one step forward in time.
     @param stepSize The step size.
     */
    public abstract void reintegrate(double stepSize);

    /** Takes the values that were computed in the most recent integration and prepares them to be used in the next integration. */
    protected void startNextStep()
    {
        // Copies only getDimension() entries into the existing start array, so initialize must run
        // first. Otherwise the arrays are null.
        setInitialIndependentVariableValue(getFinalIndependentVariableValue());
        ArrayHelper.copy(getFinalDependentVariableValues(), getInitialDependentVariableValues(), getDimension());
    }

    /** Initializes the state variables so that Integrate() may be called to perform integration. */
    public void initialize(
        double independentVariableValue, 
        @Nonnull double[] dependentVariableValues)
    {
        if (dependentVariableValues == null)
        {
            throw new ArgumentNullException("y");
        }

        PropertyInvalidException.validateNonNull(getSystemOfEquations(), "SystemOfEquations");
        // Only the magnitude is checked here. The direction is held separately and reset below.
        PropertyInvalidException.validateGreaterThanZero(getInitialStepSize(), "InitialStepSize");

        //Set the initial independent variable value
        setInitialIndependentVariableValue(independentVariableValue);

        //Set the final independent variable value which will get updated later as the integrator is advanced, but we set it here if it us just initialized so that its
        //value makes sense.
        setFinalIndependentVariableValue(independentVariableValue);
        //reset the integration direction, this needs to be done in case integration was already performed, we do not want to keep the direction from before
        setDirection(IntegrationSense.INCREASING);

        //Check that the dependent variable values passed in are the correct dimension
        if (dependentVariableValues.length != getSystemOfEquations().getDimension())
        {
            // The length must equal the dimension exactly; a longer array is rejected as well.
            throw new PropertyInvalidException("SystemOfEquations", Localization.getIntegratorDerivativesWrongDimension());
        }

        //Allocate the arrays for the intermediate dimension values
        if (getInitialDependentVariableValues() == null || getInitialDependentVariableValues().length < getDimension())
        {
            // Existing arrays are reused when they hold at least the dimension. Any extra trailing
            // entries are left untouched.
            setInitialDependentVariableValues(new double[dependentVariableValues.length]);
        }
        if (getFinalDependentVariableValues() == null || getFinalDependentVariableValues().length < getDimension())
        {
            setFinalDependentVariableValues(new double[dependentVariableValues.length]);
        }

        //Copy the values to the intermediate arrays to be used for the next integration
        for (int i = 0; i < getDimension(); i++)
        {
            // Start and end hold the same state, so the first integrate call begins from these
            // values.
            getInitialDependentVariableValues()[i] = dependentVariableValues[i];
            getFinalDependentVariableValues()[i] = dependentVariableValues[i];
        }
    }

    private DependentVariableDerivatives systemOfEquations;
    /** The direction in which Integrate moves through time. */
    @Nonnull
    private IntegrationSense direction = IntegrationSense.getDefault();
    /** Indicates which step size strategy the integrator should use when taking steps. */
    @Nonnull
    private StepSizeInformation stepSizeInformation = StepSizeInformation.getDefault();
    /** Initial step size to use for the first step. */
    private double initialStepSize;

    /** Value of the independent variable at the start of the most recent step. */
    private double initialIndependentVariableValue;

    /** Value of the dependent variables at the start of the most recent step. */
    private double[] initialDependentVariableValues;

    /** Value of the independent variable at the end of the most recent step. */
    private double finalIndependentVariableValue;

    /** Value of the dependent variables at the end of the most recent step. */
    private double[] finalDependentVariableValues;
}
