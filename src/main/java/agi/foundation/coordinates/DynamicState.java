package agi.foundation.coordinates;

import agi.foundation.EvaluatorGroup;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;

import javax.annotation.Nonnull;

/**
 * The base class of dynamic coordinates.
 * @param <T> The coordinate type.
 */
public abstract class DynamicState<T extends ITimeBasedState> extends DefinitionalObject {

    /**
     * Initializes a new instance.
     */
    protected DynamicState() {
    }

    /**
     * Initializes a new instance of the {@link DynamicState} from another instance,
     * optionally taking a {@link CopyContext} object indicating how to copy
     * the object's members.
     * @param state The instance to copy.
     * @param context The {@link CopyContext} to use for copying the object.
     */
    protected DynamicState(@Nonnull DynamicState<T> state, @Nonnull CopyContext context) {
        super(state, context);
    }

    /**
     * Determines whether the object is mathematically the same as another object. This mathematical same
     * is different from reference equality or {@link ImmutableValueType} equality. For example, an object
     * that represents a "relative state orbital element" is not an {@link ImmutableValueType}, but if it was
     * used as the source for two Cartesian state objects, both of which were set to be static, the
     * original "relative state orbital element" can be changed without changing the mathematical result of
     * the two Cartesian state objects.
     * @param other The object to check for mathematical equality.
     * @return {@code true} if objects are mathematically identical, {@code false} otherwise.
     */
    @Override
    protected boolean checkForSameDefinition(DefinitionalObject other) {
        // Any object that is not a DynamicState yields false. The raw cast does not check the type
        // argument, so overrides receive the state without T verified.
        DynamicState otherState = null;

        if (other instanceof DynamicState) {
            otherState = (DynamicState) other;
        }

        return otherState != null && checkForSameDefinition(otherState);
    }

    /**
     * Determines whether the object is mathematically the same as another object. This mathematical same
     * is different from reference equality or {@link ImmutableValueType} equality. For example, an object
     * that represents a "relative state orbital element" is not an {@link ImmutableValueType}, but if was
     * used as the source for two Cartesian state objects, both of which were set to be static, the
     * original "relative state orbital element" can be changed without changing the mathematical result of
     * the two Cartesian state objects.
     * @param other The object to check for mathematical equality.
     * @return {@code true} if objects are mathematically identical, {@code false} otherwise.
     */
    protected abstract boolean checkForSameDefinition(DynamicState<T> other);

    /**
     * Gets a hash code that is computed based on the current definition of an object. This is different
     * from a reference hash code or the hash code of an {@link ImmutableValueType} object. For example, an
     * object that represents a "relative state orbital element" is not an {@link ImmutableValueType}, but
     * if it was used as the source for two Cartesian state objects, both of which were set the to be static,
     * then the original "relative state orbital element" can be changed without changing the hash code for
     * the two Cartesian state objects. If you want the reference hash code for some reason, you can call
     * the <see cref="DefinitionalObject.getReferenceHashCode"/>
     * @return The current hash code based on the definition of the object.
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // The constant is mixed with the base hash. Subclasses that override this should combine
        // their own terms with this result.
        return HashCode.combine(980753767, super.computeCurrentDefinitionHashCode());
    }

    /**
     * Gets an {@link Evaluator} that can quickly provide the coordinate values for
     * various times. This method may be called from any thread.
     * @return An evaluator that can quickly provide values for this object.
     */
    @Nonnull
    public final StateEvaluator<T> getEvaluator() {
        // The no-argument form only supplies a callback to EvaluatorGroup.getOptimized. Subclasses
        // implement just the overload that takes a group.
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<StateEvaluator<T>>() {
			@Nonnull @Override
			public StateEvaluator<T> invoke(EvaluatorGroup group) {
				// Refers to the outer instance explicitly; inside the anonymous class a bare
				// getEvaluator would not reach the abstract overload directly.
				return DynamicState.this.getEvaluator(group);
			}
		});
    }

    /**
     * Gets an {@link Evaluator} that can quickly provide the coordinate values for
     * various times. This method may be called from any thread.
     * @param evaluatorGroup Any caller which needs to initialize and evaluate multiple objects
     * using a single, rooted {@link EvaluatorGroup}, and which provides options for
     * evaluation, will pass the singular {@link EvaluatorGroup} object across all
     * interactions.
     * <p>
     * The {@link EvaluatorGroup} system ensures proper cache semantics by associating an
     * {@link Evaluator} for a particular instance. Users must generally follow a pattern of
     * evaluator lifetime equal to that of their output. Users will also have, but need
     * not always have, access to an {@link EvaluatorGroup}'s function, which must strongly keep any
     * previously-created {@link Evaluator} in existence. These two conditions - producing a new
     * output, and giving access to the {@link EvaluatorGroup} - should converge in a correct
     * method design and implementation.
     * </p>
     * <p>
     * Ideally, the group should be useful for all initialization of a tree of evaluator
     * objects; not for storage of these objects. If, for example, an object were to
     * generate multiple {@link Evaluator} instances of the same type, which do not present
     * semantics defined by a new caller output, then the generator must maintain
     * references to these objects for its own re-use. Then, it may still access the
     * {@link EvaluatorGroup} as a factory and network initializer.
     * </p>
     * @return An evaluator that can quickly provide values for this object.
     */
    @Nonnull
    public abstract StateEvaluator<T> getEvaluator(@Nonnull EvaluatorGroup evaluatorGroup);

}
