/*
 * Builds axes that take the orientation of an observed set of axes, expressed in whichever axes a
 * vector is defined in at each time. getEvaluator checks the group and both properties, then hands
 * a callback to the evaluator group, which calls createEvaluator. createEvaluator reads the vector
 * evaluator's defined-in intervals and builds one AxesInAxes evaluator per interval, each
 * observing the unwrapped observed axes in that interval's axes. The nested Evaluator routes each
 * date to the per-interval evaluator whose interval holds it, and closes those evaluators and the
 * vector evaluator when disposed.
 */
package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.Converter;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeInterval1;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

public class AxesInVectorsAxes extends Axes
{
		private Axes m_axesToObserve;
		/**
		 * Only the vector evaluator's defined-in intervals are used; its values are never read
		 * here.
		 */
		private Vector m_vector;

		/** 
		 Initializes a new instance of the {@link agi.foundation.geometry.AxesInVectorsAxes} class. 
		*/
		public AxesInVectorsAxes()
		{

		}

		public AxesInVectorsAxes(Axes axesToObserve, Vector vector)
		{
			m_axesToObserve = axesToObserve;
			m_vector = vector;
		}

		protected AxesInVectorsAxes(@Nonnull AxesInVectorsAxes copyFrom, @Nonnull CopyContext context)
		{
			super(copyFrom, context);
			// The copy context decides whether each reference becomes a copy or stays the same
			// object.
			m_axesToObserve = context.updateReference(copyFrom.m_axesToObserve);
			m_vector = context.updateReference(copyFrom.m_vector);
		}

		public Object clone(CopyContext context)
		{
			return new AxesInVectorsAxes(this, context);
		}

		protected final boolean checkForSameDefinition(Axes other)
		{
			AxesInVectorsAxes otherAxesIn = other instanceof AxesInVectorsAxes ? (AxesInVectorsAxes)other : null;
			// Two instances match only when both the observed axes and the vector match by
			// definition and the typed overload also agrees.
			return otherAxesIn != null && areSameDefinition(m_axesToObserve, otherAxesIn.m_axesToObserve) && areSameDefinition(m_vector, otherAxesIn.m_vector) && checkForSameDefinition(otherAxesIn);
		}

		protected boolean checkForSameDefinition(AxesInVectorsAxes other)
		{
			// The exact-class test makes a subclass instance compare unequal unless that subclass
			// overrides this overload.
			return other != null && other.getClass() == AxesInVectorsAxes.class;
		}

		protected int computeCurrentDefinitionHashCode()
		{
			// The fixed seed and both field hashes follow the same fields that
			// checkForSameDefinition compares.
			return HashCode.combine(1541567631, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_axesToObserve), DefinitionalObject.getDefinitionHashCode(m_vector));
		}

		public void enumerateDependencies(DependencyEnumerator enumerator)
		{
			super.enumerateDependencies(enumerator);
			enumerator.enumerate(m_axesToObserve);
			enumerator.enumerate(m_vector);
		}

		/** 
		 Gets the axes to observe.
		*/
		public final Axes getAxesToObserve()
		{
			return m_axesToObserve;
		}
		/** 
		 Sets the axes to observe.
		*/
		public final void setAxesToObserve(Axes value)
		{
			// Once the object is frozen, this throws instead of changing the definition.
			throwIfFrozen();
			m_axesToObserve = value;
		}

		/** 
		 Gets the vector.
		*/
		public final Vector getVector()
		{
			return m_vector;
		}
		/** 
		 Sets the vector.
		*/
		public final void setVector(Vector value)
		{
			throwIfFrozen();
			m_vector = value;
		}

		/** 
		 Gets an evaluator for these axes.
		*/
		public AxesEvaluator getEvaluator(EvaluatorGroup group)
		{
			if (group == null)
			{
				throw new ArgumentNullException("group");
			}
			// Missing properties fail here, before any evaluator or callback is created.
			PropertyInvalidException.validateNonNull(getVector(), "Vector");
			PropertyInvalidException.validateNonNull(getAxesToObserve(), "AxesToObserve");

			return group.<AxesEvaluator>createEvaluator(new EvaluatorGroup.Callback0<AxesEvaluator>((Object)this, "createEvaluator", EvaluatorGroup.class)
			{
				@Override
				public AxesEvaluator invoke(EvaluatorGroup group)
				{
					return AxesInVectorsAxes.this.createEvaluator(group);
				}
			});
		}
		@Nonnull
		private AxesEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
		{
			// Every per-interval AxesInAxes observes the axes returned by
			// GeometryTransformer.Advanced.unwrap, not the stored property itself.
			Axes referenceAxes = GeometryTransformer.Advanced.unwrap(getAxesToObserve());
			VectorEvaluator vectorEvaluator = getVector().getEvaluator(group);

			TimeIntervalCollection1<Axes> evaluatorDefinedInIntervals = new TimeIntervalCollection1<Axes>();
			TimeIntervalCollection1<AxesEvaluator> evaluators = new TimeIntervalCollection1<AxesEvaluator>();
			// If the vector is defined in axes A on the first interval and in B on the second,
			// this loop builds two evaluators: observed-in-A and observed-in-B.
			for (TimeInterval1<Axes> definedIn : vectorEvaluator.getDefinedInIntervals())
			{
				// One axes evaluator per interval, observing the reference axes in that interval's axes.
				AxesInAxes axesInAxes = new AxesInAxes(referenceAxes, definedIn.getData());

				// The same intervals and axes are kept, so the resulting evaluator reports the
				// vector's defined-in axes unchanged.
				evaluatorDefinedInIntervals.add(definedIn);
				// changeData keeps the interval bounds and swaps in the evaluator, so both
				// collections hold matching intervals.
				evaluators.add(definedIn.changeData(axesInAxes.getEvaluator(group)));
			}

			return new Evaluator(group, vectorEvaluator, evaluatorDefinedInIntervals, evaluators);
		}

		private static final class Evaluator extends AxesEvaluator
		{
			@Nonnull
			private TimeIntervalCollection1<Axes> m_definedIn;
			/**
			 * Ensures the owned evaluators are closed only once.
			 */
			private boolean m_isDisposed;
			@Nonnull
			private VectorEvaluator m_ownerEvaluator;
			@Nonnull
			private TimeIntervalCollection1<AxesEvaluator> m_evaluators;

			public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull VectorEvaluator ownerEvaluator, @Nonnull TimeIntervalCollection1<Axes> definedIn, @Nonnull TimeIntervalCollection1<AxesEvaluator> evaluators)
			{
				super(group);
				if (ownerEvaluator == null)
				{
					throw new ArgumentNullException("ownerEvaluator");
				}
				if (definedIn == null)
				{
					throw new ArgumentNullException("definedIn");
				}
				if (evaluators == null)
				{
					throw new ArgumentNullException("evaluators");
				}

				m_ownerEvaluator = ownerEvaluator;
				m_definedIn = definedIn;
				m_evaluators = evaluators;
			}

			private Evaluator(@Nonnull Evaluator copyFrom, @Nonnull final CopyContext context)
			{
				super(copyFrom, context);

				// Each defined-in axes is remapped through the context, while the evaluator fields
				// are copied first and remapped by updateEvaluatorReferences.
				m_definedIn = copyFrom.m_definedIn.convertData(new Converter<Axes, Axes>()
				{
					@Override
					public Axes invoke(Axes axes)
					{
						return context.updateReference(axes);
					}
				});
				m_ownerEvaluator = copyFrom.m_ownerEvaluator;
				m_evaluators = copyFrom.m_evaluators;

				updateEvaluatorReferences(context);
			}

			public void updateEvaluatorReferences(final CopyContext context)
			{
				m_evaluators = m_evaluators.convertData(new Converter<AxesEvaluator, AxesEvaluator>()
				{
					@Override
					public AxesEvaluator invoke(AxesEvaluator evaluator)
					{
						return context.updateReference(evaluator);
					}
				});
				// The vector evaluator is remapped along with the per-interval evaluators, because
				// dispose closes all of them.
				m_ownerEvaluator = context.updateReference(m_ownerEvaluator);
			}

			public Object clone(final CopyContext context)
			{
				return new Evaluator(this, context);
			}

			protected void dispose(boolean disposing)
			{
				// A second call, or a call with disposing false, closes nothing.
				if (m_isDisposed || !disposing)
				{
					return;
				}

				m_isDisposed = true;

				for (agi.foundation.time.TimeInterval1<AxesEvaluator> evaluatorTimeInterval : m_evaluators)
				{
					evaluatorTimeInterval.getData().close();
				}

				m_ownerEvaluator.close();
			}

			public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeIntervals)
			{
				TimeIntervalCollection result = new TimeIntervalCollection();

				for (agi.foundation.time.TimeInterval1<AxesEvaluator> evaluatorTimeInterval : m_evaluators)
				{
					TimeIntervalCollection evaluatorIntervals = evaluatorTimeInterval.getData().getAvailabilityIntervals(timeIntervals);
					// Each evaluator's availability is clipped to its own interval; for example,
					// availability over [0,10] against an interval [0,5] adds only [0,5].
					result.add(evaluatorIntervals.intersect(evaluatorTimeInterval.removeData()));
				}

				return result;
			}

			public boolean isAvailable(@Nonnull final agi.foundation.time.JulianDate date)
			{
				// With a single interval no search is made, so the date is handed straight to that
				// interval's evaluator even if it lies outside the interval.
				if (m_evaluators.size() == 1)
				{
					return m_evaluators.get(0).getData().isAvailable(date);
				}

				agi.foundation.time.TimeInterval1<AxesEvaluator> interval = m_evaluators.findIntervalContainingDate(date);
				// A date outside every interval is reported unavailable.
				return interval != null && interval.getData().isAvailable(date);
			}

			public boolean getIsTimeVarying()
			{
				// The result is time-varying if any per-interval evaluator is, and thread-safe
				// only if all of them are.
				return agi.foundation.infrastructure.EvaluatorHelper.anyEvaluatorIsTimeVarying(m_evaluators);
			}

			public boolean getIsThreadSafe()
			{
				return agi.foundation.infrastructure.EvaluatorHelper.allEvaluatorsAreThreadSafe(m_evaluators);
			}

			public TimeIntervalCollection1<Axes> getDefinedInIntervals()
			{
				return m_definedIn;
			}

			@Nonnull
			public UnitQuaternion evaluate(@Nonnull JulianDate date)
			{
				return findEvaluator(date).evaluate(date);
			}

			@Nonnull
			public agi.foundation.Motion2<UnitQuaternion, Cartesian> evaluate(@Nonnull JulianDate date, int derivativeOrder)
			{
				return findEvaluator(date).evaluate(date, derivativeOrder);
			}

			private AxesEvaluator findEvaluator(@Nonnull agi.foundation.time.JulianDate date)
			{
				if (m_evaluators.size() == 1)
				{
					return m_evaluators.get(0).getData();
				}

				agi.foundation.time.TimeInterval1<AxesEvaluator> interval = m_evaluators.findIntervalContainingDate(date);
				// Callers are expected to evaluate only at dates that isAvailable accepts, so some
				// interval holds the date.
				assert (interval != null) : "interval != null";
				return interval.getData();
			}
		}
}
