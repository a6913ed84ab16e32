package agi.foundation.geometry;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.IEvaluatorParameter;
import agi.foundation.infrastructure.ParameterEvaluator;

import javax.annotation.Nonnull;

/**
 An evaluator parameter whose value is a Motion1 of double.
 */
public class DoubleParameter implements IEvaluatorParameter<agi.foundation.Motion1<Double>> {
    /**
     Initializes a new instance of the DoubleParameter class.
     */
    public DoubleParameter() {
        // The license is checked on construction, before any evaluator can be requested from this
        // parameter.
        agi.foundation.ComponentLibrary.getCore().validateLicense();
    }

    /**
     Creates and returns a ParameterEvaluator of type double.
     @param group The EvaluatorGroup that will own the evaluator this IEvaluatorParameter creates.
     @return An evaluator created from the IEvaluatorParameter that is owned by the EvaluatorGroup.
     */
    @Override
    public final ParameterEvaluator<agi.foundation.Motion1<Double>> getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // This instance is passed to the group as the callback argument. The group, not this
        // class, decides when createEvaluator runs.
        return group.createEvaluator(new EvaluatorGroup.Callback1<ParameterEvaluator<agi.foundation.Motion1<Double>>, DoubleParameter>(DoubleParameter.class, "createEvaluator", EvaluatorGroup.class, DoubleParameter.class) {
            @Override
            public ParameterEvaluator<Motion1<Double>> invoke(EvaluatorGroup group, DoubleParameter args) {
                return createEvaluator(group, args);
            }
        }, this);
    }

    @Nonnull
    private static ParameterEvaluator<agi.foundation.Motion1<Double>> createEvaluator(@Nonnull agi.foundation.EvaluatorGroup group, DoubleParameter args) {
        // The parameter instance is not used here. Every evaluator starts as a bare
        // ParameterEvaluator owned by the group.
        return new ParameterEvaluator<agi.foundation.Motion1<Double>>(group);
    }
}
