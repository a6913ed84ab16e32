// A small stand-in, written for this project, for the outside continuation runtime's
// agi.internal.dependencies.javaflow package, which no registry serves.
package agi.internal.dependencies.javaflow.bytecode;

/**
 * Marks a class whose methods may run inside a continuation.
 */
public interface Continuable
{
}
