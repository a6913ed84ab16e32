package agi.foundation.compatibility.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Categorizes tests so they can be run or excluded as a group.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface TestCategory
{
	/**
	 * Gets the test categories to which the test belongs.
	 *
	 * @return Test category.
	 */
	String[] value();
}
