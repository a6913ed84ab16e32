package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 An access query that is satisfied when a child condition is not satisfied.
 */
public final class AccessQueryNot extends AccessQuery
{
    // The query being inverted
    private AccessQuery m_invertedQuery;

    /**
     Initializes a new instance of the {@link agi.foundation.access.AccessQueryNot} class. 
     {@link #getInvertedQuery() queries} must be assigned before query are matched.
     */
    public AccessQueryNot()
    {
    }

    /**
     Initializes a new instance of the {@link agi.foundation.access.AccessQueryNot} class by setting {@link #getInvertedQuery() invertedQuery}
     to match to the provided value.
     @param invertedQuery The query that is inverted.
     */
    public AccessQueryNot(AccessQuery invertedQuery)
    {
        // There is no null check here. getEvaluationOrder tolerates a null child, but
        // toDisjunctiveNormalForm and createEvaluator dereference it.
        m_invertedQuery = invertedQuery;
    }

    /**
     Clone Initializes a new instance of the {@link agi.foundation.access.AccessQueryNot} class by
     copying another instance.
     @param source The instance to copy.
     @param cloneContext The clone context.
     */
    private AccessQueryNot(@Nonnull AccessQueryNot source, @Nonnull CopyContext cloneContext)
    {
        super(source, cloneContext);
        
        // The child reference is mapped through the clone context, not copied directly.
        m_invertedQuery = cloneContext.updateReference(source.m_invertedQuery);
    }

    @Override
    public Object clone(agi.foundation.infrastructure.CopyContext context)
    {
        return new AccessQueryNot(this, context);
    }

    /**                      
     Checks whether this object is the same definition as another object.
     @param other Other object to compare with.
     @return True if the objects are the same definition.
     */
    @Override
    protected boolean checkForSameDefinition(AccessQuery other)
    {
        // Any other type, including null, yields null here, so it compares as a different
        // definition.
        final AccessQueryNot queryNot = (other instanceof AccessQueryNot) ? (AccessQueryNot)((other instanceof AccessQueryNot) ? other : null) : null;

        return queryNot != null
            && areSameDefinition(this.m_invertedQuery, queryNot.m_invertedQuery);
    }

    /**                      
     Gets the current definition hashcode of this object.
     @return The current definition hashcode.
     @see agi.foundation.infrastructure.DefinitionalObject#checkForSameDefinition(agi.foundation.infrastructure.DefinitionalObject)
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // This hashes the same field that checkForSameDefinition compares, on top of the base
        // hash.
        return HashCode.combine(-2088353776, super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_invertedQuery));
    }

    /**
     Enumerates the dependencies of this object.
     @param enumerator The enumerator to enumerate dependencies with.
     */    
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(m_invertedQuery);
    }

    /**
     Gets and retrieves the query whose access is inverted.
     @note This property must not be null.
     */
    public final AccessQuery getInvertedQuery() {
        return m_invertedQuery;
    }

    /**
     Gets and retrieves the query whose access is inverted.
     @note This property must not be null.
     */
    public final void setInvertedQuery(AccessQuery value) {
        throwIfFrozen();
        m_invertedQuery = value;
    }

    /**
     A relative indicator of how intensive this access query is to calculate.
     */
    @Override
    public int getEvaluationOrder()
    {
        // A missing child costs 0, so sorting by cost works before the child is assigned.
        if (m_invertedQuery == null)
        {
            return 0;
        }
        else
        {
            return m_invertedQuery.getEvaluationOrder();
        }
    }

    /**
     *  Returns a AccessQueryAnd or AccessQueryOr representing the disjunctive normal form (DNF) of this query
     @return A AccessQuery that is the equivalent query in disjunctive normal form
     */
    @Override
    public AccessQuery toDisjunctiveNormalForm()
    {
        // The child is normalized first so that De Morgan's laws can be applied to its top-level
        // And/Or.
        AccessQuery noChildDNF = m_invertedQuery.toDisjunctiveNormalForm();
      
        AccessQueryOr or = (noChildDNF instanceof AccessQueryOr) ? (AccessQueryOr)((noChildDNF instanceof AccessQueryOr) ? noChildDNF : null) : null;

        // Not(A or B) becomes Not A and Not B. Double negations cancel instead of nesting. For
        // example, Not(Or(A, Not B)) becomes And(Not A, B).
        if (or != null)
        {
            List<AccessQuery> newSubQueries = new ArrayList<AccessQuery>();

            for (AccessQuery subQuery : or.getQueries()) 
            {
                AccessQueryNot not = (subQuery instanceof AccessQueryNot) ? (AccessQueryNot)((subQuery instanceof AccessQueryNot) ? subQuery : null) : null;
                if (not != null)
                {
                    newSubQueries.add(not.getInvertedQuery());
                }
                else
                {
                    newSubQueries.add(new AccessQueryNot(subQuery));
                }
            }

            // The new And is normalized again, because negating the And terms of an Or gives Or
            // terms that must be distributed.
            return new AccessQueryAnd(newSubQueries).toDisjunctiveNormalForm();
        }

        AccessQueryAnd and = (noChildDNF instanceof AccessQueryAnd) ? (AccessQueryAnd)((noChildDNF instanceof AccessQueryAnd) ? noChildDNF : null) : null;

        // Not(A and B) becomes Not A or Not B. For example, Not(And(A, Not B)) becomes Or(Not A,
        // B). The result is returned without further normalization.
        if (and != null)
        {
            List<AccessQuery> newSubQueries = new ArrayList<AccessQuery>();

            for (AccessQuery subQuery : and.getQueries())
            {
                AccessQueryNot not = (subQuery instanceof AccessQueryNot) ? (AccessQueryNot)((subQuery instanceof AccessQueryNot) ? subQuery : null) : null;
                
                if (not != null)
                {
                    newSubQueries.add(not.getInvertedQuery());
                }
                else
                {
                    newSubQueries.add(new AccessQueryNot(subQuery));
                }
            }

            return new AccessQueryOr(newSubQueries);
        }

        AccessQueryNot queryNot = (noChildDNF instanceof AccessQueryNot) ?(AccessQueryNot) ((noChildDNF instanceof AccessQueryNot) ? noChildDNF : null) : null;

        // Not(Not X) reduces to X.
        if (queryNot != null)
        {
            return queryNot.getInvertedQuery();
        }

        // Returning this when the child was unchanged lets createEvaluator's identity check build
        // the Not evaluator directly.
        return ObjectHelper.referenceEquals(noChildDNF, m_invertedQuery) ? this : new AccessQueryNot(noChildDNF);
    }


    /**
    Provides a means to generate an AccessEvaluator for a query.
    @param provider Service Provider class.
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
            getDebuggingLogger().writeLine("Creating AccessQueryNot evaluator - " + this.toString());
        }

        AccessQuery evaluatorQuery = toDisjunctiveNormalForm();

        if (!ObjectHelper.referenceEquals(evaluatorQuery, this))
        {
            AccessEvaluator evaluator = evaluatorQuery.getEvaluator(provider, evaluatorGroup);
            evaluator.setDebuggingLogger(getDebuggingLogger());
            return evaluator;
        }
        else
        {
            // This point is reached only when normalization left this query unchanged, so the
            // child is inverted as-is.
            AccessEvaluator innerEvaluator = getInvertedQuery().getEvaluator(provider, evaluatorGroup);
            return new AccessQueryNotEvaluator(evaluatorGroup, innerEvaluator, getDebuggingLogger());
        }
    }
}
