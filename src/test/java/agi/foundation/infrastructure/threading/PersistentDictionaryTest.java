package agi.foundation.infrastructure.threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Iterator;
import java.util.Map.Entry;

import org.junit.Test;

public class PersistentDictionaryTest
{
    @Test
    @SuppressWarnings("unchecked")
    public void keysAndValuesFollowTheEntriesOnceEach()
    {
        PersistentDictionary<Integer, String> dictionary = PersistentDictionary.Empty;
        dictionary = dictionary.add(1, "a").add(2, "b").add(3, "c");
        Iterator<Integer> keys = dictionary.getKeys().iterator();
        Iterator<String> values = dictionary.getValues().iterator();
        int count = 0;
        for (Entry<Integer, String> entry : dictionary)
        {
            assertEquals(entry.getKey(), keys.next());
            assertEquals(entry.getValue(), values.next());
            count++;
        }
        assertEquals(3, count);
        assertFalse(keys.hasNext());
        assertFalse(values.hasNext());
    }
}
