package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.PropertyInvalidException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.coordinates.ITimeBasedState;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.DefinitionalObject;
import agi.foundation.infrastructure.DependencyEnumerator;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.ValueDefinition;
import agi.foundation.infrastructure.ValueEvaluator;
import agi.foundation.time.JulianDate;

import javax.annotation.Nonnull;

/**
 * Definition whose value is the current date of the state produced by another definition. Two
 * instances match only when their state sources match.
 */
public final class TimeFromStateValueDefinition extends ValueDefinition<JulianDate> {
	// Private Fields
	private ValueDefinition<ITimeBasedState> m_stateValue;

	
	//#region Constructor

	public TimeFromStateValueDefinition() {}

	public TimeFromStateValueDefinition(ValueDefinition<ITimeBasedState> stateValue) {
		m_stateValue = stateValue;
	}

	/**
	 * Private copy constructor for the TimeFromStateValueDefinition class.
	 */
	private TimeFromStateValueDefinition(@Nonnull TimeFromStateValueDefinition timeFromStateValueDefinition, @Nonnull CopyContext context) {
		super(timeFromStateValueDefinition, context);

		// Goes through the copy context so a state source shared with other copied objects maps to
		// the same copy.
		m_stateValue = context.updateReference(timeFromStateValueDefinition.m_stateValue);
	}

	//#endregion


	//#region Public Methods

	/**
	 * Source of state from which to extract the time component.
	 */
	public final ValueDefinition<ITimeBasedState> getStateValue() {
		return m_stateValue;
	}
	public final void setStateValue(ValueDefinition<ITimeBasedState> value) {
		// A frozen definition may already be hashed or have evaluators built from it, so its
		// source must not change.
		throwIfFrozen();
		m_stateValue = value;
	}

	//#endregion


	//#region Overrides
	@Override
	protected boolean checkForSameDefinition(ValueDefinition<JulianDate> other) {
		TimeFromStateValueDefinition otherDefinition = other instanceof TimeFromStateValueDefinition ? (TimeFromStateValueDefinition)other : null;
		return otherDefinition != null && areSameDefinition(otherDefinition.m_stateValue, m_stateValue);
	}

	/**
	 * Retrieves a new evaluator configured for this value.
	 *
	 * @param group The group in which to create the evaluator.
	 *
	 * @return A new evaluator for this value.
	 */
	@Override
	public ValueEvaluator<JulianDate> getEvaluator(EvaluatorGroup group) {
		if (group == null) {
			throw new ArgumentNullException("group");
		}

		// Checked before any evaluator is created, so a missing source fails here with the
		// property name.
		PropertyInvalidException.validateNonNull(m_stateValue, "StateValue");

		// Creation is routed through the group, keyed by this definition and the method name. The
		// evaluator must be built in the subgroup the callback receives.
		return group.createEvaluator(
			new EvaluatorGroup.Callback0<ValueEvaluator<JulianDate>>(this, "createEvaluator", EvaluatorGroup.class) {
				@Override
				public ValueEvaluator<JulianDate> invoke(EvaluatorGroup subGroup) {
					return TimeFromStateValueDefinition.this.createEvaluator(subGroup);
				}
			});
	}

	@Override
	protected int computeCurrentDefinitionHashCode() {
		// Hashes only the state source, which is also the only thing checkForSameDefinition
		// compares.
		return HashCode.combine(0x35173580,
								super.computeCurrentDefinitionHashCode(),
								DefinitionalObject.getDefinitionHashCode(m_stateValue));
	}

	@Override
	public void enumerateDependencies(DependencyEnumerator enumerator) {
		super.enumerateDependencies(enumerator);
		// The state source is reported so anything tracking this definition also tracks it.
		enumerator.enumerate(m_stateValue);
	}

	//#endregion


	//#region Private Methods

		@Nonnull
		private ValueEvaluator<JulianDate> createEvaluator(@Nonnull EvaluatorGroup group) {
			return new TimeFromStateEvaluator(m_stateValue.getEvaluator(group), group);
		}

	//#endregion


	//#region DefinitionalObject Overrides

	/**
	 * Creates a new object that is a copy of this TimeFromStateValueDefinition.
	 *
	 * @param context Contains information about the currently cloning objects, ensuring appropriate copying.
	 *
	 * @return A new object that is a copy of this TimeFromStateValueDefinition.
	 *
	 * @see {@linkplain DefinitionalObject}
	 */
	@Override
	public Object clone(CopyContext context) {
		return new TimeFromStateValueDefinition(this, context);
	}

	//#endregion


	private static class TimeFromStateEvaluator extends ValueEvaluator<JulianDate> {
		private ValueEvaluator<ITimeBasedState> m_stateEvaluator;
		private boolean m_isDisposed;

		public TimeFromStateEvaluator(ValueEvaluator<ITimeBasedState> stateEvaluator, @Nonnull EvaluatorGroup group) {
			super(group);
			m_stateEvaluator = stateEvaluator;
		}

		/**
		 * Private copy constructor for the TimeFromStateEvaluator class.
		 */
		private TimeFromStateEvaluator(@Nonnull TimeFromStateEvaluator evaluator, @Nonnull CopyContext context) {
			super(evaluator, context);

			m_stateEvaluator = evaluator.m_stateEvaluator;
			// Points the nested evaluator at its copy when the context holds one.
			updateEvaluatorReferences(context);
		}

		@Override
		public final void updateEvaluatorReferences(CopyContext context) {
			m_stateEvaluator = context.updateReference(m_stateEvaluator);
		}

		@Override
		public Object clone(CopyContext context) {
			return new TimeFromStateEvaluator(this, context);
		}

		@Override
		protected void dispose(boolean disposing) {
			// The flag keeps a repeated dispose from closing the nested evaluator twice.
			if (disposing && !m_isDisposed) {
				m_stateEvaluator.close();
				m_isDisposed = true;
			}
		}

		@Override
		public boolean getIsThreadSafe() {
			// This evaluator has no mutable state of its own, so its thread safety is exactly that
			// of the nested evaluator.
			return m_stateEvaluator.getIsThreadSafe();
		}

		@Override
		@Nonnull
		public JulianDate evaluate() {
			return m_stateEvaluator.evaluate().getCurrentDate();
		}
	}
}
