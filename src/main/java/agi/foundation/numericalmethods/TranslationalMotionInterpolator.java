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
import agi.foundation.coordinates.Cartesian;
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
 * Uses an interpolation algorithm to interpolate collections of cartesian
 * coordinate data to a specified degree.
 **/
public class TranslationalMotionInterpolator extends DefinitionalObject
{
    /**
     * Initializes a new instance of the {@link TranslationalMotionInterpolator} class.
     */
    public TranslationalMotionInterpolator()
    {
    }

    /**
     * Initializes a new instance of the {@link TranslationalMotionInterpolator} class.
     * @param interpolationAlgorithmType The interpolation algorithm to use.
     * @param degree The degree of the polynomial (if a polynomial is
     * used).
     * @param data The data set to interpolate.
     */
    public TranslationalMotionInterpolator(@Nonnull InterpolationAlgorithmType interpolationAlgorithmType, int degree, DateMotionCollection1<Cartesian> data)
    {
        this(getInterpolationAlgorithm(interpolationAlgorithmType), degree, data);
    }

    /**
     * Initializes a new instance of the {@link TranslationalMotionInterpolator} class.
     * @param interpolationAlgorithmType The interpolation algorithm to use.
     * @param degree The degree of the polynomial (if a polynomial is
     * used).
     * @param data The data set to interpolate.
     * @param segmentBoundaryTimes The times (which must be a subset of
     * {@code data.getDates()}) at which segment boundaries occur.  The
     * beginning of the first segment (the beginning of the entire
     * interval) and the end of the last segment (the end of the interval)
     * do not need to be in this list, they are included automatically.
     */
    public TranslationalMotionInterpolator(@Nonnull InterpolationAlgorithmType interpolationAlgorithmType, int degree, DateMotionCollection1<Cartesian> data, List<JulianDate> segmentBoundaryTimes)
    {
        this(getInterpolationAlgorithm(interpolationAlgorithmType), degree, data, segmentBoundaryTimes);
    }

    /**
     * Initializes a new instance of the {@link TranslationalMotionInterpolator} class.
     * @param algorithm The interpolation algorithm to use.
     * @param degree The degree of the polynomial (if a polynomial is
     * used).
     * @param data The data set to interpolate.
     */
    public TranslationalMotionInterpolator(InterpolationAlgorithm algorithm, int degree, DateMotionCollection1<Cartesian> data)
    {
        this(algorithm, degree, data, null);
    }

    /**
     * Initializes a new instance of the {@link TranslationalMotionInterpolator} class.
     * @param algorithm The interpolation algorithm to use.
     * @param degree The degree of the polynomial (if a polynomial is
     * used).
     * @param data The data set to interpolate.
     * @param segmentBoundaryTimes The times (which must be a subset of
     * {@code data.getDates()}) at which segment boundaries occur.  The
     * beginning of the first segment (the beginning of the entire
     * interval) and the end of the last segment (the end of the interval)
     * do not need to be in this list, they are included automatically.
     */
    public TranslationalMotionInterpolator(InterpolationAlgorithm algorithm, int degree, DateMotionCollection1<Cartesian> data, List<JulianDate> segmentBoundaryTimes)
    {
        m_interpolationAlgorithm = algorithm;
        m_degree = degree;
        m_data = data;
        m_segmentBoundaryTimes = segmentBoundaryTimes;
    }

    // This constructor provides the basis for cloning functionality.
    protected TranslationalMotionInterpolator(@Nonnull TranslationalMotionInterpolator source, @Nonnull CopyContext copyContext)
    {
        super(source, copyContext);
        m_data = copyContext.updateReference(source.m_data);
        m_degree = source.m_degree;
        m_interpolationAlgorithm = copyContext.updateReference(source.m_interpolationAlgorithm);
        m_segmentBoundaryTimes = copyContext.updateReference(source.m_segmentBoundaryTimes);
    }

    /**
     * Creates a new object that is a copy of the current instance.
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object clone(CopyContext copyContext)
    {
        return new TranslationalMotionInterpolator(this, copyContext);
    }

    @Override
    protected final boolean checkForSameDefinition(DefinitionalObject other)
    {
        TranslationalMotionInterpolator interpolator = (TranslationalMotionInterpolator)((other instanceof TranslationalMotionInterpolator) ? other : null);
        
        return interpolator != null
               && areSameDefinition(this.m_data, interpolator.m_data)
               && areSameDefinition(this.m_interpolationAlgorithm, interpolator.m_interpolationAlgorithm)
               && collectionItemsAreSameDefinition(this.m_segmentBoundaryTimes, interpolator.m_segmentBoundaryTimes)
               && areSameDefinition(this.m_degree, interpolator.m_degree)
               && checkForSameDefinition(interpolator);
    }

    /**
     * Derived classes override this to compare their own state. The base version only matches the
     * exact class, so a derived instance is never equal to a base one.
     */
    protected boolean checkForSameDefinition(TranslationalMotionInterpolator other)
    {
        return other != null && other.getClass() == TranslationalMotionInterpolator.class;
    }

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        return HashCode.combine(1599684771,
                                super.computeCurrentDefinitionHashCode(),
                                getDefinitionHashCode(this.m_data),
                                getDefinitionHashCode(this.m_interpolationAlgorithm),
                                getCollectionHashCode(this.m_segmentBoundaryTimes),
                                getDefinitionHashCode(this.m_degree));
    }

    /**
     * Returns references to child objects so that references can
     * be updated if the child objects change.
     * @param enumerator An enumerator that accepts references to child objects.
     */
    @Override
    public void enumerateDependencies(DependencyEnumerator enumerator)
    {
        super.enumerateDependencies(enumerator);

        enumerator.enumerate(m_interpolationAlgorithm);
    }

    @Nonnull
    private static InterpolationAlgorithm getInterpolationAlgorithm(@Nonnull InterpolationAlgorithmType algorithmType)
    {
        switch (algorithmType)
        {
            case LAGRANGE:
                return new LagrangePolynomialApproximation();
            case HERMITE:
                return new HermitePolynomialApproximation();
            case LINEAR:
                return new LinearApproximation();
            default:
                // Thrown for any enum value not listed above.
                throw new UnsupportedCaseException();
        }
    }



    /**
     * The times at which segment boundaries occur.
     */
    public final List<JulianDate> getSegmentBoundaryTimes()
    {
        return m_segmentBoundaryTimes;
    }

    public final void setSegmentBoundaryTimes(List<JulianDate> value)
    {
        // Setters fail once the object is frozen, so a frozen definition cannot change under
        // existing evaluators.
        throwIfFrozen();
        m_segmentBoundaryTimes = value;
    }

    private List<JulianDate> m_segmentBoundaryTimes;

    /**
     * The data set to interpolate
     */
    public final DateMotionCollection1<Cartesian> getData()
    {
        return m_data;
    }
    public final void setData(DateMotionCollection1<Cartesian> value)
    {
        throwIfFrozen();
        m_data = value;
    }


    private DateMotionCollection1<Cartesian> m_data;

    /**
     * The degree of the polynomial to fit to the data.
     */
    public final int getDegree()
    {
        return m_degree;
    }
    public final void setDegree(int value)
    {
        throwIfFrozen();
        m_degree = value;
    }


    /**
     * Used when no degree is given in a constructor.
     */
    private int m_degree = 5;

    /**
    * Gets or sets the interpolation algorithm to use.
    **/
    public final InterpolationAlgorithm getInterpolationAlgorithm()
    {
        return m_interpolationAlgorithm;
    }
    public final void setInterpolationAlgorithm(InterpolationAlgorithm value)
    {
        throwIfFrozen();
        m_interpolationAlgorithm = value;
    }

    private InterpolationAlgorithm m_interpolationAlgorithm;

    // Number of doubles stored per Cartesian value in the interpolation tables.
    private static final int DoublesPerCartesian = 3;

    /**
     * Gets an evaluator that can be used to interpolate the data to a specified degree
     * with a specific type of interpolation algorithm.
     * @return The evaluator.  It can be used to query the data at any point in the underlying data set's
     * availability interval.  This evaluator should provide derivatives as high as the underlying data
     * set provides.
     **/
    @Nonnull
    public final MotionEvaluator1<Cartesian> getEvaluator()
    {
        // Builds a one-off group so that evaluators created inside it can be shared and optimized
        // together.
        return EvaluatorGroup.getOptimized(new EvaluatorGroup.Callback0<MotionEvaluator1<Cartesian>>()
        {
            @Override
            public MotionEvaluator1<Cartesian> invoke(EvaluatorGroup group)
            {
                return TranslationalMotionInterpolator.this.getEvaluator(group);
            }
        });
    }

    /**
     * Gets an evaluator that can be used to interpolate the data to a specified degree
     * with a specific type of interpolation algorithm.
     * @param group The evaluator group to which this evaluator should belong.
     * Evaluators within the same group can reference and share their
     * data between them in a highly optimized way.
     * @return The evaluator.  It can be used to query the data at any point in the underlying data set's
     * availability interval.  This evaluator should provide derivatives as high as the underlying data
     * set provides.
     */
    @Nonnull
    public final MotionEvaluator1<Cartesian> getEvaluator(@Nonnull EvaluatorGroup group)
    {
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        PropertyInvalidException.validateNonNull(this.getData(), "Data");
        PropertyInvalidException.validateNonNull(this.getInterpolationAlgorithm(), "InterpolationAlgorithm");

        // Checked here rather than in the setters, so properties can be set in any order before an
        // evaluator is requested.
        if (this.getDegree() < this.getInterpolationAlgorithm().getDegreeRequired())
        {
            throw new PropertyInvalidException("Degree",
                                                    Localization.interpolatorRequiresHigherDegree(this.getDegree(),
                                                                                          this.getInterpolationAlgorithm().getDegreeRequired()));
        }

        // Some algorithms need derivatives in the data itself, and data of a lower order cannot
        // supply them.
        if (this.getData().getOrder() < this.getInterpolationAlgorithm().getOrderRequired())
        {
            throw new IllegalStateException(Localization.interpolatorRequiresHigherOrderDerivative(this.getInterpolationAlgorithm().getOrderRequired(),
                                                                                                this.getData().getOrder()));
        }

        // Creation goes through the group so evaluators in the same group can share work.
        return group.createEvaluator(new EvaluatorGroup.Callback0<MotionEvaluator1<Cartesian>>(this, "createEvaluator", EvaluatorGroup.class)
        {
            @Override
            public MotionEvaluator1<Cartesian> invoke(EvaluatorGroup evaluatorGroup)
            {
                return TranslationalMotionInterpolator.this.createEvaluator(evaluatorGroup);
            }
        });
    }

    @Nonnull
    private final MotionEvaluator1<Cartesian> createEvaluator(@Nonnull EvaluatorGroup group)
    {
        // The list is copied so changes to the property after the evaluator is created do not
        // affect it.
        ArrayList<JulianDate> tableBoundaries = m_segmentBoundaryTimes == null ? null : new ArrayList<JulianDate>(m_segmentBoundaryTimes);
        Interpolator interpolator = this.getInterpolationAlgorithm().getInterpolator(group);
        ImmutableDateMotionCollection1<Cartesian> data = this.getData().createImmutableView();
        return new Evaluator(group, interpolator, this.getDegree(), data, tableBoundaries);
    }

    /**
     * An advanced evaluator for interpolating a {@link Cartesian} data set.
     **/
    private static final class Evaluator extends MotionEvaluator1<Cartesian>
    {
        @Nonnull
        private Interpolator m_interpolator;
        private int m_degree;
        @Nonnull
        private ImmutableDateMotionCollection1<Cartesian> m_data;
        @Nullable
        private ArrayList<JulianDate> m_segmentBoundaryTimes;
        private int m_numberOfPoints;
        private int m_inputOrder;
        @Nonnull
        private double[] m_xTableDouble;
        @Nonnull
        private double[] m_yTableDouble;

        public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull Interpolator interpolator, int degree, @Nonnull ImmutableDateMotionCollection1<Cartesian> data, @Nullable ArrayList<JulianDate> segmentBoundaryTimes)
        {
            super(group);
            if (interpolator == null)
            {
                throw new ArgumentNullException("interpolator");
            }
            if (data == null)
            {
                throw new ArgumentNullException("data");
            }

            m_interpolator = interpolator;
            m_degree = degree;
            m_data = data;
            m_inputOrder = m_data.getOrder();
            // The interpolator decides how many samples a fit of this degree needs, given how many
            // derivative orders each sample carries.
            m_numberOfPoints = m_interpolator.getRequiredDataPoints(m_degree, m_inputOrder);
            m_segmentBoundaryTimes = segmentBoundaryTimes;
            m_xTableDouble = new double[m_numberOfPoints];
            // One x per point and 3*(order+1) doubles per point. Example: 6 points with position
            // and velocity gives 36 doubles.
            m_yTableDouble = new double[m_numberOfPoints * DoublesPerCartesian * (m_inputOrder + 1)];
        }

        // Constructor supporting cloning
        private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext copyContext)
        {
            super(source, copyContext);
            m_interpolator = copyContext.updateReference(source.m_interpolator);
            m_degree = source.m_degree;
            m_data = copyContext.updateReference(source.m_data);
            m_segmentBoundaryTimes = copyContext.updateReference(source.m_segmentBoundaryTimes);
            m_inputOrder = source.m_inputOrder;
            m_numberOfPoints = source.m_numberOfPoints;
            // The tables are per-instance scratch space, so each clone gets its own arrays.
            m_xTableDouble = source.m_xTableDouble.clone();
            m_yTableDouble = source.m_yTableDouble.clone();
        }

        @Override
        public void updateEvaluatorReferences(CopyContext copyContext)
        {
            // noop - No references to update.
        }

        @Override
        public Object clone(CopyContext copyContext)
        {
            return new Evaluator(this, copyContext);
        }

        @Override
        protected void dispose(boolean disposing)
        {
            // noop - No disposable resources to dispose of.
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervalsReceiver)
        {
            // With no samples there is nothing to interpolate, so the result is empty rather than
            // an interval.
            if (m_data.getCount() == 0)
            {
                return TimeIntervalCollection.getEmpty();
            }

            // Data is available only from the first sample to the last, with no extrapolation
            // beyond them.
            JulianDate startTime = m_data.getDates().get(0);
            JulianDate stopTime = m_data.getDates().get(m_data.getCount() - 1);
            return new TimeIntervalCollection(new TimeInterval(startTime, stopTime));
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time)
        {
            if (m_data.getCount() == 0)
            {
                return false;
            }
            // Both ends are inclusive.
            return JulianDate.lessThanOrEqual(m_data.getDates().get(0), time) && JulianDate.greaterThanOrEqual(m_data.getDates().get(m_data.getCount() - 1), time);
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return true;
        }

        @Override
        public boolean getIsThreadSafe()
        {
            return false;
        }

        @Nonnull
        @Override
        public Cartesian evaluate(@Nonnull JulianDate date)
        {
            // Without this check, binarySearch and the clamp below would give index -1 on empty
            // data.
            if (m_data.getDates().size() == 0)
            {
                throw new DataUnavailableException();
            }
            int index = CollectionAlgorithms.binarySearch(m_data.getDates(),  date);
            if (index >= 0)
            {
                // With duplicate dates the last copy is returned, matching the start side of a
                // segment boundary.
                while ((index < m_data.getCount() - 1) && m_data.getDates().get(index).isIdentical(m_data.getDates().get(index + 1)))
                {
                    // move to the last max order of the set of duplicate dates
                    ++index;
                }
                return m_data.getMotions().get(index).getValue();
            }
            else
            {
                // binarySearch returns the complement of the insertion point when there is no
                // exact match. A date past the last sample is clamped to the last index.
                index = ~index;
                if (index >= m_data.getCount())
                {
                    index = m_data.getCount() - 1;
                }
            }
            createInterpolationTables(date, index);

            // Same origin as the x table, so seconds is the offset from the sample at m_lastIndex.
            double seconds = m_data.getDates().get(m_lastIndex).secondsDifference(date);
            // Order 0 is requested, so only the first three values are used.
            double[] interpolatedValues = m_interpolator.interpolate(seconds, m_xTableDouble, m_yTableDouble, DoublesPerCartesian, m_inputOrder, 0, 0, m_length);
            return new Cartesian(interpolatedValues[0], interpolatedValues[1], interpolatedValues[2]);
        }

        @Nonnull
        @Override
        public Motion1<Cartesian> evaluate(@Nonnull JulianDate date, int maximumOrder)
        {
            if (m_data.getDates().size() == 0)
            {
                throw new DataUnavailableException();
            }
            int index = CollectionAlgorithms.binarySearch(m_data.getDates(),  date);
            if (index < 0)
            {
                index = ~index;
                if (index >= m_data.getCount())
                {
                    index = m_data.getCount() - 1;
                }
            }
            else
            {
                while ((index < m_data.getCount() - 1) && m_data.getDates().get(index).isIdentical(m_data.getDates().get(index + 1)))
                {
                    // move to the last max order of the set of duplicate dates
                    ++index;
                }
                // The stored motion is returned only when it has every order asked for. Otherwise
                // the point is interpolated to get the higher derivatives.
                if (maximumOrder <= m_data.getOrder())
                {
                    return m_data.getMotions().get(index);
                }
            }

            createInterpolationTables(date, index);

            double seconds = m_data.getDates().get(m_lastIndex).secondsDifference(date);

            double[] interpolatedValues = m_interpolator.interpolate(seconds, m_xTableDouble, m_yTableDouble, DoublesPerCartesian, m_inputOrder, maximumOrder, 0, m_length);
            // The interpolator returns three doubles per derivative order, so count is the number
            // of orders in the result.
            int count = interpolatedValues.length / DoublesPerCartesian;
            Cartesian[] derivatives = new Cartesian[count];
            for (int i = 0; i < count; i++)
            {
                derivatives[i] = new Cartesian(interpolatedValues[i * DoublesPerCartesian + 0], interpolatedValues[i * DoublesPerCartesian + 1], interpolatedValues[i * DoublesPerCartesian + 2]);
            }
            return new Motion1<Cartesian>(derivatives);
        }

        private int m_lastIndex = -1;
        private int m_length = -1;
        private int m_lastBoundaryTimeIndex = -1;

        /**
         * Fills the x and y tables for the sample window around index and remembers the window, so
         * repeated calls within the same data gap and segment reuse the tables. This state is why
         * the evaluator reports that it is not thread safe.
         */
        private final void createInterpolationTables(@Nonnull JulianDate date, int index)
        {
            int segmentBoundaryTimeIndex = 0;
            int startIndex = 0;
            int endIndex = m_data.getCount() - 1;
            if ((m_segmentBoundaryTimes != null) && (m_segmentBoundaryTimes.size() > 0))
            {
                // A boundary list splits the data into segments, and points from different
                // segments are never mixed in one window. A non-negative result means the date
                // lies exactly on a boundary.
                segmentBoundaryTimeIndex = CollectionAlgorithms.binarySearch(m_segmentBoundaryTimes, date);
                if (segmentBoundaryTimeIndex < 0)
                {
                    segmentBoundaryTimeIndex = ~segmentBoundaryTimeIndex;
                }
                else
                {
                    // The time was on a boundary, so set the boundaries appropriately
                    startIndex = index;
                    // On a boundary the segment that starts there is used, so the value is taken
                    // from the later side. The startIndex set above is only kept if the block
                    // below does not replace it.
                    segmentBoundaryTimeIndex += 1;
                }
            }

            // Rebuild the tables only if they are no longer valid
            if ((m_lastIndex != index) || (m_lastBoundaryTimeIndex != segmentBoundaryTimeIndex))
            {
                m_lastIndex = index;
                m_lastBoundaryTimeIndex = segmentBoundaryTimeIndex;

                if ((m_segmentBoundaryTimes != null) && (m_segmentBoundaryTimes.size() > 0))
                {
                    // When the date is after the last boundary, the segment runs to the end of the
                    // data.
                    if (m_lastBoundaryTimeIndex < m_segmentBoundaryTimes.size())
                    {
                        JulianDate endBoundaryTime = m_segmentBoundaryTimes.get(m_lastBoundaryTimeIndex);

                        endIndex = CollectionAlgorithms.binarySearch(m_data.getDates(), endBoundaryTime);
                        if (endIndex < 0)
                        {
                            endIndex = ~endIndex;
                        }
                        // A boundary past the last sample is clamped so the index stays in range.
                        if (endIndex >= m_data.getCount())
                        {
                            endIndex = m_data.getCount() - 1;
                        }
                        // A boundary date can appear twice in the data, once for each side of a
                        // discontinuity. The segment ending there uses the first copy and the
                        // segment starting there (below) uses the last copy.
                        while ((endIndex > 0) && m_data.getDates().get(endIndex).isIdentical(m_data.getDates().get(endIndex - 1)))
                        {
                            // go to the first max order of the set of duplicate dates
                            endIndex--;
                        }
                    }

                    // When the date is before the first boundary, the segment starts at the first
                    // sample.
                    if (m_lastBoundaryTimeIndex > 0)
                    {
                        JulianDate startBoundaryTime = m_segmentBoundaryTimes.get(m_lastBoundaryTimeIndex - 1);
                        startIndex = CollectionAlgorithms.binarySearch(m_data.getDates(), startBoundaryTime);
                        if (startIndex < 0)
                        {
                            startIndex = ~startIndex;
                        }
                        while ((startIndex < m_data.getCount() - 1) && m_data.getDates().get(startIndex).isIdentical(m_data.getDates().get(startIndex + 1)))
                        {
                            // go to the last max order of the set of duplicate dates
                            startIndex++;
                        }
                    }
                }

                int length = m_numberOfPoints - 1;
                int availableLength = endIndex - startIndex + 1;
                // If there is not enough data in the segment to give the desired number of
                // points, then all of the points in the segment are used.
                if (availableLength >= length + 1)
                {
                    // Centers the window on the gap that holds the date, since index is the first
                    // sample after it. Example: six points gives length 5, and index 10 gives
                    // samples 7 to 12, three on each side of the gap between 9 and 10.
                    int desiredStartIndex = index - length / 2 - 1;
                    if (desiredStartIndex < startIndex)
                    {
                        desiredStartIndex = startIndex;
                    }

                    int desiredEndIndex = desiredStartIndex + length;
                    // Near the segment end the window slides back so it still holds the full
                    // number of points instead of shrinking.
                    if (desiredEndIndex > endIndex)
                    {
                        desiredEndIndex = endIndex;
                        desiredStartIndex = desiredEndIndex - length;
                        if (desiredStartIndex < startIndex)
                        {
                            desiredStartIndex = startIndex;
                        }
                    }

                    startIndex = desiredStartIndex;
                    endIndex = desiredEndIndex;
                }
                // Can be less than m_numberOfPoints when the segment is short. Only the first
                // m_length entries of each table are passed to the interpolator.
                m_length = endIndex - startIndex + 1;

                for (int i = 0; i < m_length; ++i)
                {
                    // Abscissas are seconds measured from the sample at m_lastIndex, the same
                    // origin used for the evaluation time in evaluate.
                    m_xTableDouble[i] = m_data.getDates().get(m_lastIndex).secondsDifference(m_data.getDates().get(startIndex + i));

                    for (int j = 0; j <= m_inputOrder; j++)
                    {
                        // Layout per point is order 0 x,y,z, then order 1 x,y,z, and so on.
                        // Example: input order 1, point 2, order 1 starts at 2*3*2 + 1*3 = 15.
                        int yIndex = i * DoublesPerCartesian * (m_inputOrder + 1) + j * DoublesPerCartesian;
                        Cartesian value = m_data.get(j).get(startIndex + i);
                        m_yTableDouble[yIndex + 0] = value.getX();
                        m_yTableDouble[yIndex + 1] = value.getY();
                        m_yTableDouble[yIndex + 2] = value.getZ();
                    }
                }
            }
        }
    }
}
