package agi.foundation;

import agi.foundation.compatibility.ArgumentException;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.infrastructure.DateMotionCollectionMotionAdapter2;
import agi.foundation.time.JulianDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A collection of dates and motions of type T in which each item in the collection can be
 * identified by its date. The order of each Motion object must be the same within the collection.
 *
 * @param <T> The type of the value in each motion.
 * @param <TDerivative> The type of the derivative in each motion.
 */
public class DateMotionCollection2<T, TDerivative> implements IDateMotionCollection2<T, TDerivative> {
    /**
     * Constructs an empty instance.
     */
    public DateMotionCollection2() {
        ComponentLibrary.getCore().validateLicense();
        m_dates = new ArrayList<JulianDate>();
        //noinspection unchecked
        m_motions = new Motion2<ArrayList<T>, ArrayList<TDerivative>>(new ArrayList<T>(), new ArrayList[0]);
    }

    /**
     * Constructs an instance with the specified number of items and order.
     *
     * @param count The number of items to allocate for each list.
     * @param order The order of each motion in the list (for example, 2 for a position motion).
     */
    @SuppressWarnings("unchecked")
    public DateMotionCollection2(int count, int order) {
        ComponentLibrary.getCore().validateLicense();
        m_dates = new ArrayList<JulianDate>(count);
        for (int i = 0; i < count; i++) {
            // Placeholders let setItem address any index below count; add appends after them.
            m_dates.add(new JulianDate());
        }
        ArrayList<T> values = new ArrayList<T>(count);
        // The derivative array has exactly order entries, because values live in their own list of
        // type T. derivatives[0] holds the first derivative, so order 2 needs the value list plus
        // two derivative lists.
        ArrayList<TDerivative>[] derivatives = new ArrayList[order];
        for (int index = 0; index < count; ++index) {
            values.add(null);
        }
        for (int derivative = 0; derivative < order; ++derivative) {
            derivatives[derivative] = new ArrayList<TDerivative>(count);
            for (int index = 0; index < count; ++index) {
                derivatives[derivative].add(null);
            }
        }
        m_motions = new Motion2<ArrayList<T>, ArrayList<TDerivative>>(values, derivatives);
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
     * @return The dates in the collection
     */
    @Override
    public final List<JulianDate> getDates() {
        return Collections.unmodifiableList(m_dates);
    }

    /**
     * Gets a read-only collection of the motions in the collection.
     *
     * @return The motions in the collection.
     */
    @Override
    public final List<Motion2<T, TDerivative>> getMotions() {
        return new DateMotionCollectionMotionAdapter2<T, TDerivative>(m_motions);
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
    public final List<TDerivative> get(int derivative) {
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
    public final List<TDerivative> getFirstDerivatives() {
        return get(1);
    }

    /**
     * Gets a read-only collection of the second derivatives in the collection.
     *
     * @return The second derivatives of the motions in the collection.
     */
    @Override
    public final List<TDerivative> getSecondDerivatives() {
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
        // The order check precedes every list change, so a rejected call leaves the dates and
        // values at equal lengths. Appends do not detach an existing immutable view.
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
    public final void add(@Nonnull JulianDate date, T value, TDerivative firstDerivative) {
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
    public final void add(@Nonnull JulianDate date, T value, TDerivative firstDerivative, TDerivative secondDerivative) {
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
     * @param date        The date.
     * @param value       The first value of the motion.
     * @param derivatives The rest of the values of the motion.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void add(@Nonnull JulianDate date, T value, TDerivative... derivatives) {
        // The derivative count alone fixes the order: a value plus two derivatives means order 2.
        ensureMotionOrder(derivatives.length, false);
        m_dates.add(date);
        m_motions.getValue().add(value);
        // derivatives[k] goes to list k + 1, because index 0 of the motion is the value list.
        for (int derivative = 0; derivative < m_motions.getOrder(); ++derivative) {
            m_motions.get(derivative + 1).add(derivatives[derivative]);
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
    @SuppressWarnings("unchecked")
    public final void add(@Nonnull JulianDate date, @Nonnull Motion2<T, TDerivative> motion) {
        // The value is stored separately from the derivatives, since its type differs. The loop
        // stops at the collection's order, so a motion of order 3 added to an order 1 collection
        // contributes only its value and first derivative.
        ensureMotionOrder(motion.getOrder(), true);
        m_dates.add(date);
        m_motions.getValue().add(motion.getValue());
        for (int derivative = 1; derivative <= m_motions.getOrder(); ++derivative) {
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
    public final void setItem(int index, @Nonnull JulianDate date, T value) {
        // Replacing in place would alter what an outstanding immutable view shows, so the shared
        // lists are copied first. An out-of-range index makes m_dates.set throw before any motion
        // list changes.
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
    public final void setItem(int index, @Nonnull JulianDate date, T value, TDerivative firstDerivative) {
        copyOnWrite();
        ensureMotionOrder(1, false);
        m_dates.set(index, date);
        m_motions.getValue().set(index, value);
        m_motions.getFirstDerivative().set(index, firstDerivative);
    }

    /**
     * Replaces the motion at the specified index.
     * Thread safety: This method is not thread safe.
     *
     * @param index            The zero-based index of the item to replace.
     * @param date             The new date.
     * @param value            The new first value of the motion.
     * @param firstDerivative  The new first derivative of the motion.
     * @param secondDerivative The new second derivative of the motion.
     */
    @Override
    public final void setItem(int index, @Nonnull JulianDate date, T value, TDerivative firstDerivative, TDerivative secondDerivative) {
        copyOnWrite();
        ensureMotionOrder(2, false);
        m_dates.set(index, date);
        m_motions.getValue().set(index, value);
        m_motions.getFirstDerivative().set(index, firstDerivative);
        m_motions.getSecondDerivative().set(index, secondDerivative);
    }

    /**
     * Replaces the motion at the specified index.
     * Thread safety: This method is not thread safe.
     *
     * @param index       The zero-based index of the item to replace.
     * @param date        The new date.
     * @param value       The new first value of the motion.
     * @param derivatives The rest of the new values of the motion.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void setItem(int index, @Nonnull JulianDate date, T value, TDerivative... derivatives) {
        copyOnWrite();
        // The order must equal the number of derivatives passed; extra or missing ones raise an
        // error rather than being padded or dropped.
        ensureMotionOrder(derivatives.length, false);
        m_dates.set(index, date);
        m_motions.getValue().set(index, value);
        for (int derivative = 0; derivative < m_motions.getOrder(); ++derivative) {
            m_motions.get(derivative + 1).set(index, derivatives[derivative]);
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
    @SuppressWarnings("unchecked")
    public final void setItem(int index, @Nonnull JulianDate date, @Nonnull Motion2<T, TDerivative> motion) {
        copyOnWrite();
        // Derivatives of the motion above the collection's order are not stored.
        ensureMotionOrder(motion.getOrder(), true);
        m_dates.set(index, date);
        m_motions.getValue().set(index, motion.getValue());
        for (int derivative = 1; derivative <= m_motions.getOrder(); ++derivative) {
            m_motions.get(derivative).set(index, motion.get(derivative));
        }
    }

    // An empty collection adopts the requested order; otherwise only a higher order is tolerated when allowed.
    private final void ensureMotionOrder(int order, boolean allowIncreaseOrder) {
        if (m_motions.getOrder() != order) {
            if (m_dates.size() == 0) {
                //noinspection unchecked
                ArrayList<TDerivative>[] derivatives = new ArrayList[order];
                for (int derivative = 0; derivative < order; ++derivative) {
                    derivatives[derivative] = new ArrayList<TDerivative>();
                }
                m_motions = new Motion2<ArrayList<T>, ArrayList<TDerivative>>(new ArrayList<T>(), derivatives);
            } else if (!allowIncreaseOrder || order <= m_motions.getOrder()) {
                // A collection that holds items keeps its order. A higher order is tolerated only
                // when allowed, and its extra derivatives are then ignored by the caller.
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
    public final void addRange(@Nonnull DateMotionCollection2<T, TDerivative> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        // This runs before ensureMotionOrder, so a lower-order range is an argument error. It
        // applies even to an empty collection constructed with a higher order.
        if (collection.getOrder() < getOrder()) {
            throw new ArgumentException(Localization.getAddRangeCollectionOrderTooLow(), "collection");
        }
        ensureMotionOrder(collection.getOrder(), true);
        m_dates.addAll(collection.m_dates);
        // Values are appended on their own, and derivatives from 1 up to this collection's order.
        // Higher derivatives of the source are dropped.
        m_motions.getValue().addAll(collection.getValues());
        for (int derivative = 1; derivative <= getOrder(); ++derivative) {
            m_motions.get(derivative).addAll(collection.get(derivative));
        }
    }

    /**
     * Gets an immutable view of this data collection.
     *
     * @return an immutable view of the current state of this data collection
     */
    @Nonnull
    public final ImmutableDateMotionCollection2<T, TDerivative> createImmutableView() {
        // Insertions and replacements clear m_immutable, and nothing removes items, so a matching
        // count means nothing has been written since the view was built.
        if (m_immutable != null && m_immutable.getCount() == getCount()) {
            return m_immutable;
        }

        // The view shares the live lists. The next replacement copies them away through
        // copyOnWrite.
        m_immutable = new ImmutableDateMotionCollection2<T, TDerivative>(m_dates, m_motions);
        return m_immutable;
    }

    // Detaches the backing lists from an existing immutable view before they are modified.
    @SuppressWarnings("unchecked")
    private final void copyOnWrite() {
        if (m_immutable == null) {
            return;
        }

        m_dates = new ArrayList<JulianDate>(m_dates);
        ArrayList<T> values = new ArrayList<T>(m_motions.getValue());
        // Array slot k holds derivative k + 1, matching the layout built by the constructors and
        // ensureMotionOrder.
        ArrayList<TDerivative>[] derivatives = new ArrayList[m_motions.getOrder()];
        for (int derivative = 0; derivative < m_motions.getOrder(); ++derivative) {
            derivatives[derivative] = new ArrayList<TDerivative>(m_motions.get(derivative + 1));
        }
        m_motions = new Motion2<ArrayList<T>, ArrayList<TDerivative>>(values, derivatives);
        // Later writes skip the copy until another view is created.
        m_immutable = null;
    }

    @Nonnull
    private ArrayList<JulianDate> m_dates;
    @Nonnull
    private Motion2<ArrayList<T>, ArrayList<TDerivative>> m_motions = new Motion2<ArrayList<T>, ArrayList<TDerivative>>();
    private ImmutableDateMotionCollection2<T, TDerivative> m_immutable;
}
