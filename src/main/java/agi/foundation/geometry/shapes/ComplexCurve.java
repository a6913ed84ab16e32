/*
 * Joins curves end to end into one curve, measured by the angle each part subtends. The
 * constructor flattens any nested joined curve into one list of parts, each keyed by the running
 * total of angle at its end. Interpolation and sampling search that list to find the right part
 * and pass it an offset local to that part. The parts come back in order from a resumable iterator
 * that saves its state to a StackRecorder between yields.
 */
package agi.foundation.geometry.shapes;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.compatibility.GeneratorIterator;
import agi.foundation.compatibility.SimpleEntry;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitCartesian;
import agi.internal.dependencies.javaflow.StackRecorder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * A {@link ComplexCurve} is an ordered collection of {@link Curve} instances joined end-to-end.
 */
@Deprecated
@Internal
public class ComplexCurve extends Curve 
{
    /**
     * Initializes a new instance of this class for the specified curves.
     * @param curves 
     * The curves to join end to end. At least one curve must be specified.
     * @exception  ArgumentNullException The {@code curves} parameter must not be null.
     * @exception  ArgumentException The {@code curves} parameter must contain at least one element.
     */    
    public ComplexCurve(@Nonnull Curve ... curves)
    {
        // Wraps the varargs array as a list and hands it to the Iterable constructor, which does
        // all the checking.
        this(ArrayHelper.arrayAsList(curves));
    }

    public ComplexCurve(@Nonnull Iterable<Curve> curves) 
    {
        if (curves == null)
        {
            throw new ArgumentNullException("curves");
        }

        m_angleSubtended = 0;
        // Each key is the cumulative angle at the end of its part: parts subtending 0.5 and 0.3
        // give keys 0.5 and 0.8.
        for (Curve c : curves)
        {
            ComplexCurve cc = (c instanceof ComplexCurve) ? (ComplexCurve) c : null;
            // A nested joined curve adds its own parts rather than itself, so the list only ever
            // goes one level deep and lookups need no recursion.
            if (cc != null)
            {
                for(Map.Entry<Double, Curve> p : cc.m_curves )
                {
                    Curve curve = p.getValue();
                    m_angleSubtended += curve.getAngleSubtended();
                    m_curves.add(new SimpleEntry<>(m_angleSubtended, curve));
                }
            }
            else
            {
                m_angleSubtended += c.getAngleSubtended();
                m_curves.add(new SimpleEntry<>(m_angleSubtended, c));
            }
        }

        // The check comes after the loop, so both an empty input and an input whose nested curves
        // have no parts are rejected.
        if (m_curves.size() == 0)
        {
            throw new ArgumentException(Localization.getOneCurveRequired());
        }

        m_initialCurve = m_curves.get(0).getValue();
        m_finalCurve = m_curves.get(m_curves.size() - 1).getValue();
        // The two end points are normalized before comparing, so the curve counts as closed when
        // they point the same way within 1e-7 radians, whatever their lengths.
        UnitCartesian initialPoint = m_initialCurve.getInitialPoint().normalize();
        UnitCartesian finalPoint = m_finalCurve.getFinalPoint().normalize();
        m_isConnected = Math.abs(finalPoint.angleBetween(initialPoint)) < 1e-07;
    }

    /** {@inheritDoc} */
    @Override
    public boolean getIsConnected()
    {
        return m_isConnected;
    }

    /** {@inheritDoc} */
    @Override
    public double getAngleSubtended()
    {
        return m_angleSubtended;
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull
    public Cartesian getInitialPoint()
    {
        return m_initialCurve.getInitialPoint();
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull 
    public Cartesian getFinalPoint()
    {
        return m_finalCurve.getFinalPoint();
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull 
    public Cartesian interpolateUsingFraction(double fraction)
    {
        return interpolateUsingAngleSubtended(fraction * getAngleSubtended());
    }

    /** {@inheritDoc} */
    @Override
    @Nonnull 
    public Cartesian interpolateUsingAngleSubtended(double angleSubtended)
    {
        // Exact matches at 0 and at the total skip the search, so the final point is reachable
        // even though the search below excludes each part's end.
        if (angleSubtended == 0)
        {
            return getInitialPoint();
        }

        if (angleSubtended == getAngleSubtended())
        {
            return getFinalPoint();
        }

        double startAngle = 0.0, endAngle = 0.0;
        for (Map.Entry<Double, Curve> p : m_curves)
        {
            endAngle = p.getKey();
            // Each part covers a half-open range from its start up to, but not including, its end.
            // With keys 0.5 and 0.8, an angle of 0.6 goes to the second part at a local angle of
            // 0.1. Negative angles, and angles past the total, throw.
            if (angleSubtended >= startAngle && angleSubtended < endAngle)
            {
                return p.getValue().interpolateUsingAngleSubtended(angleSubtended - startAngle);
            }

            startAngle = endAngle;
        }

        throw new ArgumentException(Localization.getInvalidAngleSubtended());
    }

    /** {@inheritDoc} */
    @Override
    public ArrayList<PointOnCurve> getPoints(double maximumAngularSpacing)
    {
        ArrayList<PointOnCurve> results = new ArrayList<>();
        double totalAngleSubtended = getAngleSubtended();
        double startAngle = 0.0, endAngle = 0.0;
        for (Map.Entry<Double, Curve> p : m_curves)
        {
            endAngle = p.getKey();
            Curve segment = p.getValue();
            // Every part adds its own initial point, and the fractions and angles are taken
            // relative to the whole curve.
            results.add(new PointOnCurve(startAngle / totalAngleSubtended, startAngle, segment.getInitialPoint()));
            // Samples closer than one milliarcsecond to a part's end are skipped, so they don't
            // nearly duplicate the next part's initial point.
            for (double angle = startAngle + maximumAngularSpacing; angle < endAngle - OneMilliArcsecondInRadians; angle += maximumAngularSpacing)
            {
                results.add(new PointOnCurve(angle / totalAngleSubtended, angle, segment.interpolateUsingAngleSubtended(angle - startAngle)));
            }
            startAngle = endAngle;
        }

        // The last point is always the curve's final point, at a fraction of exactly one.
        results.add(new PointOnCurve(getAngleSubtended() / totalAngleSubtended, getAngleSubtended(), getFinalPoint()));
        return results;
    }

    /**
     * The component curves.
     */
    public final Iterable<Curve> getCurves()
    {
        // Each call returns a fresh iterator that yields the flattened parts in order.
        return new _GeneratorIterator();
    }

    /**
     * Parts in join order, each paired with the cumulative subtended angle at its end; the keys
     * rise as long as every part's angle is positive.
     */
    @Nonnull
    private ArrayList<Map.Entry<Double, Curve>> m_curves = new ArrayList<>();
    /**
     * Whether the final point comes back to the initial point, fixed at construction.
     */
    private boolean m_isConnected;
    private double m_angleSubtended;
    private Curve m_initialCurve;
    private Curve m_finalCurve;
    
    /**
     * The component curves.
     */
    private class _GeneratorIterator extends GeneratorIterator<Curve>
    {
        private static final String ___$$$CONT$$$___ = "A";
        
        
        @Override
        @SuppressWarnings("unchecked")
        protected void generate()
        {
           _GeneratorIterator __this = this;
           final StackRecorder __stackRecorder;
           Map.Entry<Double, Curve> entry = null;
           Iterator<Map.Entry<Double, Curve>> enumerator;
           _GeneratorIterator yielder = null;
           Curve current = null;
           int _go_to_;
           // When a saved state is being restored, the popped int picks the resume point; 0 means
           // resume just after a yield.
           if ((__stackRecorder = StackRecorder.get()) != null && __stackRecorder.isRestoring)
           {
              switch (__stackRecorder.popInt())
              {
                 case 0:
                    // The pops run in the reverse order of the pushes below: entry, then
                    // enumerator, then this, then the reference. Changing one list without the
                    // other corrupts the restore.
                    entry = (Map.Entry<Double, Curve>) __stackRecorder.popObject();
                    enumerator = (Iterator<Map.Entry<Double, Curve>>) __stackRecorder.popObject();
                    __this = (_GeneratorIterator) __stackRecorder.popObject();
                    yielder = (_GeneratorIterator) __stackRecorder.popReference();
                    current = null;
                    // Setting this flag sends the loop straight back into the yield branch, so the
                    // suspended yield can finish before iteration goes on.
                    _go_to_ = 1;
                    break;
                 default:
                    enumerator = ComplexCurve.this.m_curves.iterator();
                    _go_to_ = 0;
                    break;
              }
           }
           else
           {
              enumerator = ComplexCurve.this.m_curves.iterator();
              _go_to_ = 0;
           }
           while( true)
           {
              if (_go_to_ != 0)
              {
                 // Hands the current part to the consumer.
                 yielder.yield(current);
                 // suspend here and save the state needed to resume after the yield
                 if (__stackRecorder != null && __stackRecorder.isCapturing)
                 {
                    // The pushes save the iterator and the current entry so that a restore can
                    // carry on from the same place in the list.
                    __stackRecorder.pushReference(__this);
                    __stackRecorder.pushObject(__this);
                    __stackRecorder.pushObject(enumerator);
                    __stackRecorder.pushObject(entry);
                    __stackRecorder.pushInt(0);
                    return;
                 }
                 _go_to_ = 0;
                 continue;
              }
              // Iteration ends when the list runs out; a list with no parts would yield nothing,
              // but the constructor doesn't allow one.
              if (!enumerator.hasNext()) return;
              entry = enumerator.next();
              yielder = __this;
              current = entry.getValue();
              _go_to_ = 1;
           }
        }
    }

}
