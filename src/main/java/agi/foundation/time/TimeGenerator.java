/*
 * Turns a time span and a step into a read-only List of evenly spaced JulianDate samples that are
 * computed on demand rather than stored. Three private List classes back the public factories: one
 * steps from an interval's start and ends on its stop when the stop is included, one keeps the
 * points of an epoch-anchored grid that fall inside one interval, and one chains such grid lists
 * across the intervals of a TimeIntervalCollection with a shared epoch and step. Each constructor
 * converts its input to its start's arithmetic-safe standard when one exists, then fixes the first
 * sample, last sample and count, and get, indexOf and the iterators work from those values. add,
 * remove, set and clear throw IllegalStateException, addAll fails through them, and lastIndexOf,
 * the list iterators, subList, removeAll and retainAll throw UnsupportedOperationException.
 */
package agi.foundation.time;

import agi.foundation.Localization;
import agi.foundation.compatibility.ArgumentNullException;
import agi.foundation.compatibility.ArgumentOutOfRangeException;
import agi.foundation.compatibility.GeneratorIterator;
import agi.internal.dependencies.javaflow.StackRecorder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.annotation.Nonnull;

/** Static factory methods for generating various iterators of {@link JulianDate}s. */

public final class TimeGenerator {

	/**
	 * Holds only static factories, so the constructor is private and is never called.
	 */
	private TimeGenerator() {
	}

	/**
	 * Creates an iterator over regularly spaced <code>JulianDate</code>s from a <code>TimeInterval</code>.
	 */
	@Nonnull
	public static List<JulianDate> fromInterval(@Nonnull final TimeInterval interval, @Nonnull final Duration step) {
		// Null checking, time-standard conversion and sizing all happen in the
		// FromIntervalCollection constructor. Samples run from the start in whole steps, and the
		// last sample is the stop itself when it is included, even if the stop is not a whole
		// number of steps away.
		return new FromIntervalCollection(interval, step);
	}

	/**
	 * Creates an iterator over regularly spaced <code>JulianDate</code>s from a <code>TimeInterval</code>.
	 */
	@Nonnull
	public static List<JulianDate> fromInterval(@Nonnull final JulianDate start, @Nonnull final JulianDate stop, @Nonnull final Duration step) {
		// Builds a TimeInterval from the two dates with that constructor's default end inclusion
		// and delegates to the interval overload.
		return fromInterval(new TimeInterval(start, stop), step);
	}

    /**
     *  Creates an iterator over regularly spaced <code>JulianDate</code>s from a <code>TimeInterval</code> using
     *  an Epoch that matches the interval start date.
     */
    @Nonnull
    public static List<JulianDate> regularSamplingFromInterval(@Nonnull final TimeInterval interval, @Nonnull final Duration step)
    {
        // The null check must come here and not only in the constructor, because
        // interval.getStart() is read to supply the epoch before the constructor runs.
        if (interval == null)
            throw new ArgumentNullException("interval");
        // Anchoring the grid at the interval's own start makes the first sample the start itself
        // when it is included, or one step later when it is excluded.
        return new RegularFromIntervalCollection(interval, interval.getStart(), step);
    }

    /**
     *  Creates an iterator over regularly spaced <code>JulianDate</code>s from a <code>TimeInterval</code> using
     *  the provided Epoch.
     */
    @Nonnull
    public static List<JulianDate> regularSamplingFromInterval(@Nonnull final TimeInterval interval, @Nonnull final JulianDate epoch, @Nonnull final Duration step)
    {
        // The epoch only fixes the phase of the grid; it may lie before, inside or after the
        // interval, since the constructor rounds up to the first grid point at or past the start.
        return new RegularFromIntervalCollection(interval, epoch, step);
    }

    /**
     *  Creates an iterator over regularly spaced <code>JulianDate</code>s from a <code>TimeIntervalCollection</code> using
     *  an Epoch that matches the interval collection start date.
     */
    @Nonnull
    public static List<JulianDate> regularSamplingFromIntervals(@Nonnull final TimeIntervalCollection intervals, @Nonnull final Duration step)
    {
        if (intervals == null)
            throw new ArgumentNullException("intervals");
        // Using the collection's overall start as the epoch puts every interval's samples on one
        // shared grid instead of re-phasing each interval to its own start.
        return new RegularFromIntervalsCollection(intervals, intervals.getStart(), step);
    }

    /**
     *  Creates an iterator over regularly spaced <code>JulianDate</code>s from a <code>TimeIntervalCollection</code> using
     *  the provided Epoch.
     */
    @Nonnull
    public static List<JulianDate> regularSamplingFromIntervals(@Nonnull final TimeIntervalCollection intervals, @Nonnull final JulianDate epoch, @Nonnull final Duration step)
    {
        // Each interval is sampled on the same epoch-and-step grid; an interval that holds no grid
        // point adds nothing to the list.
        return new RegularFromIntervalsCollection(intervals, epoch, step);
    }

	/**
	 * Index k below the last is m_interval's start plus k steps, and the last index is
	 * m_interval's stop, which need not lie on the step grid.
	 */
	private static final class FromIntervalCollection
		implements java.util.List<JulianDate> {
		public FromIntervalCollection(@Nonnull TimeInterval interval, @Nonnull final Duration step) {
			if (interval == null)
				throw new ArgumentNullException("interval");

			// The whole interval moves to the arithmetic-safe standard of its start's standard,
			// when one exists, before any duration is measured, so every date this list returns is
			// in that standard.
			TimeStandard arithmeticSafeStandard = interval.getStart().getStandard().getArithmeticSafeStandard();
			if (arithmeticSafeStandard != null) {
				interval = interval.toTimeStandard(arithmeticSafeStandard);
			}

			// Provisional count used only to place an excluded stop: for [0 s, 10 s] with a 3 s
			// step, 10 / 3 = 3.33 rounds up to 4, giving 5 slots.
			int count = (int)Math.ceil(Duration.divide(interval.toDuration(), step) ) + 1;

			JulianDate start = interval.getStart();
			// An excluded start is skipped by beginning one step later; for (0 s, 10 s] with a 3 s
			// step the samples become 3, 6, 9, 10.
			if (!interval.getIsStartIncluded()) {
				start = interval.getStart().add(step);
			}
			JulianDate stop = interval.getStop();
			if (!interval.getIsStopIncluded()) {
				// An excluded stop is replaced by the point count - 2 steps after the original
				// start: for [0 s, 10 s) with 3 s steps that is 0 + 3·3 = 9 s, and for [0 s, 9 s)
				// count is 4, so the stop becomes 6 s and 9 s is not produced.
				stop = interval.getStart().add(step.multiply(count - 2));
			}
			m_interval = new TimeInterval(start, stop);
			m_step = step;
			// The real count is recomputed over the adjusted span: [0 s, 10 s] with 3 s gives
			// ceil(3.33) + 1 = 5 samples (0, 3, 6, 9, 10), while [0 s, 9 s] gives 3 + 1 = 4
			// samples (0, 3, 6, 9).
			m_count = (int)Math.ceil( Duration.divide(m_interval.toDuration(), step) ) + 1;

			// When the quotient comes out just above a whole number, ceil adds a slot whose step
			// point already matches the stop under equalsType, and dropping one from the count
			// keeps the stop from being listed twice. size and get run here on the unadjusted
			// m_count, so they may depend only on fields already set above.
			if ((size() > 1) && (get(size() - 2).equalsType(m_interval.getStop()))) {
				--m_count;
			}
		}

		@Override
		public final boolean add(@Nonnull final JulianDate item) {
			// Each mutator throws IllegalStateException with the shared read-only message, since
			// the samples are computed and there is no storage to change.
			throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
		}

		@Override
		public final void clear() {
			throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
		}

		@Override
		public final boolean contains(@Nonnull final Object item) {
			// Membership is worked out arithmetically by indexOf, not by a scan; the cast makes
			// any non-JulianDate argument throw ClassCastException.
			return indexOf((JulianDate)item) >= 0;
		}

		/**
		 * Writes all size() samples into array from arrayIndex on; without that much room, the
		 * write past the end throws ArrayIndexOutOfBoundsException.
		 */
		public final void copyTo(final JulianDate[] array, final int arrayIndex) {
			for (int i = 0; i < size(); ++i) {
				array[arrayIndex + i] = get(i);
			}
		}

		@Override
		public final int size() {
			return m_count;
		}

		public final boolean getIsReadOnly() {
			return true;
		}

		@Override
		public final boolean remove(@Nonnull final Object item) {
			// The argument is cast before the exception is thrown, so a non-JulianDate fails with
			// ClassCastException instead of the read-only error.
			final JulianDate julianDate = (JulianDate)item;
			throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
		}

		@Override
		public final Iterator<JulianDate> iterator() {
			// Each call returns a fresh generator that starts at index 0, so several iterations
			// can run independently.
			return new _GeneratorIterator();
		}

		@Override
		public final int indexOf(@Nonnull final Object item) {
			final JulianDate julianDate = (JulianDate)item;
			// The stop is tested first because the last sample need not lie on the step grid; 10 s
			// in [0 s, 10 s] with 3 s steps maps to index 4 this way.
			if (julianDate.equalsEpsilon(m_interval.getStop(), 1.0e-10)) {
				return m_count - 1;
			}

			// Otherwise the offset from the start is measured in steps and accepted only within
			// 1e-10 of a whole number below the last index: 6 s gives d = 2 and index 2, while 7 s
			// gives 2.33 and 12 s gives 4, the stop's slot, so both return -1.
			final double d = Duration.divide(JulianDate.subtract(julianDate, m_interval.getStart()), m_step);
			final double i = Math.rint(d);
			if (((i >= 0) && ((int)i < m_count - 1)) && (Math.abs(i - d) < 1.0e-10)) {
				return (int)i;
			}

			return -1;
		}

		@Override
		public final void add(final int index, @Nonnull final JulianDate item) {
			throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
		}

		@Override
		public final JulianDate remove(final int index) {
			throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
		}

		@Override
		public final JulianDate set(final int index, final JulianDate item) {
			throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
		}

		@Override
		public final JulianDate get(final int index) {
			// Valid indices run from 0 to size() - 1; anything else throws
			// ArgumentOutOfRangeException.
			if (index < 0 || index >= m_count) {
				throw new ArgumentOutOfRangeException("index");
			}

			if (index == (m_count - 1)) {
				// The last index returns the stop itself rather than start plus steps, so the
				// final sample matches the stop exactly even when the span is not a whole number
				// of steps.
				return m_interval.getStop();
			}

			// Interior samples are computed from the start each time rather than by repeated
			// addition, so rounding does not build up along the list.
			return m_interval.getStart().add(m_step.multiply(index));
		}

		/**
		 * Adjusted span: its start is the first sample and its stop is the last.
		 */
		private TimeInterval m_interval;
		/**
		 * Spacing between consecutive samples, except possibly the final gap up to the stop.
		 */
		@Nonnull
		private Duration m_step = new Duration();
		/**
		 * Number of samples, fixed once the constructor finishes.
		 */
		private int m_count;

		/**
		 * Yields outer().get(index) for index 0 up to size() - 1, in order, through the
		 * GeneratorIterator yield mechanism.
		 */
		private class _GeneratorIterator
			extends GeneratorIterator<JulianDate> {
			private static final String ___$$$CONT$$$___ = "A";

			// Continuation-based generator: the loop state is saved to and restored from the stack recorder at each yield.
			@Override
			protected void generate() {
				_GeneratorIterator self = this;
				StackRecorder recorder;
				int index;
				_GeneratorIterator yielder = null;
				JulianDate item = null;
				int state;
				// On restore, the first popped int is the resume marker; marker 0 is the one point
				// where this method suspends, and any other value starts the walk again from index
				// 0.
				if ((recorder = StackRecorder.get()) != null && recorder.isRestoring) {
					switch (recorder.popInt()) {
						case 0:
							// These pops run in reverse of the pushes after yield below, so the
							// two blocks must be edited together; state 1 sends control straight
							// back to the yield call that was suspended.
							index = recorder.popInt();
							self = (_GeneratorIterator) recorder.popObject();
							yielder = (_GeneratorIterator) recorder.popReference();
							item = null;
							state = 1;
							break;
						default:
							index = 0;
							state = 0;
							break;
					}
				} else {
					index = 0;
					state = 0;
				}
				while (true) {
					if (state != 0) {
						yielder.yield(item);
						// If yield started a capture, the locals are pushed with marker 0 last, so
						// the marker is the first value popped on restore, and the method returns
						// to unwind.
						if (recorder != null && recorder.isCapturing) {
							recorder.pushReference(self);
							recorder.pushObject(self);
							recorder.pushInt(index);
							recorder.pushInt(0);
							return;
						}
						// After a normal return from yield, the walk moves to the next index and
						// goes back to the bounds check.
						index++;
						state = 0;
						continue;
					}
					// size() is read on every pass; the walk ends after the last index, and an
					// empty list yields nothing.
					if (index >= self.outer().size()) {
						return;
					}
					// State 1 makes the next pass of the loop yield this item.
					yielder = self;
					item = self.outer().get(index);
					state = 1;
				}
			}

			private FromIntervalCollection outer() {
				return FromIntervalCollection.this;
			}
		}


		@Override
		public final boolean isEmpty() {
			return size() == 0;
		}

		@Override
		public final boolean addAll(Collection<? extends JulianDate> julianDates) {
			// Each element goes through add, which throws, so a non-empty argument fails on its
			// first element and an empty one returns false without error.
			boolean result = false;

			for(JulianDate item : julianDates)
				if (add(item))
					result = true;

			return result;
		}

		@Override
		public final boolean addAll(int index, Collection<? extends JulianDate> julianDates) {
			// The indexed form behaves the same way: an empty collection returns false, and any
			// element throws from add(int, JulianDate).
			boolean result = false;

			Iterator<? extends JulianDate> itor = julianDates.iterator();
			while (itor.hasNext()) {
				JulianDate item = itor.next();
				add(index++, item);
				result = true;
			}

			return result;
		}

		@Override
		public final boolean containsAll(Collection<?> objects) {
			// Items are checked in order, stopping at the first one indexOf cannot place; an empty
			// argument gives true.
			for(Object item : objects)
				if (!contains(item))
					return false;

			return true;
		}

		@Override
		public final Object[] toArray() {
			// The array is sized from size() and filled through the generator, so it holds the
			// same samples as get(0) through get(size() - 1).
			Object[] array = new Object[size()];

			int i = 0;
			Iterator<JulianDate> itor = iterator();
			while(itor.hasNext()) {
				array[i] = itor.next();
				i++;
			}

			return array;
		}

		@Override
		public final <T> T[] toArray(T[] ts) {
			int size = size();
			// The caller's array is reused when it is long enough; otherwise a new array of its
			// component type with exactly size() slots is made by reflection.
			T[] result = ts.length >= size ? ts : (T[])java.lang.reflect.Array.newInstance(ts.getClass().getComponentType(), size);

			int i = 0;
			Iterator itor = iterator();
			while(itor.hasNext()) {
				result[i] = (T)itor.next();
				i++;
			}

			return result;
		}

		@Override
		public final int lastIndexOf(Object o) {
			// Only forward iteration through iterator() is offered; reverse search, list
			// iterators, sublists and bulk removal all throw UnsupportedOperationException.
			throw new UnsupportedOperationException("Method not implemented.");
		}

		@Override
		public final ListIterator<JulianDate> listIterator() {
			throw new UnsupportedOperationException("Method not implemented.");
		}

		@Override
		public final ListIterator<JulianDate> listIterator(int index) {
			throw new UnsupportedOperationException("Method not implemented.");
		}

		@Override
		public final List<JulianDate> subList(int fromIndex, int toIndex) {
			throw new UnsupportedOperationException("Method not implemented.");
		}

		@Override
		public final boolean removeAll(Collection<?> objects) {
			throw new UnsupportedOperationException("Method not implemented.");
		}

		@Override
		public final boolean retainAll(Collection<?> objects) {
			throw new UnsupportedOperationException("Method not implemented.");
		}
	}

    /**
     * Keeps the points epoch + k·step, for whole k, that lie inside one interval; unlike
     * FromIntervalCollection, every sample including the last is on that grid, and the list can be
     * empty.
     */
    private static final class RegularFromIntervalCollection
        implements java.util.List<JulianDate> {
        public RegularFromIntervalCollection(@Nonnull TimeInterval interval, @Nonnull final JulianDate epoch, @Nonnull final Duration step) {
            if (interval == null)
                throw new ArgumentNullException("interval");

            // Same standard conversion as FromIntervalCollection, done before the interval's dates
            // are measured against the epoch.
            TimeStandard arithmeticSafeStandard = interval.getStart().getStandard().getArithmeticSafeStandard();
            if (arithmeticSafeStandard != null) {
                interval = interval.toTimeStandard(arithmeticSafeStandard);
            }

            m_step = step;
            // m_count stays 0 and m_interval stays null unless a grid point falls inside the
            // interval; get and indexOf test the count before reading m_interval.
            m_count = 0;

            // make sure we start at the right sample point at or after the interval start
            JulianDate start = epoch.add(step.multiply(Math.ceil(Duration.divide(interval.getStart().subtract(epoch), step))));
            // Rounding the step count up picks the first grid point at or after the interval
            // start: with epoch 0 s, step 3 s and start 1 s, 1 / 3 rounds to 1 and start becomes 3
            // s; with epoch 10 s and start 1 s, -9 / 3 = -3 gives start 1 s. Only a grid point
            // that equals an excluded start is pushed one step further.
            if (JulianDate.equals(start, interval.getStart()))
            {
              if (!interval.getIsStartIncluded())
                start = start.add(step);
            }

            // If even the first grid point is outside, as with [1 s, 2 s], epoch 0 s and step 3 s
            // where that point is 3 s, the list stays empty.
            if (interval.contains(start))
            {
                // at least one sample point can be included in the interval
                m_count = 1;

                JulianDate stop = new JulianDate();
                // Whole steps from the first sample to the interval stop, rounded down: for [1 s,
                // 10 s], epoch 0 s and step 3 s, start is 3 s and floor(7 / 3) = 2, so the last
                // candidate is 9 s and the list is 3, 6, 9. Zero means only the first sample fits,
                // so start doubles as stop.
                final double stopCount = Math.floor(Duration.divide(interval.getStop().subtract(start), step));
                if (stopCount > 0.0)
                {
                  stop = start.add(step.multiply(stopCount));
                  if (interval.contains(stop))
                  {
                    m_count += (int)stopCount;
                  }
                  else
                  {
                    // This happens when the candidate lands on an excluded stop, as with [0 s, 9
                    // s) and 3 s steps: 9 s is dropped, stop moves back to 6 s and the count
                    // becomes 1 + 3 - 1 = 3.
                    stop = stop.subtract(step);
                    m_count += ((int)stopCount - 1);
                  }
                }
                else
                {
                  stop = start;
                }
                // Because stop is start plus a whole number of steps, get's last-index shortcut
                // returns the same point the step formula would give.
                m_interval = new TimeInterval(start, stop);
            }
        }

        @Override
        public final boolean add(@Nonnull final JulianDate item) {
            throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
        }

        @Override
        public final void clear() {
            throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
        }

        @Override
        public final boolean contains(@Nonnull final Object item) {
            // Same cast-then-indexOf rule as FromIntervalCollection.
            return indexOf((JulianDate)item) >= 0;
        }

        public final void copyTo(final JulianDate[] array, final int arrayIndex) {
            // Copies every sample from arrayIndex onward, so the array needs size() free slots
            // there.
            for (int i = 0; i < size(); ++i) {
                array[arrayIndex + i] = get(i);
            }
        }

        @Override
        public final int size() {
            return m_count;
        }

        public final boolean getIsReadOnly() {
            return true;
        }

        @Override
        public final boolean remove(@Nonnull final Object item) {
            final JulianDate julianDate = (JulianDate)item;
            throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
        }

        @Override
        public final Iterator<JulianDate> iterator() {
            // A fresh generator per call, starting at index 0.
            return new _GeneratorIterator();
        }

        @Override
        public final int indexOf(@Nonnull final Object item) {
            final JulianDate julianDate = (JulianDate)item;
            // An empty collection has no m_interval to compare against, so this returns -1 at
            // once.
            if (m_count == 0)
              return -1;
            // Matching the stop within the epsilon returns the last index directly; since the stop
            // lies on the grid, the step formula below would reach it too.
            if (julianDate.equalsEpsilon(m_interval.getStop(), 1.0e-10)) {
                return m_count - 1;
            }

            final double d = Duration.divide(JulianDate.subtract(julianDate, m_interval.getStart()), m_step);
            final double i = Math.rint(d);
            // The upper bound is m_count, not m_count - 1, because the last sample is a grid
            // point: with samples 3, 6, 9 from start 3 s, 9 s gives d = 2, which is below 3 and
            // accepted.
            if (((i >= 0) && ((int)i < m_count)) && (Math.abs(i - d) < 1.0e-10)) {
                return (int)i;
            }

            return -1;
        }

        @Override
        public final void add(final int index, @Nonnull final JulianDate item) {
            throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
        }

        @Override
        public final JulianDate remove(final int index) {
            throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
        }

        @Override
        public final JulianDate set(final int index, final JulianDate item) {
            throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
        }

        @Override
        public final JulianDate get(final int index) {
            // An empty list rejects every index here, so m_interval is never read while it is
            // null.
            if (index < 0 || index >= m_count) {
                throw new ArgumentOutOfRangeException("index");
            }

            if (index == (m_count - 1)) {
                // The stored stop equals start + (m_count - 1)·step.
                return m_interval.getStop();
            }

            return m_interval.getStart().add(m_step.multiply(index));
        }

        /**
         * Returns the Stop date of the regular interval
         */
        @Nonnull
        public final JulianDate getStop()
        {
            // Reads m_interval, so it is only meaningful when size() is greater than zero, which
            // holds for every piece RegularFromIntervalsCollection keeps.
            return this.m_interval.getStop();
        }

        /**
         * First and last grid points inside the interval; null while the list is empty.
         */
        private TimeInterval m_interval;
        @Nonnull
        private Duration m_step = new Duration();
        /**
         * Number of grid points inside the interval, possibly 0.
         */
        private int m_count;

        /**
         * Same generator as in FromIntervalCollection, walking this list's get from 0 to size() -
         * 1.
         */
        private class _GeneratorIterator
            extends GeneratorIterator<JulianDate> {
            private static final String ___$$$CONT$$$___ = "A";

            // Continuation-based generator: the loop state is saved to and restored from the stack recorder at each yield.
            @Override
            protected void generate() {
                _GeneratorIterator self = this;
                StackRecorder recorder;
                int index;
                _GeneratorIterator yielder = null;
                JulianDate item = null;
                int state;
                // Restore and capture use the same marker-0 layout as the other generators, with
                // these pops mirroring the pushes after yield.
                if ((recorder = StackRecorder.get()) != null && recorder.isRestoring) {
                    switch (recorder.popInt()) {
                        case 0:
                            index = recorder.popInt();
                            self = (_GeneratorIterator) recorder.popObject();
                            yielder = (_GeneratorIterator) recorder.popReference();
                            item = null;
                            state = 1;
                            break;
                        default:
                            index = 0;
                            state = 0;
                            break;
                    }
                } else {
                    index = 0;
                    state = 0;
                }
                while (true) {
                    if (state != 0) {
                        yielder.yield(item);
                        if (recorder != null && recorder.isCapturing) {
                            recorder.pushReference(self);
                            recorder.pushObject(self);
                            recorder.pushInt(index);
                            recorder.pushInt(0);
                            return;
                        }
                        index++;
                        state = 0;
                        continue;
                    }
                    // An empty grid list ends here at once and yields nothing.
                    if (index >= self.outer().size()) {
                        return;
                    }
                    yielder = self;
                    item = self.outer().get(index);
                    state = 1;
                }
            }

            private RegularFromIntervalCollection outer() {
                return RegularFromIntervalCollection.this;
            }
        }


        @Override
        public final boolean isEmpty() {
            return size() == 0;
        }

        @Override
        public final boolean addAll(Collection<? extends JulianDate> julianDates) {
            // A non-empty argument throws from add on its first element; an empty one returns
            // false.
            boolean result = false;

            for(JulianDate item : julianDates)
                if (add(item))
                    result = true;

            return result;
        }

        @Override
        public final boolean addAll(int index, Collection<? extends JulianDate> julianDates) {
            boolean result = false;

            Iterator<? extends JulianDate> itor = julianDates.iterator();
            while (itor.hasNext()) {
                JulianDate item = itor.next();
                add(index++, item);
                result = true;
            }

            return result;
        }

        @Override
        public final boolean containsAll(Collection<?> objects) {
            // Stops at the first item indexOf cannot place; an empty argument gives true.
            for(Object item : objects)
                if (!contains(item))
                    return false;

            return true;
        }

        @Override
        public final Object[] toArray() {
            Object[] array = new Object[size()];

            int i = 0;
            Iterator<JulianDate> itor = iterator();
            while(itor.hasNext()) {
                array[i] = itor.next();
                i++;
            }

            return array;
        }

        @Override
        public final <T> T[] toArray(T[] ts) {
            int size = size();
            // Reuses the caller's array when it is long enough, else makes one of exactly size()
            // slots by reflection.
            T[] result = ts.length >= size ? ts : (T[])java.lang.reflect.Array.newInstance(ts.getClass().getComponentType(), size);

            int i = 0;
            Iterator itor = iterator();
            while(itor.hasNext()) {
                result[i] = (T)itor.next();
                i++;
            }

            return result;
        }

        @Override
        public final int lastIndexOf(Object o) {
            // As in FromIntervalCollection, only forward iteration is provided; these methods all
            // throw.
            throw new UnsupportedOperationException("Method not implemented.");
        }

        @Override
        public final ListIterator<JulianDate> listIterator() {
            throw new UnsupportedOperationException("Method not implemented.");
        }

        @Override
        public final ListIterator<JulianDate> listIterator(int index) {
            throw new UnsupportedOperationException("Method not implemented.");
        }

        @Override
        public final List<JulianDate> subList(int fromIndex, int toIndex) {
            throw new UnsupportedOperationException("Method not implemented.");
        }

        @Override
        public final boolean removeAll(Collection<?> objects) {
            throw new UnsupportedOperationException("Method not implemented.");
        }

        @Override
        public final boolean retainAll(Collection<?> objects) {
            throw new UnsupportedOperationException("Method not implemented.");
        }
    }

    /**
     * Concatenates one RegularFromIntervalCollection per interval, in the collection's iteration
     * order, and maps flat indices onto those pieces.
     */
    private static final class RegularFromIntervalsCollection
        implements java.util.List<JulianDate> {
		public RegularFromIntervalsCollection(@Nonnull TimeIntervalCollection intervals, @Nonnull final JulianDate epoch, @Nonnull final Duration step) {
            if (intervals == null)
                throw new ArgumentNullException("intervals");

            // The conversion reads the overall start, so it is attempted only when there is at
            // least one interval; an empty collection yields an empty list.
            if (intervals.size() > 0) {
                final TimeStandard arithmeticSafeStandard = intervals.getStart().getStandard().getArithmeticSafeStandard();
                if (arithmeticSafeStandard != null) {
                    intervals = intervals.toTimeStandard(arithmeticSafeStandard);
                }
            }
            m_count = 0;

            // Holds only non-empty pieces, which lets get call getStop on the last piece and keeps
            // indexOf from visiting pieces with no samples.
            m_intervals = new ArrayList<RegularFromIntervalCollection>();

            for (TimeInterval interval : intervals) {
                // Every piece gets the same epoch and step, so samples in different intervals line
                // up on one grid.
                final RegularFromIntervalCollection regular = new RegularFromIntervalCollection (interval, epoch, step);
                // Empty pieces are left out, because they hold no samples.
                if (regular.size() > 0)
                {
                    this.m_intervals.add(regular);
                    // The total is the sum of piece sizes, which get and indexOf rely on to
                    // convert between flat and per-piece indices.
                    m_count += regular.size();
                }
            }
        }

        public final boolean getIsReadOnly() {
            return true;
        }

        @Override
        public final boolean add(@Nonnull final JulianDate item) {
            throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
        }

        @Override
        public final void clear() {
            throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
        }

        @Override
        public final void add(final int index, @Nonnull final JulianDate item) {
            throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
        }

        @Override
        public final JulianDate remove(final int index) {
            throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
        }

        @Override
        public final boolean remove(@Nonnull final Object item) {
            final JulianDate julianDate = (JulianDate)item;
            throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
        }

        @Override
        public final int indexOf(@Nonnull final Object item) {
            final JulianDate julianDate = (JulianDate)item;

            int currentIndex = 0;
            for (RegularFromIntervalCollection regular : m_intervals)
            {
                // Pieces are searched in order and the first one that places the date wins, offset
                // by the sizes of the pieces before it: with sizes 3 and 4, local index 1 in the
                // second piece gives 3 + 1 = 4.
                final int regularIndex = regular.indexOf(julianDate);
                if (regularIndex >= 0) {
                    return currentIndex + regularIndex;
                }
                currentIndex += regular.size();
            }
            return -1;
        }

        @Override
        public final JulianDate set(final int index, final JulianDate item) {
            throw new IllegalStateException(Localization.getTimeGeneratorCollectionsAreReadOnly());
        }

        @Override
        public final JulianDate get(int index) {
            // Indices outside 0 to size() - 1 throw before any piece is touched.
            if (index < 0 || index >= m_count) {
                throw new ArgumentOutOfRangeException("index");
            }

            if (index == (m_count - 1)) {
                // The last flat index is the stop of the last piece, which is non-empty because
                // empty pieces were never added.
                return m_intervals.get(m_intervals.size() - 1).getStop();
            }

            // Otherwise the index is walked through the pieces, subtracting each size: with sizes
            // 3 and 4, index 5 skips the first piece and becomes local index 2 of the second.
            for (final RegularFromIntervalCollection regular : m_intervals)
            {
                if (index < regular.size()) {
                    return regular.get(index);
                }
                index -= regular.size();
            }

            // Since m_count is the sum of the piece sizes, every index that passed the range check
            // returns inside the loop before this line.
            throw new ArgumentOutOfRangeException("index");
        }

        @Override
        public final boolean contains(@Nonnull final Object item) {
            return indexOf((JulianDate)item) >= 0;
        }

        public final void copyTo(final JulianDate[] array, final int arrayIndex) {
            // Copies every sample from arrayIndex onward through get.
            for (int i = 0; i < size(); ++i) {
                array[arrayIndex + i] = get(i);
            }
        }

        @Override
        public final int size() {
            return m_count;
        }

        @Override
        public final Iterator<JulianDate> iterator() {
            // The generator calls get for each index, so each step walks the piece list from its
            // beginning.
            return new _GeneratorIterator();
        }

        /**
         * Non-empty per-interval lists, in the order the intervals were iterated.
         */
        @Nonnull
        private ArrayList<RegularFromIntervalCollection> m_intervals;
        /**
         * Total samples across all pieces.
         */
        private int m_count;

        /**
         * Same generator as the other lists, yielding get(index) over the flat index range.
         */
        private class _GeneratorIterator
            extends GeneratorIterator<JulianDate> {
            private static final String ___$$$CONT$$$___ = "A";

            // Continuation-based generator: the loop state is saved to and restored from the stack recorder at each yield.
            @Override
            protected void generate() {
                _GeneratorIterator self = this;
                StackRecorder recorder;
                int index;
                _GeneratorIterator yielder = null;
                JulianDate item = null;
                int state;
                if ((recorder = StackRecorder.get()) != null && recorder.isRestoring) {
                    switch (recorder.popInt()) {
                        case 0:
                            index = recorder.popInt();
                            self = (_GeneratorIterator) recorder.popObject();
                            yielder = (_GeneratorIterator) recorder.popReference();
                            item = null;
                            state = 1;
                            break;
                        default:
                            index = 0;
                            state = 0;
                            break;
                    }
                } else {
                    index = 0;
                    state = 0;
                }
                while (true) {
                    if (state != 0) {
                        yielder.yield(item);
                        if (recorder != null && recorder.isCapturing) {
                            recorder.pushReference(self);
                            recorder.pushObject(self);
                            recorder.pushInt(index);
                            recorder.pushInt(0);
                            return;
                        }
                        index++;
                        state = 0;
                        continue;
                    }
                    // The bound is the total across all pieces.
                    if (index >= self.outer().size()) {
                        return;
                    }
                    yielder = self;
                    item = self.outer().get(index);
                    state = 1;
                }
            }

            private RegularFromIntervalsCollection outer() {
                return RegularFromIntervalsCollection.this;
            }
        }


        @Override
        public final boolean isEmpty() {
            return size() == 0;
        }

        @Override
        public final boolean addAll(Collection<? extends JulianDate> julianDates) {
            // A non-empty argument throws from add on its first element; an empty one returns
            // false.
            boolean result = false;

            for(JulianDate item : julianDates)
                if (add(item))
                    result = true;

            return result;
        }

        @Override
        public final boolean addAll(int index, Collection<? extends JulianDate> julianDates) {
            boolean result = false;

            Iterator<? extends JulianDate> itor = julianDates.iterator();
            while (itor.hasNext()) {
                JulianDate item = itor.next();
                add(index++, item);
                result = true;
            }

            return result;
        }

        @Override
        public final boolean containsAll(Collection<?> objects) {
            // Each item costs one indexOf scan over the pieces, and the check stops at the first
            // miss.
            for(Object item : objects)
                if (!contains(item))
                    return false;

            return true;
        }

        @Override
        public final Object[] toArray() {
            Object[] array = new Object[size()];

            int i = 0;
            Iterator<JulianDate> itor = iterator();
            while(itor.hasNext()) {
                array[i] = itor.next();
                i++;
            }

            return array;
        }

        @Override
        public final <T> T[] toArray(T[] ts) {
            int size = size();
            // Reuses the caller's array when it is long enough, else allocates one of exactly
            // size() slots.
            T[] result = ts.length >= size ? ts : (T[])java.lang.reflect.Array.newInstance(ts.getClass().getComponentType(), size);

            int i = 0;
            Iterator itor = iterator();
            while(itor.hasNext()) {
                result[i] = (T)itor.next();
                i++;
            }

            return result;
        }

        @Override
        public final int lastIndexOf(Object o) {
            // Only forward iteration through iterator() is provided; these methods all throw
            // UnsupportedOperationException.
            throw new UnsupportedOperationException("Method not implemented.");
        }

        @Override
        public final ListIterator<JulianDate> listIterator() {
            throw new UnsupportedOperationException("Method not implemented.");
        }

        @Override
        public final ListIterator<JulianDate> listIterator(int index) {
            throw new UnsupportedOperationException("Method not implemented.");
        }

        @Override
        public final List<JulianDate> subList(int fromIndex, int toIndex) {
            throw new UnsupportedOperationException("Method not implemented.");
        }

        @Override
        public final boolean removeAll(Collection<?> objects) {
            throw new UnsupportedOperationException("Method not implemented.");
        }

        @Override
        public final boolean retainAll(Collection<?> objects) {
            throw new UnsupportedOperationException("Method not implemented.");
        }
    }
}
