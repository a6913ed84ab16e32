/*
 * Builds axes whose orientation at any date is interpolated from a known table of unit quaternions
 * with Cartesian derivative data, given relative to a reference axes. The convenience constructors
 * turn an algorithm type, or an algorithm plus a point count and the known data, into a
 * RotationalMotionInterpolator. They reject LinearApproximation unless exactly one point is
 * requested. getEvaluator validates the group and both properties, and then the evaluator group
 * calls createEvaluator. That method wraps the interpolator's motion evaluator together with the
 * reference axes. The nested Evaluator passes every query to that motion evaluator and reports the
 * reference axes as the frame it is defined in.
 */
package agi.foundation.geometry;

import agi.foundation.DateMotionCollection2;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.MotionEvaluator2;
import agi.foundation.PropertyInvalidException;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.InterpolationAlgorithmType;
import agi.foundation.numericalmethods.RotationalMotionInterpolator;
import agi.foundation.numericalmethods.advanced.HermitePolynomialApproximation;
import agi.foundation.numericalmethods.advanced.InterpolationAlgorithm;
import agi.foundation.numericalmethods.advanced.LagrangePolynomialApproximation;
import agi.foundation.numericalmethods.advanced.LinearApproximation;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

public class AxesInterpolator extends Axes
{
		/**
		 * Supplies every orientation and derivative that the evaluator returns.
		 */
		private RotationalMotionInterpolator m_interpolator;
		/**
		 * Reported as the axes the interpolated orientations are defined in.
		 */
		private Axes m_referenceAxes;

		/** 
		 Initializes a new instance of the {@link agi.foundation.geometry.AxesInterpolator} class. 
		*/
		public AxesInterpolator()
		{

		}

		public AxesInterpolator(Axes referenceAxes, @Nonnull InterpolationAlgorithmType algorithmType, int numberOfPointsToInterpolate, DateMotionCollection2<UnitQuaternion, Cartesian> known)
		{
			// Each type-based constructor creates a new algorithm instance from the enum and
			// delegates; this one passes a null dateAxesromTheFuture list.
			this(referenceAxes, getInterpolationAlgorithm(algorithmType), numberOfPointsToInterpolate, known, null);
		}

		public AxesInterpolator(Axes referenceAxes, @Nonnull InterpolationAlgorithmType algorithmType, int numberOfPointsToInterpolate, DateMotionCollection2<UnitQuaternion, Cartesian> known, java.util.List<JulianDate> dateAxesromTheFuture)
		{
			this(referenceAxes, getInterpolationAlgorithm(algorithmType), numberOfPointsToInterpolate, known, dateAxesromTheFuture);
		}

		public AxesInterpolator(Axes referenceAxes, InterpolationAlgorithm algorithm, int numberOfPointsToInterpolate, DateMotionCollection2<UnitQuaternion, Cartesian> known)
		{
			// Going through createInterpolator means the linear point-count check applies to this
			// constructor.
			this(referenceAxes, createInterpolator(algorithm, numberOfPointsToInterpolate, known, null));
		}

		public AxesInterpolator(Axes referenceAxes, InterpolationAlgorithm algorithm, int numberOfPointsToInterpolate, DateMotionCollection2<UnitQuaternion, Cartesian> known, java.util.List<JulianDate> dateAxesromTheFuture)
		{
			this(referenceAxes, createInterpolator(algorithm, numberOfPointsToInterpolate, known, dateAxesromTheFuture));
		}

		/**
		 * The interpolator is stored as given, so no linear check is made on this path.
		 */
		public AxesInterpolator(Axes referenceAxes, RotationalMotionInterpolator interpolator)
		{
			m_referenceAxes = referenceAxes;
			m_interpolator = interpolator;
		}

		protected AxesInterpolator(@Nonnull AxesInterpolator copyFrom, @Nonnull CopyContext context)
		{
			super(copyFrom, context);
			// Both references are remapped through the copy context, which decides whether each is
			// copied or shared.
			m_interpolator = context.updateReference(copyFrom.m_interpolator);
			m_referenceAxes = context.updateReference(copyFrom.m_referenceAxes);
		}

		public Object clone(CopyContext context)
		{
			return new AxesInterpolator(this, context);
		}

		protected final boolean checkForSameDefinition(Axes other)
		{
			AxesInterpolator otherInterpolator = other instanceof AxesInterpolator ? (AxesInterpolator)other : null;
			// Instances match only when the interpolator and the reference axes match by
			// definition and the exact-class overload agrees.
			return otherInterpolator != null && areSameDefinition(m_interpolator, otherInterpolator.m_interpolator) && areSameDefinition(m_referenceAxes, otherInterpolator.m_referenceAxes) && checkForSameDefinition(otherInterpolator);
		}

		protected boolean checkForSameDefinition(AxesInterpolator other)
		{
			// A subclass instance compares unequal unless that subclass overrides this overload.
			return other != null && other.getClass() == AxesInterpolator.class;
		}

		protected int computeCurrentDefinitionHashCode()
		{
			// The hash covers the same two fields that checkForSameDefinition compares, so
			// definitions that match also hash alike.
			return HashCode.combine(1852523904, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(m_interpolator), DefinitionalObject.getDefinitionHashCode(m_referenceAxes));
		}

		public void enumerateDependencies(DependencyEnumerator enumerator)
		{
			super.enumerateDependencies(enumerator);
			enumerator.enumerate(m_interpolator);
			enumerator.enumerate(m_referenceAxes);
		}

		private static InterpolationAlgorithm getInterpolationAlgorithm(@Nonnull InterpolationAlgorithmType interpolationAlgorithmType)
		{
			// Each enum value yields a fresh algorithm object; a value with no case falls through
			// to UnsupportedCaseException.
			switch (interpolationAlgorithmType)
			{
				case LAGRANGE:
					return new LagrangePolynomialApproximation();
				case HERMITE:
					return new HermitePolynomialApproximation();
				case LINEAR:
					return new LinearApproximation();
			}

			throw new UnsupportedCaseException();
		}

		@Nonnull
		private static RotationalMotionInterpolator createInterpolator(InterpolationAlgorithm approximation, int numberOfPointsToInterpolate, DateMotionCollection2<UnitQuaternion, Cartesian> known, java.util.List<JulianDate> dateAxesromTheFuture)
		{
			// For example, LinearApproximation with 2 points throws ArgumentOutOfRangeException
			// tagged "degree", while Lagrange or Hermite with any count passes on unchecked.
			if (approximation instanceof LinearApproximation && numberOfPointsToInterpolate != 1)
			{
				// Linear approximation only allows a degree of 1.
				throw new ArgumentOutOfRangeException("degree", Localization.getLinearDegreeOutOfRange());
			}
			// The known data and the optional date list, which is null from the shorter
			// constructors, go to the interpolator as given.
			return new RotationalMotionInterpolator(approximation, numberOfPointsToInterpolate, known, dateAxesromTheFuture);
		}

		/** 
		 Gets the reference axes.
		*/
		public final Axes getReferenceAxes()
		{
			return m_referenceAxes;
		}
		/** 
		 Sets the reference axes.
		*/
		public final void setReferenceAxes(Axes value)
		{
			// Once the object is frozen, this throws instead of changing the definition.
			throwIfFrozen();
			m_referenceAxes = value;
		}

		/** 
		 Gets the rotational motion interpolator.
		*/
		public final RotationalMotionInterpolator getInterpolator()
		{
			return m_interpolator;
		}
		/** 
		 Sets the rotational motion interpolator.
		*/
		public final void setInterpolator(RotationalMotionInterpolator value)
		{
			throwIfFrozen();
			m_interpolator = value;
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
			// Both properties are checked before the callback is built, so a missing one fails at
			// this call.
			PropertyInvalidException.validateNonNull(getInterpolator(), "Interpolator");
			PropertyInvalidException.validateNonNull(getReferenceAxes(), "ReferenceAxes");

			return group.<AxesEvaluator>createEvaluator(new EvaluatorGroup.Callback0<AxesEvaluator>((Object)this, "createEvaluator", EvaluatorGroup.class)
			{
				@Override
				public AxesEvaluator invoke(EvaluatorGroup group)
				{
					return AxesInterpolator.this.createEvaluator(group);
				}
			});
		}

		@Nonnull
		private AxesEvaluator createEvaluator(@Nonnull EvaluatorGroup group)
		{
			// The motion evaluator is created in the same group, and the current reference axes
			// become the evaluator's fixed defined-in axes.
			MotionEvaluator2<UnitQuaternion, Cartesian> motionEvaluator = getInterpolator().getEvaluator(group);
			return new Evaluator(group, motionEvaluator, getReferenceAxes());
		}

		private static final class Evaluator extends AxesEvaluator
		{
			@Nonnull
			private Axes m_definedIn;
			/**
			 * Ensures the motion evaluator is closed only once.
			 */
			private boolean m_isDisposed;
			@Nonnull
			private agi.foundation.MotionEvaluator2<UnitQuaternion, Cartesian> m_evaluator;

			public Evaluator(@Nonnull EvaluatorGroup group, @Nonnull agi.foundation.MotionEvaluator2<UnitQuaternion, Cartesian> evaluator, @Nonnull Axes definedIn)
			{
				super(group);
				if (evaluator == null)
				{
					throw new ArgumentNullException("evaluator");
				}
				if (definedIn == null)
				{
					throw new ArgumentNullException("definedIn");
				}

				m_definedIn = definedIn;
				m_evaluator = evaluator;
			}

			private Evaluator(@Nonnull Evaluator copyFrom, @Nonnull final CopyContext context)
			{
				super(copyFrom, context);

				m_definedIn = context.updateReference(copyFrom.m_definedIn);
				// The evaluator is copied as is first, then remapped through the context by
				// updateEvaluatorReferences.
				m_evaluator = copyFrom.m_evaluator;

				updateEvaluatorReferences(context);
			}

			public void updateEvaluatorReferences(final agi.foundation.infrastructure.CopyContext context)
			{
				m_evaluator = context.updateReference(m_evaluator);
			}

			public Object clone(final agi.foundation.infrastructure.CopyContext context)
			{
				return new Evaluator(this, context);
			}

			protected void dispose(boolean disposing)
			{
				// A repeated call, or one with disposing false, leaves the motion evaluator open.
				if (m_isDisposed || !disposing)
				{
					return;
				}

				m_isDisposed = true;

				m_evaluator.close();
			}

			public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeIntervals)
			{
				// Availability, time variation and thread safety all come from the motion
				// evaluator alone.
				return m_evaluator.getAvailabilityIntervals(timeIntervals);
			}

			public boolean isAvailable(@Nonnull final agi.foundation.time.JulianDate date)
			{
				return m_evaluator.isAvailable(date);
			}

			public boolean getIsTimeVarying()
			{
				return m_evaluator.getIsTimeVarying();
			}

			public boolean getIsThreadSafe()
			{
				return m_evaluator.getIsThreadSafe();
			}

			public TimeIntervalCollection1<Axes> getDefinedInIntervals()
			{
				// A defined-in collection is built from the single stored reference axes on every
				// call; it is not kept in a field.
				return createConstantDefinedIn(m_definedIn);
			}

			@Nonnull
			public UnitQuaternion evaluate(@Nonnull JulianDate date)
			{
				// The quaternion comes straight from the interpolator, so it is relative to
				// m_definedIn with no further transformation.
				return m_evaluator.evaluate(date);
			}

			@Nonnull
			public agi.foundation.Motion2<UnitQuaternion, Cartesian> evaluate(@Nonnull JulianDate date, int derivativeOrder)
			{
				return m_evaluator.evaluate(date, derivativeOrder);
			}
		}
}
