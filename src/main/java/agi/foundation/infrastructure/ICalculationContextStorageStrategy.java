package agi.foundation.infrastructure;

/**
 * Decides where the current {@link CalculationContext} is kept, for example one per thread.
 */
public interface ICalculationContextStorageStrategy
{
    /**
     * Gets the current calculation context.
     */
    CalculationContext getContext();

    /**
     * Sets the current calculation context.
     *
     * @param value The new current context.
     */
    void setContext(CalculationContext value);
}
