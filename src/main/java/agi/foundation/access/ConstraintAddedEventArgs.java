/*
 * Carries the AccessConstraint for a constraint-added event. The constructor stores it and the
 * setter can replace it later, without any null check.
 */
package agi.foundation.access;

import agi.foundation.compatibility.EventArgs;

public class ConstraintAddedEventArgs extends EventArgs
{
    public ConstraintAddedEventArgs(AccessConstraint constraint)
    {
        this.m_constraint = constraint;
    }

    private AccessConstraint m_constraint;

    public final AccessConstraint getConstraint()
    {
        return m_constraint;
    }

    public final void setConstraint(AccessConstraint value)
    {
        m_constraint = value;
    }
}
