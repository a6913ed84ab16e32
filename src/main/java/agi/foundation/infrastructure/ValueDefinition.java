package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.compatibility.ObjectHelper;

import javax.annotation.Nonnull;

/**
 * Base class for definitions of a value that is computed by a {@link ValueEvaluator}.
 */
public abstract class ValueDefinition<T> extends DefinitionalObject
{
    protected ValueDefinition()
    {
    }

    /**
     * DefinitionalObject-derived definitions should provide constructors with this signature.
     * It provides a recipe for copying the definition into a new context.
     *
     * @param source existing definition whose properties are copied into this definition.
     * @param context CopyContext instance that specifies the context for the copy operation.
     */
    protected ValueDefinition(@Nonnull ValueDefinition<T> source, @Nonnull CopyContext context)
    {
        super(source, context);
    }

    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject other)
    {
        // The type argument is erased, so a ValueDefinition of any T passes this check. The cast
        // is unchecked.
        ValueDefinition<T> definition = other instanceof ValueDefinition
            ? (ValueDefinition<T>)other
            : null;

        // Anything that is not a ValueDefinition is never the same definition. Only
        // ValueDefinition instances reach the abstract overload.
        return definition != null && checkForSameDefinition(definition);
    }

    protected abstract boolean checkForSameDefinition(ValueDefinition<T> other);

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        return HashCode.combine(98072539, super.computeCurrentDefinitionHashCode());
    }

    @Nonnull
    public final ValueEvaluator<T> getEvaluator()
    {
        // Callers that have no group get one through EvaluatorGroup.getOptimized. The evaluator is
        // built by the group-taking overload inside that callback.
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<ValueEvaluator<T>>()
        {
            @Override
            public ValueEvaluator<T> invoke(EvaluatorGroup group)
            {
                return getEvaluator(group);
            }
        });
    }

    @Nonnull
    public abstract ValueEvaluator<T> getEvaluator(@Nonnull EvaluatorGroup group);

    public static <T> ValueDefinition<T> toValueDefinition(T value)
    {
        // A null value yields a null definition, not a constant definition holding null.
        return ObjectHelper.referenceEquals(null, value)
            ? null
            : new ConstantValueDefinition<T>(value);
    }
}
