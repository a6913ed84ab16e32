package agi.foundation.geometry;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.ITimeBasedState;
import agi.foundation.infrastructure.IEvaluatorParameter;
import agi.foundation.infrastructure.ParameterEvaluator;

import javax.annotation.Nonnull;

/**
 * Parameter that returns the time based state of an object.  
 */
public class TimeBasedStateParameter implements IEvaluatorParameter<ITimeBasedState>
{
    /**
     * Initializes a new instance of this class.
     */
    public TimeBasedStateParameter()
    {
        // The license is validated on every construction, before the parameter can be used.
        ComponentLibrary.getCore().validateLicense();
    }

    /**
     * Gets the evaluator which returns the actual state of the evaluator's parent object.
     *
     * @param group The group in which to create the evaluator.
     * @return returns the evaluator which returns the actual state of the evaluator's parent object.
     */
    @Override
    public final ParameterEvaluator<ITimeBasedState> getEvaluator(EvaluatorGroup group)
    {
        // A null group is rejected before anything is created.
        if(group == null)
            throw new ArgumentNullException("group");
        
        // The evaluator is made through the group, which receives this parameter and a callback
        // naming the static createEvaluator with its parameter types.
        return group.createEvaluator(
            new EvaluatorGroup.Callback1<ParameterEvaluator<ITimeBasedState>, TimeBasedStateParameter> (
                    TimeBasedStateParameter.class,
                "createEvaluator",
                new Class[]{EvaluatorGroup.class, TimeBasedStateParameter.class})
            {
                @Override
                public ParameterEvaluator<ITimeBasedState> invoke(EvaluatorGroup group, TimeBasedStateParameter con)
                {
                    return TimeBasedStateParameter.createEvaluator(group, con);
                }
            },
            this);
    }

    @Nonnull
    private static ParameterEvaluator<ITimeBasedState> createEvaluator(@Nonnull EvaluatorGroup group, TimeBasedStateParameter con)
    {
        return new ParameterEvaluator<ITimeBasedState>(group);
    }
}
