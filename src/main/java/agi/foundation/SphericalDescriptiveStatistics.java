package agi.foundation;

import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.DisposeHelper;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.Matrix3By3;
import agi.foundation.coordinates.Matrix3By3Symmetric;
import agi.foundation.coordinates.Spherical;
import agi.foundation.coordinates.UnitCartesian;
import agi.foundation.coordinates.UnitSpherical;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.numericalmethods.MultivariableFunctionSolverResults;
import agi.foundation.numericalmethods.SolvableMultivariableFunction;
import agi.foundation.numericalmethods.SolvableMultivariableFunctionResults;
import agi.foundation.numericalmethods.SolverVariableSettings;
import agi.foundation.numericalmethods.advanced.SimplexFindExtremum;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Static descriptive statistics operations for spherical data such as spherical mean direction, spherical median direction,
 * spherical variance, and scatter matrix.
 **/
public final class SphericalDescriptiveStatistics {

    /**
     * Private constructor; the class holds only static operations and is never instantiated.
     */
    private SphericalDescriptiveStatistics() {
    }

    /**
     * Computes the mean vector of the specified collection.
     * @param dataList The collection of unit spherical data.
     * @return The mean vector.
     * @throws ArgumentNullException <paramref name="dataList" /> is null.
     * @throws ArgumentException <paramref name="dataList" /> has no items.
     */
    @Nonnull
    public static Spherical meanVector(@Nonnull List<UnitCartesian> dataList) {
        if (dataList == null) {
            throw new ArgumentNullException("dataList");
        }

        int numData = dataList.size();
        if (numData == 0) {
            throw new ArgumentException(Localization.getCollectionMustNotBeEmpty(), "dataList");
        }

        // The sum starts at zero, so each data point adds one unit vector and the mean's length
        // falls between 0 and 1.
        Cartesian meanVectorCartesian = Cartesian.getZero();

        for (UnitCartesian data : dataList) {
            meanVectorCartesian = UnitCartesian.add(meanVectorCartesian, data);
        }

        // numData is at least 1 here. Example: (1,0,0) and (0,1,0) give (0.5,0.5,0), whose length
        // is about 0.707.
        meanVectorCartesian = meanVectorCartesian.divide(numData);

        return new Spherical(meanVectorCartesian);
    }

    /**
     * Computes the mean resultant length of the specified collection.
     * @param dataList The collection of unit spherical data.
     * @return The mean resultant length.
     * @throws ArgumentNullException <paramref name="dataList" /> is null.
     * @throws ArgumentException <paramref name="dataList" /> has no items.
     */
    public static double meanResultantLength(@Nonnull List<UnitCartesian> dataList) {
        // Null and empty input throw inside meanVector. The result is 1 when all points coincide
        // and shrinks as they spread out.
        Spherical meanVector = meanVector(dataList);
        return meanVector.getMagnitude();
    }

    /**
     * Computes the mean direction of the specified collection.
     * @param dataList The collection of unit spherical data.
     * @return The mean direction.
     * @throws ArgumentNullException <paramref name="dataList" /> is null.
     * @throws ArgumentException <paramref name="dataList" /> has no items.
     */
    @Nonnull
    public static UnitSpherical meanDirection(@Nonnull List<UnitCartesian> dataList) {
        // Normalizing discards the length, keeping only the direction of the summed vectors.
        Spherical meanVector = meanVector(dataList);
        return meanVector.normalize();
    }

    /**
     * Computes the median direction of the specified collection.
     * @param dataList The collection of unit spherical data.
     * @return The median direction.
     * @throws ArgumentNullException <paramref name="dataList" /> is null.
     * @throws ArgumentException <paramref name="dataList" /> has no items.
     */
    @Nonnull
    public static UnitSpherical medianDirection(@Nonnull List<UnitCartesian> dataList) {
        // Uses the same method that getDefault returns.
        return medianDirection(dataList, SphericalMedianCalculationMethod.NORMALIZED_SPATIAL_MEDIAN);
    }

    /**
     * Computes the median direction of the specified collection.
     * @param dataList The collection of unit spherical data.
     * @param medianCalculationMethod The type of calculation used to determine the median value.
     * @return The median direction.
     * @throws ArgumentNullException <paramref name="dataList" /> is null.
     * @throws ArgumentException <paramref name="dataList" /> has no items.
     */
    @Nonnull
    public static UnitSpherical medianDirection(@Nonnull List<UnitCartesian> dataList,
                                                @Nonnull SphericalMedianCalculationMethod medianCalculationMethod) {
        // The one-element array acts as an out parameter; the solver details are dropped here.
        MultivariableFunctionSolverResults[] solverResults = new MultivariableFunctionSolverResults[]{null};

        return medianDirection(dataList, medianCalculationMethod, solverResults);
    }

    /**
     * Computes the median direction of the specified collection.
     * @param dataList The collection of unit spherical data.
     * @param medianCalculationMethod The type of calculation used to determine the median value.
     * @param solverResults When this method completes, this contains the complete details
     *  of the solver process's results from determining the median, which can be useful for
     *  diagnosing issues with the result.
     * @return The median direction.
     * @throws ArgumentNullException <paramref name="dataList" /> is null.
     * @throws ArgumentException <paramref name="dataList" /> has no items.
     */
    @Nonnull
    public static UnitSpherical medianDirection(@Nonnull List<UnitCartesian> dataList,
                                                @Nonnull SphericalMedianCalculationMethod medianCalculationMethod,
                                                @Nonnull MultivariableFunctionSolverResults[] solverResults) {
        if (dataList == null) {
            throw new ArgumentNullException("dataList");
        }

        if (dataList.size() == 0) {
            throw new ArgumentException(Localization.getCollectionMustNotBeEmpty(), "dataList");
        }

        // The mean direction seeds the search: it gives the starting variable values, the first
        // simplex vertex and the fallback result.
        UnitSpherical meanDirection = meanDirection(dataList);
        UnitCartesian meanDirectionR3 = new UnitCartesian(meanDirection);

        SolvableMultivariableFunction function = null;

        // Any value other than EMBEDDED_R3, including null, selects the normalized spatial median.
        if (medianCalculationMethod == SphericalMedianCalculationMethod.EMBEDDED_R3) {
            function = new SphericalMedianExpectationValue(dataList);
        } else {
            function = new NormalizedSpatialMedianExpectationValue(dataList);
        }

        // The solver varies the three components of a point in R3, each starting at the matching
        // component of the mean direction.
        SolverVariableSettings x = new SolverVariableSettings(1, meanDirectionR3.getX());
        SolverVariableSettings y = new SolverVariableSettings(1, meanDirectionR3.getY());
        SolverVariableSettings z = new SolverVariableSettings(1, meanDirectionR3.getZ());

        Cartesian medianDirectionCartesian = new Cartesian();

        double[] variableValues = null;

        SimplexFindExtremum findExtremumSolver = new SimplexFindExtremum();

        try {
            findExtremumSolver.setFunction(function);

            findExtremumSolver.getVariables().add(x);
            findExtremumSolver.getVariables().add(y);
            findExtremumSolver.getVariables().add(z);

            // 0.1 radian is about 5.7 degrees.
            double dTheta = .1;

            // The mean direction is the first simplex vertex.  The other three vertices are
            // offset from it by dTheta in clock and cone angle, so they stay on the unit sphere.

            SimplexFindExtremum.Vertex centerVertex = new SimplexFindExtremum.Vertex();

            UnitSpherical centerVertexSpherical = new UnitSpherical(meanDirection.getClock(),
                meanDirection.getCone());

            UnitCartesian centerVertexR3 = new UnitCartesian(centerVertexSpherical);

            centerVertex.setVariables(new double[]{centerVertexR3.getX(), centerVertexR3.getY(),
                                                   centerVertexR3.getZ()});

            SimplexFindExtremum.Vertex firstVertex = new SimplexFindExtremum.Vertex();

            // The clock angle is wrapped into -pi to pi. Example: clock 3.1 plus 0.1 gives 3.2,
            // which wraps to about -3.083.
            UnitSpherical firstVertexSpherical = new UnitSpherical(Trig.negativePiToPi(meanDirection.getClock() + dTheta),
                meanDirection.getCone());

            UnitCartesian firstVertexR3 = new UnitCartesian(firstVertexSpherical);

            firstVertex.setVariables(new double[]{firstVertexR3.getX(), firstVertexR3.getY(),
                                                  firstVertexR3.getZ()});

            SimplexFindExtremum.Vertex secondVertex = new SimplexFindExtremum.Vertex();

            // Taking the absolute value keeps the cone angle non-negative. Example: cone 3.1 plus
            // 0.1 wraps to about -3.083 and becomes 3.083.
            UnitSpherical secondVertexSpherical = new UnitSpherical(meanDirection.getClock(),
                Math.abs(Trig.negativePiToPi(meanDirection.getCone() + dTheta)));

            UnitCartesian secondVertexR3 = new UnitCartesian(secondVertexSpherical);

            secondVertex.setVariables(new double[]{secondVertexR3.getX(), secondVertexR3.getY(),
                                                   secondVertexR3.getZ()});

            SimplexFindExtremum.Vertex thirdVertex = new SimplexFindExtremum.Vertex();

            UnitSpherical thirdVertexSpherical = new UnitSpherical(Trig.negativePiToPi(meanDirection.getClock() - dTheta),
                meanDirection.getCone());

            UnitCartesian thirdVertexR3 = new UnitCartesian(thirdVertexSpherical);

            thirdVertex.setVariables(new double[]{thirdVertexR3.getX(), thirdVertexR3.getY(),
                                                  thirdVertexR3.getZ()});

            // Four vertices, one more than the three variables, with the center vertex added
            // first.
            findExtremumSolver.getInitialSimplex().add(centerVertex);
            findExtremumSolver.getInitialSimplex().add(firstVertex);
            findExtremumSolver.getInitialSimplex().add(secondVertex);
            findExtremumSolver.getInitialSimplex().add(thirdVertex);

            findExtremumSolver.findSolution(500);

            // The results are stored for the caller whether or not the run produced a final
            // iteration.
            solverResults[0] = findExtremumSolver.getLastRunsResults();

            // With no final iteration, the result falls back to the mean direction.
            if (solverResults[0] != null && solverResults[0].getFinalIteration() != null) {
                variableValues = solverResults[0].getFinalIteration().getFunctionResult().
                    getVariablesUsed();
            } else {
                variableValues = new double[]{meanDirectionR3.getX(), meanDirectionR3.getY(),
                                              meanDirectionR3.getZ()};
            }

            // The solver is unconstrained in R3, so this point may lie off the unit sphere until
            // it is normalized on return.
            medianDirectionCartesian = new Cartesian(variableValues[0], variableValues[1],
                variableValues[2]);
        } finally {
            // Disposed in finally so the solver is released even when solving throws.
            DisposeHelper.dispose(findExtremumSolver);
        }

        return new UnitSpherical(medianDirectionCartesian.normalize());
    }

    /**
     * Objective: the mean Euclidean distance from the trial point p to the data points. Example:
     * data (1,0,0) and (-1,0,0) with p = (0,0,1) give about 1.414.
     */
    private static class NormalizedSpatialMedianExpectationValue extends SolvableMultivariableFunction {

        public NormalizedSpatialMedianExpectationValue(@Nonnull List<UnitCartesian> dataList) {
            m_dataList = dataList;

            setPerturbationValues(new double[]{1e-6, 1e-6});
        }

        private NormalizedSpatialMedianExpectationValue(@Nonnull NormalizedSpatialMedianExpectationValue source,
                                                        @Nonnull CopyContext context) {
            super(source, context);

            // The clone shares the source's list reference, so changes to that list affect both.
            m_dataList = source.m_dataList;
        }

        @Override
        public Object clone(CopyContext context) {
            return new NormalizedSpatialMedianExpectationValue(this, context);
        }

        private List<UnitCartesian> m_dataList;

        /**
         * Reports true; evaluate only reads m_dataList and writes no fields.
         */
        @Override
        public boolean getIsThreadSafe() {
            return true;
        }

        @Override
        @Nonnull
        public SolvableMultivariableFunctionResults evaluate(double[] variableValues,
                                                             ITrackCalculationProgress progressTracker) {
            double result = 0;

            // N is never zero: this class is only built by medianDirection after its non-empty
            // check.
            int N = m_dataList.size();
            Cartesian p = new Cartesian(variableValues[0], variableValues[1], variableValues[2]);

            for (UnitCartesian data : m_dataList) {
                result += (UnitCartesian.subtract(data, p)).getMagnitude();
            }

            result /= N;

            return new SolvableMultivariableFunctionResults(variableValues, new double[]{result});
        }
    }

    /**
     * Objective: the mean of acos(p · data) over the data. Example: p = (0,0,1) and data (1,0,0)
     * give pi/2, about 1.571.
     */
    private static class SphericalMedianExpectationValue extends SolvableMultivariableFunction {

        public SphericalMedianExpectationValue(@Nonnull List<UnitCartesian> dataList) {
            m_dataList = dataList;

            setPerturbationValues(new double[]{1e-6, 1e-6, 1e-6});
        }

        private SphericalMedianExpectationValue(@Nonnull SphericalMedianExpectationValue source,
                                                @Nonnull CopyContext context) {
            super(source, context);

            m_dataList = source.m_dataList;
        }

        @Override
        public Object clone(CopyContext context) {
            return new SphericalMedianExpectationValue(this, context);
        }

        private List<UnitCartesian> m_dataList;

        @Override
        public boolean getIsThreadSafe() {
            return true;
        }

        @Override
        @Nonnull
        public SolvableMultivariableFunctionResults evaluate(double[] variableValues,
                                                             ITrackCalculationProgress progressTracker) {
            double result = 0;

            int N = m_dataList.size();
            Cartesian p = new Cartesian(variableValues[0], variableValues[1], variableValues[2]);

            // When p lies within the unit ball, each dot product with a unit vector stays within
            // -1 to 1, so acos is defined. Outside the ball, the magnitude is returned instead and
            // acos is never called.
            if (p.getMagnitude() > 1) {
                result = p.getMagnitude();
            } else {
                for (UnitCartesian data : m_dataList) {
                    result += Math.acos(p.dot(Cartesian.toCartesian(data)));
                }

                result /= N;
            }

            return new SolvableMultivariableFunctionResults(variableValues, new double[]{result});
        }
    }

    /**
     * Compute the variance of the specified collection.
     * @param dataList The collection of unit spherical data.
     * @return The variance
     * @throws ArgumentNullException <paramref name="dataList" /> is null.
     * @throws ArgumentException <paramref name="dataList" /> has no items.
     */
    public static double variance(@Nonnull List<UnitCartesian> dataList) {
        double meanResultantLength = meanResultantLength(dataList);

        // The result ranges from 0 to 1 because the mean resultant length does. Example: a length
        // of 0.707 gives about 0.5, and identical points give 0.
        return 1 - (meanResultantLength * meanResultantLength);
    }

    /**
     * Computes the angular deviation of the specified list and reference position.
     * @param dataList The collection of unit spherical data.
     * @param referencePosition The reference position
     * @return The angular deviation (in radians)
     * @throws ArgumentNullException <paramref name="dataList" /> is null.
     * @throws ArgumentException <paramref name="dataList" /> has no items.
     */
    public static double dispersionAboutPosition(@Nonnull List<UnitCartesian> dataList,
                                                 @Nonnull UnitSpherical referencePosition) {
        if (dataList == null) {
            throw new ArgumentNullException("dataList");
        }

        if (dataList.size() == 0) {
            throw new ArgumentException(Localization.getCollectionMustNotBeEmpty(), "dataList");
        }

        // The reference is rebuilt from its clock and cone angles as a unit Cartesian vector.
        UnitCartesian referencePositionCartesian = new UnitCartesian(new UnitSpherical(referencePosition.getClock(),
            referencePosition.getCone()));

        double meanAngularDeviation = 0;

        for (UnitCartesian data : dataList) {
            double cosValue = referencePositionCartesian.dot(Cartesian.toCartesian(data));

            // Angle between the reference and one data point. Example: reference (0,0,1) with data
            // (1,0,0) and (0,0,1) gives pi/2 and 0, a mean of about 0.785.
            double alpha = Math.acos(cosValue);
            meanAngularDeviation += alpha;
        }

        meanAngularDeviation = meanAngularDeviation / dataList.size();

        return meanAngularDeviation;
    }

    /**
     * Computes the scatter matrix of the specified data collection.
     * @param dataList The collection of unit spherical data.
     * @return The scatter matrix.
     * @throws ArgumentNullException <paramref name="dataList" /> is null.
     * @throws ArgumentException <paramref name="dataList" /> has no items.
     */
    @Nonnull
    public static Matrix3By3Symmetric scatterMatrix(@Nonnull List<UnitCartesian> dataList) {
        if (dataList == null) {
            throw new ArgumentNullException("dataList");
        }

        if (dataList.size() == 0) {
            throw new ArgumentException(Localization.getCollectionMustNotBeEmpty(), "dataList");
        }

        // The sum of the outer products x·xᵀ over all data points, divided by N at the end.
        Matrix3By3 symmetricTotal = new Matrix3By3();

        for (UnitCartesian data : dataList) {
            double[][] symmetricSubMatrix = new double[3][3];

            for (int i = 0; i < 3; i++) {
                UnitCartesian Xi = new UnitCartesian(Cartesian.toCartesian(data));

                // Entry [r][i] is x_i·x_r, so each sub-matrix is symmetric. Its trace is |x|² = 1,
                // so the final matrix has trace 1. Example: (1,0,0) gives a single 1 at [0][0].
                symmetricSubMatrix[0][i] = Xi.get(i) * Xi.get(0);
                symmetricSubMatrix[1][i] = Xi.get(i) * Xi.get(1);
                symmetricSubMatrix[2][i] = Xi.get(i) * Xi.get(2);
            }

            Matrix3By3 subMatrix = new Matrix3By3(symmetricSubMatrix[0][0], symmetricSubMatrix[0][1],
                symmetricSubMatrix[0][2], symmetricSubMatrix[1][0], symmetricSubMatrix[1][1],
                symmetricSubMatrix[1][2], symmetricSubMatrix[2][0], symmetricSubMatrix[2][1],
                symmetricSubMatrix[2][2]);

            symmetricTotal = symmetricTotal.add(subMatrix);
        }

        // Converted to the symmetric type only after summing the full matrices.
        Matrix3By3Symmetric scatterMatrix = new Matrix3By3Symmetric(symmetricTotal);

        return scatterMatrix.multiply(1 / (double) dataList.size());
    }
}
