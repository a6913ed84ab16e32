/*
 * Checks that evaluator groups, scoped groups and value parameters are refused without a licence,
 * and that ParameterAction values act as flags tested with contains.
 */
package agi.foundation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import agi.foundation.infrastructure.ParameterAction;
import agi.foundation.infrastructure.ValueParameter;

import org.junit.Test;

public class EvaluatorGroupTest
{
    @Test
    public void evaluatorGroupsAndParametersAreLicensed()
    {
        LicenseRefusal.assertRefused(() -> new EvaluatorGroup());
        LicenseRefusal.assertRefused(() -> new ScopedEvaluatorGroup());
        LicenseRefusal.assertRefused(() -> new ValueParameter<Double>());
    }

    @Test
    public void parameterActionsAreFlags()
    {
        // validateParameters reads the surplus and missing flags out of the action it is given.
        assertTrue(ParameterAction.ALLOW_SURPLUS_PARAMETERS.contains(ParameterAction.ALLOW_SURPLUS_PARAMETERS));
        // Neither THROW_FOR_ALL_SPECIAL_CASES nor ALLOW_MISSING_PARAMETERS carries the surplus
        // flag, so neither permits surplus parameters.
        assertFalse(ParameterAction.THROW_FOR_ALL_SPECIAL_CASES.contains(ParameterAction.ALLOW_SURPLUS_PARAMETERS));
        assertFalse(ParameterAction.ALLOW_MISSING_PARAMETERS.contains(ParameterAction.ALLOW_SURPLUS_PARAMETERS));
    }
}
