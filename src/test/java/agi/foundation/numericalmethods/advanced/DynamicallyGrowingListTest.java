package agi.foundation.numericalmethods.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class DynamicallyGrowingListTest
{
    /**
     * Each item comes out once, in order, including items added while iterating, and the
     * iteration then ends.
     */
    @Test
    public void iteratesItemsAddedWhileIterating()
    {
        DynamicallyGrowingList<String> list = new DynamicallyGrowingList<>();
        list.add("a");
        list.add("b");
        ArrayList<String> seen = new ArrayList<>();
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext())
        {
            String item = iterator.next();
            seen.add(item);
            if (item.equals("a"))
            {
                list.add("c");
            }
        }
        assertEquals(Arrays.asList("a", "b", "c"), seen);
        try
        {
            iterator.next();
            fail();
        }
        catch (NoSuchElementException expected)
        {
        }
    }

    /**
     * A generator that returns before its first yield produces nothing.
     */
    @Test
    public void emptyListProducesNothing()
    {
        assertFalse(new DynamicallyGrowingList<String>().iterator().hasNext());
    }
}
