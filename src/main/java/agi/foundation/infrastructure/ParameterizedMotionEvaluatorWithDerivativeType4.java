/*
 * Lets a time-dependent motion evaluator be evaluated with four caller-supplied parameter values.
 * The constructor rejects any null parameter and any parameter object passed twice, searches the
 * wrapped evaluator's graph for parameter and caching evaluators, validates them against the four
 * parameters, and then activates one parameter evaluator for each. Every evaluate call runs
 * setValues first, which clears all found caches and writes the four values into the activated
 * parameter evaluators, and only then evaluates the wrapped evaluator at the given time. Cloning
 * copies and then remaps the references through a CopyContext, and disposal is guarded by a flag
 * so that it releases everything once.
 */
package agi.foundation.infrastructure;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.Localization;
import agi.foundation.Motion2;
import agi.foundation.MotionEvaluator2;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/** 
    Wraps a motion evaluator so that it can be evaluated with four parameter values.
     
    <typeparam name="TParameter1">The first parameter type.</typeparam>
    <typeparam name="TParameter2">The second parameter type.</typeparam>
    <typeparam name="TParameter3">The third parameter type.</typeparam>
    <typeparam name="TParameter4">The fourth parameter type.</typeparam>
    <typeparam name="TResult">The result type.</typeparam>
    <typeparam name="TResultDerivative">The result derivative type.</typeparam>
*/
@SuppressWarnings("UnusedDeclaration")
public final class ParameterizedMotionEvaluatorWithDerivativeType4<TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultDerivative>
                   extends ParameterizedEvaluator4<TParameter1, TParameter2, TParameter3, TParameter4, TResult> {
    /**
     * Caches reachable from the wrapped evaluator. setValues empties all of them before new values
     * go in, so a result cached for earlier parameter values is not returned afterwards.
     */
    @Nonnull
    private final ArrayList<ICachingEvaluator> m_cachingEvaluators;
    /**
     * Turned on by the first dispose call. Later calls then return without closing anything again.
     */
    private boolean m_isDisposed;
    /**
     * Left non-final so that updateEvaluatorReferences can swap in the copy chosen by the
     * CopyContext; the four parameter fields below work the same way.
     */
    @Nonnull
    private MotionEvaluator2<TResult, TResultDerivative> m_evaluatorToParameterize;
    /**
     * Produced by group.activateParameter in the constructor. These are the targets that setValues
     * writes into.
     */
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter1> m_parameter1;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter2> m_parameter2;
    /**
     * The third and fourth parameter evaluators follow the same rules as the first two.
     */
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter3> m_parameter3;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter4> m_parameter4;

    /**
     * Builds the wrapper in one group, in a fixed order: null checks, the six uniqueness checks,
     * group optimization, parameter lookup, graph search, validation, and activation.
     */
    @Deprecated
    @Internal
    public ParameterizedMotionEvaluatorWithDerivativeType4(@Nonnull EvaluatorGroup group, @Nonnull MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize,
                                                            @Nonnull IEvaluatorParameter<TParameter1> parameter1, @Nonnull IEvaluatorParameter<TParameter2> parameter2, @Nonnull IEvaluatorParameter<TParameter3> parameter3, @Nonnull IEvaluatorParameter<TParameter4> parameter4,
                                                            @Nonnull ParameterAction actionToTakeIfInvalidParametersAreFoundInSharedInput) {
        super(group);

        // These checks run after super(group) because Java requires the superclass constructor to
        // run first. Each null argument throws ArgumentNullException with its own name.
        if (evaluatorToParameterize == null) {
            throw new ArgumentNullException("evaluatorToParameterize");
        }

        if (parameter1 == null) {
            throw new ArgumentNullException("parameter1");
        }

        if (parameter2 == null) {
            throw new ArgumentNullException("parameter2");
        }

        if (parameter3 == null) {
            throw new ArgumentNullException("parameter3");
        }

        if (parameter4 == null) {
            throw new ArgumentNullException("parameter4");
        }

        // Four parameters give six distinct pairs: (1,2), (1,3), (1,4), (2,3), (2,4) and (3,4).
        // Each pair is checked here and in the five blocks below. Only reference identity is
        // compared, so the same object passed twice fails, while two equal but separate objects
        // pass.
        if (ObjectHelper.referenceEquals(parameter1, parameter2)) {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter2"));
        }

        if (ObjectHelper.referenceEquals(parameter1, parameter3)) {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter3"));
        }

        if (ObjectHelper.referenceEquals(parameter1, parameter4)) {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter4"));
        }

        // The pairs that start with the second parameter are checked here and below, after all
        // pairs with the first.
        if (ObjectHelper.referenceEquals(parameter2, parameter3)) {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter3"));
        }

        if (ObjectHelper.referenceEquals(parameter2, parameter4)) {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter4"));
        }

        // The last pair. An ArgumentException thrown at any of these checks names the two
        // arguments involved.
        if (ObjectHelper.referenceEquals(parameter3, parameter4)) {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter4"));
        }

        // Optimization is done before the lookups and the graph search so that both work on the
        // optimized group.
        group.optimizeEvaluators();

        // Get the evaluators of the given parameters
        ParameterEvaluator existingParameter1Evaluator = parameter1.getEvaluator(group);
        // Every parameter is resolved in the same group that is searched next, so the results can
        // be checked against the shared inputs found there.
        ParameterEvaluator existingParameter2Evaluator = parameter2.getEvaluator(group);
        ParameterEvaluator existingParameter3Evaluator = parameter3.getEvaluator(group);
        ParameterEvaluator existingParameter4Evaluator = parameter4.getEvaluator(group);

        // Find all parameters and caching evaluators used by the evaluatorToParameterize
        ArrayList<IParameterEvaluator> sharedInputs = null;
        // One-element arrays act as out parameters. The search fills element 0 of each array, and
        // the values are read back immediately.
        ArrayList<IParameterEvaluator>[] sharedInputs_Ref = new ArrayList[]{sharedInputs};
        ArrayList<ICachingEvaluator>[] cachingEvaluators_Ref = new ArrayList[]{null};
        // Finds the shared inputs and caching evaluators in the graph rooted at the evaluator
        // being wrapped.
        group.findParametersAndCachingEvaluators(evaluatorToParameterize, sharedInputs_Ref, cachingEvaluators_Ref);
        sharedInputs = sharedInputs_Ref[0];
        // The single assignment of the final caching list.
        m_cachingEvaluators = cachingEvaluators_Ref[0];

        // Integrity check:
        // Validate the shared inputs found in the evaluatorToParameterize object graph against the given parameters,
        // taking the specified action for invalid ones.
        group.validateParameters(sharedInputs, actionToTakeIfInvalidParametersAreFoundInSharedInput, existingParameter1Evaluator, existingParameter2Evaluator, existingParameter3Evaluator, existingParameter4Evaluator);

        // Fields are assigned only after validateParameters returns, and the parameters are
        // activated last.
        m_evaluatorToParameterize = evaluatorToParameterize;
        // activateParameter turns each looked-up ParameterEvaluator into a typed
        // EvaluatableParameterEvaluator that can accept values.
        m_parameter1 = group.activateParameter(existingParameter1Evaluator);
        m_parameter2 = group.activateParameter(existingParameter2Evaluator);
        m_parameter3 = group.activateParameter(existingParameter3Evaluator);
        m_parameter4 = group.activateParameter(existingParameter4Evaluator);
    }

    //This constructor is used for cloning.
    private ParameterizedMotionEvaluatorWithDerivativeType4(
        @Nonnull ParameterizedMotionEvaluatorWithDerivativeType4<TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultDerivative> from, @Nonnull CopyContext context) {
        // Takes the source's references as they are, then remaps all of them in the single
        // updateEvaluatorReferences call at the end.
        super(from, context);
        m_evaluatorToParameterize = from.m_evaluatorToParameterize;
        m_parameter1 = from.m_parameter1;
        m_parameter2 = from.m_parameter2;
        m_parameter3 = from.m_parameter3;
        m_parameter4 = from.m_parameter4;
        // A fresh list keeps the source's caching list unchanged when the helper below rewrites
        // entries in place.
        m_cachingEvaluators = new ArrayList<>(from.m_cachingEvaluators);
        updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(CopyContext context) {
        // Each field gets the reference the context maps it to. The caching list is rewritten in
        // place, which allows its field to stay final.
        m_evaluatorToParameterize = context.updateReference(m_evaluatorToParameterize);
        m_parameter1 = context.updateReference(m_parameter1);
        m_parameter2 = context.updateReference(m_parameter2);
        m_parameter3 = context.updateReference(m_parameter3);
        m_parameter4 = context.updateReference(m_parameter4);

        EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, context);
    }

    @Override
    public Object clone(CopyContext context) {
        // All copy work happens in the private constructor above.
        return new ParameterizedMotionEvaluatorWithDerivativeType4<TParameter1, TParameter2, TParameter3, TParameter4, TResult, TResultDerivative>(this, context);
    }

    @Override
    protected void dispose(boolean disposing) {
        // Repeated dispose calls do nothing. The flag is raised before any close, so a failure
        // partway does not lead to a second attempt.
        if (m_isDisposed) {
            return;
        }

        m_isDisposed = true;

        // Releases the wrapped evaluator first, then the four parameters in order, then the
        // caching evaluators.
        m_evaluatorToParameterize.close();
        m_parameter1.close();
        m_parameter2.close();
        m_parameter3.close();
        m_parameter4.close();
        EvaluatorHelper.dispose(m_cachingEvaluators);
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(TimeIntervalCollection evaluationInterval) {
        // The inner call combines evaluationInterval with the wrapped evaluator and all four
        // parameters. The outer call then applies the caching evaluators to that result.
        return EvaluatorHelper.getAvailabilityIntervals(
                EvaluatorHelper.getAvailabilityIntervals(evaluationInterval, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3, m_parameter4),
                m_cachingEvaluators);
    }

    @Override
    public boolean isAvailable(@Nonnull JulianDate julianDate) {
        // Needs both checks to be true. Because && short-circuits, the caching evaluators are
        // skipped once the first check fails.
        return EvaluatorHelper.allEvaluatorsAreAvailable(julianDate, m_evaluatorToParameterize, m_parameter1, m_parameter2, m_parameter3, m_parameter4) &&
               EvaluatorHelper.allEvaluatorsAreAvailable(julianDate, m_cachingEvaluators);
    }

    @Override
    public boolean getIsTimeVarying() {
        // Reported as time-varying in all cases.
        return true;
    }

    @Override
    public boolean getIsThreadSafe() {
        // Each evaluate writes into shared parameter evaluators and clears shared caches, so
        // concurrent calls on one instance could mix their values.
        return false;
    }

    @Override
    public IEvaluator getCachingWrapper() {
        // Returns itself, so callers asking for a caching wrapper get this instance back.
        return this;
    }

    @Override
    public TResult evaluate(@Nonnull JulianDate time,
                                                         TParameter1 parameter1Value,
                                                         TParameter2 parameter2Value,
                                                         TParameter3 parameter3Value,
                                                         TParameter4 parameter4Value) {
        // Values go in before evaluation, so the wrapped evaluator sees these four values and not
        // those from the last call.
        setValues(parameter1Value, parameter2Value, parameter3Value, parameter4Value);
        return m_evaluatorToParameterize.evaluate(time);
    }

    /**
     * Evaluates the parameterized evaluator with the given time and parameter values.
     *
     * @param time The time at which to evaluate.
     * @param order The order of the returned motion.
     * @param parameter1Value The value of the first parameter.
     * @param parameter2Value The value of the second parameter.
     * @param parameter3Value The value of the third parameter.
     * @param parameter4Value The value of the fourth parameter.
     * @return The motion of the wrapped evaluator evaluated with the given time and parameter values.
     */
    @Nonnull
    public final Motion2<TResult, TResultDerivative> evaluate(@Nonnull JulianDate time,
                                                                             int order,
                                                                             TParameter1 parameter1Value,
                                                                             TParameter2 parameter2Value,
                                                                             TParameter3 parameter3Value,
                                                                             TParameter4 parameter4Value) {
        // Identical setup to the other overload. The order argument is passed straight to the
        // wrapped evaluator, which builds the Motion2 result.
        setValues(parameter1Value, parameter2Value, parameter3Value, parameter4Value);
        return m_evaluatorToParameterize.evaluate(time, order);
    }

    /** 
     Assigns the specified values to the parameters. This also clears the caches of all caching evaluators.
    */
    public final void setValues(TParameter1 parameter1Value, TParameter2 parameter2Value, TParameter3 parameter3Value, TParameter4 parameter4Value) {
        // Every cache is cleared on every call, even if all four values match the previous ones.
        // When the list is empty, the method only writes the values.
        for (ICachingEvaluator cache : m_cachingEvaluators) {
            cache.clearCache();
        }

        // The values are written in parameter order, and only after the caches are empty.
        m_parameter1.setValue(parameter1Value);
        m_parameter2.setValue(parameter2Value);
        m_parameter3.setValue(parameter3Value);
        m_parameter4.setValue(parameter4Value);
    }

}
