package agi.foundation.coordinates;

/**
 * Common interface to manipulate the IndependentVariable property of a state that has a Double
 * based independent variable.
 */
public abstract interface IDoubleBasedState extends IMotionState {

    /**
     * Gets the value of the independent variable specified with this state.
     */
    public abstract double getIndependentVariable();

    /**
     * Sets the value that getIndependentVariable reports for this state.
     */
    public abstract void setIndependentVariable(double value);
}
