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

/**
 * Represents an access query that is satisfied when any of its child queries is satisfied.
 * <p>
 * {@code AccessQueryOr} instances can be evaluated over a time interval collection to determine when they are satisfied,
 * or evaluated at a particular instant to determine whether they are satisfied. These evaluation results indicate
 * whether at least one of the child queries is satisfied.
 */
public final class AccessQueryOr extends AccessQuery implements ICompositeAccessQuery {

    /**
     * Initializes a default instance of {@code AccessQueryOr}.
     */
    public AccessQueryOr() {

    }

    /**
     * Creates an access query that is satisfied if either
     * {@code firstQuery} or {@code secondQuery} is satisfied.
     * 
     * @param firstQuery The first query to test for access satisfaction.
     * @param secondQuery The second query to test for access satisfaction.
     */
    public AccessQueryOr(@Nonnull AccessQuery firstQuery, @Nonnull AccessQuery secondQuery) {
        // Both children are required; a null is rejected before anything is added, so the
        // collection never holds a partial pair.
        if (null == firstQuery) {
            throw new ArgumentNullException("first");
        }

        if (null == secondQuery) {
            throw new ArgumentNullException("second");
        }

        this.m_queries.add(firstQuery);
        this.m_queries.add(secondQuery);
    }

    /**
     * Creates an access query that is satisfied when any of the
     * specified child access queries are satisfied.
     * 
     * @param queries The child access queries.
     */
    public AccessQueryOr(@Nonnull AccessQuery... queries) {
        // Delegates to the iterable constructor, so both forms fill the child collection the same
        // way.
        this(ArrayHelper.arrayAsList(queries));
    }

    /**
     * Creates an access query that is satisfied when any of the
     * specified set of child access queries are satisfied.
     * 
     * @param queries The child access queries.
     */
    public AccessQueryOr(@Nonnull Iterable<? extends AccessQuery> queries) {
        this.m_queries.addRange(queries);
    }

    private AccessQueryOr(@Nonnull AccessQueryOr source, @Nonnull CopyContext copyContext) {
        super(source, copyContext);
        // Children are cloned through the copy context unless it already maps that collection to a
        // target.
        this.m_queries = copyContext.cloneIfNotMapped(source.m_queries);
    }

    @Override
    public Object clone(CopyContext copyContext) {
        return new AccessQueryOr(this, copyContext);
    }

    @Override
    protected boolean checkForSameDefinition(AccessQuery other) {
        // Only another or-query can match, and only when its child collection has the same
        // definition.
        AccessQueryOr otherAsAccessQueryOr = other instanceof AccessQueryOr ? (AccessQueryOr) other : null;
        return otherAsAccessQueryOr != null &&
               areSameDefinition(this.m_queries, otherAsAccessQueryOr.m_queries);
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // The constant seeds the hash with this type, so an or-query and another composite query
        // with the same children still hash differently.
        return HashCode.combine(1934690463,
            super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(this.m_queries));
    }

    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator) {
        super.enumerateDependencies(enumerator);
        enumerator.enumerate(this.m_queries);
    }

    @Override
    protected void freezeAggregatedObjects() {
        super.freezeAggregatedObjects();
        // Freezing the child collection makes the children fixed once this query is frozen.
        this.m_queries.freeze();
    }

    @Override
    public final AccessQueryCollection getQueries() {
        return this.m_queries;
    }

    @Override
    public int getEvaluationOrder() {
        // The cost is the sum of the children's orders; with no children it is 0.
        int totalCost = 0;

        for (AccessQuery query : this.getQueries()) {
            totalCost += query.getEvaluationOrder();
        }

        return totalCost;
    }

    @Override
    public AccessEvaluator getEvaluator(IServiceProvider serviceProvider, EvaluatorGroup evaluatorGroup) {
        if (null == evaluatorGroup) {
            throw new ArgumentNullException("group");
        }

        // The evaluator is built through the group's callback, not directly, so the group controls
        // when createEvaluator runs.
        return evaluatorGroup.createEvaluator(new EvaluatorGroup.Callback1<AccessEvaluator, IServiceProvider>(this,
            "createEvaluator",
                EvaluatorGroup.class,
                IServiceProvider.class) {
            @Override
            public AccessEvaluator invoke(EvaluatorGroup group, IServiceProvider serviceProvider) {
                return AccessQueryOr.this.createEvaluator(group, serviceProvider);
            }
        }, serviceProvider);
    }

    @Nonnull
    private final AccessEvaluator createEvaluator(@Nonnull EvaluatorGroup evaluatorGroup, IServiceProvider requestedWorkspace) {
        if (this.getDebuggingLogger() != null) {
            this.getDebuggingLogger().writeLine("Starting AccessQueryOr evaluation - " + this.toString());
        }

        // If normalization yields a different query, that query is evaluated in place of this one.
        AccessQuery dnf = this.toDisjunctiveNormalForm();

        // The reference check also stops recursion: when dnf is this, calling dnf.getEvaluator
        // would lead back here.
        if (!ObjectHelper.referenceEquals(dnf, this)) {
            AccessEvaluator evaluator = dnf.getEvaluator(requestedWorkspace, evaluatorGroup);
            evaluator.setDebuggingLogger(this.getDebuggingLogger());
            return evaluator;
        }

        return new AccessQueryOrEvaluator(evaluatorGroup, this,
            requestedWorkspace,
            this.getDebuggingLogger());
    }

    /**
     * Converts this query to a normally ordered combination of
     * and-logicals and not-logicals joined by or-logicals.
     * 
     * @return This query converted to disjunctive normal form.
     */
    @Override
    public AccessQuery toDisjunctiveNormalForm() {
        ArrayList<AccessQuery> dnfQueries = new ArrayList<AccessQuery>(this.m_queries.size());
        boolean changed = false;

        for (AccessQuery query : this.m_queries) {
            AccessQuery dnf = query.toDisjunctiveNormalForm();

            // A child counts as changed if its normal form is a new object or is itself an
            // or-query, so nested ors are flattened even when a child returns itself.
            if (!ObjectHelper.referenceEquals(dnf, query) || dnf instanceof AccessQueryOr) {
                changed = true;
            }

            dnfQueries.add(dnf);
        }

        if (changed) {
            // A new query is built so this one is left untouched.
            AccessQueryOr result = new AccessQueryOr();

            for (AccessQuery query : dnfQueries) {
                addQuery(result, query);
            }

            return result;
        }

        // When no child changed, the same instance is returned, which createEvaluator relies on.
        return this;
    }

    // Adds the query to the result, flattening any nested or-queries into their children.
    private static void addQuery(AccessQueryOr result, AccessQuery query) {
        // The recursion flattens nesting of any depth, so (A | (B | (C | D))) adds A, B, C and D
        // directly.
        AccessQueryOr queryAsOr = query instanceof AccessQueryOr ? (AccessQueryOr) query : null;

        if (queryAsOr != null) {
            for (AccessQuery childQuery : queryAsOr.getQueries()) {
                addQuery(result, childQuery);
            }
        } else {
            result.getQueries().add(query);
        }
    }

    @Override
    public String toString() {
        StringBuilder retval = new StringBuilder();

        retval.append("(");

        // Gives "(A | B | C)" for three children and "()" for none.
        for (int i = 0; i < this.m_queries.size(); i++) {
            if (i != 0) {
                retval.append(" | ");
            }

            retval.append(this.m_queries.get(i));
        }

        retval.append(")");

        return retval.toString();
    }

    @Nonnull
    private AccessQueryCollection m_queries = new AccessQueryCollection();
}
