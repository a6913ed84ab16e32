/*
 * Interpolates tabulated values and their derivatives with Lagrange polynomials through a run of
 * consecutive table points. The static interpolate walks each point, gets that point's basis
 * weight and its derivatives at x from the recursive lagrangeInterpolateCoefficients, and adds the
 * weighted y values into an order-major result. The nested interpolator only forwards to these
 * static methods, so getInterpolator can plug the algorithm in. The recursion shares one index
 * list with its caller; that list must hold exactly the current point on entry, and it is restored
 * on return.
 */
package agi.foundation.numericalmethods.advanced;

import agi.foundation.EvaluatorGroup;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public class LagrangePolynomialApproximation extends InterpolationAlgorithm {
    public LagrangePolynomialApproximation() {
    }

    protected LagrangePolynomialApproximation(@Nonnull LagrangePolynomialApproximation existingInstance,
                                              @Nonnull CopyContext context) {
        super(existingInstance, context);
    }

    @Override
    public Object clone(CopyContext context) {
        return new LagrangePolynomialApproximation(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(InterpolationAlgorithm algorithm) {
        LagrangePolynomialApproximation equalityCompare = algorithm instanceof LagrangePolynomialApproximation
                ? (LagrangePolynomialApproximation) algorithm : null;
        return equalityCompare != null && checkForSameDefinition(equalityCompare);
    }

    protected boolean checkForSameDefinition(LagrangePolynomialApproximation algorithm) {
        // The argument's class must match exactly, so an instance of a subclass never counts as
        // the same definition.
        return algorithm != null && algorithm.getClass() == LagrangePolynomialApproximation.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        return HashCode.combine(18728735, super.computeCurrentDefinitionHashCode());
    }

    @Override
    public int getDegreeRequired() {
        return 0;
    }

    @Override
    public int getOrderRequired() {
        return 0;
    }

    @Override
    public Interpolator getInterpolator(EvaluatorGroup group) {
        return new LagrangeInterpolator(group);
    }

    public static int getRequiredDataPoints(int degree) {
        // A polynomial of the given degree needs one more point than its degree; degree 3 uses 4
        // table entries.
        return degree + 1;
    }

    @Nonnull
    public static double[] interpolate(double x, @Nonnull double[] xList, @Nonnull double[] yList, int componentCount, int yOrder, int resultOrder, int startOffset, int tableSlotsRequired) {
        if (xList == null) {
            throw new ArgumentNullException("xTable"); //$NON-NLS-1$
        }

        if (yList == null) {
            throw new ArgumentNullException("yTable"); //$NON-NLS-1$
        }

        // Number of basis derivatives to compute: the value itself plus one per output order above
        // yOrder. For example, yOrder 0 with resultOrder 2 gives 3, and a resultOrder below yOrder
        // still gives 1.
        int orderDiff = Math.max(1, resultOrder - yOrder + 1); // this is the number of columns in the input coef
        // Capped at the point count because a polynomial through n points has zero derivatives of
        // order n and above; output orders past the cap stay zero.
        orderDiff = Math.min(orderDiff, tableSlotsRequired - 1 + 1); // Number of columns in input coef can't exceed number of interp points used

        // The result is order-major: all components of order 0, then all of order 1, and so on.
        double[] inputLagrangeCoefs = new double[componentCount * (resultOrder + 1)];
        // Stride of one table point in yList, which stores each point's components for orders 0
        // through yOrder one after another.
        int xoff = componentCount * (yOrder + 1);

        // Calculate the coefficients contributed by each interpolation point
        int lastIndex = startOffset + tableSlotsRequired - 1;
        // Holds the point whose basis is being built first, followed by the points already used as
        // derivative factors deeper in the recursion.
        ArrayList<Integer> coveredIndices = new ArrayList<Integer>();
        for (int idx = startOffset; idx <= lastIndex; ++idx) {
            coveredIndices.add(idx);

            double[] currentCoefs = new double[orderDiff];

            //Run Lagrange interpolation one time for base equation and then once more for each "column" of coefficients
            currentCoefs[0] = 1.0;
            // Fills currentCoefs with this point's basis polynomial value at x and its
            // derivatives, with index k holding the k-th derivative.
            lagrangeInterpolateCoefficients(x, xList, startOffset, lastIndex, coveredIndices, currentCoefs);
            // Empties the list again so the next point sits alone at its first position.
            coveredIndices.remove(0); // remove the current index so available for next interpolation

            int coefIndex = 0;

            // Orders the table already supplies are weighted by the basis value alone.
            for (; coefIndex <= yOrder && coefIndex <= resultOrder; ++coefIndex) {
                int coefOff = coefIndex * componentCount;
                for (int compIdx = 0; compIdx < componentCount; ++compIdx, ++coefOff) {
                    inputLagrangeCoefs[coefOff] += currentCoefs[0] * yList[idx * xoff + compIdx + coefIndex * componentCount];
                }
            }
            //Apply each higher coefficient to the highest available order of the input values.
            for (int currentCoefIndex = 1; currentCoefIndex < currentCoefs.length; ++currentCoefIndex) {
                // Each order above yOrder takes the highest supplied order weighted by a basis
                // derivative; with yOrder 0 and resultOrder 1, order 1 becomes the sum of L'(x)
                // times y.
                int coefOff = coefIndex * componentCount;
                for (int compIdx = 0; compIdx < componentCount; ++compIdx, ++coefOff) {
                    inputLagrangeCoefs[coefOff] += currentCoefs[currentCoefIndex] * yList[idx * xoff + compIdx + yOrder * componentCount];
                }
                ++coefIndex;
            }
        }

        return inputLagrangeCoefs;
    }

    /**
     * Applies the product rule recursively. The basis is a product of factors (x - xj)/(xi - xj),
     * so each derivative sums, over every uncovered factor, its slope 1/denom times the lower
     * derivatives of the remaining factors. Worked example: with points 0 and 2 and x = 1, point 0
     * gets value (1-2)/(0-2) = 0.5 and first derivative 1/(0-2) = -0.5.
     */
    private static void lagrangeInterpolateCoefficients(
            double x,
            @Nonnull double[] xList,
            int startOffset,
            int lastIndex,
            @Nonnull ArrayList<Integer> coveredIndices,
            @Nonnull double[] currentCoefs) {
        //Run interpolation once with the base, then once for each coefficient.
        for (int newIndex = startOffset; newIndex <= lastIndex; ++newIndex) {
            boolean excludedIndex = false;
            // Skips the point itself and every factor already differentiated higher up in the
            // recursion.
            for (int coveredIndexIdx = 0; coveredIndexIdx < coveredIndices.size() && !excludedIndex; ++coveredIndexIdx) {
                if (newIndex == coveredIndices.get(coveredIndexIdx)) {
                    excludedIndex = true;
                }
            }

            if (!excludedIndex) {
                double[] newCoefs = new double[currentCoefs.length - 1];
                if (newCoefs.length > 0) //if multiple input coefficients exist.
                {
                    newCoefs[0] = 1.0;
                    coveredIndices.add(newIndex);
                    // Computes the derivatives of the remaining product once this factor's slope
                    // is taken; the index is popped afterwards so sibling iterations see the list
                    // unchanged.
                    lagrangeInterpolateCoefficients(x, xList, startOffset, lastIndex, coveredIndices, newCoefs);
                    coveredIndices.remove(coveredIndices.size() - 1);
                }

                // The denominator always uses the point the basis belongs to, which sits first in
                // the list; two equal x values make it zero.
                double denom = xList[coveredIndices.get(0)] - xList[newIndex]; //avoid recalculation.
                currentCoefs[0] *= (x - xList[newIndex]) / denom; //update the base coefficient.
                for (int index2 = 0; index2 < newCoefs.length; ++index2) {
                    // Shifts by one order: differentiating this factor adds its slope times the
                    // remaining product's next-lower derivative.
                    currentCoefs[index2 + 1] += newCoefs[index2] / denom; //update the other coefficients.
                }
            }
        }
    }

    private static final class LagrangeInterpolator
            extends Interpolator {
        public LagrangeInterpolator(@Nonnull EvaluatorGroup evaluatorGroup) {
            super(evaluatorGroup);
        }

        private LagrangeInterpolator(@Nonnull LagrangeInterpolator existingInstance,
                                     @Nonnull CopyContext context) {
            super(existingInstance, context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
        }

        @Override
        public Object clone(CopyContext context) {
            return new LagrangeInterpolator(this, context);
        }

        @Override
        protected void dispose(boolean disposing) {
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection baseAvailability) {
            // Imposes no limits of its own; availability is whatever the caller's intervals
            // already say.
            return baseAvailability;
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time) {
            return true;
        }

        @Override
        public boolean getIsThreadSafe() {
            return true;
        }

        @Override
        public int getRequiredDataPoints(int degree, int yOrder) {
            return LagrangePolynomialApproximation.getRequiredDataPoints(degree);
        }

        @Override
        public double[] interpolate(double independentValue, double[] xList,
                                    double[] yList, int componentCount, int yOrder, int resultOrder, int startOffset,
                                    int tableSlotsRequired) {
            // Passes the table layout and offsets straight through; this wrapper adds no checks of
            // its own.
            return LagrangePolynomialApproximation.interpolate(independentValue, xList, yList, componentCount, yOrder, resultOrder, startOffset, tableSlotsRequired);
        }
    }

}
