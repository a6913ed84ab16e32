package agi.foundation.compatibility.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates the number of times this test should run.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Repeat
{
	/**
	 * Gets the number of times the test should run.
	 *
	 * @return Number of times the test should run.
	 */
	int value();
}
