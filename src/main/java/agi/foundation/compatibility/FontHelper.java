/*
 * Converts between a FontStyle flag set and AWT fonts. create builds a text-attribute map holding
 * the family, the size and one entry per style flag set, while getStyle reads bold and italic from
 * the font and strikeout and underline from its attribute map.
 */
package agi.foundation.compatibility;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class FontHelper
{
	private FontHelper( )
	{
	}

	@Nonnull
	public static Font create( String familyName, float fontSize )
	{
		return create( familyName, fontSize, FontStyle.REGULAR );
	}

	@Nonnull
	@SuppressWarnings("unchecked")
	public static Font create( String familyName, float fontSize, @Nonnull FontStyle fontStyle )
	{
		Map map = new HashMap( );
		map.put( TextAttribute.FAMILY, familyName );
		map.put( TextAttribute.SIZE, fontSize );

		// Each style flag is tested on its own, so any combination of them can be set on the font.
		if( fontStyle.contains( FontStyle.BOLD ) )
		{
			map.put( TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD );
		}

		if( fontStyle.contains( FontStyle.ITALIC ) )
		{
			map.put( TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE );
		}

		if( fontStyle.contains( FontStyle.STRIKEOUT ) )
		{
			map.put( TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON );
		}

		if( fontStyle.contains( FontStyle.UNDERLINE ) )
		{
			map.put( TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON );
		}

		return new Font( map );
	}

	@Nonnull
	public static FontStyle getStyle( Font font )
	{
		FontStyle retval;

		// Starts from REGULAR and adds one flag per detected trait, so a plain font returns
		// REGULAR unchanged.
		retval = FontStyle.REGULAR;

		if( font.isBold( ) )
		{
			retval = retval.add( FontStyle.BOLD );
		}

		if( font.isItalic( ) )
		{
			retval = retval.add( FontStyle.ITALIC );
		}

		@SuppressWarnings("unchecked")
        Map<TextAttribute, ?> attributes = font.getAttributes( );

		// Calling equals on the constant makes an absent attribute, which yields null, count as
		// off.
		if( TextAttribute.STRIKETHROUGH_ON.equals( attributes.get( TextAttribute.STRIKETHROUGH ) ) )
		{
			retval = retval.add( FontStyle.STRIKEOUT );
		}

		if( TextAttribute.UNDERLINE_ON.equals( attributes.get( TextAttribute.UNDERLINE ) ) )
		{
			retval = retval.add( FontStyle.UNDERLINE );
		}

		return retval;
	}
}
