package agi.foundation.time;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.ObjectFrozenException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.CollectionsHelper;
import agi.foundation.compatibility.Converter;
import agi.foundation.compatibility.EqualityComparer;
import agi.foundation.compatibility.IEqualityComparer;
import agi.foundation.compatibility.IEquatable;
import agi.foundation.compatibility.ObjectHelper;
import agi.foundation.infrastructure.HashCode;
import agi.foundation.infrastructure.IFreezable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A list of time intervals, each carrying data of type T, kept sorted by start date. Changes go
 * through add and remove, which merge or trim neighbours so that no point is covered twice. For
 * the same reason set is unsupported and the index given to add(int, item) is ignored. Overlapping
 * intervals with equal data, or ones touching at an included endpoint, become one interval. Once
 * frozen, add, remove and clear throw ObjectFrozenException.
 */
public final class TimeIntervalCollection1<T> implements List<TimeInterval1<T>>, IEquatable<TimeIntervalCollection1<T>>, IFreezable
{
    public TimeIntervalCollection1()
    {
        ComponentLibrary.getCore().validateLicense();
        m_intervals = new ArrayList<TimeInterval1<T>>();
    }
    
    
    public TimeIntervalCollection1(  TimeIntervalCollection1<T> collection)
    {
        if (collection == null)
            throw new ArgumentNullException("collection");
        ComponentLibrary.getCore().validateLicense();
        // The new list holds the same interval objects in the same order. The copy starts unfrozen
        // even if the source is frozen.
        m_intervals = new ArrayList<TimeInterval1<T>>(collection);
    }
    
    
    public TimeIntervalCollection1(  TimeIntervalCollection collection, T data)
    {
        if (collection == null)
            throw new ArgumentNullException("collection");
        ComponentLibrary.getCore().validateLicense();
        // Intervals are appended in source order without add, so none are merged even though all
        // now carry the same data.
        m_intervals = new ArrayList<TimeInterval1<T>>(collection.size());
        for (int i = 0; i < collection.size(); i++)
        {
            m_intervals.add(collection.get(i).addData(data));
        }
    }
    
    
    public TimeIntervalCollection1(  TimeInterval1<T> interval)
    {
        // this() runs the license check and creates the list, so the null check can only come
        // after it.
        this();
        if (interval == null)
            throw new ArgumentNullException("interval");
        add(interval);
    }
    
    private TimeIntervalCollection1(  TimeIntervalCollection1<T> collection, TimeStandard standard)
    {
        if (collection == null)
            throw new ArgumentNullException("collection");
        m_intervals = new ArrayList<TimeInterval1<T>>(collection.size());
        for (TimeInterval1<T> interval : collection)
        {
            m_intervals.add(interval.toTimeStandard(standard));
        }
    }
    
    /**
     Freezes the object making it immutable.
    */
    public final void freeze()
    {
        m_readOnly = true;
    }
    
    /**
     Gets a value indicating whether this class can be modified.
     If true, any attempt to modify the interval collection results in a {@link ObjectFrozenException} being thrown.
    */
    public final boolean getIsFrozen()
    {
        return m_readOnly;
    }
    /**
     * Only freeze sets this and nothing in the class clears it; every constructor leaves it false.
     */
    private boolean m_readOnly;
    
    /**
     Gets an empty interval collection that cannot be modified.
    */
    public static <T> TimeIntervalCollection1<T> getEmpty()
    {
        // One frozen instance is shared for every T through an unchecked conversion; being frozen,
        // it cannot be changed through any caller.
        return s_empty;
    }
    
    /**
     Gets an infinite interval collection that cannot be modified.
    */
    public static <T> TimeIntervalCollection1<T> getInfinite()
    {
        return s_infinite;
    }
    
    /**
     Adds the intervals from the specified collection to the target.
     @param collection  The collection to add to the target.
    */
    public final void add(@Nullable TimeIntervalCollection1<T> collection)
    {
        add(collection, TimeInterval1.DefaultComparer);
    }
    
    /**
     Adds the intervals from the specified collection to the target.
     @param collection  The collection to add to the target.
     @param dataComparer The comparer used to determine whether data are equivalent.
    */
    public final void add(@Nullable TimeIntervalCollection1<T> collection, @Nonnull IEqualityComparer<T> dataComparer)
    {
        // A null collection returns before the frozen check, so even a frozen target accepts it
        // without throwing.
        if (collection == null)
            return;
        if (getIsFrozen())
            throw new ObjectFrozenException(this);
        for (TimeInterval1<T> interval : collection)
        {
            add(interval, dataComparer);
        }
    }
    
    /**
     Adds the specified collection after setting the data of each interval.
     @param collection  The collection to add to the target.
     @param dataForAll  The data to apply to all of the intervals in the specified collection.
    */
    public final void add(@Nullable TimeIntervalCollection collection, T dataForAll)
    {
        add(collection, dataForAll, TimeInterval1.DefaultComparer);
    }
    
    /**
     Adds the specified collection after setting the data of each interval.
     @param collection  The collection to add to the target.
     @param dataForAll  The data to apply to all of the intervals in the specified collection.
     @param dataComparer The comparer used to determine whether data are equivalent.
    */
    public final void add(@Nullable TimeIntervalCollection collection, T dataForAll, @Nonnull IEqualityComparer<T> dataComparer)
    {
        // As above, a null collection is a no-op even on a frozen target.
        if (collection == null)
            return;
        if (dataComparer == null)
            throw new ArgumentNullException("dataComparer");
        if (getIsFrozen())
            throw new ObjectFrozenException(this);
        for (TimeInterval interval : collection)
        {
            add(interval.addData(dataForAll), dataComparer);
        }
    }
    
    /**
     Adds the specified interval to the target collection.
     @param item the time interval to add to the target.
     @return <code>true</code> if the number of intervals in the collection changed.
    */
    @Override
    public final boolean add(@Nonnull TimeInterval1<T> item)
    {
        // The result reflects only the interval count. Merging [3, 8] into a stored [0, 5] with
        // equal data yields one interval [0, 8] and returns false, though coverage grew. Splitting
        // a stored interval around new data adds two and returns true.
        int beginCount = size();
        add(item, TimeInterval1.DefaultComparer);
        return beginCount != size();
    }
    
    /**
     Adds the specified interval to the target collection.
     @param item the time interval to add to the target.
     @param dataComparer The comparer used to determine whether data are equivalent.
    */
    public final void add(@Nonnull TimeInterval1<T> item, @Nonnull IEqualityComparer<T> dataComparer)
    {
        if (item == null)
            throw new ArgumentNullException("item");
        if (dataComparer == null)
            throw new ArgumentNullException("dataComparer");
        if (getIsFrozen())
            throw new ObjectFrozenException(this);
        if (item.getIsEmpty()) //Adding an empty item is equivalent to doing nothing, in which case we can return immediately
            return;
        // The append path needs the new start to be strictly after the last stop. A start equal to
        // the last stop goes through the general path, so touching intervals with equal data merge
        // and the shared endpoint is resolved.
        if (getIsEmpty() || JulianDate.greaterThan(item.getStart(), m_intervals.get(m_intervals.size() - 1).getStop()))
        {
            // We're past the end of the list already, so just go to the end.
            m_intervals.add(item);
            return;
        }
        // The comparer looks only at start dates, and two stored intervals can share a start, as a
        // closed point [t, t] followed by (t, u]. The search may land on either one. The branches
        // below therefore put the new interval before a same-start closed interval when its own
        // start is included, and after it when its start is excluded.
        int index = Collections.binarySearch(m_intervals, item, s_timeIntervalStartDateComparer);
        if (index < 0)
        {
            // No interval with a matching start date was found.
            index = ~index; //Bitwise complement gives the next larger index whose element is not less than item
        }
        else if (index > 0 &&
            item.getIsStartIncluded()  &&
            m_intervals.get(index - 1).getIsStartIncluded()  &&
            JulianDate.equals(m_intervals.get(index - 1).getStart(), item.getStart()))
        {
            // The previous element starts at the exact same location, so start there.
            index--;
        }
        else if (index < m_intervals.size() &&
            item.getIsStartIncluded() == false &&
            m_intervals.get(index).getIsStartIncluded() &&
            JulianDate.equals(m_intervals.get(index).getStart(), item.getStart()))
        {
            // The next element starts at the exact same location, so start after it.
            index++;
        }
    
        // From here index is the slot where item belongs by start, so index - 1 is the only
        // earlier interval that can reach into item. Touching at one date with either side
        // included also counts, so neighbours with equal data merge. For differing data, the trim
        // below gives that date to item when item includes it, and otherwise leaves it with the
        // previous interval.
        if (index > 0)
        {
            JulianDate previousStop = m_intervals.get(index - 1).getStop();
            int compareResult = previousStop.compareTo(item.getStart());
            if (compareResult > 0 || //previous interval stops after this interval starts, so it must overlap
                (compareResult == 0 && //they're at the same location
                    (m_intervals.get(index - 1).getIsStopIncluded() || item.getIsStartIncluded()))) //either endpoint is included
            {
                // The previous interval overlaps the start of the new interval.  If the data are equal,
                // merge the two intervals into one, else trim the previous interval so the two intervals
                // are adjacent but do not intersect.
                if (dataComparer.equals(m_intervals.get(index - 1).getData(), item.getData())) //data are equal, merge
                {
                    // Merge the current interval with the neighboring interval and make it the current interval
                    if (JulianDate.greaterThan(item.getStop(), m_intervals.get(index - 1).getStop()))
                    {
                        // The merge takes the start and start inclusion from the previous interval
                        // and the stop from item. Data come from item even though the comparer
                        // called them equal.
                        item = new TimeInterval1<T>(m_intervals.get(index - 1).getStart(),
                            item.getStop(),
                            item.getData(),
                            m_intervals.get(index - 1).getIsStartIncluded(),
                            item.getIsStopIncluded());
                    }
                    else //New interval ends before the previous interval, so just modify the previous to include the new interval data and start before the new interval
                    {
                        // Item lies inside the previous interval, so the previous bounds are kept;
                        // the stop stays closed if either side includes it at the same date.
                        item = new TimeInterval1<T>(m_intervals.get(index - 1).getStart(), //take previous start
                            m_intervals.get(index - 1).getStop(), //take previous stop
                            item.getData(), //take new data
                            m_intervals.get(index - 1).getIsStartIncluded(), //take previous start inclusion
                            m_intervals.get(index - 1).getIsStopIncluded() || //take previous stop inclusion, unless both have closed endpoints
                                (item.getStop().equalsType(m_intervals.get(index - 1).getStop()) &&
                                 item.getIsStopIncluded()));
                    }
                    // The previous interval is dropped and index stepped back, so the merged item
                    // is inserted in its place and the loop below checks it against the following
                    // intervals.
                    m_intervals.remove(index - 1);
                    index--;
                }
                else // Data differ.  The previous interval must end where the added interval starts.
                {
                    // Example: a stored [0, 10] with data A plus an added [3, 5] with data B gives
                    // [0, 3) A, [3, 5] B and (5, 10] A. The tail is inserted at index first, so
                    // index - 1 still names the previous interval when it is trimmed next.
                    compareResult = m_intervals.get(index - 1).getStop().compareTo(item.getStop());
                    if (compareResult > 0 || //previous interval extends past the added interval
                        (compareResult == 0 &&
                            m_intervals.get(index - 1).getIsStopIncluded() &&
                            item.getIsStopIncluded() == false))
                    {   //Break up the previous interval into two, keeping the part after the added interval.
                        m_intervals.add(index,
                            new TimeInterval1(
                                item.getStop(), //starts after this interval ends
                                m_intervals.get(index - 1).getStop(), //ends with the previous interval
                                m_intervals.get(index - 1).getData(), //make a new previous interval, but keep the same data
                                !item.getIsStopIncluded(), //cut off closed endpoints unless we're replacing
                                m_intervals.get(index - 1).getIsStopIncluded()));
                    }
                    // Trim the previous interval to stop where the added interval starts.
                    m_intervals.set(index - 1,
                        new TimeInterval1<T>(m_intervals.get(index - 1).getStart(), //Take the old previous startDate
                            item.getStart(), //Take the new stopDate
                            m_intervals.get(index - 1).getData(), //take previous data
                            m_intervals.get(index - 1).getIsStartIncluded(),
                            !item.getIsStartIncluded()));
                }
            }
        }
    
        // this loop will ONLY iterate while the following intervals overlap the current interval
    
        while (index < m_intervals.size())
        {
            // Item can grow on each merge, so its stop is read again every pass. The loop ends at
            // the first interval starting after item's stop, or touching it with both endpoints
            // open.
            int compareResult = item.getStop().compareTo(m_intervals.get(index).getStart());
            if (compareResult < 0 || //the two don't intersect and we're done
               (compareResult == 0 && !item.getIsStopIncluded() && !m_intervals.get(index).getIsStartIncluded())) //they only touch with open endpoints
            {
                break;
            }
            // On equal data the later stop, with its inclusion, becomes item's stop. Removing the
            // neighbour moves the next interval into index, so no increment is needed.
            if (dataComparer.equals(m_intervals.get(index).getData(), item.getData()))
            {
                // Merge the current interval with the neighboring interval, placing the result in the current interval
                item = new TimeInterval1<T>(item.getStart(),
                    (JulianDate.greaterThan(m_intervals.get(index).getStop(), item.getStop()) ? m_intervals.get(index).getStop() : item.getStop()),
                    item.getData(),
                    item.getIsStartIncluded(),
                    JulianDate.greaterThan(m_intervals.get(index).getStop(), item.getStop()) ? m_intervals.get(index).getIsStopIncluded() :
                        item.getIsStopIncluded() || (JulianDate.equals(m_intervals.get(index).getStop(), item.getStop()) && m_intervals.get(index).getIsStopIncluded()));
                m_intervals.remove(index);
            }
            else //Data differ, so get rid of the intersection between the item and the current interval.
            {
                // Shorten the current interval to start after the new interval's stop,
                // and remove it if it becomes empty.
                m_intervals.set(index,
                    new TimeInterval1<T>(item.getStop(),
                        m_intervals.get(index).getStop(),
                        m_intervals.get(index).getData(),
                        !item.getIsStopIncluded(),
                        m_intervals.get(index).getIsStopIncluded()));
                if (m_intervals.get(index).getIsEmpty())
                {
                    m_intervals.remove(index);
                    continue; //The interval removal shifted the next interval into the current index, so loop again.
                }
                break; //We know that the current interval has a stop after the new interval's stop, so we're done
            }
        }
        // Intervals before index end no later than item starts, and those from index on start no
        // earlier than it stops, sharing at most an endpoint that one side alone includes.
        // Inserting here keeps the order.
        m_intervals.add(index, item); // Insert the item
    }
    
    /**
     Adds the specified interval to the target.
     @param item The interval to add to the target.
     @param callback A callback asking how to handle overlapping data.
    */
    public final void addMergingData(  TimeInterval1<T> item, @Nullable MergeTimeIntervalDataCallback<T> callback)
    {
        // A null item throws ArgumentNullException from the single-interval constructor.
        addMergingData(new TimeIntervalCollection1<T>(item), callback);
    }
    
    /**
     Adds the intervals from the specified collection to the target.
     @param collection  The collection to add to the target.
     @param callback A callback asking how to handle overlapping data.
    */
    public final void addMergingData(  TimeIntervalCollection1<T> collection, @Nullable MergeTimeIntervalDataCallback<T> callback)
    {
        // Only the copy is trimmed, so the caller's collection is left as it was; a null
        // collection throws from the copy constructor.
        TimeIntervalCollection1<T> itemsLeft = new TimeIntervalCollection1<T>(collection);
        // Overlaps are computed against this collection before anything is added. Each overlap is
        // added, replacing what was there, and cut from itemsLeft. The final add therefore brings
        // in only the parts of collection that overlapped nothing.
        for (TimeInterval1<T> intervalRemaining : intersectMergingData(collection, EqualityComparer.<T>getDefault(), callback))
        {
            add(intervalRemaining);
            itemsLeft.remove(intervalRemaining);
        }
        add(itemsLeft);
    }
    
    /**
     Gets a new interval collection that contains the contents of the current collection intersected with the specified interval.
     @param interval The interval for intersection.
     @return The intersection of the current collection and the specified interval.
    */
    
    public final TimeIntervalCollection1<T> intersect(  TimeInterval interval)
    {
        if (interval == null)
            throw new ArgumentNullException("interval");
        TimeIntervalCollection1<T> intersectedValues = new TimeIntervalCollection1<T>();
        for (TimeInterval1<T> intervalInData : m_intervals)
        {
            // add ignores empty intersections and merges touching results whose data are equal.
            intersectedValues.add(intervalInData.intersect(interval));
        }
        return intersectedValues;
    }
    /**
     Gets a new interval collection that contains the contents of the current collection intersected with the specified collection.
     The data of the resulting intervals are taken from the current collection.
     @param collection The collection for intersection.
     @return The intersection of the current collection and the specified collection.
    */
    
    public final TimeIntervalCollection1<T> intersect(  TimeIntervalCollection collection)
    {
        TimeIntervalCollection1<T> converted = collection == null ? null : collection.<T>addData(null); //Since our intervals already have defined data, the non-generic's data is irrelevant to the final results
        return intersectMergingData(converted, TimeInterval1.DefaultComparer, TimeInterval1.getAcceptLeft());
    }
    /**
     Gets the intersection of the current interval collection with an interval.
     @param interval The interval to intersect.
     @return The current collection intersected with a single interval.
    */
    
    
    public final TimeIntervalCollection1<T> intersect(  TimeInterval1<T> interval)
    {
        return intersect(interval, TimeInterval1.DefaultComparer);
    }
    
    /**
     Gets the intersection of the current interval collection with an interval.
     Uses the data comparer passed in to determine which endpoints of overlapping intervals match.
     Touching intervals are only combined into one in the output if their data are the same.
     @param interval The interval to intersect.
     @param dataComparer The comparer used to determine whether data are equivalent.
     @return The current collection intersected with a single interval.
    */
    
    public final TimeIntervalCollection1<T> intersect(  TimeInterval1<T> interval, @Nonnull IEqualityComparer<T> dataComparer)
    {
        return intersect(new TimeIntervalCollection1<T>(interval), dataComparer);
    }
    
    /**
     Gets the intersection of the current interval collection with an interval.
     @param interval The interval to intersect.
     @param itemsMergingCallback a callback to resolve overlapping intervals.
     @return The intersection of the current collection and the specified interval.
    */
    
    public final TimeIntervalCollection1<T> intersectMergingData(  TimeInterval1<T> interval, @Nullable MergeTimeIntervalDataCallback<T> itemsMergingCallback)
    {
        return intersectMergingData(interval, TimeInterval1.DefaultComparer, itemsMergingCallback);
    }
    
    /**
     Gets the intersection of the current interval collection with an interval.
     @param interval The time interval for intersection.
     @param dataComparer The comparer used to determine whether data are equivalent.
     @param itemsMergingCallback A callback to resolve overlapping intervals.
     @return The intersection of the current collection and the specified interval.
    */
    
    public final TimeIntervalCollection1<T> intersectMergingData(  TimeInterval1<T> interval, @Nonnull IEqualityComparer<T> dataComparer, @Nullable MergeTimeIntervalDataCallback<T> itemsMergingCallback)
    {
        return intersectMergingData(new TimeIntervalCollection1<T>(interval), dataComparer, itemsMergingCallback);
    }
    
    
    /**
     Gets a new interval collection that contains the contents of the current collection intersected with the specified collection.
     @param collection The collection for intersection.
     @return The intersection of the current collection and the specified collection.
    */
    
    public final TimeIntervalCollection1<T> intersect(  TimeIntervalCollection1<T> collection)
    {
        return intersect(collection, TimeInterval1.DefaultComparer);
    }
    
    /**
     Gets a new interval collection that contains the contents of the current collection intersected with the specified collection.
     Uses the data comparer passed in to determine which endpoints of overlapping intervals match.
     Touching intervals are only combined into one in the output if their data are the same.
     @param collection The collection for intersection.
     @param dataComparer A comparer used to determine whether data are equivalent.
     @return The intersection of the current collection and the specified collection.
    */
    
    public final TimeIntervalCollection1<T> intersect(  TimeIntervalCollection1<T> collection, @Nonnull IEqualityComparer<T> dataComparer)
    {
        return intersectMergingData(collection, dataComparer, null);
    }
    
    /**
     Gets a new interval collection that contains the contents of the current collection intersected with the specified collection.
     @param collection The collection for intersection.
     @param itemsMergingCallback a callback to resolve overlapping intervals.
     @return The intersection of the current collection and the specified collection.
    */
    
    public final TimeIntervalCollection1<T> intersectMergingData(  TimeIntervalCollection1<T> collection, @Nullable MergeTimeIntervalDataCallback<T> itemsMergingCallback)
    {
        return intersectMergingData(collection, TimeInterval1.DefaultComparer, itemsMergingCallback);
    }
    
    /**
     * Walks both sorted lists once with two indices. A null collection returns a copy of this
     * collection, not an empty one. Without a callback each overlapping pair is intersected using
     * dataComparer; with one, the callback is handed to intersectMergingData. Results go through
     * add, so touching pieces with equal data merge.
     */
    public final TimeIntervalCollection1<T> intersectMergingData(  TimeIntervalCollection1<T> collection, @Nonnull IEqualityComparer<T> dataComparer, @Nullable MergeTimeIntervalDataCallback<T> itemsMergingCallback)
    {
        if (collection == null)
            return new TimeIntervalCollection1<T>(this);
        if (dataComparer == null)
            throw new ArgumentNullException("dataComparer");
    
        // O(m+n) algorithm
    
        TimeIntervalCollection1<T> result = new TimeIntervalCollection1<T>();
    
        int index1 = 0,
            index2 = 0;
        while (index1 < size() &&
            index2 < collection.size())
        {
            // These tests are strict, so intervals that only touch at one date still reach
            // intersect; an empty result is skipped below.
            if (JulianDate.lessThan(get(index1).getStop(), collection.get(index2).getStart()))
            {
                index1++;
                continue;
            }
            if (JulianDate.lessThan(collection.get(index2).getStop(), get(index1).getStart()))
            {
                index2++;
                continue;
            }
    
            TimeInterval1<T> intersection = itemsMergingCallback == null ?
                get(index1).intersect(collection.get(index2), dataComparer) :
                get(index1).intersectMergingData(collection.get(index2), itemsMergingCallback);
            if (!intersection.getIsEmpty())
              result.add(intersection, dataComparer);
            if (JulianDate.lessThan(get(index1).getStop(), collection.get(index2).getStop()) ||
                  // Move past the interval that ends first; on equal stops, past this collection's only if it alone excludes the stop
                  ((JulianDate.equals(get(index1).getStop(), collection.get(index2).getStop()) &&
                   (get(index1).getIsStopIncluded() == false && collection.get(index2).getIsStopIncluded()))))
            {
                index1++;
            }
            else
            {
                index2++;
            }
        }
    
        return result;
    }
    
    /**
     Removes all intervals from the collection.
     <p>
     This method throws an {@link ObjectFrozenException} if the collection is frozen.
    </p> */
    @Override
    public final void clear()
    {
        if (getIsFrozen())
            throw new ObjectFrozenException(this);
        m_intervals.clear();
    }
    
    /**
     Gets a value indicating whether this collection is empty.
    */
    public final boolean getIsEmpty()
    {
        return m_intervals.size() == 0;
    }
    
    /**
     Gets a value indicating whether this interval collection is infinite.
    */
    public final boolean getIsInfinite()
    {
        // Only a single interval reaching to or past both extremes counts, whatever its endpoint
        // inclusion. Two touching intervals that together cover everything return false.
        return m_intervals.size() == 1 &&
               JulianDate.lessThanOrEqual(m_intervals.get(0).getStart(), JulianDate.getMinValue()) &&
               JulianDate.greaterThanOrEqual(m_intervals.get(0).getStop(), JulianDate.getMaxValue());

    }
    
    /**
     Gets the position in the list of time intervals of the specified time interval.
     @param item The time interval for which to get the position.
     @return The index of the interval equal to the specified interval, or -1 if there is none.
    */
    @Override
	public final int indexOf(Object item)
    {
        // Matches a stored interval by equality, not by coverage; any argument other than a
        // TimeInterval1 throws ClassCastException.
        TimeInterval1<T> asInterval = (TimeInterval1<T>)item;
        return m_intervals.indexOf(asInterval);
    }
    
    /**
     Gets the position in the list of time intervals of the specified time.
     @param date The time for which to get the position.
     @return The zero-based index if the date is within the collection, otherwise the bitwise complement of the index of the next interval after the date.
    */
    public final int indexOf(@Nonnull JulianDate date)
    {
        // A closed point at date lets the start-date comparer search by date. Example: with [0, 5]
        // and [10, 20], date 5 gives 0 and date 7 gives ~1, which is -2.
        TimeInterval1<T> interval = new TimeInterval1<T>(date, date, true, true);
        int index = Collections.binarySearch(m_intervals, interval, s_timeIntervalStartDateComparer);
        // A stored start equals date. That interval covers date only if its start is included.
        // Otherwise the previous interval covers it if it closes exactly at date, as with [t, t]
        // stored before (t, u].
        if (index >= 0)
        {
            if (m_intervals.get(index).getIsStartIncluded())
            {
                // Start date matches with included point, so we're good
                return index;
            }
    
            // If the previous interval includes its stop at the date,
            // we want that interval instead.
            if (index > 0 &&
                m_intervals.get(index - 1).getStop().equalsType(date) &&
                m_intervals.get(index - 1).getIsStopIncluded())
            {
                return index - 1;
            }
            else
            {
                // Nothing covers the date; the complement names the interval starting there as the
                // next one.
                return ~index;
            }
        }
    
        // No start points equal to the date were found.
        index = ~index;
        // Starts before index are all earlier than date, so index - 1 is the only interval that
        // can cover it.
        if (index > 0 && 
            index - 1 < m_intervals.size() &&
            m_intervals.get(index - 1).contains(date)) //right inside of another one, or on an included end point
        {
            return index - 1;
        }
        return ~index;
    }
    
    /**
     * Returns the stored interval covering date, or null when none does.
     */
    @Nullable
    public final TimeInterval1<T> findIntervalContainingDate(@Nonnull JulianDate date)
    {
        int index = indexOf(date);
        if (index >= 0)
            return m_intervals.get(index);
        return null;
    }
    /**
     Determines whether the specified date is in the collection.  To check
     a whole interval, call contains(Object).
     @param date The date to check.
     @return True if the date is covered by at least one interval.
    */
    public final boolean contains(@Nonnull JulianDate date)
    {
        return findIntervalContainingDate(date) != null;
    }
    
    /**
     Determines whether the specified interval is covered by a contiguous run of intervals in the collection.
     @param item The time interval to check.
     @return <code>true</code> if the collection contains the specified interval.
    */
    @Override
	public final boolean contains(Object item)
    {
        // Data are not compared. The result is true only if the intervals from the one covering
        // item's start to the one covering its stop form an unbroken run. Consecutive intervals
        // must meet at the same date with at least one of the two endpoints included. Any argument
        // other than a TimeInterval1 throws ClassCastException.
        TimeInterval1<T> interval = (TimeInterval1<T>)item;
        // We have to have a non-empty collection to contain an interval
        if (m_intervals.size() == 0)
            return false;
    
        // Try to find a LHS start that matches the startDate of the interval.
        int index = Collections.binarySearch(m_intervals, interval, s_timeIntervalStartDateComparer);
        if (index < 0)
        {   // No start points equal to the date were found.
            int notFoundIndex = ~index;
            index = notFoundIndex;
        }
    
        JulianDate previousIntervalEnd;
        boolean previousEndWasIncluded;
        boolean isContained = true;
        // A stored interval starting at or before item's start, with that start included, begins
        // the run; otherwise the run begins with the interval before index.
        if (index < m_intervals.size() &&
            !JulianDate.greaterThan(m_intervals.get(index).getStart(), interval.getStart()) &&
            m_intervals.get(index).getIsStartIncluded())
        {
            // Seeding the previous end with the run's own start and inclusion lets the first
            // continuity check in the loop pass on that interval.
            previousIntervalEnd = m_intervals.get(index).getStart();
            previousEndWasIncluded = m_intervals.get(index).getIsStartIncluded();
        }
        else if (index == 0)
        {
            // No contained intervals include the startDate, thus gaps exist and the collection cannot contain us
            return false;
        }
        else
        {
            previousIntervalEnd = m_intervals.get(index - 1).getStart();
            previousEndWasIncluded = m_intervals.get(index - 1).getIsStartIncluded();
            index--;
        }
    
        //Search through the rest of the collection, verifying that all encompassed intervals are matching
        while (isContained &&
            JulianDate.lessThan(m_intervals.get(index).getStop(), interval.getStop()) ) //and the stopDate falls later
        {
            if (previousIntervalEnd.equalsType(m_intervals.get(index).getStart()) &&
                (previousEndWasIncluded || m_intervals.get(index).getIsStartIncluded()) )
            {   // The current interval starts precisely where the previous one ended, and at least
                // one of the two endpoints is included, so there is no gap.
                previousIntervalEnd = m_intervals.get(index).getStop();
                previousEndWasIncluded = m_intervals.get(index).getIsStopIncluded();
                index++;
            }
            else
            {
                // either the intervals do not touch or
                // neither have included endpoints, meaning that they are not contained by this collection
                isContained = false;
            }
    
            // If we go past the end of the list, we know a gap exists and we're not contained.
            if (index >= m_intervals.size())
            {
                // Running past the last interval while item's stop is still ahead leaves part of
                // item uncovered.
                isContained = false;
            }
        }
    
        // Now check the coherence of the last interval, the one overlapping with the stopDate
        if (isContained)
        {
            if (previousIntervalEnd.equalsType(m_intervals.get(index).getStart()) &&
                (previousEndWasIncluded || m_intervals.get(index).getIsStartIncluded()))
            {
                // We know that the current interval starts precisely at the end of the previous interval
                // without a gap.
            }
            else
            {
                isContained = false;
            }
        }
    
        // An excluded stop at the interval's stop must be followed by an interval starting there.
        if (isContained &&
            m_intervals.get(index).getStop().equalsType(interval.getStop()) &&
            m_intervals.get(index).getIsStopIncluded() == false &&
            (index + 1 == m_intervals.size() ||
             !m_intervals.get(index + 1).getStart().equalsType(interval.getStop())))
        {
            isContained = false;
        }
        return isContained;
    }
    
    /**
     Copies all of the intervals in the collection to the array.
     @param array The array to copy to.
     @param arrayIndex The first available index in the array for writing.
    */
    public final void copyTo(TimeInterval1<T>[] array, int arrayIndex)
    {
        CollectionsHelper.<TimeInterval1<T>>copyTo(m_intervals, array, arrayIndex);
    }
    
    /**
     Gets the number of separate intervals contained in this collection.
    */
    @Override
    public final int size()
    {
        return m_intervals.size();
    }
    
    /**
     Removes the time covered by each interval in the specified collection.
     @param collection The collection whose intervals are to be removed from this collection.
     @return True if any intervals were removed, or false if this collection was not changed.
    */
    public final boolean remove(@Nonnull TimeIntervalCollection1<T> collection)
    {
        if (collection == null)
            throw new ArgumentNullException("collection");
        boolean removedAny = false;
        for (TimeInterval1<T> intervalToRemove : collection)
        {
            // remove is called before the ||, so every interval is processed even after removedAny
            // becomes true; swapping the operands would skip the rest once one succeeds.
            removedAny = remove(intervalToRemove) || removedAny;
        }
        return removedAny;
    }
    
    /**
     Removes the interval at the specified index without affecting the other intervals in the collection.
     @param index The zero-based index of the TimeInterval1 to remove.
     @return The TimeInterval1 that was removed.
    */
    @Override
	public final TimeInterval1<T> remove(int index)
    {
        // get runs before the frozen check, so a bad index throws IndexOutOfBoundsException even
        // on a frozen collection.
        TimeInterval1<T> item = get(index);
        if (getIsFrozen())
            throw new ObjectFrozenException(this);
        m_intervals.remove(index);
        return item;
    }
    
    /**
     Removes the time covered by the specified time interval from the collection.
     @param item The time interval to remove.
     @return <code>true</code> if the collection was changed.
    */
    @Override
	public final boolean remove(@Nonnull Object item)
    {
        // Removes covered time regardless of data, trimming, splitting or dropping stored
        // intervals. Removing [3, 5] from [0, 10] leaves [0, 3) and (5, 10]; removing the open (3,
        // 5) leaves [0, 3] and [5, 10]. Any argument other than a TimeInterval1 throws
        // ClassCastException.
        TimeInterval1<T> interval = (TimeInterval1<T>)item;
        if (interval == null)
            throw new ArgumentNullException("item");
        if (getIsFrozen())
            throw new ObjectFrozenException(this);
        if (interval.getIsEmpty())
        {
            return false;
        }
        boolean removed = false; // true if anything was removed
    
        // Find the insertion position of the interval's start date
        int index = Collections.binarySearch(m_intervals, interval, s_timeIntervalStartDateComparer);
        if (index < 0)
        {
            index = ~index;
        }
    
        if (index > 0) //index 0 means that there's no interval with equal or smaller start date
        {
            // The previous interval reaches into the removed one if it stops after the removed
            // start, or at that date with both endpoints included. When only one side includes the
            // shared date, none of the previous interval is covered.
            if (JulianDate.greaterThan(m_intervals.get(index - 1).getStop(), interval.getStart()) ||
                 ((JulianDate.equals(m_intervals.get(index - 1).getStop(), interval.getStart())) &&
                  (m_intervals.get(index - 1).getIsStopIncluded() && interval.getIsStartIncluded())))
            {   // The previous interval overlaps the start of the removed interval.
                removed = true;
                if (JulianDate.greaterThan(m_intervals.get(index - 1).getStop(), interval.getStop()) || //this interval doesn't end before!
                    (m_intervals.get(index - 1).getIsStopIncluded() &&
                     interval.getIsStopIncluded() == false &&
                     JulianDate.equals(m_intervals.get(index - 1).getStop(), interval.getStop()))) //they stop at the same point
                {   // Break up the interval occurring just before to create two intervals, one that ends before interval's startDate, another that picks up after interval's stop
                    m_intervals.add(index,
                        new TimeInterval1(interval.getStop(), //starts after this interval ends
                        m_intervals.get(index - 1).getStop(), //ends with the previous interval
                        m_intervals.get(index - 1).getData(), //make a new previous interval, but keep the same data
                        !interval.getIsStopIncluded(), //cut off closed endpoints unless we're replacing
                        m_intervals.get(index - 1).getIsStopIncluded()));
                }
                m_intervals.set(index - 1,
                    new TimeInterval1<T>(m_intervals.get(index - 1).getStart(),
                    interval.getStart(),
                    m_intervals.get(index - 1).getData(),
                    m_intervals.get(index - 1).getIsStartIncluded(),
                    !interval.getIsStartIncluded()));
            }
        }
    
        //Check for an overlapping interval with a closed starting endpoint, so we can insert a single-point interval into its proper
        // position, ensuring that index points past it.
        if (index < m_intervals.size() &&
            interval.getIsStartIncluded() == false &&
            m_intervals.get(index).getIsStartIncluded() &&
            JulianDate.equals(interval.getStart(), m_intervals.get(index).getStart()))
        {
            removed = true;
            // The point [t, t] keeps t, which the open start does not remove. Index moves past it
            // so the rest of that interval is handled by the steps below.
            m_intervals.add(index, new TimeInterval1(m_intervals.get(index).getStart(), m_intervals.get(index).getStart(), m_intervals.get(index).getData(), true, true));
            index++;
        }
    
        // Now we clear out every interval that stops before the removed interval's stop.
        while (index < m_intervals.size() &&
            JulianDate.greaterThan(interval.getStop(), m_intervals.get(index).getStop()) )
        {
            removed = true;
            m_intervals.remove(index);
        }
    
        //If the interval we stopped at stops at the same date as the one we're removing, get rid of it
        if (index < m_intervals.size() &&
            interval.getStop().equalsType(m_intervals.get(index).getStop()))
        {
            removed = true;
            if (interval.getIsStopIncluded() == false && m_intervals.get(index).getIsStopIncluded())
            {   //Case when the stopDate ends with a closed endpoint, but the removed item does not.
                // It's now the only point left of the interval.
                // However, if the following interval starts at the same location with the same data,
                // we join the point with it.
                if (index + 1 < m_intervals.size() &&
                    m_intervals.get(index + 1).getStart().equalsType(interval.getStop()) &&
                    Objects.equals(m_intervals.get(index).getData(), m_intervals.get(index + 1).getData()))
                {
                    // Data are compared with Objects.equals here, not a data comparer. The lone
                    // point is dropped and the next interval's start is closed, which covers the
                    // same time with one interval.
                    m_intervals.remove(index);
                    m_intervals.set(index, new TimeInterval1<T>(m_intervals.get(index).getStart(),
                        m_intervals.get(index).getStop(),
                        m_intervals.get(index).getData(),
                        true,
                        m_intervals.get(index).getIsStopIncluded()));
                }
                else // Not case where we can combine
                {   // Keep only the remaining closed stop point
                    m_intervals.set(index, new TimeInterval1<T>(interval.getStop(),
                        interval.getStop(),
                        m_intervals.get(index).getData(),
                        true,
                        true));
                }
            }
            else
            {
                m_intervals.remove(index);
            }
        }

        // Trim the start of an interval that overlaps the removed interval's stop
        if (index < m_intervals.size() &&
            (JulianDate.greaterThan(interval.getStop(), m_intervals.get(index).getStart()) ||
            ((JulianDate.equals(interval.getStop(), m_intervals.get(index).getStart())) &&
              interval.getIsStopIncluded() &&
              m_intervals.get(index).getIsStartIncluded())))
        {
            removed = true;
            // The trimmed interval starts at the removed stop, and is open there exactly when the
            // removed interval includes it.
            m_intervals.set(index, new TimeInterval1<T>(interval.getStop(),
                m_intervals.get(index).getStop(),
                m_intervals.get(index).getData(),
                !interval.getIsStopIncluded(),
                m_intervals.get(index).getIsStopIncluded()));
        }
    
        return removed;
    }
    
    /**
     Removes the time covered by the specified time interval from the collection.
     @param item The time interval to remove.
     @return <code>true</code> if the collection was changed.
    */
    public final boolean remove(@Nonnull TimeInterval item)
    {
        if (item == null)
            throw new ArgumentNullException("item");
        // Removal ignores data, so the untyped interval is copied without any.
        TimeInterval1<T> timeInterval = new TimeInterval1(item.getStart(),
            item.getStop(),
            item.getIsStartIncluded(),
            item.getIsStopIncluded());
        return remove(timeInterval);
    }
    
    /**
     Removes the interiors of the intervals in the specified collection from this collection, leaving their endpoints.
     @param collection The collection to subtract from the current collection.
     @return <code>true</code> if the collection was changed.
    */
    public final boolean removeLeavingEndpoints(@Nonnull TimeIntervalCollection1<T> collection)
    {
        if (collection == null)
            throw new ArgumentNullException("collection");
        boolean anyClosedPointsRemoved = false;
        for (TimeInterval1<T> toRemove : collection)
        {
            // As above, removeLeavingEndpoints runs first so no interval is skipped after a
            // success.
            anyClosedPointsRemoved = removeLeavingEndpoints(toRemove) || anyClosedPointsRemoved;
        }
        return anyClosedPointsRemoved;
    }
    
    
    /**
     Removes the interior of the specified interval from this collection, leaving its endpoints.
     @param removed  The interval to subtract from the current collection.
     @return <code>true</code> if the collection was changed.
    */
    public final boolean removeLeavingEndpoints(@Nonnull TimeInterval1<T> removed)
    {
        if (removed == null)
            throw new ArgumentNullException("item");
        // Both endpoints are opened, so the end dates stay covered if they were. Removing [3, 5]
        // this way from [0, 10] leaves [0, 3] and [5, 10]. The data of removed play no part in
        // removal.
        TimeInterval1<T> openInterval = new TimeInterval1<T>(removed.getStart(), removed.getStop(), removed.getData(), false, false);
        return remove(openInterval);
    }
    
    /**
     Removes the interior of the specified interval from this collection, leaving its endpoints.
     @param removed  The interval to subtract from the current collection.
     @return <code>true</code> if the collection was changed.
    */
    public final boolean removeLeavingEndpoints(@Nonnull TimeInterval removed)
    {
        if (removed == null)
            throw new ArgumentNullException("item");
        // The inclusion flags passed here are replaced by the open conversion in the overload.
        return removeLeavingEndpoints(new TimeInterval1<T>(removed.getStart(), removed.getStop(), removed.getIsStartIncluded(), removed.getIsStopIncluded()));
    }
    
    /**
     Gets the complement of this collection within the specified range, that is, all points
     between the two dates that are not in this collection.
     @param firstDate The start of the range.
     @param lastDate The end of the range.
     @return The intervals within the range that are not in this collection.
    */
    @Nonnull
    public final TimeIntervalCollection1<T> complement(@Nonnull JulianDate firstDate, @Nonnull JulianDate lastDate)
    {
        return complement(firstDate, lastDate, null);
    }
    
    
    /**
     * Returns the gaps of this collection between firstDate and lastDate, each carrying
     * dataForAll. Example: the collection (0, 5] over 0 to 10 gives [0, 0] and (5, 10], since 0
     * itself is not covered.
     */
    @Nonnull
    public final TimeIntervalCollection1<T> complement(@Nonnull JulianDate firstDate, @Nonnull JulianDate lastDate, T dataForAll)
    {
        TimeIntervalCollection1<T> result = new TimeIntervalCollection1<T>();
        boolean resultIncludesEnd = true;
    
        int index = indexOf(firstDate);
        JulianDate nextStartValue = firstDate;
        boolean nextStartInclusive;
        boolean newStartEndpointNeeded;
        if (index < 0)
        {
            // firstDate is not covered, and index now names the next interval after it.
            index = ~index;
            if (index >= m_intervals.size())
            {
                return new TimeIntervalCollection1<T>(new TimeInterval1<T>(firstDate, lastDate, dataForAll)); //nothing after the first date, so return the complete range
            }
            nextStartInclusive = index == 0 ||
                JulianDate.lessThan(m_intervals.get(index - 1).getStop(), firstDate) ||
                (m_intervals.get(index - 1).getStop().equalsType(firstDate) &&
                  m_intervals.get(index - 1).getIsStopIncluded() == false);
            newStartEndpointNeeded = true; // The first date is outside the collection, so the complement starts there
        }
        else
        {
            nextStartInclusive = m_intervals.get(index).getStart().equalsType(firstDate) && m_intervals.get(index).getIsStartIncluded() == false;
            newStartEndpointNeeded = nextStartInclusive;
        }
    
        // Add the gaps between the collection's intervals up to the last date
        for (; index < m_intervals.size(); index++)
        {
            TimeInterval1<T> collInterval = m_intervals.get(index);
            if (newStartEndpointNeeded)
            {
                JulianDate collStart = collInterval.getStart();
                // No gap can start at or after lastDate, so this interval ends the scan. The final
                // gap then excludes lastDate only when this interval starts exactly there with its
                // start included.
                if (JulianDate.greaterThanOrEqual(collStart, lastDate))
                {
                    // The end is excluded only when the next interval includes the last date
                    resultIncludesEnd = !collStart.equalsType(lastDate) || !collInterval.getIsStartIncluded();
                    break;
                }
                // Add an interval from the last sensed stopDate (or startDate) to the start date
                // of the current interval.
                result.add(new TimeInterval1<T>(nextStartValue, collStart, dataForAll, nextStartInclusive, collInterval.getIsStartIncluded() == false));
            }
            // The next gap starts at this interval's stop, and includes that date only when the
            // interval excludes it.
            nextStartValue = collInterval.getStop();
            newStartEndpointNeeded = true;
            nextStartInclusive = !m_intervals.get(index).getIsStopIncluded();
            if (JulianDate.greaterThan(nextStartValue, lastDate) ||
                (!nextStartInclusive && nextStartValue.equalsType(lastDate)))
            {
                return result;
            }
        }
        // The last gap runs to lastDate; add ignores it if it is empty.
        result.add(new TimeInterval1<T>(nextStartValue, lastDate, dataForAll, nextStartInclusive, resultIncludesEnd));
        return result;
    }
    
    /**
     Returns a copy of this collection expressed in the specified time standard.
     @param standard The standard to which to convert this list.
     @return The converted copy.
    */
    @Nonnull
    public final TimeIntervalCollection1<T> toTimeStandard(TimeStandard standard)
    {
        // The private constructor copies each converted interval in order without add, so nothing
        // is merged or re-sorted. It also skips the license check the public constructors make.
        return new TimeIntervalCollection1<T>(this, standard);
    }
    
    /**
     Returns a new collection with the data converted using the specified conversion.
     @param conversion The conversion to apply.
     @param <TNew> The type of the data in the output collection.
     @return A new collection with the same time intervals as this collection, with data converted
     by passing data from each time interval to the specified conversion.
    */
    @Nonnull
    public final <TNew> TimeIntervalCollection1<TNew> convertData(@Nonnull Converter<T, TNew> conversion)
    {
        if (conversion == null)
            throw new ArgumentNullException("conversion");
        TimeIntervalCollection1<TNew> retVal = new TimeIntervalCollection1<TNew>();
        for (TimeInterval1<T> interval : m_intervals)
        {
            // Each converted interval goes through add, so neighbours whose converted data compare
            // equal are merged.
            retVal.add(interval.changeData(conversion.invoke(interval.getData())));
        }
        return retVal;
    
    }
    
    /**
     Retrieves an enumerator to allow iteration of the intervals in the collection.
     @return An enumerator to iterate over the contained time intervals.
    */
    @Override
    public final Iterator<TimeInterval1<T>> iterator()
    {
        return m_intervals.iterator();
    }
    
    //Not supported, cannot change elements of list directly, must use add and remove methods so we don't mess up sortedness
    @Override
	public final TimeInterval1<T> set(int index, TimeInterval1<T> element)
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     Accesses one of the TimeIntervals contained in the collection at an index.
     @param index The index to access, starting at 0.
     @return A time interval object from the array of TimeIntervals.
    */
    @Override
	public final TimeInterval1<T> get(int index)
    {
        return m_intervals.get(index);
    }
    
    /**
     Gets the first start date of the collection.
     @exception IllegalStateException The collection is empty.
    */
    @Nonnull
    public final JulianDate getStart()
    {
        if (getIsEmpty())
            throw new IllegalStateException(Localization.getTimeIntervalsEmpty());
        return m_intervals.get(0).getStart();
    }
    
    /**
     Gets the last stop date of the collection.
     @exception IllegalStateException The collection is empty.
    */
    @Nonnull
    public final JulianDate getStop()
    {
        if (getIsEmpty())
            throw new IllegalStateException(Localization.getTimeIntervalsEmpty());
        return m_intervals.get(m_intervals.size() - 1).getStop();
    }
    
    /**
     Gets the cumulative time duration of the collection.
    */
    @Nonnull
    public final Duration toDuration()
    {
        Duration duration = new Duration();
        for (TimeInterval1<T> interval : m_intervals)
        {
            duration = duration.add(interval.toDuration());
        }
        return duration;
    }
    
    /**
     Returns a displayable string representation of this collection.
    */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size(); i++)
        {
            builder.append(get(i));
            if (i != size() - 1)
            {
                builder.append(", ");
            }
        }
        return builder.toString();
    }
    
    /**
     Gets a value indicating whether this collection is equal to the specified collection.
     @param other The other collection to compare.
    */
    public final boolean equalsType(TimeIntervalCollection1<T> other)
    {
        return equalsWithComparer(other, TimeInterval1.DefaultComparer);
    }
    
    public  final boolean equals(  TimeIntervalCollection1<T> other, IEqualityComparer<T> dataComparer)
    {
        return equalsWithComparer(other, dataComparer);
    }
    
    private  final boolean equalsWithComparer(  TimeIntervalCollection1<T> other, IEqualityComparer<T> dataComparer)
    {
        if (ObjectHelper.referenceEquals(null, other))
        {
            return false;
        }
        else if (ObjectHelper.referenceEquals(this, other))
        {
            return true;
        }
        else if (getIsEmpty() && other.getIsEmpty())
        {
            return true;
        }
        if (size() != other.size())
        {
            return false;
        }
        for (int i = 0; i < size(); i++)
        {
            if (!get(i).equals(other.get(i), dataComparer))
                return false;
        }
        return true;
    }
    
    @Override
    public int hashCode()
    {
        return HashCode.getHashCode(m_intervals);
    }
    
    /**
     Gets a value indicating whether this collection is equal to the specified collection.
     @param other The other collection to compare.
    */
    @Override
    public boolean equals(Object other)
    {
        // Anything that is not a TimeIntervalCollection1 becomes null, which compares unequal.
        return equalsType(other instanceof TimeIntervalCollection1 ? (TimeIntervalCollection1<T>) other : null);
    }
    
    public static <T> boolean equals(  TimeIntervalCollection1<T> left, TimeIntervalCollection1<T> right)
    {
        // Two nulls are equal; a null left with a non-null right is not.
        if (ObjectHelper.referenceEquals(left, null))
            return ObjectHelper.referenceEquals(right, null);
        return left.equalsType(right);
    }
    
    public static <T> boolean notEquals(  TimeIntervalCollection1<T> left, TimeIntervalCollection1<T> right)
    {
        return !equals(left, right);
    }
    
    
    public final boolean equalsEpsilon(  TimeIntervalCollection1<T> interval, double epsilonSeconds)
    {
        return equalsEpsilon(interval, epsilonSeconds, TimeInterval1.DefaultComparer);
    }
    
    public final boolean equalsEpsilon(  TimeIntervalCollection1<T> interval, double epsilonSeconds, @Nonnull IEqualityComparer<T> dataComparer)
    {
        // The comparer is checked first, so a null comparer throws even when interval is null.
        if (dataComparer == null)
            throw new ArgumentNullException("dataComparer");
        if (ObjectHelper.referenceEquals(null, interval))
        {
            return false;
        }
        else if (ObjectHelper.referenceEquals(this, interval))
        {
            return true;
        }
        else if (getIsEmpty() && interval.getIsEmpty())
        {
            return true;
        }
        if (size() != interval.size())
        {
            return false;
        }
        for (int i = 0; i < size(); i++)
        {
            if (!get(i).equalsEpsilon(interval.get(i), epsilonSeconds, dataComparer))
                return false;
        }
        return true;
    }
    
    /**
     Converts the current interval collection to a TimeIntervalCollection with all of the TimeIntervals opened or closed
     accordingly but with no data set.
     @return The time interval collection.
    */
    @Nonnull
    public final TimeIntervalCollection removeData()
    {
        TimeIntervalCollection retVal = new TimeIntervalCollection();
        for (TimeInterval1<T> interval : m_intervals)
        {
            retVal.add(interval.removeData());
        }
        return retVal;
    }
    /**
     Inserts an interval into the collection.
     @param index Ignored; the interval is inserted in sorted order.
     @param item The interval to insert into the collection.
    */
    @Override
    public final void add(int index, TimeInterval1<T> item)
    {
        add(item);
        //TimeIntervalCollection preserves the sortedness of its items on insertion,
        // so it is possible that the item was inserted somewhere other than the caller's desired index.
    }
    
    
    @Nonnull private static TimeIntervalCollection1 s_empty = createEmpty();
    
    @Nonnull
    private static <T> TimeIntervalCollection1<T> createEmpty()
    {
        TimeIntervalCollection1<T> theEmpty = new TimeIntervalCollection1<T>();
        // Frozen before it is stored, so the shared instance cannot be changed.
        theEmpty.freeze();
        return theEmpty;
    }
    @Nonnull private static TimeIntervalCollection1 s_infinite = createInfinite();
    
    @Nonnull
    private static <T> TimeIntervalCollection1<T> createInfinite()
    {
        // Built by add on an empty list, which only appends.
        TimeIntervalCollection1<T> theInfinite = new TimeIntervalCollection1<T>(new TimeInterval1<T>(JulianDate.getMinValue(), JulianDate.getMaxValue()));
        theInfinite.freeze();
        return theInfinite;
    }
    
    /**
     * Static fields initialize in textual order, so this comparer is still null while s_infinite
     * is built above. That build only calls add on an empty list, which takes the append path and
     * never searches. Any initializer placed above this line that searches, removes or tests
     * containment would see the comparer as null.
     */
    @Nonnull private static TimeIntervalStartDateComparer s_timeIntervalStartDateComparer = new TimeIntervalStartDateComparer();
    /**
     * Orders by start date only, ignoring stops and inclusion flags, which is why callers adjust
     * around equal starts. Nulls sort first.
     */
    private static final class TimeIntervalStartDateComparer<T> implements Comparator<TimeInterval1<T>>
    {
        @Override
        public final int compare(TimeInterval1<T> x, TimeInterval1<T> y)
        {
            if (ObjectHelper.referenceEquals(x, y))
                return 0;
            if (x == null)
                return -1;
            if (y == null)
                return 1;
            return x.getStart().compareTo(y.getStart());
        }
    }
    
    
    
    // The methods below complete the List interface; several of them are not supported.
    
    
    public final boolean isEmpty()
    {
        return size() == 0;
    }
    
    @Override
    public final boolean addAll(Collection<? extends TimeInterval1<T>> c)
    {
        // True if at least one add changed the interval count.
        boolean allAdded = false;
        for (TimeInterval1<T> item : c)
        {
            if (add(item))
            {
                allAdded = true;
            }
        }
        return allAdded;
    }
    
    @Override
    public final boolean addAll(int index, Collection<? extends TimeInterval1<T>> c)
    {
        boolean allAdded = false;
        // index is advanced but add(int, item) ignores it. The result is true whenever c has any
        // element, whether or not the collection changed.
        for (Iterator<? extends TimeInterval1<T>> iterator = c.iterator(); iterator.hasNext(); index++)
        {
            TimeInterval1<T> item = iterator.next();
            add(index, item);
            allAdded = true;
        }
        return allAdded;
    }
    
    public final boolean containsAll(Collection<?> c)
    {
        for (Object item : c)
        {
            // Uses contains(Object), so each element must be covered by this collection's time,
            // not stored as an equal element.
            if (!contains(item))
                return false;
        }
        return true;
    }
    
    @Override
    public final Object[] toArray()
    {
        Object[] array = new Object[size()];
        int arrayIndex = 0;
        for (Iterator<TimeInterval1<T>> iterator = iterator(); iterator.hasNext();)
        {
            Object item = iterator.next();
            array[arrayIndex] = item;
            ++arrayIndex;
        }
        return array;
    }
    /**
     * The method's T hides the class's T.
     */
    public final <T> T[] toArray(T[] a)
    {
        int size = size();
        T[] array = a.length >= size ? a : (T[])Array.newInstance(a.getClass().getComponentType(), size);
        int arrayIndex = 0;
        for (Iterator<?> iterator = iterator(); iterator.hasNext();)
        {
            Object item = iterator.next();
            array[arrayIndex] = (T)item;
            ++arrayIndex;
        }
        return array;
    }
    
    public final int lastIndexOf(Object o)
    {
        throw new UnsupportedOperationException("Method not implemented.");
    }
    
    public final ListIterator<TimeInterval1<T>> listIterator()
    {
        throw new UnsupportedOperationException("Method not implemented.");
    }
    
    public final ListIterator<TimeInterval1<T>> listIterator(int index)
    {
        throw new UnsupportedOperationException("Method not implemented.");
    }
    
    
    public final List<TimeInterval1<T>> subList(int fromIndex, int toIndex)
    {
        throw new UnsupportedOperationException("Method not implemented.");
    }
    
    public final boolean removeAll(Collection<?> c)
    {
        throw new UnsupportedOperationException("Method not implemented.");
    }
    
    public final boolean retainAll(Collection<?> c)
    {
        throw new UnsupportedOperationException("Method not implemented.");
    }
    private ArrayList<TimeInterval1<T>> m_intervals;
}
