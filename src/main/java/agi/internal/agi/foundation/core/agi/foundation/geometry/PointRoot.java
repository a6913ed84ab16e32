/*
 * Defines a point at the root of the point tree that has no transformation to any other point.
 * Every PointRoot counts as the same definition, and clone hands back the same instance. The
 * evaluator obtained through an EvaluatorGroup reports no defined-in frames and no availability,
 * and it throws if evaluated. Partial derivatives are three-dimensional and come from a
 * PartialDerivativesFixed built for this point.
 */
package agi.internal.agi.foundation.core.agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.Motion1;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.coordinates.Cartesian;
import agi.foundation.geometry.CoreLocalization;
import agi.foundation.geometry.Point;
import agi.foundation.geometry.PointEvaluator;
import agi.foundation.geometry.ReferenceFrame;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.numericalmethods.advanced.IPartialDifferentiable;
import agi.foundation.numericalmethods.advanced.PartialDerivativesEvaluator;
import agi.foundation.numericalmethods.advanced.PartialDerivativesFixed;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;
import agi.foundation.time.TimeIntervalCollection1;

import java.util.List;

@Internal
public final class PointRoot extends Point implements IPartialDifferentiable
{
    @Override
    public Object clone(CopyContext context)
    {
        // Returns this rather than a copy; the class has no fields to remap, so every copy is the
        // same instance.
        return this;
    }

    @Override
    protected final boolean checkForSameDefinition(Point otherPoint)
    {
        // Any other PointRoot has the same definition.
        PointRoot other = otherPoint instanceof PointRoot ? (PointRoot) otherPoint : null;
        return other != null;
    }

    @Override
    protected int computeCurrentDefinitionHashCode()
    {
        // Combines a fixed constant with the base hash and adds no per-instance data, in line with
        // checkForSameDefinition treating all PointRoot objects alike.
        return HashCode.combine(2123836700, super.computeCurrentDefinitionHashCode());
    }

    public PointEvaluator getEvaluator(EvaluatorGroup group)
    {
        // A null group is rejected before any callback is built.
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }

        // The group runs the callback, which forwards to the private createEvaluator; the callback
        // carries this instance, the method name and its parameter types.
        return group.createEvaluator(new EvaluatorGroup.Callback0<PointEvaluator>(this, "createEvaluator", new Class[] {EvaluatorGroup.class}) {
            public PointEvaluator invoke(EvaluatorGroup group)
            {
                return createEvaluator(group);
            }
        });
    }

    private PointEvaluator createEvaluator(EvaluatorGroup group)
    {
        return new Evaluator();
    }

    /**
     * Has no fields, so clone returns itself and updateEvaluatorReferences has nothing to remap.
     */
    private static class Evaluator extends PointEvaluator
    {
        public void updateEvaluatorReferences(CopyContext context)
        {
        }

        @Override
        public Object clone(CopyContext context)
        {
            return this;
        }

        @Override
        public TimeIntervalCollection1<ReferenceFrame> getDefinedInIntervals()
        {
            return TimeIntervalCollection1.getEmpty();
        }

        /**
         * Always throws; isAvailable is false for every date and the availability intervals are
         * empty, so no date is ever reported as valid for this call.
         */
        @Override
        public Motion1<Cartesian> evaluate(JulianDate date, int derivative)
        {
            // The root point has no transformation to any other point.
            throw new IllegalStateException(CoreLocalization.getPointRootNoTransformation());
        }

        @Override
        public boolean isAvailable(JulianDate date)
        {
            return false;
        }

        @Override
        public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection timeInterval)
        {
            return TimeIntervalCollection.getEmpty();
        }

        @Override
        protected void dispose(boolean disposing)
        {
        }

        /**
         * Reports thread-safe because the evaluator holds no state.
         */
        @Override
        public boolean getIsThreadSafe()
        {
            return true;
        }

        @Override
        public boolean getIsTimeVarying()
        {
            return false;
        }
    }

    /**
     * Three, matching the three components of the Cartesian values a point evaluates to.
     */
    public final int getDimension()
    {
        return 3;
    }

    public final PartialDerivativesEvaluator getPartialDerivativesEvaluator(final List<IPartialDifferentiable> independentVariables, EvaluatorGroup group)
    {
        // The group is checked before the variable list, so a call with both null reports the
        // group.
        if (group == null)
        {
            throw new ArgumentNullException("group");
        }
        if (independentVariables == null)
        {
            throw new ArgumentNullException("independentVariables");
        }

        return group.createEvaluator(new EvaluatorGroup.Callback1<PartialDerivativesEvaluator, List<IPartialDifferentiable>>(this, "createPartialEvaluator", new Class[] {EvaluatorGroup.class, List.class}) {
            public PartialDerivativesEvaluator invoke(EvaluatorGroup group, List<IPartialDifferentiable> list)
            {
                return createPartialEvaluator(group, list);
            }
        }, independentVariables);
    }

    private PartialDerivativesEvaluator createPartialEvaluator(EvaluatorGroup group, List<IPartialDifferentiable> list)
    {
        // Builds the partials through the PartialDerivativesFixed factory for this point, then
        // asks that result for an evaluator over the given variables and group.
        return PartialDerivativesFixed.createPartialDerivativesWithRespectToNothing(this).getPartialDerivativesEvaluator(list, group);
    }
}
