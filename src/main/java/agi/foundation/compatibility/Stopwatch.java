/*
 * Measures wall-clock time in milliseconds across any number of start/stop intervals. elapsed
 * holds the total of closed intervals and startTime marks the open one while running, so repeated
 * start or stop calls change nothing. getTimestamp is separate and returns System.nanoTime values.
 */
package agi.foundation.compatibility;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

import javax.annotation.Nonnull;

public class Stopwatch {
   public final static long FREQUENCY = 1000000000L;
   private long startTime;
   private long elapsed;
   private boolean running;
   
   @Nonnull
   public Duration getElapsed() {
      return Duration.of(getElapsedMilliseconds(), ChronoUnit.MILLIS);
   }

   public void start() {
      if (!running) {
         startTime = System.currentTimeMillis();
         running = true;
      }
   }

   public void stop() {
      if (running) {
         elapsed += System.currentTimeMillis() - startTime;
         running = false;
      }
   }

   public void reset() {
      running = false;
      elapsed = 0L;
      startTime = 0L;
   }

   /**
    * Unlike reset followed by start, this zeroes the total and begins a new interval in one step.
    */
   public void restart() {
      running = true;
      elapsed = 0L;
      startTime = System.currentTimeMillis();
   }

   public boolean isRunning() {
      return running;
   }

   /**
    * The open interval is added only while running. Example: 300 ms already stopped plus a run
    * started 50 ms ago gives 350.
    */
   public long getElapsedMilliseconds() {
      long result = elapsed;

      if (running) {
         result += System.currentTimeMillis() - startTime;
      }
      
      return result;
   }

   public static long getTimestamp() {
      return System.nanoTime();
   }

   @Nonnull
   public static Stopwatch startNew() {
      Stopwatch s = new Stopwatch();
      s.start();
      return s;
   }
}
