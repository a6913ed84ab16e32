package agi.foundation.geometry.shapes;

import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.BaseCollection;

import javax.annotation.Nonnull;

/**
 * This is a collection of enclosure descriptions with bulk addition.
 */
public class EnclosureDescriptionCollection extends BaseCollection<EnclosureDescription>
{
    /** 
	 Adds the given <see cref="agi.foundation.geometry.shapes.EnclosureDescription"/> objects to the collection.
 
	 @param  collection	The <see cref="agi.foundation.geometry.shapes.EnclosureDescription"/> objects to add.	
     */
    public final void addRange(
        @Nonnull Iterable<? extends EnclosureDescription> collection
    )
    {
        // A null source throws. Items are added one at a time in iteration order, with no
        // filtering here.
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        for (EnclosureDescription item : collection) {
            add(item);
        }
    }
}
