/*
 * Sets up a JUnit ExpectedException rule to expect a given exception type and, optionally, a
 * message checked by a Hamcrest matcher chosen by a MessageMatch. The overload without a
 * MessageMatch uses MessageMatch.getDefault().
 */
package agi.foundation.compatibility;

import javax.annotation.Nonnull;

import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.junit.rules.ExpectedException;

/**
 * Helper for {@link ExpectedException}.
 */
public final class ExpectedExceptionHelper {
	public static void expectException(@Nonnull ExpectedException thrown, @Nonnull Class<? extends Throwable> expectedThrowable) {
		thrown.expect(expectedThrowable);
	}
	public static void expectException(@Nonnull ExpectedException thrown, @Nonnull Class<? extends Throwable> expectedThrowable, @Nonnull String message) {
		ExpectedExceptionHelper.expectException(thrown, expectedThrowable, message, MessageMatch.getDefault());
	}
	public static void expectException(@Nonnull ExpectedException thrown, @Nonnull Class<? extends Throwable> expectedThrowable, @Nonnull String message, @Nonnull MessageMatch messageMatch) {
		ExpectedExceptionHelper.expectException(thrown, expectedThrowable);
		thrown.expectMessage(ExpectedExceptionHelper.getMatcher(message, messageMatch));
	}
	/**
	 * For the message "bad input", STARTS_WITH accepts "bad input: x", CONTAINS also accepts "a
	 * bad input", and EXACT accepts only "bad input".
	 */
	private static Matcher<String> getMatcher(@Nonnull String message, @Nonnull MessageMatch messageMatch) {
		switch (messageMatch) {
			case EXACT: {
				return Matchers.equalTo(message);
			}
			case CONTAINS: {
				return Matchers.containsString(message);
			}
			case STARTS_WITH: {
				return Matchers.startsWith(message);
			}
			// Reached only by a MessageMatch constant not handled above.
			default: throw new IllegalArgumentException("Unknown enum value.");
		}
	}
}
