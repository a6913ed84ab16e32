package agi.foundation.compatibility.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Indicates to-do tasks pertaining to the conversion of this member to Java.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CS2JTodo
{
	/**
	 * Gets the to-do task.
	 *
	 * @return To-do task.
	 */
	String[] value();
}
