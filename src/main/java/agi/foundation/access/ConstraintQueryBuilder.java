package agi.foundation.access;

import agi.foundation.ComponentLibrary;
import agi.foundation.IServiceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds an evaluator function for an access constraint with a specific object.
 */
public class ConstraintQueryBuilder {

    /**
    * Instantiates a new object with default values.
    */
    public ConstraintQueryBuilder(){
        // The license check runs on every construction, before any evaluator can be added.
        ComponentLibrary.getCore().validateLicense();
    }

    /**
    * Gets the object that determines the times for which evaluators will be generated.
    *
    * <value>The object that determines the times for which evaluators will be generated.
    * </value>
    */
    public final IServiceProvider getInputTimeObserver() {
        return m_timeObserver;
    }
    /**
     * Sets the object that determines the times for which evaluators will be generated.
     */
    public final void setInputTimeObserver(IServiceProvider value) {
        m_timeObserver = value;
    }

    private IServiceProvider m_timeObserver;

    @Nonnull
    private ArrayList<AccessConstraintEvaluator> m_evaluators = new ArrayList<AccessConstraintEvaluator>();
    @Nonnull
    private ArrayList<IServiceProvider> m_requiredTimeObservers = new ArrayList<IServiceProvider>();

    /**
    * Gets the evaluator functions that have been added.
    *
    * <value>A read-only view of the added evaluator functions.</value>
     */
    @Nonnull
    public final List<AccessConstraintEvaluator> getEvaluators() {
        // Both getters return read-only views of the live lists, so later additions show through
        // views already handed out.
        return Collections.unmodifiableList(m_evaluators);
    }

    /**
     * Gets the time observers for which the returned timed data is required.
     *
     * <value>The time observers for which the returned timed data is required.
     * </value>
     */
     @Nonnull
    public final List<IServiceProvider> getRequiredTimeObservers() {
        return Collections.unmodifiableList(m_requiredTimeObservers);
    }

    /**
     * Adds an evaluator function with no time observer.
     *
     * @param evaluator The evaluator function.
     */
     public final void addConstraintFunction(AccessConstraintEvaluator evaluator) {
        // A null observer is recorded so the two lists stay the same length.
        addConstraintFunction(evaluator, null);
    }

    /**
     * Adds an evaluator function along with the time observer for which it was generated.
     * @param evaluator The evaluator function.
     *
     * @param inputTimeObserver The time observer for which the evaluator was generated.
     */
    public final void addConstraintFunction(AccessConstraintEvaluator evaluator, IServiceProvider inputTimeObserver) {
        // Appending to both lists together keeps evaluator i paired with observer i. Null
        // observers and repeated evaluators are stored as given.
        m_evaluators.add(evaluator);
        m_requiredTimeObservers.add(inputTimeObserver);
    }
}
