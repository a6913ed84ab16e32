package agi.foundation.numericalmethods.advanced;

import agi.foundation.Localization;
import agi.foundation.infrastructure.CopyContext;

import javax.annotation.Nonnull;

/**
 * Represents a warning that arises from a multivariable function while solving for its result.
 */
public class MultivariableFunctionWarning extends MultivariableFunctionSolverWarning {
    /**
     * Holds the warning from the function itself; this outer warning only records where it
     * surfaced.
     */
    private MultivariableFunctionSolverWarning m_innerWarning;

    /**
     * Initializes a new instance of the {@link MultivariableFunctionWarning} class with the specified
     * source.
     */
    public MultivariableFunctionWarning(Object sourceOfWarning, MultivariableFunctionSolverWarning innerWarning) {
        // The message is always the same localized text; the details are carried by the inner
        // warning.
        super(sourceOfWarning, Localization.getMultivariableFunctionEncounteredAWarning());
        m_innerWarning = innerWarning;
    }

    /**
     * Initializes a new instance of the MultivariableFunctionWarning class by reusing an existing
     * instance.
     *
     * @param existingInstance the existing instance related to the new instance
     * @param context          information about the context in which the object is being
     *                         copied
     */
    protected MultivariableFunctionWarning(@Nonnull MultivariableFunctionWarning existingInstance,
                                           @Nonnull CopyContext context) {
        super(existingInstance, context);

        // Follows the base copy, which has already mapped the original to this instance.
        m_innerWarning = context.updateReference(existingInstance.m_innerWarning);
    }

    @Override
    public Object clone(CopyContext context) {
        return new MultivariableFunctionWarning(this, context);
    }

    /**
     * Gets the inner warning that was encountered.
     */
    public final MultivariableFunctionSolverWarning getInnerWarning() {
        return m_innerWarning;
    }
}
