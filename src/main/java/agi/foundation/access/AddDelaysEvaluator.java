package agi.foundation.access;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IEvaluator;
import agi.foundation.IServiceProvider;
import agi.foundation.ServiceNotAvailableException;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.annotations.Internal;
import agi.foundation.geometry.LinkDelayEvaluator;
import agi.foundation.infrastructure.CopyContext;
import agi.foundation.infrastructure.EvaluatorHelper;
import agi.foundation.time.Duration;
import agi.foundation.time.JulianDate;
import agi.foundation.time.TimeIntervalCollection;

import java.util.ArrayList;

/**
 * Evaluator for calculating delay through a link chain.
 */
@Internal
public final class AddDelaysEvaluator extends LinkDelayEvaluator
{
    /**
     * One delay evaluator per link, in chain order starting at the original transmitter.
     */
    private ArrayList<LinkDelayEvaluator> m_evaluators;

    /**
     * Constructor
     * @param group The evaluator group that will provide caching.
     * @param transmitter The intended transmitter.
     * @param receivers The receivers for each link in the chain.
     */
    public AddDelaysEvaluator(final EvaluatorGroup group, final IServiceProvider transmitter, final Iterable<agi.foundation.IServiceProvider> receivers)
    {
        super(group);
        m_evaluators = new ArrayList<LinkDelayEvaluator>();

        IServiceProvider currentTransmitter = transmitter;
        for (IServiceProvider receiver : receivers)
        {
            // Every element of the chain must provide ILinkService. Otherwise construction fails.
            Object service = receiver.getService(ILinkService.class);
            ILinkService linkService = service instanceof ILinkService ? (ILinkService) service : null;
            if (linkService == null)
            {
                throw new ServiceNotAvailableException(ILinkService.class, receiver);
            }

            // Links are matched by reference identity, not by equals, against the current end of
            // the chain.
            if (ObjectHelper.referenceEquals(currentTransmitter, linkService.getTransmitter()))
            {
                // The transmitter is transmitting to the receiver.
                m_evaluators.add(linkService.getOffsetToReceptionTimeEvaluator(group));
                // The far end of this link becomes the end that the next link must touch.
                currentTransmitter = linkService.getReceiver();

            } else if (ObjectHelper.referenceEquals(currentTransmitter, linkService.getReceiver()))
            {
                // The transmitter is receiving from the "receiver".
                m_evaluators.add(linkService.getOffsetToTransmissionTimeEvaluator(group));
                currentTransmitter = linkService.getTransmitter();

            } else
            {
                // The transmitter is unrelated to the receiver.
                throw new IllegalStateException(CoreLocalization.getInvalidLinkChain());
            }
        }
    }

    private AddDelaysEvaluator(final AddDelaysEvaluator original, final CopyContext copyContext)
    {
        super(original, copyContext);
        m_evaluators = new ArrayList<LinkDelayEvaluator>(original.m_evaluators);
        this.updateEvaluatorReferences(copyContext);
    }


    /**
     * @see IEvaluator#evaluate(JulianDate)
     */
    @Override
    public Duration evaluate(final JulianDate epoch)
    {
        // Each link is evaluated at the epoch shifted by the delay gathered so far. Example: links
        // of 2 s and 3 s evaluate the second at epoch + 2 s and total 5 s. An empty chain returns
        // the starting Duration.
        Duration totalDelay = new Duration();
        for (LinkDelayEvaluator evaluator : m_evaluators)
        {
            totalDelay = totalDelay.add(evaluator.evaluate(epoch.add(totalDelay)));
        }

        return totalDelay;
    }

    /**
     * @see LinkDelayEvaluator#evaluateAndRemember(JulianDate)
     */
    @Override
    public Duration evaluateAndRemember(final JulianDate epoch)
    {
        Duration totalDelay = new Duration();
        for (LinkDelayEvaluator evaluator : m_evaluators)
        {
            totalDelay = totalDelay.add(evaluator.evaluateAndRemember(epoch.add(totalDelay)));
        }

        return totalDelay;
    }

    /**
     * @see IClonable#clone(CopyContext)
     */
    @Override
    public Object clone(final CopyContext copyContext)
    {
        return new AddDelaysEvaluator(this, copyContext);
    }

    /**
     * @see IDisposable#dispose(boolean)
     */
    @Override
    protected void dispose(final boolean disposing)
    {
        if (disposing)
        {
            for (LinkDelayEvaluator evaluator : m_evaluators)
            {
                evaluator.dispose();
            }
        }
    }

    /**
     * (Internal) Updates any references to other evaluators to the cloned copy of that evaluator.
     * @param copyContext Provides context information about the overall copy operation in progress.
     */
    @Override
    public void updateEvaluatorReferences(final CopyContext copyContext)
    {
        EvaluatorHelper.updateCollectionReferences(m_evaluators, copyContext);
    }

    /**
     * (Internal) Gets the caching wrapper for this evaluator.
     *
     * @return This evaluator itself.
     */
    @Override
    public IEvaluator getCachingWrapper()
    {
        // No caching wrapper is added at this level.
        return this;
    }

    /**
     * (Internal) Determines if the link delay chain is available at a given epoch.
     * @param epoch The epoch to be evaluated.
     * @return A value indicating availability.
     */
    @Override
    public boolean isAvailable(final JulianDate epoch)
    {
        // Find the delays until we are inside the last link.
        Duration delay = new Duration();
        // Every link except the last must be available at its own shifted epoch. Its delay is only
        // computed once it is known to be available, and this shifts the epoch for the next link.
        for (int i = 0; i < (m_evaluators.size() - 1); ++i)
        {
            LinkDelayEvaluator evaluator = m_evaluators.get(i);
            if (!evaluator.isAvailable(epoch.add(delay)))
            {
                return false;
            }
            delay = delay.add(evaluator.evaluate(epoch.add(delay)));
        }

        // Ask the last link whether it is available.
        return (m_evaluators.size() == 0) || m_evaluators.get(m_evaluators.size() - 1).isAvailable(epoch.add(delay));

    }

    /**
     * @see LinkDelayEvaluator#getAvailability(TimeIntervalCollection, TimeIntervalCollection)
     */
    @Override
    public TimeIntervalCollection getAvailability(final TimeIntervalCollection transmit, final TimeIntervalCollection receive)
    {
        // With no links, the receive intervals are returned as given.
        if (m_evaluators.size() == 0)
        {
            return receive;

        }

        // Carry the transmit intervals forward through every link except the last, restricted to
        // each link's availability.
        TimeIntervalCollection[] maskIntervals = new TimeIntervalCollection[m_evaluators.size()];
        // maskIntervals[i] holds the transmit times at the start of link i. Link 0 starts with the
        // caller's transmit intervals.
        maskIntervals[0] = transmit;
        TimeIntervalCollection currentMask = maskIntervals[0];
        for (int i = 0; i < (m_evaluators.size() - 1); ++i)
        {
            LinkDelayEvaluator evaluator = m_evaluators.get(i);
            // Limits the current times to where link i is available, then carries them across that
            // link to become the next link's start times.
            currentMask = evaluator.adjustIntervals(evaluator.getAvailabilityIntervals(currentMask).intersect(currentMask),  true);
            maskIntervals[i + 1] = currentMask;
        }

        // Then, starting at the last link, intersect each link's availability with the signal intervals.
        TimeIntervalCollection currentSignal = receive;
        // Walks backward from the last link, so each link sees the signal intervals already
        // narrowed by the links after it.
        for (int i = m_evaluators.size() - 1; i >= 0; --i)
        {
            LinkDelayEvaluator evaluator = m_evaluators.get(i);
            TimeIntervalCollection intervals = evaluator.getAvailability(maskIntervals[i], currentSignal);
            // A null result from a link is taken as no restriction.
            if (intervals == null)
            {
                intervals = TimeIntervalCollection.getInfinite();
            }
            currentSignal = intervals.intersect(currentSignal);
        }

        return currentSignal;

    }

    /**
     * @see LinkDelayEvaluator#getAvailabilityIntervals(TimeIntervalCollection)
     */
    @Override
    public TimeIntervalCollection getAvailabilityIntervals(final TimeIntervalCollection transmit)
    {
        // No receive intervals are supplied, so the receive side is left unrestricted.
        return this.getAvailability(transmit, TimeIntervalCollection.getInfinite());
    }

    /**
     * (Internal) Gets a value indicating whether this evaluator is thread-safe.
     */
    @Override
    public boolean getIsThreadSafe()
    {
        return EvaluatorHelper.allEvaluatorsAreThreadSafe(m_evaluators);
    }

    /**
     * @see LinkDelayEvaluator#getIsTimeVarying()
     */
    @Override
    public boolean getIsTimeVarying()
    {
        // Time-varying according to the links, as decided by EvaluatorHelper.
        return EvaluatorHelper.anyEvaluatorIsTimeVarying(m_evaluators);
    }
}
