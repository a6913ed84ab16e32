package agi.foundation.numericalmethods.advanced;

import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.NumericalIntegrator;

import javax.annotation.Nonnull;

/**
 * A base class for multiple-step numerical integrators that provides
 * method for updating the array of saved derivatives.
 */
public abstract class MultipleStepIntegrator
        extends NumericalIntegrator {

    /**
     * Initializes a new instance of the {@link MultipleStepIntegrator} class.
     */
    protected MultipleStepIntegrator() {
    }

    /**
     * Initializes a new instance of the {@link MultipleStepIntegrator} class by copying an existing instance.
     */
    protected MultipleStepIntegrator(@Nonnull MultipleStepIntegrator existingInstance,
                                     @Nonnull CopyContext context) {
        // This class holds no fields, so copying only delegates to NumericalIntegrator. Any state
        // behind updateSavedDerivatives belongs to the subclass.
        super(existingInstance, context);
    }

    /**
     * Updates the saved derivatives of an integration.
     *
     * @param savedDerivatives The new saved derivatives.
     */
    public abstract void updateSavedDerivatives(@Nonnull double[] savedDerivatives);
}
