package agi.foundation.compatibility;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import javax.annotation.Nonnull;

/**
 * A collection of successful groups in a matching operation.
 */
public class GroupCollection extends AbstractCollection<Group>
{
    /**
     * The groups of the match, including the whole match at index 0.
     */
    @Nonnull private final List<Group> groups;

    /**
     * Initializes a new instance of the {@link GroupCollection} class.
     *
     * @param m The match object from which the collection gets its groups.
     */
    GroupCollection(@Nonnull Matcher m)
    {
        // groupCount excludes group 0, the whole match, hence the +1. For example, a pattern with
        // two capturing groups gives three entries.
        int matchCount = m.groupCount() + 1;
        List<Group> groupList = new ArrayList<>(matchCount);

        for (int i = 0; i < matchCount; i++)
        {
            // The matcher must hold a successful match, or group, start and end throw
            // IllegalStateException.
            groupList.add(new Group(m.group(i), m.start(i), m.end(i)));
        }

        // The list is unmodifiable, so removal through iterator() throws.
        this.groups = Collections.unmodifiableList(groupList);
    }

    /**
     * Gets the group corresponding to the group number.
     *
     * @param groupnum The group number.
     * @return A {@link Group} instance found at the group number.
     */
    public Group get(int groupnum)
    {
        if (groupnum >= 0 && groupnum <= groups.size() - 1)
        {
            return groups.get(groupnum);
        }
        else
        {
            // An out-of-range number, including a negative one, gives a new default Group instead
            // of throwing.
            return new Group();
        }
    }

    /*
     * (non-Javadoc)
     * @see java.util.Collection#iterator()
     */
    public Iterator<Group> iterator()
    {
        return groups.iterator();
    }

    /*
     * (non-Javadoc)
     * @see java.util.Collection#size()
     */
    public int size()
    {
        return groups.size();
    }
}
