package agi.foundation.compatibility;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * A last-in, first-out collection of items, which may be null. pop and peek on an empty stack
 * throw {@link java.util.EmptyStackException}. Its iterator, and so for-each and
 * {@link CollectionsHelper}'s toArray, gives the items from the top down, last pushed first;
 * the methods inherited from {@link java.util.Vector} (get, toArray, forEach, stream) keep the
 * bottom first.
 */
public class Stack<T> extends java.util.Stack<T> {
    private static final long serialVersionUID = 2687924371203843415L;

    @Override
    public Iterator<T> iterator() {
        final ListIterator<T> items = listIterator(size());
        return new Iterator<T>() {
            public boolean hasNext() {
                return items.hasPrevious();
            }

            public T next() {
                return items.previous();
            }

            public void remove() {
                items.remove();
            }
        };
    }
}
