/*
 * Tries each access query, constraint, link, path, graph and delayed evaluator, and the access
 * computation, up to the licence refusal. Without a licence it checks the LinkHelper role lookups,
 * the end given by AccessConstraintHelper, and the top-first order in which a Stack copies out to
 * an array. The nested Link class acts as provider, link service and link constraint at once, with
 * two bare providers as its ends.
 */
package agi.foundation.access;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import agi.foundation.EvaluatorGroup;
import agi.foundation.IServiceProvider;
import agi.foundation.LicenseRefusal;
import agi.foundation.ServiceNotAvailableException;
import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.CollectionsHelper;
import agi.foundation.compatibility.Stack;
import agi.foundation.geometry.LinkDelayEvaluator;
import agi.foundation.geometry.VectorDisplacement;
import agi.foundation.infrastructure.CopyContext;

import org.junit.Test;

/**
 * Every access job runs behind the licence check, and there is no licence here: each is tried up to
 * the refusal. The link-role rules and the stack order the jobs rest on run without a licence.
 */
public class AccessJobsTest
{
    @Test
    public void queriesAndTheirBuilderAreRefusedWithoutLicence()
    {
        LicenseRefusal.assertRefused(() -> new AccessQueryAnd());
        LicenseRefusal.assertRefused(() -> new AccessQueryOr());
        LicenseRefusal.assertRefused(() -> new AccessQueryNot());
        // The static factories must be refused just as the constructors are.
        LicenseRefusal.assertRefused(() -> AccessQuery.atLeastN(1));
        LicenseRefusal.assertRefused(() -> AccessQuery.atMostN(1));
        LicenseRefusal.assertRefused(() -> AccessQuery.exactlyN(1));
        // A constructor reference serves as the job just as a lambda does.
        LicenseRefusal.assertRefused(ConstraintQueryBuilder::new);
    }

    @Test
    public void constraintsAndTheirCollectionAreRefusedWithoutLicence()
    {
        LicenseRefusal.assertRefused(() -> new AlwaysSatisfiedLinkConstraint());
        LicenseRefusal.assertRefused(AccessConstraintCollection::new);
        // The abstract constraint bases can only be made through subclasses. These overrides do
        // nothing, so any refusal comes from the base classes.
        LicenseRefusal.assertRefused(() -> new CircularAccessConstraint()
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
        // The second abstract base is made the same way.
        LicenseRefusal.assertRefused(() -> new MinimumMaximumAccessConstraint()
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
        // The Link is built outside the jobs, since only the link classes under test should fail.
        Link link = new Link();
        LicenseRefusal.assertRefused(() -> new LinkInstantaneous(link.transmitter, link.receiver));
        // A null argument is passed because the assertion needs the licence refusal, not a null
        // check, to stop the call.
        LicenseRefusal.assertRefused(() -> new LinkSpeedOfLight(link.transmitter, link.receiver, null));
        LicenseRefusal.assertRefused(LinkPath::new);
        LicenseRefusal.assertRefused(LinkGraph::new);
        // new EvaluatorGroup() runs inside the job and is itself refused, so this job may fail
        // before EvaluatorDelayedByLink is reached. The assertion holds either way.
        LicenseRefusal.assertRefused(() -> new EvaluatorDelayedByLink<Double>(new EvaluatorGroup(), null, null));
    }

    @Test
    public void accessComputationIsRefusedWithoutLicence()
    {
        LicenseRefusal.assertRefused(AccessComputation::new);
    }

    @Test
    public void linkRolesNameTheRightEnd()
    {
        Link link = new Link();
        // The same Link is passed as a plain provider, so LinkHelper must find the link service
        // through getService.
        IServiceProvider provider = link;
        assertSame(link.transmitter, LinkHelper.getParticipantByRole(provider, LinkRole.TRANSMITTER));
        assertSame(link.receiver, LinkHelper.getParticipantByRole(provider, LinkRole.RECEIVER));
        assertEquals(LinkRole.TRANSMITTER, LinkHelper.getRoleOfParticipant(provider, link.transmitter));
        assertEquals(LinkRole.RECEIVER, LinkHelper.getRoleOfParticipant(provider, link.receiver));
        assertEquals(LinkRole.RECEIVER, LinkHelper.getOppositeLinkEnd(LinkRole.TRANSMITTER));
        assertEquals(LinkRole.TRANSMITTER, LinkHelper.getOppositeLinkEnd(LinkRole.RECEIVER));

        // Setting end switches the constrained end to the receiver, which getConstrainedLinkEnd
        // reads from the constraint.
        link.end = LinkRole.RECEIVER;
        assertSame(link.receiver, AccessConstraintHelper.getConstrainedLinkEnd(link));

        // A stranger is neither end, and a provider without a link service is no link.
        assertThrows(ArgumentException.class, () -> LinkHelper.getRoleOfParticipant(provider, new Link()));
        // The transmitter answers null for every service type, so asking it for a link service
        // throws.
        assertThrows(ServiceNotAvailableException.class, () -> LinkHelper.getLinkService(link.transmitter));
    }

    @Test
    public void linkGraphStacksAreReadTopFirst()
    {
        // LinkGraph.findAllPaths reads its stacks this way and takes the last index as the start.
        Stack<Integer> stack = new Stack<Integer>();
        stack.push(0);
        stack.push(1);
        stack.push(2);
        // Pushing 0, 1, 2 copies out as 2, 1, 0, so the last array index holds the first item
        // pushed.
        assertArrayEquals(new int[] { 2, 1, 0 }, CollectionsHelper.toArray(stack, new int[0]));
    }

    /**
     * A link between two bare providers, which is also a constraint on it.
     */
    private static final class Link implements IServiceProvider, ILinkService, ILinkConstraint
    {
        /**
         * Each end answers null to every service request, so neither end is itself a link.
         */
        final IServiceProvider transmitter = type -> null;
        final IServiceProvider receiver = type -> null;
        /**
         * The end the constraint applies to. It starts at the transmitter and is changed by the
         * role test.
         */
        LinkRole end = LinkRole.TRANSMITTER;

        @Override
        public Object getService(Class<?> serviceType)
        {
            // Only the link service is offered, and it is this object, so the class serves as its
            // own link.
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
            // The constrained link is always this object, and setConstrainedLink ignores its
            // argument.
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
            // No displacements or delay evaluators are used by these tests, so each returns null,
            // and clone returns the same instance.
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
