package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.ITimeBasedState;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ValueDefinition;
import agi.foundation.infrastructure.ValueEvaluator;

import javax.annotation.Nonnull;

/** 
 Use callback information with instantaneous state as a ValueDefinition in an EvaluatorGroup.
 
 @typeparam T     Type of value computed by the callback.  It should be a struct or immutable object. 
*/
public class DelegateOnStateValueDefinition<T> extends agi.foundation.infrastructure.ValueDefinition<T>
{
    /**
     * State definition whose evaluator feeds the callback. It must be set before getEvaluator is
     * called, or validation fails there.
     */
    private ValueDefinition<ITimeBasedState> m_state;
    /**
     * Computes the result from each evaluated state. It must also be non-null by the time
     * getEvaluator is called.
     */
    private ComputeValueFromState<T> m_callback;
    /** Initialize a new instance of the DelegateOnStateValueDefinition class. */        
    public DelegateOnStateValueDefinition()
    {
    }
    /**            
             Initialize a new instance of the DelegateOnStateValueDefinition class with parameters.
               @param callback The state callback.        
            @param state The ITimeBasedState that will be used in the callback function.
        
     */        
    public DelegateOnStateValueDefinition(ComputeValueFromState<T> callback, ValueDefinition<ITimeBasedState> state)
    {
        // Neither argument is checked here; null values are rejected only when an evaluator is
        // requested.
        this.m_callback = callback;
        this.m_state = state;
    }


    /** 
     Initializes a new instance of the {@link DelegateOnStateValueDefinition} class from another instance.
     @param cloneObj the source ValueDefinition.
     @param mergeContext   Context containing currently merging object information.
     */
    protected DelegateOnStateValueDefinition(@Nonnull DelegateOnStateValueDefinition<T> cloneObj, @Nonnull agi.foundation.infrastructure.CopyContext mergeContext)
    {
        super(cloneObj, mergeContext);
        // Map the callback and state to their counterparts in the copy context, so the clone
        // refers to copied definitions wherever the context supplies them.
        m_callback = mergeContext.updateReference(cloneObj.m_callback);
        m_state = mergeContext.updateReference(cloneObj.m_state);
    }

    /**  Returns a partial deep copy of the ValueDefinition.
     @param context Contains information about the currently merging object.
     @return A clone of the ValueDefinition.
     */
    @Override
    public Object clone(agi.foundation.infrastructure.CopyContext context)
    {
        return new DelegateOnStateValueDefinition<T>(this, context);
    }

    /**  Determines if the specified ValueDefinition is equivalent to this ValueDefinition.
     @param definition    The other ValueDefinition.
     @return true if the specified ValueDefinition is equivalent to this ValueDefinition, otherwise false.
     */
    @Override
    protected boolean checkForSameDefinition(agi.foundation.infrastructure.ValueDefinition<T> definition)
    {
        DelegateOnStateValueDefinition<T> definitionObj = definition instanceof DelegateOnStateValueDefinition ? (DelegateOnStateValueDefinition<T>)definition : null;

        // The last call resolves to the more specific overload below, so it does not recurse. The
        // callback and the state must both match.
        return ((definitionObj != null) &&
            ValueDefinition.areSameDefinition(this.m_callback, definitionObj.m_callback) &&
            ValueDefinition.areSameDefinition(this.m_state, definitionObj.m_state) &&
            checkForSameDefinition(definitionObj));
    }
    /**           
             Determines if the specified ValueDefinition is equivalent to this ValueDefinition.
               @param definition    The other ValueDefinition.
               @return True if the specified ValueDefinition is equivalent to this ValueDefinition, otherwise false.
         */        
    protected boolean checkForSameDefinition(DelegateOnStateValueDefinition<T> definition)
    {
        // Requires the exact class, so an instance of a subclass never matches unless the subclass
        // overrides this.
        return ((definition != null) && definition.getClass() == DelegateOnStateValueDefinition.class);
    }

    /**  Returns a hash code for this ValueDefinition.
     @return A hash code for the current Object, combining 8902374, the base class hash code, the state and the callback.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Built from the same members that checkForSameDefinition compares, so equivalent
        // definitions produce equal hash codes.
        return HashCode.combine(8902374, super.computeCurrentDefinitionHashCode(), agi.foundation.infrastructure.DefinitionalObject.getDefinitionHashCode(m_state), agi.foundation.infrastructure.DefinitionalObject.getDefinitionHashCode(m_callback));
    }

    /**  Enumerate the ValueDefinitions on which this this ValueDefinition depends.
     @param enumerator The enumerator responsible for enumeration.
     */
    @Override
    public void enumerateDependencies(agi.foundation.infrastructure.DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        // Only the state is enumerated; the callback is not a ValueDefinition and is invoked
        // directly.
        enumerator.enumerate(m_state);
    }

    /**  Creates and returns a ValueEvaluator from the ValueDefinition.
     @param group        The EvaluatorGroup that will own the evaluator this ValueDefinition creates.
     @return A ValueEvaluator created from the ValueDefinition that is owned by the supplied EvaluatorGroup.
     */
    @Override
    public ValueEvaluator<T> getEvaluator(agi.foundation.EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // Checked here, before the group runs createEvaluator, so a missing property fails in the
        // caller's request.
        PropertyInvalidException.validateNonNull(m_callback, "Callback");
        PropertyInvalidException.validateNonNull(m_state, "State");

        return group.createEvaluator(new EvaluatorGroup.Callback0<ValueEvaluator<T>>(this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public ValueEvaluator<T> invoke(EvaluatorGroup group)
            {
                return createEvaluator(group);
            }
        });
    }

    private ValueEvaluator<T> createEvaluator(@Nonnull EvaluatorGroup group)
    {
        // The state evaluator is created in the same group, so the group's copy context can remap
        // it when this evaluator is cloned.
        ValueEvaluator<ITimeBasedState> stateEvaluator = getState().getEvaluator(group);
        return new ParameterTimeEvaluator<T>(stateEvaluator, m_callback, group);
    }

    /** Gets the state that is used in the callback.*/                                
    public final ValueDefinition<ITimeBasedState> getState()
    {
        return m_state;
    }
    /**
     * Throws once this definition is frozen; setCallback follows the same rule.
     */
    public final void setState(ValueDefinition<ITimeBasedState> value)
    {
        throwIfFrozen();
        m_state = value;
    }

    /** Gets the function that computes the value from an ITimeBasedState. */                                
    public final ComputeValueFromState<T> getCallback()
    {
        return m_callback;
    }
    public final void setCallback(ComputeValueFromState<T> value)
    {
        throwIfFrozen();
        m_callback = value;
    }


    private static final class ParameterTimeEvaluator<T> extends ValueEvaluator<T>
    {
        private ValueEvaluator<ITimeBasedState> m_stateEvaluator;
        private ComputeValueFromState<T> m_callback;
        private boolean m_isDisposed;

        public ParameterTimeEvaluator(ValueEvaluator<ITimeBasedState> stateEvaluator, ComputeValueFromState<T> callback, @Nonnull EvaluatorGroup group)
        {
            super(group);
            this.m_stateEvaluator = stateEvaluator;
            this.m_callback = callback;
        }

        private ParameterTimeEvaluator(@Nonnull ParameterTimeEvaluator<T> cloneObj, @Nonnull CopyContext cloneContext)
        {
            super(cloneObj, cloneContext);
            // Copy the references first, then remap the state evaluator to its copy. The callback
            // is shared between clones.
            this.m_stateEvaluator = cloneObj.m_stateEvaluator;
            this.m_callback = cloneObj.m_callback;

            updateEvaluatorReferences(cloneContext);
        }

        /** Updates the ValueEvaluator referenced by this object, using a CopyContext.
         @param context Data structure containing ValueEvaluator remapping data.
         */
        @Override
        public void updateEvaluatorReferences(CopyContext context)
        {
            m_stateEvaluator = context.updateReference(m_stateEvaluator);
        }

        /** 
         Initializes and returns a deep copy of the ValueEvaluator.
         @param context Data structure containing ValueEvaluator remapping data.
         @return A deep copy of the ValueEvaluator.
         */
        @Override
        public Object clone(CopyContext context)
        {
            return new ParameterTimeEvaluator<T>(this, context);
        }

        /** 
         Evaluates the value represented by this instance.
         @return The evaluated value.
         */
        @Override
        public T evaluate()
        {
            // The state is evaluated again on every call and handed straight to the callback,
            // whose result is returned unchanged.
            return m_callback.invoke(m_stateEvaluator.evaluate());
        }

        /** Gets a value indicating whether the ValueEvaluator is safe to evaluate from multiple threads.
         @return True if the ValueEvaluator is thread-safe; otherwise, false.
         */
        @Override
        public boolean getIsThreadSafe()
        {
            return m_stateEvaluator.getIsThreadSafe();
        }

        /** Releases the managed and unmanaged resources used by the ValueEvaluator object.
         @param disposing <c>true</c> to release both managed and unmanaged resources; <c>false</c> to release only unmanaged resources..
         */
        @Override
        protected void dispose(boolean disposing)
        {
            // The flag makes repeated disposal close the state evaluator only once. Nothing is
            // done when disposing is false.
            if (disposing && !m_isDisposed)
            {
                m_isDisposed = true;

                m_stateEvaluator.close();
            }
        }
    }

}
