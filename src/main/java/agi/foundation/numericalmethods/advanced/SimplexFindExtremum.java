package agi.foundation.numericalmethods.advanced;

import agi.foundation.ITrackCalculationProgress;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.IterableHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.MultivariableFunctionSolver;
import agi.foundation.numericalmethods.MultivariableFunctionSolverIterationResults;
import agi.foundation.numericalmethods.MultivariableFunctionSolverResults;
import agi.foundation.numericalmethods.SolvableMultivariableFunction;
import agi.foundation.numericalmethods.SolvableMultivariableFunctionResults;
import agi.foundation.numericalmethods.SolverConstraintSettings;
import agi.foundation.numericalmethods.SolverVariableSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Computes a minimum value using the <i>Nelder-Mead</i> method.
 */
@Deprecated
@Internal
public class SimplexFindExtremum extends MultivariableFunctionSolver {

    /** Initializes a new instance of the {@link SimplexFindExtremum} class with default settings. */
    public SimplexFindExtremum() {
        // The simplex starts empty. findSolution rejects an empty simplex, so callers must supply
        // n+1 vertices.
        setInitialSimplex(new ArrayList<Vertex>());
        setAbsoluteDifferenceTolerance(1e-16);
        setZScore(0.1);
    }

    /**
     * Initializes a new instance of the {@link SimplexFindExtremum} class by copying an existing instance.
     * 
     * @param existingInstance An existing instance to copy.
     * @param context          A {@link CopyContext} to track which objects have already been copied.
     */
    protected SimplexFindExtremum(@Nonnull final SimplexFindExtremum existingInstance, @Nonnull final CopyContext context)
    {
        super(existingInstance, context);
        m_multithreaded = existingInstance.m_multithreaded;
        // The same list instance is shared between the copy and the original.
        setInitialSimplex(existingInstance.getInitialSimplex());
        setAbsoluteDifferenceTolerance(existingInstance.getAbsoluteDifferenceTolerance());
        setZScore(existingInstance.getZScore());
    }

    /**
     * Creates a new object that is a copy of the current instance.
     * 
     * @param context A {@link CopyContext} to track which objects have already been copied.
     * 
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object clone(CopyContext context) {
        return new SimplexFindExtremum(this, context);
    }

    public boolean getIsThreadSafe() {
        return true;
    }

    /**
     * Gets or sets the initial simplex.
     * <p>
     * The simplex is defined as n+1 "Vertex" and each with n variables.
     * For example, a 3 variable simplex contains 4 vertices and each of those vertices contain three values (1 for each variable).
     * </p>
     */
    public final ArrayList<Vertex> getInitialSimplex() {
        return initialSimplex;
    }
    public final void setInitialSimplex(ArrayList<Vertex> value) {
        initialSimplex = value;
    }

    /**
     * Gets or sets a value used to define the absolute value of the difference between vertices below which a solution is considered found.
     */
    public final double getAbsoluteDifferenceTolerance() {
        return absoluteDifferenceTolerance;
    }
    public final void setAbsoluteDifferenceTolerance(double value) {
        absoluteDifferenceTolerance = value;
    }

    /**
     * Gets or sets the z score, a value used to define the absolute value of the z score below which a solution is considered found.
     */
    public final double getZScore() {
        return zScore;
    }
    public final void setZScore(double value) {
        zScore = value;
    }

    /**
     * Finds the solution to the specified function.
     * 
     * @param maxNumberOfIterations The maximum number of iterations
     * to compute a minimum before convergence is declared to have failed.
     * <p>
     * Extremum may converge rather quickly, so this can be set to handle
     * various levels of difficulties for the minimum function call to complete.
     * </p>
     * @param throwOnConvergenceFailure Not used by this solver.
     * @param progressTracker Used to receive notifications of progress of the operation and 
     * to support cancelling the operation.
     * 
     * @return Always true.
     */
    public boolean findSolution(int maxNumberOfIterations, boolean throwOnConvergenceFailure, @Nullable ITrackCalculationProgress progressTracker)
    {
        PropertyInvalidException.validateNonNull(getFunction(), "Function");
        PropertyInvalidException.validateNotEmpty(getVariables(), "Variables");
        PropertyInvalidException.validateGreaterThanZero(getInitialSimplex().size(), "InitialSimplex");
        PropertyInvalidException.validateGreaterThanZero(getAbsoluteDifferenceTolerance(), "AbsoluteDifferenceTolerance");
        PropertyInvalidException.validateGreaterThanZero(getZScore(), "ZScore");
        
        // There must be at least n+1 vertices, for example 4 for 3 variables. Extra vertices are
        // allowed.
        if(getVariables().size() > getInitialSimplex().size() - 1) {
            throw new IllegalStateException(Localization.getSimplexSizeError());
        }
        
        boolean cancelled = false;
        boolean succeeded = true;
        ArrayList<MultivariableFunctionSolverWarning> warnings = new ArrayList<MultivariableFunctionSolverWarning>();
        
        ArrayList<Vertex> initialSimplex = getInitialSimplex();

        // Start by evaluating the function at each vertex in the simplex.
        ArrayList<EvaluatedVertex> evaluatedVertices = new ArrayList<EvaluatedVertex>();
        for(Vertex vertex : initialSimplex) {
            // Only the first constraint value is used as the objective. Only this initial pass
            // reports to the progress tracker.
            double[] result = getFunction().evaluate(vertex.getVariables(), progressTracker).getConstraintValues();
            
            EvaluatedVertex newVertex = new EvaluatedVertex();
            newVertex.setValue(result[0]);
            // The variables array is shared with the caller's vertex. This method builds new
            // arrays for every derived point and never writes to these.
            newVertex.setVariables(vertex.getVariables());
            
            evaluatedVertices.add(newVertex);
        }

        int iteration = 0;

        EvaluatedVertexComparer comparer = new EvaluatedVertexComparer();
        while(!cancelled){
            // Ascending order puts the best (lowest) vertex at index 0 and the worst last. Every
            // step below, and both stopping tests, rely on that.
            Collections.sort(evaluatedVertices, comparer);

            if(!running(evaluatedVertices, maxNumberOfIterations, iteration)){
                break;
            }
            
            // Cancellation only sets flags. The current step still runs, and the loop ends at its
            // next condition check.
            if(progressTracker != null && progressTracker.getCancellationPending())
            {
                cancelled = true;
                succeeded = false;
            }

            iteration++;

            // Calculate how to get to the opposite side of the simplex (centroid of all points besides worst point)
            EvaluatedVertex centroid = computeCentroid(evaluatedVertices, 1);

            // Reflect this point
            EvaluatedVertex reflectPoint = evaluatedVertices.get(evaluatedVertices.size() - 1);
            final double alpha = 1.0;

            // The centroid excludes the worst vertex. Reflection gives c + alpha * (c - worst):
            // centroid 1 and worst 3 give -1.
            EvaluatedVertex reflectedCentroid = EvaluatedVertex.add(centroid, EvaluatedVertex.multiply(alpha, EvaluatedVertex.subtract(centroid, reflectPoint)));
            // Get the function's value at this point
            reflectedCentroid.evaluate(getFunction());

            // The inequalities are strict, so a reflected value equal to the best goes to
            // contraction, not expansion.
            if((reflectedCentroid.getValue() < evaluatedVertices.get(evaluatedVertices.size() - 1).getValue()) && 
                (reflectedCentroid.getValue() > evaluatedVertices.get(0).getValue()))
            {   // If better than the worst vertex and not better than best vertex, then reflect to this point
                 evaluatedVertices.remove(evaluatedVertices.size() - 1);
                evaluatedVertices.add(reflectedCentroid);
            }
            else 
            {
                // Expanding
                if(reflectedCentroid.getValue() < evaluatedVertices.get(0).getValue())
                {
                    // Expand from centroid to reflected point and a little beyond
                    final double gamma = 2.0;

                    // Expansion gives c + 2 * (r - c): centroid 1 and reflected -1 give -3.
                    EvaluatedVertex expandCentroid = EvaluatedVertex.add(centroid, EvaluatedVertex.multiply(gamma,EvaluatedVertex.subtract(reflectedCentroid, centroid)));
                    // Get the function value at this point
                    expandCentroid.evaluate(getFunction());

                    // Keep represents what is "kept" in the simplex after this rotation
                    EvaluatedVertex keep = (expandCentroid.getValue() < reflectedCentroid.getValue()) ? expandCentroid : reflectedCentroid;
                    // On a tie, the reflected point is kept.
                    evaluatedVertices.remove(evaluatedVertices.size() - 1);
                    evaluatedVertices.add(keep);
                }
                else
                {
                    // Contracting
                    final double beta = 0.5;

                    // Contract from centroid toward the worst point
                    EvaluatedVertex contractCentroid = (EvaluatedVertex.add(centroid, EvaluatedVertex.multiply(beta, EvaluatedVertex.subtract(evaluatedVertices.get(evaluatedVertices.size() - 1), centroid))));

                    // Contraction gives c + 0.5 * (worst - c): centroid 1 and worst 3 give 2. The
                    // point is accepted only if strictly better than the worst.
                    contractCentroid.evaluate(getFunction());

                    if(contractCentroid.getValue() < evaluatedVertices.get(evaluatedVertices.size() - 1).getValue())
                    {
                        evaluatedVertices.remove(evaluatedVertices.size() - 1);
                        evaluatedVertices.add(contractCentroid);
                    }
                    else
                    {
                        // "Shrinking"
                        // Create a new simplex
                        ArrayList<EvaluatedVertex> vList = new ArrayList<EvaluatedVertex>();
                        EvaluatedVertex zeroVertex = evaluatedVertices.get(0);
                        final double delta = 0.5;
                        
                        vList.add(zeroVertex);    

                        for(int i = 1; i < evaluatedVertices.size(); i++)
                        {
                            // Every vertex but the best moves halfway toward the best and is
                            // re-evaluated. For example, best 0 and vertex 4 give 2. The best
                            // keeps its value.
                            EvaluatedVertex newVertex = (EvaluatedVertex.add(zeroVertex, EvaluatedVertex.multiply(delta, EvaluatedVertex.subtract(evaluatedVertices.get(i), zeroVertex))));
                            newVertex.evaluate(getFunction());
                            vList.add(newVertex);
                        }
                        evaluatedVertices = vList;
                    }
                }
            }
        }
        
        if(cancelled)
        {
            Collections.sort(evaluatedVertices, comparer);
            warnings.add(new MultivariableFunctionSolverWarning(this, Localization.getRunAbortedByUser()));
        }
        
        // running allows iteration to equal the maximum, so with a maximum of 5, six steps can
        // run. Ending at 6 then adds this warning.
        if(iteration > maxNumberOfIterations)
        {
            warnings.add(
                new MultivariableFunctionSolverWarning(this, Localization.getTooManyIterationsAndDidNotConverge())
                );
        }
        
        ArrayList<MultivariableFunctionSolverIterationResults> iterationResults = 
            new ArrayList<MultivariableFunctionSolverIterationResults>();
        
        // The results hold a single entry with only the best vertex and its value.
        iterationResults.add(
            new MultivariableFunctionSolverIterationResults(
                new SolvableMultivariableFunctionResults(
                    evaluatedVertices.get(0).getVariables(),
                    new double[] { evaluatedVertices.get(0).getValue() }),
                null,
                iteration,
                IterableHelper.toArray(getVariables(), new SolverVariableSettings[0]),
                IterableHelper.toArray(getConstraints(), new SolverConstraintSettings[0])
                )
            );
        
        this.setLastRunsResults(
            new MultivariableFunctionSolverResults(
                iterationResults,
                cancelled,
                succeeded,
                warnings)
            );

        // The result is true even when cancelled. Outcome and warnings are reported only through
        // the last-run results.
        return true;
    }

    /**
     * Determines if simplex calculations should continue.
     * 
     * @return True if simplex calculations should continue; otherwise false.
     */
    private final boolean running(ArrayList<EvaluatedVertex> simplexPoints, int maxNumberOfIterations, int currentIteration)
    {
        // Both stopping tests expect the list already sorted.
        return (currentIteration <= maxNumberOfIterations) &&
               (!zScoreStoppingCondition(simplexPoints)) &&
               (!absoluteDifferenceStoppingCondition(simplexPoints));
    }

    /**
     * A stopping condition which requires a solution to be very close to the current minimum function value.
     * 
     * @return True if the condition is met; otherwise false.
     */
    private final boolean absoluteDifferenceStoppingCondition(@Nonnull ArrayList<EvaluatedVertex> simplexPoints)
    {
        // This is the spread between the worst and best values.
        return Math.abs(simplexPoints.get(simplexPoints.size() - 1).getValue() - simplexPoints.get(0).getValue()) < getAbsoluteDifferenceTolerance();
    }

    /**
     * A stopping condition which is true if a solution is very close to the minimum function value.
     * 
     * @return True if the condition is met; otherwise false.
     */
    private final boolean zScoreStoppingCondition(@Nonnull ArrayList<EvaluatedVertex> simplexPoints)
    {
        // Distance 0 averages all vertices. Evaluating the centroid costs one extra function call
        // on every loop check.
        EvaluatedVertex centroid = computeCentroid(simplexPoints, 0);
        centroid.evaluate(getFunction());
        double mean = 0;

        for (EvaluatedVertex pt : simplexPoints)
        {
            double delta = pt.getValue() - centroid.getValue();
            mean += delta * delta;
        }

        // This is the population standard deviation of vertex values about the centroid value. If
        // it is 0, the division gives infinity or NaN and this test stays false.
        double stdDev = Math.sqrt(mean / simplexPoints.size());
        // From here, mean holds the centroid's function value, not the average.
        mean = centroid.getValue();

        return Math.abs((simplexPoints.get(0).getValue() - mean) / stdDev) < getZScore();
    }

    /** Computes the centroid of all points except the last distanceFromWorst points. */
    @Nonnull
    private final EvaluatedVertex computeCentroid(@Nonnull ArrayList<EvaluatedVertex> simplexPoints, int distanceFromWorst)
    {
        EvaluatedVertex temp = new EvaluatedVertex();
        // The size comes from the variable count. Each vertex must have exactly that many values,
        // or the index overruns or leaves entries unsummed.
        temp.setVariables(new double[getVariables().size()]);
        EvaluatedVertex centroidPoint = (temp); 
        for (int i = 0; i < simplexPoints.size() - distanceFromWorst; i++)
        {
            for (int j = 0; j < simplexPoints.get(i).getVariables().length; j++)
            {
                centroidPoint.getVariables()[j] += simplexPoints.get(i).getVariables()[j];
            }
        }
        for (int i = 0; i < centroidPoint.getVariables().length; i++)
        {
            // With 4 vertices and distance 1, the sum is divided by 3.
            centroidPoint.getVariables()[i] /= (simplexPoints.size() - distanceFromWorst);
        }

        return centroidPoint;
    }

    public static class EvaluatedVertexComparer implements Comparator<EvaluatedVertex>
    {
        public final int compare(EvaluatedVertex arg1, EvaluatedVertex arg2) {
            // Nulls sort after every vertex, into the worst positions.
            if(arg1 == null) {
                return arg2 == null ? 0 : 1;
            } else if(arg2 == null) {
                return -1;
            } else {
                // Double.compare places NaN above every value, so a vertex that evaluates to NaN
                // sorts as worst.
                return Double.compare(arg1.getValue(), arg2.getValue());
            }
        }
    }	
	
    @Deprecated
    @Internal
    public static class Vertex {
        /**
         * Gets or sets values for each variable.
         */
        public final double[] getVariables() {
            return variables;
        }
        public final void setVariables(double[] value) {
            variables = value;
        }
        private double[] variables;
    }
    
    @Deprecated
    @Internal
    public static class EvaluatedVertex extends Vertex {

        /** Adds vertex1 and vertex2 together and returns the result. */
        public static EvaluatedVertex add(EvaluatedVertex vertex1, EvaluatedVertex vertex2)
        {
            EvaluatedVertex newVertex = new EvaluatedVertex();
            // The length comes from the first operand, so the second must be at least as long.
            newVertex.setVariables(new double[vertex1.getVariables().length]);
            for (int i = 0; i < vertex1.getVariables().length; i++)
            {
                newVertex.getVariables()[i] = vertex1.getVariables()[i] + vertex2.getVariables()[i];
            }

            return newVertex;
        }
        
        public static EvaluatedVertex multiply(double factor, EvaluatedVertex vertex)
        {
            EvaluatedVertex newVertex = new EvaluatedVertex();
            newVertex.setVariables(new double[vertex.getVariables().length]);
            for (int i = 0; i < vertex.getVariables().length; i++)
            {
                newVertex.getVariables()[i] = factor * vertex.getVariables()[i];
            }

            return newVertex;
        }

        public static EvaluatedVertex subtract(EvaluatedVertex vertex1, EvaluatedVertex vertex2)
        {
            EvaluatedVertex newVertex = new EvaluatedVertex();
            newVertex.setVariables(new double[vertex1.getVariables().length]);
            for (int i = 0; i < vertex1.getVariables().length; i++)
            {
                newVertex.getVariables()[i] = vertex1.getVariables()[i] - vertex2.getVariables()[i];
            }

            return newVertex;
        }

        public final void evaluate(@Nonnull SolvableMultivariableFunction function)
        {
            // A null tracker means these evaluations are not reported. Only the first constraint
            // value is kept.
            setValue(function.evaluate(getVariables(), null).getConstraintValues()[0]);
        }

        public final double getValue() {
            return value;
        }
        public final void setValue(double value) {
            this.value = value;
        }
        private double value;
    }
    
	public boolean getMultithreaded() {
		return m_multithreaded;
	}
	public void setMultithreaded(boolean value) {
		m_multithreaded = value;
	}
	private boolean m_multithreaded = true;

    /**
     * The simplex is defined as n+1 "Vertex" and each with n variables.
     * For example, a 3 variable simplex contains 4 vertices and each of those vertices contain three values (1 for each variable).
     */
    private ArrayList<Vertex> initialSimplex;
    private double absoluteDifferenceTolerance;
    private double zScore;
}
