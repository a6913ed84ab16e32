/*
 * Checks that definitional objects, their collections, copy contexts and cross-thread copying are
 * each refused through assertRefused. It also pins down the static helpers that compare
 * collections item by item and hash them.
 */
package agi.foundation.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import agi.foundation.LicenseRefusal;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DefinitionalObjectTest
{
    @Test
    public void definitionalObjectsAndCopyingAreLicensed()
    {
        // Freezing, definition equality and dependency enumeration all start from a constructed
        // definitional object, and copying from a CopyContext; each checks the licence first.
        LicenseRefusal.assertRefused(() -> new ParentExtension());
        // A collection of plain Objects is enough, since the refusal is expected at construction.
        LicenseRefusal.assertRefused(() -> new DefinitionalObjectCollection<Object>());
        LicenseRefusal.assertRefused(() -> new CopyContext());
        LicenseRefusal.assertRefused(() -> CopyForAnotherThread.copy(new Object()));
    }

    @Test
    public void collectionsMatchItemByItemInOrder()
    {
        // Holds a String and a Double, so both items are compared by their own equality.
        List<Object> ab = Arrays.asList("a", 2.0);
        assertTrue(DefinitionalObject.collectionItemsAreSameDefinition(ab, Arrays.asList("a", 2.0)));
        // Lists with equal items in the same order must give equal collection hash codes.
        assertEquals(DefinitionalObject.getCollectionHashCode(ab), DefinitionalObject.getCollectionHashCode(Arrays.asList("a", 2.0)));
        assertFalse(DefinitionalObject.collectionItemsAreSameDefinition(ab, Arrays.asList(2.0, "a")));
        // Same first item but a shorter list: the length difference alone makes the definitions
        // differ.
        assertFalse(DefinitionalObject.collectionItemsAreSameDefinition(ab, Collections.singletonList("a")));
        assertFalse(DefinitionalObject.collectionItemsAreSameDefinition(ab, null));
        // Two null collections count as the same definition, while a null against a non-null list
        // does not; the casts pick the List and Object overloads.
        assertTrue(DefinitionalObject.collectionItemsAreSameDefinition((List<Object>) null, null));
        assertTrue(DefinitionalObject.areSameDefinition((Object) null, null));
        assertFalse(DefinitionalObject.areSameDefinition("a", (Object) null));
    }

    @Test
    public void aListMatchesAnIterableOfTheSameItems()
    {
        // The lambda hands out a fresh iterator on each call, so the Iterable can be walked more
        // than once; it is not a List, so the items are compared by iteration rather than by
        // collection type.
        Iterable<Object> items = () -> Arrays.<Object>asList("a", 2.0).iterator();
        assertTrue(DefinitionalObject.collectionItemsAreSameDefinition(Arrays.<Object>asList("a", 2.0), items));
    }
}
