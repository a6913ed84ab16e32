package agi.foundation.geometry;

import agi.foundation.ComponentLibrary;
import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion1;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArrayHelper;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DefinitionalObjectCollection;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * Defines a vector that is the sum of one or more other vectors.
 */
public class VectorSum extends Vector {

	/**
	 * Creates a new instance of this class.
	 */
	public VectorSum() {
		ComponentLibrary.getCore().validateLicense();
		this.m_vectorsToAdd = new DefinitionalObjectCollection<Vector>();
	}

	/**
	 * Creates a new instance of this class.
	 *
	 * @param vectors A collection of vectors to compute the sum of.
	 */
	public VectorSum(@Nonnull Vector... vectors) {
		this(ArrayHelper.arrayAsList(vectors));
	}

	/**
	 * Creates a new instance of this class.
	 *
	 * @param vectors A collection of vectors to compute the sum of.
	 */
	public VectorSum(@Nonnull Iterable<? extends Vector> vectors) {
		this();
		if(vectors == null) {
			throw new ArgumentNullException("vectors");
		}

		// Counts entries so that a null entry is reported by its position in the input.
		int vectorCounter = 0;
		for (Vector it : vectors) {
			Vector vector = it;
			if (vector == null) {
				throw new ArgumentNullException("vectors", Localization.cannotOperateOnNullVectors(vectorCounter));
			}
			this.m_vectorsToAdd.add(vector);
			vectorCounter++;
		}
	}

	protected VectorSum(@Nonnull VectorSum source, @Nonnull CopyContext context) {
		super(source, context);
		this.m_observedAxes = context.updateReference(source.m_observedAxes);
		this.m_vectorsToAdd = context.updateReference(source.m_vectorsToAdd);
	}

	public Object clone(CopyContext context) {
		return new VectorSum(this, context);
	}

	@Override
	protected final boolean checkForSameDefinition(Vector other) {
		VectorSum o = other instanceof VectorSum ? (VectorSum)other : null;
		// Equal only when both the observed axes and the vector list have the same definition; the
		// final call then requires an exact type match.
		return o != null && areSameDefinition(this.m_observedAxes, o.m_observedAxes) && areSameDefinition(this.m_vectorsToAdd, o.m_vectorsToAdd) && checkForSameDefinition(o);
	}

	protected boolean checkForSameDefinition(VectorSum other) {
		// Exact class check: a subclass never matches unless it overrides this overload.
		return other != null && other.getClass() == VectorSum.class;
	}

	@Override
	protected int computeCurrentDefinitionHashCode() {
		// Mixes a type-specific constant with the same members compared in checkForSameDefinition,
		// so equal definitions hash equally.
		return HashCode.combine(1755626759, super.computeCurrentDefinitionHashCode(), DefinitionalObject.getDefinitionHashCode(this.m_observedAxes), DefinitionalObject.getDefinitionHashCode(this.m_vectorsToAdd));
	}

	@Override
	public void enumerateDependencies(DependencyEnumerator enumerator) {
		super.enumerateDependencies(enumerator);
		enumerator.enumerate(this.m_observedAxes);
		enumerator.enumerate(this.m_vectorsToAdd);
	}

	@Override
	protected void freezeAggregatedObjects() {
		super.freezeAggregatedObjects();
		// Only the list needs freezing here; the observed axes reference is already guarded by
		// throwIfFrozen in its setter.
		this.m_vectorsToAdd.freeze();
	}

	private DefinitionalObjectCollection<Vector> m_vectorsToAdd;
	/**
	 * Gets the vectors to sum.
	 *
	 * @return the vectors.
	 *
	 * This returns the current value of the {@link #getVectorsToAdd() VectorsToAdd} property
	 * @see #getVectorsToAdd()
	 */
	@Nonnull
	public final DefinitionalObjectCollection<Vector> getVectorsToAdd() {
		return m_vectorsToAdd;
	}

	private Axes m_observedAxes;
	/**
	 * Gets the axes the vectors are observed in.
	 * 
	 * This returns the current value of the {@link #getObservedAxes() ObservedAxes} property
	 * @see #getObservedAxes()
	 * @see #setObservedAxes(Axes)
	 */
	public final Axes getObservedAxes() {
		return m_observedAxes;
	}
	
	/**
	 * Sets the axes the vectors are observed in.
	 *
	 * @param  value The new {@link #getObservedAxes() ObservedAxes} value
	 *
	 * @see #getObservedAxes()
	 *
	 */
	public final void setObservedAxes(Axes value) {
		throwIfFrozen();

		m_observedAxes = value;
	}

	/**
	 * Creates a new instance of the {@link VectorEvaluator} class which can be used to efficiently evaluate this vector instance.
	 *
	 * @param group Specifies which other evaluators will be instantiate in order to evaluate this evaluator.
	 *
	 * @return the evaluator
	 */
	@Override
	public VectorEvaluator getEvaluator(EvaluatorGroup group) {
		if(group == null) {
			throw new ArgumentNullException("group");
		}

		// Validation runs when the evaluator is requested, so an empty list, a direct reference to
		// this instance or a null entry fails here with the entry's index. Only a direct
		// self-reference is rejected.
		PropertyInvalidException.validateNotEmpty(this.getVectorsToAdd(), "VectorsToAdd");
		for (int vectorCounter = 0; vectorCounter < this.m_vectorsToAdd.size(); vectorCounter++) {
			if (this.m_vectorsToAdd.get(vectorCounter) == this) {
				throw new PropertyInvalidException("VectorsToAdd", Localization.getVectorCannotOperateOnItself());
			}
			if (this.m_vectorsToAdd.get(vectorCounter) == null) {
				throw new PropertyInvalidException("VectorsToAdd", Localization.cannotOperateOnNullVectors(vectorCounter));
			}
		}

		return group.createEvaluator(new EvaluatorGroup.Callback0<VectorEvaluator>(this, "createEvaluator", EvaluatorGroup.class) {
			@Override
			public VectorEvaluator invoke(EvaluatorGroup group) {
				return VectorSum.this.createEvaluator(group);
			}
		});
	}

	@Nonnull
	private VectorEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {

		Axes observedAxes = this.m_observedAxes;
		// Without explicit ObservedAxes, the sum is expressed in the axes of the first vector's
		// first defined-in interval; later intervals of that vector are not considered.
		if (observedAxes == null) {
			observedAxes = this.m_vectorsToAdd.get(0).getEvaluator(group).getDefinedInIntervals().get(0).getData();
		}

		ArrayList<VectorEvaluator> flattenedVectors = new ArrayList<VectorEvaluator>();
		recursivelyFindVectorsToAdd(group, observedAxes, flattenedVectors);
		return new Evaluator(group, observedAxes, flattenedVectors);
	}

	private void recursivelyFindVectorsToAdd(@Nonnull EvaluatorGroup group, Axes observedAxes, @Nonnull ArrayList<VectorEvaluator> flattenedVectors) {
		// Nested VectorSum instances are expanded in place, depth first, so a nested sum's own
		// ObservedAxes is never used: every leaf vector is observed in the axes passed down from
		// the outermost sum.
		for (Vector vector : this.m_vectorsToAdd) {
			VectorSum vectorSum = vector instanceof VectorSum ? (VectorSum)vector : null;
			if (vectorSum != null) {
				// If the vector to add is itself a VectorSum, then recursively flatten it.
				vectorSum.recursivelyFindVectorsToAdd(group, observedAxes, flattenedVectors);
			}
			else {
				flattenedVectors.add(GeometryTransformer.observeVector(vector, observedAxes, group));
			}
		}
	}

	private static final class Evaluator extends VectorEvaluator {
		private boolean m_isDisposed;
		@Nonnull
		private ArrayList<VectorEvaluator> m_vectorEvaluators;
		private Axes m_definedIn;

		public Evaluator(@Nonnull EvaluatorGroup group, Axes observedAxes, @Nonnull ArrayList<VectorEvaluator> vectorEvaluators) {
			super(group);
			this.m_definedIn = observedAxes;
			this.m_vectorEvaluators = vectorEvaluators;
		}

		private Evaluator(@Nonnull Evaluator source, @Nonnull CopyContext context) {
			super(source, context);
			this.m_definedIn = context.updateReference(source.m_definedIn);
			// The list is copied first so that remapping its elements through the context leaves
			// the source evaluator's list untouched.
			this.m_vectorEvaluators = new ArrayList<VectorEvaluator>(source.m_vectorEvaluators);
			updateEvaluatorReferences(context);
		}

		@Override
		public void updateEvaluatorReferences(CopyContext context) {
			EvaluatorHelper.updateCollectionReferences(this.m_vectorEvaluators, context);
		}

		public Object clone(CopyContext context) {
			return new Evaluator(this, context);
		}

		@Override
		protected void dispose(boolean disposing) {
			// The flag makes repeated disposal a no-op; nested evaluators are released only when
			// disposing is true.
			if (!this.m_isDisposed && disposing) {
				m_isDisposed = true;

				EvaluatorHelper.dispose(this.m_vectorEvaluators);
			}
		}

		@Override
		public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection intervals) {
			return EvaluatorHelper.getAvailabilityIntervals(intervals, this.m_vectorEvaluators);
		}

		@Override
		public boolean isAvailable(@Nonnull JulianDate time) {
			// Available only when every flattened term is available at that time.
			return EvaluatorHelper.allEvaluatorsAreAvailable(time, this.m_vectorEvaluators);
		}

		@Override
		public boolean getIsTimeVarying() {
			return EvaluatorHelper.anyEvaluatorIsTimeVarying(this.m_vectorEvaluators);
		}

		@Override
		public boolean getIsThreadSafe() {
			return EvaluatorHelper.allEvaluatorsAreThreadSafe(this.m_vectorEvaluators);
		}

		@Override
		public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
			// The result is always in the single observed axes chosen at creation, for all time.
			return createConstantDefinedIn(this.m_definedIn);
		}

		@Nonnull
		public Cartesian evaluate(@Nonnull JulianDate time) {
			// Element 0 seeds the sum, so at least one flattened evaluator must exist.
			Cartesian vector = this.m_vectorEvaluators.get(0).evaluate(time);
			for (int vectorCounter = 1; vectorCounter < this.m_vectorEvaluators.size(); vectorCounter++) {
				vector = Cartesian.add(vector, this.m_vectorEvaluators.get(vectorCounter).evaluate(time));
			}

			return vector;
		}

		@Nonnull
		public Motion1<Cartesian> evaluate(@Nonnull JulianDate time, int order) {

			// Coefficients start at zero so each sample can be added onto them; index k holds the
			// k-th derivative.
			Cartesian[] vectorData = new Cartesian[order + 1];
			for (int i = 0; i < order + 1; i++) {
				vectorData[i] = new Cartesian();
			}
			for (int vectorCounter = 0; vectorCounter < this.m_vectorEvaluators.size(); vectorCounter++) {

				Motion1<Cartesian> vectorSample = this.m_vectorEvaluators.get(vectorCounter).evaluate(time, order);
				// When a term supplies fewer derivatives than requested, the running order drops
				// to match and the array is truncated, so later terms are asked for no more than
				// that. For example, if 2 is requested, the first term returns order 2 and the
				// second returns order 1, then the result keeps position and first derivative
				// only, and the third term is asked for order 1.
				if (vectorSample.getOrder() < order) {
					order = vectorSample.getOrder();
					// The array is passed by reference so it can be replaced by the resized one.
					Cartesian[][] vectorDataReference = {vectorData};
					ArrayHelper.resize(vectorDataReference, order + 1);
					vectorData = vectorDataReference[0];
				}

				for (int coefficientCounter = 0; coefficientCounter <= order; coefficientCounter++) {
					vectorData[coefficientCounter] = Cartesian.add(vectorData[coefficientCounter], vectorSample.get(coefficientCounter));
				}
			}

			return new Motion1<Cartesian>(vectorData);
		}
	}
}
