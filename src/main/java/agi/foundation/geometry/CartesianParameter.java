package agi.foundation.geometry;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.IEvaluatorParameter;
import agi.foundation.infrastructure.ParameterEvaluator;

import javax.annotation.Nonnull;

/**
 * A parameter whose value is a {@link Cartesian} with derivatives.
 */
public class CartesianParameter implements IEvaluatorParameter<Motion1<Cartesian>> {

    /**
     * Initializes a new instance of the {@code CartesianParameter} class.
     */
    public CartesianParameter() {
        // The core license is checked each time an instance is constructed.
        ComponentLibrary.getCore().validateLicense();
    }

    /**
     * Gets an evaluator group's evaluator of this parameter.
     *
     * @param group The evaluator group of the evaluator.
     * @return The evaluator for the parameter.
     */
    @Override
    public final ParameterEvaluator<Motion1<Cartesian>> getEvaluator(EvaluatorGroup group) {
        // A null group is rejected before any evaluator is requested.
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // The callback names createEvaluator by class, method name and parameter types. That
        // description must stay in step with the static method's signature below.
        return group.createEvaluator(
                new EvaluatorGroup.Callback1<ParameterEvaluator<Motion1<Cartesian>>, CartesianParameter>(CartesianParameter.class,
                                                                                                      "createEvaluator",
                                                                                                      new Class[]{EvaluatorGroup.class,
                                                                                                              CartesianParameter.class}) {
                    @Override
                    public ParameterEvaluator<Motion1<Cartesian>> invoke(final EvaluatorGroup evaluatorGroup,
                                                                         final CartesianParameter target) {
                        // Delegates straight to the static factory, passing the group and this
                        // parameter as the target.
                        return CartesianParameter.createEvaluator(evaluatorGroup, target);
                    }
                },
                this);
    }

    /**
     * Creates a new evaluator for this parameter in the given evaluator group.
     *
     * @param group A group to which the evaluator belongs.
     * @param source The parameter for which the evaluator is created; not used.
     * @return A new evaluator for the specified group.
     */
    @Nonnull
    private static ParameterEvaluator<Motion1<Cartesian>> createEvaluator(@Nonnull final EvaluatorGroup group,
                                                                          @SuppressWarnings("UnusedParameters") final CartesianParameter source) {
        // The source is ignored, so every evaluator starts from the group alone and carries no
        // value from this parameter.
        return new ParameterEvaluator<Motion1<Cartesian>>(group);
    }
}
