package agi.foundation.compatibility;

/**
 * A last-in, first-out collection of items, which may be null. pop and peek on an empty stack
 * throw {@link java.util.EmptyStackException}.
 */
public class Stack<T> extends java.util.Stack<T> {
    private static final long serialVersionUID = 2687924371203843415L;
}
