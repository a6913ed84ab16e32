package agi.foundation.geometry;

import agi.foundation.DataUnavailableException;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Converter;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval1;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * A {@link Point} implementation that is composed of multiple {@link Point} instances over
 * many time intervals.
 * Every given time must be contained by at most one interval.
 * Using {@link CompositePoint} you can model an object that changes its <see cref="Point"/> definitions
 * over time.
 */
public class CompositePoint extends Point {
  // Fields
  private TimeIntervalCollection1<Point> m_intervals;

  /**
   * Initializes a new instance.
   */
  public CompositePoint() {
    // The default instance has no intervals, so getEvaluator rejects it until intervals are
    // supplied.
    this(TimeIntervalCollection1.getEmpty());
  }

  /**
   * Initializes a new instance.
   *
   * @param intervals value for <see cref="#getIntervals()"/>
   */
  public CompositePoint(@Nonnull TimeIntervalCollection1<Point> intervals) {
    if (intervals == null) {
      throw new ArgumentNullException("intervals");
    }
    // Keeps a new collection object built from the argument rather than the caller's reference.
    m_intervals = new TimeIntervalCollection1<Point>(intervals);
  }

  /**
   * Copy constructor: interval bounds are kept, and each interval's Point goes through the
   * CopyContext, which may substitute a different instance.
   */
  protected CompositePoint(@Nonnull final CompositePoint other, @Nonnull final CopyContext context) {
    super(other, context);
    m_intervals = other.m_intervals.convertData(new Converter<Point, Point>() {
      public Point invoke(Point point) {
        return context.updateReference(point);
      }
    });
  }

  @Override
  public Object clone(CopyContext context) {
    return new CompositePoint(this, context);
  }

  @Override
  protected final boolean checkForSameDefinition(Point other) {
    CompositePoint typedOther = other instanceof CompositePoint ? (CompositePoint) other : null;
    // The final call resolves to the CompositePoint overload, not back to this method, because
    // typedOther is statically a CompositePoint. Subclasses add their own checks there.
    return typedOther != null && DefinitionalObject.collectionItemsAreSameDefinition(m_intervals, typedOther.m_intervals)
        && checkForSameDefinition(typedOther);
  }

  /**
   * Returns a value indicating whether this instance and the specified
   * {@link CompositePoint} represent the same definition.  This is called internally
   * and should be overridden by derived classes instead of overriding <see cref="#checkForSameDefinition(Point)"/>.
   *
   * @param other The other instance to compare.
   * @return {@code true} if both instances represent the same definition.
   */
  protected boolean checkForSameDefinition(CompositePoint other) {
    // True only when other is exactly CompositePoint. A derived class that does not override this
    // never matches.
    return other != null && other.getClass() == CompositePoint.class;
  }

  @Override
  protected int computeCurrentDefinitionHashCode() {
    // Any difference in interval data changes the hash, matching the interval comparison in
    // checkForSameDefinition.
    return HashCode.combine(2027696549, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getCollectionHashCode(m_intervals));
  }

  @Override
  public void enumerateDependencies(DependencyEnumerator enumerator) {
    super.enumerateDependencies(enumerator);

    // Each interval's Point is reported, so dependency walks reach the nested definitions.
    for (TimeInterval1<Point> interval : m_intervals) {
      enumerator.enumerate(interval.getData());
    }
  }

  //region Intervals

  /**
   * The source data for the {@link CompositePoint} instance.
   */
  @Nonnull
  public final TimeIntervalCollection1<Point> getIntervals() {
    return m_intervals;
  }

  //endregion Intervals

  //region Core

  @Override
  public PointEvaluator getEvaluator(EvaluatorGroup evaluators) {
    if (evaluators == null) {
      throw new ArgumentNullException("group");
    }

    // Fails here for an empty composite, rather than building an evaluator that is never
    // available.
    PropertyInvalidException.validateNotEmpty(getIntervals(), "Intervals");

    return evaluators.<PointEvaluator>createEvaluator(new EvaluatorGroup.Callback0<PointEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
      @Override
      public PointEvaluator invoke(EvaluatorGroup evaluators) {
        return CompositePoint.this.createEvaluator(evaluators);
      }
    });
  }

  @Nonnull
  private PointEvaluator createEvaluator(@Nonnull final EvaluatorGroup evaluators) {
    // Nested evaluators come from the same group, one per interval, with the interval bounds kept.
    TimeIntervalCollection1<PointEvaluator> axesEvaluators = this.getIntervals().<PointEvaluator>convertData(
        new Converter<Point, PointEvaluator>() {
          public PointEvaluator invoke(Point point) {
            // A null Point in any interval fails evaluator creation with a
            // PropertyInvalidException naming "Data".
            PropertyInvalidException.validateNonNull(point, "Data");

            return point.getEvaluator(evaluators);
          }
        });

    return new Evaluator(evaluators, axesEvaluators);
  }

  //endregion Core

  /**
   * Evaluates the interval collection for efficiently evaluating <see cref="CompositePoint"/>.
   * This type is an implementation detail and should never be created directly.
   */
  @SuppressWarnings("Duplicates")
  private static final class Evaluator extends PointEvaluator {
    @Nonnull
    private TimeIntervalCollection1<PointEvaluator> m_evaluators;

    public Evaluator(@Nonnull EvaluatorGroup evaluators, @Nonnull TimeIntervalCollection1<PointEvaluator> pointEvaluators) {
      super(evaluators);

      if (pointEvaluators == null) {
        throw new ArgumentNullException("evaluators");
      }

      m_evaluators = pointEvaluators;
    }

    private Evaluator(@Nonnull final Evaluator other, @Nonnull final CopyContext context) {
      super(other, context);
      // The collection is rebuilt first, so the reference update below replaces entries in this
      // copy and not in other's collection.
      m_evaluators = new TimeIntervalCollection1<PointEvaluator>(other.m_evaluators);
      updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(final CopyContext context) {
      m_evaluators = m_evaluators.convertData(new Converter<PointEvaluator, PointEvaluator>() {
        public PointEvaluator invoke(PointEvaluator evaluator) {
          return context.updateReference(evaluator);
        }
      });
    }

    @Override
    public Object clone(CopyContext context) {
      return new Evaluator(this, context);
    }

    @Override
    protected void dispose(boolean calledFromDispose) {
      // Nested evaluators are closed only on an explicit dispose. When the flag is false they are
      // left alone.
      if (calledFromDispose) {
        for (TimeInterval1<PointEvaluator> interval : m_evaluators) {
          interval.getData().close();
        }
      }
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection covariance) {
      TimeIntervalCollection intervals = new TimeIntervalCollection();

      for (TimeInterval1<PointEvaluator> interval : m_evaluators) {
        // The request is clipped to this interval's span before querying, and the answer is
        // clipped again. For example, with covariance [0,10], interval [2,5] and a nested
        // evaluator reporting [0,10], only [2,5] is added.
        TimeIntervalCollection enclosedCovariance = covariance.intersect(interval.removeData());

        PointEvaluator eval = interval.getData();

        TimeIntervalCollection result = eval.getAvailabilityIntervals(enclosedCovariance);
        intervals.add(result.intersect(enclosedCovariance));
      }

      return intervals;
    }

    @Override
    public boolean isAvailable(@Nonnull JulianDate time) {
      // A time outside every interval gives false instead of an exception.
      TimeInterval1<PointEvaluator> interval = m_evaluators.findIntervalContainingDate(time);
      return interval != null && interval.getData().isAvailable(time);
    }

    // Returns whether or not this object is time-varying. An object is time-varying if it may change in value over time.
    @Override
    public boolean getIsTimeVarying() {
      // Always true, whatever the nested evaluators report, because the active evaluator changes
      // at interval boundaries.
      return true;
    }

    @Override
    public boolean getIsThreadSafe() {
      // Thread-safe only if every nested evaluator is. Once one is false, the short-circuit skips
      // the remaining queries.
      boolean isThreadSafe = true;

      for (TimeInterval1<PointEvaluator> interval : m_evaluators) {
        isThreadSafe = isThreadSafe && interval.getData().getIsThreadSafe();
      }

      return isThreadSafe;
    }

    @Override
    public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals() {
      TimeIntervalCollection1<ReferenceFrame> collection = new TimeIntervalCollection1<ReferenceFrame>();

      for (TimeInterval1<PointEvaluator> interval : m_evaluators) {
        PointEvaluator eval = interval.getData();
        // Each nested reference-frame result is clipped to the span of the interval that owns it.
        collection.add(eval.getDefinedInIntervals().intersect(interval.removeData()));
      }

      return collection;
    }

    // Evaluates using the evaluator of the interval that contains the given date.
    @Nonnull
    @Override
    public Motion1<Cartesian> evaluate(@Nonnull JulianDate time, int tag) {
      TimeInterval1<PointEvaluator> interval = m_evaluators.findIntervalContainingDate(time);

      // A time outside every interval throws, unlike isAvailable, which returns false.
      if (interval == null) {
        throw new DataUnavailableException();
      }

      // The tag is passed to the nested evaluator unchanged.
      return interval.getData().evaluate(time, tag);
    }
  }
}
