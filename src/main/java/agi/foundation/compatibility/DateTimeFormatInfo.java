package agi.foundation.compatibility;

import java.time.chrono.IsoChronology;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The date and time patterns of a culture, written with .NET custom format letters ("dddd" for the
 * day name, "tt" for the AM/PM marker). The culture's own patterns come from the Java locale data.
 */
public final class DateTimeFormatInfo
{
    @Nonnull private final Locale locale;

    private DateTimeFormatInfo(@Nonnull Locale locale)
    {
        this.locale = locale;
    }

    /**
     * Gets the patterns of the given culture, or of the current culture if it is null.
     */
    @Nonnull
    public static DateTimeFormatInfo getInstance(@Nullable Locale provider)
    {
        return new DateTimeFormatInfo(provider == null ? CultureInfoHelper.getCurrentCulture() : provider);
    }

    @Nonnull
    public String getShortDatePattern()
    {
        return localized(FormatStyle.SHORT, null).replaceAll("(?<!y)y{1,2}(?!y)", "yyyy");
    }

    @Nonnull
    public String getLongDatePattern()
    {
        return localized(FormatStyle.FULL, null);
    }

    @Nonnull
    public String getShortTimePattern()
    {
        return localized(null, FormatStyle.SHORT);
    }

    @Nonnull
    public String getLongTimePattern()
    {
        return localized(null, FormatStyle.MEDIUM);
    }

    @Nonnull
    public String getFullDateTimePattern()
    {
        return getLongDatePattern() + " " + getLongTimePattern();
    }

    @Nonnull
    public String getMonthDayPattern()
    {
        return "MMMM dd";
    }

    @Nonnull
    public String getYearMonthPattern()
    {
        return "yyyy MMMM";
    }

    @Nonnull
    public String getRFC1123Pattern()
    {
        return "ddd, dd MMM yyyy HH':'mm':'ss 'GMT'";
    }

    @Nonnull
    public String getSortableDateTimePattern()
    {
        return "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
    }

    @Nonnull
    public String getUniversalSortableDateTimePattern()
    {
        return "yyyy'-'MM'-'dd HH':'mm':'ss'Z'";
    }

    /**
     * Gets the locale's Java pattern and rewrites the letters that differ: a run of 'E' becomes
     * "ddd" or "dddd", 'a' becomes "tt" and a lone 'y' becomes "yyyy". Quoted text is kept.
     */
    @Nonnull
    private String localized(@Nullable FormatStyle dateStyle, @Nullable FormatStyle timeStyle)
    {
        String pattern = DateTimeFormatterBuilder.getLocalizedDateTimePattern(dateStyle, timeStyle, IsoChronology.INSTANCE, locale);
        StringBuilder result = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < pattern.length(); i++)
        {
            char c = pattern.charAt(i);
            int run = 1;
            while (!quoted && i + run < pattern.length() && pattern.charAt(i + run) == c)
            {
                run++;
            }
            if (c == '\'')
            {
                quoted = !quoted;
                result.append(c);
                continue;
            }
            String text = pattern.substring(i, i + run);
            if (!quoted && c == 'E')
            {
                text = run >= 4 ? "dddd" : "ddd";
            }
            else if (!quoted && c == 'a')
            {
                text = "tt";
            }
            else if (!quoted && c == 'y' && run == 1)
            {
                text = "yyyy";
            }
            result.append(text);
            i += run - 1;
        }
        return result.toString();
    }
}
