/*
 * Hamcrest matcher that accepts any map with no entries. TypeSafeMatcher rejects null and non-map
 * values before matchesSafely, which only calls isEmpty, and describeTo supplies the text used in
 * mismatch messages.
 */
package agi.foundation.compatibility;

import java.util.Map;

import org.hamcrest.Description;
import org.hamcrest.Factory;
import org.hamcrest.Matcher;
import org.hamcrest.TypeSafeMatcher;

final class EmptyMapMatcher<K, V> extends TypeSafeMatcher<Map<? extends K, ? extends V>>
{
    @Factory
    public static <K, V> Matcher<Map<? extends K, ? extends V>> emptyMap()
    {
        return new EmptyMapMatcher<K, V>();
    }

    @Override
    protected boolean matchesSafely(Map<? extends K, ? extends V> map)
    {
        return map.isEmpty();
    }

    public void describeTo(Description description)
    {
        description.appendText("an empty map");
    }
}
