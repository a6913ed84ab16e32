/*
 * Unwraps cause chains of throwables and builds unchecked exceptions, so callers can rethrow
 * without declaring checked types. getBaseException follows the chain to its deepest cause, and
 * getInnerException takes one level; both return a RuntimeException as is and wrap any other
 * throwable in a new one. The createIOException overloads wrap a new IOException in
 * UncheckedIOException.
 */
package agi.foundation.compatibility;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Helper methods for inspecting and creating exceptions.
 */
public final class ExceptionHelper {
	private ExceptionHelper() {
	}
	@Nonnull public static RuntimeException getBaseException(@Nonnull Throwable throwable) {
		ArgumentNullException.assertNonNull(throwable, "throwable");
		ArrayList<Throwable> causes = new ArrayList<>();
		// The contains check ends the walk when a cause repeats, so a cyclic chain cannot loop
		// forever; for A caused by B caused by C, causes becomes [B, C].
		for (Throwable cause = throwable.getCause(); cause != null && !causes.contains(cause); cause = cause.getCause()) {
			causes.add(cause);
		}
		final Throwable baseException;
		// A throwable with no cause is its own base exception.
		if (causes.isEmpty()) {
			baseException = throwable;
		} else {
			baseException = causes.get(causes.size() - 1);
		}
		if (baseException instanceof RuntimeException) {
			return (RuntimeException)baseException;
		} else {
			// A checked base such as an IOException comes back wrapped, so the caller gets the
			// wrapper, not the base itself.
			return new RuntimeException(baseException);
		}
	}
	@Nullable public static RuntimeException getInnerException(@Nonnull Throwable throwable) {
		ArgumentNullException.assertNonNull(throwable, "throwable");
		Throwable cause = throwable.getCause();
		if (cause == null) {
			return null;
		} else {
			if (cause instanceof RuntimeException) {
				return (RuntimeException)cause;
			} else {
				return new RuntimeException(cause);
			}
		}
	}
	@Nonnull public static UncheckedIOException createIOException() {
		return new UncheckedIOException(new IOException());
	}
	@Nonnull public static UncheckedIOException createIOException(String message) {
		return new UncheckedIOException(message, new IOException());
	}
	@Nonnull public static UncheckedIOException createIOException(String message, Throwable cause) {
		return new UncheckedIOException(message, new IOException(cause));
	}
}
