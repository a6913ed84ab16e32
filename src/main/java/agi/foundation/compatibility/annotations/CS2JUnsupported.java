package agi.foundation.compatibility.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Indicates unsupported cases pertaining to the conversion of this member to Java.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CS2JUnsupported
{
	/**
	 * Gets the unsupported case.
	 *
	 * @return Unsupported case.
	 */
	String[] value();
}
