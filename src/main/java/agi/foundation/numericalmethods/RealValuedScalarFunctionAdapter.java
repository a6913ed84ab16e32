package agi.foundation.numericalmethods;

import agi.foundation.Function2;
import agi.foundation.Motion1;
import agi.foundation.infrastructure.CopyContext;

import javax.annotation.Nonnull;

/**
 * Adapts a {@link RealValuedScalarFunction1} to a {@link Function2}.
 * @param <T> The type of the input variable of the function.
 */
public class RealValuedScalarFunctionAdapter<T> extends Function2<T, Double>
{

    /**
     * This field may be null, either from the constructor or from setFunction(null). Both evaluate
     * overloads call invoke on it directly and then fail with a NullPointerException.
     */
    private RealValuedScalarFunction1<T> m_function;
    /**
     * Initializes a new instance of the {@code RealValuedScalarFunctionAdapter} class.
     * @param function The function to adapt.
     */
    public RealValuedScalarFunctionAdapter(RealValuedScalarFunction1<T> function){
        m_function = function;
    }

    /**
     * Initializes a new instance of the {@code RealValuedScalarFunctionAdapter} class based on another instance.
     * @param original The instance to clone.
     * @param context The source context.
     */
    protected RealValuedScalarFunctionAdapter(@Nonnull RealValuedScalarFunctionAdapter<T> original, @Nonnull CopyContext context)
    {
        super(original, context);
        // The copy context decides which function the copy holds; this class does not build a new
        // function itself.
        m_function = context.updateReference(original.m_function);
    }

    /**
     * Creates a deep copy of this {@code RealValuedScalarFunctionAdapter}.
     * @param context The controller of the copy operation.
     * @return A deep copy of this instance.
     */
    @Override
    public Object clone(CopyContext context)
    {
        // All copying goes through the protected constructor, so the copy context controls how the
        // wrapped function is carried over.
        return new RealValuedScalarFunctionAdapter<>(this, context); 
    }

    /**
     * Disposes of unmanaged resources.
     * @param disposing If {@code true}, managed resources should be disposed, if {@code false} unmanaged resources should be disposed.
     */
    @Override
    protected void dispose(boolean disposing)
    {
    }


    /**
     * Gets a value indicating whether this instance is thread-safe.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        // Reported as true without consulting the wrapped function.
        return true; 
    }
    /**
     * Gets the function being adapted.
     */
    public final RealValuedScalarFunction1<T> getFunction(){
        return m_function;
    }

    /**
     * Sets the function being adapted.
     */
    public final void setFunction(RealValuedScalarFunction1<T> value){
        m_function = value;
    }
    /**
     * Evaluates the function at the given independent variable.
     * @param independentVariable The independent variable.
     * @return The value of the function at the independent variable.
     */
    @Override
    public Double evaluate(T independentVariable)
    {
        // The double result is boxed into a Double. NaN and infinities are returned unchanged.
        return m_function.invoke(independentVariable); 
    }

    /**
     * Evaluates the function at the given independent variable and calculates derivatives with respect to the independent variable.
     * @param independentVariable The independent variable.
     * @param derivativeOrder The order of the derivative.
     * @return The value of the function and its derivatives at the independent variable.
     */
    @Override
    @Nonnull
    public Motion1<Double> evaluate(T independentVariable, int derivativeOrder)
    {
        // Only the value is filled in: the array always has one element, whatever derivativeOrder
        // is, and the order is never checked.
        return new Motion1<Double>(new Double[]{m_function.invoke(independentVariable)}); 
    }
}
