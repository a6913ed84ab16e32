package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.ICloneWithContext;

import javax.annotation.Nonnull;

/**
 * Represents a warning that arises while solving for the result of {@link agi.foundation.numericalmethods.advanced.MultivariableFunction}.
 */
public class MultivariableFunctionSolverWarning implements ICloneWithContext {
    private String m_warningMessage;

    private Object m_sourceOfWarning;

    /**
     * Initializes a new instance of the {@link MultivariableFunctionSolverWarning} class with the
     * specified {@code warningMessage}.
     */
    public MultivariableFunctionSolverWarning(Object sourceOfWarning, String warningMessage) {
        m_warningMessage = warningMessage;
        m_sourceOfWarning = sourceOfWarning;
    }

    /**
     * Initializes a new instance of the MultivariableFunctionSolverWarning class by reusing an
     * existing instance.
     *
     * @param existingInstance the existing instance related to the new instance
     * @param context          information about the context in which the object is being
     *                         copied
     */
    protected MultivariableFunctionSolverWarning(@Nonnull MultivariableFunctionSolverWarning existingInstance,
                                                 @Nonnull CopyContext context) {
        if (existingInstance == null) {
            throw new ArgumentNullException("existingInstance");
        }

        if (context == null) {
            throw new ArgumentNullException("context");
        }

        // Registered before any reference is updated, so references to the original met during the
        // copy map to this new instance.
        context.addObjectMapping(existingInstance, this);

        // The source goes through the context and may become its mapped copy. The message string
        // is shared as is.
        m_sourceOfWarning = context.updateReference(existingInstance.m_sourceOfWarning);
        m_warningMessage = existingInstance.m_warningMessage;
    }

    @Override
    public Object clone(CopyContext context) {
        return new MultivariableFunctionSolverWarning(this, context);
    }

    /**
     * Gets a message that describes the warning.
     */
    public final String getWarningMessage() {
        return m_warningMessage;
    }

    @Override
    public String toString() {
        // Returns null when the message was null.
        return getWarningMessage();
    }

    /**
     * Gets the object that is the source of the warning.
     */
    public final Object getSourceOfWarning() {
        return m_sourceOfWarning;
    }
}
