package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/** Aggregates Query instances using loose voting: returns access if at least N of the aggregated queries are satisfied at any given time. */
public final class AccessQueryAtLeastN extends AccessQuery implements ICompositeAccessQuery
{
    /** Initializes a new instance of the AtLeastN class. */
    public AccessQueryAtLeastN()
    {
    }

    /**
     * Initializes a new instance of the AtLeastN class.
     *
     * @param n The minimum number of queries that must evaluate to satisfied (n) at any given time in order to return access.
     * @param queries A list of individual queries that are used by this aggregate to determine the final outcome.
     */
    public AccessQueryAtLeastN(int n, @Nonnull AccessQuery... queries)
    {
        this(n, ArrayHelper.arrayAsList(queries));
    }

    /**
     * Initializes a new instance of the AtLeastN class.
     *
     * @param n The minimum number of queries that must evaluate to satisfied (n) at any given time in order to return access.
     * @param queries A list of individual queries that are used by this aggregate to determine the final outcome.
     */
    public AccessQueryAtLeastN(int n, @Nonnull Iterable<? extends AccessQuery> queries)
    {
        if (queries == null)
        {
            throw new ArgumentNullException("queries");
        }

        // Any n is accepted. At evaluation, n of 0 or less always gives access, and n above the
        // number of queries never does.
        m_n = n;
        // Copies the queries into this instance's own collection; the passed iterable itself is
        // not kept.
        m_queries.addRange(queries);
    }

    /**
     * The copy constructor has the same behaviour as the Clone method but has the advantage of returning
     * the correct type, rather than just Object.
     */
    private AccessQueryAtLeastN(AccessQueryAtLeastN description, CopyContext context)
    {
        super(description, context);

        m_n = description.m_n;
        // The query collection is copied through the context, so a query already mapped in that
        // context is shared, not cloned again.
        m_queries = context.cloneIfNotMapped(description.m_queries);
    }

    /**
     * {@inheritDoc}
     */
    public Object clone(CopyContext context)
    {
        return new AccessQueryAtLeastN(this, context);
    }

    protected boolean checkForSameDefinition(AccessQuery query)
    {
        AccessQueryAtLeastN atLeastNQuery = query instanceof AccessQueryAtLeastN ? (AccessQueryAtLeastN) query : null;

        // Same definition needs both the same n and the same queries.
        return atLeastNQuery != null && areSameDefinition(m_n, atLeastNQuery.m_n) && areSameDefinition(m_queries, atLeastNQuery.m_queries);
    }

    protected int computeCurrentDefinitionHashCode()
    {
        // Hashes the same fields that checkForSameDefinition compares, so equal definitions hash
        // equally.
        return HashCode.combine(282937046, super.computeCurrentDefinitionHashCode(), getDefinitionHashCode(m_n), DefinitionalObject.getDefinitionHashCode(m_queries));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);

        enumerator.enumerate(m_queries);
    }

    /**
     * Freezes any aggregated objects referenced by this instance.
     */
    @Override
    protected void freezeAggregatedObjects()
    {
        super.freezeAggregatedObjects();

        // The collection is frozen too, so queries cannot be added or removed once this instance
        // is frozen.
        m_queries.freeze();
    }

    /** Gets the minimum number of sub-queries that should be satisfied. */
    public final int getN()
    {
        return m_n;
    }

    /** Sets the minimum number of queries that must evaluate to satisfied (n) at any given time in order to return access. */
    public final void setN(int value)
    {
        throwIfFrozen();

        m_n = value;
    }

    /** Gets the list of queries that determine the access. */
    @Override
    public final AccessQueryCollection getQueries()
    {
        return m_queries;
    }

    /** Gets the order in which to evaluate this query. */
    public int getEvaluationOrder()
    {
        // The sum of the children's orders; for example, children with orders 1 and 3 give 4.
        // Evaluators sort sub-queries by this value in ascending order.
        int retval = 0;
        for (AccessQuery q : getQueries())
        {
            retval += q.getEvaluationOrder();
        }
        return retval;
    }

    /**
     * Creates an AtLeastN evaluator from this query.
     * 
     * @param serviceProvider Other services will be provided to the evaluator through this serviceProvider.
     * @param evaluatorGroup Specifies which instances of the evaluator may be re-used and which may not, as well as dictating which time intervals will be evaluated for this evaluator.
     * @return The created evaluator.
     */
    public AccessEvaluator getEvaluator(final IServiceProvider serviceProvider, EvaluatorGroup evaluatorGroup)
    {
        if (evaluatorGroup == null)
        {
            throw new ArgumentNullException("group");
        }

        // Lets the group return an existing evaluator instead of always calling createEvaluator.
        EvaluatorGroup.Callback1<AccessEvaluator, IServiceProvider> factory = new EvaluatorGroup.Callback1<AccessEvaluator, IServiceProvider>(this, "createEvaluator", EvaluatorGroup.class, IServiceProvider.class)
            {
                @Override
                public AccessEvaluator invoke(EvaluatorGroup evaluatorGroup, IServiceProvider serviceProvider)
                {
                    return AccessQueryAtLeastN.this.createEvaluator(evaluatorGroup, serviceProvider);
                }
            };

        return evaluatorGroup.createEvaluator(factory, serviceProvider);
    }

    @Nonnull
    private AccessEvaluator createEvaluator(@Nonnull EvaluatorGroup evaluatorGroup, IServiceProvider serviceProvider)
    {
        if (this.getDebuggingLogger() != null)
        {
            this.getDebuggingLogger().writeLine("Starting AccessQueryAtLeastN evaluation - " + this.toString());
        }

        // If rewriting changed any child, the rewritten query builds the evaluator.
        // AccessQueryAtLeastNEvaluator is built directly only when toDisjunctiveNormalForm
        // returned this instance.
        AccessQuery dnf = this.toDisjunctiveNormalForm();
        if (!ObjectHelper.referenceEquals(dnf, this))
        {
            AccessEvaluator result = dnf.getEvaluator(serviceProvider, evaluatorGroup);
            result.setDebuggingLogger(this.getDebuggingLogger());
            return result;
        }

        return new AccessQueryAtLeastNEvaluator(evaluatorGroup, this, serviceProvider, this.getDebuggingLogger());
    }

    /**
     * Convert this query to disjunctive normal form.
     * Disjunctive normal form is a disjunction (logical OR) of conjunctions (logical ANDs) of literals.
     * ORs may only appear at the very top of the query tree.
     * That is, no OR may be embedded within any other query object.
     * Every child of the top-level OR should be considered an entirely separate query and can be evaluated
     * concurrently and in any order.
     *
     * <p>
     * For example:
     * (A OR B) AND (C OR D) AND (E OR F)
     * Converts to:
     * ((A AND C AND E) OR (A AND C AND F) OR (A AND D AND E) OR (A AND D AND F)...)
     * </p>
     *
     * @return The new query, in DNF, or this query if it was already in DNF form.
     */
    @Override
    public AccessQuery toDisjunctiveNormalForm()
    {
        ArrayList<AccessQuery> dnfQueries = new ArrayList<AccessQuery>();
        boolean queriesAreDifferent = false;

        // Query order does not matter for this operator.
        for (AccessQuery query : m_queries)
        {
            AccessQuery dnfChild = query.toDisjunctiveNormalForm();
            // A change is detected by reference: an unchanged child returns itself.
            if (!ObjectHelper.referenceEquals(dnfChild, query))
            {
                queriesAreDifferent = true;
            }
            dnfQueries.add(dnfChild);
        }

        if (queriesAreDifferent)
        {
            // A new query is built only when some child changed. Otherwise this instance is
            // returned, which createEvaluator uses to tell whether rewriting happened.
            return new AccessQueryAtLeastN(m_n, dnfQueries);
        }
        return this;
    }

    /**
     * Gets a formatted string describing this query.
     *
     * @return A string describing this query.
     */
    public String toString()
    {
        StringBuilder description = new StringBuilder();

        // Produces text such as AtLeastN(2, A, B, C).
        description.append("AtLeastN(");
        description.append(m_n);

        for (AccessQuery query : m_queries)
        {
            description.append(", ");
            description.append(query);
        }
        description.append(")");
        return description.toString();
    }

    @Nonnull
    private AccessQueryCollection m_queries = new AccessQueryCollection();
    private int m_n;
}
