package agi.foundation.infrastructure;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.Comparer;
import agi.foundation.compatibility.Delegate;

import java.util.Comparator;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The {@link CollectionAlgorithms} type provides generic algorithms used on collections.
 * 
 */
public final class CollectionAlgorithms {
    /**
     * Holds only static algorithms and is never instantiated.
     */
    private CollectionAlgorithms() {
    }

    /**
     * Searches an entire collection for a specific element, using the default comparer and returns the zero-based index of the
     * element.
     * 
     * @param <T>
     *            The type of the elements in the collection.
     * @param collection
     *            The collection to be searched.
     * @param value
     *            The object to locate. The value can be null for reference types.
     * @return The zero-based index of item in collection, if item is found; otherwise, a negative number that is the bitwise complement of the
     *         index of the next element that is larger than item or, if there is no larger element, the bitwise complement of collection.Count.
     * @category Indexing
     */
    public static <T> int binarySearch(@Nonnull final List<T> collection, final T value) {
        // Uses the default comparer for T.
        return binarySearch(collection, value, Comparer.getDefault());
    }

    /**
     * Searches an entire collection for a specific element, using the specified comparer and returns the zero-based index of the element.
     * 
     * @param <T>
     *            The type of the elements in the collection.
     * @param collection
     *            The collection to be searched.
     * @param value
     *            The object to locate. The value can be null for reference types.
     * @param comparer
     *            The comparer to use when comparing elements.
     * @return The zero-based index of item in collection, if item is found; otherwise, a negative number that is the bitwise complement of the
     *         index of the next element that is larger than item or, if there is no larger element, the bitwise complement of collection.Count.
     * @category Indexing
     */
    public static <T> int binarySearch(@Nonnull final List<T> collection, final T value, @Nonnull final Comparator<T> comparer) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        // The range is the whole list: start 0, length equal to its size.
        return binarySearch(collection, value, comparer, 0, collection.size());
    }

    /**
     * Searches a range of elements in a sorted list for a value, using the specified comparer and returns the index of the object in the
     * collection.
     * 
     * @param <T>
     *            The type of the elements in the collection.
     * @param collection
     *            The sorted collection to search.
     * @param value
     *            The object to locate. The value can be null for reference types.
     * @param comparer
     *            The comparer to use when comparing elements.
     * @param startIndex
     *            The zero-based starting index of the range to search.
     * @param length
     *            The length of the range to search.
     * @return The zero-based index of item in the sorted collection, if item is found; otherwise, a negative number that is the bitwise complement
     *         of the index of the next element that is larger than item or, if there is no larger element, the bitwise complement of the count of
     *         the collection.
     * @category Indexing
     */
    public static <T> int binarySearch(@Nonnull final List<T> collection, final T value, @Nonnull final Comparator<T> comparer, final int startIndex, final int length) {
        // The checks run in this order, so a null list is reported before a null comparer, and
        // negative values before out-of-range ones.
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        if (comparer == null) {
            throw new ArgumentNullException("comparer");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", Localization.getValueCannotBeNegative());
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", Localization.getValueCannotBeNegative());
        }
        // A start equal to the size is allowed. With length 0 it is an empty range, and the result
        // is the complement of the start.
        if (startIndex > collection.size()) {
            throw new ArgumentOutOfRangeException("startIndex", Localization.getStartIndexMustBeWithinCollection());
        }
        // Start plus length may equal the size, which ends the range at the last element.
        if (startIndex + length > collection.size()) {
            throw new ArgumentOutOfRangeException("length", Localization.getStartIndexAndLengthMustSpecifyValidRange());
        }

        int low = startIndex;
        // high is inclusive. For length 0 it is startIndex - 1, so the loop never runs and the
        // result is ~startIndex.
        int high = startIndex + length - 1;

        while (low <= high) {
            // Halving the difference instead of summing low and high keeps the midpoint from
            // overflowing. For low 4 and high 9 it gives 4 + (5 >>> 1) = 6.
            final int middle = low + ((high - low) >>> 1);
            // The list element is the first argument and the searched value the second. A negative
            // result means the element is smaller, so the search moves right. The range must be
            // sorted by this same comparer.
            final int order = comparer.compare(collection.get(middle), value);
            if (order < 0) {
                low = middle + 1;
            } else if (order > 0) {
                high = middle - 1;
            } else {
                // When several elements compare equal, any one of their indices may be returned,
                // not necessarily the first.
                return middle;
            }
        }

        // low is now the insertion point. ~low equals -(low + 1), so the result is negative even
        // for insertion at 0. Example: searching [10, 20, 30] for 25 ends with low 2 and returns
        // -3, and ~(-3) gives back 2.
        return ~low;
    }

    /**
     * Searches a range of elements in a sorted list for an element using the specified comparer and returns the zero-based index of the element.
     * 
     * @param <TListItem>
     *            The type of the elements in the collection.
     * @param <TMatchItem>
     *            The type of the element being matched.
     * @param collection
     *            The sorted collection to search.
     * @param value
     *            The object to locate. The value can be null for reference types.
     * @param comparer
     *            The comparer to use when comparing elements.
     * @return The zero-based index of item in the sorted collection, if item is found; otherwise, a negative number that is the bitwise complement
     *         of the index of the next element that is larger than item or, if there is no larger element, the bitwise complement of
     *         collection.Count.
     * @category Indexing
     */
    public static <TListItem, TMatchItem> int binarySearch(@Nonnull final List<TListItem> collection, final TMatchItem value, final ComparisonOfDifferentTypes<TListItem, TMatchItem> comparer) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        // The range is the whole list: start 0, length equal to its size.
        return binarySearch(collection, value, comparer, 0, collection.size());
    }

    /**
     * Searches a range of elements in a sorted list for a value, using the specified comparer and returns the index of the object in the
     * collection.
     * 
     * @param <TListItem>
     *            The type of the elements in the collection.
     * @param <TMatchItem>
     *            The type of the element being matched.
     * @param collection
     *            The sorted collection to search.
     * @param value
     *            The object to locate. The value can be null for reference types.
     * @param comparer
     *            The comparer to use when comparing elements.
     * @param startIndex
     *            The zero-based starting index of the range to search.
     * @param length
     *            The length of the range to search.
     * @return The index of the specified value in the specified array, if value is found. If value is not found and value is less than one or more
     *         elements in array, a negative number which is the bitwise complement of the index of the first element that is larger than value. If
     *         value is not found and value is greater than any of the elements in array, a negative number which is the bitwise complement of (the
     *         index of the last element plus 1).
     * @category Indexing
     */
    public static <TListItem, TMatchItem> int binarySearch(@Nonnull final List<TListItem> collection, final TMatchItem value, @Nonnull final ComparisonOfDifferentTypes<TListItem, TMatchItem> comparer, final int startIndex, final int length) {
        // Validation runs in the same order as in the single-type overload.
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        if (comparer == null) {
            throw new ArgumentNullException("comparer");
        }
        if (startIndex < 0) {
            throw new ArgumentOutOfRangeException("startIndex", Localization.getValueCannotBeNegative());
        }
        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", Localization.getValueCannotBeNegative());
        }
        if (startIndex > collection.size()) {
            throw new ArgumentOutOfRangeException("startIndex", Localization.getStartIndexMustBeWithinCollection());
        }
        if (startIndex + length > collection.size()) {
            throw new ArgumentOutOfRangeException("length", Localization.getStartIndexAndLengthMustSpecifyValidRange());
        }

        int low = startIndex;
        // high is inclusive. An empty range leaves high below low, so the result is ~startIndex.
        int high = startIndex + length - 1;

        while (low <= high) {
            // The midpoint uses the overflow-free form. Low 0 and high 7 give 0 + 3 = 3.
            final int middle = low + ((high - low) >>> 1);
            // The list item is always passed first and the matched value second, as the type
            // parameters require. A comparison written for the other order would send the search
            // the wrong way.
            final int order = comparer.invoke(collection.get(middle), value);

            if (order < 0) {
                low = middle + 1;
            } else if (order > 0) {
                high = middle - 1;
            } else {
                // With several matching items, any one of their indices may be returned.
                return middle;
            }
        }

        // ~low encodes the insertion point as -(low + 1). Past the end of a three-item list, that
        // is ~3 = -4.
        return ~low;
    }

    /**
     * Reverses the order of the elements in the specified list.
     * 
     * @param <T>
     *            The type of the elements in the collection to be reversed.
     * @param collection
     *            The list to reverse.
     * @category Modification
     */
    public static <T> void reverse(@Nonnull final List<T> collection) {
        if (collection == null) {
            throw new ArgumentNullException("collection");
        }
        // Swaps from both ends toward the middle and stops when the indices meet. The middle
        // element of an odd-length list stays put, and an empty or one-element list is left
        // unchanged.
        for (int i = 0, j = collection.size() - 1; i < j; i++, j--) {
            final T temp = collection.get(i);
            collection.set(i, collection.get(j));
            collection.set(j, temp);
        }
    }

    /**
     * Initializes and allocates memory for a 2-dimensional jagged array.
     * 
     * @param rows
     *            The number of rows of the allocated memory.
     * @param columns
     *            The number of columns of the allocated memory.
     * @return The initialized 2-dimensional allocated memory with the double default value of 0.0.
     */
    @Nonnull
    public static double[][] createJaggedDoubleArray(final int rows, final int columns) {
        // Each row is its own array of length columns, filled with 0.0. Zero rows give an empty
        // outer array, and a negative rows or columns value throws NegativeArraySizeException.
        final double[][] output = new double[rows][];
        for (int row = 0; row < output.length; row++) {
            output[row] = new double[columns];
        }
        return output;
    }

    /**
     * Provides a mechanism for comparing two different object types in a non-transitive way.
     * 
     * @param <T1>
     *            The type of the first argument to {@link ComparisonOfDifferentTypes#invoke}.
     * @param <T2>
     *            The type of the second argument to {@link ComparisonOfDifferentTypes#invoke}.
     */
    public abstract static class ComparisonOfDifferentTypes<T1, T2> extends Delegate {
        /**
         * Default constructor for instantiation via reflection.
         */
        public ComparisonOfDifferentTypes() {
        }

        /**
         * Constructs an instance bound to a non-static method.
         * 
         * @param object
         *            The object to which the method is bound.
         * @param methodName
         *            The name of a non-static method with the same signature as the abstract method.
         * @param parameters
         *            The concrete types of the method parameters.
         */
        public ComparisonOfDifferentTypes(@Nonnull final Object object, @Nonnull final String methodName, @Nonnull final Class<?>... parameters) {
            super(object, methodName, parameters);
        }

        /**
         * Constructs an instance bound to a static method.
         * 
         * @param objectClass
         *            The class containing the static method.
         * @param methodName
         *            The name of a static method with the same signature as the abstract method.
         * @param parameters
         *            The concrete types of the method parameters.
         */
        public ComparisonOfDifferentTypes(@Nonnull final Class<?> objectClass, @Nonnull final String methodName, @Nonnull final Class<?>... parameters) {
            super(objectClass, methodName, parameters);
        }

        /**
         * Compares two objects and returns a value indicating whether one is less than, equal to, or greater than the other.
         * 
         * @param first
         *            The first object to compare.
         * @param second
         *            The second object to compare.
         * @return A signed integer that indicates the relative values of the first and second parameters:
         *         <ul>
         *         <li>Less than zero indicates first is less than second.</li>
         *         <li>Zero indicates the elements are equal.</li>
         *         <li>Greater than zero indicates first is greater than second.</li>
         *         </ul>
         */
        public abstract int invoke(T1 first, T2 second);

        @Override
        public boolean equals(final Object other) {
            // Identity is checked first. Only another ComparisonOfDifferentTypes can be equal, and
            // the rest of the comparison is left to Delegate.
            if (other == this) {
                return true;
            }
            if (!(other instanceof ComparisonOfDifferentTypes<?, ?>)) {
                return false;
            }
            return super.equals(other);
        }

        /**
         * Casts a lambda function as a {@link ComparisonOfDifferentTypes}.
         * <p>
         * Caution: Using this method to cast a lambda function prevents it from being compared for equality. To create a lambda function
         * that supports equality comparison, either create it anonymously in a .NET static or instance method, or use the
         * {@link Delegate#Delegate(Object, String, Class...)} or {@link Delegate#Delegate(Class, String, Class...)} constructor.
         * <p>
         * 
         * @param function
         *            The lambda function.
         * @param <T1>
         *            The type of the first argument to {@link ComparisonOfDifferentTypes#invoke}.
         * @param <T2>
         *            The type of the second argument to {@link ComparisonOfDifferentTypes#invoke}.
         * @return A {@link ComparisonOfDifferentTypes} wrapping the lambda function.
         */
        @Nonnull
        public static <T1, T2> ComparisonOfDifferentTypes<T1, T2> of(@Nonnull final Function<T1, T2> function) {
            // Built through the unbound constructor, so no object or method is recorded for
            // Delegate to compare.
            return new FunctionImpl<T1, T2>(function);
        }

        /**
         * Casts a lambda function as a {@link ComparisonOfDifferentTypes}.
         * <p>
         * Caution: Using this method to cast a lambda function prevents it from being compared for equality. To create a lambda function
         * that supports equality comparison, either create it anonymously in a .NET static or instance method, or use the
         * {@link Delegate#Delegate(Object, String, Class...)} or {@link Delegate#Delegate(Class, String, Class...)} constructor.
         * <p>
         * 
         * @param function
         *            The lambda function.
         * @param object
         *            The object to which the method is bound.
         * @param methodName
         *            The name of a non-static method with the same signature as the abstract method.
         * @param parameters
         *            The concrete types of the method parameters.
         * @param <T1>
         *            The type of the first argument to {@link ComparisonOfDifferentTypes#invoke}.
         * @param <T2>
         *            The type of the second argument to {@link ComparisonOfDifferentTypes#invoke}.
         * @return A {@link ComparisonOfDifferentTypes} wrapping the lambda function.
         */
        @Nonnull
        public static <T1, T2> ComparisonOfDifferentTypes<T1, T2> of(@Nonnull final Function<T1, T2> function, @Nonnull final Object object, @Nonnull final String methodName, @Nonnull final Class<?>... parameters) {
            // The object and method name go only to Delegate. invoke still calls the lambda and
            // never the named method.
            return new FunctionImpl<T1, T2>(function, object, methodName, parameters);
        }

        /**
         * Casts a lambda function as a {@link ComparisonOfDifferentTypes}.
         * <p>
         * Caution: Using this method to cast a lambda function prevents it from being compared for equality. To create a lambda function
         * that supports equality comparison, either create it anonymously in a .NET static or instance method, or use the
         * {@link Delegate#Delegate(Object, String, Class...)} or {@link Delegate#Delegate(Class, String, Class...)} constructor.
         * <p>
         * 
         * @param function
         *            The lambda function.
         * @param objectClass
         *            The class containing the static method.
         * @param methodName
         *            The name of a static method with the same signature as the abstract method.
         * @param parameters
         *            The concrete types of the method parameters.
         * @param <T1>
         *            The type of the first argument to {@link ComparisonOfDifferentTypes#invoke}.
         * @param <T2>
         *            The type of the second argument to {@link ComparisonOfDifferentTypes#invoke}.
         * @return A {@link ComparisonOfDifferentTypes} wrapping the lambda function.
         */
        @Nonnull
        public static <T1, T2> ComparisonOfDifferentTypes<T1, T2> of(@Nonnull final Function<T1, T2> function, @Nonnull final Class<?> objectClass, @Nonnull final String methodName, @Nonnull final Class<?>... parameters) {
            // The class and method name go only to Delegate. invoke still calls the lambda and
            // never the named static method.
            return new FunctionImpl<T1, T2>(function, objectClass, methodName, parameters);
        }

        /**
         * Takes the list item first and the matched value second, with the same sign convention as
         * invoke.
         */
        @FunctionalInterface
        public interface Function<T1, T2> {
            int invoke(T1 first, T2 second);
        }

        /**
         * Private, so instances come only from the of(...) factories.
         */
        private static final class FunctionImpl<T1, T2> extends ComparisonOfDifferentTypes<T1, T2> {
            @Nonnull
            private final ComparisonOfDifferentTypes.Function<T1, T2> f;

            public FunctionImpl(@Nonnull final ComparisonOfDifferentTypes.Function<T1, T2> f) {
                this.f = f;
            }

            public FunctionImpl(@Nonnull final ComparisonOfDifferentTypes.Function<T1, T2> f, @Nonnull final Object object, @Nonnull final String methodName, @Nonnull final Class<?>... parameters) {
                super(object, methodName, parameters);
                this.f = f;
            }

            public FunctionImpl(@Nonnull final ComparisonOfDifferentTypes.Function<T1, T2> f, @Nonnull final Class<?> objectClass, @Nonnull final String methodName, @Nonnull final Class<?>... parameters) {
                super(objectClass, methodName, parameters);
                this.f = f;
            }

            @Override
            public int invoke(final T1 first, final T2 second) {
                // Forwards to the wrapped function whichever constructor was used. A method bound
                // in Delegate is not called here.
                return f.invoke(first, second);
            }
        }
    }
}
