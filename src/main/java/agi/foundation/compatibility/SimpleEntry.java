package agi.foundation.compatibility;

import java.util.AbstractMap;

/**
 * A key and value pair; the no-argument form holds null for both.
 */
public class SimpleEntry<K, V> extends AbstractMap.SimpleEntry<K, V> {
    private static final long serialVersionUID = -1866328286513624297L;

    public SimpleEntry() {
        this(null, null);
    }

    public SimpleEntry(K key, V value) {
        super(key, value);
    }
}
