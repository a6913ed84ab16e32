package agi.foundation.geometry;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.MotionEvaluator1;
import agi.foundation.infrastructure.CopyContext;

import javax.annotation.Nonnull;

/**
 * A scalar evaluator that can return motion information.
 */
public abstract class ScalarEvaluator extends MotionEvaluator1<Double>
{
    /**
     * Initializes a new ScalarEvaluator object.
     *
     * @param evaluatorGroup The evaluator group that controls when this object is evaluated.
     */
    protected ScalarEvaluator(@Nonnull EvaluatorGroup evaluatorGroup)
    {
        // The group is passed through unchanged to the motion evaluator base.
        super(evaluatorGroup);
    }

    /**
     * Initializes a new ScalarEvaluator that is a copy of an existing ScalarEvalutor.
     *
     * @param evaluatorToCopy ScalarEvaluator to copy.
     * @param context Contains information about the copy operation.
     */
    protected ScalarEvaluator(@Nonnull ScalarEvaluator evaluatorToCopy, @Nonnull CopyContext context)
    {
        // No fields of its own are copied here. Copying of state is left to the base and to
        // subclasses.
        super(evaluatorToCopy, context);
    }

    /**
     * Gets an IEvaluator interface which will cache the calls to this evaluator. It is not necessary
     * to call this interface, it is simply provided en Masse for users that are privately building
     * their own evaluator systems.
     *
     * @return A caching wrapper for a scalar evaluator.
     */
    @Override
    public IEvaluator getCachingWrapper()
    {
        // A new caching wrapper around this evaluator is created on every call. Repeated calls do
        // not share a cache.
        return new CachingScalarEvaluator(this);
    }
}
