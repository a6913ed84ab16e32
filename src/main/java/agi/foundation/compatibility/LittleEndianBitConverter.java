package agi.foundation.compatibility;

/**
 * Converts base data types to an array of bytes, and an array of bytes to base
 * data types in a manner equivalent to .NET's little endian bit conversion methods in System.BitConverter.
 */
public final class LittleEndianBitConverter {
	private LittleEndianBitConverter() {
	}

	/**
	 * Returns a 16-bit signed integer converted from two bytes at a specified
	 * position in a byte array (little-endian).
	 * 
	 * @param value
	 *            An array of bytes.
	 * @param startIndex
	 *            The starting position within value.
	 * @return A 16-bit signed integer formed by two bytes beginning at
	 *         startIndex.
	 */
	public static short toInt16(final byte[] value, final int startIndex) {
		if (value == null) {
			throw new NullPointerException("Value cannot be null.");
		}

		// (index == value.length - 1) and (index == value.length)
		// are contractually different
		if (startIndex == value.length - 1) {
			// A start at the last byte leaves no room for the second byte, so this case gets its
			// own exception.
			throw new ArgumentException(
					"Index must be non-negative and less than the size of the array.");
		}

		// Negative starts and starts past the end land here.
		if (startIndex < 0 || startIndex > value.length - 1) {
			throw new IndexOutOfBoundsException(
					"Destination array is not long enough to copy all the items in the array. Check array index and length.");
		}

		// Low byte first: {0x34, 0x12} gives 0x1234, and {0x00, 0x80} gives -32768 after the outer
		// cast to short.
		return (short) ((value[startIndex] & 0xFF) |
		// eagerly convert to short before the left shift
		// b/c of wrapping (see: toUInt16)
				((short) value[startIndex + 1] & 0xFF) << 8);

	}

	/**
	 * Returns the specified 16-bit signed integer value as an array of bytes
	 * (little-endian).
	 * 
	 * @param value
	 *            The number to convert.
	 * @return An array of bytes with length 2.
	 */
	public static byte[] getBytes(final short value) {
		// Low byte first, so 0x1234 becomes {0x34, 0x12}.
		final byte[] ret = new byte[2];
		ret[0] = (byte) (value & 0xFF);
		ret[1] = (byte) ((value >> 8) & 0xFF);
		return ret;
	}

	/**
	 * Returns a 16-bit unsigned integer converted from two bytes at a specified
	 * position in a byte array (little-endian).
	 * 
	 * @param value
	 *            An array of bytes.
	 * @param startIndex
	 *            The starting position within value.
	 * @return A 16-bit unsigned integer formed by two bytes beginning at
	 *         startIndex.
	 */
	public static int toUInt16(final byte[] value, final int startIndex) {
		// The mask undoes sign extension: bytes {0xFF, 0xFF} give 65535 instead of -1. Bounds
		// rules are those of toInt16.
		return toInt16(value, startIndex) & 0xFFFF;
	}

	/**
	 * Returns a 32-bit signed integer converted from four bytes at a specified
	 * position in a byte array (little-endian).
	 * 
	 * @param value
	 *            An array of bytes.
	 * @param startIndex
	 *            The starting position within value.
	 * @return A 32-bit signed integer formed by four bytes beginning at
	 *         startIndex.
	 */
	public static int toInt32(final byte[] value, final int startIndex) {
		if (value == null) {
			throw new NullPointerException("Value cannot be null.");
		}

		if (startIndex < 0 || startIndex > value.length - 1) {
			throw new IndexOutOfBoundsException(
					"Index must be non-negative and less than the size of the collection.");
		}
		// Four bytes are needed, so startIndex must be at most value.length - 4; this runs after
		// the range check.
		if (startIndex >= value.length - 3 && startIndex <= value.length - 1) {
			throw new ArgumentException(
					"Destination array is not long enough to copy all the items in the collection. Check array index and length.");
		}

		// Shifts bind tighter than |, so each byte lands in its slot before joining; {0x78, 0x56,
		// 0x34, 0x12} gives 0x12345678.
		return (value[startIndex] & 0xFF) |
		// eagerly convert byte to int, otherwise -1 will be preserved
				(value[startIndex + 1] & 0xFF) << 8 |
				(value[startIndex + 2] & 0xFF) << 16 |
				(value[startIndex + 3] & 0xFF) << 24
				// left shift oeprator upcasts operands to int before
				// performing operation, so the signs are maintained correctly
		;
	}

	/**
	 * Returns the specified 32-bit signed integer value as an array of bytes
	 * (little-endian).
	 * 
	 * @param value
	 *            The number to convert.
	 * @return An array of bytes with length 4.
	 */
	public static byte[] getBytes(final int value) {
		// Low byte first: 1 becomes {1, 0, 0, 0}.
		final byte[] ret = new byte[4];
		ret[0] = (byte) (value & 0xFF);
		ret[1] = (byte) ((value >> 8) & 0xFF);
		ret[2] = (byte) ((value >> 16) & 0xFF);
		ret[3] = (byte) ((value >> 24) & 0xFF);
		return ret;
	}

	/**
	 * Returns a 32-bit unsigned integer converted from four bytes at a
	 * specified position in a byte array (little-endian).
	 * 
	 * @param value
	 *            An array of bytes.
	 * @param startIndex
	 *            The starting position within value.
	 * @return A 32-bit unsigned integer formed by four bytes beginning at
	 *         startIndex.
	 */
	public static long toUInt32(final byte[] value, final int startIndex) {
		// The int widens to long before masking, so the top bit counts as magnitude: four 0xFF
		// bytes give 4294967295.
		return toInt32(value, startIndex) & 0xFFFFFFFFL;
	}

	/**
	 * Returns a 64-bit signed integer converted from eight bytes at a specified
	 * position in a byte array (little-endian).
	 * 
	 * @param value
	 *            An array of bytes.
	 * @param startIndex
	 *            The starting position within value.
	 * @return A 64-bit signed integer formed by eight bytes beginning at
	 *         startIndex.
	 */
	public static long toInt64(final byte[] value, final int startIndex) {
		if (value == null) {
			throw new NullPointerException("Value cannot be null.");
		}

		// This runs before the range check, so on arrays under eight bytes a negative start can
		// also land here, e.g. length 3 with start -1.
		if (startIndex >= value.length - 7 && startIndex <= value.length - 1) {
			throw new ArgumentException(
					"Index must be non-negative and less than the size of the collection.");
		}

		if (startIndex < 0 || startIndex > value.length - 1) {
			throw new IndexOutOfBoundsException(
					"Destination array is not long enough to copy all the items in the collection. Check array index and length.");
		}

		// The 0xFFL masks make each term a long; an int shift uses only the low five bits of the
		// distance, so shifts of 32 and up would wrap.
		return (value[startIndex] & 0xFFL) |
		// eagerly convert byte to long, otherwise -1 will be preserved
				(value[startIndex + 1] & 0xFFL) << 8 |
				(value[startIndex + 2] & 0xFFL) << 16 |
				(value[startIndex + 3] & 0xFFL) << 24 |
				(value[startIndex + 4] & 0xFFL) << 32 |
				(value[startIndex + 5] & 0xFFL) << 40 |
				(value[startIndex + 6] & 0xFFL) << 48 |
				(value[startIndex + 7] & 0xFFL) << 56
				// left shift oeprator upcasts operands to long before
				// performing operation, so the signs are maintained correctly
		;
	}

	/**
	 * Returns the specified 64-bit signed integer value as an array of bytes
	 * (little-endian).
	 * 
	 * @param value
	 *            The number to convert.
	 * @return An array of bytes with length 8.
	 */
	public static byte[] getBytes(final long value) {
		// Low byte first: 1L becomes {1, 0, 0, 0, 0, 0, 0, 0}.
		final byte[] ret = new byte[8];
		ret[0] = (byte) (value & 0xFFL);
		ret[1] = (byte) ((value >> 8) & 0xFFL);
		ret[2] = (byte) ((value >> 16) & 0xFFL);
		ret[3] = (byte) ((value >> 24) & 0xFFL);
		ret[4] = (byte) ((value >> 32) & 0xFFL);
		ret[5] = (byte) ((value >> 40) & 0xFFL);
		ret[6] = (byte) ((value >> 48) & 0xFFL);
		ret[7] = (byte) ((value >> 56) & 0xFFL);
		return ret;
	}

	/**
	 * Returns a double-precision floating point number converted from eight
	 * bytes at a specified position in a byte array (little-endian).
	 * 
	 * @param value
	 *            An array of bytes.
	 * @param startIndex
	 *            The starting position within value.
	 * @return A double-precision floating point number formed by eight bytes
	 *         beginning at startIndex.
	 */
	public static double toDouble(final byte[] value, final int startIndex) {
		// Bit reinterpretation with toInt64's bounds: {0, 0, 0, 0, 0, 0, 0xF0, 0x3F} gives 1.0.
		return Double.longBitsToDouble(toInt64(value, startIndex));
	}

	/**
	 * Returns the specified double-precision floating point value as an array
	 * of bytes (little-endian).
	 * 
	 * @param value
	 *            The number to convert.
	 * @return An array of bytes with length 8.
	 */
	public static byte[] getBytes(final double value) {
		// Raw bits keep each NaN's exact pattern, whereas doubleToLongBits would collapse NaNs to
		// one form.
		return getBytes(Double.doubleToRawLongBits(value));
	}

	/**
	 * Returns a single-precision floating point number converted from four
	 * bytes at a specified position in a byte array (little-endian).
	 * 
	 * @param value
	 *            An array of bytes.
	 * @param startIndex
	 *            The starting position within value.
	 * @return A single-precision floating point number formed by four bytes
	 *         beginning at startIndex.
	 */
	public static float toSingle(final byte[] value, final int startIndex) {
		// Uses toInt32's bounds; {0x00, 0x00, 0x80, 0x3F} gives 1.0f.
		return Float.intBitsToFloat(toInt32(value, startIndex));
	}

	/**
	 * Returns the specified single-precision floating point value as an array
	 * of bytes (little-endian).
	 * 
	 * @param value
	 *            The number to convert.
	 * @return An array of bytes with length 4.
	 */
	public static byte[] getBytes(final float value) {
		// Raw bits keep each NaN's exact pattern.
		return getBytes(Float.floatToRawIntBits(value));
	}
}
