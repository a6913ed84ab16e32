/*
 * Hands out evaluators for this parameter through an EvaluatorGroup: getEvaluator gives
 * group.createEvaluator a callback and this parameter, and the group calls back into the private
 * createEvaluator to build a ParameterEvaluator tied to that group.
 */
package agi.foundation.infrastructure;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.compatibility.ArgumentNullException;

import javax.annotation.Nonnull;

/**
 * A parameter of an expression, evaluated by a {@link ParameterEvaluator}.
 */
public class ValueParameter<T> implements IEvaluatorParameter<T>
{
    public ValueParameter()
    {
        ComponentLibrary.getCore().validateLicense();
    }

    @Override
    public final ParameterEvaluator<T> getEvaluator(@Nonnull EvaluatorGroup group)
    {
        // Argument checks
        if (group == null)
            throw new ArgumentNullException("group");

        // The evaluator is created through the group.
        return group.createEvaluator(
            new EvaluatorGroup.Callback1<ParameterEvaluator<T>, ValueParameter<T>>(ValueParameter.class, "createEvaluator", EvaluatorGroup.class, ValueParameter.class) {
                // The callback is also built with the name and parameter types of createEvaluator,
                // so changing that method's name or signature means updating these arguments too.
                @Override
                public ParameterEvaluator<T> invoke(EvaluatorGroup group, ValueParameter<T> item)
                {
                    return ValueParameter.createEvaluator(group, item);
                }
            },
            this);
    }

    @Nonnull
    private static <T> ParameterEvaluator<T> createEvaluator(@Nonnull EvaluatorGroup group, ValueParameter<T> item)
    {
        // The new evaluator takes only the group; item is not read.
        return new ParameterEvaluator<T>(group);
    }
}
