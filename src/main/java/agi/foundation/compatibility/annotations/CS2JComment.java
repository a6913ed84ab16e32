package agi.foundation.compatibility.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Indicates comments pertaining to the conversion of this member to Java.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CS2JComment
{
	/**
	 * Gets the comment.
	 *
	 * @return Comment.
	 */
	String[] value();
}
