/*
 * A placeholder axes with no properties that sits at the top of an axes definition chain. Every
 * instance has the same definition and hash, and copies return the same instance. Its evaluator is
 * never available and has no defined-in axes. When AxesTransformerHelper follows defined-in
 * intervals and reaches this axes, it adds no further links. Evaluating it always throws.
 */
package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Localization;
import agi.foundation.Motion2;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.coordinates.UnitQuaternion;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import javax.annotation.Nonnull;

/**
 * This class is not currently used in the API and will be eliminated in the future.
 * This class is used to mark the root of an Axes dependency chain. The {@link AxesEvaluator#getDefinedInIntervals()}
 * method will be called until it returns AxesRoot or Axes that does not ultimately
 * chain back to AxesRoot.
 */
@Deprecated
@Internal
public final class AxesRoot extends Axes {
    @Override
    public Object clone(CopyContext context) {
        // With no state to copy, handing back this instance cannot be told apart from a new copy.
        return this;
    }

    @Override
    protected boolean checkForSameDefinition(Axes other) {
        // Any other AxesRoot counts as the same definition because there is nothing to compare;
        // null and every other axes type give false.
        return (other instanceof AxesRoot ? (AxesRoot)other : null) != null;
    }

    @Override
    protected int computeCurrentDefinitionHashCode() {
        // Only the fixed basis and the base hash are combined, so all instances hash alike, as the
        // equality rule above requires.
        return HashCode.combine(1324890162, super.computeCurrentDefinitionHashCode());
    }

    @Override
    public AxesEvaluator getEvaluator(EvaluatorGroup group) {
        if (group == null) {
            throw new ArgumentNullException("group");
        }

        // The callback is built from AxesRoot.class rather than an instance, which matches the
        // static createEvaluator it invokes.
        return group.createEvaluator(new EvaluatorGroup.Callback0<AxesEvaluator>(AxesRoot.class, "createEvaluator", EvaluatorGroup.class) {
            @Override
            public AxesEvaluator invoke(EvaluatorGroup group) {
                return createEvaluator(group);
            }
        });
    }

    @Nonnull
    private static AxesEvaluator createEvaluator(@Nonnull EvaluatorGroup group) {
        return new Evaluator(group);
    }

    private static final class Evaluator extends AxesEvaluator {
        public Evaluator(@Nonnull EvaluatorGroup group) {
            super(group);
        }

        @Override
        public void updateEvaluatorReferences(CopyContext context) {
        }

        @Override
        public Object clone(CopyContext context) {
            // The evaluator holds nothing beyond its group, so it returns itself.
            return this;
        }

        @Override
        protected void dispose(boolean disposing) {
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection currentIntervals) {
            // Empty availability agrees with isAvailable returning false at every time.
            return TimeIntervalCollection.getEmpty();
        }

        @Override
        public boolean isAvailable(@Nonnull JulianDate time) {
            return false;
        }

        @Override
        public boolean getIsTimeVarying() {
            return false;
        }

        @Override
        public boolean getIsThreadSafe() {
            return true;
        }

        @Override
        public TimeIntervalCollection1<Axes> getDefinedInIntervals() {
            // Empty, so intersecting it with any chain interval leaves no further links to add.
            return TimeIntervalCollection1.getEmpty();
        }

        @Override
        @Nonnull
        public Motion2<UnitQuaternion, Cartesian> evaluate(@Nonnull JulianDate date, int temporalDerivative) {
            // Any date and any derivative order throws, because this root has no transformation to
            // report.
            throw new IllegalStateException(Localization.getAxesRootNoTransformation());
        }
    }
}
