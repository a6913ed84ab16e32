/*
 * Wraps Java assert, so checks run only when the JVM enables assertions.
 */
package agi.foundation.compatibility;

public final class Debug {
	private Debug(){}


	public static void doAssert(boolean c)
	{
		assert(c);
	}

	public static void doAssert(boolean c, String message)
	{
		assert (c) : message;
	}
}
