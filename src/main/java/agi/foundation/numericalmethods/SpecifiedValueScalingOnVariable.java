package agi.foundation.numericalmethods;

import agi.foundation.infrastructure.HashCode;

/**
 Scales variables by some specified value
 */
public final class SpecifiedValueScalingOnVariable extends SolverVariableScaling
{
    /**
     * The settings argument is ignored, so every variable using this instance gets the same
     * factor.
     */
    private double m_scale;

    /**
     Initializes a new instance
     */
    public SpecifiedValueScalingOnVariable(double scale)
    {
        m_scale = scale;
    }

    /**
     {@inheritDoc}
     */
    @Override
    public double scale(SolverVariableSettings settings)
    {
        return m_scale;
    }

    /**
     Tests whether this instance is equal to another object
     */
    public boolean equals(Object b)
    {
        SpecifiedValueScalingOnVariable s = b instanceof SpecifiedValueScalingOnVariable ? (SpecifiedValueScalingOnVariable)b : null;
        // Equal only to another instance of this class whose scale compares equal with the
        // primitive == operator.
        return s != null && m_scale == s.m_scale;
    }

    /**
     get hash code of this instance
     */
    public int hashCode()
    {
        // The seed differs by one from the constraint counterpart, so the two classes combine
        // their hashes from different seeds.
        return HashCode.combine(-59343437, Double.valueOf(m_scale).hashCode());
    }
}
