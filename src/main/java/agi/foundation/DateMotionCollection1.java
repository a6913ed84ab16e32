package agi.foundation;

import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.DateMotionCollectionMotionAdapter1;
import agi.foundation.time.JulianDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A collection of dates and motions of type T in which each item in the collection can be
 * identified by its date. The order of each Motion object must be the same within the collection.
 *
 * @param <T> The type of the value in the list.
 */
public class DateMotionCollection1<T> implements IDateMotionCollection1<T> {
    /**
     * Constructs an empty instance.
     */
    public DateMotionCollection1() {
        ComponentLibrary.getCore().validateLicense();
        m_dates = new ArrayList<JulianDate>();
        // Order 0 means one list, holding the values alone. The first add of a higher order
        // replaces it through ensureMotionOrder, because the collection is still empty.
        m_motions = new Motion1<ArrayList<T>>(new ArrayList[] { new ArrayList<T>() });
    }

    /**
     * Constructs an instance with the specified number of items and order.
     *
     * @param count The number of items to allocate for each list.
     * @param order The order of each motion in the list (for example, 2 for a position motion).
     */
    public DateMotionCollection1(int count, int order) {
        ComponentLibrary.getCore().validateLicense();
        m_dates = new ArrayList<JulianDate>(count);
        for (int i = 0; i < count; i++) {
            // Every slot is prefilled with a default date and null motions, so setItem can replace
            // any index below count. The add methods append after these placeholders rather than
            // filling them.
            m_dates.add(new JulianDate());
        }
        // There is one list per derivative, including the zeroth, so order 2 needs three lists:
        // values, first derivatives and second derivatives.
        ArrayList<T>[] motions = new ArrayList[order + 1];
        for (int derivative = 0; derivative <= order; derivative++) {
            motions[derivative] = new ArrayList<T>(count);
            for (int index = 0; index < count; index++) {
                motions[derivative].add(null);
            }
        }
        m_motions = new Motion1<ArrayList<T>>(motions);
    }

    /**
     * Gets the number of dates and motions in the collection.
     *
     * @return The number of dates and motions in the collection.
     */
    @Override
    public final int getCount() {
        return m_dates.size();
    }

    /**
     * Gets the order of each motion in the collection. Note that the Motion class
     * accounts for the zeroth derivative.
     *
     * @return The order of each motion in the collection.
     */
    @Override
    public final int getOrder() {
        return m_motions.getOrder();
    }

    /**
     * Gets a read-only collection of the dates in the collection.
     *
     * @return The dates in the collection.
     */
    @Override
    public final List<JulianDate> getDates() {
        // The unmodifiable wrapper follows the list object it was given. After copyOnWrite swaps
        // m_dates, a wrapper obtained earlier keeps showing the old list.
        return Collections.unmodifiableList(m_dates);
    }

    /**
     * Gets a read-only collection of the motions in the collection.
     *
     * @return The motions in the collection.
     */
    @Override
    public final List<Motion1<T>> getMotions() {
        return new DateMotionCollectionMotionAdapter1<T>(m_motions);
    }

    /**
     * Gets a read-only collection of the values of the specified derivative in the collection.
     *
     * @param derivative The order of the derivative to return. For example, {@code derivative}
     *                  should be {@code 1} to return the first derivative for each date. The {@code derivative}
     *                  parameter is zero-based; that is, using {@code derivative} of {@code 0} returns the
     *                  values (zeroth derivative), using 1 returns the first derivatives, etc.
     * @return The values, first derivatives, etc. of the motions in the collection.
     */
    @Override
    public final List<T> get(int derivative) {
        return Collections.unmodifiableList(m_motions.get(derivative));
    }

    /**
     * Gets a read-only collection of the values in the collection.
     *
     * @return The values of the motions in the collection.
     */
    @Override
    public final List<T> getValues() {
        return Collections.unmodifiableList(m_motions.getValue());
    }

    /**
     * Gets a read-only collection of the first derivatives in the collection.
     *
     * @return The first derivatives of the motions in the collection.
     */
    @Override
    public final List<T> getFirstDerivatives() {
        return get(1);
    }

    /**
     * Gets a read-only collection of the second derivatives in the collection.
     *
     * @return The second derivatives of the motions in the collection.
     */
    @Override
    public final List<T> getSecondDerivatives() {
        return get(2);
    }

    /**
     * Appends the specified date and motion to the collection.
     * The order of the motion must be equal to the order of other motions in the collection, if any.
     *
     * @param date  The date.
     * @param value The first value of the motion.
     */
    @Override
    public final void add(@Nonnull JulianDate date, T value) {
        // The order check runs before any list is touched, so a rejected call leaves the dates and
        // motions at equal lengths. Appends skip copyOnWrite; an existing immutable view keeps
        // sharing the lists, and createImmutableView notices the changed count and builds a new
        // view.
        ensureMotionOrder(0, false);
        m_dates.add(date);
        m_motions.getValue().add(value);
    }

    /**
     * Appends the specified date and motion to the collection.
     * The order of the motion must be equal to the order of other motions in the collection, if any.
     *
     * @param date            The date.
     * @param value           The first value of the motion.
     * @param firstDerivative The first derivative of the motion.
     */
    @Override
    public final void add(@Nonnull JulianDate date, T value, T firstDerivative) {
        ensureMotionOrder(1, false);
        m_dates.add(date);
        m_motions.getValue().add(value);
        m_motions.get(1).add(firstDerivative);
    }

    /**
     * Appends the specified date and motion to the collection.
     * The order of the motion must be equal to the order of other motions in the collection, if any.
     *
     * @param date             The date.
     * @param value            The first value of the motion.
     * @param firstDerivative  The first derivative of the motion.
     * @param secondDerivative The second derivative of the motion.
     */
    @Override
    public final void add(@Nonnull JulianDate date, T value, T firstDerivative, T secondDerivative) {
        ensureMotionOrder(2, false);
        m_dates.add(date);
        m_motions.getValue().add(value);
        m_motions.get(1).add(firstDerivative);
        m_motions.get(2).add(secondDerivative);
    }

    /**
     * Appends the specified date and motion to the collection.
     * The order of the motion must be equal to the order of other motions in the collection, if any.
     *
     * @param date    The date.
     * @param motions The motion values. The first is the motion's value,
     *                the second is its first derivative, etc.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void add(@Nonnull JulianDate date, T... motions) {
        // The number of values fixes the order: three values mean order 2, so every later append
        // must also pass three.
        ensureMotionOrder(motions.length - 1, false);
        m_dates.add(date);
        for (int derivative = 0; derivative < motions.length; ++derivative) {
            m_motions.get(derivative).add(motions[derivative]);
        }
    }

    /**
     * Appends the specified date and motion to the collection.
     * The order of the motion can exceed the order of other motions in the collection;
     * derivatives above the collection's order are then ignored.
     *
     * @param date   The date.
     * @param motion The motion.
     */
    @Override
    public final void add(@Nonnull JulianDate date, @Nonnull Motion1<T> motion) {
        // With items present, a higher motion order passes the check. The loop stops at the
        // collection's order, so for a collection of order 1 a motion of order 2 contributes only
        // its value and first derivative. An empty collection adopts the motion's order instead.
        ensureMotionOrder(motion.getOrder(), true);
        m_dates.add(date);
        for (int derivative = 0; derivative <= m_motions.getOrder(); ++derivative) {
            m_motions.get(derivative).add(motion.get(derivative));
        }
    }

    /**
     * Replaces the motion at the specified index.
     * Thread safety: This method is not thread safe.
     *
     * @param index The zero-based index of the item to replace.
     * @param date  The new date.
     * @param value The new value of the motion.
     */
    @Override
    public final void setItem(int index,
                              @Nonnull JulianDate date,
                              T value) {
        // Replacing in place would change what an immutable view already handed out shows, so the
        // shared lists are copied first. An index outside 0 to count - 1 makes m_dates.set throw
        // before any motion list changes.
        copyOnWrite();
        ensureMotionOrder(0, false);
        m_dates.set(index, date);
        m_motions.getValue().set(index, value);
    }

    /**
     * Replaces the motion at the specified index.
     * Thread safety: This method is not thread safe.
     *
     * @param index           The zero-based index of the item to replace.
     * @param date            The new date.
     * @param value           The new value of the motion.
     * @param firstDerivative The new first derivative of the motion.
     */
    @Override
    public final void setItem(int index,
                              @Nonnull JulianDate date,
                              T value,
                              T firstDerivative) {
        copyOnWrite();
        ensureMotionOrder(1, false);
        m_dates.set(index, date);
        m_motions.getValue().set(index, value);
        m_motions.get(1).set(index, firstDerivative);
    }

    /**
     * Replaces the motion at the specified index.
     * Thread safety: This method is not thread safe.
     *
     * @param index            The zero-based index of the item to replace.
     * @param date             The new date.
     * @param value            The new value of the motion.
     * @param firstDerivative  The new first derivative of the motion.
     * @param secondDerivative The new second derivative of the motion.
     */
    @Override
    public final void setItem(int index,
                              @Nonnull JulianDate date,
                              T value,
                              T firstDerivative,
                              T secondDerivative) {
        copyOnWrite();
        ensureMotionOrder(2, false);
        m_dates.set(index, date);
        m_motions.getValue().set(index, value);
        m_motions.get(1).set(index, firstDerivative);
        m_motions.get(2).set(index, secondDerivative);
    }

    /**
     * Replaces the motion at the specified index.
     * Thread safety: This method is not thread safe.
     *
     * @param index   The zero-based index of the item to replace.
     * @param date    The new date.
     * @param motions The new motion values. The first is the motion's value,
     *                the second is its first derivative, etc.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void setItem(int index,
                              @Nonnull JulianDate date,
                              T... motions) {
        copyOnWrite();
        ensureMotionOrder(motions.length - 1, false);
        m_dates.set(index, date);
        for (int derivative = 0; derivative < motions.length; ++derivative) {
            m_motions.get(derivative).set(index, motions[derivative]);
        }
    }

    /**
     * Replaces the motion at the specified index.
     * Thread safety: This method is not thread safe.
     *
     * @param index  The zero-based index of the item to replace.
     * @param date   The new date.
     * @param motion The new motion.
     */
    @Override
    public final void setItem(int index,
                              @Nonnull JulianDate date,
                              @Nonnull Motion1<T> motion) {
        copyOnWrite();
        // As in add, derivatives of the motion above the collection's order are not stored.
        ensureMotionOrder(motion.getOrder(), true);
        m_dates.set(index, date);
        for (int derivative = 0; derivative <= m_motions.getOrder(); ++derivative) {
            m_motions.get(derivative).set(index, motion.get(derivative));
        }
    }

    /**
     * Inserts the specified date and motion at the specified index in the collection.
     * The order of the motion must be equal to the order of other motions in the collection, if any.
     *
     * @param index The index of the item to set.
     * @param date  The date.
     * @param value The first value of the motion.
     */
    public final void insertItem(int index,
                                 @Nonnull JulianDate date,
                                 T value) {
        // Inserting shifts later items within the shared lists, so the view must be detached
        // first. The count change alone would only make createImmutableView build a fresh view; it
        // would not protect the old one. An index equal to count appends.
        copyOnWrite();
        ensureMotionOrder(0, false);
        m_dates.add(index, date);
        m_motions.getValue().add(index, value);
    }

    /**
     * Inserts the specified date and motion at the specified index in the collection.
     * The order of the motion must be equal to the order of other motions in the collection, if any.
     *
     * @param index           The index of the item to set.
     * @param date            The date.
     * @param value           The first value of the motion.
     * @param firstDerivative The first derivative of the motion.
     */
    public final void insertItem(int index,
                                 @Nonnull JulianDate date,
                                 T value,
                                 T firstDerivative) {
        copyOnWrite();
        ensureMotionOrder(1, false);
        m_dates.add(index, date);
        m_motions.getValue().add(index, value);
        m_motions.get(1).add(index, firstDerivative);
    }

    /**
     * Inserts the specified date and motion at the specified index in the collection.
     * The order of the motion must be equal to the order of other motions in the collection, if any.
     *
     * @param index            The index of the item to set.
     * @param date             The date.
     * @param value            The first value of the motion.
     * @param firstDerivative  The first derivative of the motion.
     * @param secondDerivative The second derivative of the motion.
     */
    public final void insertItem(int index,
                                 @Nonnull JulianDate date,
                                 T value,
                                 T firstDerivative,
                                 T secondDerivative) {
        copyOnWrite();
        ensureMotionOrder(2, false);
        m_dates.add(index, date);
        m_motions.getValue().add(index, value);
        m_motions.get(1).add(index, firstDerivative);
        m_motions.get(2).add(index, secondDerivative);
    }

    /**
     * Inserts the specified date and motion at the specified index in the collection.
     * The order of the motion must be equal to the order of other motions in the collection, if any.
     *
     * @param index   The index of the item to set.
     * @param date    The date.
     * @param motions The motion values. The first is the motion's value,
     *                the second is its first derivative, etc.
     */
    @SuppressWarnings("unchecked")
    public final void insertItem(int index,
                                 @Nonnull JulianDate date,
                                 T... motions) {
        copyOnWrite();
        ensureMotionOrder(motions.length - 1, false);
        m_dates.add(index, date);
        for (int derivative = 0; derivative < motions.length; ++derivative) {
            m_motions.get(derivative).add(index, motions[derivative]);
        }
    }

    /**
     * Inserts the specified date and motion at the specified index in the collection.
     * The order of the motion can exceed the order of other motions in the collection;
     * derivatives above the collection's order are then ignored.
     *
     * @param index  The index of the item to set.
     * @param date   The date.
     * @param motion The motion.
     */
    public final void insertItem(int index,
                                 @Nonnull JulianDate date,
                                 @Nonnull Motion1<T> motion) {
        copyOnWrite();
        ensureMotionOrder(motion.getOrder(), true);
        // Only derivatives up to the collection's order are inserted; higher ones from the motion
        // are dropped.
        m_dates.add(index, date);
        for (int derivative = 0; derivative <= m_motions.getOrder(); ++derivative) {
            m_motions.get(derivative).add(index, motion.get(derivative));
        }
    }

    // An empty collection adopts the requested order; otherwise only a higher order is tolerated when allowed.
    private final void ensureMotionOrder(int order, boolean allowIncreaseOrder) {
        if (m_motions.getOrder() != order) {
            if (m_dates.size() == 0) {
                // With no items, the lists can be rebuilt at the requested order without losing
                // data. An immutable view built while empty keeps the discarded lists.
                ArrayList<T>[] motions = new ArrayList[order + 1];
                for (int derivative = 0; derivative <= order; ++derivative) {
                    motions[derivative] = new ArrayList<T>();
                }
                m_motions = new Motion1<ArrayList<T>>(motions);
            } else if (!allowIncreaseOrder || order <= m_motions.getOrder()) {
                // For example, a collection of order 2 that holds items rejects add(date, value,
                // firstDerivative). It also rejects a Motion1 of order 1 even when increases are
                // allowed, while a Motion1 of order 3 passes.
                throw new IllegalStateException(Localization.motionCollectionIncorrectOrder(m_motions.getOrder(), order));
            }
        }
    }

    /**
     * Appends all of the items in the specified date motion collection to this
     * collection. The order of the motion collection must be equal to or greater
     * than the order of other motions in the collection, if any.
     *
     * @param collection the collection to append
     */
    public final void addRange(@Nonnull DateMotionCollection1<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        // This check comes before ensureMotionOrder, so a lower-order range is reported as an
        // argument error. It applies even when this collection is empty but was constructed with a
        // higher order.
        if (collection.getOrder() < getOrder()) {
            throw new ArgumentException(Localization.getAddRangeCollectionOrderTooLow(), "collection");
        }
        ensureMotionOrder(collection.getOrder(), true);
        // Like add, appending a range does not detach an existing immutable view.
        m_dates.addAll(collection.m_dates);
        // After ensureMotionOrder the order is either adopted from the source or lower than it, so
        // source derivatives above this collection's order are dropped.
        for (int derivative = 0; derivative <= getOrder(); ++derivative) {
            m_motions.get(derivative).addAll(collection.get(derivative));
        }
    }

    /**
     * Gets an immutable view of this data collection.
     *
     * @return an immutable view of the current state of this data collection
     */
    @Nonnull
    public final ImmutableDateMotionCollection1<T> createImmutableView() {
        // Insertions and replacements clear m_immutable through copyOnWrite, and nothing removes
        // items. A cached view with a matching count therefore means no write has happened since
        // it was built.
        if (m_immutable != null && m_immutable.getCount() == getCount()) {
            return m_immutable;
        }

        // The view is given the live lists rather than copies. The next insertion or replacement
        // copies them away through copyOnWrite.
        m_immutable = new ImmutableDateMotionCollection1<T>(m_dates, m_motions);
        return m_immutable;
    }

    // Detaches the backing lists from an existing immutable view before they are modified.
    private final void copyOnWrite() {
        // Without an outstanding view there is nothing to preserve, and writes go straight to the
        // current lists.
        if (m_immutable == null) {
            return;
        }

        m_dates = new ArrayList<JulianDate>(m_dates);
        ArrayList<T>[] motions = new ArrayList[m_motions.getOrder() + 1];
        for (int derivative = 0; derivative <= m_motions.getOrder(); ++derivative) {
            motions[derivative] = new ArrayList<T>(m_motions.get(derivative));
        }
        m_motions = new Motion1<ArrayList<T>>(motions);
        // Clearing the view lets later writes skip the copy until createImmutableView is called
        // again.
        m_immutable = null;
    }

    @Nonnull
    private ArrayList<JulianDate> m_dates;
    @Nonnull
    private Motion1<ArrayList<T>> m_motions = new Motion1<ArrayList<T>>();
    private ImmutableDateMotionCollection1<T> m_immutable;
}
