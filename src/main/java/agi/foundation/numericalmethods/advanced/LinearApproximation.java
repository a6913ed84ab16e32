package agi.foundation.numericalmethods.advanced;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import javax.annotation.Nonnull;

/**
 * A first-order polynomial interpolation using two interpolation points.
 */
public class LinearApproximation extends InterpolationAlgorithm {
    public LinearApproximation() {
    }

    protected LinearApproximation(@Nonnull LinearApproximation existingInstance,
                                  @Nonnull CopyContext context) {
        super(existingInstance, context);
    }

    @Override
    public Object clone(CopyContext context) {
        return new LinearApproximation(this, context);
    }

    @Override
    protected final boolean checkForSameDefinition(InterpolationAlgorithm algorithm) {
        LinearApproximation equalityCompare = algorithm instanceof LinearApproximation
                ? (LinearApproximation) algorithm
                : null;
        return equalityCompare != null && checkForSameDefinition(equalityCompare);
    }

    protected boolean checkForSameDefinition(LinearApproximation algorithm) {
        return algorithm != null && algorithm.getClass() == LinearApproximation.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        return HashCode.combine(18728734, super.computeCurrentDefinitionHashCode());
    }

    @Override
    public int getDegreeRequired() {
        return 1;
    }

    @Override
    public int getOrderRequired() {
        return 0;
    }

    @Override
    public Interpolator getInterpolator(EvaluatorGroup evaluatorGroup) {
        return new LinearInterpolator(evaluatorGroup);
    }

    /**
     * Only degree 1 is accepted; any other value throws.
     */
    public static int getRequiredDataPoints(int degree) {
        if (degree != 1) {
            throw new IllegalStateException(Localization.getLinearInterpolatorIsDegreeOne());
        }

        return 2;
    }

    /**
     * Fits a linear polynomial through the two specified points, then returns the value of the polynomial at x.
     *
     * @param x  the independent value at which to sample the result.
     * @param x0 the first independent value
     * @param y0 the dependent value corresponding to x0
     * @param x1 the second independent value
     * @param y1 the dependent value corresponding to x1
     * @return the value of the polynomial at the specified independent value
     */
    public static double interpolate(double x, double x0, double y0, double x1, double y1) {
        // The comparison is exact, so nearly equal x values still pass.
        if (x1 == x0) {
            throw new IllegalStateException(Localization.getLinearApproximationX0MustNotEqualX1());
        }

        // This equals y0 + (y1 - y0)(x - x0)/(x1 - x0). With (0, 1), (2, 5) and x = 1: (4*1 + 2*1
        // - 0*5)/2 = 3.
        return ((y1 - y0) * x + x1 * y0 - x0 * y1) / (x1 - x0);
    }

    /**
     * Fits a linear polynomial through the two specified points, then returns the value of the polynomial at x.
     *
     * @param independentValue the independent value at which to sample the result.
     * @param xList            the independent values
     * @param yList            the dependent values corresponding to the {@code xList} values
     * @param yStride          the distance between results in {@code yList}
     * @param yOrder           the order of results in {@code yList}
     * @param resultOrder      the order of results to interpolate
     * @param startOffset      the index into {@code xList} of the first interpolation point
     * @param tableSlotsRequired  the number of interpolation points, which MUST be 2
     * @return the value of the polynomial at the specified independent value
     */
    @Nonnull
    public static double[] interpolate(double independentValue, @Nonnull double[] xList, @Nonnull double[] yList, int yStride, int yOrder, int resultOrder, int startOffset, int tableSlotsRequired) {
        if (xList == null) {
            throw new ArgumentNullException("xTable"); //$NON-NLS-1$
        }

        if (yList == null) {
            throw new ArgumentNullException("yTable"); //$NON-NLS-1$
        }

        if (tableSlotsRequired != 2) {
            throw new ArgumentOutOfRangeException("length", Localization.getLinearInterpolatorRequiresTwoElements());
        }

        // Keeps startOffset + 1 inside xList.
        if (startOffset > xList.length - 2) {
            throw new ArgumentOutOfRangeException("startIndex", Localization.getLinearInterpolatorStartIndexOutOfBounds());
        }

        if (yStride <= 0) {
            throw new ArgumentOutOfRangeException("yStride", Localization.getLinearInterpolatorYStrideOutOfRange());
        }

        // Order-major, like yList: block k holds order k of every component.
        double[] results = new double[(resultOrder + 1) * yStride];

        double x1 = xList[startOffset];
        double x2 = xList[startOffset + 1];

        int index = 0;
        // Given orders up to the requested one are interpolated between the two points. Equal x
        // values throw here before the slope below can divide by zero.
        int output = Math.min(yOrder, resultOrder);
        for (; index <= output; ++index) {
            // Points are yStride*(yOrder + 1) values apart. This is the first value of the point
            // at startOffset.
            int valueStart = startOffset * yStride * (yOrder + 1);

            int valueIndex = index * yStride;
            for (int i = 0; i < yStride; i += 1, valueStart += 1) {
                double y1 = yList[valueStart + valueIndex];
                // The same component and order at the next point.
                double y2 = yList[valueStart + yStride * (yOrder + 1 + index)];
                results[i + index * yStride] = LinearApproximation.interpolate(independentValue, x1, y1, x2, y2);
            }
        }

        // One order past the table is the slope of the highest given order across the interval,
        // and it is constant on that interval. With yOrder 0 this is (y1 - y0)/(x1 - x0).
        if (resultOrder > yOrder) {
            int valueStart = startOffset * yStride * (yOrder + 1) + (yStride * yOrder);

            for (int i = 0; i < yStride; ++i, valueStart += 1) {
                double start = yList[valueStart];
                double end = yList[valueStart + yStride * (yOrder + 1)];
                results[i + index * yStride] = (end - start) / (xList[startOffset + 1] - xList[startOffset]);
            }

            ++index;
            // A line has no higher derivatives, so all further orders are zero.
            if (resultOrder > yOrder + 1) {
                for (int i = index * yStride; i < results.length; ++i) {
                    results[i] = 0;
                }
            }
        }

        return results;
    }

    /**
     * A stateless wrapper over the static methods. yOrder is ignored because two points always
     * suffice.
     */
    private static final class LinearInterpolator
            extends Interpolator {
        public LinearInterpolator(@Nonnull EvaluatorGroup evaluatorGroup) {
            super(evaluatorGroup);
        }

        private LinearInterpolator(@Nonnull LinearInterpolator existingInstance,
                                   @Nonnull CopyContext context) {
            super(existingInstance, context);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
        }

        @Override
        public Object clone(CopyContext context) {
            return new LinearInterpolator(this, context);
        }

        @Override
        protected void dispose(boolean disposing) {
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection baseAvailability) {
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
            return LinearApproximation.getRequiredDataPoints(degree);
        }

        @Override
        public double[] interpolate(double independentValue, double[] xList,
                                    double[] yList, int componentCount, int yOrder, int resultOrder, int startOffset,
                                    int tableSlotsRequired) {
            return LinearApproximation.interpolate(independentValue, xList, yList, componentCount, yOrder, resultOrder, startOffset, tableSlotsRequired);
        }
    }
}
