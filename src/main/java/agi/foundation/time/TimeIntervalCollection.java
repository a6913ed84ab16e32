package agi.foundation.time;

import agi.foundation.ComponentLibrary;
import agi.foundation.Localization;
import agi.foundation.ObjectFrozenException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.CollectionsHelper;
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

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A collection of time intervals. Provides methods for performing union,
 * intersection and complement operations on interval collections.  Adjacent
 * or overlapping intervals in the collection are combined into a single
 * interval.
 */
public final class TimeIntervalCollection implements List<TimeInterval>, IEquatable<TimeIntervalCollection>, IFreezable {

    /**
     * Initializes a new instance of the TimeIntervalCollection class.
     */
    public TimeIntervalCollection() {
        ComponentLibrary.getCore().validateLicense();
        m_intervals = new ArrayList<TimeInterval>();
    }

    /**
     * Initializes a new instance of the TimeIntervalCollection class from an
     * existing collection.
     *
     * @param collection A TimeIntervalCollection from which to initialize
     * this instance.
     */
    public TimeIntervalCollection(@Nonnull TimeIntervalCollection collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        ComponentLibrary.getCore().validateLicense();
        // Only the list is new; the TimeInterval elements are shared. The source is already sorted
        // and merged, so nothing is re-added.
        m_intervals = new ArrayList<TimeInterval>(collection);
    }

    /**
     * Initializes a new instance of the TimeIntervalCollection class from an
     * existing interval.
     *
     * @param interval A TimeInterval from which to initialize this instance.
     */
    public TimeIntervalCollection(@Nonnull TimeInterval interval) {
        // this() must come first, so the license check and empty list are set up before the null
        // check runs.
        this();
        if (interval == null) {
            throw new ArgumentNullException("interval");
        }
        add(interval);
    }

    private TimeIntervalCollection(@Nonnull TimeIntervalCollection collection, TimeStandard standard) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        // Converted intervals are appended directly, bypassing add, so no merging happens and the
        // source order is kept. This constructor does not validate the license.
        m_intervals = new ArrayList<TimeInterval>(collection.size());
        for (TimeInterval interval : collection) {
            m_intervals.add(interval.toTimeStandard(standard));
        }
    }

    /**
     * Makes this instance read-only.  This operation cannot be undone.
     */
    public final void freeze() {
        // Freezing is one-way; mutators check this flag.
        m_readOnly = true;
    }

    /**
     * Gets a value indicating whether this instance is read-only.
     *
     * @return true if this instance is read-only, otherwise false.
     * @see #freeze()
     */
    public final boolean getIsFrozen() {
        return m_readOnly;
    }

    /**
     * Returns an empty time interval collection.
     *
     * @return an empty time interval collection
     */
    @Nonnull
    public static TimeIntervalCollection getEmpty() {
        // Shared frozen instance; modifying calls on it throw ObjectFrozenException.
        return s_empty;
    }

    /**
     * Returns an infinite time interval collection.
     *
     * @return an infinite time interval collection
     */
    @Nonnull
    public static TimeIntervalCollection getInfinite() {
        return s_infinite;
    }

    /**
     * Adds the given collection to this instance.
     *
     * @param collection A TimeIntervalCollection to add to this instance.
     */
    public final void add(@Nullable TimeIntervalCollection collection) {
        // A null collection is a no-op, checked before the frozen check, whereas add(TimeInterval)
        // throws on null.
        if (collection == null) {
            return;
        }

        if (getIsFrozen()) {
            throw new ObjectFrozenException(this);
        }
        for (TimeInterval interval : collection) {
            add(interval);
        }
    }

    /**
     * Adds the given interval to this instance.
     *
     * @param interval A TimeInterval to add to this instance.
     * @return true if the collection has been modified, otherwise false.
     */
    public final boolean add(@Nonnull TimeInterval interval) {
        // The size is recorded before any change because the result compares counts.
        int count = size();
        if (interval == null) {
            throw new ArgumentNullException("item");
        }
        if (getIsFrozen()) {
            throw new ObjectFrozenException(this);
        }
        // Empty intervals are ignored and leave the collection unchanged.
        if (!interval.getIsEmpty()) {
            // Appending is only valid when the new interval starts strictly after the last stop.
            // Starting exactly at the last stop goes through the merge path, because the two may
            // share an included endpoint.
            if (getIsEmpty() ||
                    JulianDate.greaterThan(interval.getStart(), m_intervals.get(m_intervals.size() - 1).getStop())) {
                m_intervals.add(interval);
                return count != size();
            }

            // The comparator looks only at start dates. A miss returns the complement of the
            // insertion point, the first element starting later.
            int index = Collections.binarySearch(m_intervals, interval, s_timeIntervalStartDateComparer);
            if (index < 0) {
                index = ~index;
            } else if (index > 0 &&
                    interval.getIsStartIncluded() &&
                    m_intervals.get(index - 1).getIsStartIncluded() &&
                    JulianDate.equals(m_intervals.get(index - 1).getStart(), interval.getStart())) {
                // These branches move the slot by one only when a neighbour shares the new start
                // date, choosing a side by which start is included.
                index--;
            } else if (index < m_intervals.size() &&
                    !interval.getIsStartIncluded() &&
                    m_intervals.get(index).getIsStartIncluded() &&
                    JulianDate.equals(m_intervals.get(index).getStart(), interval.getStart())) {
                index++;
            }

            if (index > 0) {
                // Merge with the predecessor when it runs past the new start, or ends exactly
                // there and either side includes that date. For example, [1,3) then [3,5] becomes
                // [1,5]; [1,3) then (3,5] stay apart because 3 is in neither.
                int comparison = m_intervals.get(index - 1).getStop().compareTo(interval.getStart());
                if (comparison > 0 ||
                        (comparison == 0 && (m_intervals.get(index - 1).getIsStopIncluded() || interval.getIsStartIncluded()))) {
                    // If the new interval reaches further, the merged one takes the predecessor's
                    // start and the new stop; otherwise the predecessor's span is kept.
                    if (JulianDate.greaterThan(interval.getStop(), m_intervals.get(index - 1).getStop())) {
                        interval = new TimeInterval(
                                m_intervals.get(index - 1).getStart(),
                                interval.getStop(),
                                m_intervals.get(index - 1).getIsStartIncluded(),
                                interval.getIsStopIncluded());
                    } else {
                        interval = new TimeInterval(
                                m_intervals.get(index - 1).getStart(),
                                m_intervals.get(index - 1).getStop(),
                                m_intervals.get(index - 1).getIsStartIncluded(),
                                m_intervals.get(index - 1).getIsStopIncluded() ||
                                        interval.getStop().equalsType(m_intervals.get(index - 1).getStop()) &&
                                                interval.getIsStopIncluded());
                    }

                    // The predecessor is removed and index stepped back so the merged interval is
                    // reinserted in its slot.
                    m_intervals.remove(index - 1);
                    index--;
                }
            }

            // Absorb following intervals that the growing interval overlaps or touches at an
            // included date. When a stored interval ends strictly later, its stop and stop flag
            // are taken.
            while (index < m_intervals.size()) {
                int comparison = interval.getStop().compareTo(m_intervals.get(index).getStart());
                if (comparison > 0 || (comparison == 0 && (interval.getIsStopIncluded() || m_intervals.get(index).getIsStartIncluded()))) {
                    interval = new TimeInterval(
                            interval.getStart(),
                            JulianDate.greaterThan(m_intervals.get(index).getStop(), interval.getStop()) ? m_intervals.get(index).getStop() : interval.getStop(),
                            interval.getIsStartIncluded(),
                            JulianDate.greaterThan(m_intervals.get(index).getStop(), interval.getStop()) ? m_intervals.get(index).getIsStopIncluded() :
                                interval.getIsStopIncluded() || (JulianDate.equals(m_intervals.get(index).getStop(), interval.getStop()) && m_intervals.get(index).getIsStopIncluded())
                    );
                    m_intervals.remove(index);
                } else {
                    break;
                }
            }

            m_intervals.add(index, interval);
        }

        return count != size();
    }

    /**
     * Produces a new collection, the <code>intersect</code>, that represents
     * the intersection of the given interval and this collection.  The
     * intersection of the empty and any other collection yields the empty
     * collection.
     *
     * @param interval A TimeInterval that will intersect with this collection.
     * @return The intersection of this instance and the given interval.
     */
    @Nonnull
    public final TimeIntervalCollection intersect(@Nonnull TimeInterval interval) {
        if (interval == null) {
            throw new ArgumentNullException("interval");
        }
        // An empty interval yields an empty collection here, since add ignores it, so the result
        // is empty.
        return intersect(new TimeIntervalCollection(interval));
    }

    /**
     * Produces a new collection, the <code>intersect</code>, that
     * represents the intersection of the given collection and this
     * collection.  The intersection of the empty and any other collection
     * yields the empty collection.
     *
     * @param collection A TimeIntervalCollection that will intersect with this collection.
     * @return The intersection of this instance and the given collection.
     */
    @Nonnull
    public final TimeIntervalCollection intersect(@Nullable TimeIntervalCollection collection) {
        if (collection == null) {
            // A null collection yields a copy of this instance, not an empty result.
            return new TimeIntervalCollection(this);
        }

        int index1 = 0;
        int index2 = 0;
        TimeIntervalCollection ret = new TimeIntervalCollection();

        // Both lists are sorted, so one forward sweep meets every overlapping pair in time
        // proportional to their combined sizes.
        while (index1 < size() && index2 < collection.size()) {
            // Strict comparisons send intervals that only touch at a date to the overlap branch;
            // their intersection is kept only if it is not empty.
            if (JulianDate.lessThan(get(index1).getStop(), collection.get(index2).getStart())) {
                //*** Interval1 entirely precedes interval2
                index1++;
            } else if (JulianDate.lessThan(collection.get(index2).getStop(), get(index1).getStart())) {
                //*** Interval2 entirely precedes interval1
                index2++;
            } else {
                TimeInterval tmp = get(index1).intersect(collection.get(index2));
                if (!tmp.getIsEmpty()) {
                    // Add the overlap to the results
                    ret.add(tmp);
                }

                // Advance whichever interval ends first. On equal stop dates, the first list
                // advances only when it excludes the stop and the second includes it.
                if (JulianDate.lessThan(get(index1).getStop(), collection.get(index2).getStop()) ||
                        (JulianDate.equals(get(index1).getStop(), collection.get(index2).getStop()) &&
                                !get(index1).getIsStopIncluded() && collection.get(index2).getIsStopIncluded())) {
                    // Interval1 ends first; move past it
                    index1++;
                } else {
                    // Interval2 ends first or together with interval1; move past it
                    index2++;
                }
            }
        }

        return ret;
    }

    /**
     * Removes all items from the collection.
     */
    public final void clear() {
        if (getIsFrozen()) {
            throw new ObjectFrozenException(this);
        }
        m_intervals.clear();
    }

    /**
     * Gets a value indicating whether this instance is empty.
     *
     * @return If this instance is empty implicitly, true; otherwise -- including when
     * this instance semantically represents the empty set -- false.
     */
    public final boolean getIsEmpty() {
        return m_intervals.size() == 0;
    }

    /**
     * Gets a value indicating whether the time interval represents an interval
     * that extends to infinity in both the negative (past) and positive (future) directions.
     */
    public final boolean getIsInfinite() {
        // Only a single interval reaching both the minimum and maximum dates qualifies; endpoint
        // flags are not examined.
        return m_intervals.size() == 1 &&
                JulianDate.lessThanOrEqual(m_intervals.get(0).getStart(), JulianDate.getMinValue()) &&
                JulianDate.greaterThanOrEqual(m_intervals.get(0).getStop(), JulianDate.getMaxValue());
    }

    /**
     * Returns the index of the specified item in the collection.
     *
     * @param item A TimeInterval that determines the result of the search.
     * @return The index of the given interval if it is contained in the
     * collection, otherwise -1.
     */
    @Override
    public final int indexOf(Object item) {
        // Finds a stored element equal to the item; unlike contains(Object), it does not test
        // coverage.
        TimeInterval interval = (TimeInterval) item;
        return m_intervals.indexOf(interval);
    }

    /**
     * Returns the index of the interval that contains the given date.  When
     * the given date is not contained in the TimeIntervalCollection, a
     * recommended index for inserting a date at that location in the
     * collection is returned, as a bitwise complement.
     *
     * @param date The date whose index to search.
     * @return The index of the time interval containing the given date, or
     * the bitwise complement of the index where the date would be inserted if
     * the date was not already in the collection.
     */
    public final int indexOf(@Nonnull JulianDate date) {
        // A zero-length interval serves as the search key because the comparator looks only at
        // start dates.
        TimeInterval interval = new TimeInterval(date, date, true, true);
        int index = Collections.binarySearch(m_intervals, interval, s_timeIntervalStartDateComparer);

        // An exact start hit contains the date only if that start is included; otherwise the date
        // may be the included stop of the previous interval, and failing both it lies in a gap.
        if (index >= 0) {
            return m_intervals.get(index).getIsStartIncluded() ?
                    index :
                    (index > 0 && m_intervals.get(index - 1).getStop().equalsType(date) && m_intervals.get(index - 1).getIsStopIncluded()) ?
                            index - 1 :
                            ~index;
        }

        // On a miss the only candidate is the interval just before the insertion point. For
        // example, with [1,3] and [5,7], date 2 gives insertion point 1 and [1,3] contains it, so
        // 0 is returned; date 4 returns ~1, which is -2.
        index = ~index;
        return (index <= 0 || index - 1 >= m_intervals.size() || !m_intervals.get(index - 1).contains(date)) ?
                ~index :
                index - 1;
    }

    /**
     * Returns the interval that contains the given date.
     *
     * @param date The date whose interval to search.
     * @return The time interval, or null if one could not be found.
     */
    @Nullable
    public final TimeInterval findIntervalContainingDate(@Nonnull JulianDate date) {
        int index = indexOf(date);
        // A negative index means no interval contains the date.
        return index >= 0 ? m_intervals.get(index) : null;
    }

    /**
     * Returns a value indicating whether a date is contained in this instance.
     *
     * @param date The date to determine whether this collection contains.
     * @return If the given date exists in this instance, true; otherwise false.
     */
    public final boolean contains(@Nonnull JulianDate date) {
        return findIntervalContainingDate(date) != null;
    }

    /**
     * Returns a value indicating whether the given time interval is contained
     * in this instance.
     *
     * @param item A TimeInterval that determines the result of the search.
     * @return If the given time interval exists in this instance, true;
     * otherwise false.
     */
    @Override
    public final boolean contains(Object item) {
        // Tests whether the item's whole span is covered by this collection, not whether an equal
        // element is stored.
        TimeInterval interval = (TimeInterval) item;
        // An empty collection covers nothing; returning here also keeps the get calls below in
        // range.
        if (m_intervals.size() == 0) {
            return false;
        }
        int index = Collections.binarySearch(m_intervals, interval, s_timeIntervalStartDateComparer);
        boolean found = true;
        index = index < 0 ? ~index : index;
        // If the located interval starts after the item or excludes its start, the predecessor is
        // used; at index 0 there is none and the result is false.
        if (index >= m_intervals.size() || JulianDate.greaterThan(m_intervals.get(index).getStart(), interval.getStart()) || !m_intervals.get(index).getIsStartIncluded()) {
            if (index == 0) {
                found = false;
            } else {
                index--;
            }
        }
        // cur and its flag track the last covered boundary; the first step compares the chosen
        // interval with its own start.
        JulianDate cur = m_intervals.get(index).getStart();
        boolean isCurStartIncluded = m_intervals.get(index).getIsStartIncluded();

        // Each step requires the next stored interval to begin exactly where the previous one
        // stopped, with that date included by at least one of them; any gap makes the result
        // false.
        while (found && JulianDate.lessThan(m_intervals.get(index).getStop(), interval.getStop())) {
            if (!(cur.equalsType(m_intervals.get(index).getStart()) && (isCurStartIncluded || m_intervals.get(index).getIsStartIncluded()))) {
                found = false;
            }
            cur = m_intervals.get(index).getStop();
            isCurStartIncluded = m_intervals.get(index).getIsStopIncluded();
            index++;
            // Running past the last interval means the item extends beyond coverage. found is
            // tested first in the checks below, so get(index) is never reached with index equal to
            // size.
            if (index >= m_intervals.size()) {
                found = false;
            }
        }

        if (found && (!cur.equalsType(m_intervals.get(index).getStart()) ||
                !(isCurStartIncluded || m_intervals.get(index).getIsStartIncluded()))) {
            found = false;
        }

        // A stored stop equal to the item's stop but excluded counts as covering only when the
        // next stored interval begins at that same date.
        if (found && m_intervals.get(index).getStop().equalsType(interval.getStop()) &&
                !m_intervals.get(index).getIsStopIncluded() && interval.getIsStopIncluded() &&
                (index + 1 == m_intervals.size() || !m_intervals.get(index + 1).getStart().equalsType(interval.getStop()))) {
            found = false;
        }

        return found;
    }

    /**
     * Copies the elements of this collection to an array, starting at a given index.
     *
     * @param toArray The one-dimensional array that is the destination of the elements
     * copied from this collection.
     * @param arrayIndex The index in array at which copying begins.
     * @see #toArray()
     */
    public final void copyTo(TimeInterval[] toArray, int arrayIndex) {
        CollectionsHelper.copyTo(m_intervals, toArray, arrayIndex);
    }

    /**
     * Retrieves the total number of unique intervals in the collection.
     *
     * @return The number of unique intervals in the collection.
     */
    @Override
    public final int size() {
        return m_intervals.size();
    }

    /**
     * Removes from this instance all the time intervals in the provided collection which are
     * contained in this instance.  Where the given collection partially overlaps this instance,
     * the overlap with this instance is removed.
     *
     * @param collection A TimeIntervalCollection of intervals to remove from this instance.
     * @return true if the collection has been modified, otherwise false.
     */
    public final boolean remove(@Nonnull TimeIntervalCollection collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        boolean modified = false;
        for (TimeInterval interval : collection) {
            // The call comes first in the || so every interval is removed; with modified first,
            // short-circuiting would skip the remaining removals once one succeeded.
            modified = remove(interval) || modified;
        }

        return modified;
    }

    /**
     * Removes a specified item from the collection at the given index.
     *
     * @param index The zero-based index of the item to remove.
     * @return the item removed from the collection.
     */
    @Override
    public final TimeInterval remove(int index) {
        // The element is read before the frozen check, so an invalid index fails first even on a
        // frozen instance.
        TimeInterval retVal = get(index);
        if (getIsFrozen()) {
            throw new ObjectFrozenException(this);
        }
        m_intervals.remove(index);
        return retVal;
    }

    /**
     * Removes the times covered by the given interval from this instance.
     *
     * @param item A TimeInterval to remove from this instance.
     * @return true if the collection has been modified; otherwise, false.
     */
    @Override
    public final boolean remove(@Nonnull Object item) {
        TimeInterval interval = (TimeInterval) item;
        if (interval == null) {
            throw new ArgumentNullException("item");
        }
        if (getIsFrozen()) {
            throw new ObjectFrozenException(this);
        }
        if (interval.getIsEmpty()) {
            return false;
        }

        boolean modified = false;
        // index becomes the first stored interval whose start is not before the removed start;
        // index - 1 is the only earlier interval that can overlap it.
        int index = Collections.binarySearch(m_intervals, interval, s_timeIntervalStartDateComparer);
        index = index < 0 ? ~index : index;
        // The predecessor overlaps the removed start, so it is cut at that date and, if it reaches
        // past the removed stop, split. For example, [1,10] minus [3,5) gives [1,3) and [5,10].
        if (index > 0 &&
                (JulianDate.greaterThan(m_intervals.get(index - 1).getStop(), interval.getStart()) ||
                        (JulianDate.equals(m_intervals.get(index - 1).getStop(), interval.getStart()) &&
                                m_intervals.get(index - 1).getIsStopIncluded() &&
                                interval.getIsStartIncluded()))) {
            modified = true;

            // The tail is inserted before the predecessor is truncated below, because it reads the
            // predecessor's original stop. Flags are inverted: a date removed as included is kept
            // as excluded, and the reverse.
            if (JulianDate.greaterThan(m_intervals.get(index - 1).getStop(), interval.getStop()) ||
                    (m_intervals.get(index - 1).getIsStopIncluded() && !interval.getIsStopIncluded() &&
                            JulianDate.equals(m_intervals.get(index - 1).getStop(), interval.getStop()))) {
                m_intervals.add(
                        index,
                        new TimeInterval(
                                interval.getStop(),
                                m_intervals.get(index - 1).getStop(),
                                !interval.getIsStopIncluded(),
                                m_intervals.get(index - 1).getIsStopIncluded()
                        )
                );
            }

            m_intervals.set(
                    index - 1,
                    new TimeInterval(
                            m_intervals.get(index - 1).getStart(),
                            interval.getStart(),
                            m_intervals.get(index - 1).getIsStartIncluded(),
                            !interval.getIsStartIncluded()
                    )
            );
        }

        // The removed interval excludes its start but the stored interval includes that same date,
        // so the single date survives as [t,t] and index moves past it. For example, [3,8] minus
        // (3,5] gives [3,3] and (5,8].
        if (index < m_intervals.size() &&
                !interval.getIsStartIncluded() &&
                m_intervals.get(index).getIsStartIncluded() &&
                JulianDate.equals(interval.getStart(), m_intervals.get(index).getStart())) {
            modified = true;
            m_intervals.add(index, new TimeInterval(m_intervals.get(index).getStart(), m_intervals.get(index).getStart(), true, true));
            index++;
        }

        // Stored intervals ending before the removed stop lie entirely inside it and are dropped.
        while (index < m_intervals.size() && JulianDate.greaterThan(interval.getStop(), m_intervals.get(index).getStop())) {
            modified = true;
            m_intervals.remove(index);
        }

        // A stored interval ending exactly at the removed stop is dropped unless only its stop
        // date survives. That date then joins a following interval starting there by including its
        // start, or otherwise stays as [stop,stop].
        if (index < m_intervals.size() && interval.getStop().equalsType(m_intervals.get(index).getStop())) {
            modified = true;
            if (!interval.getIsStopIncluded() && m_intervals.get(index).getIsStopIncluded()) {
                if (index + 1 < m_intervals.size() && m_intervals.get(index + 1).getStart().equalsType(interval.getStop())) {
                    m_intervals.remove(index);
                    m_intervals.set(
                            index,
                            new TimeInterval(
                                    m_intervals.get(index).getStart(),
                                    m_intervals.get(index).getStop(),
                                    true,
                                    m_intervals.get(index).getIsStopIncluded()
                            )
                    );
                } else {
                    m_intervals.set(index, new TimeInterval(interval.getStop(), interval.getStop(), true, true));
                }
            } else {
                m_intervals.remove(index);
            }
        }

        // A stored interval starting before the removed stop, or at it with both including it,
        // loses its front and begins at the removed stop with the flag inverted. For example,
        // [4,9] minus [1,6) leaves [6,9].
        if (index < m_intervals.size() &&
                (JulianDate.greaterThan(interval.getStop(), m_intervals.get(index).getStart()) ||
                        (JulianDate.equals(interval.getStop(), m_intervals.get(index).getStart()) &&
                                interval.getIsStopIncluded() &&
                                m_intervals.get(index).getIsStartIncluded()))) {
            modified = true;
            m_intervals.set(
                    index,
                    new TimeInterval(
                            interval.getStop(),
                            m_intervals.get(index).getStop(),
                            !interval.getIsStopIncluded(),
                            m_intervals.get(index).getIsStopIncluded()
                    )
            );
        }

        return modified;
    }

    /**
     * Removes from this instance all the dates in the provided intervals which are
     * contained in other intervals in this instance, leaving the provided dates in
     * the same place.
     *
     * @param collection A TimeIntervalCollection of intervals to remove from this instance.
     * @return true if the collection has been modified, otherwise false.
     */
    public final boolean removeLeavingEndpoints(@Nonnull TimeIntervalCollection collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }

        boolean modified = false;
        for (TimeInterval interval : collection) {
            // The call comes first in the || so every interval is processed even after one reports
            // a change.
            modified = removeLeavingEndpoints(interval) || modified;
        }

        return modified;
    }

    /**
     * Removes from this instance all the dates in the provided interval which are
     * contained in other intervals in this instance, leaving behind endpoints where
     * they are included in this instance, but not as new-valid intervals.  For example,
     * If this interval contained [start, stop) and the provided interval was [start,stop]
     * the new collection would be [start, start].
     *
     * @param interval A TimeInterval to remove from this instance.
     * @return true if the collection has been modified, otherwise false.
     */
    public final boolean removeLeavingEndpoints(@Nonnull TimeInterval interval) {
        if (interval == null) {
            throw new ArgumentNullException("item");
        }

        // Excluding both ends removes only the interior, so stored dates at the interval's start
        // and stop survive.
        return remove(new TimeInterval(interval.getStart(), interval.getStop(), false, false));
    }

    /**
     * Return a TimeIntervalCollection representing the complement of this
     * interval collection within the given bounds.  The complement consists
     * of all time within the bounds which are not in this interval
     * collection.  If two subintervals have an isStartIncluded and isStopIncluded of
     * value true for ...,1 and 2...,  subinterval [1,2] is not in the
     * complement  and 2.. is not in the complement but is a new entry
     *
     * @param fromDate Starting bound of the complement.
     * @param toDate   Ending bound of the complement.
     * @return The complement of this interval collection.
     */
    @Nonnull
    public final TimeIntervalCollection complement(@Nonnull JulianDate fromDate, @Nonnull JulianDate toDate) {
        // Gaps are built left to right, each boundary flag the inverse of the stored flag. For
        // example, [2,4] and [6,8] within 0 to 10 give [0,2), (4,6) and (8,10].
        TimeIntervalCollection newIntervals = new TimeIntervalCollection();
        JulianDate gapStart = fromDate;
        boolean gapStartIncluded = true;
        boolean includeGap = true;
        boolean stopIncluded = true;

        int index = indexOf(fromDate);
        if (index < 0) {
            index = ~index;
            // fromDate lies after every stored interval, so the whole bound range is the
            // complement.
            if (index >= m_intervals.size()) {
                return new TimeIntervalCollection(new TimeInterval(fromDate, toDate));
            } else {
                // && binds tighter than ||, so the gap start is excluded only when the previous
                // interval runs past fromDate, or ends exactly at fromDate and includes it.
                gapStartIncluded = index == 0 ||
                        JulianDate.lessThan(m_intervals.get(index - 1).getStop(), fromDate) ||
                        (m_intervals.get(index - 1).getStop().equalsType(fromDate))
                        && !m_intervals.get(index - 1).getIsStopIncluded();
                includeGap = true;
            }
        } else {
            // fromDate is covered, so no leading gap is emitted unless the covering interval
            // starts at fromDate and excludes it.
            includeGap = m_intervals.get(index).getStart().equalsType(fromDate)
                    && !m_intervals.get(index).getIsStartIncluded();
            gapStartIncluded = includeGap;
        }

        while (index < m_intervals.size()) {
            TimeInterval currentInterval = m_intervals.get(index);
            if (includeGap) {
                JulianDate newStop = currentInterval.getStart();
                // A stored interval starting at or after toDate ends the scan; the final gap below
                // runs to toDate.
                if (JulianDate.greaterThanOrEqual(newStop, toDate)) {
                    stopIncluded = !(newStop.equalsType(toDate)
                            && currentInterval.getIsStartIncluded());
                    // We're done
                    break;
                }
                TimeInterval newInterval = new TimeInterval(gapStart, newStop, gapStartIncluded, !(currentInterval.getIsStartIncluded()));
                newIntervals.add(newInterval);
            }
            // The next gap begins at this interval's stop, including that date only if the
            // interval excludes it.
            gapStart = currentInterval.getStop();
            includeGap = true;
            gapStartIncluded = !m_intervals.get(index).getIsStopIncluded();

            if (JulianDate.greaterThan(gapStart, toDate)
                    || (!gapStartIncluded && gapStart.equalsType(toDate))) {
                // We're done
                return newIntervals;
            }
            index++;
        }

        TimeInterval newInterval = new TimeInterval(gapStart, toDate, gapStartIncluded, stopIncluded);
        newIntervals.add(newInterval);
        return newIntervals;
    }

    @Nonnull
    public final TimeIntervalCollection toTimeStandard(TimeStandard standard) {
        return new TimeIntervalCollection(this, standard);
    }

    /**
     * Returns an enumerator that iterates through the collection.
     *
     * @return An enumerator for this instance.
     */
    @Override
    public final Iterator<TimeInterval> iterator() {
        return m_intervals.iterator();
    }

    /**
     * Not supported.
     *
     * @param index  N/A.
     * @param object N/A.
     * @return N/A.
     * @throws UnsupportedOperationException
     */
    @Override
    public final TimeInterval set(int index, TimeInterval object) {
        throw new UnsupportedOperationException();
    }

    /**
     * Adds the given interval to this instance; the index is ignored.
     *
     * @param index  Ignored.
     * @param object A TimeInterval to add to this instance.
     */
    public final void add(int index, TimeInterval object) {
        // The index is ignored; position follows from the start date.
        add(object);
    }

    /**
     * Retrieves the interval in the collection that is at a given index.
     *
     * @param index The index of the interval to retrieve.
     * @return The interval at the given index in the collection.
     */
    @Override
    public final TimeInterval get(int index) {
        return m_intervals.get(index);
    }

    /**
     * Gets the start Julian date of the earliest time in in this collection.
     *
     * @return The start Julian date.
     */
    @Nonnull
    public final JulianDate getStart() {
        if (getIsEmpty()) {
            throw new IllegalStateException(Localization.getTimeIntervalsEmpty());
        }

        // The list is sorted, so the first element holds the earliest start and the last the
        // latest stop.
        return m_intervals.get(0).getStart();
    }

    /**
     * Gets the stop Julian date of the latest time in this collection.
     *
     * @return The stop Julian date.
     */
    @Nonnull
    public final JulianDate getStop() {
        if (getIsEmpty()) {
            throw new IllegalStateException(Localization.getTimeIntervalsEmpty());
        }

        return m_intervals.get(m_intervals.size() - 1).getStop();
    }

    /**
     * Returns the total span of the time intervals as a Duration.
     *
     * @return The total span of the time intervals as a Duration.
     */
    @Nonnull
    public final Duration toDuration() {
        Duration length = new Duration();

        if (m_intervals.size() > 0) {
            // Every interval is converted to the standard of the first start before summing.
            TimeStandard standard = m_intervals.get(0).getStart().getStandard();
            // UTC is detected so its intervals can be summed in TAI, which has no leap seconds.
            boolean utcFlag = standard == TimeStandard.getCoordinatedUniversalTime();

            // UTC intervals are summed in TAI and the result is tagged as UTC.
            if (utcFlag) {
                standard = TimeStandard.getInternationalAtomicTime();
            }

            for (TimeInterval interval : m_intervals) {
                length = length.add(interval.toTimeStandard(standard).toDuration());
            }

            if (utcFlag) {
                // Rebuilt from days and seconds so only the standard tag changes to UTC.
                length = new Duration(length.getDays(), length.getSeconds(), TimeStandard.getCoordinatedUniversalTime());
            }
        }

        return length;
    }

    /**
     * Converts to a string that represents the time intervals in this
     * TimeIntervalCollection.  The output string contains each time interval,
     * separated by a comma and a space.
     *
     * @return A string that represents the collection of time intervals.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            sb.append(get(i));

            if (i != size() - 1) {
                sb.append(", ");
            }
        }

        return sb.toString();
    }

    /**
     * Returns true if this instance contains the same intervals as other.
     *
     * @param other An object to compare with this object.
     * @return true if the current object is equal to the other parameter; otherwise, false.
     */
    public final boolean equalsType(TimeIntervalCollection other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        if (getIsEmpty() && other.getIsEmpty()) {
            return true;
        }

        if (size() != other.size()) {
            return false;
        }

        for (int i = 0; i < size(); i++) {
            if (!get(i).equalsType(other.get(i))) {
                return false;
            }
        }

        return true;
    }

    public int hashCode() {
        return HashCode.getHashCode(m_intervals);
    }

    @Override
    public boolean equals(Object other) {
        return equalsType(other instanceof TimeIntervalCollection ? (TimeIntervalCollection) other : null);
    }

    /**
     * Two nulls are equal; a null and a non-null are not.
     */
    public static boolean equals(TimeIntervalCollection lhs, TimeIntervalCollection rhs) {
        if (ObjectHelper.referenceEquals(lhs, null)) {
            return ObjectHelper.referenceEquals(rhs, null);
        }

        return lhs.equalsType(rhs);
    }

    public static boolean notEquals(TimeIntervalCollection lhs, TimeIntervalCollection rhs) {
        return !equals(lhs, rhs);
    }

    /**
     * Determines whether this instance and another time interval collection are equivalent within a given tolerance.
     *
     * @param other     The time interval collection to compare for equivalancy.
     * @param tolerance The tolerance to use when comparing times.
     * @return True if the collections are nearly equivalent; False if they are not nearly equivalent.
     */
    public final boolean equalsEpsilon(TimeIntervalCollection other, double tolerance) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }

        if (getIsEmpty() && other.getIsEmpty()) {
            return true;
        }

        if (size() != other.size()) {
            return false;
        }

        for (int i = 0; i < size(); i++) {
            if (!get(i).equalsEpsilon(other.get(i), tolerance)) {
                return false;
            }
        }

        return true;
    }

    @Nonnull
    public final <T> TimeIntervalCollection1<T> addData(T data) {
        return new TimeIntervalCollection1<T>(this, data);
    }

    private static final class TimeIntervalStartDateComparer implements Comparator<TimeInterval> {
        public final int compare(TimeInterval thisValue, TimeInterval otherValue) {
            if (ObjectHelper.referenceEquals(thisValue, otherValue)) {
                return 0;
            }
            if (thisValue == null) {
                // A null sorts before a value.
                return -1;
            }
            if (otherValue == null) {
                // A value sorts after a null.
                return 1;
            }

            // Only start dates are compared, so intervals sharing a start compare equal whatever
            // their stops or flags; nulls sort first.
            return thisValue.getStart().compareTo(otherValue.getStart());
        }
    }

    @Nonnull
    private static TimeIntervalCollection createEmpty() {
        TimeIntervalCollection result = new TimeIntervalCollection();
        result.freeze();
        return result;
    }

    @Nonnull
    private static TimeIntervalCollection createInfinite() {
        TimeIntervalCollection result = new TimeIntervalCollection(TimeInterval.getInfinite());
        result.freeze();
        return result;
    }

    @Nonnull
    private static final TimeIntervalCollection s_empty = createEmpty();
    @Nonnull
    private static final TimeIntervalCollection s_infinite = createInfinite();
    /**
     * Static fields initialize in textual order, so this comparator is still null while s_empty
     * and s_infinite are built above. That works only because createInfinite adds one interval to
     * an empty collection, which takes the append path in add and never calls binarySearch. Moving
     * this line, or changing that path, would reach binarySearch with a null comparator.
     */
    @Nonnull
    private static final TimeIntervalStartDateComparer s_timeIntervalStartDateComparer = new TimeIntervalStartDateComparer();

    /**
     * add keeps this list sorted by start date and merges any two intervals that overlap or meet
     * at a date either includes, so starts and stops both ascend. The binary searches and forward
     * scans in this class rely on that order.
     */
    @Nonnull
    private ArrayList<TimeInterval> m_intervals;
    private boolean m_readOnly;
    public final boolean isEmpty() {
    return size() == 0;
}
    /**
     * Each item goes through add and merges; the result is true if any add changed the count.
     */
    public final boolean addAll(Collection<? extends TimeInterval> c) {
    boolean result = false;
    for (TimeInterval item : c) {
        if (add(item)) result = true;
    }
    return result;
}
    /**
     * add(int, TimeInterval) ignores the index, and the result is true whenever c has an element,
     * whether or not anything changed.
     */
    public final boolean addAll(int i, Collection<? extends TimeInterval> c) {
    boolean result = false;
    for (TimeInterval item : c) {
        add(i++, item);
        result = true;
    }
    return result;
}
    /**
     * Uses the coverage test of contains(Object), so every element must be a TimeInterval.
     */
    public final boolean containsAll(Collection<?> c) {
    for (Object item : c) {
        if (!contains(item)) return false;
    }
    return true;
}
    public final Object[] toArray() {
    Object[] result = new Object[size()];
    int i = 0;
    for (Object item : this) {
        result[i++] = item;
    }
    return result;
}
    /**
     * Fills a when it is large enough; otherwise allocates an array of a's component type sized to
     * this collection.
     */
    public final <T> T[] toArray(T[] a) {
    int size = size();
    Object[] result;

    if (a.length >= size) {
        result = a;
    } else {
        result = (Object[]) (Object[])
                Array.newInstance(a.getClass().getComponentType(), size);
    }

    int i = 0;
    for (Object item : this) {
        result[i++] = item;
    }

    return (T[]) result;
}
    public final int lastIndexOf(Object o) {
    throw new UnsupportedOperationException("Method not implemented.");
        }
    public final ListIterator<TimeInterval> listIterator() {
    throw new UnsupportedOperationException("Method not implemented.");
}
    public final ListIterator<TimeInterval> listIterator(int i) {
    throw new UnsupportedOperationException("Method not implemented.");
}
    public final List<TimeInterval> subList(int i, int i1) {
    throw new UnsupportedOperationException("Method not implemented.");
}
    public final boolean removeAll(Collection<?> c) {
    throw new UnsupportedOperationException("Method not implemented.");
}
    public final boolean retainAll(Collection<?> c) {
    throw new UnsupportedOperationException("Method not implemented.");
}
}
