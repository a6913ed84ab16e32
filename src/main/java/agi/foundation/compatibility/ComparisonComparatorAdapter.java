/*
 * Adapts a Comparison into a java.util.Comparator by sending each compare call to the comparison's
 * invoke method.
 */
package agi.foundation.compatibility;

import java.util.Comparator;

public class ComparisonComparatorAdapter<T> implements Comparator<T> {
	private final Comparison<T> comparison;
	public ComparisonComparatorAdapter(Comparison<T> comparison)
	{
		this.comparison = comparison;
	}
	@Override
	public int compare(T arg0, T arg1) {

		// Nulls sort before any non-null value, so invoke only ever receives two non-null
		// arguments.
		if (arg0 == null && arg1 == null)
			return 0;
		if (arg0 == null && arg1 != null)
			return -1;
		if (arg1 == null && arg0 != null)
			return 1;

		return comparison.invoke(arg0, arg1);
	}
}
