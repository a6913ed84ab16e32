package agi.foundation.compatibility.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Indicates errors pertaining to the conversion of this member to Java.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CS2JError
{
	/**
	 * Gets the error.
	 *
	 * @return Error.
	 */
	String[] value();
}
