package agi.foundation.access;

import agi.foundation.ComponentLibrary;
import agi.foundation.DataUnavailableException;
import agi.foundation.IServiceProvider;
import agi.foundation.Localization;
import agi.foundation.PropertyInvalidException;
import agi.foundation.TypeLiteral;
import agi.foundation.UnsupportedCaseException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.CollectionsHelper;
import agi.foundation.compatibility.Comparison;
import agi.foundation.compatibility.Converter;
import agi.foundation.compatibility.ListHelper;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.compatibility.Predicate;
import agi.foundation.compatibility.Stack;
import agi.foundation.infrastructure.ServiceHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides a set of directed graph operations on {@link ILinkService} objects.
 * <p>
 * This class enables assembly, enumeration and computation of common graph-based operations on the
 * {@link agi.foundation.access.ILinkService} objects. A link service added to the graph is not copied.
 * <p>
 * {@link agi.foundation.IServiceProvider} nodes added to the {@link agi.foundation.access.LinkGraph} are the
 * transmitters and receivers of the added links themselves. No cloning or snapshotting of the provider takes place.
 * <p>
 * The shortest path is found with a breadth first search; all paths are found with a depth first search.
 */
public class LinkGraph
{
    /**
     * Each graph validates the library license on construction, before any link is stored.
     */
    public LinkGraph()
    {
        ComponentLibrary.getCore().validateLicense();
    }

    /**
     * Adds a {@link agi.foundation.IServiceProvider} to the {@link agi.foundation.access.LinkGraph}.
     * 
     * @param link A service provider containing an {@link agi.foundation.access.ILinkService} implementation.
     */
    public final void addLink(@Nonnull final IServiceProvider link)
    {
        if (link == null)
        {
            throw new ArgumentNullException("link");
        }

        // Both ends are read and checked before the link is stored, so a null transmitter or
        // receiver leaves the graph unchanged.
        ILinkService service = ServiceHelper.getService(new TypeLiteral<ILinkService>() { }, link);
        IServiceProvider transmitter = service.getTransmitter();
        IServiceProvider receiver = service.getReceiver();

        PropertyInvalidException.validateNonNull(transmitter, "Transmitter");
        PropertyInvalidException.validateNonNull(receiver, "Receiver");

        // A link id is its position in m_links, taken before the append. Adding the same provider
        // twice stores it twice and yields two parallel edges.
        int linkId = m_links.size();
        m_links.add(link);

        Node transmitterNode = null;
        int transmitterIndex = -1;
        Node receiverNode = null;
        int receiverIndex = -1;
        // Nodes are matched by reference, not by equals, so two equal but distinct providers
        // become separate nodes.
        for (int lookup = 0; lookup < m_nodes.size(); ++lookup)
        {
            Node node = m_nodes.get(lookup);

            if (ObjectHelper.referenceEquals(node.NodeObject, transmitter))
            {
                transmitterNode = node;
                transmitterIndex = lookup;
            }
            else if (ObjectHelper.referenceEquals(node.NodeObject, receiver))
            {
                receiverNode = node;
                receiverIndex = lookup;
            }
        }

        // Ends not yet in the graph get a new node, and a node index is its position in m_nodes.
        if (transmitterNode == null)
        {
            transmitterIndex = m_nodes.size();
            transmitterNode = new Node();
            transmitterNode.NodeObject = transmitter;
            m_nodes.add(transmitterNode);
        }
        if (receiverNode == null)
        {
            receiverIndex = m_nodes.size();
            receiverNode = new Node();
            receiverNode.NodeObject = receiver;
            m_nodes.add(receiverNode);
        }

        // These four appends keep each node's lists parallel: OutboundLinks[i] is the link that
        // reaches TargetNodes[i], and InboundLinks[i] is the link that comes from SourceNodes[i].
        transmitterNode.OutboundLinks.add(linkId);
        transmitterNode.TargetNodes.add(receiverIndex);
        receiverNode.InboundLinks.add(linkId);
        receiverNode.SourceNodes.add(transmitterIndex);
    }

    /**
     * Find the fewest number of links between any two objects in the {@link agi.foundation.access.LinkGraph}.
     * 
     * @param initial Initial
     *            {@link agi.foundation.IServiceProvider} in the {@link agi.foundation.access.LinkGraph}
     * @param _final Final
     *            {@link agi.foundation.IServiceProvider} in the {@link agi.foundation.access.LinkGraph}
     * @param direction Direction to search the {@link agi.foundation.access.LinkGraph}
     * @return A {@link agi.foundation.access.LinkPath} with the shortest distance from the Initial
     *         provider to the Final provider; or, null if no path exists between the two
     *         providers in the graph.
     */
    @Nullable
    public final LinkPath findShortestPath(final IServiceProvider initial, final IServiceProvider _final, @Nonnull LinkGraphDirection direction)
    {
        // An unknown initial or final provider gives null rather than an exception.
        int initialIndex = ListHelper.findIndex(m_nodes, new Predicate<Node>() { public boolean invoke(Node n) { return ObjectHelper.referenceEquals(n.NodeObject, initial); } });
        int finalIndex = ListHelper.findIndex(m_nodes, new Predicate<Node>() { public boolean invoke(Node n) { return ObjectHelper.referenceEquals(n.NodeObject, _final); } });

        if (initialIndex < 0 || finalIndex < 0)
        {
            return null;
        }
        else if (initialIndex == finalIndex)
        {
            // A provider searched against itself is an empty path, not null.
            return new LinkPath();
        }

        ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
        // Parents are stored as index + 1, so the default 0 marks an unvisited node. For example,
        // node 3 reached from node 5 holds 6.
        int[] parents = new int[m_nodes.size()];

        // Mark the initial node as visited by setting its parent to itself.
        parents[initialIndex] = initialIndex + 1;
        queue.add(initialIndex);

        // BFS:
        while (queue.size() > 0)
        {
            int current = queue.remove();
            Node node = m_nodes.get(current);

            // Transmit links:
            if (direction == LinkGraphDirection.IGNORE || direction == LinkGraphDirection.TRANSMIT)
            {
                for (int lookup = 0; lookup < node.TargetNodes.size(); ++lookup)
                {
                    int link = node.TargetNodes.get(lookup);
                    if (parents[link] == 0) // Not-yet-visited
                    {
                        // Mark the node as visited and remember who wandered there:
                        parents[link] = current + 1;
                        // Testing for the final node when it is discovered, not when it is
                        // dequeued, ends the search one level earlier. Being breadth first, the
                        // path is still one with the fewest links.
                        if (link == finalIndex)
                        {
                            // The search is over:
                            return getPathFromParents(parents, link);
                        }
                        queue.add(link);
                    }
                }
            }

            // Receive links:
            if (direction == LinkGraphDirection.IGNORE || direction == LinkGraphDirection.RECEIVE)
            {
                for (int lookup = 0; lookup < node.SourceNodes.size(); ++lookup)
                {
                    int link = node.SourceNodes.get(lookup);
                    if (parents[link] == 0) // Not-yet-visited
                    {
                        // Mark the node as visited and remember who wandered there:
                        parents[link] = current + 1;
                        if (link == finalIndex)
                        {
                            // The search is over:
                            return getPathFromParents(parents, link);
                        }
                        queue.add(link);
                    }
                }
            }
        }

        // Queue was exhausted with no path between initial and final nodes.
        return null;
    }

    /** Traverses the parents table following parents until arriving at the initial node. */
    @Nonnull
    private final LinkPath getPathFromParents(@Nonnull int[] parents, int current)
    {
        ArrayList<IServiceProvider> elements = new ArrayList<IServiceProvider>();

        // The parent of the initial node is itself.  This is the stop condition.
        while (current != parents[current] - 1)
        {
            int parent = parents[current] - 1;
            Node node = m_nodes.get(parent);

            // Check the indexes of the subnodes:
            int forwardLinkIndex = node.TargetNodes.indexOf(current);
            if (forwardLinkIndex >= 0)
            {
                // This is the transmit link.
                int link = node.OutboundLinks.get(forwardLinkIndex);
                elements.add(m_links.get(link));
            }
            else
            {
                // Or, the reverse link is used.
                forwardLinkIndex = node.SourceNodes.indexOf(current);
                if (forwardLinkIndex >= 0)
                {
                    int link = node.InboundLinks.get(forwardLinkIndex);
                    elements.add(m_links.get(link));
                }
                else
                {
                    throw new IllegalStateException(Localization.getInvalidLinkGraphParent());
                }
            }
            current = parent;
        }

        // Path links should be in graph order, rather than reverse order.
        Collections.reverse(elements);

        return new LinkPath(elements);
    }

    /**
     * Finds all paths between any two objects in the {@link agi.foundation.access.LinkGraph}.
     * <p>
     * The search depth is not limited. All paths found are returned sorted with shortest paths
     * at the beginning of the array.
     * 
     * @param initial Initial
     *            {@link agi.foundation.IServiceProvider} in the {@link agi.foundation.access.LinkGraph}
     * @param _final Final
     *            {@link agi.foundation.IServiceProvider} in the {@link agi.foundation.access.LinkGraph}
     * @param direction Type of path to search for
     * @return An array of {@link agi.foundation.access.LinkPath}s, sorted with the shortest paths
     *         first, containing the routes of the {@link agi.foundation.access.ILinkService}
     *         objects between the Initial {@link agi.foundation.IServiceProvider}
     *         and the Final {@link agi.foundation.IServiceProvider}; or, null if either
     *         provider is not in the graph.
     */
    @Nullable
    public final LinkPath[] findAllPaths(final IServiceProvider initial, final IServiceProvider _final, @Nonnull LinkGraphDirection direction)
    {
        // Integer.MAX_VALUE makes the depth check in the overload always pass for any graph that
        // fits in memory.
        return findAllPaths(initial, _final, direction, Integer.MAX_VALUE);
    }

    /**
     * Finds all paths less than or equal to the search depth between any two objects in the {@link agi.foundation.access.LinkGraph}.
     * <p>
     * All paths found are returned sorted with shortest paths at the beginning of the array.
     * 
     * @param initial Initial
     *            {@link agi.foundation.IServiceProvider} in the {@link agi.foundation.access.LinkGraph}
     * @param _final Final
     *            {@link agi.foundation.IServiceProvider} in the {@link agi.foundation.access.LinkGraph}
     * @param direction Type of path to search for
     * @param maxDepth Maximum search depth for a path
     * @return An array of {@link agi.foundation.access.LinkPath}s, sorted with the shortest paths
     *         first, containing the routes of the {@link agi.foundation.access.ILinkService}
     *         objects between the Initial {@link agi.foundation.IServiceProvider}
     *         and the Final {@link agi.foundation.IServiceProvider}; or, null if either
     *         provider is not in the graph.
     */
    @Nullable
    public final LinkPath[] findAllPaths(final IServiceProvider initial, final IServiceProvider _final, @Nonnull LinkGraphDirection direction, int maxDepth)
    {
        // The result is null only when a provider is unknown. When initial and final are the same
        // node, that node is already marked visited, so the result is an empty array.
        final int initialIndex = ListHelper.findIndex(m_nodes, new Predicate<Node>() { public boolean invoke(Node n) { return ObjectHelper.referenceEquals(n.NodeObject, initial); } });
        final int finalIndex = ListHelper.findIndex(m_nodes, new Predicate<Node>() { public boolean invoke(Node n) { return ObjectHelper.referenceEquals(n.NodeObject, _final); } });

        if (initialIndex < 0 || finalIndex < 0)
        {
            return null;
        }

        ArrayList<LinkPath> paths = new ArrayList<LinkPath>();
        // The two stacks move together. Each linkStack entry is one more than the index of the
        // link last taken from the vertex at the same depth, or 0 before any is taken.
        Stack<Integer> vertexStack = new Stack<Integer>();
        Stack<Integer> linkStack = new Stack<Integer>();

        // Boolean array of "is visited?" indexed by graph node.
        boolean[] visited = new boolean[m_nodes.size()];

        // Mark the initial node as visited and push it onto the stack
        visited[initialIndex] = true;
        vertexStack.push(initialIndex);
        linkStack.push(0);

        // DFS:
        while (vertexStack.size() > 0)
        {
            int current = vertexStack.peek();
            Node node = m_nodes.get(current);
            // Links of a node are numbered with outbound links first, then inbound links at index
            // minus the outbound count. TRANSMIT counts only outbound links, and RECEIVE sets the
            // outbound offset to zero so that numbering starts at the inbound links.
            int nodeLinkCount;
            if (direction == LinkGraphDirection.TRANSMIT)
            {
                nodeLinkCount = node.TargetNodes.size();
            }
            else if (direction == LinkGraphDirection.RECEIVE)
            {
                nodeLinkCount = node.SourceNodes.size();
            }
            else // IGNORE
            {
                nodeLinkCount = node.TargetNodes.size() + node.SourceNodes.size();
            }
            // Popping and then pushing depth + 1 advances this node's link cursor before any child
            // is pushed above it.
            int depth = linkStack.pop();

            if (depth < nodeLinkCount) // There are unchecked links from this node:
            {
                // Record that a link has been checked for the current node:
                linkStack.push(depth + 1);

                // Receive-only searches skip the outbound links entirely.
                int outboundCount = direction == LinkGraphDirection.RECEIVE ? 0 : node.OutboundLinks.size();
                int nextId = -1;
                if (depth < outboundCount)
                {
                    int linkId = node.OutboundLinks.get(depth);
                    nextId = node.TargetNodes.get(depth);
                }
                else
                {
                    int linkId = node.InboundLinks.get(depth - outboundCount);
                    nextId = node.SourceNodes.get(depth - outboundCount);
                }

                if (!visited[nextId])
                {
                    // The final node is never pushed, so a path stops at its first arrival there
                    // and never passes through it.
                    if (nextId == finalIndex) // The path was found:
                    {
                        LinkPath path = new LinkPath();

                        int[] vertexArray = CollectionsHelper.toArray(vertexStack, new int[0]);
                        int[] linkArray = CollectionsHelper.toArray(linkStack, new int[0]);

                        // Collect the link taken from each node on the stack:
                        for (int nodeIndex = vertexArray.length - 1; nodeIndex >= 0; --nodeIndex)
                        {
                            Node prior = m_nodes.get(vertexArray[nodeIndex]);
                            int priorOutboundCount = direction == LinkGraphDirection.RECEIVE ? 0 : prior.OutboundLinks.size();
                            int linkId;
                            int linkIndex = linkArray[nodeIndex] - 1;
                            if (linkIndex < priorOutboundCount)
                            {
                                linkId = prior.OutboundLinks.get(linkIndex);
                            }
                            else
                            {
                                linkId = prior.InboundLinks.get(linkIndex - priorOutboundCount);
                            }
                            path.add(m_links.get(linkId));
                        }

                        paths.add(path);
                    }
                    else if (vertexStack.size() - 1 < maxDepth - 1)
                    {
                        visited[nextId] = true;
                        vertexStack.push(nextId);
                        linkStack.push(0);
                    }
                }
            }
            else // All links from the current item have been checked
                 // Backtrack to the parent
            {
                // Clearing the mark lets other branches route through this node again.
                visited[current] = false;
                vertexStack.pop();
            }
        }

        // Collections.sort is stable, so paths of equal length keep the order in which the
        // depth-first search found them.
        Collections.sort(paths, new Comparison<LinkPath>() { public int invoke(LinkPath a, LinkPath b) { return Integer.compare(a.size(), b.size()); } });

        return paths.toArray(new LinkPath[0]);
    }

    /** Returns all the direct connected links to the node of interest. */
    @Nonnull
    public final IServiceProvider[] findAllLinksAtNode(final IServiceProvider node, @Nonnull LinkGraphDirection direction)
    {
        int nodeIndex = ListHelper.findIndex(m_nodes, new Predicate<Node>() { public boolean invoke(Node n) { return ObjectHelper.referenceEquals(n.NodeObject, node); } });
        if (nodeIndex < 0)
        {
            throw new DataUnavailableException(Localization.getLinkGraphReferenceError());
        }

        ArrayList<IServiceProvider> inboundLinks = ListHelper.convertAll(m_nodes.get(nodeIndex).InboundLinks, new Converter<Integer, IServiceProvider>() { public IServiceProvider invoke(Integer i) { return m_links.get(i); } });
        ArrayList<IServiceProvider> outboundLinks = ListHelper.convertAll(m_nodes.get(nodeIndex).OutboundLinks, new Converter<Integer, IServiceProvider>() { public IServiceProvider invoke(Integer i) { return m_links.get(i); } });

        switch (direction)
        {
            case RECEIVE:
                return inboundLinks.toArray(new IServiceProvider[0]);
            case TRANSMIT:
                return outboundLinks.toArray(new IServiceProvider[0]);
            case IGNORE:
                outboundLinks.addAll(inboundLinks);
                return outboundLinks.toArray(new IServiceProvider[0]);
            default:
                throw new UnsupportedCaseException();
        }
    }

    /**
     * Determines whether a {@link agi.foundation.IServiceProvider} is present in the Link Graph.
     * 
     * @param link Test link
     * @return True if the link is present in the graph; otherwise, false.
     */
    public final boolean contains(IServiceProvider link)
    {
        return m_links.contains(link);
    }

    /**
     * Graph vertex wrapping one transmitter or receiver. Neighbours and links are held as indices
     * into m_nodes and m_links, and no entry is ever removed, so those indices stay valid.
     */
    private static class Node
    {
        public Node()
        {
            InboundLinks = new ArrayList<Integer>();
            SourceNodes = new ArrayList<Integer>();
            OutboundLinks = new ArrayList<Integer>();
            TargetNodes = new ArrayList<Integer>();
        }

        public final ArrayList<Integer> InboundLinks;
        public final ArrayList<Integer> SourceNodes;
        public final ArrayList<Integer> OutboundLinks;
        public final ArrayList<Integer> TargetNodes;
        public IServiceProvider NodeObject;
    }

    @Nonnull
    private ArrayList<IServiceProvider> m_links = new ArrayList<IServiceProvider>();

    @Nonnull
    private ArrayList<Node> m_nodes = new ArrayList<Node>();
}
