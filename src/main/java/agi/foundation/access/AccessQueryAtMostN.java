package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/** 
 An access query that is only true when at most N out of M queries are true.
*/
public final class AccessQueryAtMostN extends AccessQuery implements ICompositeAccessQuery
{
	/** 
	 Initializes a new instance of AccessQueryAtMostN.
	*/
	public AccessQueryAtMostN()
	{
		// Do nothing.
	}

	/** 
	 Initializes a new instance of AccessQueryAtMostN.
	 
	 @param n The maximum number of child queries that may evaluate to true.
	 @param queries The child queries that comprise this query.
	 */
	public AccessQueryAtMostN(int n, @Nonnull AccessQuery... queries) {
		// Varargs are wrapped as a list so both public constructors share the Iterable path.
		this(n, ArrayHelper.arrayAsList(queries));
	}
	
	/** 
	 Initializes a new instance of AccessQueryAtMostN.
	 
	 @param n The maximum number of child queries that may evaluate to true.
	 @param queries The child queries that comprise this query.
	*/
	public AccessQueryAtMostN(int n, @Nonnull Iterable<? extends AccessQuery> queries)
	{
		m_n = n;
		// Elements are added to this query's own collection; the passed iterable itself is not
		// kept.
		m_queries.addRange(queries);
	}

	/** 
	 Initializes a new instance of AccessQueryAtMostN by copying an existing instance.
	 
	 @param source Instance to copy.
	 @param context Context for the copy operation.
	*/
	private AccessQueryAtMostN(@Nonnull AccessQueryAtMostN source, @Nonnull CopyContext context)
	{
		super(source, context);

		m_n = source.m_n;
		m_queries = context.cloneIfNotMapped(source.m_queries);
	}

	@Nonnull
	@Override
	public Object clone(final CopyContext context)
	{
		return new AccessQueryAtMostN(this, context);
	}

	/** 
	 Compares this AccessQueryAtMostN instance to the given AccessQuery instance and determines whether they are equal.
	 
	 @param rValue: Instance to compare.
	 @return true if the two instances are equal; false otherwise.
	*/
	@Override
	protected boolean checkForSameDefinition(AccessQuery rValue)
	{
		final AccessQueryAtMostN other = rValue instanceof AccessQueryAtMostN ? (AccessQueryAtMostN)rValue : null;

		return null != other && areSameDefinition(m_n, other.m_n) && areSameDefinition(m_queries, other.m_queries);
	}

	/** 
	 Gets the hash code for this in its current state.
	 
	 @return A hash code for this object.
	*/
	@Override
	protected int computeCurrentDefinitionHashCode()
	{
		// Hashes the same state that checkForSameDefinition compares, n and the child collection,
		// so equal definitions give equal hash codes.
		return HashCode.combine(1108722841, super.computeCurrentDefinitionHashCode(), getDefinitionHashCode(m_n), DefinitionalObject.getDefinitionHashCode(m_queries));
	}
	
	@Override
	public void enumerateDependencies(DependencyEnumerator enumerator)
	{
	    super.enumerateDependencies(enumerator);
	    enumerator.enumerate(m_queries);
	}

	@Override
	protected void freezeAggregatedObjects()
	{
		super.freezeAggregatedObjects();
		// Freezing the children with this query keeps the whole definition unchanged after freeze.
		m_queries.freeze();
	}

	/** 
	 Gets the maximum number of child queries that may evaluate to true.
	*/
	public final int getN()
	{
		return m_n;
	}
	/** 
	 Sets the maximum number of child queries that may evaluate to true.
	*/
	public final void setN(int value)
	{
		// n is part of the definition, so it may only change before freezing.
		throwIfFrozen();
		m_n = value;
	}
    private int m_n;

	/** 
	 Gets the child queries that comprise this query.
	*/
	@Override
	public final AccessQueryCollection getQueries()
	{
		return m_queries;
	}
	private @Nonnull AccessQueryCollection m_queries =  new AccessQueryCollection();

	@Override
	public int getEvaluationOrder() {
	    // Sum of the children's orders; an empty query gives 0.
	    int evaluationOrder = 0;
        for (AccessQuery query : getQueries()) {
	        evaluationOrder += query.getEvaluationOrder();
	    }

        return evaluationOrder;
    }

	/** 
	 Creates an AccessEvaluator corresponding to this AccessQuery instance.
	 
	 @param provider The object that is providing services to the IDefinitionalObject instance.
	 @param group The EvaluatorGroup that will be used to group similar evaluators.
	 @return The AccessEvaluator.
	 
	 <exception cref="ArgumentNullException">If group is null.</exception>
	*/
	@Override
	public AccessEvaluator getEvaluator(IServiceProvider provider, EvaluatorGroup group)
	{
		if (null == group)
		{
			throw new ArgumentNullException("group");
		}

        if (null != getDebuggingLogger()) {
            getDebuggingLogger().writeLine("Creating AccessQueryAtMostN evaluator - " + toString());
        }

		// The evaluator comes from a freshly built AtLeastN equivalent on every call, so changes
		// to n or the children after this point do not affect it.
		return (getAtLeastNEquivalent()).getEvaluator(provider, group);
	}

	/** 
	 Converts this instance to a semantically equivalent statement expressed in disjunctive normal form.
	 
	 @return An object having a disjunctive form.
	*/
	@Override
	public AccessQuery toDisjunctiveNormalForm()
	{
		return getAtLeastNEquivalent().toDisjunctiveNormalForm();
	}

	/** 
	 Returns a string representation of the object.
	 
	 @return A string representation of the object.
	*/
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("AtMostN(");
		sb.append(m_n);

		for (AccessQuery q : m_queries)
		{
			sb.append(", ");
			sb.append(q);
		}

		sb.append(")");
		return sb.toString();
	}

	/** 
	 Finds a logically identical AccessQueryAtLeastN instance equivalent to this instance:
	 at most N of M queries being true means at least M - N of their negations are true.
	 
	 @return An AccessQueryAtLeastN instance.
	*/
	private @Nonnull AccessQueryAtLeastN getAtLeastNEquivalent()
	{
        if (null != getDebuggingLogger()) {
            getDebuggingLogger().writeLine("Converting to an AccessQueryAtLeastN problem...");
        }

        ArrayList<AccessQuery> atLeastList = new ArrayList<AccessQuery>();

        for (AccessQuery q : m_queries)
        {
            // This sets the logger on the caller's own child queries, not on copies.
            q.setDebuggingLogger(getDebuggingLogger());

            AccessQueryNot not = new AccessQueryNot(q);
            not.setDebuggingLogger(getDebuggingLogger());

            atLeastList.add(not);
        }

        // At most N of M true means at least M - N negations true, e.g. M = 5, N = 2 gives at
        // least 3 of 5 negations. The threshold is zero or negative when N >= M and exceeds M when
        // N is negative; AccessQueryAtLeastN decides how those are handled.
        AccessQueryAtLeastN atLeastN = new AccessQueryAtLeastN(atLeastList.size() - getN(), atLeastList);
        atLeastN.setDebuggingLogger(getDebuggingLogger());
        return atLeastN;
	}
}
