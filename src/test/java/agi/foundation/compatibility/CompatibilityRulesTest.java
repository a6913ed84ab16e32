/*
 * Checks compatibility helpers on rules the library depends on. These cover composite and numeric
 * formatting, bound-delegate equality and removal, searches of empty arrays, console output of
 * null, and range-checked parsing. They also cover enum parsing independent of the default locale,
 * file and memory stream positions and lengths, path extensions, wide random spans, sorted-list
 * value removal, namespace prefix lookup, and error reporting of XML and zip reading. The calls
 * list records which private methods a combined delegate ran.
 */
package agi.foundation.compatibility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class CompatibilityRulesTest {
    /**
     * Filled by first and second so a test can see which bound delegates ran and in what order.
     */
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
        // Same target and name compare equal and hash alike, while a different method gives a
        // different delegate.
        assertEquals(a, sameAsA);
        assertEquals(a.hashCode(), sameAsA.hashCode());
        assertNotEquals(a, b);
        // Without a target and a name, two delegates of the same method reference are not equal.
        assertNotEquals(Action.of(this::first), Action.of(this::first));

        // The combined list is a, b, a. Remove takes the last a and then b, leaving only the first
        // a, so invoking adds one "first".
        Action combined = Action.combine(Action.combine(a, b), a);
        Action.remove(Action.remove(combined, sameAsA), b).invoke();
        assertEquals(java.util.Collections.singletonList("first"), calls);
    }

    @Test
    public void removingEachCombinedHandlerLeavesTheOtherThenNull() {
        EventHandler<EventArgs> h1 = EventHandler.of((sender, e) -> calls.add("h1"));
        EventHandler<EventArgs> h2 = EventHandler.of((sender, e) -> calls.add("h2"));
        // Removing h1 from the pair returns h2 itself, not a one-element combination, and removing
        // that last handler gives null.
        EventHandler<EventArgs> left = EventHandler.remove(EventHandler.combine(h1, h2), h1);
        assertSame(h2, left);
        assertNull(EventHandler.remove(left, h2));

        Action a = Action.of(this::first, this, "first");
        Action b = Action.of(this::second, this, "second");
        // Removing each Action from a pair likewise ends at null.
        assertNull(Action.remove(Action.remove(Action.combine(a, b), a), b));
    }

    @Test
    public void wholeArrayFindLastIndexOfAnEmptyArrayIsMinusOne() {
        // No element is checked in an empty array, so even an always-true predicate finds nothing.
        assertEquals(-1, ArrayHelper.findLastIndex(new String[0], x -> true));
        assertEquals(-1, ArrayHelper.findLastIndex(new int[0], x -> true));
    }

    @Test
    public void writeLineOfNullStillEndsTheLine() {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Console output is captured, and the finally block restores the real stream even if a
        // write throws.
        System.setOut(new PrintStream(out, true));
        try {
            ConsoleHelper.writeLine((String) null);
            ConsoleHelper.writeLine((Object) null);
        } finally {
            System.setOut(old);
        }
        // Each null writes no text but still ends its line, so only two line separators appear.
        assertEquals(System.lineSeparator() + System.lineSeparator(), out.toString());
    }

    @Test
    public void tryParseFailsOnOutOfRangeValues() {
        // Each text holds a field out of range. 4294967297 exceeds the int range and
        // 9223372036854775808 is one past Long.MAX_VALUE, so each parse reports failure.
        assertFalse(DateTimeHelper.tryParse("13/1/2020", new ZonedDateTime[1]));
        assertFalse(IntHelper.tryParse("4294967297", new int[1]));
        assertFalse(LongHelper.tryParse("9223372036854775808", new long[1]));
    }

    @Test
    public void enumParseIgnoresATurkishDefaultLocale() {
        Locale old = Locale.getDefault();
        // Under a Turkish default locale, case mapping of the letter i differs, so parse must
        // match "friday" to FRIDAY without using the default locale.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals(DayOfWeek.FRIDAY, EnumHelper.parse(DayOfWeek.class, "friday"));
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void fileStreamCountsBufferedBytesAndKeepsItsPosition() throws Exception {
        Path path = Files.createTempFile("compat", ".bin");
        try {
            Files.write(path, new byte[10]);
            FileStream stream = new FileStream(path.toString(), FileMode.OPEN);
            try {
                // Reading zero bytes returns 0 and does not move. After one byte is read, growing
                // the file to 20 leaves the position at 1.
                assertEquals(0, stream.read(new byte[4], 0, 0));
                stream.read();
                stream.setLength(20);
                assertEquals(1, stream.getPosition());
                stream.setPosition(20);
                // Three bytes written at position 20 bring the length to 23, which counts bytes
                // still held in the buffer.
                stream.write(new byte[3], 0, 3);
                assertEquals(23, stream.getLength());
            } finally {
                stream.close();
            }
        } finally {
            Files.delete(path);
        }
    }

    @Test
    public void fileStreamCreateOverwritesALongerExistingFile() throws Exception {
        Path path = Files.createTempFile("compat", ".bin");
        try {
            Files.write(path, new byte[] { 1, 2, 3, 4, 5 });
            // CREATE truncates, so none of the five old bytes may remain after the two new ones.
            FileStream stream = new FileStream(path.toString(), FileMode.CREATE);
            try {
                stream.write(new byte[] { 9, 8 }, 0, 2);
            } finally {
                stream.close();
            }
            assertArrayEquals(new byte[] { 9, 8 }, Files.readAllBytes(path));
        } finally {
            Files.delete(path);
        }
    }

    @Test
    public void memoryStreamWriteBeyondTheEndFillsTheGapWithZeros() {
        MemoryStream stream = new MemoryStream();
        stream.write(new byte[] { 1, 2, 3, 4 }, 0, 4);
        // Shrinking to 1 keeps only the 1. The write at position 3 then extends the stream, and
        // bytes 1 and 2 read back as zero, not as the old 2 and 3.
        stream.setLength(1);
        stream.setPosition(3);
        stream.write(new byte[] { 5 }, 0, 1);
        stream.setPosition(0);
        byte[] content = new byte[4];
        stream.read(content, 0, 4);
        assertArrayEquals(new byte[] { 1, 0, 0, 5 }, content);
    }

    @Test
    public void extensionIgnoresDirectoryDotsAndRandomTakesAWideSpan() {
        // The only dot is in the directory name, so the file has no extension.
        assertEquals("", PathHelper.getExtension("dir.d/file"));
        // The span exceeds the int range and must not overflow. The upper bound is exclusive, so
        // MAX_VALUE must not come out.
        int value = RandomHelper.nextInt(new Random(1), Integer.MIN_VALUE, Integer.MAX_VALUE);
        assertFalse(value == Integer.MAX_VALUE);
    }

    @Test
    public void sortedListValuesRemoveRemovesByValue() {
        SortedList<String, String> list = new SortedList<>();
        list.put("a", "x");
        list.put("b", "a");
        // Removing the value "a" drops the entry b -> a, not the entry whose key is "a".
        list.values().remove("a");
        assertEquals(Collections.singletonList("a"), new ArrayList<>(list.keySet()));
    }

    @Test
    public void namespaceManagerGivesOnlyThePrefixesOfTheUri() {
        XmlNamespaceManager manager = new XmlNamespaceManager();
        manager.addNamespace("a", "urn:a");
        // Only prefixes bound to this namespace come back, so the one added prefix is the sole
        // result.
        Iterator<String> prefixes = manager.getPrefixes("urn:a");
        assertEquals("a", prefixes.next());
        assertFalse(prefixes.hasNext());
    }

    @Test
    public void xmlSerializerReportsAnEmptyStreamAsADeserializationError() {
        // An empty stream must be reported as IllegalStateException.
        assertThrows(IllegalStateException.class,
                () -> new XmlSerializer(Object.class).deserialize(new ByteArrayInputStream(new byte[0])));
    }

    @Test
    public void zipArchiveDoesNotKeepAPartialEntryListAfterAnError() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("a.txt"));
            zip.write(new byte[100]);
            zip.putNextEntry(new ZipEntry("b.txt"));
            byte[] data = new byte[1000];
            new Random(1).nextBytes(data);
            zip.write(data);
        }
        // Cutting 600 bytes off the end removes the archive's tail, including the central
        // directory that lists its entries.
        byte[] truncated = Arrays.copyOf(bytes.toByteArray(), bytes.size() - 600);
        ZipArchive archive = new ZipArchive(new ByteArrayInputStream(truncated));
        assertThrows(UncheckedIOException.class, archive::getEntries);
        // A second call must fail again, since no partial entry list may be kept from the first
        // failure.
        assertThrows(UncheckedIOException.class, archive::getEntries);
    }
}
