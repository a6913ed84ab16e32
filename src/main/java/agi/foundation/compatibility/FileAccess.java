package agi.foundation.compatibility;

import java.util.Collections;
import java.util.EnumSet;

import javax.annotation.Nonnull;

/**
 * Defines constants for read, write, or read\/write access to a file.
 *
 **/
public class FileAccess implements Enumeration {
	/**
	 * Read access to the file. Data can be read from the file. Combine with {@link #WRITE} for read\/write access.
	 *
	 **/
	@Nonnull public static final FileAccess READ = new FileAccess(Values.READ);
	/**
	 * Write access to the file. Data can be written to the file. Combine with {@link #READ} for read\/write access.
	 *
	 **/
	@Nonnull public static final FileAccess WRITE = new FileAccess(Values.WRITE);
	/**
	 * Read and write access to the file. Data can be written to and read from the file.
	 *
	 **/
	@Nonnull public static final FileAccess READ_WRITE = FileAccess.of(FileAccess.READ, FileAccess.WRITE);
	/**
	 * No access to the file; this is the default value.
	 *
	 **/
	@Nonnull public static final FileAccess NONE = new FileAccess();
	/**
	 * Flags live in a private set that is never handed out. add and remove build new instances, so
	 * the published constants do not change.
	 */
	@Nonnull private final EnumSet<Values> value;
	private FileAccess() {
		value = EnumSet.noneOf(Values.class);
	}
	private FileAccess(@Nonnull FileAccess... values) {
		this();
		// Each argument must be non-null. READ_WRITE relies on READ and WRITE being declared above
		// it, or this loop fails during class initialization.
		for (FileAccess value_ : values) {
			value.addAll(value_.value);
		}
	}
	private FileAccess(@Nonnull Values... values) {
		this();
		Collections.addAll(value, values);
	}
	@Nonnull public static FileAccess of(@Nonnull FileAccess... values) {
		return new FileAccess(values);
	}
	/**
	 * Returns combined <code>FileAccess</code> with other access.
	 */
	@Nonnull public FileAccess add(@Nonnull FileAccess fileAccess) {
		return new FileAccess(this, fileAccess);
	}
	/**
	 * Returns combined <code>FileAccess</code> with specified access removed.
	 */
	@Nonnull public FileAccess remove(@Nonnull FileAccess fileAccess) {
		FileAccess fileAccess2 = new FileAccess();
		fileAccess2.value.addAll(value);
		// Removing flags that are absent has no effect. For example, READ minus WRITE stays READ.
		fileAccess2.value.removeAll(fileAccess.value);
		return fileAccess2;
	}
	/**
	 * Determines whether one or more bit fields are set in the current instance.
	 *
	 * @param fileAccess an enumeration value.
	 * @return {@code true} if the bit field or bit fields that are set in {@code fileAccess} are also set in the current instance; {@code false} otherwise.
	 * @throws NullPointerException if {@code fileAccess} is null
	 */
	public boolean contains(@Nonnull FileAccess fileAccess) {
		// Subset test, so every value contains NONE. READ_WRITE contains READ, but READ does not
		// contain READ_WRITE.
		return value.containsAll(fileAccess.value);
	}
	@Override public int getValue() {
		int fileAccess = 0;
		for (Values value_ : value) {
			// READ is 1 and WRITE is 2, so READ_WRITE gives 3 and NONE gives 0.
			fileAccess |= value_.getValue();
		}
		return fileAccess;
	}
	@Nonnull public static FileAccess getFromValue(int value) {
		FileAccess fileAccess = new FileAccess();
		// Only bits 0 and 1 are read, and higher bits are dropped. Example: 7 gives READ_WRITE, 4
		// gives NONE.
		for (int i = 0; i <= 1; i++) {
			int v = 1 << i;
			if ((value & v) != 0) {
				fileAccess.value.add(Values.getFromValue(v));
			}
		}
		return fileAccess;
	}
	/**
	 * Returns all the identifiers which have been declared in this value.
	 *
	 * @return an array of all the identifiers which have been declared in this value.
	 */
	@Nonnull public static FileAccess[] values() {
		// Lists the non-empty constants. NONE is not included.
		return new FileAccess[]{FileAccess.READ, FileAccess.READ_WRITE, FileAccess.WRITE};
	}
	@Nonnull public static FileAccess getDefault() {
		return NONE;
	}
	@Override public String toString() {
		return value.toString();
	}
	@Override public boolean equals(Object obj) {
		// Equality is by flag set, so getFromValue(3) equals READ_WRITE even though they are
		// different instances.
		if (!(obj instanceof FileAccess)) {
			return false;
		}
		final FileAccess other = (FileAccess)obj;
		return value.equals(other.value);
	}
	@Override public int hashCode() {
		return value.hashCode();
	}
	private static enum Values {
		/**
		 * Read access to the file. Data can be read from the file. Combine with {@link #WRITE} for read\/write access.
		 *
		 **/
		READ(1),
		/**
		 * Write access to the file. Data can be written to the file. Combine with {@link #READ} for read\/write access.
		 *
		 **/
		WRITE(2);
		private final int value;
		private Values(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		@Nonnull public static Values getFromValue(int value) {
			switch (value) {
				case 1: {
					return READ;
				}
				case 2: {
					return WRITE;
				}
				default: throw new IllegalArgumentException("Undefined enum value.");
			}
		}
	}
}
