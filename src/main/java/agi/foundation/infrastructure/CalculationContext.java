package agi.foundation.infrastructure;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.ArrayHelper;

import javax.annotation.Nonnull;

/**
 * Contains context information relevant to the computation of a calculation.  The information is held
 * in a collection of {@link CalculationContextFacet} instances, each identified by a facet ID.
 */
public class CalculationContext implements IThreadAware
{
    /**
     * The facet array starts small and addFacet grows it to fit larger IDs.
     */
    private static final int InitialNumberOfFacets = 2;
    private static Object s_lockObject = new Object();
    private static int s_nextFacetId;
    private static CalculationContext s_defaultContext;
    @Nonnull
    private static CreateCalculationContextFacetCallback[] s_facetCreationCallbacks = new CreateCalculationContextFacetCallback[0];
    private static ICalculationContextStorageStrategy s_calculationContextStorageStrategy = new ThreadStaticCalculationContextStorageStrategy();
    /**
     * Indexed by facet ID. Slots stay null until set directly or copied from the default context
     * on first lookup.
     */
    private CalculationContextFacet[] m_facets;

    /**
     * Initializes a new instance of CalculationContext.
     */
    public CalculationContext()
    {
        ComponentLibrary.getCore().validateLicense();

        m_facets = new CalculationContextFacet[InitialNumberOfFacets];
    }

    /**
     * Performs a copy of an existing CalculationContext.
     * @param existingInstance
     * The instance being cloned.
     * @param context
     * Provides dictionaries needed for cloning.
     */
    protected CalculationContext(@Nonnull CalculationContext existingInstance, @Nonnull CopyContext context) {
        // Mapped before the facets are copied, so any reference back to the original met during
        // the copy resolves to this new instance.
        context.addObjectMapping(existingInstance, this);

        m_facets = new CalculationContextFacet[existingInstance.m_facets.length];
        for (int i = 0; i < existingInstance.m_facets.length; ++i)
            m_facets[i] = context.updateReference(existingInstance.m_facets[i]);
    }

    /**
     * Creates a new instance of this CalculationContext as part of a deep copy operation.
     * @param context
     * Provides dictionaries needed for cloning.
     * @return
     * The new copy CalculationContext.
     */
    @Override
    public final Object clone(CopyContext context) {
        return new CalculationContext(this, context);
    }

    /**
     * Gets a value indicating whether two copies of this object can be used simultaneously by different threads.
     */
    @Override
    public final boolean getIsThreadSafe() {
        return false;
    }

    /**
     * Gets the current context used for calculations.
     */
    public static CalculationContext getInstance() {
        // Where the current context is held depends on the storage strategy; the initial strategy
        // is ThreadStaticCalculationContextStorageStrategy.
        return s_calculationContextStorageStrategy.getContext();
    }

    /**
     * Sets the current context used for calculations.
     */
    public static void setInstance(CalculationContext value) {
        s_calculationContextStorageStrategy.setContext(value);
    }

    /**
     * Gets the strategy used to determine how to track the current calculation context.
     */
    public static ICalculationContextStorageStrategy getCalculationContextStorageStrategy() {
        return s_calculationContextStorageStrategy;
    }

    /**
     * Sets the strategy used to determine how to track the current calculation context.
     */
    public static void setCalculationContextStorageStrategy(ICalculationContextStorageStrategy value) {
        // Contexts already set through the previous strategy are not carried over to the new one.
        s_calculationContextStorageStrategy = value;
    }

    /**
     * Gets the default context used for new object instances, before any facets added specifically to this context.
     */
    public static CalculationContext getDefaultForNewContexts() {
        // Return a copy so any changes made by the caller will only affect the local CalculationContext.
        synchronized (s_lockObject) {
            // Built lazily with one facet per registered callback, placed at the callback's facet
            // ID.
            if (s_defaultContext == null) {
                s_defaultContext = new CalculationContext();
                for (int i = 0; i < s_nextFacetId; ++i)
                    s_defaultContext.addFacet(i, s_facetCreationCallbacks[i].invoke());
            }

            return CopyForAnotherThread.copy(s_defaultContext);
        }
    }

    /**
     * Sets the default context used for new object instances, before any facets added specifically to this context.
     */
    public static void setDefaultForNewContexts(CalculationContext value) {
        synchronized (s_lockObject) {
            // Null clears the default so the next get rebuilds it from the callbacks. Otherwise a
            // copy is stored, so later changes to value do not leak into the default.
            if (value == null)
                s_defaultContext = null;
            else
                s_defaultContext = CopyForAnotherThread.copy(value);
        }
    }

    /**
     * Returns the facet associated with a given facet ID.
     */
    public final CalculationContextFacet getFacet(int facetId) {
        if (facetId < 0)
            throw new ArgumentOutOfRangeException("facetId", PropertyInvalidException.PropertyCannotBeNegative);

        CalculationContextFacet existingFacet = null;
        // An ID beyond this context's array counts as missing rather than as an error.
        if (facetId < m_facets.length)
            existingFacet = m_facets[facetId];
        if (existingFacet == null) {
            synchronized (s_lockObject) {
                // A missing facet is copied from the default context and kept here, so later
                // lookups skip the copy. The result is null if the default has no such facet or
                // does not exist yet.
                if (s_defaultContext != null && facetId < s_defaultContext.m_facets.length && s_defaultContext.m_facets[facetId] != null) {
                    existingFacet = CopyForAnotherThread.copy(s_defaultContext.m_facets[facetId]);
                    addFacet(facetId, existingFacet);
                }
            }
        }
        return existingFacet;
    }

    /**
     * Adds a {@link CalculationContextFacet } to this context.
     * @param facetId
     * The ID of this facet.
     * @param facet
     * The facet to add.
     */
    public final void addFacet(int facetId, CalculationContextFacet facet)
    {
        if (facetId >= m_facets.length) {
            synchronized (s_lockObject) {
                // Only IDs handed out by getNextFacetId are accepted. The check runs only when the
                // array must grow.
                if (facetId >= s_nextFacetId)
                    throw new ArgumentOutOfRangeException("facetId", Localization.getFacetIDNotAllocated());
            }

            // Grow the array to fit the ID, at least doubling its size.
            CalculationContextFacet[][] facets = {m_facets};
            // Example: length 2 and ID 5 give max(6, 4) = 6; length 2 and ID 2 give max(3, 4) = 4.
            ArrayHelper.resize(facets, Math.max(facetId + 1, m_facets.length * 2));
            m_facets = facets[0];
        }

        m_facets[facetId] = facet;
    }

    /**
     * Gets an ID for use when associating a new facet with a CalculationContext.
     */
    public static int getNextFacetId(@Nonnull CreateCalculationContextFacetCallback creationCallback)
    {
        // Checked at run time because @Nonnull is not enforced.
        if (creationCallback == null)
            throw new ArgumentNullException("creationCallback");
        synchronized (s_lockObject) {
            int facetId = s_nextFacetId;

            if (s_facetCreationCallbacks.length <= facetId) {
                CreateCalculationContextFacetCallback[][] facetCreationCallbacks = {s_facetCreationCallbacks};
                ArrayHelper.resize(facetCreationCallbacks, Math.max(facetId + 1, s_facetCreationCallbacks.length * 2));
                s_facetCreationCallbacks = facetCreationCallbacks[0];
            }
            s_facetCreationCallbacks[facetId] = creationCallback;
            // ID allocation and callback registration happen under one lock, so each callback sits
            // at its own ID.
            ++s_nextFacetId;

            // An existing default context gets the new facet at once; otherwise the facet is
            // created when the default is first built.
            if (s_defaultContext != null)
                s_defaultContext.addFacet(facetId, creationCallback.invoke());

            return facetId;
        }
    }
}
