package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;

import javax.annotation.Nonnull;

/** 
 A value definition that always returns a single, constant value.
 
 <seealso cref="ValueDefinition[T]"/>
*/
public class ConstantValueDefinition<T> extends ValueDefinition<T> {
  /** 
   The constant value that the value definition will always return.
  */
  private T m_value;

  /** 
   Initializes a new instance of the <arginline>ConstantValueDefinition[T]</arginline> class with a null
   <property>Value</property>, which must be set before calling <method>GetEvaluator</method>.
  */
  public ConstantValueDefinition() {
  }

  /** 
   Initializes a new instance of the <arginline>ConstantValueDefinition[T]</arginline> class with the specified
   <property>Value</property>.
   
   <param name="value">
   The value to return from the evaluator created by a call to <method>GetEvaluator</method>.
   </param>
  */
  public ConstantValueDefinition(final T value) {
    // The base class is initialized before the value is stored.
    super();
    // The reference is stored as given. A null value is allowed here but is rejected later by
    // getEvaluator.
    this.m_value = value;
  }

  /** 
   Initializes a new instance of the <arginline>ConstantValueDefinition[T]</arginline> class by copying an
   existing <arginline>ConstantValueDefinition[T]</arginline> instance.
   
   <param name="definition"> The <arginline>ConstantValueDefinition[T]</arginline>  to be copied. </param>
   <param name="context"> The object that keeps track of mappings between objects being copied. </param>
  */
  protected ConstantValueDefinition(@Nonnull final ConstantValueDefinition<T> definition, @Nonnull final CopyContext context) {
    // The base copy constructor copies the inherited state through the same context.
    super(definition, context);
    // The copy shares the same value reference. The value itself is not cloned through the
    // context.
    this.m_value = definition.m_value;
  }

  /** 
   Creates a new object that is a copy of the current instance.
   
   <param name="context">
   The object that keeps track of mappings between objects being copied.
   </param>
   
   <returns>A new object that is a copy of this instance.</returns>
  */
  @Override
  @Nonnull
  public Object clone(final CopyContext context) {
    // The copy constructor does the work, so the copy shares this instance's value reference.
    return new ConstantValueDefinition<T>(this, context);
  }


  /** 
   Calculates whether the definition of this object is equivalent to another object for purposes of caching.
   
   <param name="definition">A definition of an object to compare against.</param>
   
   <returns>true if definition is equivalent; false otherwise.</returns>
   
   <remarks>
   Classes that support calculation caching override this method to compare the definition of the object to
   another object of the same type. If all properties of the core definition (i.e. independent variables typically
   set with properties) of the two objects are equal, they are considered equivalent for caching purposes and this
   method will return true. If <arginline>definition</arginline> is null or not of the same class as <b>this</b>,
   false is returned.
   
   The two objects may or may not be the same class. Derived classes should pass responsibility to the base class if
   the provided definition is not the same as the derived class.
   
   This implementation compares the values of the two objects.
   </remarks>
  */
  @Override
  protected boolean checkForSameDefinition(final ValueDefinition<T> definition) {
    // Any definition that is not a ConstantValueDefinition becomes null here, so the comparison
    // returns false.
    final ConstantValueDefinition<T> newDefinition = definition instanceof ConstantValueDefinition<?> ? (ConstantValueDefinition<T>)definition : null;
    // The last call resolves to the ConstantValueDefinition overload, not to this method, because
    // newDefinition has the narrower static type. That overload is where derived classes add their
    // own checks.
    return ((newDefinition != null) && areSameDefinition(newDefinition.m_value, this.m_value) && checkForSameDefinition(newDefinition));
  }

  /** 
   Calculates whether the definition of this <see cref="ConstantValueDefinition{T}"/> object is equivalent to
   another <see cref="ConstantValueDefinition{T}"/> object for purposes of caching.
   
   <param name="definition">A <see cref="ConstantValueDefinition{T}"/> to compare against.</param>
   
   <returns>true if definition is equivalent; false otherwise.</returns>
   
   <remarks>
   Derived classes override this method (<b>not</b> <see cref="ValueDefinition{T}.CheckForSameDefinition(ValueDefinition{T})"/>)
   to compare the definition of the object to another object of the same type. If all properties of the core
   definition (i.e. independent variables typically set with properties) of the two objects are equal, they are
   considered equivalent for caching purposes and this method will return true.
   </remarks>
  */
  protected boolean checkForSameDefinition(final ConstantValueDefinition<T> definition) {
    // For all types derived from this type, we must check for cases where the value definitions are not the same
    // class.
    return (definition != null) && (definition.getClass() == ConstantValueDefinition.class);
  }

  /** 
   Calculates the hash code for the current definition.
   
   <returns>
   An integer that represents the value of the overall definition of the object which can be used in the process of
   caching previously calculated data.
   </returns>
   
   <remarks>
   If all properties of the core definition (i.e. independent variables typically set with properties) of two
   objects are equal, then they are considered equivalent for caching purposes and will have the same hash code as
   calculated by this method.
   </remarks>
  */
  @Override
  protected int computeCurrentDefinitionHashCode() {
    // A fixed seed for this type is combined with the base hash code and the value's hash code.
    return HashCode.combine(-63248827, super.computeCurrentDefinitionHashCode(), getDefinitionHashCode(this.m_value));
  }

  /** 
   Gets the constant value that the value definition will always return.
  */
  public final T getValue() {
    // Returns the same reference that setValue or a constructor stored, or null if none was set.
    return m_value;
  }

  /** 
   Sets the constant value that the value definition will always return.
   
   <exception cref="InvalidOperationException">
   The object is frozen and cannot be modified.
   </exception>
  */
  public final void setValue(final T value) {
    // The frozen check runs before assignment, so a frozen definition keeps its value and the call
    // throws instead.
    throwIfFrozen();
    this.m_value = value;
  }

  /** 
   Returns an evaluator that can evaluate the value defined by the object.
   
   <param name="group">
   An object that implements call caching. See <see cref="EvaluatorGroup"/>.
   </param>
   
   <returns>
   An evaluator whose <see cref="ValueEvaluator{T}.Evaluate()"/> method can be called to calculate the value
   defined by the object.
   </returns>
   
   <remarks>
   This method instantiates and returns an object that can efficiently calculate the value. The object and its
   members are optimized for calculation of the value defined. The evaluator shares cached calculation values with
   other evaluators created with the same group.
   </remarks>
   
   <seealso cref="EvaluatorGroup"/>
  */
  @Override
  public ValueEvaluator<T> getEvaluator(final EvaluatorGroup group) {
    // The group is checked first, so a null group is reported even when Value is also null.
    if (group == null) {
      throw new ArgumentNullException("group");
    }

    // A null Value fails here, when the evaluator is requested, rather than later during evaluate.
    PropertyInvalidException.validateNonNull(this.getValue(), "Value");
    // Creation goes through the group with a callback rather than by calling createEvaluator
    // directly. The group decides when the callback runs.
    return group.createEvaluator(new EvaluatorGroup.Callback0<ValueEvaluator<T>>(this, "createEvaluator", EvaluatorGroup.class) {
      @Override
      public ValueEvaluator<T> invoke(final EvaluatorGroup group) {
        // Runs in the context of the enclosing definition, so the evaluator reads the definition's
        // value at the moment it is created.
        return ConstantValueDefinition.this.createEvaluator(group);
      }
    });
  }

  /** 
   Creates an evaluator to evaluate this object.
  */
  @Nonnull
  private ValueEvaluator<T> createEvaluator(@Nonnull final EvaluatorGroup group) {
    // The value is captured now. A later setValue on the definition does not change evaluators
    // already created.
    return new Evaluator<>(group, this.getValue());
  }

  /** 
   Returns a value defined by a constant value.
   
   <typeparam name="T"> The class of value returned by the evaluator. </typeparam>
  */
  private static final class Evaluator<T> extends ValueEvaluator<T> {
    /** 
     Initializes a new instance of the <arginline>Evaluator</arginline> class.
    */
    public Evaluator(@Nonnull final EvaluatorGroup group, final T value) {
      // The base evaluator is tied to the group before the value is stored.
      super(group);
      this.m_value = value;
    }

    /** 
     Initializes a new instance of the <arginline>Evaluator</arginline> class from an existing instance.
    */
    private Evaluator(@Nonnull final Evaluator<T> evaluator, @Nonnull final CopyContext context) {
      super(evaluator, context);
      // The cloned evaluator returns the same value reference as the original.
      this.m_value = evaluator.m_value;
    }

    /** 
     The constant value to be returned.
    */
    private T m_value;

    /** 
     Triggers this object to copy references to other objects in case any of those other objects have
     also been copied.
     
     <param name="context">
     The object that keeps track of mappings between objects being copied.
     </param>
    */
    @Override
    public void updateEvaluatorReferences(final CopyContext context) {
    }

    /** 
     Creates a new object that is a copy of the current instance.
     
     <param name="context">
     The object that keeps track of mappings between objects being copied.
     </param>
     
     <returns>A new object that is a copy of this instance.</returns>
    */
    @Override
    @Nonnull
    public Object clone(final CopyContext context) {
      return new Evaluator<>(this, context);
    }

    /**
     * Nothing to release: the evaluator holds only the value reference.
     */
    @Override
    protected void dispose(final boolean disposing) {
    }

    /** 
     Gets a value indicating whether this instance is thread safe. This evaluator is always thread safe.
     
     <seealso cref="IThreadAware.getIsThreadSafe()"/>
    */
    @Override
    public boolean getIsThreadSafe() {
      // Thread safe because m_value is only assigned in constructors, and evaluate only reads it.
      // CopyForAnotherThread therefore shares this evaluator instead of cloning it.
      return true;
    }

    /** 
     Returns the value defined by the object.
     
     <returns>The <typeparamref name="T"/> value.</returns>
    */
    @Override
    public T evaluate() {
      // Returns the same reference on every call. Changes to a mutable value object are seen by
      // every caller.
      return m_value;
    }
  }

}
