package agi.foundation.geometry;

import agi.foundation.Evaluator;
import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Provides access to the service that generates time-varying evaluators that compute subdivisions along an associated link.
 */
public interface ILinkSubdivisionService {
    /**
     * Returns a time-varying evaluator that computes subdivisions along an associated link.
     *
     * @param group A group with which the evaluator should be registered.
     * @param linkData Information about the associated link.
     * @return A new time-varying evaluator with a Value of <see cref="List{Double}"/> to support the subdivision.
     */
    @Nonnull
    Evaluator<List<Double>> getLinkSubdivisionEvaluator(@Nonnull EvaluatorGroup group, @Nonnull IServiceProvider linkData);
}
