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
import java.util.List;

import javax.annotation.Nonnull;

/**
 An access query that is satisfied when exactly {@link #getN() n} child conditions are satisfied.
 */
public final class AccessQueryExactlyN extends AccessQuery implements ICompositeAccessQuery
{
    /**
     Initializes a new instance of the {@link agi.foundation.access.AccessQueryExactlyN} class. 
     {@link #getQueries() queries} must be assigned before no exactly n queries are matched.
     */
    public AccessQueryExactlyN()
    {        
    }

    /**
     Initializes a new instance of the {@link agi.foundation.access.AccessQueryExactlyN} class by setting {@link #getQueries() queries}
     and n to match to the provided values.
     @param n The number of queries to match.
     @param queries Sub-queries to be compared.
     */
    public AccessQueryExactlyN(int n, @Nonnull AccessQuery... queries)
    {
        // The varargs form delegates to the Iterable constructor, so both forms share the same
        // null check and copying rule.
        this(n, ArrayHelper.arrayAsList(queries));
    }

    /**
     Initializes a new instance of the {@link agi.foundation.access.AccessQueryExactlyN} class by setting {@link #getQueries() queries}
     and n to match to the provided values.
     @param n The number of queries to match.
     @param queries Sub-queries to be compared.
     */
    public AccessQueryExactlyN(int n, @Nonnull Iterable<? extends AccessQuery> queries)
    {
        // Only null is rejected. n is not range-checked: a negative n, or an n larger than the
        // number of children, is accepted, and then the evaluator can never report ACCESS_EXISTS.
        if (queries == null)
        {
            throw new ArgumentNullException("queries");
        }

        m_n = n;
        // The query references are added to this instance's own collection. The caller's iterable
        // is not kept, so later changes to it are not seen here.
        m_queries.addRange(queries);
    }

    /**
     Clone Initializes a new instance of the {@link agi.foundation.access.AccessQueryExactlyN} class by
     copying another instance.
     @param source The instance to copy.
     @param cloneContext The clone context.
     */
    private AccessQueryExactlyN(@Nonnull AccessQueryExactlyN source, @Nonnull CopyContext cloneContext)
    {
        super(source, cloneContext);
        m_n = source.m_n;
        // The child collection goes through the clone context unless it is already mapped, so the
        // copy does not share a collection with the source unless the context maps it that way.
        m_queries = cloneContext.cloneIfNotMapped(source.m_queries);        
    }

    @Override
    public Object clone(agi.foundation.infrastructure.CopyContext context)
    {
        return new AccessQueryExactlyN(this, context);
    }

    /**                      
     Checks whether this object is the same definition as another object.
     @param other Other object to compare with.
     @return True if the objects are the same definition.
     @note This method compares only the values of collection properties, not the actual objects referenced by the properties.  Thus, two objects
     may be the same definition even if they have collection properties that point to different objects.
     */
    @Override
    protected boolean checkForSameDefinition(AccessQuery other)
    {
        // Any other type, including null, yields null here, so it compares as a different
        // definition.
        final AccessQueryExactlyN queryExactlyN = (other instanceof AccessQueryExactlyN) ? (AccessQueryExactlyN)((other instanceof AccessQueryExactlyN) ? other : null) : null;

        // Both n and the child list must match. Two queries with the same children but different n
        // are different definitions.
        return queryExactlyN != null
            && areSameDefinition(this.m_n, queryExactlyN.m_n)
            && areSameDefinition(this.m_queries, queryExactlyN.m_queries);
    }

    /**                      
     Gets the current definition hashcode of this object.
     @return The current definition hashcode.
     @note This method considers only the values of collection properties, not the actual objects referenced by the properties.  Thus, two objects
     may be the same definition even if they have collection properties that point to different objects.
     @see agi.foundation.infrastructure.DefinitionalObject#checkForSameDefinition(agi.foundation.infrastructure.DefinitionalObject)
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // This hashes the same fields that checkForSameDefinition compares (n and children) on top
        // of the base hash, so equal definitions give equal hash codes.
        return HashCode.combine(-1495638049, super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_n),
            DefinitionalObject.getDefinitionHashCode(m_queries));
    }

    /**
     Enumerates the dependencies of this object.
     @param enumerator The enumerator to enumerate dependencies with.
     */    
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        // Only the children are dependencies; n is a plain int.
        enumerator.enumerate(m_queries);
    }

    /**             
     Freezes aggregated objects.
     */    
    @Override
    protected void freezeAggregatedObjects()
    {
        super.freezeAggregatedObjects();
        // Freezing the child collection blocks adding or removing children once this query is
        // frozen, just as setN is blocked.
        m_queries.freeze();
    }
    
    private int m_n;
    
    /**
     Gets and retrieves the number of child conditions that must be satisfied in order for this condition
     to be satisfied.
     */
    public final int getN() {
        return m_n;
    }
    /**
     Gets and retrieves the number of child conditions that must be satisfied in order for this condition
     to be satisfied.
     */
    public final void setN(int value) {
        // Changing n after freezing would change the definition hash, so it is rejected.
        throwIfFrozen();
        m_n = value;
    }

    @Nonnull
    private AccessQueryCollection m_queries = new AccessQueryCollection();

    /**
     Gets a list of child queries.
     */
    @Override
    public final AccessQueryCollection getQueries() {
        return m_queries;
    }

    /**
     A relative indicator of how intensive this access query is to calculate.
     */
    @Override
    public int getEvaluationOrder()
    {
        // The cost is the sum of the children's costs, and an empty list gives 0. For example,
        // children with orders 2 and 5 give 7.
        int result = 0;

        for (AccessQuery query : getQueries())
        {
            result += query.getEvaluationOrder();
        }

        return result;
    }

    /**
     Provides a means to generate an AccessEvaluator for a query.
     @param provider service provider for accessing STK Engine data.
     @param evaluatorGroup Evaluator group with which this evaluator will be associated.
     @return An AccessEvaluator class for this AccessQuery class to be used for the purpose of evaluating
     whether or not contraints of the AccessQuery are met given a specific JulianDate.
     */
    @Override
    public AccessEvaluator getEvaluator(IServiceProvider provider, EvaluatorGroup evaluatorGroup)
    {
        if (evaluatorGroup == null) {
            throw new ArgumentNullException("group");
        }

        // Ask the evaluator group to create an evaluator (potentially a previously generated one)
        return (AccessEvaluator)evaluatorGroup.createEvaluator(
            new EvaluatorGroup.Callback1<AccessEvaluator, IServiceProvider>(this, "createEvaluator", EvaluatorGroup.class, IServiceProvider.class) { public AccessEvaluator invoke(EvaluatorGroup evaluatorGroup, IServiceProvider provider) { return createEvaluator(evaluatorGroup, provider); }}, provider);
    }

    @Nonnull
    private AccessEvaluator createEvaluator(@Nonnull EvaluatorGroup evaluatorGroup, IServiceProvider provider)
    {
        if (getDebuggingLogger() != null)
        {
            getDebuggingLogger().writeLine("Creating AccessQueryExactlyN evaluator - " + this.toString());
        }

        // The children are rewritten first. If any child changed, the rewritten query builds the
        // evaluator instead. The dedicated evaluator is only built when every child is already in
        // normal form.
        AccessQuery evaluatorQuery = toDisjunctiveNormalForm();

        // The check uses identity, not definition equality: toDisjunctiveNormalForm returns this
        // exactly when no child changed.
        if (!ObjectHelper.referenceEquals(evaluatorQuery, this))
        {
            AccessEvaluator evaluator = evaluatorQuery.getEvaluator(provider, evaluatorGroup);
            // The delegated evaluator belongs to a different query object, so this query's logger
            // is passed on to it explicitly.
            evaluator.setDebuggingLogger(getDebuggingLogger());
            return evaluator;
        }
        else
        {
            return new AccessQueryExactlyNEvaluator(evaluatorGroup, this, provider, getDebuggingLogger());
        }
    }

    /**
     Returns a AccessQueryExactlyN that is the query in Disjunctive Normal Form
     @return A AccessQuery that is the orignal query in Disjunctive Normal Form
     */
    @Override
    public AccessQuery toDisjunctiveNormalForm()
    {
        // Only the children are normalized. The ExactlyN itself is not expanded into And/Or terms,
        // so the result stays an ExactlyN.
        boolean anySubQueriesChanged = false;
        List<AccessQuery> revisedQueries = new ArrayList<AccessQuery>();

        for (AccessQuery subQuery : m_queries)
        {
            AccessQuery dnfQuery = subQuery.toDisjunctiveNormalForm();

            if (!ObjectHelper.referenceEquals(dnfQuery, subQuery))
            {
                anySubQueriesChanged = true;
            }

            revisedQueries.add(dnfQuery);
        }

        // Returning this when nothing changed lets callers detect the no-op by reference. A new
        // instance keeps n and the rewritten children in their original order.
        return anySubQueriesChanged ? new AccessQueryExactlyN(m_n, revisedQueries) : this;
    }

    /**
     Returns a string representation of the current instance.
     @return String representation of the current object.
     */
    @Override
    public String toString()
    {
        // With n = 2 and children A and B, this produces "ExactlyN(2, A, B)".
        StringBuilder builder = new StringBuilder();
        builder.append("ExactlyN(");
        builder.append(m_n);

        // Add each sub-query
        for (AccessQuery item : m_queries)
        {            
            builder.append(", ").append(item);
        }

        builder.append(')');

        return builder.toString();
    }
}
