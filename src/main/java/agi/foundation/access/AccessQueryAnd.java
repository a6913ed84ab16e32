package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.CollectionsHelper;
import agi.foundation.compatibility.Comparison;
import agi.foundation.compatibility.GeneratorIterator;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.Predicate;
import agi.foundation.geometry.LinkDelayEvaluator;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ICloneWithContext;
import agi.internal.dependencies.javaflow.StackRecorder;

import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.Nonnull;

/**
 * Represents multiple sub {@link AccessQuery access queries}, where an access relationship can be tested in a single pass
 * after all the sub-constraints have been processed. An {@link AccessQueryAnd} is considered met if and only if all
 * sub-access queries are met.  Access relationship results can be built on top of access relationships from other objects.
 */
public final class AccessQueryAnd extends AccessQuery implements ICompositeAccessQuery
{
    /**
     * Initializes a new instance of the {@link AccessQueryAnd} class.
     */
    public AccessQueryAnd()
    {
    }

    /**
     * Initializes a new instance of the {@link AccessQueryAnd} class.
     * @param first An {@link AccessQuery}.
     * @param second An {@link AccessQuery}.
     */
    public AccessQueryAnd(@Nonnull AccessQuery first, @Nonnull AccessQuery second)
    {
        if (first == null)
        {
            throw new ArgumentNullException("first");
        }
        if (second == null)
        {
            throw new ArgumentNullException("second");
        }

        // Insertion order sets the order of the text form. Evaluation order is decided separately
        // by sorting.
        m_queries.add(first);
        m_queries.add(second);
    }

    /**
     * Initializes a new instance of the {@link AccessQueryAnd} class.
     * @param queries Collection of {@link AccessQuery}.
     */
    public AccessQueryAnd(@Nonnull Iterable<? extends AccessQuery> queries)
    {
        if (queries == null)
        {
            throw new ArgumentNullException("queries");
        }

        this.m_queries.addRange(queries);
    }

    /**
     * Initializes a new instance of the {@link AccessQueryAnd} class.
     * @param queries Collection of {@link AccessQuery}.
     */
    public AccessQueryAnd(@Nonnull AccessQuery... queries)
    {
        // Delegates to the iterable constructor, which adds the queries in the given order.
        this(ArrayHelper.arrayAsList(queries));
    }

    /**
     * Copy all of the properties from template not in the Unmanaged namespace to this.
     * @param template The object to copy properties from.
     * @param context The cloning context keeping object relationships and tracking the copy operation.
     */
    private AccessQueryAnd(@Nonnull AccessQueryAnd template, @Nonnull CopyContext context)
    {
        super(template, context);

        // cloneIfNotMapped reuses a collection already cloned in this context, so references
        // shared in the original stay shared in the copy.
        m_queries = context.<AccessQueryCollection>cloneIfNotMapped(template.m_queries);
    }

    /**
     * Creates a new object that is a copy of the current instance.
     * @param context Provides a mapping of what objects have been cloned during this cloning operation.
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object clone(CopyContext context)
    {
        return new AccessQueryAnd(this, context);
    }

    /**
     * Checks that this instance has the same definition as the <paramref name="other"/> instance.
     * @param other The other instance to compare for definition equivalence. It is guaranteed to be a
     * non-null instance of the same type as this.
     * @return True if they have equivalent definitions, false if they do not. This is only called if the hash codes for
     * both {@link DefinitionalObject} instances are already equivalent.
     * @remarks The default implementation uses {@link DefinitionalObject#enumerateDependencies} to compare equivalence with the
     * <paramref name="other"/> instance.
     * Instances that do not represent their full definition in the dependencies or that have additional checks in
     * addition to definition equivalence can overload this method to provide fully custom equivalence checking.
     */
    @Override
    protected boolean checkForSameDefinition(AccessQuery other)
    {
        // Any other type, including null, compares as different.
        AccessQueryAnd otherAnd = other instanceof AccessQueryAnd ? (AccessQueryAnd)other : null;
        return otherAnd != null && areSameDefinition(m_queries, otherAnd.m_queries);
    }

    /**
     * Computes the hash code for all of the properties of this instance.
     * @return The computed hash code.
     * This method is used by methods like {@link DefinitionalObject#setInternedInstance} and {@link DefinitionalObject#isDefinitionShallowEqual} to compare object
     * definitions.
     */
    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // The query collection's hash feeds the definition hash, so it must stay consistent with
        // the comparison in checkForSameDefinition.
        return HashCode.combine(
            -955263577,
            super.computeCurrentDefinitionHashCode(),
            DefinitionalObject.getDefinitionHashCode(m_queries));
    }

    /**
     * Called to enumerate all dependencies of this object.
     * @param enumerator The dependency enumerator to use for the enumeration.
     * This method should call {@link DependencyEnumerator#enumerate} on all public and internal child objects of this instance that it owns.
     * Objects not owned directly by this object, like {@link java.util.Collection java.util.Collections} or items objects owned by collections,
     * are not automatically enumerated and should be separately enumerated by this method.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);

        // The collection is enumerated explicitly because collections are not enumerated
        // automatically.
        enumerator.enumerate(m_queries);
    }

    /**
     * Freezes other objects aggregated by this one.
     */
    @Override
    protected void freezeAggregatedObjects()
    {
        super.freezeAggregatedObjects();

        // The collection is frozen too, so the queries cannot change once this instance is frozen.
        m_queries.freeze();
    }

    /**
     * Gets the list of {@link agi.foundation.access.AccessQuery}'s being ANDed.
     * @return Read-only collection of access queries.
     */
    @Override
    public final AccessQueryCollection getQueries()
    {
        return m_queries;
    }

    /**
     * Gets the way the tree should be traversed.
     * @return The way the tree should be traversed.
     */
    @Override
    public int getEvaluationOrder()
    {
        // For AccessQueryAnd, to make the evaluation order turn out well, we want those that are best sorted to be higher order.
        AccessQuery[] queries = new AccessQuery[getQueries().size()];
        // A copy is sorted so the collection's own order is left untouched.
        CollectionsHelper.copyTo(getQueries(), queries, 0);

        ArrayHelper.sort(
            queries,
            new Comparison<AccessQuery>()
            {
                @Override
                public int invoke(AccessQuery x, AccessQuery y)
                {
                    return Integer.compare(x.getEvaluationOrder(), y.getEvaluationOrder());
                }
            });

        int multiplier = 1;
        int combinedSequential = 0;
        for (AccessQuery query : queries)
        {
            // Queries sorted ascending contribute with halving weight. Orders 4, 6 and 8 give 4/1
            // + 6/2 + 8/4 = 9. Integer division drops remainders, so orders 1 and 1 give 1 + 0 =
            // 1.
            combinedSequential += query.getEvaluationOrder() / multiplier;
            multiplier *= 2;
        }

        return combinedSequential;
    }

    /**
     * Converts the query into a form that only contains established operators limited to {@link AccessQueryAnd},
     * {@link AccessQueryOr}, and {@link AccessQueryNot}.
     * @return The converted form.
     */
    @Override
    public AccessQuery toDisjunctiveNormalForm()
    {
        ArrayList<AccessQueryOr> ors = new ArrayList<AccessQueryOr>();

        // If we find another composite, we will just distribute over it instead of expanding it.
        ICompositeAccessQuery foundComposite = null;
        ArrayList<AccessQuery> everythingElse = new ArrayList<AccessQuery>();

        boolean needsRecalculation = false;
        for (AccessQuery query : m_queries)
        {
            AccessQuery dnfQuery = query.toDisjunctiveNormalForm();
            AccessQueryAnd dnfAnd = dnfQuery instanceof AccessQueryAnd ? (AccessQueryAnd)dnfQuery : null;

            // This AND is not already in normal form if the child was rewritten, or if it is an
            // AND whose clauses must be flattened into this level.
            if (!ObjectHelper.referenceEquals(dnfQuery, query) || dnfAnd != null)
            {
                needsRecalculation = true;
            }

            AccessQueryOr dnfOr = dnfQuery instanceof AccessQueryOr ? (AccessQueryOr)dnfQuery : null;
            ICompositeAccessQuery dnfComposite = dnfQuery instanceof ICompositeAccessQuery ? (ICompositeAccessQuery)dnfQuery : null;
            if (dnfOr != null)
            {
                needsRecalculation = true;
                ors.add(dnfOr);
            }
            else if (dnfAnd == null && foundComposite == null && dnfComposite != null)
            {
                needsRecalculation = true;
                foundComposite = dnfComposite;
            }
            else
            {
                addQuery(everythingElse, dnfQuery); // It's important that we put the AND's clauses individually, not the AND as one clause.
            }
        }

        // Returning this unchanged lets callers detect by reference equality that the query is
        // already in normal form, as createEvaluator does.
        if (!needsRecalculation)
        {
            return this;
        }

        if (ors.size() > 0)
        {
            ArrayList<AccessQuery> newQueries = new ArrayList<AccessQuery>();
            // Each choice is the non-or clauses plus one clause picked from every nonempty or
            // clause, so the result is an OR of these products.
            for (AccessQueryAnd choice : new Distributor(everythingElse, ors))
            {
                if (foundComposite != null)
                {
                    // clone the composite we found and swap in these new criteria
                    ICompositeAccessQuery newComposite = (ICompositeAccessQuery)((ICloneWithContext)foundComposite).clone(new CopyContext());
                    for (int i = 0; i < newComposite.getQueries().size(); i++)
                    {
                        // Each child of the cloned composite gets its own clone of the choice, so
                        // no AND instance is shared between children. Fresh copy contexts keep the
                        // clones independent.
                        AccessQueryAnd clone = (AccessQueryAnd)choice.clone(new CopyContext());
                        clone.getQueries().add(newComposite.getQueries().get(i));
                        newComposite.getQueries().set(i, clone.toDisjunctiveNormalForm());
                    }

                    newQueries.add((AccessQuery)newComposite);
                }
                else
                {
                    // The choice may still contain nested composites, so it is normalized again.
                    newQueries.add(choice.toDisjunctiveNormalForm());
                }
            }

            // If every or clause was empty, the distributor yields nothing and this OR has no
            // queries.
            return new AccessQueryOr(newQueries);
        }
        else
        {
            if (foundComposite != null)
            {
                // clone the composite we found and swap in these new criteria
                ICompositeAccessQuery newComposite = (ICompositeAccessQuery)((ICloneWithContext)foundComposite).clone(new CopyContext());
                for (int i = 0; i < newComposite.getQueries().size(); i++)
                {
                    // Each child gets a new AND built from the same non-or clauses plus that
                    // child, which is then normalized in turn.
                    AccessQueryAnd and = new AccessQueryAnd(everythingElse);
                    and.getQueries().add(newComposite.getQueries().get(i));
                    newComposite.getQueries().set(i, and.toDisjunctiveNormalForm());
                }

                return (AccessQuery)newComposite;
            }
            else
            {
                // There are no ors or composites here, but at least one child changed or was an
                // AND, so a flattened AND is rebuilt.
                return new AccessQueryAnd(everythingElse);
            }
        }
    }

    /**
     * Flattens nested ANDs to any depth, so (a & (b & c)) contributes a, b and c separately.
     */
    private static void addQuery(ArrayList<AccessQuery> queries, AccessQuery queryToAdd)
    {
        AccessQueryAnd and = queryToAdd instanceof AccessQueryAnd ? (AccessQueryAnd)queryToAdd : null;
        if (and != null)
        {
            // Recursively eliminate all the ANDs by raising their queries up a level.
            for (AccessQuery query : and.getQueries())
            {
                addQuery(queries, query);
            }
        }
        else
        {
            queries.add(queryToAdd);
        }
    }

    /**
     * Get an evaluator for this query object.
     * @param timeObserver Time observer, which is necessary when link constraints are in the query.
     * @param group The evaluator group which contains evaluators for all descendant relationships of the query.
     * @return A stateful evaluator of the query.
     * This does not handle all things at the proper times that the {@link AccessEvaluator} must.
     */
    @Override
    public AccessEvaluator getEvaluator(IServiceProvider timeObserver, EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // The group builds the evaluator through this callback. TimeObserver may be null here; it
        // is checked only once it is known whether a link constraint needs it.
        return group.createEvaluator(
            new EvaluatorGroup.Callback1<AccessEvaluator, IServiceProvider>(this, "createEvaluator", EvaluatorGroup.class, IServiceProvider.class)
            {
                @Override
                public AccessEvaluator invoke(EvaluatorGroup group, IServiceProvider timeObserver)
                {
                    return AccessQueryAnd.this.createEvaluator(group, timeObserver);
                }
            }, timeObserver);
    }

    private AccessEvaluator createEvaluator(EvaluatorGroup group, IServiceProvider timeObserver)
    {
        boolean requiresTimeObserver = false;
        AccessQuery dnf = toDisjunctiveNormalForm();
        // When normalization produced a different query, that query supplies the evaluator,
        // carrying this instance's debugging logger across.
        if (!ObjectHelper.referenceEquals(dnf, this))
        {
            dnf.setDebuggingLogger(getDebuggingLogger());
            return dnf.getEvaluator(timeObserver, group);
        }
        else
        {
            // The graph is filled from every link constraint, including those under a NOT, before
            // any path search below. Paths from the time observer may cross links belonging to
            // other clauses.
            LinkGraph graph = new LinkGraph();
            for (int i = 0; i < getQueries().size(); i++)
            {
                AccessQuery query = getQueries().get(i);

                AccessQueryNot not = query instanceof AccessQueryNot ? (AccessQueryNot)query : null;
                if (not != null)
                {
                    query = not.getInvertedQuery();
                }

                ILinkConstraint linkConstraint = query instanceof ILinkConstraint ? (ILinkConstraint)query : null;
                if (linkConstraint != null)
                {
                    graph.addLink(linkConstraint.getConstrainedLink());

                    if (!requiresTimeObserver)
                    {
                        // Once one link constraint needs a time observer, the remaining ones are
                        // not checked.
                        requiresTimeObserver = AccessConstraint.linkConstraintRequiresTimeObserver(linkConstraint, group);
                    }
                }
            }

            // A null time observer is accepted only when no link constraint needs one. In that
            // case no delay evaluators are built below.
            if (requiresTimeObserver && timeObserver == null)
            {
                throw new ArgumentNullException("timeObserver", Localization.getAccessQueryRequiresTimeObserver());
            }

            ArrayList<AccessEvaluator> children = new ArrayList<AccessEvaluator>(getQueries().size());
            ArrayList<LinkDelayEvaluator> fromTimeObserverEvaluators = new ArrayList<LinkDelayEvaluator>(getQueries().size());
            ArrayList<LinkDelayEvaluator> toTimeObserverEvaluators = new ArrayList<LinkDelayEvaluator>(getQueries().size());

            // Evaluate the queries sorted by their evaluation order.
            AccessQuery[] queryCopy = new AccessQuery[getQueries().size()];
            CollectionsHelper.copyTo(getQueries(), queryCopy, 0);
            ArrayHelper.sort(
                queryCopy,
                new Comparison<AccessQuery>()
                {
                    @Override
                    public int invoke(AccessQuery x, AccessQuery y)
                    {
                        return Integer.compare(x.getEvaluationOrder(), y.getEvaluationOrder());
                    }
                });

            // Queries are processed in ascending evaluation order, so children and both delay
            // lists follow that order rather than the collection's order. The three lists stay
            // parallel, with null entries where no delay applies.
            for (int i = 0; i < queryCopy.length; i++)
            {
                AccessQuery actualQuery = queryCopy[i];
                AccessQueryNot not = actualQuery instanceof AccessQueryNot ? (AccessQueryNot)actualQuery : null;
                if (not != null)
                {
                    actualQuery = not.getInvertedQuery();
                }

                ISingleObjectConstraint singleObjectConstraint = actualQuery instanceof ISingleObjectConstraint ? (ISingleObjectConstraint)actualQuery : null;
                ILinkConstraint linkConstraint = actualQuery instanceof ILinkConstraint ? (ILinkConstraint)actualQuery : null;

                IServiceProvider timeObserver2 = timeObserver;
                AddDelaysEvaluator fromTimeObserver = null;
                AddDelaysEvaluator toTimeObservers = null;
                if (timeObserver != null)
                {
                    if (singleObjectConstraint != null)
                    {
                        // A single-object constraint is evaluated at its constrained object.
                        // Delays are added along the path from the time observer to that object
                        // and back.
                        timeObserver2 = singleObjectConstraint.getConstrainedObject();
                        if (!ObjectHelper.referenceEquals(timeObserver, singleObjectConstraint.getConstrainedObject()))
                        {
                            // Iterate over all objects on the path from the time observer to the constraint's constrained object to add in transmitter blocks.
                            LinkPath path = graph.findShortestPath(timeObserver, singleObjectConstraint.getConstrainedObject(), LinkGraphDirection.IGNORE);
                            if (path == null)
                            {
                                throw new IllegalStateException(Localization.getNoPathBetweenObservers());
                            }

                            if (path.size() != 0) // 0 means the time observer is on the constrained object so no transmitter block is needed.
                            {
                                fromTimeObserver = new AddDelaysEvaluator(group, timeObserver, path);
                                // The same path object is reversed in place to describe the return
                                // leg, so the outbound evaluator is built before the reversal.
                                path.reverse();
                                toTimeObservers = new AddDelaysEvaluator(group, timeObserver2, path);
                            }
                        }
                    }
                    else if (linkConstraint != null)
                    {
                        // Throws if the constrained link is null, before the link service is
                        // looked up.
                        PropertyInvalidException.validateNonNull(linkConstraint.getConstrainedLink(), "ConstrainedLink");
                        ILinkService link = LinkHelper.getLinkService(linkConstraint.getConstrainedLink());

                        // Iterate over all objects on the path from the time observer to the transmitter of the receiver to add in transmitter blocks.
                        timeObserver2 = link.getTransmitter();
                        // Paths are searched to the transmitter. A path whose last element is this
                        // very link is taken instead: the link is dropped and the constraint is
                        // evaluated at the receiver. If no path ends with the link, evaluation
                        // stays at the transmitter with no delays.
                        LinkPath[] paths = graph.findAllPaths(timeObserver, link.getTransmitter(), LinkGraphDirection.IGNORE);
                        // No path at all between the time observer and the transmitter is an error
                        // rather than a zero delay.
                        if (paths == null)
                        {
                            throw new IllegalStateException(Localization.getNoPathBetweenObservers());
                        }

                        LinkPath path = null;
                        for (LinkPath convertTo : paths)
                        {
                            if (convertTo.size() > 0 && ObjectHelper.referenceEquals(link, convertTo.get(convertTo.size() - 1)))
                            {
                                timeObserver2 = link.getReceiver();
                                convertTo.remove(convertTo.size() - 1);
                                path = convertTo;
                                break;
                            }
                        }

                        if (path != null && path.size() != 0) // null or length 0 means the time observer is on the constrained object so no transmitter block is needed.
                        {
                            fromTimeObserver = new AddDelaysEvaluator(group, timeObserver, path);
                            path.reverse();
                            toTimeObservers = new AddDelaysEvaluator(group, timeObserver2, path);
                        }
                    }
                }

                // The evaluator comes from queryCopy[i] rather than actualQuery, so any NOT around
                // the query stays in effect. The unwrapped query only locates the constrained
                // object or link.
                children.add(queryCopy[i].getEvaluator(timeObserver2, group));
                fromTimeObserverEvaluators.add(fromTimeObserver);
                toTimeObserverEvaluators.add(toTimeObservers);
            }

            if (getDebuggingLogger() != null)
            {
                getDebuggingLogger().writeLine("Starting AccessQueryAnd evaluation - " + toString());
            }

            return new AccessQueryAndEvaluator(group, children, fromTimeObserverEvaluators, toTimeObserverEvaluators, getDebuggingLogger());
        }
    }

    /**
     * Returns the {@link String} representation of this {@link AccessQuery}.
     * @return The {@link String} representation of this {@link AccessQuery}.
     */
    @Override
    public String toString()
    {
        StringBuilder s = new StringBuilder();
        s.append("(");
        // Clauses are joined with " & " inside parentheses, so an empty AND prints as "()".
        for (int i = 0; i < m_queries.size(); i++)
        {
            if (i != 0)
            {
                s.append(" & ");
            }
            s.append(m_queries.get(i));
        }
        s.append(")");

        return s.toString();
    }

    /**
     * The collection of access queries.
     */
    @Nonnull private AccessQueryCollection m_queries = new AccessQueryCollection();

    /**
     * Collection of AccessQueryAnd's.
     */
    private static class Distributor implements Iterable<AccessQueryAnd>
    {
        /**
         * Constructor.
         * @param all The internal queries.
         * @param ors Collection of or clauses that need to be added to everything else.  Empty or clauses are ignored.
         */
        public Distributor(ArrayList<AccessQuery> all, ArrayList<AccessQueryOr> ors)
        {
            m_everythingElse = all;
            // The ors list is copied, so removing empty or clauses does not change the caller's
            // list. All is kept by reference.
            m_ors = new ArrayList<AccessQueryOr>(ors);

            ListHelper.removeAll(
                m_ors,
                new Predicate<AccessQueryOr>()
                {
                    @Override
                    public boolean invoke(AccessQueryOr or)
                    {
                        // Dropping an empty or clause makes the product skip that clause instead
                        // of yielding nothing.
                        return or.getQueries().size() == 0;
                    }
                });
        }

        /**
         * Iterates through a collection of AccessQueryAnd's.
         * @return An enumerator that iterates through a collection of AccessQueryAnd's.
         */
        @Override
        public final Iterator<AccessQueryAnd> iterator()
        {
            return new _GeneratorIterator();
        }

        private ArrayList<AccessQuery> m_everythingElse;

        private ArrayList<AccessQueryOr> m_ors;

        private class _GeneratorIterator extends GeneratorIterator<AccessQueryAnd>
        {
            private static final String ___$$$CONT$$$___ = "A";

            public _GeneratorIterator()
            {
            }

            /**
             * Yields one AND for every combination that picks a single clause from each or clause,
             * saving and restoring its state through the stack recorder around each yield.
             */
            @Override
            @SuppressWarnings("unchecked")
            protected void generate()
            {
                _GeneratorIterator self = this;
                StackRecorder stackRecorder;
                int orIndex = 0;
                int everythingElseCount;
                ArrayList<AccessQuery> list;
                int index;
                int[] position;
                _GeneratorIterator yielder = null;
                AccessQueryAnd and = null;
                boolean yielding;

                restore:
                {
                    // On resumption the saved locals are restored and the loop continues right
                    // after the yield. And is reset to null because it is not saved.
                    if ((stackRecorder = StackRecorder.get()) != null && stackRecorder.isRestoring)
                    {
                        switch (stackRecorder.popInt())
                        {
                            case 0:
                                orIndex = stackRecorder.popInt();
                                everythingElseCount = stackRecorder.popInt();
                                list = (ArrayList<AccessQuery>)stackRecorder.popObject();
                                index = stackRecorder.popInt();
                                position = (int[])stackRecorder.popObject();
                                self = (_GeneratorIterator)stackRecorder.popObject();
                                yielder = (_GeneratorIterator)stackRecorder.popReference();
                                and = null;
                                yielding = true;
                                break restore;
                            default:
                                break;
                        }
                    }

                    position = new int[m_ors.size()];
                    index = 0;

                    int total = m_everythingElse.size() + m_ors.size();
                    list = new ArrayList<AccessQuery>(total);

                    // Initialize the item group with the non-or clauses.
                    list.addAll(m_everythingElse);
                    for (int u = 0; u < m_ors.size(); u++)
                    {
                        list.add(null); // Placeholder slots, filled in with the chosen or clauses before each yield.
                    }

                    everythingElseCount = m_everythingElse.size();
                    yielding = false;
                }

                while (true)
                {
                    if (yielding)
                    {
                        yielder.yield(and);
                        if (stackRecorder != null && stackRecorder.isCapturing)
                        {
                            // Values are pushed in exactly the reverse of the order popped in case
                            // 0. The resume tag 0 is pushed last so it is popped first. Any added
                            // local must be pushed and popped in mirrored positions.
                            stackRecorder.pushReference(self);
                            stackRecorder.pushObject(self);
                            stackRecorder.pushObject(position);
                            stackRecorder.pushInt(index);
                            stackRecorder.pushObject(list);
                            stackRecorder.pushInt(everythingElseCount);
                            stackRecorder.pushInt(orIndex);
                            stackRecorder.pushInt(0);
                            return;
                        }

                        // Advance to the next combination, carrying over into later or clauses.
                        position[index]++;
                        // Odometer-style carry with position[0] as the fastest-changing digit.
                        // When a digit reaches its or clause's size, all lower digits reset to
                        // zero and the next digit is incremented. For or sizes 2 and 3 the
                        // positions run (0,0), (1,0), (0,1), (1,1), (0,2), (1,2), which yields six
                        // ANDs.
                        while (position[index] >= self.outer().m_ors.get(index).getQueries().size())
                        {
                            index++;
                            if (index >= position.length)
                            {
                                break;
                            }

                            for (int u = 0; u < index; u++)
                            {
                                position[u] = 0;
                            }

                            position[index]++;
                        }

                        // Index is left past the end only when the last digit overflowed, and the
                        // check at the top of the loop treats that as the end of enumeration.
                        // Otherwise counting resumes from the lowest digit.
                        if (index < position.length)
                        {
                            index = 0;
                        }

                        yielding = false;
                        continue;
                    }

                    // This is also reached on first entry when there are no or clauses, so nothing
                    // is yielded.
                    if (index >= position.length)
                    {
                        // We've run off the end of the or-list so we're done enumerating the choices.
                        return;
                    }

                    for (orIndex = 0; orIndex < self.outer().m_ors.size(); orIndex++)
                    {
                        list.set(everythingElseCount + orIndex, self.outer().m_ors.get(orIndex).getQueries().get(position[orIndex]));
                    }

                    yielder = self;
                    // The list is reused for every yield. Each AND adds the list's elements into
                    // its own collection, so overwriting slots later does not change ANDs already
                    // yielded.
                    and = new AccessQueryAnd(list);
                    yielding = true;
                }
            }

            private Distributor outer()
            {
                return Distributor.this;
            }
        }
    }
}
