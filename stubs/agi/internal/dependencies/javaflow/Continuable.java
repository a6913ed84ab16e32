// A small stand-in, written for this project, for the outside continuation runtime's
// agi.internal.dependencies.javaflow package, which no registry serves.
package agi.internal.dependencies.javaflow;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that may run inside a {@link Continuation} and reach {@link Continuation#suspend()}.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Continuable
{
}
