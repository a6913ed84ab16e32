/*
 * Exercises the recurring task scheduler through start, stop, task removal and a task that throws.
 * It checks that the run count in its statistics matches the calls actually made. The persistent
 * dictionary is checked as an immutable map: every add and remove returns a new version and leaves
 * older ones intact, including when all keys share one hash code. Its key, value and entry views
 * are walked together. The last test expects threaded calculations, the message queue and
 * background calculations to be refused through assertRefused.
 */
package agi.foundation.infrastructure.threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import agi.foundation.LicenseRefusal;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.KeyNotFoundException;
import agi.foundation.time.Duration;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ThreadingTest
{
    @Test
    public void recurringTaskSchedulerRunsAddedTasksUntilStopped() throws InterruptedException
    {
        AtomicInteger runs = new AtomicInteger();
        RecurringTask task = RecurringTask.of(runs::incrementAndGet);
        RecurringTaskScheduler scheduler = new RecurringTaskScheduler(1);
        // A 0.01 s period over the 200 ms sleep allows about twenty runs; the assertion only needs
        // two.
        scheduler.addTask(Duration.fromSeconds(0.01), task);
        scheduler.start();
        assertTrue(scheduler.getIsRunning());
        // Starting a scheduler that is already running is rejected, not queued.
        assertThrows(IllegalStateException.class, scheduler::start);
        Thread.sleep(200);
        scheduler.stop();
        int afterStop = runs.get();
        assertTrue(afterStop > 1);
        // Every run made before stop is counted in the task's statistics.
        assertEquals(afterStop, scheduler.getTaskData(task).getTimesExecuted());
        // Fifty more milliseconds is about five periods, so any run after stop would show up as a
        // changed count.
        Thread.sleep(50);
        assertEquals(afterStop, runs.get());

        // Removal hands back the task's statistics, whose getTask is the removed task.
        assertSame(task, scheduler.removeTask(task).getTask());
        assertEquals(0, scheduler.getTaskCount());
        // A task that is no longer present cannot be removed a second time.
        assertThrows(IllegalArgumentException.class, () -> scheduler.removeTask(task));
        assertThrows(IllegalArgumentException.class, () -> new RecurringTaskScheduler(0));
    }

    @Test
    public void recurringTaskSchedulerRefusesAZeroPeriod()
    {
        RecurringTaskScheduler scheduler = new RecurringTaskScheduler(1);
        // A zero period is rejected when the task is added, and the count check shows nothing was
        // kept.
        assertThrows(ArgumentOutOfRangeException.class, () -> scheduler.addTask(Duration.getZero(), RecurringTask.of(() -> { })));
        assertEquals(0, scheduler.getTaskCount());
    }

    @Test
    public void recurringTaskSchedulerKeepsRunningATaskThatThrowsOnce() throws InterruptedException
    {
        AtomicInteger runs = new AtomicInteger();
        // Waiting for three runs ensures at least two runs follow the failing first one, which
        // shows the failure did not end the task.
        CountDownLatch threeRuns = new CountDownLatch(3);
        RuntimeException failure = new IllegalStateException("first run fails");
        AtomicReference<Throwable> reported = new AtomicReference<>();
        RecurringTask task = RecurringTask.of(() -> {
            threeRuns.countDown();
            if (runs.incrementAndGet() == 1)
                throw failure;
        });
        // The default handler is swapped so the thrown exception can be captured, and it is
        // restored in the finally block so later tests see the original handler.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> reported.set(exception));
        RecurringTaskScheduler scheduler = new RecurringTaskScheduler(1);
        try
        {
            scheduler.addTask(Duration.fromSeconds(0.01), task);
            scheduler.start();
            assertTrue(threeRuns.await(5, TimeUnit.SECONDS));
        }
        finally
        {
            // Dispose runs before the statistics are read, so no run is still in progress when
            // they are checked.
            scheduler.dispose();
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        RecurringTaskStatistics statistics = scheduler.getTaskData(task);
        // The counter is incremented before the throw, so the failed first run is included;
        // equality shows the scheduler counts failed runs too.
        assertEquals(runs.get(), statistics.getTimesExecuted());
        assertFalse(statistics.getIsExecuting());
        // The same exception instance reached the default uncaught-exception handler.
        assertSame(failure, reported.get());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void persistentDictionaryKeepsEveryVersion()
    {
        // Empty is used as a raw type, which is why the method suppresses unchecked warnings.
        PersistentDictionary<Integer, String> empty = PersistentDictionary.Empty;
        PersistentDictionary<Integer, String> dictionary = empty;
        for (int i = 0; i < 100; i++)
            dictionary = dictionary.add(i, "v" + i);
        assertEquals(100, dictionary.getCount());
        assertEquals("v42", dictionary.get(42));
        // The shared Empty instance is unchanged after a hundred adds built on it.
        assertEquals(0, empty.getCount());

        // A one-element array serves as an out parameter for the add result.
        PersistentDictionaryAddResult[] result = { null };
        PersistentDictionary<Integer, String> replaced = dictionary.add(42, "new", result);
        assertEquals(PersistentDictionaryAddResult.EXISTING_KEY_NEW_VALUE, result[0]);
        assertEquals(100, replaced.getCount());
        assertEquals("new", replaced.get(42));
        // The version before the replacement still maps 42 to "v42".
        assertEquals("v42", dictionary.get(42));

        PersistentDictionary<Integer, String> removed = dictionary.remove(7);
        assertEquals(99, removed.getCount());
        assertFalse(removed.containsKey(7));
        assertTrue(dictionary.containsKey(7));
        // Reading a missing key throws rather than returning null.
        assertThrows(KeyNotFoundException.class, () -> removed.get(7));
        // Removing a key that is absent returns the same instance, with no new version.
        assertSame(removed, removed.remove(7));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void persistentDictionaryTellsApartKeysWithEqualHashes()
    {
        // Every SameHash key hashes to 17, so only equals can tell the three keys apart.
        PersistentDictionary<SameHash, Integer> dictionary = PersistentDictionary.Empty;
        dictionary = dictionary.add(new SameHash("a"), 1).add(new SameHash("b"), 2).add(new SameHash("c"), 3);
        assertEquals(3, dictionary.getCount());
        assertEquals(Integer.valueOf(2), dictionary.get(new SameHash("b")));
        // Removing one colliding key must leave the others reachable, as the lookup of "c" checks.
        dictionary = dictionary.remove(new SameHash("a"));
        assertEquals(2, dictionary.getCount());
        assertFalse(dictionary.containsKey(new SameHash("a")));
        assertEquals(Integer.valueOf(3), dictionary.get(new SameHash("c")));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void persistentDictionaryKeysAndValuesFollowTheEntriesOnceEach()
    {
        PersistentDictionary<Integer, String> dictionary = PersistentDictionary.Empty;
        dictionary = dictionary.add(1, "a").add(2, "b").add(3, "c");
        // The key and value iterators are stepped in lockstep with the entries, which requires all
        // three views to use one order.
        Iterator<Integer> keys = dictionary.getKeys().iterator();
        Iterator<String> values = dictionary.getValues().iterator();
        int count = 0;
        for (Entry<Integer, String> entry : dictionary)
        {
            assertEquals(entry.getKey(), keys.next());
            assertEquals(entry.getValue(), values.next());
            count++;
        }
        assertEquals(3, count);
        // Neither view may hold more items than there are entries.
        assertFalse(keys.hasNext());
        assertFalse(values.hasNext());
    }

    @Test
    public void calculationsAndMessageQueueAreLicensed()
    {
        LicenseRefusal.assertRefused(() -> ThreadedCalculation._for(0, 10, null, null, ThreadedCalculation.BodyCallback.of((parameter, index) -> { })));
        LicenseRefusal.assertRefused(() -> new MessageQueue());
        // BackgroundCalculation captures the CalculationContext, whose per-thread storage is licensed
        // when its class initialises.
        LicenseRefusal.assertRefused(() -> new BackgroundCalculation());
    }

    /**
     * Equal exactly when the names are equal, while every instance hashes alike.
     */
    private static final class SameHash
    {
        SameHash(String name)
        {
            m_name = name;
        }

        @Override
        public boolean equals(Object obj)
        {
            return obj instanceof SameHash && ((SameHash) obj).m_name.equals(m_name);
        }

        @Override
        public int hashCode()
        {
            // A constant hash forces every key onto the same hash value.
            return 17;
        }

        private final String m_name;
    }
}
