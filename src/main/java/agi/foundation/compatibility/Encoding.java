package agi.foundation.compatibility;

import java.nio.charset.Charset;

/**
 * <code>Encoding</code> provides the functionality of <code>System.Text.Encoding</code> from Java
 * by wrapping a basic String that describes the encoding to be used.<para/>
 *
 * @see #getASCII()
 * @see #getUnicode()
 * @see #getUTF8()
 * @see #getEncoding(String)
 */
public final class Encoding {
	private final static Encoding UTF8 = Encoding.getEncoding("UTF-8");
	/**
	 * "Unicode" means UTF-16 little-endian, written without a byte order mark.
	 */
	private final static Encoding UNICODE = Encoding.getEncoding("UTF-16LE");
	private final static Encoding ASCII = Encoding.getEncoding("US-ASCII");

	public static Encoding getASCII() {
		return ASCII;
	}

	public static Encoding getUnicode()
	{
		return UNICODE;
	}

	public static Encoding getUTF8()
	{
		return UTF8;
	}

	/**
	 * Always a new instance; an unknown name is only reported when the charset is first needed.
	 */
	public static Encoding getEncoding(String name)
	{
		return new Encoding(name);
	}

	private final String charsetName;
	private Charset charset;

	private Encoding(String charsetName)
	{
		this.charsetName = charsetName;
	}

	public byte[] getBytes(String str)
	{
		return str.getBytes(getCharset());
	}

	public String getString(byte[] bytes)
	{
		return new String(bytes, getCharset());
	}

	public String getString(byte[] bytes, int index, int count)
	{
		return new String(bytes, index, count, getCharset());
	}

	public Charset getCharset()
	{
		// Charset.forName throws here for an unknown or malformed name; concurrent first calls may
		// each resolve it.
		if (charset == null)
			charset = Charset.forName(charsetName);
		return charset;
	}
}
