package agi.foundation.compatibility.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Indicates warnings pertaining to the conversion of this member to Java.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CS2JWarning
{
	/**
	 * Gets the warnings.
	 *
	 * @return Warning.
	 */
	String[] value();
}
