/*
 * Wraps a motion evaluator so that seven parameter values can be supplied on each evaluation call
 * and reach the evaluators it depends on. The constructor rejects null or repeated parameter
 * objects, optimizes the group, gets a parameter evaluator for each parameter, and asks the group
 * for the parameters and caching evaluators it finds for the wrapped evaluator. It then validates
 * the supplied parameters against those found and activates each one, keeping the returned
 * settable evaluators. Every evaluate call goes through setValues, which clears the caching
 * evaluators and pushes the seven values before delegating to the wrapped evaluator at the
 * requested time. The copy constructor and updateEvaluatorReferences rebuild the same wiring for a
 * copy through a CopyContext.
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
 * ParameterizedMotionEvaluatorWithDerivativeType7&lt;T1, T2, T3, T4, T5, T6, T7&gt; wraps a
 * motion evaluator with seven parameters.&lt;br&gt;
 * &lt;br&gt;
 * In the evaluator system, a &lt;I&gt;parameter&lt;/I&gt; is a point in the
 * evaluator graph where the value can be changed after evaluators have been
 * created. The parameter stores a value that is propagated to other evaluators
 * when the evaluate methods are called.&lt;br&gt;
 * &lt;br&gt;
 * The ParameterizedEvaluator type and its subclasses allow these values to be
 * updated so that sections of the evaluator graph can be reused.
 * 
 */
public final class ParameterizedMotionEvaluatorWithDerivativeType7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultDerivative>
    extends ParameterizedEvaluator7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult>
{
    /**
     * @exclude Internal constructor. Do not document in javadoc.
     */
    @Deprecated
    @Internal
    public ParameterizedMotionEvaluatorWithDerivativeType7(
        @Nonnull
        EvaluatorGroup group,
        @Nonnull
        MotionEvaluator2<TResult, TResultDerivative> evaluatorToParameterize,
        @Nonnull
        IEvaluatorParameter<TParameter1> parameter1,
        @Nonnull
        IEvaluatorParameter<TParameter2> parameter2,
        @Nonnull
        IEvaluatorParameter<TParameter3> parameter3,
        @Nonnull
        IEvaluatorParameter<TParameter4> parameter4,
        @Nonnull
        IEvaluatorParameter<TParameter5> parameter5,
        @Nonnull
        IEvaluatorParameter<TParameter6> parameter6,
        @Nonnull
        IEvaluatorParameter<TParameter7> parameter7,
        @Nonnull
        ParameterAction missingParameterAction)
    {
        // Java requires the superclass call first, so it runs before any of the argument checks
        // below.
        super(group);

        if (evaluatorToParameterize == null)
        {
            throw new ArgumentNullException("evaluatorToParameterize");
        }

        if (parameter1 == null)
        {
            throw new ArgumentNullException("parameter1");
        }

        if (parameter2 == null)
        {
            throw new ArgumentNullException("parameter2");
        }

        if (parameter3 == null)
        {
            throw new ArgumentNullException("parameter3");
        }

        if (parameter4 == null)
        {
            throw new ArgumentNullException("parameter4");
        }

        if (parameter5 == null)
        {
            throw new ArgumentNullException("parameter5");
        }

        if (parameter6 == null)
        {
            throw new ArgumentNullException("parameter6");
        }

        if (parameter7 == null)
        {
            throw new ArgumentNullException("parameter7");
        }

        // These 21 pairwise checks (6+5+4+3+2+1) compare references only, so each of the seven
        // parameters must be a distinct object. Two different objects that hold equal values still
        // pass. When a check fails, the message names the first offending pair in this order.
        if (ObjectHelper.referenceEquals(parameter1, parameter2))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter2"));
        }

        if (ObjectHelper.referenceEquals(parameter1, parameter3))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter3"));
        }

        if (ObjectHelper.referenceEquals(parameter1, parameter4))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter4"));
        }

        if (ObjectHelper.referenceEquals(parameter1, parameter5))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter5"));
        }

        if (ObjectHelper.referenceEquals(parameter1, parameter6))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter6"));
        }

        if (ObjectHelper.referenceEquals(parameter1, parameter7))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter1", "parameter7"));
        }

        if (ObjectHelper.referenceEquals(parameter2, parameter3))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter3"));
        }

        if (ObjectHelper.referenceEquals(parameter2, parameter4))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter4"));
        }

        if (ObjectHelper.referenceEquals(parameter2, parameter5))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter5"));
        }

        if (ObjectHelper.referenceEquals(parameter2, parameter6))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter6"));
        }

        if (ObjectHelper.referenceEquals(parameter2, parameter7))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter2", "parameter7"));
        }

        if (ObjectHelper.referenceEquals(parameter3, parameter4))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter4"));
        }

        if (ObjectHelper.referenceEquals(parameter3, parameter5))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter5"));
        }

        if (ObjectHelper.referenceEquals(parameter3, parameter6))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter6"));
        }

        if (ObjectHelper.referenceEquals(parameter3, parameter7))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter3", "parameter7"));
        }

        if (ObjectHelper.referenceEquals(parameter4, parameter5))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter5"));
        }

        if (ObjectHelper.referenceEquals(parameter4, parameter6))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter6"));
        }

        if (ObjectHelper.referenceEquals(parameter4, parameter7))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter4", "parameter7"));
        }

        if (ObjectHelper.referenceEquals(parameter5, parameter6))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter5", "parameter6"));
        }

        if (ObjectHelper.referenceEquals(parameter5, parameter7))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter5", "parameter7"));
        }

        if (ObjectHelper.referenceEquals(parameter6, parameter7))
        {
            throw new ArgumentException(Localization.evaluatorParametersMustBeUnique("parameter6", "parameter7"));
        }

        // The group is optimized before any parameter evaluator or search result below is taken
        // from it.
        group.optimizeEvaluators();

        // Each parameter yields its ParameterEvaluator for this group. These are what
        // validateParameters receives and what activateParameter later turns into the settable
        // evaluators stored in the fields.
        ParameterEvaluator<TParameter1> parameter1Evaluator = parameter1.getEvaluator(group);
        ParameterEvaluator<TParameter2> parameter2Evaluator = parameter2.getEvaluator(group);
        ParameterEvaluator<TParameter3> parameter3Evaluator = parameter3.getEvaluator(group);
        ParameterEvaluator<TParameter4> parameter4Evaluator = parameter4.getEvaluator(group);
        ParameterEvaluator<TParameter5> parameter5Evaluator = parameter5.getEvaluator(group);
        ParameterEvaluator<TParameter6> parameter6Evaluator = parameter6.getEvaluator(group);
        ParameterEvaluator<TParameter7> parameter7Evaluator = parameter7.getEvaluator(group);

        // Single-element arrays receive the lists found by the group.
        ArrayList[] parameters = { null };
        ArrayList[] cachingEvaluators = { null };

        // The group writes its list of found parameters into parameters[0] and its list of caching
        // evaluators into cachingEvaluators[0]. Both arrays use raw ArrayList types.
        group.findParametersAndCachingEvaluators(
            evaluatorToParameterize,
            parameters,
            cachingEvaluators);

        // Only the caching list is kept. setValues clears every entry in it before new values are
        // set, so results cached under the old values are not reused.
        m_cachingEvaluators = cachingEvaluators[0];

        // Passes the parameters found for the wrapped evaluator, the chosen missingParameterAction
        // and all seven parameter evaluators in order, so the group can check the found parameters
        // against the supplied ones.
        group.validateParameters(
            parameters[0],
            missingParameterAction,
            parameter1Evaluator,
            parameter2Evaluator,
            parameter3Evaluator,
            parameter4Evaluator,
            parameter5Evaluator,
            parameter6Evaluator,
            parameter7Evaluator);

        m_evaluatorToParameterize = evaluatorToParameterize;

        // activateParameter returns the EvaluatableParameterEvaluator whose setValue is the only
        // route by which evaluate and setValues feed values into the graph.
        m_parameter1 = group.activateParameter(parameter1Evaluator);
        m_parameter2 = group.activateParameter(parameter2Evaluator);
        m_parameter3 = group.activateParameter(parameter3Evaluator);
        m_parameter4 = group.activateParameter(parameter4Evaluator);
        m_parameter5 = group.activateParameter(parameter5Evaluator);
        m_parameter6 = group.activateParameter(parameter6Evaluator);
        m_parameter7 = group.activateParameter(parameter7Evaluator);
    }

    /**
     * The copy constructor first takes the source's references as they are, then remaps them all
     * in updateEvaluatorReferences.
     */
    private ParameterizedMotionEvaluatorWithDerivativeType7(
        @Nonnull
        ParameterizedMotionEvaluatorWithDerivativeType7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultDerivative> existingInstance,
        @Nonnull
        CopyContext context)
    {
        // The superclass copies its own state with the same context before this class copies its
        // fields.
        super(existingInstance, context);

        m_evaluatorToParameterize = existingInstance.m_evaluatorToParameterize;

        m_parameter1 = existingInstance.m_parameter1;
        m_parameter2 = existingInstance.m_parameter2;
        m_parameter3 = existingInstance.m_parameter3;
        m_parameter4 = existingInstance.m_parameter4;
        m_parameter5 = existingInstance.m_parameter5;
        m_parameter6 = existingInstance.m_parameter6;
        m_parameter7 = existingInstance.m_parameter7;

        // The caching list is copied into a new ArrayList. updateCollectionReferences then works
        // on the copy's own list rather than the one the source instance holds.
        m_cachingEvaluators = new ArrayList<ICachingEvaluator>(existingInstance.m_cachingEvaluators);

        // Replaces each reference copied above with the one the context maps it to.
        updateEvaluatorReferences(context);
    }

    @Override
    public void updateEvaluatorReferences(
        CopyContext context)
    {
        // Each field is reassigned from context.updateReference, which is why these fields are not
        // final.
        m_evaluatorToParameterize = context.updateReference(m_evaluatorToParameterize);

        m_parameter1 = context.updateReference(m_parameter1);
        m_parameter2 = context.updateReference(m_parameter2);
        m_parameter3 = context.updateReference(m_parameter3);
        m_parameter4 = context.updateReference(m_parameter4);
        m_parameter5 = context.updateReference(m_parameter5);
        m_parameter6 = context.updateReference(m_parameter6);
        m_parameter7 = context.updateReference(m_parameter7);

        EvaluatorHelper.updateCollectionReferences(m_cachingEvaluators, context);
    }

    @Override
    public Object clone(
        CopyContext context)
    {
        // Cloning goes through the private copy constructor, which applies the context to every
        // reference.
        return new ParameterizedMotionEvaluatorWithDerivativeType7<TParameter1, TParameter2, TParameter3, TParameter4, TParameter5, TParameter6, TParameter7, TResult, TResultDerivative>(this, context);
    }

    @Override
    protected void dispose(
        boolean disposing)
    {
        // The flag makes disposal run once, and later calls do nothing. The disposing argument is
        // not consulted, so the wrapped evaluator, the seven parameters and the caching evaluators
        // are closed on either path.
        if (!m_isDisposed)
        {
            m_isDisposed = true;

            m_evaluatorToParameterize.close();

            m_parameter1.close();
            m_parameter2.close();
            m_parameter3.close();
            m_parameter4.close();
            m_parameter5.close();
            m_parameter6.close();
            m_parameter7.close();

            EvaluatorHelper.dispose(m_cachingEvaluators);
        }
    }

    @Override
    public TimeIntervalCollection getAvailabilityIntervals(
        TimeIntervalCollection result)
    {
        // The result runs through two helper calls: first with the wrapped evaluator and the seven
        // parameters, then with the caching evaluators, and the second call receives the output of
        // the first.
        result = EvaluatorHelper.getAvailabilityIntervals(
            result,
            m_evaluatorToParameterize,
            m_parameter1,
            m_parameter2,
            m_parameter3,
            m_parameter4,
            m_parameter5,
            m_parameter6,
            m_parameter7);

        return EvaluatorHelper.getAvailabilityIntervals(result, m_cachingEvaluators);
    }

    @Override
    public boolean isAvailable(
        @Nonnull
        JulianDate time)
    {
        // Available only when both helper checks return true. Because && short-circuits, the
        // caching evaluators are not checked once the first check fails.
        return
            EvaluatorHelper.allEvaluatorsAreAvailable(time,
                m_evaluatorToParameterize,
                m_parameter1,
                m_parameter2,
                m_parameter3,
                m_parameter4,
                m_parameter5,
                m_parameter6,
                m_parameter7)
            &&
            EvaluatorHelper.allEvaluatorsAreAvailable(time, m_cachingEvaluators);
    }

    @Override
    public boolean getIsTimeVarying()
    {
        // Reports time-varying unconditionally, whatever the wrapped evaluator reports.
        return true;
    }

    @Override
    public boolean getIsThreadSafe()
    {
        // Not thread-safe: each evaluate mutates the shared parameter values and clears shared
        // caches, so concurrent calls would interleave those writes.
        return false;
    }

    @Override
    public IEvaluator getCachingWrapper()
    {
        // Returns this instance itself as its caching wrapper.
        return this;
    }

    @Override
    public TResult evaluate(
        @Nonnull
        JulianDate time,
        TParameter1 value1,
        TParameter2 value2,
        TParameter3 value3,
        TParameter4 value4,
        TParameter5 value5,
        TParameter6 value6,
        TParameter7 value7)
    {
        // Values must be set before delegating, so the wrapped evaluator reads this call's values
        // at the given time.
        setValues(value1, value2, value3, value4, value5, value6, value7);

        return this.m_evaluatorToParameterize.evaluate(time);
    }

    @Nonnull
    public final Motion2<TResult, TResultDerivative> evaluate(
        @Nonnull
        JulianDate time,
        int derivativeCount,
        TParameter1 value1,
        TParameter2 value2,
        TParameter3 value3,
        TParameter4 value4,
        TParameter5 value5,
        TParameter6 value6,
        TParameter7 value7)
    {
        // Same order as the value overload, but returns the wrapped evaluator's motion with the
        // requested derivativeCount.
        setValues(value1, value2, value3, value4, value5, value6, value7);

        return this.m_evaluatorToParameterize.evaluate(time, derivativeCount);
    }

    /**
     * Public, so the values can be set without evaluating. Caches are cleared first, then
     * parameters 1 to 7 are set in order.
     */
    public final void setValues(TParameter1 value1,
        TParameter2 value2,
        TParameter3 value3,
        TParameter4 value4,
        TParameter5 value5,
        TParameter6 value6,
        TParameter7 value7)
    {
        // An empty caching list skips this loop, and the values are still set.
        for (ICachingEvaluator evaluator : m_cachingEvaluators)
        {
            evaluator.clearCache();
        }

        m_parameter1.setValue(value1);
        m_parameter2.setValue(value2);
        m_parameter3.setValue(value3);
        m_parameter4.setValue(value4);
        m_parameter5.setValue(value5);
        m_parameter6.setValue(value6);
        m_parameter7.setValue(value7);
    }

    /**
     * Reassigned only by updateEvaluatorReferences, and closed in dispose.
     */
    @Nonnull
    private MotionEvaluator2<TResult, TResultDerivative> m_evaluatorToParameterize;

    /**
     * These seven fields hold the activated parameter evaluators, which receive the values in
     * setValues and are closed in dispose.
     */
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter1> m_parameter1;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter2> m_parameter2;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter3> m_parameter3;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter4> m_parameter4;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter5> m_parameter5;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter6> m_parameter6;
    @Nonnull
    private EvaluatableParameterEvaluator<TParameter7> m_parameter7;

    /**
     * Final, yet updateCollectionReferences is handed this list for each copy, so the reference is
     * kept while its entries may be updated.
     */
    @Nonnull
    private final ArrayList<ICachingEvaluator> m_cachingEvaluators;
    /**
     * False until dispose first runs.
     */
    private boolean m_isDisposed;
}
