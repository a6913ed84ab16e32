package agi.foundation.infrastructure;

import agi.foundation.ComponentLibrary;
import agi.foundation.compatibility.ArgumentNullException;

import javax.annotation.Nonnull;

/**
 * A base class for custom components of a {@link CalculationContext}.
 */
public abstract class CalculationContextFacet implements IThreadAware
{
    /**
     * Initializes a new instance of CalculationContextFacet.
     */
    protected CalculationContextFacet()
    {
        ComponentLibrary.getCore().validateLicense();
    }

    /**
     * Performs a copy of an existing CalculationContextFacet.
     * @param existingInstance
     * The instance being cloned.
     * @param context
     * Provides dictionaries needed for cloning.
     */
    protected CalculationContextFacet(@Nonnull CalculationContextFacet existingInstance, @Nonnull CopyContext context)
    {
        // Checked at run time because @Nonnull is not enforced.
        if (existingInstance == null)
            throw new ArgumentNullException("existingInstance");
        if (context == null)
            throw new ArgumentNullException("context");
        // Registering the mapping first lets references to the original facet met while a subclass
        // copies its fields resolve to this copy. Subclasses call this constructor before copying
        // their own state.
        context.addObjectMapping(existingInstance, this);
    }

    /**
     * Creates a new instance of this CalculationContextFacet as part of a deep copy operation.
     * @param context
     * Provides dictionaries needed for cloning.
     */
    @Override
    public abstract Object clone(CopyContext context);

    /**
     * Gets a value indicating whether two copies of this object can be used simultaneously by different threads.
     */
    @Override
    public abstract boolean getIsThreadSafe();

    /**
     * Ensures that the specific CalculationContext this facet is stored in is used when calling this method.
     */
    public abstract void useInCurrentContext();
}
