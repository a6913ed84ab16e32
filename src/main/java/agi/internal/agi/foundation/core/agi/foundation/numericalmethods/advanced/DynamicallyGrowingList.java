/*
 * Keeps an ArrayList whose iterators step through it by index and read its size again after each
 * yielded element, so values added while a loop is running are still visited. Every iterator
 * shares the same backing list with add and clear.
 */
package agi.internal.agi.foundation.core.agi.foundation.numericalmethods.advanced;

import agi.foundation.compatibility.GeneratorIterator;
import agi.foundation.compatibility.annotations.Internal;
import agi.internal.dependencies.javaflow.bytecode.Continuable;

import java.util.ArrayList;
import java.util.Iterator;

@Internal
public class DynamicallyGrowingList<T> implements Iterable<T> {

    private ArrayList<T> m_list = new ArrayList<T>();

    public final void add(T value) {
        m_list.add(value);
    }

    public final void clear() {
        m_list.clear();
    }

    @Override
    public final Iterator<T> iterator() {
        return new _GeneratorIterator();
    }

    private class _GeneratorIterator extends GeneratorIterator<T> implements Continuable {
        public _GeneratorIterator() {
        }

        @Override
        protected void generate() {
            // The position survives between yields; if clear empties the list, the size drops to
            // or below i and the iteration ends.
            int i = 0;

            // Force reevaluation of the collection after every yield,
            // so that we reflect the current contents of the dynamic list.

            while (i < outer().m_list.size()) {
                this.yield(outer().m_list.get(i));
                i++;
            }
        }

        private DynamicallyGrowingList<T> outer() {
            return DynamicallyGrowingList.this;
        }


    }

}
