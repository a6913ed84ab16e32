package agi.foundation;

import agi.foundation.compatibility.IDisposable;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.IThreadAware;
import agi.foundation.time.IAvailability;

import javax.annotation.Nonnull;

/**
 * The base interface of evaluators, which compute values at given times.
 */
public interface IEvaluator extends IAvailability, IThreadAware, IDisposable
{
    /**
     * Updates all references to any <attType>IEvaluator</attType> instance, recursively.
     *
     * @param context Tracks how references get updated.
     */
    void updateEvaluatorReferences(@Nonnull CopyContext context);
    
    /**
     * Gets the <attType>EvaluatorGroup</attType> that this object is a part of.
     */
    @Nonnull
    EvaluatorGroup getGroup();
    
    /**
     * Gets a caching wrapper around this evaluator.
     *
     * @return The cached evaluator.
     */
    @Nonnull
    IEvaluator getCachingWrapper();
}
