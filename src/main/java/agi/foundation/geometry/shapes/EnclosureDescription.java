/*
 * Pairs a real-valued function of a Cartesian position with a tag saying what kind of limit that
 * function describes. Both are set once in the constructor and only read afterwards.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.numericalmethods.RealValuedScalarFunction1;

import javax.annotation.Nonnull;

public class EnclosureDescription
{
    public EnclosureDescription(
        @Nonnull RealValuedScalarFunction1<Cartesian> function,
        @Nonnull EnclosureFunctionType functionType
    )
    {
        if (function == null) {
            throw new ArgumentNullException("function");
        }
        m_function = function;
        m_functionType = functionType;
    }
    @Nonnull
    public final RealValuedScalarFunction1<Cartesian> getFunction()
    {
        return m_function;
    }
    @Nonnull
    private RealValuedScalarFunction1<Cartesian> m_function;
    @Nonnull
    public final EnclosureFunctionType getFunctionType()
    {
        return m_functionType;
    }
    /**
     * This default is always replaced by the constructor's argument.
     */
    @Nonnull
    private EnclosureFunctionType m_functionType = EnclosureFunctionType.getDefault();
}
