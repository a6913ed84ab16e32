/*
 * Hands an evaluator group a ParameterEvaluator typed to PointEvaluator, standing for a
 * PointEvaluator reference. getEvaluator passes the group a callback, together with this instance,
 * and the callback's invoke forwards to the static createEvaluator to build the result.
 */
package agi.foundation.geometry;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.IEvaluatorParameter;
import agi.foundation.infrastructure.ParameterEvaluator;

import javax.annotation.Nonnull;

/**
 * Represents a reference to a <see cref="PointEvaluator"/> instance.
 *
 */
public class PointEvaluatorParameter implements IEvaluatorParameter<PointEvaluator> {
    /**
     * A constructor.
     */
    public PointEvaluatorParameter() {
        // The core license is validated here in the constructor, before any evaluator can be
        // requested.
        ComponentLibrary.getCore().validateLicense();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    final public ParameterEvaluator<PointEvaluator> getEvaluator(final EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // The callback also records createEvaluator's declaring class, name and parameter types,
        // and this instance is the argument given to invoke.
        return group.createEvaluator(
            new EvaluatorGroup.Callback1<ParameterEvaluator<PointEvaluator>, PointEvaluatorParameter>(
                    PointEvaluatorParameter.class, "createEvaluator", new Class[]{EvaluatorGroup.class, PointEvaluatorParameter.class}) {
                @Override
                public ParameterEvaluator<PointEvaluator> invoke(EvaluatorGroup arg0, PointEvaluatorParameter arg1) {
                    return PointEvaluatorParameter.createEvaluator(arg0, arg1);
                }
            }, this);
    }

    @Nonnull
    private static ParameterEvaluator<PointEvaluator> createEvaluator(@Nonnull final EvaluatorGroup group, final PointEvaluatorParameter instance) {
        // The ParameterEvaluator is built from the group alone.
        return new ParameterEvaluator<PointEvaluator>(group);
    }
}
