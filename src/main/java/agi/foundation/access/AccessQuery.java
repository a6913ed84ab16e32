package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.HierarchicalLogger;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * A query identifying situations in which access is satisfied or not
 * satisfied. This query does not use or contain a reference to an object by
 * which access is being determined.
 */
public abstract class AccessQuery extends DefinitionalObject {

    private HierarchicalLogger m_debuggingLogger;

    /**
     * Initializes a new instance of the default constructor.
     */
    protected AccessQuery() {
    }

    /**
     * Copy constructor capable of copying any derived class.
     * @param sourceObject The query to copy.
     * @param context A context for managing the copying of multiple items at once.
     */
    protected AccessQuery(@Nonnull AccessQuery sourceObject, @Nonnull CopyContext context) {
        // Copying goes through the base class so a CopyContext shared across several items is
        // honoured. m_debuggingLogger is not carried over to the copy here.
        super(sourceObject, context);
    }

    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject obj) {
        // Anything that is not an AccessQuery, including null, never has the same definition.
        // Derived classes compare only against other AccessQuery instances.
        AccessQuery otherQuery = obj instanceof AccessQuery ? (AccessQuery)obj : null;
        return (otherQuery != null) ? checkForSameDefinition(otherQuery) : false;
    }
    
    /**
     * Checks to see if another query has the same definition as this object.
     * @param otherQuery The other object to compare with.
     * @return True if the other query has the same definition, otherwise false.
     */
    protected abstract boolean checkForSameDefinition(AccessQuery otherQuery);
    
    @Override
    protected int computeCurrentDefinitionHashCode() {
        return HashCode.combine(200, super.computeCurrentDefinitionHashCode());
    }
    
    /**
     * Gets a relative measure of the query complexity. Objects with more
     * evaluation order are more likely to take longer to evaluate.
     * @return The evaluation order
     */
    public abstract int getEvaluationOrder();

    /**
     * Gets an evaluator for this query without a time observer.
     *
     * @return The access evaluator.
     */
    @Nonnull
	public final AccessEvaluator getEvaluator() {
		// Passes null, so the evaluator has no time observer.
		return getEvaluator(null);
	}
    
    /**
     * Gets an optimized evaluator for this query.
     * @param timeObserver The time observer to use, or null if none is provided.
     * @return The access evaluator.
     */
    @Nonnull
	public final AccessEvaluator getEvaluator(final IServiceProvider timeObserver){
		// getOptimized supplies the EvaluatorGroup to the callback, so the abstract overload
		// builds its evaluators within a group it does not create itself.
		return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<AccessEvaluator>() {
			@Override
			public AccessEvaluator invoke(EvaluatorGroup group) {
				return getEvaluator(timeObserver, group);
			}
		});
	}
    
    /**
     * Gets an evaluator for this query.
     * @param timeObserver The time observer to use, or null if none is provided.
     * @param evaluatorGroup The evaluator group with which to create evaluators.
     * @return The access evaluator.
     */
    @Nonnull
    public abstract AccessEvaluator getEvaluator(IServiceProvider timeObserver, @Nonnull EvaluatorGroup evaluatorGroup);

    /**
     * Returns a new query that is logically identical to this one, but is
     * in disjunctive normal form. In other words, it will be one of: a literal,
     * an and of literals, or an or of literals.
     * A query that is sometimes referred to as in disjunction normal form is
     * typically a disjunction of conjunctions.
     *
     * This method never returns null.
     * @return A query that is equivalent to the current query but in
     * disjunctive normal form.
     */
    @Nonnull
    public abstract AccessQuery toDisjunctiveNormalForm();

    /**
     * Gets a logger to output information about this query.
     */
    public final HierarchicalLogger getDebuggingLogger() {
        return m_debuggingLogger;
    }

    /**
     * Sets a logger to output information about this query.
     */
    public final void setDebuggingLogger(HierarchicalLogger value) {
        // The logger is part of mutable state, so it cannot be changed once the query is frozen.
        throwIfFrozen();
        m_debuggingLogger = value;
    }

    /**
     * Creates an query that require all criteria (conjunction).
     * @param queryA The first and query
     * @param queryB The second and query
     */
    public static AccessQueryAnd and(AccessQuery queryA, AccessQuery queryB) {
        return new AccessQueryAnd(queryA, queryB);
    }

    /**
     * Creates an query that require only one of the criteria.
     * @param queryA The first query
     * @param queryB The second query
     */
    public static AccessQueryOr or(AccessQuery queryA, AccessQuery queryB) {
        return new AccessQueryOr(queryA, queryB);
    }

    /**
     * Creates an query that is the negation of the criterion.
     * @param query The query to negate
     */
    public static AccessQueryNot not(AccessQuery query) {
        return new AccessQueryNot(query);
    }

    /**
     * Creates an access query based on the constraints applied to a given
     * object; based upon ISingleObjectConstraint, ILinkConstraint,
     * ILinkService and IAccessConstraintsService.
     * @param constrainedObject The object whose constraints should be gathered.
     * @return A new query that represents all of the object's constraints.
     */
    public static AccessQuery fromObject(IServiceProvider constrainedObject) {
        AccessQuery query = fromObjectAllowNoConstraints(constrainedObject);
        // Unlike fromObjectAllowNoConstraints, an object with no constraints at all is an error
        // here.
        if (query == null) {
            throw new IllegalStateException(Localization.getObjectHasNoConstraints());
        }
        return query;
    }

    /**
     * Creates an access query based on the constraints applied to a given
     * object; based upon ISingleObjectConstraint, ILinkConstraint,
     * ILinkService and IAccessConstraintsService.
     * @param constrainedObject The object whose constraints should be gathered.
     * @return A new query that represents all of the object's constraints,
     * or null if the object has no constraints.
     */
    public static AccessQuery fromObjectAllowNoConstraints(@Nonnull IServiceProvider constrainedObject) {
        // A null object is rejected here before any getService call.
        if (constrainedObject == null) {
            throw new ArgumentNullException("constrainedObject");
        }
        ArrayList<AccessQuery> results = new ArrayList<AccessQuery>();

        // Whether the object is treated as a link depends only on it providing ILinkService. That
        // service also supplies the transmitter and receiver used below.
        Object service = constrainedObject.getService(ILinkService.class);
        ILinkService linkService = service instanceof ILinkService ? (ILinkService)service : null;
        
        for (AccessConstraint constraint : getObjectConstraints(constrainedObject)) {
            ISingleObjectConstraint singleObjectConstraint = constraint instanceof ISingleObjectConstraint ? (ISingleObjectConstraint)constraint : null;
            ILinkConstraint linkConstraint = constraint instanceof ILinkConstraint ? (ILinkConstraint)constraint : null;

            if (singleObjectConstraint != null) {
                // When the object is not a link, a single-object constraint must be unbound (null)
                // or already bound to this exact instance; any other target throws.
                if (linkService == null) {
                    if (ObjectHelper.referenceEquals(singleObjectConstraint.getConstrainedObject(), null)) {
                        // The constraint is cloned before binding so the instance held in the
                        // object's own constraint collection is never mutated. Only the copy is
                        // tied to this object.
                        constraint = copyConstraint(constraint);
                        ((ISingleObjectConstraint)constraint).setConstrainedObject(constrainedObject);
                    } else if (!ObjectHelper.referenceEquals(singleObjectConstraint.getConstrainedObject(), constrainedObject)) {
                        throw new IllegalStateException(Localization.getSingleObjectConstrainedObjectIsInvalid());
                    }
                    
                } else if (
                    !ObjectHelper.referenceEquals(singleObjectConstraint.getConstrainedObject(), linkService.getTransmitter())
                    && !ObjectHelper.referenceEquals(singleObjectConstraint.getConstrainedObject(), linkService.getReceiver())) {
                    throw new IllegalStateException(Localization.getLinkConstrainedObjectIsInvalid());
                }
            } else if (linkConstraint != null) {
                if (linkService == null) {
                    // A link constraint on an object without an ILinkService is dropped rather
                    // than rejected, so it contributes nothing to the result.
                    constraint = null;
                    
                } else if (ObjectHelper.referenceEquals(linkConstraint.getConstrainedLink(), null)) {
                    // An unbound link constraint is cloned and bound to this link. One already
                    // bound to this link is kept as is, and one bound to any other link throws.
                    constraint = copyConstraint(constraint);
                    ((ILinkConstraint)constraint).setConstrainedLink(constrainedObject);
                    
                } else if (!ObjectHelper.referenceEquals(linkConstraint.getConstrainedLink(), constrainedObject)) {
                    throw new IllegalStateException(Localization.getLinkConstrainedLinkIsInvalid());
                    
                }
            }

            if (constraint != null) {
                results.add(constraint);
            }
        }

        // The link's own constraints come first, then the transmitter's, then the receiver's. Each
        // end's constraints are rebound to this link in that end's role.
        if (linkService != null) {
            addLinkEndConstraints(results, constrainedObject, LinkRole.TRANSMITTER, linkService.getTransmitter());
            addLinkEndConstraints(results, constrainedObject, LinkRole.RECEIVER, linkService.getReceiver());
        }

        // No constraints gives null rather than an empty And. One constraint is returned
        // unwrapped. Two or more are joined in an AccessQueryAnd, in the order gathered.
        if (results.size() == 0) {
            return null;
            
        } else if (results.size() == 1) {
            return results.get(0);
            
        } else {
            return new AccessQueryAnd(results);
            
        }
    }

    /**
     * Creates an query that will determine if any one of the many 
     * path options is satisfied.
     * @param start The object which will be the start of the path.
     * @param end The object which will be the end of the path.       
     * @param links The links from which paths from start to end are formed.
     */
    public static AccessQuery anyPath(IServiceProvider start, IServiceProvider end, IServiceProvider... links) {
        // Integer.MAX_VALUE passes no practical limit on path length to the search.
        return anyPath(start, end, Integer.MAX_VALUE, links);
    }
    
    /**
     * Creates an query that will determine if any one of the many 
     * path options is satisfied.
     * @param start The object which will be the start of the path.
     * @param end The object which will be the end of the path.
     * @param maxLength The maximum length to search for any one path.
     * @param links The links from which paths from start to end are formed.
     * @return An {@link AccessQuery} with all possible paths as options.                  
     */
    public static AccessQuery anyPath(IServiceProvider start, IServiceProvider end, int maxLength, IServiceProvider... links) {
        return anyPath(start, end, maxLength, ArrayHelper.arrayAsList(links));
    }
        
    /**
     * Creates an query that will determine if any one of the many 
     * path options is satisfied.
     * @param start The object which will be the start of the path.
     * @param end The object which will be the end of the path.
     * @param links A list of links where any combination of the list of links
     * makes for a valid path.                   
     */
    public static <T extends IServiceProvider> AccessQuery anyPath(IServiceProvider start, IServiceProvider end, Iterable<T> links) {
        return anyPath(start, end, Integer.MAX_VALUE, links);
    }
    
    /**
     * Creates an query that will determine if any one of the many 
     * path options is satisfied.
     * @param start The object which will be the start of the path.
     * @param end The object which will be the end of the path.
     * @param maxLength The maximum length to search for any one path.
     * @param links A list of links where any combination of the list of links
     * that is in the order necessary to lead from start to end is a valid path.
     * @return An {@link AccessQuery} with all possible paths as options.
     */
    public static <T extends IServiceProvider> AccessQuery anyPath(IServiceProvider start, IServiceProvider end, int maxLength, @Nonnull Iterable<T> links) {
        // Checked before building the graph, so a null list fails with the argument name rather
        // than during iteration.
        if (links == null) {
            throw new ArgumentNullException("links");
        }
        
        LinkGraph linkGraph = new LinkGraph();
        // A new LinkGraph is built on every call from the given links, so nothing is shared
        // between queries.
        for (IServiceProvider link : links) {
            linkGraph.addLink(link);
        }
        return anyPath(start, end, maxLength, linkGraph);
    }
        
    /**
     * Creates an query that will determine if any one of the many 
     * path options is satisfied.
     * @param start The object which will be the start of the path.
     * @param end The object which will be the end of the path.
     * @param linkGraph A graph with all the information about what links
     * can exist in which order to create a valid path.                   
     */
    public static AccessQuery anyPath(IServiceProvider start, IServiceProvider end, @Nonnull LinkGraph linkGraph) {    	
        return anyPath(start, end, Integer.MAX_VALUE, linkGraph);
    }
    
    /**
     * Creates an query that will determine if any one of the many 
     * path options is satisfied.
     * @param start The object which will be the start of the path.
     * @param end The object which will be the end of the path.
     * @param maxLength The maximum length to search for any one path.
     * @param linkGraph A graph with all the information about what links
     * can exist in which order to create a valid path.
     * @return An {@link AccessQuery} with all possible paths as options.
     */
    public static AccessQuery anyPath(IServiceProvider start, IServiceProvider end, int maxLength, @Nonnull LinkGraph linkGraph) {
        // findAllPaths is given the TRANSMIT direction, so only paths that run from start toward
        // end are considered.
        if (linkGraph == null) {
            throw new ArgumentNullException("linkGraph");
        }
        // Find all transmit paths from start to end in the graph.
        LinkPath[] searchPaths = linkGraph.findAllPaths(start, end, LinkGraphDirection.TRANSMIT, maxLength);
        // With no transmit path found, an AccessQueryOr with no options is returned instead of
        // null.
        if (searchPaths == null) {
            return new AccessQueryOr(new ArrayList<AccessQuery>());
        }

        // This algorithm includes a constraint for each object in the
        // path. Objects without constraints of their own are represented
        // by an always satisfied link constraint.
        java.util.ArrayList<AccessQuery> solutionPaths = new java.util.ArrayList<AccessQuery>();
        for (LinkPath searchPath : searchPaths) {
            java.util.ArrayList<AccessQuery> queryOfPaths = new java.util.ArrayList<AccessQuery>();
            for (IServiceProvider pathItem : searchPath) {
                AccessQuery query = fromObjectAllowNoConstraints(pathItem);
                if (query == null) {
                    // Objects without constraints of their own are still represented, so every
                    // item on a path appears in that path's And.
                    query = new AlwaysSatisfiedLinkConstraint(pathItem);
                }
                queryOfPaths.add(query);
            }

            // A one-item path is added unwrapped instead of as a single-element And.
            if (queryOfPaths.size() == 1) {
                solutionPaths.add(queryOfPaths.get(0));
            } else {
                solutionPaths.add(new AccessQueryAnd(queryOfPaths));
            }
        }

        // A single path is returned as is. Otherwise the paths become alternatives of one
        // AccessQueryOr.
        if (solutionPaths.size() == 1) {
            return solutionPaths.get(0);
        } else {
            return new AccessQueryOr(solutionPaths);
        }
    }

    /**
     * Helper method to get an object's collection of constraints.
     * @param objectWithConstraints The object from which to get the constraints.
     * @return The object's collection of constraints. If there is no collection
     * of constraints, a valid, empty collection is returned.
     */
     private static AccessConstraintCollection getObjectConstraints(IServiceProvider objectWithConstraints) {
        Object service = objectWithConstraints.getService(IAccessConstraintsService.class);
        IAccessConstraintsService constraintsService = service instanceof IAccessConstraintsService ? (IAccessConstraintsService)service : null;
        // A missing IAccessConstraintsService yields an empty collection, so callers can iterate
        // without a null check.
        if (constraintsService != null) {
            return constraintsService.getConstraints();
        } else {
            return new AccessConstraintCollection();
        }
    }

    /**
     * Helper method to harvest the constraints of a link end object
     * and apply them to the given link in the given link role.
     * <p>
     * If any of the link end's constraints are ISingleObjectConstraint instances
     * that specify a different constrained object than the passed link end, an 
     * exception is thrown.
     * @param results The collection the generated constraints are added to.
     * @param link The link the link constraints are applied to.
     * @param linkEnd The role of the link end within the link.
     * @param item The link end object whose constraints are harvested.
     */
    private static void addLinkEndConstraints(ArrayList<AccessQuery> results, IServiceProvider link, @Nonnull LinkRole linkEnd, IServiceProvider item) {
        for (AccessConstraint constraint : getObjectConstraints(item)) {

            // The original is kept in "constraint" so the collection entry is never modified. Only
            // modifiedConstraint may be replaced by a clone.
            AccessConstraint modifiedConstraint = constraint;

            ISingleObjectConstraint objectConstraint = modifiedConstraint instanceof ISingleObjectConstraint ? (ISingleObjectConstraint)modifiedConstraint : null;
            ILinkConstraint linkConstraint = modifiedConstraint instanceof ILinkConstraint ? (ILinkConstraint)modifiedConstraint : null;

            // Single-object constraints from a link end are bound to the end object, not to the
            // link. An unbound one is cloned and bound to the item, and one bound to any other
            // object throws.
            if (objectConstraint != null) {
                if (ObjectHelper.referenceEquals(objectConstraint.getConstrainedObject(), null)) {
                    modifiedConstraint = copyConstraint(modifiedConstraint);
                    ((ISingleObjectConstraint)modifiedConstraint).setConstrainedObject(item);
            
                } else if (!ObjectHelper.referenceEquals(objectConstraint.getConstrainedObject(), item)) {
                    throw new IllegalStateException(Localization.getSingleObjectConstrainedObjectIsInvalid());
                }
            
            } else if (linkConstraint != null) {
                modifiedConstraint = copyConstraint(modifiedConstraint);
                ((ILinkConstraint)modifiedConstraint).setConstrainedLink(link);
                ((ILinkConstraint)modifiedConstraint).setConstrainedLinkEnd(linkEnd);
            } 

            if (constraint != null) {
                results.add(modifiedConstraint);
            }
        }
    }

       /**
        * Helper method to clone a constraint that derives from AccessConstraint.
        * @param constraint The constraint to clone.
        * @return A clone of the constraint.
        */
        @Nonnull
       private static AccessConstraint copyConstraint(@Nonnull AccessConstraint constraint) {
				// A new CopyContext per call keeps each clone independent of any other copy made
				// during the same harvest.
				return (AccessConstraint)constraint.clone(new CopyContext());
       }

       /**
        * Gets an "At least N" access query encompassing the queries passed in.
        * @param n The number at least 0 and up to the number of queries provided
        * that are required to be satisfied to make this criteria satisfied.
        * @param queries The queries with which to construct an 
        * {@link AccessQueryAtLeastN} instance.
        * @return An "at least N" access query with the specified parameters. 
        */
		@Nonnull
		public static AccessQueryAtLeastN atLeastN(int n, @Nonnull AccessQuery... queries) {
		    return new AccessQueryAtLeastN(n, queries);
		}
		
		/**
		 * Gets an "At most N" access query encompassing the queries passed in.
	     * @param n The number at least 0 and up to the number of queries provided
	     * that can be satisfied without this criteria becoming unsatisfied.
	     * @param queries The queries with which to construct an 
	     * {@link AccessQueryAtMostN} instance.
		 * @return An "at most N" access query with the specified parameters. 
		 */
		@Nonnull
		public static AccessQueryAtMostN atMostN(int n, @Nonnull AccessQuery... queries) {
		    return new AccessQueryAtMostN(n, queries);
		}
		
		/**
		 * Gets an "Exactly N" access query encompassing the queries passed in.
		 * @param n The exact number at least 0 and up to the number of queries 
		 * provided that must be satisfied to make this criteria satisfied.
		 * @param queries The queries with which to construct an {@link AccessQueryExactlyN}
		 * instance.
		 * @return An "exactly N" access query with the specified parameters.
		 */
		@Nonnull
		public static AccessQueryExactlyN exactlyN(int n, @Nonnull AccessQuery... queries) {
		    return new AccessQueryExactlyN(n, queries);
		}

        /**
         * Gets a new instance of {@link AccessQueryAnd} encompassing the queries passed in.
         * @param queries One or more {@link AccessQuery} contained in the created {@link AccessQueryAnd}.
         * @return A new instance of {@link AccessQueryAnd} encompassing the queries passed in.
         */
		@Nonnull
            public static AccessQueryAnd and(@Nonnull AccessQuery... queries) {
			    return new AccessQueryAnd(queries);
			}
	
        /**
         * Gets new instance of {@link AccessQueryOr} encompassing the queries passed in.
         * @param queries One or more {@link AccessQuery} contained in the created {@link AccessQueryOr}.
         * @return new instance of {@link AccessQueryOr} encompassing the queries passed in.
         */
		@Nonnull
            public static AccessQueryOr or(@Nonnull AccessQuery... queries) {
			    return new AccessQueryOr(queries);
			}
    }
