package agi.foundation.numericalmethods;

import agi.foundation.DataUnavailableException;
import agi.foundation.DateMotionCollection1;
import agi.foundation.EvaluatorGroup;
import agi.foundation.ImmutableDateMotionCollection1;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.MotionEvaluator1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayConverter;
import agi.foundation.infrastructure.CollectionAlgorithms;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.advanced.HermitePolynomialApproximation;
import agi.foundation.numericalmethods.advanced.InterpolationAlgorithm;
import agi.foundation.numericalmethods.advanced.Interpolator;
import agi.foundation.numericalmethods.advanced.LagrangePolynomialApproximation;
import agi.foundation.numericalmethods.advanced.LinearApproximation;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A polynomial interpolator of a double motion collection.
 */
public class DoubleMotionInterpolator extends DefinitionalObject {

    /**
     * Initializes a new instance of the DoubleMotionInterpolator class.
     */
    public DoubleMotionInterpolator() { }

    /**
     * Initializes a new instance of the DoubleMotionInterpolator class.
     *
     * @param interpolationAlgorithmType The InterpolationAlgorithmType to use in performing the interpolation.
     * @param degree The degree of the polynomial to use in performing the interpolation.
     * @param data The data set to interpolate.
     */
    public DoubleMotionInterpolator(
            @Nonnull
            final InterpolationAlgorithmType interpolationAlgorithmType,
            final int degree,
            final DateMotionCollection1<Double> data) {
        this(DoubleMotionInterpolator.getInterpolationAlgorithm(interpolationAlgorithmType), degree, data, null);
    }

    /**
     * Initializes a new instance of the DoubleMotionInterpolator class.
     *
     * @param interpolationAlgorithmType The InterpolationAlgorithmType to use in performing the interpolation.
     * @param degree The degree of the polynomial to use in performing the interpolation.
     * @param data The data set to interpolate.
     * @param segmentBoundaryTimes The times at which segment boundaries occur in the data. The type is List.
     */
    public DoubleMotionInterpolator(
            @Nonnull
            final InterpolationAlgorithmType interpolationAlgorithmType,
            final int degree,
            final DateMotionCollection1<Double> data,
            final List<JulianDate> segmentBoundaryTimes) {
        this(DoubleMotionInterpolator.getInterpolationAlgorithm(interpolationAlgorithmType), degree, data,
                segmentBoundaryTimes);
    }

    /**
     * Initializes a new instance of the DoubleMotionInterpolator class.
     *
     * @param interpolationAlgorithm The InterpolationAlgorithm to use in performing the interpolation.
     * @param degree The degree of the polynomial to use in performing the interpolation.
     * @param data The data set to interpolate.
     */
    public DoubleMotionInterpolator(final InterpolationAlgorithm interpolationAlgorithm, final int degree,
            final DateMotionCollection1<Double> data) {
        this(interpolationAlgorithm, degree, data, null);
    }

    /**
     * Initializes a new instance of the DoubleMotionInterpolator class.
     *
     * @param interpolationAlgorithm The InterpolationAlgorithm to use in performing the interpolation.
     * @param degree The degree of the polynomial to use in performing the interpolation.
     * @param data The data set to interpolate.
     * @param segmentBoundaryTimes The times at which segment boundaries occur in the data.
     */
    public DoubleMotionInterpolator(final InterpolationAlgorithm interpolationAlgorithm, final int degree,
            final DateMotionCollection1<Double> data, final List<JulianDate> segmentBoundaryTimes) {
        // The other constructors all funnel here. No argument is checked at this point; missing
        // data, algorithm or degree are only reported when getEvaluator is called.
        m_interpolationAlgorithm = interpolationAlgorithm;
        m_degree = degree;
        m_data = data;
        m_segmentBoundaryTimes = segmentBoundaryTimes;
    }

    /**
     * Initializes a new instance of the DoubleMotionInterpolator class by copying the specified existing instance.
     *
     * @param source The existing instance to copy.
     * @param context A context that manages which objects have been copied during the DefinitionalObject.clone operation.
     */
    protected DoubleMotionInterpolator(
            @Nonnull
            final DoubleMotionInterpolator source,
            @Nonnull
            final CopyContext context) {
        // Each reference goes through the copy context so that it can substitute an object it has
        // already copied. The degree is a primitive and is copied as is.
        super(source, context);

        m_data = context.updateReference(source.m_data);
        m_degree = source.m_degree;
        m_interpolationAlgorithm = context.updateReference(source.m_interpolationAlgorithm);
        m_segmentBoundaryTimes = context.updateReference(source.m_segmentBoundaryTimes);
    }

    /**
     * Creates a clone of this item. This is a deep copy that includes any children.
     *
     * @param context A context that manages which objects have been copied during the DefinitionalObject.clone operation.
     * @return An exact copy of this instance.
     */
    @Override
    public Object clone(final CopyContext context) {
        return new DoubleMotionInterpolator(this, context);
    }

    /**
     * Return whether this class is the same definition as another, considering only values which
     * contribute to the result of this instance's public API.
     *
     * @param other The other item to compare this one to.
     * @return True if this object and the other are the same definition; false otherwise.
     */
    @Override
    protected final boolean checkForSameDefinition(final DefinitionalObject other) {
        // Any other type, or null, makes the comparison false, never an exception.
        final DoubleMotionInterpolator that = other instanceof DoubleMotionInterpolator
                ? (DoubleMotionInterpolator) other : null;

        // The field list here must match computeCurrentDefinitionHashCode. The typed overload runs
        // last so that subclasses can add their own fields.
        return that != null && areSameDefinition(m_degree, that.m_degree) && areSameDefinition(m_data, that.m_data)
                && areSameDefinition(m_interpolationAlgorithm,
                that.m_interpolationAlgorithm) && collectionItemsAreSameDefinition(m_segmentBoundaryTimes,
                that.m_segmentBoundaryTimes) && checkForSameDefinition(that);
    }

    /**
     * Return whether this class is the same definition as another, considering only values which
     * contribute to the result of this instance's public API.
     *
     * @param other The other item to compare this one to.
     * @return True if this object and the other are the same definition; false otherwise.
     */
    protected boolean checkForSameDefinition(final DoubleMotionInterpolator other) {
        // Requires the exact class, so a subclass that does not override this overload never
        // matches an instance of this class.
        return other != null && other.getClass() == DoubleMotionInterpolator.class;
    }

    /**
     * Compute a hash code for the current definitional state of this object. This hash code can change over time as the definition changes, but
     * two objects with the same hash code must have the same definition.
     *
     * @return The current hash code.
     */
    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Mixes the same fields that checkForSameDefinition compares, so that equal definitions
        // give equal hashes.
        return HashCode.combine(0x7a8b7e7f, super.computeCurrentDefinitionHashCode(), getDefinitionHashCode(m_degree),
                getDefinitionHashCode(m_data), getDefinitionHashCode(m_interpolationAlgorithm), getCollectionHashCode(
                m_segmentBoundaryTimes));
    }

    /**
     * Enumerates the dependencies of this item.
     *
     * @param dependencyEnumerator The dependency enumerator used to walk the dependency tree.
     */
    @Override
    public void enumerateDependencies(final DependencyEnumerator dependencyEnumerator) {
        super.enumerateDependencies(dependencyEnumerator);
        // Only the algorithm is reported as a dependency. The data and boundary times are not
        // walked.
        dependencyEnumerator.enumerate(m_interpolationAlgorithm);
    }

    /**
     * Gets the InterpolationAlgorithm that corresponds to the specified type.
     *
     * @param interpolationAlgorithmType An InterpolationAlgorithmType
     * @return An InterpolationAlgorithm object.
     */
    @Nonnull
    private static InterpolationAlgorithm getInterpolationAlgorithm(
            @Nonnull
            final InterpolationAlgorithmType interpolationAlgorithmType) {
        // Maps the enum to a fresh algorithm instance. Any enum value without a case here throws.
        switch (interpolationAlgorithmType) {
            case LAGRANGE:
                return new LagrangePolynomialApproximation();
            case HERMITE:
                return new HermitePolynomialApproximation();
            case LINEAR:
                return new LinearApproximation();
            default:
                throw new UnsupportedCaseException();
        }
    }

    /**
     * Gets the times at which segment boundaries occur in the data. The type is List.
     */
    public final List<JulianDate> getSegmentBoundaryTimes() {
        return m_segmentBoundaryTimes;
    }

    /**
     * Sets the times at which segment boundaries occur in the data.
     *
     * @param value The type is List.
     */
    public final void setSegmentBoundaryTimes(final List<JulianDate> value) {
        // A frozen instance rejects changes. The same holds for every setter below.
        throwIfFrozen();
        m_segmentBoundaryTimes = value;
    }

    private List<JulianDate> m_segmentBoundaryTimes;

    /**
     * Gets the data set to interpolate.
     */
    public final DateMotionCollection1<Double> getData() {
        return m_data;
    }

    /**
     * Sets the data set to interpolate.
     */
    public final void setData(final DateMotionCollection1<Double> value) {
        throwIfFrozen();
        m_data = value;
    }

    private DateMotionCollection1<Double> m_data;

    /**
     * Gets the degree of the polynomial to use in performing the interpolation.
     */
    public final int getDegree() {
        return m_degree;
    }

    /**
     * Sets the degree of the polynomial to use in performing the interpolation.
     */
    public final void setDegree(final int value) {
        throwIfFrozen();
        m_degree = value;
    }

    /**
     * Used when the no-argument constructor leaves the degree unset.
     */
    private int m_degree = 5;

    /**
     * Gets the InterpolationAlgorithm to use in performing the interpolation.
     */
    public final InterpolationAlgorithm getInterpolationAlgorithm() {
        return m_interpolationAlgorithm;
    }

    /**
     * Sets the InterpolationAlgorithm to use in performing the interpolation.
     */
    public final void setInterpolationAlgorithm(final InterpolationAlgorithm value) {
        throwIfFrozen();
        m_interpolationAlgorithm = value;
    }

    private InterpolationAlgorithm m_interpolationAlgorithm;

    /**
     * Gets an evaluator that is used to efficiently repeatedly calculate the interpolation.
     *
     * @return An evaluator
     */
    @Nonnull
    public final MotionEvaluator1<Double> getEvaluator() {
        // Builds the evaluator through the single-argument overload inside a group chosen by
        // EvaluatorGroup.getOptimized.
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<MotionEvaluator1<Double>>() {
                    @Override
                    public MotionEvaluator1<Double> invoke(final EvaluatorGroup evaluatorGroup) {
                        return DoubleMotionInterpolator.this.getEvaluator(evaluatorGroup);
                    }
                });
    }

    /**
     * Validates the definition before handing creation to the group. The group decides whether an
     * existing evaluator is reused.
     */
    @Nonnull
    public final MotionEvaluator1<Double> getEvaluator(
            @Nonnull
            final EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        PropertyInvalidException.validateNonNull(getData(), "Data");
        // A degree of zero or less is rejected, because the window sizing below needs at least one
        // point beyond the first.
        PropertyInvalidException.validateGreaterThanZero(getDegree(), "Degree",
                PropertyInvalidException.PropertyCannotBeLessThanOne);
        PropertyInvalidException.validateNonNull(getInterpolationAlgorithm(), "InterpolationAlgorithm");

        // The data must carry at least as many derivative orders as the algorithm needs. Otherwise
        // this throws IllegalStateException.
        if (getData().getOrder() < getInterpolationAlgorithm().getOrderRequired()) {
            throw new IllegalStateException(
                    Localization.interpolatorRequiresHigherOrderDerivative(getInterpolationAlgorithm().getOrderRequired(),
                    getData().getOrder()));
        }

        return group.createEvaluator(new EvaluatorGroup.Callback0<MotionEvaluator1<Double>>(this, "createEvaluator",
                EvaluatorGroup.class) {
            @Override
            public MotionEvaluator1<Double> invoke(final EvaluatorGroup evaluatorGroup) {
                return DoubleMotionInterpolator.this.createEvaluator(evaluatorGroup);
            }
        });
    }

    @Nonnull
    private MotionEvaluator1<Double> createEvaluator(
            @Nonnull
            final EvaluatorGroup evaluatorGroup) {
        // The boundary list is copied so that later edits to this definition's list do not reach
        // an evaluator that already exists.
        final ArrayList<JulianDate> boundaryTimes = m_segmentBoundaryTimes == null ? null : new ArrayList<JulianDate>(
                m_segmentBoundaryTimes);

        final Interpolator interpolator = getInterpolationAlgorithm().getInterpolator(evaluatorGroup);
        final ImmutableDateMotionCollection1<Double> data = getData().createImmutableView();
        return new Evaluator(evaluatorGroup, interpolator, getDegree(), data, boundaryTimes);
    }

    /**
     * Holds cached interpolation tables that are rebuilt only when the bracketing sample or the
     * segment changes between calls.
     */
    private static final class Evaluator extends MotionEvaluator1<Double> {

        public Evaluator(@Nonnull final EvaluatorGroup evaluatorGroup, @Nonnull final Interpolator interpolator,
                final int degree, @Nonnull final ImmutableDateMotionCollection1<Double> data,
                @Nullable final ArrayList<JulianDate> boundaryTimes) {
            super(evaluatorGroup);

            if (interpolator == null) {
                throw new ArgumentNullException("interpolator");
            }
            if (data == null) {
                throw new ArgumentNullException("data");
            }

            m_interpolator = interpolator;
            m_degree = degree;
            m_data = data;
            m_segmentBoundaryTimes = boundaryTimes;
            m_inputOrder = data.getOrder();
        }

        private Evaluator(@Nonnull final Evaluator baseObject, @Nonnull final CopyContext context) {
            super(baseObject, context);
            m_interpolator = context.updateReference(baseObject.m_interpolator);
            m_degree = baseObject.m_degree;
            m_data = context.updateReference(baseObject.m_data);
            m_segmentBoundaryTimes = context.updateReference(baseObject.m_segmentBoundaryTimes);
            // The cached window and tables are not copied. The clone starts with m_lastIndex at -1
            // and rebuilds on its first evaluation.
            m_inputOrder = baseObject.m_inputOrder;
        }

        @Override
        public void updateEvaluatorReferences(final CopyContext context) { }

        @Override
        public Object clone(final CopyContext context) {
            return new Evaluator(this, context);
        }

        @Override
        protected void dispose(final boolean disposing) { }

        public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection existingAvailabilityIntervals) {
            // With no samples there is no span. A single sample yields a zero-length interval.
            if (m_data.getCount() == 0) {
                return TimeIntervalCollection.getEmpty();
            }

            final JulianDate start = m_data.getDates().get(0);
            final JulianDate stop = m_data.getDates().get(m_data.getCount() - 1);
            // Availability is the closed span from the first to the last stored date. This assumes
            // the dates are ascending, as the binary searches below also do.
            return new TimeIntervalCollection(new TimeInterval(start, stop));
        }

        public boolean isAvailable(
                @Nonnull
                final JulianDate date) {
            if (m_data.getCount() == 0) {
                return false;
            }

            // Both ends are inclusive, to match getAvailabilityIntervals.
            return JulianDate.lessThanOrEqual(m_data.getDates().get(0), date)
                    && JulianDate.greaterThanOrEqual(m_data.getDates().get(m_data.getCount() - 1), date);
        }

        public boolean getIsTimeVarying() {
            return true;
        }

        /**
         * Evaluation mutates m_lastIndex, the boundary index and the tables, so one instance must
         * not be shared across threads.
         */
        public boolean getIsThreadSafe() {
            return false;
        }

        public Double evaluate(
                @Nonnull
                final JulianDate date) {
            final int SampleGroupSize = 1;
            final int derivativeOrder = 0;

            // Empty data cannot be interpolated, even at a date that would otherwise look
            // available.
            if (m_data.getDates().size() == 0) {
                throw new DataUnavailableException();
            }

            // Get the sample that this date is on or after
            int samplesIndex = CollectionAlgorithms.binarySearch(m_data.getDates(), date);

            if (samplesIndex < 0) {
                // A miss gives the complement of the insertion point, which is the first sample
                // after the date. A date past the last sample clamps to the last index.
                samplesIndex = ~samplesIndex;

                if (samplesIndex >= m_data.getCount()) {
                    samplesIndex = m_data.getCount() - 1;
                }
            }
            // An exact sample match is returned directly when it holds the requested order
            else if (derivativeOrder <= m_data.getOrder()) {
                // The derivative order here is always 0, so an exact date match returns the stored
                // value without interpolating.
                return m_data.getMotions().get(samplesIndex).getValue();
            }

            int movedSuggestionIndex = 0;
            // Boundary lookup: the result is the first boundary at or after the date. The segment
            // runs from the boundary before it to this one. A date exactly on a boundary falls in
            // the segment that ends there.
            if (m_segmentBoundaryTimes != null && m_segmentBoundaryTimes.size() > 0) {
                movedSuggestionIndex = CollectionAlgorithms.binarySearch(m_segmentBoundaryTimes, date);

                if (movedSuggestionIndex < 0) {
                    movedSuggestionIndex = ~movedSuggestionIndex;
                }
            }

            // The tables are rebuilt only when the bracketing sample or the segment changes.
            // m_lastIndex starts at -1, so the first call always builds them.
            if (m_lastIndex != samplesIndex || m_lastBoundaryTimeIndex != movedSuggestionIndex) {
                m_lastIndex = samplesIndex;
                m_lastBoundaryTimeIndex = movedSuggestionIndex;

                // Without boundaries, the segment is the whole data set.
                int szIndexLeft = 0;
                int szIndexRight = m_data.getCount() - 1;

                if (m_segmentBoundaryTimes != null && m_segmentBoundaryTimes.size() > 0) {
                    // An index equal to the boundary count means the date lies after the last
                    // boundary, so the segment runs to the end of the data.
                    if (m_lastBoundaryTimeIndex < m_segmentBoundaryTimes.size()) {
                        final JulianDate boundaryTime = m_segmentBoundaryTimes.get(m_lastBoundaryTimeIndex);
                        szIndexRight = CollectionAlgorithms.binarySearch(m_data.getDates(), boundaryTime);

                        if (szIndexRight < 0) {
                            szIndexRight = ~szIndexRight;
                        }

                        // A boundary after the last sample would give an insertion point equal to
                        // Count, so it is clamped to the last index.
                        if (szIndexRight >= m_data.getCount()) {
                            szIndexRight = m_data.getCount() - 1;
                        }

                        // When the boundary date is stored twice, the right edge steps back to the
                        // first copy. Each segment then uses its own sample at the shared date.
                        if (szIndexRight > 0 && m_data.getDates().get(szIndexRight)
                                .isIdentical(m_data.getDates().get(szIndexRight - 1))) {
                            szIndexRight--;
                        }
                    }

                    if (m_lastBoundaryTimeIndex > 0) {
                        final JulianDate boundaryTime = m_segmentBoundaryTimes.get(m_lastBoundaryTimeIndex - 1);
                        szIndexLeft = CollectionAlgorithms.binarySearch(m_data.getDates(), boundaryTime);

                        if (szIndexLeft < 0) {
                            szIndexLeft = ~szIndexLeft;
                        }

                        // Mirrors the right edge. On a duplicated boundary date, the left edge
                        // moves forward to the second copy.
                        if (szIndexLeft + 1 < m_data.getCount() && m_data.getDates().get(szIndexLeft)
                                .isIdentical(m_data.getDates().get(szIndexLeft + 1))) {
                            szIndexLeft++;
                        }
                    }
                }

                // Start with the whole segment as the sample range.
                int sampleLeftIndex = szIndexLeft;
                int sampleRightIndex = szIndexRight;

                // Number of samples needed beyond the first one.
                int baseIndex = m_interpolator.getRequiredDataPoints(m_degree, m_inputOrder) - 1;

                // Only fixup the beginning and end if the base index is smaller than the number of samples available
                if (sampleRightIndex - sampleLeftIndex + 1 >= (baseIndex + 1)) {
                    // Centres the window on the gap before samplesIndex. For example, with
                    // baseIndex 5 and samplesIndex 10, indexLeft is 10 - 2 - 1 = 7, giving samples
                    // 7..12. That is three before the date and three at or after it. baseIndex / 2
                    // is already integer division.
                    int indexLeft = (samplesIndex - ((int)Math.floor((double)(baseIndex / 2)))) - 1;

                    // Set to the first available sample if requested sample falls before first item
                    if (indexLeft < szIndexLeft) {
                        indexLeft = szIndexLeft;
                    }

                    int indexRight = (indexLeft + baseIndex);

                    // Near the segment end, the window is slid left to keep its full width, then
                    // clamped to the segment start if the segment is too short.
                    if (indexRight > szIndexRight) {
                        indexRight = szIndexRight;
                        indexLeft = (indexRight - baseIndex);

                        if (indexLeft < szIndexLeft) {
                            indexLeft = szIndexLeft;
                        }
                    }

                    // Use the narrowed sample range
                    sampleLeftIndex = indexLeft;
                    sampleRightIndex = indexRight;
                }

                // If the segment holds fewer samples than required, every sample in it is used,
                // which lowers the effective degree.
                int sampleCount = sampleRightIndex - sampleLeftIndex + 1;

                // reallocate the interpolation data tables
                if (m_xTableDouble == null || m_xTableDouble.length != sampleCount) {
                    // The input order, set in the constructor, is read again when the table size
                    // changes.
                    m_inputOrder = m_data.getOrder();
                    m_xTableDouble = new double[sampleCount];
                    // One y entry per sample per derivative order. For example, 6 samples with
                    // order 1 need 12 entries.
                    m_yTableDouble = new double[sampleCount * SampleGroupSize * (m_inputOrder + 1)];
                }

                for (int iSample = 0; iSample < sampleCount; iSample++) {
                    // Abscissas are seconds measured from the date at m_lastIndex. This keeps them
                    // small, and the query time at the end uses the same origin.
                    m_xTableDouble[iSample] = m_data.getDates().get(m_lastIndex)
                            .secondsDifference(m_data.getDates().get(sampleLeftIndex + iSample));

                    for (int iDerivative = 0; iDerivative <= m_inputOrder; iDerivative++) {
                        // Layout is sample-major with derivatives consecutive. For example, with
                        // order 1, sample 2, derivative 1, the index is 2*2 + 1 = 5.
                        int index = iSample * SampleGroupSize * (m_inputOrder + 1) + (iDerivative * SampleGroupSize);
                        m_yTableDouble[index] = m_data.get(iDerivative).get(sampleLeftIndex + iSample);
                    }
                }
            }

            // Make the interpolation for all the values requested.
            double seconds = m_data.getDates().get(m_lastIndex).secondsDifference(date);
            double[] interpolationResults = m_interpolator.interpolate(seconds, m_xTableDouble, m_yTableDouble,
                    SampleGroupSize, m_inputOrder, derivativeOrder);

            // Only the order-0 value is requested, so the first entry is the result.
            return interpolationResults[0];
        }

        /**
         * The same window selection and caching as the single-value evaluate, but for a
         * caller-chosen derivative order.
         */
        @Nonnull
        public Motion1<Double> evaluate(
                @Nonnull
                final JulianDate date, final int derivativeOrder) {
            final int SampleGroupSize = 1;

            if (m_data.getDates().size() == 0) {
                throw new DataUnavailableException();
            }

            // Get the sample that this date is on or after
            int samplesIndex = CollectionAlgorithms.binarySearch(m_data.getDates(), date);

            if (samplesIndex < 0) {
                samplesIndex = ~samplesIndex;

                if (samplesIndex >= m_data.getCount()) {
                    samplesIndex = m_data.getCount() - 1;
                }
            }
            // An exact sample match is returned directly when it holds the requested order
            else if (derivativeOrder <= m_data.getOrder()) {
                // An exact match is returned only if the stored motion has the requested order.
                // Otherwise the match index becomes the window anchor and the higher derivatives
                // are interpolated.
                return m_data.getMotions().get(samplesIndex);
            }

            int movedSuggestionIndex = 0;
            if (m_segmentBoundaryTimes != null && m_segmentBoundaryTimes.size() > 0) {
                movedSuggestionIndex = CollectionAlgorithms.binarySearch(m_segmentBoundaryTimes, date);

                if (movedSuggestionIndex < 0) {
                    movedSuggestionIndex = ~movedSuggestionIndex;
                }
            }

            if (m_lastIndex != samplesIndex || m_lastBoundaryTimeIndex != movedSuggestionIndex) {
                m_lastIndex = samplesIndex;
                m_lastBoundaryTimeIndex = movedSuggestionIndex;

                int szIndexLeft = 0;
                int szIndexRight = m_data.getCount() - 1;

                if (m_segmentBoundaryTimes != null && m_segmentBoundaryTimes.size() > 0) {
                    if (m_lastBoundaryTimeIndex < m_segmentBoundaryTimes.size()) {
                        final JulianDate boundaryTime = m_segmentBoundaryTimes.get(m_lastBoundaryTimeIndex);
                        szIndexRight = CollectionAlgorithms.binarySearch(m_data.getDates(), boundaryTime);

                        if (szIndexRight < 0) {
                            szIndexRight = ~szIndexRight;
                        }

                        if (szIndexRight >= m_data.getCount()) {
                            szIndexRight = m_data.getCount() - 1;
                        }

                        if (szIndexRight > 0 && m_data.getDates().get(szIndexRight)
                                .isIdentical(m_data.getDates().get(szIndexRight - 1))) {
                            szIndexRight--;
                        }
                    }

                    if (m_lastBoundaryTimeIndex > 0) {
                        final JulianDate boundaryTime = m_segmentBoundaryTimes.get(m_lastBoundaryTimeIndex - 1);
                        szIndexLeft = CollectionAlgorithms.binarySearch(m_data.getDates(), boundaryTime);

                        if (szIndexLeft < 0) {
                            szIndexLeft = ~szIndexLeft;
                        }

                        if (szIndexLeft + 1 < m_data.getCount() && m_data.getDates().get(szIndexLeft)
                                .isIdentical(m_data.getDates().get(szIndexLeft + 1))) {
                            szIndexLeft++;
                        }
                    }
                }

                // Start with the whole segment as the sample range.
                int sampleLeftIndex = szIndexLeft;
                int sampleRightIndex = szIndexRight;

                // Number of samples needed beyond the first one.
                int baseIndex = m_interpolator.getRequiredDataPoints(m_degree, m_inputOrder) - 1;

                // Only fixup the beginning and end if the base index is smaller than the number of samples available
                if (sampleRightIndex - sampleLeftIndex + 1 >= (baseIndex + 1)) {
                    int indexLeft = (samplesIndex - ((int)Math.floor((double)(baseIndex / 2)))) - 1;

                    // Set to the first available sample if requested sample falls before first item
                    if (indexLeft < szIndexLeft) {
                        indexLeft = szIndexLeft;
                    }

                    int indexRight = (indexLeft + baseIndex);

                    if (indexRight > szIndexRight) {
                        indexRight = szIndexRight;
                        indexLeft = (indexRight - baseIndex);

                        if (indexLeft < szIndexLeft) {
                            indexLeft = szIndexLeft;
                        }
                    }

                    // Use the narrowed sample range
                    sampleLeftIndex = indexLeft;
                    sampleRightIndex = indexRight;
                }

                int sampleCount = sampleRightIndex - sampleLeftIndex + 1;

                // reallocate the interpolation data tables
                if (m_xTableDouble == null || m_xTableDouble.length != sampleCount) {
                    m_inputOrder = m_data.getOrder();
                    m_xTableDouble = new double[sampleCount];
                    m_yTableDouble = new double[sampleCount * SampleGroupSize * (m_inputOrder + 1)];
                }

                for (int iSample = 0; iSample < sampleCount; iSample++) {
                    m_xTableDouble[iSample] = m_data.getDates().get(m_lastIndex)
                            .secondsDifference(m_data.getDates().get(sampleLeftIndex + iSample));

                    for (int iDerivative = 0; iDerivative <= m_inputOrder; iDerivative++) {
                        int index = iSample * SampleGroupSize * (m_inputOrder + 1) + (iDerivative * SampleGroupSize);
                        m_yTableDouble[index] = m_data.get(iDerivative).get(sampleLeftIndex + iSample);
                    }
                }
            }

            // Make the interpolation for all the values requested.
            double seconds = m_data.getDates().get(m_lastIndex).secondsDifference(date);
            double[] interpolationResults = m_interpolator.interpolate(seconds, m_xTableDouble, m_yTableDouble,
                    SampleGroupSize, m_inputOrder, derivativeOrder);

            // The interpolator's entries become the motion's value and derivatives, in order.
            return new Motion1<Double>(ArrayConverter.convertArray(interpolationResults));
        }

        private int m_lastIndex = -1;

        private int m_lastBoundaryTimeIndex = -1;

        @Nonnull
        private Interpolator m_interpolator;

        private int m_degree;

        private int m_inputOrder;

        private double[] m_xTableDouble;

        private double[] m_yTableDouble;

        @Nonnull
        private ImmutableDateMotionCollection1<Double> m_data;

        @Nullable
        private ArrayList<JulianDate> m_segmentBoundaryTimes;
    }
}
