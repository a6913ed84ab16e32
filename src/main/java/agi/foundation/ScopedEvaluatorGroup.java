/*
 * Holds one EvaluatorGroup created with the wrapper and hands it out; disposing the wrapper calls
 * optimizeEvaluators on that group.
 */
package agi.foundation;

import agi.foundation.compatibility.IDisposable;

public final class ScopedEvaluatorGroup implements IDisposable
{
    @Override
    public final void dispose()
    {
        m_group.optimizeEvaluators();
    }

    public final EvaluatorGroup getGroup()
    {
        return m_group;
    }

    private EvaluatorGroup m_group = new EvaluatorGroup();

    /**
     * Passing null throws NullPointerException, since getGroup is called directly.
     */
    public static EvaluatorGroup toEvaluatorGroup(ScopedEvaluatorGroup scopedEvaluatorGroup)
    {
        return scopedEvaluatorGroup.getGroup();
    }
}
