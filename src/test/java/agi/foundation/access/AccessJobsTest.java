package agi.foundation.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.LicenseException;
import agi.foundation.ServiceNotAvailableException;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.geometry.LinkDelayEvaluator;
import agi.foundation.geometry.VectorDisplacement;
import agi.foundation.infrastructure.CopyContext;

import org.junit.Test;

/**
 * Every access job runs behind the licence check, and there is no licence here: each is tried up to
 * the refusal. The link-role rules the jobs rest on run without a licence.
 */
public class AccessJobsTest
{
    @Test
    public void queriesAndTheirBuilderAreRefusedWithoutLicence()
    {
        assertThrows(LicenseException.class, () -> new AccessQueryAnd());
        assertThrows(LicenseException.class, () -> new AccessQueryOr());
        assertThrows(LicenseException.class, () -> new AccessQueryNot());
        assertThrows(LicenseException.class, () -> AccessQuery.atLeastN(1));
        assertThrows(LicenseException.class, () -> AccessQuery.atMostN(1));
        assertThrows(LicenseException.class, () -> AccessQuery.exactlyN(1));
        assertThrows(LicenseException.class, ConstraintQueryBuilder::new);
    }

    @Test
    public void constraintsAndTheirCollectionAreRefusedWithoutLicence()
    {
        assertThrows(LicenseException.class, () -> new AlwaysSatisfiedLinkConstraint());
        assertThrows(LicenseException.class, AccessConstraintCollection::new);
        assertThrows(LicenseException.class, () -> new CircularAccessConstraint()
        {
            @Override
            protected boolean checkForSameDefinition(CircularAccessConstraint other)
            {
                return true;
            }

            @Override
            public void buildQueryEvaluator(ConstraintQueryBuilder builder, EvaluatorGroup group)
            {
            }

            @Override
            public Object clone(CopyContext context)
            {
                return this;
            }
        });
        assertThrows(LicenseException.class, () -> new MinimumMaximumAccessConstraint()
        {
            @Override
            protected boolean checkForSameDefinition(MinimumMaximumAccessConstraint other)
            {
                return true;
            }

            @Override
            public void buildQueryEvaluator(ConstraintQueryBuilder builder, EvaluatorGroup group)
            {
            }

            @Override
            public Object clone(CopyContext context)
            {
                return this;
            }
        });
    }

    @Test
    public void linksPathsGraphsAndDelayedEvaluatorsAreRefusedWithoutLicence()
    {
        Link link = new Link();
        assertThrows(LicenseException.class, () -> new LinkInstantaneous(link.transmitter, link.receiver));
        assertThrows(LicenseException.class, () -> new LinkSpeedOfLight(link.transmitter, link.receiver, null));
        assertThrows(LicenseException.class, LinkPath::new);
        assertThrows(LicenseException.class, LinkGraph::new);
        assertThrows(LicenseException.class, () -> new EvaluatorDelayedByLink<Double>(new EvaluatorGroup(), null, null));
    }

    @Test
    public void accessComputationIsRefusedWithoutLicence()
    {
        assertThrows(LicenseException.class, AccessComputation::new);
    }

    @Test
    public void linkRolesNameTheRightEnd()
    {
        Link link = new Link();
        IServiceProvider provider = link;
        assertSame(link.transmitter, LinkHelper.getParticipantByRole(provider, LinkRole.TRANSMITTER));
        assertSame(link.receiver, LinkHelper.getParticipantByRole(provider, LinkRole.RECEIVER));
        assertEquals(LinkRole.TRANSMITTER, LinkHelper.getRoleOfParticipant(provider, link.transmitter));
        assertEquals(LinkRole.RECEIVER, LinkHelper.getRoleOfParticipant(provider, link.receiver));
        assertEquals(LinkRole.RECEIVER, LinkHelper.getOppositeLinkEnd(LinkRole.TRANSMITTER));
        assertEquals(LinkRole.TRANSMITTER, LinkHelper.getOppositeLinkEnd(LinkRole.RECEIVER));

        link.end = LinkRole.RECEIVER;
        assertSame(link.receiver, AccessConstraintHelper.getConstrainedLinkEnd(link));

        // A stranger is neither end, and a provider without a link service is no link.
        assertThrows(ArgumentException.class, () -> LinkHelper.getRoleOfParticipant(provider, new Link()));
        assertThrows(ServiceNotAvailableException.class, () -> LinkHelper.getLinkService(link.transmitter));
    }

    /**
     * A link between two bare providers, which is also a constraint on it.
     */
    private static final class Link implements IServiceProvider, ILinkService, ILinkConstraint
    {
        final IServiceProvider transmitter = type -> null;
        final IServiceProvider receiver = type -> null;
        LinkRole end = LinkRole.TRANSMITTER;

        @Override
        public Object getService(Class<?> serviceType)
        {
            return serviceType == ILinkService.class ? this : null;
        }

        @Override
        public IServiceProvider getTransmitter()
        {
            return transmitter;
        }

        @Override
        public IServiceProvider getReceiver()
        {
            return receiver;
        }

        @Override
        public IServiceProvider getConstrainedLink()
        {
            return this;
        }

        @Override
        public void setConstrainedLink(IServiceProvider value)
        {
        }

        @Override
        public LinkRole getConstrainedLinkEnd()
        {
            return end;
        }

        @Override
        public void setConstrainedLinkEnd(LinkRole value)
        {
            end = value;
        }

        @Override
        public VectorDisplacement getTransmitterDisplacementRelativeToReceiver()
        {
            return null;
        }

        @Override
        public VectorDisplacement getReceiverDisplacementRelativeToTransmitter()
        {
            return null;
        }

        @Override
        public LinkDelayEvaluator getOffsetToTransmissionTimeEvaluator(EvaluatorGroup group)
        {
            return null;
        }

        @Override
        public LinkDelayEvaluator getOffsetToReceptionTimeEvaluator(EvaluatorGroup group)
        {
            return null;
        }

        @Override
        public Object clone(CopyContext context)
        {
            return this;
        }
    }
}
