package agi.foundation.compatibility;

import java.util.Collections;
import java.util.EnumSet;

import javax.annotation.Nonnull;

/**
 * Provides attributes for files and directories.
 *
 **/
public class FileAttributes implements Enumeration {
	/**
	 * The file is read-only.
	 *
	 **/
	@Nonnull public static final FileAttributes READ_ONLY = new FileAttributes(Values.READ_ONLY);
	/**
	 * The file is a normal file. No other attributes are set. This attribute is valid only if used alone.
	 *
	 **/
	@Nonnull public static final FileAttributes NORMAL = new FileAttributes(Values.NORMAL);
	/**
	 * No file attributes defined.
	 *
	 **/
	@Nonnull public static final FileAttributes NONE = new FileAttributes();
	/**
	 * Same pattern as FileAccess: flags in a private set, with add and remove returning new
	 * instances.
	 */
	@Nonnull private final EnumSet<Values> value;
	private FileAttributes() {
		value = EnumSet.noneOf(Values.class);
	}
	private FileAttributes(@Nonnull FileAttributes... values) {
		this();
		for (FileAttributes value_ : values) {
			value.addAll(value_.value);
		}
	}
	private FileAttributes(@Nonnull Values... values) {
		this();
		Collections.addAll(value, values);
	}
	@Nonnull public static FileAttributes of(@Nonnull FileAttributes... values) {
		return new FileAttributes(values);
	}
	/**
	 * Returns combined <code>FileAttributes</code> with other attributes.
	 */
	@Nonnull public FileAttributes add(@Nonnull FileAttributes fileAccess) {
		// Nothing here rejects NORMAL together with READ_ONLY. That combination has getValue 129.
		return new FileAttributes(this, fileAccess);
	}
	/**
	 * Returns combined <code>FileAttributes</code> with specified attributes removed.
	 */
	@Nonnull public FileAttributes remove(@Nonnull FileAttributes fileAccess) {
		FileAttributes fileAccess2 = new FileAttributes();
		fileAccess2.value.addAll(value);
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
	public boolean contains(@Nonnull FileAttributes fileAccess) {
		// Subset test, so every value contains NONE.
		return value.containsAll(fileAccess.value);
	}
	@Override public int getValue() {
		int fileAttributes = 0;
		for (Values value_ : value) {
			// READ_ONLY is 1 and NORMAL is 128, so both together give 129.
			fileAttributes |= value_.getValue();
		}
		return fileAttributes;
	}
	@Nonnull public static FileAttributes getFromValue(int value) {
		FileAttributes fileAttributes = new FileAttributes();
		// Bits 0 to 7 are read, and each set bit must map to a flag, so any of bits 1 to 6 makes
		// Values.getFromValue throw. Example: 129 gives both flags, 2 throws, 256 gives NONE.
		for (int i = 0; i <= 7; i++) {
			int v = 1 << i;
			if ((value & v) != 0) {
				fileAttributes.value.add(Values.getFromValue(v));
			}
		}
		return fileAttributes;
	}
	/**
	 * Returns all the identifiers which have been declared in this value.
	 *
	 * @return an array of all the identifiers which have been declared in this value.
	 */
	@Nonnull public static FileAttributes[] values() {
		// Lists the non-empty constants. NONE is not included.
		return new FileAttributes[]{FileAttributes.NORMAL, FileAttributes.READ_ONLY};
	}
	@Nonnull public static FileAttributes getDefault() {
		return NONE;
	}
	@Override public String toString() {
		return value.toString();
	}
	@Override public boolean equals(Object obj) {
		// Equality is by flag set, so getFromValue(1) equals READ_ONLY.
		if (!(obj instanceof FileAttributes)) {
			return false;
		}
		final FileAttributes other = (FileAttributes)obj;
		return value.equals(other.value);
	}
	@Override public int hashCode() {
		return value.hashCode();
	}
	private static enum Values {
		/**
		 * The file is a normal file. No other attributes are set. This attribute is valid only if used alone.
		 *
		 **/
		NORMAL(128),
		/**
		 * The file is read-only.
		 *
		 **/
		READ_ONLY(1);
		private final int value;
		private Values(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		@Nonnull public static Values getFromValue(int value) {
			// Only 1 and 128 are defined. Any other value throws IllegalArgumentException.
			switch (value) {
				case 1: {
					return READ_ONLY;
				}
				case 128: {
					return NORMAL;
				}
				default: throw new IllegalArgumentException("Undefined enum value.");
			}
		}
	}
}
