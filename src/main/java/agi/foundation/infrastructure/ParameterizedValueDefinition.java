/*
 * Defines a value taken from a ValueParameter, whose evaluator reads that parameter's evaluator at
 * the fixed time J2000. Two definitions count as the same when their parameters count as the same
 * and the other definition is exactly this class, and the hash code combines the parameter's hash.
 * getEvaluator hands the group a callback that names the static createEvaluator together with the
 * parameter. That method builds the nested Evaluator around the parameter's own evaluator.
 */
package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.time.TimeConstants;

import javax.annotation.Nonnull;

/**
 * The definition of a value that contains a parameter.
 * 
 * @param <T>
 *        The type of value returned by the definition.
 */
public class ParameterizedValueDefinition<T> extends ValueDefinition<T>
{
    public ParameterizedValueDefinition()
    {
        // Each definition built this way gets its own new ValueParameter, so two such definitions
        // never share a parameter.
        this(new ValueParameter<T>());
    }

    public ParameterizedValueDefinition(
        ValueParameter<T> parameter)
    {
        // A null parameter is accepted here, and getEvaluator rejects it later with
        // PropertyInvalidException.
        m_parameter = parameter;
    }

    /**
     * @exclude This constructor is not meant to be part of the public API.
     * 
     */
    protected ParameterizedValueDefinition(
        @Nonnull
        ParameterizedValueDefinition<T> existingInstance,
        @Nonnull
        CopyContext context)
    {
        super(existingInstance, context);
        // The parameter reference is mapped through the context, so the copy uses whatever object
        // the context maps the parameter to.
        m_parameter = context.updateReference(existingInstance.m_parameter);
    }

    @Override
    public Object clone(
        CopyContext context)
    {
        return new ParameterizedValueDefinition<T>(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(
        ValueDefinition<T> definition)
    {
        // Any definition that is not a ParameterizedValueDefinition becomes null here, so the
        // method returns false.
        ParameterizedValueDefinition<T> typedDefinition = definition instanceof ParameterizedValueDefinition<?> ? (ParameterizedValueDefinition<T>)definition : null;
        // The parameters are compared first; the overload is consulted only when they count as the
        // same definition.
        return (typedDefinition != null) && areSameDefinition(m_parameter, typedDefinition.m_parameter) && checkForSameDefinition(typedDefinition);
    }

    protected boolean checkForSameDefinition(
        ParameterizedValueDefinition<T> definition)
    {
        // An exact class comparison: a subclass instance never matches unless the subclass
        // overrides this method.
        return (definition != null) && (definition.getClass() == ParameterizedValueDefinition.class);
    }

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Mixes a fixed seed, the base class hash and the parameter's definition hash, so
        // definitions with different parameters tend to hash apart.
        return HashCode.combine(99001863, super.computeCurrentDefinitionHashCode(), getDefinitionHashCode(m_parameter));
    }

    @Override
    public void enumerateDependencies(
        DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        // The parameter is reported as a dependency after the base class's dependencies.
        enumerator.enumerateAnyObject(m_parameter);
    }

    public final ValueParameter<T> getParameter()
    {
        return m_parameter;
    }

    public final void setParameter(
        ValueParameter<T> value)
    {
        // A frozen definition throws here, before the parameter is replaced.
        throwIfFrozen();
        m_parameter = value;
    }

    /**
     * Creates a new evaluator for calculating the value specified by this
     * definition.
     * 
     * @param group
     *        The evaluator group where the evaluator will be created.
     * @return A new evaluator for calculating the value specified by this
     *         definition
     */
    @Override
    public ValueEvaluator<T> getEvaluator(
        EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // Fails with the property name "Parameter" before any callback is built or any evaluator
        // is created.
        PropertyInvalidException.validateNonNull(this.getParameter(), "Parameter");

        // The callback carries the declaring class, the method name and its parameter types. The
        // group receives it with the parameter, and invoke forwards to the static createEvaluator.
        EvaluatorGroup.Callback1<ValueEvaluator<T>, ValueParameter<T>> callback = new EvaluatorGroup.Callback1<ValueEvaluator<T>, ValueParameter<T>>(
            ParameterizedValueDefinition.class,
            "createEvaluator",
            new Class[]
            {
                EvaluatorGroup.class,
                ValueParameter.class
            })
        {
            @Override
            public ValueEvaluator<T> invoke(
                EvaluatorGroup param1,
                ValueParameter<T> param2)
            {
                return ParameterizedValueDefinition.createEvaluator(
                    param1,
                    param2);
            }
        };

        return group.createEvaluator(
            callback,
            this.getParameter());
    }

    @Nonnull
    private static <T> ValueEvaluator<T> createEvaluator(
        @Nonnull
        EvaluatorGroup group,
        @Nonnull
        ValueParameter<T> parameter)
    {
        // The parameter's evaluator is created in the same group as the value evaluator that wraps
        // it.
        ParameterEvaluator<T> parameterEvaluator = parameter.getEvaluator(group);

        return new Evaluator<T>(
            group,
            parameterEvaluator);
    }

    /**
     * A value evaluator with no time input that simply forwards to one parameter evaluator.
     */
    private static final class Evaluator<T> extends ValueEvaluator<T>
    {
        public Evaluator(
            @Nonnull
            EvaluatorGroup group,
            @Nonnull
            ParameterEvaluator<T> parameterEvaluator)
        {
            super(group);
            if (parameterEvaluator == null)
            {
                throw new ArgumentNullException("parameterEvaluator");
            }

            m_parameterEvaluator = parameterEvaluator;
        }

        private Evaluator(
            @Nonnull
            ParameterizedValueDefinition.Evaluator<T> existingInstance,
            @Nonnull
            CopyContext context)
        {
            super(existingInstance, context);
            // The copy takes the source's parameter evaluator and then remaps it through the
            // context.
            m_parameterEvaluator = existingInstance.m_parameterEvaluator;
            updateEvaluatorReferences(context);
        }

        @Override
        public void updateEvaluatorReferences(
            CopyContext context)
        {
            m_parameterEvaluator = context.updateReference(m_parameterEvaluator);
        }

        @Override
        public Object clone(
            CopyContext context)
        {
            return new Evaluator<T>(this, context);
        }

        @Override
        protected void dispose(
            boolean disposing)
        {
            // The parameter evaluator is closed only on the disposing path.
            if (disposing)
            {
                m_parameterEvaluator.close();
            }
        }

        @Override
        public boolean getIsThreadSafe()
        {
            // Thread safety is whatever the parameter evaluator reports.
            return m_parameterEvaluator.getIsThreadSafe();
        }

        @Override
        public T evaluate()
        {
            // Value evaluation takes no time, so the parameter evaluator is always read at the
            // fixed time J2000.
            return m_parameterEvaluator.evaluate(TimeConstants.J2000);
        }

        @Override
        public IEvaluator getCachingWrapper()
        {
            // Returns itself as its caching wrapper.
            return this;
        }

        @Nonnull
        private ParameterEvaluator<T> m_parameterEvaluator;
    }

    private ValueParameter<T> m_parameter;
}
