/*
 * Wraps an ArrayList whose iterator reads it by index and checks its size on every step, so items
 * added while an iteration is under way are still yielded. The iterator is a generator: its
 * position in the loop is pushed to a stack recorder when it suspends at a yield, and popped back
 * when it resumes.
 */
package agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.GeneratorIterator;
import agi.foundation.compatibility.annotations.Internal;
import agi.internal.dependencies.javaflow.StackRecorder;

import java.util.ArrayList;
import java.util.Iterator;

@Deprecated
@Internal
public class DynamicallyGrowingList<T> implements Iterable<T>
{
	private ArrayList<T> m_list = new ArrayList<>();

	public final void add(T item)
	{
		m_list.add(item);
	}

	public final void clear()
	{
		m_list.clear();
	}

	@Override
	public final Iterator<T> iterator()
	{
		// Each call makes a new generator starting at index zero, so separate iterations do not
		// share a position.
		return new _GeneratorIterator();
	}

	private class _GeneratorIterator extends GeneratorIterator<T>
	{
		private static final String ___$$$CONT$$$___ = "A";

		public _GeneratorIterator()
		{
		}

		// Continuation-based generator: the loop state is saved to and restored from the stack recorder at each yield.
		@Override
		protected void generate()
		{
			_GeneratorIterator self = this;
			StackRecorder recorder;
			int index;
			_GeneratorIterator yielder = null;
			Object item = null;
			int state;
			// On restore, marker 0 resumes just after a yield with the saved index; any other
			// marker starts over from the first item.
			if ((recorder = StackRecorder.get()) != null && recorder.isRestoring)
			{
				switch (recorder.popInt())
				{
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
			}
			else
			{
				index = 0;
				state = 0;
			}
			while (true)
			{
				if (state != 0)
				{
					yielder.yield((T) item);
					if (recorder != null && recorder.isCapturing)
					{
						// Pushed in the reverse of the pop order above, so marker 0, pushed last,
						// is popped first.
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
				// The size is read on each pass rather than cached, so items appended during
				// iteration are reached, and a clear ends the iteration here.
				if (index >= self.outer$0().m_list.size())
				{
					return;
				}
				yielder = self;
				item = self.outer$0().m_list.get(index);
				state = 1;
			}
		}

		private DynamicallyGrowingList outer$0()
		{
			return DynamicallyGrowingList.this;
		}
	}
}
