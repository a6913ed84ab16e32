package agi.foundation.compatibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;

public class CompatibilityRulesTest {
    private final ArrayList<String> calls = new ArrayList<>();

    private void first() {
        calls.add("first");
    }

    private void second() {
        calls.add("second");
    }

    @Test
    public void compositeFormatAppliesStandardNumericFormats() {
        // Values' text (default), the leap second file (F1) and matrix text (E) rest on these.
        assertEquals("1 0.1 1E+20 12345678.9 41317.3 1.234500E+003",
                StringHelper.format(Locale.US, "{0} {1} {2} {3} {4:F1} {5:E}", 1.0, 0.1, 1e20, 12345678.9, 41317.25, 1234.5));
        // Start and length, as the grid references and number text take their parts.
        assertEquals("2024", StringHelper.substring("xx2024yy", 2, 4));
    }

    @Test
    public void boundDelegatesCompareByTargetAndMethodAndRemoveTheLastOccurrence() {
        // Event handlers are added and removed this way (function explorers, solvers).
        Action a = Action.of(this::first, this, "first");
        Action sameAsA = Action.of(this::first, this, "first");
        Action b = Action.of(this::second, this, "second");
        assertEquals(a, sameAsA);
        assertEquals(a.hashCode(), sameAsA.hashCode());
        assertNotEquals(a, b);
        assertNotEquals(Action.of(this::first), Action.of(this::first));

        Action combined = Action.combine(Action.combine(a, b), a);
        Action.remove(Action.remove(combined, sameAsA), b).invoke();
        assertEquals(java.util.Collections.singletonList("first"), calls);
    }
}
