package agi.foundation.compatibility;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Dictionary operations over {@link Map}.
 */
public final class MapHelper {
    private MapHelper() {
    }

    /**
     * Adds the key and value.
     *
     * @throws ArgumentNullException The key is null.
     * @throws ArgumentException The map already holds the key.
     */
    public static <K, V> void add(@Nonnull Map<K, V> map, K key, V value) {
        ArgumentNullException.assertNonNull(key, "key");
        if (map.containsKey(key)) {
            throw new ArgumentException("An item with the same key has already been added.");
        }
        map.put(key, value);
    }

    /**
     * Gets the value of the key.
     *
     * @throws KeyNotFoundException The map does not hold the key.
     */
    public static <K, V> V get(@Nonnull Map<K, V> map, K key) {
        ArgumentNullException.assertNonNull(key, "key");
        V value = map.get(key);
        if (value == null && !map.containsKey(key)) {
            throw new KeyNotFoundException("The given key was not present in the dictionary.");
        }
        return value;
    }

    /**
     * Removes the key and returns whether the map held it.
     */
    public static <K, V> boolean remove(@Nonnull Map<K, V> map, Object key) {
        if (!map.containsKey(key)) {
            return false;
        }
        map.remove(key);
        return true;
    }

    /**
     * Puts the value of the key in value[0], or null if the map does not hold the key, and returns
     * whether it does.
     */
    public static <K, V> boolean tryGetValue(@Nonnull Map<K, ? extends V> map, Object key, @Nonnull V[] value) {
        boolean found = map.containsKey(key);
        value[0] = found ? map.get(key) : null;
        return found;
    }
}
