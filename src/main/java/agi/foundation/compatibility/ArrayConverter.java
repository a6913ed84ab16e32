package agi.foundation.compatibility;

/**
 * Provides methods that convert an array of one type to an array of a compatible type, between primitive arrays and their boxed object counterparts.
 * @category Compatibility
 */
public final class ArrayConverter
{
	/**
	 * Private so the class only holds static overloads and is never instantiated. A literal null
	 * argument matches every one-argument overload, so a call must pass a typed variable or a cast
	 * to compile.
	 */
	private ArrayConverter()
	{
	}
	
	// Boolean arrays
	// --------------
	
	/**
	 * Converts a Boolean (object) array to a Boolean (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of false in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static boolean[] convertArray(Boolean[] src)
	{
		// A null source gives a null result, not an empty array, so a missing array round-trips as
		// missing.
		if (src == null)
		{
			return null;
		}
		
		// The result is always a new array of the same length. An empty source gives an empty
		// result, and src is never written.
		boolean[] dest = new boolean[src.length];
		for (int i = 0; i < src.length; i++)
		{
			// Unboxing a null Boolean would throw NullPointerException, so null becomes false.
			// This is lossy: converting back yields Boolean.FALSE where null was.
			dest[i] = (src[i] == null) ? false : src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a Boolean (primitive) array to a Boolean (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Boolean[] convertArray(boolean[] src)
	{
		if (src == null)
		{
			return null;
		}
		
		// Every element of the result is non-null, since each comes from a primitive.
		Boolean[] dest = new Boolean[src.length];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Boolean (object) array to a two-dimensional Boolean (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of false in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static boolean[][] convertArray(Boolean[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		// Only the outer array is allocated here. Each row is built by the one-dimensional
		// overload, so ragged rows keep their own lengths; rows of length 2 and 5 stay 2 and 5.
		boolean[][] dest = new boolean[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			// A null row stays null rather than becoming an empty row, because the one-dimensional
			// overload maps null to null.
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Boolean (primitive) array to a two-dimensional Boolean (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Boolean[][] convertArray(boolean[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		// Each row of the result is a new array, so no row is shared with src.
		Boolean[][] dest = new Boolean[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a Boolean (object) array to a Boolean (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of false in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Boolean[] src, boolean[] dest)
	{
		// With a null source, dest is left untouched and may itself be null. With a non-null
		// source, dest must be non-null, or reading its length throws NullPointerException.
		if (src == null)
		{
			return;
		}
		
		// Only the lengths are compared. The existing contents of dest are overwritten in place,
		// element by element.
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			// Follows the same null-to-false rule as the allocating overload, so both give equal
			// values for the same input.
			dest[i] = (src[i] == null) ? false : src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Boolean (object) array to a two-dimensional Boolean (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of false in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Boolean[][] src, boolean[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		// Only the outer lengths are checked here, before any row is written. Row lengths are
		// checked by each one-dimensional call. A mismatch in row 3 throws after rows 0 to 2 were
		// already written, and those writes are not undone.
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			// A null src row is skipped and leaves dest[i] as it was. A null dest row paired with
			// a non-null src row throws NullPointerException.
			convertArray(src[i], dest[i]);
		}
	}
	
	/**
	 * Converts a Boolean (primitive) array to a Boolean (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(boolean[] src, Boolean[] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			// Each element is autoboxed. Every slot of dest is replaced, so earlier contents,
			// including nulls, are lost.
			dest[i] = src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Boolean (primitive) array to a two-dimensional Boolean (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(boolean[][] src, Boolean[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			// The rows of dest must already exist with matching lengths. This overload never
			// allocates rows.
			convertArray(src[i], dest[i]);
		}
	}
	
	// Byte arrays
	// -----------
	
	/**
	 * Converts a Byte (object) array to a Byte (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static byte[] convertArray(Byte[] src)
	{
		if (src == null)
		{
			return null;
		}
		
		byte[] dest = new byte[src.length];
		for (int i = 0; i < src.length; i++)
		{
			// The int literal 0 fits in a byte, so the conditional has type byte and needs no
			// cast. src[i] is unboxed only on the non-null branch.
			dest[i] = (src[i] == null) ? 0 : src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a Byte (primitive) array to a Byte (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Byte[] convertArray(byte[] src)
	{
		if (src == null)
		{
			return null;
		}
		
		Byte[] dest = new Byte[src.length];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Byte (object) array to a two-dimensional Byte (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static byte[][] convertArray(Byte[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		byte[][] dest = new byte[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			// A null row stays null, and other rows keep their own lengths.
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Byte (primitive) array to a two-dimensional Byte (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Byte[][] convertArray(byte[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		Byte[][] dest = new Byte[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a Byte (object) array to a Byte (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Byte[] src, byte[] dest)
	{
		if (src == null)
		{
			return;
		}
		
		// A mismatch throws before anything is written, so dest is unchanged on failure.
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			// A null element becomes 0 and is then indistinguishable from a stored zero.
			dest[i] = (src[i] == null) ? 0 : src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Byte (object) array to a two-dimensional Byte (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Byte[][] src, byte[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		// The outer check runs first. A later row mismatch still leaves the earlier rows written.
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			convertArray(src[i], dest[i]);
		}
	}
	
	/**
	 * Converts a Byte (primitive) array to a Byte (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(byte[] src, Byte[] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Byte (primitive) array to a two-dimensional Byte (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(byte[][] src, Byte[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			convertArray(src[i], dest[i]);
		}
	}
	
	// Character arrays
	// ----------------
	
	/**
	 * Converts a Character (object) array to a Character (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static char[] convertArray(Character[] src)
	{
		if (src == null)
		{
			return null;
		}
		
		char[] dest = new char[src.length];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = (src[i] == null) ? 0 : src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a Character (primitive) array to a Character (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Character[] convertArray(char[] src)
	{
		if (src == null)
		{
			return null;
		}
		
		Character[] dest = new Character[src.length];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Character (object) array to a two-dimensional Character (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static char[][] convertArray(Character[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		char[][] dest = new char[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			// A null row stays null, and other rows keep their own lengths.
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Character (primitive) array to a two-dimensional Character (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Character[][] convertArray(char[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		Character[][] dest = new Character[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a Character (object) array to a Character (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Character[] src, char[] dest)
	{
		if (src == null)
		{
			return;
		}
		
		// A mismatch throws before any element is written.
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = (src[i] == null) ? 0 : src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Character (object) array to a two-dimensional Character (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Character[][] src, char[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			// Rows are written in order, so an exception on a row leaves the earlier rows
			// converted.
			convertArray(src[i], dest[i]);
		}
	}
	
	/**
	 * Converts a Character (primitive) array to a Character (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(char[] src, Character[] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Character (primitive) array to a two-dimensional Character (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(char[][] src, Character[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			convertArray(src[i], dest[i]);
		}
	}
	
	// Double arrays
	// -------------
	
	/**
	 * Converts a Double (object) array to a Double (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static double[] convertArray(Double[] src)
	{
		if (src == null)
		{
			return null;
		}
		
		double[] dest = new double[src.length];
		for (int i = 0; i < src.length; i++)
		{
			// Null becomes 0.0, not NaN, so a missing value later looks like a real zero. NaN and
			// infinities in src pass through unchanged.
			dest[i] = (src[i] == null) ? 0.0 : src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a Double (primitive) array to a Double (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Double[] convertArray(double[] src)
	{
		if (src == null)
		{
			return null;
		}
		
		Double[] dest = new Double[src.length];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Double (object) array to a two-dimensional Double (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static double[][] convertArray(Double[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		double[][] dest = new double[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			// Each row is converted on its own, so rows may differ in length and a null row stays
			// null.
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Double (primitive) array to a two-dimensional Double (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Double[][] convertArray(double[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		Double[][] dest = new Double[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a Double (object) array to a Double (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Double[] src, double[] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			// Uses the same 0.0 default as the allocating overload.
			dest[i] = (src[i] == null) ? 0.0 : src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Double (object) array to a two-dimensional Double (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Double[][] src, double[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			// Rows before a mismatching row have already been written when the exception is
			// thrown.
			convertArray(src[i], dest[i]);
		}
	}
	
	/**
	 * Converts a Double (primitive) array to a Double (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(double[] src, Double[] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Double (primitive) array to a two-dimensional Double (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(double[][] src, Double[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			convertArray(src[i], dest[i]);
		}
	}
	
	// Float arrays
	// ------------
	
	/**
	 * Converts a Float (object) array to a Float (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static float[] convertArray(Float[] src)
	{
		if (src == null)
		{
			return null;
		}
		
		float[] dest = new float[src.length];
		for (int i = 0; i < src.length; i++)
		{
			// The literal 0.0f keeps the conditional of type float. Stored values, including NaN
			// and negative zero, pass through as they are.
			dest[i] = (src[i] == null) ? 0.0f : src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a Float (primitive) array to a Float (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Float[] convertArray(float[] src)
	{
		if (src == null)
		{
			return null;
		}
		
		Float[] dest = new Float[src.length];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Float (object) array to a two-dimensional Float (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static float[][] convertArray(Float[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		float[][] dest = new float[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			// A null row stays null, and other rows keep their own lengths.
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Float (primitive) array to a two-dimensional Float (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Float[][] convertArray(float[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		Float[][] dest = new Float[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a Float (object) array to a Float (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Float[] src, float[] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			// A null element becomes 0.0f, the same as in the allocating overload.
			dest[i] = (src[i] == null) ? 0.0f : src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Float (object) array to a two-dimensional Float (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Float[][] src, float[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			// Rows before a mismatching row have already been written when the exception is
			// thrown.
			convertArray(src[i], dest[i]);
		}
	}
	
	/**
	 * Converts a Float (primitive) array to a Float (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(float[] src, Float[] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Float (primitive) array to a two-dimensional Float (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(float[][] src, Float[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			convertArray(src[i], dest[i]);
		}
	}
	
	// Integer arrays
	// --------------
	
	/**
	 * Converts a Integer (object) array to a Integer (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static int[] convertArray(Integer[] src)
	{
		if (src == null)
		{
			return null;
		}
		
		int[] dest = new int[src.length];
		for (int i = 0; i < src.length; i++)
		{
			// Null becomes 0, so a missing value and a stored zero look the same afterwards.
			dest[i] = (src[i] == null) ? 0 : src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a Integer (primitive) array to a Integer (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Integer[] convertArray(int[] src)
	{
		if (src == null)
		{
			return null;
		}
		
		Integer[] dest = new Integer[src.length];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Integer (object) array to a two-dimensional Integer (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static int[][] convertArray(Integer[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		int[][] dest = new int[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			// A null row stays null, and other rows keep their own lengths.
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Integer (primitive) array to a two-dimensional Integer (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Integer[][] convertArray(int[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		Integer[][] dest = new Integer[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a Integer (object) array to a Integer (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Integer[] src, int[] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = (src[i] == null) ? 0 : src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Integer (object) array to a two-dimensional Integer (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Integer[][] src, int[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			// Rows before a mismatching row have already been written when the exception is
			// thrown.
			convertArray(src[i], dest[i]);
		}
	}
	
	/**
	 * Converts a Integer (primitive) array to a Integer (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(int[] src, Integer[] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Integer (primitive) array to a two-dimensional Integer (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(int[][] src, Integer[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			convertArray(src[i], dest[i]);
		}
	}
	
	// Long arrays
	// -----------
	
	/**
	 * Converts a Long (object) array to a Long (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static long[] convertArray(Long[] src)
	{
		if (src == null)
		{
			return null;
		}
		
		long[] dest = new long[src.length];
		for (int i = 0; i < src.length; i++)
		{
			// The int literal 0 is promoted to long by the conditional, so no cast is needed.
			dest[i] = (src[i] == null) ? 0 : src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a Long (primitive) array to a Long (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Long[] convertArray(long[] src)
	{
		if (src == null)
		{
			return null;
		}
		
		Long[] dest = new Long[src.length];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Long (object) array to a two-dimensional Long (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static long[][] convertArray(Long[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		long[][] dest = new long[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			// A null row stays null, and other rows keep their own lengths.
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Long (primitive) array to a two-dimensional Long (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Long[][] convertArray(long[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		Long[][] dest = new Long[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a Long (object) array to a Long (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Long[] src, long[] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = (src[i] == null) ? 0 : src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Long (object) array to a two-dimensional Long (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Long[][] src, long[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			// Rows before a mismatching row have already been written when the exception is
			// thrown.
			convertArray(src[i], dest[i]);
		}
	}
	
	/**
	 * Converts a Long (primitive) array to a Long (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(long[] src, Long[] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Long (primitive) array to a two-dimensional Long (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(long[][] src, Long[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			convertArray(src[i], dest[i]);
		}
	}
	
	// Short arrays
	// ------------
	
	/**
	 * Converts a Short (object) array to a Short (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static short[] convertArray(Short[] src)
	{
		if (src == null)
		{
			return null;
		}
		
		short[] dest = new short[src.length];
		for (int i = 0; i < src.length; i++)
		{
			// As with byte, the literal 0 fits in a short, so the conditional has type short
			// without a cast.
			dest[i] = (src[i] == null) ? 0 : src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a Short (primitive) array to a Short (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Short[] convertArray(short[] src)
	{
		if (src == null)
		{
			return null;
		}
		
		Short[] dest = new Short[src.length];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = src[i];
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Short (object) array to a two-dimensional Short (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static short[][] convertArray(Short[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		short[][] dest = new short[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			// A null row stays null, and other rows keep their own lengths.
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a two-dimensional Short (primitive) array to a two-dimensional Short (object) array.
	 * @param src The array to convert.
	 * @return The converted array.
	 */
	public static Short[][] convertArray(short[][] src)
	{
		if (src == null)
		{
			return null;
		}
		
		Short[][] dest = new Short[src.length][];
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = convertArray(src[i]);
		}
		return dest;
	}
	
	/**
	 * Converts a Short (object) array to a Short (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Short[] src, short[] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = (src[i] == null) ? 0 : src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Short (object) array to a two-dimensional Short (primitive) array.
	 * <p>
	 * Null values in src are converted to a value of zero in the result.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(Short[][] src, short[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			// Rows before a mismatching row have already been written when the exception is
			// thrown.
			convertArray(src[i], dest[i]);
		}
	}
	
	/**
	 * Converts a Short (primitive) array to a Short (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(short[] src, Short[] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			dest[i] = src[i];
		}
	}
	
	/**
	 * Converts a two-dimensional Short (primitive) array to a two-dimensional Short (object) array.
	 * @param src The array to convert.
	 * @param dest The resulting converted array.
	 * @throws ArgumentException src and dest do not have the same length.
	 */
	public static void convertArray(short[][] src, Short[][] dest)
	{
		if (src == null)
		{
			return;
		}
		
		if (src.length != dest.length)
		{
			throw new ArgumentException("src.length != dest.length");
		}
		
		for (int i = 0; i < src.length; i++)
		{
			convertArray(src[i], dest[i]);
		}
	}
}
