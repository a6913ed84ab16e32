/*
 * Carries the AccessConstraint for a constraint-removed event. The constructor stores it as given,
 * and the public setter may swap it afterward without any check.
 */
package agi.foundation.access;

import agi.foundation.compatibility.EventArgs;

public class ConstraintRemovedEventArgs extends EventArgs
{
    public ConstraintRemovedEventArgs(AccessConstraint constraint)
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
