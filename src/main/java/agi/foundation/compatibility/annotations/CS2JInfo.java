package agi.foundation.compatibility.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Indicates information pertaining to the conversion of this member to Java.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CS2JInfo
{
	/**
	 * Gets the information.
	 *
	 * @return Information.
	 */
	String[] value();
}
